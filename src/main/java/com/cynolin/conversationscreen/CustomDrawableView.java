/*
 * Draws a dashed horizontal line through the vertical middle of a LinearLayout, beneath any
 * children, with one Paint built at construction.
 */
package com.cynolin.conversationscreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomDrawableView extends LinearLayout{
	Paint paint;
	
	private void initPaint(){
		paint = new Paint();
		int alpha = 255;
		paint.setAlpha(alpha);
		paint.setStrokeWidth(2);
		paint.setColor(Color.parseColor("#607D93"));
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		// Dashes are 2 px on and 12 px off, with the pattern shifted 50 px at its start.
		paint.setPathEffect(new DashPathEffect(new float[]{2, 12}, 50));
	}
	
	public CustomDrawableView(Context context) {
		super(context);
		// LinearLayout skips onDraw by default, so without this the line never appears.
		setWillNotDraw(false);
		initPaint();
	}

	public CustomDrawableView(Context context, AttributeSet attrs){
		super(context, attrs);
		setWillNotDraw(false);
		initPaint();
	}



    @Override
    protected void onDraw(Canvas canvas) {
	    // Integer division places the line at y=20 in a 41 px tall view.
	    canvas.drawLine(0, getHeight()/2, getWidth(), getHeight()/2, paint);
    }
}
