/*
 * Opens an app screen chosen by a link, then finishes itself. Only links whose host is "page" or
 * one of two app hosts are used. The screen name is the first path segment or, failing that, the
 * text after the first "?", cut at the first "&". getIntentFromParam maps that name, in lower
 * case, to an intent. Links with no data, another host, no name or an unmapped name start nothing.
 */
package com.cynolin.receivers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.cynolin.account.AccountActivity;
import com.cynolin.groupchat.GroupInfoActivity;
import com.cynolin.homescreen.HomeActivity;
import com.cynolin.keypad.KeypadActivity;
import com.cynolin.newmessage.NewConversationActivity;
import com.cynolin.products.ProductsActivity;
import com.cynolin.products.ads.RemoveAdsActivity;
import com.cynolin.products.credits.CreditsActivity;
import com.cynolin.products.credits.free.FreeCreditsActivity;
import com.cynolin.settings.SettingsActivity;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.InviteAndShareUtils;
import com.cynolin.utils.logs.Log;

import java.util.List;
import java.util.Locale;

public class CustomURLReceivingActivity extends Activity{
	private static final String TAG = "CustomURLReceiver";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// retrieve uri data
		Uri uri = getIntent().getData();
		// Without data there is nothing to route, so the activity closes at once.
		if(uri == null){
			finish();
		}
		else{
			String pageToGo = null;
			// get url that calls the activity
			String host = uri.getHost().toLowerCase(Locale.US);
			
			// process url with "page" or one of the app hosts
			if(host.equals("page") || host.equals("app.messenger-a.example") || host.equals("app.messenger-b.example")){
				Log.d(TAG, "url have \"" + host + "\" host! processing..");
				
				// get intent from first path on url
				List<String> params = uri.getPathSegments();
				// For a link with host "page" and path "/buycredits", the segments are
				// ["buycredits"] and that name is used.
				if(params.size() > 0){
					// get first path (after "page") on url
					pageToGo = params.get(0);
				}
				
				if(TextUtils.isEmpty(pageToGo)){
					// url dont have path param, try to get params from query
					String query = uri.toString();
					if(query != null && query.contains("?")){
						pageToGo = query.substring(query.indexOf("?")+1);
					}
				}
				
				if(TextUtils.isEmpty(pageToGo)){
					Log.e(TAG, "Path of url are empty or we cannot retrieve it");
					
					// path are empty or null
					finish();
					return;
				}
				
				// calculate first param
				if(pageToGo.contains("&"))
					pageToGo = pageToGo.substring(0, pageToGo.indexOf("&"));
				
				Log.d(TAG, "url first param \"" + pageToGo + "\" processing..");
				
				// convert string to intent to start activity
				Intent intent = getIntentFromParam(pageToGo.toLowerCase());
				if(intent != null){
					// start the target activity without transition animation
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(intent);
					if("share".equals(pageToGo.toLowerCase()))
						InviteAndShareUtils.shareCynolin(this);
				}
			}
			// Every branch of the routing ends in finish, so this activity does not stay open.
			finish();
		}
	}
	
	
	/**
	 * Returns null for an empty name and for any name not listed. That includes "offerwall", which
	 * opens its screen through the ad callback instead of returning an intent.
	 */
	private Intent getIntentFromParam(String pageToGo){
		if(pageToGo == null || TextUtils.isEmpty(pageToGo))
			return null;
		
		Intent i = null;
		
		Log.d(TAG, "getIntentFromParam : pageToGo = " + pageToGo);
		
		// Several names share a target. "energy" and "howenergy" open the same screen, as do
		// "voucher" and "videowall". "conversations", "contacts", "number" and "share" all open
		// the home screen with the same flags.
		switch(pageToGo){
		case "energy":
		case "howenergy":
			i = ProductsActivity.getStartIntent(this);
			break;
		case "conversations":
		case "contacts":
			i = new Intent(this, HomeActivity.class);
			// Clear-top with new-task removes the activities above an existing home screen in its
			// task instead of stacking on top of them.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			break;
		case "newchat":
			i = new Intent(this, NewConversationActivity.class);
			break;
		case "newgroup":
			i = new Intent(this, GroupInfoActivity.class);
			break;
		case "number":
			i = new Intent(this, HomeActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			break;
		case "keypad":
			i = new Intent(this, KeypadActivity.class);
			break;
		case "profile":
			i = AccountActivity.getStartIntent(this, 0);
			break;
		case "buycredits":
			i = CreditsActivity.getStartIntent(this, CreditsActivity.PAGE_BUY_CREDITS);
			break;
		case "voucher":
		case "videowall":
			i = FreeCreditsActivity.getStartIntent(this);
			break;
		case "offerwall":
			// The SDK is started with a user id that is the SHA-1 hash of the device id, and then
			// an offer wall is requested. If offers exist, the returned intent is started with
			// request code 9510; otherwise only a log line is written.
			Fyber.with("YOUR_FYBER_APP_ID",this)
				.withUserId(CommonUtils.sha1(CommonUtils.getDeviceId(CustomURLReceivingActivity.this)))
				.withSecurityToken("YOUR_FYBER_SECURITY_TOKEN")
				.start();
			OfferWallRequester.create(new RequestCallback() {
				@Override
				public void onAdAvailable(Intent intent) {
					Log.d(TAG, "OfferWall : Offers are available");
					startActivityForResult(intent, 9510);
				}

				@Override
				public void onAdNotAvailable(AdFormat adFormat) {
					Log.d(TAG, "OfferWall : No ad available");
				}

				@Override
				public void onRequestError(RequestError requestError) {
					Log.d(TAG, "OfferWall : AdError -> " + requestError.getDescription());
				}
			}).request(CustomURLReceivingActivity.this);
			break;
		case "share":
			i = new Intent(this, HomeActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The caller starts the HomeActivity intent, and then launches the share sheet
			// on top of it.
			break;
		case "settings":
			i = SettingsActivity.getStartIntent(this, SettingsActivity.PAGE_SETTINGS);
			break;
		case "removeads":
			i = RemoveAdsActivity.getStartIntent(this);
			break;
		}
	
		return i;
	}
}
