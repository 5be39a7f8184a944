/*
 * Base screen for picking friends from a list and inviting them, with a limit set by each
 * subclass. List clicks and a select-all checkbox both update selectedCount, which never goes
 * above maxInvitations, and a "count/max" label shown on the checkbox. The send menu item gathers
 * the addresses of the checked rows, passes each to addInvitee, then calls sendInvitations. The
 * default sendInvitations shows a confirmation and clears the selection. InviteSyncThread marks
 * the invited contacts as synced in the database off the UI thread, then resets the selection on
 * the UI thread.
 */
package com.cynolin.addfriends;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.cynolin.R;
import com.cynolin.database.ContactDatabase;
import com.cynolin.database.entities.ContactData;
import com.cynolin.datatypes.UserSession;
import com.cynolin.drawerhelping.BaseFragmentActivityDrawerless;

import java.util.ArrayList;
import java.util.List;

public abstract class AddFriendsActivity extends BaseFragmentActivityDrawerless {
    
	private FriendList_Fragment friendListFragment = null;
    private CheckBox selectAllBox;
    /**
     * Number of checked selectable rows; selectAll and the item click handler update it, and
     * updateCounter writes it into the label.
     */
    private int selectedCount;
    private int maxInvitations;
    
	protected UserSession userSettings;
	
    private String counterSuffix;
    /**
     * Holds the label as "<count>/<suffix>"; only the part before the slash is ever rewritten.
     */
    private StringBuilder counterText;
    
    public AddFriendsActivity(int mTitle) {
		super(mTitle);
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		setContentView(R.layout.add_friends);

		selectedCount = 0;
		maxInvitations = getMaxInvitations();
		// With a limit of 20 the suffix is "20 " plus the selected label, so the first text is
		// "0/20 …".
		counterSuffix = maxInvitations + " " + getString(R.string.add_friends_selected);
		counterText = new StringBuilder("0/" + counterSuffix);
		
		selectAllBox = (CheckBox) findViewById(R.id.max_number_invitations);
		selectAllBox.setText(counterText.toString());
		selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Ticking the box selects up to the limit and unticking it clears every row.
				selectAll(isChecked);
			}
		});
    }
    
    protected void setCheckBoxVisible(boolean visible){
    	if(visible){
    		selectAllBox.setVisibility(View.VISIBLE);
    	}else{
    		selectAllBox.setVisibility(View.GONE);
    	}
    }
    
    private void updateCounter(boolean turnOffCheckbox){
    	int index = counterText.indexOf("/");
    	// Swaps the digits before the first slash, so "0/20 …" with selectedCount 5 becomes "5/20
    	// …".
    	counterText.replace(0, index , Integer.toString(selectedCount));
    	selectAllBox.setText(counterText.toString());
    	if(turnOffCheckbox){
    		selectAllBox.setChecked(false);
    	}
    }
    
    private void selectAll(boolean select) {
    	ListView listView = friendListFragment.getListView();
    	FriendListAdapter adapter = (FriendListAdapter) listView.getAdapter();
    	int count = adapter.getCount();
    	// The count is rebuilt from zero because every selectable row is rechecked below.
    	selectedCount = 0;
    	for(int i = 0; i < count; ++i) {
    		if(adapter.isSelectable(i)){
    		    // Stops checking at the limit. With max 20 and 35 selectable rows, only the first 20
    		    // are checked.
    		    boolean check = select && selectedCount < maxInvitations;
    		    listView.setItemChecked(i, check);
    		    if (check) {
    		    	++selectedCount;
    		    }
    		}
    	}
    	// After a clear the box is set unchecked; setChecked(false) on a box that is already
    	// unchecked does not fire the listener, so this does not loop back into selectAll.
    	updateCounter(!select);
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		// The fragment comes from the layout and is looked up only once; later resumes reuse the
		// same click listener.
		if(friendListFragment == null){
	        friendListFragment = (FriendList_Fragment) getSupportFragmentManager().findFragmentById(R.id.userlist);
	        friendListFragment.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
	                ListView listView = (ListView)parent;
	                FriendListAdapter adapter = (FriendListAdapter) listView.getAdapter();
	                if (adapter.isSelectable(position)) {
	                	// The list has already flipped the row's checked state when this runs, so
	                	// a checked row was just selected.
	                	if (listView.isItemChecked(position)) {
	                		// At the limit the new check is undone, so the count stays at
	                		// maxInvitations.
	                		if (selectedCount >= maxInvitations) {
	                			listView.setItemChecked(position, false);
	                		} else {
	                			++selectedCount;
	                		}
	                	} else {
	                		--selectedCount;
	                		// When the last row is unchecked, toggle() unticks the box and fires
	                		// its listener, which runs selectAll(false).
	                		if (selectedCount == 0 && selectAllBox.isChecked()) {
	                			selectAllBox.toggle();
	                		}
	                	}
	                	updateCounter(false);
	                }
	    		
				}
			});
	        
		}       
        
	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	
        getSupportMenuInflater().inflate(R.menu.addfriends_menu_topbar, menu);
        return super.onCreateOptionsMenu(menu);

    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        ListView listView = friendListFragment.getListView();
        switch (item.getItemId()) {
            case R.id.menu_send_invitations:
                // Invitations go out only when at least one row is checked.
                if (listView.getCheckedItemIds().length > 0) {
                    inviteSelected((FriendListAdapter)listView.getAdapter(), listView.getCheckedItemPositions());
                }
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
    
    
    private void inviteSelected(FriendListAdapter adapter, SparseBooleanArray arr) {
        int size = arr.size();
        int count = 0;
        // With no entries the list stays null, but the loop below then never runs.
        ArrayList<String> selected = size > 0 ? new ArrayList<String>(size) : null;
        for(int i = 0; i < size; ++i) {
            int index = arr.keyAt(i);
            // The array can hold false entries for rows that were unchecked, so each value is
            // tested, and rows with no address are skipped.
            if (arr.get(index)) {
                String address = adapter.getAddress(index);
                if (address != null) {
                    selected.add(address);
                    ++count;
                }
            }
        }
        if (count > 0) {
            inviteAll(selected);
        }
    }
    
    private void inviteAll(ArrayList<String> selected) {
        int count = selected.size();
        for(int i = 0; i < count; ++i) {
            addInvitee(selected.get(i));
        }
        // Called only after every address has been offered through addInvitee, so subclasses can
        // send them as one batch.
        sendInvitations();
    }
    
    /**
     * Subclasses that override this take over both the confirmation and the reset.
     */
    protected void sendInvitations() {
        showInvitationsSentDialog();
        resetSelection();
    }
    
    protected final void resetSelection() {
        selectAll(false);
        friendListFragment.reloadList();
    }
    
    protected final void showInvitationsSentDialog() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(getString(R.string.add_friends_invitations_sent)).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
		   @Override
		   public void onClick(DialogInterface dialog, int id) {
		   }
    	});
    	AlertDialog alert = builder.create();
    	alert.show();
    }
    
    /**
     * Background job that marks the given addresses as synced for one contact type, then clears
     * the selection.
     */
    protected final class InviteSyncThread extends Thread {
        
        private String[] addressesToSend;
        private int contactTypeToSend;
        
        public InviteSyncThread(String[] addresses, int contactType) {
            this.addressesToSend = addresses;
            this.contactTypeToSend = contactType;
        }
        
        @Override
        public void run() {
            ContactDatabase db = ContactDatabase.getInstance(AddFriendsActivity.this);
            List<ContactData> updated = new ArrayList<ContactData>();
            for (int i=0; i<addressesToSend.length; i++) {
                List<ContactData> datas = db.getContactsByAddress(addressesToSend[i]);
                for (ContactData data : datas) {
                    // Only contacts whose type matches the one given are marked, so other entries
                    // for the same address stay as they are.
                    if (data.getContactType() == contactTypeToSend) {
                        data.setSynced(true);
                        updated.add(data);
                    }
                }
            }
            if (updated.size() > 0) {
                // All changed contacts are saved in one call, and nothing is saved when no contact
                // matched.
                db.saveContacts(updated);
            }
            // resetSelection touches list views, so it is posted to the UI thread.
            runOnUiThread(new Runnable() {
				@Override
				public void run() {
	                resetSelection();
				}
			});
        }
        
    }
    
    /**
     * appends an address to the sending queue (to be invited)
     * @param address the contact uri to be appended to the sending queue
     * @return true if the address has been appended; false, otherwise.
     */
    protected abstract boolean addInvitee(String address);
    
    /**
     * Cancel all pending invitations
     */
    protected abstract void cancelInvitations();
    
    /**
     * obtain the maximum number of users allowed to be invited simultaneously
     * @return the maximum
     */
    protected abstract int getMaxInvitations();
}
