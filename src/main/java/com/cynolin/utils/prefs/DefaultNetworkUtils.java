/*
 * Chooses and stores which network of a contact is its default, keeping each choice in a private
 * SharedPreferences file keyed by contact id. getDefaultNetwork resolves it in three steps: the
 * contact's Cynolin network, then a sole phone network, then the stored id looked up in the
 * database. The selection dialog is the only writer: picking a row saves that network through
 * setDefaultNetwork before the caller's listener runs.
 */
package com.cynolin.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cynolin.R;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Network;
import com.cynolin.dialogs.MaterialCustomDialogBuilder;
import com.cynolin.utils.CommonUtils;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class DefaultNetworkUtils {

    private static final String TAG = DefaultNetworkUtils.class.getSimpleName();

    private static final String DEFAULT_NETWORK_PREF = "default_network_pref";
    /**
     * Prefix joined with the contact id, so contact 42 is stored under "default_network_42".
     */
    private static final String DEFAULT_NETWORK = "default_network_";

    private static SharedPreferences getDefaultNetworkPref(Context context) {
        return context.getSharedPreferences(DEFAULT_NETWORK_PREF, Context.MODE_PRIVATE);
    }

    @DebugLog
    private static void setDefaultNetwork(final Context context, final Contact contact, final Network network) {
        // commit() writes synchronously, so the choice is on disk before the dialog listener is
        // notified.
        getDefaultNetworkPref(context).edit().putLong(DEFAULT_NETWORK+contact.getId().toString(), network.getId()).commit();
    }

    @DebugLog
    public static Network getDefaultNetwork(Context context, Contact contact) {
        if (contact.isUppTalk()) {
            return contact.getCynolinNetwork();
        } else {
            // With exactly one phone-type network there is nothing to choose, so the stored
            // preference is not read.
            if (getPhoneNetworks(contact).size() == 1) {
                //Return the only number that we have
                return getPhoneNetworks(contact).get(0);
            } else {
                // getLong falls back to 0 when nothing is stored, so 0 is treated as "no choice
                // yet" and yields null rather than a database lookup.
                Long networkId = getDefaultNetworkPref(context).getLong(DEFAULT_NETWORK + contact.getId().toString(), 0);
                return networkId == 0 ? null : DataBase.getInstance(context).getNetwork(networkId);
            }
        }
    }

    @DebugLog
    public static List<Network> getPhoneNetworks(Contact contact) {
        List<Network> networks = contact.getNetworkList();
        List<Network> networkList = new ArrayList<>();
        // A null network list gives an empty result rather than an exception.
        if (networks != null) {
            for (Network network : networks) {
                if (network.isPhoneOrPlusNumber()) {
                    networkList.add(network);
                }
            }
        }
        return networkList;
    }

    @DebugLog
    public static boolean hasDefaultNetwork(Context context, Contact contact) {
        List<Network> networks = contact.getNetworkList();
        Network network = getDefaultNetwork(context, contact);
        // A stored network counts only if it is a Cynolin network or still in the contact's list,
        // so an id saved for a network the contact no longer has is rejected.
        return (   network != null
                && (network.isUppTalk() || (networks != null && networks.contains(network))));
    }

    @DebugLog
    public static String getNetworkFormattedName(Network network) {
        // Null is formatted as an empty string instead of failing.
        return CommonUtils.formatNumber(network == null ? "" : network.getNetworkId());
    }

    public static MaterialCustomDialogBuilder getDefaultNetworkSelectionDialog(final Context context, final Contact contact, final MaterialDialog.ListCallback listener) {

        final List<String> labels = new ArrayList<>();

        // Labels come from the full network list, not just phone networks, and keep its order so a
        // row index maps back to the same network.
        for (Network network : contact.getNetworkList()) {
            labels.add(getNetworkFormattedName(network));
        }

        MaterialCustomDialogBuilder builder = new MaterialCustomDialogBuilder(context);
        builder.title(context.getString(R.string.choose_default_number, contact.getName()))
                .items(labels)
                .itemsCallback((dialog, itemView, which, text) -> {
                    // Indexes the list again, which relies on it being unchanged since the labels
                    // were built.
                    Network defaultNetwork = contact.getNetworkList().get(which);
                    setDefaultNetwork(context, contact, defaultNetwork);
                    listener.onSelection(dialog, itemView, which, text);
                });
        return builder;
    }
}
