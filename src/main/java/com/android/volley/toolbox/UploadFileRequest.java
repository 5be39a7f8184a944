package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.cynolin.utils.HttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;

/**
 * POSTs one file as multipart/form-data (field "file", with the given mime type) under the user's
 * Basic credentials, and delivers the response body as a string; for the avatar upload this is
 * the id of the stored file.
 */
public class UploadFileRequest extends Request<String> {

    private static final String FILE_PART_NAME = "file";

    private final Response.Listener<String> mListener;
    /** STRICT, so the part carries the given mime type as its Content-Type. */
    private final MultipartEntity mEntity = new MultipartEntity(HttpMultipartMode.STRICT);

    public UploadFileRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener,
                             File file, String mimeType) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mEntity.addPart(FILE_PART_NAME, new FileBody(file, mimeType));
        // An upload is not repeated from the cache.
        setShouldCache(false);
    }

    /**
     * Adds the Authorization header when the credentials are complete; without them the request
     * goes out unauthenticated.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>(super.getHeaders());
        String auth = HttpUtils.getBasicAuthString();
        if (auth != null) {
            headers.put("Authorization", auth);
        }
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return mEntity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            mEntity.writeTo(bos);
        } catch (IOException e) {
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
            throw new AuthFailureError("Could not write the multipart body", e);
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
