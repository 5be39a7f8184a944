/*
 * Receives an install referrer broadcast, pulls the utm_campaign value out of its referrer extra
 * into the static mobTag, and starts the nested ProcessCode service, which sends that tag with
 * device details to a fixed tracking URL. The receiver parses the referrer as plain key=value
 * pairs first and, if that throws, as a percent-encoded string. mobTag and the HTTP client are
 * static, so the service sees what the receiver wrote only within the same process, and the
 * receiver must set mobTag before calling startService. A marker file on external storage, named
 * after the package, is written once a response is read, and while it exists no further request is
 * sent.
 */
package lannero.ad.sdk;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.cynolin.utils.logs.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class LanneRoSDK extends BroadcastReceiver {

	/**
	 * Fixed value sent as campaign_action_id; the service sends nothing when it is empty.
	 */
	private static String campaignId = "449" ;
	/**
	 * Written by onReceive and read later by ProcessCode on its worker thread; an empty value
	 * means no usable campaign was found.
	 */
	private static String mobTag = "";
	/**
	 * Built lazily by getHttpClient and reused by every later request in the process.
	 */
	private static HttpClient httpClient;

	@Override
	public void onReceive(Context context, Intent intent) {

		// True means the current parse attempt failed; the service is started only if it ends
		// false.
		boolean usePlainString = false;

		String referrer = null;
		try {
			Bundle extras = intent.getExtras();
			referrer = extras.getString("referrer");
			Log.d("LanneRoSDK", "Referrer is: " + referrer);

			// A referrer such as utm_source=S&utm_campaign=spring yields spring when S is the
			// expected source; a null extras bundle or a pair without '=' throws, which sends
			// control to the encoded fallback below.
			mobTag = extractCampaign(referrer);
			Log.d("LanneRoSDK", mobTag);
			usePlainString = false;

		}
		catch (ArrayIndexOutOfBoundsException ae) {
			Log.e("LanneRoSDK", "Please check URL format");
			usePlainString = true;
		} catch (Exception e) {
			Log.e("LanneRoSDK", "failed to obtain referrer value");
			usePlainString = true;
		}

		// Fallback for referrers whose separators arrive percent-encoded; if referrer is still
		// null this throws too, and the service is never started.
		if (usePlainString) {
			try {
				mobTag = extractEncodedCampaign(referrer);
				Log.d("LanneRoSDK", mobTag);
				usePlainString = false;

			} catch (ArrayIndexOutOfBoundsException ae) {
				Log.e("LanneRoSDK", "Please check URL format");
				usePlainString = true;
			} catch (Exception e) {
				Log.e("LanneRoSDK", "failed to obtain referrer value");
				usePlainString = true;
			}
		}

		// A source mismatch returns an empty tag without throwing, so the service still starts and
		// then only logs that the tag is missing.
		if (!usePlainString) {
			Intent startIntent = new Intent(context, ProcessCode.class);
			context.startService(startIntent);
		}

	}

	/** 
	 * extracting campaign information from the encoded URL
	 * @throws ArrayIndexOutOfBoundsException
	 */
	private static String extractEncodedCampaign(String referrer) throws ArrayIndexOutOfBoundsException {
		// %26 is &
		// %3D is =
		String result = "";
		// Same parsing as extractCampaign but on the encoded separators, so
		// utm_source%3DS%26utm_campaign%3Dspring gives the pairs utm_source=S and
		// utm_campaign=spring.
		String[] referrerInfo = referrer.split("%26");

		HashMap<String, String>map = new HashMap<String, String>();
		for (int i=0; i< referrerInfo.length; i++) {
			String[] info = referrerInfo[i].split("%3D");
			// A segment with no separator leaves info with one element, so info[1] throws
			// ArrayIndexOutOfBoundsException; a repeated key keeps its last value.
			map.put(info[0], info[1]);
		}
		String source = map.get("utm_source");
		// With no utm_source key, source is null and equals throws NullPointerException, which
		// onReceive handles like any other parse failure.
		if (source.equals("lannero")) {
			result = map.get("utm_campaign");
		}
		else {
			Log.e("LanneRoSDK", "Referer value not found");
		}
		return result;	
	}

	private static String extractCampaign(String referrer) throws ArrayIndexOutOfBoundsException {
		String result = "";
		String[] referrerInfo = referrer.split("&");

		HashMap<String, String>map = new HashMap<String, String>();
		for (int i=0; i< referrerInfo.length; i++) {
			String[] info = referrerInfo[i].split("=");
			map.put(info[0], info[1]);
		}
		String source = map.get("utm_source");
		if (source.equals("lannero")) {
			result = map.get("utm_campaign");
		}
		else {
			Log.e("LanneRoSDK", "Referer value not found");
		}
		return result;	
	}

    public static class ProcessCode extends IntentService {
    	
        /**
         * The name passed to super labels the IntentService worker thread.
         */
        public ProcessCode() {
            super("LanneRo$ProcessCode");
        }
        
		@Override
		public void onCreate() {
			super.onCreate();
		}
		@Override
		public void onHandleIntent(Intent intent) {
			try {
				if (campaignId.equals("")) {
					Log.e("lannero", "Error, no campaign id");
				}
				else 
				{
					if ("".equals(mobTag))
					{
						Log.e("LanneRoSDK", "mob tag not found");
					}
					else 
					{
						// Device details are gathered before the marker check, so they are built
						// even when the request is then skipped.
						String requestParams = buildRequestParams(this);

						// An existing marker means an earlier send for this package got a
						// response, so no request is made.
						if (!hasMarkerFile()) {
							// Only mobTag is encoded here; requestParams already holds encoded
							// values and begins with '&'.
							String url = "https://ws.lannero.com/v2/ws.php?mobtag=" 
									+ URLEncoder.encode(mobTag, "UTF-8") 
									+ requestParams;
							sendRequest(url);
							Log.i("lannero", "sends request");
						}
					}
				}
			}
			catch (UnsupportedEncodingException ee) {
				if (ee.getMessage() != null)
					Log.e("LanneRoSDK", ee.getMessage());
			}
			catch (Exception e) {
				if (e.getMessage() != null)
					Log.e("LanneRoSDK", e.getMessage());
			}
		}

		private String buildRequestParams(Context context) throws UnsupportedEncodingException {
			String result = "";

			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			
			// Each value is encoded on its own so spaces or '&' in, for example, the user agent
			// cannot split the query string.
			String userAgent = URLEncoder.encode(getUserAgent(context), "UTF-8");
			String ipAddress = URLEncoder.encode(getIpAddress(), "UTF-8");
			String packageId = URLEncoder.encode(getPackageAndDeviceId(context, tm), "UTF-8");
			String country = URLEncoder.encode(getSimCountry(context, tm), "UTF-8");
			String capaignId = URLEncoder.encode(getCampaignId(), "UTF-8");
			
			// Yields a string like
			// &campaign_action_id=449&useragent=...&order_id=<package>-<device
			// id>&ip=...&country=...
			result = "&campaign_action_id=" + capaignId 
					+ "&useragent=" + userAgent
					+ "&order_id=" + packageId
					+ "&ip=" + ipAddress
					+ "&country=" + country;
			
			Log.d("URL", result);
			
			return result;
		}

		public String getCampaignId() {
			return campaignId;
		}

		public String getSimCountry(Context context,
				TelephonyManager tm) {
			return tm.getSimCountryIso();
		}

		/**
		 * Produces packageName-deviceId, e.g. com.example.app-<device id>; a null device id is
		 * appended as the text null.
		 */
		public String getPackageAndDeviceId(Context context, TelephonyManager tm) {
				tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			
			 	StringBuilder value = new StringBuilder();
			 	
			 	String packageName = this.getPackageName();
			 	value.append(packageName);
			
				String deviceID = tm.getDeviceId();

				value.append("-");
				value.append(deviceID);
				
				return value.toString();
		}
		
		/**
		 * Returns the first non-loopback address in enumeration order, which may be IPv4 or IPv6;
		 * returns an empty string when none is found or enumeration throws SocketException.
		 */
		public String getIpAddress() {        
			String ipAddress = "";
			try {
				for (Enumeration<NetworkInterface> en = NetworkInterface
						.getNetworkInterfaces(); en.hasMoreElements();) {
					NetworkInterface intf = en.nextElement();
					for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						if (!inetAddress.isLoopbackAddress()) {
							return inetAddress.getHostAddress().toString();
						}
					}
				}
			} catch (SocketException ex) {
				Log.e("LanneRoSDK", ex.toString());
			}
			return ipAddress;
		} 
		
		/**
		 * Creates a throwaway WebView only to read the default user-agent string of this device's
		 * web engine.
		 */
		private String getUserAgent(Context context) {
			WebView mWebView = new WebView(context);
			return mWebView.getSettings().getUserAgentString();
		}
		
		/**
		 * Returns the response body with each line ending in the platform line separator;
		 * exceptions from the URI, execute or read propagate to onHandleIntent.
		 */
		private String sendRequest(String urlString) throws Exception {
			// send request
			BufferedReader reader = null;
			try {
				HttpClient httpClient = this.getHttpClient();

				HttpGet httpGet = new HttpGet();
				httpGet.setURI(new URI(urlString));
				HttpResponse response = httpClient.execute(httpGet);

				// Read the contents
				reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				
				StringBuffer sb = new StringBuffer("");
				String line = "";
				String NL = System.getProperty("line.separator");
				while ((line = reader.readLine()) != null) {
					sb.append(line + NL);
				}
				reader.close();

				// The marker is written only after the whole body has been read, so a request that
				// throws leaves no marker and a later broadcast can send again.
				String result = sb.toString();
				Log.d("LanneRoSDK", "Send status " + result);

				// marker request for this device.
				this.createMarkerFile();
				
				return result;

			} finally {
				// Closes the reader when reading threw; after a normal read it was already closed,
				// and closing a BufferedReader twice has no effect.
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}	    

		/**
		 * Must match the path createMarkerFile writes: external storage root, then the LanneRo
		 * folder, then the package name as file name.
		 */
		public boolean hasMarkerFile() {
			File file = new File(Environment.getExternalStorageDirectory()  
					+ "/LanneRo/" 
					+ getApplicationContext().getPackageName());
			return file.exists();
		}
	   
	   /**
	    * Returns false without writing anything when external storage is not mounted read-write.
	    */
	   public boolean createMarkerFile()  {
		   boolean success = false;
		   if (!isExternalStorageReady()) {
			   return success;
		   }
		   File file = new File(Environment.getExternalStorageDirectory(), "LanneRo");
		   if (!file.exists()) {
			   file.mkdirs();
		   }
		   Log.i("lannero", this.getApplicationContext().getPackageName());
		   try {
			   File markerFile = new File(file, 
					   this.getApplicationContext().getPackageName());
			   // createNewFile leaves an existing marker as it is, so repeated calls do no harm.
			   markerFile.createNewFile();
		   }
		   catch (Exception e) {
			   Log.d("lannero", "New file creation failed.");
		   }
		   success = true;
		   return success;
	   }
	   
	   /**
	    * Only a read-write mount counts as ready; read-only or missing media return false because
	    * the marker has to be written.
	    */
	   public boolean isExternalStorageReady() {
		   
		   String state = Environment.getExternalStorageState();
		   
		   if (Environment.MEDIA_MOUNTED.equals(state)) {
		       return true;
		   }
		   else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			   return false;
		   }
		   else {
			   return false;
		   }
	   }
	   
	   private HttpClient getHttpClient() {
			// Built once per process; later calls return the same client with the same settings.
			if (httpClient == null) {
				httpClient = new DefaultHttpClient();
				HttpParams params = httpClient.getParams();
				// All three limits are 30000 ms: connecting, waiting for socket data, and waiting
				// for a pooled connection.
				HttpConnectionParams.setConnectionTimeout(params, 30000);
				HttpConnectionParams.setSoTimeout(params, 30000);
				ConnManagerParams.setTimeout(params, 30000L);
			}
			return httpClient;
		}
	   
	}    
}
