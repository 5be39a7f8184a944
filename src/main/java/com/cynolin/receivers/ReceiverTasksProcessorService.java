/*
 * Processes install-referrer intents on the service's worker thread and ignores any intent whose
 * action is not ACTION_REFERRER. For a match it runs four steps in order, each in its own try
 * block so a failure does not stop the rest. It hands the intent to LanneRoSDKV2, parses the
 * referrer into stored key-value pairs, sends an HTTP GET event with the package name and
 * referrer, and reports the install through the Fyber InstallReporter.
 */
package com.cynolin.receivers;

import android.app.IntentService;
import android.content.Intent;

import com.fyber.reporters.InstallReporter;
import com.cynolin.utils.logs.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Intent service to process asynctasks from broadcast receivers
 */
public class ReceiverTasksProcessorService extends IntentService {

	/**
	 * Action names are prefixed with the class's full name, so ACTION_REFERRER is that name
	 * followed by ".ACTION_REFERRER".
	 */
	private final static String ACTION_ROOT = ReceiverTasksProcessorService.class
			.getCanonicalName() + ".";
	public final static String ACTION_REFERRER = ACTION_ROOT + "ACTION_REFERRER";

	private static final String LOG = ReceiverTasksProcessorService.class
			.getSimpleName();

	public ReceiverTasksProcessorService(String name) {
		super(name);
	}

	/**
	 * The system creates the service through this no-argument constructor. The name passed up
	 * names the IntentService worker thread.
	 */
	public ReceiverTasksProcessorService() {
		super(ReceiverTasksProcessorService.class.getSimpleName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if ((intent != null) && (intent.getAction() != null)) {
			if (intent.getAction().equals(ACTION_REFERRER)) {
				// Send click and install tracking to GetJar
                try {
                    Log.d("ReceiverTasksProcessorService", "[INSTALL_REFERRER ] LanneRoSDK " + intent);
                    LanneRoSDKV2 lLanneRo = new LanneRoSDKV2();
                    lLanneRo.onReceive(getApplicationContext(), intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String referralString = "";
                try {
                    // When LanneRoSDKV2 found "lannero", it has already written a decoded referrer
                    // back into the intent, and that value is read here. A missing extra becomes a
                    // fixed marker text. If decoding fails, the undecoded text is kept.
                    referralString = intent.getStringExtra("referrer");
                    if (referralString == null) {
                        referralString = "null_referrer_found";
                    }
                    referralString = URLDecoder.decode(referralString, "UTF-8");
                } catch (UnsupportedEncodingException | UnsupportedCharsetException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                Map<String, String> referralMap = new HashMap<>();
                // Pairs are split on "&" and then "=". For example, "a=1&b=2&c" gives a=1, b=2 and
                // c mapped to "". A later duplicate key replaces an earlier one, and text after a
                // second "=" in a pair is dropped.
                String[] params = referralString.split("&");
                for(String item: params) {
                    String[] param = item.split("=");
                    referralMap.put(param[0], param.length > 1 ? param[1] : "");
                }
                MultipleInstallReferrerReceiver.storeReferralParams(getApplicationContext(), referralMap);

				Package lPackage = getClass().getPackage();
				String lPackageName;
				if (lPackage == null) {
					lPackageName = "null_package";
				} else {
					lPackageName = lPackage.getName();
				}
				try {
                    Log.d("ReceiverTasksProcessorService", "[INSTALL_REFERRER ]GetJar " + referralString);
					// send referrer to GetJar
					String urlString = String
							.format("http://eventlogger.getjar.com/backchannel/event?"
									+ "eventType=OPEN&eventTimestamp=%1$d"
									+ "&package=%2$s&referrer=%3$s",
									System.currentTimeMillis(),
									URLEncoder.encode(lPackageName, "UTF-8"),
									URLEncoder.encode(referralString, "UTF-8"));
					// The connection manager is shut down in finally, so it is released even when
					// the request throws. The response is not read.
					HttpClient client = new DefaultHttpClient();
					try {
						HttpGet request = new HttpGet(urlString);
						client.execute(request);
					} finally {
						client.getConnectionManager().shutdown();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

                try {
                    InstallReporter.create("YOUR_FYBER_APP_ID")
                            .report(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
		}
	}
}
