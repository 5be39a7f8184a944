package com.cynolin.custom.customfontssupport;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.cynolin.StyleAttrs;

/**
 * A text field that allows for user input. This text field will simply set a custom font.
 *
 */
public class FontableEditText extends EditText {

    /**
     * Created from code without attributes, the field applies no custom font and keeps the default
     * typeface.
     */
    public FontableEditText(Context context) {
        super(context);
    }

    public FontableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Applied after super so the custom font replaces whatever typeface EditText set up, using
        // this class's styleable attributes.
        FontLoader.applyFont(this, context, attrs, StyleAttrs.FontableStyleables.com_cynolin_customfontssupport_FontableEditText, 0);
    }

    public FontableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FontLoader.applyFont(this, context, attrs, StyleAttrs.FontableStyleables.com_cynolin_customfontssupport_FontableEditText, 0);
    }
}
