/*
 * Checks that IdentifyUser puts a message's phone numbers into a phones extension only in
 * encrypted form, and reads them back from the parsed stanza. The provider is registered first so
 * that parsing turns the phones element back into a PhonesExtension. The second test shows that
 * decryption depends on the stanza id carried with the message.
 */
package com.cynolin.service.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.cynolin.smackx.stanza.extension.PhonesExtension;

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
public class IdentifyUserTest {

    @BeforeClass
    public static void registerProvider() {
        // As XmppModules.setProviders does.
        ProviderManager.addExtensionProvider("phones", "com.cynolin.phones", new PhonesExtension.Provider());
    }

    @Test
    public void phonesSentByOneCopyAreReadByAnother() throws Exception {
        Message sent = new Message("34600000001@chat.example", "hi");
        Phones phones = new Phones();
        phones.setReal("+34600000000");
        phones.setPremium("+14155550123");
        IdentifyUser.getInstance().setPhones(sent, phones);

        String xml = sent.toXML().toString();
        // Only the encrypted numbers travel.
        assertFalse(xml.contains("600000000"));
        assertFalse(xml.contains("4155550123"));

        // parseStanza rebuilds the message from its XML, so the numbers are read through the
        // registered provider, as a receiving copy would read them, not from the object that was
        // filled.
        Phones read = IdentifyUser.getInstance().getPhones(PacketParserUtils.parseStanza(xml));
        assertEquals("+34600000000", read.getReal());
        assertEquals("+14155550123", read.getPremium());
    }

    @Test
    public void phonesOnlyDecryptWithTheirOwnStanzaId() throws Exception {
        Message sent = new Message("34600000001@chat.example", "hi");
        Phones phones = new Phones();
        phones.setReal("+34600000000");
        IdentifyUser.getInstance().setPhones(sent, phones);

        Message copied = (Message) PacketParserUtils.parseStanza(sent.toXML().toString());
        // Only the id changes and the encrypted text is untouched, so any difference in the result
        // comes from the id.
        copied.setStanzaId("another-id");
        Phones read = IdentifyUser.getInstance().getPhones(copied);
        // Decryption fails (and is only logged) or gives something else.
        assertFalse("+34600000000".equals(read.getReal()));
        // The premium number was never set, so it stays null whatever decryption does.
        assertNull(read.getPremium());
    }
}
