/*
 * Uploads a message's local media file and optional thumbnail as one multipart POST and stores the
 * remote urls the server returns. It also downloads a message's file and thumbnail into a per-type
 * directory on external storage, or measures an audio file's duration. onHandleIntent loads the
 * message by packet id and registers a new receiver in a static map keyed by the message database
 * id, so other code can attach listeners through getResultReceiver. It then dispatches on the type
 * extra and removes the receiver when the work ends. Progress, finish and error codes reach that
 * receiver on the main thread. Successful transfers write the new urls or local paths back to the
 * message, persist it and post an update event, and a finished upload also starts the messaging
 * service to send the message.
 */
package com.cynolin.conversationscreen.multimedia;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Message;
import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.eventbus.RxMessagesFeed;
import com.cynolin.eventbus.events.MessageEvent;
import com.cynolin.service.XMPPService;
import com.cynolin.service.CynolinConstants;
import com.cynolin.threads.CustomMultipartEntity;
import com.cynolin.utils.Base64;
import com.cynolin.utils.Gif;
import com.cynolin.utils.HttpUtils;
import com.cynolin.utils.MultimediaHelper;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * This IntentService have the purpose to upload-download multimedia.
 * <p/>
 * It will upload a give file and get back the url.
 * And will download a file from a url and save it in the correspondent
 * directory.
 * <p/>
 * It allows to be aware about the progress of the transferred file
 * using ResultReceivers to make a callback when the operation is finished.
 */
public class MMDownAndUp extends IntentService {

    /**
     * Intent extra holding the packet id used to look the message up in the database; an id that
     * finds no message is only logged and reported, and no receiver is created.
     */
    public static final String PACKET_ID_EXTRA = "com.cynolin.conversationscreen.multimedia.MMDownAndUP.PACKET_ID";
    /**
     * Intent extra selecting UPLOAD, DOWNLOAD or COMPUTE_LENGHT; any other value registers and
     * removes a receiver but does no work and sends no result.
     */
    public static final String TYPE_EXTRA = "com.cynolin.conversationscreen.multimedia.MMDownAndUP.TYPE";
    public static final String FORCE_DOWNLOAD_EXTRA = "com.cynolin.conversationscreen.multimedia.MMDownAndUP.FORCE_DOWNLOAD";

    /**
     * Type argument values
     */
    public static final int UPLOAD = 0;
    public static final int DOWNLOAD = 1;
    /**
     * Measures an audio message's duration, first downloading the main file if no local path is
     * recorded, then saves the message and posts an update event.
     */
    public static final int COMPUTE_LENGHT = 2;

    /**
     * This will allows us to provide the ResultReceiver of the current operation
     * to other parts of our app so that we can make callbacks on the ui from there.
     * It also serves as the lock when synchronization is required.
     */
    private static final LongSparseArray<MMResultAndProgressReceiver> MessageIdToResultReceiver = new LongSparseArray<>();

    private static final String TAG = "MMDownAndUp";

    /**
     * Returns the receiver of the operation running for the given message, if any.
     */
    public static MMResultAndProgressReceiver getResultReceiver(long messageDbId) {
        // The service's worker thread adds and removes entries under this same lock while callers
        // may read from another thread; returns null when no operation for that id is registered.
        synchronized (MessageIdToResultReceiver) {
            return MessageIdToResultReceiver.get(messageDbId);
        }
    }

    /**
     * The name is handed to IntentService, which uses it for the worker thread that runs
     * onHandleIntent.
     */
    public MMDownAndUp() {
        super("MMDownAndUp");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "[onHandleIntent]");

        String packetId = intent.getStringExtra(MMDownAndUp.PACKET_ID_EXTRA);

        // Upload when no type is given
        int type = intent.getIntExtra(MMDownAndUp.TYPE_EXTRA, UPLOAD);

        // The message is loaded fresh for each intent, so the service works from the stored state
        // rather than from a copy held by the caller.
        DataBase db = DataBase.getInstance(this);
        Message message = db.getMessageFromPacketId(packetId);

        if (message != null) {
            // The Handler is bound to the main looper, so every onReceiveResult callback, and
            // therefore every listener, runs on the UI thread even though the work runs on the
            // worker thread.
            MMResultAndProgressReceiver resultReceiver = new MMResultAndProgressReceiver(new Handler(Looper.getMainLooper()));
            synchronized (MessageIdToResultReceiver) {
                // Registered before any work starts so a screen can call getResultReceiver and
                // attach listeners while the transfer is running; a later intent for the same
                // message id replaces the entry.
                MessageIdToResultReceiver.put(message.getId(),resultReceiver);
            }
            if (type == UPLOAD) {
                uploadMultimedia(resultReceiver,message);
            } else if (type == DOWNLOAD) {
                Log.d(TAG,"type of message to download : " + message.getType());
                // Gifs are not downloaded here
                if(message.getType() == Message.TYPE_GIF || Gif.checkIfMessageIsGif(message.getBody())) {
                    Log.d(TAG,"Downloading gif");
                } else {
                    // Download thumbnail unless the message is an audio or a file

                    if(message.getType() != Message.TYPE_AUDIO && message.getType() != Message.TYPE_FILE)   {
                        downloadMultimedia(resultReceiver,message,true,true);
                    }

                    // Download main file, only if no location message
                    if(message.getType() != Message.TYPE_LOCATION) {
                        Log.d(TAG,"Downloading mediafile.. downloadInWifi:true");
                        downloadMultimedia(resultReceiver,message,false,true);
                    }
                }

            } else if (type == COMPUTE_LENGHT) {
                // computeLength may itself download the file, which already saves and posts the
                // message; the save and post below then run a second time with the same data.
                computeLength(message, resultReceiver);
                message.update();
                RxMessagesFeed.getInstance().post(new MessageEvent(MessageEvent.MessageEventType.UPDATE,message));
            }

            synchronized (MessageIdToResultReceiver) {
                // Removed once the work is done, so getResultReceiver returns null afterwards and
                // listeners attached later receive nothing.
                MessageIdToResultReceiver.delete(message.getId());
            }
        } else {
            // No receiver exists on this path, so nothing is sent to the UI; the failure only goes
            // to the log and the crash reporter.
            String msg = "Cannot retrieve message with packetId:\""+packetId+"\" !!";
            Log.e(TAG, msg);
            Crashlytics.logException(new Exception(msg));
        }
    }

    /**
     * Only audio messages are handled; other types return without change. With no local file, the
     * main file is downloaded, and a successful download calls back into this method, which then
     * finds the path and measures it. The duration comes from MediaPlayer in milliseconds and is
     * stored as the message size.
     */
    @DebugLog
    private void computeLength(Message message,ResultReceiver resultReceiver) {
        if (message.isAudio()) {
            if(TextUtils.isEmpty(message.getFileImage())) {
                Log.w(TAG,"[computeLength] Trying to compute lenght of a message that doesn't have local file.");

                // Thumbnail not allowed for audio files
                downloadMultimedia(resultReceiver, message, false, true);
            } else {
                MediaPlayer mp = MediaPlayer.create(this, Uri.parse(message.getFileImage()));
                if (mp != null) {
                    int duration = mp.getDuration();
                    message.setSize((float) duration);
                    mp.release();
                }
            }
        }
    }

    /**
     * This method perform the upload of a multimedia message.
     * It gets the file path from the message and upload it to the server and
     * obtain the new url where the file is hosted.
     * A success or fail is sent using the resultReceiver
     *
     * This method will needs internet connection.
     * @param message
     */
    private void uploadMultimedia(ResultReceiver resultReceiver, Message message) {
        Log.d(TAG, "[uploadMultimedia] start.");

        // The mime type is corrected before it is copied, so the multipart part is labelled with
        // the fixed type.
        MultimediaHelper.fixGenericMimetypes(message);

        Multimedia multimedia = new Multimedia();
        multimedia.url = message.getFileImage();
        multimedia.urlThumbnail = message.getFileThumbnail();
        multimedia.mimeType = message.getMimeType();
        // The static overload swaps the local paths in multimedia for the remote urls only on
        // success; on failure the message keeps its local paths and is not saved.
        if (MMDownAndUp.uploadMultimedia(this,resultReceiver,multimedia)) {

            message.setUrlImage(multimedia.url);
            message.setUrlThumbnail(multimedia.urlThumbnail);

            // Also set as the body of the message
            message.setBody(multimedia.url);

            // Update the changes received by the API;
            message.update();

            // Put the body of the message with the new paths of files
            Log.d(TAG,"[uploadMultimedia] sendMessage adhoc body : " + message.getBody());
            Intent intent = new Intent(this, XMPPService.class);
            // The messaging service receives only the database id and reads the updated body from
            // storage, which is why message.update() must run before this intent is sent.
            intent.putExtra("com.cynolin.service.MainService.SENDMESSAGE", message.getId());
            startService(intent);

            if (resultReceiver != null) {
                resultReceiver.send(MMResultAndProgressReceiver.RESULTCODE_FINISHED, null);
            }
            Log.d(TAG, "[sendMultimedia] Successfully uploaded and message object updated, ready for being sent!");
        } else if (resultReceiver != null) {
            // Upload failures send ERROR without a bundle, which MMResultAndProgressReceiver
            // accepts for that code.
            resultReceiver.send(MMResultAndProgressReceiver.RESULTCODE_ERROR, null);
        }
    }

    /**
     * Uploads the file and its thumbnail to the server and replaces the urls of
     * the multimedia with the remote ones.
     * @param context
     * @param multimedia with url set with the url of the file (full path) to be uploaded
     * @return true if the upload succeeded
     */
    @DebugLog
    public static boolean uploadMultimedia(Context context, final ResultReceiver resultReceiver, final Multimedia multimedia) {

        Log.d(TAG, "[uploadMultimedia] start.");

        // The entity's progress listener forwards each percent to the receiver as a
        // PROGRESS_UPDATE bundle, as long as a receiver is given, so upload progress reaches the
        // UI while the request body is being written.
        CustomMultipartEntity multipartEntity =
                new CustomMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, new CustomMultipartEntity.ProgressListener() {

                    @Override
                    public void transferred(long num, int percent) {
                        if (resultReceiver != null) {
                            Bundle data = new Bundle();
                            data.putInt(MMResultAndProgressReceiver.FIELD_PROGRESS_UPDATE, percent);
                            resultReceiver.send(MMResultAndProgressReceiver.RESULTCODE_PROGRESS_UPDATE, data);

                        }
                        Log.d(TAG, "[uploadMultimedia] uploading:" + percent + "%");
                    }
                });

        boolean result = true;

        // The main file is required: when it cannot be resolved or does not exist, the method
        // returns false without any network request.
        if (!attachFileToMultipart(context, multipartEntity,  multimedia.url, multimedia.mimeType, "file")) {
            result = false;

            String msg = "[sendMultimedia] Doesn't exists " + multimedia.url + " !!";
            Crashlytics.logException(new Exception(msg));
        }
        else {
            // Thumbnail is optional
            attachFileToMultipart(context, multipartEntity,  multimedia.urlThumbnail, "image/jpeg", "thumbnail");


            // Send the files to the server
            HttpParams params = new BasicHttpParams();
            // The request is forced to HTTP/1.1 and sent with a new client and context on each
            // call, so no connection state is shared between uploads.
            params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            DefaultHttpClient httpClient = new DefaultHttpClient(params);
            HttpContext localContext = new BasicHttpContext();
            HttpPost httppost = new HttpPost(UT_IMAGES_ENDPOINT);

            CynolinXMPPCredentials credentials = CynolinXMPPCredentials.getCredentials(context);
            // Credentials are joined as login@domain:password and Base64-encoded for the standard
            // Basic Authorization header.
            String auth = credentials.getXmppLog() + "@" + credentials.getXmppDomain() + ":" + credentials.getXmppPass();
            String b64auth = Base64.encodeString(auth);
            httppost.setHeader("Authorization", "Basic " + b64auth);
            httppost.setHeader("User-Agent", HttpUtils.getUserAgent(context));
            httppost.setEntity(multipartEntity);

            HttpResponse response;
            String serverResponse = null;
            try {
                // An IOException leaves serverResponse null, which the empty check below turns
                // into a false result.
                response = httpClient.execute(httppost, localContext);
                serverResponse = EntityUtils.toString(response.getEntity());
            } catch (IOException e) {
                Log.e(TAG, "[sendMultimedia] Exception sending multimedia to our server.");
                e.printStackTrace();
                Crashlytics.logException(e);
            }

            if (TextUtils.isEmpty(serverResponse)) {
                Log.e(TAG, "[sendMultimedia] Something bad is happened because our server request have a NULL result");
                result = false;
            } else {
                // A body that is not valid JSON leaves json null and falls into the
                // unexpected-response branch.
                JSONObject json = null;
                try {
                    json = new JSONObject(serverResponse);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Success requires a "file" key; "thumbnail" is optional, and when it is absent
                // the thumbnail url is set to null, overwriting the local thumbnail path.
                if (json != null && json.has("file")) {
                    String remoteUrl = null;
                    String remoteUrlthumbnail = null;

                    if (json.has("file")) {
                        try {
                            remoteUrl = json.getString("file");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (json.has("thumbnail")) {
                        try {
                            remoteUrlthumbnail = json.getString("thumbnail");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // From here the fields hold remote urls, which the caller copies into the
                    // message.
                    multimedia.url = remoteUrl;
                    multimedia.urlThumbnail = remoteUrlthumbnail;
                } else {
                    Log.e(TAG, "[sendMultimedia] Something bad is happened because our server request have an unexpected response.");
                    Crashlytics.logException(new Exception("[sendMultimedia] Something bad is happened because our server request have an unexpected response."));
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Adds the local file referenced by url to the multipart entity under the given field.
     * @return true if the file exists and was attached
     */
    private static boolean attachFileToMultipart(Context context, CustomMultipartEntity multipartEntity, String url,
            String mimeType, String field) {
        boolean result = false;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String finalPath = url;
            if (uri != null && uri.getScheme() != null) {
                if (uri.getScheme().contains("file")) {
                    finalPath = uri.getPath();
                } else {
                    try {
                        finalPath = MultimediaHelper.getPath(context, uri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            File file = null;
            if (finalPath != null) {
                try {
                    file = new File(finalPath);
                } catch (NullPointerException ex) {
                    Log.e(TAG, "[sendMultimedia] Exception retrieving file from uri. E:" + ex.getLocalizedMessage());
                    ex.printStackTrace();
                }
            }
            if (file != null && file.exists()) {
                if (mimeType != null) {
                    // With no mime type, FileBody falls back to the library's default content
                    // type.
                    multipartEntity.addPart(field, new FileBody(file, mimeType));
                } else {
                    multipartEntity.addPart(field, new FileBody(file));
                }
                result = true;
            } else {
                Log.w(TAG, "[sendMultimedia] Doesn't exists " + url + " !!");
            }
        }
        return result;
    }

    /**
     * A body starting with "geo:" is used as the name as it is. Otherwise the text between
     * "markers=" (8 characters) and the next "&" in the thumbnail url is split on the comma, and
     * non-word characters are removed. For example, "markers=40.1,-3.5&size" gives
     * "lat40.1lon-3.5", which becomes "lat401lon35".
     */
    private String getLocationNameThumb(Message msg) {
        String name = null;

        if (!TextUtils.isEmpty(msg.getBody())
         && msg.getBody().startsWith("geo:")) {
            name = msg.getBody();
        } else {
            String urlThumb = msg.getUrlThumbnail();

            int indexStart = urlThumb.indexOf("markers=") + 8;

            int indexFinal = urlThumb.indexOf("&", indexStart);

            String latLon = urlThumb.substring(indexStart, indexFinal);

            latLon =  latLon.split(",")[0];

            String markerParams = "lat" + latLon;
            latLon = urlThumb.substring(indexStart, indexFinal);
            latLon = latLon.split(",")[1];

            markerParams += "lon" + latLon;

            name = markerParams.replaceAll("\\W+","");
        }

        return name;
    }

    /**
     * Will download a file from the server.
     * Perform the operation in background.
     *
     * @param resultReceiver
     * @param message
     * @param isThumbnail
     */
    private void downloadMultimedia(ResultReceiver resultReceiver, Message message, boolean isThumbnail, boolean publishProgress) {
        // Handles one file per call: the thumbnail when isThumbnail is true, otherwise the main
        // file. Every failure path sends ERROR and leaves the message unsaved. publishProgress
        // only controls the progress updates, not the finish or error results.
        Log.d(TAG, "[downloadMultimedia] start");

        String actualFilePath;

        if(isThumbnail) {
            actualFilePath = message.getFileThumbnail();
        } else {
            actualFilePath = message.getFileImage();
        }

        // Check if we have the file already downloaded before try again
        if (!TextUtils.isEmpty(actualFilePath)) {
            // An already recorded local path counts as downloaded; the method returns without
            // sending any result, so a listener waiting on this call gets no finish.
            Log.w(TAG, "Message with packetId: " + message.getPacketId() + " has downloaded " + actualFilePath + " file already. Aborting process.");
        } else {
            // Returns null for types other than image, audio, video, location and file.
            String pathToSave = getPathFromType(message.getType());

            String urlString;
            if(isThumbnail) {
                urlString = message.getUrlThumbnail();
            } else {
                urlString = message.getUrlImage();
            }
            String urlFilename;
            // A missing remote url cannot be downloaded and is reported as an error.
            if (TextUtils.isEmpty(urlString)) {
                Log.e(TAG, "[downloadMultimedia] Path selected to download is empty.");
                Crashlytics.logException(new Exception("[downloadMultimedia] Path selected to download is empty."));
                if (resultReceiver != null) {
                    resultReceiver.send(MMResultAndProgressReceiver.RESULTCODE_ERROR, null);
                }
            } else {
                if(message.getType() != Message.TYPE_LOCATION) {
                    Uri uri = Uri.parse(urlString);
                    // The file name is the last path segment of the remote url, so the local name
                    // follows the server's name.
                    urlFilename = uri.getLastPathSegment();
                }
                else
                {
                    urlFilename = getLocationNameThumb(message);
                }
                if (TextUtils.isEmpty(urlFilename)) {
                    Log.e(TAG, "[downloadMultimedia] name of file selected ( last path segment of uri ) is empty.");
                    Crashlytics.logException(new Exception("downloadMultimedia] name of file selected ( last path segment of uri ) is empty."));
                    if (resultReceiver != null) {
                        resultReceiver.send(MMResultAndProgressReceiver.RESULTCODE_ERROR, null);
                    }
                } else {
                    // Specify download directory and main filename
                    String dirFilename;

                    if(message.getType() != Message.TYPE_LOCATION) {
                        // Fix if we have a generic mime-type before fix the filename
                        MultimediaHelper.fixGenericMimetypes(message);

                        // Fix to set a correct extension if we can determine
                        dirFilename = pathToSave + urlFilename;
                        String extension = null;
                        // The dot is searched for in the whole path; when none is found after the
                        // directory, an extension derived from the mime type is appended, so "abc"
                        // for an image becomes "abc." plus the extension the helper maps that mime
                        // type to.
                        int index = dirFilename.lastIndexOf('.');
                        if(index > 0)
                            extension = dirFilename.substring(index + 1);

                        if(TextUtils.isEmpty(extension)) {
                            dirFilename += "." + MultimediaHelper.getExtensionFromMimeType(message.getMimeType());
                        }
                    }
                    else
                    {
                        // Location thumbnails always get a ".png" suffix on the name built from
                        // their coordinates.
                        dirFilename = pathToSave + urlFilename + ".png";
                    }
                    // Rejects names that resolve outside the type's directory, for example a
                    // segment containing "..". The check only runs when the message type has a
                    // directory.
                    if (pathToSave != null && !isInsideDirectory(pathToSave, dirFilename)) {
                        Log.e(TAG, "[downloadMultimedia] name of file selected does not resolve inside the media directory.");
                        if (resultReceiver != null) {
                            resultReceiver.send(MMResultAndProgressReceiver.RESULTCODE_ERROR, null);
                        }
                        return;
                    }
                    // Check state of external storage
                    String state = Environment.getExternalStorageState();
                    // The target is on external storage, so nothing is fetched unless it is
                    // mounted.
                    if (Environment.MEDIA_MOUNTED.equals(state)) {

                        URL url = null;
                        try {
                            url = new URL(urlString);
                        } catch (MalformedURLException e) {
                            Log.e(TAG, "[downloadMultimedia] url of file for download is malformed.");
                            Crashlytics.logException(e);
                            e.printStackTrace();
                            if (resultReceiver != null) {
                                resultReceiver.send(MMResultAndProgressReceiver.RESULTCODE_ERROR, null);
                            }
                            return;
                        }
                        InputStream input = null;
                        OutputStream output = null;
                        try {
                            // getContentLength returns -1 when the server sends no length;
                            // progress then stays at 0 until FINISHED.
                            HttpURLConnection conexion = (HttpURLConnection) url.openConnection();
                            // this will be useful so that you can show a tipical 0-100% progress percentageDownload-downloaded
                            int lenghtOfFile = conexion.getContentLength();

                            // download the file
                            input = new BufferedInputStream(conexion.getInputStream());
                            output = new FileOutputStream(dirFilename);

                            // Reads in 1 KB chunks, sending one progress update per chunk read.
                            byte data[] = new byte[1024];
                            long total = 0;
                            int count = 0;
                            while ((count = input.read(data)) != -1) {
                                total += count;

                                // total is a long, so total * 100 cannot overflow for large files;
                                // for example, with a 2048-byte file, the first 1024 bytes give
                                // 1024 * 100 / 2048 = 50.
                                int percentageDownload = lenghtOfFile > 0 ? (int) ((total * 100) / lenghtOfFile) : 0;

                                if (resultReceiver != null && publishProgress) {
                                    Bundle dataBundle = new Bundle();
                                    dataBundle.putInt(MMResultAndProgressReceiver.FIELD_PROGRESS_UPDATE, percentageDownload);
                                    resultReceiver.send(MMResultAndProgressReceiver.RESULTCODE_PROGRESS_UPDATE, dataBundle);
                                }
                                output.write(data, 0, count);

                                Log.d(TAG, "[downloadMultimedia] uploading:" + percentageDownload + "%");
                            }
                            output.flush();
                            output.close();
                            input.close();

                        } catch (IOException e) {
                            Log.e(TAG, "[downloadMultimedia] Input/Output exception saving file downloaded.");
                            Crashlytics.logException(e);
                            e.printStackTrace();
                            if (resultReceiver != null) {
                                resultReceiver.send(MMResultAndProgressReceiver.RESULTCODE_ERROR, null);
                            }
                            return;
                        } finally {
                            // Runs on both paths; after the normal close above, these calls close
                            // the streams a second time, and after an exception they release
                            // whatever was opened.
                            MultimediaHelper.closeQuietly(output);
                            MultimediaHelper.closeQuietly(input);
                        }

                        // Update files that allow to access to the output file
                        String path = "file://" + dirFilename;

                        if(isThumbnail) {
                            message.setFileThumbnail(path);
                        } else {
                            message.setFileImage(path);

                            // Only the main file triggers a duration check, and that check only
                            // acts on audio.
                            computeLength(message, resultReceiver);
                        }

                        // Save the message and notify the change
                        message.update();
                        // Posted after the save, so subscribers that reload the message see the
                        // new local path.
                        RxMessagesFeed.getInstance().post(new MessageEvent(MessageEvent.MessageEventType.UPDATE, message));

                        // Gallery values use the final path on disk and the name taken from the
                        // url, before any extension was added.
                        notifyNativeGalleryOfNewFile(message,dirFilename,urlFilename);

                        if (resultReceiver != null) {
                            // FINISHED is sent only after the message is saved and the event is
                            // posted.
                            resultReceiver.send(MMResultAndProgressReceiver.RESULTCODE_FINISHED, null);
                        }
                        Log.d(TAG, "[downloadMultimedia] Successfully downloaded and message object updated!");
                    } else {
                        Log.e(TAG, "[downloadMultimedia] External extorage isn't available we cannot download files!");
                        Crashlytics.logException(new Exception("[downloadMultimedia] Input/Output exception saving file downloaded."));
                        if (resultReceiver != null) {
                            resultReceiver.send(MMResultAndProgressReceiver.RESULTCODE_ERROR, null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the media values of the downloaded file for images, videos and audios.
     */
    private void notifyNativeGalleryOfNewFile(Message message, String dirFilename, String urlFilename) {
        // Builds content values for the gallery by type: images get title, size, path and a bucket
        // id made from the hash of the lowercased full path; videos get title and path; audio gets
        // a title made of the network name, "_" and the message timestamp, and is flagged as music
        // only. Other types build nothing.
        if (message.getType() == Message.TYPE_IMAGE) {
            File file = new File(dirFilename);
            ContentValues imageValues = new ContentValues();

            imageValues.put(MediaStore.Files.FileColumns.TITLE, urlFilename);

            String target = file.toString().toLowerCase(Locale.US);
            String name = file.getName().toLowerCase(Locale.US);

            imageValues.put("bucket_id", target.hashCode());
            imageValues.put("bucket_display_name", name);
            imageValues.put(MediaStore.Files.FileColumns.SIZE, file.length());
            imageValues.put(MediaStore.Files.FileColumns.DATA, file.getAbsolutePath());

        }  else if (message.getType() == Message.TYPE_VIDEO) {
            File file = new File(dirFilename);
            ContentValues videoValues = new ContentValues();

            videoValues.put(MediaStore.Images.Media.TITLE,urlFilename);

            videoValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());

        }	else if (message.getType() == Message.TYPE_AUDIO) {
            File file = new File(dirFilename);
            String title = message.getNetwork().getName() + "_" + message.getTimestamp();

            ContentValues audioValues = new ContentValues();
            audioValues.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            audioValues.put(MediaStore.MediaColumns.TITLE, title);
            audioValues.put(MediaStore.MediaColumns.MIME_TYPE, message.getMimeType());
            audioValues.put("album", "UppTalk");
            audioValues.put("artist", message.getNetwork().getName());

            audioValues.put("is_ringtone", false);
            audioValues.put("is_notification", false);
            audioValues.put("is_alarm", false);
            audioValues.put("is_music", true);
        }
    }


    /**
     * Given the type of file and taking care about our client storage structure
     * return a string with the complete location in the external storage.
     *
     * Returns null for types without a storage directory.
     *
     * @return
     */
    private String getPathFromType(int type) {
        // Maps each type to a relative folder, then prefixes the external storage root with
        // exactly one trailing slash and creates both levels. The result ends in "/", so adding a
        // file name gives a path inside it. For example, root "/storage/emulated/0" gives
        // "/storage/emulated/0/" followed by the folder.
        String path = null;

        if (type == Message.TYPE_IMAGE) {
            path = "Upptalk/media/Upptalk_image/";
        } else if (type == Message.TYPE_VIDEO) {
            path = "Upptalk/media/Upptalk_video/";
        } else if (type == Message.TYPE_AUDIO) {
            path = "Upptalk/media/Upptalk_audio/";
        } else if (type == Message.TYPE_FILE) {
            path = "Upptalk/media/Upptalk_file/";
        } else if (type == Message.TYPE_LOCATION) {
            path = "Upptalk/media/Upptalk_thumbnail/";
        }


        if(!TextUtils.isEmpty(path)) {
            File dirImages = Environment.getExternalStorageDirectory();

            String dir = dirImages.getPath();
            if (!dir.endsWith("/")) {
                dir += "/";
            }

            createIfNotExist(dir);
            createIfNotExist(dir + path);

            path = dir + path;
        }
        return path;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison, so "/x/img/../y"
     * becomes "/x/y" and fails for dir "/x/img". Adding the separator to the prefix stops a
     * sibling such as "/x/img2/a" from matching. If the paths cannot be resolved, the answer is
     * false.
     */
    private static boolean isInsideDirectory(String dir, String filePath) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private void createIfNotExist(String path) {
        // mkdirs also creates missing parent directories; the result is not checked, so a failure
        // only shows up later when the file is opened.
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    /**
     * The endpoint that the multipart POST in uploadMultimedia is sent to.
     */
    public static final String UT_IMAGES_ENDPOINT = CynolinConstants.URL_NEW_ATTACH_FILE_v2;
}
