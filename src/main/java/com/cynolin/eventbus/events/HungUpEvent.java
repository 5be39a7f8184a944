/*
 * Immutable event holding two credit counts, used and remaining, as final ints; the @DebugLog
 * constructor logs both values in debuggable builds.
 */
package com.cynolin.eventbus.events;

import hugo.weaving.DebugLog;

public class HungUpEvent {
    private final int creditsUsed;
    private final int creditsRemaining;

    @DebugLog
    public HungUpEvent(int creditsUsed, int creditsRemaining) {
        this.creditsUsed = creditsUsed;
        this.creditsRemaining = creditsRemaining;
    }

    public int getCreditsUsed() {
        return creditsUsed;
    }

    public int getCreditsRemaining() {
        return creditsRemaining;
    }

}
