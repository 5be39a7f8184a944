/*
 * Tests the dial pad against a scripted XMPP server that is signed in and has a stored caller
 * number for ES. Each test scripts the server's answers to the contact look-up and energy queries,
 * opens KeypadActivity, waits for its XMPP service to log in, types by clicking the key views and
 * presses call. Outcomes are read from started activities and from the stanzas the server recorded
 * as sent. A plain number yields a Jingle session-initiate to the call-out gateway. An app user's
 * number first gets a relay channel found through service discovery, then initiates to that user
 * with the relay as candidate. Teardown ends any call left in the engine and stops the server.
 */
package com.cynolin.keypad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.cynolin.R;
import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.dialogs.CountriesDialog;
import com.cynolin.service.ScriptedXmppServer;
import com.cynolin.smackx.stanza.iq.ChannelIQ;
import com.cynolin.smackx.stanza.iq.EnergyVoiceServiceIQ;
import com.cynolin.smackx.stanza.iq.JingleIQ;
import com.cynolin.smackx.stanza.iq.SyncIQExt;
import com.cynolin.utils.logs.LogcatActivity;
import com.cynolin.voip.CallActivity;
import com.cynolin.voip.callcenter.CallCenterEngine;

import java.net.InetAddress;

import org.jivesoftware.smackx.disco.packet.DiscoverItems;
import org.jivesoftware.smack.packet.Stanza;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The dial pad: a number typed on the keys is looked up, and the call key calls it through the call
 * engine, which opens the call screen and offers the session: to the call-out gateway for a phone,
 * to the user over a relay channel when the number is an app user's.
 */
@RunWith(RobolectricTestRunner.class)
public class KeypadActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Lets the keys' click guard re-arm (ButterKnife keeps it in a static flag).
        shadowOf(Looper.getMainLooper()).idle();
        // The engine is a shared instance that would keep its call into the next test, so any call
        // started here is finished.
        if (CallCenterEngine.getInstance().getCall() != null) {
            CallCenterEngine.getInstance().finishCall();
        }
        ScriptedXmppServer.stop();
    }

    private ScriptedXmppServer signedInWithCallerId() throws Exception {
        // Granted up front so the call path finds the record-audio permission already held.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ScriptedXmppServer server = ScriptedXmppServer.signedIn(app, "alice");
        PhoneProfile profile = PhoneProfile.getPhoneProfile(app);
        profile.setCountryCode("ES");
        profile.setRegisterPhoneNumber("+34699000111");
        // Saves the values set above to preferences instead of only holding them in this object.
        profile.storePref(app, true);
        // The contact look-up knows no app user with the number; the energy service grants 10 min.
        server.answer(stanza -> stanza instanceof SyncIQExt
                ? "<iq type='result' id='" + stanza.getStanzaId() + "' to='" + server.connection.getUser() + "'>"
                + "<query xmlns='com.cynolin.sync' version='2'/></iq>"
                : null);
        server.answer(stanza -> stanza instanceof EnergyVoiceServiceIQ
                ? "<iq type='result' id='" + stanza.getStanzaId() + "' from='" + stanza.getTo() + "' to='" + server.connection.getUser() + "'>"
                + "<energy xmlns='com.cynolin.energy#remaining' version='2'><voice type='pstn' status='allowed' maxseconds='600'/>"
                + "<sms type='pstn' status='allowed' maxamount='4'/></energy></iq>"
                : null);
        return server;
    }

    /** Opens the dial pad once the app is connected and types the number on its keys. */
    private KeypadActivity openAndType(String number) throws Exception {
        KeypadActivity keypad = Robolectric.buildActivity(KeypadActivity.class, KeypadActivity.getStartIntent(app)).setup().get();
        // The look-up and the call both go over the connection, so typing waits until the
        // activity's service is logged in.
        assertTrue(ScriptedXmppServer.runUntil(() -> ScriptedXmppServer.loggedIn(keypad.xmppService)));
        int[] keys = {R.id.keypad_0, R.id.keypad_1, R.id.keypad_2, R.id.keypad_3, R.id.keypad_4, R.id.keypad_5, R.id.keypad_6, R.id.keypad_7, R.id.keypad_8, R.id.keypad_9};
        for (char key : number.toCharArray()) {
            // A digit picks its key by offset from '0', so '6' selects keys[6]; '*' uses the star
            // key.
            keypad.findViewById(key == '*' ? R.id.keypad_star : keys[key - '0']).performClick();
            // Runs each click's work before the next click, so digits reach the preview in order.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return keypad;
    }

    /** Types the number, presses call; the call screen must open. */
    private void dialAndCall(String number) throws Exception {
        KeypadActivity keypad = openAndType(number);
        // The nine typed digits show grouped as 3, 2, 2 and 2.
        assertEquals("612 34 56 78", ((EditText) keypad.findViewById(R.id.number_preview)).getText().toString());
        // Gives the look-up answer time to show the contact info before calling; the result of
        // this wait is not asserted.
        ScriptedXmppServer.runUntil(() -> keypad.findViewById(R.id.contact_info).isShown());

        keypad.findViewById(R.id.call_button).performClick();
        assertTrue("the call screen opens", ScriptedXmppServer.runUntil(() -> {
            // peek leaves the intent queued, so repeated polls do not consume it.
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && CallActivity.class.getName().equals(next.getComponent().getClassName());
        }));
    }

    @Test
    public void typedNumberIsCalledOut() throws Exception {
        ScriptedXmppServer server = signedInWithCallerId();
        dialAndCall("612345678");
        JingleIQ initiate = server.awaitSent(JingleIQ.class, iq -> "session-initiate".equals(iq.action));
        // With no app user for the number, the session goes to the gateway with the number in
        // international form, +34 followed by the typed digits.
        assertEquals("+34612345678@sip.voip.example", initiate.getTo());
    }

    @Test
    public void numberOfAnAppUserIsCalledInTheApp() throws Exception {
        ScriptedXmppServer server = signedInWithCallerId();
        // The channel answer points at the loopback address so the relay host resolves locally.
        String relay = InetAddress.getLoopbackAddress().getHostAddress();
        // The number is bob's, an app user; calls between users go through the relay found by disco.
        server.answer(stanza -> stanza instanceof SyncIQExt
                ? "<iq type='result' id='" + stanza.getStanzaId() + "' to='" + server.connection.getUser() + "'>"
                + "<query xmlns='com.cynolin.sync' version='2'><phone><item value='+34612345678' jid='bob@ym.ms'/></phone>"
                + "<xmpp><item value='+34612345678@ym.ms'/></xmpp></query></iq>"
                : null);
        // Only disco#items sent to the server's domain is answered; the listing holds a relay and
        // a conference component, and the channel request must go to the relay.
        server.answer(stanza -> stanza instanceof DiscoverItems && "ym.ms".equals(stanza.getTo())
                ? "<iq type='result' id='" + stanza.getStanzaId() + "' from='ym.ms' to='" + server.connection.getUser() + "'>"
                + "<query xmlns='http://jabber.org/protocol/disco#items'><item jid='relay.ym.ms'/><item jid='conference.ym.ms'/></query></iq>"
                : null);
        server.answer(stanza -> stanza instanceof ChannelIQ
                ? "<iq type='result' id='" + stanza.getStanzaId() + "' from='" + stanza.getTo() + "' to='" + server.connection.getUser() + "'>"
                + "<channel xmlns='http://jabber.org/protocol/jinglenodes#channel' id='ch-1' host='" + relay + "' localport='41000' remoteport='41001' version='2'/></iq>"
                : null);

        dialAndCall("612345678");
        assertEquals("relay.ym.ms", server.awaitSent(ChannelIQ.class, iq -> true).getTo());
        JingleIQ initiate = server.awaitSent(JingleIQ.class, iq -> "session-initiate".equals(iq.action));
        assertEquals("bob@ym.ms", initiate.getTo());
        // The candidate must carry the relay host and its remote port 41001, not the local port
        // 41000.
        assertEquals(relay, initiate.JingleIQCandidates.get(0).ip);
        assertEquals("41001", initiate.JingleIQCandidates.get(0).port);
    }

    @Test
    public void hiddenCodesOpenWhatTheyOpen() throws Exception {
        ScriptedXmppServer server = signedInWithCallerId();
        KeypadActivity keypad = openAndType("*564228*");
        keypad.findViewById(R.id.call_button).performClick();
        // The first code opens the log viewer from the activity and leaves the preview empty.
        assertEquals(LogcatActivity.class.getName(), shadowOf(keypad).getNextStartedActivity().getComponent().getClassName());
        assertEquals("the code is cleared", "", ((EditText) keypad.findViewById(R.id.number_preview)).getText().toString());

        keypad = openAndType("*93526632255*");
        keypad.findViewById(R.id.call_button).performClick();
        Intent welcome = shadowOf(app).getNextStartedActivity();
        // The second code opens the call screen with the welcome-call extra set.
        assertEquals(CallActivity.class.getName(), welcome.getComponent().getClassName());
        assertTrue(welcome.getBooleanExtra(CallCenterEngine.WELCOME_CALL, false));
        assertTrue("the welcome call is played here, not placed", CallCenterEngine.getInstance().getCall() == null);
        // Every recorded stanza is checked, so neither code sent any Jingle request.
        for (Stanza stanza : server.sent) {
            assertFalse(stanza instanceof JingleIQ);
        }
    }

    @Test
    public void countryIsChosenFromTheList() throws Exception {
        signedInWithCallerId();
        CynolinXMPPCredentials credentials = CynolinXMPPCredentials.getCredentials(app);
        // The country list is a JSON array of country codes, with the profile's own country
        // second.
        credentials.setCountryList("[\"FR\",\"ES\"]"); // as the service stores the server's list
        credentials.toPref(app);
        KeypadActivity keypad = openAndType("");
        TextView prefix = (TextView) keypad.findViewById(R.id.country_prefix);
        // The prefix starts from the profile's country, ES, hence +34.
        assertEquals("+34", prefix.getText().toString());

        prefix.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CountriesDialog dialog = (CountriesDialog) keypad.getFragmentManager().findFragmentByTag("countries");
        RecyclerView list = (RecyclerView) dialog.getView().findViewById(R.id.countries_rv);
        assertTrue("the countries are listed", ScriptedXmppServer.runUntil(() -> list.getAdapter() != null && list.getChildCount() == 2));
        // Row 0 is the first code in the stored list, FR, so the prefix changes to +33.
        list.getChildAt(0).findViewById(R.id.country_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("+33", prefix.getText().toString());
    }
}
