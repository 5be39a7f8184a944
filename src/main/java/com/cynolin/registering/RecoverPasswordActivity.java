/*
 * A screen where the user enters an email to ask the server for a password-recovery mail. onCreate
 * binds the views, focuses the email field with the keyboard and builds the user service; the
 * recover button then runs validation, a connectivity check and the request. A progress dialog is
 * shown before the request and hidden on either outcome and on destroy. Success shows a toast and
 * leaves the screen, while failure passes the throwable to HttpErrorProcessor for a toast.
 */
package com.cynolin.registering;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.cynolin.R;
import com.cynolin.analytics.localytics.LocalyticsTracker;
import com.cynolin.retrofit.RetrofitUtils;
import com.cynolin.retrofit.services.UserService;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.ConnectionUtils;
import com.cynolin.utils.logs.Log;
import com.cynolin.utils.validation.Email;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RecoverPasswordActivity extends RxAppCompatActivity {

    private static final String TAG = "RecoverPasswordActivity";

    @Bind(R.id.email)
    TextView email;
    @Bind(R.id.my_toolbar)
    Toolbar toolbar;

    private UserService userService;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_password);
        // Must follow setContentView so the bound ids exist in the inflated layout, and must
        // precede setSupportActionBar, which needs the bound toolbar.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        LocalyticsTracker.registerScreen(this);

        CommonUtils.setFocusAndKeyboard(RecoverPasswordActivity.this, email);

        userService = RetrofitUtils.createRetrofitService(UserService.class, "https://api.example/v2/");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalyticsTracker.tagScreen("RecoverPassword");
    }

    @OnClick(R.id.button_recover)
    protected void onClickButtonRecover() {
        startRecoverPass();
    }

    @Override
    protected void onPause() {
        CommonUtils.hideKeyboard(email, this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        hideProgress();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow acts as back; the item still goes to super, whose result is
        // returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void startRecoverPass() {

        // An invalid address puts an inline error on the field and sends no request.
        if (!Email.isValidEmail(email.getText())) {
            email.setError(getString(R.string.signup_done_email_invalid));
        } else {
            if (!ConnectionUtils.checkConnection(this)) {
                Toast.makeText(this, getString(R.string.internet_connection_not_available), Toast.LENGTH_SHORT).show();
            } else {
                showProgress();

                String email = this.email.getText().toString().toLowerCase(Locale.US);
                try {
                    email = URLEncoder.encode(email, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The request runs on the io scheduler. Both callbacks come back on the main
                // thread because they touch dialogs and toasts, and none comes once the activity
                // is destroyed.
                userService.recoverPassword(email)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(jsonObject -> onSuccess(),
                                throwable -> onError(throwable));
            }
        }
    }

    private void onSuccess() {
        hideProgress();
        LocalyticsTracker.tagEventResetPassword(true, null);

        Log.d(TAG, "Recover password success!");
        Toast.makeText(this, getString(R.string.signup2_recover_email_success), Toast.LENGTH_LONG).show();
        // Leaves the screen right after the toast, which stays visible after the activity closes.
        onBackPressed();
    }

    void onError(Throwable throwable) {
        hideProgress();
        // Records the failure with the throwable's message, which may be null.
        LocalyticsTracker.tagEventResetPassword(false, throwable.getMessage());

        HttpErrorProcessor.processErrorOnToast(this, throwable);
    }

    /**
     * The dialog is created on first use and reused on later clicks.
     */
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.loading));
        }
        progressDialog.show();
    }

    /**
     * Does nothing before the first showProgress or once dismissed. onDestroy calls it so the
     * dialog is not left showing over a finished activity.
     */
    public void hideProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
