/*
 * Screen for redeeming a voucher code. `onCreateView` inflates the layout and binds the views,
 * then `onActivityCreated` takes the host `RedeemVoucherActivity` and sets the title, explanation
 * text and focus. A recharge click shows a blocking spinner and checks connectivity. It then asks
 * `RedeemVoucherManager`, through the host's XMPP service, to redeem the code and shows the
 * outcome in a dialog. For codes starting with `*121*` it also offers to open a dialer from
 * another package. The static `code` keeps the last submitted code so `errorMessagesVoucher` can
 * name it when the server result carries none.
 */
package com.cynolin.voucher;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.cynolin.R;
import com.cynolin.dialogs.MaterialCustomDialogBuilder;
import com.cynolin.smackx.manager.RedeemVoucherManager;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.ConnectionUtils;
import com.cynolin.utils.linksonpopup.LinkMovementMethodExt;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class RedeemVoucherFragment extends Fragment {

    /**
     * Static so the static `errorMessagesVoucher` can fall back to it; it is set only in
     * `onRechargeButtonClicked` and outlives any single fragment instance.
     */
    private static String code;
    private static final String LOG_TAG = "RedeemVoucher_fragment";
    /**
     * Assigned in `onActivityCreated`; the click and result handlers dereference it, so they rely
     * on that having run.
     */
    private RedeemVoucherActivity parent;
    /**
     * A new dialog is created on every recharge click; `hideProgress` tolerates it being null.
     */
    private ProgressDialog mProgressDialog;

    /**
     * The bound fields are package-private so the generated binder can assign them directly.
     */
    @Bind(R.id.voucher_code_edit_text)
    EditText voucherCode;
    @Bind(R.id.recharge_button)
    Button rechargeButton;
    @Bind(R.id.explaining_text)
    TextView explainingText;

    public static RedeemVoucherFragment newInstance() {
        return new RedeemVoucherFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.redeem_voucher_fragment, container, false);
        // Binds the fields and listeners here, before `onActivityCreated` uses `explainingText`,
        // `rechargeButton` and `voucherCode`.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroy() {
        // Dismisses a still-showing spinner so it is not left attached to a destroyed screen.
        hideProgress();
        super.onDestroy();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast throws `ClassCastException` if the fragment is hosted by any other activity;
        // the host's `xmppService` is read later.
        parent = (RedeemVoucherActivity) getActivity();
        parent.setTitle(parent.getString(R.string.topup_voucher_bar_title));

        explainingText.setMovementMethod(LinkMovementMethodExt.getInstance(parent));
        // `Html.fromHtml` turns the resource's markup into spans, and the movement method set
        // above makes their links clickable.
        explainingText.setText(Html.fromHtml(getResources().getString(R.string.topup_voucher_explaining_text)));
        rechargeButton.requestFocus();

        CommonUtils.setFocusAndKeyboard(parent, voucherCode);
    }

    @SuppressWarnings("ConstantConditions")
    @OnClick(R.id.recharge_button)
    public void onRechargeButtonClicked() {
        // The spinner is non-cancelable and indeterminate, so input is blocked until one of the
        // branches below calls `hideProgress`.
        mProgressDialog = new ProgressDialog(parent);
        mProgressDialog.setMessage(getString(R.string.loading));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();

        CommonUtils.hideKeyboard(voucherCode, getActivity());
        // Stored before any branch runs, so later error messages can refer to the submitted code.
        code = voucherCode.getText().toString();

        // Each branch dismisses the spinner: on no connection, after handling the result, or when
        // the host has no XMPP service.
        if (!ConnectionUtils.checkConnection(parent)) {
            hideProgress();
            MaterialCustomDialogBuilder dialog = new MaterialCustomDialogBuilder(getActivity());
            dialog.title(getString(R.string.s002_common_utils_information))
                    .content(getString(R.string.internet_connection_not_available))
                    .positiveText(getString(android.R.string.ok))
                    .show();
        } else if (parent.xmppService != null) {
            RedeemVoucherManager voucherManager = RedeemVoucherManager.getInstanceFor(parent.xmppService, parent.xmppService.mXMPPConnection);
            // The result is used immediately, so `redeemVoucher` returns the outcome directly; a
            // null result is handled by `processVoucherResult`.
            RedeemVoucherManager.RedeemResult redeemResult = voucherManager.redeemVoucher(code);
            processVoucherResult(redeemResult);
            hideProgress();
            // Example: `"*121*1234#"` gives `showPopupVoucher("*121*1234")`; every `'#'` is
            // stripped here and one is appended again, URI-encoded, when the dial URI is built.
            if (code.startsWith("*121*")) {
                showPopupVoucher(code.replace("#", ""));
            }
        } else hideProgress();
    }

    @SuppressWarnings("unused")
    @OnTextChanged(value = R.id.voucher_code_edit_text, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterVoucherCodeTextChanged() {
        // Whitespace counts as text, so `" "` enables the button; clearing the field disables it
        // again.
        if (!TextUtils.isEmpty(voucherCode.getText())) {
            rechargeButton.setEnabled(true);
        } else {
            rechargeButton.setEnabled(false);
        }
    }

    public void showPopupVoucher(final String voucher) {
        // A null voucher shows nothing.
        if (voucher != null) {
            Log.d(LOG_TAG, LOG_TAG + "showPopupVoucher redeeming " + voucher);
            MaterialCustomDialogBuilder dialog = new MaterialCustomDialogBuilder(getActivity());
            dialog.cancelable(false).title(getString(R.string.popup_voucher_ussd_title))
                    .content(getString(R.string.popup_voucher_ussd))
                    .positiveText(getString(R.string.ok))
                    .onPositive(
                            (dialog1, which) -> {
                                Log.d(LOG_TAG, LOG_TAG + "showPopupVoucher ok");
                                try {
                                    // `ACTION_DIAL` only fills in the dialer, it does not place
                                    // the call; `"*121*1234"` becomes `"tel:*121*1234%23"` because
                                    // `Uri.encode("#")` yields `"%23"`.
                                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + voucher + Uri.encode("#")));
                                    // Only dialers from packages outside the given prefix are
                                    // offered; if none exist, the `ActivityNotFoundException`
                                    // thrown by the helper is caught and logged below.
                                    getActivity().startActivity(intentWithoutCynolin(getActivity(), "com.cynolin", callIntent));
                                } catch (ActivityNotFoundException e) {
                                    Log.e(LOG_TAG, "Call failed", e);
                                }
                            })
                    .show();
        }
    }

    /**
     * Builds a chooser over activities matching sourceIntent whose package does not start with
     * packageName. At least one must remain, or ActivityNotFoundException is thrown.
     */
    public static Intent intentWithoutCynolin(Context ctx, String packageName, Intent sourceIntent) {
        // Each matching activity from another package gets its own copy of `sourceIntent`, pinned
        // to that package.
        List<Intent> targetedShareIntents = new ArrayList<>();
        List<ResolveInfo> list = ctx.getPackageManager().
                queryIntentActivities(sourceIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : list) {
            String activityPackage = info.activityInfo.packageName;
            // `startsWith` excludes the prefix and any package beginning with it; entries with a
            // null package are skipped.
            if (activityPackage != null && !activityPackage.startsWith(packageName)) {
                Intent targetedShareIntent = new Intent(sourceIntent);
                targetedShareIntent.setPackage(activityPackage);
                targetedShareIntents.add(targetedShareIntent);
            }
        }
        if (targetedShareIntents.isEmpty()) {
            // `createChooser` needs a first target, so an empty list cannot produce a chooser.
            throw new ActivityNotFoundException("No activity outside " + packageName + " handles the intent");
        }
        // The first intent becomes the chooser's main target and the rest go in
        // `EXTRA_INITIAL_INTENTS`; with dialers A, B and C, A is the target and B and C are the
        // extras.
        Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), null);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[targetedShareIntents.size()]));
        return chooserIntent;
    }

    @Override
    public void onDetach() {
        // Hides the keyboard and spinner while the activity is still reachable through
        // `getActivity()`.
        CommonUtils.hideKeyboard(voucherCode, getActivity());
        hideProgress();
        super.onDetach();
    }

    /**
     * Can be called repeatedly, or before any dialog was created, because it checks for null and
     * `isShowing` first.
     */
    public void hideProgress() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    @DebugLog
    public void processVoucherResult(RedeemVoucherManager.RedeemResult result) {
        String message;
        // A null result maps to error code 0, which falls to the default branch and shows the
        // generic unexpected-error text.
        if (result == null) {
            message = errorMessagesVoucher(parent, 0, "");
        } else {
            if (result.hasError) {
                message = errorMessagesVoucher(parent, result.errorCode, result.codeSent);
            } else {
                // Example: `energyWin` 50 with `codeSent` `"ABC"` gives `"\"ABC\" "` followed by
                // the redeemed-code resource formatted with `"50"`.
                String energyWinS = String.valueOf(result.energyWin);
                if (result.codeSent != null) {
                    message = "\"" + result.codeSent + "\" " + String.format(getString(R.string.s006_redeem_energy_voucher_screen_screen_voucher_redeemed_code_energy), energyWinS);
                } else {
                    message = getString(R.string.s006_redeem_energy_voucher_screen_screen_voucher_redeemed_ok);
                }
            }
        }

        // The dialog is skipped when the host activity is finishing, so nothing is shown on a
        // closing window.
        if (!parent.isFinishing()) {
            MaterialCustomDialogBuilder dialog = new MaterialCustomDialogBuilder(getActivity());
            dialog.title(getString(R.string.s002_common_utils_information))
                    .content(message)
                    .positiveText(getString(android.R.string.ok))
                    .show();
        }
    }

    /**
     * Maps a server error code to user text: 1 means bad format, 18 a code error, 19 already
     * redeemed, and anything else unexpected. A null `codeSent` falls back to the static `code`.
     */
    public static String errorMessagesVoucher(final Context context, int errorCode, final String codeSent) {
        String errorMessage = null;
        try {
            switch (errorCode) {
                case 1:
                    errorMessage = context.getString(R.string.invalid_format);
                    break;
                // Example: code 18, `codeSent` null and static `code` `"XYZ"` gives the code-error
                // text formatted with `"XYZ"`; with both null it gives unexpected-error plus `"
                // [server error]"`.
                case 18:
                    if (codeSent == null && RedeemVoucherFragment.code == null)
                        errorMessage = context.getString(R.string.unexpected_error) + " [server error]";
                    else {
                        errorMessage = String.format(
                                context.getString(R.string.s010_redeem_energy_voucher_screen_code_error),
                                codeSent == null ? RedeemVoucherFragment.code : codeSent);
                    }
                    break;
                case 19:
                    errorMessage = String.format(
                            context.getString(R.string.s010_redeem_energy_voucher_screen_code_redeemed),
                            codeSent == null ? RedeemVoucherFragment.code : codeSent);
                    break;
                default:
                    errorMessage = context.getString(R.string.unexpected_error);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return errorMessage;
    }
}
