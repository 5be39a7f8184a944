package com.cynolin.utils.logs;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The dial-pad debug screen opens and shows the log dump, or why it could not be read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogcatActivityTest {

    @Test
    public void screenShowsTheDump() throws Exception {
        LogcatActivity activity = Robolectric.buildActivity(LogcatActivity.class).setup().get();
        TextView logText = (TextView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // The dump is read on an io thread and shown on the main thread.
        for (int i = 0; i < 100 && logText.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(logText.getText().toString().isEmpty());
    }
}
