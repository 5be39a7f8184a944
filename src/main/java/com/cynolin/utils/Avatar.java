/*
 * Runs the flow for choosing a profile avatar. changeAvatar lets the user pick camera or gallery
 * and hands the choice back to the host, which launches it with ATTACH_IMAGE or
 * ATTACH_IMAGE_CAMERA. onActivityResult then starts a 200x200 square crop, and a second
 * onActivityResult with the crop result copies the image into the app's private files directory as
 * profile_avatar.jpg before notifying the AvatarListener. Across these steps, temporalFile holds
 * the current camera or crop target; saveInstanceState and the constructors carry it across
 * activity recreation. Static helpers build avatar paths, write byte arrays and download a remote
 * profile picture off the main thread.
 */
package com.cynolin.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.soundcloud.android.crop.Crop;
import com.cynolin.R;
import com.cynolin.dialogs.MaterialCustomDialogBuilder;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class Avatar {
    /**
     * Bundle key under which saveInstanceState stores temporalFile and recoverState reads it back.
     */
    private static final String STATE_TEMP = "temp-uri";
    /**
     * Request codes the host uses when launching the gallery picker or the camera;
     * onActivityResult handles both the same way.
     */
    public static final int ATTACH_IMAGE = 100;
    public static final int ATTACH_IMAGE_CAMERA = 101;
    public static final int ATTACH_CROP = 102;
    private static final String TAG = "Avatar";

    private final Activity activity;
    /**
     * Null when built from an Activity; startCropOrResult uses it to decide whether the crop
     * result goes to the fragment or the activity.
     */
    private final Fragment fragment;
    /**
     * Uri of the single temporary JPEG in the external pictures directory; createNewTempFile sets
     * it, cleanupTempData deletes the file and clears it.
     */
    private Uri temporalFile;
    private AvatarListener listener;

    public interface AvatarListener {
        void onAvatarChosen(Uri uri);

        void onAvatarCanceled();
    }

    public Avatar(Activity activity, AvatarListener listener, Bundle savedInstanceState) {
        this.listener = listener;
        this.fragment = null;
        this.activity = activity;
        // Restoring the Uri lets a camera result that arrives after recreation still find the file
        // the camera wrote to.
        recoverState(savedInstanceState);
    }

    public Avatar(Fragment fragment, AvatarListener listener, Bundle savedInstanceState) {
        this.listener = listener;
        this.fragment = fragment;
        // Taken once at construction, so the fragment must already be attached to an activity.
        this.activity = fragment.getActivity();
        recoverState(savedInstanceState);
    }

    private void recoverState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(STATE_TEMP)) {
                temporalFile = savedInstanceState.getParcelable(STATE_TEMP);
            }
        }
    }

    public void saveInstanceState(Bundle state) {
        if (temporalFile != null) {
            state.putParcelable(STATE_TEMP, temporalFile);
        }
    }

    /**
     * Returns false for request codes it does not own, so the host can pass them to other
     * handlers.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = true;
        switch (requestCode) {
            case ATTACH_IMAGE:
            case ATTACH_IMAGE_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    Uri resultUri = null;
                    if (data != null) {
                        resultUri = data.getData();
                    }

                    // Camera apps writing to a supplied output Uri can return null data, so the
                    // saved temporalFile stands in as the picked image.
                    if (resultUri == null) {
                        resultUri = temporalFile;
                    }
                    startCropOrResult(resultUri);
                } else {
                    // A cancelled pick or capture deletes any temp file before the listener is
                    // told.
                    cleanupTempData();
                    listener.onAvatarCanceled();
                }
                break;
            case Crop.REQUEST_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    // Crop.getOutput reads the destination Uri back from the result intent.
                    onAvatarChosen(Crop.getOutput(data));
                } else {
                    cleanupTempData();
                    listener.onAvatarCanceled();
                }
                break;
            default:
                handled = false;
        }
        return handled;
    }

    @DebugLog
    private void onAvatarChosen(Uri uri) {
        // Copies into profile_avatar.jpg first; the listener then receives the crop output Uri,
        // whether or not the copy succeeded.
        storeContactAvatar(activity, uri);
        listener.onAvatarChosen(uri);
    }

    /**
     * This is true when the Uri is the temporalFile, whether from the fallback or the camera result.
     * Then the crop overwrites the camera file in place; any other source gets a fresh temp file
     * as destination.
     */
    private void startCropOrResult(Uri data) {
        Uri outUri;
        if (temporalFile != null && temporalFile.equals(data)) {
            outUri = temporalFile;
        } else {
            outUri = createNewTempFile();
        }

        // Limits the output to at most 200x200 pixels with a square aspect.
        Crop crop = Crop.of(data, outUri)
                .withMaxSize(200, 200)
                .asSquare();

        if (fragment != null) {
            // Starting through the fragment sends Crop.REQUEST_CROP to the fragment's
            // onActivityResult instead of the activity's.
            crop.start(activity, fragment);
        } else {
            crop.start(activity);
        }
    }

    public Uri createNewTempFile() {
        // Any earlier temp file is deleted first, so at most one temp file is tracked at a time.
        if (temporalFile != null) {
            cleanupTempData();
        }
        // The name comes from the current time in milliseconds, for example 1234567890123 gives
        // 1234567890123.jpg.
        File f = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                Long.toString(System.currentTimeMillis()) + ".jpg");
        temporalFile = Uri.fromFile(f);
        return temporalFile;
    }

    private void cleanupTempData() {
        if (temporalFile != null) {
            File f = new File(temporalFile.getPath());
            if (f.exists()) {
                f.delete();
            }
            temporalFile = null;
        }
    }

    public static boolean isCameraPresentOnDevice(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    public interface AvatarSourceListener {
        void onStartCamera(Uri temporalFile);

        void onStartPicker();
    }


    /**
     * When a camera exists it shows a two-item dialog: index 0 creates a fresh temp file and
     * passes its Uri to onStartCamera, and index 1 calls onStartPicker. Without a camera it goes
     * straight to the picker.
     */
    public void changeAvatar(final Activity activity, final AvatarSourceListener listener) {
        if (isCameraPresentOnDevice(activity)) {
            final CharSequence[] items = new CharSequence[]{activity.getString(R.string.account_avatarselection_camera), activity.getString(R.string.account_avatarselection_photogallery)};
            new MaterialCustomDialogBuilder(activity)
                    .title(activity.getString(R.string.account_avatarselection_title))
                    .items(items)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            Toast.makeText(activity, items[which], Toast.LENGTH_SHORT).show();
                            switch (which) {
                                case 0:
                                    listener.onStartCamera(createNewTempFile());
                                    break;
                                case 1:
                                    listener.onStartPicker();
                                    break;
                            }
                        }
                    })
                    .show();
        } else {
            listener.onStartPicker();
        }
    }

    /**
     * Returns null rather than a File when nothing exists at the computed path.
     */
    public static File getContactPhotoFile(Context ctx, String fileName) {
        String path = makeAvatarPath(ctx, fileName);
        File file = new File(path);
        if (!file.exists()) {
            file = null;
        }
        return file;
    }

    public static String getAvatarPath(Context ctx, String fileName) {
        return makeAvatarPath(ctx, fileName);
    }

    /**
     * Joins the internal files directory and fileName, adding a slash only when missing, so
     * "/x/files" and "a.jpg" give "/x/files/a.jpg".
     */
    private static String makeAvatarPath(Context ctx, String fileName) {
        String path = ctx.getFilesDir().getAbsolutePath();
        if (!path.endsWith("/")) {
            path += "/";
        }

        path += fileName;
        return path;
    }

    /**
     * Overwrites any file at the path; returns the path, or null if opening or writing throws
     * IOException.
     */
    public static String storeContactAvatar(Context ctx, byte[] avatar, String fileName) {
        String path = makeAvatarPath(ctx, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(path);
            try {
                fos.write(avatar);
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            path = null;
        }
        return path;
    }

    @DebugLog
    public static boolean storeContactAvatar(Context ctxt, Uri source) {
        File outFile = new File(makeAvatarPath(ctxt, "profile_avatar.jpg"));
        return copyFiles(ctxt, source, Uri.fromFile(outFile));
    }

    public static boolean deleteAvatar(Context ctxt) {
        File avatarFile = new File(makeAvatarPath(ctxt, "profile_avatar.jpg"));
        // False both when no avatar file exists and when deletion fails.
        return (avatarFile.exists() && avatarFile.delete());
    }

    @DebugLog
    private static boolean copyFiles(Context ctxt, Uri source, Uri outFile) {
        boolean success;
        try {
            ContentResolver cr = ctxt.getContentResolver();
            try (Source dataSource = Okio.source(cr.openInputStream(source));
                 BufferedSink sink = Okio.buffer(Okio.sink(new File(outFile.getPath())))) {
                sink.writeAll(dataSource);
                sink.flush();
            }
            success = true;
        } catch (IOException e) {
            Log.e(TAG, "Error storing avatar file: ", e);
            success = false;
        }
        return success;
    }

    public interface OnFacebookAvatarSaved {
        void onOK(Bitmap bitmap, String path);

        void onError(String errorType);
    }

    public static void storeContactAvatarFacebook(final Context ctx, String fb_id, final OnFacebookAvatarSaved listener) {

        Observable<Bitmap> bitmapObservable = storeContactAvatarFromFacebookAsync(fb_id);

        // The download runs on a new thread, while storeBitmap and the listener callbacks run on
        // the main thread.
        bitmapObservable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<Bitmap>() {
                            @Override
                            public void call(Bitmap bitmap) {
                                storeBitmap(bitmap, ctx, listener);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // A thrown error is only printed, so the listener gets no callback
                                // on this path.
                                throwable.printStackTrace();
                            }
                        });
    }

    /**
     * A null bitmap reports "retrieving_from_facebook"; a failed disk write, where the returned
     * path is null, reports "saving_to_disk". A null listener is allowed and simply gets no
     * callback.
     */
    private static void storeBitmap(Bitmap bitmap, Context context, OnFacebookAvatarSaved listener) {
        if (bitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
            String path = storeContactAvatar(context, stream.toByteArray(), "profile_avatar.jpg");
            if (listener != null) {
                if (!TextUtils.isEmpty(path)) {
                    listener.onOK(bitmap, path);
                } else {
                    listener.onError("saving_to_disk");
                }
            }
        } else {
            if (listener != null) {
                listener.onError("retrieving_from_facebook");
            }
        }
    }

    private static Observable<Bitmap> storeContactAvatarFromFacebookAsync(final String fb_id) {
        // defer postpones the blocking download until subscription, so it runs on the subscribeOn
        // thread instead of the caller's.
        return Observable.defer(new Func0<Observable<Bitmap>>() {
            @Override
            public Observable<Bitmap> call() {
                return Observable.just(storeContactAvatarFromFacebook(fb_id));
            }
        });
    }

    /**
     * Requests a 200x200 picture and returns null if the connection fails or the stream cannot be
     * decoded.
     */
    private static Bitmap storeContactAvatarFromFacebook(String fb_id) {
        Bitmap fbAvatarBitmap = null;
        try {
            URL fbAvatarUrl = new URL("http://graph.facebook.com/" + fb_id + "/picture?width=200&height=200");
            InputStream in = fbAvatarUrl.openConnection().getInputStream();
            try {
                fbAvatarBitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fbAvatarBitmap;
    }
}
