/*
 * A keypad button built by inflating one layout that holds a number, optional letters, an optional
 * image and two bars that swap on press. Styled attributes supply the text, the normal, pressed
 * and bar colours, and the normal and pressed drawables. onTouchEvent applies the pressed look on
 * ACTION_DOWN and restores the normal one on up, outside or cancel.
 */
package com.cynolin.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cynolin.R;
import com.cynolin.StyleAttrs;
import com.cynolin.custom.customfontssupport.FontableTextView;
import com.cynolin.utils.logs.Log;

public class ButtonKeypadLayout extends RelativeLayout {
	
	FontableTextView numberText;
	FontableTextView letterText;
	View lineView;
	View lineSelectView;
	ImageView image;
	Drawable normalImage, pressedImage;
	int normalTextColor, pressedTextColor, lineColor;
	
    
	/**
	 * Reads the styleable by index: 0 bar colour, 1 pressed colour, 2 normal text colour, 3 normal
	 * image, 4 pressed image, 5 letters, 6 number.
	 */
	public void initialize(Context context, AttributeSet attrs) {

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent the root's layout_ attributes are ignored, and addView at the end
        // gives it this layout's default parameters.
        View v = li.inflate(R.layout.button_keypad_layout, null);
        numberText = (FontableTextView) v.findViewById(R.id.keypad_button_number);
        letterText = (FontableTextView) v.findViewById(R.id.keypad_button_number_m);
		lineView = v.findViewById(R.id.keypad_button_linea);
		lineSelectView = v.findViewById(R.id.keypad_button_linea_select);
		image = (ImageView) v.findViewById(R.id.keypad_button_imagen);
    	TypedArray attributes = getContext().obtainStyledAttributes(attrs, StyleAttrs.FontableStyleables.com_cynolin_custom_ButtonKeypadLayout);
        numberText.setText(attributes.getText(6));
        letterText.setText(attributes.getText(5));
        // Defaults are colour resources, so they are resolved to colour values first
        pressedTextColor = attributes.getColor(1, getResources().getColor(R.color.keypad_letter_grey));
        lineColor = attributes.getColor(0, getResources().getColor(R.color.gray));
        normalTextColor = attributes.getColor(2, getResources().getColor(R.color.gray));
        normalImage = attributes.getDrawable(3);
        pressedImage = attributes.getDrawable(4);
        if(normalImage!=null){
        	image.setVisibility(View.VISIBLE);
        }
        
        // A key with no letters, such as one showing only 1, has its number block centred both
        // ways instead of taking its layout position.
        if(TextUtils.isEmpty(letterText.getText())){
        	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        	params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        	// The 0 above leaves left alignment off.
        	params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        	params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        	((LinearLayout)v.findViewById(R.id.keypad_number_and_text)).setLayoutParams(params); 
        }
        
        numberText.setTextColor(normalTextColor);
        letterText.setTextColor(normalTextColor);
        lineView.setBackgroundColor(lineColor);
        // The highlighted bar reuses the pressed text colour, so one attribute drives both.
        lineSelectView.setBackgroundColor(pressedTextColor);
        addView(v);
	}
	
	
	/**
	 * This constructor only inflates and adds the layout and never calls initialize, so the view
	 * fields stay null and the colours stay 0.
	 */
	public ButtonKeypadLayout(Context context) {
		super(context);
		
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.button_keypad_layout, null);
        addView(v);
	}
	
	public ButtonKeypadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
	    super(context, attrs, defStyleAttr);
	    initialize(context, attrs);
	}
	
	public ButtonKeypadLayout(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    initialize(context, attrs);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		Log.d("", "onTouchEvent(MotionEvent event) " + event.getAction());

        
        // The pressed look puts the pressed colour on both texts, swaps the plain bar for the
        // highlighted one, and shows the pressed image if one is set.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
        	numberText.setTextColor(pressedTextColor);
        	letterText.setTextColor(pressedTextColor);
        	lineView.setVisibility(View.GONE);
        	lineSelectView.setVisibility(View.VISIBLE);
        	if (pressedImage!=null){
            	image.setImageDrawable(pressedImage);
        	}
        }
        // ACTION_MOVE changes nothing, so the pressed look holds until the gesture ends, leaves
        // the view or is cancelled.
        if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_CANCEL){
        	numberText.setTextColor(normalTextColor);
        	letterText.setTextColor(normalTextColor);
        	lineView.setVisibility(View.VISIBLE);
        	lineSelectView.setVisibility(View.GONE);
        	if (normalImage!=null){
            	image.setImageDrawable(normalImage);
        	}
        }

		// Later events of the gesture, ACTION_UP included, reach this view only if this returns
		// true, which View does when the view is clickable.
		return super.onTouchEvent(event);
	}
	
	
 }
