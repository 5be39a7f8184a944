/*
 * Event holding one onnet flag, fixed by the constructor and exposed through isOnnet and toString.
 */
package com.cynolin.eventbus.events;

public class SwitchChannelEvent {

    private boolean onnet;

    public SwitchChannelEvent(boolean onnet) {
        this.onnet = onnet;
    }

    public boolean isOnnet() {
        return onnet;
    }

    @Override
    public String toString() {
        return "SwitchChannelEvent{" +
                "onnet=" + onnet +
                '}';
    }
}
