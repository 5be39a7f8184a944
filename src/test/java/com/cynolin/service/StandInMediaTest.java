package com.cynolin.service;

import static org.junit.Assert.assertEquals;

import com.cynolin.voip.pjmedia.PJMediaJNI;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The native media stand-in (stubs/servers/native, built by start.sh into target/native and found
 * through java.library.path) loads as voip/callcenter/Call loads it and runs a stream towards the
 * echo line that stands in for the far end of a call-out. Skipped when it is not built.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInMediaTest {

    @Test
    public void aStreamRunsTowardsTheEchoLine() throws Exception {
        try {
            System.loadLibrary("upptalk");
        } catch (UnsatisfiedLinkError e) {
            Assume.assumeNoException("target/native/libupptalk.so is not built (stubs/servers/start.sh)", e);
        }
        int port;
        try {
            HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:8080/media/echo").openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.getOutputStream().close();
            try (InputStream in = http.getInputStream()) {
                Matcher m = Pattern.compile("\"port\": *(\\d+)").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                Assume.assumeTrue(m.find());
                port = Integer.parseInt(m.group(1));
            }
        } catch (java.io.IOException e) {
            Assume.assumeNoException("stand-in servers not running (stubs/servers/start.sh)", e);
            return;
        }
        assertEquals(0, PJMediaJNI.ME_init());
        PJMediaJNI.ME_create_stream("127.0.0.1", port, "PCMU/8000/1", 0);
        assertEquals(1, PJMediaJNI.ME_stream_started());
        for (int i = 0; i < 5; i++) {
            PJMediaJNI.ME_transfer_data();
            Thread.sleep(20);
        }
        PJMediaJNI.ME_dial_dtmf("12#");
        PJMediaJNI.ME_mute_encoding(1);
        PJMediaJNI.ME_destroy_stream();
        assertEquals(0, PJMediaJNI.ME_stream_started());
    }
}
