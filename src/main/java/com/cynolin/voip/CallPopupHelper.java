/*
 * Decides which popup, if any, to show after a call ends and shows it, using the finished Call and
 * the stored session counters. showFeedbackScreenIfNeeded weighs direction, on/off-net status,
 * remaining seconds and elapsed time to show an offers popup. checkPostOffnetCallPopup picks
 * between the buy-credits choice dialog and an invite dialog, then bumps the persisted off-net
 * call count. mustShowPopup advances a persisted call counter through two rounds, and
 * getUrlForCountry reads the two per-country tables built once at class load.
 */
package com.cynolin.voip;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;

import com.cynolin.R;
import com.cynolin.advertising.offers.FyberOffersPopup;
import com.cynolin.dialogs.DialogHelper;
import com.cynolin.custom.ChoiceDialog;
import com.cynolin.database.ContactDatabase;
import com.cynolin.datatypes.UserSession;
import com.cynolin.homescreen.HomeDrawerActivity;
import com.cynolin.payments.BuyActivity;
import com.cynolin.payments.amazon.AmazonPurchaseActivity;
import com.cynolin.payments.billing.BillingHelper;
import com.cynolin.service.messaging.PhoneNumberHelper;
import com.cynolin.utils.AmazonStoreChecker;
import com.cynolin.utils.ContactLauncher;
import com.cynolin.utils.logs.Logger;
import com.cynolin.voip.callcenter.Call;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Helper class for the popups shown after a call.
 */
public class CallPopupHelper {

    /** Log tag. */
    private static final String TAG = "CallPopupHelper";
    /** My off net HashMap. */
    private static HashMap<String, String> OFF_NET_URLS = new HashMap<String, String>();
    /** My on net HashMap. */
    private static HashMap<String, String> ON_NET_URLS = new HashMap<String, String>();

    static {
        // Off-net and on-net tables share the same six keys, with ROW as the fallback entry that
        // getUrlForCountry returns for any other country.
        OFF_NET_URLS.put("US", "http://calls.example/internal/quality/fus");
        OFF_NET_URLS.put("IT", "http://calls.example/internal/quality/fit");
        OFF_NET_URLS.put("DE", "http://calls.example/internal/quality/fde");
        OFF_NET_URLS.put("UK", "http://calls.example/internal/quality/fuk");
        OFF_NET_URLS.put("ES", "http://calls.example/internal/quality/fes");
        OFF_NET_URLS.put("ROW", "http://calls.example/internal/quality/frow");

        ON_NET_URLS.put("US", "http://calls.example/internal/quality/nus");
        ON_NET_URLS.put("IT", "http://calls.example/internal/quality/nit");
        ON_NET_URLS.put("DE", "http://calls.example/internal/quality/nde");
        ON_NET_URLS.put("UK", "http://calls.example/internal/quality/nuk");
        ON_NET_URLS.put("ES", "http://calls.example/internal/quality/nes");
        ON_NET_URLS.put("ROW", "http://calls.example/internal/quality/nrow");
    }

    /**
     * Show fyber offers popup if we must show it (we've a OFFNET OUT call that lasted at least 30 seconds,
     * or 180 seconds or less left to call)
     *
     * @param context activity showing the popup
     * @param call finished call
     * @return true if the popup was shown
     */
    public static boolean showFeedbackScreenIfNeeded(FragmentActivity context, Call call) {
        boolean fyberOffersShowed = false;

        if (call == null) {
            Logger.debug(TAG, "[showFeedbackScreenIfNeeded] Call is null!! (This case must not exists, but it's possible)");
        } else {
            // Off-net here is any call the Call does not report as an in-app call; only outgoing
            // off-net calls go on to the balance and duration checks.
            boolean isOffNetCall = !call.isUppTalkCall(context);
            boolean isOutCall = call.isInitiator;
            if (isOutCall && isOffNetCall) {
                int countryCode = PhoneNumberHelper.getCountryCode(call.to);
                // The balance is read per dialled number from the contact database, not from the
                // session.
                long remainingSeconds = ContactDatabase.getInstance(context).getContact(call.to, countryCode, null).getPhoneNumber(call.to).getRemainingSeconds();
                // 999999 seconds or more is treated as an unlimited tariff and never triggers the
                // popup.
                if (remainingSeconds >= 999999L) {
                    Logger.info(TAG, "We must not show Fyber offer because we've more than 999999 seconds left (We've an unlimited tariff)");
                } else {
                    Logger.info(TAG, "We've " + remainingSeconds + " seconds remaning for calling to this number ( " + call.to + " )");
                    long currentTimeMillis = System.currentTimeMillis();
                    // Elapsed time runs from call.timestampInit to now; the timestampInit > 0
                    // guard below keeps an unset start time from counting as a long call.
                    long diffInMillis = currentTimeMillis - call.timestampInit;
                    long diffInSeconds = TimeUnit.MILLISECONDS.toSeconds(diffInMillis);
                    // Either condition is enough: 500 seconds left with a call begun 45 s ago
                    // shows the popup, and 100 seconds left shows it whatever the duration, while
                    // 500 left with 10 s elapsed does not.
                    if ((call.timestampInit > 0 && diffInSeconds >= 30) || remainingSeconds <= 180) {
                        Logger.info(TAG, "Checking if we must show fyber offers popup because we've an OFFNET OUT call placed with more or equal than 30 s. or less of 180 seconds available.");
                        FyberOffersPopup popup = new FyberOffersPopup(context);
                        // The flag tells the popup whether the low-balance condition held, so a
                        // call shown only for its duration passes false.
                        popup.show(remainingSeconds <= 180);
                        fyberOffersShowed = true;
                    } else {
                        Logger.info(TAG, "We must not show Fyber offer because not sufficient seconds elapsed ( " + diffInSeconds + "s ) or second to call was less than 180s");
                    }
                }
            } else {
                Logger.info(TAG, "We must not show Fyber offer because doens't fit with conditions of being OFFNET and OUT call PLACED ( offnet=" + isOffNetCall + " out=" + isOutCall + " )");
            }
        }

        return fyberOffersShowed;
    }

    /**
     * Muestra el popup de comprar créditos. Solo se muestra si la actividad es una FragmentActivity.
     *
     * @return True si se ha mostrado el popup de comprar créditos
     */
    public static boolean showBuyCreditsPopup(final Activity activity) {
        boolean popupShowed = false;

        // Needs a FragmentActivity for its support fragment manager; other activities get no
        // dialog and a false result.
        if (activity instanceof FragmentActivity) {
            // Set before the duplicate check at the end, so true is returned even when a dialog
            // with the same tag is already showing and no new one is added.
            popupShowed = true;
            Logger.info(TAG, "Showing popup of buy credits because we've less of 3 minutes left");
            ArrayList<String> options = new ArrayList<String>();
            options.add(activity.getString(R.string.postcall_popup_buy_opt1));
            options.add(activity.getString(R.string.postcall_popup_buy_opt2));
            options.add(activity.getString(R.string.postcall_popup_buy_opt3));
            options.add(activity.getString(R.string.postcall_popup_buy_opt4));

            ChoiceDialog choiceDialog = new ChoiceDialog(options);
            choiceDialog.setTitle(activity.getString(R.string.postcall_popup_buy_title));
            choiceDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Positions follow the order in which the four options were added above, so
                    // reordering those strings changes which action each one runs.
                    switch (i) {
                        case 0:
                            // Picks the store-specific purchase screen when the store checker says
                            // so, otherwise the generic one, then closes this activity.
                            Class<?> buyClass = AmazonStoreChecker.isAmazonStore(activity) ? AmazonPurchaseActivity.class : BuyActivity.class;
                            Intent biuIntent = new Intent(activity, buyClass);
                            biuIntent.putExtra("product_type", BillingHelper.PRODUCT_TYPE);
                            activity.startActivity(biuIntent);
                            activity.finish();
                            break;
                        case 1:
                            Intent topupIntent = new Intent(activity, HomeDrawerActivity.class);
                            // CLEAR_TOP removes activities above an existing home screen instance,
                            // and the content extra asks it for the top-up section.
                            topupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            topupIntent.putExtra("content", "topup");
                            activity.startActivity(topupIntent);
                            activity.finish();
                            break;
                        case 2:
                            // Launching contacts leaves this activity open, unlike the other three
                            // choices.
                            ContactLauncher.launch(activity);
                            break;
                        case 3:
                            activity.finish();
                            break;
                    }
                }
            });
            // Given to the dialog as its interface, so any dismiss call on it finishes the
            // activity; cancel does nothing.
            choiceDialog.setDialogInterface(new DialogInterface() {
                @Override
                public void dismiss() {
                    activity.finish();
                }

                @Override
                public void cancel() {
                }
            });

            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            // Skips showing when a fragment with ChoiceDialog.TAG already exists, so repeated
            // calls do not stack dialogs.
            if (fragmentManager.findFragmentByTag(ChoiceDialog.TAG) == null) {
                choiceDialog.show(fragmentManager, ChoiceDialog.TAG);
            }
        } else {
            Logger.debug(TAG, "[showBuyCreditsPopup] !(activity instanceof FragmentActivity)");
        }

        return popupShowed;
    }

    /**
     * Tras una llamada offnet muestra el popup de comprar créditos si quedan 3 minutos o menos,
     * o el popup de invitar a amigos cada 5 llamadas.
     *
     * @return True si se ha mostrado alguno de los popups
     */
    private static boolean checkPostOffnetCallPopup(final Activity activity, UserSession uSession, final Call call) {
        boolean popupShowed = false;

        // The session balance is only a fallback; with a non-null call it is replaced by the
        // dialled number's remaining seconds.
        long avaliableSeconds = uSession.getAvailableSeconds();
        if (call != null) {
            int countryCode = PhoneNumberHelper.getCountryCode(call.to);
            avaliableSeconds = ContactDatabase.getInstance(activity).getContact(call.to, countryCode, null).getPhoneNumber(call.to).getRemainingSeconds();
        }

        // Whole minutes, rounded down by the long division before Math.round sees them, with up to
        // 60 seconds counted as one minute: 200 s gives 3 and shows the buy popup, 240 s gives 4.
        int minutes = avaliableSeconds > 60 ? Math.round(avaliableSeconds / 60) : 1;
        Logger.info(TAG, "[checkPostOffnetCallPopup] minutes:" + minutes + " offnetCalls:" + uSession.getOffnetCalls());
        if (minutes <= 3) {
            popupShowed = showBuyCreditsPopup(activity);
        } else if (uSession.getOffnetCalls() > 0 && uSession.getOffnetCalls() % 5 == 0) {
            Logger.info(TAG, "Showing popup of invite because calls done was divisible by 5");
            popupShowed = true;
            DialogHelper.showDialog(activity, activity.getString(R.string.postcall_popup_invite_title), -1,
                    String.format(activity.getString(R.string.postcall_popup_invite_text), call.getName()),
                    activity.getString(R.string.postcall_popup_invite_opt1),
                    activity.getString(R.string.postcall_popup_invite_opt2), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ContactLauncher.launch(activity, call.getPhone());
                            activity.finish();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.finish();
                        }
                    }, false, false);
        }
        // The count is raised and saved after the check whether or not a popup showed, so the
        // check sees only the number of earlier calls.
        uSession.setOffnetCalls(uSession.getOffnetCalls() + 1);
        uSession.save(activity);
        return popupShowed;
    }


    private static String getUrlForCountry(String countryIso, boolean offnet) {

        // Comparisons ignore case, and both UK and GB map to the UK entry; any other code, an
        // empty one included, falls through to ROW.
        if (countryIso.equalsIgnoreCase("US")) {
            return offnet ? OFF_NET_URLS.get("US") : ON_NET_URLS.get("US");
        } else if (countryIso.equalsIgnoreCase("IT")) {
            return offnet ? OFF_NET_URLS.get("IT") : ON_NET_URLS.get("IT");
        } else if (countryIso.equalsIgnoreCase("DE")) {
            return offnet ? OFF_NET_URLS.get("DE") : ON_NET_URLS.get("DE");
        } else if (countryIso.equalsIgnoreCase("UK") || countryIso.equalsIgnoreCase("GB")) {
            return offnet ? OFF_NET_URLS.get("UK") : ON_NET_URLS.get("UK");
        } else if (countryIso.equalsIgnoreCase("ES")) {
            return offnet ? OFF_NET_URLS.get("ES") : ON_NET_URLS.get("ES");
        }

        return offnet ? OFF_NET_URLS.get("ROW") : ON_NET_URLS.get("ROW");
    }

    /**
     * Devuelve true si hay que mostrar el popup.
     */
    private static boolean mustShowPopup(Context context, UserSession uSession) {
        // The counter and the round flag are both kept in the UserSession and persisted through
        // the save call below.
        int callsAmount = uSession.getCallsAmount();
        boolean firstRound = uSession.isFirstRoundDone();

        // Incrementamos el conteo de llamadas
        callsAmount++;
        uSession.setCallsAmount(callsAmount);

        boolean mustShowPopup = false;
        // First round: with the counter starting at 0, the third call returns true; the eighth
        // returns true, resets the counter to 0 and marks the round done.
        if (!firstRound && callsAmount == 3) {
            // ROUND 1
            mustShowPopup = true;
        }
        if (!firstRound && callsAmount == 8) {
            // Reseteamos contador y marcamos la primera ronda como hecha
            uSession.setCallsAmount(0);
            uSession.setFirstRoundDone(true);
            // ROUND 2
            mustShowPopup = true;
        }

        // After the first round this is the only trigger: the counter runs 1 to 10, and the tenth
        // call returns true and resets it, so every tenth call shows the popup. Within the first
        // round it cannot fire, because the counter is reset at 8.
        if (callsAmount > 9) {
            // Al pasar de la llamada 9 reseteamos contador.
            uSession.setCallsAmount(0);
            mustShowPopup = true;
        }

        // Actualizamos UserSession (en BD y memoria)
        uSession.save(context);

        Logger.info(TAG, "[mustShowPopup] callsAmount:" + callsAmount + " isFirstRound?:" + !firstRound
                + " mustShowPopup?:" + mustShowPopup);

        return mustShowPopup;
    }

}
