/*
 * Writes outgoing payment IQs and parses incoming ones with one class for both element shapes. The
 * child XML is built from three parts in order: each non-null attribute, a fixed version, and one
 * item per stored product id. The no-argument constructor makes the list query. A purchase or
 * refund report instead uses the two-argument constructor with ELEMENT_PAYMENT and that action's
 * namespace, followed by the setters. Provider works the other way: it keeps the element name and
 * namespace it reads, finds the action by namespace and sorts the items into the three lists by
 * type.
 */
package com.cynolin.smackx.stanza.iq;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * IQ of the payment component. ACTION.LIST asks (with a get query) for the store product ids the
 * app may sell, grouped by kind; ACTION.PURCHASE and ACTION.REFUND report a store purchase or refund
 * with a set payment element whose attributes describe it, e.g.
 * <pre>
 * &lt;payment xmlns='com.cynolin.payment#purchase' product-id='energy_1' purchase-id='tok'
 *   transaction-id='...' state='0' created-at='1400000000000' user-id='34600000000'
 *   device-id='...' app-version='3.1' ip='10.0.0.2' platform='android' version='2'/&gt;
 * </pre>
 * The list answer carries one item per product:
 * <pre>
 * &lt;query xmlns='com.cynolin.payment#list' version='2'&gt;&lt;item google-id='energy_1' type='energy'/&gt;
 *   &lt;item google-id='no_ads' type='ads'/&gt;&lt;item google-id='plan_us' type='tariff'/&gt;&lt;/query&gt;
 * </pre>
 */
public class PaymentIQ extends IQ {

    public static final String NAMESPACE_BASE = "com.cynolin.payment";
    public static final String ELEMENT_LIST = "query";
    public static final String ELEMENT_PAYMENT = "payment";

    public static final String TYPE_ENERGY = "energy";
    public static final String TYPE_ADS = "ads";
    public static final String TYPE_TARIFF = "tariff";

    public enum ACTION {
        LIST("#list"),
        PURCHASE("#purchase"),
        REFUND("#refund");

        private final String suffix;

        ACTION(String suffix) {
            this.suffix = suffix;
        }
    }

    /**
     * For example, ACTION.LIST gives "com.cynolin.payment#list". Provider compares incoming
     * namespaces against these full strings.
     */
    public static String getNamespace(ACTION action) {
        return NAMESPACE_BASE + action.suffix;
    }

    /**
     * Which request this is. Set by the caller for requests and from the namespace for parsed
     * answers.
     */
    public ACTION action;

    /**
     * These are kept as plain text, so values such as state and created-at go out exactly as the
     * setters received them. Any that stay null are left out of the element.
     */
    private String product_id;
    private String purchase_id;
    private String transaction_id;
    private String state;
    private String created_at;
    private String user_id;
    private String device_id;
    private String app_version;
    private String ip;
    private String platform;

    /**
     * These lists are never null. The getters return the lists themselves, so adding to a returned
     * list changes what getIQChildElementBuilder writes.
     */
    private List<String> productIdsEnergy = new ArrayList<>();
    private List<String> productIdsAds = new ArrayList<>();
    private List<String> productIdsTariffs = new ArrayList<>();

    /**
     * A product list query.
     */
    public PaymentIQ() {
        // The two-argument constructor does not set action, so this constructor sets it.
        this(ELEMENT_LIST, getNamespace(ACTION.LIST));
        action = ACTION.LIST;
    }

    /**
     * Here action stays null until the caller sets it; the namespace alone does not set it outside
     * Provider.
     */
    public PaymentIQ(String element, String namespace) {
        super(element, namespace);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.optAttribute("product-id", product_id);
        xml.optAttribute("purchase-id", purchase_id);
        xml.optAttribute("transaction-id", transaction_id);
        xml.optAttribute("state", state);
        xml.optAttribute("created-at", created_at);
        xml.optAttribute("user-id", user_id);
        xml.optAttribute("device-id", device_id);
        xml.optAttribute("app-version", app_version);
        xml.optAttribute("ip", ip);
        xml.optAttribute("platform", platform);
        // The version attribute is written every time, after the optional attributes. The start
        // tag is then closed with '>' even when no items follow.
        xml.attribute("version", 2);
        xml.rightAngleBracket();
        // Items are grouped by kind in a fixed order: all energy items, then ads, then tariffs,
        // whatever order they arrived in.
        appendItems(xml, productIdsEnergy, TYPE_ENERGY);
        appendItems(xml, productIdsAds, TYPE_ADS);
        appendItems(xml, productIdsTariffs, TYPE_TARIFF);
        return xml;
    }

    private static void appendItems(IQChildElementXmlStringBuilder xml, List<String> ids, String type) {
        for (String id : ids) {
            xml.halfOpenElement("item");
            xml.attribute("google-id", id);
            xml.attribute("type", type);
            xml.closeEmptyElement();
        }
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setPurchase_id(String purchase_id) {
        this.purchase_id = purchase_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public List<String> getProductIdsEnergy() {
        return productIdsEnergy;
    }

    public List<String> getProductIdsAds() {
        return productIdsAds;
    }

    public List<String> getProductIdsTariffs() {
        return productIdsTariffs;
    }

    /**
     * Registered for the list query and for the purchase and refund payment elements. Items of an
     * unknown type are ignored.
     */
    public static class Provider extends IQProvider<PaymentIQ> {

        @Override
        public PaymentIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
            // The parser is still on the start tag, so a parsed IQ keeps whichever element (query
            // or payment) and namespace it arrived with.
            PaymentIQ iq = new PaymentIQ(parser.getName(), parser.getNamespace());
            // At most one namespace matches. For an unknown namespace, action stays null.
            for (ACTION action : ACTION.values()) {
                if (getNamespace(action).equals(parser.getNamespace())) {
                    iq.action = action;
                }
            }
            // An attribute that is missing comes back null here and is left out if this IQ is
            // written again.
            iq.setProduct_id(parser.getAttributeValue(null, "product-id"));
            iq.setPurchase_id(parser.getAttributeValue(null, "purchase-id"));
            iq.setTransaction_id(parser.getAttributeValue(null, "transaction-id"));
            iq.setState(parser.getAttributeValue(null, "state"));
            iq.setCreated_at(parser.getAttributeValue(null, "created-at"));
            iq.setUser_id(parser.getAttributeValue(null, "user-id"));
            iq.setDevice_id(parser.getAttributeValue(null, "device-id"));
            iq.setApp_version(parser.getAttributeValue(null, "app-version"));
            iq.setIp(parser.getAttributeValue(null, "ip"));
            iq.setPlatform(parser.getAttributeValue(null, "platform"));
            // Reads events until the end tag at initialDepth, which closes this element. Any start
            // tag named item is handled, at whatever depth it appears.
            while (true) {
                int eventType = parser.next();
                if (eventType == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    String id = parser.getAttributeValue(null, "google-id");
                    String type = parser.getAttributeValue(null, "type");
                    // An item without google-id is dropped. Duplicate ids are kept, once for each
                    // occurrence. For example, <item google-id='plan_us' type='tariff'/> is added
                    // to productIdsTariffs.
                    if (id != null) {
                        if (TYPE_ENERGY.equals(type)) {
                            iq.productIdsEnergy.add(id);
                        } else if (TYPE_ADS.equals(type)) {
                            iq.productIdsAds.add(id);
                        } else if (TYPE_TARIFF.equals(type)) {
                            iq.productIdsTariffs.add(id);
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG && parser.getDepth() == initialDepth) {
                    break;
                }
            }
            return iq;
        }
    }
}
