/*
 * Starts XMPPService against a ScriptedXmppServer signed in as one number and connects it. It then
 * sends further start commands carrying the extras its callers use and checks the stanzas the
 * service puts on the wire. Setup broadcasts the reconnect alarm's saved intent by hand, and each
 * test scripts the server's answers before its start command, so the request the service makes
 * gets a reply.
 */
package com.cynolin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.cynolin.ShadowHostContextImpl;
import com.cynolin.database.DataBase;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.registering.SessionManager;
import com.cynolin.smackx.stanza.iq.PushRegisterIQ;

import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * What a connected XMPPService does with the start extras its callers send: "register-push" from
 * RegisterPushService and the native SMS popup's reply (smsSent, messageBody, phone).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHostContextImpl.class)
public class XMPPServiceStartTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ScriptedXmppServer server;
    private ServiceController<XMPPService> service;

    @Before
    public void connected() throws Exception {
        SessionManager.isLoggedIn(context); // the first opening has read the session
        server = ScriptedXmppServer.signedIn(context, "34600000001");
        service = Robolectric.buildService(XMPPService.class,
                new Intent(context, XMPPService.class).putExtra(XMPPService.EXTRA_CONNECT_XMPP, true)).create().startCommand(0, 1);
        // The start command may not connect on the main thread: the reconnect alarm it sets does.
        ShadowAlarmManager.ScheduledAlarm reconnect =
                shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        context.sendBroadcast(shadowOf(reconnect.operation).getSavedIntent());
        // runUntil returns false if the status never reaches CONNECTED, which fails the setup
        // before any test body runs.
        assertTrue(ScriptedXmppServer.runUntil(() -> XMPPService.ConnectionStatus == XMPPService.CONNECTED));
    }

    @After
    public void closeDatabase() {
        // Closes the database singleton after each test, so it is not left open across tests.
        DataBase.getInstance(context).close();
    }

    @Test
    public void registerPushSendsTheNewTokenToThePushService() throws Exception {
        // The script answers only a PushRegisterIQ, with an empty result addressed back to the
        // sender, and returns null for any other stanza.
        server.answer(stanza -> stanza instanceof PushRegisterIQ
                ? "<iq type='result' id='" + stanza.getStanzaId() + "' from='pushservice.ym.ms' to='" + stanza.getFrom() + "'/>" : null);
        PhoneProfile phone = PhoneProfile.getPhoneProfile(context);
        // The profile holds a new token and is marked unregistered, so the register-push start
        // must send "token-2". After the result, the registered flag must turn true again.
        phone.setGoogleToken("token-2");
        phone.setGcmRegistered(false);

        // Start id 2 follows the setup's start id 1 on the same controller, so this is a second
        // start of the already connected service.
        service.withIntent(new Intent(context, XMPPService.class).putExtra("register-push", true)).startCommand(0, 2);
        PushRegisterIQ sent = server.awaitSent(PushRegisterIQ.class, iq -> iq.toXML().toString().contains("token-2"));
        assertEquals("pushservice.ym.ms", sent.getTo());
        assertTrue(ScriptedXmppServer.runUntil(phone::isGcmRegistered));
    }

    @Test
    public void nativeSmsReplyIsSentToTheNumber() throws Exception {
        // Stanzas addressed to the energy service are answered with an energy value of 120; all
        // others get no scripted answer.
        server.answer(stanza -> "energyservice.ym.ms".equals(stanza.getTo())
                ? "<iq type='result' id='" + stanza.getStanzaId() + "' from='energyservice.ym.ms' to='" + stanza.getFrom()
                        + "'><energy xmlns='com.cynolin.energy' energy='120' vouchers='0' invites='0'/></iq>"
                : null);
        service.withIntent(new Intent(context, XMPPService.class)
                .putExtra("smsSent", 1).putExtra("messageBody", "On my way").putExtra("phone", "+34612345678")).startCommand(0, 2);
        Message sent = server.awaitSent(Message.class, m -> "On my way".equals(m.getBody()));
        // The recipient must contain the number without its leading plus. The recipient itself is
        // the assert message, so a failure shows it.
        assertTrue(sent.getTo(), sent.getTo().contains("34612345678"));
    }
}
