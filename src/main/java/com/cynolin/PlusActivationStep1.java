/*
 * Lets the user pick a premium phone number from a server-supplied list and passes the choice on
 * to PlusActivationStep2. The list comes either from a "phone_list" JSON extra or, when that is
 * absent, from a verify request sent with DEFAULT_CODE. responseHandler stores the returned
 * "msisdns" array in phoneList, which the chooser button, showPhoneChooser and selectPhone all
 * read. Tapping a dialog entry calls selectPhone, which forwards code, from_screen, phone id and
 * number, then finishes this activity.
 */
package com.cynolin;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.cynolin.datatypes.AuthToken;
import com.cynolin.helpers.AppUtils;
import com.cynolin.network.ServerRequest;
import com.cynolin.utils.PhoneNumberDialog;
import com.cynolin.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlusActivationStep1 extends BaseActivity2 {

	/**
	 * Passed unchanged to step 2. It stays 0 when the extra is absent, because getInt returns 0
	 * for missing keys.
	 */
	int fromScreen;
	
	/**
	 * Stays null until a list arrives. Each element is read as an object carrying "msisdn" and
	 * "id".
	 */
	JSONArray phoneList = null;
	ProgressDialog progressDialog = null;
	String selectedPhone = null, code = null, inviteCode = null;
	ArrayList<String> phoneNumbers = new ArrayList<String>();
	/**
	 * Used both as the fallback for a missing "code" extra and as the code that verifyCode sends.
	 */
	private static final String DEFAULT_CODE = "8ig46sw98t";
	
	ServerRequest premiumRequest = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		ScreenName = "Start screen";
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.welcome_flipper_registration_choose_number);
		
		Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	try {
        		if (extras.getString("phone_list") != null)
        			this.phoneList = new JSONArray(extras.getString("phone_list"));
        		
        		this.code = extras.getString("code");
        		if (this.code == null) this.code = DEFAULT_CODE;
        		this.fromScreen = extras.getInt("from_screen");
        		
			} catch (JSONException e) {
				// A parse failure here also skips the next lines, so code stays null and
				// fromScreen stays 0.
				System.err.println("Error al desparsear el JSONArray de los telefonos en la clase PlusActivationV2");
				e.printStackTrace();
			}
        }
        
		setupChooseNumberButton();
        
        // The response only fills phoneList. The chooser is not opened automatically, so the user
        // must tap the button again.
        if (this.phoneList == null) verifyCode(DEFAULT_CODE); 
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
				
		// Attaches the click listener again whenever the activity handles a configuration change
		// itself.
		setupChooseNumberButton();
	}

	private void setupChooseNumberButton() {
		View chooseNumberButton;
		
		chooseNumberButton = findViewById(R.id.registration_plus_chose_number);

		chooseNumberButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// While no list is held, each tap sends a new verify request instead of opening
				// the chooser.
				if (phoneList == null) verifyCode(DEFAULT_CODE); 
				else {
					showPhoneChooser();
				}
			}
		});
	}
	
	/**
	 * A null or empty code only shows a toast and sends nothing. Otherwise the request starts and
	 * a progress dialog stays up until responseHandler dismisses it.
	 */
	private void verifyCode(String code) {
		if (code != null && code.length() > 0) {
			this.inviteCode = code;
			
			this.premiumRequest = new ServerRequest(this.responseHandler, "https://api.example/premium/verify/", this);
			AuthToken authToken = CynolinApplication.getInstance().authToken;
			premiumRequest.addParameter("token", authToken.getToken());
			premiumRequest.addParameter("code", inviteCode);
			premiumRequest.start();
		
			this.progressDialog = ProgressDialog.show(this, "", getString(R.string.s018_premium_invite_screen_loading), true);		
			this.progressDialog.show();
			
		} else {
			Toast.makeText(this, getBaseContext().getString(R.string.s010_premium_invite_screen_introduce_a_code_error), Toast.LENGTH_SHORT).show();
		}
	}
	
	
	private void showPhoneChooser() {
		// A null or empty list shows no dialog and records no event.
		if (this.phoneList != null && this.phoneList.length() > 0) {
			// Numbers are added in phoneList order, so a dialog position is the same index that
			// selectPhone reads back.
			ArrayList<String> phoneNumbers = new ArrayList<String>();
			for (int i = 0; i < phoneList.length(); i++) {
				try {
					phoneNumbers.add(((JSONObject) this.phoneList.getJSONObject(i)).getString("msisdn"));
				} catch (JSONException e) {
					System.err.println("Error recogiendo los datos del JSONObject de lña lista de telefonos en pos: "+i);
					e.printStackTrace();
				}
			}
			
			PhoneNumberDialog pnd = new PhoneNumberDialog(this, phoneNumbers, getString(R.string.s006_ready_to_go_screen_select_a_cynolin_phone_number), getString(R.string.s008_ready_to_go_screen_please_select_a_phone), itemClickListener);
			pnd.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					HashMap<String, String> attributes = new HashMap<String, String>();
					attributes.put("SCREEN", "Get number");
					localyticsSession.tagEvent("Back on setup plus", attributes);
				}
			});
			// Tapping outside the dialog cancels it, which fires the listener above and tags the
			// "Get number" back event.
			pnd.setCanceledOnTouchOutside(true);
			pnd.show();	
			
			localyticsSession.tagEvent("Get number");
		}
	}
	
	int selectedIndex = -1;
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			Logger.log("PlusStep1", "PlusStep1. item " + position);

			// Keeps the last tapped position. The dialog reports positions from 0 upward.
			selectedIndex = (int) position;

			if (selectedIndex != -1)
				selectPhone(selectedIndex);
			else
				Toast.makeText(
						getApplicationContext(),
						getResources()
								.getString(
										R.string.s008_ready_to_go_screen_please_select_a_phone),
						Toast.LENGTH_LONG).show();
		}
	};
	
	
	private void selectPhone(int index) {
		try {
			// If this read fails, the code still continues and starts step 2.
			this.selectedPhone = ((JSONObject) this.phoneList.getJSONObject(index)).getString("msisdn");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		Intent YIntent = new Intent(this, PlusActivationStep2.class);
		YIntent.putExtra("code", code);
		YIntent.putExtra("from_screen", fromScreen);
		try {
			// Both extras share one try block, so a missing "id" also leaves out "plus_phone".
			YIntent.putExtra("phone_id",((JSONObject) this.phoneList.getJSONObject(index)).getString("id"));
			YIntent.putExtra("plus_phone",((JSONObject) this.phoneList.getJSONObject(index)).getString("msisdn"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		PlusActivationStep1.this.startActivity(YIntent);
		// Finishing removes this step from the back stack, so going back from step 2 skips it.
		PlusActivationStep1.this.finish();
	}
    
    @Override
	public void messageSendedError(String message, Bundle b) {
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// Only when a list is held, a request with msisdn "0" is sent with a null handler, so its
		// response is not processed.
		if (this.phoneList != null) {
			ServerRequest sr = new ServerRequest(null, "https://api.example/premium/create2/", getBaseContext());
			sr.addParameter("token", CynolinApplication.getInstance().authToken.getToken());
			sr.addParameter("msisdn", "0");
			sr.start();
		}
		
		HashMap<String, String> attributes = new HashMap<String, String>();
		attributes.put("SCREEN", "Start screen");
		localyticsSession.tagEvent("Back on setup plus", attributes);
		
	}
	
	@Override
	public String getClassName() {
		return PlusActivationStep1.class.getName();
	}

	/**
	 * msg.obj is cast to a JSONObject and may be null. The progress dialog is dismissed first.
	 * IllegalArgumentException is caught because dismissing can throw it when the dialog's window
	 * is no longer attached.
	 */
	Handler responseHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			JSONObject response = (JSONObject) msg.obj;
			
			try {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			
			
			if (response != null) {
				if (response.has("error")) {
					showErrorFromResponse(response);
				} else if (response.has("ok")) {
						try {
							// "msisdns" is read as a string and parsed into an array. If parsing
							// fails, the previous phoneList is kept.
							phoneList = new JSONArray(response.getString("msisdns"));
						} catch (JSONException e) {
							System.err.println("Error al desparsear la respuestra de la peticion de la lista de telefonos premium.");
						}
				}
			}
		}
	};
	
	private void showErrorFromResponse(JSONObject response) {
		try {
			String message = null;
			// Maps server error codes to messages. Code 3 leaves message null, so nothing is
			// shown. Any unlisted code is appended to the generic text; for example, error 99
			// gives the unexpected-error string followed by " 99".
			switch(response.getInt("error")){
			case 20:
				message = getString(R.string.s013_premium_invite_screen_premium_error_no_numbers);
				break;
			case 11:
				message = getString(R.string.s001_premium_invite_screen_premium_error_invalid_premium_number);
				break;
			case 3:
				break;
			case 18:
				// The format placeholder is filled with the literal "hidden".
				message = String.format(getString(R.string.s011_premium_invite_screen_premium_code_error), "hidden");
				break;
			case 8:
				message = getString(R.string.s004_premium_invite_screen_too_much_req_codes);
				break;
			case 19:
				message = getString(R.string.s012_premium_invite_screen_premium_error_already_premium);
				break;
			case 1:
				message = getString(R.string.s003_premium_invite_screen_invalid_form_format);
				break;
			case 4:
				message = getString(R.string.s016_premium_invite_screen_session_expired);
				break;
			default:
				message = getString(R.string.s005_premium_invite_screen_unexpected_error) + " " + response.getString("error");
			}
			if (message != null) {
				System.err.println(message);
				AppUtils.showMessage(this, message);
			}
		} catch (Exception e) {
			System.err.println("Error al registrar el telefono. " + e.toString());
			e.printStackTrace();
		}
	}
	
}
