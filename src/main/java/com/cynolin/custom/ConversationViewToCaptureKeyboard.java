/*
 * Reports the soft keyboard appearing or disappearing by comparing each new measure size with the
 * current size. In portrait a shrinking height means shown and a growing one hidden; in landscape
 * the width is compared instead. Registered listeners are told of every change, with no
 * de-duplication, and nothing can be unregistered.
 */
package com.cynolin.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.cynolin.utils.logs.Log;

import java.util.ArrayList;

public class ConversationViewToCaptureKeyboard extends RelativeLayout {

	/**
	 * Duplicates are kept, so a listener added twice is notified twice per event.
	 */
	private ArrayList<KeyboardListener> listeners = new ArrayList<KeyboardListener>();

	public ConversationViewToCaptureKeyboard(Context context) {
		super(context);
	}

	public ConversationViewToCaptureKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ConversationViewToCaptureKeyboard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void addKeyboardListener(KeyboardListener listener) {
		listeners.add(listener);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getHeight and getWidth still hold the previous layout's size. For example, 1200 to 700
		// in portrait reports shown, and equal sizes report nothing. On the first pass the current
		// size is 0, so any positive new size reports hidden.
		int newHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		int currentHeight = getHeight();
		
		int newWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int currentWidth = getWidth();
		
		// 2 = portrait, 1 = landscape (see getOrientation)
		if (getOrientation() == 2) {
			if (currentHeight > newHeight) {
				notifyKeyboardShown();
			} else if (currentHeight < newHeight) {
				notifyKeyboardHidden();
			}
		} else {
			if (currentWidth > newWidth) {
				notifyKeyboardShown();
			} else if (currentWidth < newWidth) {
				notifyKeyboardHidden();
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	private void notifyKeyboardHidden() {
		for (KeyboardListener keyboardListener : listeners) {
			keyboardListener.onKeyboardHidden();
		}
	}
	
	private void notifyKeyboardShown() {
		for (KeyboardListener keyboardListener : listeners) {
			keyboardListener.onKeyboardShown();
		}
	}
	
	/**
	 * Returns 2 when width is not greater than height, so a square display counts as portrait.
	 */
	public int getOrientation() {
		int orientation = 2;
		if (getResources().getDisplayMetrics().widthPixels > (getResources().getDisplayMetrics().heightPixels)) {
			Log.d("", "ORIENTACION 1");
			orientation = 1;
		} else {
			Log.d("", "ORIENTACION 2");
			orientation = 2;
		}
		return orientation;
	}

	/**
	 * Called synchronously from onMeasure, during the layout pass.
	 */
	public interface KeyboardListener {
		void onKeyboardShown();
		void onKeyboardHidden();
	}

}
