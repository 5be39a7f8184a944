/*
 * Binding adapters for TextViews: one sets a non-null background, and the other renders a message
 * body as HTML with clickable links.
 */
package com.cynolin.utils.binding;

import android.databinding.BindingAdapter;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.cynolin.database.entities.Message;

public class TextViewBindingUtils {

    @BindingAdapter("textBackground")
    public static void setBackground(TextView textView, Drawable background) {
        if (background != null) {
            textView.setBackground(background);
        }
    }

    @BindingAdapter("updateWelcomeMessage")
    public static void setUpdateWelcomeMessage(TextView textView, Message message) {
        // Without LinkMovementMethod, the links in the HTML text would show but not respond to
        // taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(Html.fromHtml(message.getBody()));
    }
}
