// Stand-in for the Twitter Kit tweet composer (com.twitter.sdk.android.tweetcomposer, not served by
// any registry here): only what CynolinApplication and InviteAndShareUtils use.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.fabric.sdk.android.Kit;

/** Kit for composing a tweet: the Builder hands the text (and image) on to a share intent. */
public class TweetComposer extends Kit {

    public TweetComposer() {
    }

    /** Collects a tweet's text and image, then opens the share chooser with them. */
    public static class Builder {

        private final Context context;
        private String text;
        private Uri image;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        /** The ACTION_SEND intent with the text, and the image as a stream when one is set. */
        private Intent createIntent() {
            Intent send = new Intent(Intent.ACTION_SEND);
            if (text != null) {
                send.putExtra(Intent.EXTRA_TEXT, text);
            }
            if (image != null) {
                send.putExtra(Intent.EXTRA_STREAM, image);
                send.setType("image/*");
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                send.setType("text/plain");
            }
            return send;
        }

        /** Opens the system share chooser with the tweet. */
        public void show() {
            Intent chooser = Intent.createChooser(createIntent(), null);
            if (!(context instanceof Activity)) {
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(chooser);
        }
    }
}
