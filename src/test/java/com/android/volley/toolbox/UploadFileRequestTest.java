/*
 * Checks that a Volley request posts a file as one part of a multipart form and hands the server's
 * reply text to its listener. The first test writes a small temporary file, builds the request and
 * checks the method, the content type and the body's part header, type and bytes. It then parses
 * and delivers a 200 response. The second test deletes the file after building the request and
 * expects getBody to throw AuthFailureError.
 */
package com.android.volley.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadFileRequestTest {

    @Test
    public void theFileIsPostedAsAMultipartPart() throws Exception {
        // Known bytes let the body check find the file's content among the part headers.
        File file = File.createTempFile("avatar", ".jpg");
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        out.write("JPEGDATA".getBytes("UTF-8"));
        out.close();

        // The lambda can only capture effectively final locals, so it writes the delivered reply
        // into this one-slot array.
        final String[] delivered = new String[1];
        UploadFileRequest request = new UploadFileRequest("https://files.example/avatar", null,
                response -> delivered[0] = response, file, "image/jpg");

        assertEquals(Request.Method.POST, request.getMethod());
        // The boundary differs per request, so only the fixed prefix is compared.
        assertTrue(request.getBodyContentType().startsWith("multipart/form-data; boundary="));
        String body = new String(request.getBody(), "UTF-8");
        assertTrue(body, body.contains("name=\"file\"; filename=\"" + file.getName() + "\""));
        assertTrue(body, body.contains("Content-Type: image/jpg"));
        assertTrue(body, body.contains("JPEGDATA"));

        // A 200 reply with body "abc" is parsed, then delivered, which must reach the listener
        // unchanged.
        Response<String> parsed = request.parseNetworkResponse(
                new NetworkResponse(200, "abc".getBytes("UTF-8"), Collections.<String, String>emptyMap(), false));
        request.deliverResponse(parsed.result);
        assertEquals("abc", delivered[0]);
    }

    @Test(expected = AuthFailureError.class)
    public void aFileGoneBeforeSendingFailsTheRequestInsteadOfPostingAnEmptyPart() throws Exception {
        File file = File.createTempFile("avatar", ".jpg");
        UploadFileRequest request = new UploadFileRequest("https://files.example/avatar", null,
                response -> { }, file, "image/jpg");
        // The file existed when the request was built, so the failure has to come from getBody
        // reading it afterwards.
        assertTrue(file.delete());

        request.getBody();
    }
}
