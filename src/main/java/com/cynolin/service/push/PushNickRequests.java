package com.cynolin.service.push;

import com.cynolin.CynolinApplication;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.service.XMPPService;
import com.cynolin.smackx.manager.PushManager;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.logs.Log;

public class PushNickRequests {

	private static final String TAG = "PushNickRequests";

	private XMPPService service;
	
	public PushNickRequests(XMPPService srv ){
		service = srv ;
	}
	

	public void unregisterPush() {
		Log.d(TAG, "UnregisterPush");	
		boolean isConnected = service.isAuthenticated(false);
		if ( isConnected ) {
			PushManager pm = PushManager.getInstanceFor(service, service.getApplicationContext());
			pm.unregister();
		}
	}
	
	public void registerNickname(){
		Log.d(TAG, "RegisterNickname");	
		boolean isConnected = service.isAuthenticated(false);
		if ( isConnected ) {
			PhoneProfile phone = CynolinApplication.getInstance().getPhoneProfile();
			PushManager pm = PushManager.getInstanceFor(service, service.getApplicationContext());
			if ( phone.getNickname() != null ){
				pm.registerNickname( phone.getNickname() );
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
			PhoneProfile phone = CynolinApplication.getInstance().getPhoneProfile();
			PushManager pm = PushManager.getInstanceFor(service, service.getApplicationContext());
			if ( phone.getGoogleToken() != null ){
				boolean success = pm.registerPush(phone.getGoogleToken(), CommonUtils.getDeviceId(CynolinApplication.getInstance()));
				if ( success ){
					phone.setGcmRegistered(true);	
				}else{
					phone.setGcmRegistered(false);
				}
			}
			phone.storePref( service.getApplicationContext() );
		}
		else {
			Log.i("PushGCM","Won't register token because server is not connected/authenticated to XMPP channel");
		}
		
	}
}
