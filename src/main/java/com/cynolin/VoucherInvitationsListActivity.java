/*
 * Lets the user pick contacts to send vouchers to, then posts their phone numbers to the server.
 * The voucher total comes from the "invitations_vouchers" intent extra. onStart reloads the sorted
 * contacts from ContactDatabase and resets the remaining count to that total. Each list tap
 * toggles a contact's selection and moves the count up or down, never below zero. The send button
 * collects the phones of checked contacts whose wrapper is not flagged selected; sendInvites shows
 * a progress dialog and starts a ServerRequest, and resultHandler handles the reply: on success it
 * saves the new voucher count, shows a toast and finishes, and on error it maps the code to a
 * message.
 */
package com.cynolin;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynolin.database.ContactDatabase;
import com.cynolin.datatypes.AuthToken;
import com.cynolin.datatypes.ContactsAdapter;
import com.cynolin.datatypes.ProfileNetworkIdWrapper;
import com.cynolin.datatypes.UserProfile;
import com.cynolin.network.ServerRequest;
import com.cynolin.startup.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List of contacts the user can send vouchers to; the number of vouchers left is shown above the list.
 */
public class VoucherInvitationsListActivity extends BaseListActivity implements View.OnClickListener {

	ContactsAdapter contactAdapter;
	TextView vouchersLeftTextView;
	/**
	 * Built in onStart; it stays null until then.
	 */
	ArrayList<ProfileNetworkIdWrapper> contactWrappers = null;
	/**
	 * Count shown above the list; onListItemClick lowers and raises it, and onStart resets it to
	 * vouchersTotal.
	 */
	int vouchersLeft = 0;
	/**
	 * Starting count, used as the baseline to work out how many vouchers the server reports as
	 * sent.
	 */
	int vouchersTotal = 0;
	ProgressDialog sendProgressDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.contact_list_invites_vouchers);

		Bundle extras = getIntent().getExtras();
		if(extras!=null){
			// getInt returns 0 when the key is absent, so both counts start at 0 in that case.
			vouchersTotal = vouchersLeft = extras.getInt("invitations_vouchers");
		}
		
		vouchersLeftTextView = (TextView)findViewById(R.id.vouchers_left_textview);
		vouchersLeftTextView.setText(String.format(getString(R.string.s002_send_vouchers_contact_list_screen_voucher_left), "" + vouchersLeft));
		
		this.findViewById(R.id.invites_send_invite).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View arg0) {
				
				List<String> phoneSelected = new ArrayList<String>();
				
				for (int i = 0; i < contactWrappers.size(); i++) {
					if(contactAdapter.isChecked(i)){
						ProfileNetworkIdWrapper profileWrapper = contactWrappers.get(i);
						if(!profileWrapper.isSelected()){ //check this contact is not already selected
							phoneSelected.add(profileWrapper.getPhone());
						}
					}
				}
				// If no phone was collected, no request is made and no feedback is shown.
				if(phoneSelected.size() > 0){
					sendInvites(VoucherInvitationsListActivity.this, phoneSelected);
				}
			}
		});
	}
	
	
	@Override
	public void onClick(View arg0) {

		
	}
	/** {@inheritDoc} */
	@Override
	protected void onStart() {
		super.onStart();

		//Get a list with all the contact information
		ContactDatabase contactDB = new ContactDatabase(this);
		ArrayList<ProfileNetworkIdWrapper> profileInfoList = new ArrayList<ProfileNetworkIdWrapper>();
		profileInfoList = contactDB.getContacts();
		if (profileInfoList == null)
			profileInfoList = new ArrayList<ProfileNetworkIdWrapper>();
			
		// Sorting uses the wrappers' natural ordering, so ProfileNetworkIdWrapper must be
		// Comparable.
		Collections.sort(profileInfoList);
		contactWrappers = AppUtils.buildContactWrappers(this, profileInfoList, this);
		contactAdapter = new ContactsAdapter(this, R.layout.contact_entry_invites_layout, contactWrappers, false);
		setListAdapter(contactAdapter);
		// Rebuilding the adapter drops earlier choices, so the count returns to the full total.
		vouchersLeft = vouchersTotal;
		vouchersLeftTextView.setText(String.format(getString(R.string.s002_send_vouchers_contact_list_screen_voucher_left), "" + vouchersLeft));
		ListView listView = getListView();
		
		listView.setItemsCanFocus(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
		// Enable the fast scroller
		listView.setFastScrollEnabled(true);
	}

    public void sendInvites(final Context context, final List<String> inviteContactList) {

    	// The plural message is used for more than one phone, the singular one otherwise.
    	if(inviteContactList.size()>1){
    		sendProgressDialog = ProgressDialog.show(this, "", getString(R.string.s014_send_vouchers_contact_list_screen_sending_voucher_plural));
    	}else{
    		sendProgressDialog = ProgressDialog.show(this, "", getString(R.string.s015_send_vouchers_contact_list_screen_sending_voucher_singular));
    	}
		
    	JSONArray jsonArray = new JSONArray();
    	for(String phone : inviteContactList){
    		jsonArray.put(phone);
    	}
    	
   		AuthToken authToken = CynolinApplication.getInstance().authToken;
   		
   		// The reply is delivered to resultHandler, which reads the parsed JSON from message.obj.
   		ServerRequest sr = new ServerRequest(resultHandler, "https://service.example/voucher/send", this);
   		// The phones are sent as the JSON array's text, for example ["111","222"].
   		sr.addParam("phones", jsonArray.toString()); 
   		sr.addParam("token", authToken.getToken());

   		sr.start();
    	
    }	
    
	@Override
	public void messageSendedError(String contactId, Bundle data) {
		
	}
	
	/**
	 * Created with the no-argument constructor while the activity is being built, so replies are
	 * handled on that thread's looper.
	 */
	Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			
			if (sendProgressDialog != null) {
				try {
					// A failing dismiss is caught so that the reply is still processed.
					sendProgressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			JSONObject responseJson = (JSONObject) message.obj;
			
			// "ok" is checked before "error"; a null reply, or one with neither key, only closes
			// the dialog.
			if (responseJson != null && responseJson.has("ok")) {
				
				// This local hides the field: it holds the server's remaining count, which is 0 if
				// "vouchers" is missing or not an int.
				int vouchersLeft = 0;
				
				try {
					vouchersLeft = responseJson.getInt("vouchers");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				UserProfile cynolinAccount  = CynolinApplication.getInstance().userProfile;
				cynolinAccount.setVouchers(vouchersLeft);
				cynolinAccount.save(VoucherInvitationsListActivity.this);
				
				// Sent equals vouchersTotal minus the server's remaining count. With a total of 5,
				// 3 remaining means 2 sent and the plural toast, 1 sent gives the singular toast,
				// and 0 gives the not-sent toast; the activity finishes in every success case.
				if(vouchersTotal - vouchersLeft == 0){
					
					Toast.makeText(VoucherInvitationsListActivity.this, String.format(VoucherInvitationsListActivity.this.getString(R.string.s013_send_vouchers_contact_list_screen_invite_no_sent)), Toast.LENGTH_SHORT).show();
					
				}else{
					if (vouchersTotal - vouchersLeft > 1) {
						Toast.makeText(VoucherInvitationsListActivity.this, String.format(VoucherInvitationsListActivity.this.getString(R.string.s007_send_vouchers_contact_list_screen_send_ok_plural), "" + (vouchersTotal - vouchersLeft)), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(VoucherInvitationsListActivity.this, String.format(VoucherInvitationsListActivity.this.getString(R.string.s008_send_vouchers_contact_list_screen_send_ok_singular), "" + (vouchersTotal - vouchersLeft)), Toast.LENGTH_SHORT).show();
					}
				}
				VoucherInvitationsListActivity.this.finish();
				
			}else if (responseJson != null && responseJson.has("error")) {
				// The code stays -1 when "error" is missing or not an int, and then shows the
				// connection message; codes not listed show nothing.
				int err = -1;
				try {
					err = responseJson.getInt("error");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				switch (err) {
				case -1:
					// Network or server problem
					Toast.makeText(VoucherInvitationsListActivity.this, VoucherInvitationsListActivity.this.getString(R.string.s012_send_vouchers_contact_list_screen_internet_connection_not_available), Toast.LENGTH_SHORT).show();
					break;
				case 0:
				case 1:	
					Toast.makeText(VoucherInvitationsListActivity.this, VoucherInvitationsListActivity.this.getString(R.string.s009_send_vouchers_contact_list_screen_send_invites_error), Toast.LENGTH_SHORT).show();
					break;
				case 17:
					Toast.makeText(VoucherInvitationsListActivity.this, VoucherInvitationsListActivity.this.getString(R.string.s010_send_vouchers_contact_list_screen_no_more_invites), Toast.LENGTH_SHORT).show();
					break;
				case 8:
					Toast.makeText(VoucherInvitationsListActivity.this, VoucherInvitationsListActivity.this.getString(R.string.s011_send_vouchers_contact_list_screen_send_invites_time_exceeded), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		}
	};    
		
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// Tapping a selected contact gives its voucher back; tapping an unselected one takes a
		// voucher only if one remains, so with 0 left the tap changes nothing.
		if(contactAdapter.isSelected(position)){
			vouchersLeft++;
			contactAdapter.toggleSelection(position);
		}else{
			if(vouchersLeft > 0){
				vouchersLeft--;
				contactAdapter.toggleSelection(position);
			}
		}
		vouchersLeftTextView.setText(String.format(getString(R.string.s002_send_vouchers_contact_list_screen_voucher_left), "" + vouchersLeft));
	}
}
