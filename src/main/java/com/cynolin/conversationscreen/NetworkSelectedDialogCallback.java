/*
 * Handles a MaterialDialog button click by passing the dialog and the pressed DialogAction to a
 * static ConversationActivity method; unlike NetworkSelectedCallback it binds no activity, so one
 * shared instance serves every dialog.
 */
package com.cynolin.conversationscreen;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class NetworkSelectedDialogCallback implements MaterialDialog.SingleButtonCallback {
    private static final NetworkSelectedDialogCallback instance = new NetworkSelectedDialogCallback();

    private NetworkSelectedDialogCallback() {}

    public static MaterialDialog.SingleButtonCallback lambdaFactory$() {
        return instance;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction action) {
        ConversationActivity._lambda$checkNetworkSelected$11(dialog, action);
    }
}
