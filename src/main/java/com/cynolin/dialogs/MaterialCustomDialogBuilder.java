/*
 * A MaterialDialog builder that applies the light theme and the primary color to content, title
 * and all three buttons on construction. Callers chain their own settings afterwards and can
 * override these.
 */
package com.cynolin.dialogs;

import android.content.Context;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.cynolin.R;

public class MaterialCustomDialogBuilder extends MaterialDialog.Builder {
    public MaterialCustomDialogBuilder(@NonNull Context context) {
        super(context);
        setUpptalkTheme();
    }

    /**
     * Returns the base Builder type, so a chain starting here loses the subclass type.
     */
    public MaterialDialog.Builder setUpptalkTheme() {
        return theme(Theme.LIGHT)
                .contentColorRes(R.color.colorPrimary)
                .titleColorRes(R.color.colorPrimary)
                .positiveColorRes(R.color.colorPrimary)
                .negativeColorRes(R.color.colorPrimary)
                .neutralColorRes(R.color.colorPrimary);
    }
}
