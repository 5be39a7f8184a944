package com.cynolin.voip;

import android.media.AudioManager;
import android.media.ToneGenerator;

import com.cynolin.utils.logs.Log;

/**
 * Plays the DTMF tones of a string of keypad digits on the DTMF stream. dial blocks while the
 * tones play, so it must not run on the UI thread.
 */
public class DTMFUtil {

    private static final String TAG = "DTMFUtil";

    /**
     * Length of each tone and of the silence after it, in milliseconds.
     */
    private static final int TONE_DURATION = 150;
    private static final int TONE_PAUSE = 50;
    private static final int TONE_VOLUME = 80;

    /**
     * Plays one tone per digit, in order. Characters that are not keypad keys (0-9, *, #, A-D) are
     * skipped.
     */
    public static void dial(String digits) throws InterruptedException {
        if (digits == null || digits.length() == 0) {
            return;
        }
        ToneGenerator toneGenerator;
        try {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, TONE_VOLUME);
        } catch (RuntimeException e) {
            Log.e(TAG, "Cannot create tone generator: " + e.getMessage());
            return;
        }
        try {
            for (int i = 0; i < digits.length(); i++) {
                int tone = getTone(digits.charAt(i));
                if (tone != -1) {
                    toneGenerator.startTone(tone, TONE_DURATION);
                    Thread.sleep(TONE_DURATION + TONE_PAUSE);
                }
            }
        } finally {
            toneGenerator.release();
        }
    }

    private static int getTone(char digit) {
        switch (Character.toUpperCase(digit)) {
            case '0': return ToneGenerator.TONE_DTMF_0;
            case '1': return ToneGenerator.TONE_DTMF_1;
            case '2': return ToneGenerator.TONE_DTMF_2;
            case '3': return ToneGenerator.TONE_DTMF_3;
            case '4': return ToneGenerator.TONE_DTMF_4;
            case '5': return ToneGenerator.TONE_DTMF_5;
            case '6': return ToneGenerator.TONE_DTMF_6;
            case '7': return ToneGenerator.TONE_DTMF_7;
            case '8': return ToneGenerator.TONE_DTMF_8;
            case '9': return ToneGenerator.TONE_DTMF_9;
            case '*': return ToneGenerator.TONE_DTMF_S;
            case '#': return ToneGenerator.TONE_DTMF_P;
            case 'A': return ToneGenerator.TONE_DTMF_A;
            case 'B': return ToneGenerator.TONE_DTMF_B;
            case 'C': return ToneGenerator.TONE_DTMF_C;
            case 'D': return ToneGenerator.TONE_DTMF_D;
            default: return -1;
        }
    }
}
