/*
 * A LinearLayout that draws a dashed horizontal line across its vertical middle, under its
 * children. Both constructors clear the will-not-draw flag, because a ViewGroup otherwise skips
 * onDraw.
 */
package com.cynolin.conversationscreen2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomDrawableView extends LinearLayout {
	Paint paint;
	
	private void initPaint() {
		paint = new Paint();
		paint.setAlpha(255);
		paint.setStrokeWidth(2f);
		paint.setColor(Color.parseColor("#607D93"));
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		// Dashes are 2 px on and 12 px off, and the phase of 50 shifts where the pattern starts.
		paint.setPathEffect(new DashPathEffect(new float[]{2,12},50));
	}
	
	public CustomDrawableView(Context context) {
		super(context);
		setWillNotDraw(false);
		initPaint();
	}
	
	public CustomDrawableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		initPaint();
	}
	
	protected void onDraw(Canvas canvas) {
		canvas.drawLine(0, getHeight()/2, getWidth(), getHeight()/2, paint);
	}
}
