/*
 * Adapts Volley requests to OkHttp and turns the answers back into the Apache HttpResponse objects
 * that Volley's network layer reads. performRequest configures a clone of the shared client,
 * copies the URL and both header maps into an OkHttp request builder, lets
 * setConnectionParametersForRequest choose the method and body, and runs the call synchronously.
 * The status line, body stream and headers of the OkHttp response are then wrapped in a
 * BasicHttpResponse by parseProtocol, entityFromOkHttpResponse and the header loop.
 */
package com.cynolin.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * Volley HttpStack that runs the requests through the app's shared OkHttpClient. Each request gets
 * a copy of the client with the request's timeout for connect, read and write.
 */
public class OkHttpStack implements HttpStack {

    /**
     * The shared client is never changed here; only its per-request clones get timeouts.
     */
    private final OkHttpClient mClient;

    public OkHttpStack(OkHttpClient client) {
        this.mClient = client;
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // The timeouts are set on a clone so that one request's timeout does not change the client
        // that other requests share.
        OkHttpClient client = mClient.clone();
        // The one value is used for connect, read and write alike, so 5000 ms allows up to 5000 ms
        // for each of them.
        int timeoutMs = request.getTimeoutMs();
        client.setConnectTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        client.setReadTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        client.setWriteTimeout(timeoutMs, TimeUnit.MILLISECONDS);

        com.squareup.okhttp.Request.Builder okHttpRequestBuilder = new com.squareup.okhttp.Request.Builder();
        okHttpRequestBuilder.url(request.getUrl());

        // The request's own headers first, then the ones Volley adds (cache validation).
        Map<String, String> headers = request.getHeaders();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            okHttpRequestBuilder.addHeader(header.getKey(), header.getValue());
        }
        // addHeader appends instead of replacing, so a name present in both maps is sent twice.
        for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
            okHttpRequestBuilder.addHeader(header.getKey(), header.getValue());
        }

        // This can throw AuthFailureError when the request cannot produce its body, before any
        // network call is made.
        setConnectionParametersForRequest(okHttpRequestBuilder, request);

        Call okHttpCall = client.newCall(okHttpRequestBuilder.build());
        // Blocks the calling thread until the response headers arrive; a network failure surfaces
        // as an IOException thrown to Volley.
        Response okHttpResponse = okHttpCall.execute();

        StatusLine responseStatus = new BasicStatusLine(parseProtocol(okHttpResponse.protocol()),
                okHttpResponse.code(), okHttpResponse.message());
        BasicHttpResponse response = new BasicHttpResponse(responseStatus);
        // The body is not read here: the entity wraps the open response stream, which the caller
        // reads later.
        response.setEntity(entityFromOkHttpResponse(okHttpResponse));

        Headers responseHeaders = okHttpResponse.headers();
        for (int i = 0, len = responseHeaders.size(); i < len; i++) {
            String name = responseHeaders.name(i);
            // Header names are checked for null before BasicHeader is built, so such an entry is
            // dropped.
            if (name != null) {
                response.addHeader(new BasicHeader(name, responseHeaders.value(i)));
            }
        }

        return response;
    }

    private static HttpEntity entityFromOkHttpResponse(Response response) throws IOException {
        BasicHttpEntity entity = new BasicHttpEntity();
        ResponseBody body = response.body();

        entity.setContent(body.byteStream());
        // OkHttp reports -1 when the length is unknown, e.g. for a chunked response, and the
        // entity keeps that -1.
        entity.setContentLength(body.contentLength());
        entity.setContentEncoding(response.header("Content-Encoding"));

        if (body.contentType() != null) {
            // type() gives only the top-level type, e.g. "text" for "text/html; charset=utf-8".
            entity.setContentType(body.contentType().type());
        }
        return entity;
    }

    @SuppressWarnings("deprecation")
    private static void setConnectionParametersForRequest(com.squareup.okhttp.Request.Builder builder, Request<?> request)
            throws IOException, AuthFailureError {
        switch (request.getMethod()) {
            case Request.Method.DEPRECATED_GET_OR_POST:
                // Ensure backwards compatibility. Volley assumes a request with a null body is a GET.
                byte[] postBody = request.getPostBody();
                // When the post body is null, post is never called and the builder keeps its
                // default method, GET.
                if (postBody != null) {
                    builder.post(RequestBody.create(MediaType.parse(request.getPostBodyContentType()), postBody));
                }
                break;
            case Request.Method.GET:
                builder.get();
                break;
            case Request.Method.DELETE:
                builder.delete();
                break;
            case Request.Method.POST:
                builder.post(createRequestBody(request));
                break;
            case Request.Method.PUT:
                builder.put(createRequestBody(request));
                break;
            case Request.Method.HEAD:
                builder.head();
                break;
            case Request.Method.OPTIONS:
                builder.method("OPTIONS", null);
                break;
            case Request.Method.TRACE:
                builder.method("TRACE", null);
                break;
            case Request.Method.PATCH:
                builder.patch(createRequestBody(request));
                break;
            default:
                // Reached for a method code that none of the cases above handle, so the request
                // fails before any call is made.
                throw new IllegalStateException("Unknown method type.");
        }
    }

    /**
     * Volley expects Apache protocol versions, so each OkHttp protocol is mapped to one; SPDY_3 is
     * reported as SPDY 3.1.
     */
    private static ProtocolVersion parseProtocol(final Protocol protocol) {
        switch (protocol) {
            case HTTP_1_0:
                return new ProtocolVersion("HTTP", 1, 0);
            case HTTP_1_1:
                return new ProtocolVersion("HTTP", 1, 1);
            case SPDY_3:
                return new ProtocolVersion("SPDY", 3, 1);
            case HTTP_2:
                return new ProtocolVersion("HTTP", 2, 0);
        }

        // Reached only for a Protocol constant that the switch does not list.
        throw new IllegalStateException("Unknown protocol " + protocol);
    }

    /**
     * OkHttp needs a body for POST, PUT and PATCH, so a request without one sends an empty body.
     */
    private static RequestBody createRequestBody(Request<?> request) throws AuthFailureError {
        byte[] body = request.getBody();
        // For example, a PATCH whose getBody returns null sends a zero-length body with the
        // request's body content type.
        if (body == null) {
            body = new byte[0];
        }
        return RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
    }
}
