/*
 * Lets the user pick up to 20 contact and network-id pairs for a group chat, then hands the result
 * to GroupInfoChatActity. onCreate rebuilds the current and original selections from the "group"
 * and "group_original" intent bundles, or starts both empty, and only then binds views and
 * listeners, because both steps read `selection`. The contacts fragment calls addContact,
 * removeContact, isContactInGroup and isContactSelected as rows are tapped. The selection reports
 * back through the SelectionListener callbacks registered in setupListeners, which refresh the
 * counter title and the create controls. Creating, or going back with a modified selection,
 * forwards all three extras and finishes this screen.
 */
package com.cynolin.groupchatscreen;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynolin.BaseActivity3;
import com.cynolin.R;
import com.cynolin.custom.customfontssupport.FontableEditText;
import com.cynolin.datatypes.ContactEntryItem;
import com.cynolin.datatypes.NetworkId;
import com.cynolin.groupchatscreen.c.ContactSelection;
import com.cynolin.groupchatscreen.fragment.Contacts_Group_Expanable_Fragment;
import com.cynolin.utils.Logger;

public class SelectUsersActity extends BaseActivity3 implements View.OnClickListener, ContactSelection.SelectionListener {

    TextView titleView;
    FontableEditText searchField;
    Button createButton;
    LinearLayout addGroupIconLayout;
    ImageView clearSearchButton;

    Contacts_Group_Expanable_Fragment contactsFragment;
    private ViewGroup contentView = null;

    ContactSelection selection;
    ContactSelection originalSelection;
    String groupSubject;
    
    /**
     * Each keystroke re-filters the fragment's list with the whole current text, so
     * contactsFragment must already be set. initViews assigns it before setupListeners attaches
     * this watcher.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            contactsFragment.filterContacts(-1, arg0.toString());
        }
        
        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }
        
        @Override
        public void afterTextChanged(Editable arg0) {
            // The clear icon is visible only while the field holds at least one character.
            // Clearing it from onClick therefore hides the icon again.
            if (arg0.length() <= 0) {
                clearSearchButton.setVisibility(View.INVISIBLE);
            } else {
                clearSearchButton.setVisibility(View.VISIBLE);
            }
        }
    };
    
    
    
    
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_contact_group_layout);
        
        // This must run before initViews and setupListeners, which call selection.getCount() and
        // selection.setListener and would fail on a null selection.
        loadGroupFromIntent(this.getIntent());
        
        
        initViews();
        setupListeners();
    }
    
    
    /**
     * Returns true only when both ContactSelection constructors finish without throwing. If either
     * throws IllegalArgumentException, both selections are replaced by empty ones, even if the
     * original was built first. A missing intent or missing extras also yields two empty
     * selections.
     */
    private boolean loadGroupFromIntent(Intent intent) {
        boolean groupExist = false;
        if (intent != null && intent.getExtras() != null) {
            try {
            Bundle groupBundle = intent.getExtras().getBundle("group");
            Bundle originalGroupBundle = intent.getExtras().getBundle("group_original");
            groupSubject = intent.getExtras().getString("group_subject");
            Logger.log("GroupInfoChatActity", "Bundle rcv " + groupBundle);
                originalSelection = new ContactSelection(originalGroupBundle);
                selection = new ContactSelection(groupBundle);
                // An incoming group is flagged as modified straight away, so onBackPressed
                // forwards it back even when the user changed nothing.
                selection.setModified(true);
                groupExist = true;
            } catch (IllegalArgumentException e) {
                //create new Group
                selection = new ContactSelection();
                originalSelection = new ContactSelection();
            }
        } else {
            selection = new ContactSelection();
            originalSelection = new ContactSelection();
        }
        return groupExist;
    }
    
    

    private void initViews() {

        titleView = (TextView) findViewById(R.id.conversation_name);
        searchField = (FontableEditText) findViewById(R.id.search_contact_list_editText);

        createButton = (Button) findViewById(R.id.btn_crearChat);
        addGroupIconLayout = (LinearLayout ) findViewById(R.id.add_group_icon_normal_layout);
        createButton.setEnabled(false);
        // The denominator 20 matches the cap enforced in addContact. For example, a group of 3
        // shows "(3/20)".
        titleView.setText(getText(R.string.s029_group_chat_info_titulo) + " (" + selection.getCount() + "/20)");
        // Two contacts is the minimum group, the same threshold onClick checks. With fewer, the
        // create button stays disabled from the line above.
        if ( selection.getCount() >= 2 ) {
            createButton.setEnabled(true);
            addGroupIconLayout.setEnabled(true);
        }
        
        contactsFragment = (Contacts_Group_Expanable_Fragment) e().a(R.id.lista);
        clearSearchButton = (ImageView) findViewById(R.id.ico_delete_search);
        clearSearchButton.setVisibility(View.INVISIBLE);
        searchField.setLines(1);
        searchField.setMaxLines(1);
        
        
    }
    

    private void setupListeners() {
        // The selection's callbacks write to titleView and createButton, so the listener is
        // registered only after initViews has bound them.
        selection.setListener(this);
        createButton.setOnClickListener(this);
        searchField.addTextChangedListener(searchTextWatcher);
        clearSearchButton.setOnClickListener(this);
    }

    

    @Override
    public String getScreenName() {
        return getLocalClassName();
    }

    

    
    
    /**
     * Adds only while fewer than 20 are selected. At 19, one more add succeeds and brings the
     * count to 20; the next add leaves the selection untouched and shows a toast. The fragment
     * calls this on row taps.
     */
    public void addContact(ContactEntryItem contactGroup, NetworkId networkId) {
        if (selection.getCount() < 20) {
            selection.add(contactGroup, networkId);
            selection.setModified(true);
        } else {
            Toast.makeText(SelectUsersActity.this, getString(R.string.s029_group_chat_info_select_max_contacts), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Marks the selection as modified whether or not the pair was actually present.
     */
    public void removeContact(ContactEntryItem contactGroup, NetworkId networkId) {
        selection.remove(contactGroup, networkId);
        selection.setModified(true);
    }
    
    /**
     * Checks the contact as a whole. The fragment uses this for contacts tapped at group level,
     * and isContactSelected below for a single network id.
     */
    public boolean isContactInGroup(ContactEntryItem contactGroup) {
        Logger.log("SelectUsersActity", "isContactGroupContactEntryItem " + contactGroup + " " + selection.containsContact(contactGroup));
        return selection.containsContact(contactGroup);
    }
    public boolean isContactSelected(ContactEntryItem contactGroup, NetworkId networkId) {
        Logger.log("SelectUsersActity", "isContactGroupContactEntryItem " + contactGroup + " " + networkId);
        return selection.isSelected(contactGroup, networkId);
    }
    
    /**
     * This callback only enables the controls once the count reaches 2. It never disables them;
     * that happens in onContactsUnavailable, but only when the count drops below 2.
     */
    @Override
    public void onContactsAvailable() {
        String string = getString(R.string.s029_group_chat_info_titulo) + "(" + selection.getCount() + "/20)";
        titleView.setText(string);
        if ( selection.getCount() >= 2 ) {
            createButton.setEnabled(true);
            addGroupIconLayout.setEnabled(true);
        }
    }

    @Override
    public void onContactsUnavailable() {
        String string = getString(R.string.s029_group_chat_info_titulo) + "(" + selection.getCount() + "/20)";
        titleView.setText(string);
        if ( selection.getCount() < 2 ) {
            createButton.setEnabled(false);
            addGroupIconLayout.setEnabled(false);
        }
    }
    
    @Override
    public void onClick(View v) {
        // Setting empty text fires searchTextWatcher, which re-filters with "" and hides this
        // icon.
        if ( clearSearchButton == v ) {
            searchField.setText("");
        } else if ( createButton == v ) {
            // The button can still be clicked while disabled state is out of sync, so the count is
            // checked again. For example, with 1 contact a toast appears and nothing is sent.
            if ( selection.getCount() < 2 ) {
                Toast.makeText(SelectUsersActity.this, getString(R.string.s029_group_chat_info_select_more_contacts), Toast.LENGTH_SHORT).show();
            } else {
                Intent groupIntent = new Intent(this, GroupInfoChatActity.class);
                groupIntent.putExtra("group", selection.toBundle());
                groupIntent.putExtra("group_original", originalSelection.toBundle());
                groupIntent.putExtra("group_subject", groupSubject);

                startActivity(groupIntent);
                // Finishing removes this picker from the back stack, so returning from the info
                // screen does not land here again.
                finish();
            }
        }
    }

    /**
     * Back forwards the selection the same way as create, but without the two-contact check, and
     * only when isModified() is true. Otherwise the screen just closes.
     */
    @Override
    public void onBackPressed() {
        Intent groupIntent = new Intent(this, GroupInfoChatActity.class);
        if ( selection != null && selection.isModified()) {
            groupIntent.putExtra("group", selection.toBundle());
            groupIntent.putExtra("group_original", originalSelection.toBundle());
            groupIntent.putExtra("group_subject", groupSubject);
            startActivity(groupIntent);
            finish();
        } else {
            finish();
        }
    }
    
    /**
     * The fragment passes this live object to its adapter, so rows reflect add/remove calls after
     * invalidateViews.
     */
    public ContactSelection getSelection() {
        return selection;
    }
}
