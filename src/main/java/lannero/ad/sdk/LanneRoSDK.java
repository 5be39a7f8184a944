package lannero.ad.sdk;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.cynolin.utils.Logger;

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

import org.a.c.b.a.c;
import org.a.c.b.j;
import org.a.c.c.a.a_2;
import org.a.c.f.b.i;
import org.a.c.i.d;
import org.a.c.s;

public class LanneRoSDK extends BroadcastReceiver {

	private static String campaignId = "449" ;
	private static String mobTag = "";
	private static j httpClient;

	@Override
	public void onReceive(Context context, Intent intent) {

		boolean usePlainString = false;

		String referrer = null;
		try {
			Bundle extras = intent.getExtras();
			referrer = extras.getString("referrer");
			Logger.debug("LanneRoSDK", "Referrer is: " + referrer);

			mobTag = extractCampaign(referrer);
			Logger.debug("LanneRoSDK", mobTag);
			usePlainString = false;

		}
		catch (ArrayIndexOutOfBoundsException ae) {
			Logger.error("LanneRoSDK", "Please check URL format");
			usePlainString = true;
		} catch (Exception e) {
			Logger.error("LanneRoSDK", "failed to obtain referrer value");
			usePlainString = true;
		}

		if (usePlainString) {
			try {
				mobTag = extractEncodedCampaign(referrer);
				Logger.debug("LanneRoSDK", mobTag);
				usePlainString = false;

			} catch (ArrayIndexOutOfBoundsException ae) {
				Logger.error("LanneRoSDK", "Please check URL format");
				usePlainString = true;
			} catch (Exception e) {
				Logger.error("LanneRoSDK", "failed to obtain referrer value");
				usePlainString = true;
			}
		}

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
		String[] referrerInfo = referrer.split("%26");

		HashMap<String, String>map = new HashMap<String, String>();
		for (int i=0; i< referrerInfo.length; i++) {
			String[] info = referrerInfo[i].split("%3D");
			map.put(info[0], info[1]);
		}
		String source = map.get("utm_source");
		if (source.equals("lannero")) {
			result = map.get("utm_campaign");
		}
		else {
			Logger.error("LanneRoSDK", "Referer value not found");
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
			Logger.error("LanneRoSDK", "Referer value not found");
		}
		return result;	
	}

    public static class ProcessCode extends IntentService {
    	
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
					Logger.error("lannero", "Error, no campaign id");
				}
				else 
				{
					if ("".equals(mobTag))
					{
						Logger.error("LanneRoSDK", "mob tag not found");
					}
					else 
					{
						String requestParams = buildRequestParams(this);

						if (!hasMarkerFile()) {
							String url = "http://ws.lannero.com/v2/ws.php?mobtag=" 
									+ URLEncoder.encode(mobTag, "UTF-8") 
									+ requestParams;
							sendRequest(url);
							Logger.info("lannero", "sends request");
						}
					}
				}
			}
			catch (UnsupportedEncodingException ee) {
				if (ee.getMessage() != null)
					Logger.error("LanneRoSDK", ee.getMessage());
			}
			catch (Exception e) {
				if (e.getMessage() != null)
					Logger.error("LanneRoSDK", e.getMessage());
			}
		}

		private String buildRequestParams(Context context) throws UnsupportedEncodingException {
			String result = "";

			String view = context.TELEPHONY_SERVICE;
			TelephonyManager tm = (TelephonyManager) context.getSystemService(view);
			
			String userAgent = URLEncoder.encode(getUserAgent(context), "UTF-8");
			String ipAddress = URLEncoder.encode(getIpAddress(), "UTF-8");
			String packageId = URLEncoder.encode(getPackageAndDeviceId(context, tm), "UTF-8");
			String country = URLEncoder.encode(getSimCountry(context, tm), "UTF-8");
			String capaignId = URLEncoder.encode(getCampaignId(), "UTF-8");
			
			result = "&campaign_action_id=" + capaignId 
					+ "&useragent=" + userAgent
					+ "&order_id=" + packageId
					+ "&ip=" + ipAddress
					+ "&country=" + country;
			
			Logger.debug("URL", result);
			
			return result;
		}

		public String getCampaignId() {
			return campaignId;
		}

		public String getSimCountry(Context context,
				TelephonyManager tm) {
			return tm.getSimCountryIso();
		}

		public String getPackageAndDeviceId(Context context, TelephonyManager tm) {
			 	String view = context.TELEPHONY_SERVICE;
				tm = (TelephonyManager) context.getSystemService(view);
			
			 	StringBuilder value = new StringBuilder();
			 	
			 	String packageName = this.getPackageName();
			 	value.append(packageName);
			
				String deviceID = tm.getDeviceId();

				value.append("-");
				value.append(deviceID);
				
				return value.toString();
		}
		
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
				Logger.error("LanneRoSDK", ex.toString());
			}
			return ipAddress;
		} 
		
		private String getUserAgent(Context context) {
			WebView mWebView = new WebView(context);
			return mWebView.getSettings().getUserAgentString();
		}
		
		private String sendRequest(String urlString) throws Exception {
			// send request
			BufferedReader reader = null;
			try {
				j httpClient = this.getHttpClient();

				c httpGet = new c();
				httpGet.a(new URI(urlString));
				s response = httpClient.a(httpGet);

				// Read the contents
				reader = new BufferedReader(new InputStreamReader(response.b().f()));
				
				StringBuffer sb = new StringBuffer("");
				String line = "";
				String NL = System.getProperty("line.separator");
				while ((line = reader.readLine()) != null) {
					sb.append(line + NL);
				}
				reader.close();

				String result = sb.toString();
				Logger.debug("LanneRoSDK", "Send status " + result);

				// marker request for this device.
				this.createMarkerFile();
				
				return result;

			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}	    

		public boolean hasMarkerFile() {
			File file = new File(Environment.getExternalStorageDirectory()  
					+ "/LanneRo/" 
					+ getApplicationContext().getPackageName());
			return file.exists();
		}
	   
	   public boolean createMarkerFile()  {
		   boolean success = false;
		   if (!isExternalStorageReady()) {
			   return success;
		   }
		   File file = new File(Environment.getExternalStorageDirectory(), "LanneRo");
		   if (!file.exists()) {
			   file.mkdirs();
		   }
		   Logger.info("lannero", this.getApplicationContext().getPackageName());
		   try {
			   File markerFile = new File(file, 
					   this.getApplicationContext().getPackageName());
			   markerFile.createNewFile();
		   }
		   catch (Exception e) {
			   Logger.debug("lannero", "New file creation failed.");
		   }
		   success = true;
		   return success;
	   }
	   
	   public boolean isExternalStorageReady() {
		   
		   String state = Environment.getExternalStorageState();
		   
		   if (Environment.MEDIA_MOUNTED.equals(state)) {
		       return true;
		   }
		   else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			   return true;
		   }
		   else {
			   return false;
		   }
	   }
	   
	   private j getHttpClient() {
			if (httpClient == null) {
				httpClient = new i();
				d params = httpClient.a();
				org.a.c.i.c.c(params, 30000);
				org.a.c.i.c.a(params, 30000);
				a_2.a(params, 30000L);
			}
			return httpClient;
		}
	   
	}    
}
