package com.cynolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cynolin.registering.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The screens a user reaches by touch from the launcher, on a phone of 360 by 740 dp: each touch is
 * sent through the window at the centre of the word the user sees, and on each screen every view
 * that the code binds or looks up and that shows a word or takes a tap has a size, lies inside the
 * window and is what a touch at its centre reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-port-xhdpi")
public class ScreensOnAPhoneTest {

    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void everyControlFromTheStartHasRoomAndTakesATouch() {
        // As the system's permission dialog leaves them once the user allows them
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_PHONE_STATE);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        Robolectric.buildActivity(launcherActivity(launcher), launcher).setup();
        Activity welcome = next();
        check(welcome);
        for (int page = 1; page < 4; page++) {
            tap(welcome, welcome.findViewById(R.id.viewFlipper));
        }
        check(welcome);

        tap(welcome, shown(welcome.getWindow().getDecorView(), R.string.welcome_sign_in));
        Activity signupLogin = next();
        check(signupLogin);
        tap(signupLogin, shown(signupLogin.findViewById(R.id.tabs), R.string.signup_pager_title));
        check(signupLogin);
        tap(signupLogin, shown(signupLogin.findViewById(R.id.tabs), R.string.login_pager_title));
        tap(signupLogin, shown(signupLogin.findViewById(R.id.viewpager), R.string.login_recover_password_button));
        check(next());

        SessionManager.setIsLoggedIn(app, true);
        Robolectric.buildActivity(launcherActivity(launcher), launcher).setup();
        Activity home = next();
        check(home);
        for (int tab : new int[] {R.string.home_tab_two, R.string.home_tab_three, R.string.home_tab_one}) {
            tap(home, shown(home.findViewById(R.id.tabs), tab));
            check(home);
        }
        tap(home, shown(home.findViewById(R.id.my_toolbar), R.string.menu_new_message));
        check(next());
        tap(home, shown(home.findViewById(R.id.tabs), R.string.home_tab_three));
        tap(home, shown(home.findViewById(R.id.viewpager), R.string.go_get_credits));
        check(next());
        tap(home, shown(home.findViewById(R.id.my_toolbar), R.string.settings_tab_one));
        check(next());
    }

    private Class<? extends Activity> launcherActivity(Intent launcher) {
        return activity(app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name);
    }

    /** The screen that the last touch opened, set up as the system starts it. */
    private Activity next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (intent != null && REQUEST_PERMISSIONS.equals(intent.getAction())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("a touch opened no screen", intent);
        Activity activity = Robolectric.buildActivity(activity(intent.getComponent().getClassName()), intent).setup().get();
        settle(activity.getWindow().getDecorView());
        return activity;
    }

    private static Class<? extends Activity> activity(String name) {
        try {
            return Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A finger's tap at the centre of the view, sent through the window. */
    private static void tap(Activity activity, View view) {
        int[] place = new int[2];
        view.getLocationInWindow(place);
        float x = place[0] + view.getWidth() / 2f;
        float y = place[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 80, MotionEvent.ACTION_UP, x, y, 0));
        settle(window);
    }

    /** A second of frames: the looper runs and the window draws, which moves scrolls and pagers on. */
    private static void settle(View window) {
        Canvas frame = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            window.draw(frame);
            SystemClock.sleep(10);
        }
    }

    /** The shown view with the word that a user reads, inside root. */
    private View shown(View root, int string) {
        String text = app.getString(string);
        List<View> found = new ArrayList<>();
        collect(root, view -> view.isShown() && (text.equals(String.valueOf(view.getContentDescription()))
                || view instanceof TextView && text.equals(((TextView) view).getText().toString())), found);
        assertEquals("one shown \"" + text + "\"", 1, found.size());
        return found.get(0);
    }

    private static void collect(View view, java.util.function.Predicate<View> wanted, List<View> found) {
        if (wanted.test(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), wanted, found);
            }
        }
    }

    /** Fails on a bound or looked-up view that shows a word or takes a tap and is 0 px, off the window or covered. */
    private static void check(Activity activity) {
        View window = activity.getWindow().getDecorView();
        List<String> faults = new ArrayList<>();
        check(window, window, false, faults);
        assertTrue(activity.getClass().getSimpleName() + ": " + faults, faults.isEmpty());
    }

    private static void check(View window, View view, boolean scrolls, List<String> faults) {
        if (!view.isShown()) {
            return;
        }
        boolean bound = view.getId() > 0 || String.valueOf(view.getTag()).startsWith("binding_");
        boolean used = view.isClickable() || view instanceof TextView && ((TextView) view).getText().length() > 0;
        if (bound && used) {
            int[] place = new int[2];
            view.getLocationInWindow(place);
            String name = view.getClass().getSimpleName() + (view.getId() > 0 ? "#" + view.getResources().getResourceEntryName(view.getId()) : "[" + view.getTag() + "]");
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                faults.add(name + " is 0 px");
            } else if (!scrolls && (place[0] < 0 || place[1] < 0 || place[0] + view.getWidth() > window.getWidth()
                    || place[1] + view.getHeight() > window.getHeight())) {
                faults.add(name + " is off the screen");
            } else if (!scrolls && view.isClickable()) {
                View reached = reached(window, place[0] + view.getWidth() / 2, place[1] + view.getHeight() / 2);
                if (reached != view && !within(reached, view) && !within(view, reached)) {
                    faults.add(name + " is covered by " + reached);
                }
            }
        }
        if (view instanceof ViewGroup) {
            // A list, a scroll view or a pager brings its other rows and pages in by a swipe
            boolean inScroller = scrolls || view instanceof ScrollView || view instanceof AbsListView
                    || view.canScrollVertically(1) || view.canScrollHorizontally(1) || view.canScrollHorizontally(-1);
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(window, ((ViewGroup) view).getChildAt(i), inScroller, faults);
            }
        }
    }

    private static boolean within(View view, View ancestor) {
        for (Object parent = view == null ? null : view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent == ancestor) {
                return true;
            }
        }
        return false;
    }

    /** The clickable view that a touch at the window point reaches: the topmost, deepest one. */
    private static View reached(View view, int x, int y) {
        int[] place = new int[2];
        view.getLocationInWindow(place);
        if (view.getVisibility() != View.VISIBLE || x < place[0] || y < place[1]
                || x >= place[0] + view.getWidth() || y >= place[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View reached = reached(((ViewGroup) view).getChildAt(i), x, y);
                if (reached != null) {
                    return reached;
                }
            }
        }
        return view.isClickable() ? view : null;
    }
}
