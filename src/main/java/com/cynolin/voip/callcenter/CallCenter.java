/*
 * Static entry points for the user interface that look up the CallCenterEngine singleton on every
 * call and forward each action to it (place, accept and hang up calls, and the welcome call), so
 * no instance state is kept here; only call() adds a step of its own, starting the XMPP service
 * first when the engine is off.
 */
package com.cynolin.voip.callcenter;

import android.content.Context;
import android.content.Intent;

import com.cynolin.service.XMPPService;
import com.cynolin.utils.logs.Log;
import com.cynolin.voip.callcenter.exception.CallCenterException;

public class CallCenter {
    private static final String TAG_LOG = "CallCenter";

    public static void call(Context ctx, String to) throws CallCenterException {
        CallCenterEngine engine = CallCenterEngine.getInstance();
        Log.d(TAG_LOG, "Realizando llamada to -> " + to + " " + engine.getEstateEngine());
        // When the engine reports OFF, XMPPService is started with the connect extra; startService
        // returns without waiting, so engine.call below runs in either case.
        if (engine.getEstateEngine() == CallCenterEngine.CallCenterEngineEstate.OFF) {
            Intent i = new Intent(ctx, XMPPService.class);
            i.putExtra(XMPPService.EXTRA_CONNECT_XMPP, true);
            ctx.startService(i);
        }
        engine.call(to);
    }

    public static void acceptCall() throws CallCenterException {
        CallCenterEngine engine = CallCenterEngine.getInstance();
        engine.aceptCall();
    }

    public static void hungUp() throws CallCenterException {
        CallCenterEngine engine = CallCenterEngine.getInstance();
        engine.hungUp();
    }

    /**
     * Passes the engine's welcomeCall result through unchanged.
     */
    public static boolean welcomeCall() {
        CallCenterEngine engine = CallCenterEngine.getInstance();
        return engine.welcomeCall();
    }

    public static void acceptWelcomeCall() {
        CallCenterEngine engine = CallCenterEngine.getInstance();
        engine.acceptWelcomeCall();
    }

    public static void hangUpWelcomeCall() {
        CallCenterEngine engine = CallCenterEngine.getInstance();
        engine.hangUpWelcomeCall();
    }
}
