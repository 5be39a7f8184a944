/*
 * Redeems a voucher code by sending a RedeemVouchers SET IQ to the energy service of the user's
 * domain, waiting for the matching reply and turning it into a RedeemResult. A successful reply is
 * re-parsed from its XML by getVouchersIQFromString to read the code and energy amount, while
 * error replies are mapped to numeric error codes. The outcome is both returned and passed to
 * every non-null listener registered on the bound service. Instances are cached per connection in
 * a static map of weak references.
 */
package org.jivesoftware.smackx.push;

import com.cynolin.CynolinApplication;
import com.cynolin.datatypes.UserProfile;
import com.cynolin.service.MainService;
import com.cynolin.service.RawPacketParser;
import com.cynolin.service.callback.ServiceListener;
import com.cynolin.service.network.NetworkUtils;
import com.cynolin.utils.logs.Logger;

import java.io.IOException;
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
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smackx.packet.RedeemVouchers;
import org.xmlpull.v1.XmlPullParserException;

public class RedeemVoucherManager{
    private static final String LOG_TAG = "RedeemVoucherManager";
    private static final Boolean inDebug = true;
    private static Map<XMPPConnection,WeakReference<RedeemVoucherManager>> instances = Collections.synchronizedMap(new WeakHashMap<XMPPConnection, WeakReference<RedeemVoucherManager>>());

    XMPPConnection connection;
    MainService mBoundService;
    UserProfile credentials;

    /**
     * The defaults describe a failed redemption with nothing won. redeemVoucher overwrites every
     * field before returning the result.
     */
    public class RedeemResult{
        public boolean hasError = true;
        public int errorCode = -1;
        public float energyWin = 0F;
        public String codeSent = null;
    }
    /**
     * The lookup uses conn, but the constructor files a new instance under the bound service's
     * connection. A cached manager is therefore found only when both are the same object.
     */
    public static RedeemVoucherManager getInstaceFor(MainService mBoundService, XMPPConnection conn) {
        WeakReference<RedeemVoucherManager> ref = instances.get(conn);
        RedeemVoucherManager instance = ref != null ? ref.get() : null;
        if(instance == null){
            instance = new RedeemVoucherManager(mBoundService);
        }
        return instance;
    }
    private RedeemVoucherManager(MainService mBoundService){
        this.mBoundService = mBoundService;
        if (this.mBoundService!=null) {
            this.connection = mBoundService.xmppConnection;
        }
        if(credentials==null && CynolinApplication.getInstance()!=null){
            credentials = CynolinApplication.getInstance().credentials;
        }
        instances.put(connection, new WeakReference<RedeemVoucherManager>(this));


    }
    public boolean isAuthenticated(){
        // Needs mBoundService whenever connection is non-null, since the network check reads its
        // application context.
        return connection!=null?connection.isConnected() && connection.isAuthenticated() && NetworkUtils.isNetworkAvailable(mBoundService.getApplicationContext()):false;
    }
    private IQ send(IQ iq){
        IQ reply = null;
        // An unauthenticated call sends nothing and returns null, which redeemVoucher treats the
        // same as a timeout.
        if(!isAuthenticated()){
        }else {
            PacketCollector myCollector = connection.createPacketCollector(new PacketIDFilter(iq.getPacketID()));
            try {
                connection.sendPacket(iq);
            } catch (SmackException.NotConnectedException scnpe) {
                scnpe.printStackTrace();
                Logger.debug(LOG_TAG, "send() not connected "+scnpe);
                myCollector.cancel();
                return null;
            }
            // Waits up to the default reply timeout for an IQ with the request's packet ID.
            reply = (IQ)myCollector.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());
            myCollector.cancel();
        }
        return reply;
    }

    public RedeemResult redeemVoucher(String token){
        IQ reply = null;
        String from = null;
        String codeSent = null;

        RedeemVouchers request;
        RedeemResult result = null;
        boolean hasError = true;
        int errorCode = 1;
        float energyWin = 0.0F;
        // Without a connection, nothing is sent and null is returned.
        if(connection!=null){
            from = connection.getUser();
            request = new RedeemVouchers(from, token);
            // With no credentials, the request is sent with a null target.
            String to = credentials!=null?"energyservice."+credentials.getDomain():null;
            request.setTo(to);
            request.setType(IQ.Type.SET);
            reply = send(request);

            // A result is built only when the service has a listener map. Otherwise null is
            // returned, even though the request was already sent.
            if(mBoundService!=null && mBoundService.activityListeners!=null) {

                if(inDebug) Logger.debug(LOG_TAG, "RedeemVoucherManager redeemVoucher mBoundService.listener "+mBoundService.activityListeners);

                result = new RedeemResult();

                if(reply!=null) {
                    XMPPError error = reply.getError();
                    // With no error, the reply is rebuilt from its XML text so that its voucher
                    // code and energy amount can be read.
                    if(error==null){
                        RedeemVouchers repliObject = getVouchersIQFromString(reply.toXML().toString());
                        if(inDebug) Logger.debug(LOG_TAG, "RedeemVoucherManager redeemVoucher c "+repliObject.toXML());
                        codeSent = repliObject.getCodeSent();
                        energyWin = repliObject.getEnergy();
                        hasError = false;
                        errorCode = -1;
                    } else {
                        XMPPError.Type type = error.getType();
                        // Error types map to codes: MODIFY gives 1, AUTH gives 19 and any other
                        // type gives 18. For example, an AUTH error yields hasError true,
                        // errorCode 19, codeSent null and energyWin 0.
                        if(type == XMPPError.Type.MODIFY){
                            hasError = true;
                            errorCode = 1;
                        } else if(type == XMPPError.Type.AUTH){
                            hasError = true;
                            errorCode = 19;
                        } else {
                            hasError = true;
                            errorCode = 18;
                        }
                    }
                } else {
                    // A missing reply, from a timeout or an unauthenticated connection, is
                    // reported as an error with code -1. Success carries the same code, so
                    // hasError must be checked as well.
                    hasError = true;
                    errorCode = -1;
                    energyWin = 0F;
                }
                result.hasError = hasError;
                result.errorCode = errorCode;
                result.energyWin = energyWin;
                result.codeSent = codeSent;
                // Every non-null listener receives the same values that are stored in the returned
                // result.
                for(ServiceListener listener : mBoundService.activityListeners.values()){
                    if(listener!=null){
                        listener.redeemVouchersResult(hasError, errorCode, codeSent, energyWin);
                    }
                }
            }
        }
        return result;
    }
    /**
     * Parse exceptions are only printed, so the parser's RedeemVouchers is still read after a
     * failure.
     */
    public RedeemVouchers getVouchersIQFromString(String packetString) {
        RedeemVouchers iqExt = null;

        Logger.debug(LOG_TAG, "getVouchersIQFromString() rawPacket "+packetString);

        RawPacketParser rawPacketParser = new RawPacketParser(packetString);
        try {
            rawPacketParser.parse();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (rawPacketParser != null) {
            iqExt = rawPacketParser.getRedeemVouchers();
            Logger.debug(LOG_TAG, "getVouchersIQFromString() iqExt "+iqExt.toXML());

        } else {
            Logger.debug(LOG_TAG, "getVouchersIQFromString() packet null ");

        }

        return iqExt;
    }
}
