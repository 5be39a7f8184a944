/*
 * A LinearLayout that meets the Checkable contract by handing every call to a CheckBox supplied
 * through setCheckBox, so whoever checks or toggles the row changes the box's state.
 */
package com.cynolin.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckeableLinearLayout extends LinearLayout implements Checkable
{
	CheckBox checkBox;
	
	 public CheckeableLinearLayout(Context context) 
	 {
	        super(context);

	    }
	 
	 public CheckeableLinearLayout(Context context, AttributeSet attrs) {

	            super(context, attrs);

	 }
	 
	 public CheckeableLinearLayout(Context context, AttributeSet attrs, int defStyle) {

	            super(context, attrs, defStyle);

	        }
	 
	 public void setCheckBox(CheckBox checkBox)
	 {
		this.checkBox = checkBox;
	 }

	/**
	 * setChecked, isChecked and toggle all use checkBox directly, so setCheckBox must be called
	 * before any of them or they fail on null.
	 */
	@Override
	public void setChecked(boolean checked) 
	{
		this.checkBox.setChecked(checked);		
	}

	@Override
	public boolean isChecked() 
	{
		return this.checkBox.isChecked();
	}

	@Override
	public void toggle() 
	{
		this.checkBox.toggle();		
	}
}
