/*
 * Shows and edits a group chat's details: its subject, members, mute state and an exit action. A
 * working selection and a baseline selection are read from the launching intent before any view is
 * set up, because the view setup reads the group's room uuid and flags. Creating sends the working
 * copy to GroupManager. Saving sends both copies. Changing members hands both to SelectUsersActity
 * and closes this screen. Mute times are stored per room through ChatRoomHelper and rendered into
 * a label by updateTimeMute, which also clears a mute it finds ended yesterday. The create/save
 * button's enabled state is recomputed from the subject at startup, on each keystroke and after
 * mute clicks.
 */
package com.cynolin.groupchatscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynolin.BaseActivity3;
import com.cynolin.R;
import com.cynolin.CynolinApplication;
import com.cynolin.common.AppUtils;
import com.cynolin.formatting.MessageFormatter;
import com.cynolin.custom.customfontssupport.FontableEditText;
import com.cynolin.custom.customfontssupport.FontableTextView;
import com.cynolin.datatypes.ContactEntryItem;
import com.cynolin.datatypes.NetworkId;
import com.cynolin.datatypes.UserProfile;
import com.cynolin.groupchatscreen.dialogs.MuteDialog;
import com.cynolin.groupchatscreen.dialogs.QuestionDialog;
import com.cynolin.groupchatscreen.data.ContactSelection;
import com.cynolin.muc.ChatRoomHelper;
import com.cynolin.service.ServiceBinder;
import com.cynolin.utils.Logger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class GroupInfoChatActity extends BaseActivity3 implements
		View.OnClickListener {

	/**
	 * Working copy that edits are applied to; it is what gets created or saved.
	 */
	ContactSelection group;
	/**
	 * Baseline passed with group when saving; for a new group it is built from the same bundle as
	 * group, so both start equal.
	 */
	ContactSelection originalGroup;

	TextView conversationNameView;
	Button createButton;

	LinearLayout addGroupIconLayout;
	FontableEditText subjectEditText;
	FontableTextView addContactView;

	FontableTextView muteOptionView;

	View viewSeparator1;
	View viewSeparator2;
	FontableTextView muteTextView;
	FontableTextView muteSelectView;
	ImageView speakerIcon;
	ImageView groupIconView;
	View viewSeparator3;
	FontableTextView exitAndDeleteView;
	FontableTextView headerExitView;
	View viewSeparator4;
	ImageView headerIconView;

	/**
	 * Contact last handed to addContactToNativeAgenda; its uuid is compared with the one picked in
	 * the contacts app when that result comes back.
	 */
	ContactEntryItem selectedContact;

	/**
	 * Set by readGroupFromIntent, by every subject keystroke, by mute clicks and by add-contact;
	 * onCreate uses it to choose the button's starting state.
	 */
	boolean groupEdited = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_contact_group_layout);

		// finish() does not return from onCreate, so initViews still runs here, against the empty
		// selections that readGroupFromIntent leaves on failure.
		if (!readGroupFromIntent(getIntent())) {
			// Group data is blank - Roll contact selection screen to add data
			Intent intent = new Intent(this, SelectUsersActity.class);
			startActivity(intent);
			finish();
		}
		initViews();
		setListeners();

		// Applied after initViews and overriding it: an untouched screen starts with the button
		// disabled even with a subject, and an edited one needs a non-blank subject.
		if (!groupEdited) {
			createButton.setEnabled(false);
		} else {
			if (group != null && group.getSubject() != null
					&& group.getSubject().trim().length() > 0) {
				createButton.setEnabled(true);
			} else {
				createButton.setEnabled(false);
			}
		}

	}

	private void initViews() {

		conversationNameView = (TextView) findViewById(R.id.conversation_name);
		createButton = (Button) this.findViewById(R.id.btn_crearChat);
		addGroupIconLayout = (LinearLayout) findViewById(R.id.add_group_icon_normal_layout);

		subjectEditText = (FontableEditText) findViewById(R.id.contact_list_search_editText);
		groupIconView = (ImageView) findViewById(R.id.imageView1);
		addContactView = (FontableTextView) findViewById(R.id.add_contact_group);
		muteOptionView = (FontableTextView) findViewById(R.id.options_mute);
		viewSeparator1 = (View) findViewById(R.id.view2);
		viewSeparator2 = (View) findViewById(R.id.View02);
		muteTextView = (FontableTextView) findViewById(R.id.mute_text_select);
		muteSelectView = (FontableTextView) findViewById(R.id.mute_select);
		speakerIcon = (ImageView) findViewById(R.id.info_group_speaker);
		viewSeparator3 = (View) findViewById(R.id.view3);
		new ChatRoomHelper();
		// The mute label is filled before the mode switch below, from this room's stored time;
		// updateTimeMute may also clear an expired mute as a side effect.
		long muteTime = ChatRoomHelper.getMuteTime(this, group.getRoomUuid());
		updateTimeMute(this, muteTime, group.getRoomUuid());
		exitAndDeleteView = (FontableTextView) findViewById(R.id.exit_and_delete);
		headerExitView = (FontableTextView) findViewById(R.id.header_exit);
		viewSeparator4 = (View) findViewById(R.id.view4);
		headerIconView = (ImageView) findViewById(R.id.ImageView01);

		// Set group subject data
		if (group != null && group.getSubject() != null) {
			// Set the editable subject text to the EditText view
			subjectEditText
					.setText(MessageFormatter.formatEditable(
							getApplicationContext(), Editable.Factory.getInstance()
									.newEditable(group.getSubject())));
		}

		// Three modes: an existing editable group, an existing read-only group (button,
		// add-contact and icon hidden), and creation, where the mute and exit controls are hidden.
		if (group.isExisting()) {

			if (group.isEditable()) {
				// Set to editable mode
				Logger.log("GroupInfoChatActity", "groupEdited " + groupEdited);

				// Both branches apply the same subject check, so here groupEdited does not change
				// the result; the group icon layout is enabled either way.
				if (!groupEdited) {
					if (group != null && group.getSubject() != null
							&& group.getSubject().trim().length() > 0) {
						createButton.setEnabled(true);
						createButton.setClickable(true);
						addGroupIconLayout.setEnabled(true);
					} else {
						createButton.setEnabled(false);
						addGroupIconLayout.setEnabled(true);
					}

				} else {
					if (group != null && group.getSubject() != null
							&& group.getSubject().trim().length() > 0) {
						createButton.setEnabled(true);
						createButton.setClickable(true);
						addGroupIconLayout.setEnabled(true);
					} else {
						createButton.setEnabled(false);
						addGroupIconLayout.setEnabled(true);
					}

				}

				subjectEditText.setEnabled(true);
				subjectEditText.setFocusable(true);
				addContactView.setVisibility(View.VISIBLE);
				groupIconView.setVisibility(View.VISIBLE);
				createButton.setVisibility(View.VISIBLE);
				// Existing groups show the save label, and onClick routes the button to
				// modifyGroup.
				createButton.setText(R.string.s029_group_chat_info_group_save);
			} else {
				// Set to read only mode
				subjectEditText.setEnabled(false);
				subjectEditText.setFocusable(false);
				addContactView.setVisibility(View.GONE);
				groupIconView.setVisibility(View.GONE);
				createButton.setVisibility(View.GONE);
				viewSeparator3.setVisibility(View.GONE);
			}

		}

		// Creation mode: the subject needs at least one char and two users
		else {
			// Creation needs a non-blank subject and at least two selected members, the same count
			// createGroup checks.
			if (group != null && group.getSubject() != null
					&& group.getSubject().trim().length() > 0
					&& group.getSelectedCount() >= 2) {
				createButton.setEnabled(true);
				createButton.setClickable(true);
				addGroupIconLayout.setEnabled(true);

			} else {
				createButton.setEnabled(false);
				createButton.setClickable(true);
				addGroupIconLayout.setEnabled(false);
			}

			// The create label goes with onClick routing the button to createGroup.
			createButton.setText(R.string.s029_group_chat_info_group_create);

			// Data is not existing - enable editing mode
			subjectEditText.setEnabled(true);
			subjectEditText.setFocusable(true);
			addContactView.setVisibility(View.VISIBLE);
			groupIconView.setVisibility(View.VISIBLE);
			createButton.setVisibility(View.VISIBLE);

			// Set hidden elements
			muteOptionView.setVisibility(View.GONE);
			viewSeparator1.setVisibility(View.GONE);
			viewSeparator2.setVisibility(View.GONE);
			muteTextView.setVisibility(View.GONE);
			muteSelectView.setVisibility(View.GONE);
			speakerIcon.setVisibility(View.GONE);
			exitAndDeleteView.setVisibility(View.GONE);
			headerExitView.setVisibility(View.GONE);
			viewSeparator4.setVisibility(View.GONE);
			headerIconView.setVisibility(View.GONE);
		}

		// Runs in every mode after the branches above and overwrites their enabled state, so the
		// button ends up depending on the subject alone. For example, a new group with subject
		// "Team" and one member is enabled here, and createGroup then shows the select-more toast.
		if (group != null && group.getSubject() != null
				&& group.getSubject().trim().length() > 0) {
			createButton.setEnabled(true);
			createButton.setClickable(true);
			addGroupIconLayout.setEnabled(true);
		} else {
			createButton.setEnabled(false);
			createButton.setClickable(true);
			addGroupIconLayout.setEnabled(false);
		}
	}

	private void setListeners() {

		// Every view listed shares this activity's onClick, which tells them apart by identity.
		addContactView.setOnClickListener(this);
		createButton.setOnClickListener(this);
		exitAndDeleteView.setOnClickListener(this);
		headerExitView.setOnClickListener(this);
		muteOptionView.setOnClickListener(this);
		muteTextView.setOnClickListener(this);
		muteSelectView.setOnClickListener(this);
		speakerIcon.setOnClickListener(this);

		// Listen for change in edit text fields
		subjectEditText.addTextChangedListener(new TextWatcher() {
			// Each change marks the screen edited. Only the trimmed length decides the button, so
			// a field holding "   " leaves it disabled.
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				groupEdited = true;

				if (s.toString().trim().length() > 0) {
					groupEdited = true;
					createButton.setEnabled(true);
					addGroupIconLayout.setEnabled(true);
				} else {
					createButton.setEnabled(false);
					addGroupIconLayout.setEnabled(false);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

	}

	@Override
	public String getScreenName() {
		// getLocalClassName gives the class name relative to the application package.
		return this.getLocalClassName();
	}

	/**
	 * Returns true when the extras produced both selections. It returns false, with fresh empty
	 * selections, when there are no extras or a ContactSelection constructor throws
	 * IllegalArgumentException.
	 */
	private boolean readGroupFromIntent(Intent data) {

		// We need to recieve 2 Bundles
		// (1) We need to place extra contacts for creating a new group
		// (Original can be null)
		// (2) We need to edi a group and to call to modify we need to known the
		// original group
		if (data != null && data.getExtras() != null) {
			Bundle groupBundle = null;
			Bundle originalGroupBundle = null;
			String subject = null;
			try {
				groupBundle = data.getExtras().getBundle("group");
				originalGroupBundle = data.getExtras().getBundle("group_original");
				subject = data.getExtras().getString("group_subject");

				Logger.log("GroupInfoChatActity", "receiveBundle b " + groupBundle + " bOiriginal "
						+ originalGroupBundle);

				// An original bundle means an existing group is being modified, so the screen
				// counts as already edited.
				if (originalGroupBundle != null) {// when modify existing group
											// original

					groupEdited = true;
					originalGroup = new ContactSelection(originalGroupBundle);

				} else {
					// No original group: this is a new group
					groupEdited = false;
					// Without an original, the baseline is built from the same bundle as the
					// working copy.
					originalGroup = new ContactSelection(groupBundle);
				}
				// when modify existing group or add new group always modify the
				// new group
				group = new ContactSelection(groupBundle);
				// A subject extra overrides the subject inside the bundle; the add-contact path in
				// onClick sends the typed text this way.
				if (subject != null) {
					group.setSubject(subject);
				}

				return true;
			} catch (IllegalArgumentException e) {
			}
		}
		// Reached when there are no extras or a bundle was rejected; onCreate then redirects to
		// member selection.
		group = new ContactSelection();
		originalGroup = new ContactSelection();
		return false;
	}

	public void createGroup() {

		Logger.log("GroupInfoChatActity", "createGroup " + group);
		if (group != null) {
			// With fewer than two members, a toast is shown and the screen stays open for more
			// selection.
			if (group.getSelectedCount() < 2) {
				Toast.makeText(GroupInfoChatActity.this,
						getString(R.string.s029_group_chat_info_select_more_contacts), Toast.LENGTH_SHORT).show();
			} else {
				// Prepare the group data for GroupManager
				group.setSubject(subjectEditText.getText().toString());
				// The subject is copied from the field at submit time, and the new flag tells
				// GroupManager.create that this selection is a new group.
				group.setNew(true);

				// Call the group manager to create this group
				GroupManager.create(this, group);
				// The keyboard is hidden using the field's window token before finish, so it does
				// not stay open after this screen closes.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(subjectEditText.getWindowToken(), 0);
				finish();
			}

			// Runs after both branches, so the first-use event also fires on an attempt rejected
			// for too few members. Clearing the profile flag makes it fire once.
			UserProfile profile = CynolinApplication.getInstance().profile;
			if (profile.isFirstGroupUse()) {
				CynolinApplication.getInstance().tracker.trackEvent("first_use_GC");
				profile.setFirstGroupUse(false);
			}
		}

	}

	public void modifyGroup() {

		if (group != null) {

			Logger.log("GroupInfoChatActity",
					"modifyGroup " + group.toBundle());
		}

		String subject = null;
		boolean modifySubject = false;
		if (subjectEditText.getText() != null
				&& subjectEditText.getText().toString() != null
				&& subjectEditText.getText().toString().trim().length() > 0) {
			// The stored subject is the baseline for change detection. With stored "Team", a field
			// of "Team A" replaces the subject and sends modifySubject true, while "Team" sends
			// false. A blank field keeps the stored subject and also sends false.
			subject = group.getSubject();

			if (subject != null
					&& !subjectEditText.getText().toString().equals(subject)) {
				modifySubject = true;
				group.setSubject(subjectEditText.getText().toString());

			}
		}

		// Call the group manager to modify this group
		GroupManager.modify(this, group, originalGroup, modifySubject);
		// Hides the keyboard before closing, as createGroup does.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(subjectEditText.getWindowToken(), 0);
		finish();
	}

	@Override
	public void onClick(View v) {
		Logger.log("GroupInfoChatActity", "onClick v  " + v);
		
		//With action by Modify Add contact to list
		if (addContactView.equals(v)) {
			Intent intent = new Intent(this, SelectUsersActity.class);
			// The bundle is taken before the subject copy, so it holds the old subject while the
			// group_subject extra holds the typed text; readGroupFromIntent applies the extra
			// last.
			Bundle b = group.toBundle();
			group.setSubject(subjectEditText.getText().toString());
			intent.putExtra("group", b);
			// The same bundle goes in as both group and original, so the reopened screen treats
			// the group as modified and sets groupEdited.
			intent.putExtra("group_original", b);
			intent.putExtra("group_subject", group.getSubject());

			startActivity(intent);
			finish();
			groupEdited = true;
		}
		
		//Create or Save group
		if (createButton.equals(v)) {
			// Existing groups are saved through modifyGroup; new ones go through createGroup and
			// its member-count check.
			if (!group.isExisting()) {
				createGroup();
			} else {
				modifyGroup();
			}

		}
		
		//Exit from group with processing the group
		if (exitAndDeleteView.equals(v) || headerExitView.equals(v)) {
			// Exiting always goes through the confirmation dialog first.
			exitGroup();
		}
		
		//Show the Mute alert Dialog
		if (muteTextView.equals(v)||muteOptionView.equals(v)||muteSelectView.equals(v)||speakerIcon.equals(v)) {
			// The four mute controls open the same dialog for this room.
			long uuidRoom = group.getRoomUuid();
			showMuteDialog(uuidRoom);	
			
			//Options have been clicked, so the group counts as edited
			groupEdited = true;
			
			// Checks the stored subject, not the field's current text.
			if (group != null && group.getSubject() != null
					&& group.getSubject().trim().length() > 0) {
				createButton.setEnabled(true);
				

			} else {
				createButton.setEnabled(false);
			}	
		}
		

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.log("GroupInfoChatActity", "onActivityResult");

		if (resultCode == Activity.RESULT_OK) {
			// 100 is the request code addContactToNativeAgenda uses for the contacts insert
			// screen.
			if (requestCode == 100) {
				Logger.log("GroupInfoChatActity",
						"onActivityREsult ADD_CONTACT data " + data);

				if (data != null && data.getData() != null) {

					String phone = null;
					Uri uri = data.getData();
					Logger.log("GroupInfoChatActity",
							"onActivityREsult ADD_CONTACT uri " + uri);
					if (uri != null) {
						Cursor c = null;
						long uuidOld = -1;
						long newUuid = -1;

						try {
							// Only the _ID column is projected from the returned contact uri.
							c = getContentResolver().query(uri,
									new String[] { ContactsContract.Contacts._ID },
									null, null, null);

							if (c != null && c.moveToFirst()) {
								int uuidNew = c.getInt(0);

								c.getColumnIndex("cynolinSync");

								// The phone is read only for an index above 0: index 0 is _ID, and
								// getColumnIndex returns -1 for a missing column.
								int iPhone = c
										.getColumnIndex("networkUserId");

								// uuidOld stays -1 unless a contact was selected first, and that
								// blocks the update branch below.
								if (selectedContact != null) {
									uuidOld = selectedContact.getUuid();
								}

								// The picked id must be positive and differ from the selected
								// contact's uuid to count as a new contact.
								if (uuidNew > 0 && uuidOld != uuidNew) {
									newUuid = uuidNew;

									if (iPhone > 0) {
										phone = c.getString(iPhone);
									}

									Logger.log("GroupInfoChatActity", "VCardActivity onActivityREsult PICKCONTACT uuidOld "
											+ uuidOld
											+ " newUuid "
											+ newUuid + " phone " + phone);
								}

							}

							// A contact sync is requested whenever the service is bound, whether
							// or not a new contact was found; a RemoteException is only printed.
							if (ServiceBinder.getInstance() != null
									&& ServiceBinder.getInstance().getService() != null) {

								try {
									Logger.log(
											"GroupInfoChatActity",
											"onActivityREsult ADD_CONTACT synchronizeContacts");
									ServiceBinder.getInstance().getService()
											.synchronizeContacts();

								} catch (RemoteException e) {
									e.printStackTrace();
								}

							}
							// When both uuids are set, the stored contact is re-keyed to the new
							// uuid with its name and phone. The group selection is then rebuilt
							// for this room and the views are refreshed.
							if (newUuid != -1 && uuidOld != -1) {

								ChatRoomHelper chatRoomHelper = new ChatRoomHelper();
								selectedContact = chatRoomHelper
										.getContact(this,newUuid);
								String name = selectedContact.getDisplayName();

								ChatRoomHelper.updateContactUuid(this,uuidOld, newUuid, name);
								chatRoomHelper.updateContactPhone(this,phone, uuidOld, newUuid);
								group = ChatRoomHelper.updateGroupSelection(this,group.getRoomUuid(), group.getOwnerId(), name);
								
								// setListeners is not repeated. findViewById returns the same
								// views, so their listeners stay attached.
								initViews();
							}
						} finally {
							// The cursor is closed in finally, also when the query or a read
							// throws.
							if (c != null) {
								c.close();
							}
						}
					}
				}
			}
		}
	}

	public void addContactToNativeAgenda(ContactEntryItem contactEntryItem,
			boolean createNewContact) {

		this.selectedContact = contactEntryItem;

		// addresses stays true only when no network id of type 1, 13 or 2 is found. In that case
		// the display name is put into the PHONE extra.
		boolean addresses = true;
		Intent intent;
		if (createNewContact) {
			intent = new Intent(Intent.ACTION_INSERT);
			intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
			intent.putExtra(
					"finishActivityOnSaveCompleted",
					true);

		} else {
			intent = new Intent(Intent.ACTION_INSERT);
			intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
			intent.putExtra(
					"finishActivityOnSaveCompleted",
					true);

		}

		if (contactEntryItem != null && contactEntryItem.getNetworkIds() != null) {
			addresses = true;

			// Later ids overwrite earlier extras under the same key, so for each field the last
			// matching id wins.
			for (NetworkId networkId : contactEntryItem.getNetworkIds()) {
				if (networkId != null) {

					if (networkId.getNetworkType() == 1) {

						intent.putExtra(
								ContactsContract.Intents.Insert.SECONDARY_PHONE,
								networkId.getNetworkUserId());
						addresses = false;
					} else if (networkId.getNetworkType() == 13) {

						// Type 13 fills three fields: the SIP address as the secondary phone, the
						// formatted user id as the main phone, and the app name as the phone type
						// label.
						String phone = ChatRoomHelper.formatPhone(networkId
								.getNetworkUserId());

						intent.putExtra(
								ContactsContract.Intents.Insert.SECONDARY_PHONE,
								networkId.getSipAddress());
						intent.putExtra(ContactsContract.Intents.Insert.PHONE,
								phone);
						intent.putExtra(
								ContactsContract.Intents.Insert.PHONE_TYPE,
								getString(R.string.app_name));
						addresses = false;

					} else if (networkId.getNetworkType() == 2) {
						String phone = ChatRoomHelper.formatPhone(networkId
								.getNetworkUserId());

						intent.putExtra(
								ContactsContract.Intents.Insert.SECONDARY_PHONE,
								phone);

						addresses = false;

					}
				}
			}
		}

		if (addresses && contactEntryItem != null
				&& contactEntryItem.getDisplayName() != null) {
			intent.putExtra(ContactsContract.Intents.Insert.PHONE,
					contactEntryItem.getDisplayName());

		}

		try {
			// Request code 100 ties the result to onActivityResult. Any exception while starting,
			// such as no app handling the insert intent, shows the option-unavailable toast.
			startActivityForResult(intent, 100);

		} catch (Exception e) {
			Logger.log("GroupInfoChatActity",
					" e " + e.toString());
			e.printStackTrace();
			AppUtils.showToast(this, R.string.s024_vcard_screen_option_not_available);

		}

		Logger.log("GroupInfoChatActity",
				"addContactToNativeAgenda END createNewContact "
						+ createNewContact);
	}

	private void showMuteDialog(long uuidRoom) {
		
		FragmentManager fm = getSupportFragmentManager();
		
		new ChatRoomHelper();
		// Reads the stored mute-until time for that room.
		final long timeMute = ChatRoomHelper.getMuteTime(GroupInfoChatActity.this, uuidRoom);

		Logger.log("GroupInfoChatActity",
				"showMuteDialog uuidRoom "+ uuidRoom+" timeMute "+timeMute);
		// The dialog gets the room's current mute time. Each listener stores a new time, refreshes
		// the label through updateTimeMute and dismisses the dialog.
		final MuteDialog muteDialog = new MuteDialog(this, R.layout.dialog_fragment_mute_cynolin, timeMute);
		
		muteDialog.setUnmuteListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Logger.log("GroupInfoChatActity",
						"unMuteChatListener uuidRoom " + group.getRoomUuid());
				new ChatRoomHelper();
				// 0 is the stored value for not muted, and updateTimeMute shows it as the no-mute
				// text.
				ChatRoomHelper.setMuteTime(GroupInfoChatActity.this, 0, group.getRoomUuid());
				updateTimeMute(GroupInfoChatActity.this, 0, group.getRoomUuid());
				muteDialog.dismiss();
			}
		});
		muteDialog.setMute8HoursListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Logger.log("GroupInfoChatActity",
						"mute8hoursListener uuidRoom " + group.getRoomUuid());
				new ChatRoomHelper();
				// 8 × 3600 × 1000 = 28,800,000 ms. The condition below is constant, so the base is
				// always the current clock: muting at 20:00 stores 04:00 the next day, which the
				// label shows as tomorrow 4:00.
				long time = 8 * 3600 * 1000;
				long timeCurrent;
				if (0L == 0L)
					timeCurrent = System.currentTimeMillis();
				else
					timeCurrent = timeMute;
				long timeUntil = time + timeCurrent;

				ChatRoomHelper.setMuteTime(GroupInfoChatActity.this, timeUntil,
						group.getRoomUuid());
				updateTimeMute(GroupInfoChatActity.this, timeUntil,
						group.getRoomUuid());
				muteDialog.dismiss();
			}
		});
		muteDialog.setMute7DaysListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Logger.log("GroupInfoChatActity",
						"mute7daysListener uuidRoom "
								+ group.getRoomUuid());
				new ChatRoomHelper();
				// 7 × 24 × 3,600,000 = 604,800,000 ms, which fits in an int. Seven days out is
				// past tomorrow, so the label usually shows the full date.
				long time = 7 * 24 * 1000 * 60 * 60;
				long timeCurrent;
				if (0L == 0L)
					timeCurrent = System.currentTimeMillis();
				else
					timeCurrent = timeMute;
				long timeUntil = time + timeCurrent;
				ChatRoomHelper.setMuteTime(GroupInfoChatActity.this, timeUntil,
						group.getRoomUuid());
				updateTimeMute(GroupInfoChatActity.this, timeUntil,
						group.getRoomUuid());
				muteDialog.dismiss();				
			}
		});		
		
		// The tag is the same one the exit dialog uses.
		muteDialog.show(fm, "fragment_edit_name");
		
	}
	
	/**
	 * Updates the mute label so that it shows until what time this chat is
	 * muted
	 * 
	 * @param context
	 * @param timeMute
	 * @param uuidRoom
	 * @return the formatted time shown in the mute label
	 */
	public  String updateTimeMute(Context context, long timeMute,
			long uuidRoom) {
		// Starts empty; the full-date branch for other days in the current month appends to it.
		String timeStamp = "";
		if (muteSelectView != null) {
			muteSelectView = (FontableTextView) this
					.findViewById(R.id.mute_select);
		}
		if (speakerIcon != null) {
			speakerIcon = (ImageView) this
					.findViewById(R.id.info_group_speaker);
		}

		// Zero means not muted: the no-mute text is shown and the speaker icon is hidden.
		if (timeMute == 0) {
			timeStamp = context
					.getString(R.string.s029_group_chat_info_group_options_mute_no);

			speakerIcon.setVisibility(View.GONE);
		} else {
			new ChatRoomHelper();
			// Now and the mute time are compared by calendar fields; yesterday and tomorrow are
			// taken as now minus and plus 86,400,000 ms (24 h).
			Calendar calendarNow = Calendar.getInstance();
			Calendar calendarMute = Calendar.getInstance();
			calendarMute.setTimeInMillis(timeMute);
			Calendar timeBeforeCalendar = Calendar.getInstance();
			timeBeforeCalendar.setTimeInMillis(System.currentTimeMillis()
					- 86400000L);
			Calendar timeAfterCalendar = Calendar.getInstance();
			timeAfterCalendar.setTimeInMillis(System.currentTimeMillis()
					+ 86400000L);

			if (calendarNow.get(Calendar.YEAR) == calendarMute
					.get(Calendar.YEAR)) {
				if (calendarNow.get(Calendar.MONTH) == calendarMute
						.get(Calendar.MONTH)) {
					if (calendarNow.get(Calendar.DAY_OF_MONTH) == calendarMute
							.get(Calendar.DAY_OF_MONTH)) {
						// Same day gives the today text plus an unpadded hour, as in "9:05".
						SimpleDateFormat dateFormat = new SimpleDateFormat("H:mm", Locale.getDefault());
						timeStamp = context.getResources().getString(
								R.string.s083_conversation_screen_last_activity_today);
						timeStamp += " " + dateFormat.format(new Date(timeMute));

					} else if (timeBeforeCalendar
							.get(Calendar.DAY_OF_MONTH) == calendarMute
							.get(Calendar.DAY_OF_MONTH)) {
						
						// A mute whose day of month matches yesterday's counts as ended. It is
						// cleared in storage and shown as not muted; resetting the local timeMute
						// only affects the log line.
						timeMute = 0;
						timeStamp = context
								.getString(R.string.s029_group_chat_info_group_options_mute_no);
						
						
						ChatRoomHelper.setMuteTime(context, 0, uuidRoom);

					} else if (timeAfterCalendar
							.get(Calendar.DAY_OF_MONTH) == calendarMute
							.get(Calendar.DAY_OF_MONTH)) {
						// Tomorrow's day of month gives the tomorrow text plus the time.
						SimpleDateFormat dateFormat = new SimpleDateFormat("H:mm", Locale.getDefault());
						timeStamp = context.getResources().getString(
								R.string.s083_conversation_screen_last_activity_tomorrow);
						timeStamp += " " + dateFormat.format(new Date(timeMute));
					} else {
						// Any other day in the current month is shown as the locale's full date.
						DateFormat dateFormat = SimpleDateFormat.getDateInstance(
								SimpleDateFormat.FULL, Locale.getDefault());
						timeStamp += dateFormat.format(new Date(timeMute));
					}
				} else if (timeBeforeCalendar.get(Calendar.MONTH) == calendarMute
						.get(Calendar.MONTH)) {
					// Handles a month boundary. On 1 March of a non-leap year, yesterday is 28
					// February, so a mute on 28 February is cleared like the same-month case.
					if (timeBeforeCalendar.get(Calendar.DAY_OF_MONTH) == calendarMute
							.get(Calendar.DAY_OF_MONTH)) {

						timeMute = 0;
						timeStamp = context
								.getString(R.string.s029_group_chat_info_group_options_mute_no);

						ChatRoomHelper.setMuteTime(context, 0, uuidRoom);
					}
				} else {
					// Other months of the current year are shown as the full date, with no
					// clearing.
					DateFormat dateFormat = SimpleDateFormat.getDateInstance(
							SimpleDateFormat.FULL, Locale.getDefault());
					timeStamp = dateFormat.format(new Date(timeMute));
				}
			} else {
				DateFormat dateFormat = SimpleDateFormat.getDateInstance(
						SimpleDateFormat.FULL, Locale.getDefault());
				timeStamp = dateFormat.format(new Date(timeMute));
			}

			// The speaker icon is made visible for every nonzero input time.
			speakerIcon.setVisibility(View.VISIBLE);
		}
		if (timeStamp != null) {
			// The label is written, and the same string is returned.
			muteSelectView.setText(timeStamp);
		}
		Logger.log("GroupInfoChatActity", "updateTimeMute timeStamp " + timeStamp + " timeMute "+timeMute);
		return timeStamp;
	}
	
	private void showExitConfirmation() {		
		
		FragmentManager fm = getSupportFragmentManager();		
		
		// The yes/no dialog uses the exit title, question and button texts from resources.
		final QuestionDialog questionDialog = new QuestionDialog(this, R.layout.dialog_fragment_question_cynolin, 
				R.string.s029_group_chat_info_exit_titulo, R.string.s029_group_chat_info_exit_question,
				R.string.s029_group_chat_info_exit_button_ok, R.string.s029_group_chat_info_exit_button_cancel);
		
		questionDialog.setOkListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// GroupManager.exit reports success with the owner id and room uuid. The dialog
				// closes either way, but only a success sets RESULT_OK and finishes; a failure
				// leaves the screen open.
				boolean exit = GroupManager.exit(GroupInfoChatActity.this,
						group.getOwnerId(),group.getRoomUuid());
				questionDialog.dismiss();

				if (exit) {
					Intent result = new Intent();
					GroupInfoChatActity.this.setResult(Activity.RESULT_OK, result);
					GroupInfoChatActity.this.finish();
				}
					
			}
		});
		questionDialog.setCancelListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				questionDialog.dismiss();
				
			}
		});
		questionDialog.show(fm, "fragment_edit_name");
		
		
		
	}
	
	/**
	 * Only opens the confirmation; the group is left only when OK is pressed there.
	 */
	public void exitGroup() {

		showExitConfirmation();
	}

	public ContactSelection getGroupData() {
		// Returns the live working selection that this screen keeps editing.
		return group;
	}

	@Override
	public void onBackPressed() {
		
		// Warns when an editable group's field is non-blank and differs from the stored subject.
		// The back press still goes ahead, so the typed subject is not saved.
		if (subjectEditText.getText() != null && subjectEditText
				.getText().toString() != null
				&& subjectEditText.getText().toString().trim().length() > 0 && group!= null && group.isEditable()) {
			String subject = group.getSubject();

			if (subject != null && !subjectEditText
					.getText().toString().equals(subject)){
				String text = "Sorry, the subject can't be created. You should finish the process pressing the ok button.";
				int duration = Toast.LENGTH_SHORT;

				Toast toast = Toast.makeText(getApplicationContext(), text, duration);
				toast.show();
			}
		}
				
		
		super.onBackPressed();
	}
	
	public void setGroupEdited(boolean editedValue) {
		// Sets only the flag; the button state is recalculated in onCreate, the subject watcher
		// and onClick.
		this.groupEdited = editedValue;
		
	}
	
	

}
