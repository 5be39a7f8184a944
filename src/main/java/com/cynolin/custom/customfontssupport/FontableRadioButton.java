/*
 * A radio button that, when built with XML attributes, has FontLoader apply a font from its
 * styleable attributes; built in code without attributes, it keeps its default font.
 */
package com.cynolin.custom.customfontssupport;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.cynolin.StyleAttrs;

public class FontableRadioButton extends RadioButton {

	/**
	 * No attribute set is available here, so FontLoader is not called.
	 */
	public FontableRadioButton(Context context) {
		super(context);
	}

	public FontableRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		FontLoader.applyFont(this, context, attrs, StyleAttrs.FontableStyleables.com_cynolin_customfontssupport_FontableRadioButton, 0);
	}

	public FontableRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		FontLoader.applyFont(this, context, attrs, StyleAttrs.FontableStyleables.com_cynolin_customfontssupport_FontableRadioButton, 0);
	}

}
