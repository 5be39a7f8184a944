/*
 * Checks that ForwardingServiceListener passes every call on its root listener to the screens
 * attached at that moment. It also checks that a second attach of the same listener is ignored,
 * and that dispatch continues when a listener detaches itself from inside a callback.
 * RecordingListener logs four of the callbacks as strings so that the order and count of
 * deliveries can be asserted; the rest are empty.
 */
package com.cynolin.utils;

import static org.junit.Assert.assertEquals;

import com.cynolin.service.callback.ServiceListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ForwardingServiceListenerTest {

    /** Records the calls it gets. */
    private static class RecordingListener implements ServiceListener {
        /**
         * Holds one entry per delivered call, in arrival order.
         */
        final List<String> calls = new ArrayList<>();

        @Override public void serviceConnectionStatus(int networkType, int connectionStatus, int previousStatus) {
            calls.add("status " + networkType + " " + connectionStatus + " " + previousStatus);
        }
        @Override public void statusCall(int code) { calls.add("call " + code); }
        @Override public void setVirtualGoodsList(String list, String tytle, String url) { }
        @Override public void stateChanged(String responder, int state) { calls.add("state " + responder + " " + state); }
        @Override public void presenceChanged(String responder, int presenceType) { }
        @Override public void setStunEstimation(double estimation) { }
        @Override public void setEnergy(String credits) { calls.add("energy " + credits); }
        @Override public void costEnergyForSendSMS(String appKey) { }
        @Override public void setDataVcard(boolean hasError, boolean dataSaved, boolean loadAvatar, boolean isSetData, boolean avatarChanged) { }
        @Override public void setVirtualGoodsPurchasedList(String list) { }
        @Override public void purchasedVirtualGoods(boolean hasError, int errorCode) { }
        @Override public void redeemVouchersResult(boolean hasError, int errorCode, String codeSent, float energyWin) { }
        @Override public void setAchievementList(String responder, String data, String type) { }
        @Override public void setMaxCallSMS(String responder, boolean hasError, String typeStatusCall, String statusCall, int maxCall, String typeStatusSMS, String statusSMS, int maxSMS) { }
        @Override public void setAchievementInfo(String responder, String data) { }
        @Override public void setAchievementWin(String responder) { }
    }

    @Test
    public void rootListenerReachesEveryAttachedScreen() {
        ForwardingServiceListener forwarding = new ForwardingServiceListener();
        RecordingListener a = new RecordingListener();
        RecordingListener b = new RecordingListener();
        forwarding.attachListener(a);
        forwarding.attachListener(b);
        // Attaching a twice still gives a only one delivery per call, as its count of 2 shows.
        forwarding.attachListener(a);

        // The root listener is the single ServiceListener that forwards to every attached one.
        ServiceListener root = forwarding.getRootListener();
        root.serviceConnectionStatus(2, 1, 0);
        // Detached between the two calls, b sees only the status call.
        forwarding.detachListener(b);
        root.setEnergy("12.5");

        assertEquals(2, a.calls.size());
        assertEquals("status 2 1 0", a.calls.get(0));
        assertEquals("energy 12.5", a.calls.get(1));
        assertEquals(1, b.calls.size());
    }

    @Test
    public void aListenerThatDetachesItselfDoesNotStopTheBroadcast() {
        final ForwardingServiceListener forwarding = new ForwardingServiceListener();
        // This listener detaches itself while the broadcast is running, which must neither throw
        // nor skip the listener after it.
        RecordingListener leaving = new RecordingListener() {
            @Override public void statusCall(int code) {
                super.statusCall(code);
                forwarding.detachListener(this);
            }
        };
        RecordingListener staying = new RecordingListener();
        forwarding.attachListener(leaving);
        forwarding.attachListener(staying);

        forwarding.getRootListener().statusCall(3);
        // By now leaving is gone, so only staying gets code 4.
        forwarding.getRootListener().statusCall(4);

        assertEquals(1, leaving.calls.size());
        // staying received both codes, so the detach during the first call did not cut that
        // broadcast short.
        assertEquals(2, staying.calls.size());
    }
}
