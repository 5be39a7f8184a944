package com.cynolin.utils;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.cynolin.database.entities.Message;
import com.cynolin.utils.logs.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Mime types, file paths and local copies of the multimedia the user sends. Sent pictures and
 * thumbnails are written under the app's media folders of the external storage
 * (Upptalk/media/Upptalk_image/Sent/ and Upptalk/media/Upptalk_thumbnail/).
 */
public class MultimediaHelper {

    private static final String TAG = "MultimediaHelper";

    private static final String SENT_IMAGES_PATH = "Upptalk/media/Upptalk_image/Sent/";
    private static final String THUMBNAILS_PATH = "Upptalk/media/Upptalk_thumbnail/";

    /** Longest side of the copy of a sent picture, in pixels. */
    private static final int SENT_PICTURE_MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;

    private static final String GENERIC_MIME_TYPE = "application/octet-stream";

    private MultimediaHelper() {
    }

    /**
     * The mime type of the content: what its content provider reports, or else the one that the
     * file extension of the uri gives. Null when neither is known.
     */
    public static String parseMimeType(Context context, Uri uri) {
        String mimeType = null;
        if ("content".equals(uri.getScheme())) {
            mimeType = context.getContentResolver().getType(uri);
        }
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = getMimeTypeFromName(uri.toString());
        }
        return mimeType;
    }

    /**
     * The file system path of the content, or null when it has none (e.g. a remote or a virtual
     * document). Handles file uris, the media store, and the external storage, downloads and media
     * document providers.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getPath(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String authority = uri.getAuthority();
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.externalstorage.documents".equals(authority)) {
                // "primary:DCIM/photo.jpg"; only the primary volume has a known path.
                String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    // "raw:/storage/..." ids carry the path itself.
                    return docId.startsWith("raw:") ? docId.substring(4) : null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // "image:42", "video:42" or "audio:42"
                String[] split = docId.split(":");
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri != null && split.length > 1) {
                    return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                }
            }
            return null;
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Writes a copy of the picture, scaled down so that its longest side is at most 1280 pixels,
     * to the sent pictures folder (PNG for PNG pictures, JPEG otherwise) and returns its file uri.
     * When the picture cannot be read or written the original uri is returned.
     */
    public static Uri copyResizedPictureToSent(Context context, Uri uri, String mimeType) {
        File dir = getMediaDir(SENT_IMAGES_PATH);
        if (dir == null) {
            return uri;
        }
        boolean png = "image/png".equals(mimeType);
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + (png ? ".png" : ".jpg"));

        Bitmap bitmap = decodeScaled(context, uri, SENT_PICTURE_MAX_SIDE);
        if (bitmap == null) {
            return uri;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                Log.e(TAG, "[copyResizedPictureToSent] cannot write " + file);
                return uri;
            }
            return Uri.fromFile(file);
        } catch (IOException e) {
            Log.e(TAG, "[copyResizedPictureToSent] cannot write " + file, e);
            return uri;
        } finally {
            closeQuietly(out);
            bitmap.recycle();
        }
    }

    /**
     * A new file path in the thumbnails folder for the thumbnail of the content, named after the
     * current time with the extension of its mime type (e.g. ".../THUMB_1490000000000.jpg"). Null
     * when the external storage is not available.
     */
    public static String getPathThumbnail(Context context, Uri uri, String mimeType) {
        File dir = getMediaDir(THUMBNAILS_PATH);
        if (dir == null) {
            return null;
        }
        String extension = TextUtils.isEmpty(mimeType) ? "jpg" : getExtensionFromMimeType(mimeType);
        return new File(dir, "THUMB_" + System.currentTimeMillis() + "." + extension).getPath();
    }

    /**
     * Replaces a missing or generic mime type of the message ("application/octet-stream" or a
     * wildcard such as "image/*") with the one its file name gives, or else with the usual type of
     * the message type (image/jpeg, audio/mp4, video/mp4). Other mime types are kept.
     */
    public static void fixGenericMimetypes(Message message) {
        String mimeType = message.getMimeType();
        if (!TextUtils.isEmpty(mimeType) && !GENERIC_MIME_TYPE.equals(mimeType) && !mimeType.endsWith("/*")) {
            return;
        }
        String fixed = getMimeTypeFromName(message.getFileImage());
        if (fixed == null) {
            fixed = getMimeTypeFromName(message.getUrlImage());
        }
        if (fixed == null) {
            switch (message.getType()) {
                case Message.TYPE_IMAGE:
                    fixed = "image/jpeg";
                    break;
                case Message.TYPE_AUDIO:
                    fixed = "audio/mp4";
                    break;
                case Message.TYPE_VIDEO:
                    fixed = "video/mp4";
                    break;
                default:
                    break;
            }
        }
        if (fixed != null) {
            message.setMimeType(fixed);
        }
    }

    /**
     * The usual file extension of the mime type, without the dot, e.g. "jpg" for "image/jpeg" or
     * the non-standard "image/jpg". For an unknown type the subtype is used when it is a plain word
     * ("image/webp" gives "webp"), otherwise "bin".
     */
    public static String getExtensionFromMimeType(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return "bin";
        }
        String mime = mimeType.toLowerCase(Locale.US);
        if (mime.equals("image/jpg") || mime.equals("image/jpeg")) {
            return "jpg";
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        if (!TextUtils.isEmpty(extension)) {
            return extension;
        }
        int slash = mime.indexOf('/');
        String subtype = slash >= 0 ? mime.substring(slash + 1) : "";
        return subtype.matches("[a-z0-9]+") ? subtype : "bin";
    }

    /** Mime type for the extension of a file name or url, or null. */
    private static String getMimeTypeFromName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(name);
        if (TextUtils.isEmpty(extension)) {
            int dot = name.lastIndexOf('.');
            if (dot < 0 || dot < name.lastIndexOf('/')) {
                return null;
            }
            extension = name.substring(dot + 1);
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception e) {
            Log.w(TAG, "[getDataColumn] cannot query " + uri);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** The folder under the external storage, created when missing; null if unavailable. */
    private static File getMediaDir(String path) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), path);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    /**
     * Decodes the picture subsampled by a power of two and then scaled so that its longest side
     * is at most maxSide. Null when it cannot be decoded.
     */
    private static Bitmap decodeScaled(Context context, Uri uri, int maxSide) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, bounds);
            closeQuietly(in);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }

            int sampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= maxSide) {
                sampleSize *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) {
                return null;
            }

            int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (longest <= maxSide) {
                return bitmap;
            }
            float scale = (float) maxSide / longest;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            return scaled;
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "[decodeScaled] cannot read " + uri, e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing left to do
            }
        }
    }
}
