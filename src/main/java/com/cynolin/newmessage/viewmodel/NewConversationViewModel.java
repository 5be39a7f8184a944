/*
 * Drives the new-conversation screen. It keeps the full contact list and the current selection,
 * filters the unselected contacts for the search box, and turns the selection into hint text,
 * button visibility and RxBus events. Each selection change runs the same sequence: re-filter with
 * an empty query, refresh the hints, post a channel switch, then post whether sending is allowed.
 * Filtered results and contacts found by free-text lookup go back through the listener, which must
 * be set before filter or onNewContactSearch runs.
 */
package com.cynolin.newmessage.viewmodel;

import android.content.Context;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.cynolin.R;
import com.cynolin.SelectContactHelper;
import com.cynolin.contactlist.ContactGroupChatWrapper;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Network;
import com.cynolin.eventbus.RxBus;
import com.cynolin.eventbus.events.CreateGroupChatEvent;
import com.cynolin.eventbus.events.EnableSendingMessagesEvent;
import com.cynolin.eventbus.events.ProgressEvent;
import com.cynolin.eventbus.events.SwitchChannelEvent;
import com.cynolin.service.XMPPService;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import rx.Observable;

public class NewConversationViewModel {

    private static final String TAG = "NewConversationViewModel";
    public ObservableField<String> contactSelectedString        = new ObservableField<>("");
    public ObservableInt           contactSelectedVisibility    = new ObservableInt(View.GONE);
    public ObservableInt           createGroupChatButtonVisibility = new ObservableInt(View.GONE);
    public ObservableInt           searchVisibility             = new ObservableInt(View.VISIBLE);
    private Context                     context;
    private XMPPService                 XMPPService;
    private NewConversationViewModelListener listener;
    /**
     * allContacts holds a private copy. selectedContactsGC is the caller's list as given, and it
     * is replaced on every selection change.
     */
    private List<ContactGroupChatWrapper> allContacts          = new ArrayList<>();
    private List<ContactGroupChatWrapper> selectedContactsGC = new ArrayList<>();

    @Inject
    NewConversationViewModel(Context context) {
        this.context = context;

        // This runs with an empty selection, so the hint uses contacts_selected and both the hint
        // and the group chat button stay GONE.
        setHints();
    }

    @DebugLog
    private void setHints() {
        contactSelectedString.set(
            context.getString(selectedContactsGC.size() == 1 ? R.string.contact_selected : R.string.contacts_selected));
        contactSelectedVisibility.set(selectedContactsGC.isEmpty() ? View.GONE : View.VISIBLE);

        // The group chat button needs at least two selected entries, each with a contact that
        // reports isUppTalk. For example, three such contacts show the button, but two such plus
        // one wrapper without a contact hide it.
        if (selectedContactsGC.size() >= 2) {
            boolean createGC = true;

            for (ContactGroupChatWrapper contactGC : selectedContactsGC) {
                if (contactGC.getContact() == null || !contactGC.getContact().isUppTalk()) {
                    createGC = false;
                    break;
                }
            }

            createGroupChatButtonVisibility.set(!createGC ? View.GONE : View.VISIBLE);
        } else {
            createGroupChatButtonVisibility.set(View.GONE);
        }
    }

    public void setXMPPService(XMPPService XMPPService) {
        this.XMPPService = XMPPService;
    }

    @DebugLog
    public void contactGCSelected(List<ContactGroupChatWrapper> selectedContactsGC) {
        this.selectedContactsGC = selectedContactsGC;
        // Re-filtering with an empty query rebuilds the visible list without the newly selected
        // entries, since filterSync skips anything in the selection.
        filter("");
        setHints();
        switchChannel();
        enableSendingMessages();
    }

    @DebugLog
    public void contactUnselected(List<ContactGroupChatWrapper> selectedContactsGC) {
        this.selectedContactsGC = selectedContactsGC;
        filter("");
        setHints();
        switchChannel();
        enableSendingMessages();
    }

    private void switchChannel() {
        // Unlike setHints, a wrapper with no contact does not make the channel off-net. Only a
        // contact that is not isUppTalk does that, and an empty selection posts true.
        boolean onnet = true;
        for (ContactGroupChatWrapper contactGC : selectedContactsGC) {
            if (contactGC.getContact() != null && !contactGC.getContact().isUppTalk()) {
                onnet = false;
                break;
            }
        }
        RxBus.getInstance().post(new SwitchChannelEvent(onnet));
    }

    private void enableSendingMessages() {
        RxBus.getInstance().post(new EnableSendingMessagesEvent(!selectedContactsGC.isEmpty()));
    }

    @DebugLog
    public void setContactsGC(List<ContactGroupChatWrapper> contactsGC) {
        this.allContacts = new ArrayList<>(contactsGC);
    }

    @DebugLog
    public void filter(String filter) {
        // Without a scheduler, filterSync and the listener callback run synchronously on the
        // calling thread. Any exception from either one is logged through the error callback
        // instead of being thrown.
        Observable.defer(() -> Observable.just(filterSync(filter))).subscribe(contacts -> {
            listener.onContactsFiltered(contacts);
        }, throwable -> {
            Log.e(TAG, "Can't filter contacts : " + throwable.getLocalizedMessage());
        });
    }

    @DebugLog
    private List<ContactGroupChatWrapper> filterSync(String filter) {
        List<ContactGroupChatWrapper> filteredContacts = new ArrayList<>();
        for (ContactGroupChatWrapper contactGC : allContacts) {
            if (selectedContactsGC.contains(contactGC))
                continue;

            // Matching is a substring test on the lowercased name, so the query must already be
            // lowercase to match. onSearch lowercases user text, and the internal calls pass an
            // empty string, which matches every name.
            if (contactGC.getName().toLowerCase(Locale.US).contains(filter)) {
                filteredContacts.add(contactGC);
            }else if(contactGC.getNetworkList() != null && !contactGC.getNetworkList().isEmpty()) {
                for(Network contactNetwork: contactGC.getNetworkList()){
                    if(contactNetwork.isPhoneOrPlusNumber() && contactNetwork.getNetworkId().toLowerCase(Locale.US).contains(filter)){
                        filteredContacts.add(contactGC);
                        break;
                    }
                }
            }
        }
        return filteredContacts;
    }

    public void onSearch(CharSequence text, int start, int before, int count) {
        filter(text.toString().toLowerCase(Locale.US));
    }

    @DebugLog
    public void onNewContactSearch(String userInput) {
        // Empty input does nothing and shows no progress indicator.
        if (!TextUtils.isEmpty(userInput)) {
            RxBus.getInstance().post(new ProgressEvent(true));

            SelectContactHelper.selectContactAsync(context, userInput, new SelectContactHelper.OnDBAccessFinished() {
                @DebugLog
                @Override
                public void onSuccess(Contact contact) {
                    ContactGroupChatWrapper contactGroupChatWrapper = new ContactGroupChatWrapper(contact);

                    if (selectedContactsGC.contains(contactGroupChatWrapper)) {
                        handleNewContactFailure(context.getString(R.string.contact_already_selected));
                    } else if (contact.getNetworkList() == null || contact.getNetworkList().isEmpty()) {
                        handleNewContactFailure(context.getString(R.string.invalid_number_username));
                    } else {
                        // Only the failure paths here post ProgressEvent(false); this success path
                        // leaves the progress state to the listener.
                        listener.onNewContactAdded(contactGroupChatWrapper);
                    }
                }

                @Override
                public void onError(int code) {
                    Log.e(TAG, "Can't select : " + userInput + " : " + code);

                    // Negative codes show a try-again message. Zero and positive codes show an
                    // invalid number or username message.
                    if (code < 0) {
                        handleNewContactFailure(context.getString(R.string.problem_try_again));
                    } else {
                        handleNewContactFailure(context.getString(R.string.invalid_number_username));
                    }
                }
            }, XMPPService);
        }
    }

    @DebugLog
    public void handleNewContactFailure(String error) {
        RxBus.getInstance().post(new ProgressEvent(false));
        Toast.makeText(context, error, Toast.LENGTH_LONG).show();
    }

    public void onCreateGroupChat(View view) {
        List<Contact> contacts = new ArrayList<>();

        for (ContactGroupChatWrapper contactGroupChatWrapper : selectedContactsGC) {
            contacts.add(contactGroupChatWrapper.getContact());
        }

        RxBus.getInstance().post(new CreateGroupChatEvent(contacts));
    }

    public void setSearchMode(boolean searchMode) {

        // Entering search mode hides the search field, the hint and the group chat button. Leaving
        // it restores only the search field; the other two keep their current value until setHints
        // runs again.
        searchVisibility.set(searchMode ? View.GONE : View.VISIBLE);
        contactSelectedVisibility.set(searchMode ? View.GONE : contactSelectedVisibility.get());
        createGroupChatButtonVisibility.set(!searchMode ? createGroupChatButtonVisibility.get() : View.GONE);

        filter("");
    }

    public void setListener(NewConversationViewModelListener listener) {
        this.listener = listener;
    }

    public interface NewConversationViewModelListener {

        void onContactsFiltered(List<ContactGroupChatWrapper> contactGroupChatList);

        void onNewContactAdded(ContactGroupChatWrapper contactGroupChat);
    }
}
