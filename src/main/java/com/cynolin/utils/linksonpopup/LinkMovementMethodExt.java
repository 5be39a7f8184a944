package com.cynolin.utils.linksonpopup;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Link movement for texts such as the terms of use: a tapped web link opens in a popup with a
 * WebView over the current screen instead of leaving the app. Other clickable spans behave as
 * with LinkMovementMethod.
 */
public class LinkMovementMethodExt extends LinkMovementMethod {

    private static LinkMovementMethodExt sInstance;

    /** Weak, so the shared instance does not keep a finished screen alive. */
    private WeakReference<Activity> activityRef;

    public static MovementMethod getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new LinkMovementMethodExt();
        }
        sInstance.activityRef = new WeakReference<>(activity);
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);

            URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
            Activity activity = activityRef != null ? activityRef.get() : null;
            if (links.length != 0 && activity != null && !activity.isFinishing()) {
                showPopup(activity, links[0].getURL());
                return true;
            }
        }
        // Touches outside a web link, and every other event, keep LinkMovementMethod's behaviour.
        return super.onTouchEvent(widget, buffer, event);
    }

    private static void showPopup(Activity activity, String url) {
        WebView webView = new WebView(activity);
        // Pages that redirect stay inside the popup.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        new AlertDialog.Builder(activity)
                .setView(webView)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
