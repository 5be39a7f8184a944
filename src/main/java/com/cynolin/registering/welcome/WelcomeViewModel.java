/*
 * Bindable state for the welcome screen: a blink flag that starts true, and an arrow drawable
 * tinted black. The context is used once, in the constructor, to build that drawable.
 */
package com.cynolin.registering.welcome;

import android.content.Context;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.graphics.drawable.Drawable;

import com.cynolin.R;
import com.cynolin.utils.CommonUtils;

import javax.inject.Inject;

public class WelcomeViewModel {

    //region Public Properties
    public ObservableBoolean blink = new ObservableBoolean(true);
    /**
     * Starts null and is filled by the constructor body, so bound views see the tinted icon once
     * construction completes.
     */
    public ObservableField<Drawable> arrowsIcon = new ObservableField<>(null);
    //endregion

    //region Constructor
    @Inject
    WelcomeViewModel(Context context) {
        arrowsIcon.set(CommonUtils.getDrawableWithColorFilter(context, R.drawable.arrows_black, R.color.black));
    }
    //endregion

}
