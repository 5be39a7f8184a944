/*
 * Shows a searchable contact list with pull-to-refresh. The list type passed in the arguments
 * decides which menu items appear, which contacts are requested and whether group-chat selection
 * is on. Contacts always reach the screen the same way: loadContacts asks the host activity for an
 * observable of contacts, and setContacts pushes the result into both the view model and the
 * adapter. Resume, contact-feed events, refresh events, search collapse, search reset and contact
 * creation all trigger that reload. The host activity is cast both to ContactsListFragmentListener
 * and to the base activity, so it must be both; it receives clicks, refresh requests, ad
 * visibility changes and confirmations.
 */
package com.cynolin.contactlist;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.cynolin.R;
import com.cynolin.baseactivity.UppTalkBaseActivity;
import com.cynolin.dagger.DaggerInjector;
import com.cynolin.databinding.ContactsListLayoutBinding;
import com.cynolin.eventbus.RxBus;
import com.cynolin.eventbus.RxContactFeed;
import com.cynolin.eventbus.events.ContactEvent;
import com.cynolin.eventbus.events.RefreshEvent;
import com.cynolin.eventbus.events.ResetSearchViewEvent;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.InviteAndShareUtils;
import com.cynolin.utils.PhoneUtils;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.functions.Action1;

public class ContactsListFragment extends Fragment implements SearchView.OnQueryTextListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Argument keys that newInstance writes and onCreateView reads back.
     */
    private static final String ARG_CONTACT_LIST_TYPE = "contact_list_type";
    private static final String ARG_LIST_SELECTED_CONTACTS = "already_selected_contacts";

    private static final String TAG = "ContactsListFragment";

    ///region Types
    public interface ContactsListFragmentListener {

        /**
         * Called on a pull-to-refresh when no sync is pending, and again after a newly created
         * contact has been copied.
         */
        void onContactsRefreshed();

        void onContactClicked(ContactGroupChatWrapper contact, int posClicked);

        /**
         * Receives false while the search field is expanded and true when it collapses.
         */
        void setAdsVisibility(boolean visible);

        /**
         * Fired by the OK menu item, which is made visible only in group-chat selection mode.
         */
        void onClickOk();

        void onContactCreated();
    }

    /**
     * Only the ordinal of these constants is stored in the arguments and decoded with values(), so
     * reordering or inserting constants changes which type an existing argument selects.
     */
    public enum ContactListType {AGENDA, NEW_CONVERSATION, NEW_GC, SELECT_CONTACT, SHARE}
    ///endregion

    ///region Attributes
    @Inject InputMethodManager inputMethodManager;
    @Inject ContactListAdapter contactListAdapter;
    private SearchView mSearchView;
    /**
     * Stays null when the fragment has no arguments; in that case initAdapter hands the adapter an
     * empty list instead.
     */
    private List<Long> mSelectedContactsIds;
    /**
     * Last filter text passed to the adapter; initAdapter sets it to an empty string, and
     * onQueryTextChange calls equals on it, so it must be non-null by then.
     */
    private String actualSearchFilter;
    @Bind(R.id.contacts_list) ListView contactsList;
    @Bind(R.id.swiperefresh) SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * These defaults match AGENDA and stay in force when there are no arguments.
     */
    private boolean mShowSearch = true;
    private boolean mShowShare = true;
    private boolean mGroupChatSelection = false;
    private static final int ADD_NEW_CONTACT_TO_AGENDA = 100;
    private static final String INTENT_KEY_FINISH_ACTIVITY_ON_SAVE_COMPLETED = "finishActivityOnSaveCompleted";
    private ContactsListFragmentListener listener;
    @Inject ContactListViewModel viewModel;
    /**
     * Set by onRefresh and cleared when a RefreshEvent arrives, so repeated pulls before that
     * event do not notify the listener again.
     */
    private boolean syncRequest = false;
    private ContactListType contactListType = ContactListType.AGENDA;
    ///endregion

    ///region Override methods
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement the listener
        // interface.
        listener = (ContactsListFragmentListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must come first, because registerToContactFeed can trigger loadContacts, which
        // uses the injected view model.
        DaggerInjector.getInjector().getApplicationComponent().inject(this);
        setHasOptionsMenu(true);
        registerToContactFeed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final ContactsListLayoutBinding contactsListLayoutBinding = DataBindingUtil.inflate(inflater, R.layout.contacts_list_layout, container, false);
        contactsListLayoutBinding.setViewModel(viewModel);
        // The views must be bound here, before setOnRefreshListener and initAdapter touch
        // contactsList and mSwipeRefreshLayout.
        ButterKnife.bind(this, contactsListLayoutBinding.getRoot());

        Bundle args = getArguments();

        if (args != null) {
            // A missing key decodes to ordinal 0, which is AGENDA. Example: NEW_GC (ordinal 2)
            // keeps search on, hides share and turns group-chat selection on.
            contactListType = ContactListType.values()[args.getInt(ARG_CONTACT_LIST_TYPE, 0)];
            mShowSearch = contactListType != ContactListType.NEW_CONVERSATION;
            mShowShare = contactListType == ContactListType.AGENDA;
            mGroupChatSelection = contactListType == ContactListType.NEW_GC;

            // Bundle stores a primitive long[], so the ids are copied one by one into the boxed
            // list; a missing array leaves the list empty.
            long[] contacts = args.getLongArray(ARG_LIST_SELECTED_CONTACTS);
            mSelectedContactsIds = new ArrayList<>();
            if (contacts != null) {
                for(long contact : contacts){
                    mSelectedContactsIds.add(contact);
                }
            }
        }
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Runs after the arguments are read, because initAdapter checks mGroupChatSelection.
        initAdapter();

        return contactsListLayoutBinding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers against the activity on every start; the handler ends a pending
        // pull-to-refresh.
        RxBus.getInstance()
                .register((RxAppCompatActivity) getActivity(), RefreshEvent.class, new Action1<RefreshEvent>() {
                    @Override
                    public void call(RefreshEvent refreshEvent) {
                        // The event can arrive after the fragment is detached, when there is no
                        // activity to post to.
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Reloads only if the spinner is still showing. If setContacts has
                                // already stopped it, the list is current and no second load
                                // happens.
                                if (mSwipeRefreshLayout.isRefreshing()) {
                                    mSwipeRefreshLayout.setRefreshing(false);
                                    loadContacts();
                                }
                                // Cleared in every case, so the next pull notifies the listener
                                // again.
                                syncRequest = false;
                            }
                        });
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made while the fragment was hidden appear.
        loadContacts();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    ///endregion

    ///region Public methods
    public void registerToContactFeed() {
        // Called from onCreate, after onAttach, so getActivity returns the host, which is cast to
        // the base activity.
        RxContactFeed.getInstance()
                .getContactFeed()
                .compose(((UppTalkBaseActivity) getActivity()).<ContactEvent>bindToLifecycle())
                .subscribe(new Action1<ContactEvent>() {
                    @Override
                    public void call(ContactEvent contactEvent) {
                        Log.d(TAG, "contact event : " + contactEvent);
                        loadContacts();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable t) {
                        Log.e(TAG, "Error getting contact event : " + t.getLocalizedMessage());
                    }
                });

        // A ResetSearchViewEvent clears the filter and reloads the list through resetSearchView.
        RxBus.getInstance()
                .register((UppTalkBaseActivity) getActivity(), ResetSearchViewEvent.class, new Action1<ResetSearchViewEvent>() {
                    @Override
                    public void call(ResetSearchViewEvent resetSearchViewEvent) {
                        resetSearchView();
                    }
                });
    }

    /**
     * With no arguments, onCreateView keeps the AGENDA defaults and no preselected ids.
     */
    public static ContactsListFragment newInstance() {
        return new ContactsListFragment();
    }

    public static ContactsListFragment newInstance(ContactListType contactListType, @Nullable List<Long> alreadySelectedContacts) {
        ContactsListFragment fragment = new ContactsListFragment();
        Bundle args = new Bundle();
        // Stored as an ordinal; see ContactListType for what this implies.
        args.putInt(ARG_CONTACT_LIST_TYPE, contactListType.ordinal());

        // A null list writes no array, and onCreateView then builds an empty selection list.
        if (alreadySelectedContacts != null) {
            long[] listOfContacts = new long[alreadySelectedContacts.size()];
            for (int i = 0; i < alreadySelectedContacts.size(); i++) {
                // Each element is unboxed, so every element must be non-null.
                listOfContacts[i] = alreadySelectedContacts.get(i);
            }
            args.putLongArray(ARG_LIST_SELECTED_CONTACTS, listOfContacts);
        }
        fragment.setArguments(args);
        return fragment;
    }

    private void resetSearchView() {
        // Does nothing until onCreateOptionsMenu has created the search view.
        if (mSearchView != null) {
            actualSearchFilter = "";
            initAdapter();
            loadContacts();
            inputMethodManager.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
        }
    }

    @Override
    public void onRefresh() {
        // Example: the first pull sets the flag and notifies the listener; a second pull before
        // the RefreshEvent only sets the flag again.
        if (!syncRequest) {
            listener.onContactsRefreshed();
        }
        syncRequest = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
                "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    ///endregion

    ///region Private methods
    private void initAdapter() {
        // The same injected adapter is reattached each time this runs, including from
        // resetSearchView.
        contactsList.setAdapter(contactListAdapter);

        contactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onContactClicked(contactListAdapter.getItem(position), position);
            }
        });

        // Empties the adapter and the filter text; items come back when the next loadContacts
        // completes.
        contactListAdapter.swapItems(null);
        actualSearchFilter = "";

        if (mGroupChatSelection) {
            // Preselected ids are applied only in group-chat selection mode.
            contactListAdapter.setSelectedContactsIds(mSelectedContactsIds != null ? mSelectedContactsIds : new ArrayList<Long>());
        }
    }

    @DebugLog
    private void loadContacts() {
        // Returns early when detached, since the contacts come from the host activity.
        final UppTalkBaseActivity activity = (UppTalkBaseActivity) getActivity();
        if (activity == null) {
            return;
        }
        // The view model's load call is posted to the UI thread, while the contact request below
        // is made from the calling thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewModel.loadContacts();
            }
        });

        // NEW_GC asks for the app's own users only, SHARE for all contacts, and every other type
        // for regular contacts. Example: SELECT_CONTACT maps to CONTACTS.
        activity.getContactsAsObservable(contactListType == ContactListType.NEW_GC ? UppTalkBaseActivity.ContactListType.UPPTALK_ONLY :
                contactListType == ContactListType.SHARE ? UppTalkBaseActivity.ContactListType.ALL : UppTalkBaseActivity.ContactListType.CONTACTS)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        // The raw Action1 receives Object, so the emitted list is cast back to the
                        // wrapper list type.
                        setContacts((List<ContactGroupChatWrapper>) o);
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        Throwable t = (Throwable) o;
                        Log.e(TAG, "Error loading contacts : " + t.getLocalizedMessage());
                    }
                });
    }
    ///endregion

    ///region Menu methods
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.contacts_menu_topbar, menu);
        final MenuItem searchMenuItem = menu.findItem(R.id.menu_search);
        // The OK item is switched on only in group-chat mode; otherwise it keeps its state from
        // the menu resource.
        if (mGroupChatSelection) {
            menu.findItem(R.id.menu_ok_on).setVisible(true);
        }

        // Kept so that resetSearchView can reach the search field's window token.
        mSearchView = (SearchView) searchMenuItem.getActionView();

        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing clears the adapter's text filter, brings back fast scroll and then
                // reloads the full list.
                ContactListAdapter contactListAdapter = getContactListAdapter();
                if (contactListAdapter != null) {
                    contactListAdapter.onSearch = false;
                    contactListAdapter.setTextContactFilter(null);
                    contactsList.setFastScrollEnabled(true);
                }
                loadContacts();
                listener.setAdsVisibility(true);
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Fast scroll is turned off while searching and the adapter is told a search is
                // active.
                ContactListAdapter contactListAdapter = getContactListAdapter();
                if (contactListAdapter != null) {
                    contactListAdapter.onSearch = true;
                    contactsList.setFastScrollEnabled(false);
                }
                listener.setAdsVisibility(false);
                return true;
            }
        });

        mSearchView.setOnQueryTextListener(this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        final MenuItem searchMenuItem = menu.findItem(R.id.menu_search);

        // Example: NEW_CONVERSATION hides search, while NEW_GC shows it through either flag.
        searchMenuItem.setVisible(mShowSearch || mGroupChatSelection);

        final MenuItem addContactItem = menu.findItem(R.id.menu_add_contact);

        addContactItem.setIcon(CommonUtils.getDrawableWithColorFilter(getActivity(), ContextCompat.getDrawable(getActivity(), R.drawable.add_contact), R.color.white));
        // The add-contact item is hidden in group-chat selection mode.
        addContactItem.setVisible(!mGroupChatSelection);

        final MenuItem shareUppTalkItem = menu.findItem(R.id.menu_share_upptalk);

        shareUppTalkItem.setIcon(CommonUtils.getDrawableWithColorFilter(getActivity(), ContextCompat.getDrawable(getActivity(), R.drawable.share_upptalk), R.color.white));
        // Share is visible only for AGENDA, as set in onCreateView.
        shareUppTalkItem.setVisible(mShowShare);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids not handled here fall through to the superclass, which sets the return value.
        boolean response = true;
        switch (item.getItemId()) {
            case R.id.menu_add_contact:
                addNewContact(null);
                break;
            case R.id.menu_ok_on:
                listener.onClickOk();
                break;
            case R.id.menu_share_upptalk:
                InviteAndShareUtils.shareCynolin(getActivity());
                break;
            default:
                response = super.onOptionsItemSelected(item);
                break;
        }

        return response;
    }

    /**
     * Prefills the system insert-contact screen. When formatPhoneE164 returns a number, it goes in
     * as the phone; otherwise the raw text becomes the name. A null or empty name opens the screen
     * without any prefill.
     */
    public void addNewContact(String name) {
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        intent.putExtra(INTENT_KEY_FINISH_ACTIVITY_ON_SAVE_COMPLETED,
                true);

        if (null != name && name.length() > 0) {
            String phoneNumber = PhoneUtils.formatPhoneE164(name);
            if (phoneNumber != null) {
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
            } else {
                intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
            }
        }

        // If no installed app handles the insert intent, an error message is shown instead.
        try {
            startActivityForResult(intent, ADD_NEW_CONTACT_TO_AGENDA);
        } catch (ActivityNotFoundException e) {
            CommonUtils
                    .showError(
                            getActivity(),
                            R.string.s024_vcard_screen_option_not_available);
        }
    }

    @DebugLog
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ADD_NEW_CONTACT_TO_AGENDA:
                // Acts only on an OK result that carries a data URI.
                if (resultCode == Activity.RESULT_OK
                        && data.getData() != null) {
                    // The listener is notified before the id is parsed, so it fires even when
                    // parsing fails.
                    listener.onContactCreated();
                    try {
                        // The last path segment of the returned URI is read as the contact id; for
                        // example a URI ending in /42 gives 42. A non-numeric segment is only
                        // logged.
                        addNewContact(Long.parseLong(data.getData().getLastPathSegment()));
                    } catch (NumberFormatException nfe) {
                        Log.d(TAG, nfe.getMessage());
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @DebugLog
    private void addNewContact(final long contactId) {
        // Copies the contact by id, then notifies the listener and reloads the list; a failure is
        // only logged.
        CommonUtils.addContactToDatabaseObservable(getActivity(), contactId)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        listener.onContactsRefreshed();
                        loadContacts();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "Can't copy contact " + contactId + ", : " + throwable.getLocalizedMessage());
                    }
                });

    }
    ///endregion

    ///region SearchViewQueryTextListener
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting is consumed without any action, because filtering already happens on each
        // text change.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (contactListAdapter != null) {
            // Skips unchanged text. Example: typing "an" and then "an" again sets the filter only
            // once.
            if (!actualSearchFilter.equals(newText)) {
                contactListAdapter.setTextContactFilter(newText);
                actualSearchFilter = newText;
            }
        }
        return true;
    }
    ///endregion

    ///region Getters and setters
    public ContactListAdapter getContactListAdapter() {
        // The expand and collapse handlers go through this getter and check the result for null.
        return contactListAdapter;
    }

    @DebugLog
    public void setContacts(List<ContactGroupChatWrapper> contacts) {
        // Stops the spinner first. A later RefreshEvent then sees it is no longer refreshing and
        // does not reload a second time.
        mSwipeRefreshLayout.setRefreshing(false);
        viewModel.setContacts(contacts);
        contactListAdapter.swapItems(contacts);
    }
    ///endregion
}
