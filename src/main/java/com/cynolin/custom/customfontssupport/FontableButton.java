/*
 * A Button that, when built from layout attributes, passes them and its own styleable set to
 * FontLoader.applyFont right after the superclass constructor, so the custom font replaces the
 * typeface the superclass set up.
 */
package com.cynolin.custom.customfontssupport;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.cynolin.StyleAttrs;

/**
 * Represents a custom Button View that will instantiate and set a custom font for the text.
 *
 */
public class FontableButton extends Button {

    /**
     * Built in code with no AttributeSet, so there is nothing to read a font from and applyFont is
     * not called.
     */
    public FontableButton(Context context) {
        super(context);
    }

    public FontableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontLoader.applyFont(this, context, attrs, StyleAttrs.FontableStyleables.com_cynolin_customfontssupport_FontableButton, 0);
    }

    public FontableButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FontLoader.applyFont(this, context, attrs, StyleAttrs.FontableStyleables.com_cynolin_customfontssupport_FontableButton, 0);
    }
}
