/*
 * Binding adapter that shows an error under a TextInputLayout, or clears it and disables the error
 * area when the message is null or empty.
 */
package com.cynolin.utils.binding;

import android.databinding.BindingAdapter;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;

public class TextInputLayoutBindingUtils {

    @BindingAdapter("error")
    public static void setErrorMessage(TextInputLayout view, String errorMessage) {
        view.setError(TextUtils.isEmpty(errorMessage) ? null : errorMessage);
        view.setErrorEnabled(!TextUtils.isEmpty(errorMessage));
    }
}
