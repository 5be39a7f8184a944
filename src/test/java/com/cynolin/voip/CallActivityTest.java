/*
 * Drives an incoming call from start to finish. A scripted XMPP server signs the user in and
 * injects a Jingle session-initiate. The client's replies are then checked in order, together with
 * the state of the single call that CallCenterEngine holds. CallCenterEngine is a singleton shared
 * across tests, so tearDown finishes any call left behind and stops the scripted server.
 */
package com.cynolin.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cynolin.R;
import com.cynolin.homescreen.HomeActivity;
import com.cynolin.service.ScriptedXmppServer;
import com.cynolin.smackx.stanza.iq.JingleIQ;
import com.cynolin.voip.callcenter.Call;
import com.cynolin.voip.callcenter.CallCenterEngine;

import java.net.InetAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An incoming app call: the session the server hands over opens the call screen and rings; the
 * user swipes to answer, turns on mute and the speaker and hangs up, and each step reaches the
 * caller as the Jingle stanza it must send.
 */
@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // A call left by a failed assertion would otherwise carry over into the next test, so the
        // call is finished, but only when one exists.
        if (CallCenterEngine.getInstance().getCall() != null) {
            CallCenterEngine.getInstance().finishCall();
        }
        ScriptedXmppServer.stop();
    }

    @Test
    public void incomingCallIsAnsweredMutedAndHungUp() throws Exception {
        // Both permissions are granted up front so that no permission prompt interrupts the home
        // screen or the call.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS);
        ScriptedXmppServer server = ScriptedXmppServer.signedIn(app, "alice");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.getStartIntentAndClearTask(app)).setup().get();
        // The test waits until the home screen's service has logged in, since the injected stanza
        // needs a live session, and it fails if the login never happens.
        assertTrue(ScriptedXmppServer.runUntil(() -> ScriptedXmppServer.loggedIn(home.xmppService)));
        // Empties the queue of started activities, so that the next getNextStartedActivity below
        // returns the screen the call opens rather than one launched earlier.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the home screen opened on its own
        }

        String caller = "bob@ym.ms/Axbob";
        // The media candidate points at the loopback address, so no call traffic leaves the test
        // machine.
        String media = InetAddress.getLoopbackAddress().getHostAddress();
        // The offer lists PCMA (id 8) before PCMU (id 0) and has one raw-UDP relay candidate on
        // port 40000. Its responder is the full address of the signed-in user.
        server.receive("<iq type='set' id='in-1' from='" + caller + "' to='" + server.connection.getUser() + "'>"
                + "<jingle xmlns='urn:xmpp:jingle:1' sid='bob-call-1' action='session-initiate' initiator='" + caller + "' responder='"
                + server.connection.getUser() + "'><content creator='initiator' name='voice'>"
                + "<description xmlns='urn:xmpp:jingle:apps:rtp:1' media='audio'><payload-type id='8' name='PCMA' clockrate='8000' channels='1'/><payload-type id='0' name='PCMU' clockrate='8000' channels='1'/></description>"
                + "<transport xmlns='urn:xmpp:jingle:transports:raw-udp:1'><candidate ip='" + media + "' port='40000' type='relay' component='1' generation='0' id='c1'/>"
                + "</transport></content></jingle></iq>");

        // Before the user does anything, the client sends a session-info back to the caller.
        JingleIQ ringing = server.awaitSent(JingleIQ.class, iq -> "session-info".equals(iq.action));
        assertEquals(caller, ringing.getTo());
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertNotNull("the call screen opens", screen);
        assertEquals(CallActivity.class.getName(), screen.getComponent().getClassName());
        Call call = CallCenterEngine.getInstance().getCall();
        assertEquals(Call.Call_State.RINGING, call.getState());

        // The call screen is built from the same intent the engine started, so it gets the same
        // extras it would get on a device.
        CallActivity activity = Robolectric.buildActivity(CallActivity.class, screen).setup().get();
        View answer = activity.findViewById(R.id.custom_call_dialog_button_answer);
        long now = SystemClock.uptimeMillis();
        // The down event is at x 0 and the up event comes 300 ms later at x 5000, a long
        // horizontal drag across the answer control rather than a tap.
        answer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        answer.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 5000, 0, 0));
        JingleIQ accept = server.awaitSent(JingleIQ.class, iq -> "session-accept".equals(iq.action));
        assertEquals(caller, accept.getTo());
        // The accept must carry the caller's sid so the caller can match it to its own session.
        assertEquals("bob-call-1", accept.sid);
        assertEquals(Call.Call_State.IN_CONVERSATION, call.getState());

        activity.findViewById(R.id.custom_call_button_mute).performClick();
        activity.findViewById(R.id.custom_call_button_speaker).performClick();
        // Mute and speaker may take effect later than the clicks, so the test waits until both
        // flags are set before asserting.
        ScriptedXmppServer.runUntil(() -> call.isMute() && call.isSpeaker());
        assertTrue(call.isMute());
        assertTrue(call.isSpeaker());

        activity.findViewById(R.id.custom_call_dialog_button_close).performClick();
        JingleIQ terminate = server.awaitSent(JingleIQ.class, iq -> "session-terminate".equals(iq.action));
        assertEquals(caller, terminate.getTo());
        // A hang-up by the user ends the session with the reason success, and the call then
        // reaches FINISH.
        assertEquals("success", terminate.reason);
        assertEquals(Call.Call_State.FINISH, call.getState());
    }
}
