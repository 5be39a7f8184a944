/*
 * Extends the base row with a text body, a sent-or-received bubble background and a link preview.
 * After the shared setData fields are set, it shows a preview already stored on the message. If
 * none is stored, it finds the first web URL in the body, fetches that URL's preview
 * asynchronously and saves it back onto the message, so later binds skip the fetch. clickUrl opens
 * the stored preview URL.
 */
package com.cynolin.conversationscreen.viewmodel;

import android.app.Activity;
import android.content.Intent;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import com.cynolin.R;
import com.cynolin.conversationscreen.MessagesAdapter;
import com.cynolin.conversationscreen.link.LinkPreview;
import com.cynolin.conversationscreen.link.RxLinkPreview;
import com.cynolin.database.entities.Message;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.util.regex.Matcher;

public class TextViewModel extends MessageViewModel
{
    private static final String TAG = "TextViewModel";

    public ObservableField<CharSequence> body = new ObservableField<>("");
    public ObservableField<Drawable> background = new ObservableField<>(null);
    public ObservableInt linkPreviewVisibility = new ObservableInt(View.GONE);

    public ObservableField<String> linkPreviewTitle = new ObservableField<>("");
    public ObservableField<String> linkPreviewDesc = new ObservableField<>("");
    public ObservableField<String> linkPreviewImage = new ObservableField<>("");

    @Override
    @DebugLog
    public void setData(Activity activity, MessagesAdapter adapter, Message message, Message lastMessage)
    {
        super.setData(activity, adapter, message, lastMessage);

        // Received messages get the received bubble and all others get the sent one. The body is
        // then set with the "<--" escaping from getMessageContent.
        if (message.isReceived())
        {
            background.set(ContextCompat.getDrawable(activity, R.drawable.msg_received_text_background));
        }
        else
        {
            background.set(ContextCompat.getDrawable(activity, R.drawable.msg_sent_text_background));
        }            body.set(getMessageContent(message));
        // Built from preview fields that an earlier fetch saved on the message.
        LinkPreview linkPreview = new LinkPreview(this.message.getLinkPreviewUrl(), this.message.getLinkPreviewImage(), this.message.getLinkPreviewTitle(), this.message.getLinkPreviewDesc());

        // No stored URL means no preview has been saved yet, so the body is scanned instead.
        if (TextUtils.isEmpty(linkPreview.getUrl()))
        {
            extractLinks(getMessageContent(this.message));
        }
        else
        {
            // A preview is shown only when it has a title; an empty title hides it even when a URL
            // is stored.
            this.linkPreviewVisibility.set(TextUtils.isEmpty(linkPreview.getTitle()) ? View.GONE : View.VISIBLE);
            this.linkPreviewTitle.set(linkPreview.getTitle());
            this.linkPreviewDesc.set(linkPreview.getDescription());
            this.linkPreviewImage.set(linkPreview.image());
        }
    }

    @DebugLog
    private void extractLinks(String text)
    {
        // Only the first match of Patterns.WEB_URL is used; later URLs in the text get no preview.
        final Matcher matcher = Patterns.WEB_URL.matcher(text);
        if (matcher.find())
        {
            final String url = matcher.group();
            Log.d(TAG, "URL extracted: " + url);

            RxLinkPreview.getPreview(url).subscribe(linkPreview -> {
                linkPreview.toString();

                linkPreviewVisibility.set(TextUtils.isEmpty(linkPreview.getTitle()) ? View.GONE : View.VISIBLE);
                linkPreviewTitle.set(linkPreview.getTitle());
                linkPreviewDesc.set(linkPreview.getDescription());
                linkPreviewImage.set(linkPreview.image());

                //store link preview in message
                message.setLinkPreviewUrl(url);
                message.setLinkPreviewTitle(linkPreview.getTitle());
                message.setLinkPreviewDesc(linkPreview.getDescription());
                message.setLinkPreviewImage(linkPreview.image());
                // Storing the URL together with the preview makes the next setData for this
                // message take the stored branch instead of fetching again. update() writes these
                // fields back.
                message.update();

            }, throwable -> {
                // A failed fetch is only logged, and the preview fields keep their previous
                // values.
                Log.e(TAG, "Error getting preview : " +  throwable.getLocalizedMessage());
            });
        }
        else
        {
            // Text without a URL hides the preview.
            linkPreviewVisibility.set(View.GONE);
        }
    }

    public void clickUrl(View view)
    {
        // Opens the URL saved with the preview, not one read from the body, so nothing happens
        // until a preview has been stored.
        final String url = message.getLinkPreviewUrl();
        if (!TextUtils.isEmpty(url))
        {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent();
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Started through the static activity shared by all row view models.
            activity.startActivity(intent);
        }
    }

    @DebugLog
    public String getMessageContent(Message message)
    {
        // The body must be non-null. Every "<--" becomes "&lt;--" and the rest is returned
        // unchanged.
        String body = message.getBody();

        if (body.contains("<--"))
        {
            body = body.replace("<--", "&lt;--");
        }

        return body;
    }
}
