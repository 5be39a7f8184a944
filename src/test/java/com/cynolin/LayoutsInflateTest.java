package com.cynolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.cynolin.databinding.MsgIncomingCallBinding;
import com.cynolin.databinding.SettingsFragmentBinding;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Inflates every layout of the app under an AppCompat theme and, for the data binding layouts,
 * binds the inflated view with its generated *Binding class, which checks the root tag and casts
 * every tagged view. A missing resource, a bad attribute or a wrong view type fails the test. A
 * layout whose view or binding class is not in the build (the class the code casts to is left out
 * of the build, see the pom's excludes) is only listed on stderr: the screen using it is not built
 * either.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutInflatesAndBinds() {
        Context app = RuntimeEnvironment.getApplication();
        Context context = new ContextThemeWrapper(app,
                android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        LayoutInflater inflater = LayoutInflater.from(context);
        String[] files = new File("src/main/res/layout").list();
        assertTrue("no layouts found", files != null && files.length > 0);
        Arrays.sort(files);
        List<String> failures = new ArrayList<>();
        List<String> notBuilt = new ArrayList<>();
        for (String file : files) {
            if (!file.endsWith(".xml")) {
                continue;
            }
            String name = file.substring(0, file.length() - 4);
            int id = app.getResources().getIdentifier(name, "layout", app.getPackageName());
            if (id == 0) {
                failures.add(name + ": no R.layout entry");
                continue;
            }
            try {
                View view = inflater.inflate(id, new FrameLayout(context), false);
                Method bind = bindMethod(name);
                if (bind != null) {
                    bind.invoke(null, view);
                }
            } catch (Throwable t) {
                (isMissingClass(t) ? notBuilt : failures).add(name + ": " + describe(t));
            }
        }
        if (!notBuilt.isEmpty()) {
            System.err.println(notBuilt.size() + " layouts use classes not in the build:\n"
                    + String.join("\n", notBuilt));
        }
        assertTrue(failures.size() + " layouts fail:\n" + String.join("\n", failures), failures.isEmpty());
    }

    @Test
    public void incomingCallBindsItsTextColumn() {
        MsgIncomingCallBinding call = MsgIncomingCallBinding.bind(inflate(R.layout.msg_incoming_call));
        assertSame(call.callInfo, call.messageTitle.getParent());
    }

    @Test
    public void settingsBindTheVibrationLabel() {
        SettingsFragmentBinding settings = SettingsFragmentBinding.bind(inflate(R.layout.settings_fragment));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pref_vibration_title),
                settings.textVibration.getText().toString());
    }

    private static View inflate(int layout) {
        return LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)).inflate(layout, null);
    }

    /** The static bind(View) of the layout's binding class, or null when it has none. */
    private static Method bindMethod(String layout) throws NoSuchMethodException {
        StringBuilder name = new StringBuilder("com.cynolin.databinding.");
        for (String part : layout.split("_")) {
            if (!part.isEmpty()) {
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        try {
            return Class.forName(name.append("Binding").toString()).getMethod("bind", View.class);
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            return null;
        }
    }

    private static boolean isMissingClass(Throwable t) {
        for (Throwable c = t; c != null; c = c.getCause() == c ? null : c.getCause()) {
            if (c instanceof ClassNotFoundException || c instanceof NoClassDefFoundError) {
                return true;
            }
        }
        return false;
    }

    private static String describe(Throwable t) {
        if (t instanceof InvocationTargetException && t.getCause() != null) {
            t = t.getCause();
        }
        Throwable root = t;
        while (root.getCause() != null && root.getCause() != root) {
            root = root.getCause();
        }
        return root == t ? t.toString() : t + " <- " + root;
    }
}
