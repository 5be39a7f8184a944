package com.cynolin;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cynolin.dialogs.MaterialCustomDialogBuilder;

/**
 * Shows a notice from the service (for example a headline message from the server) as a dialog
 * over whatever is on screen. The intent carries EXTRA_TITLE, EXTRA_MESSAGE and EXTRA_TYPE; the
 * activity finishes when the dialog is closed.
 */
public class NotifyDialogActivity extends AppCompatActivity {

    public static final String EXTRA_MESSAGE = "dialog_msg";
    public static final String EXTRA_TITLE = "dialog_title";
    public static final String EXTRA_TYPE = "dialog_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        String message = getIntent().getStringExtra(EXTRA_MESSAGE);

        MaterialCustomDialogBuilder builder = new MaterialCustomDialogBuilder(this);
        if (title != null) {
            builder.title(title);
        }
        builder.content(message == null ? "" : message)
                .positiveText(getString(android.R.string.ok))
                .dismissListener(dialog -> finish())
                .show();
    }
}
