/*
 * Sends a user's payment details as a SET IQ to the payment component of the user's domain, then
 * waits synchronously for the reply carrying the same packet ID. getInstaceFor hands out one
 * manager per XMPP connection from a static map of weak references. The constructor takes the
 * connection from the bound service and the credentials from the application object, then
 * registers itself in that map.
 */
package org.jivesoftware.smackx.push;

import com.cynolin.CynolinApplication;
import com.cynolin.datatypes.UserProfile;
import com.cynolin.service.MainService;
import com.cynolin.service.network.NetworkUtils;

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
import org.jivesoftware.smackx.packet.PaymentService;

public class PaymentServiceManager{
    private static final String LOG_TAG = PaymentServiceManager.class.getName();
    private static final Boolean inDebug = true;
    /**
     * Weak keys drop an entry once its connection is unreachable, and weak values let an idle
     * manager be collected. After either happens, getInstaceFor builds a new manager.
     */
    private static Map<XMPPConnection, WeakReference<PaymentServiceManager>> instances = Collections.synchronizedMap(new WeakHashMap<XMPPConnection, WeakReference<PaymentServiceManager>>());

    XMPPConnection connection;
    MainService mBoundService;
    UserProfile credentials;

    /**
     * The lookup uses the service's current connection. On a miss or a cleared reference, the
     * constructor both builds and registers the new instance.
     */
    public static PaymentServiceManager getInstaceFor(MainService mBoundService) {
        WeakReference<PaymentServiceManager> ref = instances.get(mBoundService.xmppConnection);
        PaymentServiceManager instance = ref != null ? ref.get() : null;
        if(instance == null){
            instance = new PaymentServiceManager(mBoundService);
        }
        return instance;
    }
    private PaymentServiceManager(MainService mBoundService){
        this.mBoundService = mBoundService;
        if (this.mBoundService!=null) {
            this.connection = mBoundService.xmppConnection;
        }
        // Credentials are read only here. setPaymentNumber needs them to be non-null, because it
        // builds the target address from their domain.
        if(credentials==null && CynolinApplication.getInstance()!=null){
            credentials = CynolinApplication.getInstance().credentials;
        }

        instances.put(connection, new WeakReference<PaymentServiceManager>(this));


    }
    public boolean isAuthenticated(){
        return connection!=null?connection.isConnected() && connection.isAuthenticated() && NetworkUtils.isNetworkAvailable(mBoundService.getApplicationContext()):false;
    }

    public IQ setPaymentNumber(String token, String country, String userName, String streetAddress, String locality){
        IQ reply = null;
        // A null token is replaced by a fixed placeholder, so a request is built for every call.
        if(token==null)token = "FAKE";
        String to = "payment."+credentials.getDomain();
        PaymentService iqPayment = new PaymentService(IQ.Type.SET, to, country, token, userName, streetAddress, locality);
        PacketCollector myCollector = null;
        // A NullPointerException here is only printed. If it was thrown before the collector
        // existed, the method skips the wait and returns null.
        try{myCollector = mBoundService.xmppConnection.createPacketCollector(new PacketIDFilter(iqPayment.getPacketID()));
            mBoundService.xmppConnection.sendPacket(iqPayment);

        } catch (NullPointerException nPExc) {
            nPExc.printStackTrace();
        } catch (SmackException.NotConnectedException scnpe) {
            scnpe.printStackTrace();
            myCollector.cancel();
            return null;
        }
        if(myCollector!=null) {
            // Blocks for up to the default reply timeout. Null means no IQ with this packet ID
            // arrived in time.
            reply = (IQ)myCollector.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());
            myCollector.cancel();
        }
        return reply;
    }
}
