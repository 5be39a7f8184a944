/*
 * Keeps a server copy of the device's contacts and avatars in step with the phone, as an
 * IntentService that handles one intent at a time on its worker thread. The intent action picks
 * the path. A full upload PUTs every contact and then each avatar. A batch POST sends deletions
 * and updates named by contact ids in the extras. A DELETE removes the device's whole record.
 * Every request targets DEVICES_URL plus the encoded device id. When a photo is missing,
 * requestAvatarUpload hands the job to an AvatarUploader tied to avatarHandler on a shared
 * background thread.
 */
package com.cynolin.weblogin;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.cynolin.avatar.AvatarUploader;
import com.cynolin.service.GoodsService;
import com.cynolin.service.ServiceBinder;
import com.cynolin.utils.contacts.AvatarUtil;
import com.cynolin.utils.contacts.Contact;
import com.cynolin.utils.contacts.ContactsReader;
import com.cynolin.utils.HttpUtils;
import com.cynolin.utils.AppLogger;
import com.cynolin.helpers.AppUtils;
import com.cynolin.database.ContactDatabase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadContactsService extends IntentService {
	
	/**
	 * The two literals differ, so the comparison is always false and the base URL always uses
	 * https.
	 */
	public static final String API_BASE_URL = ("service.example".equalsIgnoreCase("tv.example") ? "http://api." : "https://api.") + "service.example" + "/";
	public static final String DEVICES_URL = API_BASE_URL + "storage/devices/";
    
    /**
     * Set only by requestAvatarUpload, and read by the photo lookups in uploadContactAvatar and
     * avatarHandler.
     */
    private Context context;
   
    public UploadContactsService() {
        super("UploadContactsService");
    }
    
	@Override
	protected void onHandleIntent(Intent intent) {
		JSONObject response = null;
		AppLogger.debug("UploadContactsService", "onHandleIntent()");
		String action = intent.getAction();
		
		Bundle extras = intent.getExtras();
		// A null action is only logged; the three action checks below are separate ifs, but their
		// strings differ, so at most one runs.
		if(action == null)
		{
			AppLogger.error("UploadContactsService", "You did not data with the Intent.");
		}else{
		if(action.equals("com.cynolin.weblogin.UploadContactsService.ACTION_ALLCONTACTS_UPLOAD"))
		{
			AppLogger.debug("UploadContactsService", "ACTION_ALL_CONTACTS");
			
			JSONObject properties = new JSONObject();
			JSONObject jResponse= null;
			try {
				// The device name joins model, device and SDK level with underscores, so model m1,
				// device d1 and SDK 21 give M1_D1_21.
				properties.put("name", Build.MODEL.toUpperCase()+"_"+Build.DEVICE.toUpperCase()+"_"+String.valueOf(Build.VERSION.SDK_INT));
				JSONObject contactsJson = new JSONObject();
				ArrayList<Contact> contactsArrayList = ContactsReader.getAllContacts(getApplicationContext());
				for(Contact contact:contactsArrayList)
					contactsJson.put(String.valueOf(contact.getId()), contact.toJson());
				properties.put("contacts", contactsJson);
			} catch (Exception e) {
				AppLogger.error("UploadContactsService", "Exception on EXTRA_ALL_CONTACTS "+ e.getLocalizedMessage());
				// a partial contact set is not sent, as the PUT would overwrite the server's contacts
				return;
			}
			
			AppLogger.debug("UploadContactsService", "ALLCONTACTS JSON ( Maybe this not show complete JSON ) -> "+ properties.toString());
			
			String id = AppUtils.encode(AppUtils.getDeviceId(getApplicationContext()));
			// The whole contact set replaces the device record in a single PUT.
			String result = HttpUtils.sendRequest(DEVICES_URL + id, getApplicationContext(), "PUT", properties.toString(), "application/json", true, true);
			AppLogger.debug("UploadContactsService", "Result uploading ( id: "+ id + " ) -> "+result);
			
			try {
				// A reply that is not JSON leaves jResponse null, which skips the avatar pass.
				jResponse = new JSONObject(result);
			} catch (JSONException e1) {
				e1.printStackTrace();
				jResponse = null;
			}

			// Avatars are sent only after a reply without an error key; the contact list is read a
			// second time for this pass.
			if(jResponse != null && ! jResponse.has("error")){
				// upload ALL contact avatars
				for(Contact contact:ContactsReader.getAllContacts(getApplicationContext())){
					uploadContactAvatar(getApplicationContext(), contact, id, contact.isCynolinContact());
				}
			}
			
		}
		if(action.equals("com.cynolin.weblogin.UploadContactsService.ACTION_MODIFY"))
		{
			AppLogger.debug("UploadContactsService", "ACTION_MODIFY");
			JSONObject properties = new JSONObject();
			final String id = AppUtils.encode(AppUtils.getDeviceId(getApplicationContext()));
			ArrayList<Contact> arrayContacts = null;
			try {
				// Deleted ids become a DELETE array of strings; an intent without extras ends up
				// in the catch below.
				if(extras.containsKey("com.cynolin.weblogin.UploadContactsService.EXTRA_DELETE"))
				{
					JSONArray uuids = new JSONArray(); 
					final long[] uuidsFromIntent = extras.getLongArray("com.cynolin.weblogin.UploadContactsService.EXTRA_DELETE");
					AppLogger.debug("UploadContactsService", "EXTRA_DELETE "+ uuidsFromIntent.length +" contacts");
					
					for(long uuid: uuidsFromIntent)
						uuids.put(String.valueOf(uuid));
					
					properties.put("DELETE", uuids);
				}
				
				if(extras.containsKey("com.cynolin.weblogin.UploadContactsService.EXTRA_UPDATE"))
				{
					JSONObject update = new JSONObject();
					final long[] uuidsFromIntent = extras.getLongArray("com.cynolin.weblogin.UploadContactsService.EXTRA_UPDATE");
					AppLogger.debug("UploadContactsService", "EXTRA_UPDATE "+ uuidsFromIntent.length +" contacts");
					
					// An empty update array adds no PUT key and leaves arrayContacts null, so no
					// avatars are sent.
					if(uuidsFromIntent.length > 0){
						arrayContacts = ContactsReader.getContacts(getApplicationContext(), uuidsFromIntent);
						
						for(Contact contact:arrayContacts)
							update.put(String.valueOf(contact.getId()), contact.toJson());
						properties.put("PUT", update);
					}
				}	
				
			} catch (Exception e) {
				// A failure while building the batch is logged, and whatever properties were added
				// before it are still posted.
				AppLogger.error("UploadContactsService", "Exception on ACTION_MODIFY "+e.getLocalizedMessage());
				e.printStackTrace();
			}
			
			AppLogger.debug("UploadContactsService", "MODIFY JSON ( Maybe this not show complete JSON ) -> "+ properties.toString());
			
			// Deletions and updates travel together in one batch POST, for example
			// {"DELETE":["12"],"PUT":{"34":{...}}}.
			String result = HttpUtils.sendRequest(DEVICES_URL + id + "/contacts?batch", getApplicationContext(), "POST", properties.toString(), "application/json", true, true);
			
			AppLogger.debug("UploadContactsService", "Result MODIFY ( id: "+ id + " ) -> "+result);
			
			try {
				response = new JSONObject(result);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			// Only contacts from the update list get their avatars re-sent, and only after a reply
			// without an error key.
			if(response != null && ! response.has("error") && arrayContacts != null){
				// upload modified contact avatars
				for(Contact contact : arrayContacts){
					uploadContactAvatar(getApplicationContext(), contact, id, contact.isCynolinContact());
				}
			}
		}
		if(action.equals("com.cynolin.weblogin.UploadContactsService.ACTION_DELETE_ALL"))
		{
			AppLogger.debug("UploadContactsService", "DELETE ALL CONTACTS");
			final String id = AppUtils.encode(AppUtils.getDeviceId(getApplicationContext()));
			// Removes the device's whole server record with an empty body; the reply is only
			// logged.
			String result = HttpUtils.sendRequest(DEVICES_URL + id, getApplicationContext(), "DELETE", "", "application/json", true, true);
			AppLogger.debug("UploadContactsService", "Result deleting ( id: "+ id + " ) -> "+result);
		}
		}
			
	}
	/**
	 * avatarFlag is the contact's isCynolinContact value. When false, the photo comes from the
	 * contact's photo id. When true, the contact photo is tried first, then the file saved for
	 * that id in ContactDatabase. As a last resort an AvatarUploader request is made, and nothing
	 * is uploaded on this call.
	 */
	private void uploadContactAvatar(Context context, Contact contact, String id, boolean avatarFlag){
		if(avatarFlag == false){
			Bitmap avatar = AvatarUtil.loadBitmap(context, contact.getPhotoId());
			ByteArrayOutputStream byteArray = AvatarUtil.compress(avatar, 50, 130, 130);
			
			// When compress yields no bytes, the contact is skipped with a log line.
			if(byteArray!=null){
				String resultAvatar = HttpUtils.sendBinaryRequest(DEVICES_URL + id + "/contacts/"+contact.getId()+"/avatar", getApplicationContext(), "PUT", byteArray.toByteArray(), "image/jpeg", true, false);
				AppLogger.debug("UploadContactsService", "Result uploading avatar ( id: "+ id + " contact:"+contact.getId()+" ) -> "+ resultAvatar);
			}else{
				AppLogger.debug("UploadContactsService", "No uploading avatar ( id: "+ id + " contact:"+contact.getId()+" )  ");
			}
		}else{
			long uuid = contact.getId();
			Bitmap avatar = AppUtils.loadContactPhoto(this.context, getContentResolver(), uuid);
			if(avatar == null){
				// take fallback on previous downloaded file
				String path = new ContactDatabase(context).getAvatarPath(uuid);
				if(path != null){
					File avatarFile = new File(path);
					if(avatarFile != null && avatarFile.exists()){
						// The decode avoids dithering, allows purgeable pixel memory and uses a 16
						// KB scratch buffer.
						BitmapFactory.Options options = new BitmapFactory.Options();
		                options.inDither = false;           
		                options.inPurgeable = true;         
		                options.inInputShareable = true;
		                options.inTempStorage = new byte[16 * 1024];
						avatar = BitmapFactory.decodeFile(avatarFile.getPath(),options);
					}
				}
				
				if(avatar == null){
					// request an download forcing isFrom cynolin
					requestAvatarUpload(context, 3,  id, uuid);
				}
			}
			AppLogger.debug("UploadContactsService", "2  uuidAvatar "+ uuid + " avatar "+ avatar);
			if(avatar != null){
				ByteArrayOutputStream byteArray = AvatarUtil.compress(avatar, 50, 130, 130);
				if(byteArray!=null){
					String resultAvatar = HttpUtils.sendBinaryRequest(DEVICES_URL + id + "/contacts/"+uuid+"/avatar", getApplicationContext(), "PUT", byteArray.toByteArray(), "image/jpeg", true, false);
					AppLogger.debug("UploadContactsService", "Result uploading avatar ( id: "+ id + " contact:"+uuid+" ) -> "+ resultAvatar);
				}else{
					AppLogger.debug("UploadContactsService", "No uploading avatar ( id: "+ id + " contact:"+uuid+" )  ");
				}
			}
		}

	}
	
	// the avatar uploads are network calls, so their messages are handled off the main thread
	private static final HandlerThread avatarThread = new HandlerThread("UploadContactsService.avatars");
	static { avatarThread.start(); }
	/**
	 * The thread is started once per process in the static block, so this handler's messages run
	 * on it for every service instance.
	 */
	Handler avatarHandler = new Handler(avatarThread.getLooper()){
		public void handleMessage(Message message) {
			// Only messages whose what is 2 and that carry avatar_uri and avatar_id are handled;
			// the photo is reloaded by avatar_uuid and PUT to the same avatar URL as
			// uploadContactAvatar.
			if(message != null && message.what == 2){
				Bundle data = message.getData();
				if(data != null && data.containsKey("avatar_uri") && data.containsKey("avatar_id")){
					int index = data.getInt("avatar_index");
					String avatarUri = data.getString("avatar_uri");
					String id = data.getString("avatar_id");
					long uuid = data.getLong("avatar_uuid");
					
					Uri uri = Uri.parse(avatarUri);
					Bitmap avatar = AppUtils.loadContactPhoto(context, getContentResolver(), uuid);
					ByteArrayOutputStream byteArray = AvatarUtil.compress(avatar, 50, 130, 130);
					
					if(byteArray!=null){
						String result = HttpUtils.sendBinaryRequest(DEVICES_URL + id + "/contacts/"+uuid+"/avatar", getApplicationContext(), "PUT", byteArray.toByteArray(), "image/jpeg", true, false);
						AppLogger.debug("UploadContactsService", "Result uploading avatar ( id: "+ id + " contact:"+uuid+" ) -> "+ result);
					}else{
						AppLogger.debug("UploadContactsService", "No uploading avatar ( id: "+ id + " contact:"+uuid+" )  ");
					}
				}
			}
		}
	};
    
	public void requestAvatarUpload(Context context, int typeImage, String id, long uuid){
		AvatarUploader avatarUploader = null;
		// Stores the context so avatarHandler can load photos with it later.
		this.context = context;
		if(avatarUploader == null){
			// The uploader needs the bound GoodsService; when ServiceBinder has none, the request
			// is dropped without notice.
			GoodsService goodsService = ServiceBinder.getInstance().getService();
			if(goodsService != null){
				avatarUploader = new AvatarUploader(context, avatarHandler, goodsService);
			}
		}
		if(avatarUploader != null){
			avatarUploader.request(uuid, id, typeImage);
		}
	}
}
