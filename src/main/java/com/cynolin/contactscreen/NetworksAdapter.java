package com.cynolin.contactscreen;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.cynolin.R;
import com.cynolin.database.entities.Network;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} of {@link Network} for each phone number of a contact.
 * This adapter use the layout R.layout.vcard_channel_row
 */
public class NetworksAdapter extends RecyclerView.Adapter<NetworksAdapter.NetworkViewHolder> {

    /**
     * Tag used by this adapter's log lines. The view holder logs under its own tag.
     */
    private static final String TAG = "NetworksAdapter";

    /**
     * The format ids are compared only by value in printLeftMinutesAndSms. Any other value makes
     * it throw IllegalArgumentException.
     */
    public static final int LEFT_MIN_OR_SMS_TEXT_FORMAT = 201;
    private static final int CREDITS_BY_MIN_OR_SMS_TEXT_FORMAT = 202;
    private static final int UNLIMITED_FORMAT = 203;

    private List<Network>   networks;
    private Context         context;
    private NetworkListener listener;

    /**
     * The context must implement NetworkListener, or the cast throws ClassCastException when the
     * adapter is built. Clicks are reported to that same object.
     */
    NetworksAdapter(Context context) {
        this.context = context;
        this.networks = new ArrayList<>();
        this.listener = (NetworkListener) context;
    }

    @Override
    public NetworkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NetworkViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.vcard_channel_row, parent, false));
    }

    @Override
    public void onBindViewHolder(NetworkViewHolder holder, int position) {

        final Network network = networks.get(position);

        // set the text
        String networkName = network.getName();

        try {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            // With an empty default region, only numbers in "+<country code>" form parse. Any
            // other name throws and is shown unchanged.
            Phonenumber.PhoneNumber phoneNumberProto = phoneUtil.parse(networkName, "");
            networkName = phoneUtil.format(phoneNumberProto, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        } catch (NumberParseException e) {
            Log.e(TAG, "[onBindViewHolder] can't parse number " + networkName);
        }

        holder.networkTitle.setText(networkName);

        holder.networkTitle.setOnLongClickListener(view -> {
            listener.onNetworkLongClick(network);
            return true;
        });

        // Each bind resets the switch to on. The listener set next recomputes the row's texts and
        // click targets when the user toggles it.
        holder.uppTalkModeSwitch.setOnCheckedChangeListener(null);
        holder.uppTalkModeSwitch.setChecked(true);

        // set call and message texts and listeners
        initCallsAndMessages(network, holder);
        holder.uppTalkModeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> initCallsAndMessages(network, holder));

        // set color to icons
        holder.phoneIcon.setImageDrawable(CommonUtils.getDrawableWithColorFilter(context,
                ContextCompat.getDrawable(context, R.drawable.vcard_offnet_icon),
                R.color.colorPrimary));
        holder.uppTalkIcon.setImageDrawable(CommonUtils.getDrawableWithColorFilter(context,
                ContextCompat.getDrawable(context, R.drawable.vcard_onnet_icon),
                R.color.colorPrimary));
        holder.callIcon.setImageDrawable(CommonUtils.getDrawableWithColorFilter(context,
                ContextCompat.getDrawable(context, R.drawable.vcard_call),
                R.color.colorPrimary));
        holder.messageIcon.setImageDrawable(CommonUtils.getDrawableWithColorFilter(context,
                ContextCompat.getDrawable(context, R.drawable.vcard_message),
                R.color.colorPrimary));

        Log.d(TAG, "[onBindViewHolder] network is upptalk ? " + network.isLinkedToCynolin());
        // hide switch if not uppTalk network
        if (!network.isLinkedToCynolin()) {
            // Rows are recycled, so each branch clears the rule the other branch sets. Passing 0
            // to addRule removes that rule. Without clearing it, a reused row could keep both
            // LEFT_OF and ALIGN_PARENT_RIGHT.
            holder.switchLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.phoneIcon.getLayoutParams();
            layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            holder.switchLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.phoneIcon.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.layout_switch);
        }
    }

    /**
     * Adds a network to our adapter's list, replacing the one with the same id, if it is
     * a phone network, and notifies adapter it's data is now obsolete.
     *
     * @param network The new network to add.
     */
    @DebugLog
    void addNetwork(Network network) {

        // check if network is in the list and remove it to add updated
        Network found = null;
        // Only the first entry with a matching id is replaced. If the incoming network is not a
        // phone, the old entry is removed and nothing is added.
        for (Network n : networks) {
            if (network.getId() == n.getId()) {
                found = n;
                break;
            }
        }

        if (found != null) {
            networks.remove(found);
        }

        // add the new one to the list
        if (network.isPhone()) {
            networks.add(network);
        }

        // The list is re-sorted after every add. The whole data set is then reported as changed,
        // so positions are not tracked across adds.
        orderNetworks();

        notifyDataSetChanged();
    }

    @DebugLog
    private void initCallsAndMessages(Network network, NetworkViewHolder holder) {

        // init calls and messages texts depending if contact has network ready or not
        int textFormat = (network.isLinkedToCynolin() && holder.uppTalkModeSwitch.isChecked()) ? UNLIMITED_FORMAT : LEFT_MIN_OR_SMS_TEXT_FORMAT;

        // Seconds are truncated to whole minutes, e.g. 119 seconds gives 1 minute.
        String[] callsAndMessagesTexts = printLeftMinutesAndSms(context, network.getSecondsLeft() / 60, network.getSmsLeft(), textFormat);

        // A negative count marks the channel as unreachable. Then its text is replaced and its
        // click listener is cleared. Index 0 holds the call text and index 1 the SMS text.
        if (network.getSecondsLeft() > -1)
            setCallsListeners(network, holder);
        else {
            callsAndMessagesTexts[0] = context.getString(R.string.vcard_unreachable_network);
            holder.callLayout.setOnClickListener(null);
        }
        if (network.getSmsLeft() > -1)
            setMessageListeners(network, holder);
        else {
            callsAndMessagesTexts[1] = context.getString(R.string.vcard_unreachable_network);
            holder.messageLayout.setOnClickListener(null);
        }

        holder.callText.setText(callsAndMessagesTexts[0]);
        holder.messageText.setText(callsAndMessagesTexts[1]);

        // if this is a landLine disable messages
        if (network.isLandLine()) {
            holder.separator.setVisibility(View.GONE);
            holder.messageText.setText(context.getString(R.string.vcard_sms_disabled));
        } else {
            holder.separator.setVisibility(View.VISIBLE);
        }
    }

    @DebugLog
    private void setCallsListeners(Network network, NetworkViewHolder holder) {
        // start an UppTalk conversation if the UppTalk mode is on, else call through the phone network
        if (network.isLinkedToCynolin() && holder.uppTalkModeSwitch.isChecked()) {
            holder.callLayout.setOnClickListener(view -> listener.onStartConversation(VCardActivity.CALL_CONVERSATION));
        } else {
            holder.callLayout.setOnClickListener(view -> listener.onCallNetwork(network));
        }
    }

    private void setMessageListeners(Network network, NetworkViewHolder holder) {
        // start an UppTalk conversation if the UppTalk mode is on, else message through the phone network
        if (network.isLinkedToCynolin() && holder.uppTalkModeSwitch.isChecked()) {
            holder.messageLayout.setOnClickListener(view -> listener.onStartConversation(VCardActivity.MESSAGE_CONVERSATION));
        } else {
            holder.messageLayout.setOnClickListener(view -> listener.onMessageNetwork(network));
        }
    }

    @Override
    public int getItemCount() {
        return networks.size();
    }

    /**
     * Builds the texts for the calls and SMS left in a network.
     *
     * @param context     the current Android context
     * @param leftMinutes the number of minutes left in the network
     * @param leftSms     the number of SMS left in the network
     * @param textFormat  the format of the text ({@link #LEFT_MIN_OR_SMS_TEXT_FORMAT}, {@link #CREDITS_BY_MIN_OR_SMS_TEXT_FORMAT} or {@link #UNLIMITED_FORMAT})
     * @return the call text and the SMS text
     */
    @DebugLog
    public static String[] printLeftMinutesAndSms(@NonNull Context context, long leftMinutes, long leftSms, int textFormat) {

        String callText;
        String smsText;

        String unlimited = context.getString(R.string.s001_vcard_unlimited);

        if (textFormat == LEFT_MIN_OR_SMS_TEXT_FORMAT) { // minutes and SMS left until the end of the network
            // 999999 or more is shown as unlimited. Each format string must accept a long for %d.
            callText = leftMinutes >= Network.UNLIMITED_SMS_OR_CALL ?
                    unlimited : // 999999 or more is the number to consider infinite minutes in a cap, put unlimited
                    String.format(
                            context.getString(R.string.vcard_upto_call),
                            leftMinutes
                    );
            smsText = leftSms >= Network.UNLIMITED_SMS_OR_CALL ?
                    unlimited : // 999999 or more is the number to consider infinite SMS in a cap, put unlimited
                    String.format(
                            context.getString(R.string.vcard_upto_sms),
                            leftSms
                    );
        } else if (textFormat == CREDITS_BY_MIN_OR_SMS_TEXT_FORMAT) { // credits per minute and SMS left in the network
            // Stays 0 when minutes are 0, negative or unlimited. That shows the "no credits" text
            // unless the count is unlimited.
            int eachMin = 0;
            int eachSMS = 0;
            PhoneProfile userProfile = PhoneProfile.getPhoneProfile(context);
            float creditsLeft = userProfile.getNumberOfCredits();

            Log.v(TAG, "CREDITS LEFT: " + creditsLeft);
            if (leftMinutes < Network.UNLIMITED_SMS_OR_CALL
                    && leftMinutes > 0)
                eachMin = (int) (creditsLeft / leftMinutes);
            Log.v(TAG, "EACHMIN: " + eachMin);
            callText = leftMinutes >= Network.UNLIMITED_SMS_OR_CALL ?
                    unlimited : // 999999 or more is the number to consider infinite minutes in a cap, put unlimited
                    eachMin == 0 ? context.getString(R.string.vcard_no_credits) :
                            String.format(context.getString(R.string.vcard_call_button),
                                    eachMin); // else how much does a call cost?
            if (leftSms < Network.UNLIMITED_SMS_OR_CALL
                    && leftSms > 0)
                eachSMS = (int) (creditsLeft / leftSms);
            Log.v(TAG, "EACHSMS: " + eachSMS);
            smsText = leftSms >= Network.UNLIMITED_SMS_OR_CALL ?
                    unlimited : // 999999 or more is the number to consider infinite SMS in a cap, put unlimited
                    eachSMS == 0 ? context.getString(R.string.vcard_no_credits) :
                            String.format(context.getString(R.string.vcard_message_button),
                                    eachSMS); // else how much does a sms costs?
        } else if (textFormat == UNLIMITED_FORMAT) {
            // return the String "Unlimited" for both text fields
            callText = context.getString(R.string.talktime_unlimited) + " (" + context.getString(R.string.via_upptalk) + ")";
            smsText = context.getString(R.string.talktime_unlimited) + " (" + context.getString(R.string.via_upptalk) + ")";
        } else {
            throw new IllegalArgumentException("The parameter 'textFormat' has to be one of the defined constants (" +
                    "LEFT_MIN_OR_SMS_TEXT_FORMAT or CREDITS_BY_MIN_OR_SMS_TEXT_FORMAT).");
        }

        // Always two entries: the call text first, then the SMS text.
        String[] strings = new String[2];
        strings[0] = callText;
        strings[1] = smsText;
        return strings;
    }

    /**
     * Orders the {@link Network}s in the adapter list, placing first the ones compatible
     * with UppTalk and after the incompatible networks.
     */
    private void orderNetworks() {

        // Collections.sort is stable. Networks within the linked group, and within the unlinked
        // group, keep their insertion order; only linked ones move ahead.
        Collections.sort(networks, (lhs, rhs) -> {
            int result = 0;

            boolean lhsIsUppTalk = lhs.isLinkedToCynolin();
            boolean rhsIsUppTalk = rhs.isLinkedToCynolin();

            //equals uppTalk
            if (lhsIsUppTalk && rhsIsUppTalk) {
                // Both linked and both unlinked compare as equal (0).
                return result;

            } else if (lhsIsUppTalk) {
                result = -1;
            } else if (rhsIsUppTalk) {
                result = 1;
            }

            return result;
        });

    }

    /**
     * {@link Network} {@link RecyclerView.ViewHolder} object with the adapter views.
     */
    class NetworkViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.vcard_network_title)
        TextView    networkTitle;
        @Bind(R.id.imageview_phone)
        ImageView   phoneIcon;
        @Bind(R.id.layout_switch)
        LinearLayout switchLayout;
        @Bind(R.id.switch_upptalk_mode)
        SwitchCompat uppTalkModeSwitch;
        @Bind(R.id.imageview_upptalk)
        ImageView   uppTalkIcon;
        @Bind(R.id.call_layout)
        LinearLayout callLayout;
        @Bind(R.id.call_icon)
        ImageView   callIcon;
        @Bind(R.id.vcard_channel_call_text)
        TextView    callText;
        @Bind(R.id.vcard_messages_separator)
        View        separator;
        @Bind(R.id.message_layout)
        LinearLayout messageLayout;
        @Bind(R.id.message_icon)
        ImageView   messageIcon;
        @Bind(R.id.vcard_channel_message_text)
        TextView    messageText;

        NetworkViewHolder(View itemView) {
            super(itemView);

            // If binding throws, the error is only logged and the view fields stay null.
            try {
                ButterKnife.bind(this, itemView);
            } catch (Exception e) {
                Log.e("NetworkViewHolder", "Can't bind view : " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * A simple listener interface for actions executed in {@link NetworksAdapter}.
     */
    interface NetworkListener {

        /**
         * Called when user clicks to call a given {@link Network}.
         *
         * @param network The {@link Network} to be called.
         */
        void onCallNetwork(Network network);

        /**
         * Called when user clicks to message a given {@link Network}.
         *
         * @param network The {@link Network} to be message.
         */
        void onMessageNetwork(Network network);

        /**
         * Called when user performs a long click on a given {@link Network}.
         *
         * @param network The long pressed {@link Network}.
         */
        void onNetworkLongClick(Network network);

        /**
         * Called when user clicks to start a conversation with call-sms sign.
         *
         * @param type {@link VCardActivity#MESSAGE_CONVERSATION} or {@link VCardActivity#CALL_CONVERSATION}.
         */
        void onStartConversation(int type);
    }

}
