/*
 * A PushIQ sent in the unregister namespace, from the given user to the given address.
 */
package com.cynolin.smackx.stanza.iq;

public class PushUnregisterIQ extends  PushIQ{

    public PushUnregisterIQ(String myuser, String to){

        // Sends in namespace com.cynolin.push#unregister.
        super("#unregister", myuser, to);

    }

}
