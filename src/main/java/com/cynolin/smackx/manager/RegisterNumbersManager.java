/*
 * Fetches and submits a number-registration data form with the fixed service "user.ym.ms" using
 * RegisterNumbersIQ stanzas. getForm sends a get for a language and blocks for the reply.
 * getFormAsync runs getForm on a new thread and hands the outcome to a listener through a Handler.
 * setForm sends a filled DataForm as a set and blocks for the reply. Each exchange collects the
 * reply by packet id and cancels its collector afterwards. Managers are cached per XMPPConnection
 * in a synchronized weak map.
 */
package com.cynolin.smackx.manager;

import android.os.Handler;
import android.text.TextUtils;

import com.cynolin.service.XMPPService;
import com.cynolin.smackx.stanza.iq.RegisterNumbersIQ;
import com.cynolin.utils.logs.Log;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.lang.ref.WeakReference;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smackx.xdata.packet.DataForm;

public class RegisterNumbersManager extends IQManager {

    private static final String LOG_TAG = "RegisterNumbersManager";
    private static Map<XMPPConnection, WeakReference<RegisterNumbersManager>> instances = Collections.synchronizedMap(new WeakHashMap<XMPPConnection, WeakReference<RegisterNumbersManager>>());

    public static RegisterNumbersManager getInstanceFor(XMPPService mBoundService) {

        WeakReference<RegisterNumbersManager> ref = instances.get(mBoundService.mXMPPConnection);
        RegisterNumbersManager manager = ref != null ? ref.get() : null;

        if(manager == null) {
            manager = new RegisterNumbersManager(mBoundService);
        }

        return manager;
    }

    private RegisterNumbersManager(XMPPService mBoundService) {
        this.mBoundService = mBoundService;
        if(mBoundService != null)
            this.connection = mBoundService.mXMPPConnection;

        instances.put(this.connection, new WeakReference<RegisterNumbersManager>(this));
    }

    public IQ getForm(String lang) {
        final IQ registerNumberRequest = new RegisterNumbersIQ(
                lang,
                IQ.Type.get,
                "user.ym.ms"
        );

        IQ result = null;

        PacketCollector mPacketCollector = null;

        try {
            // Any exception from creating the collector or sending, including a null connection,
            // is caught here. The collector is then cancelled and nulled, so the method returns
            // null without waiting.
            mPacketCollector = mBoundService.mXMPPConnection.createPacketCollector(
                    new PacketIDFilter(registerNumberRequest.getPacketID()));

            mBoundService.mXMPPConnection.sendPacket(registerNumberRequest);
        } catch (Exception e) {
            if(mPacketCollector!=null) {
                mPacketCollector.cancel();
                mPacketCollector = null;
            }
        }

        if(mPacketCollector!=null) {
            // Waits at most the default reply timeout and gives null if no reply comes.
            result = mPacketCollector.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());

            mPacketCollector.cancel();
        }
        return result;
    }

    public void getFormAsync(String lang, final OnGetFormFinished listener) {
        // When listener is null or lang is null or empty, nothing is sent and the listener is
        // never called.
        if (null == listener || TextUtils.isEmpty(lang)) return;

        // The Handler binds to the calling thread's Looper, so this must run on a thread that has
        // one. The result is delivered back on that thread.
        final Handler handler = new Handler();
        new Thread(() -> {
            final IQ result = RegisterNumbersManager.this.getForm(lang);

            // hasError is true when there is no reply, when the reply carries an error, or when
            // its type is error. The raw reply, possibly null, is passed along too.
            handler.post(() -> listener.onResult((null == result || null != result.getError()
                    || result.getType() == IQ.Type.error), result));
        }).start();
    }

    public IQ setForm(DataForm formXML)
    {
        IQ registerNumberRequest;
        IQ result = null;

        // Without a service or connection nothing is sent, and null is returned after a warning.
        if (mBoundService != null && mBoundService.mXMPPConnection != null)
        {
            registerNumberRequest = new RegisterNumbersIQ(
                           IQ.Type.set,
                           formXML,
                           "user.ym.ms"
            );

            PacketCollector mPacketCollector = null;

            try {
                mPacketCollector = mBoundService.mXMPPConnection.createPacketCollector(
                        new PacketIDFilter(registerNumberRequest.getPacketID()));

                mBoundService.mXMPPConnection.sendPacket(registerNumberRequest);
                if(mPacketCollector!=null) {

                    // A reply is awaited only after a successful send. A NotConnectedException
                    // instead cancels the collector and returns null.
                    result = mPacketCollector.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());

                    mPacketCollector.cancel();
                }
            } catch (SmackException.NotConnectedException e) {
                Log.e(LOG_TAG, "Error sending Form XMPP is not correctly connected", e);
                if(mPacketCollector!=null) {
                    mPacketCollector.cancel();
                }
                return null;
            }

        }
        else{
            Log.w(LOG_TAG, "Error in set dataForm, no bound service or not connected to XMPP");
        }
        return result;
    }

    /**
     * Callback for getFormAsync, invoked on the thread that created its Handler.
     */
    public interface OnGetFormFinished {
        void onResult(boolean hasError, IQ response);
    }
}
