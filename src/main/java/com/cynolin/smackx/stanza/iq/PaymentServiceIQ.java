/*
 * Builds a payment IQ in the com.cynolin.payment#purchase namespace and sends it over a Smack
 * connection. The serializer reads typeRequest rather than the IQ type. Only when typeRequest is
 * set are the product, purchase, transaction, ip and platform attributes written, while version 2
 * is written in every case. typeRequest is assigned only by the full constructor, so with the
 * no-argument constructor it stays null and only version is sent. doQuery can change the IQ type
 * without touching typeRequest.
 */
package com.cynolin.smackx.stanza.iq;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;

/**
 * Clase para crear los paquetes para interactuar con el servicio pasarela de pagos.
 *
 */
public class PaymentServiceIQ extends IQ {
    public static String TAG = PaymentServiceIQ.class.getName();

    public String productId;
    public String purchaseId;
    private String transactionId;
    public Type typeRequest; //get, set, ...

    public PaymentServiceIQ() {
        super("payment", "com.cynolin.payment#purchase");
    }

    public PaymentServiceIQ(Type _typeRequest, String to, String productId, String purchaseId, String platform, String ip, String transactionId) {
        super("payment", "com.cynolin.payment#purchase");
        this.typeRequest = _typeRequest;

        this.setProductId(productId);
        this.setPurchaseId(purchaseId);
        this.setPlatform(platform);
        this.setTransactionId(transactionId);
        this.setIp(ip);

        this.setTo(to);

        this.setType(_typeRequest);
    }

    public String platform;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String plataform) {
        this.platform = plataform;
    }

    private String ip;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setTransactionId(String _transactionId) {
        this.transactionId = _transactionId;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        if (typeRequest == Type.set) {

            if (productId != null)
                xml.attribute("product-id", productId);
            // purchase-id is always present on set requests, and a null purchaseId is written as
            // the literal FAKE.
            xml.attribute("purchase-id", (purchaseId == null) ? "FAKE" : purchaseId);

            if (transactionId != null)
                xml.attribute("transaction-id", transactionId);

            if (ip != null)
                xml.attribute("ip", ip);

            if (platform != null)
                xml.attribute("platform", platform);

        }

        xml.attribute("version", 2);
        xml.rightAngleBracket();
        return xml;
    }

    /**
     * Overwrites from, to and type before sending. Returns true whenever the connection is
     * non-null, even if sending throws NotConnectedException, which is only printed. False means
     * no connection was given.
     */
    public boolean doQuery(String from, String to, XMPPConnection connection, Type type) {

        boolean ret;

        if (connection != null) {

            this.setFrom(from);
            this.setTo(to);
            this.setType(type);

            try {
                connection.sendStanza(this);
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            }
            ret = true;
        } else {
            ret = false;
        }
        return ret;
    }
}
