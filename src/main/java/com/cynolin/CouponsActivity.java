/*
 * Shows a location-based coupon web page and credits the user when a coupon is redeemed. On
 * creation it asks the LocationManager for updates, and the first fix goes through
 * LocationUpdateListener to requestCouponPage, which builds the HTML and a base URL and hands them
 * to showHtml. The WebViewClient watches finished page loads: a coupon page records couponId, and
 * a redemption page triggers sendRedemption, whose reply reaches resultHandler, which adds credits
 * or shows an error. The fields latitude, longitude, baseUrl and htmlContent are kept so
 * configuration changes and the back key can show the page again without a new lookup.
 */
package com.cynolin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cynolin.datatypes.AuthToken;
import com.cynolin.datatypes.UserProfile;
import com.cynolin.network.ServerRequest;
import com.cynolin.startup.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class CouponsActivity extends BaseActivity {

	private WebView webView;
	private View loadingScreen;
	/**
	 * Both stay 0 until requestCouponPage stores a fix; onConfigurationChanged reads both at 0
	 * with no page as nothing loaded yet.
	 */
	private float latitude = 0f;
	private float longitude = 0f;
	/**
	 * Set before a fix is handled so later fixes are ignored; requestCouponPage resets it to false
	 * on failure so a later fix or onResume tries again.
	 */
	private boolean locationReceived = false;
	private LocationUpdateListener locationListener;
	/**
	 * Taken from the URL of the last coupon page that finished loading and sent as coupon_id;
	 * stays empty if no such page has loaded.
	 */
	private String couponId = "";
	/**
	 * baseUrl and htmlContent stay null until requestCouponPage builds a page;
	 * onConfigurationChanged and onBackPressed reuse them only when both are set.
	 */
	private String baseUrl = null;
	private String htmlContent = null;
	private ProgressDialog progressDialog;

	/**
	 * Handles the reply of the ServerRequest started in sendRedemption as a JSONObject in msg.obj;
	 * a null obj is ignored entirely, including the dialog dismissal.
	 */
	Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			JSONObject theMessage = (JSONObject) msg.obj;

			if (theMessage != null) {

				if (theMessage.has("error")) {

					// Stays -1 when "error" cannot be read as an int, which selects the internet
					// connection message.
					int errorCode = -1;

					try {
						errorCode = theMessage.getInt("error");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					String errorString = null;
					// Codes 0, 1, 16 and any unlisted code all get the unexpected-error text; only
					// 26 and -1 differ. Example: {"error":26} shows the invalid-coupon string
					// formatted with 26.
					switch (errorCode) {
					case 0:
						errorString = getString(R.string.s003_coupons_screen_error_unexpected);
						break;
					case 1:
						errorString = getString(R.string.s003_coupons_screen_error_unexpected);
						break;
					case 16:
						errorString = getString(R.string.s003_coupons_screen_error_unexpected);
						break;
					case 26:
						errorString = getString(R.string.s005_coupons_screen_error_invalid_coupon);
						break;
					case -1:
						errorString = getString(R.string.s004_coupons_screen_error_internet_connection);
						break;
					default:
						errorString = getString(R.string.s003_coupons_screen_error_unexpected);
						break;
					}

					showError(errorCode, errorString);

				} else if (theMessage.has("ok")) {
					if (theMessage.has("amount")) {
						try {
							int amount = theMessage.getInt("amount");

							amount = Math.round(amount);

							// The shared profile is updated and saved before the success dialog
							// appears. Example: 40 credits plus an amount of 15 saves 55.
							UserProfile user = CynolinApplication.getInstance().userProfile;
							user.setCredits(user.getCredits() + amount);

							user.save(getApplicationContext());

							showAmountMessage(getString(R.string.s007_coupons_screen_coupon_succesfull_title),
									getString(R.string.s006_coupons_screen_coupon_succesfull), amount);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				// Dismissal errors are only logged, so reply handling still completes.
				if (progressDialog.isShowing()) {
					try {
						progressDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// initViews runs again on configuration changes, replacing the layout and the
		// loadingScreen reference.
		initViews();

		LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

		requestLocation(locationManager);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		initViews();

		// The fresh layout holds an empty WebView, so if nothing was fetched yet location is
		// requested again, and if a page exists it is redrawn from the stored HTML without a new
		// lookup.
		if (latitude == 0f && longitude == 0f && baseUrl == null && htmlContent == null) {
			LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
			requestLocation(locationManager);
		} else if (baseUrl != null && htmlContent != null) {
			showHtml(baseUrl, htmlContent);
		}
	}

	private void initViews() {

		setContentView(R.layout.coupons_layout);

		loadingScreen = findViewById(R.id.coupons_loading_screen);

	}

	private void requestCouponPage(float latitude, float longitude) {
		this.latitude = latitude;
		this.longitude = longitude;

		try {

			// A null device id falls back to AppUtils.getFallbackDeviceId, and sendRedemption
			// applies the same fallback before encoding.
			String deviceId = AppUtils.getDeviceId(this);
			if (deviceId == null) {
				deviceId = AppUtils.getFallbackDeviceId(this);
			}

			b.a.a.d.b_2 geo = new b.a.a.d.b_2(this.latitude, this.longitude);

			// The HTML is stored before it is shown, so later redisplays do not repeat this
			// request.
			htmlContent = getCouponService().a(getUser(AppUtils.encodeDeviceId(deviceId)), geo, getRadius(), 10);

			baseUrl = b.a.a.a_2.a(getServiceContext()).a();

			showHtml(baseUrl, htmlContent);

		} catch (b.a.a.b_2 e) {
			locationReceived = false;
			e.printStackTrace();
		} catch (Exception e) {
			locationReceived = false;
			e.printStackTrace();
		}
	}

	private void showHtml(String baseUrl, String htmlContent) {
		webView = (WebView) findViewById(R.id.coupons_webview);

		// The base URL serves both as the origin for relative links and as the history URL.
		webView.loadDataWithBaseURL(baseUrl, htmlContent, "text/html", "UTF-8", baseUrl);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		WebViewClient client = new WebViewClient() {

			// Returning true after loadUrl keeps every followed link inside this WebView.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);

				if (loadingScreen == null) {
					loadingScreen = findViewById(R.id.coupons_loading_screen);
				}

				// Every finished page hides the loading screen, including pages reached by
				// navigation.
				loadingScreen.setVisibility(View.GONE);

				// Finishing the redemption page on the coupon host starts the credit request,
				// using the couponId recorded from an earlier coupon page.
				if (isCoupiesUrl(url, "/api.php/redemptions/new.html")) {

					showProgressDialog();

					sendRedemption();

				} else if (isCoupiesUrl(url, "/api.php/coupons/")) {

					// The coupon id follows "/coupons/" and ends before the next '.'
					int indexCoupon = url.indexOf("/coupons/");
					char c = 0;
					String couponId = "";

					// Example: for ".../api.php/coupons/123.html" the loop collects "123" and
					// stops at the '.'; if "/coupons/" ends the URL, couponId keeps its old value.
					indexCoupon += "/coupons/".length();

					if (indexCoupon < url.length()) {

						c = url.charAt(indexCoupon);

						indexCoupon++;

						while (c != '.' && indexCoupon < url.length()) {
							couponId += c;
							c = url.charAt(indexCoupon);
							indexCoupon++;
						}

						CouponsActivity.this.couponId = couponId;

					}

				}

			}

		};

		webView.setWebViewClient(client);

	}

	/**
	 * Accepts only the domain named in the check or any subdomain of it, compared
	 * case-insensitively, with a path starting with pathPrefix; a null URL, host or path gives
	 * false.
	 */
	private static boolean isCoupiesUrl(String url, String pathPrefix) {
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String host = uri.getHost();
		String path = uri.getPath();
		if (host == null || path == null) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		return (host.equals("coupies.de") || host.endsWith(".coupies.de")) && path.startsWith(pathPrefix);
	}

	private void sendRedemption() {

		AuthToken auth = CynolinApplication.getInstance().authToken;

		// The request reports its result through resultHandler.
		ServerRequest request = new ServerRequest(resultHandler, "https://api.example/services/coupies", this);

		request.addParam("coupon_id", couponId);

		String deviceId = AppUtils.getDeviceId(this);
		if (deviceId == null) {
			deviceId = AppUtils.getFallbackDeviceId(this);
		}
		request.addParam("device_id", AppUtils.encodeDeviceId(deviceId));
		// These are the coordinates of the fix that built the page, sent as decimal strings.
		request.addParam("latitude", "" + latitude);
		request.addParam("longitude", "" + longitude);
		request.addParam("radius", "" + getRadius());
		request.addParam("token", auth.getToken());
		request.start();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 102 is the request code used by showNoProviderDialog to open location settings, so
		// returning from there retries the provider lookup.
		if (requestCode == 102) {
			LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

			requestLocation(locationManager);
		}
	}

	public void showProgressDialog() {

		// The dialog is indeterminate and can be cancelled; cancelling only hides it, and
		// resultHandler still handles the reply.
		this.progressDialog = ProgressDialog.show(this, "", getString(R.string.s008_coupons_screen_loading_server_info),
				true);

		this.progressDialog.setCancelable(true);
		this.progressDialog.setCanceledOnTouchOutside(true);
		this.progressDialog.show();
	}

	private b.a.a.c.e getCouponService() {

		return getServiceManager().c();

	}

	@Override
	public void onBackPressed() {

		// When the WebView has history, back returns to the stored coupon list by reloading its
		// HTML and clearing history instead of stepping back one page; without a stored page the
		// activity closes.
		if (webView != null && webView.canGoBack()) {

			if (baseUrl == null || htmlContent == null) {
				super.onBackPressed();
			} else {
				webView.loadDataWithBaseURL(baseUrl, htmlContent, "text/html", "UTF-8", baseUrl);
				webView.clearHistory();
			}

		} else {

			super.onBackPressed();

		}

		// Location updates stop on every back press, even when the activity stays open.
		LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

		if (locationManager != null && locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		// Updates stop while paused; onResume registers them again only if no fix has been used
		// yet.
		LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

		if (locationManager != null && locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A null locationListener means no provider was found earlier, so resuming does not retry
		// in that case.
		if (locationListener != null && !locationReceived) {
			LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
			requestLocation(locationManager);
		}
	}

	private void requestLocation(LocationManager locationManager) {

		Criteria criteria = new Criteria();

		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setSpeedRequired(false);
		criteria.setCostAllowed(true);

		// If getBestProvider finds no enabled provider, nothing is requested and the no-provider
		// dialog is shown.
		if (locationManager != null) {
			// Passing true restricts the search to enabled providers; the criteria ask for fine
			// accuracy at low power, with cost allowed.
			String provider = locationManager.getBestProvider(criteria, true);

			if (provider != null) {
				// One listener instance is reused so removeUpdates in onPause and onBackPressed
				// unregisters it.
				if (locationListener == null) {
					locationListener = new LocationUpdateListener();
				}

				// A minimum time and distance of 0 ask for updates as often as the provider gives
				// them.
				locationManager.requestLocationUpdates(provider, 0, 0, locationListener);
			} else {
				showNoProviderDialog();
			}
		} else {
			showNoProviderDialog();
		}

	}

	private void showError(int errorCode, String messageRes) {

		try {
			// messageRes is a format string whose placeholder takes the error code; a format error
			// is caught and only logged.
			String errorMessage = String.format(messageRes, errorCode);

			if (errorMessage != null) {
				System.err.println(errorMessage);
				AppUtils.showErrorDialog(this, errorMessage);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void showAmountMessage(String titleRes, String messageRes, int amount) {

		try {
			// The credited amount fills the placeholder of the success text; a format error is
			// only logged.
			String errorMessage = String.format(messageRes, amount);

			if (errorMessage != null) {
				AppUtils.showDialog(this, titleRes, errorMessage);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The OK button opens the system location settings with request code 102, which
	 * onActivityResult handles.
	 */
	private void showNoProviderDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.s010_coupons_screen_no_provider_message))
				.setTitle(getString(R.string.s009_coupons_screen_no_provider_found)).setCancelable(true)
				.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivityForResult(intent, 102);
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Receives updates from the provider chosen in requestLocation; only onLocationChanged acts on
	 * them.
	 */
	class LocationUpdateListener implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {
			// Only the first fix loads the coupon page; later updates are ignored while the
			// listener stays registered, unless that load failed.
			if (location != null && !locationReceived) {
				locationReceived = true;
				requestCouponPage((float) location.getLatitude(), (float) location.getLongitude());
			}

		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

	}

	@Override
	public String getClassName() {
		return CouponsActivity.class.getName();
	}

}
