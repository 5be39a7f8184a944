/*
 * Loads an external offer page into a WebView kept off screen while a loading layout shows, then
 * swaps the WebView in. The WebViewClient reports events to the shared handler as message codes: 0
 * for each loaded resource, 2 for a finished page and 3 for a market link. The BackgroundTask is
 * given the same handler, and a -1 message clears loader. The WebView replaces the loading layout
 * only when the page is finished and loader has been cleared. Market links open through an
 * external view intent.
 */
package com.cynolin;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cynolin.common.AppUtils;
import com.cynolin.common.BackgroundTask;
import com.cynolin.datatypes.UserProfile;
import com.cynolin.utils.Logger;

/**
 * 
 * ActvitiTitulo: SubscribeNewsActivity
 * <br>
 * Descripcion: Activity that shows the subscription web page.
 * <br>
 */
public class SubscribeNewsActivity extends BaseActivity2 {

	/** Interval passed to the background task */
	private static int workerInterval = 2;

	/** Web window to show HTML */
	WebView webView;

	/** Web window listener */
	SubscribeWebViewClient webClient;
	
	/** Set when the activity is started */
	boolean resumed;
	/** Registered user data */
	UserProfile userData = null;
	
	/** Background process to check events */
	BackgroundTask loader = null;
	
	 /**
	  * Dismissed in onDestroy so the dialog does not outlive the activity window.
	  */
	 ProgressDialog progressDialog = null;
	
	/**
	 * On destroy
	 */
	@Override
	public void onDestroy() {
		if (progressDialog != null) progressDialog.dismiss();
		super.onDestroy();
	}
	
	
	/**
	 * Create the activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.subscribe_news_loading_layout);
		// Created in code and not attached until the handler calls setContentView with it.
		webView = new android.webkit.WebView(this);
		webClient = new SubscribeWebViewClient(handler);
		webView.setWebViewClient(webClient);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(false);
		// Loading starts before the background task, so WebView events can reach the handler
		// first.
		loadSubscribeUrl();
		loader = new BackgroundTask("SubscribeNewsActivity", workerInterval, handler);
		loader.start();
	}

	/**
	 * Handle lifecycle
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Set on each start; the next code-0 message uses it up and sets it back to false.
		resumed = true;
	}
	
	/**
	 * Build the url with the parameters and load it on the webView
	 */
	private void loadSubscribeUrl() {
		// Each parameter carries its own leading "&". Concatenation never yields null, so the
		// three null checks below always append.
		String device_Id = "&" + "device_id=" + AppUtils.getDeviceId(this);
		String android_Id = "&android_id=" + AppUtils.getAndroidId(this);
		String mac_address = "&mac_address=" + AppUtils.getMacAddress(this);;
		
		Logger.log("SubscribeNewsActivity", 
				"SubscribeNewsActivity device_Id "+device_Id+
				" android_Id "+android_Id+
				" mac_address "+mac_address);
		
		// The uid is the hashed unique device id, the same value the setup screen sends as
		// device_id.
		String urlWithParameters = 
				"https://iframe.sponsorpay.com/mbrowser?appid=YOUR_APP_ID&uid="+
				AppUtils.hashId(AppUtils.getUniqueId(this));
		if (device_Id != null) {urlWithParameters = urlWithParameters + device_Id;}
		if (android_Id != null) {urlWithParameters = urlWithParameters + android_Id;}
		if (mac_address != null) {urlWithParameters = urlWithParameters + mac_address;}
		
		Logger.log("SubscribeNewsActivity", 
				"SubscribeNewsActivity url "+urlWithParameters);
		
		// Sets up the cookie sync manager before the first page load.
		CookieSyncManager.createInstance(this);
		webView.loadUrl(urlWithParameters);
	}

	@Override
	public String getClassName() {
		return SubscribeNewsActivity.class.getName();
	}

	@Override
	public void messageSendedError(String errorSendMsg, Bundle bundle) {
		
	}
	
	
	

	/**
	 * WebViewClient to get the url and to know if the last page of the webview is loaded
	 */
	private class SubscribeWebViewClient extends WebViewClient{

		Handler handler;


		public SubscribeWebViewClient(Handler handler){
			this.handler = handler;
		}
		
		/**
		 * Set by onPageFinished and never reset, so it stays true through later navigations.
		 */
		boolean pageFinished = false;
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			pageFinished = true;

			if (handler != null){
				handler.sendEmptyMessage(2);				
			}		
			
		}
		public boolean isPageFinished() {

			return pageFinished;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean gotoMarket = false;
			// A URL containing "market" is not loaded here; it goes to the handler as code 3, and
			// true tells the WebView to skip it. Other URLs return false and load normally.
			if (url.contains("market") && handler != null){


				Message msg = Message.obtain(handler, 3, url);
				handler.sendMessage(msg);   
				gotoMarket = true;
			}

			return gotoMarket;
		};

		@Override
		public void onLoadResource(WebView view, String url) {
			handler.sendEmptyMessage(0);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}		

	}


	/**
	 * Handler for showing webview, loading dialog and checking market url
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// The first code-0 message after onStart clears loader, shows the WebView if the page
			// has finished and clears resumed. Later code-0 messages take the else branch.
			if (msg.what == 0) {
				if (resumed) {
					loader = null;
					if (webClient.isPageFinished()) {
						setContentView(webView);
						webView.requestFocus();
					}
					resumed = false;
				}else{
					if (progressDialog != null) {
						progressDialog = ProgressDialog.show(SubscribeNewsActivity.this, "", getString(R.string.s001_download_apps_screen_loading), true);
						progressDialog.show();
						progressDialog.setCancelable(true);
					}
				}				
			} else  if (msg.what == -1){
				loader = null;
			}else if (msg.what == 2) {
				// Shows the finished page only once loader has been cleared, by a code-0 message
				// after start or by a -1 message.
				if (loader == null) {
					setContentView(webView);

					webView.requestFocus();
				}
			} else if(msg.what == 3){
				// msg.obj is the intercepted URL. If no activity can view it, startActivity throws
				// and the no-market message is shown.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String) msg.obj));

				try {
					startActivity(intent);
				} catch (Exception ex) {
					AppUtils.showResourceMessage(SubscribeNewsActivity.this, R.string.s003_download_apps_screen_error_no_market);
				}

			}
		}
	};

}
