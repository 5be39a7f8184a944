/*
 * Binding adapters for a Chronometer: one sets its base time, and the other starts it on true and
 * stops it on false.
 */
package com.cynolin.utils.binding;

import android.databinding.BindingAdapter;
import android.widget.Chronometer;

public class ChronometerBindingUtils {

    @BindingAdapter("base")
    public static void base(final Chronometer chronometer, final long base) {
        chronometer.setBase(base);
    }

    @BindingAdapter("start")
    public static void start(final Chronometer chronometer, final boolean start) {
        if (start) {
            chronometer.start();
        } else {
            chronometer.stop();
        }
    }

}
