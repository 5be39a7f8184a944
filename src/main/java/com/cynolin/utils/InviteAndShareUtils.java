/*
 * Builds and launches the app's share and invite flows: SMS, the system share chooser, a Facebook
 * link dialog, a Twitter composer, and a list dialog offering those routes. The credit-based
 * invite path starts at checkForInvite, which asks shouldShowInviteDialog (and through it
 * canBeInvited) whether to prompt. It then sums the last week's credits, shows
 * showDialogCreditsSpent, and on acceptance opens inviteContact. The default SharedPreferences
 * keys declared here carry state between calls: whether the credits prompt was ever shown, when it
 * was last shown, and whether the user opted out for good.
 */
package com.cynolin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.cynolin.R;
import com.cynolin.analytics.localytics.LocalyticsTracker;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Conversation;
import com.cynolin.database.entities.Network;
import com.cynolin.dialogs.MaterialCustomDialogBuilder;
import com.cynolin.service.XMPPService;
import com.cynolin.service.messaging.SendMessageHelper;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.util.List;

public class InviteAndShareUtils {
    /**
     * Keys in the default SharedPreferences; the first is set once the credits prompt has been
     * displayed, and the second is set by its "never show again" button.
     */
    public static final String PREF_INVITE_AFTER_CREDITS_SEEN = "invite after credits seen";
    public static final String PREF_INVITE_AFTER_CREDITS_NEVER_SHOW_AGAIN = "invite after credits never show again";
    /**
     * Holds the wall-clock millis of the last credits prompt; shouldShowInviteDialog treats 0
     * (absent) as never shown.
     */
    public static final String PREF_INVITE_AFTER_CREDITS_LAST_TS = "invite after credits last ts";

    private static final String TAG = InviteAndShareUtils.class.getSimpleName();
    public static final String DOWN_URL = "http://download.example/dl";
    public static final String IMAGE_URL_FACEBOOK_SHARE = "http://media.example/appclients/ios/fb-share.png";
    /**
     * The prompt needs strictly more than this over a week: 30 credits does not trigger it, 31
     * does.
     */
    public static final int CREDIT_LIMIT = 30;

    /**
     * Only AFTER_CREDITS changes behaviour: inviteContact sends analytics events for that source
     * alone.
     */
    public enum InviteSource {
        AFTER_CREDITS,
        FIRST_MESSAGE
    }

    /**
     * Uses the default mail subject and content, with the chooser rather than SMS.
     */
    public static void shareCynolin(final Activity activity) {
        shareCynolin(activity, activity.getString(R.string.share_mail_subject), activity.getString(R.string.share_mail_content), false);
    }

    /**
     * The phone number travels through the subject parameter of shareCynolin, which the SMS path
     * uses as the recipient rather than as a subject.
     */
    public static void shareBySMS(final Activity activity, final String clickedTel) {
        shareCynolin(activity, clickedTel, activity.getString(R.string.share_mail_content), true);
    }

    public static void shareCynolin(final Context context, final String subject, final String cont) {
        shareCynolin(context, subject, cont, false);
    }

    /**
     * The content is a format string that receives the download link; with bySMSOnly the subject
     * argument is used as the SMS recipient.
     */
    public static void shareCynolin(final Context context, final String subject, final String cont, final boolean bySMSOnly) {
        if (bySMSOnly) {
            shareBySMS(context, DOWN_URL, subject, cont);
        } else {
            launchChooser(context, DOWN_URL, subject, cont);
        }
    }

    private static void shareBySMS(final Context context, final String downUrl, final String clickedTel, final String content) {
        // The "sms:" URI addresses the message to the given number, and "sms_body" pre-fills the
        // text.
        final Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("sms:" + clickedTel));
        // String.format places the link into the content's placeholder; if the content has no
        // placeholder, the extra argument is silently ignored.
        intent.putExtra("sms_body", String.format(content, downUrl));
        // The intent is passed through CommonUtils.intentWithoutCynolin with the app's package
        // name before launch.
        final Intent filteredIntent = CommonUtils.intentWithoutCynolin(context, "com.cynolin", intent);
        context.startActivity(filteredIntent);
    }

    /**
     * Open the chooser to manage the share.
     */
    private static void launchChooser(final Context context, final String downUrl, final String subject, final String cont) {
        final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, String.format(cont, downUrl));
        // A titled chooser is always shown, even if one share target exists.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
    }

    /**
     * Open the Facebook app or a Webview properly if exist or not the Facebook client in running the App
     */
    public static void shareWithFacebook(final Fragment fragment, final CallbackManager facebookCallbackManager, final FacebookCallback<Sharer.Result> facebookCallback) {
        // The ShareDialog is bound to the fragment rather than its activity, so the result comes
        // back through that fragment.
        final ShareDialog shareDialog = new ShareDialog(fragment);
        shareWithFacebook(shareDialog, fragment.getActivity(), facebookCallbackManager, facebookCallback);
    }

    /**
     * Open the Facebook app or a Webview properly if exist or not the Facebook client in running the App
     */
    public static void shareWithFacebook(final Activity activity, final CallbackManager facebookCallbackManager, final FacebookCallback<Sharer.Result> facebookCallback) {
        final ShareDialog shareDialog = new ShareDialog(activity);
        shareWithFacebook(shareDialog, activity, facebookCallbackManager, facebookCallback);
    }

    /**
     * Open the Facebook app or a Webview properly if exist or not the Facebook client in running the App
     */
    public static void shareWithFacebook(final ShareDialog shareDialog, final Context context, final CallbackManager
            facebookCallbackManager, final FacebookCallback<Sharer.Result> facebookCallback) {
        // The callback is registered before the capability check; when canShow is false nothing is
        // displayed and no callback fires.
        shareDialog.registerCallback(facebookCallbackManager, facebookCallback);
        // Check if the share to Facebook will work and show the Facebook dialog
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            final ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(DOWN_URL))
                    .setContentTitle(context.getString(R.string.join_me_on_upptalk))
                    .setContentDescription(context.getString(R.string.get_a_phone_number_for))
                    .setImageUrl(Uri.parse(IMAGE_URL_FACEBOOK_SHARE))
                    .build();
            shareDialog.show(linkContent);
        }
    }

    /**
     * Show the dialog to share the app with a user
     */
    public static void share(final Activity activity, final String dialogTitle, final String shardTextMail, final String shareTextTwitter, final View.OnClickListener onClickListener) {
        // The indices follow the order of entries in R.array.share_list rendered by ShareAdapter;
        // reordering that array changes which action each row runs.
        final MaterialDialog.ListCallback listCallback = (dialog, itemView, which, text) -> {
            switch (which) {
                case 0:
                    // Row 0 is left to the caller, which receives the dialog's view.
                    onClickListener.onClick(dialog.getView());
                    break;
                case 1:
                    shareWithTwitter(activity, shareTextTwitter);
                    break;
                case 2:
                    // The subject always comes from the default mail subject resource; only the
                    // body varies with the argument.
                    final Intent mailIntent = new Intent(Intent.ACTION_SEND);
                    mailIntent.setType("text/rfc822");
                    mailIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.share_mail_subject));
                    mailIntent.putExtra(Intent.EXTRA_TEXT, shardTextMail);
                    activity.startActivity(Intent.createChooser(mailIntent, "Send Email"));
                    break;
            }

        };
        final MaterialDialog dialog = new MaterialCustomDialogBuilder(activity).
                title(dialogTitle).
                adapter(new ShareAdapter(activity, R.array.share_list), listCallback).
                build();
        dialog.show();
    }

    /**
     * Share a text with Twitter using the "TweetComposer" class
     */
    public static void shareWithTwitter(final Activity activity, final String message) {
        // The image is addressed as a resource URI inside the app package, so the composer
        // attaches a bundled drawable.
        final Uri imageUri = Uri.parse("android.resource://com.cynolin/drawable/invite_upptalk");
        final TweetComposer.Builder builder = new TweetComposer.Builder(activity)
                .text(message)
                .image(imageUri);
        builder.show();
    }

    @DebugLog
    public static void checkForInvite(final Context context, final XMPPService xmppService, Conversation conversation) {
        if (shouldShowInviteDialog(context, conversation)) {
            //Get sum of credits for those messages sent in the last seven days
            final long lastWeekInMilis = System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 7;
            // This count decides both whether to prompt and the number shown in the message.
            int creditsSpent = CreditsManagementUtils.getCreditsSpentOnConversationSinceDate(context, conversation, lastWeekInMilis);

            if (creditsSpent > CREDIT_LIMIT) {
                // Accepting the credits prompt opens the invite dialog tagged as AFTER_CREDITS and
                // passes the same credit count along for analytics.
                showDialogCreditsSpent(context, creditsSpent, conversation, (dialog, which) -> {
                    inviteContact(context, xmppService, conversation, creditsSpent, InviteAndShareUtils.InviteSource.AFTER_CREDITS);
                    dialog.dismiss();
                });
            }
        }
    }

    @DebugLog
    public static void showDialogCreditsSpent(Context context, int creditsSpent, Conversation conversation , MaterialDialog.SingleButtonCallback onPositiveCallback) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // The message is formatted with the credit count and the conversation title.
        // cancelable(false) forces one of the buttons, so each dismissal goes through a callback.
        MaterialDialog.Builder dialogBuilder = new MaterialCustomDialogBuilder(context).title(R.string.upptalk_advice).content(context.getString(R.string.credits_spent_info, creditsSpent, conversation.getTitle())).positiveText(R.string.add_friends_facebook_invite_button).onPositive(onPositiveCallback).negativeText(R.string.not_now).onNegative((dialog, which) -> {dialog.dismiss();
            LocalyticsTracker.tagEventInviteAfterCredits(false, false, preferences.getBoolean(PREF_INVITE_AFTER_CREDITS_SEEN, false), creditsSpent, "");
        }).cancelable(false);

        // The seen flag is read before the write below, so the "never show again" button is
        // missing on the first display and appears from the second one onward.
        if (preferences.getBoolean(PREF_INVITE_AFTER_CREDITS_SEEN, false)) {
            // commit writes synchronously, so the opt-out is stored before the next
            // shouldShowInviteDialog check.
            dialogBuilder.neutralText(R.string.never_show_again).onNeutral((dialog, which) -> {preferences.edit().putBoolean(PREF_INVITE_AFTER_CREDITS_NEVER_SHOW_AGAIN, true).commit();
                LocalyticsTracker.tagEventInviteAfterCredits(false, true, true, creditsSpent, "");
            });
        }
        dialogBuilder.show();
        // Recording the timestamp here starts the one-week quiet period that
        // shouldShowInviteDialog enforces, whatever button the user later presses.
        preferences.edit().putBoolean(PREF_INVITE_AFTER_CREDITS_SEEN, true).putLong(PREF_INVITE_AFTER_CREDITS_LAST_TS, System.currentTimeMillis()).commit();
    }

    @DebugLog
    public static boolean shouldShowInviteDialog(Context context, Conversation conversation) {
        boolean invite = true;
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean showNever = preferences.getBoolean(PREF_INVITE_AFTER_CREDITS_NEVER_SHOW_AGAIN, false);
        long lastSeen = preferences.getLong(PREF_INVITE_AFTER_CREDITS_LAST_TS, 0);
        // For example, a prompt shown three days ago gives a difference of about 259,200,000 ms,
        // below 604,800,000, so the prompt is suppressed. A stored value of 0 never suppresses it.
        boolean lessThanOneWeek = lastSeen != 0 && (System.currentTimeMillis() - lastSeen < 1000 * 60 * 60 * 24 * 7);

        // All three must hold: an invitable contact, no opt-out, and no prompt within the past
        // week.
        if (!(canBeInvited(conversation) && !showNever && !lessThanOneWeek)) {
            invite = false;
        }
        return invite;
    }

    @DebugLog
    public static boolean canBeInvited(Conversation conversation) {
        boolean invite;
        if (conversation != null && conversation.getContact() != null) {
            final Contact contact = conversation.getContact();
            final List<Network> networks = contact.getNetworkList();
            // The empty-list check runs before get(0), so only the first network decides the
            // landline exclusion. Contacts already flagged by isUppTalk are excluded.
            invite = networks != null && !networks.isEmpty() && !contact.isUppTalk() && !networks.get(0).isLandLine();
        } else {
            invite = false;
        }
        return invite;
    }

    @DebugLog
    public static void inviteContact(final Context context, final XMPPService xmppService, final Conversation conversation, final int creditsSpent, final InviteSource inviteSource) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The dialog body embeds the conversation title and the same invite text that the SMS
        // option sends.
        MaterialDialog.Builder dialogBuilder = new MaterialCustomDialogBuilder(context).title(R.string.vcard_button_text_invite).content(context.getString(R.string.invite_info, conversation.getTitle(), context.getString(R.string.invite_text, DOWN_URL))).positiveText(R.string.invite_sms).onPositive((dialog, which) -> {
            // The message goes to the contact's first network through SendMessageHelper, using the
            // invite text with the download link.
            SendMessageHelper sendMessageHelper = new SendMessageHelper(context, xmppService, conversation.getContact(), null, conversation, conversation.getContact().getNetworkList().get(0), context.getString(R.string.invite_text, DOWN_URL));
            // Sending is asynchronous; success and failure are only logged, and the dialog closes
            // without waiting for the result.
            sendMessageHelper.sendMessage().subscribe(message -> Log.d(TAG, "invite sent"), throwable -> Log.e(TAG, "Can't send invite : "+throwable.getLocalizedMessage()));
            dialog.dismiss();
            if (inviteSource == InviteAndShareUtils.InviteSource.AFTER_CREDITS) {
                LocalyticsTracker.tagEventInviteAfterCredits(true, false, preferences.getBoolean(PREF_INVITE_AFTER_CREDITS_SEEN, false), creditsSpent, "SMS");
            }
        }).neutralText(R.string.email).onNeutral((dialog, which) -> {
            // The "email" option opens the general share chooser, so any target that accepts plain
            // text can be picked.
            shareCynolin(context, context.getString(R.string.vcard_button_text_invite), context.getString(R.string.invite_text, DOWN_URL));
            dialog.dismiss();
            if (inviteSource == InviteAndShareUtils.InviteSource.AFTER_CREDITS) {
                LocalyticsTracker.tagEventInviteAfterCredits(true, false, preferences.getBoolean(PREF_INVITE_AFTER_CREDITS_SEEN, false), creditsSpent, "mail");
            }
        }).negativeText(R.string.not_now).onNegative((dialog, which) -> {
            dialog.dismiss();
            // Declining is tagged only for AFTER_CREDITS, with an empty channel and the first flag
            // false, as in the credits dialog's negative button.
            if (inviteSource == InviteAndShareUtils.InviteSource.AFTER_CREDITS) {
                LocalyticsTracker.tagEventInviteAfterCredits(false, false, preferences.getBoolean(PREF_INVITE_AFTER_CREDITS_SEEN, false), creditsSpent, "");
            }
        }).cancelable(false);
        // Also non-cancelable, so every close runs one of the three handlers above.
        dialogBuilder.show();
    }
}
