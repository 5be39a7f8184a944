/*
 * Starts the app as a device would and writes what the user ends up seeing. It sends the launcher
 * intent or, with -Dstart.url, a browsable VIEW intent. Each screen is set up and the looper is
 * settled, then the next started activity is followed, skipping permission requests, until none is
 * started, no activity of the app handles one, or the cap is reached. The last screen's class,
 * title, shown texts and window PNG are then reported, plus those of a showing dialog and the
 * latest toast. The output goes to stdout and to report.txt in the output folder.
 */
package com.cynolin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (build/start.sh): starts the app in Robolectric as the Android host would.
 * Robolectric builds the application named in the manifest; this sends the launcher intent, or the
 * VIEW intent of the URL in -Dstart.url, follows the activities each screen starts, and reports the
 * screen that stays: its class, its visible texts and a PNG of its window. Services bind as on
 * Android (ShadowHostContextImpl, set in robolectric.properties); the store app is installed with
 * its billing service, the stand-in. Not a test of the normal run (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class StartApp {

    /**
     * A screen that keeps starting others ends the run after 10 activities.
     */
    private static final int MAX_SCREENS = 10;
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String EXTRA_PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    /**
     * Every reported line, written out as report.txt at the end.
     */
    private final StringBuilder report = new StringBuilder();

    @Test
    public void start() throws IOException {
        // Defaults to target/start; -Dstart.out changes it.
        File out = new File(System.getProperty("start.out", "target/start"));
        out.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        line("application: " + app.getClass().getName());
        // Billing binds then resolve and reach this Stub instance.
        installStore(app, new IInAppBillingService.Stub());

        String url = System.getProperty("start.url", "");
        Intent intent;
        if (TextUtils.isEmpty(url)) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        } else {
            // A link from a browser carries the BROWSABLE category, so only activities that accept
            // web links match.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        }
        line("intent: " + intent + (TextUtils.isEmpty(url) ? "" : " url=" + url));

        Activity shown = null;
        ActivityController<? extends Activity> controller = null;
        try {
            // The loop ends when a screen starts nothing further, which leaves intent null.
            for (int screen = 0; intent != null && screen < MAX_SCREENS; screen++) {
                if (REQUEST_PERMISSIONS.equals(intent.getAction())) {
                    // The system's permission dialog: the host leaves the request pending.
                    String[] names = intent.getStringArrayExtra(EXTRA_PERMISSION_NAMES);
                    line("permission request: " + (names == null ? "?" : TextUtils.join(", ", names)));
                    // The request is logged and skipped: nothing answers it, and the next started
                    // activity is followed.
                    intent = shadowOf(app).getNextStartedActivity();
                    continue;
                }
                String className = resolve(app, intent);
                if (className == null) {
                    line("no activity of the app handles " + intent);
                    break;
                }
                // A finishing screen is not paused and stopped, only one that would stay
                // underneath.
                if (controller != null && !shown.isFinishing()) {
                    // The screen that opened this one stays below it.
                    controller.pause().stop();
                }
                line("start: " + className);
                Class<? extends Activity> activityClass = Class.forName(className).asSubclass(Activity.class);
                controller = Robolectric.buildActivity(activityClass, intent);
                // Taken before setup, so that if setup throws, the report still describes this
                // activity.
                shown = controller.get();
                controller.setup();
                settle();
                // Whatever this screen started while settling becomes the next screen.
                intent = shadowOf(app).getNextStartedActivity();
            }
        } catch (Throwable t) {
            // Only the first 30 lines of the stack trace go into the report.
            StringWriter trace = new StringWriter();
            t.printStackTrace(new PrintWriter(trace));
            String[] lines = trace.toString().split("\n");
            StringBuilder head = new StringBuilder();
            for (int i = 0; i < lines.length && i < 30; i++) {
                head.append(i == 0 ? "" : "\n").append(lines[i]);
            }
            line("FAILED: " + head);
        }

        // Runs even after a failure, reporting the last screen reached.
        if (shown != null) {
            line("activity: " + shown.getClass().getName() + (shown.isFinishing() ? " (finishing)" : ""));
            line("title: " + shown.getTitle());
            View decor = shown.getWindow().getDecorView();
            line("texts:");
            for (String text : texts(decor)) {
                line("  " + text);
            }
            // Named by the activity's simple class name, so a repeated run overwrites the earlier
            // picture.
            File png = new File(out, shown.getClass().getSimpleName() + ".png");
            if (draw(decor, png)) {
                line("png: " + png.getPath());
            }
            // The most recent dialog is reported only while it is still showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View dialogDecor = dialog.getWindow().getDecorView();
                line("dialog texts:");
                for (String text : texts(dialogDecor)) {
                    line("  " + text);
                }
                File dialogPng = new File(out, shown.getClass().getSimpleName() + "-dialog.png");
                if (draw(dialogDecor, dialogPng)) {
                    line("dialog png: " + dialogPng.getPath());
                }
            }
            CharSequence toast = ShadowToast.getTextOfLatestToast();
            if (toast != null) {
                line("toast: " + toast);
            }
        }
        // Written after the catch, so a failed start still leaves a report.
        Files.write(new File(out, "report.txt").toPath(), report.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Installs the store app (com.android.vending) as on a device, with this billing service. */
    public static void installStore(Application app, IInAppBillingService.Stub billing) {
        // The intent the app binds with for billing, limited to the store's package.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "InAppBillingService";
        // Lets resolveService find the store, which ShadowHostContextImpl requires before it
        // allows the bind.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
        // A bind with this intent connects to the given component and gets the billing binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.android.vending", "InAppBillingService"), billing);
    }

    /** The activity of this app that receives the intent, as the package manager resolves it. */
    private static String resolve(Application app, Intent intent) {
        // An explicit component is taken as is, without checking which package it belongs to.
        if (intent.getComponent() != null) {
            return intent.getComponent().getClassName();
        }
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        // Null when nothing handles the intent or when the handler belongs to another package.
        if (info == null || info.activityInfo == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
            return null;
        }
        return info.activityInfo.name;
    }

    /** Runs the main looper while the app's background threads hand their results back to it. */
    private static void settle() {
        // 20 rounds of idling and a 50 ms sleep give background threads about a second. The final
        // idle runs what they posted during the last sleep.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and settling stops early.
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        // Only what is on the screen: not the pages of a pager beside the current one.
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            // An empty EditText is reported by its hint, in brackets, e.g. "[Phone number]".
            if (TextUtils.isEmpty(text) && view instanceof EditText && textView.getHint() != null) {
                text = "[" + textView.getHint() + "]";
            }
            if (!TextUtils.isEmpty(text)) {
                // Newlines become spaces, so each text takes one report line.
                texts.add(text.toString().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static boolean draw(View view, File png) throws IOException {
        // A zero-sized view cannot back a bitmap, so no PNG is written and false is returned.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Areas the window leaves transparent come out white in the PNG.
        bitmap.eraseColor(Color.WHITE);
        view.draw(new Canvas(bitmap));
        try (OutputStream stream = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return true;
    }

    private void line(String text) {
        // Each line is both kept for the report file and printed at once.
        report.append(text).append('\n');
        System.out.println(text);
    }
}
