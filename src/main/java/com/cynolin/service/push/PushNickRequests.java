/*
 * Sends push-registration requests to the XMPP server through the PushManager tied to the service,
 * and only while the service reports an authenticated connection. registerPush and
 * registerNickname read the token or the nickname from the application-wide PhoneProfile and skip
 * the server call when that value is null. registerPush also records the outcome in the profile
 * and saves it. unregisterPush asks the same manager to drop the registration.
 */
package com.cynolin.service.push;

import com.cynolin.CynolinApplication;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.service.XMPPService;
import com.cynolin.smackx.manager.PushManager;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.logs.Log;

public class PushNickRequests {

	private static final String TAG = "PushNickRequests";

	/**
	 * Supplies the connection state and application context for every request; set once in the
	 * constructor.
	 */
	private XMPPService service;
	
	public PushNickRequests(XMPPService srv ){
		service = srv ;
	}
	

	public void unregisterPush() {
		Log.d(TAG, "UnregisterPush");	
		boolean isConnected = service.isAuthenticated(false);
		if ( isConnected ) {
			PushManager pushManager = PushManager.getInstanceFor(service, service.getApplicationContext());
			pushManager.unregister();
		}
	}
	
	public void registerNickname(){
		Log.d(TAG, "RegisterNickname");	
		boolean isConnected = service.isAuthenticated(false);
		if ( isConnected ) {
			PhoneProfile phoneProfile = CynolinApplication.getInstance().getPhoneProfile();
			PushManager pushManager = PushManager.getInstanceFor(service, service.getApplicationContext());
			// A null nickname means no request is sent, and the profile is not touched.
			if ( phoneProfile.getNickname() != null ){
				pushManager.registerNickname( phoneProfile.getNickname() );
			}
		}
	}
	
	/**
	 * Register and send to the XMPP server push notification token.
	 */
	public void registerPush() {
		Log.d("PushGCM", "RegisterPush");
		boolean isConnected = service.isAuthenticated(false);
		if ( isConnected ) {
			PhoneProfile phoneProfile = CynolinApplication.getInstance().getPhoneProfile();
			PushManager pushManager = PushManager.getInstanceFor(service, service.getApplicationContext());
			if ( phoneProfile.getGoogleToken() != null ){
				// The token is sent together with the device id. The boolean result overwrites the
				// gcmRegistered flag, so a failure clears a flag that an earlier success had set.
				boolean success = pushManager.registerPush(phoneProfile.getGoogleToken(), CommonUtils.getDeviceId(CynolinApplication.getInstance()));
				if ( success ){
					phoneProfile.setGcmRegistered(true);	
				}else{
					phoneProfile.setGcmRegistered(false);
				}
			}
			// The profile is saved on every connected call, even when no token was present and the
			// flag was left unchanged.
			phoneProfile.storePref( service.getApplicationContext() );
		}
		else {
			// Nothing is stored on this path, so the gcmRegistered flag keeps whatever value it
			// had before.
			Log.i("PushGCM","Won't register token because server is not connected/authenticated to XMPP channel");
		}
		
	}
}
