/*
 * Checks that delivery statuses survive a round trip through receipt extensions. An int status
 * becomes a UTDeliveryReceipt ordinal, is written into a MessageDeliveryReceiptsExtension,
 * serialized and parsed again by Smack. The parsed element name is then turned back into a status
 * through UTDeliveryReceipt.valueOf. The receipt providers are registered once for the whole
 * class, since parsing depends on them.
 */
package org.jivesoftware.smackx.receipts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.cynolin.smackx.stanza.extension.MessageDeliveryReceiptsExtension;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UTDeliveryReceiptTest {

    @BeforeClass
    public static void registerProviders() {
        // As XmppModules.setProviders does.
        for (String element : new String[] {"failed", "received", "sent", "read"}) {
            // Each of the four element names gets its own provider under urn:xmpp:receipts.
            // Without them the parsed extension would not be a MessageDeliveryReceiptsExtension,
            // and the cast below would fail.
            ProviderManager.addExtensionProvider(element, "urn:xmpp:receipts", new MessageDeliveryReceiptsExtension.Provider());
        }
    }

    /**
     * What the receiver of a message sends back (MessageProcessor.sendMessageReceipts) and what the
     * sender then stores (MessageProcessor.startProcessing).
     */
    private static int statusAfterReceiptOf(int receiverStatus) throws Exception {
        Message receipt = new Message("34600000001@chat.example");
        receipt.setBody(" ");
        receipt.addExtension(new MessageDeliveryReceiptsExtension(
                UTDeliveryReceipt.getOrdinalFromValue(receiverStatus), "msg-1"));
        // The stanza is parsed back from XML, so the check covers what actually travels between
        // the two clients, not just the object built in memory.
        Message parsed = (Message) PacketParserUtils.parseStanza(receipt.toXML().toString());
        ExtensionElement ext = parsed.getExtension(MessageDeliveryReceiptsExtension.NAMESPACE);
        assertEquals("msg-1", ((MessageDeliveryReceiptsExtension) ext).getMessageId());
        // The status is recovered only from the parsed element name, looked up as an enum constant
        // name, so element names and constant names must agree.
        return UTDeliveryReceipt.valueOf(ext.getElementName()).getIntValue();
    }

    @Test
    public void receiptCarriesTheReceiversStatusBackToTheSender() throws Exception {
        // Each status must come back unchanged after the round trip.
        assertEquals(3, statusAfterReceiptOf(3)); // delivered
        assertEquals(4, statusAfterReceiptOf(4)); // read
        assertEquals(9, statusAfterReceiptOf(9)); // failed
    }

    @Test
    public void ordinalsAreTheExtensionTypeCodes() {
        // getOrdinalFromValue supplies ordinals that the extension constructor takes as its type
        // codes, so the declaration order of the enum must match these constants.
        assertEquals(MessageDeliveryReceiptsExtension.RECEIVED, UTDeliveryReceipt.received.ordinal());
        assertEquals(MessageDeliveryReceiptsExtension.REQUEST, UTDeliveryReceipt.request.ordinal());
        assertEquals(MessageDeliveryReceiptsExtension.SENT, UTDeliveryReceipt.sent.ordinal());
        assertEquals(MessageDeliveryReceiptsExtension.READ, UTDeliveryReceipt.read.ordinal());
        assertEquals(MessageDeliveryReceiptsExtension.FAILED, UTDeliveryReceipt.failed.ordinal());
        // A server "sent" receipt marks the message as sent (1).
        assertSame(UTDeliveryReceipt.sent, UTDeliveryReceipt.valueOf("sent"));
        assertEquals(1, UTDeliveryReceipt.sent.getIntValue());
    }

    @Test
    public void statusWithoutReceiptGivesNoReceiptType() {
        // 2 is no delivery status; the extension then writes nothing.
        assertEquals(-1, UTDeliveryReceipt.getOrdinalFromValue(2));
        assertEquals("", new MessageDeliveryReceiptsExtension(UTDeliveryReceipt.getOrdinalFromValue(2), "x").toXML());
    }
}
