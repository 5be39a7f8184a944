/*
 * Looks up a font file name through FontLoader and compares the result by identity across calls.
 * It then builds the three fontable views from Robolectric attribute sets that carry the
 * R.attr.font attribute, or omit it, and reads the typeface each view ends up with.
 */
package com.cynolin.custom.customfontssupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.cynolin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The fontable views take the font their layout names from assets/fonts, and keep their typeface
 * when the layout names none or a font the app does not ship.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FontLoaderTest {

    @Test
    public void layoutFontIsLoadedOnceAndApplied() {
        Application app = RuntimeEnvironment.getApplication();
        Typeface light = FontLoader.getTypeface(app, "Roboto-Light.ttf");
        assertNotNull(light);
        // assertSame rather than assertEquals: the second lookup must return the cached instance,
        // not a new Typeface built from the same asset.
        assertSame(light, FontLoader.getTypeface(app, "Roboto-Light.ttf"));

        // The attribute set carries only the font attribute, so any typeface change in the views
        // comes from it alone.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.font, "Roboto-Light.ttf").build();
        assertSame(light, new FontableTextView(app, attrs).getTypeface());
        assertSame(light, new FontableButton(app, attrs).getTypeface());
    }

    @Test
    public void missingFontKeepsTheViewTypeface() {
        Application app = RuntimeEnvironment.getApplication();
        assertNull(FontLoader.getTypeface(app, "NoSuchFont.ttf"));

        // Baseline is an edit text built with an empty attribute set; the failed lookup must leave
        // its typeface equal to this one.
        Typeface before = new FontableEditText(app, Robolectric.buildAttributeSet().build()).getTypeface();
        AttributeSet missing = Robolectric.buildAttributeSet().addAttribute(R.attr.font, "NoSuchFont.ttf").build();
        assertEquals(before, new FontableEditText(app, missing).getTypeface());
    }
}
