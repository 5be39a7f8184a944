/*
 * Decides which credit-status snackbar to show for a call or SMS to a contact, and adds up the
 * credits spent on offnet messages the user sent. checkForSnackBarInfo reads the limits carried by
 * an EnergyVoiceServiceIQ and the Network, picks a CallAndSMSStatusSnackbarType and passes it to
 * getSnackbar. That snackbar's action button leads to showPopup for the four credit types, or to
 * an inline dialog for FORBIDDEN. The message helpers query DataBase from a since-date offset and
 * filter the result through getOffnetSentMessages. registerForCreditsUsedSnackbar subscribes an
 * activity to HungUpEvent on RxBus. Every member is static, and none of them shares state.
 */
package com.cynolin.utils;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.cynolin.R;
import com.cynolin.contactscreen.VCardActivity;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Conversation;
import com.cynolin.database.entities.Message;
import com.cynolin.database.entities.Network;
import com.cynolin.dialogs.MaterialCustomDialogBuilder;
import com.cynolin.eventbus.RxBus;
import com.cynolin.eventbus.events.HungUpEvent;
import com.cynolin.products.ProductsActivity;
import com.cynolin.products.credits.free.FreeCreditsActivity;
import com.cynolin.smackx.stanza.iq.EnergyVoiceServiceIQ;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Credits management utils class
 */
public class CreditsManagementUtils {
    /**
     * The _UT variants are chosen when contact.isUppTalk() is true; in showPopup they add an extra
     * first option that opens the contact card.
     */
    public enum CallAndSMSStatusSnackbarType {
        LOW_CREDITS,
        LOW_CREDITS_UT,
        NO_CREDITS,
        NO_CREDITS_UT,
        FORBIDDEN
    }

    /**
     * Seconds threshold: a landline is low at or below this value, and any other network is low
     * unless it has more than this many seconds.
     */
    private static final int LOW_SECONDS_LIMIT = 120; /**2 minutes of contingecy*/
    /**
     * SMS threshold for non-landline networks: 5 or fewer remaining SMS counts as low, even when
     * plenty of seconds remain.
     */
    private static final int LOW_SMS_LIMIT = 5;

    /**
     * Register for "credit used" info snack bar
     *
     * @param activity activity
     */
    public static void registerForCreditsUsedSnackbar(final RxAppCompatActivity activity) {
        // The handler runs for each HungUpEvent posted on RxBus to this activity's registration.
        RxBus.getInstance().register(activity, HungUpEvent.class, hungUpEvent -> {
            // The snackbar anchors to the layout's coordinator view, so an activity without
            // R.id.coordinator shows nothing.
            View view = activity.findViewById(R.id.coordinator);
            // Only calls that consumed credits are reported; a getCreditsUsed() of zero or less
            // shows no snackbar.
            if (view != null && hungUpEvent.getCreditsUsed() > 0) {
                // The format string receives credits used first and credits remaining second.
                Snackbar snackbar = Snackbar.make(view, activity.getString(R.string.snackbar_credits, hungUpEvent.getCreditsUsed(), hungUpEvent.getCreditsRemaining()), Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(ContextCompat.getColor(activity, R.color.credits_snackbar));
                snackbar.show();
            }
        });
    }

    /**
     * Return the credits spent in a conversation from the sent offnet messages.
     *
     * @param context      context
     * @param conversation conversation
     * @param offset       offset
     * @return offnet sent messages sum of credits used
     */
    @DebugLog
    public static int getCreditsSpentOnConversationSinceDate(Context context, Conversation conversation, long offset) {
        // Stays 0 and skips the database query entirely when conversation is null.
        int creditsSpent = 0;

        if (conversation != null) {
            List<Message> messagesOnConversationSinceDate = DataBase.getInstance(context).getAllMessagesForConversationSinceDate(conversation, offset);

            // A null or empty query result also leaves the total at 0.
            if (messagesOnConversationSinceDate != null && !messagesOnConversationSinceDate.isEmpty()) {
                List<Message> offnetSentMessages = getOffnetSentMessages(messagesOnConversationSinceDate);
                if (!offnetSentMessages.isEmpty()) {
                    for (Message message : offnetSentMessages) {
                        // Received and on-net messages were filtered out above. Example: sent
                        // offnet messages using 2, 0 and 3 credits give 5.
                        creditsSpent += message.getCreditsUsed();
                    }
                }
            }
        }
        return creditsSpent;
    }

    /**
     * Return list of messages with the credits >0 used from the sent offnet messages
     *
     * @param context context
     * @param offset  offset
     * @return offnet sent messages with credits > 0
     */
    @DebugLog
    public static List<Message> getOffnetSentMessageWithCreditsSinceDate(Context context, long offset) {
        List<Message> messages = new ArrayList<>();
        List<Message> offnetSentMessages = getOffnetSentMessagesSinceDate(context, offset);

        if (offnetSentMessages != null && !offnetSentMessages.isEmpty()) {
            for (Message message : offnetSentMessages) {
                // Sent offnet messages that used zero credits are dropped. The method returns an
                // empty list, never null, when nothing qualifies.
                if (message.getCreditsUsed() > 0) {
                    messages.add(message);
                }
            }
        }

        return messages;
    }

    /**
     * Returns off net sent messages from a list of messages.
     *
     * @param messages messages
     * @return list of offnet sent messages from the parameter list of messages
     */
    @DebugLog
    public static List<Message> getOffnetSentMessages(List<Message> messages) {
        List<Message> offnetSentMessages = new ArrayList<>();
        for (Message message : messages) {
            // A message qualifies only when it is both not on-net and not received. Input order is
            // kept, and a null list throws NullPointerException.
            if (!message.isOnNet() && !message.isReceived()) {
                offnetSentMessages.add(message);
            }
        }
        return offnetSentMessages;
    }

    /**
     * Return the offnet sent messages since the offset date.
     *
     * @param context context
     * @param offset  offset
     * @return list of offnet sent messages
     */
    @DebugLog
    public static List<Message> getOffnetSentMessagesSinceDate(Context context, long offset) {
        List<Message> offnetSentMessages = new ArrayList<>();

        // Covers messages from all conversations, unlike getCreditsSpentOnConversationSinceDate,
        // which scopes the query to one conversation.
        List<Message> messages = DataBase.getInstance(context).getAllMessagesSinceDate(offset);

        // A null or empty database result yields the empty list created above rather than null.
        if (messages != null && !messages.isEmpty()) {
            offnetSentMessages = getOffnetSentMessages(messages);
        }

        return offnetSentMessages;
    }

    /**
     * Check for snackbar info
     *
     * @param activity      activity
     * @param voiceSvcIq    IQ stanza
     * @param currentNetwork checked network
     * @return the snackbar that needs to be show
     */
    @DebugLog
    public static Snackbar checkForSnackBarInfo(Activity activity, EnergyVoiceServiceIQ voiceSvcIq, final Network currentNetwork) {

        int maxSeconds = voiceSvcIq.getMaxSeconds();
        int maxAmountSms = voiceSvcIq.getMaxAmountSMS();

        final Contact contact = currentNetwork.getContact();
        final Snackbar snackbar;

        // Landlines depend on seconds alone; other networks are out of credits if either seconds
        // or SMS is 0 or less. Example: a mobile network with maxSeconds 300 and maxAmountSms 0
        // gives isNoCredits true.
        boolean isNoCredits = currentNetwork.isLandLine() ? (maxSeconds > 0 ? false: true)
                                                          : (maxSeconds > 0 && maxAmountSms > 0 ? false: true);

        // Landline: low at 120 seconds or fewer. Otherwise low unless seconds exceed 120 and SMS
        // exceed 5; for example, 600 seconds and 5 SMS counts as low. Every no-credit case is also
        // low, so the no-credit branch must be tested first.
        boolean isLowCredits = currentNetwork.isLandLine() ? (maxSeconds <= LOW_SECONDS_LIMIT ? true: false)
                                                           : (maxSeconds > LOW_SECONDS_LIMIT && maxAmountSms > LOW_SMS_LIMIT ? false: true);

        // A "forbidden" call status overrides both credit checks. getStatusCall() must not be
        // null, or equals throws.
        if (voiceSvcIq.getStatusCall().equals("forbidden"))
        {
            snackbar = getSnackbar(activity, CallAndSMSStatusSnackbarType.FORBIDDEN, voiceSvcIq, contact);
        }
        else if (isNoCredits)
        {
            // contact comes from currentNetwork.getContact() and must be non-null here and in the
            // low-credit branch.
            if (contact.isUppTalk())
                snackbar = getSnackbar(activity, CallAndSMSStatusSnackbarType.NO_CREDITS_UT, voiceSvcIq, contact);
            else
                snackbar = getSnackbar(activity, CallAndSMSStatusSnackbarType.NO_CREDITS, voiceSvcIq, contact);
        }
        else if (isLowCredits)
        {
            if (contact.isUppTalk())
                snackbar = getSnackbar(activity, CallAndSMSStatusSnackbarType.LOW_CREDITS_UT, voiceSvcIq, contact);
            else
                snackbar = getSnackbar(activity, CallAndSMSStatusSnackbarType.LOW_CREDITS, voiceSvcIq, contact);
        }
        else
            snackbar = null;

        // Null means nothing needs showing. The snackbar is only built here; the caller must
        // null-check it and call show().
        return snackbar;
    }

    /**
     * Return snackbar from type
     *
     * @param activity      activity
     * @param type          snackbar type
     * @param voiceSvcIq    IQ stanza
     * @param contact       contact
     * @return snackbar to be shown
     */
    @DebugLog
    public static Snackbar getSnackbar(Activity activity, CallAndSMSStatusSnackbarType type, final EnergyVoiceServiceIQ voiceSvcIq, final Contact contact) {
        // Declared final so the action lambdas can capture it and dismiss it.
        final Snackbar snackbar;
        switch (type) {
            case LOW_CREDITS:
            case LOW_CREDITS_UT:
                // Low credit uses LENGTH_LONG and disappears by itself, while the no-credit and
                // forbidden snackbars use LENGTH_INDEFINITE and stay until dismissed.
                snackbar = Snackbar.make(activity.findViewById(R.id.coordinator), R.string.snackbar_low_credits, Snackbar.LENGTH_LONG);
                // Dismisses first, then opens the popup with the same type, so the dialog's
                // options match the warning shown.
                snackbar.setAction(R.string.settings_moreinfo_heading, view -> {
                    snackbar.dismiss();
                    showPopup(activity, type, voiceSvcIq, contact);
                });
                snackbar.setActionTextColor(ContextCompat.getColor(activity, R.color.white));
                snackbar.getView().setBackgroundColor(ContextCompat.getColor(activity, R.color.warning_orange));
                break;

            case NO_CREDITS:
            case NO_CREDITS_UT:
                snackbar = Snackbar.make(activity.findViewById(R.id.coordinator), R.string.snackbar_no_credits, Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(R.string.settings_moreinfo_heading, view -> {
                    snackbar.dismiss();
                    showPopup(activity, type, voiceSvcIq, contact);
                });
                snackbar.setActionTextColor(ContextCompat.getColor(activity, R.color.white));
                snackbar.getView().setBackgroundColor(ContextCompat.getColor(activity, R.color.error_red));
                break;

            case FORBIDDEN:
                snackbar = Snackbar.make(activity.findViewById(R.id.coordinator), R.string.number_not_allowed_snackbar, Snackbar.LENGTH_INDEFINITE);
                // Unlike the credit cases, this action leaves the snackbar up and shows a dialog
                // naming the contact as unreachable.
                snackbar.setAction(R.string.settings_moreinfo_heading, view -> new MaterialCustomDialogBuilder(activity)
                        .title(R.string.vcard_unreachable_network)
                        .content(R.string.number_unreachable, contact.getName())
                        .positiveText(R.string.ok)
                        .onPositive((dialog, which) -> dialog.dismiss()).show());
                snackbar.setActionTextColor(ContextCompat.getColor(activity, R.color.white));
                snackbar.getView().setBackgroundColor(ContextCompat.getColor(activity, R.color.error_red));
                break;
            // Every current enum constant has a case above, so this branch is reached only if a
            // new constant is added.
            default:
                snackbar = null;
                break;
        }
        return snackbar;
    }

    /**
     * Show the popup according to the CallAndSMSStatusSnackbarType.
     *
     * @param context    context
     * @param type       snackbar type
     * @param voiceSvcIq IQ stanza
     * @param contact    contact
     */
    public static void showPopup(Context context, CallAndSMSStatusSnackbarType type, final EnergyVoiceServiceIQ voiceSvcIq, final Contact contact) {
        // Defaults are a generic title, no items and a no-op callback. FORBIDDEN has no case
        // below, so it gets this empty dialog.
        String title = context.getString(R.string.s001_custom_popup_defaulttitle);
        String[] items = new String[0];
        MaterialDialog.ListCallback listCallback = (dialog, itemView, which, text) -> {};
        switch (type) {
            case LOW_CREDITS:
                // Minutes come from integer division: 150 seconds shows 2 and 59 seconds shows 0.
                // The arguments are minutes, SMS count, then the contact name.
                title = context.getString(R.string.low_credits_dialog,
                        voiceSvcIq.getMaxSeconds() / 60, voiceSvcIq.getMaxAmountSMS(), contact.getName());
                items = new String[]{
                        context.getString(R.string.popup_sms_notenough_credits_buy),
                        context.getString(R.string.drawer_link_getcredits),
                        context.getString(R.string.not_now)};
                listCallback = (dialog, itemView, which, text) -> {
                    dialog.dismiss();
                    // which is the index into items. Index 2, "not now", has no case, so choosing
                    // it only dismisses the dialog.
                    switch (which) {
                        case 0:
                            context.startActivity(ProductsActivity.getStartIntent(context));
                            break;
                        case 1:
                            context.startActivity(FreeCreditsActivity.getStartIntent(context));
                            break;
                    }
                };
                break;

            case LOW_CREDITS_UT:
                title = context.getString(R.string.low_credits_but_upptalk_dialog,
                        voiceSvcIq.getMaxSeconds() / 60, voiceSvcIq.getMaxAmountSMS(), contact.getName());
                items = new String[]{
                        context.getString(R.string.option_switch_upptalk),
                        context.getString(R.string.popup_sms_notenough_credits_buy),
                        context.getString(R.string.drawer_link_getcredits),
                        context.getString(R.string.not_now)};
                listCallback = (dialog, itemView, which, text) -> {
                    dialog.dismiss();
                    switch (which) {
                        case 0:
                            // In the _UT lists every option shifts down by one, and index 0 opens
                            // the contact's VCardActivity with a clear-top intent.
                            context.startActivity(VCardActivity.getStartIntentClearTop(context, contact));
                            break;
                        case 1:
                            context.startActivity(ProductsActivity.getStartIntent(context));
                            break;
                        case 2:
                            context.startActivity(FreeCreditsActivity.getStartIntent(context));
                            break;
                    }
                };
                break;

            case NO_CREDITS:
            // The no-credit list has no "not now" entry; both items start an activity after
            // dismissing the dialog.
            title = context.getString(R.string.no_credits_dialog, contact.getName());
            items = new String[]{
                    context.getString(R.string.popup_sms_notenough_credits_buy),
                    context.getString(R.string.drawer_link_getcredits)};
            listCallback = (dialog, itemView, which, text) -> {
                dialog.dismiss();
                switch (which) {
                    case 0:
                        context.startActivity(ProductsActivity.getStartIntent(context));
                        break;
                    case 1:
                        context.startActivity(FreeCreditsActivity.getStartIntent(context));
                        break;
                }
            };
            break;

            case NO_CREDITS_UT:
                title = context.getString(R.string.no_credits_but_upptalk_dialog, contact.getName());
                items = new String[]{
                        context.getString(R.string.option_switch_upptalk),
                        context.getString(R.string.popup_sms_notenough_credits_buy),
                        context.getString(R.string.drawer_link_getcredits)};
                listCallback = (dialog, itemView, which, text) -> {
                    dialog.dismiss();
                    switch (which) {
                        case 0:
                            // Same index layout as LOW_CREDITS_UT minus the final "not now" item,
                            // so indices 0 to 2 all start an activity.
                            context.startActivity(VCardActivity.getStartIntentClearTop(context, contact));
                            break;
                        case 1:
                            context.startActivity(ProductsActivity.getStartIntent(context));
                            break;
                        case 2:
                            context.startActivity(FreeCreditsActivity.getStartIntent(context));
                            break;
                    }
                };
                break;
        }

        // Builds and shows the dialog from whatever title, items and callback the switch left.
        new MaterialCustomDialogBuilder(context)
                .title(title)
                .items(items)
                .itemsCallback(listCallback)
                .show();
    }
}
