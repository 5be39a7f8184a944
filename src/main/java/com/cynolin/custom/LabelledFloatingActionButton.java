package com.cynolin.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.cynolin.R;

/**
 * Floating action button that writes its content description under itself, so the word moves and
 * hides with the button; its parent must not clip its children (android:clipChildren="false").
 */
public class LabelledFloatingActionButton extends FloatingActionButton {

	private final Paint paint;

	public LabelledFloatingActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = LabelledImageButton.wordPaint(context);
		paint.setColor(ContextCompat.getColor(context, R.color.black));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!TextUtils.isEmpty(getContentDescription())) {
			String word = getContentDescription().toString();
			float half = paint.measureText(word) / 2;
			// Centred under the button, or ending at its right edge when wider than the button.
			float x = Math.min(getWidth() / 2f, getWidth() - half);
			canvas.drawText(word, x, getHeight() - paint.ascent(), paint);
		}
	}
}
