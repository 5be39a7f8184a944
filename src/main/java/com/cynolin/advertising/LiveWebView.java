/*
 * Shows a web page in a focusable WebView with JavaScript on, with a cancelable progress dialog
 * while each page loads and a short toast when loading fails. Only the constructor that takes a
 * URL stores the context and calls loadPage. loadPage sets up settings, a touch listener, the page
 * client and the chrome client, and only then loads the URL. Instances built by the other
 * constructors get none of this until setContext and loadPage are called. buildQueryString is a
 * separate static helper that builds URL-encoded query strings.
 */
package com.cynolin.advertising;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.cynolin.R;
import com.cynolin.utils.logs.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class LiveWebView extends WebView {

    /**
     * Read by the page client for the dialog, the toast and the loading string, and stays null
     * unless the URL constructor or setContext sets it.
     */
    private Context context;

    public LiveWebView(Context context) {
        super(context);
    }

    public LiveWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Creates a basic WebView and loads content from URL.
     * Creates a WebViewClient and WebChomeClient to monitor the page loading.
     */
    public LiveWebView(Context context, String url) {
        super(context);
        this.context = context;
        loadPage(url);
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Returning true tells the input method framework this view takes text, so the soft
        // keyboard can open for fields inside the page.
        return true;
    }

    /**
     * Creates a basic WebView and loads content from URL.
     * Creates a WebViewClient and WebChomeClient to monitor the page loading.
     */
    @SuppressLint("SetJavaScriptEnabled")
    boolean loadPage(String url) {
        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus(View.FOCUS_DOWN);

        WebSettings webSettings = getSettings();
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        // Lets the page's viewport meta tag set the layout width instead of the view's own width.
        webSettings.setUseWideViewPort(true);

        //Request focus on touch so the page can take text input.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }

                // Returning false leaves the event unconsumed, so the WebView still scrolls and
                // clicks as usual after focus is taken.
                return false;
            }
        });

        //Bind the WebViewClient
        setWebViewClient(new WebViewClient() {
            // Built once, when loadPage binds this client, from the context field at that moment;
            // a later setContext changes the toast and string lookups but not this dialog.
            ProgressDialog progressDialog = new ProgressDialog(context);

            // Returning false keeps every link inside this WebView rather than handing it to
            // another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //Return true to disable link navigation
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(context, "Oh no! " + description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap fav) {
                Log.i("LiveWebView", "Loading url->" + url);
                // Runs on every page start, so the same dialog is set up and shown again each
                // time; show() can throw when the context cannot host a window, and that failure
                // only prints a stack trace.
                if (progressDialog != null) {
                    progressDialog.setMessage(context.getString(R.string.loading));
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(true);
                    try {
                        progressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressDialog != null) {
                    try {
                        // Dismisses only a dialog still showing, since the user may already have
                        // cancelled it with the back key.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        //Bind the WebChromeClient
        setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
            }


            // Confirming at once and returning true means no alert dialog appears and the page
            // script carries on as if OK was pressed.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                //Handle the alert on the WebView.
                result.confirm();
                return true;
            }
        });

        loadUrl(url);
        return true;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public static String buildQueryString(HashMap<String, String> params) {
        // An empty map yields an empty string; entries with a null key or value are skipped, and
        // an ampersand goes before every pair but the first written, so {q="a b", n="1"} gives
        // q=a+b&n=1 or n=1&q=a+b, in HashMap iteration order.
        if (params.size() == 0) {
            return "";
        }
        StringBuffer buff = new StringBuffer();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            buff.append((buff.length() == 0) ? "" : "&");
            try {
                // Only values are URL-encoded as UTF-8; keys are appended as given.
                buff.append(entry.getKey().toString()).append("=")
                        .append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                buff.append(entry.getKey().toString()).append("=").append(entry.getValue().toString());
                Log.w("LiveWebView", "getPostParamString() Unsupported UFT-8 URLEncode, adding without encoding");
            }
        }
        return buff.toString();
    }

}
