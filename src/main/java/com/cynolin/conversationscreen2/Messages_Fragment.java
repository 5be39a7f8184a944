/*
 * A list fragment showing one conversation's messages, newest first. It loads them through a
 * CursorLoader on MessagesProvider with a row limit. A non-selectable load-more header raises that
 * limit by 20 and restarts the loader. It takes the conversation id and several views from its
 * host ConversationActivity in onActivityCreated. It builds a per-message context menu whose
 * entries are told apart only by their order, and it sends resend, contact, message and call
 * actions back to the activity.
 */
package com.cynolin.conversationscreen2;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cynolin.R;
import com.cynolin.database.ContactDatabase;
import com.cynolin.database.MessagesProvider;
import com.cynolin.datatypes.ChatMessageListItem;
import com.cynolin.datatypes.ContactEntryItem;
import com.cynolin.muc.ChatRoomHelper;
import com.cynolin.service.CynolinService;
import com.cynolin.tasks.MediaDownloadTask;
import com.cynolin.tasks.MediaUploadTask;
import com.cynolin.utils.Logger;

public class Messages_Fragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>, AbsListView.OnScrollListener {
	/**
	 * These views belong to the host activity and are copied in onActivityCreated.
	 */
	private View dateHeaderView = null;
	private View headerBar = null;
	private View footerView = null;
	private View inputView = null;
	
	protected MessagesAdapter adapter = null;
	/**
	 * Stays -1 until onActivityCreated copies the activity's value; the loader's selection filters
	 * on it.
	 */
	private long conversationUuid = -1;
	private ConversationActivity conversationActivity = null;
	private String query = "";
	/**
	 * Row cap for the query: 20 at first, plus 20 for each load-more click, and never lowered in
	 * this class.
	 */
	private int messageLimit = 20;
	
	private ViewGroup loadMoreView = null;
	private Button loadMoreButton = null;
	
	/**
	 * Created on first use by the context-menu retry and delete actions.
	 */
	ContactDatabase messageDatabase = null;
	
	int pendingPosition = -1;
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Adds a fixed key/value pair before the superclass saves its own state; this class never
		// reads it back.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
	    super.onSaveInstanceState(outState);    
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View view = inflater.inflate(R.layout.conversation_element_list, container, false);
		
		return view;
	}
	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		
		// With the load-more header present, list position 3 maps to adapter item 2.
		ChatMessageListItem messageItem = adapter.getMessageItem(getListView().getHeaderViewsCount() > 0 ? position - 1 : position); //-> Se resta por el loadMore
		
		
		// A tap resends only a sent message whose status is 9. It sets status 0 and the current
		// time first.
		if(messageItem != null && !messageItem.isReceived() && messageItem.getStatus() == 9) {
			messageItem.setStatus(0);
			messageItem.setTimestamp(System.currentTimeMillis());
			conversationActivity.resendMessage(messageItem);
		}
		
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
		Logger.debug("Messages_Fragment", "Messages_FragmentonCreateContextMenu " + menuInfo + " position " + info.position + " tag " + v.getTag()+ " menuinfo " + menuInfo + "     info.id " + info.id);
		ChatMessageListItem messageItem = adapter.getMessageItem(getListView().getHeaderViewsCount() > 0 ? info.position - 1 : info.position); //-> Se resta por el loadMore
		// Copy is offered only for non-multimedia items, where the type is zero or less.
		if(messageItem != null && messageItem.getMultimediaType() <= 0) {
			menu.add(Menu.NONE, v.getId(), 1, getString(android.R.string.copy));
		}
		
		// Types 16 to 19 offer retry for sent text unless the status is 1; other types offer it
		// only below 3. So status 2 gets retry in both branches. Sent multimedia of types 1 to 9
		// needs status 9 either way.
		if(messageItem.getMessageType() != 16 && messageItem.getMessageType() != 19 && messageItem.getMessageType() != 18 && messageItem.getMessageType() != 17) {
			if(messageItem != null && !messageItem.isReceived() && messageItem.getMultimediaType() <= 0 && messageItem.getStatus() < 3) {
				menu.add(Menu.NONE, v.getId(), 2, getString(R.string.s025_conversation_screen_try_again));	
			} else if (messageItem != null && !messageItem.isReceived() && messageItem.getMultimediaType() > 0 && messageItem.getMultimediaType() < 10 && messageItem.getStatus() == 9) {
				menu.add(Menu.NONE, v.getId(), 2, getString(R.string.s025_conversation_screen_try_again));
			}
		} else {
			if(messageItem != null && !messageItem.isReceived() && messageItem.getMultimediaType() <= 0 && messageItem.getStatus() != 1) {
				menu.add(Menu.NONE, v.getId(), 2, getString(R.string.s025_conversation_screen_try_again));	
			} else if (messageItem != null && !messageItem.isReceived() && messageItem.getMultimediaType() > 0 && messageItem.getMultimediaType() < 10 && messageItem.getStatus() == 9) {
				menu.add(Menu.NONE, v.getId(), 2, getString(R.string.s025_conversation_screen_try_again));
			}
		}
		
		// Cancel is offered only while a multimedia transfer has status 10; the label follows the
		// message's direction.
		if(messageItem != null && messageItem.getMultimediaType() > 0 && messageItem.getMultimediaType() < 10 && messageItem.getStatus() == 10) {
			if (!messageItem.isReceived()) {
				menu.add(Menu.NONE, v.getId(), 3, getString(R.string.s025_conversation_screen_cancel_multimedia_upload));
			} else {
				menu.add(Menu.NONE, v.getId(), 3, getString(R.string.s025_conversation_screen_cancel_multimedia_download));
			}
		}
		
		// Delete is hidden for types 17, 18 and 19 but still shown for 16.
		if(messageItem != null && messageItem.getMessageType() != 18 && messageItem.getMessageType() != 17 && messageItem.getMessageType() != 19)
			menu.add(Menu.NONE, v.getId(), 4, getString(R.string.s010_conversation_screen_delete));
		
		if(messageItem != null && messageItem.isReceived()) {
			ChatRoomHelper helper = new ChatRoomHelper();
			// A found contact with a negative uuid gets both add-contact entries. With no contact
			// found, the name is taken from the sender address.
			ContactEntryItem contactItem = helper.findContact(getActivity().getApplicationContext(), messageItem.getSenderAddress());
			
			String displayName = "";
			if(contactItem != null) {
				if(contactItem.getUuid() < 0) {
					menu.add(Menu.NONE, v.getId(), 5, getString(R.string.s029_group_chat_info_actions_add_contact));
					menu.add(Menu.NONE, v.getId(), 6, getString(R.string.s029_group_chat_info_actions_add_exist_contact));
				}
				displayName = contactItem.getDisplayName();
			} else {
				displayName = ChatRoomHelper.getNameFromAddress(messageItem.getSenderAddress());
			}
			
			// Message and call entries appear only for received messages of types 16 to 19.
			if(messageItem.isReceived()&&(
					messageItem.getMessageType() == 16 ||
					messageItem.getMessageType() == 19 ||
					messageItem.getMessageType() == 18 ||
					messageItem.getMessageType() == 17)) {
				String messageTo = getString(R.string.s029_group_chat_info_actions_send_message_to) + " " + displayName;
				menu.add(Menu.NONE, v.getId(), 7, messageTo);
				
				String callTo = getString(R.string.s029_group_chat_info_actions_call_to)  + " " + displayName;
				menu.add(Menu.NONE, v.getId(), 8, callTo);
				
			}
		}
		
		
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		AdapterContextMenuInfo menuInfo = (AdapterContextMenuInfo) menuItem.getMenuInfo();
		ChatMessageListItem messageItem = adapter.getMessageItem(getListView().getHeaderViewsCount() > 0 ? menuInfo.position - 1 : menuInfo.position);//-> Se resta por el loadMore
		// Dispatches on order because all entries share the same item id.
		switch (menuItem.getOrder()) {
            case 1:
                String selectedText = messageItem.getBody();
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // A null body leaves the clipboard unchanged.
                if (clipboard != null && selectedText != null) clipboard.setText(selectedText);
                break;
            case 2:
            	// Text retry looks up the stored row by message id, deletes it and resends with
            	// status 0 and a fresh time; if no row is found, nothing is sent. A multimedia
            	// retry at status 9 resends without deleting.
            	if(messageItem != null && !messageItem.isReceived() && messageItem.getMultimediaType() <= 0) {
            		if (messageDatabase == null) messageDatabase = new ContactDatabase(getActivity());
            		ChatMessageListItem chatMessageToDelete = messageDatabase.getMessageById(messageItem.getMessageId()); 
            		Logger.debug("Messages_Fragment", "Messages_FragmentmessageResendDelete " + chatMessageToDelete);
            		if (chatMessageToDelete != null) {
            			messageDatabase.deleteMessages(new String[]{"" + chatMessageToDelete.getDatabaseId()}, conversationActivity.getApplicationContext(), chatMessageToDelete.getConversationAddress());
            			messageItem.setStatus(0);
            			messageItem.setTimestamp(System.currentTimeMillis());
            			conversationActivity.resendMessage(messageItem);
            		}
            	} else if (messageItem != null && !messageItem.isReceived() && messageItem.getMultimediaType() > 0 && messageItem.getMultimediaType() < 10 && messageItem.getStatus() == 9) {
            		messageItem.setStatus(0);
            		Logger.debug("Messages_Fragment", "Messages_FragmentmessageResendDelete " + messageItem.getMessageId());
            		conversationActivity.resendMessage(messageItem);
            	}
            	break;
            case 3:
            	// Cancels the transfer task and marks the message status 9.
            	cancelMultimediaUploadDownload(conversationActivity.getApplicationContext(), messageItem.isReceived(), messageItem.getFileName(), messageItem.getMessageId());
            	break;
            case 4: 
            	
            	if (messageDatabase == null) messageDatabase = new ContactDatabase(getActivity());
            	// An active transfer (status 10) is cancelled before its row is deleted by
            	// database id.
            	if (messageItem != null && messageItem.getMultimediaType() > 0 && messageItem.getMultimediaType() < 10 && messageItem.getStatus() == 10) {
            		cancelMultimediaUploadDownload(conversationActivity.getApplicationContext(), messageItem.isReceived(), messageItem.getFileName(), messageItem.getMessageId());
            	}
            	messageDatabase.deleteMessages(new String[]{"" + messageItem.getDatabaseId()}, conversationActivity.getApplicationContext(), messageItem.getConversationAddress());
            	break;
            case 5:
            	// Order 5 passes true and order 6 passes false, matching the two add-contact
            	// labels.
            	conversationActivity.addContact(conversationActivity.getApplicationContext(), messageItem.getSenderAddress(), true);
            	break;
            case 6:
            	conversationActivity.addContact(conversationActivity.getApplicationContext(), messageItem.getSenderAddress(), false);
            	break;
            case 7:
            	conversationActivity.sendMessageTo(conversationActivity.getApplicationContext(), messageItem.getSenderAddress());
            	break;
            case 8:
            	conversationActivity.callTo(conversationActivity.getApplicationContext(), messageItem.getSenderAddress());
            	break;
            default:
                break;
        }
		
		// Returns the superclass result whether or not an entry was handled here.
		return super.onContextItemSelected(menuItem);
	}
	
	@Override
	 public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // The cast requires the host to be a ConversationActivity.
        conversationActivity = (ConversationActivity) getActivity();
        conversationUuid = conversationActivity.conversationUuid;
        
        dateHeaderView = conversationActivity.dateHeaderView;
        headerBar = conversationActivity.headerBar;
        inputView = conversationActivity.inputView;
        footerView = conversationActivity.footerView;
        // Loader id 1 is also used by restartLoader in reloadMessages.
        getLoaderManager().initLoader(1, null, this);
        
        
        // The adapter starts with no cursor; rows appear when onLoadFinished swaps one in.
        adapter = new MessagesAdapter(getActivity(), null, dateHeaderView, footerView, conversationActivity);
        	ListView listView = getListView();
        	loadMoreView = (ViewGroup) conversationActivity.getLayoutInflater().inflate(R.layout.msg_loadmore, listView, false);
        	loadMoreButton = (Button) loadMoreView.findViewById(R.id.button_load);
        	loadMoreButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Load 20 older messages
					messageLimit = messageLimit + 20;
					reloadMessages();
				}
			});
        	
        	// Added before setListAdapter, which ListView requires on older platform versions;
        	// isSelectable false keeps clicks on it out of onListItemClick.
        	listView.addHeaderView(loadMoreView, null, false);
        setListAdapter(adapter);
        registerForContextMenu(getListView());
        // Each onLoadFinished replaces this listener with one that also updates the date header.
        getListView().setOnScrollListener(this);
    }
	
	protected void scrollToBottom() {
		// Posted so the selection runs after the list has laid out new rows; count minus 1 is the
		// last row, header included.
		getListView().post(new Runnable() {
			
			@Override
			public void run() {
				getListView().setSelection(getListView().getCount() - 1);
			}
		});
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the fragment's own list is handled. notifyDataSetChanged makes the adapter rebind
		// visible rows once the flag is cleared.
		if(view.getId() == android.R.id.list) {
			// In both the idle and touch-scroll states the flag is cleared and the rows are
			// redrawn.
			if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
	            Logger.debug("Messages_Fragment", "SCROLLING!");
	            adapter.isScrolling = true;
	        } else {
	            Logger.debug("Messages_Fragment", "SCROLL STOP!");
	            adapter.isScrolling = false;
	            adapter.notifyDataSetChanged();
	        }
		}
    }
    
	/**
	 * Left empty; onScroll work is done by the listener installed in onLoadFinished.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
		int visibleItemCount, int totalItemCount) {
	}
	
	protected void reloadMessages() {
		Logger.debug("Messages_Fragment", "Messages_FragmentrestartLoading uuid " + conversationUuid);
		adapter.notifyDataSetChanged();
		getListView().invalidateViews();
        // restartLoader, unlike initLoader, runs onCreateLoader again, so the raised messageLimit
        // takes effect.
        getLoaderManager().restartLoader(1, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
		// The loading layout is shown on every load and hidden in onLoadFinished only when the
		// result is empty.
		getView().findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
		// Keeps only this conversation's rows that have a body.
		String StatusFilter = "user_uuid='" + conversationUuid + "' and body NOT NULL";
		// The LIMIT clause rides in the sort order. With a limit of 40 it reads "timestamp DESC
		// LIMIT 40", giving the newest 40 rows.
		return new CursorLoader(getActivity(), MessagesProvider.CONTENT_URI,
				MessagesProvider.PROJECTION, StatusFilter, null, "timestamp DESC LIMIT " + messageLimit);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> arg0, Cursor arg1) {
		// Lets the loader reload when a change is notified on the provider URI.
		arg1.setNotificationUri(getActivity().getContentResolver(), MessagesProvider.CONTENT_URI);
		adapter.lastPosition = -1;
		

	    // swapCursor does not close the old cursor; the loader owns and closes it.
	    adapter.swapCursor(arg1);
	    if(adapter.isEmpty()) {
	    	getView().findViewById(R.id.loading_layout).setVisibility(View.GONE);
	    }
	    
	    ListView listView = getListView();
	    
	    // A new listener is installed on each load. Its lastFirstVisibleItem starts at -1, so the
	    // first onScroll after a load always refreshes the date header. Blank date text leaves the
	    // header as it is, and this code never hides it.
	    listView.setOnScrollListener(new OnScrollListener() {
	    	int lastFirstVisibleItem = -1; 
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				Messages_Fragment.this.onScrollStateChanged(view, scrollState);
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if(lastFirstVisibleItem != firstVisibleItem) {
					lastFirstVisibleItem = firstVisibleItem;
					String dateText = adapter.getDateTitle(conversationActivity, lastFirstVisibleItem);
					if(dateText != null && dateText.trim().length() > 0) {
						((TextView) dateHeaderView).setText(dateText);
						if(dateHeaderView.getVisibility() != View.VISIBLE) dateHeaderView.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	    // The count includes the header row, which is subtracted. Example: limit 20, 12 messages
	    // gives 12, so there is nothing older and the button is hidden.
	    if(listView.getCount() - listView.getHeaderViewsCount() < messageLimit) {
	    	loadMoreView.setVisibility(View.GONE);
	    } else {
	    	loadMoreView.setVisibility(View.VISIBLE);
	    }
	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
		// Drops the cursor the loader is about to close, so the adapter stops using it.
		adapter.lastPosition = -1;
		adapter.swapCursor(null);
	}
	
	
	
	
	/**
	 * Finds the running task in the service's shared transferTasks map by message id and cancels
	 * it. The task is cast to the download or upload type based on direction. Status 9 is written
	 * for the file name and message id even when no task is found. It uses its own local database
	 * object, not the field.
	 */
	public void cancelMultimediaUploadDownload(Context context, boolean received, String fileName, String messageId) {
		Logger.debug("Messages_Fragment", "Messages_FragmentcancelMultimediaUploadDownload  isReceived " + received + " fileName " + fileName);
		MediaDownloadTask downloadTask = null;
		MediaUploadTask uploadTask = null;
		if (received){
			if (CynolinService.transferTasks != null) {
				downloadTask = (MediaDownloadTask) CynolinService.transferTasks.get(messageId);
			}
	        if (downloadTask != null) {
	            downloadTask.cancel(true);
	        }
		} else {
			if (CynolinService.transferTasks != null) {
				uploadTask = (MediaUploadTask) CynolinService.transferTasks.get(messageId);
			}
	        if (uploadTask != null) {
	            uploadTask.cancel(true);
	        }
		}
        ContactDatabase messageDatabase = new ContactDatabase(context);
        messageDatabase.updateMessageStatus(9, fileName, messageId);
	}
	
}
