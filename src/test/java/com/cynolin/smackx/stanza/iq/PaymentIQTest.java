/*
 * Checks PaymentIQ in its two forms. A purchase report in a payment element must parse back to the
 * same action and re-serialize to identical XML. A product list request and its answer use a query
 * element. Providers are registered for the list, purchase and refund namespaces, so parsing
 * returns PaymentIQ with its action matching the namespace.
 */
package com.cynolin.smackx.stanza.iq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Arrays;
import java.util.Collections;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaymentIQTest {

    @BeforeClass
    public static void registerProviders() {
        // As XmppModules.setProviders does.
        ProviderManager.addIQProvider("query", PaymentIQ.getNamespace(PaymentIQ.ACTION.LIST), new PaymentIQ.Provider());
        ProviderManager.addIQProvider("payment", PaymentIQ.getNamespace(PaymentIQ.ACTION.PURCHASE), new PaymentIQ.Provider());
        ProviderManager.addIQProvider("payment", PaymentIQ.getNamespace(PaymentIQ.ACTION.REFUND), new PaymentIQ.Provider());
    }

    @Test
    public void purchaseReportRoundTrips() throws Exception {
        // The element name and namespace are passed in, and the action is set separately; both
        // must name the purchase.
        PaymentIQ iq = new PaymentIQ("payment", PaymentIQ.getNamespace(PaymentIQ.ACTION.PURCHASE));
        iq.setType(IQ.Type.set);
        iq.action = PaymentIQ.ACTION.PURCHASE;
        iq.setTo("payment.chat.example");
        iq.setTransaction_id("GPA.1234");
        iq.setProduct_id("energy_1");
        iq.setPurchase_id("token");
        iq.setState("0");
        iq.setCreated_at("1400000000000");
        iq.setUser_id("34600000000");
        iq.setDevice_id("dev");
        iq.setApp_version("3.1");
        iq.setIp("10.0.0.2");
        iq.setPlatform("android");
        String xml = iq.toXML().toString();
        assertTrue(xml.contains("<payment xmlns='com.cynolin.payment#purchase'"));
        // The underscored setters produce hyphenated attribute names, so product_id is written as
        // product-id.
        assertTrue(xml.contains("product-id='energy_1'"));

        PaymentIQ parsed = (PaymentIQ) PacketParserUtils.parseStanza(xml);
        assertEquals(PaymentIQ.ACTION.PURCHASE, parsed.action);
        // The re-serialized XML equals the original, so every field set above is parsed back and
        // written in the same order.
        assertEquals(xml, parsed.toXML().toString());
    }

    @Test
    public void productListIsSortedByKind() throws Exception {
        // The no-argument constructor builds the list request, a query with version 2 and no
        // items.
        PaymentIQ request = new PaymentIQ();
        request.setType(IQ.Type.get);
        // Double quotes are turned into single ones, so the expected text does not depend on the
        // quote style used.
        assertEquals("<query xmlns='com.cynolin.payment#list' version='2'></query>",
                request.getChildElementXML().toString().replace('"', '\''));

        PaymentIQ answer = (PaymentIQ) PacketParserUtils.parseStanza(
                "<iq type='result' id='p1' from='payment.chat.example'><query xmlns='com.cynolin.payment#list'>"
                + "<item google-id='energy_1' type='energy'/><item google-id='no_ads' type='ads'/>"
                + "<item google-id='energy_2' type='energy'/><item google-id='plan_us' type='tariff'/>"
                + "<item google-id='odd' type='other'/></query></iq>");
        assertEquals(PaymentIQ.ACTION.LIST, answer.action);
        // Items are grouped by their type attribute and keep their document order, so energy_1
        // comes before energy_2.
        assertEquals(Arrays.asList("energy_1", "energy_2"), answer.getProductIdsEnergy());
        assertEquals(Collections.singletonList("no_ads"), answer.getProductIdsAds());
        // The item of type other appears in none of the three lists.
        assertEquals(Collections.singletonList("plan_us"), answer.getProductIdsTariffs());
    }
}
