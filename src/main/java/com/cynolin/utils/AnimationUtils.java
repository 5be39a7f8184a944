/*
 * Builds vertical slide animations for views. Each one is a TranslateAnimation measured in
 * fractions of the parent's height, with an accelerate-decelerate curve, the given duration and an
 * optional listener. The in variants start one parent height below or above and end at the view's
 * own place. The out variants start in place and end one height above or below. Callers attach and
 * start the returned animation themselves.
 */
package com.cynolin.utils;

import android.support.annotation.Nullable;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * This helps animation
 */
public class AnimationUtils {

    public static Animation inFromDownAnimation(int durationMs, @Nullable Animation.AnimationListener listener) {
        // X stays at 0 while Y goes from +1.0 to 0 parent heights, so in a parent 800 pixels tall
        // the view starts 800 pixels below its place and slides up into it.
        Animation inFromRight = new TranslateAnimation( Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT,  0.0f );
        inFromRight.setDuration(durationMs);
        inFromRight.setInterpolator(new AccelerateDecelerateInterpolator());
        // A null listener simply leaves none attached; the animation still runs.
        if (listener != null)
            inFromRight.setAnimationListener(listener);
        return inFromRight;
    }

    public static Animation outToUpAnimation(int durationMs, @Nullable Animation.AnimationListener listener) {
        // Y goes from 0 to -1.0, carrying the view up by a full parent height until it is out of
        // sight above.
        Animation outtoLeft = new TranslateAnimation(	Animation.RELATIVE_TO_PARENT,  0.0f,
                Animation.RELATIVE_TO_PARENT,  0.0f,
                Animation.RELATIVE_TO_PARENT,  0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f );
        outtoLeft.setDuration(durationMs);
        outtoLeft.setInterpolator(new AccelerateDecelerateInterpolator());
        if (listener != null) {
            outtoLeft.setAnimationListener(listener);
        }
        return outtoLeft;
    }

    public static Animation inFromUpAnimation(int durationMs, @Nullable Animation.AnimationListener listener) {
        // Y goes from -1.0 to 0, so the view enters from one parent height above and settles in
        // place.
        Animation inFromUp = new TranslateAnimation(	Animation.RELATIVE_TO_PARENT,  0.0f,
                Animation.RELATIVE_TO_PARENT,  0.0f,
                Animation.RELATIVE_TO_PARENT,  -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f );
        inFromUp.setDuration(durationMs);
        inFromUp.setInterpolator(new AccelerateDecelerateInterpolator());
        if (listener != null) {
            inFromUp.setAnimationListener(listener);
        }
        return inFromUp;
    }

    public static Animation outToDownAnimation(int durationMs, @Nullable Animation.AnimationListener listener) {
        // Y goes from 0 to +1.0, moving the view down by a full parent height, the reverse of
        // inFromDownAnimation.
        Animation outToDown = new TranslateAnimation(	Animation.RELATIVE_TO_PARENT,  0.0f,
                Animation.RELATIVE_TO_PARENT,  0.0f,
                Animation.RELATIVE_TO_PARENT,  0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f );
        outToDown.setDuration(durationMs);
        outToDown.setInterpolator(new AccelerateDecelerateInterpolator());
        if (listener != null) {
            outToDown.setAnimationListener(listener);
        }
        return outToDown;
    }
}
