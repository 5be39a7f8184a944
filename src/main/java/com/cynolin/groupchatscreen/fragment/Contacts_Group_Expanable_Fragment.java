/*
 * Shows the stored contact groups in an expandable list and turns taps into selection changes on
 * the hosting SelectUsersActity. In d it registers itself as the group and child click listener
 * and starts ContactsLoadTask. That task reads contact groups from ContactDatabase off the UI
 * thread, then builds one ContactGroupAdapter bound to the host's live selection. A group row
 * toggles a contact with at most one network id directly; a contact with several is expanded, and
 * each child row toggles one network id. Text filtering runs through the adapter's Filter with
 * this fragment as listener. The static lastListPosition carries the scroll position between
 * instances.
 */
package com.cynolin.groupchatscreen.fragment;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Filter;

import com.cynolin.R;
import com.cynolin.database.ContactDatabase;
import com.cynolin.datatypes.ContactGroup;
import com.cynolin.datatypes.NetworkId;
import com.cynolin.groupchatscreen.SelectUsersActity;
import com.cynolin.groupchatscreen.a.BaseExpandableFragment;
import com.cynolin.groupchatscreen.a.ContactGroupAdapter;
import com.cynolin.utils.Logger;

import java.util.ArrayList;

public class Contacts_Group_Expanable_Fragment extends BaseExpandableFragment implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, Filter.FilterListener {

    /**
     * Both values are handed to the adapter: currentFilter at construction, favouritesOnly on
     * every filterContacts call.
     */
    protected String currentFilter = null;
    protected boolean favouritesOnly = false;
    
    private ExpandableListView listView = null;
    private ContactGroupAdapter adapter = null;

    /**
     * Set in d and used by both click handlers, so a click before d runs would hit a null host.
     */
    private SelectUsersActity host = null;

    boolean loading = false;
    
    
    @Override
    public void e(Bundle savedInstanceState) {

        // Keeps the saved state non-empty as a workaround for bug 19917
        savedInstanceState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.e(savedInstanceState);
    }

    

    @Override
    public void q() {
        super.q();
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        Logger.log("ContactListActivity", "ContactListActivity onActivityCreated() LoadContacts");

        // The hosting activity must be a SelectUsersActity, or this cast throws.
        host = ((SelectUsersActity)h());
        
        listView = getExpandableListView();
        listView.setOnChildClickListener(this);
        listView.setOnGroupClickListener(this);

        // From Honeycomb on, AsyncTask.execute runs tasks one at a time on a shared serial
        // executor. The thread-pool executor lets this database read run alongside other tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            (new ContactsLoadTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
        } else {
            (new ContactsLoadTask()).execute(new String[]{});
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.contacts_group_element_list, container, false);
    }

    /**
     * The field is static, so it is shared by every instance and outlives the fragment. It starts
     * at 0; -1 means there is no position waiting to be restored.
     */
    static int lastListPosition;

    /**
     * Both click handlers call this before changing the selection, so the first visible row can be
     * restored on the next load.
     */
    public void saveLastPosition() {
        if (listView != null) {
            Logger.log("Contacts", "Contacts saveLastPosition lastPositionList  posListView " + getExpandableListView().getFirstVisiblePosition());
            lastListPosition = listView.getFirstVisiblePosition();
        }
    }

    
    /**
     * Returning true consumes the click so the row does not expand. That covers headers,
     * single-network contacts and a missing adapter or group. Returning false only when a contact
     * has more than one network id lets the list expand. For example, a contact with 2 ids opens
     * its children instead of being toggled.
     */
    @Override
    public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2, long arg3) {
        Logger.log("Contacts_Group_Expanable_Fragment", "onGroupClick " + adapter);
        if (adapter != null) {
            ContactGroup group = (ContactGroup) adapter.getGroups().get(arg2);
            saveLastPosition();
            if (group != null) {
                if (group.isHeader()) {
                    // it is a header
                    return true;
                } else {
                    // is a real contact
                    if ( group.getContact() != null ) {
                        if ( group.getContact().getNetworkIds(host.getApplicationContext()).size() > 1 ) {
                            return false;
                        }
                        Logger.log("Contacts_Group_Expanable_Fragment", "onGroupClick " + host.isContactInGroup(group.getContact()));
                        // A single-network contact is toggled as a whole, using its first network
                        // id for both add and remove.
                        if ( !host.isContactInGroup(group.getContact()) ) {
                            host.addContact(group.getContact(), group.getContact().getNetworkIds(host.getApplicationContext()).get(0));
                        } else {
                            host.removeContact(group.getContact(), group.getContact().getNetworkIds(host.getApplicationContext()).get(0));
                        }
                        // The adapter reads the host's selection directly, so redrawing the rows
                        // is enough to update their checked state.
                        arg0.invalidateViews();
                    }
                    return true;
                }
            }
        }
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (adapter != null) {
            ContactGroup group = (ContactGroup) adapter.getGroups().get(groupPosition);
            // childPosition is used as an index into getNetworkIds. This relies on the adapter
            // listing children in that same order.
            NetworkId childNetworkId = group.getContact().getNetworkIds(host.getApplicationContext()).get(childPosition);
            Logger.log("Contacts_Group_Expanable_Fragment", "onChildClick filterFavouriteList() child " + childNetworkId.getValue());
            saveLastPosition();
            
            
            // is a real contact
            if ( group.getContact() != null ) {
                // Toggles only this network id. addContact may still refuse at the 20-contact cap
                // and leave the row unchanged.
                if ( !host.isContactSelected(group.getContact(), childNetworkId) ) {
                    host.addContact(group.getContact(), childNetworkId);
                } else {
                    host.removeContact(group.getContact(), childNetworkId);
                }
                parent.invalidateViews();
            }
        }
        return super.onChildClick(parent, v, groupPosition, childPosition, id);
    }
    
    /**
     * destination is not read here, and filter mode is always set to -1. The filter runs
     * asynchronously and reports back through onFilterComplete.
     */
    public void filterContacts(int destination, String filterText) {
        Logger.log("ContactListActivity", "filterFavouriteList() favourite " + favouritesOnly + " text " + filterText);
        if (adapter != null) {
            adapter.setFavouritesOnly(favouritesOnly);
            adapter.setFilterMode(-1);
            adapter.getFilter().filter(filterText, this);
        }
    }

    
    @Override
    public void onFilterComplete(int count) {
        Logger.log("ContactListActivity", "filterFavouriteList() favourite " + count);
        if ( adapter != null && adapter.getGroups().size() > 0 ) {
            setListAdapter(adapter);
            p().findViewById(R.id.empty_layout).setVisibility(View.GONE);
        } else {
            p().findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
            p().findViewById(R.id.loading_layout).setVisibility(View.GONE);
        }
    }
    
    
    
    /**
     * Class to load all Contacts of the current User in a separate Thread to Avoid Hang in UI
     *
     */
    private class ContactsLoadTask extends AsyncTask<String, Void, String> {

        /**
         * Written in doInBackground and read in onPostExecute. AsyncTask guarantees the background
         * step finishes before the UI-thread step begins.
         */
        private ArrayList<ContactGroup> contacts = null;

        @Override
        protected String doInBackground(String... params) {
            return loadContacts(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onContactsLoaded(result);
        }

        @Override
        protected void onPreExecute() {
            // The loading view appears only when an adapter already exists and is empty. On the
            // first load the adapter is still null, so nothing is toggled here.
            if ((adapter != null) && (adapter.isEmpty())) {
                p().findViewById(R.id.empty_layout).setVisibility(View.GONE);
                p().findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
            }
            // Jumps to a saved position early. onContactsLoaded repeats the jump after the adapter
            // exists, because the list may be empty at this point.
            if (lastListPosition != -1) {
                Logger.log("Contacts", "Contacts lastPositionList " + lastListPosition);
                if (k()) {
                    getExpandableListView().setSelection(lastListPosition);
                }
            }
        }

        protected String loadContacts(String... params) {
            // The whole list is fetched synchronously on the worker thread. The null return is
            // ignored by onContactsLoaded.
            contacts = (new ContactDatabase(h())).getContactGroups();
            return null;
        }

        protected void onContactsLoaded(String result) {
            if ((contacts != null) && (contacts.size() > 0)) {
                Logger.log("", "Contacts allContactAdapter " + adapter + " size " + contacts.size());
                // The adapter is built once. Later loads keep the existing adapter, and the whole
                // step is skipped when h() returns null.
                if (adapter == null && h() != null) {
                    adapter = new ContactGroupAdapter(h(), R.layout.contact_group_entry_layout, contacts, -1, currentFilter, null, host.getSelection());
                    setListAdapter(adapter);
                }
                Logger.log("Contacts", "Contacts lastPositionList " + lastListPosition);
                // The position is restored once, then reset to -1 so later loads do not jump
                // again. Position 0 is skipped because it is already the top.
                if (lastListPosition > 0 && k()) {
                    getExpandableListView().setSelection(lastListPosition);
                    lastListPosition = -1;
                }

            }
            // Covers both a load that found no contacts and an adapter with no rows: the empty
            // view replaces the loading view.
            if (listView != null && listView.getCount() <= 0 && p() != null) {
                p().findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
                p().findViewById(R.id.loading_layout).setVisibility(View.GONE);
            }
        }
    }
}
