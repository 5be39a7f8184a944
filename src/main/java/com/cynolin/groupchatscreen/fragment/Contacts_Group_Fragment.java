/*
 * Shows the participants of the group chat held by the hosting GroupInfoChatActity as an
 * expandable list with one ContactGroup per participant, and opens an actions dialog when a
 * participant is tapped. Loading runs in ContactsLoadTask: doInBackground builds the groups from
 * the chat's participant map, the contact database and ChatRoomHelper nicknames, and onPostExecute
 * swaps in a new ContactGroupAdapter2. A child's position is used as an index into that
 * participant's network ids. The list height is set by hand from fixed row sizes after each load,
 * expand and collapse. The static lastPosition carries the first visible row across reloads, so
 * saveLastPosition must run before a reload to keep the scroll place.
 */
package com.cynolin.groupchatscreen.fragment;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.cynolin.R;
import com.cynolin.datatypes.ContactEntryItem;
import com.cynolin.datatypes.ContactGroup;
import com.cynolin.datatypes.NetworkId;
import com.cynolin.database.ContactDatabase;
import com.cynolin.groupchatscreen.GroupInfoChatActity;
import com.cynolin.groupchatscreen.list.BaseExpandableFragment;
import com.cynolin.groupchatscreen.list.ContactGroupAdapter2;
import com.cynolin.groupchatscreen.dialog.ContactActionsDialog;
import com.cynolin.muc.ChatRoomHelper;
import com.cynolin.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own click listener and its own ContactActionsListener, so taps, the dialog
 * and the reload after a removal all go through this one instance.
 */
public class Contacts_Group_Fragment extends BaseExpandableFragment implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
        ContactActionsDialog.ContactActionsListener {

    /**
     * Null until a load finds at least one participant; the click handlers do nothing while it is
     * null.
     */
    private ContactGroupAdapter2 adapter = null;
    protected String filterGroup = null;
    protected boolean filterYuilopers;
    private GroupInfoChatActity parentActivity = null;
    /**
     * Static, so every instance of this fragment shares it; -1 means no saved position and is set
     * again in onActivityCreated.
     */
    static int lastPosition;
    boolean contactsLoaded = false;
    private ExpandableListView listView = null;

    /**
     * Puts a fixed key/value pair into the bundle before the superclass writes its own state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        String WORKAROUND_FOR_BUG_19917_KEY = "WORKAROUND_FOR_BUG_19917_KEY";
        String WORKAROUND_FOR_BUG_19917_VALUE = "WORKAROUND_FOR_BUG_19917_VALUE";
        outState.putString(WORKAROUND_FOR_BUG_19917_KEY, WORKAROUND_FOR_BUG_19917_VALUE);
        super.onSaveInstanceState(outState);
    }

    /**
     * After the superclass's q() runs, a contact load starts; from Honeycomb on it goes to the
     * thread pool executor, so it can run alongside other AsyncTasks instead of queueing on the
     * default serial executor.
     */
    @Override
    public void q() {
        super.q();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new ContactsLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new ContactsLoadTask().execute();
        }
    }

    /**
     * Caches the host, which must be a GroupInfoChatActity or the cast throws, and resets
     * lastPosition so a new screen starts with no saved scroll place. Expand and collapse both
     * recompute the height because setListViewHeight derives it from which groups are expanded.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.log("Contacts_Group_Fragment", "ContactListActivity onActivityCreated() LoadContacts");
        parentActivity = (GroupInfoChatActity) getActivity();
        lastPosition = -1;
        listView = getExpandableListView();
        listView.setOnChildClickListener(this);
        listView.setOnGroupClickListener(this);
        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                setListViewHeight(listView);
            }
        });
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                setListViewHeight(listView);
            }
        });
    }

    /**
     * The scroll position is saved before the task starts so onPreExecute and displayContacts can
     * restore it after the adapter is replaced.
     */
    public void reloadContacts() {
        saveLastPosition();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new ContactsLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new ContactsLoadTask().execute();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.contacts_group_select_element_list, container, false);
    }

    /**
     * Returning true consumes the click, so the group does not expand. The current user's row (id
     * -2) is consumed with no dialog; a participant with at most one child opens the dialog at
     * once for its first network (child position 0); a participant with more children falls
     * through to false and expands, so a single child can then be picked.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        boolean result = false;
        if (adapter != null) {
            ContactGroup group = (ContactGroup) adapter.getGroup(groupPosition);
            saveLastPosition();
            Logger.log("Contacts_Group_Fragment", "onGroupClick " + adapter.getChildrenCount(groupPosition));
            if (group != null && !group.isHeader()
                    ) {
                if (group.getContact().getId() == -2) { // CURRENT USER
                    result = true;
                } else if (group.getContact() != null && adapter.getChildrenCount(groupPosition) <= 1) {
                    showContactActions(group.getContact(), 0,
                            parentActivity.getGroupChat().getChatId(),
                            parentActivity.getGroupChat().getGroupName(),
                            parentActivity.getGroupChat().isAdmin(),
                            getFirstNetworkType(group.getContact())
                    );

                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * childPosition is passed on as the index into the contact's network ids, so the dialog acts
     * on the tapped network; the current user (id -2) gets no dialog. The return value comes from
     * the superclass in every case.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, final int childPosition, long id) {
        if (adapter != null) {
            ContactGroup contactGroup = (ContactGroup) (adapter.getGroups().get(groupPosition));
            saveLastPosition();
            if (contactGroup.getContact() != null && contactGroup.getContact().getId() != -2) { //No current user
                showContactActions(contactGroup.getContact(), childPosition,
                        parentActivity.getGroupChat().getChatId(),
                        parentActivity.getGroupChat().getGroupName(),
                        parentActivity.getGroupChat().isAdmin(),
                        getFirstNetworkType(contactGroup.getContact())
                );
            }
        }
        return super.onChildClick(parent, v, groupPosition, childPosition, id);
    }

    /**
     * Stores the first visible flat position; does nothing until onActivityCreated has set
     * listView.
     */
    public void saveLastPosition() {
        if (listView != null) {
            Logger.log("Contacts_Group_Fragment", "Contacts saveLastPosition lastPositionList  posListView " + getExpandableListView().getFirstVisiblePosition());
            lastPosition = listView.getFirstVisiblePosition();
        }
    }


    /**
     * Display a dialog with specific actions to contact: Remove / Delete
     */
    private void showContactActions(ContactEntryItem contact, int childPosition, long chatId, String groupName, boolean isAdmin, int networkType) {
        FragmentManager fm = parentActivity.getSupportFragmentManager();

        // childPosition must be a valid index into contact.getNetworkIds(), or get throws; group
        // clicks pass 0.
        ContactActionsDialog contactActionsDialog = new ContactActionsDialog(parentActivity, contact, contact.getNetworkIds().get(childPosition), R.layout.dialog_fragment_call_cynolin,
                R.string.s029_group_chat_info_actions_titulo, chatId, groupName, isAdmin, networkType);
        // With this fragment as listener, a removal in the dialog comes back through
        // onContactRemoved.
        contactActionsDialog.setListener(this);
        // The host is flagged as showing a dialog before show is called.
        parentActivity.setDialogShowing(true);
        contactActionsDialog.show(fm, "fragment_edit_name");
    }


    /**
     * Uses fixed sizes rather than measuring rows: 60dp for every group, 70dp for every child of
     * an expanded group, plus one divider between each pair of groups. At density 2 (1dp = 2px), 3
     * groups with one expanded holding 2 children give 3*120 + 2*140 = 640px, and a 2px divider
     * adds 2*2 for 644px. Each compound += truncates the float sum to int.
     */
    private void setListViewHeight(ExpandableListView listview) {
        ExpandableListAdapter adapter = listview.getExpandableListAdapter();
        if (adapter != null) {
            int totalHeight = 0;
            Resources res = getResources();
            float collapsedGroupHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, res.getDisplayMetrics());
            float expandedChildHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, res.getDisplayMetrics());

            for (int i = 0; i < adapter.getGroupCount(); i++) {
                if (listview.isGroupExpanded(i)) {
                    totalHeight += adapter.getChildrenCount(i) * expandedChildHeight;
                }
                totalHeight += collapsedGroupHeight;
            }
            ViewGroup.LayoutParams params = listview.getLayoutParams();
            int divideHeight = listview.getDividerHeight();
            params.height = totalHeight + (divideHeight * (adapter.getGroupCount() - 1));
            listview.setLayoutParams(params);
            listview.requestLayout();
        }
    }

    /**
     * The chat model is updated first, so the reload rebuilds the list from the participant map
     * after the removal.
     */
    @Override
    public void onContactRemoved(ContactEntryItem contact, NetworkId network) {
        parentActivity.getGroupChat().removeParticipant(contact, network);
        reloadContacts();
    }

    /**
     * Task to load CynoLin contacts
     */
    private class ContactsLoadTask extends AsyncTask<String, Void, String> {

        /**
         * Filled on the background thread and read in onPostExecute; each task instance builds its
         * own list.
         */
        private List<ContactGroup> groups;


        /**
         * Runs on the main thread before loading. The loading layout replaces the empty layout
         * only when an adapter exists and is empty, so on the first load, with adapter null,
         * neither view changes. A saved position, including 0, is reapplied at once when k()
         * returns true.
         */
        @Override
        protected void onPreExecute() {
            // show loading until finish
            if (adapter != null && adapter.isEmpty()
                    ) {
                // set the visibility of views
                getView().findViewById(R.id.empty_layout).setVisibility(View.GONE);
                getView().findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
            }
            if (lastPosition != -1) {
                Logger.log("Contacts_Group_Fragment", "Contacts lastPositionList " + lastPosition);
                if (k()) {
                    getExpandableListView().setSelection(lastPosition);
                }
            }
        }

        @Override
        protected String doInBackground(String... params) {

            // A new ContactDatabase is opened for each load, built from the current activity.
            ContactDatabase db = new ContactDatabase(getActivity());
            groups = new ArrayList<>();
            // A participant gets a ContactGroup only if at least one of its network ids is
            // non-null; ids whose list holds only nulls are skipped.
            for (Map.Entry<Long, List<NetworkId>> participant : parentActivity.getGroupChat().getParticipants().entrySet()) {
                long idContact = participant.getKey();
                Logger.log("Contacts_Group_Fragment", "Participante " + idContact);
                boolean isFound = false;
                ContactEntryItem cont = null;
                // Id -2 is the current user: built locally with the "me" string as its name and
                // marked external, with no database lookup.
                if (idContact == -2L) {
                    cont = new ContactEntryItem();
                    cont.setId(idContact);
                    cont.setName(parentActivity.getString(R.string.s029_group_chat_info_group_creator_me));
                    cont.setExternal(true);
                    for (NetworkId network : parentActivity.getGroupChat().getParticipants().get(idContact)) {
                        if (network != null) {
                            isFound = true;
                            cont.addNetworkId(network);
                        }
                    }
                } else {
                    // On a database hit the chat's networks are added and the name is overwritten
                    // by getNickName for each non-null network, so the last network's nickname is
                    // the one kept.
                    cont = db.getContact(idContact);
                    Logger.log("Contacts_Group_Fragment", "cont " + cont);
                    if (cont != null) {
                        for (NetworkId network : parentActivity.getGroupChat().getParticipants().get(idContact)) {
                            if (network != null) {
                                Logger.log("Contacts_Group_Fragment", "entra network.getId() " + network.getId());
                                isFound = true;
                                cont.addNetworkId(network);
                                cont.setName(getNickName(network.getId()));
                            }
                        }
                    } else {
                        // Ids missing from the database become external placeholder entries, named
                        // the same way from their networks.
                        cont = new ContactEntryItem();
                        cont.setId(idContact);
                        cont.setExternal(true);
                        for (NetworkId network : parentActivity.getGroupChat().getParticipants().get(idContact)) {
                            if (network != null) {
                                Logger.log("Contacts_Group_Fragment", "entra 2 network.getId() " + network.getId());
                                isFound = true;
                                cont.addNetworkId(network);
                                cont.setName(getNickName(network.getId()));
                            }
                        }
                    }
                }

                if (isFound && cont != null) {
                    // create new group and add contact
                    groups.add(new ContactGroup(false, "", cont));
                }

            }
            // The result is not used; the data reaches the main thread through the groups field.
            return null;
        }


        /**
         * Runs on the main thread from onPostExecute. A new adapter is set only when at least one
         * group loaded and the fragment still has an activity; with no groups any previous adapter
         * stays. The saved position is restored here only when above 0. The empty layout shows
         * whenever the list has no rows, whether or not this load found groups.
         */
        protected void displayContacts(String search) {

            if (groups != null && groups.size() > 0) {

                Logger.log("Contacts_Group_Fragment", "Contacts allContactAdapter " + adapter + " size " + groups.size());
                // set allContactAdapter ONLY if there is activity opened; if user press back before async task finish it, will raise an exception
                if (getActivity() != null) {
                    adapter = new ContactGroupAdapter2(parentActivity, R.layout.contact_group_entry_select_layout, groups, parentActivity.getGroupChat());
                    setListAdapter(adapter);
                    // The height is recomputed because the new adapter can change the group count.
                    setListViewHeight(getExpandableListView());
                }
                Logger.log("Contacts_Group_Fragment", "Contacts lastPositionList " + lastPosition);
                if (lastPosition > 0) {
                    if (k()) {
                        getExpandableListView().setSelection(lastPosition);
                    }
                }
            }
            if (listView != null && listView.getCount() <= 0) {
                if (getView() != null) {
                    getView().findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.loading_layout).setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            displayContacts(result);
        }
    }

    /**
     * Resolves a display name for a jid through ChatRoomHelper. No matching contact, or a contact
     * with a null name, gives the number taken from the jid; a named contact with id 0 or below
     * gets that number appended, so name "Guest" and number "12345" give "Guest (12345)"; a named
     * contact with a positive id keeps its plain name.
     */
    private String getNickName(String jid) {
        ContactEntryItem cont = new ChatRoomHelper().getContactByJid(parentActivity, jid);
        Logger.log("Contacts_Group_Fragment", "getNickName Contact: " + cont);
        String nickname;
        if (cont == null) {
            nickname = ChatRoomHelper.getNumberFromJid(jid);
        } else {
            nickname = cont.getName();
            if (nickname != null) {
                if (cont.getId() <= 0) {
                    String rawNumber = ChatRoomHelper.getNumberFromJid(jid);
                    if (rawNumber != null) {
                        nickname = nickname + " (" + rawNumber + ")";
                    }
                }
            } else {
                nickname = ChatRoomHelper.getNumberFromJid(jid);
            }
        }
        Logger.log("Contacts_Group_Fragment", "getNickName jid " + jid + " nickname " + nickname);
        return nickname;
    }

    /**
     * The loop returns on its first pass, so this yields the type of the first network id, or -1
     * when the contact has none.
     */
    private int getFirstNetworkType(ContactEntryItem contactEntryItem) {
        int networkType = -1;
        for (NetworkId network : contactEntryItem.getNetworkIds()) {
            return network.getType();
        }
        return networkType;
    }
}
