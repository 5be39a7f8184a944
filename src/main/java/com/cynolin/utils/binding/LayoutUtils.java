/*
 * Binding adapter that sets a LinearLayout's background, ignoring null so that the existing
 * background stays.
 */
package com.cynolin.utils.binding;

import android.databinding.BindingAdapter;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

public class LayoutUtils {

    @BindingAdapter("layoutBackground")
    public static void setBackground(LinearLayout layout, Drawable background) {
        if (background != null) {
            layout.setBackground(background);
        }
    }
}
