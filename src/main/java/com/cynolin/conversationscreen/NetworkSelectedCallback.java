/*
 * Turns a MaterialDialog button click into a call on one ConversationActivity, passing the dialog
 * and the pressed DialogAction so the activity can act on the chosen button.
 */
package com.cynolin.conversationscreen;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class NetworkSelectedCallback implements MaterialDialog.SingleButtonCallback {
    private final ConversationActivity activity;

    private NetworkSelectedCallback(ConversationActivity activity) {
        this.activity = activity;
    }

    private static MaterialDialog.SingleButtonCallback get$Lambda(ConversationActivity activity) {
        return new NetworkSelectedCallback(activity);
    }

    public static MaterialDialog.SingleButtonCallback lambdaFactory$(ConversationActivity activity) {
        return new NetworkSelectedCallback(activity);
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction action) {
        // Both arguments are passed on unchanged; this callback adds no logic of its own.
        activity._lambda$checkNetworkSelected$10(dialog, action);
    }
}
