/*
 * Static helpers for the Android client: Material dialogs, a debug-report email with attachments,
 * device id derivation, phone-number and call launching, SMS length checks against the GSM
 * alphabet, connectivity checks, content-URI resolution and date/duration labels for messages and
 * calls. Every method is static. Shared state is limited to the ExceptionCountries list, filled
 * once at class load, and the unique id that getDeviceId stores in PhoneProfile. For outgoing
 * calls, launchCallOut checks the number and turns it into a call address, then launchCallOnNet
 * decides between starting a call, showing the current one or refusing. Contact names for calls
 * come from getNameCall, which resolves or creates the contact through DataBase and IdentifyUser.
 */
package com.cynolin.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.provider.Telephony;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.feeligo.library.Feeligo;
import com.feeligo.library.StickerTag;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.cynolin.R;
import com.cynolin.analytics.localytics.LocalyticsTracker;
import com.cynolin.callerid.CallerIdActivity;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Message;
import com.cynolin.database.entities.Network;
import com.cynolin.database.entities.Relay;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.dialogs.MaterialCustomDialogBuilder;
import com.cynolin.service.XMPPService;
import com.cynolin.service.CynolinConstants;
import com.cynolin.service.callback.ServiceListener;
import com.cynolin.service.messaging.MessageUtils;
import com.cynolin.service.utils.IdentifyUser;
import com.cynolin.service.utils.Phones;
import com.cynolin.service.utils.SmackStringUtils;
import com.cynolin.smackx.stanza.iq.JingleIQ;
import com.cynolin.utils.logs.Log;
import com.cynolin.voip.STUN.STUNChecker;
import com.cynolin.voip.callcenter.CallCenter;
import com.cynolin.voip.callcenter.CallCenterEngine;
import com.cynolin.voip.callcenter.exception.CallCenterException;

import hugo.weaving.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.apache.http.conn.util.InetAddressUtils;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Holds static members only and is never instantiated in the code shown; callers reach everything
 * through the class name.
 */
public class CommonUtils {

	private static final String CACHE_FILENAME = ".cache";
	public static final String EXTRA_TEXT = "extra_text";
	public static final String EXTRA_STREAM = "extra_stream";
	public static final String SMS_LEFT = "sms_left";
	
	/**
	 * Codes returned by getNetworkType; its fallback value 1 covers no active network and mobile
	 * subtypes outside its list.
	 */
	public static final int TYPE_CONNECTION_3G = 2;
	public static final int TYPE_CONNECTION_WIFI = 3;
	
	public static final int GET = 1; 
	public static final int POST = 0;

	private static final String TAG = "CommonUtils";

	private static final String cacheDir = "/Android/data/com.cynolin/cache/";
	
	/**
	 * Dialing prefixes added by the static block below; the reference is final but the ArrayList
	 * is public and can be changed, so every caller shares and sees the same instance.
	 */
	public static final List<String> ExceptionCountries = new ArrayList<String>();
	static {
		ExceptionCountries.add("+39");
		ExceptionCountries.add("+378");
	}
	
	/**
	 * Shows a non-cancelable dialog whose custom layout holds a details field and a checkbox; OK
	 * reads both and hands them to sendDebugInfo, while Cancel only records a negative support
	 * event in analytics.
	 */
	public static void sendDebugInfoPopPup(final Activity activity) {


		new MaterialCustomDialogBuilder(activity)
		.title(activity.getString(R.string.send_debug_popup_title))
		.customView(R.layout.send_report_dialog_layout, true)
		.positiveText(activity.getString(android.R.string.ok))
		.cancelable(false)
		.onPositive((dialog, which) -> {
			// With no custom view the positive press does nothing at all, neither sending the
			// report nor tagging the event.
			if(dialog.getCustomView()!=null){
				View view = dialog.getCustomView();
				// The typed text opens the email body, and the checkbox decides whether a line
				// saying support was already contacted is added after it.
				sendDebugInfo(activity, ((EditText)view.findViewById(R.id.send_report_details)).getText().toString() , ((CheckBox)view.findViewById(R.id.send_report_checkbox)).isChecked());
				LocalyticsTracker.tagEventSupport(true);
			}
		})
		.negativeText(activity.getString(android.R.string.cancel))
		.onNegative((dialog, which) -> LocalyticsTracker.tagEventSupport(false)).show();
	}

	/**
	 * Copies the app database, the ANR traces and a logcat dump into the external storage root,
	 * then opens an ACTION_SEND_MULTIPLE email chooser with whichever of these files were set up.
	 * Each copy has its own try block, so a failure in one step is logged and the others still
	 * run.
	 */
	public static void sendDebugInfo(Context ctx, String text, boolean addCustomerSupport) {
		long time = System.currentTimeMillis();

		// One timestamp prefixes all three names so the files of a single report sort together;
		// for example a time of 1234 gives 1234-anr.txt and 1234-logcat.txt.
		String backupDBPath = time + "-upptalk.db";
		String anrTracesPath = time + "-anr.txt";
		String logcatFilePath = time + "-logcat.txt";

		File backupDB = null;
		File anrTraces = null;
		File logcatFile = null;

		// We want this code to run only if SD card is writable
		File sd = Environment.getExternalStorageDirectory();
		// When external storage can't be written, all three File references stay null and the
		// email carries only the text body.
		if (sd.canWrite()) {
			// Backup db
			try {
				File currentDB = ctx.getDatabasePath("upptalk.db");

				if (currentDB.exists()) {
					backupDB = new File(sd, backupDBPath);
					// try-with-resources closes both channels even when the copy throws, so no
					// file handles are left open on error.
					try (FileChannel src = new FileInputStream(currentDB).getChannel();
						 FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
						// transferFrom starts at position 0 and asks for the full source size,
						// copying the whole database in one call.
						dst.transferFrom(src, 0, src.size());
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "Error transfering db info", e);
			}

			// Grab ANR traces
			try {
				File anr_traces = new File("/data/anr/traces.txt");
				// If the general traces file is absent, the per-package traces file name is tried
				// instead.
				if(!anr_traces.exists())
					anr_traces = new File("/data/anr/traces_com.cynolin.txt");
				
				if (anr_traces.exists()) {
					anrTraces = new File(sd, anrTracesPath);
					try (FileChannel src = new FileInputStream(anr_traces).getChannel();
						 FileChannel dst = new FileOutputStream(anrTraces).getChannel()) {
						dst.transferFrom(src, 0, src.size());
					}
				}

			} catch (Exception e) {
				Log.e(TAG, "Error transfering ANR traces", e);
			}

			// Grab logcat
			try {
				logcatFile = new File(sd, logcatFilePath);
				// -d dumps the current log buffer and exits, -v time adds timestamps and -f writes
				// to the given file; waitFor blocks until the process ends, so the file is
				// complete before the chooser opens.
				Runtime.getRuntime().exec("logcat -d -v time -f " + logcatFile.getAbsolutePath()).waitFor();

			} catch (Exception e) {
				Log.e(TAG, "Error getting logcat", e);

			}
		}

		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		// The message/rfc822 type limits the chooser to apps that handle email.
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "debug@support.example" });
		intent.putExtra(Intent.EXTRA_SUBJECT, "UppTalk debugging data");
		intent.putExtra(Intent.EXTRA_TEXT, text + "\n\n" 
				+ (addCustomerSupport ?"I've already contacted costumer support\n\n" : "")
				+ "UppTalk debugging info attached, please take care and don't expose it" + "\n\nUppTalk version : " + getVersion(ctx) + "\n\n"
				+ "- Hardware info -\n Android API Level:" + Build.VERSION.SDK_INT + "\n Device:" + Build.DEVICE + " | Model:" + Build.MODEL
				+ " | Product:" + Build.PRODUCT + " | Brand:" + Build.BRAND + " | Display:" + Build.DISPLAY + "\n Board:" + Build.BOARD + " | CPU_ABI:"
				+ Build.CPU_ABI + " | CPU_ABI2:" + Build.CPU_ABI2 + " | Tags:" + Build.TAGS + " | TYPE:" + Build.TYPE);
		// Only references set above are attached, so the list may be empty and still gets sent as
		// the stream extra.
		ArrayList<Uri> uris = new ArrayList<>();
		if (backupDB != null)
			uris.add(Uri.fromFile(backupDB));

		if (anrTraces != null)
			uris.add(Uri.fromFile(anrTraces));

		if (logcatFile != null)
			uris.add(Uri.fromFile(logcatFile));

		intent.putExtra(Intent.EXTRA_STREAM, uris);
		ctx.startActivity(Intent.createChooser(intent, "Sending debug info by email..."));
	}

	/**
	 * Joins the version name and code with a dot, e.g. name 2.1 and code 45 give "2.1.45"; a
	 * failed package lookup or a null yields the fixed placeholder instead.
	 */
	public static String getVersion(Context context) {
		String version;
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = (pInfo.versionName + "." + pInfo.versionCode);
		} catch (PackageManager.NameNotFoundException | NullPointerException e1) {
			e1.printStackTrace();
			version = "??.??.??";
		}
		return version;
	}

	/**
	 * The cancelable flag is passed in, so callers decide whether back or an outside tap can
	 * dismiss the dialog without either callback running.
	 */
	public static void showOkCancelDialog(Context c, String htmlTextString, String positiveButtonText, String negativeButtonText,
			MaterialDialog.SingleButtonCallback listenerPositive,
			MaterialDialog.SingleButtonCallback listenerNegative, boolean cancelable) {
		new MaterialCustomDialogBuilder(c).cancelable(cancelable).content(htmlTextString)
		.positiveText(positiveButtonText)
		.onPositive(listenerPositive)
		.negativeText(negativeButtonText).onNegative(listenerNegative).show();
	}
	
	/**
	 * Adds a title to the first overload but sets no cancelable flag, so the builder's default
	 * applies here.
	 */
	public static void showOkCancelDialog(Context c,String title, String htmlTextString, String htmlSubTextString, String positiveButtonText, String negativeButtonText,
			MaterialDialog.SingleButtonCallback listenerPositive,
			MaterialDialog.SingleButtonCallback listenerNegative) {

		new MaterialCustomDialogBuilder(c).title(title).content(htmlTextString)
		.positiveText(positiveButtonText)
		.onPositive(listenerPositive)
		.negativeText(negativeButtonText).onNegative(listenerNegative).show();
	}

	/**
	 * Returns the node part of a JID through SmackStringUtils, e.g. "user@host/res" gives "user";
	 * a blank node falls back to the whole input, and null input returns null.
	 */
	public static String parseName(String jid) {
		String name = null;

		if (jid != null) {
			name = SmackStringUtils.parseName(jid);
			if (name.trim().length() < 1) {
				name = jid;
			}
		}
		return name;
	}

	/**
	 * Returns the id cached in PhoneProfile; if it is empty, tries ANDROID_ID, the telephony
	 * device id, the Wi-Fi MAC, the SIM serial, Build.SERIAL and finally a random UUID, keeping
	 * the first non-empty one and storing it so later calls return the same value. synchronized
	 * keeps two first calls from each picking and storing a different id through this method.
	 */
	@SuppressLint("InlinedApi")
	public static synchronized String getDeviceId(Context c) {
		PhoneProfile phoneProfile = PhoneProfile.getPhoneProfile(c);
		String id = null;
		if (phoneProfile != null) {
			id = phoneProfile.getUniqueID();
		}
		if (TextUtils.isEmpty(id)) {
			String deviceId = Settings.Secure.getString(c.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
			if (TextUtils.isEmpty(deviceId)) {
				TelephonyManager tMgr = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
				// Each lookup sits in its own try so a missing permission or service just moves on
				// to the next source.
				try {
					deviceId = tMgr.getDeviceId();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (TextUtils.isEmpty(deviceId)) {
				try {
					WifiManager wifi = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
					WifiInfo info = wifi.getConnectionInfo();

					deviceId = info.getMacAddress();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (TextUtils.isEmpty(deviceId)) {
				TelephonyManager tMgr = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
				try {
					deviceId = tMgr.getSimSerialNumber();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (TextUtils.isEmpty(deviceId)) {
				deviceId = Build.SERIAL;
			}

			if (TextUtils.isEmpty(deviceId)) {
				// A random UUID is the last resort; it is stored only when a profile exists, so
				// without one each call may return a different id.
				deviceId = UUID.randomUUID().toString();
			}

			if (phoneProfile != null) {
				phoneProfile.setUniqueID(deviceId);
				phoneProfile.storePref(c);
			}
			id = deviceId;
		}
		return id;
	}

	/**
	 * Returns the SHA-1 of the string's default-charset bytes as uppercase hex, 40 characters for
	 * the 20-byte digest; null input or any failure gives "". synchronized serialises callers,
	 * though each call creates its own digest.
	 */
	public static synchronized String sha1(String s) {
		String result = "";
		try {
			if (s == null) {
				result = "";
			} else {

				MessageDigest digest = MessageDigest.getInstance("SHA1");
				digest.update(s.getBytes());

				byte messageDigest[] = digest.digest();

				StringBuilder hexString = new StringBuilder();
				for (byte aMessageDigest : messageDigest) {
					// Masking with 0xFF turns the signed byte into 0..255 before formatting, e.g.
					// byte -1 becomes 255 and prints "FF" rather than a negative value.
					hexString.append(String.format("%02X", 0xFF & aMessageDigest));
				}
				result = hexString.toString();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			result = "";
		}
		return result;
	}

	/**
	 * Non-cancelable error dialog with only an OK button; the text comes from a string resource
	 * id.
	 */
	public static synchronized void showError(final Context c, final int stringResource) {
		
		new MaterialCustomDialogBuilder(c).cancelable(false)
		.title(c.getString(R.string.error))
		.content(c.getString(stringResource))
		.positiveText(c.getString(android.R.string.ok))
		.show();

	}
	
	/**
	 * Same error dialog as above, but the message is a ready-made string.
	 */
	public static void showError(final Context c, final String error) {
		
		new MaterialCustomDialogBuilder(c).cancelable(false)
		.title(c.getString(R.string.error))
		.content(error)
		.positiveText(c.getString(android.R.string.ok))
		.show();
	}

	/**
	 * Vibrates for 200 ms, looking up the vibrator service by its string name.
	 */
	public static synchronized void softVibration(Context c) {
		String vibratorService = "vibrator";
		Log.d(TAG,"CommonUtilssoftVibration "+vibratorService);
		Vibrator v = (Vibrator) c.getSystemService(vibratorService);
		v.vibrate(200);
	}

	public static String getWellFormedId(String userId) {
		if (userId != null) {
			int barPos = userId.indexOf("/");
			if (barPos > -1) {
				userId = userId.substring(0, barPos);
			} else {
				int smsPos = userId.indexOf("@sms.");
				if (smsPos > -1) {
					userId = userId.substring(0, (smsPos));
				}
			}
		}
		return userId;
	}

	/**
	 * Returns how many characters are left in one SMS: the limit is 160 when every character is in
	 * the GSM set and 70 otherwise, minus the input length. For example "hola" gives 156, a lone
	 * "ç" (only capital Ç is in the set) gives 69, and 170 GSM characters give -10.
	 */
	public static int gsmLength(String entrada) {

		int len = 0;
		int lenMax = 160;
		String gsm = "@£$¥èéùìòÇ\nØø\rÅåΔ_ΦΓΛΩΠΨΣΘΞ^{}\\[~]|€ÆæßÉ !\"#%&'()*+,-./0123456789:;<=>?¡ABCDEFGHIJKLMNOPQRSTUVWXYZÄÖÑÜ§¿abcdefghijklmnopqrstuvwxyzäöñüà";
		char[] chars = entrada.toCharArray();

		boolean charsDouble = false;

		for (int i = 0; i < chars.length; i++) {
			String valor = String.copyValueOf(Character.toChars(entrada.codePointAt(i)));
			// One character outside the set is enough to move the whole message to the
			// 70-character limit.
			boolean isGsmChar = gsm.contains(valor);
			if (!isGsmChar)
				charsDouble = true;

			len++;
		}

		if (charsDouble)
			lenMax = 70;

		return (lenMax - len);
	}

	/**
	 * Does not shorten the text: strings of 70 characters or fewer come back unchanged, and longer
	 * ones keep their length but have each non-GSM character replaced by an unaccented letter or
	 * '?'; e.g. an 80-character text with "ç" gets "c" in its place.
	 */
	public static String truncateGSM(String entrada) {
		if (entrada.length() > 70) {

			String salida = "";

			String gsm = "@£$¥èéùìòÇ\nØø\rÅåΔ_ΦΓΛΩΠΨΣΘΞ^{}\\[~]|€ÆæßÉ !\"#%&'()*+,-./0123456789:;<=>?¡ABCDEFGHIJKLMNOPQRSTUVWXYZÄÖÑÜ§¿abcdefghijklmnopqrstuvwxyzäöñüà";

			for (int i = 0; i < entrada.length(); i++) {

				// Characters already in the GSM set are copied as they are, so only the rest reach
				// the switch.
				if (gsm.contains("" + entrada.charAt(i))) {
					salida += entrada.charAt(i);
				} else {
					// The 'X' start value never survives, because every branch, the default
					// included, sets car.
					char car = 'X';
					switch (entrada.charAt(i)) {
					case 'ñ':
						car = 'n';
						break;
					case 'ç':
						car = 'c';
						break;
					case 'à':
					case 'á':
					case 'â':
					case 'ã':
					case 'ä':
					case 'å':
						car = 'a';
						break;
					case 'è':
					case 'é':
					case 'ê':
					case 'ë':
						car = 'e';
						break;
					case 'ì':
					case 'í':
					case 'î':
					case 'ï':
						car = 'i';
						break;
					case 'ð':
						car = '\u003F';
						break; // ASCII: 063 [?]
					case 'ò':
					case 'ó':
					case 'ô':
					case 'õ':
					case 'ö':
					case 'ø':
						car = 'o';
						break;
					case 'ù':
					case 'ú':
					case 'û':
					case 'ü':
						car = 'u';
						break;
					case 'ý':
					case 'ÿ':
						car = 'y';
						break;
					case 'ß':
						car = 'B';
						break; // Latin Small Letter Sharp S.
					case 'Ð':
						car = 'D';
						break; // Latin Capital Letter Eth
					case 'Ñ':
						car = 'N';
						break;
					case 'Ç':
						car = 'C';
						break;
					case 'À':
					case 'Á':
					case 'Â':
					case 'Ã':
					case 'Ä':
					case 'Å':
						car = 'A';
						break;
					case 'È':
					case 'É':
					case 'Ê':
					case 'Ë':
						car = 'E';
						break;
					case 'Ì':
					case 'Í':
					case 'Î':
					case 'Ï':
						car = 'I';
						break;
					case 'Ò':
					case 'Ó':
					case 'Ô':
					case 'Õ':
					case 'Ö':
					case 'Ø':
						car = 'O';
						break;
					case 'Ù':
					case 'Ú':
					case 'Û':
					case 'Ü':
						car = 'U';
						break;
					case 'Ý':
						car = 'Y';
						break;
					case 'æ':
						car = '\u003F';
						break; // ASCII: 063 [?]
					case 'Æ':
						car = '\u003F';
						break; // ASCII: 063 [?]
					case 'þ':
						car = '\u003F';
						break; // ASCII: 063 [?]
					case 'Þ':
						car = '\u003F';
						break; // ASCII: 063 [?]
					default:
						// Anything without its own mapping, such as a Greek letter or a CJK
						// character, becomes '?'.
						car = '\u003F';
						break; // ASCII: 063 [?]
					}
					salida += car;
				}
			}
			return salida;
		} else
			return entrada;
	}

	/**
	 * True when ConnectivityManager reports an active network; this says a network is selected,
	 * not that the internet can actually be reached, and a null manager gives false.
	 */
	public static boolean testConnection(Context c) {

		boolean connected = false;

		// Get Connectivity Manager
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		Log.d(TAG, " testConnection "+cm);
		if (cm != null) {
			Log.d(TAG, " testConnection cm.getActiveNetworkInfo() "+cm.getActiveNetworkInfo());
			if (cm.getActiveNetworkInfo() != null) {
				connected = true;
			}
		}

		return connected;
	}

	/**
	 * Returns the first non-loopback IPv4 address in interface enumeration order, or null when
	 * there is none or the interfaces can't be listed.
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();

				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();

					if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
						return inetAddress.getHostAddress();
					}

				}
			}
		} catch (SocketException ex) {
			Log.e("getLocalIpAddress()", ex.toString());
		}

		return null;
	}

	/**
	 * Scans the running services reported by ActivityManager for XMPPService in the app package;
	 * MAX_VALUE asks for the whole list so no entry is cut off.
	 */
	public static boolean isServiceRunning(final Context c) {
		final ActivityManager manager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
		final List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		for (int i = 0; i < services.size(); i++) {
			if ("com.cynolin".equals(services.get(i).service.getPackageName())) {
				if ("com.cynolin.service.XMPPService".equals(services.get(i).service.getClassName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Takes a count of seconds before now and formats the moment |now − seconds×1000|, e.g. 3600
	 * means one hour ago. Same calendar day gives "today H:mm", the previous day-of-month in the
	 * same month gives "yesterday H:mm", and anything else gives "dd/MMM/yyyy H:mm".
	 */
	public static String getFormatedTimeString(long seconds, Context c) {

		String time = null;

		Calendar actual = Calendar.getInstance();
		Calendar msj = Calendar.getInstance();
		long timeActual = System.currentTimeMillis();
		// The 1000 is a long, so the product is computed in long arithmetic.
		long timeValue = Math.abs(timeActual - ((long) 1000 * seconds));

		msj.setTimeInMillis(timeValue);
		if (actual.get(Calendar.YEAR) == msj.get(Calendar.YEAR)) {
			if (actual.get(Calendar.MONTH) == msj.get(Calendar.MONTH)) {
				if (actual.get(Calendar.DAY_OF_MONTH) == msj.get(Calendar.DAY_OF_MONTH)) {
					SimpleDateFormat formatter = new SimpleDateFormat("H:mm", Locale.getDefault());
					time = c.getResources().getString(R.string.s083_conversation_screen_last_activity_today) + " " + formatter.format(new Date(timeValue));
				}
			}
		}
		if (time == null) {
			if (actual.get(Calendar.YEAR) == msj.get(Calendar.YEAR)) {
				if (actual.get(Calendar.MONTH) == msj.get(Calendar.MONTH)) {
					if (actual.get(Calendar.DAY_OF_MONTH) == msj.get(Calendar.DAY_OF_MONTH) + 1) {
						SimpleDateFormat formatter = new SimpleDateFormat("H:mm", Locale.getDefault());
						time = c.getResources().getString(R.string.s084_conversation_screen_last_activity_yesterday) + " " + formatter.format(new Date(timeValue));
					}
				}
			}
		}

		if(time == null){
			SimpleDateFormat formatter = new SimpleDateFormat("dd/MMM/yyyy H:mm", Locale.getDefault());
			time = formatter.format(new Date(timeValue));
		}

		return time;
	}

	/**
	 * Math.round rounds half up to the nearest int, e.g. 2.5 gives "3" and 2.4 gives "2".
	 */
	public static String getFormatEnergy(float premiumLevel) {

		return String.valueOf(Math.round(premiumLevel));
	}

	/**
	 * Fixed no-internet dialog built from string resources; the overloads below take title and
	 * text from the caller.
	 */
	public static void showPopupNoInternetConnection(final Context ctx) {

		Log.d(TAG, "[showPopupNoInternetConnection]");

		new MaterialCustomDialogBuilder(ctx).cancelable(false)
		.title(ctx.getString(R.string.error))
		.content(ctx.getString(R.string.internet_connection_not_available))
		.positiveText(ctx.getString(R.string.ok))
		.show();

	}

	public static void showPopupNoInternetConnection(final Context ctx, final String title, final String text) {

		Log.d(TAG, "[showPopupNoInternetConnection]");

		new MaterialCustomDialogBuilder(ctx).cancelable(false)
		.title(title)
		.content(text)
		.positiveText(ctx.getString(android.R.string.ok))
		.show();

	}
	
	public static void showPopupNoConnectedXmpp(final Context ctx, final String title, final String text) {

		Log.d(TAG, "[showPopupNoConnectedXmpp]");

		new MaterialCustomDialogBuilder(ctx).cancelable(false)
		.title(title)
		.content(text)
		.positiveText(ctx.getString(android.R.string.ok))
		.show();

	}

	/**
	 * Shown by launchCallOnNet when a call with another party is already active.
	 */
	private static void showPopupOtherCallActive(final Context ctx, String user) {

		Log.d(TAG, "CommonUtilsUnlockCallsActivities showPopupQualityDown ");

		new MaterialCustomDialogBuilder(ctx).cancelable(false)
		.title(ctx.getString(R.string.s0086custom_call_dialog_titulo))
		.content(ctx.getString(R.string.s088_custom_call_other_activity_text))
		.positiveText(ctx.getString(R.string.ok))
		.show();

	}

	/**
	 * With no active call in CallCenterEngine, starts a call to userTo (null is ignored and a
	 * CallCenterException is only printed). With an active call whose phone contains userTo,
	 * brings that call's UI forward; any other case tells the user another call is active.
	 */
	public static void launchCallOnNet(final Context ctx, final String userTo) {

		Log.d(TAG, "CommonUtilslaunchCallOnNet  userTo " + userTo);
		String phoneActual = CallCenterEngine.getInstance().getPhone();

		if (phoneActual == null) {
			if(userTo != null){

				try {
					CallCenter.call(ctx, userTo);
				} catch (CallCenterException e) {
					e.printStackTrace();
				}
			}
		} else {
			// Matching is by substring, so an active "0034600@host/r" counts as the same call as
			// "0034600@host".
			if (userTo != null && phoneActual.contains(userTo)) {
				CallCenterEngine.getInstance().show();
			} else {
				showPopupOtherCallActive(ctx, "");
			}
		}
	}

	/**
	 * Empty input throws IllegalStateException. Emergency numbers are not routed through the app;
	 * they get a dialog that offers the system dialer. Other numbers use the node part when there
	 * is one, must be fully dialable, and become "+" replaced by "00" plus the fixed call domain,
	 * e.g. "+34600" gives "0034600@" followed by that domain.
	 */
	public static void launchCallOut(final Context ctx, final String phone) {

		Log.d(TAG, "CommonUtils launchCallOut phone" + phone);

		if (TextUtils.isEmpty(phone))
			throw new IllegalStateException("Phone is empty or null");

		if(!PhoneNumberUtils.isEmergencyNumber(phone)){

			String node = SmackStringUtils.parseName(phone);
			String phoneToCall = phone;
			// A non-empty node from parseName replaces the full input, so "123@host" is checked
			// and dialed as "123".
			if (!TextUtils.isEmpty(node))
				phoneToCall = node;
	
			if (!isDialable(phoneToCall))
				throw new IllegalStateException("Trying to call out to one non-dialable string (" + phoneToCall + ")");
			
			String jidToCall = phoneToCall.replace("+", "00") + "@sip.voip.example";
			
			if (!TextUtils.isEmpty(jidToCall))
				launchCallOnNet(ctx, jidToCall);
		}
		else
			showPopupBlockedNumbers(ctx, phone);
	}

	/**
	 * OK opens a tel: URI with ACTION_VIEW through a chooser that leaves out this app's own
	 * packages, so another dialer handles the emergency call; an ActivityNotFoundException,
	 * including the one thrown when no other app qualifies, is only logged.
	 */
	private static void showPopupBlockedNumbers(final Context ctx, final String phone) {

		if(phone != null){
			Log.d(TAG, "CommonUtilsshowPopupBlockedNumbers userTo " + phone);

			new MaterialCustomDialogBuilder(ctx).cancelable(false)
			.title(ctx.getString(R.string.s088_popup_call_emergency_number_title))
			.content(ctx.getString(R.string.s088_popup_call_emergency_number_text))
			.positiveText(ctx.getString(R.string.ok))
			.onPositive((dialog, which) -> {
				Log.d(TAG, "CommonUtilsshowPopupBlockedNumbers ok");
				try {
					Intent callIntent = new Intent(Intent.ACTION_VIEW);
					callIntent.setData(Uri.parse("tel:" + phone));
					ctx.startActivity(intentWithoutCynolin(ctx, callIntent));
				} catch (ActivityNotFoundException ex) {
					Log.e("helloandroid dialing example", "Call failed", ex);
				}
			})
			.negativeText(ctx.getString(android.R.string.cancel))
			.show();
		}
	}

	/**
	 * Makes one copy of the intent per resolving activity whose package does not start with the
	 * app prefix and pins each copy to that package; the first copy becomes the chooser target and
	 * the rest become initial intents. Throws ActivityNotFoundException when nothing is left, and,
	 * unlike the public overload, may list one package more than once.
	 */
	private static Intent intentWithoutCynolin(Context ctx, Intent sourceIntent){ 

		List<Intent> targetedShareIntents = new ArrayList<>();

		List<ResolveInfo> list = ctx.getPackageManager().queryIntentActivities(sourceIntent, PackageManager.MATCH_DEFAULT_ONLY);

		for(ResolveInfo resolveInfo: list ){
			String p = resolveInfo.activityInfo.packageName;
			if(p != null && !p.startsWith("com.cynolin")){
				Intent i = new Intent(sourceIntent);
				i.setPackage(p);
				targetedShareIntents.add(i);
			}
		}

		if (targetedShareIntents.isEmpty())
			throw new ActivityNotFoundException();
		// The first target is removed before toArray so it doesn't appear twice in the chooser.
		Intent result = Intent.createChooser(targetedShareIntents.remove(0), null);
		result.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray( new Parcelable[targetedShareIntents.size()]));

		return result;
	}

	/**
	 * Wi-Fi maps to TYPE_CONNECTION_WIFI, mobile with one of the listed subtypes maps to
	 * TYPE_CONNECTION_3G, and anything else, e.g. mobile EDGE or no active network, stays 1.
	 */
	public static int getNetworkType(Context ctx){

		ConnectivityManager conectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = conectivityManager.getActiveNetworkInfo();
		int cynolinNetworkType = 1;
		if(network != null &&  network.getType() == ConnectivityManager.TYPE_WIFI)
			cynolinNetworkType = TYPE_CONNECTION_WIFI;
		if(network != null &&  network.getType() == ConnectivityManager.TYPE_MOBILE && (network.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS 
				|| network.getSubtype() == TelephonyManager.NETWORK_TYPE_HSDPA 
				|| network.getSubtype() == TelephonyManager.NETWORK_TYPE_HSPA 
				|| network.getSubtype() == TelephonyManager.NETWORK_TYPE_HSPAP 
				|| network.getSubtype() == TelephonyManager.NETWORK_TYPE_HSUPA 
				|| network.getSubtype() == TelephonyManager.NETWORK_TYPE_IDEN 
				|| network.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE 
				|| network.getSubtype() == TelephonyManager.NETWORK_TYPE_UMTS
				)){
			cynolinNetworkType = TYPE_CONNECTION_3G;
		}

		Log.d(TAG, "CommonUtils getNetworkType cynolinNetworkType " + cynolinNetworkType);

		return cynolinNetworkType;
	}

	/**
	 * A file URI gives its path directly. A content URI is queried for DATA and DISPLAY_NAME, with
	 * DATA preferred and DISPLAY_NAME, a bare file name rather than a path, used as fallback. Any
	 * other scheme gives the URI path, and a null URI gives null.
	 */
	public static String  getRealPath(Context context, Uri uri){
		String realPath = null;

		if(uri != null){

			Log.d(TAG, "CommonUtils getRealPath  uri " + uri.toString());

			String scheme = uri.getScheme();

			if (scheme != null && scheme.equals("file")) {
				realPath = uri.getPath();
			} else if (scheme != null && scheme.equals("content")) {

				String[] filePathColumn = { MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA };
				Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
				if (cursor != null) {   
					if (cursor.moveToFirst()) {
						int columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
						// With DISPLAY_NAME first in the projection, DATA normally sits at index 1
						// and passes the > 0 test; -1 means the provider has no such column.
						if (columnIndex > 0 && cursor.getString(columnIndex) != null) {
							realPath = cursor.getString(columnIndex);
						}
						if (realPath == null) {
							columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
							if (columnIndex >= 0 && cursor.getString(columnIndex) != null) {
								realPath = cursor.getString(columnIndex);
							}
						}
					}
					// The cursor is closed whatever the lookup found, as long as the query
					// returned one.
					cursor.close();
				}
			}else {
				realPath = uri.getPath();
			}

			Log.d(TAG, "CommonUtils getRealPath " + realPath + " uri " + uri.toString());
		}

		return realPath;
	}

	/**
	 * Returns the byte length of the file at the resolved path, or of a file named after the URI
	 * string when no path was found; File.length gives 0 for a missing file, so a name-only result
	 * or a null URI yields 0.
	 */
	public static long getSizeFromUri(Context mContext, Uri data) {

		String path = null;
		long size = 0;

		if (data != null) {
			path = getRealPath(mContext, data);
			if(path != null){
				File f = new File(path);
				size = f.length();
			}else{
				File f = new File(data.toString());
				size = f.length();
			}
		}

		Log.d(TAG, "CommonUtils getSizeFromUri path  " + path + " size " + size);

		return size;
	}

	/**
	 * Matches on the top-level MIME type, e.g. "image/png" gives TYPE_IMAGE, while null or
	 * something like "application/pdf" stays TYPE_FILE.
	 */
	public static int getTypeFromMimeTipe (String optionalMimeTipe){
		int type = Message.TYPE_FILE;

		if(optionalMimeTipe != null){
			if(optionalMimeTipe.startsWith("image")){
				type = Message.TYPE_IMAGE;
			} else if(optionalMimeTipe.startsWith("audio")){
				type = Message.TYPE_AUDIO;
			} else if(optionalMimeTipe.startsWith("video")){
				type = Message.TYPE_VIDEO;
			}
		}

		Log.d(TAG, "CommonUtils getTypeFromMimeTipe  mimeType " + optionalMimeTipe + " type " + type );
		return type;
	}
	
	
	
	/**
	 * Runs only when the app folder exists under external storage; each OLD_DIRS entry must hold a
	 * source at index 0 and a target at index 1, both relative to the storage root, and every
	 * source that exists is renamed to its target.
	 */
	public static void migrateFilesystem() {
		File extDir = Environment.getExternalStorageDirectory();
		if(extDir != null) {
			File cynolinDir = new File(extDir, "cynolin/");
			if(cynolinDir.exists()) {
				for (int i = 0; i < CynolinConstants.OLD_DIRS.length; i++) {
					String[] paths = CynolinConstants.OLD_DIRS[i];
					File srcDir = new File(extDir, paths[0]);
					if(srcDir.exists()) {
						File target = new File(extDir, paths[1]);
						// The parent of the target is created first because renameTo does not
						// create missing folders.
						target.getParentFile().mkdirs();
						// A failed rename is only logged; the source stays where it was and the
						// loop moves on to the next entry.
						if(!srcDir.renameTo(target)) {
							Log.w(TAG, "Couldn't rename " + srcDir + " to " + target);
						}
					}
				}
			}
		}
	}
	


	public static Uri createUriToAudioRecord() {

		String path = Environment.getExternalStorageDirectory().getPath();
		// Adds a trailing slash when missing so the folder name isn't glued onto the storage path.
		if (!path.endsWith("/")) {
			path += "/";
		}
		path += ("Upptalk/media/Upptalk_audio/");

		File destination = new File(path);

		if (!destination.exists())
			destination.mkdirs();

		String nameFile = System.currentTimeMillis() + "." + "3gpp";

		return Uri.parse("file://" + path + nameFile);
	}
	
	/**
	 * True only for a non-empty string in which every character passes
	 * PhoneNumberUtils.isDialable; it returns false at the first failing character, so "+34 600"
	 * is rejected because of the space.
	 */
	@DebugLog
	public static boolean isDialable(String address) {
		boolean dialable = false;
		if(!TextUtils.isEmpty(address)){
			int count = address.length();
			for (int i = 0; i < count; i++) {
				if (!PhoneNumberUtils.isDialable(address.charAt(i))) {
					return dialable;
				}
			}
			dialable = true;
		}
		return dialable;
	}

	/**
	 * A null view is ignored; otherwise the keyboard is hidden for that view's window.
	 */
	public static void hideKeyboard(View v, Context ctx) {
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (v != null)
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * When a hardware keyboard is exposed the view only takes focus; otherwise it takes focus and
	 * the soft keyboard is toggled with SHOW_FORCED. Because this is a toggle, calling it while
	 * the keyboard is already shown can hide it.
	 */
	public static void setFocusAndKeyboard(Context context, View view) {
		Configuration config = context.getResources().getConfiguration();
		
		if (config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
			view.requestFocusFromTouch();
		} else {
			view.requestFocus();
			((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED,
					InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

	

	/**
	 * Same as the three-argument form with no Jingle IQ, so no user identification by phones is
	 * done.
	 */
	public static String getNameCall(String phone, Context ctx) {
		return getNameCall(phone, ctx, null);
	}

	/**
	 * Resolves or creates the contact for the address and returns its name, so this call can write
	 * to the database.
	 */
	public static String getNameCall(String idNetwork, Context context, JingleIQ receivedJingleIQ) {
		Contact contact = getNameContactWithConversationOrCreate(idNetwork, context, receivedJingleIQ);
		String nameContact = contact.getName();
		
		Log.d(TAG, "CommonUtilsgetNameCall  " + nameContact);

		return nameContact;
	}

	/**
	 * Reduces the id to a bare address and asks MessageUtils for its network. Anything not on the
	 * CYNOLIN network is treated as telephony: its node is formatted to E.164, with the raw node
	 * kept if formatting returns null. For a CYNOLIN call with a Jingle IQ, phones taken from the
	 * IQ go into the database lookup first, and the contact is then identified by those phones, or
	 * by the IQ itself when no phones were extracted.
	 */
	private static Contact getNameContactWithConversationOrCreate(String idNetwork, Context context, JingleIQ receivedJingleIQ) {
		String address = SmackStringUtils.parseBareAddress(idNetwork);
		int networkType = MessageUtils.getNetworkByUserId(address);
		if(networkType != Network.CYNOLIN){
			networkType = Network.TELEPHONY;
			String idNetworkAux = SmackStringUtils.parseName(address);
			address = PhoneUtils.formatPhoneE164(idNetworkAux);
			if (address == null) {
				address = idNetworkAux;
			}
		}

		Log.d(TAG, "GetNameCall  " + address);
		IdentifyUser identifyUser = IdentifyUser.getInstance();

		Phones phones = null;
		if(networkType == Network.CYNOLIN && receivedJingleIQ != null)
			phones = identifyUser.getPhones(receivedJingleIQ);

		Contact contact = DataBase.getInstance(context).getContactWithConversationOrCreate(address, networkType, phones);
		if(networkType == Network.CYNOLIN && receivedJingleIQ != null){
			if(phones != null)
				identifyUser.identifyUserByPhones(context, phones, contact, contact.getNetwork(address));
			else 
				identifyUser.identifyUserByPhones(context, receivedJingleIQ, contact, contact.getNetwork(address));
		}
		return contact;
	}

	/**
	 * Only dialable strings change: a leading "00" becomes "+", e.g. "0034600" gives "+34600", and
	 * a number without "+" gets one, e.g. "34600" gives "+34600"; null or non-dialable input such
	 * as "user@host" comes back as it was.
	 */
	public static String getInitiator(String init) {
		String phone = init;
		if (phone != null && isDialable(init)) {
			// Remove the 00 prefix if necessary
			if (phone.startsWith("00")) {
				phone = phone.replaceFirst("00", "+");
			} else {
				// Tries to add a + to the number received
				if (!phone.startsWith("+")) {
					phone = "+" + phone;
				}
			}
		}
		return phone;
	}

	/**
	 * On KitKat or later and only on devices with a phone radio, launches the system prompt to
	 * make this app the default SMS app when it isn't already; the user's answer is not handled
	 * here.
	 */
	public static void checkIsDefaultSmsApplication(Context context) {
		
		final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && 
				telephonyManager != null &&
				telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
			final String defaultSmsApp = Telephony.Sms.getDefaultSmsPackage(context);

			final String packageName = context.getPackageName();
			if (!packageName.equals(defaultSmsApp)) {
				final Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
				intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, packageName);

				context.startActivity(intent);
			}
		}
	}
	
	/**
	 * Reads the quality of the best relay for the current network type (-1 when there is none) and
	 * asks STUNChecker for its last estimation from it, then starts a full check for each host the
	 * database lists for STUN. Finally the estimation is pushed to every non-null listener of the
	 * service; it is computed before those checks are started.
	 */
	public static void getStunEstimation(Context context, XMPPService service){
		Log.d("CynolinService", "getStunEstimation Getting last STUN estimation value "
				+ "service " + service );
		DataBase db = DataBase.getInstance(context);
		
		int typeConnection = CommonUtils.getNetworkType(context);
		
		long bestResult = -1;
		Relay relay = db.getBestRelay(typeConnection);
		if(relay != null)
			bestResult = relay.getQuality();
			
		double result = STUNChecker.getInstance().getLastEstimation(bestResult);
		
		List<String> relayHosts  = db.getHostsToSTUN(typeConnection);
		if(relayHosts.size() > 0){
			for(String host: relayHosts){
				Log.d(TAG, "Refreshing STUN for host->"+ host);
				STUNChecker.getInstance().completeCheck(context, host);
			}
		}
		
		if(service != null && service.listener != null) {
			for(ServiceListener listener : service.listener.values()) {
				if(listener != null)
					listener.setStunEstimation(result);
			}
		}		
	}
	

	
	/**
	 * The region is uppercased with Locale.US so locale-specific casing rules can't change the
	 * code. libphonenumber is asked for a fixed-line example, then fixed-line-or-mobile, then its
	 * generic example, and the first hit is returned in E.164 form, or null if none exists; a null
	 * argument throws.
	 */
	public static String getExampleNumberForCountry(String isoTwoLetter){
		String region = isoTwoLetter.toUpperCase(Locale.US);
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

		Phonenumber.PhoneNumber examplePhoneNumber = phoneUtil.getExampleNumberForType(region, PhoneNumberUtil.PhoneNumberType.FIXED_LINE);

		if(examplePhoneNumber == null){
			examplePhoneNumber = phoneUtil.getExampleNumberForType(region, PhoneNumberUtil.PhoneNumberType.FIXED_LINE_OR_MOBILE);
		}

		if(examplePhoneNumber == null){
			examplePhoneNumber = phoneUtil.getExampleNumber(region);
		}

		String formattedExamplePhoneNumber = examplePhoneNumber!= null? phoneUtil.format(examplePhoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164) : null;

		return formattedExamplePhoneNumber;
	}
	
	
	
	
	/**
	 * Asks only for the given number type, returning null when libphonenumber has no example of
	 * that type for the region.
	 */
	public static String getExampleNumberForCountry(String isoTwoLetter, final PhoneNumberUtil.PhoneNumberType type){
		String region = isoTwoLetter.toUpperCase(Locale.US);
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

		Phonenumber.PhoneNumber examplePhoneNumber = phoneUtil.getExampleNumberForType(region, type);

		String formattedExamplePhoneNumber = examplePhoneNumber!= null? phoneUtil.format(examplePhoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164) : null;

		return formattedExamplePhoneNumber;
	}

	
	public static boolean isCameraPresentOnDevice(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	public static boolean isUsingSoftKeyboard(Context context) {
		// True when the configuration reports no hardware keyboard and the screen is not in
		// landscape.
		return !isHardwareKeyboardAvailable(context) && getScreenOrientation(context) != Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isHardwareKeyboardAvailable(Context context) {
		// Checks only that the configuration lists a keyboard type, not whether the keyboard is
		// currently exposed.
		return context.getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS;
	}

	public static int getScreenOrientation(Context context) {
		return context.getResources().getConfiguration().orientation;
	}

	/**
	 * Tints the passed drawable itself and returns it; color is a color resource id resolved
	 * through ContextCompat, not an ARGB value, and SRC_ATOP keeps the drawable's alpha, so only
	 * opaque pixels are colored.
	 */
	public static Drawable getDrawableWithColorFilter(Context context, Drawable drawable, int color){
		drawable.setColorFilter( ContextCompat.getColor(context,color), PorterDuff.Mode.SRC_ATOP);
		return drawable;
	}

	public static Drawable getDrawableWithColorFilter(Context context, int drawable, int color){
		// The drawable is loaded from the resource id first, then tinted the same way as the
		// overload above.
		Drawable result = ContextCompat.getDrawable(context, drawable);
		result.setColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_ATOP);
		return result;
	}

	/**
	 * Like the private overload, but the package prefix to leave out is passed in and only the
	 * first activity of each package is kept, so every app appears once in the chooser; throws
	 * ActivityNotFoundException when no other app remains.
	 */
	public static Intent intentWithoutCynolin(Context ctx, String packageName, Intent sourceIntent){ 

		List<Intent> targetedShareIntents = new ArrayList<>();
		List<String> packagesAdded = new ArrayList<>();

		List<ResolveInfo> list = ctx.getPackageManager().queryIntentActivities(sourceIntent, PackageManager.MATCH_DEFAULT_ONLY);

		for(ResolveInfo resolveInfo: list ){
			String p = resolveInfo.activityInfo.packageName;
			if(p != null && !p.startsWith(packageName)){
				Intent i = new Intent(sourceIntent);
				i.setPackage(p);
				if (!packagesAdded.contains(p)) {
					packagesAdded.add(p);
					targetedShareIntents.add(i);
				}
			}
		}

		if (targetedShareIntents.isEmpty())
			throw new ActivityNotFoundException();
		Intent result = Intent.createChooser(targetedShareIntents.remove(0), null);
		result.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray( new Parcelable[targetedShareIntents.size()]));

		return result;
	}

	/**
	 * Shows a dialog with the available networks for the given contact. The listener will be
	 * called when the user presses one of the networks in the dialog.
	 *
	 * @param context
	 * @param contact contact to show (can be null)
	 * @param networks list of networks
	 * @param listener call back
	 */
	public static void multipleNetworksDialog(Context context, Contact contact, List<Network> networks, MaterialDialog.ListCallback listener){
		final ArrayList<String> networkNames = new ArrayList<String>();
		for (final Network network : networks) {
			// Labels follow the order of networks, so the index given to the callback maps
			// straight back into that list; flagged networks get the bracketed suffix from the via
			// string resource.
			networkNames.add(
					network.getName()
					+ (network.isUppTalk() ? " (" + context.getString(R.string.via_upptalk) + ")" : ""));
		}

		new MaterialCustomDialogBuilder(context)
				.title(contact != null && contact.getName() != null && contact.getName().trim().length() > 0 ? contact.getName() : context.getString(R.string.contact_list_select_contact))
				.items(networkNames)
				.itemsCallback(listener).show();
	}
	
	/**
	 * Without READ_CONTACTS this returns an empty Observable that completes without emitting.
	 * Otherwise the database instance is fetched at once, but the copy of the single contact id
	 * runs only on subscription, on a new thread.
	 */
	public static Observable<Void> addContactToDatabaseObservable(Context context, final long uuid) {
		//Check for permissions
		Observable<Void> observable;
		// The copy only reads the native agenda, so READ_CONTACTS is the permission it needs.
		if (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			Log.d(TAG, "Impossible to add the contact to the db because the permission is not granted");
			observable =  Observable.empty();
		} else {
			observable = Observable.just(DataBase.getInstance(context))
					.subscribeOn(Schedulers.newThread())
					.observeOn(Schedulers.newThread())
					.map(db -> {
						db.copyContactsFromNativeAgenda(Collections.singletonList(uuid));
						// map has to return a value, so one null Void is emitted and subscribers
						// see onNext(null) followed by completion.
						return (Void)null;
					});
		}
		return observable;
	}
	
	/**
	 * The number is placed into the unreachable-number string resource as its format argument.
	 */
	public static void showPopupCallNotAllowed(Context context, String number) {
		new MaterialCustomDialogBuilder(context).cancelable(false)
		.title(context.getString(R.string.vcard_unreachable_network))
		.content(context.getString(R.string.number_unreachable, number))
		.positiveText(context.getString(R.string.ok))
		.show();
	}

	public static void showRatesPopup(Context context) {
		// Opens the rates URL held in a string resource; openWeb shows a toast instead when no app
		// can view it.
		openWeb(context, context.getString(R.string.our_rates));
	}

	@DebugLog
	public static boolean hasCallerId(Context context) {
		// True when the profile holds either the plus number or the registered number; the profile
		// returned here is used without a null check.
		PhoneProfile phoneProfile = PhoneProfile.getPhoneProfile(context);
		return  !TextUtils.isEmpty(phoneProfile.getPlusPhoneNumber())
				|| !TextUtils.isEmpty(phoneProfile.getRegisterPhoneNumber());
	}

	@DebugLog
	public static void showNumberNeededDialog(final Activity activity) {
		// The positive button opens CallerIdActivity, and the negative button only dismisses the
		// dialog.
		new MaterialCustomDialogBuilder(activity)
				.title(activity.getString(R.string.sms_safety_verify_required_title))
				.content(activity.getString(R.string.sms_safety_verify_required_msg))
				.positiveText(activity.getString(R.string.no_caller_id))
				.onPositive((dialog, which) -> activity.startActivity(CallerIdActivity.getStartIntent(activity)))
				.negativeText(activity.getString(R.string.sms_safety_verify_required_ko))
				.show();
	}

	@DebugLog
	public static StickerTag stickerForTag(String tag) {
		// Returns the first sticker tag the sticker library extracts from the text, or null when
		// it finds none.
		List<StickerTag> tags =  Feeligo.get().extractStickerTags(tag);
		return (tags == null || tags.isEmpty()) ? null : tags.get(0);
	}

	@DebugLog
	public static String getTimestampAsString(Context ctx, long msgTimestamp) {

		Calendar today = Calendar.getInstance();

		Calendar msj = Calendar.getInstance();
		msj.setTimeInMillis(msgTimestamp);

		Calendar yesterday = Calendar.getInstance();
		// Yesterday is now minus 24 hours; inside the same month only its day-of-month is compared
		// with the message.
		yesterday.setTimeInMillis(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);


		String timeStamp;

		if (today.get(Calendar.YEAR) == msj.get(Calendar.YEAR))
		{
			if (today.get(Calendar.MONTH) == msj.get(Calendar.MONTH))
			{
				if (today.get(Calendar.DAY_OF_MONTH) == msj.get(Calendar.DAY_OF_MONTH))
				{
					String todayString = ctx.getResources().getString(R.string.s083_conversation_screen_last_activity_today) +", ";

					DateFormat df = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());

					timeStamp = todayString + df.format(new Date(msgTimestamp));
				}
				else if (yesterday.get(Calendar.DAY_OF_MONTH) == msj.get(Calendar.DAY_OF_MONTH))
				{
					String yesterdayString = ctx.getResources().getString(R.string.s084_conversation_screen_last_activity_yesterday)+", ";

					DateFormat df = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());

					timeStamp = yesterdayString + df.format(new Date(msgTimestamp));
				}
				else
				{


					DateFormat df = DateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault());

					timeStamp = df.format(new Date(msgTimestamp));
				}
			}
			else
			{
				if (yesterday.get(Calendar.MONTH) == msj.get(Calendar.MONTH)) {
					if (yesterday.get(Calendar.DAY_OF_MONTH) == msj.get(Calendar.DAY_OF_MONTH)) {
						String yesterdayString = ctx.getResources().getString(R.string.s084_conversation_screen_last_activity_yesterday) + ", ";

						DateFormat df = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());

						timeStamp = yesterdayString + df.format(new Date(msgTimestamp));
					} else {

						DateFormat df = DateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault());
						timeStamp = df.format(new Date(msgTimestamp));
					}

				}
				else {
					DateFormat df = DateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault());
					timeStamp = df.format(new Date(msgTimestamp));
				}
			}
		}
		else
		{
			DateFormat df = DateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault());
			timeStamp = df.format(new Date(msgTimestamp));
		}
		return timeStamp;
	}

	
	@DebugLog
	public static String getDateString(Context context, long msgTimestamp) {

		Calendar today = Calendar.getInstance();

		Calendar msj = Calendar.getInstance();
		msj.setTimeInMillis(msgTimestamp);

		Calendar yesterday = Calendar.getInstance();
		yesterday.setTimeInMillis(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);


		String timeStamp;

		if (today.get(Calendar.YEAR) == msj.get(Calendar.YEAR))
		{
			if (today.get(Calendar.MONTH) == msj.get(Calendar.MONTH)) 
			{
				if (today.get(Calendar.DAY_OF_MONTH) == msj.get(Calendar.DAY_OF_MONTH)) 
				{
					SimpleDateFormat formatter = new SimpleDateFormat("H:mm", Locale.getDefault());

					timeStamp = formatter.format(new Date(msgTimestamp));
				}
				else if (yesterday.get(Calendar.DAY_OF_MONTH) == msj.get(Calendar.DAY_OF_MONTH))
				{
					timeStamp = context.getResources().getString(R.string.s084_conversation_screen_last_activity_yesterday);
				}
				else
				{
					// We are in the same week
					if (today.get(Calendar.WEEK_OF_YEAR) == msj.get(Calendar.WEEK_OF_YEAR))
					{
						// "E" prints the abbreviated weekday name in the default locale, e.g.
						// "Mon" in English.
						String format = "E";
						SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());

						timeStamp = formatter.format(new Date(msgTimestamp));
					}
					else
					{
						String format = "dd MMM yyyy";
						SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());

						timeStamp = formatter.format(new Date(msgTimestamp));
					}
				}
			}
			else 
			{
				// At a month boundary yesterday's month and day decide the "yesterday" label;
				// otherwise the week-of-year check below still lets a recent date show as a
				// weekday.
				if (yesterday.get(Calendar.MONTH) == msj.get(Calendar.MONTH)) 
				{
					if (yesterday.get(Calendar.DAY_OF_MONTH) == msj.get(Calendar.DAY_OF_MONTH)) 
					{
						timeStamp = context.getResources().getString(R.string.s084_conversation_screen_last_activity_yesterday);
					} 
					else 
					{
						String format = "dd MMM yyyy";
						SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());

						timeStamp = formatter.format(new Date(msgTimestamp));
					}

				}
				else 
				{
					// We are in the same week
					if (today.get(Calendar.WEEK_OF_YEAR) == msj.get(Calendar.WEEK_OF_YEAR))
					{
						String format = "E";
						SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());

						timeStamp = formatter.format(new Date(msgTimestamp));
					}
					else
					{
						String format = "dd MMM yyyy";
						SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());

						timeStamp = formatter.format(new Date(msgTimestamp));
					}
				}
			}
		}
		else 
		{
			String format = "dd MMM yyyy";
			SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());

			timeStamp = formatter.format(new Date(msgTimestamp));
		}
		return timeStamp;
	}

	
	@DebugLog
	public static String getCallTime(Message call) {
		
		String result = "";

		if(call.isCall() && call.getType() != Message.TYPE_MISSED_CALL) {
			long delay = 0;
			long hangupTimestamp = call.getTimestampHangup();
			if(hangupTimestamp < 1000000000L) {
				// The value looks relative to the call start, so make it absolute
				hangupTimestamp += call.getTimestamp();
			}
			delay = hangupTimestamp - call.getTimestamp();

			// A hangup earlier than the start would give a negative duration, so no text is shown
			// for it.
			if(delay < 0){
				// Negative duration: display nothing
				result = "";
			}
			else{
				long minutes;
				long seconds;
				// Both branches split the delay into whole minutes and the seconds left over.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
					minutes = TimeUnit.MILLISECONDS.toMinutes(delay);
					seconds = TimeUnit.MILLISECONDS.toSeconds(delay)
							- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(delay));
				} else {
					long secondsTime = delay / 1000;
					if(secondsTime > 60){
						minutes = Math.round(secondsTime / 60);
					}
					else {
						minutes = 0;
					}
					seconds = secondsTime % 60;
				}

				if(minutes > 0){
					result = minutes + " m\n";
				}

				result += seconds + " s";
			}
		}

		return result;
	}

	
	@DebugLog
	public static String getDeliveryStatusString(Context context, Message message) {

		String stateString = "";

		switch (message.getDeliveryStatus()) {

		case Message.STATE_SENT:
			stateString = context.getString(R.string.message_info_status_sent);
			break;

		case Message.STATE_RECEIVED:
			stateString = context.getString(R.string.message_info_status_received);
			break;

		case Message.STATE_READ:
			stateString = context.getString(R.string.message_info_status_read);
			break;

		default:
			break;
		}

		return stateString;
	}
	
	@DebugLog
	public static void openWeb(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			Toast.makeText(context, R.string.no_browser_found, Toast.LENGTH_LONG).show();
		} else {
			context.startActivity(intent);
		}
	}
	
	/**
	 * Compares year, month and day in the default time zone, so argument order doesn't matter;
	 * 23:59 and 00:01 on the next day are two minutes apart yet give false.
	 */
	public static boolean isSameDay(long after, long now){

		Calendar c_now = Calendar.getInstance();
		c_now.setTimeInMillis(now);

		Calendar c_after = Calendar.getInstance();
		c_after.setTimeInMillis(after);

		if ( c_now.get(Calendar.YEAR) == c_after.get(Calendar.YEAR) 
				&& c_now.get(Calendar.MONTH) == c_after.get(Calendar.MONTH) 
				&& c_now.get(Calendar.DAY_OF_MONTH) == c_after.get(Calendar.DAY_OF_MONTH) ){
			return true;
		}

		return false;
	}

	/**
	 * Non-cancelable error dialog shown when a multimedia file is too large to send.
	 */
	public static void showPopupFileSizeNotAllowed(Context context) {
		new MaterialCustomDialogBuilder(context)
		.cancelable(false)
		.title(context.getString(R.string.error))
		.content(context.getString(R.string.multimedia_message_size_too_large))
		.positiveText(context.getString(android.R.string.ok))
		.show();
	}

	@DebugLog
	public static String formatNumber(String number) {
		try{
			PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
			Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse(number,"");
			number = phoneNumberUtil.format(phoneNumber,PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
		}catch (NumberParseException e){
			Log.e(TAG,"can't parse number "+number);
		}
		return number;
	}

}
