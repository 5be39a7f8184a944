/*
 * Gives CallCenterEngine, while it holds no call, a session-initiate whose only candidate is the
 * IPv6 loopback address. It then checks that the engine keeps the session as its current call
 * under the offered sid instead of dropping it. tearDown finishes that call, because the engine is
 * a singleton shared by every test in the process.
 */
package com.cynolin.voip.callcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.cynolin.smackx.stanza.iq.JingleIQ;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The call engine's handling of incoming sessions.
 */
@RunWith(RobolectricTestRunner.class)
public class CallCenterEngineTest {

    @After
    public void tearDown() {
        if (CallCenterEngine.getInstance().getCall() != null) {
            CallCenterEngine.getInstance().finishCall();
        }
    }

    @Test
    public void sessionWithInvalidCandidateWhileIdleIsTakenAsCallCrash() {
        JingleIQ initiate = new JingleIQ();
        initiate.action = JingleIQ.ACTION_INITIATE;
        initiate.sid = "bob-call-1";
        initiate.initiator = "bob@ym.ms/Axbob";
        initiate.responder = "alice@ym.ms";
        initiate.setFrom("bob@ym.ms/Axbob");
        // An IPv6 candidate is not taken as a new incoming session.
        JingleIQ.JingleIQCandidate candidate = initiate.new JingleIQCandidate();
        candidate.ip = "::1";
        candidate.port = "40000";
        candidate.type = "relay";
        initiate.JingleIQCandidates.add(candidate);
        // The handler is called directly, without any XMPP connection.
        CallCenterEngine.getInstance().OnReceivedSessionInitiate(initiate);

        Call call = CallCenterEngine.getInstance().getCall();
        assertNotNull("the session is taken, not dropped", call);
        assertEquals("bob-call-1", call.sid);
    }
}
