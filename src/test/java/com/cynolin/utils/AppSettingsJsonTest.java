/*
 * Checks how AppSettingsJson reads the remote configuration by swapping the app's two HTTP paths
 * for canned answers. serve() installs a Volley queue whose network returns fixed JSON, and
 * answer() installs an OkHttp client whose interceptor returns a fixed response. Both replace
 * static singletons through reflection, and restore() puts the originals back after each test.
 * result() subscribes to an Observable and pumps the main looper until it completes or fails.
 */
package com.cynolin.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import rx.Observable;
import rx.observers.TestSubscriber;

/**
 * The remote app configuration, read from the configuration the server answers (no network).
 */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsJsonTest {

    /**
     * The default offerwall order passed in; names that the configuration does not place keep this
     * relative order.
     */
    private static final String[] OFFERWALLS = {"fyber", "supersonic", "nativex", "trialpay"};

    private RequestQueue queue;
    /**
     * Captured when the test instance is built, before any test swaps the singletons, so that
     * restore() can put them back.
     */
    private final RequestQueue appQueue = ReflectionHelpers.getStaticField(VolleyHelper.class, "mRequestQueue");
    private final OkHttpClient appClient = OK.getInstance();

    @After
    public void restore() {
        if (queue != null) {
            // Stopping the test queue ends its dispatcher threads.
            queue.stop();
        }
        ReflectionHelpers.setStaticField(VolleyHelper.class, "mRequestQueue", appQueue);
        ReflectionHelpers.setStaticField(OK.class, "sInstance", appClient);
    }

    @Test
    public void offerwallOrderIsTheCountrysOrTheRestOfTheWorlds() {
        // For ES, nativex is at 1, fyber at 2, supersonic is unplaced so it follows, and trialpay
        // at 0 is hidden, giving nativex, fyber, supersonic. The key is lower case while the
        // caller passes ES.
        serve("{\"client_controls\": {\"offerwall_order\": {"
                + "\"es\": {\"nativex\": 1, \"fyber\": 2, \"trialpay\": 0},"
                + "\"ROW\": {\"supersonic\": 1, \"fyber\": 9}}}}");
        // Placed by position, 0 hides one; those not placed (or out of range) follow in default order.
        assertEquals(Collections.singletonList(Arrays.asList("nativex", "fyber", "supersonic")), result(AppSettingsJson.getOrderOfOfferwalls("ES", OFFERWALLS)));
        // FR has no entry, so ROW applies: supersonic is at 1, and fyber's 9 is out of range, so
        // fyber joins the unplaced names in default order: fyber, nativex, trialpay.
        assertEquals(Collections.singletonList(Arrays.asList("supersonic", "fyber", "nativex", "trialpay")),
                result(AppSettingsJson.getOrderOfOfferwalls("FR", OFFERWALLS)));
    }

    @Test
    public void smsSafetyIsOnlyOnWhenTheConfigurationSaysSo() {
        answer(200, "{\"client_controls\": {\"block_sms_new_users\": 1}}");
        assertEquals(Collections.singletonList(true), result(AppSettingsJson.getSMSAllowed()));
        answer(200, "{\"client_controls\": {}}");
        assertEquals(Collections.singletonList(false), result(AppSettingsJson.getSMSAllowed()));
        // A body that is not JSON gives false rather than an error, since result() asserts that no
        // errors occurred.
        answer(200, "not json");
        assertEquals(Collections.singletonList(false), result(AppSettingsJson.getSMSAllowed()));
    }

    /** The configuration server (through the app's Volley queue) answers this JSON. */
    private void serve(String json) {
        // Every request gets the same 200 response, on one network thread; NoCache stores no
        // answers between calls.
        queue = new RequestQueue(new NoCache(), request -> new NetworkResponse(200,
                json.getBytes(StandardCharsets.UTF_8), Collections.singletonMap("Content-Type", "application/json"), false), 1);
        queue.start();
        ReflectionHelpers.setStaticField(VolleyHelper.class, "mRequestQueue", queue);
    }

    /** The configuration server (through the app's OkHttp client) answers this. */
    private static void answer(int code, String body) {
        OkHttpClient client = new OkHttpClient();
        // The interceptor answers without calling chain.proceed, so no connection is made.
        client.interceptors().add(chain -> new Response.Builder()
                .request(chain.request()).protocol(Protocol.HTTP_1_1).code(code).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), body)).build());
        ReflectionHelpers.setStaticField(OK.class, "sInstance", client);
    }

    private static <T> List<T> result(Observable<T> observable) {
        TestSubscriber<T> subscriber = new TestSubscriber<>();
        observable.subscribe(subscriber);
        // Runs up to 250 rounds of 20 ms, about five seconds; each round idles the main looper so
        // that results observed on it are delivered.
        for (int i = 0; i < 250 && subscriber.getOnCompletedEvents().isEmpty() && subscriber.getOnErrorEvents().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of swallowing it.
                Thread.currentThread().interrupt();
            }
        }
        subscriber.assertNoErrors();
        return subscriber.getOnNextEvents();
    }
}
