/*
 * Acts as a MaterialDialog button callback that forwards each click to the activity's
 * _lambda$showAskNicknameChangeDialog$33. A new instance is built on every lambdaFactory$ call,
 * each holding a strong reference to the activity.
 */
package com.cynolin.conversationscreen;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class ConversationActivity$$Lambda$38 implements MaterialDialog.SingleButtonCallback {
    private final ConversationActivity arg$1;

    private ConversationActivity$$Lambda$38(ConversationActivity conversationActivity) {
        this.arg$1 = conversationActivity;
    }

    private static MaterialDialog.SingleButtonCallback get$Lambda(ConversationActivity conversationActivity) {
        return new ConversationActivity$$Lambda$38(conversationActivity);
    }

    public static MaterialDialog.SingleButtonCallback lambdaFactory$(ConversationActivity conversationActivity) {
        return new ConversationActivity$$Lambda$38(conversationActivity);
    }

    @Override
    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        // The dialog and the pressed DialogAction pass through unchanged, so the activity method
        // can tell which button was pressed and act on that same dialog.
        this.arg$1._lambda$showAskNicknameChangeDialog$33(materialDialog, dialogAction);
    }
}
