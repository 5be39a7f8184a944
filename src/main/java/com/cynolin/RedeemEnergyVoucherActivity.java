/*
 * Lets the user type an energy voucher code and redeem it through a server request. Tapping send
 * stores a non-empty code and starts a ServerRequest carrying the auth token and the code. The
 * reply reaches resultHandler as a JSONObject. On an "ok" key the handler shows a success toast
 * and closes the screen; on a numeric "error" it maps the code to a message through showJsonError.
 * redeemVouchersResult does the same for HTTP status codes through showHttpError. Both error paths
 * show a modal dialog through showErrorDialog.
 */
package com.cynolin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cynolin.net.ServerRequest;
import com.cynolin.datatypes.AuthToken;
import com.cynolin.utils.Logger;

import org.json.JSONObject;

public class RedeemEnergyVoucherActivity extends BaseActivity2 {

	private EditText voucherCodeInput;
	private Button sendButton;

	/**
	 * Last code submitted, kept so that the not-found messages built after the reply can name it.
	 */
	private String voucherCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.redeem_energy_voucher_layout);
		voucherCodeInput = (EditText)findViewById(R.id.voucher_code);
		sendButton = (Button)findViewById(R.id.send_button);
		sendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String newVoucherCode = voucherCodeInput.getText().toString();
				// An empty field sends nothing and gives the user no feedback.
				if (newVoucherCode.length() > 0) {
					voucherCode = newVoucherCode;

					CynolinApplication app = CynolinApplication.getInstance();
					// Needs a session token on the application; its string goes into the "token"
					// parameter.
					AuthToken auth = app.authToken;
					ServerRequest updateCodeRequest = new ServerRequest (resultHandler, "https://service.example/voucher/redeem", getBaseContext());
					updateCodeRequest.addParam("token", auth.getToken());
					updateCodeRequest.addParam("code", voucherCode);

					
					updateCodeRequest.start();					
				}
			}
		});
		
		// The Linkify call is wrapped so that a failure only prints a stack trace and the screen
		// still opens.
		try {
			TextView tv = (TextView) findViewById(R.id.redeem_voucher_textview);
			Linkify.addLinks(tv, Linkify.WEB_URLS);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void redeemVouchersResult(boolean err, int errCode) {		
		Logger.log("RedeemEnergyVoucher", "RedeemEnergyVoucher  reedemVouchersResult hasError " + err + " errorCode " + errCode);
		
		// On error the status code goes to showHttpError. Otherwise the user sees the same success
		// toast as the JSON path, but this path leaves the activity open.
		if (err) {

			showHttpError(errCode);
		}
		else {
			
			Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.s006_redeem_energy_voucher_screen_screen_voucher_redeemed_ok),Toast.LENGTH_SHORT).show();
		}
		
	}
	
	private void showHttpError(int httpError) {
		String errMsg = null;
		try {
			// 400 gives the invalid-format message, 403 shows no dialog, 404 gives the not-found
			// message, and any other code, for example 500, gives the generic unexpected-error
			// message.
			switch (httpError) {
			
			case 400:
				//ENERGY VOUCHER REQUEST ERROR
				errMsg = getString(R.string.s007_redeem_energy_voucher_screen_invalid_form_format);
				break;
			case 403:
				// no dialog for this code
				errMsg = null;
				break;
			case 404:
				//ENERGY VOUCHER NOT FOUND
				errMsg = String.format (getString(R.string.s010_redeem_energy_voucher_screen_code_error), voucherCode);
				break;
			
			default :
				//ENERGY VOUCHER UNKNOWN ERROR
				errMsg = getString(R.string.s011_redeem_energy_voucher_screen_unexpected_error);
				break;
			}
			 
			if (errMsg!=null) {
				System.err.println(errMsg);
				showErrorDialog(this, errMsg);
			}
			
		} 
		catch (Exception e2) {
			System.err.println("Error al registrar el telefono. " + e2.toString());
			e2.printStackTrace();
		}
	}
	private void showJsonError(JSONObject json) {
		String errMsg = null;
		try {
			// getInt throws if "error" is missing or not numeric; the catch below then only
			// prints, and no dialog appears.
			switch (json.getInt("error")) {
			
			case 1:
				//ENERGY VOUCHER REQUEST ERROR
				errMsg = getString(R.string.s007_redeem_energy_voucher_screen_invalid_form_format);
				break;
			case 3:
				// no dialog for this code
				errMsg = null;
				break;
			case 18:
				//ENERGY VOUCHER NOT FOUND
				errMsg = String.format (getString(R.string.s010_redeem_energy_voucher_screen_code_error), voucherCode);
				break;				
			case 4:
				//ENERGY VOUCHER SESSION EXPIRED ERROR
				errMsg = getString(R.string.s009_redeem_energy_voucher_screen_session_expired);
				break;
			case 8:
				//TOO MANY REQUESTED CODES
				errMsg = getString(R.string.s008_redeem_energy_voucher_screen_too_much_req_codes);
				break;
			default :
				//ENERGY VOUCHER UNKNOWN ERROR
				errMsg = getString(R.string.s011_redeem_energy_voucher_screen_unexpected_error) + " " + json.getString("error");
				break;
			}
		 
			if (errMsg!=null) {
				System.err.println(errMsg);
				showErrorDialog(this, errMsg);
			}
			
		} 
		catch (Exception e2) {
			System.err.println("Error al registrar el telefono. " + e2.toString());
			e2.printStackTrace();
		}
	}

	/**
	 * Created without a looper argument, so it is bound to the looper of the thread that
	 * constructs the activity. msg.obj must be a JSONObject or null; a null reply, or one with
	 * neither key, does nothing.
	 */
	Handler resultHandler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject json = (JSONObject) msg.obj;
			if (json != null) {
				// "error" is checked first, so a reply carrying both keys counts as a failure and
				// the screen stays open.
				if (json.has("error")) {
					showJsonError(json);
				}
				else if (json.has("ok")) {					
					Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.s006_redeem_energy_voucher_screen_screen_voucher_redeemed_ok),Toast.LENGTH_SHORT).show();					
					RedeemEnergyVoucherActivity.this.finish();
							
				}
			}
		}
	};
	
	@Override
	public String getClassName () {
		
		return null;
	}

	@Override
	public void messageSendedError(String ack, Bundle dataBundle) {
		
		
	}
	/**
	 * The dialog cannot be cancelled by back or an outside tap; only the OK button dismisses it.
	 */
	public void showErrorDialog(Context context, String errorMsg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setMessage(errorMsg)
		.setTitle(context.getString(R.string.s012_redeem_energy_voucher_screen_error_title))            
		.setCancelable(false)
		.setPositiveButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});   

		AlertDialog error = builder.create();
		error.show();
	}
}
