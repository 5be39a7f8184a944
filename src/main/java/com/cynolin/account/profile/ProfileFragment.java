/*
 * Runs the account profile screen. It reacts to actions emitted by an injected ProfileViewModel,
 * edits the shared PhoneProfile and pushes the result to the server. Changes from the view model,
 * the avatar chooser or a Facebook login all end in sendDataToServer, which may upload the avatar
 * file over Volley and then builds a VCardServiceIQ for the host's ProfileFragmentListener to
 * send. Password changes go through a validating dialog and an Rx call on UserService, and logout
 * may first offer a password change. The host activity must implement ProfileFragmentListener and
 * must pass activity results to this fragment.
 */
package com.cynolin.account.profile;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.Response;
import com.android.volley.toolbox.UploadFileRequest;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.cynolin.R;
import com.cynolin.analytics.localytics.LocalyticsTracker;
import com.cynolin.dagger.DaggerInjector;
import com.cynolin.databinding.ProfileFragmentLayoutBinding;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.dialogs.MaterialCustomDialogBuilder;
import com.cynolin.retrofit.services.UserService;
import com.cynolin.service.CynolinConstants;
import com.cynolin.smackx.stanza.iq.VCardServiceIQ;
import com.cynolin.utils.Avatar;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.DateConversionUtils;
import com.cynolin.utils.HttpUtils;
import com.cynolin.utils.InviteAndShareUtils;
import com.cynolin.utils.PermissionsUtils;
import com.cynolin.utils.VolleyHelper;
import com.cynolin.utils.facebook.FacebookHelper;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.io.File;
import java.util.Arrays;

import javax.inject.Inject;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Camera permission checks go through ProfileFragmentPermissionsDispatcher, the
 * PermissionsDispatcher companion tied to the RuntimePermissions annotation, which calls
 * startCamera only once both CAMERA and WRITE_EXTERNAL_STORAGE are granted.
 */
@RuntimePermissions public class ProfileFragment extends Fragment {

   private final static String TAG = "ProfileFragment";

   /**
    * Activity to handle the fragment calls
    */
   private AppCompatActivity activity;

   /**
    * The injected fields are filled by DaggerInjector in onCreate, so none of them may be touched
    * before that call; mPhoneProfile is the profile that every server update reads from.
    */
   @Inject
   PhoneProfile mPhoneProfile;
   @Inject
   CallbackManager mCallbackManager;
   @Inject
   ProfileViewModel profileViewModel;
   @Inject
   UserService userService;

   /**
    * Created lazily and reused by both showProgress and showLogOutProgress, so at most one dialog
    * exists and only its message changes; hideProgress tolerates it being null or already hidden.
    */
   private ProgressDialog mProgressDialog;

   /**
    * Presenter interface to be called by the fragment
    */
   private ProfileFragmentListener listener;

   /**
    * Built in onCreate from the saved state, written back in onSaveInstanceState, and asked first
    * in onActivityResult, so a pending camera or picker result survives recreation.
    */
   private Avatar avatarControl;

   /**
    * Cached copy of the stored XMPP password, refreshed by getActualPwd and read by isUser19 and
    * isPasswordOK; it keeps its previous value when no credentials are found.
    */
   String actualPwd;

   /**
    * Facebook callback to execute the actions post-login
    */

   private FacebookCallback mFacebookCallbackLogin = new FacebookCallback<LoginResult>() {

      // Runs after a login started by registerWithFacebook, which already showed the progress
      // dialog; it fetches the user's Graph profile, stores name and token, then downloads the
      // Facebook avatar before updating the server.
      @Override public void onSuccess(LoginResult loginResult) {

         Log.i(TAG, "[FacebookLinkAccount] onOK!");
         Log.d(TAG, "[FacebookLinkAccount] " + loginResult.getRecentlyDeniedPermissions()
               + " denied, granted : " + loginResult.getRecentlyGrantedPermissions());
         FacebookHelper.newMeRequest(loginResult.getAccessToken(),
             new GraphRequest.GraphJSONObjectCallback() {

                @Override public void onCompleted(JSONObject user, GraphResponse response) {
                   Log.d(TAG, "");

                   try {
                      // The Facebook name also replaces the nickname, so the vCard sent afterwards
                      // carries the Facebook name.
                      mPhoneProfile.setFbName(user.getString("name"));
                      mPhoneProfile.setNickname(mPhoneProfile.getFbName());
                      mPhoneProfile.setFbToken(loginResult.getAccessToken().getToken());
                      // The profile is persisted before the avatar download starts, so the name
                      // and token are kept even if the avatar step fails.
                      mPhoneProfile.storePref(activity);
                      profileViewModel.facebook.set("fb.com/" + mPhoneProfile.getFbName());

                      String user_id = user.getString("id");
                      // Both outcomes hide the progress and then call sendDataToServer, which
                      // shows it again; the server update therefore happens whether or not the
                      // avatar was saved, and only onOK points the view model at the new image
                      // path.
                      Avatar.storeContactAvatarFacebook(getActivity(), user_id,
                          new Avatar.OnFacebookAvatarSaved() {
                             @Override public void onError(String reason) {
                                hideProgress();
                                Log.e(TAG, "[FacebookLinkAccount] Error saving facebook avatar, reason:" + reason);

                                sendDataToServer();
                             }

                             @Override public void onOK(Bitmap avatar, String path) {
                                hideProgress();
                                Log.d(TAG, "[FacebookLinkAccount] Avatar from facebook saved correctly, updating it on interface");
                                profileViewModel.avatar.set(path);

                                sendDataToServer();
                             }
                          });
                   } catch (JSONException e) {
                      // A missing "name" or "id" key hides the progress and is rethrown unchecked,
                      // so the failure leaves the Graph callback instead of being silently
                      // ignored.
                      hideProgress();
                      Log.e(TAG, "[FacebookLinkAccount] Error parsing User", e);
                      throw new RuntimeException("Error parsing user", e);
                   }
                }
             });
      }

      // Cancelling only closes the progress dialog; the profile and the server stay untouched.
      @Override public void onCancel() {
         hideProgress();
         Log.i(TAG, "[FacebookLoginAndReadUserdata] cancelled!");
      }

      @Override public void onError(FacebookException error) {
         hideProgress();
         Log.fatal(TAG, "[FacebookLinkAccount] error code:" + error,
             new Log.FatalException("[FacebookLinkAccount] error code:" + error));
      }
   };

   /**
    * Create a new fragment instance
    *
    * @return the new fragment instance
    */
   public static ProfileFragment newInstance() {
      return new ProfileFragment();
   }

   // Required empty public constructor
   public ProfileFragment() {
      // Without this flag the fragment would not receive onCreateOptionsMenu or
      // onPrepareOptionsMenu, and the edit/save toggle would never appear.
      setHasOptionsMenu(true);
   }

   //Avatar
   private Avatar.AvatarListener avatarListener = new Avatar.AvatarListener() {
      // The chosen URI is stored as a string in the view model and the server update starts at
      // once; cancelling leaves everything as it was.
      @Override public void onAvatarChosen(Uri avatar) {
         profileViewModel.avatar.set(avatar.toString());

         sendDataToServer();

         Log.d(TAG, "avatar chosen : " + avatar.toString());
      }

      @Override public void onAvatarCanceled() {
      }
   };

   /**
    * Called when you have to choose the source of getting the avatar
    */
   private Avatar.AvatarSourceListener avatarSourceListener = new Avatar.AvatarSourceListener() {
      // The camera path goes through the permission check, while the gallery picker below needs no
      // runtime permission here.
      @Override public void onStartCamera(Uri uri) {
         ProfileFragmentPermissionsDispatcher.startCameraWithCheck(ProfileFragment.this, uri);
      }

      @Override public void onStartPicker() {

         Intent photoPickerIntent =
             new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
         photoPickerIntent.setType("image/*");
         // The picked image comes back through onActivityResult, where avatarControl is asked to
         // handle it first.
         startActivityForResult(photoPickerIntent, 100);
      }
   };

   @Override public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Injection must come first because the lines below and the Facebook callback use injected
      // fields; the cast fails with ClassCastException if the host activity does not implement
      // ProfileFragmentListener.
      DaggerInjector.getInjector().getApplicationComponent().inject(this);
      activity = (AppCompatActivity) getActivity();
      listener = (ProfileFragmentListener) activity;

      avatarControl = new Avatar(this, avatarListener, savedInstanceState);

      // Registration lets mCallbackManager route login results to mFacebookCallbackLogin, but only
      // for results that onActivityResult passes on to mCallbackManager.
      LoginManager.getInstance().registerCallback(mCallbackManager, mFacebookCallbackLogin);
   }

   @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
       Bundle savedInstanceState) {

      // Inflates with the container's context, so a non-null container is required here.
      final ProfileFragmentLayoutBinding binding =
          DataBindingUtil.inflate(LayoutInflater.from(container.getContext()),
              R.layout.profile_fragment_layout, container, false);

      profileViewModel.setActivity(getContext());
      // Maps each action emitted by the view model to a handler; binding is final so the
      // SWITCH_EDIT_MODE branch can reach the root view to hide the keyboard.
      profileViewModel.setActionsSubscriber(new Subscriber<ProfileViewModel.ProfileActions>() {
         @Override public void onCompleted() {

         }

         @Override public void onError(Throwable e) {
            Log.e(TAG, "An error occurred : " + e.getLocalizedMessage());
         }

         @Override public void onNext(ProfileViewModel.ProfileActions profileActions) {

            Log.d(TAG, "action : " + profileActions);

            switch (profileActions) {

               case USERNAME_MODIFIED:
               case AVATAR_MODIFIED:
                  sendDataToServer();
                  break;
               case MAIL_MODIFIED:
                  listener.onChangeEmail(mPhoneProfile.getEmail());
                  break;
               case MODIFY_PASSWORD:
                  showEditPasswordDialog();
                  break;
               // If the change-password prompt is shown (true), the delete/logout warning is
               // reached only through that prompt's negative button; otherwise the warning appears
               // directly.
               case LOGOUT:
                  boolean changePass = showDialogChangePass();
                  if (!changePass) {
                     showDialogDeleteAccount();
                  }
                  break;
               case SHARE_NUMBER:
                  sharePlusNumber();
                  break;
               case REGISTER_FACEBOOK:
                  registerWithFacebook();
                  break;
               case MODIFY_AVATAR:
                  avatarControl.changeAvatar(getActivity(), avatarSourceListener);
                  break;
               case SWITCH_EDIT_MODE:
                  // Invalidating the menu makes onPrepareOptionsMenu swap the item between edit
                  // and save; the keyboard is hidden only when edit mode has just been left.
                  activity.supportInvalidateOptionsMenu();
                  if (!profileViewModel.editMode) {
                     CommonUtils.hideKeyboard(binding.getRoot(), getActivity());
                  }
                  break;
            }
         }
      });

      binding.setViewModel(profileViewModel);

      return binding.getRoot();
   }

   /**
    * Dismissing the dialog here keeps a showing ProgressDialog from outliving the fragment's
    * window.
    */
   @Override public void onDestroy() {
      hideProgress();
      super.onDestroy();
   }

   /**
    * Take a photo with the camera
    */
   @NeedsPermission({
       Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
   }) protected void startCamera(Uri output) {
      // The camera writes the photo to the URI that Avatar supplied rather than returning it in
      // the result intent, so Avatar can read that file when the result arrives.
      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
      startActivityForResult(intent, 101);
   }

   @OnPermissionDenied({
       Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
   }) protected void onCameraDenied() {
      // Denial, never-ask-again and rationale handling are all delegated to PermissionsUtils with
      // the fragment's context.
      PermissionsUtils.onCameraDenied(getContext());
   }

   @OnNeverAskAgain({
       Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
   }) protected void onCameraNeverAskAgain() {
      PermissionsUtils.onCameraNeverAskAgain(getContext());
   }

   @OnShowRationale({
       Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
   }) protected void onCameraRationale(PermissionRequest request) {
      PermissionsUtils.onCameraRationale(getContext(), request);
   }

   /**
    * Share a plus number with the specified apps
    */
   protected void sharePlusNumber() {
      String title = getString(R.string.drawer_plusnumber_sub);
      String subject = getString(R.string.account_share_cynolin_phone_number_via_email,
          mPhoneProfile.getPlusPhoneNumber());
      // The last argument is the handler for the Facebook share option; the progress shown there
      // stays up until one of the three share callbacks hides it.
      InviteAndShareUtils.share(getActivity(), title, subject, getString(R.string.share_new_phone_number),
          v -> {
         showProgress();
         FacebookHelper.shareStoryGetANumber(getActivity(), mPhoneProfile.getPlusPhoneNumber(),
             mCallbackManager, new FacebookCallback<Sharer.Result>() {
                @Override public void onSuccess(Sharer.Result result) {
                   hideProgress();
                   Log.d(TAG, "[FacebookShareDialog] success! " + result);
                }

                @Override public void onCancel() {
                   hideProgress();
                   Log.d(TAG, "[FacebookShareDialog] cancelled");
                }

                @Override public void onError(FacebookException error) {
                   hideProgress();
                   Log.e(TAG, "[FacebookShareDialog] error : " + error.getLocalizedMessage());
                }
             });
      });
   }

   /**
    * Shares one dialog instance with showLogOutProgress; only the message text differs.
    */
   private void showProgress() {
      if (mProgressDialog == null) {
         mProgressDialog = new ProgressDialog(activity);
      }
      mProgressDialog.setMessage(getString(R.string.loading));
      mProgressDialog.show();
   }

   private void showLogOutProgress() {
      if (mProgressDialog == null) {
         mProgressDialog = new ProgressDialog(activity);
      }
      mProgressDialog.setMessage(getString(R.string.log_out_message));
      mProgressDialog.show();
   }

   private void hideProgress() {
      if (mProgressDialog != null && mProgressDialog.isShowing()) {
         mProgressDialog.dismiss();
      }
   }

   private void registerWithFacebook() {
      showProgress();
      // The login result comes back through onActivityResult to mCallbackManager and then to
      // mFacebookCallbackLogin, which is where the progress shown here is hidden.
      LoginManager.getInstance().logInWithReadPermissions(this,
          Arrays.asList("public_profile", "email", "user_birthday"));
   }

   @Override public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // Lets Avatar keep whatever it needs to finish a capture after the fragment is recreated.
      avatarControl.saveInstanceState(outState);
   }

   @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      super.onCreateOptionsMenu(menu, inflater);
      inflater.inflate(R.menu.account_menu_topbar, menu);

      MenuItem edit = menu.findItem(R.id.menu_editmode);
      // Tints the edit icon white; onPrepareOptionsMenu may later replace it.
      edit.setIcon(CommonUtils.getDrawableWithColorFilter(getActivity(), edit.getIcon(),
          R.color.white));
   }

   @Override public void onPrepareOptionsMenu(Menu menu) {
      super.onPrepareOptionsMenu(menu);

      MenuItem item = menu.findItem(R.id.menu_editmode);
      if (item != null) {
         // In edit mode the item becomes a save action with a tick icon tinted white; otherwise it
         // shows the plain edit icon without a tint.
         if (profileViewModel.editMode) {
            item.setTitle(R.string.account_bar_save);
            item.setIcon(R.drawable.tick_active);

            item.setIcon(CommonUtils.getDrawableWithColorFilter(getActivity(), item.getIcon(),
                R.color.white));
         } else {

            item.setTitle(R.string.s045_profile_info_screen_edit);
            item.setIcon(R.drawable.edit_icon);
         }
      }
   }

   @Override public boolean onOptionsItemSelected(MenuItem item) {
      int itemId = item.getItemId();
      if (itemId == R.id.menu_editmode) {
         // Returning true marks the tap as handled so it is not passed on to other menu handlers.
         profileViewModel.switchEditMode();
         return true;
      }

      return super.onOptionsItemSelected(item);
   }

   @DebugLog @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // When Avatar consumes the result, the method returns early and neither the superclass nor
      // the Facebook CallbackManager sees it; every other result reaches both.
      if (avatarControl.onActivityResult(requestCode, resultCode, data)) {
         return;
      }

      super.onActivityResult(requestCode, resultCode, data);
      mCallbackManager.onActivityResult(requestCode, resultCode, data);
   }

   /**
    * Every profile change ends here. It shows the progress, optionally uploads the avatar, and
    * always finishes in sendIQVcard, which hides the progress again.
    */
   @DebugLog private void sendDataToServer() {

      showProgress();

      if (profileViewModel.hasNewAvatar()) {
         // Nothing is uploaded unless the avatar file exists; the vCard is still sent.
         File fileContact = Avatar.getContactPhotoFile(activity, "profile_avatar.jpg");

         if (fileContact != null && fileContact.exists()) {
            // On upload failure the vCard is still sent with the old avatar URL. On success the
            // URL is the endpoint plus "/" and the response body, e.g. a response "a1.jpg" gives
            // URL_ATTACH_AVATAR + "/a1.jpg".
            UploadFileRequest req =
                new UploadFileRequest(CynolinConstants.URL_ATTACH_AVATAR, volleyError -> {
                   Log.e(TAG, "There's one error saving avatar..");
                   sendIQVcard();
                }, new Response.Listener<String>() {
                   @Override public void onResponse(String response) {
                      Log.d(TAG, "Avatar uploaded, response:" + response);
                      mPhoneProfile.setAvatarUrl(
                          CynolinConstants.URL_ATTACH_AVATAR + "/" + response);
                      sendIQVcard();
                   }
                }, fileContact, "image/jpg");

            // The request runs asynchronously on the shared Volley queue, so sendIQVcard is
            // reached later from one of the two callbacks.
            VolleyHelper.getRequestQueue().add(req);
         } else {
            sendIQVcard();
         }
      } else {
         sendIQVcard();
      }
   }

   @DebugLog private void sendIQVcard() {

      VCardServiceIQ iq = new VCardServiceIQ(IQ.Type.set);
      iq.setTo("user.chat.example");
      iq.setType(IQ.Type.set);
      // Each field is copied from PhoneProfile at call time, so changes stored before this call
      // (such as the Facebook name or the uploaded avatar URL) are included.
      iq.setNickName(mPhoneProfile.getNickname());
      iq.setEmail(mPhoneProfile.getEmail());
      iq.setGender(mPhoneProfile.getGender());
      iq.setLocality(mPhoneProfile.getLocality());
      iq.setRegion(mPhoneProfile.getRegion());
      iq.setCountry(mPhoneProfile.getCountryCode());
      // The photo is set only for a non-empty avatar URL, so an empty URL leaves the photo field
      // unset in the IQ.
      if (!TextUtils.isEmpty(mPhoneProfile.getAvatarUrl())) {
         iq.setPhoto(mPhoneProfile.getAvatarUrl());
      }

      // The birth date is sent in the string form produced by DateConversionUtils.
      String dateFormatted = DateConversionUtils.getDateFormated(mPhoneProfile.getBirthDate());
      iq.setBirthdate(dateFormatted);

      // Sending is delegated to the host; nothing here waits for a server reply before the
      // progress is hidden below.
      listener.onSendIQVCard(iq);

      /**
       * Clear urls from cache if are not empty
       */
      if (!TextUtils.isEmpty(mPhoneProfile.getAvatarUrl())) {
         // The avatar URL can stay the same while the image behind it changes, so the memory and
         // disk copies are evicted to make the image loader fetch it again.
         MemoryCacheUtils.removeFromCache(mPhoneProfile.getAvatarUrl(),
             ImageLoader.getInstance().getMemoryCache());
         DiskCacheUtils.removeFromCache(mPhoneProfile.getAvatarUrl(),
             ImageLoader.getInstance().getDiskCache());
      }

      // Reloads the view model from PhoneProfile so the screen shows what was just sent.
      profileViewModel.loadPhoneProfileInfo();

      hideProgress();
   }

   /**
    * Dialog to ask if user wants to change the password
    *
    * @return true if the change password dialog is shown
    */
   private boolean showDialogChangePass() {
      // getActualPwd refreshes actualPwd first. The prompt appears only for a stored password of
      // 20 or more characters, using the same test as isUser19: a 24-character password shows the
      // dialog and returns true, while an 8-character one returns false so the caller opens the
      // logout warning itself.
      boolean showChangePass = false;
      CynolinXMPPCredentials credentials = CynolinXMPPCredentials.getCredentials(getActivity());
      getActualPwd();

      if (actualPwd != null && actualPwd.length() >= 20) {
         showChangePass = true;

         new MaterialCustomDialogBuilder(getActivity())
             .title(getString(R.string.ask_password_change_on_logout_popup_title))
             .content(String.format(getString(R.string.ask_password_change_on_logout_popup_body),
                 credentials.getXmppLog()))
             .positiveText(getString(R.string.ask_password_change_on_logout_popup_positive))
             .onPositive((dialog, which) -> {
                showEditPasswordDialog();
             })
             .negativeText(getString(R.string.ask_password_change_on_logout_popup_negative))
             .onNegative((dialog, which) -> {
                showDialogDeleteAccount();
             })
             .show();
      }
      return showChangePass;
   }

   /**
    * Show the dialog to edit the password
    */
   private void showEditPasswordDialog() {

      View view = View.inflate(getActivity(), R.layout.edit_pass_dialog_layout, null);
      getActualPwd();
      // For these accounts the current-password check is skipped in validation, so its input field
      // is hidden too.
      if (isUser19()) {
         view.findViewById(R.id.text_input_layout_actual_password).setVisibility(View.GONE);
      }
      // autoDismiss(false) keeps the dialog open when validation fails; checkPassword dismisses it
      // only after a successful check.
      new MaterialCustomDialogBuilder(getActivity()).title(
          getString(R.string.settings_myaccount_change_password)).customView(view, true)
          .positiveText(getString(R.string.accept)).autoDismiss(false)
          .onPositive((dialog, which) -> {
             checkPassword(dialog);
          })
          .negativeText(getString(R.string.cancel))
          .onNegative((dialog, which) -> dialog.dismiss())
          .show();
   }

   /**
    * When no credentials are stored, actualPwd is left unchanged, which is null if it was never
    * set.
    */
   @DebugLog private void getActualPwd() {
      CynolinXMPPCredentials credentials = CynolinXMPPCredentials.getCredentials(getActivity());
      if (credentials != null) {
         actualPwd = credentials.getXmppPass();
      }
   }

   private boolean isUser19() {
      return actualPwd != null && actualPwd.length() >= 20;
   }

   /**
    * Checks run in order and the first failure shows a toast and returns false. A null actualPwd
    * returns false with no toast, and isUser19 accounts skip the current-password checks.
    */
   private boolean isPasswordOK(String actualPass, String newPass, String repeatPass) {
      boolean isOK = false;
      if (actualPwd != null) {
         if (!isUser19()) {

            //CHECK CURRENT PASSWORD
            if (!actualPass.equals(actualPwd)) {
               Toast.makeText(getActivity(), getString(R.string.signup2_incorrect_password),
                   Toast.LENGTH_SHORT).show();
               return isOK;
            }

            // CHECK CURRENT PASSWORD MATCH NEW PASSWORD
            if (actualPass.equals(repeatPass)) {
               Toast.makeText(getActivity(),
                   getString(R.string.settings_myaccount_same_old_password_error),
                   Toast.LENGTH_SHORT).show();
               return isOK;
            }
         }

         // CHECK NEW PASSWORD MATCH REPEAT PASSWORD
         if (!newPass.equals(repeatPass)) {
            Toast.makeText(getActivity(),
                getString(R.string.settings_myaccount_not_match_password_error),
                Toast.LENGTH_SHORT).show();
            return isOK;
         }

         // CHECK PASSWORD HAS VALID LENGTH
         if (!haveValidLength(newPass)) {
            Toast.makeText(getActivity(),
                getString(R.string.signup2_create_error_password_length),
                Toast.LENGTH_SHORT).show();
            return isOK;
         }
         isOK = true;
      }
      return isOK;
   }

   private boolean haveValidLength(String text) {
      // Accepts lengths 6 to 30 inclusive: "abcde" (5) fails, a 30-character password passes, a
      // 31-character one fails.
      return text.length() > 5 && text.length() < 31;
   }

   private void checkPassword(MaterialDialog dialog) {
      // requestFocus works as an "any field empty" flag; all three fields are checked so that each
      // shows or clears its own error in one pass.
      boolean requestFocus = false;

      EditText actualPassword = (EditText) dialog.getCustomView().findViewById(R.id.txt_actualPassword);
      EditText newPassword = (EditText) dialog.getCustomView().findViewById(R.id.txt_newPassword);
      EditText repeatPassword = (EditText) dialog.getCustomView().findViewById(R.id.txt_repeatPassword);

      TextInputLayout currentPasswordInputLayout = (TextInputLayout) dialog.getCustomView()
          .findViewById(R.id.text_input_layout_actual_password);
      TextInputLayout newPasswordInputLayout = (TextInputLayout) dialog.getCustomView()
          .findViewById(R.id.text_input_layout_new_password);
      TextInputLayout repeatPasswordInputLayout = (TextInputLayout) dialog.getCustomView()
          .findViewById(R.id.text_input_layout_repeat_password);

      // The current password is required only when its field is visible, matching the isUser19
      // test in showEditPasswordDialog.
      if (!isUser19() && TextUtils.isEmpty(actualPassword.getText().toString())) {
         currentPasswordInputLayout.setError(
             getString(R.string.signup2_create_error_password_empty));
         requestFocus = true;
      } else {
         currentPasswordInputLayout.setError(null);
      }

      if (TextUtils.isEmpty(newPassword.getText().toString())) {
         newPasswordInputLayout.setError(getString(R.string.signup2_create_error_password_empty));
         requestFocus = true;
      } else {
         newPasswordInputLayout.setError(null);
      }
      if (TextUtils.isEmpty(repeatPassword.getText().toString())) {
         repeatPasswordInputLayout.setError(getString(R.string.signup2_create_error_password_empty));
         requestFocus = true;
      } else {
         repeatPasswordInputLayout.setError(null);
      }
      // if everything is right
      if (!requestFocus && isPasswordOK(actualPassword.getText().toString(),
          newPassword.getText().toString(), repeatPassword.getText().toString())) {
         changePassword(newPassword.getText().toString());
         dialog.dismiss();
      }
   }

   /**
    * Show a dialog to warn the user when he deletes the account
    */
   private void showDialogDeleteAccount() {

      // Confirming shows the logout progress, records the logout event and hands the logout to the
      // host; cancelling only closes the dialog.
      new MaterialDialog.Builder(getActivity()).theme(Theme.LIGHT)
          .title(getString(R.string.account_delete_account_title_warning))
          .titleColorRes(R.color.colorPrimary)
          .positiveText(getString(android.R.string.ok))
          .positiveColorRes(R.color.colorPrimary)
          .onPositive((dialog, which) -> {
             showLogOutProgress();
             LocalyticsTracker.tagEventLogOut();
             listener.onLogOut();
          })
          .negativeText(getString(android.R.string.cancel))
          .negativeColorRes(R.color.colorPrimary)
          .show();
   }

   private void changePassword(String targetPass) {

      // The request runs on the IO scheduler and its result is delivered on the main thread. On
      // success the host refreshes its credentials with the new password; on error the toast is
      // shown only while the fragment is resumed, so getString is not called on a detached
      // fragment.
      userService.changePassword(HttpUtils.getBasicAuthChangePassword(), targetPass)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(jsonObject -> {
             listener.refreshCredentials(targetPass);
          }, throwable -> {
             if (isResumed()) {
                Toast.makeText(getActivity(),
                    getString(R.string.settings_myaccount_change_password_error),
                    Toast.LENGTH_SHORT).show();
             }
          });
   }

   /**
    * This interface provides operation methods for the profile
    */
   public interface ProfileFragmentListener {
      /**
       * Send a iq of vcard to save the data on the server
       *
       * @param iq the vcard iq to send
       */
      void onSendIQVCard(VCardServiceIQ iq);

      /**
       * Verify email to send again the confirmation of the email
       *
       * @param email email to confirm
       */
      void onVerifyEmail(String email);

      /**
       * Change email to the client
       *
       * @param email email to change
       */
      void onChangeEmail(String email);

      /**
       * Log out from the application
       */
      void onLogOut();

      /**
       * Refresh the credentials from the xmppService to reconnect the xmpp service
       *
       * @param newPass new pass from the user
       */
      void refreshCredentials(String newPass);
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
       @NonNull int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      // Passes the grant results to the dispatcher, which then calls startCamera or the matching
      // denied, never-ask-again handler.
      ProfileFragmentPermissionsDispatcher.onRequestPermissionsResult(this,requestCode,grantResults);
   }
}
