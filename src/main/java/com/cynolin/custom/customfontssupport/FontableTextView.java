/*
 * A TextView whose attribute-taking constructors call FontLoader.applyFont with the TextView
 * styleable set once the superclass has finished its own setup, so a font named in XML is applied
 * to the text.
 */
package com.cynolin.custom.customfontssupport;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cynolin.StyleAttrs;

/**
 * A TextView that supports custom font files
 *
 */
public class FontableTextView extends TextView {

    /**
     * Without an AttributeSet no font is applied, and the typeface stays as the superclass sets
     * it.
     */
    public FontableTextView(Context context) {
        super(context);
    }

    public FontableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontLoader.applyFont(this, context, attrs, StyleAttrs.FontableStyleables.com_cynolin_customfontssupport_FontableTextView, 0);
    }

    public FontableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FontLoader.applyFont(this, context, attrs, StyleAttrs.FontableStyleables.com_cynolin_customfontssupport_FontableTextView, 0);
    }
}
