/*
 * Sends an IQ over a connection and blocks until the reply with the same stanza id arrives or
 * Smack's default timeout passes. The package-private fields mBoundService and connection must be
 * set before use. send returns null when the connection check fails, when the send throws, or when
 * no reply arrives in time.
 */
package com.cynolin.smackx.manager;

import com.cynolin.service.XMPPService;
import com.cynolin.utils.CommonUtils;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.packet.IQ;

public class IQManager {

    private static final String TAG = "RedeemVoucherManager";

    XMPPService mBoundService;
    XMPPConnection connection;

    /**
     * True only when the connection is connected and authenticated and CommonUtils.testConnection
     * passes for the service's application context. A null connection gives false.
     */
    public boolean isAuthenticated() {
        Boolean isThereConnection = false;
        if (connection != null) {
            isThereConnection = connection.isConnected()
                    && connection.isAuthenticated()
                    && CommonUtils
                    .testConnection(mBoundService.getApplicationContext());
        }

        return isThereConnection;
    }

    protected IQ send(IQ iq) {

        if (!isAuthenticated()) {
            return null;
        } else {

            // Create a packet collector to listen for a response.
            PacketCollector collector = connection
                    .createPacketCollector(new StanzaIdFilter(iq.getStanzaId()));

            try {
                connection.sendStanza(iq);
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
                collector.cancel();
                return null;
            }

            // null when no reply arrives within the timeout.
            IQ response = (IQ) collector.nextResult(SmackConfiguration
                    .getDefaultPacketReplyTimeout());

            // Stop waiting for more results.
            collector.cancel();

            return response;

        }

    }
}
