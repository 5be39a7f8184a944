/*
 * Holds one shared OkHttpClient and exposes GET and form POST requests as RxJava Observables. init
 * must run first: it creates the client and builds the User-Agent header, and until then every
 * request ends in onError with IllegalStateException. Each Observable does the blocking call when
 * it is subscribed, on a new thread for GET and on a shared cached pool for POST. It then hands
 * off to executeRequest, which emits the response for status codes below 400 and a NetError
 * carrying the code and body otherwise.
 */
package com.cynolin.utils;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.cynolin.CynolinApplication;
import com.cynolin.utils.logs.Log;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class OK {

    private static final String TAG = "OkNet";

    public static OkHttpClient getInstance() {
        return sInstance;
    }

    /**
     * Null until init runs; each subscription reads it again, so requests subscribed after init
     * succeed.
     */
    private static OkHttpClient sInstance;

    /**
     * A cached pool reuses idle threads and grows when all are busy. It is shared by postForm and
     * by the Scheduler from newNetScheduler.
     */
    private static final ExecutorService netExecs = Executors.newCachedThreadPool();

    private static String userAgent;

    public static void init(CynolinApplication app) {
        sInstance = new OkHttpClient();
        userAgent = HttpUtils.getUserAgent(app);
    }


    public static Scheduler newNetScheduler() {
        return Schedulers.from(netExecs);
    }

    /**
     * Nothing is sent until something subscribes, and each subscription sends its own request.
     */
    public static Observable<Response> get(final String url) {
        return Observable.create(new Observable.OnSubscribe<Response>() {
            @Override
            public void call(Subscriber<? super Response> subscriber) {

                OkHttpClient client = sInstance;

                if (client == null) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(new IllegalStateException("OK instance not initialized"));
                    }
                } else {
                    Request.Builder builder = new Request.Builder()
                            .get()
                            .url(url)
                            .header("User-Agent", userAgent);

                    executeRequest(subscriber, client, builder.build());
                }
            }
        }).subscribeOn(Schedulers.newThread());
    }

    /**
     * The call blocks the current thread. On success the subscriber receives the Response and is
     * responsible for its body. If the subscriber has already gone, the body is closed here to
     * release the connection. For a code of 400 or more, the body is read into the NetError, so a
     * 404 gives code 404 with the server's text.
     */
    private static void executeRequest(Subscriber<? super Response> subscriber, OkHttpClient client, Request request) {
        try {
            Response response = client.newCall(request).execute();

            Log.d(TAG, "[executeRequest] response : " + response);

            if (!subscriber.isUnsubscribed()) {
                if (response.code() < 400) {
                    subscriber.onNext(response);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new NetError("Error response from server", response.code(), getBody(response)));
                }
            } else if (response.body() != null) {
                response.body().close();
            }

        } catch (IOException e) {
            Log.e(TAG, "[executeRequest] error : " + e.getLocalizedMessage());

            // IOExceptions reach the subscriber as they are, not wrapped in NetError.
            if (!subscriber.isUnsubscribed()) {
                subscriber.onError(e);
            }
        }
    }

    /**
     * A null map sends an empty form body.
     */
    public static Observable<Response> postForm(final String url, final Map<String, String> params) {
        return Observable.create(new Observable.OnSubscribe<Response>() {
            @Override
            public void call(Subscriber<? super Response> subscriber) {
                OkHttpClient client = sInstance;

                if (client == null) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(new IllegalStateException("OK instance not initialized"));
                    }
                } else {
                    FormEncodingBuilder formBuilder = new FormEncodingBuilder();

                    if (params != null) {
                        for (Map.Entry<String, String> e : params.entrySet()) {
                            // FormEncodingBuilder URL-encodes each name and value.
                            formBuilder.add(e.getKey(), e.getValue());
                        }
                    }

                    Request.Builder builder = new Request.Builder()
                            .url(url)
                            .header("User-Agent", userAgent)
                            .post(formBuilder.build());

                    executeRequest(subscriber, client, builder.build());

                }
            }
        })
        .subscribeOn(Schedulers.from(netExecs));
    }

    /**
     * Reads the whole body into one string, which uses it up. Returns null when there is no
     * response or body, or when reading fails.
     */
    private static String getBody(Response response) {
        String body = null;

        if (response != null && response.body() != null) {
            try {
                body = response.body().string();
            } catch (IOException e) {
                Log.e(TAG, "Error reading body", e);
            }
        }

        return body;
    }

    /**
     * Carries the HTTP status code and the response body text, which may be null, so subscribers
     * can react to server errors.
     */
    public static class NetError extends Exception {
        private int code;
        private String body;

        public NetError(String detailMessage, int code, String body) {
            super(detailMessage);
            this.code = code;
            this.body = body;
        }

        public int getCode() {
            return code;
        }

        public String getBody() {
            return body;
        }
    }

}
