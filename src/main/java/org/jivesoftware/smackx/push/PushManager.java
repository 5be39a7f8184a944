/*
 * Registers and unregisters a device for push notifications, and sets or reads a nickname, by
 * exchanging Push IQs with the push component of the connection's server. Every public call builds
 * a Push request from the connection's user to pushservice plus the service name. It then passes
 * the request to send, which waits synchronously for the reply, and logs both directions. One
 * manager is cached per connection in a static map of weak references, which the private
 * constructor fills.
 */
package org.jivesoftware.smackx.push;

import android.content.Context;

import com.cynolin.service.network.NetworkUtils;
import com.cynolin.utils.logs.Logger;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.lang.ref.WeakReference;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smackx.packet.Push;

public class PushManager{
    private static final String LOG_TAG = "PushManager";
    private static final Boolean inDebug = true;
    /**
     * Weak keys and values let both the connection and an idle manager be collected. The next
     * getInstaceFor call then builds a new manager.
     */
    private static Map<XMPPConnection,WeakReference<PushManager>> instances = Collections.synchronizedMap(new WeakHashMap<XMPPConnection, WeakReference<PushManager>>());

    XMPPConnection connection;
    Context context;

    /**
     * On a cache hit, the context passed here is ignored and the earlier one is kept. The context
     * is used only for the network check in isAuthenticated.
     */
    public static PushManager getInstaceFor(XMPPConnection connection, Context context) {
        WeakReference<PushManager> ref = instances.get(connection);
        PushManager instance = ref != null ? ref.get() : null;
        if(instance == null){
            instance = new PushManager(connection, context);
        }
        return instance;
    }
    private PushManager(XMPPConnection connection, Context context){
        this.connection = connection;
        this.context = context;
        instances.put(connection, new WeakReference<PushManager>(this));


    }
    public boolean isAuthenticated(){
        // False when there is no connection. Otherwise the connection must be both connected and
        // authenticated, and the device must report an available network.
        return connection!=null?connection.isConnected() && connection.isAuthenticated() && NetworkUtils.isNetworkAvailable(context):false;
    }

    /**
     * Returns null without sending anything when not authenticated, and null when no reply comes
     * before the default timeout. The collector is created before sending so the reply cannot be
     * lost. After a NotConnected failure it returns null at once.
     */
    private IQ send(IQ iq){
        IQ reply = null;
        // The empty branch means an unauthenticated call sends nothing and falls through to return
        // null.
        if(!isAuthenticated()){
        }else {
            PacketCollector myCollector = connection.createPacketCollector(new PacketIDFilter(iq.getPacketID()));
            try {
                connection.sendPacket(iq);
            } catch (SmackException.NotConnectedException scnpe) {
                scnpe.printStackTrace();
                myCollector.cancel();
                return null;
            }
            reply = (IQ)myCollector.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());
            // Cancelling after the wait removes the collector from the connection, whether or not
            // a reply came.
            myCollector.cancel();
        }
        return reply;
    }

    public Boolean registerPush(String token, String android_id){
        IQ reply = null;
        // The target is the connection's service name prefixed with pushservice. getUser supplies
        // the sender address.
        Push pushIq = new Push(connection.getUser(), ("pushservice."+connection.getServiceName()), Push.types.REGISTER);
        pushIq.setTokenString(token);
        pushIq.setLocaleString(Locale.getDefault().toString());
        pushIq.setDeviceId(android_id);

        // inDebug is a constant true, so this block always runs, and it is where the request is
        // actually sent.
        if(inDebug){
            Logger.debug(LOG_TAG, "PushManager registerPush SENT "+pushIq.toXML());
            reply = send(pushIq);
            Logger.debug(LOG_TAG, "PushManager registerPush RCV "+(reply!=null?reply.toXML():"null"));
        }

        // Only an error-type reply gives false. A timeout and an unauthenticated connection both
        // yield a null reply, and both count as success.
        return reply == null || reply.getType()!= IQ.Type.ERROR; //reply == null, when there is no IQ returned.

    }
    public Boolean registerNick(String nick){
        IQ reply = null;
        Push pushIq = new Push(connection.getUser(), ("pushservice."+connection.getServiceName()), Push.types.REGISTER);
        pushIq.setNickString(nick);
        pushIq.setLocaleString(Locale.getDefault().toString());
        reply = send(pushIq);

        if(inDebug){
            Logger.debug(LOG_TAG, "PushManager registerNick SENT "+pushIq.toXML());
            // The reply is logged only when one arrived, so a timeout leaves just the sent line.
            if(reply!=null) Logger.debug(LOG_TAG, "PushManager registerNick RCV "+(reply!=null?reply.toXML():"null"));
        }

        return reply == null || reply.getType()!= IQ.Type.ERROR; //reply == null, when there is no IQ returned.

    }
    public String getNick(){
        String nick = null;
        Push pushIq = new Push(connection.getUser(), ("pushservice."+connection.getServiceName()), Push.types.GETNICK);
        // The cast assumes the reply was parsed into a Push. A reply of any other IQ class would
        // throw ClassCastException.
        Push replyPush = (Push)send(pushIq);

        if(inDebug){
            Logger.debug(LOG_TAG, "PushManager getNick SENT "+pushIq.toXML());
            Logger.debug(LOG_TAG, "PushManager getNick RCV "+(replyPush!=null?replyPush.toXML():"null"));
        }
        // Null when no reply came within the timeout, or when the connection was not
        // authenticated.
        nick = replyPush != null ? replyPush.getNickString() : null;
        return nick;

    }
    public Boolean unregister(){
        IQ reply = null;
        Push pushIq = new Push(connection.getUser(), ("pushservice."+connection.getServiceName()), Push.types.UNREGISTER);
        reply = send(pushIq);

        if(inDebug){
            Logger.debug(LOG_TAG, "PushManager unregister SENT "+pushIq.toXML());
            Logger.debug(LOG_TAG, "PushManager unregister RCV "+(reply!=null?reply.toXML():"null"));
        }

        // Follows the same rule as registerPush: only an ERROR reply returns false.
        return reply==null || reply.getType()!= IQ.Type.ERROR; //reply == null, when there is no IQ returned.

    }
}
