package com.cynolin.contactscreen;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.localytics.android.Localytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cynolin.R;
import com.cynolin.conversationscreen.ConversationActivity;
import com.cynolin.database.ContactDatabase;
import com.cynolin.database.entities.ContactData;
import com.cynolin.database.entities.ContactRecord;
import com.cynolin.datatypes.UserSession;
import com.cynolin.debug.DialogHelper;
import com.cynolin.debug.FontLoader;
import com.cynolin.dialog.ContactChoiceDialog;
import com.cynolin.drawerhelping.BaseActivityDrawerless;
import com.cynolin.sync.DataSyncThread;
import com.cynolin.utils.ClipboardHelper;
import com.cynolin.utils.ContactLauncher;
import com.cynolin.utils.logs.Logger;

import java.lang.ref.WeakReference;
import java.util.List;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Activity to show contact specific information regarding availability,
 * communication status and further options of interaction.
 */
public class VCard extends BaseActivityDrawerless
{
	private ContactRecord contact;
	// Id of the contact to load from the database.
	private long contactId;
	private boolean contactLoaded;
	private boolean refreshPending;
	// Tracks whether channel data has been updated and needs to be saved before finishing
	private boolean needsSync;
	// Tracks whether favourite status of contact has been edited 
	// and needs to be saved before finishing
	private boolean favouriteChanged; 
	
	private TextView subtitleView;
	private LinearLayout networksList;
	private Button inviteButton;
	
	// Handler and observer to trigger VCard updates in the UI thread
	private Handler handler;
	private AvatarObserver avatarObserver;

	View.OnLongClickListener numberLongClickListener = new View.OnLongClickListener()
	{
		@Override
		public boolean onLongClick(View v)
		{
			TextView numberView = (TextView) v;
			// The tag is the channel label set in addChannelRow, and it becomes the clipboard
			// label.
			String networkName = (String)v.getTag();
			ClipboardHelper.copy(VCard.this, numberView.getText().toString(), networkName);
			
			return true;
		}
	};
	
	View.OnClickListener messageClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			ContactData network = (ContactData) v.getTag();
			runContactAction(network, 200);
		}
	};
	
	View.OnClickListener callClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			ContactData network = (ContactData) v.getTag();
			runContactAction(network, 201);
		}
	};

	/** AsyncTasks to retrieve live Cynolin contact status information. */
	private StatusTask channelStatusTask = null;
	private StatusTask lastActivityTask = null;
	
	// Holds the last known presence of the contact in order to avoid processing 
	// presenceChanged events if no status change has been detected.
	// -1 indicates unknown default status. The value is updated once the
	// last activity information has been received.
	int lastPresence = -1;

	/** Called when the activity is created */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.vcard_topbar_layout);

		contactLoaded = false;
		refreshPending = false;
		needsSync = false;
		favouriteChanged = false;
		// getLong returns 0 when this extra is absent.
		contactId = getIntent().getExtras()
							.getLong("com.cynolin.contactscreen.VCard.Contact");

		subtitleView = (TextView) findViewById(R.id.subtitle_TextView);
		networksList = (LinearLayout) findViewById(R.id.networks_list_layout);
		inviteButton = (Button) findViewById(R.id.vcard_button_invite);
		inviteButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ContactLauncher.invite(VCard.this);
			}
		});

		// The handler is created on the UI thread, so bindContact runs there even though
		// loadContact posts from a worker thread. The handler must exist before that thread
		// starts.
		handler = new Handler(new Handler.Callback()
		{
			@Override
			public boolean handleMessage(Message msg)
			{
				bindContact();
				return true;
			}
		});
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				loadContact();
			}
		}).start();
		
		Localytics.a("Vcard");
	}
	
	private void pickContactAction(int actionType)
	{
		List<ContactData> accounts = contact.getCynolinChannels();
		// With exactly one Cynolin channel the action runs directly. Any other count, including
		// zero, opens the chooser.
		if(accounts.size() == 1)
		{
			runContactAction(accounts.get(0), actionType);
		}
		else
		{
			ContactPickListener pickListener = new ContactPickListener(actionType);
			ContactChoiceDialog dialog = new ContactChoiceDialog(this, 
																 getString(R.string.contact_list_select_contact), 
																 contact, 
																 accounts, 
																 pickListener);
			pickListener.setDialog(dialog); 
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}
	
	// actionType: 200 opens a conversation, 201 starts a call
	private void runContactAction(ContactData network, int actionType)
	{
		// Action types other than 200 and 201 are ignored.
		switch(actionType)
		{
		case 201:
			if(network.isPhoneChannel())
			{
				if (checkCanCall())
				{
					DialogHelper.startPhoneCall(VCard.this, network.getAddress());
				}
			}
			else
			{
				// Errors from the app call are printed and otherwise swallowed.
				try
				{
					if (checkCanCall())
					{
						DialogHelper.startAppCall(VCard.this, network.getAddress());
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			break;
			
		case 200:
			Intent chatIntent = new Intent(VCard.this, ConversationActivity.class);
			// CLEAR_TOP reuses a conversation screen already in the back stack and closes the
			// screens above it.
			chatIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			chatIntent.putExtra("com.cynolin.conversationscreen.ConversationActivity.Contact", contact.getId());
			chatIntent.putExtra("com.cynolin.conversationscreen.ConversationActivity.Network", network.getId());
			startActivity(chatIntent);
			break;
		}
	}
	
	private void loadContact()
	{
		// This runs on the worker thread started in onCreate. When no contact matches the id,
		// nothing is bound, contactLoaded stays false and the options menu stays empty.
		contact = ContactDatabase.getInstance(this).getContact(contactId);
		if(contact != null)
		{
			handler.sendEmptyMessage(0);
		}
	}
	
	private void bindContact()
	{
		// bindContact runs again after an agenda refresh, so the previous observer is dropped
		// before a new one is registered for the possibly changed id.
		if(avatarObserver != null)
		{
			getContentResolver().unregisterContentObserver(avatarObserver);
		}

		// Async avatar image change observer
		Uri uri = Uri.withAppendedPath(ContactRecord.CONTENT_URI,
		                               Uri.encode(contact.getId().toString()));
		// The observer has no handler, so onChange can arrive on a background thread;
		// AvatarObserver moves to the UI thread itself.
		avatarObserver = new AvatarObserver();
		getContentResolver().registerContentObserver(uri, false, avatarObserver);
		
		LayoutInflater inflater = getLayoutInflater();

		ScrollView scrollView = (ScrollView) findViewById(R.id.vcard_scroll_view);
		
		// Display contact avatar
		ImageView avatar = (ImageView) findViewById(R.id.userAvatar_imageView);
		
		DisplayImageOptions opts = new DisplayImageOptions.Builder()
				.a(true)
				.b(true)
				.b(R.drawable.avatar_no_cynolin_friend)
		        .a(R.drawable.avatar_no_cynolin_friend)
		        .build();
		ImageLoader.getInstance().displayImage(contact.getAvatarUri(), avatar, opts);

		// Display contact name
		setTitle(contact.getName());

		FontLoader.getInstance().preload(contact, true);
		
		if(contact.isCynolinUser())
		{
			((TextView) findViewById(R.id.title_TextView)).setText(getString(R.string.vcard_title_cynolin));
			subtitleView.setText("");

			ImageView avatarMark = (ImageView)findViewById(R.id.avatarMark);
			avatarMark.setImageResource(R.drawable.avatar_upptalk_contact);

			inviteButton.setVisibility(View.GONE);
			
			TextView status = (TextView)findViewById(R.id.vcard_contact_status);
			status.setText(getString(R.string.username));
			List<ContactData> accounts = contact.getCynolinChannels();
			if(accounts.size() == 1)
			{
				String username = StringUtils.parseName(accounts.get(0).getAddress());
				status.setText(status.getText() + " " + username);
			}
			LinearLayout messageLayout  = (LinearLayout)scrollView.findViewById(R.id.vcard_cynolin_call_message);
			View callLayout = messageLayout.findViewById(R.id.vcard_cynolin_call);
			callLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					pickContactAction(201);
				}
			});
			View messageLayout2 = messageLayout.findViewById(R.id.vcard_cynolin_message);
			messageLayout2.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					pickContactAction(200);
				}
			});
		}
		else
		{
			((TextView) findViewById(R.id.title_TextView)).setText(getString(R.string.vcard_title_nonyuilop));
			subtitleView.setText(R.string.vcard_subtitle_nonyuilop);

			ImageView avatarMark = (ImageView)findViewById(R.id.avatarMark);
			avatarMark.setImageResource(R.drawable.avatar_upptalk_default);

			inviteButton.setVisibility(View.VISIBLE);
			findViewById(R.id.vcard_cynolin_call_message).setVisibility(View.GONE);
			
			TextView status = (TextView)findViewById(R.id.vcard_contact_status);
			status.setText(String.format(getString(R.string.vcard_contact_not_upptalk), 
					contact.getName()));
		}

		scrollView.setVisibility(View.VISIBLE);
		// Clearing first keeps a rebind from stacking duplicate channel rows.
		networksList.removeAllViews();
		// This stays true when no channel is shown in the VCard, and then the talk-using-credits
		// section is hidden.
		boolean nonCynolinOptionsInList = true;
		for(ContactData network : contact.getChannels())
		{
			if(!network.isShownInVCard())
			{
				continue;
			}
			addChannelRow(inflater, network);
			
			nonCynolinOptionsInList = false;
		}
		if(nonCynolinOptionsInList)
		{
			scrollView.findViewById(R.id.vcard_talk_using_credits).setVisibility(View.GONE);
		}

		contactLoaded = true;
		supportInvalidateOptionsMenu();
		
		// The status lookups are scheduled once the contact has been bound. The flag
		// is reset by the first refreshStatusTasks() call so they are submitted only once.
		refreshPending = true;
		// When the service is not ready yet, onServiceReady starts the lookups later.
		if(mainService != null)
		{
			refreshStatusTasks();
		}
	}

	// Creates a single channel text block
	private void addChannelRow(LayoutInflater inflater, ContactData network)
	{
		LinearLayout networkRow = (LinearLayout) inflater.inflate(R.layout.vcard_channel_row, networksList, false);
		
		networkRow.setTag(network);
		TextView labelText = (TextView) networkRow.findViewById(R.id.vcard_channel_label_row);
		labelText.setText(network.getLabel());
		TextView addressText = (TextView) networkRow.findViewById(R.id.vcard_channel_number_row);
		addressText.setText(network.getDisplayAddress());
		// The long-click listener reads this label. The row and the buttons are tagged with the
		// ContactData itself.
		addressText.setTag(network.getLabel());
		addressText.setOnLongClickListener(numberLongClickListener);
		
		// Call action button
		ImageButton callButton = (ImageButton) networkRow.findViewById(R.id.vcard_channel_call_button);
		callButton.setTag(network);
		callButton.setOnClickListener(callClickListener);
		// Call status text display
		TextView callText = (TextView) networkRow.findViewById(R.id.vcard_channel_call_text);
		
		// Message action button
		ImageButton messageButton = (ImageButton) networkRow.findViewById(R.id.vcard_channel_message_button);
		// Message status text display
		TextView messageText = (TextView) networkRow.findViewById(R.id.vcard_channel_message_text);
		if(network.isCallOnly())
		{
			View messageActionBlock = networkRow.findViewById(R.id.vcard_channel_message_linear_layout);
			messageActionBlock.setVisibility(View.GONE);
		}
		else
		{
			messageButton.setTag(network);
			messageButton.setOnClickListener(messageClickListener);
		}
		
		networksList.addView(networkRow);
	}

	private void updateChannelStatus(TextView callText, TextView messageText, ContactData network)
	{
		// Integer division truncates: 119 seconds shows as 1 minute.
		long minutes = network.getCallSecondsLeft()/60;
		long credits = network.getMessagesLeft();
		
		String[] texts =
				formatCreditsText(VCard.this, minutes, credits, 201);
		
		callText.setText(texts[0]);
		// Call-only rows have their message block hidden in addChannelRow, so the message text is
		// left untouched.
		if(!network.isCallOnly())
		{
			messageText.setText(texts[1]);
		}
	}
	
	/** 
	 * Formats the two lines of text that go next to the call/sms action buttons
	 * on instant credits information blocks. 
	 * 
	 * @param activity {@link Activity} Calling activity context to read String values from
	 * @param minutes {@code long} Remaining destination minutes. If they 
	 * 		  are equal or greater than 999999, it is interpreted as unlimited available.
	 * @param credits {@code long} Remaining credits. If they
	 * 		  are equal or greater than 999999, it is interpreted as unlimited available. 
	 * @param format {@code int} defines the way the information is formed: 201 for the remaining
	 * 		  amounts, 202 for the amounts payable with the current balance.
	 * @return {@code String[]} First element of the array corresponds to the response for the call action, 
	 * 		   the second to the message.
	 */
	public static String[] formatCreditsText(Activity activity, long minutes, long credits, int format)
	{
		String[] texts = new String[2];
		
		String unlimitedText = activity.getString(R.string.s001_vcard_unlimited);
		switch(format)
		{
			case 201:
				// The unlimited check comes before any formatting: 999999 or more shows the
				// unlimited text.
				if(minutes >= 999999)
				{
					texts[0] = unlimitedText;
				}
				else
				{
					String minutesFormat = activity.getString(R.string.drawer_heading_min);
					texts[0] = String.format(minutesFormat, minutes);
				}

				if(credits >= 999999)
				{
					texts[1] = unlimitedText;
				}
				else
				{
					String creditsFormat = activity.getString(R.string.drawer_heading_sms);
					texts[1] = String.format(creditsFormat, credits);
				}
				
				break;
				
				
			case 202:
				int remCalls = 0;
				int remSms = 0;
				float availableBalance = UserSession.getInstance(activity).getBalance();
				
				// Values of 999999 or more skip the division. Zero or negative values give 0 and
				// avoid dividing by zero, which with a float would give infinity.
				if(minutes < 999999)
				{
					if(minutes <= 0)
					{
						remCalls = 0;
					}
					else
					{
						// The cast truncates toward zero: a balance of 10.0 with minutes 3 gives
						// 3. Any result below 1 shows the no-credits text.
						remCalls = (int)(availableBalance/minutes);
					}
				}
				
				if(credits < 999999)
				{
					if(credits <= 0)
					{
						remSms = 0;
					}
					else
					{
						remSms = (int)(availableBalance/credits);
					}
				}
				
				if(minutes >= 999999)
				{
					texts[0] = unlimitedText;
				}
				else if(remCalls == 0)
				{
					texts[0] = activity.getString(R.string.vcard_no_credits);
				}
				else
				{
					texts[0] = String.format(activity.getString(R.string.vcard_call_button), remCalls);
				}
				
				if(credits >= 999999)
				{
					texts[1] = unlimitedText;
				}
				else if(remSms == 0)
				{
					texts[1] = activity.getString(R.string.vcard_no_credits);
				}
				else
				{
					texts[1] = String.format(activity.getString(R.string.vcard_message_button), remSms);
				}
				break;
				
			default:
				throw new IllegalArgumentException("The parameter 'textFormat' has to be one of the defined constants " +
												   "(LEFT_MIN_OR_SMS_TEXT_FORMAT or CREDITS_BY_MIN_OR_SMS_TEXT_FORMAT).");
		}
		
		return texts;
	}

	private void refreshStatusTasks()
	{
		// bindContact and onServiceReady can arrive in either order. The flag set by bindContact
		// lets whichever comes second start the lookups, and clearing it first keeps them from
		// being submitted twice. Nothing starts before a contact has been bound.
		if(refreshPending && contactLoaded)
		{
			refreshPending = false;
			startChannelStatusTask();
			if(contact.isCynolinUser())
			{
				startLastActivityTask();
			}
		}
	}

	@Override
	public void onServiceReady()
	{
		refreshStatusTasks();
	}

	@Override
	public void serviceConnectionStatus(int authState, int connectionState)
	{
		// State 1 is the only state in which the status tasks start; -1 cancels them.
		if(connectionState == 1)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					refreshPending = true;
					refreshStatusTasks();
				}
			});
		}
		else if(connectionState == -1)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					cancelStatusTasks();
				}
			});
		}
	}

	@Override
	protected void onStop()
	{
		// Cancelling the lookups here also re-arms refreshPending.
		cancelStatusTasks();
		super.onStop();
	}

	public void cancelStatusTasks()
	{
		if(channelStatusTask != null)
		{
			// Clearing cardRef before cancelling makes any StatusTask callback already queued,
			// such as a pending onProgressUpdate, stop at its cardRef check without touching this
			// activity.
			channelStatusTask.cardRef = null;
			channelStatusTask.cancel(true);
			channelStatusTask = null;
		}
		if(lastActivityTask != null)
		{
			lastActivityTask.cardRef = null;
			lastActivityTask.cancel(true);
			lastActivityTask = null;
		}
		
		// refreshPending MUST be set to true here in order to make sure
		// the status lookups run again on the next refresh.
		refreshPending = true;
	}

	@Override
	protected void onDestroy()
	{
		if(avatarObserver != null)
		{
			getContentResolver().unregisterContentObserver(avatarObserver);
			avatarObserver = null;
		}
		
		// Both flags can only be set after the contact has been bound: favouriteChanged through
		// the menu, needsSync through the channel task. That guarantees contact is set here. The
		// save runs after the activity is gone and works only on the captured record.
		if(favouriteChanged || needsSync)
		{
			SaveData saveData = new SaveData();
			saveData.contact = contact;
			
			// Favourite and channel changes together use the combined action, which writes the
			// contact and every service channel.
			if(favouriteChanged && needsSync)
			{
				saveData.action = SAVETASK_UPDATE_CONTACT_AND_ALL_NETWORKS;
			} 
			else if(favouriteChanged)
			{
				saveData.action = SAVETASK_UPDATE_CONTACT;
			}
			
			else
			{
				// Channels have been updated
				saveData.action = SAVETASK_UPDATE_NETWORKS;
			}
			// From API 11, execute runs tasks one at a time on a shared queue. Naming the thread
			// pool executor keeps this save from waiting behind other AsyncTasks.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			{
				new ContactSaveTask().execute(saveData);
			}
			else
			{
				new ContactSaveTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, saveData);
			}
		}
		super.onDestroy();
	}
	
	/** Called to create the option menu */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		// Returning false until the contact is bound keeps the menu hidden. bindContact
		// invalidates the menu once the contact is loaded.
		if(contactLoaded)
		{
			getSupportMenuInflater().inflate(R.menu.vcard_menu_topbar, menu);
		}
		return contactLoaded;
	}

	/** Called to prepare the option menu */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		
		// Optional options: contact creation or edit in the system agenda.
		if(contactLoaded)
		{
			if(!contact.isInAgenda())
			{
				// Contact has not been saved to the agenda, but there is
				// enough info to create it.
				if(contact.canBeInsertedInAgenda())
				{
					MenuItem insertButton = 
							menu.findItem(R.id.menu_insert_to_agenda).setVisible(true);
					insertButton.setEnabled(true);
				}
			}
			else
			{
				// Favourite option group, shown only for contacts in the system agenda
				if(contact.isFavourite())
				{
					MenuItem menuItem = 
							menu.findItem(R.id.menu_favourite_on).setVisible(true);
					menuItem.setEnabled(true);
				}
				else
				{
					MenuItem menuItem = 
							menu.findItem(R.id.menu_favourite_off).setVisible(true);
					menuItem.setEnabled(true);
				}
				
				MenuItem editAgendaButton = 
						menu.findItem(R.id.menu_edit_to_agenda).setVisible(true);
				editAgendaButton.setEnabled(true);
			}
		}
		return contactLoaded;
	}
	
	/** Handle selections from the option menu */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean consumed = true;
		switch(item.getItemId())
		{
		case R.id.menu_insert_to_agenda:
			insertToAgenda();
			break;

		case R.id.menu_favourite_off:
			// Set contact as favourite
			contact.setFavourite(true);
			// Hides the chosen item now; the rebuild below then shows its opposite.
			item.setVisible(false).setEnabled(false);
			favouriteChanged = true;
			break;
			
		case R.id.menu_favourite_on:
			// Set contact as not favourite
			contact.setFavourite(false);
			item.setVisible(false).setEnabled(false);
			favouriteChanged = true;
			break;
			
		case R.id.menu_edit_to_agenda:
			editInAgenda();
			break;
			
		default:
			consumed = super.onOptionsItemSelected(item);
			break;
		}
		
		if(consumed)
		{
			// Rebuild menu to reflect the available options on screen.
			supportInvalidateOptionsMenu();
		}
		return consumed;
	}
	
	private void insertToAgenda()
	{
		Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
		intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
		intent.putExtra(ContactsContract.Intents.Insert.FINISH_ACTIVITY_ON_SAVE_COMPLETED, true);
		
		// Compose insert contact intent from contact info
		intent.putExtra(ContactsContract.Intents.Insert.NAME, contact.getName());
		
		String[] phoneNumTypes = new String[]{ContactsContract.Intents.Insert.PHONE, 
												ContactsContract.Intents.Insert.SECONDARY_PHONE, 
												ContactsContract.Intents.Insert.TERTIARY_PHONE};
		String[] phoneTypes = new String[]{ContactsContract.Intents.Insert.PHONE_TYPE, 
											ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, 
											ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE};
		int phoneNumbers = 0;
		for(ContactData network : contact.getChannels())
		{
			// Only channel types 1 and 13 are copied as phone numbers.
			if(network.getType() == 1 || 
					network.getType() == 13)
			{
				intent.putExtra(phoneNumTypes[phoneNumbers], network.getAddress());
				intent.putExtra(phoneTypes[phoneNumbers++], network.getPhoneType());
				// Stops at three numbers, the count of phone slots the insert intent offers.
				// Without this the next match would index past the arrays.
				if(phoneNumbers == phoneNumTypes.length)
				{
					break;
				}
			}
		}
		
		// Request for finish notification.
		try
		{
			startActivityForResult(intent, ACTIVITY_RESULT_FROM_AGENDA);
		}
		catch(ActivityNotFoundException anfe)
		{
			anfe.printStackTrace();
			DialogHelper.showMessage(this, R.string.s024_vcard_screen_option_not_available);
		}
	}
	
	private void editInAgenda()
	{
		Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.getId());
		Intent editIntent = new Intent(Intent.ACTION_EDIT);
		editIntent.setData(contactUri);
		editIntent.putExtra(ContactsContract.Intents.Insert.FINISH_ACTIVITY_ON_SAVE_COMPLETED, true);
		
		// Request for finish notification.
		try
		{
			startActivityForResult(editIntent, ACTIVITY_RESULT_FROM_AGENDA);
		}
		catch(ActivityNotFoundException anfe)
		{
			anfe.printStackTrace();
			DialogHelper.showMessage(this, R.string.s024_vcard_screen_option_not_available);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode != RESULT_OK)
		{
			// Changes have been cancelled so we don't do anything.
			return;
		}
		
		if(requestCode == ACTIVITY_RESULT_FROM_AGENDA)
		{
			SaveData saveData = new SaveData();
			saveData.action = SAVETASK_REFRESH_AGENDA_INFO;
			saveData.contact = contact;
			// Without a data URI the agenda id stays 0. An unparsable last segment aborts the save
			// entirely.
			if(data.getData() != null)
			{
				try
				{
					long agendaId = Long.parseLong(data.getData().getLastPathSegment());
					saveData.agendaId = agendaId;
				}
				catch (NumberFormatException e)
				{
					Logger.log("VCard", e.getMessage());
					return;
				}
			}
			
			ContactSaveTask saveTask = new ContactSaveTask();
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			{
				saveTask.execute(saveData);
			}
			else
			{
				saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, saveData);
			}
		}
	}
	
	private void startLastActivityTask()
	{
		if(mainService != null && 
				mainService.connectionState == 1)
		{
			// Unlike the channel task, the last-activity lookup may start again once the previous
			// one has finished, since presenceChanged asks for it repeatedly.
			if(lastActivityTask == null || lastActivityTask.getStatus() == AsyncTask.Status.FINISHED)
			{
				lastActivityTask = new StatusTask(this);
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
				{
					lastActivityTask.execute(new StatusRequest(StatusTask.STATUS_REQUEST_LAST_ACTIVITY, contact));
				}
				else
				{
					lastActivityTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 
							new StatusRequest(StatusTask.STATUS_REQUEST_LAST_ACTIVITY, contact));
				}
			}
		}
	}
	
	private void startChannelStatusTask()
	{
		if(mainService != null && 
				mainService.connectionState == 1)
		{
			// A finished channel task stays non-null, so channel status is fetched once per
			// binding. Only cancelStatusTasks clears it for another run.
			if(channelStatusTask == null)
			{
				channelStatusTask = new StatusTask(this);
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
				{
					channelStatusTask.execute(new StatusRequest(StatusTask.STATUS_REQUEST_CHANNEL, contact));
				}
				else
				{
					channelStatusTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 
							new StatusRequest(StatusTask.STATUS_REQUEST_CHANNEL, contact));
				}
			}
		}
	}
	
	private boolean checkCanCall()
	{
		boolean okToCall = false;
		// Calling needs both internet access and a connected service. Each failure shows its own
		// dialog and returns false.
		if(DialogHelper.isInternetAvailable(this))
		{
			if(mainService != null && 
            		mainService.isConnected(false))
            {
				okToCall = true;
            }
			else
			{
				DialogHelper.showErrorDialog(this, 
	        			   getString(R.string.cynolin_offline_title), 
	        			   getString(R.string.call_error_no_connected_server));
			}
		}
		else
		{
			DialogHelper.showAlertDialog(this, 
       			   		   getString(R.string.cynolin_offline_title),
       			   		   getString(R.string.call_error_no_connected_internet)); 
		}
		return okToCall;
	}
	
	@Override
	public void presenceChanged(String userId, int presence)
	{
		Logger.log("VCard", "VCard presenceChanged userId " + userId + " presence" + presence);
		// in the case the new status is different and the new status for the VCard detail it is online
		if( (contact != null) && contact.hasUserId(userId))
		{
			// Only a change to 1 from any other value updates the subtitle directly. Every other
			// event, including a repeated 1, asks the server for the last activity instead.
			if( (lastPresence != 1) && (presence == 1))
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if(!isFinishing())
						{
							subtitleView.setText(getResources().getString(R.string.s085_conversation_screen_last_activity_online));	
							Logger.log("VCard", "VCard presenceChanged lastActivity online");
						}
					}
				});
			}
				
			else
			{
				startLastActivityTask();
			}
			lastPresence = presence;
		}
	}
	
	@Override
	public void setLastActivity(String jidUser, final long lastActivity, String status)
	{
		super.setLastActivity(jidUser, lastActivity, status);
		if(contact != null && contact.hasUserId(jidUser))
		{
			runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					if(!isFinishing())
					{
						if(lastActivity == 0)
						{
							// A last activity of 0 is shown as online and recorded as presence 1.
							// A following presence 1 then starts a lookup instead of setting the
							// subtitle again.
							lastPresence = 1;
							subtitleView.setText(getResources().getString(R.string.s085_conversation_screen_last_activity_online));	
							Logger.log("VCard", "VCard setLastActivity lastActivity online");
						}
						else
						{
							lastPresence = 0;
							subtitleView.setText(DialogHelper.formatLastActivity(lastActivity, getApplicationContext()));

						}

					}
				}
			});
		}
	}
	
	private static final int SAVETASK_UPDATE_CONTACT = 100;
	private static final int SAVETASK_UPDATE_NETWORKS = 110;
	private static final int SAVETASK_UPDATE_CONTACT_AND_ALL_NETWORKS = 120;
	private static final int SAVETASK_REFRESH_AGENDA_INFO = 130;
	private static final int ACTIVITY_RESULT_FROM_AGENDA = 130;
	
	/** 
	 * Data passed to the {@code ContactSaveTask} to save changes made 
	 * to the {@code ContactRecord}. 
	 */
	private static class SaveData
	{
		/**
		 * Required action to be performed on the database.
		 * 
		 * @see #SAVETASK_UPDATE_CONTACT
		 * @see #SAVETASK_UPDATE_NETWORKS
		 * @see #SAVETASK_UPDATE_CONTACT_AND_ALL_NETWORKS
		 * @see #SAVETASK_REFRESH_AGENDA_INFO
		 */
		int action;
		/**
		 * Agenda Contact ID only needed in the case of {@link #SAVETASK_REFRESH_AGENDA_INFO}.
		 */
		long agendaId;
		/** 
		 * Contact data passed to perform the saving operation. 
		 * It is also used in the {@code onPostExecute()} method
		 * to return the {@code ContactRecord} fetched after 
		 * the saving tasks have been completed.
		 */
		ContactRecord contact;
	}

	/** 
	 * AsyncTask to perform database operations to save changes made 
	 * to the {@code ContactRecord}. 
	 * 
	 */
	private class ContactSaveTask extends AsyncTask<SaveData, Integer, SaveData>
	{
		@Override
		protected SaveData doInBackground(SaveData... data)
		{
			return processSave(data);
		}

		@Override
		protected void onPostExecute(SaveData result)
		{
			onSaved(result);
		}

		protected SaveData processSave(SaveData... data)
		{
			SaveData saveData = data[0];
			long agendaId = saveData.agendaId;
			ContactRecord contactData = saveData.contact;
			int action = saveData.action;
			ContactDatabase database = ContactDatabase.getInstance(VCard.this);
			if(action == SAVETASK_UPDATE_CONTACT_AND_ALL_NETWORKS)
			{
				database.updateContact(contactData);
				for(ContactData network : contactData.getChannels())
				{
					if(network.isServiceChannel())
					{
						database.updateChannel(network);
					}
				}
			}
			else if(action == SAVETASK_UPDATE_CONTACT)
			{
				database.updateContact(contactData);
			}
			else if(action == SAVETASK_UPDATE_NETWORKS)
			{
				for(ContactData network : contactData.getChannels())
				{
					if(network.isServiceChannel())
					{
						database.updateChannel(network);
					}
				}
			}
			else if(action == SAVETASK_REFRESH_AGENDA_INFO)
			{
				ContactRecord refreshedData = database.refreshFromAgenda(contactData, agendaId);
				saveData.contact = refreshedData;
				
				// Return the agenda contact id to the calling activity.
				Intent result = new Intent();
				// The caller receives the agenda id under the conversation screen's contact key.
				result.putExtra("com.cynolin.conversationscreen.ConversationActivity.Contact", agendaId);
				setResult(RESULT_OK, result);
				
				new DataSyncThread(mainService, true, false).start();
				FontLoader.getInstance().preload(saveData.contact, false);
			}
			
			return saveData;
		}

		protected void onSaved(SaveData data)
		{

			// Only the agenda refresh returns a new record to show. Other save actions need no UI
			// update, and a finishing activity is not rebound.
			if(data.action == SAVETASK_REFRESH_AGENDA_INFO 
					&& data.contact != null 
					&& !isFinishing())
			{
				contact = data.contact;
				// Cancelling first drops tasks that hold the old record's channels, whose rows
				// bindContact is about to replace, and re-arms refreshPending.
				cancelStatusTasks();
				bindContact();
				
				// Force option menu rebuild since it will render different visibility options.
				invalidateOptionsMenu();
			}
		}
	}
	
	/** Simple data class to hold contact retrieval status related info. */
	private static class StatusRequest
	{
		int type;
		ContactRecord contact;
		
		StatusRequest(int type, ContactRecord contact)
		{
			this.type = type;
			this.contact = contact;
		}
	}
	
	private static class StatusTask extends AsyncTask<StatusRequest, ContactData, Long>
	{
		/**
		 * cancelStatusTasks sets this to null to detach the task from the activity.
		 */
		WeakReference<VCard> cardRef = null;
		
		static final int STATUS_REQUEST_LAST_ACTIVITY = 1;
		static final int STATUS_REQUEST_CHANNEL = 2;
		
		StatusTask(VCard card)
		{
			cardRef = new WeakReference<VCard>(card);
		}

		protected Long queryStatus(StatusRequest... requests)
		{
			// -1 means nothing was fetched, and showStatus ignores it. The channel request always
			// returns -1, because its results go through publishProgress.
			long result = -1;
			// cancelStatusTasks may clear cardRef on the UI thread while this runs, so the
			// activity is read once here.
			VCard card = (cardRef == null) ? null : cardRef.get();
			if(card == null || isCancelled())
			{
				// The activity is finishing or pausing so nothing else to do here.
				return result;
			}
			
			StatusRequest request = requests[0];
			if(card.mainService != null)
			{
				switch(request.type)
				{
				case STATUS_REQUEST_LAST_ACTIVITY:
					// Get the last connection status of the contact from the server.
					if(card.contact.isCynolinUser())
					{
						result = card.mainService.requestLastActivity(card.contact.getCynolinId());
					}
					
					break;
					
				case STATUS_REQUEST_CHANNEL:
					List<ContactData> channels = request.contact.getChannels();
					for(ContactData channel : channels)
					{
						if(channel.isServiceChannel())
						{
							if(card.mainService.refreshChannelStatus(channel))
							{
								// This is set from the background thread. onDestroy reads it to
								// decide whether the service channels must be written back.
								card.needsSync = true;
								publishProgress(channel);
							}
						}
					}
					break;
					
				default:
					throw new IllegalArgumentException(
							"The typeRequest has not a expect value.");
				}
			}
			
			return result;
		}
		
		@Override
		protected Long doInBackground(StatusRequest... params)
		{
			return queryStatus(params);
		}
		
		@Override
		protected void onProgressUpdate(ContactData... values)
		{
			updateChannel(values);
		}
		
		protected void updateChannel(ContactData... values)
		{
			if(cardRef == null || isCancelled())
			{
				// The activity is finishing or pausing so nothing else to do here.
				return;
			}
			
			ContactData channelUpdate = values[0];
			// Rows are tagged with their ContactData in addChannelRow, and findViewWithTag matches
			// by equals. A published channel must therefore equal one bound from
			// contact.getChannels(); otherwise no row is found and the update is dropped.
			LinearLayout channelRow = 
    				(LinearLayout)cardRef.get().networksList.findViewWithTag(channelUpdate);
    		if(channelRow != null)
    		{
    			TextView callByText = (TextView)channelRow.findViewById(R.id.vcard_channel_call_text);
    			TextView messageByText = (TextView)channelRow.findViewById(R.id.vcard_channel_message_text);
    			cardRef.get().updateChannelStatus(callByText, messageByText, channelUpdate);
    		}
		}

		@Override
		protected void onPostExecute(Long result)
		{
			showStatus(result);
		}
		
		protected void showStatus(Long lastActivity)
		{
			if(cardRef == null || isCancelled())
			{
				// The activity is finishing or pausing so nothing else to do here.
				return;
			}
			
			if(lastActivity != -1)
			{
				String todisplay;
				if(lastActivity == 0)
				{
					todisplay = 
						cardRef.get().getString(R.string.s085_conversation_screen_last_activity_online);
				}
				else
				{
					todisplay = DialogHelper.formatLastActivity(lastActivity, cardRef.get());
					// Beyond this threshold the invite button switches to an invite-back share,
					// and the call/message block is hidden.
					if(lastActivity > 2678400)
					{
						VCard card = cardRef.get();
						if(card != null)
						{
							// Change button text and action to invite the contact back.
							card.inviteButton.setVisibility(View.VISIBLE);
							card.inviteButton.setText(card.getString(R.string.vcard_button_text_invite_back));
							card.inviteButton.setOnClickListener(new InviteBackListener(card));
							
							card.findViewById(R.id.vcard_cynolin_call_message).setVisibility(View.GONE);					
							TextView descriptionText = (TextView)card.findViewById(R.id.vcard_contact_status);
							String formattedText = 
									String.format(card.getString(R.string.vcard_contact_not_connected_while), 
														   card.contact.getName());
							descriptionText.setText(formattedText);
						}
					}
				}
				
				cardRef.get().subtitleView.setText(todisplay);
			}
		}
	}

	private class ContactPickListener implements AdapterView.OnItemClickListener
	{
		private ContactChoiceDialog dialog;
		private int action;

		private ContactPickListener(int action)
		{
			this.action = action;
		}
		
		public void setDialog(ContactChoiceDialog dialog)
		{
			this.dialog = dialog;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
		{
			// The position indexes a fresh getCynolinChannels() list, which must keep the order of
			// the list the dialog was built from.
			ContactData account = contact.getCynolinChannels().get(position);
			runContactAction(account, action);
			if(dialog != null)
			{
				dialog.dismiss();
			}
		}
	}
	
	private static class InviteBackListener implements View.OnClickListener
	{
		private VCard card;

		public InviteBackListener(VCard card)
		{
			this.card = card;
		}
		
		@Override
		public void onClick(View v)
		{
			// Passing "%s" as the second argument keeps a literal %s placeholder in the resulting
			// text.
			String formattedSubject = 
					String.format(card.getString(R.string.vcard_button_text_invite_back_content), 
							card.contact.getName(), "%s");
			ContactLauncher.shareInvite(card, card.getString(R.string.share_mail_subject), formattedSubject);
			
		}
	}
	
	/** Reloads the contact avatar when the observer is notified. **/
	private class AvatarObserver extends ContentObserver
	{
		AvatarObserver()
		{
			super(null);
		}

		@Override
		public void onChange(boolean selfChange)
		{
			// Routes the single-argument callback into the two-argument one, so every platform
			// version takes the same path.
			onChange(selfChange, null);
		}
		
		@Override
		public void onChange(boolean selfChange, Uri uri)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Skip if the activity is being finished
					if(!isFinishing())
					{
						// Display contact avatar
						ImageView avatar = (ImageView) findViewById(R.id.userAvatar_imageView);
						
						DisplayImageOptions opts = new DisplayImageOptions.Builder()
								.a(true)
								.b(true)
								.b(R.drawable.avatar_no_cynolin_friend)
						        .a(R.drawable.avatar_no_cynolin_friend)
						        .build();
						ImageLoader.getInstance().displayImage(contact.getAvatarUri(), avatar, opts);
					}
				}
			});
		}
	}
}
