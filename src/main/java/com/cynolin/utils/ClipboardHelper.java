/*
 * Puts plain text on the system clipboard and shows a toast with the system "Copy" label and the
 * quoted text.
 */
package com.cynolin.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.cynolin.utils.logs.Log;

public class ClipboardHelper {

    private static final String TAG = "ClipboardHelper";

    public static void copyTextToClipboard(Context ctx, String text, String label) {
        Log.i(TAG, "Copying to clipboard text:" + text + " label:" + label);

        ClipboardManager clipboard =
                (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        // A null or empty label is replaced with "Copied Text".
        ClipData clip = ClipData.newPlainText(TextUtils.isEmpty(label) ? "Copied Text" : label, text);
        clipboard.setPrimaryClip(clip);

        Toast.makeText(ctx, ctx.getString(android.R.string.copy) + " \"" + text + "\"", Toast.LENGTH_SHORT).show();
    }
}
