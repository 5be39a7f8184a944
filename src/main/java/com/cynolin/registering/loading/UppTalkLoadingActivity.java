/*
 * Shows a loading screen that reveals itself in a circle, plays a connection GIF, and then takes
 * the user through connecting, copying contacts and copying the call log before opening the home
 * screen. The XMPP status callback and the GIF listener share two flags, connected and gifLoaded.
 * Whichever of the two events arrives second calls loadContacts, while a GIF that finishes first
 * only asks the view model to show the connecting stage. loadContacts chains into loadCallLog,
 * which waits two more seconds before marking loading finished and calling goToMain.
 */
package com.cynolin.registering.loading;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cynolin.R;
import com.cynolin.baseactivity.UppTalkBaseActivity;
import com.cynolin.dagger.DaggerInjector;
import com.cynolin.databinding.ActivityUppTalkLoadingBinding;
import com.cynolin.homescreen.HomeActivity;
import com.cynolin.registering.AccountHelper;
import com.cynolin.service.XMPPService;
import com.cynolin.utils.NativeCallLog;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UppTalkLoadingActivity extends UppTalkBaseActivity implements UppTalkLoadingViewModel.UppTalkLoadingViewModelListener {

    private static final String TAG = "UppTalkLoadingActivity";
    private static final String VIEW_X = "view_x";
    private static final String VIEW_Y = "view_y";

    /**
     * The coordinates are the origin of the circular reveal, and the flags clear any existing task
     * so this screen starts a fresh one.
     */
    public static Intent getStartIntent(Context context, int x, int y) {
        Intent intent = new Intent(context, UppTalkLoadingActivity.class);
        intent.putExtra(VIEW_X, x);
        intent.putExtra(VIEW_Y, y);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    @Inject
    UppTalkLoadingViewModel viewModel;

    @Bind(R.id.root_layout)
    RelativeLayout rootLayout;

    ActivityUppTalkLoadingBinding binding;

    /**
     * Set by the first CONNECTED status report; together with gifLoaded it decides which callback
     * starts loading contacts.
     */
    private boolean connected;
    /**
     * Set once the GIF request ends, whether it succeeded or failed.
     */
    private boolean gifLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before any content view is set, so this runs
        // ahead of setContentView below.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        showSnackBar = false;

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            window.setStatusBarColor(Color.TRANSPARENT);
        }

        binding = DataBindingUtil.setContentView(this, R.layout.activity_upp_talk_loading);

        // Injection must come before the view model is handed to the binding and given this
        // activity as listener, or both would receive null.
        DaggerInjector.getInjector().getApplicationComponent().inject(this);

        binding.setViewModel(viewModel);
        viewModel.setListener(this);

        ButterKnife.bind(this);

        // The reveal plays only on a fresh start, not on a recreation. The root stays invisible
        // until its first layout, because before that its width and height are zero, and so would
        // the reveal radius be.
        if (savedInstanceState == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rootLayout.setVisibility(View.INVISIBLE);

            ViewTreeObserver viewTreeObserver = rootLayout.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing the listener right after the reveal makes it run once, not on
                        // every later layout pass.
                        circularRevealActivity(getIntent().getExtras());

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
            }
        }

        // GIF loading starts on every creation, and its listener drives the next step.
        loadConnectionGif();
    }

    @Override
    @DebugLog
    public void serviceConnectionStatus(int networkType, int connectionStatus, int previousStatus) {
        // Later CONNECTED reports are ignored once the flag is set. If the GIF is still loading,
        // its listener starts contacts instead.
        if (connectionStatus == XMPPService.CONNECTED && !connected) {
            connected = true;
            if (gifLoaded) {
                loadContacts();
            }
        }
    }

    @Override
    public void goToMain() {
        startActivity(HomeActivity.getStartIntentAndClearTask(this));
        finish();
    }

    @DebugLog
    public void loadConnectionGif() {
        // Both outcomes mark the GIF as done, and a failure tells the view model to show its
        // spinner instead. Returning false lets Glide carry on with its usual handling of the
        // result.
        Glide.with(this)
                .load(R.drawable.part2)
                .asGif()
                .listener(new RequestListener<Integer, GifDrawable>() {
                    @Override
                    public boolean onException(Exception e, Integer model, Target<GifDrawable> target,
                                               boolean isFirstResource) {
                        Log.e(TAG, "Can't load gif loading : " + e.getLocalizedMessage());
                        viewModel.useConnectedGif(false);
                        gifLoaded = true;
                        if (connected) {
                            loadContacts();
                        } else {
                            viewModel.connect();
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Integer model, Target<GifDrawable> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        viewModel.useConnectedGif(true);
                        gifLoaded = true;
                        if (connected) {
                            loadContacts();
                        } else {
                            viewModel.connect();
                        }
                        return false;
                    }
                })
                .into(binding.gifLoadingConnection);
    }

    @DebugLog
    private void loadContacts() {
        viewModel.loadContacts();
        // defer postpones the blocking contact copy until subscription, so it runs on the new
        // thread rather than while the chain is built. The result is logged on the main thread
        // before the call log step starts.
        Observable.defer(() -> Observable.just(AccountHelper.SyncThread.loadContacts(UppTalkLoadingActivity.this, xmppService)))
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(agendaCompareResult -> {
                    Log.d(TAG, "Contacts copied : " + agendaCompareResult);
                    loadCallLog();
                });
    }

    @DebugLog
    private void loadCallLog() {
        viewModel.loadCallLog();
        // flatMap discards the call-log result. Only the tick of a two-second timer, started after
        // the read, reaches subscribe, which then marks loading finished and opens the home
        // screen.
        Observable.defer(() -> Observable.just(NativeCallLog.getRecentCallsInDataBase(this)))
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(callFromLogs -> Observable.defer(() -> Observable.timer(2, TimeUnit.SECONDS)))
                .subscribe(calls -> {
                    viewModel.loadingIsFinished();
                    goToMain();
                });

    }

    private void circularRevealActivity(Bundle extra) {

        int cx;
        int cy;

        // If either coordinate was passed, both come from the extras, and a missing one reads as
        // 0. Otherwise the reveal starts at the centre, for example 540,960 for a 1080x1920 root.
        if (extra != null && (extra.containsKey(VIEW_X) || extra.containsKey(VIEW_Y))) {
            cx = extra.getInt(VIEW_X);
            cy = extra.getInt(VIEW_Y);
        } else {
            cx = rootLayout.getWidth() / 2;
            cy = rootLayout.getHeight() / 2;
        }

        // The longer side, 1920 for a 1080x1920 root, exceeds the half-diagonal of about 1101, so
        // a centred circle covers the whole view.
        float finalRadius = Math.max(rootLayout.getWidth(), rootLayout.getHeight());

        // create the animator for this view (the start radius is zero)
        Animator circularReveal = ViewAnimationUtils.createCircularReveal(rootLayout, cx, cy, 0, finalRadius);
        circularReveal.setDuration(500);

        // make the view visible and start the animation
        rootLayout.setVisibility(View.VISIBLE);
        circularReveal.start();
    }

}
