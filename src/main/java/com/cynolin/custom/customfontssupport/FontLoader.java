package com.cynolin.custom.customfontssupport;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cynolin.utils.logs.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the font files kept under assets/fonts and applies them to the fontable views. A font file
 * is read once and its Typeface is kept for every later view that names it.
 */
public class FontLoader {

    private static final String TAG = "FontLoader";
    private static final String FONTS_FOLDER = "fonts/";

    private static final Map<String, Typeface> typefaces = new HashMap<>();

    /**
     * Reads the font file name at fontIndex of the view's styleable attributes and sets its
     * typeface. A view whose layout names no font, or names one that cannot be loaded, keeps the
     * typeface it already has.
     */
    public static void applyFont(TextView view, Context context, AttributeSet attrs, int[] styleable, int fontIndex) {
        if (attrs == null) {
            return;
        }
        TypedArray attributes = context.obtainStyledAttributes(attrs, styleable);
        String fontName = attributes.getString(fontIndex);
        attributes.recycle();
        if (TextUtils.isEmpty(fontName)) {
            return;
        }
        Typeface typeface = getTypeface(context, fontName);
        if (typeface != null) {
            view.setTypeface(typeface);
        }
    }

    /**
     * Returns the typeface of the font file fontName (for example "Roboto-Light.ttf"), or null when
     * the file is not among the app's assets.
     */
    public static Typeface getTypeface(Context context, String fontName) {
        synchronized (typefaces) {
            if (typefaces.containsKey(fontName)) {
                return typefaces.get(fontName);
            }
            Typeface typeface = null;
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), FONTS_FOLDER + fontName);
            } catch (RuntimeException e) {
                Log.e(TAG, "Can't load font " + fontName + " : " + e.getLocalizedMessage());
            }
            // A font that failed to load is remembered too, so it is not read again for every view.
            typefaces.put(fontName, typeface);
            return typeface;
        }
    }
}
