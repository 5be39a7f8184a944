/*
 * A PushIQ sent in the register namespace, from the given user to the given address.
 */
package com.cynolin.smackx.stanza.iq;

public class PushRegisterIQ extends  PushIQ{

    public PushRegisterIQ(String from, String to){

        // Sends in namespace com.cynolin.push#register.
        super("#register", from, to);

    }

}
