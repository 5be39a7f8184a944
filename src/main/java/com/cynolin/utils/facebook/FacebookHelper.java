/*
 * Static helpers around the Facebook SDK: an app invite dialog, a profile request for the
 * logged-in user, logout, and two Open Graph share dialogs. The dialog helpers register the
 * caller's callback on the given CallbackManager before showing, so results reach the caller only
 * through that manager. Each share method builds an Open Graph object, wraps it in an action under
 * a property key, and names that same key as the content's preview property.
 */
package com.cynolin.utils.facebook;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.cynolin.R;
import com.cynolin.utils.logs.Log;

public class FacebookHelper {

    private static final String TAG = "FacebookHelper";

    /**
     * The app link and image addresses used by the invite dialog and the phone-number story.
     */
    private static final String APP_LINK_URL = "https://fb.me/APP_LINK_ID";
    private static final String APP_HELLO_IMAGE_URL = "https://media.example/static/im/hello.png";
    private static final String APP_INVITE_IMAGE_URL = "http://media.example/appclients/ios/invite.jpg";

    public static void showInviteDialog(final Activity activity,
                                        final CallbackManager callbackManager,
                                        final FacebookCallback<AppInviteDialog.Result> resultFacebookCallback) {
        // When the invite dialog cannot be shown, nothing happens and the callback is never
        // invoked.
        if (AppInviteDialog.canShow()) {
            final AppInviteDialog appInviteDialog = new AppInviteDialog(activity);
            appInviteDialog.registerCallback(callbackManager, resultFacebookCallback);
            final AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(APP_LINK_URL)
                    .setPreviewImageUrl(APP_HELLO_IMAGE_URL)
                    .build();
            // The request code logged here identifies the dialog's result when it comes back
            // through the CallbackManager.
            Log.d(TAG, "[FacebookInvite] req " + appInviteDialog.getRequestCode());
            appInviteDialog.show(content);
        }
    }

    public static void newMeRequest(final AccessToken currentAccessToken, final GraphRequest.GraphJSONObjectCallback callbackInvite) {
        // Asks the Graph API for the listed fields of the current user. The call runs
        // asynchronously, and the callback receives the JSON object along with the response.
        final GraphRequest request = GraphRequest.newMeRequest(currentAccessToken, callbackInvite);
        final Bundle parameters = new Bundle();
        parameters.putString("fields", "name, email, gender, birthday");
        request.setParameters(parameters);
        request.executeAsync();
    }

    public static void closeAndClearSession() {
        // Logs out through the LoginManager, which clears the current access token and profile.
        LoginManager.getInstance().logOut();
    }

    public static void shareStoryGetANumber(final Activity activity, final String msisdn,
                                            final CallbackManager callbackManager,
                                            final FacebookCallback<Sharer.Result> shareResultFacebookCallback) {

        final SharePhoto sharePhoto = new SharePhoto.Builder()
                .setImageUrl(Uri.parse(APP_INVITE_IMAGE_URL))
                .build();
        // The description comes from a string resource with msisdn as its argument, and the photo
        // uses the fixed invite image.
        final ShareOpenGraphObject object = new ShareOpenGraphObject.Builder()
                .putString("og:type", "upptalk:phone_number")
                .putString("og:title", activity.getString(R.string.i_have_a_new_number))
                .putString("og:description", activity.getString(R.string.call_me_at, msisdn))
                .putPhoto("og:image", sharePhoto)
                .build();
        // Marking the action as explicitly shared flags it as a share the user chose to make.
        ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
                .setActionType("upptalk:get")
                .putObject("upptalk:phone_number", object)
                .putBoolean("fb:explicitly_shared", true)
                .build();

        // The preview property must match the key the object was put under in the action, here the
        // phone-number key.
        final ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
                .setPreviewPropertyName("upptalk:phone_number")
                .setAction(action)
                .build();

        ShareDialog shareDialog = new ShareDialog(activity);

        shareDialog.registerCallback(callbackManager, shareResultFacebookCallback);
        shareDialog.show(content);
    }

    public static void shareStoryMakeACall(final Activity activity,
                                           final CallbackManager callbackManager,
                                           final FacebookCallback<Sharer.Result> shareResultFacebookCallback) {

        // Unlike the number story, this object carries only a type and a fixed id, with no title,
        // description or image.
        final ShareOpenGraphObject object = new ShareOpenGraphObject.Builder()
                .putString("og:type", "upptalk:call")
                .putString("og:id", "OG_OBJECT_ID")
                .build();

        ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
                .setActionType("upptalk:make")
                .putObject("upptalk:call", object)
                .putBoolean("fb:explicitly_shared", true)
                .build();

        final ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
                .setPreviewPropertyName("upptalk:call")
                .setAction(action)
                .build();

        ShareDialog shareDialog = new ShareDialog(activity);

        shareDialog.registerCallback(callbackManager, shareResultFacebookCallback);
        shareDialog.show(content);
    }

}
