/*
 * Acts as a MaterialDialog list callback that forwards each item selection to the activity's
 * _lambda$null$9. A new instance is built per lambdaFactory$ call.
 */
package com.cynolin.conversationscreen;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

final class ConversationActivity$$Lambda$53 implements MaterialDialog.ListCallback {
    private final ConversationActivity arg$1;

    private ConversationActivity$$Lambda$53(ConversationActivity conversationActivity) {
        this.arg$1 = conversationActivity;
    }

    private static MaterialDialog.ListCallback get$Lambda(ConversationActivity conversationActivity) {
        return new ConversationActivity$$Lambda$53(conversationActivity);
    }

    public static MaterialDialog.ListCallback lambdaFactory$(ConversationActivity conversationActivity) {
        return new ConversationActivity$$Lambda$53(conversationActivity);
    }

    @Override
    public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
        // All four values pass through unchanged: the dialog, the clicked row view, the zero-based
        // position i, and the row text. For the third row, i is 2.
        this.arg$1._lambda$null$9(materialDialog, view, i, charSequence);
    }
}
