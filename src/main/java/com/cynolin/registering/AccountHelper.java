/*
 * Keeps the local contact database in step with the device address book, sends contact network ids
 * to the XMPP server in batched sync IQs, and handles account credentials and password changes.
 * SyncThread runs one sync at a time under a class-wide lock. Each run either copies the native
 * agenda, or compares an address-book fingerprint with the saved one, applies inserts, merges and
 * deletions, and then sends networks. IQs that cannot be sent wait in the static
 * XMPPService.pendingSyncIQ stack, which each full sync clears first.
 */
package com.cynolin.registering;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonObject;
import com.cynolin.R;
import com.cynolin.CynolinApplication;
import com.cynolin.auth.SystemAccountsHelper;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Network;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.dialogs.MaterialCustomDialogBuilder;
import com.cynolin.eventbus.RxBus;
import com.cynolin.eventbus.events.RefreshEvent;
import com.cynolin.service.XMPPService;
import com.cynolin.smackx.stanza.iq.SyncIQExt;
import com.cynolin.utils.CountryFlagsHelper;
import com.cynolin.utils.NativeAgendaUtils;
import com.cynolin.utils.NativeCallLog;
import com.cynolin.utils.SignupPreferences;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Stack;
import java.util.regex.Pattern;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.IQ;

/**
 * All members are static; only SyncThread instances keep state of their own.
 */
public class AccountHelper {

    // Static Attributes
    //
    private static final String TAG = "AccountHelper";

    /**
     * Background worker whose mode is chosen by its constructor. The Context constructor only
     * copies the native agenda, and the XMPPService constructor runs a full comparison and network
     * upload. Every run and reloadContactsSynchronizedInAgenda lock SyncThread.class, so none of
     * them overlap.
     */
    public static class SyncThread extends Thread
    {
        /**
         * Shadows the outer TAG, so every method inside SyncThread logs with this tag, the static
         * ones included.
         */
        private static final String TAG = "SyncThread";
        /**
         * Null in copy-only mode; the instance sendOrQueue checks it before using the connection.
         */
        private XMPPService service = null;
        /**
         * Forces a full network upload when true. compareNativeAgendaAndDataBase can set it to
         * true during a run when it inserts a contact or resets one whose networks changed, and
         * localContactsSynchronizer sets it on a first sync.
         */
        private boolean resetSyncro = true;
        /**
         * When true, run only copies the native agenda and skips both the comparison and the
         * upload.
         */
        private boolean onlyCopyNativeAgenda = false;
        private Context context;

        /**
         * Copy-only mode: no service is kept, so this thread never talks to the server.
         */
        public SyncThread(Context context) {
            super("SyncThread");
            this.context = context;
            onlyCopyNativeAgenda = true;
            resetSyncro = false;
        }

        /**
         * Full-sync mode; the service supplies the context and the connection used by sendOrQueue.
         * If resetSyncro is false and the fingerprint is unchanged, the run ends without an
         * upload.
         */
        public SyncThread(XMPPService service, boolean resetSyncro) {
            super("SyncThread");
            this.context = service.getApplicationContext();
            this.service = service;
            this.resetSyncro = resetSyncro;
            onlyCopyNativeAgenda = false;
        }

        /**
         * Deletes all contacts through SystemAccountsHelper under the same lock as run. It waits
         * for any sync in progress, and no sync starts until the deletion ends.
         */
        public static void reloadContactsSynchronizedInAgenda(final Context context) {
            synchronized(SyncThread.class) {
                SystemAccountsHelper.deleteAllContacts(context);
            }
        }

        @Override
        public void run() {
            // Lowers the priority so a long sync does not compete with foreground work.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            // Two SyncThread instances started close together run one after the other, not in
            // parallel.
            synchronized(SyncThread.class) {

                DataBase dataBase = DataBase.getInstance(context);

                //to check read contacts permission
                if(PermissionChecker.checkSelfPermission(context,
                            Manifest.permission.READ_CONTACTS) != PermissionChecker.PERMISSION_GRANTED ||
                            PermissionChecker.checkSelfPermission(context,
                                    Manifest.permission.GET_ACCOUNTS) != PermissionChecker.PERMISSION_GRANTED){
                    // Both READ_CONTACTS and GET_ACCOUNTS must be granted. If either is missing
                    // the run does nothing and the saved fingerprint is untouched, so a later run
                    // with permissions still sees the change.
                    Log.d(TAG, "Impossible to launch sync thread because the permission is not granted");
                } else if (onlyCopyNativeAgenda) {
                    Log.d(TAG, "Start copy native agenda");
                    dataBase.copyContactsFromNativeAgenda(null);
                    Log.d(TAG, "Native agenda copied");
                } else {
                    Log.d(TAG, "!onlyCopyNativeAgenda");
                    Log.d(TAG, "before localContactsSync : "+dataBase.getAllReachableContacts());
                    // The return value is ignored; the method posts its own RefreshEvent on both
                    // the unchanged and the synced paths.
                    localContactsSynchronizer(dataBase, context);
                    Log.d(TAG, "after localContactsSync : "+dataBase.getAllReachableContacts());
                    Log.d(TAG, "Local contacts synchronized");
                }
            }
        }

        /**
         * Result of an agenda comparison: contacts inserted or changed, and contacts removed from
         * the database. The private constructor means only code inside AccountHelper creates it,
         * and both callers pass non-null lists.
         */
        public static class AgendaCompareResult {
            public ArrayList<Contact> updatedContacts;
            public ArrayList<Contact> deletedContacts;
            private AgendaCompareResult(ArrayList<Contact> updatedContacts,ArrayList<Contact> deletedContacts){
                this.updatedContacts = updatedContacts;
                this.deletedContacts = deletedContacts;
            }
        }

        // Compares the native agenda with the data base when its fingerprint changed and sends
        // the networks to sync to the server, waiting for each answer.
        public static AgendaCompareResult loadContacts(Context context, XMPPService XMPPService) {
            // Unlike the instance path, this variant saves the new fingerprint without condition
            // and uploads networks whenever the fingerprint changed, not only when resetSyncro is
            // set.
            ArrayList<Contact> uuidsUpdatedContacts = new ArrayList<Contact>();
            ArrayList<Contact> uuidsDeletedContacts = new ArrayList<Contact>();
            String newSha1 = NativeAgendaUtils.getNativeContactsFingerprint(context);
            String sha1NativeSaved = NativeAgendaUtils.getSha1(context);
            // A saved fingerprint equal to the current one returns two empty lists without
            // touching the database. A null saved value, meaning no earlier sync, always falls
            // through to the full comparison.
            if(sha1NativeSaved!=null && newSha1.equals(sha1NativeSaved)){
                return new AgendaCompareResult(uuidsUpdatedContacts,uuidsDeletedContacts);
            }

            DataBase dataBase = DataBase.getInstance(context);
            Map<Long,Contact> contactsInDataBase = new HashMap<>();
            // Indexed by id so each address-book entry is matched in one lookup. Whatever is still
            // in the map after the loop was not found in the address book.
            List<Contact> contacts = dataBase.getAllContacts(true);
            if(contacts!=null){
                for (Contact contact : contacts) {
                    contactsInDataBase.put(contact.getId(), contact);
                }
            }

            // #2 check if contacts needs to update
            List<Contact> contactsToSync = dataBase.getPhoneBookToSync();

            for(Contact auxContact : contactsToSync){
                long uuidContact = auxContact.getId();
                // Removing the entry, not just reading it, is what leaves only the deletion
                // candidates in the map.
                Contact contact = contactsInDataBase.remove(uuidContact);

                if(contact == null){
                    // not contained in data base, we will add this contact
                    dataBase.insertContact(auxContact, true);
                    // The contact is reported as updated whatever insertContact returns.
                    uuidsUpdatedContacts.add(auxContact);
                }else{

                    // merge folds the address-book data into the stored contact and reports what
                    // changed. A name change is written with updateContact, a network change goes
                    // through resetContact and counts only when that returns true, and any other
                    // value leaves the row alone. This variant reports auxContact, the
                    // address-book copy.
                    int kindOfMerge = contact.merge(auxContact);
                    if(kindOfMerge == Contact.MERGED_NAME){
                        dataBase.updateContact(contact);
                        uuidsUpdatedContacts.add(auxContact);
                    }else if(kindOfMerge == Contact.MERGED_NETWORK){
                        if(dataBase.resetContact(contact)){
                            uuidsUpdatedContacts.add(auxContact);
                        }
                    }
                    // if contact has same network list we don't modify it
                }
            }

            // NOT contained in contactsToSync means that user deleted
            for(Map.Entry<Long, Contact> entry : contactsInDataBase.entrySet()){
                // Only positive ids are deleted; rows with id 0 or below stay even when missing
                // from the address book. For example, ids {5, -1} left in the map delete only
                // contact 5.
                if(entry.getKey()>0){
                    Contact contact = entry.getValue();
                    if(dataBase.deleteContact(contact)){
                        uuidsDeletedContacts.add(contact);
                    }
                }
            }

            // Saved before the upload, so a later call sees the agenda as unchanged even if no
            // reply ever arrives.
            NativeAgendaUtils.saveNewSha1(context, newSha1);

            // Cutoff is now minus 259200000 ms, which is 72 hours, passed to getNetworksToSync as
            // a millisecond timestamp.
            long delaySyncTime = System.currentTimeMillis() - 259200000L;
            Log.d(TAG, "[localContactsSynchronizer] delay sync time : " + delaySyncTime);
            List<Network> networks = dataBase.getNetworksToSync(delaySyncTime);
            Log.d(TAG, "resetSyncro, doing full agenda sync. Networks->" + (networks != null ? networks.size() : "null!"));

            if (networks != null && networks.size() > 0) {
                // Waits for each batch reply; the count of matched phone items it returns is not
                // used here.
                sendNetworksToServerSync(networks, XMPPService);
            }

            // Passes the list read before the inserts, merges and deletions above, not a fresh
            // query.
            CountryFlagsHelper.getInstance(context).sendContactsCountriesPrefix(context, contacts);
            return new AgendaCompareResult(uuidsUpdatedContacts,uuidsDeletedContacts);
        }

        @DebugLog
        // this method sends all network id's that have not been synchronized.
        static int sendNetworksToServerSync(List<Network> networks, XMPPService XMPPService) {
            // Batches networks the same way as sendNetworksToServer, but each batch goes through
            // the static sendOrQueue, which waits for the reply. Returns how many returned phone
            // items carry a non-empty JID, or 0 for null or empty input.
            int contactsOnUppTalk = 0;
            List<SyncIQExt.Item> items = new ArrayList<SyncIQExt.Item>();
            if (networks != null && networks.size() > 0) {
                SyncIQExt networksToSync = new SyncIQExt();
                // One stack per network type; items leave in reverse list order because a Stack
                // pops the last pushed item first.
                Stack<SyncIQExt.Item> phones = new Stack<SyncIQExt.Item>();
                Stack<SyncIQExt.Item> mail = new Stack<SyncIQExt.Item>();
                Stack<SyncIQExt.Item> fb = new Stack<SyncIQExt.Item>();
                Stack<SyncIQExt.Item> twitter = new Stack<SyncIQExt.Item>();
                Stack<SyncIQExt.Item> gplus = new Stack<SyncIQExt.Item>();
                Stack<SyncIQExt.Item> linkedin = new Stack<SyncIQExt.Item>();
                for (Network nid : networks) {
                    SyncIQExt.Item item = new SyncIQExt.Item();
                    item.setValue(nid.getNetworkId());
                    // There is no default branch, so a network of any other type is not sent.
                    switch (nid.getType()) {
                        case Network.TELEPHONY: // phone
                            phones.push(item);
                            break;
                        case Network.FACEBOOK: // facebook
                            fb.push(item);
                            break;
                        case Network.TWITTER: // twitter
                            twitter.push(item);
                            break;
                        case Network.GPLUS: // google plus
                            gplus.push(item);
                            break;
                        case Network.LINKEDIN: // linkedin
                            linkedin.push(item);
                            break;
                        case Network.MAIL: // email
                            mail.push(item);
                            break;
                    }
                }

                boolean flag = false;
                // Each pass moves at most one item per type into the batch while that type has
                // fewer than 99 there. A pass that adds nothing means every non-empty stack is
                // already full in the batch, so the batch is sent and a new one started. Example:
                // 150 phones and 10 mails give 99 phones plus 10 mails sent on pass 100, then 51
                // phones in the last batch.
                while (phones.empty() == false || mail.empty() == false || fb.empty() == false || twitter.empty() == false || gplus.empty() == false || linkedin.empty() == false) {
                    if (phones.empty() == false && networksToSync.getItems(SyncIQExt.ITEM_TYPE.PHONE).size() < 99) {
                        flag = true;
                        networksToSync.addItem(phones.pop(), SyncIQExt.ITEM_TYPE.PHONE);
                    }
                    if (mail.empty() == false && networksToSync.getItems(SyncIQExt.ITEM_TYPE.EMAIL).size() < 99) {
                        flag = true;
                        networksToSync.addItem(mail.pop(), SyncIQExt.ITEM_TYPE.EMAIL);
                    }
                    if (fb.empty() == false && networksToSync.getItems(SyncIQExt.ITEM_TYPE.FB).size() < 99) {
                        flag = true;
                        networksToSync.addItem(fb.pop(), SyncIQExt.ITEM_TYPE.FB);
                    }
                    if (twitter.empty() == false && networksToSync.getItems(SyncIQExt.ITEM_TYPE.TWITTER).size() < 99) {
                        flag = true;
                        networksToSync.addItem(twitter.pop(), SyncIQExt.ITEM_TYPE.TWITTER);
                    }
                    if (gplus.empty() == false && networksToSync.getItems(SyncIQExt.ITEM_TYPE.GPLUS).size() < 99) {
                        flag = true;
                        networksToSync.addItem(gplus.pop(), SyncIQExt.ITEM_TYPE.GPLUS);
                    }
                    if (linkedin.empty() == false && networksToSync.getItems(SyncIQExt.ITEM_TYPE.LINKEDIN).size() < 99) {
                        flag = true;
                        networksToSync.addItem(linkedin.pop(), SyncIQExt.ITEM_TYPE.LINKEDIN);
                    }

                    // flag is false only when no type took an item this pass; otherwise it is
                    // reset so the next pass can detect that again.
                    if (flag == false) {
                        SyncIQExt result = sendOrQueue(XMPPService, networksToSync);
                        if (result != null) {
                            // Only PHONE items from the reply are kept, so other types never count
                            // toward the result.
                            items.addAll(result.getItems(SyncIQExt.ITEM_TYPE.PHONE));
                        }
                        networksToSync = new SyncIQExt();
                    } else {
                        flag = false;
                    }
                }
                // Sends the last, partly filled batch once all stacks are empty; for non-empty
                // input it holds at least one item.
                SyncIQExt result = sendOrQueue(XMPPService, networksToSync);
                if (result != null) {
                    items.addAll(result.getItems(SyncIQExt.ITEM_TYPE.PHONE));
                }
            }

            for (SyncIQExt.Item item : items) {
                if (!TextUtils.isEmpty(item.getJID()))
                    contactsOnUppTalk++;
            }
            return contactsOnUppTalk;
        }
        /**
         * Sends and waits for the reply only while the service is connected and authenticated.
         * Otherwise, or on a caught send error, it returns null and, unlike the instance
         * sendOrQueue, queues nothing.
         */
        @DebugLog
        public static SyncIQExt sendOrQueue(final XMPPService service, SyncIQExt iq) {
            SyncIQExt result = null;
            if (service != null && service.mXMPPConnection != null && service.isAuthenticated(false)) {
                Log.d(TAG, "[sendOrQueue] we're connected, sending -> " + iq.toXML());

                try {
                    // createPacketCollectorAndSend registers the collector before sending, so the
                    // reply is caught. nextResult then waits for it, and the cast expects the
                    // reply to be a SyncIQExt.
                    PacketCollector collector = service.mXMPPConnection.createPacketCollectorAndSend(iq);
                    try {
                        result =  (SyncIQExt) collector.nextResult();
                    } finally {
                        // cancel in finally removes the collector from the connection even when
                        // waiting ends with an exception.
                        collector.cancel();
                    }
                } catch (NullPointerException ex) { //if mXMPPConnection is null
                    ex.printStackTrace();
                } catch (IllegalStateException ex) { //if mXMPPConnection is not connected or Authenticated
                    ex.printStackTrace();
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }
            }

            return result;
        }

        /**
         * Returns false when the fingerprint is unchanged and no reset was requested, and true
         * after a sync. The new fingerprint is saved only when every batch went out, so a failed
         * or queued upload makes the next run sync again.
         */
        @DebugLog
        private boolean localContactsSynchronizer(DataBase dataBase, Context context){

            // Discards IQs queued by an earlier run before new ones can be queued; errors are
            // printed and ignored.
            try {
                if (XMPPService.pendingSyncIQ != null) {
                    XMPPService.pendingSyncIQ.clear();
                }
            }catch(Exception ex){
                ex.printStackTrace();
            }

            // #1 reads contacts's hash.
            String newSha1 = NativeAgendaUtils.getNativeContactsFingerprint(context);

            String sha1NativeSaved = NativeAgendaUtils.getSha1(context);
            boolean mustLaunchPhonebookSync = false;
            Log.d(TAG, "resetSyncro:" + resetSyncro+ " sha1NativeSaved:" + sha1NativeSaved + " newSha1:" + newSha1);
            // A sync runs when resetSyncro forces it, when no fingerprint was saved, or when the
            // fingerprint changed. Otherwise a RefreshEvent is still posted so listeners refresh,
            // and false is returned.
            if(resetSyncro == true || sha1NativeSaved == null || sha1NativeSaved.compareTo(newSha1)!=0 ){

                mustLaunchPhonebookSync = true;

            }else{
                Log.d(TAG, "Agenda is the same, so not sync isn't needed.");
                RxBus.getInstance().post(new RefreshEvent());
                return false;
            }

            AgendaCompareResult agendaCompareResult = null;
            if(mustLaunchPhonebookSync == true) {
                // #2 check agenda changes
                if (sha1NativeSaved != null) {
                    Log.d(TAG, "checking agenda changes for sync.");
                    // May set resetSyncro to true as a side effect, which makes the upload below
                    // run even when the thread started with false.
                    agendaCompareResult = compareNativeAgendaAndDataBase(dataBase);
                }else{
                    Log.d(TAG, "first time, so we need to sync.");
                    // First run: no comparison is made, and setting resetSyncro forces the full
                    // upload below.
                    resetSyncro = true;
                }

                boolean mustSaveNewHash = true;

                // Uploads only when forced, on a first run, or when the comparison inserted or
                // reset a contact. A name-only change saves the new fingerprint without sending
                // anything.
                if(resetSyncro == true) {
                    long delaySyncTime = System.currentTimeMillis() - 259200000L;
                    Log.d(TAG, "[localContactsSynchronizer] delay sync time : " + delaySyncTime);
                    List<Network> networks = dataBase.getNetworksToSync(delaySyncTime);

                    Log.d(TAG, "resetSyncro, doing full agenda sync. Networks->" + (networks != null ? networks.size() : "null!"));

                    if (networks != null && networks.size() > 0) {
                        // A false result, including a batch that was only queued because the
                        // service was offline, keeps the old fingerprint.
                        if (!sendNetworksToServer(networks)) {
                            mustSaveNewHash = false;
                        }
                    }
                }

                if (mustSaveNewHash) {
                    NativeAgendaUtils.saveNewSha1(context, newSha1);
                }

                // First run only: imports the call log, then sends country prefixes for all
                // contacts.
                if (sha1NativeSaved == null) {
                    Log.d(TAG, "Start copy calls history");
                    NativeCallLog.getCallLogIntoDatabase(context);
                    Log.d(TAG, "Calls history copied");

                    List<Contact> contacts = DataBase.getInstance(context).getAllContacts(true);
                    CountryFlagsHelper.getInstance(context).sendContactsCountriesPrefix(context, contacts);
                } else if(agendaCompareResult!=null && (agendaCompareResult.updatedContacts.size()>0 || agendaCompareResult.deletedContacts.size()>0)){
                    List<Contact> contacts = DataBase.getInstance(context).getAllContacts(true);
                    CountryFlagsHelper.getInstance(context).sendContactsCountriesPrefix(context, contacts);
                }

                Log.d(TAG, "Sync done.");
                // Posted on every completed sync, whether or not the upload succeeded.
                RxBus.getInstance().post(new RefreshEvent());

                return true;
            }
            return false;
        }

        /**
         * Matches contacts like loadContacts but saves no fingerprint. It reports the merged
         * stored contact rather than the address-book copy. Inserts count only when insertContact
         * returns true.
         */
        private AgendaCompareResult compareNativeAgendaAndDataBase(DataBase dataBase) {
            Map<Long, Contact> contactsInDataBase = new HashMap<>();

            ArrayList<Contact> uuidsUpdatedContacts = new ArrayList<Contact>();
            ArrayList<Contact> uuidsDeletedContacts = new ArrayList<Contact>();

            List<Contact> contacts = dataBase.getAllContacts(true);
            if(contacts!=null){
                for (Contact contact : contacts) {
                    contactsInDataBase.put(contact.getId(), contact);
                }
            }

            // #2 check if contacts needs to update
            List<Contact> contactsToSync = dataBase.getPhoneBookToSync();

            for(Contact auxContact : contactsToSync){
                long uuidContact = auxContact.getId();
                Contact contact = contactsInDataBase.remove(uuidContact);

                if(contact == null){
                    // not contained in data base, we will add this contact
                    if(dataBase.insertContact(auxContact, true)){
                        // Makes localContactsSynchronizer run the network upload for this sync.
                        resetSyncro = true;
                        uuidsUpdatedContacts.add(auxContact);
                    }
                }else{

                    // MERGED_NAME is written with updateContact and MERGED_NETWORK goes through
                    // resetContact. Any other value leaves the row untouched.
                    int kindOfMerge = contact.merge(auxContact);
                    if(kindOfMerge == Contact.MERGED_NAME){
                        dataBase.updateContact(contact);
                        uuidsUpdatedContacts.add(contact);
                    }else if(kindOfMerge == Contact.MERGED_NETWORK){
                        if(dataBase.resetContact(contact)){
                            resetSyncro = true;
                            uuidsUpdatedContacts.add(contact);
                        }
                    }
                    // if contact has same network list we don't modify it
                }
            }

            // NOT contained in contactsToSync means that user deleted
            for(Map.Entry<Long, Contact> entry : contactsInDataBase.entrySet()){
                // As in loadContacts, contacts with id 0 or below are never deleted here.
                if(entry.getKey()>0){
                    Contact contact = entry.getValue();
                    if(dataBase.deleteContact(contact)){
                        uuidsDeletedContacts.add(contact);
                    }
                }
            }

            return new AgendaCompareResult(uuidsUpdatedContacts,uuidsDeletedContacts);
        }


        /**
         * Splits networks into batches of at most 99 per type, exactly as sendNetworksToServerSync
         * does, but sends with the instance sendOrQueue without waiting for replies. Returns true
         * for null or empty input, since nothing needs sending.
         */
        @DebugLog
        // this method sends all network id's that have not been synchronized.
        private boolean sendNetworksToServer(List<Network> networks) {
            boolean result = true;
            if(networks!=null && networks.size()>0) {

                SyncIQExt networksToSync = new SyncIQExt();

                Stack<SyncIQExt.Item> phones = new Stack<SyncIQExt.Item>();
                Stack<SyncIQExt.Item> mail = new Stack<SyncIQExt.Item>();
                Stack<SyncIQExt.Item> fb = new Stack<SyncIQExt.Item>();
                Stack<SyncIQExt.Item> twitter = new Stack<SyncIQExt.Item>();
                Stack<SyncIQExt.Item> gplus = new Stack<SyncIQExt.Item>();
                Stack<SyncIQExt.Item> linkedin = new Stack<SyncIQExt.Item>();


                for (Network nid : networks) {
                    SyncIQExt.Item item = new SyncIQExt.Item();
                    item.setValue(nid.getNetworkId());

                    switch (nid.getType()) {
                        case Network.TELEPHONY: // phone
                            phones.push(item);
                            break;
                        case Network.FACEBOOK: // facebook
                            fb.push(item);
                            break;
                        case Network.TWITTER: // twitter
                            twitter.push(item);
                            break;
                        case Network.GPLUS: // google plus
                            gplus.push(item);
                            break;
                        case Network.LINKEDIN: // linkedin
                            linkedin.push(item);
                            break;
                        case Network.MAIL: // email
                            mail.push(item);
                            break;
                    }

                }

                boolean flag = false;

                while (phones.empty() == false || mail.empty() == false || fb.empty() == false || twitter.empty() == false || gplus.empty() == false || linkedin.empty() == false) {

                    if (phones.empty() == false && networksToSync.getItems(SyncIQExt.ITEM_TYPE.PHONE).size() < 99) {
                        flag = true;
                        networksToSync.addItem(phones.pop(), SyncIQExt.ITEM_TYPE.PHONE);
                    }

                    if (mail.empty() == false && networksToSync.getItems(SyncIQExt.ITEM_TYPE.EMAIL).size() < 99) {
                        flag = true;
                        networksToSync.addItem(mail.pop(), SyncIQExt.ITEM_TYPE.EMAIL);
                    }

                    if (fb.empty() == false && networksToSync.getItems(SyncIQExt.ITEM_TYPE.FB).size() < 99) {
                        flag = true;
                        networksToSync.addItem(fb.pop(), SyncIQExt.ITEM_TYPE.FB);
                    }

                    if (twitter.empty() == false && networksToSync.getItems(SyncIQExt.ITEM_TYPE.TWITTER).size() < 99) {
                        flag = true;
                        networksToSync.addItem(twitter.pop(), SyncIQExt.ITEM_TYPE.TWITTER);
                    }

                    if (gplus.empty() == false && networksToSync.getItems(SyncIQExt.ITEM_TYPE.GPLUS).size() < 99) {
                        flag = true;
                        networksToSync.addItem(gplus.pop(), SyncIQExt.ITEM_TYPE.GPLUS);
                    }

                    if (linkedin.empty() == false && networksToSync.getItems(SyncIQExt.ITEM_TYPE.LINKEDIN).size() < 99) {
                        flag = true;
                        networksToSync.addItem(linkedin.pop(), SyncIQExt.ITEM_TYPE.LINKEDIN);
                    }

                    if (flag == false) {
                        // Because of the short-circuit, once result is false later batches are not
                        // passed to sendOrQueue, so they are neither sent nor queued. For example,
                        // if the first of three batches is queued offline, the other two are
                        // skipped and false is returned.
                        if (result == true && sendOrQueue(networksToSync)) {
                            result = true;
                        } else { // if fail
                            result = false;
                        }
                        networksToSync = new SyncIQExt();
                    } else {
                        flag = false;
                    }
                }

                // true only if everything was sent
                if(result == true && sendOrQueue(networksToSync)){
                    result = true;
                }else{
                    result = false;
                }
            }
            return result;
        }

        /**
         * Returns true only when sendPacket completed. When offline it pushes the IQ onto
         * XMPPService.pendingSyncIQ and returns false, so a queued batch still counts as a failure
         * for the caller.
         */
        private boolean sendOrQueue(IQ iq){
            boolean result = false;
            if(service != null && service.mXMPPConnection != null && service.isAuthenticated(false)){
                Log.d(TAG, "[sendOrQueue] we're connected, sending -> "+ iq.toXML());
                try {
                    service.mXMPPConnection.sendPacket(iq);
                    result = true;
                }catch(NullPointerException ex){ //if mXMPPConnection is null
                    ex.printStackTrace();
                }catch(IllegalStateException ex){ //if mXMPPConnection is not connected or Authenticated
                    ex.printStackTrace();
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }
            }else {
                Log.d(TAG, "[sendOrQueue] we're NOT connected, saving iq -> "+ iq.toXML());
                // search returns -1 when no equal IQ is already in the stack, so the same IQ is
                // not queued twice.
                try {if (XMPPService.pendingSyncIQ != null && XMPPService.pendingSyncIQ.search(iq) == -1) {
                    XMPPService.pendingSyncIQ.push(iq);
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }

            return result;
        }
    }

    /**
     * Create an password for XMPP from some random alphanumeric numbers.
     * @return String with the random password
     */
    @DebugLog
    public static String getRandomPassword() {
        // 62 characters: ten digits plus 26 letters in each case, so each pick from SecureRandom
        // has 62 outcomes.
        final char[] alphanummeric = "0123456789qwertzuiopasdfghjklyxcvbnmQWERTZUIOPASDFGHJKLYXCVBNM".toCharArray();

        StringBuilder password = new StringBuilder();

        Random r = new SecureRandom();
        char rChar = 0;


        // Fixed length 20, which passes the at-least-20 test in isUser19 and the 6 to 30 range of
        // haveValidLength.
        for (int i = 0; i < 20; i++) {
            rChar = alphanummeric[r.nextInt(alphanummeric.length)];
            password.append(rChar);
        }
        return password.toString();
    }

    /**
     * Clear sign up data
     */

    @DebugLog
    public static void finishSignUp(Context context) {
        SignupPreferences.clear(context, false);
    }


    /**
     * Stores the login, password and fixed host, domain and port, starts a copy-only SyncThread to
     * import the native agenda, and tags crash reports with the login. Unlike
     * processCreateAccountResponse, it starts the thread on every call.
     */
    @DebugLog
    public static void setXMPPCredentials(final Context context, String number, String pass) {
        CynolinXMPPCredentials creds = CynolinXMPPCredentials.getCredentials(context);
		creds.setXmppLog(number).activate(CynolinApplication.getInstance());
		creds.setXmppPass(pass);
		creds.setXmppHost("xmpp.ym.ms");
		creds.setXmppDomain("ym.ms");
		creds.setXmppPort("5222");
		creds.toPref(context);

        SyncThread sync = new SyncThread(context);
        sync.start();

        Crashlytics.setUserIdentifier(creds.getXmppLog());
    }

    /**
     * Get a suitable (google, or if not any other) email address from the device accounts
     * @param context context
     * @return String email address
     */
    @DebugLog
    public static String getSuitableEmail(Context context) {
        // Stays empty when no account name looks like an email address.
        String primaryEmail = "";

        Pattern mypattern = Patterns.EMAIL_ADDRESS;
        AccountManager mAccountManager = AccountManager.get(context);
        // get accounts from the account manager
        Account[] accounts = mAccountManager.getAccounts();

        // Each matching name overwrites primaryEmail, and the loop stops at the first match of
        // type com.google. Example: a@x (other type), b@y (com.google), c@z give b@y; with no such
        // account the last match wins.
        for (Account account : accounts) {
            // little hack to distinguish a real email from phone number
            if (mypattern.matcher(account.name).matches()) {
                primaryEmail = account.name;

                // try to find google account
                if (account.type.equals("com.google"))
                    break;
            }
        }

        return primaryEmail;
    }

    /**
     * Returns false and stores nothing when the response has neither country nor country_iso_code.
     * Otherwise it stores credentials and profile, starts the copy-only sync once, marks the
     * session logged in and returns true.
     */
    @DebugLog
    public static boolean processCreateAccountResponse(Context context, JsonObject createAccountRes, @NonNull final String number,
                                                       @NonNull final String password, @NonNull final String email, @Nullable final Date birthDate) {
        boolean result = false;

        String countryCode = null;

        Log.d(TAG, " Success! "+createAccountRes);

        Log.d(TAG, "Create account success! -> " + createAccountRes);
        final JsonObject object = createAccountRes;
        if (object.get("country") != null) {
            countryCode = object.get("country").getAsString();
        }

        // Read after country, so country_iso_code wins when both are present.
        if (object.get("country_iso_code") != null) {
            countryCode = object.get("country_iso_code").getAsString();
        }

        if (countryCode == null) {
            return result;
        }

        result = true;

        // prefs.save at the end runs after both setAccountCreated and setSyncLaunched on this same
        // object.
        SignupPreferences prefs = SignupPreferences.get(context).setAccountCreated(true);

        CynolinXMPPCredentials creds = CynolinXMPPCredentials.getCredentials(context);
        creds.setXmppLog(number).activate(CynolinApplication.getInstance());
        creds.setXmppPass(password);
        creds.setXmppHost("xmpp.ym.ms");
        creds.setXmppDomain("ym.ms");
        creds.setXmppPort("5222");
        creds.toPref(context);

		PhoneProfile pp = PhoneProfile.getPhoneProfile(context);
        pp.setCountryCode(countryCode);

        // Guarded by the saved flag, so a repeated create-account response does not start a second
        // import thread.
        if (!prefs.isSyncLaunched()) {
            SyncThread sync = new SyncThread(context);
            sync.start();
            prefs.setSyncLaunched(true);
        }

        pp.setNickname(number);
        SessionManager.setIsLoggedIn(context, true);
        Log.d(TAG, "processCreateAccountResponse, isregistered set to true");

        pp.setEmail(email);
        // Birth date is optional; with null the profile keeps whatever value it already had.
        if(birthDate!=null){
            pp.setBirthDate(birthDate);
        }

        pp.storePref(context, true);

        prefs.save();

        Crashlytics.setUserIdentifier(creds.getXmppLog());

        return result;
    }

    /**
     * Returns null for a null response. Otherwise it merges the server fields into the stored
     * PhoneProfile, writes it only if something changed, and returns it either way.
     */
    @DebugLog
    public static PhoneProfile processCheckPasswordResponse(JsonObject checkPasswordRes, Context context) {
        Log.d(TAG, "Checkpassword success! -> " + checkPasswordRes);

        PhoneProfile pp = null;

        if (checkPasswordRes != null) {

            String countryCode = null;
            String mail = null;
            String plusNumber = null;
            String liteNumber = null;
            boolean mailVerified = false;

            final JsonObject object = checkPasswordRes;
            if (object.get("country") != null) {
                countryCode = object.get("country").getAsString();
            }

            if (object.get("lite_nu") != null) {
                liteNumber = object.get("lite_nu").getAsString();
            }

            if (object.get("plus_nu") != null) {
                plusNumber = object.get("plus_nu").getAsString();
            }

            if (object.get("unverif") != null) {
                JsonObject objectMail = object.getAsJsonObject("unverif");
                if (objectMail.get("email") != null) {
                    mail = objectMail.get("email").getAsString();
                }
            }

            // Read after unverif, so an email under sync replaces the unverified one and marks it
            // verified.
            if (object.get("sync") != null) {
                JsonObject objectMail = object.getAsJsonObject("sync");
                if (objectMail.get("email") != null) {
                    mail = objectMail.get("email").getAsString();
                    mailVerified = true;
                }
            }

            pp = PhoneProfile.getPhoneProfile(context);

            Boolean isChanges = false;

            // Country and lite number change only to non-empty server values that differ; an
            // absent field keeps the stored value.
            if(!TextUtils.isEmpty(countryCode) && !countryCode.equals(pp.getCountryCode())){
                pp.setCountryCode(countryCode);
                isChanges = true;
            }

            // Mirrors plus_nu exactly, null included: a missing field clears a stored number, and
            // equal values change nothing.
            if(plusNumber == null ? pp.getPlusPhoneNumber() != null : !plusNumber.equals(pp.getPlusPhoneNumber())){
                pp.setPlusPhoneNumber(plusNumber);
                isChanges = true;
            }

            if(!TextUtils.isEmpty(liteNumber) && !liteNumber.equals(pp.getRegisterPhoneNumber())) {
                pp.setRegisterPhoneNumber(liteNumber);
                isChanges = true;
            }

            // The server email fills the profile only when it has none, so a local email is never
            // replaced.
            if(!TextUtils.isEmpty(mail)&& TextUtils.isEmpty(pp.getEmail())){
                pp.setEmail(mail);
                isChanges = true;
            }

            // Verified only when the server email equals the profile email, so a different local
            // address stays unverified. It is set even if already verified, which counts as a
            // change and rewrites the profile.
            if(mailVerified && !TextUtils.isEmpty(mail) && mail.equals(pp.getEmail())){
                pp.setMailVerified(true);
                isChanges = true;
            }

            if(isChanges){
                pp.storePref(context);
            }
        }

        return pp;
    }

    /**
     * True when the stored password has at least 20 characters, the length getRandomPassword
     * makes; false with no credentials or no password. The password dialog hides and skips the
     * current-password check in that case.
     */
    @DebugLog
    public static boolean isUser19(Context context) {
        String actualPwd = getActualPwd(context);
        return (actualPwd != null && actualPwd.length() >= 20);
    }

    @DebugLog
    public static String getActualPwd(Context context) {
        Log.d(TAG, "getActualPwd");
        final CynolinXMPPCredentials creds = CynolinXMPPCredentials.getCredentials(context);
        return creds != null ? creds.getXmppPass() : null;
    }

    @DebugLog
    public static boolean haveValidLength(String validPass) {
        // Accepts lengths 6 to 30 inclusive; 5 and 31 are rejected.
        return (validPass.length() > 5) && (validPass.length() < 31);
    }

    /**
     * Implemented by the Context given to showEditPasswordDialog; called only after every check
     * passes.
     */
    public interface OnChangePasswordListener {
        void changePassword(String newpass);
    }

    /**
     * The context must implement OnChangePasswordListener, or the cast throws ClassCastException
     * when Accept is pressed. autoDismiss(false) keeps the dialog open after a failed check;
     * checkPassword closes it on success.
     */
    @DebugLog
    public static void showEditPasswordDialog(final Context context) {
        //Material Dialog
        MaterialDialog.SingleButtonCallback passPositiveCallback = (dialog, which) -> {
            checkPassword(dialog, context, (OnChangePasswordListener) context);
        };

        MaterialDialog.SingleButtonCallback passNegativeCallback = (dialog, which) -> {
            dialog.dismiss();
        };

        View view = View.inflate(context, R.layout.edit_pass_dialog_layout, null);

        // Hidden exactly when checkPassword and isPasswordOK skip the current-password check.
        if (AccountHelper.isUser19(context)) {
            view.findViewById(R.id.text_input_layout_actual_password).setVisibility(View.GONE);
        }

        new MaterialCustomDialogBuilder(context)
                .title(context.getString(R.string.settings_myaccount_change_password))
                .customView(view, true)
                .positiveText(context.getString(R.string.accept))
                .autoDismiss(false)
                .onPositive(passPositiveCallback)
                .negativeText(context.getString(R.string.cancel))
                .onNegative(passNegativeCallback)
                .show();
    }

    /**
     * Checks every field for emptiness without stopping at the first, so all empty fields show
     * errors at once. Only when all are filled does isPasswordOK compare them; on success the
     * listener gets the new password and the dialog closes.
     */
    @DebugLog
    private static void checkPassword(MaterialDialog dialog, final Context context, final OnChangePasswordListener listener) {

        boolean passOk = true;

        EditText actualPasswordEt = (EditText) dialog.getCustomView().findViewById(R.id.txt_actualPassword);
        EditText newPasswordEt = (EditText) dialog.getCustomView().findViewById(R.id.txt_newPassword);
        EditText repeatPasswordEt = (EditText) dialog.getCustomView().findViewById(R.id.txt_repeatPassword);

        TextInputLayout actualPasswordInputLayout = (TextInputLayout) dialog.getCustomView().findViewById(R.id.text_input_layout_actual_password);
        TextInputLayout newPasswordInputLayout = (TextInputLayout) dialog.getCustomView().findViewById(R.id.text_input_layout_new_password);
        TextInputLayout repeatPasswordInputLayout = (TextInputLayout) dialog.getCustomView().findViewById(R.id.text_input_layout_repeat_password);


        // the current password is only asked when the user chose it
        if (!AccountHelper.isUser19(context) && TextUtils.isEmpty(actualPasswordEt.getText().toString())) {
            actualPasswordInputLayout.setError(context.getString(R.string.signup2_create_error_password_empty));
            passOk = false;
        } else {
            // Clears the error left on this field by an earlier failed attempt.
            actualPasswordInputLayout.setError(null);
        }

        if (TextUtils.isEmpty(newPasswordEt.getText().toString())) {
            newPasswordInputLayout.setError(context.getString(R.string.signup2_create_error_password_empty));
            passOk = false;
        } else {
            newPasswordInputLayout.setError(null);
        }

        if (TextUtils.isEmpty(repeatPasswordEt.getText().toString())) {
            repeatPasswordInputLayout.setError(context.getString(R.string.signup2_create_error_password_empty));
            passOk = false;
        } else {
            repeatPasswordInputLayout.setError(null);
        }

        if (passOk) {
            passOk = isPasswordOK(context,
                    actualPasswordEt.getText().toString(),
                    newPasswordEt.getText().toString(),
                    repeatPasswordEt.getText().toString());

            if (passOk) {
                listener.changePassword(newPasswordEt.getText().toString());
                dialog.dismiss();
            }
        }
    }

    /**
     * Returns false when no password is stored. Unless isUser19 holds, the entered current
     * password must equal the stored one and differ from the new one. New and repeat must then
     * match and be 6 to 30 long, and each failure shows one Toast. Example: stored abc123, entered
     * abc123, new abc123 gives the same-password Toast.
     */
    @DebugLog
    private static boolean isPasswordOK(Context context, String userActualPass, String userNewPass, String userRepeatPass) {
        final String validPass = getActualPwd(context);

        if (validPass != null) {

            Log.d(TAG, "isPasswordOK");

            // the current password is only checked when the user chose it
            if (!AccountHelper.isUser19(context)) {
                if (!userActualPass.equals(validPass)) {
                    Toast.makeText(context, context.getString(R.string.signup2_incorrect_password), Toast.LENGTH_SHORT).show();
                    return false;
                } else if (userActualPass.equals(userNewPass)) {
                    Toast.makeText(context, context.getString(R.string.settings_myaccount_same_old_password_error), Toast.LENGTH_SHORT).show();
                    return false;
                }
            }

            // Mismatch is checked before length, so abc and abd report the mismatch, not the short
            // length.
            if (!userNewPass.equals(userRepeatPass))
                Toast.makeText(context, context.getString(R.string.settings_myaccount_not_match_password_error), Toast.LENGTH_SHORT).show();
            else
                if (!AccountHelper.haveValidLength(userNewPass))
                    Toast.makeText(context, context.getString(R.string.signup2_create_error_password_length), Toast.LENGTH_SHORT).show();
                else
                    return true;
        }

        return false;
    }
}
