/*
 * Scans a QR code with the camera and uses the token in it to start a web login. onResume opens
 * the camera, builds the scanner and adds a preview view, and onPause removes the view and
 * releases the camera. Each preview frame is scanned. On a hit, frames stop, the token is read
 * from the decoded URI and a login task starts. The receiver turns that task's OK or FAILED
 * broadcast into finishing the activity or showing an error dialog with a retry.
 */
package com.cynolin.weblogin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.cynolin.R;
import com.cynolin.CynolinApplication;
import com.cynolin.datatypes.UserProfile;
import com.cynolin.service.ConnectionSettings;
import com.cynolin.utils.ConfirmDialog;
import com.cynolin.utils.AppLogger;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class CameraActivity extends Activity {

	private Camera camera;
	private CameraPreview preview;
	ImageScanner scanner;
	private Handler handler;
	/**
	 * Set once a frame has been decoded; restartScanning does anything only while it is true.
	 */
	private boolean resultFound = false;
	/**
	 * Cleared whenever the camera is released or a code is found, which stops the autofocus loop
	 * from calling into the camera.
	 */
	private boolean scanningActive = true;

	static {
		System.loadLibrary("iconv");
	}

	/**
	 * Runs on every return to the foreground, so the camera, scanner and preview view are rebuilt
	 * each time to match the teardown in onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		scanningActive = true;
		
		handler = new Handler();
		camera = openCamera();

		scanner = new ImageScanner();
		scanner.setConfig(0, 512, 3);
		scanner.setConfig(0, 514, 3);

		preview = new CameraPreview(this, camera, previewCallback,
				autoFocusCallback);
		FrameLayout cameraPreview = (FrameLayout) findViewById(R.id.cameraPreview);
		cameraPreview.addView(preview);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_reading_layout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onPause() {
		super.onPause();
		FrameLayout cameraPreview = (FrameLayout) findViewById(R.id.cameraPreview);
		cameraPreview.removeView(preview);
		releaseCamera();
	}

	public static Camera openCamera() {
		Camera c = null;
		// attempt to get a Camera instance
		try {
			c = Camera.open();
		} catch (Exception e) {
			// Camera is not available (in use or does not exist)
		}
		// returns null if camera is unavailable
		return c;
	}

	/** Release the camera to share it with other applications. */
	private void releaseCamera() {

		if (camera != null) {
			// Cleared first so a queued autofocus runnable finds scanning off and leaves the
			// released camera alone; the preview callback is detached so no further frames arrive.
			scanningActive = false;
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}
	}

	// Mimic continuous auto-focusing
	private Runnable autoFocusRunnable = new Runnable() {
		public void run() {

			if (scanningActive) {
				camera.autoFocus(autoFocusCallback);
			}
		}
	};

	Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {

		// Called for each preview frame while attached; the bytes are scanned as a width-by-height
		// grayscale image, which reads the luminance plane at the start of an NV21 frame.
		public void onPreviewFrame(byte[] data, Camera camera) {

			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = parameters.getPreviewSize();

			Image barcode = new Image(size.width, size.height, "Y800");
			barcode.setData(data);

			int result = scanner.scanImage(barcode);
			// scanImage returns the number of symbols found; frame delivery and preview stop at
			// once so no second frame is scanned during handling.
			if (result != 0) {

				scanningActive = false;
				CameraActivity.this.camera.setPreviewCallback(null);
				CameraActivity.this.camera.stopPreview();
				SymbolSet syms = scanner.getResults();
				for (Symbol sym : syms) {

					resultFound = true;

					AppLogger.debug("Weblogin", "SUCCESS!-> Type: " + sym.getType());

					Uri uri = Uri.parse(sym.getData());
					String token = uri.getQueryParameter("token");

					if (token == null || token.length() <= 1) {
						showErrorDialog();
						continue;
					}

					IntentFilter loginFilter = new IntentFilter();
					loginFilter.addAction("com.cynolin.welogin_OK");
					loginFilter.addAction("com.cynolin.welogin_FAILED");
					// The receiver is registered before the task starts and filters on the same
					// two action strings handed to the task.
					registerReceiver(resultReceiver, loginFilter);
					Toast.makeText(
							getApplicationContext(),
							getString(R.string.s007_web_app_activation_almost_done_browser),
							Toast.LENGTH_LONG).show();
					// launch web login
					new WebLoginTask()
							.execute(CameraActivity.this, ConnectionSettings.SERVER, token,
									"com.cynolin.welogin_OK",
									"com.cynolin.welogin_FAILED");

				}
			}
		}
	};

	// Mimic continuous auto-focusing
	Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {

		public void onAutoFocus(boolean success, Camera camera) {

			// Each finished focus attempt schedules the next one a second later, and the runnable
			// fires only while scanningActive is true, which together make a repeating focus loop.
			handler.postDelayed(autoFocusRunnable, 1000);
		}
	};

	private BroadcastReceiver resultReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// stop listening for the login result
			try {
				// Unregistering throws if the receiver is not registered, hence the empty catch;
				// doing it first stops a later broadcast from reaching it.
				unregisterReceiver(resultReceiver);
			} catch (Exception e) {
			}

			if (intent.getAction().equals("com.cynolin.welogin_OK")) {

				UserProfile profile = CynolinApplication.getInstance().profile;
				profile.setLoginWebapp(true);

				// Contacts are uploaded only after a successful login and only when web contact
				// sync is turned on in the profile.
				if (profile.isContactSyncWebapp()) {
					// upload the contacts if the user wants them synced
					Intent i = new Intent(getApplicationContext()
							.getApplicationContext(),
							UploadContactsService.class);
					i.setAction("com.cynolin.weblogin.UploadContactsService.ACTION_ALLCONTACTS_UPLOAD");
					getApplicationContext().startService(i);
				}
				finish();
			}

			if (intent.getAction().equals("com.cynolin.welogin_FAILED")) {
				// show error dialog
				CynolinApplication.getInstance().profile.setLoginWebapp(false);
				showErrorDialog();
			}

		}
	};

	/**
	 * show error dialog
	 */
	private void showErrorDialog() {

		View.OnClickListener retryClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				restartScanning();

			}
		};

		View.OnClickListener laterClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		};

		ConfirmDialog dialog = new ConfirmDialog(
				this,
				getString(R.string.s007_web_app_activation_error_refresh_browser),
				getString(R.string.s007_web_app_activation_error_retry),
				getString(R.string.s007_web_app_activation_error_later),
				retryClick, laterClick);
		// Back cannot dismiss it, so the user must pick retry, which restarts scanning, or later,
		// which finishes the activity.
		dialog.setCancelable(false);
		dialog.setHeader(getString(R.string.s007_web_app_activation_error_not_working));
		final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

				restartScanning();

			}
		};

		dialog.setOnCancelListener(cancelListener);
		dialog.show();

	}

	public static void showErrorPopup() {

		AppLogger.debug("Cynolin", "showErrorPopup ");

	}

	/**
	 * restart the scanning service when an error occurs
	 */
	public void restartScanning() {

		// Acts only after a hit: resets the flag, then restores the callback, preview and focus
		// loop that the hit stopped.
		if (resultFound) {
			resultFound = false;
			camera.setPreviewCallback(previewCallback);
			camera.startPreview();
			scanningActive = true;
			camera.autoFocus(autoFocusCallback);
		}
	}

	@Override
	public void onDestroy() {
		
		super.onDestroy();
		
		try {
			// Also unregisters here in case no result arrived; the catch covers the case where
			// onReceive already did it.
			unregisterReceiver(resultReceiver);
		} catch (Exception e) {

		}

	}

}
