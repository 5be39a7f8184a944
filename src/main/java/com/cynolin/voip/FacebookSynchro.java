/*
 * Connects the user's Facebook account to the app profile and imports Facebook friends as chat
 * contacts. begin() starts SDK authorization, and the activity must pass its result to
 * setCallbackOnResult so the listener fires. On success onComplete stores the token, requests
 * Graph /me into fbTestResult and tells the app server connected=1. fbTestResult saves name and
 * email, opens a progress dialog and requests /me/friends into fbFriendsResult, which runs
 * ContactSyncTask in the background; the task reports through progressHandler, which advances and
 * finally dismisses the shared pDialog. deleteFacebookAccount undoes the link: it notifies the
 * server with connected=0, clears the profile fields and WebView cookies, logs out, uploads
 * pending deletes and finishes the activity.
 */
package com.cynolin.voip;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.cynolin.R;
import com.cynolin.CynolinApplication;
import com.cynolin.startup.AppUtils;
import com.cynolin.network.ServerRequest;
import com.cynolin.database.ContactDatabase;
import com.cynolin.datatypes.AuthToken;
import com.cynolin.datatypes.NetworkId;
import com.cynolin.datatypes.UserProfile;
import com.cynolin.muc.ChatRoomHelper;
import com.cynolin.service.GoodsService;
import com.cynolin.service.ServiceBinder;
import com.cynolin.utils.Logger;
import com.cynolin.utils.prefs.AbstractPrefsPersistStrategy;
import com.cynolin.weblogin.UploadContactsService;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookSynchro {


    public static final String LOG_TAG = "FacebookSynchro";
    /**
     * Scopes passed to facebook.authorize in begin(); fbTestResult later reads the "email" field
     * of /me, which Graph returns only when the email scope was granted.
     */
    private static final String[] PERMISSIONS = new String[] { "publish_stream", "offline_access", "email"};    
    /**
     * Used both as the query parameter of the Graph requests and as the Bundle key from which
     * onComplete reads the new token.
     */
    public static final String TOKEN = "access_token";

    /**
     * authorize and authorizeCallback must run on this same instance, so setCallbackOnResult has
     * to be called on the FacebookSynchro whose begin() started the login.
     */
    Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
    /**
     * Shared by three handlers: fbTestResult creates it, fbFriendsResult sets its maximum, and
     * progressHandler advances and dismisses it.
     */
    ProgressDialog pDialog;
    //UserProfile
    UserProfile profile=null;
    /**
     * Activity used for strings, toasts, dialogs and requests; deleteFacebookAccount finishes it.
     */
    Activity ctx=null;
    String facebookName=null,facebookMail=null;
    //Controller to perform actions
    private GoodsService controller;


    //Handler Result in Facebook
    Handler fbTestResult = new Handler(){        
        // msg.obj is the parsed /me response; a response carrying an "error" key holds an integer
        // error code instead of user data.
        public void handleMessage( Message msg ){
            String errorText=null; 
            JSONObject resVal=(JSONObject)msg.obj;
            if(resVal!=null){
                if (!resVal.has("error")) {
                    //OK
                    try{
                        // getString throws JSONException when a key is absent, so a missing name
                        // or email skips the profile save, yet the code still goes on to show the
                        // dialog and request the friends list.
                        facebookName=resVal.getString("name");
                        facebookMail=resVal.getString("email");
                        if(profile==null)
                            profile=CynolinApplication.getInstance().profile;
                        if(profile!=null){
                            if(facebookName!=null)
                                profile.setFacebookName(facebookName);
                            if(facebookMail!=null)
                                profile.setFacebookEmail(facebookMail);
                            profile.save(ctx);
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }catch(Exception ex){
                        ex.printStackTrace();
                        Logger.log(LOG_TAG,"Ocurrio un error al enviar al api las notificaciones de facebook");
                    }
                    //Progress Dialog
                    pDialog = new ProgressDialog(ctx);
                    pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    pDialog.setMessage(ctx.getString(R.string.s004_facebook_login_screen_synchronizing_contacts));
                    pDialog.setCancelable(false);
                    // show() is guarded so that a failure to display the dialog does not stop the
                    // friends request below.
                    try{
                        pDialog.show();
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                    Logger.log(LOG_TAG,"FacebookLoginActivity_V2."+facebookName+" "+facebookMail);
                    ServerRequest sr = new ServerRequest(fbFriendsResult, "https://graph.facebook.com/me/friends",1,ctx);
                    // The token is sent exactly as stored, that is URL-encoded by onComplete.
                    sr.addParam(TOKEN, profile.getFacebookToken());
                    sr.start();
                }
                else{
                    try {
                        // Only code -1 (no connection) and code 8 (too many requests) produce a
                        // toast; any other code is dropped silently.
                        switch (resVal.getInt("error")) {
                        case -1:
                            errorText=ctx.getString(R.string.s005_conversation_list_screen_internet_connection_not_available);
                            break;
                        case 8:
                            //Too many request
                            errorText=ctx.getString(R.string.s007_conversation_list_screen_default_too_much_req_error);
                            break;
                        default:
                            errorText=null;
                            break;
                        }
                        if(errorText!=null){
                            try{
                                Toast.makeText(ctx, errorText, Toast.LENGTH_SHORT).show();
                            }catch(Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * reportProgress sends messages with what 0 and the friend index in arg1, which only move the
     * bar; notifySyncDone sends what 1, which sets the bar to 0 and dismisses the dialog.
     */
    Handler progressHandler = new Handler() {
        public void handleMessage(Message msg) {
            int value = msg.arg1;
            if (pDialog != null) pDialog.setProgress(value);            

            if (msg.what == 1 && pDialog != null)
                try{
                    pDialog.dismiss();
                }catch(Exception ex){
                    ex.printStackTrace();
                }
        }
    };

    Handler fbFriendsResult = new Handler(){
        public void handleMessage( Message msg ){
            JSONObject resVal=(JSONObject)msg.obj;
            // A null response, a response with "error" or one without "data" starts no sync.
            if(resVal==null) return;
            Logger.log(LOG_TAG,"FacebookLogin fbFriendsResult "+resVal.toString());
            if (!resVal.has("error")) {
                try{
                    if(resVal.has("data")){
                        // The hash is taken over the JSON text of the whole "data" array and
                        // passed to the task along with the parsed array.
                        String hashVal=AppUtils.hashOf(resVal.getString("data"));
                        JSONArray arrayFriends=resVal.getJSONArray("data");

                        if(pDialog!=null)
                            pDialog.setMax(arrayFriends.length());

                        ContactSyncTask contactSyncTask = new ContactSyncTask(ctx,
                                arrayFriends,hashVal,progressHandler);
                        contactSyncTask.execute();
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                    Logger.log(LOG_TAG,"Ocurrio un error al conectar facebook");

                }
            }

        }
    };

    /**
     * Runs the friend import off the UI thread: each Graph friend becomes a NetworkId row, the
     * matching contacts are added through GoodsService, and the uuids of newly inserted rows can
     * be uploaded to the web service.
     */
    class ContactSyncTask extends AsyncTask<Void, Integer, Void> {

        private JSONArray contacts;
        private String hash;
        private Context context;
        private Handler progressListener;
        public ContactSyncTask(Context context,
                JSONArray contacts,String hash,
                Handler progressListener) {
            super();
            this.context = context;
            this.contacts=contacts;
            this.hash=hash;
            this.progressListener=progressListener;
        }

        @Override
        protected Void doInBackground(Void... params) {

            ContactDatabase contactDb = new ContactDatabase(context);

            // Keyed by the uppercased hash of the Facebook id, so a friend listed twice leaves
            // only one entry.
            HashMap<String, NetworkId> networkIds = new HashMap<String, NetworkId>();
            ArrayList<Long> uuid_to_update=new ArrayList<Long>();

            // This local is fetched fresh from ServiceBinder; the addContact loop further down
            // uses the outer controller field set in the constructor.
            GoodsService controller = null;
            // Without a binder the loop is skipped entirely: no progress is published, networkIds
            // stays empty and nothing is uploaded.
            if (ServiceBinder.getInstance() != null) {
                controller = ServiceBinder.getInstance().getGoodsService();

                JSONObject contactInfo=null;
                for(int i=0;i<contacts.length();i++){
                    try{
                        contactInfo=contacts.getJSONObject(i);
                        //New NetworkId
                        long uuid=-1;
                        if (controller != null) {
                            //Loaded Contact
                            uuid=controller.getUserId();
                        }
                        String name=null;
                        String networkId=null;
                        if(contactInfo!=null){
                            name=contactInfo.getString("name");
                            networkId="-"+contactInfo.getString("id")+"@chat.facebook.com";
                        }
                        // The -1L database id marks a row not yet stored; the type value 3 is the
                        // same one used for the lookup just below.
                        NetworkId newNetwork=new NetworkId(-1L, uuid, name, false, 3, networkId, null);

                        NetworkId netWorkId = null;
                        netWorkId = contactDb.findNetworkId(networkId, 3);

                        //This NetworkId has not been recorded on the database, must be added
                        if (netWorkId == null) {
                            new ChatRoomHelper();
                            ChatRoomHelper.createRoom(networkId, context);
                            contactDb.addNetworkId(newNetwork);
                            Logger.log(LOG_TAG, "uuid_to_update "+newNetwork.getUuid());
                            uuid_to_update.add(newNetwork.getUuid());
                            netWorkId = newNetwork;

                        }
                        else // The id exists, it makes sense to check the enabled flag
                        {
                            uuid = netWorkId.getUuid();
                            // A row that exists but is disabled is re-enabled both in the database
                            // and on the object, and is not added to uuid_to_update.
                            if (netWorkId.getEnabled() == 0) {
                                // This identifier has been disabled. Re-enable it.
                                contactDb.updateSyncState(netWorkId.getDbId());
                                netWorkId.setEnabled(1);
                            }
                        }
                        networkIds.put((AppUtils.hashOf(contactInfo.getString("id"))).toUpperCase(), netWorkId);
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }catch (RemoteException e) {
                        e.printStackTrace();
                    }               

                    // publishProgress leads to onProgressUpdate on the UI thread. Indexes run from
                    // 0 to length-1, so with 10 friends the last update is 9 before the final
                    // dismiss message.
                    publishProgress(i);
                }
            }

            if (networkIds.size() > 0) {

                Iterator<String> nameIter = networkIds.keySet().iterator();

                // Add the identifiers as contacts.
                if (FacebookSynchro.this.controller != null) {
                    while (nameIter.hasNext()) {
                        String name = nameIter.next();
                        NetworkId networkId = networkIds.get(name);
                        // The contact added is the row's network user id, whether the row was just
                        // created or found.
                        String id = networkId.getNetworkUserId();
                        long uuid = networkId.getUuid();

                        try {
                            FacebookSynchro.this.controller.addContact(id);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            //When updates/deletes occur sync changes on the web
            if(profile.isLoginWebapp() && profile.isLoginWebapp() && uuid_to_update.size()>0){
                Logger.log(LOG_TAG, " Web contacts synch changes uuid_to_update "+uuid_to_update);
                Intent svcIntent = new Intent(context.getApplicationContext(), UploadContactsService.class);
                svcIntent.setAction("com.cynolin.weblogin.UploadContactsService.ACTION_MODIFY");
                svcIntent.putExtra("com.cynolin.weblogin.UploadContactsService.EXTRA_UPDATE", org.a.a.a.a_2.a(uuid_to_update.toArray(new Long[uuid_to_update.size()])));
                context.getApplicationContext().startService(svcIntent);
            }
            else{
                Logger.log(LOG_TAG, " Not sync changes profile.isLoginWebapp()="+profile.isLoginWebapp()+" uuid_to_update.size()>0="+(uuid_to_update.size()>0));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // onPostExecute runs on the UI thread after doInBackground returns, so the dialog
            // closes only once all contacts are processed.
            notifySyncDone(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

            reportProgress(values);
        }

        protected void reportProgress(Integer... values) {

            if (progressListener != null)  {
                Message message = new Message();
                // values[0] is the friend index passed to publishProgress.
                message.arg1 = values[0];
                progressListener.sendMessage(message);
            }
        }

        protected void notifySyncDone(Void result) {

            progressListener.sendEmptyMessage(1);
        }
    }

    /**
     * If the binder is not ready yet, controller stays null and begin() returns false without
     * opening the login dialog.
     */
    public FacebookSynchro(Activity context){
        this.ctx=context;
        if(ServiceBinder.getInstance()!=null)
            controller=ServiceBinder.getInstance().getGoodsService();
    }

    /**
     * Method to release Login Facebook
     */
    public void deleteFacebookAccount(){
        //Notify the API
        AuthToken at=CynolinApplication.getInstance().authToken;
        if(profile==null)
            profile=CynolinApplication.getInstance().profile;
        try{    
            if(at.getToken()!=null){        
                // The server notice is sent without a result handler; a null app token skips it,
                // and any exception is logged so the local cleanup below still runs.
                ServerRequest sr = new ServerRequest(null, "https://api.example/facebook/connected",ctx);
                sr.addParam("token", at.getToken());
                if(profile.getFacebookToken()!=null)
                    sr.addParam("facebookToken", URLDecoder.decode(profile.getFacebookToken()));
                sr.addParam("connected", "0");
                sr.start();
            }
        }catch(Exception ex){
            Logger.log(LOG_TAG,"Ocurrio un error al avisar al api de la baja de facebook");
            ex.printStackTrace();
        }
        // Fields are cleared in memory here and written by profile.save further down, after the
        // web-app flag is reset.
        profile.setFacebookToken(null);
        profile.setFacebookName(null);
        profile.setFacebookEmail(null);
        // createInstance must come before getInstance; removing all cookies clears the WebView
        // session the Facebook login dialog used.
        CookieSyncManager.createInstance(ctx); 
        CookieManager cookieManager = CookieManager.getInstance(); 
        cookieManager.removeAllCookie(); 
        CookieSyncManager.getInstance().stopSync();

        
        if(ServiceBinder.getInstance()!=null && ServiceBinder.getInstance().getGoodsService()!=null)
        try {
            ServiceBinder.getInstance().getGoodsService().logout();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        ContactDatabase db=new ContactDatabase(ctx);
        // Pending deletes are read after logout and uploaded only if the profile is still marked
        // as logged into the web app.
        ArrayList<Long> uuid_to_delete=db.getPendingDeletes();
        //When updates/deletes occur sync changes on the web
        if(profile.isLoginWebapp() && profile.isLoginWebapp() && uuid_to_delete.size()>0){
            Logger.log(LOG_TAG, " Web contacts synch changes uuid_to_delete "+uuid_to_delete.toString());
            Intent svcIntent = new Intent(ctx, UploadContactsService.class);
            svcIntent.setAction("com.cynolin.weblogin.UploadContactsService.ACTION_MODIFY");
            svcIntent.putExtra("com.cynolin.weblogin.UploadContactsService.EXTRA_DELETE",  org.a.a.a.a_2.a(uuid_to_delete.toArray(new Long[uuid_to_delete.size()])));
            ctx.startService(svcIntent);
        }
        else{
            Logger.log(LOG_TAG, " Not sync changes profile.isLoginWebapp()="+profile.isLoginWebapp()+" uuid_to_delete.size()>0="+(uuid_to_delete.size()>0));
        }
        // The flag is cleared only after the upload decision above, so that check still sees the
        // previous value.
        profile.setLoginWebapp(false);
        profile.save(ctx);
        //RESET sharedpreferencesFacebook
        SharedPreferences prefs = ctx.getSharedPreferences("fbHash",Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        // Resets the "hash" key of the fbHash preferences file and writes it through the same
        // persist helper the other preference code uses.
        editor.putString( "hash","");
        
        AbstractPrefsPersistStrategy.persist( editor );

        // After this the activity is finishing, so this object should not be used for further
        // dialogs or requests.
        ctx.finish();
    }

    /**
     * Method to initialize Facebook Login
     * @return true if the authorization was started
     */
    public boolean begin(){
        boolean resultInit=false;
        // A true result means only that the login dialog was launched; success is reported later
        // through onComplete.
        if(controller!=null){
            //Create Authorization on Facebook
            facebook.authorize(ctx, PERMISSIONS, new Facebook.DialogListener() {

                /**
                 * Mensaje de error en login facebook
                 */
                public void onFacebookError(FacebookError e) {
                    Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_SHORT).show();
                }

                /**
                 * Mensaje de error en caso de autorización
                 */
                public void onError(DialogError e) {
                    Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_SHORT).show();
                }


                /**
                 * Llamada en caso de hacer login correctamente
                 */
                public void onComplete(Bundle values) {
                    Toast.makeText(ctx, R.string.s001_facebook_login_screen_facebook_connected, Toast.LENGTH_SHORT).show();

                    //SAVE TOKEN
                    if(profile==null)
                        profile=CynolinApplication.getInstance().profile;
                    Logger.log(LOG_TAG,"FacebookLoginActivity_V2.onComplete() "+values.keySet());
                    // The token is stored URL-encoded; Graph requests send it as is, and
                    // app-server calls decode it first.
                    profile.setFacebookToken(URLEncoder.encode(values.getString(TOKEN)));
                    // Every new Facebook connection clears the web-app login flag before saving
                    // the profile.
                    profile.setLoginWebapp(false);
                    profile.save(ctx);
                    
                    // This /me request starts the chain fbTestResult → friends request →
                    // ContactSyncTask.
                    ServerRequest sr = new ServerRequest(fbTestResult, "https://graph.facebook.com/me" ,1,ctx);
                    sr.addParam(TOKEN, profile.getFacebookToken());
                    sr.start();
                    
                  //Notify the API
                    AuthToken at=CynolinApplication.getInstance().authToken;
                    if(profile==null)
                        profile=CynolinApplication.getInstance().profile;
                    try{    
                        if(at.getToken()!=null){        
                            ServerRequest sr2 = new ServerRequest(null, "https://api.example/facebook/connected",ctx);
                            sr2.addParam("token", at.getToken());
                            // Same server notice as in deleteFacebookAccount, but with connected=1
                            // and the token always included.
                            sr2.addParam("facebookToken", URLDecoder.decode(profile.getFacebookToken()));
                            sr2.addParam("connected", "1");
                            sr2.start();
                        }
                    }catch(Exception ex){
                        Logger.log(LOG_TAG,"Ocurrio un error al avisar al api de la baja de facebook");
                        ex.printStackTrace();
                    }
                }

                /**
                 * Llamada en caso de cancel el login
                 */
                public void onCancel() {
                }

            });
            resultInit=true;
        }
        return resultInit;
    }


    /**
     * Method to add Login Callback
     */
    public void setCallbackOnResult(int requestCode, int resultCode, Intent data){
        // Must be called from the activity's onActivityResult, or the SDK never finishes
        // authorization and no DialogListener method runs.
        facebook.authorizeCallback(requestCode, resultCode, data);
    }


}
