/*
 * Fetches and submits the form used to associate a new phone number with the account. It sends
 * RegisterNumbers IQs over the bound service's connection and waits synchronously for the matching
 * reply. getForm requests the form, and setForm sends back a filled DataForm. getFormAsync runs
 * getForm on a new thread and delivers the outcome on the thread that called it. Managers are
 * cached per connection in a static map of weak references.
 */
package org.jivesoftware.smackx.push;

import android.os.Handler;

import com.cynolin.CynolinApplication;
import com.cynolin.datatypes.UserProfile;
import com.cynolin.service.MainService;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.lang.ref.WeakReference;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smackx.packet.RegisterNumbers;
import org.jivesoftware.smackx.xdata.packet.DataForm;

public class RegisterNumbersManager {
    private static final String LOG_TAG = "RegisterNumbersManager";

    private static Map<XMPPConnection,WeakReference<RegisterNumbersManager>> instances = Collections.synchronizedMap(new WeakHashMap<XMPPConnection, WeakReference<RegisterNumbersManager>>());

    private XMPPConnection connection;
    private MainService mBoundService;
    private UserProfile credentials;

    /**
     * Reads mBoundService.xmppConnection before any null check, so a null service throws here. For
     * a new instance, the constructor handles registration in the map.
     */
    public static RegisterNumbersManager getInstaceFor(MainService mBoundService) {
        WeakReference<RegisterNumbersManager> ref = instances.get(mBoundService.xmppConnection);
        RegisterNumbersManager instance = ref != null ? ref.get() : null;
        if(instance == null){
            instance = new RegisterNumbersManager(mBoundService);
        }
        return instance;
    }

    private RegisterNumbersManager(MainService mBoundService){
        this.mBoundService = mBoundService;
        if (this.mBoundService!=null) {
            this.connection = mBoundService.xmppConnection;
        }
        if(credentials==null && CynolinApplication.getInstance()!=null){
            credentials = CynolinApplication.getInstance().credentials;
        }
        instances.put(connection, new WeakReference<RegisterNumbersManager>(this));
    }


    /**
     * Returns the form to request the association with a new number. (SYNCHRONOUS)
     * @return IQ
     */
    public IQ getForm(String lang){
        IQ reply = null;
        String from = null;

        from = "user.chat.example";
        RegisterNumbers iqNumbers = new RegisterNumbers(lang, IQ.Type.GET, from);
        PacketCollector myCollector = null;
        // No authentication check is made. Any exception from creating the collector or sending is
        // caught.
        try {
            myCollector = mBoundService.xmppConnection.createPacketCollector(new PacketIDFilter(iqNumbers.getPacketID()));
            mBoundService.xmppConnection.sendPacket(iqNumbers);
        } catch (Exception e) {
            // Cancelling and clearing the collector makes the method skip the wait and return null
            // at once.
            if(myCollector!=null){
                myCollector.cancel();
                myCollector = null;
            }
        }
        if (myCollector!=null) {
            // Null when no reply with this packet ID arrives before the default timeout.
            reply = (IQ)myCollector.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());
            myCollector.cancel();
        }

        return  reply;
    }

    /**
     * Requests the form to associate a new number (ASYNCHRONOUS); the result is passed to the listener.
     */
    public void getFormAsync(final String lang, final OnGetFormFinished listener){
        // The Handler binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread. The callback then runs on that thread.
        final Handler handler = new Handler();
        Thread th = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                final IQ result = getForm(lang);
                // error is true for no reply, a reply carrying an error, or an ERROR-type reply.
                // The IQ is passed along in every case, and may be null.
                final boolean error = (result==null || result.getError()!=null || result.getType()== IQ.Type.ERROR );
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // A null listener, or a NullPointerException thrown inside onResult,
                            // is silently dropped.
                            listener.onResult(error, result);
                        }catch(NullPointerException e) {}
                    }
                });
            }
        });
        th.start();
    }

    /**
     * Sends the DataForm to request the association with a new number. (SYNCHRONOUS)
     * @return IQ
     */
    public IQ setForm(DataForm dataForm) {
        IQ reply = null;
        String from = null;

        from = "user.chat.example";
        // Performs the same exchange as getForm, but as a SET that carries the filled form and no
        // language.
        RegisterNumbers iqNumbers = new RegisterNumbers(IQ.Type.SET, dataForm, from);
        PacketCollector myCollector = null;
        try {
            myCollector = mBoundService.xmppConnection.createPacketCollector(new PacketIDFilter(iqNumbers.getPacketID()));
            mBoundService.xmppConnection.sendPacket(iqNumbers);
        } catch (Exception e) {
            if(myCollector!=null){
                myCollector.cancel();
                myCollector = null;
            }
        }
        if (myCollector!=null) {
            reply = (IQ)myCollector.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());
            myCollector.cancel();
        }

        return  reply;
    }

    /**
     * Callback for getFormAsync, invoked on the thread that started the request.
     */
    public interface OnGetFormFinished {
        public void onResult(boolean error, IQ iq);
    }
}
