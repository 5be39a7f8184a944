/*
 * Handles outgoing call intents whose action contains ACTION_CALL. It starts the background
 * service and stores a bound ServiceBinder in the static slot if none is there, then decodes the
 * tel: number. If the number, once the user's own country prefix is removed, is an emergency
 * number, it goes to the native dialer. Other numbers are formatted and called through the app
 * when connected; otherwise a no-connection dialog and an error report follow. On restart the
 * activity tells the bound service, unbinds it and finishes.
 */
package com.cynolin.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.telephony.PhoneNumberUtils;

import com.crittercism.app.Crittercism;
import com.cynolin.CynolinApplication;
import com.cynolin.common.AppUtils;
import com.cynolin.datatypes.UserProfile;
import com.cynolin.service.ServiceBinder;
import com.cynolin.service.CynolinService;

import java.net.URLDecoder;

public class CallNativoActivity extends com.cynolin.BaseActivity2 {
	
	String action;
	public String tag = "CallNativoActivity";
	private UserProfile userData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.log(tag, "Bundle ");
		if(getIntent() != null ) {
			action = getIntent().getAction();
			if(getIntent().getExtras() != null) {
				Bundle addition = (Bundle) getIntent().getExtras().clone();
			}
		}
		
		// Accepts the exact ACTION_CALL action or any action that contains it as a substring.
		if(action != null && ( Intent.ACTION_CALL.equals(action) || action.indexOf(Intent.ACTION_CALL) != -1)) {
			Logger.log(tag, "Bundle "+getIntent().getDataString());
			startService(new Intent(this, CynolinService.class));
			Logger.log("Cynolin", "CynolinCoreActivity starting service");
			// A binder is created and stored only when none exists, and it is stored even if bind
			// throws.
			if(ServiceBinder.getInstance() == null) {
				ServiceBinder bd = new ServiceBinder();
				if(bd != null) {
					try {
						bd.bind((Context)this);
						Logger.log("Cynolin", "CallNativoActivity binding service");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				ServiceBinder.setInstance(bd);
			}
			String telefono = getIntent().getDataString().replace("tel:", "");
			// A literal '+' would decode to a space, so it is escaped first: "+34%20600" becomes
			// "%2B34%20600" and then decodes to "+34 600".
			telefono = URLDecoder.decode(telefono.replace("+", "%2B"));
			Logger.log("Cynolin", "Telefono "+telefono);
			if(telefono != null) {
				String userPrefix = null;
				UserProfile profile = CynolinApplication.getInstance().profile;
				if (profile!=null && profile.getPrefix()!=null) {
					userPrefix = profile.getPrefix().replace("+", "00");
				}
				// The number and the prefix both turn '+' into "00" so they compare in one form.
				// With prefix "+34" and number "+34112" these become "0034" and "0034112", and
				// stripping the prefix leaves "112" for the emergency check.
				String telefonoAComprobar = telefono.replace("+", "00");
				// Strip the user's own country prefix before the emergency check
				if(telefonoAComprobar != null && userPrefix != null && telefonoAComprobar.startsWith(userPrefix)) {
					telefonoAComprobar = telefonoAComprobar.substring(userPrefix.length());
				}
				if(telefonoAComprobar != null && telefonoAComprobar.trim().length() > 0 && PhoneNumberUtils.isEmergencyNumber(telefonoAComprobar)) {
					//Marcar número de emergencia en nativo
					AppUtils.dialNativeCall(getApplicationContext(), telefonoAComprobar);
				} else {
					// Non-emergency calls use the full decoded number, not the stripped one. A
					// null result from formatting takes the same path as no connection.
					String phone = AppUtils.formatPhoneNumber(telefono, (String) null);
					Logger.log("Cynolin", "CallNativoActivity 2 "+phone);
					if(com.cynolin.common.AppUtils.isConnected(this) && phone != null) {
						callNumber(phone);
					} else {
						com.cynolin.common.AppUtils.showNoConnectionDialog(this);
						StringBuffer error = new StringBuffer();
						error.append("No internet connection");
						Logger.log("CallNativoActivity", error.toString());
						Crittercism.b(new ErrorReport(error.toString()));
					}
				}
			}
		}
	}

	private void callNumber(String phone) {
		Logger.log(tag, tag+" callNativo numero "+phone);
		com.cynolin.common.AppUtils.callNumber(this, phone);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Logger.log("","CallNativoActivity onRestart");
		if(ServiceBinder.getInstance() != null) {
			try {
				if(ServiceBinder.getInstance().getService() != null) {
					Logger.log("YUILOPCORE", "ON BACK");
					ServiceBinder.getInstance().getService().notifyBack();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			ServiceBinder.getInstance().unbind((Context)this);
		}
		finish(); 
	}

	@Override
	public String getClassName() {
		return this.getLocalClassName();
	}
}
