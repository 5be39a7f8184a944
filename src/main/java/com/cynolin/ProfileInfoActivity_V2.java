/*
 * Shows the signed-in user's profile (first name, email, avatar, registered phone number and
 * virtual number) and lets the user edit, save or delete it. On creation the screen reads the
 * application-wide profile and builds its views. When the network is up it also requests the
 * server copy, which profileLoadHandler merges into the profile before redrawing through
 * refreshProfile. Edits flow from the text editors, the avatar picker and camera or gallery
 * results into the profile fields and avatarBitmap; saveChanges posts them, and saveResultHandler
 * applies the reply on the main thread. The flags hasChanges, editingProfile, avatarRemoved and
 * finishAfterSave are shared by these paths and decide which editors show, what is sent and
 * whether the screen closes. Account deletion runs through a confirm dialog, a server request and
 * clearAllLocalData, which wipes local state and restarts the core activity.
 */
package com.cynolin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crittercism.app.Crittercism;
import com.cynolin.database.ContactDatabase;
import com.cynolin.datatypes.AuthToken;
import com.cynolin.datatypes.UserProfile;
import com.cynolin.helpers.AppUtils;
import com.cynolin.helpers.ChatLauncher;
import com.cynolin.network.AvatarUploader;
import com.cynolin.network.ServerRequest;
import com.cynolin.service.GoodsService;
import com.cynolin.service.ServiceBinder;
import com.cynolin.utils.Base64;
import com.cynolin.utils.ConfirmDialog;
import com.cynolin.utils.ErrorReport;
import com.cynolin.utils.Logger;
import com.cynolin.utils.prefs.AbstractPrefsPersistStrategy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileInfoActivity_V2 extends BaseActivity2{

	/**
	 * Shared by the save and delete flows; each result path dismisses it and sets it to null, so a
	 * null check guards every dismiss.
	 */
	private ProgressDialog progressDialog = null;
	private EditText firstNameEditor = null;
	private EditText mailEditor = null;
	private Button saveButton = null;
	private UserProfile profile;
	/**
	 * Both this and avatarBytes are set only by profileLoadHandler from the server's Base64
	 * avatar; refreshProfile decodes avatarBytes again whenever downloadedAvatar is non-null.
	 */
	private Bitmap downloadedAvatar;
	private byte[] avatarBytes;
	private TextView addMailHint;
	/**
	 * Avatar pending upload or currently shown; saveChanges sends it when non-null, and it is
	 * recycled in onDestroy and before a new camera or gallery image replaces it.
	 */
	private Bitmap avatarBitmap = null;
	private ImageView avatarView = null;
	/**
	 * Created lazily by requestFacebookChat and reused afterwards; its replies arrive on
	 * avatarUriHandler.
	 */
	private AvatarUploader facebookChatSender = null;
	/**
	 * Set by removeAvatar; it makes saveChanges send delete_avatar when no new bitmap exists, and
	 * makes a successful save clear the stored hash.
	 */
	private boolean avatarRemoved = false;
	private View emailViewArea;
	private View emailEditArea;
	private View nameViewArea;
	private View nameEditArea;
	View avatarLayout = null;
	/**
	 * Decides whether a back press asks to save; set by the text watcher, avatar changes and
	 * editor modes, and cleared after a successful save.
	 */
	boolean hasChanges = false;
	/**
	 * Output file handed to the camera in openCamera; onActivityResult falls back to it when the
	 * camera result carries no data.
	 */
	private Uri cameraImageUri = null;
	/**
	 * Copied from the saveChanges argument so that saveResultHandler, running later, knows whether
	 * to finish after a successful save.
	 */
	private boolean finishAfterSave = false;
	private RelativeLayout greenZoneView;
	/**
	 * Editor text captured in onConfigurationChanged before the layout is rebuilt;
	 * setEmailEditorMode and setNameEditorMode prefer these values over the profile's own.
	 */
	private String pendingEmail = null;
	private String pendingName = null;
	/**
	 * Set to true when edit mode is entered and never set back to false in this class, so from
	 * then on setEditorMode and refreshProfile always show the editors.
	 */
	private boolean editingProfile = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.log("Chatapp", "Chatapp ProfileInfo onCreate ");

		// The restored deleteAccount value is only logged here; nothing else in onCreate reads it.
		if(savedInstanceState != null && savedInstanceState.containsKey("deleteAccount"))
		{

			Logger.log("chatapp", "prof "+savedInstanceState.getBoolean("deleteAccount", false) + "bundle "+savedInstanceState.toString());
		}
		// The application-wide instance is used, so field changes made on this screen are visible
		// to the rest of the app even before they are saved.
		profile  = CynolinApplication.getInstance().profile;
		setupViews();

		// Without a network the screen still shows the locally stored profile; the missing
		// connection is only logged and reported as a handled exception.
		if(AppUtils.isNetworkAvailable(getBaseContext()))
			loadProfileFromServer();
		else
		{
			StringBuffer errorBuffer = new StringBuffer();
			errorBuffer.append("No internet connection");
			Logger.log(getLocalClassName(), errorBuffer.toString());
			Crittercism.logHandledException(new ErrorReport(errorBuffer.toString()));
		}
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	
		super.onConfigurationChanged(newConfig);
		// Unsaved editor text is kept only while editing, because setupViews replaces the EditText
		// instances and refreshProfile would otherwise refill them from the profile.
		if(editingProfile){
			pendingEmail = mailEditor.getText().toString();
			pendingName = firstNameEditor.getText().toString();
		}
		
		setupViews();
	}
	
	private void setupViews(){
		// setContentView replaces every view, so each view field and listener below has to be
		// looked up and attached again; this is what lets onConfigurationChanged reuse this
		// method.
		this.setContentView(R.layout.profile_info_layout_v3);
		saveButton = (Button)findViewById(R.id.profile_info_save_info);
		addMailHint = (TextView)findViewById(R.id.profile_info_by_adding_mail);
		
		firstNameEditor = (EditText)findViewById(R.id.profile_info_first_name_editor);
		firstNameEditor.addTextChangedListener(changeWatcher);
		
		mailEditor = (EditText)findViewById(R.id.profile_info_mail_editor);
		mailEditor.addTextChangedListener(changeWatcher);
		
		emailViewArea = findViewById(R.id.profile_info_email_view_area);
		emailViewArea.setOnClickListener(editModeListener);
		
		emailEditArea = findViewById(R.id.profile_info_email_edit_area);
		
		nameViewArea = findViewById(R.id.profile_info_name_view);
		nameViewArea.setOnClickListener(editModeListener);
		
		nameEditArea = findViewById(R.id.profile_info_name_editor);
		
		avatarView = (ImageView)findViewById(R.id.user_avatar);
		
		greenZoneView = (RelativeLayout)findViewById(R.id.profile_info_green_zone);
		// The green zone is hidden only when there is neither a virtual number nor Plus enabled.
		// With Plus enabled but no number it stays visible, and refreshProfile makes it open
		// PlusActivationStep1.
		if(profile.getVirtualNumber()==null && !profile.isPlusEnabled()){
			greenZoneView.setVisibility(View.GONE);
		}
		
		findViewById(R.id.user_avatar_layout).setVisibility(View.VISIBLE);
		saveButton.setOnClickListener(saveListener);
		avatarLayout = findViewById(R.id.user_avatar_layout);
		avatarLayout.setOnClickListener(editModeListener);
		
		
		// Must run last because it fills the views found above and picks each editor's mode.
		refreshProfile();
	}


	@Override
	protected void onStart() {
		super.onStart();

	} 


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the bitmap's pixel memory; the field is nulled so that no later code draws a
		// recycled bitmap.
		if(avatarBitmap != null){
			avatarBitmap.recycle();
			avatarBitmap = null;
		}
	}
	
	private void setEditorMode(boolean editMode){
		Logger.log("ProfileInfoActivity_V2", "setEditorMode "+editMode+" editingProfile "+editingProfile);
		
		// Once editingProfile is true, a request for view mode is turned into edit mode.
		if(editingProfile)
			editMode = true;
			
		if(!editMode){
			if(saveButton != null){
				saveButton.setVisibility(View.GONE);
			}
			if(addMailHint != null){
				addMailHint.setVisibility(View.GONE);
			}
			
			try{
				// The keyboard can only be hidden through a window token, so each link of the
				// focus chain is checked first; any failure is printed and ignored.
				if(getWindow()!=null && getWindow().getCurrentFocus()!=null && getWindow().getCurrentFocus().getWindowToken()!=null)
					((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
			} catch(Exception ex){
				ex.printStackTrace();
			}
		} else{
			if(saveButton != null){
				saveButton.setVisibility(View.VISIBLE);
			}
			if(addMailHint != null){
				addMailHint.setVisibility(View.VISIBLE);
			}
			
			editingProfile = true;
		}
			
		// Each of the three sub-methods can overwrite hasChanges from its own state, so a change
		// recorded before this call would be lost. Saving the flag here and restoring it
		// afterwards keeps pending edits, such as a new avatar, flagged.
		boolean hadChanges = hasChanges;
		setAvatarEditorMode(editMode);
		setEmailEditorMode(editMode);
		setNameEditorMode(editMode);
		if(hadChanges)
			hasChanges = true;

			
	}
	
	private void setAvatarEditorMode(boolean editMode){
		Logger.log("ProfileInfoActivity_V2.saveChanges", "ProfileInfoActivity_V2 setAvatarAreaEditorMode editMode "+editMode+" avatar "+avatarBitmap);
		// Edit mode with no pending bitmap arms avatarPickerListener on the avatar area and shows
		// the camera icon; with a bitmap it only redraws the bitmap and marks a change.
		if(editMode ){
			if(avatarBitmap != null){
				avatarView.setImageBitmap(avatarBitmap);
				hasChanges = true;	
				Logger.log("ProfileInfoActivity_V2.saveChanges", "ProfileInfoActivity_V2 setAvatarAreaEditorMode  avatarView.setImageBitm ");
			} else{
				hasChanges = false;
				avatarLayout.setOnClickListener(avatarPickerListener);
				findViewById(R.id.profile_info_camere_icon).setVisibility(View.VISIBLE);
				
				// With no stored avatar but a linked Facebook token, an avatar is fetched through
				// requestFacebookChat, and the result arrives in avatarUriHandler.
				if(profile.getAvatarHash()== null && profile.getFacebookToken()!= null){
					requestFacebookChat();
				}
			}
		} else{
			// View mode restores the edit-mode listener, so a tap on the avatar area enters
			// editing instead of opening the picker.
			avatarLayout.setOnClickListener(editModeListener);
			findViewById(R.id.profile_info_camere_icon).setVisibility(View.GONE);
			if(avatarBitmap != null){
				avatarView.setImageBitmap(avatarBitmap);
				hasChanges = true;
				Logger.log("ProfileInfoActivity_V2.saveChanges", "ProfileInfoActivity_V2 setAvatarAreaEditorMode  avatarView.setImageBitm ");
			}
		}
	}
	
	private void setEmailEditorMode(boolean editMode){
		if(editMode){
			emailEditArea.setVisibility(View.VISIBLE);
			emailViewArea.setVisibility(View.GONE);
			saveButton.setVisibility(View.VISIBLE);
			if(addMailHint!=null)
				addMailHint.setVisibility(View.VISIBLE);
			
			// In edit mode the email is chosen in this order: text kept across a configuration
			// change, then the suggested email when none is stored, then the stored email. Only
			// the stored email counts as unchanged; the other two mark a change so leaving the
			// screen asks to save.
			if(pendingEmail != null){
				mailEditor.setText(pendingEmail);
				hasChanges = true;
			}
			else if(profile.getEmail() == null){
				if(profile.getSuggestedEmail() != null){
					mailEditor.setText(profile.getSuggestedEmail());
					hasChanges = true;
				}
			} else{
				mailEditor.setText(profile.getEmail());
				hasChanges = false;
			}
			
		} else{
			emailEditArea.setVisibility(View.GONE);
			emailViewArea.setVisibility(View.VISIBLE);
			// The view-mode text is set only when an email exists, so with none the view keeps
			// whatever text the layout holds.
			if(profile.getEmail() != null){
				TextView emailInfo = ((TextView)findViewById(R.id.profile_info_email_content));
				emailInfo.setText(profile.getEmail());
			}
		}
		
		
	}

	private void setNameEditorMode(boolean editMode){
		if(editMode ){
			(findViewById(R.id.profile_info_name_editor)).setVisibility(View.VISIBLE);
			(findViewById(R.id.profile_info_name_view)).setVisibility(View.GONE);
			saveButton.setVisibility(View.VISIBLE);
			if(addMailHint!=null)
				addMailHint.setVisibility(View.VISIBLE);
			// Starts from no change; each branch below then decides, assigning after setText
			// because setText fires changeWatcher.
			hasChanges = false;
			
			if(pendingName!=null){
				firstNameEditor.setText(pendingName);
				hasChanges = true;
			}
			else if(profile.getFirstName() == null){
				if(profile.getFullName() != null){
					// Without a first name, the first space-separated word of the full name is
					// offered, e.g. full name "Max Example" gives "Max", and the profile counts as
					// changed so the suggestion can be saved.
					String[] arrayName = profile.getFullName().split(" ");
					if (arrayName.length > 0)
					{
						String name = arrayName[0];
						if(name!=null)
							firstNameEditor.setText(name);
						hasChanges = true;
						
					}
				}
			} else{
				if(profile.getFirstName() != null){
					firstNameEditor.setText(profile.getFirstName());
				}
				// Assigned after setText, which fires changeWatcher and would otherwise flag the
				// unchanged stored name.
				hasChanges = false;
			}
		} else{
			(findViewById(R.id.profile_info_name_editor)).setVisibility(View.GONE);
			(findViewById(R.id.profile_info_name_view)).setVisibility(View.VISIBLE);
			
			// Only the first name is shown in view mode; with no first name the viewer keeps its
			// previous text.
			if(profile.getFirstName() != null || profile.getLastName() != null){
				if(profile.getFirstName() != null){
					TextView nameInfo = ((TextView)findViewById(R.id.profile_info_first_name_viewer));
					nameInfo.setText(profile.getFirstName());
				}
			}
		}
	}

	private View.OnClickListener editModeListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A visible save button means edit mode is already on, so repeated taps do nothing.
			if(saveButton.getVisibility()!= View.VISIBLE)
				setEditorMode(true);
			
		}
	};
	
	private View.OnClickListener saveListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			saveChanges(true);
			
		}
	};

	private View.OnClickListener avatarPickerListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// Order matters: the switch below maps index 0 to the camera, 1 to the gallery and 2
			// to removing the avatar.
			final CharSequence[] options = {getString(R.string.s050_profile_info_screen_avatar_selection_dialog_option_one),
										getString(R.string.s051_profile_info_screen_avatar_selection_dialog_option_two),
										getString(R.string.s053_profile_info_screen_saving_selection_dialog_option_three)};
			
			AlertDialog.Builder builder = new AlertDialog.Builder(ProfileInfoActivity_V2.this);
			builder.setTitle(getString(R.string.s049_profile_info_screen_avatar_selection_dialog_title));
			builder.setItems(options, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					// Each choice is echoed as a short toast before it is acted on.
					Toast.makeText(getApplicationContext(),
							options[item], Toast.LENGTH_SHORT).show();
					
					switch(item){
					case 0:
						openCamera();
						break;
					case 1:
						openGallery();
						break;
					case 2:
						removeAvatar();
						break;
					}
				}
			});
			
			AlertDialog alert = builder.create();
			alert.show();

		}
	};


	@Override
	public String getClassName() {
		return ProfileInfoActivity_V2.class.getName();
	}

	/**
	 * Any text change sets hasChanges, including setText calls from the editor-mode methods; those
	 * methods therefore assign hasChanges after setText when they need a different value.
	 */
	TextWatcher changeWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			hasChanges = true;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};

	/**
	 * Runs on the main thread with the ServerRequest reply from saveChanges. The reply is read as
	 * a JSONObject from message.obj, and success is judged only by the presence of an ok key.
	 */
	Handler saveResultHandler  = new Handler() {

		@Override
		public void handleMessage(Message message) {
			JSONObject obj = (JSONObject)message.obj;

			// Failure keeps edit mode and the entered values so the user can retry; only the
			// dialog is dismissed and an error toast is shown.
			if (!obj.has("ok")) {
				if(progressDialog != null)
				{
					try{
						progressDialog.dismiss();
					} catch(Exception ex){
						ex.printStackTrace();

					} finally{
						progressDialog = null;
					}
				}

				Toast.makeText(getBaseContext(), R.string.s012_registration_profile_screen_data_not_saved, Toast.LENGTH_LONG).show();
				Logger.log("ProfileInfoActivity_V2.saveChanges handler", "ERROR " + obj.toString());

			} else {
				try {
					Toast.makeText(getBaseContext(), R.string.s015_profile_info_screen_data_saved, Toast.LENGTH_LONG).show();
					setEditorMode(false);
					// The changes are saved, so setEditorMode must not carry them over.
					hasChanges = false;
					
					if(profile == null)
						profile = CynolinApplication.getInstance().profile;

					// The returned hash is stored, and the avatar file rewritten, only when a
					// bitmap was sent. A save after removeAvatar clears the stored hash.
					if(obj.has("hash") && avatarBitmap != null)
					{
						profile.setAvatarHash(obj.getString("hash"));
						saveAvatarToFile(avatarBitmap, ProfileInfoActivity_V2.this);
					} else if(avatarRemoved){
						profile.setAvatarHash(null);
					}
					
					JSONObject profileObj = null;
					if(obj.has("profile"))
						profileObj = obj.getJSONObject("profile");
					
					
					// A server-side first name is taken only when the local profile has none.
					// saveChanges already copies a non-empty typed name, so this applies only when
					// no name was typed and none was stored.
					if(profile.getFirstName() == null && profileObj != null && profileObj.has("first_name"))
					{
						
						String firstName = profileObj.getString("first_name");
						
						if(firstName!= null)
						{
							profile.setFirstName(firstName);
							
							firstNameEditor.setText(firstName);
							
							// The service may not be bound, so both the binder and the service are
							// checked before the nickname is pushed; a RemoteException is printed
							// and ignored.
							if (ServiceBinder.getInstance()!= null )
							{
								// SOLO SE SALVA SI NO ES NULO
								if (profile.getFirstName() != null)
								{
									GoodsService service = ServiceBinder.getInstance().getService();
									if (service != null) {
										try {
											Logger.log("ProfileInfoActivity_V2.saveChanges", "Guardando el nickname");
											service.setNickname(profile.getFirstName());
										}
										catch (RemoteException e) {
											e.printStackTrace();
										} 
									}
								}
							}
						}
					}
					
					// The merged profile is persisted before the optional finish, so closing the
					// screen cannot skip the save.
					profile.save(ProfileInfoActivity_V2.this);

					if(finishAfterSave)
						finish();

					if(progressDialog != null)
					{
						try{
							progressDialog.dismiss();
						} catch(Exception ex){
							ex.printStackTrace();
						} finally{
							progressDialog = null;
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					if(progressDialog != null)
					{
						try{
							progressDialog.dismiss();
						} catch(Exception ex){
							ex.printStackTrace();
						} finally{
							progressDialog = null;
						}
					}
					
					Toast.makeText(getBaseContext(), R.string.s012_registration_profile_screen_data_not_saved, Toast.LENGTH_LONG).show();
					Logger.log("ProfileInfoActivity_V2.saveChanges handler", "ERROR " + e.getMessage());
				}

			} 
		}

	};

	/**
	 * Handles the delete-account reply. On success clearAllLocalData dismisses the dialog itself,
	 * which is why it is dismissed here only on failure.
	 */
	Handler deleteResultHandler  = new Handler() {

		@Override
		public void handleMessage(Message message) {
			JSONObject obj = (JSONObject)message.obj;

			if (!obj.has("ok") && progressDialog != null) {
				try{
					progressDialog.dismiss();
				} catch(Exception ex){
					ex.printStackTrace();
				} finally{
					progressDialog = null;
				}
			}

			if (obj.has("ok")) {
				clearAllLocalData();

			} else if (obj.has("error")) {
				try {
					String errorMessage = null;

					// Only codes -1, -2 and 8 have a message; any other error code shows nothing
					// to the user.
					switch (obj.getInt("error")) {
					case -1:
						errorMessage = getString(R.string.s010_profile_info_screen_internet_connection_not_available);
						break;
					case -2:
						errorMessage = getString(R.string.s042_profile_info_screen_bad_response);
						break;
					case 8:
						errorMessage = getString(R.string.s016_profile_info_screen_default_too_much_req_error);
						break;

					}

					if (errorMessage != null) {
						System.err.println(errorMessage);
						AppUtils.showErrorDialog(ProfileInfoActivity_V2.this, errorMessage);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Applies the reply to the request sent in loadProfileFromServer.
	 */
	Handler profileLoadHandler  = new Handler() {

		@Override
		public void handleMessage(Message message) {
			JSONObject obj = (JSONObject)message.obj;

			if (obj.has("ok")) {

				try {
					// The stored copy is reloaded first, then loadFromJson applies the server
					// profile to it.
					profile.load(ProfileInfoActivity_V2.this);
					
					JSONObject profileObj = obj.getJSONObject("profile");
					profile.loadFromJson(profileObj);
					
					// A returned avatar is decoded from Base64 and kept in avatarBytes and
					// downloadedAvatar for refreshProfile. It is written to the same private file
					// that saveAvatarToFile writes and refreshProfile reads, and shown at once;
					// because it also becomes avatarBitmap, a later save sends it back as the
					// avatar.
					if(profileObj.has("avatar")){
						try {
							String avatarContent = profileObj.getString("avatar");
							avatarBytes = Base64.decode(avatarContent);
							downloadedAvatar = BitmapFactory.decodeByteArray(avatarBytes, 0, avatarBytes.length);
							avatarBitmap = downloadedAvatar;
							AppUtils.writeFile(ProfileInfoActivity_V2.this, avatarBytes, getFilesDir().getAbsolutePath(),
									"chatappAvatar.jpg");	
							
							avatarView.setImageBitmap(downloadedAvatar);
							Logger.log("Profile", "Profile avatar ");
							if(profileObj.has("hash")){
								profile.setAvatarHash(profileObj.getString("hash"));
							}
							

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					
					Logger.log("Profile", "Profile obj "+obj.toString());
					// A reply without a hash resets the local hash and shows the placeholder only
					// outside edit mode, so an avatar chosen during editing stays on screen.
					if(!profileObj.has("hash"))
					{
						Logger.log("Profile", "Profile hash null ");
						
						if(!editingProfile){
							profile.setAvatarHash(null);
							avatarView.setImageResource(R.drawable.contact_avatar_card);
						}
					} else{
						Logger.log("Profile", "Profile hash "+profileObj.getString("hash"));
						profile.setAvatarHash(profileObj.getString("hash"));
					}

					// As in saveResultHandler, a server first name only fills a missing local one,
					// and it is then pushed to the service as the nickname.
					if(profile.getFirstName() == null && profileObj.has("first_name"))
					{
						
						String firstName = profileObj.getString("first_name");
						
						if(firstName!= null)
						{
							profile.setFirstName(firstName);
							
							firstNameEditor.setText(profile.getFirstName());
							
							if (ServiceBinder.getInstance() != null && profile.getFirstName() != null)
							{
								GoodsService service = ServiceBinder.getInstance().getService();
								if (service != null) {
									try {
										Logger.log("ProfileInfoActivity_V2.saveChanges", "Guardando el nickname");
										service.setNickname(profile.getFirstName());
									}
									catch (RemoteException e) {
										e.printStackTrace();
									} 
								}
							}
						}
					}
					
					profile.save(ProfileInfoActivity_V2.this);
					
					// Redraws every section from the merged profile, which can switch editors to
					// view mode now that more fields are filled.
					refreshProfile();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

				
				
			} else{
				// On failure only the stored profile is reloaded; the views are not redrawn.
				profile.load(getBaseContext());
			}
		}

	};

	/**
	 * Receives the avatar fetched by facebookChatSender. Message code 2 carries a local file path
	 * under the key avatar_uri; all other codes are ignored.
	 */
	Handler avatarUriHandler  = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch(msg.what)
			{
			case 2:
			{
				if(msg.getData() != null && msg.getData().containsKey("avatar_uri"))
				{
					String filePath = msg.getData().getString("avatar_uri");

					if(filePath != null)
					{
						// A loaded bitmap becomes the pending avatar, shown and flagged as a
						// change, so the next save uploads it; if loading fails nothing changes.
						avatarBitmap = AppUtils.loadBitmap(ProfileInfoActivity_V2.this, filePath);

						if(avatarBitmap != null)
						{
							
							avatarView.setImageBitmap(avatarBitmap);
							hasChanges = true;
							saveButton.setVisibility(View.VISIBLE);
							if(addMailHint!=null)
								addMailHint.setVisibility(View.VISIBLE);
						}
					}
				}
				break;

			}
			}

		};
	};

	/**
	 * Copies the editors into the shared profile and posts it to the server. The reply is handled
	 * later in saveResultHandler, so the return value only tells whether validation and the
	 * network check passed, not whether the server saved anything.
	 */
	private boolean saveChanges(boolean finishActivity){
		
		finishAfterSave = finishActivity;
		
		// Shown before validation starts; saveResultHandler and clearAllLocalData are where it
		// gets dismissed.
		progressDialog = ProgressDialog.show(this, "", 
				getString(R.string.s052_profile_info_screen_saving_data));
		
		progressDialog.setCancelable(true);
		progressDialog.show();
		
		boolean result = true;
		
		if(profile == null)
			profile = CynolinApplication.getInstance().profile;

		
		// An empty editor leaves the stored email as it is. An invalid address shows an error and
		// makes the result false, but the request below is still sent with the email the profile
		// already held.
		if(mailEditor.length()>0){
			String mail = mailEditor.getText().toString();
			if(AppUtils.isValidEmail(mail))
				profile.setEmail(mail);
			else{
				AppUtils.showErrorDialog(ProfileInfoActivity_V2.this, String.format(getString(R.string.s009_profile_info_screen_invalid_mail_error), mail));
				result = false;
			}
		}
		
		// An empty name editor keeps the stored first name rather than clearing it.
		if(firstNameEditor.length()>0)
			profile.setFirstName(firstNameEditor.getText().toString());

		if(AppUtils.isNetworkAvailable(getBaseContext()))
		{
			ServerRequest request = new ServerRequest(saveResultHandler, "https://api.chatapp.example/prfl/set", this);
			request.addParam("token", CynolinApplication.getInstance().simCountryIso.getToken());

			// Missing values are sent as empty strings, so the request always carries both
			// first_name and email.
			if(profile.getFirstName() != null)
				request.addParam("first_name", profile.getFirstName());
			else
				request.addParam("first_name", "");

			if(profile.getEmail() != null)
				request.addParam("email", profile.getEmail());
			else
				request.addParam("email", "");


			

			// A new avatar is sent as a Base64 JPEG at quality 100. delete_avatar is sent only
			// when there is no new bitmap and removeAvatar was used, so a picture chosen after a
			// removal wins.
			if(avatarBitmap != null)
			{
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
				byte[] byteArray = b.toByteArray();
				request.addParam("avatar", new String(Base64.encode(byteArray)));
			}
			else
			{
				if (avatarRemoved)
				{
					request.addParam("delete_avatar", "1");
				}
			}
			request.start();
			
			// The nickname is pushed to the service right after the request starts, without
			// waiting for the server's reply.
			if(profile.getFirstName() != null && ServiceBinder.getInstance()!= null && profile.getFirstName() != null)
			{
				GoodsService service = ServiceBinder.getInstance().getService();
				if (service != null) {
					try {
						Logger.log("ProfileInfoActivity_V2.saveChanges", "Guardando el nickname");
						service.setNickname(profile.getFirstName());
					}
					catch (RemoteException e) {
						e.printStackTrace();
					} 
				}
			}
		}
		else
		{
			Toast.makeText(this, this.getString(R.string.s017_profile_info_screen_no_internet_connection_error), Toast.LENGTH_LONG).show();
			
			StringBuffer errorBuffer = new StringBuffer();
			errorBuffer.append("No internet connection");
			Logger.log(getLocalClassName(), errorBuffer.toString());
			Crittercism.logHandledException(new ErrorReport(errorBuffer.toString()));
			result = false;
		}
		
		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Item ids from this menu are handled in onOptionsItemSelected; returning true makes the
		// menu show.
		MenuInflater inflater = new MenuInflater(getBaseContext());
		inflater.inflate(R.menu.profile_info_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = true;

		switch (item.getItemId()) {

		case R.id.profile_info_edit_account:
			setEditorMode(true);
			break;
		case R.id.profile_info_delete_account:
			// Deleting needs the network, so the confirm dialog is offered only when a connection
			// exists; otherwise the user sees a toast and the case is logged.
			if(AppUtils.isNetworkAvailable(getBaseContext()))
			{
				confirmDeleteAccount();
			}
			else
			{
				Toast.makeText(this, this.getString(R.string.s017_profile_info_screen_no_internet_connection_error), Toast.LENGTH_LONG).show();
				
				StringBuffer errorBuffer = new StringBuffer();
				errorBuffer.append("No internet connection");
				Logger.log(getLocalClassName(), errorBuffer.toString());
				Crittercism.logHandledException(new ErrorReport(errorBuffer.toString()));
			}
			break;

		default:
			returnValue = super.onOptionsItemSelected(item);
			break;
		}


		return returnValue;
	}
	
	@Override
	public void onBackPressed() {
		// With unsaved changes, Yes saves and closes only after a successful reply, since
		// saveChanges(true) sets finishAfterSave; No closes without saving.
		if(hasChanges){
			AppUtils.showConfirmDialog(this,
					getString(R.string.s001_save_changes_profile_title), -1,
					getString(R.string.s001_save_changes_profile_text),
					getString(android.R.string.yes), getString(android.R.string.no), new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							saveChanges(true);
							
						}
					}, new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							finish();
							
						}
					});
		} else {
			super.onBackPressed();
			
		}
	}

	/**
	 * Only the positive button acts: it shows a progress dialog and posts the delete request with
	 * the current token, and the reply goes to deleteResultHandler.
	 */
	private void confirmDeleteAccount()
	{
		View.OnClickListener positiveListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				progressDialog = ProgressDialog.show(ProfileInfoActivity_V2.this, "", 
						getString(R.string.s003_profile_info_progress_dialog));
				progressDialog.setCancelable(true);
				progressDialog.show();
				ServerRequest request = new ServerRequest(deleteResultHandler, "https://api.chatapp.example/user/delete_account", ProfileInfoActivity_V2.this);
				request.addParam("token", CynolinApplication.getInstance().simCountryIso.getToken());
                request.start();
				
			}
		};

		ConfirmDialog dialog = new ConfirmDialog(ProfileInfoActivity_V2.this, 
				getString(R.string.s031_profile_info_screen_are_you_sure), 
				getString(android.R.string.ok), getString(android.R.string.cancel), positiveListener, null);
		dialog.setCancelable(true);
		dialog.setTitleText(getString(R.string.s054_profile_info_screen_delete_account_title));
		dialog.show();



	}
	
	/**
	 * Asks the bound service to delete the account. It is called from onActivityResult for request
	 * code 102 and does nothing when no service is bound.
	 */
	public void deletingAccount(){
		Logger.log("Chatapp", "DeleteAccountActivity deletingAccount() ");
		GoodsService gs = null;
		if(ServiceBinder.getInstance()!= null){
			gs = ServiceBinder.getInstance().getService();
			
	
		if(gs != null)
		{
			try {
				gs.deleteAccount();
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
		}
		}
	}
	
	/**
	 * Wipes every local trace of the account in a fixed order. It tells the server the Facebook
	 * link is gone, clears the service's account, empties both preference stores and deletes the
	 * profile and token. It then clears caches, cookies, the contact database and three private
	 * files, installs a fresh empty profile and token, and restarts the core activity.
	 */
	protected void clearAllLocalData()
	{
		Logger.log("Chatapp", "Profile Delete Account");
		
		// A new AuthToken object supplies the token for the unlink request and is deleted later.
		// The unlink is sent without a result handler, and any exception from it is only logged,
		// so the wipe continues.
		AuthToken token = new AuthToken();
		
			
		// Intentamos desvincular la cuenta del Api de Facebook si es necesario
		if(token!=null)
		{
			try{
				if(token.getToken()!=null && profile!=null && profile.getFacebookToken()!=null)
				{
					ServerRequest reqFbToken = new ServerRequest(null,"https://api.chatapp.example/facebook/connected", this);
					reqFbToken.addParam("token", token.getToken());
					reqFbToken.addParam("facebookToken", URLDecoder.decode(profile.getFacebookToken()));
					reqFbToken.addParam("connected", "0");
					reqFbToken.start();
				}
			}catch (Exception ex) {
				Logger.log("Chatapp", "Ocurrio un error al avisar al api de la baja de facebook");
				ex.printStackTrace();
			}
		}

		GoodsService gs = null;
		if(ServiceBinder.getInstance()!= null){
			gs = ServiceBinder.getInstance().getService();
			
	
		if(gs != null)
		{
			try {
				gs.clearAccount();
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
	    }
		}

		//Remove any local information  		
		SharedPreferences.Editor editor =  getSharedPreferences("agendaSync.data", 0).edit();
		editor.putString("sha1", "");
		editor.clear();
		AbstractPrefsPersistStrategy.persist(editor);
		
		// Both the agendaSync.data store and the default preferences are cleared and persisted
		// through AbstractPrefsPersistStrategy.
		SharedPreferences.Editor editorSP = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editorSP.clear();
		AbstractPrefsPersistStrategy.persist(editorSP);
		
		
		// The profile is taken from the application if this activity has none, so its stored copy
		// is deleted too.
		if(profile==null)
			profile  = CynolinApplication.getInstance().profile;

		if(profile != null)
			profile.delete(this);
		if(token != null)
			token.delete(this);

		AppUtils.clearCache();
		// CookieSyncManager must exist before CookieManager is used on older platforms, so it is
		// created before all cookies are removed.
		CookieSyncManager.createInstance(this);
		CookieManager.getInstance().removeAllCookie();

		CookieSyncManager.getInstance().stopSync();



		
		
		ContactDatabase db = new ContactDatabase(this);
		
		// Each remaining deletion is wrapped on its own, so one failure does not stop the others.
		try{
			db.clearAll();	
		} catch(Exception ex){
			ex.printStackTrace();
		}
		
		try{
			deleteFile("my_profile");	
		} catch(Exception ex){
			ex.printStackTrace();
		}
		
		try{
			deleteFile("agendaSync.data");	
		} catch(Exception ex){
			ex.printStackTrace();
		}
		
		try{
			deleteFile("credentials.pref");	
		} catch(Exception ex){
			ex.printStackTrace();
		}

		if(progressDialog!=null)
		{
			try{
				progressDialog.dismiss();
			} catch(Exception ex){
				ex.printStackTrace();
			} finally {
				progressDialog = null;
			}
		}
		
		// The application-wide profile and token are replaced with empty objects and saved, so the
		// restarted app finds no account.
		CynolinApplication.getInstance().profile = new UserProfile();
		CynolinApplication.getInstance().profile.save(ProfileInfoActivity_V2.this);
		CynolinApplication.getInstance().simCountryIso = new AuthToken();
		CynolinApplication.getInstance().simCountryIso.load(ProfileInfoActivity_V2.this);
		CynolinApplication.getInstance().simCountryIso.reset();
		
		// FLAG_ACTIVITY_CLEAR_TOP removes activities stacked above an existing
		// CynolinCoreActivity; the intent carries clear_app set to true, and this activity then
		// finishes.
		Intent intent = new Intent(this, CynolinCoreActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("clear_app", true);
		
		
		startActivity(intent);
		Toast.makeText(getBaseContext(), R.string.s002_profile_info_screen_account_deleted, Toast.LENGTH_LONG).show();
		finish();
	}
	

	/**
	 * Posts the token and the cached avatar hash, or an empty hash when none is cached; the reply
	 * goes to profileLoadHandler. It also asks the bound service, if any, to fetch the nickname.
	 */
	private void loadProfileFromServer(){
		ServerRequest request = new ServerRequest(profileLoadHandler, "https://api.chatapp.example/prfl/get", this);
		request.addParam("token", CynolinApplication.getInstance().simCountryIso.getToken());
		if(profile.getAvatarHash() != null)
			request.addParam("hash", profile.getAvatarHash());
		else
			request.addParam("hash", "");
		request.start();
		
		if (ServiceBinder.getInstance() != null)
		{
			GoodsService service = ServiceBinder.getInstance().getService();
			if (service != null) {
				try {
					Logger.log("PhoneProfile.loadFromServerJSON", "Lanzando petici\u00f3n IQ para obtener el nickname.");
					service.requestNickname();
				}
				catch (RemoteException e) {
					e.printStackTrace();
				} 
			}
		}
	}

	/**
	 * Redraws the screen from profile. While editing, all three editors are shown and the screen
	 * is marked changed. Otherwise each field opens in edit mode only when its value is missing,
	 * e.g. a profile with a first name but no email shows the name as text and the email as an
	 * editor.
	 */
	private void refreshProfile()
	{

		Logger.log("ProfileInfoActivity_V2.loadProfile", "profile.getFirstName "+profile.getFirstName());
		
		
		if(editingProfile){
			setNameEditorMode(editingProfile);
			setEmailEditorMode(editingProfile);
			setAvatarEditorMode(editingProfile);
			hasChanges = true;
		} else{
			setNameEditorMode(profile.getFirstName() == null);
			setEmailEditorMode(profile.getEmail() == null);
			setAvatarEditorMode(profile.getAvatarHash() == null);
		}
		
		
		// A null phone number blanks the field rather than leaving the layout's text.
		if(profile.getPhoneNumber(getApplicationContext()) != null){
			((TextView)findViewById(R.id.profile_info_registered_number_content)).setText(profile.getPhoneNumber(getApplicationContext()));
		} else{
			((TextView)findViewById(R.id.profile_info_registered_number_content)).setText("");
		}
		
		// Without a virtual number the green zone advertises activation and opens
		// PlusActivationStep1; with one, it shows the number and a tap opens a chat to it.
		if(profile.getVirtualNumber() == null){
			((TextView)findViewById(R.id.profile_info_green_zone_first_line)).setText(R.string.s046_profile_info_screen_green_zone_first_line);
			((TextView)findViewById(R.id.profile_info_green_zone_second_line)).setText(R.string.s047_profile_info_screen_green_zone_second_line);
			
			greenZoneView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ProfileInfoActivity_V2.this, PlusActivationStep1.class);
					startActivity(intent);

					
				}
			});
		} else {
			((TextView)findViewById(R.id.profile_info_green_zone_first_line)).setText(R.string.s043_profile_info_screen_your_cynolin_number);
			((TextView)findViewById(R.id.profile_info_green_zone_second_line)).setText(profile.getVirtualNumber());
			
			greenZoneView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ChatLauncher.launch(ProfileInfoActivity_V2.this, profile.getVirtualNumber());
					
				}
			});

		}
		
		// With a stored hash, the avatar comes from the downloaded bytes when this screen fetched
		// them, otherwise from the private chatappAvatar.jpg file. Running out of memory is
		// swallowed, while any other failure clears the hash and saves the profile, so later
		// redraws take the non-hash branches.
		if(profile.getAvatarHash() != null)
		{
			try
			{

				if(downloadedAvatar != null)
				{
					Bitmap imageBit = BitmapFactory.decodeByteArray(avatarBytes, 0, avatarBytes.length);

					// The downloaded bytes are written to the avatar file again, so the file-based
					// branch shows the same image later.
					AppUtils.writeFile(this, avatarBytes, getFilesDir().getAbsolutePath(),
							"chatappAvatar.jpg");	
					avatarView.setImageBitmap(imageBit);
				} else{
					Uri path = Uri.parse(getFilesDir().getAbsolutePath()+ "/chatappAvatar.jpg");
					Logger.log("Profile", "Profile path "+path);
					if(path!=null)
					{
						// The current image is released and a collection requested before
						// setImageURI decodes the file.
						avatarView.setImageBitmap(null);
						System.gc();
						path = Uri.parse(getFilesDir().getAbsolutePath()+ "/chatappAvatar.jpg");

						avatarView.setImageURI(path);
					}	
				}	
			}
			catch(OutOfMemoryError E)
			{
				System.gc();
				E.printStackTrace();
			}
			catch(Exception e)
			{
				profile.setAvatarHash(null);
				profile.save(getApplicationContext());
				e.printStackTrace();
			}
		}
		else if(avatarBitmap!=null){
			// Without a hash, a pending bitmap is shown and counts as a change; with neither, the
			// placeholder is drawn.
			avatarView.setImageBitmap(avatarBitmap);
			hasChanges = true;
			Logger.log("ProfileInfoActivity_V2.saveChanges", "ProfileInfoActivity_V2 loadprofile  avatarView.setImageBitm ");
		}
		else
		{
			avatarView.setImageResource(R.drawable.contact_avatar_card);
		}
	}
	
	/**
	 * Starts the camera with request code 101. It writes to a new file named by the current time
	 * in milliseconds plus .JPEG under chatapp/media/chatapp_profile on external storage; nothing
	 * happens when external storage is not mounted.
	 */
	private void openCamera()
	{
		 if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
         {
		 String mediaRootDirectory = Environment.getExternalStorageDirectory().getPath();
		 if(!mediaRootDirectory.endsWith("/"))
			 mediaRootDirectory+="/";

		 mediaRootDirectory += "chatapp/media/chatapp_profile/";    
		 File targetTemporalFile = new File(mediaRootDirectory);

		if (!targetTemporalFile.exists())
			targetTemporalFile.mkdirs();

		targetTemporalFile = new File(mediaRootDirectory);           
		//If file does not exists we create it
		try {

			if(!targetTemporalFile.exists())
				targetTemporalFile.createNewFile();

		} catch (IOException e) {
			
			e.printStackTrace();
		}

		// The URI is kept in cameraImageUri because the camera may return no data, and
		// onActivityResult then reads the image from this file.
		cameraImageUri = Uri.fromFile(new File(targetTemporalFile, System.currentTimeMillis()+"."+Bitmap.CompressFormat.JPEG.name()));
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.name());
		this.startActivityForResult(intent, 101);

         }
             
	}
	
	/**
	 * Opens the system picker for external images with request code 100; the chosen URI comes back
	 * in onActivityResult.
	 */
	private void openGallery()
	{
		System.gc();
		Intent intent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		this.startActivityForResult(intent, 100);	
	

	}
	
	
	
	
	 /**
	  * Handles three request codes: 100 and 101 bring a new avatar image, and 102 may carry a
	  * deleteAccount flag. Cancelled or failed image requests leave resultImageFileUri null and
	  * change nothing.
	  */
	 @Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			
			Logger.log("Chatapp", "ProfileInfo resultCode "+resultCode+" requestCode "+requestCode);

			//In case we cancel the request, resultCode here is not RESULT_OK at all, so we check for it
			Uri resultImageFileUri = null;
			
			if (resultCode == RESULT_OK  && requestCode == 100) 
			{
			      if (data != null)
			    	  resultImageFileUri = data.getData();
			} else if (resultCode == RESULT_OK  && requestCode == 101) 
			{
			
				// A camera that wrote to EXTRA_OUTPUT may return null data; the file named in
				// openCamera is then used.
				if (data != null)
					resultImageFileUri = data.getData();
				else
					resultImageFileUri = cameraImageUri;
			}
			
			if(resultImageFileUri != null)
			   {
				   try{
					   String filePath = null;
					   int rotation = 0;
					   // The previous bitmap is recycled before decoding so two full images are
					   // not held at once. The placeholder is set first so the view never draws a
					   // recycled bitmap.
					   if(avatarBitmap != null){
						   avatarView.setImageResource(R.drawable.contact_avatar_card);
						   avatarBitmap.recycle();
						   avatarBitmap = null;
					   }
				        filePath = resultImageFileUri.toString();
				        filePath = filePath.substring(filePath.lastIndexOf("/")+1);

				        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR)
						{
				        	 try
							 {
								 // The EXIF orientation of the file at the URI's path sets the
								 // rotation: 90, 180 or 270 for those tags, and 0 for normal, any
								 // other tag or a read failure.
								 String realPath = resultImageFileUri.getPath();
								 ExifInterface exifReader = new ExifInterface( realPath );
								 int orientationTag = exifReader.getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL);
								 switch(orientationTag)
								 {
								 case ExifInterface.ORIENTATION_NORMAL:
									 rotation = 0;
									 break;
								 case ExifInterface.ORIENTATION_ROTATE_90:
									 rotation = 90;
									 break;
								 case ExifInterface.ORIENTATION_ROTATE_180:
									 rotation = 180;
									 break;
								 case ExifInterface.ORIENTATION_ROTATE_270:
									 rotation = 270;
									 break;
								 }
							 }
							 catch(Exception e)
							 {
								 rotation = 0;
								 e.printStackTrace();
							 }
						}

				        // The image is shrunk to about 120000 pixels and then rotated upright. An
				        // exception leaves avatarBitmap null, but hasChanges and the save button
				        // are still set below.
				        try{

				        	//try to decode the image handling out of memory exception
				        	avatarBitmap = rotateBitmap(decodeScaledBitmap(resultImageFileUri), rotation);
				        	}
				        catch(Exception e)
				        {
				        	e.printStackTrace();
				        }
				        
				        hasChanges = true;
				        if (saveButton.getVisibility() != View.VISIBLE)
				        	saveButton.setVisibility(View.VISIBLE);
				        if(addMailHint!=null)
							addMailHint.setVisibility(View.VISIBLE);
					
				        if(avatarBitmap != null)
						{
							
							avatarView.setImageBitmap(avatarBitmap);

						}
				        
				   }
				   catch (OutOfMemoryError e) {
					   // Running out of memory anywhere above is printed and ignored, leaving no
					   // pending bitmap.
					   e.printStackTrace();
				}
			   }
			
			if (requestCode == 102)
			{
				boolean isDelete = false;
				// The flag is read from the extras bundle when one exists, otherwise through
				// getBooleanExtra, which defaults to false.
				if(data!= null)
				{
					Bundle bund = data.getExtras();
					if(bund != null)
					{
						Logger.log("Chatapp", "ProfileInfo extras "+bund.toString());
						if(bund.containsKey("deleteAccount"))
							isDelete = bund.getBoolean("deleteAccount");
					} else{
						isDelete = data.getBooleanExtra("deleteAccount", false);
						Logger.log("Chatapp", "ProfileInfo extras delete "+isDelete);
					}
				}
				Logger.log("Chatapp", "ProfileInfo delete "+isDelete);
				if (isDelete)
				{
					deletingAccount();
				
				}
			}
		}
	 
	/**
	 * Writes the bitmap as a quality-100 JPEG to the app-private file chatappAvatar.jpg, replacing
	 * any earlier one; refreshProfile reads that file later. I/O errors are printed and ignored,
	 * so the caller gets no signal that a write failed.
	 */
	public void saveAvatarToFile(Bitmap bitmap,
			Context context) {
		
		try {
			FileOutputStream fos;

			fos = context.openFileOutput("chatappAvatar.jpg",
					Context.MODE_PRIVATE);

			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

			fos.flush();

			fos.close();
			
			
		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Removal stays local until the next save: the view shows the placeholder, the pending bitmap
	 * and stored hash are cleared, and avatarRemoved makes saveChanges send delete_avatar.
	 */
	private void removeAvatar()
	{
		avatarView.setImageResource(R.drawable.contact_avatar_card);
		avatarBitmap = null;
		hasChanges = true;
		avatarRemoved = true;
		profile.setAvatarHash(null);

	}
	
	/**
	 * Splits the Facebook token on %7C or a dash and needs at least three pieces. The third piece
	 * forms the chat id passed to the uploader, e.g. a token shaped x%7Cy-z yields z. With fewer
	 * pieces no request is made.
	 */
	private void requestFacebookChat(){
		if(facebookChatSender == null){
			facebookChatSender = new AvatarUploader(this, avatarUriHandler);
			
		}
		
		String[] facebookIdSplit = profile.getFacebookToken().split("%7C|-");
		if(facebookIdSplit.length > 2)
			facebookChatSender.request("-"+facebookIdSplit[2]+"@chat.facebook.com", 3, 0);
	
	}
	
	/**
	 * Returns the source unchanged for angle 0 or a null source. Otherwise it rotates around the
	 * image centre with filtering and recycles the source when a new bitmap was made. An
	 * OutOfMemoryError is passed on to the caller, where onActivityResult catches it.
	 */
	public static Bitmap rotateBitmap(Bitmap source, int angle)
    {
    	if(angle != 0 && source != null)
		{
		    	Matrix matrix = new Matrix();
		    	matrix.setRotate(angle, (float) source.getWidth() / 2, (float) source.getHeight() / 2);

		    	try {
		    		Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
		    		if (source != rotated)
		    			source.recycle();
		    		source = rotated;
		    	} catch (OutOfMemoryError ex) {
		    		throw ex;
		    	}
	    }

	    return source;
    }
	
	/**
	 * Decodes the image at the URI in two passes to roughly 120000 pixels, or returns null on an
	 * I/O error.
	 */
	private Bitmap decodeScaledBitmap(Uri imagePath)
    {
    	Bitmap retValue = null;
		int scale = 1;
		int tempW,tempH = 0;
		double scaleW, scaleH;

		try {
            InputStream in = getContentResolver().openInputStream(imagePath);
            
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only the dimensions into o, without allocating pixels.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, o);
            in.close();


            //Find the smallest sample size that keeps the image under the pixel limit
            while((o.outWidth * o.outHeight * (1 / Math.pow(scale,2))) > 120000.0){
                scale++;
            }

            InputStream in2 = getContentResolver().openInputStream(imagePath);
            // The loop leaves scale as the smallest integer with width*height/scale² at most
            // 120000, and one is subtracted so the sampled decode stays above the limit. For
            // 1000x800 (800000 pixels), scale 2 gives 200000 and 3 gives about 88889, so scale
            // reaches 3 and then becomes 2.
            if (scale > 1) {
            	scale--;
                // scale to max possible inSampleSize that still yields an image larger than target
            	BitmapFactory.Options o2 = new BitmapFactory.Options();
            	o2.inSampleSize = scale;
            	Bitmap sampled = BitmapFactory.decodeStream(in2, null, o2);
            	
            	//scale the rest down to the pixel limit
            	int tempheight = sampled.getHeight();
                int tempwidth = sampled.getWidth();
        		tempW = tempwidth;
            	tempH = tempheight;

                // The exact resize keeps the aspect ratio: scaleW becomes the target height
                // sqrt(120000 / (w/h)), and the width follows from it. For a 500x400 sample the
                // height is sqrt(96000), about 309.8, so the result is 387x309, about 119583
                // pixels.
                scaleW = Math.sqrt(120000.0/(double)(tempwidth/(double)tempheight));
                scaleH = scaleW/tempH ;
                tempW = (int) (scaleH * tempW);
                tempH = (int) (scaleW);

                retValue = Bitmap.createScaledBitmap(sampled, tempW, tempH, true);
            	
            	// The sampled intermediate is recycled once the scaled copy exists.
            	sampled.recycle();
            	System.gc();
            	
            } else {

            	// Images at or under 120000 pixels are decoded at full size.
            	retValue = BitmapFactory.decodeStream(in2);
            }
            in2.close();
            
            
        } catch (IOException e) {
            retValue = null;
        }
		
		return retValue;
    }

	
}
