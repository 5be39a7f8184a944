/*
 * Checks that getHighestPriorityCodec skips a telephone-event payload listed first in an offer and
 * returns the PCMA payload instead.
 */
package com.cynolin.voip;

import static org.junit.Assert.assertEquals;

import com.cynolin.smackx.stanza.iq.JingleIQ;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The audio codec a call starts with, picked from the caller's offer.
 */
@RunWith(RobolectricTestRunner.class)
public class CodecTest {

    /**
     * Every payload gets the same 8000 Hz mono format, so the payloads in an offer differ only by
     * id and name.
     */
    private static JingleIQ.payload payload(String id, String name) {
        JingleIQ.payload p = new JingleIQ.payload();
        p.id = id;
        p.name = name;
        p.clockrate = "8000";
        p.channels = "1";
        return p;
    }

    @Test
    public void telephoneEventListedFirstIsNotTheAudioCodec() {
        JingleIQ.payload pcma = payload("8", "PCMA");
        assertEquals(pcma, Codec.getHighestPriorityCodec(Arrays.asList(payload("101", "telephone-event"), pcma)));
    }
}
