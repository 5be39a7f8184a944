package com.cynolin.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

import com.cynolin.R;

/**
 * Image button that writes its content description under its image, in its bottom padding, so the
 * word moves, hides and greys out with the button.
 */
public class LabelledImageButton extends ImageButton {

	private final Paint paint;

	public LabelledImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = wordPaint(context);
	}

	/** The paint of a word written under a button: centred, 14sp. */
	static Paint wordPaint(Context context) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
		return paint;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!TextUtils.isEmpty(getContentDescription())) {
			paint.setColor(ContextCompat.getColor(getContext(), isEnabled() ? R.color.black : R.color.grey_disabled));
			canvas.drawText(getContentDescription().toString(), getWidth() / 2f, getHeight() - paint.descent(), paint);
		}
	}
}
