/*
 * Holds the observable fields a data-bound contact card reads, and fills them from a contact.
 * setContact derives the avatar, name, nickname and a group of visibility flags and texts from the
 * contact and its saved default network. setPresence shows the last-activity line, and the two
 * click handlers share the contact or open a picker for its default number. setContact must run
 * before either handler, because both read the stored contact.
 */
package com.cynolin.contactscreen;

import android.content.Context;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cynolin.R;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Network;
import com.cynolin.eventbus.RxBus;
import com.cynolin.eventbus.events.DefaultNetworkChangedEvent;
import com.cynolin.service.utils.SmackStringUtils;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.InviteAndShareUtils;
import com.cynolin.utils.prefs.DefaultNetworkUtils;

import hugo.weaving.DebugLog;

import java.util.List;

public class VCardViewModel {
    private static final String TAG = VCardViewModel.class.getSimpleName();
    /**
     * Used both for string resources and for the default-network preference lookups.
     */
    private Context context;
    private Contact contact;

    /**
     * Data-binding fields start empty or hidden until setContact or setPresence fills them.
     */
    public ObservableField<String> avatar = new ObservableField<>("");
    public ObservableField<String> username = new ObservableField<>("");
    public ObservableField<String> nickname = new ObservableField<>("");

    public ObservableField<String> lastActivity = new ObservableField<>("");
    public ObservableInt lastActivityVisibility = new ObservableInt(View.GONE);

    public ObservableInt fabVisibility = new ObservableInt(View.GONE);

    public ObservableInt defaultNetworkLayoutVisibility = new ObservableInt(View.GONE);
    public ObservableField<String> defaultNetworkText = new ObservableField<>("");

    public ObservableInt setDefaultVisibility = new ObservableInt(View.VISIBLE);
    public ObservableInt defaultVisibility = new ObservableInt(View.GONE);
    public ObservableInt upptalkDefaultVisibility = new ObservableInt(View.GONE);

    VCardViewModel(Context context) {
        this.context = context;
    }

    @DebugLog
    void setContact(Contact item) {
        contact = item;
        avatar.set(contact.getAvatar());
        username.set(contact.getName());

        List<Network> networkList = contact.getCynolinNetworks();
        // The nickname comes from the first Cynolin network. If the list is null or empty, a "not
        // on UppTalk" text with the contact's name is shown instead.
        if (networkList != null && networkList.size() > 0) {
            // The nickname is the part of the first network's id that parseName extracts, prefixed
            // with "@".
            nickname.set("@" + SmackStringUtils.parseName(networkList.get(0).getNetworkId()));
        } else {
            nickname.set(String.format(context.getString(R.string.vcard_contact_not_upptalk), contact.getName()));
        }

        // The invite button is shown only for contacts for whom isUppTalk is false.
        fabVisibility.set(contact.isUppTalk() ? View.GONE : View.VISIBLE);

        boolean hasDefaultNetwork = DefaultNetworkUtils.hasDefaultNetwork(context, contact);
        // The default-number layout appears only when there is a choice: two phone networks give
        // VISIBLE, one or none give GONE.
        defaultNetworkLayoutVisibility.set(DefaultNetworkUtils.getPhoneNetworks(contact).size() > 1 ? View.VISIBLE : View.GONE);
        // These three flags are mutually exclusive. If isUppTalk is true, only the third is
        // visible. Otherwise the flag chosen depends on whether a default network is stored.
        setDefaultVisibility.set(!hasDefaultNetwork && !contact.isUppTalk() ? View.VISIBLE : View.GONE);
        defaultVisibility.set(hasDefaultNetwork && !contact.isUppTalk() ? View.VISIBLE : View.GONE);
        upptalkDefaultVisibility.set(contact.isUppTalk() ? View.VISIBLE : View.GONE);

        Network defaultNetwork = DefaultNetworkUtils.getDefaultNetwork(context, contact);
        // The text follows the same three cases. A contact with a stored default gets the
        // default_number text with that network's formatted name, and one without gets the
        // set_default_number prompt.
        defaultNetworkText.set(contact.isUppTalk() ?
                context.getString(R.string.default_network_upptalk, contact.getName()) :
                (defaultNetwork != null ?
                        context.getString(R.string.default_number, contact.getName(), DefaultNetworkUtils.getNetworkFormattedName(defaultNetwork)) :
                        context.getString(R.string.set_default_number, contact.getName())));

    }

    @DebugLog
    void setPresence(long last) {
        lastActivityVisibility.set(View.VISIBLE);
        // A value of 0 is treated as online now. Any other value is formatted as a time.
        lastActivity.set(last == 0 ? context.getResources().getString(R.string.s085_conversation_screen_last_activity_online) : CommonUtils.getFormatedTimeString(last, context));
    }

    public void inviteContact(View view) {
        // The resource is first filled with the download link, then formatted with the contact's
        // name and a literal "%s", so the body still holds a placeholder after formatting.
        String mailBody = String.format(context.getString(R.string.invite_text, "http://download.example/dl"), contact.getName(), "%s");
        String mailSubject = context.getString(R.string.share_mail_subject);
        InviteAndShareUtils.shareCynolin(context, mailSubject, mailBody);
    }

    public void onclickDefaultNumber(View view) {
        DefaultNetworkUtils.getDefaultNetworkSelectionDialog(context, contact, new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                // Assumes the dialog rows are in the same order as getNetworkList, since the row
                // position indexes that list directly.
                Network selectedNetwork = contact.getNetworkList().get(position);
                // Re-runs setContact so the default-number flags and text are recomputed from the
                // stored preference. Then it posts the contact id and chosen network id for other
                // listeners.
                setContact(contact);
                RxBus.getInstance().post(new DefaultNetworkChangedEvent(contact.getId(), selectedNetwork.getId()));
            }
        }).build().show();
    }
}
