/*
 * Data-binding adapters that start view animations from bound attributes. The boolean adapters act
 * only when the value is true and do nothing on false, so an effect that has already run is never
 * reversed here. Private factories build each animation, and the slide-down and centering
 * factories attach listeners that change the view once the animation ends.
 */
package com.cynolin.utils.binding;

import android.databinding.BindingAdapter;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

public class AnimationUtils {

    /**
     * One FastOutSlowIn curve shared by the slide, fade and centering animations but not by the
     * blink.
     */
    private static final Interpolator INTERPOLATOR = new FastOutSlowInInterpolator();

    @BindingAdapter("hideToBottom")
    public static void hideToBottom(final View view, final boolean flag) {
        if (flag) {

            // The slide-down and the fade-out run together on the view, each lasting 500 ms.
            AnimationSet animationSet = new AnimationSet(true);

            animationSet.addAnimation(getHideToBottomAnimation(view));
            animationSet.addAnimation(getAlphaOutAnimation(500, true));

            view.startAnimation(animationSet);
        }
    }

    @BindingAdapter("centerInParent")
    public static void centerInParent(final View view, final boolean flag) {
        if (flag) {
            // Null means the view has no parent, so no offset can be measured and nothing starts.
            Animation animation = getCenterInParentAnimation(view);
            if (animation != null) {
                view.startAnimation(animation);
            }
        }
    }

    @BindingAdapter("blink")
    public static void blink(final View view, final boolean flag) {
        if (flag) {
            view.startAnimation(getBlinkingAnimation());
        }
    }

    @BindingAdapter("hideAlpha")
    public static void hideAlpha(final View view, final boolean flag) {
        if (flag) {
            view.startAnimation(getAlphaOutAnimation(500, true));
        }
    }

    @BindingAdapter("animate")
    public static void animate(final View view, final Animation animation) {
        if (animation != null) {
            view.startAnimation(animation);
        }
    }

    /**
     * Moves the view down by its height as read at this call, so a 120 px tall view moves 120 px.
     * A view not yet laid out reads 0 and does not move, but it still ends INVISIBLE after the 500
     * ms.
     */
    private static Animation getHideToBottomAnimation(final View view) {
        Animation hideAnimation = new TranslateAnimation(0, 0, 0, view.getHeight());
        hideAnimation.setInterpolator(INTERPOLATOR);
        hideAnimation.setDuration(500);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return hideAnimation;
    }

    private static Animation getAlphaOutAnimation(final long duration, final boolean fillAfter) {
        Animation animation = new AlphaAnimation(1, 0);
        animation.setInterpolator(INTERPOLATOR);
        animation.setDuration(duration);
        animation.setFillAfter(fillAfter);
        return animation;
    }

    private static Animation getCenterInParentAnimation(final View view) {
        final View mIndicator = view;
        View parent = (View) mIndicator.getParent();
        if (parent == null) {
            return null;
        }
        mIndicator.setDrawingCacheEnabled(true);

        // Half the spare vertical room: a 1000 px parent and a 200 px view give 400 px. The
        // translation is relative to the view's current position, so the view ends centered only
        // when it starts at the parent's top.
        int viewParentCenterY = (parent.getHeight() - mIndicator.getHeight()) / 2;

        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, viewParentCenterY);
        animation.setInterpolator(INTERPOLATOR);
        animation.setDuration(500);
        animation.setFillAfter(true);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIndicator.setDrawingCacheEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return animation;
    }

    /**
     * Fades in over 250 ms and then reverses, repeating without end, so the view keeps pulsing
     * until another animation replaces it.
     */
    private static Animation getBlinkingAnimation() {
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(250);
        fadeIn.setStartOffset(20);
        fadeIn.setRepeatMode(Animation.REVERSE);
        fadeIn.setRepeatCount(Animation.INFINITE);
        return fadeIn;
    }
}
