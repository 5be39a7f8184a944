package com.cynolin.utils.logs;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.widget.ScrollView;
import android.widget.TextView;


import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Debug screen, opened by a dial-pad code, that shows the app's logcat as it stands when the screen
 * opens, scrolled to the latest line.
 */
public class LogcatActivity extends AppCompatActivity {

    private static final String TAG = "LogcatActivity";
    static final String LOGCAT_COMMAND = "logcat -d -v time";

    private ScrollView scrollView;
    private TextView logText;
    private Subscription logSub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logText = new TextView(this);
        logText.setTypeface(Typeface.MONOSPACE);
        logText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        logText.setTextIsSelectable(true);
        scrollView = new ScrollView(this);
        scrollView.addView(logText);
        setContentView(scrollView);

        // The dump is read off the main thread and shown on it.
        logSub = Observable.fromCallable(LogcatActivity::readLogcat)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showLog,
                        t -> {
                            Log.e(TAG, "Can't read logcat : " + t.getLocalizedMessage());
                            showLog(t.toString());
                        });
    }

    @Override
    protected void onDestroy() {
        // A dump still being read is not shown once the screen is gone.
        if (logSub != null) {
            logSub.unsubscribe();
        }
        super.onDestroy();
    }

    final void showLog(String log) {
        logText.setText(log);
        scrollView.post(() -> scrollView.fullScroll(ScrollView.FOCUS_DOWN));
    }

    static String readLogcat() throws IOException {
        Process process = Runtime.getRuntime().exec(LOGCAT_COMMAND);
        StringBuilder log = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                log.append(line).append('\n');
            }
        }
        return log.toString();
    }
}
