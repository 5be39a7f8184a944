/*
 * Binds one media message row, which can show a sticker, an off-net sticker, a GIF or rich media
 * such as an image, video, file or location. For rich media, setData works out which local file or
 * thumbnail to display, whether the item is already transferred, and whether a missing storage
 * permission blocks it. It then hooks any MMDownAndUp transfer receiver for this message into the
 * progress fields. onClickMedia repeats the transferred check and either requests a forced
 * download or opens the content, and onClickGif opens the full-screen viewer; both click handlers
 * only toggle selection when the adapter is in selection mode.
 */
package com.cynolin.conversationscreen.viewmodel;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.databinding.BindingAdapter;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.net.Uri;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.feeligo.library.Feeligo;
import com.feeligo.library.StickerSize;
import com.feeligo.library.StickerTag;
import com.cynolin.R;
import com.cynolin.conversationscreen.MessagesAdapter;
import com.cynolin.conversationscreen.gif.GifFullScreenActivity;
import com.cynolin.conversationscreen.multimedia.MMDownAndUp;
import com.cynolin.conversationscreen.multimedia.MMResultAndProgressReceiver;
import com.cynolin.database.entities.Message;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.Gif;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.io.File;
import java.util.List;

public class MediaMessageViewModel extends MessageViewModel {

    private static final String TAG = "MediaMessageViewModel";

    public ObservableInt gifVisibility = new ObservableInt(View.GONE);
    public ObservableInt stickerVisibility = new ObservableInt(View.GONE);
    public ObservableInt mediaVisibility = new ObservableInt(View.VISIBLE);
    public ObservableField<String> sticker = new ObservableField<>("");
    public ObservableField<String> gifUrl = new ObservableField<>("");
    public ObservableBoolean mediaError =  new ObservableBoolean(false);
    public ObservableField<String> mediaUrl = new ObservableField<>("");
    public ObservableInt downloadIconVisibility = new ObservableInt(View.GONE);
    public ObservableInt progressVisibility = new ObservableInt(View.GONE);
    public ObservableInt videoIconVisibility = new ObservableInt(View.GONE);
    public ObservableInt progress = new ObservableInt(0);



    @Override
    public void setData(final Activity activity, MessagesAdapter adapter, Message message, Message nextMessage) {
        super.setData(activity, adapter, message, nextMessage);

        // The three visibility flags come from the message type alone; the branch chain below then
        // fills only the URL field of the first matching mode, in the order sticker, off-net
        // sticker, GIF, rich media.
        gifVisibility.set(message.isGif() || Gif.checkIfMessageIsGif(message.getBody()) ? View.VISIBLE : View.GONE);
        stickerVisibility.set(message.isSticker() || message.isOffnetSticker(activity) ? View.VISIBLE : View.GONE);
        mediaVisibility.set(message.isMultimedia() ? View.VISIBLE : View.GONE);

        if (message.isSticker()) {
            StickerTag tag = stickerForTag(message.getStickerTag());
            // A tag for which no sticker can be extracted leaves the sticker URL empty.
            sticker.set(tag == null ? "" : tag.getStickerUrl(StickerSize.LARGE));
        } else if (message.isOffnetSticker(activity)) {
            String stickerUrl = getStickerUrlFromMessage(message);
            // getStickerUrlFromMessage returns null when the body lacks its marker, and that
            // becomes an empty string here.
            sticker.set(TextUtils.isEmpty(stickerUrl) ? "" : stickerUrl);
        } else if (message.isGif() || Gif.checkIfMessageIsGif(message.getBody())) {
            gifUrl.set(message.getBody());
        } else
        {
            //RICH MEDIA
            //prefer the local file, fall back to the thumbnail; if neither can be used, display the error transparent image
            String absoluteUrl = "";
            String encodedUrl = "";
            if(!TextUtils.isEmpty(message.getFileImage())) {
                absoluteUrl = message.getFileImage();
            } else {
                absoluteUrl = message.getUrlImage();
            }

            if(!TextUtils.isEmpty(message.getFileThumbnail())) {
                encodedUrl = message.getFileThumbnail();
            } else {
                encodedUrl = message.getUrlThumbnail();
            }
            String url ="";
            if(!TextUtils.isEmpty(absoluteUrl)) {
                // A content URI is mapped to a filesystem path through CommonUtils.getRealPath
                // before the existence check.
                if(absoluteUrl.contains("content://")) {
                    //content is local, so we need to load from file
                    url = CommonUtils.getRealPath(activity, Uri.parse(absoluteUrl));
                } else {
                    url = absoluteUrl.replace("file://", "");
                }
                // a video never uses the local file
                if (message.getType() == Message.TYPE_VIDEO)
                    url = "";
                //if the local file doesn't exist, use the thumbnail instead
                if (!new File(url).exists()) {
                    // An empty path never names an existing file, so a video always ends up here
                    // and takes its thumbnail when it has one.
                    if (TextUtils.isEmpty(encodedUrl)) {
                        url = absoluteUrl;
                    } else {
                        url = encodedUrl;
                    }
                }
            }
            else {
                // With no image path at all, the thumbnail is used if there is one; otherwise url
                // takes absoluteUrl, which may be empty or null.
                if (TextUtils.isEmpty(encodedUrl)) {
                    url = absoluteUrl;
                } else {
                    url = encodedUrl;
                }
            }

            //we check here if the media is already downloaded or uploaded
            boolean imageDownloadedOrUploaded = false;
            // The item counts as ready when it is a location, a received item with a downloaded
            // file, or a sent item that already has a remote image URL.
            if((message.getType() == Message.TYPE_LOCATION || (message.isReceived()
                    && !TextUtils.isEmpty(message.getFileImage())))||(!message.isReceived()&&!TextUtils.isEmpty(message.getUrlImage()))) {
                imageDownloadedOrUploaded = true;
            }
            //a received media not yet downloaded can't be shown without the storage permission
            boolean permissionNeeded = (!imageDownloadedOrUploaded
                    && (PermissionChecker.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PermissionChecker.PERMISSION_GRANTED) && message.isReceived());


            // A null URL or a blocked permission shows the transparent error image and skips the
            // icon, progress and transfer setup below.
            if (url == null || permissionNeeded) {

                mediaError.set(true);

                return;
            }

            Uri uri;
            try
            {
                uri = Uri.parse(url);

                if (!uri.isAbsolute()) {
                    uri = Uri.fromFile(new File(url));
                }
            } catch (Exception e)
            {
                Log.e(TAG, e.getMessage());

                mediaError.set(true);

                return;
            }

            // A video always shows its remote thumbnail instead of the resolved URI.
            mediaUrl.set(message.getType() == Message.TYPE_VIDEO ? message.getUrlThumbnail() : uri.toString());

            // Until the item is ready, both the download icon and the progress indicator are
            // shown; a ready video shows the video icon instead.
            downloadIconVisibility.set(imageDownloadedOrUploaded ? View.GONE : View.VISIBLE);
            progressVisibility.set(imageDownloadedOrUploaded ? View.GONE : View.VISIBLE);
            videoIconVisibility.set((message.getType() == Message.TYPE_VIDEO && imageDownloadedOrUploaded) ? View.VISIBLE : View.GONE);

            // When MMDownAndUp holds a receiver for this message id, the row shows live progress,
            // hides the download icon once progress arrives, and hides the progress again on
            // finish or on error, where a toast is also shown.
            MMResultAndProgressReceiver resultReceiver = MMDownAndUp.getResultReceiver(message.getId());
            if (resultReceiver != null) {

                progressVisibility.set(View.VISIBLE);

                resultReceiver.setOnProgressUpdateListener(new MMResultAndProgressReceiver.OnProgressUpdate() {
                    @Override
                    public void onProgress(int p) {
                        progress.set(p);
                        downloadIconVisibility.set(View.GONE);
                    }

                    @Override
                    public void onFinish() {
                        progressVisibility.set(View.GONE);
                    }
                });
                resultReceiver.setOnErrorListener(new MMResultAndProgressReceiver.OnError() {
                    @Override
                    public void onError() {
                        progressVisibility.set(View.GONE);
                        Toast.makeText(activity, activity.getText(R.string.media_loading_error), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }


    @DebugLog
    public void onClickMedia(View v) {

        if (adapter.isSelectionMode()) {
            listener.onItemSelectionClick(message);
            return;
        }

        // This is the same readiness rule as in setData, which decides whether the download icon
        // was shown.
        boolean imageDownloadedOrUploaded = false;
        if((message.getType() == Message.TYPE_LOCATION || (message.isReceived()
                && !TextUtils.isEmpty(message.getFileImage())))||(!message.isReceived()&&!TextUtils.isEmpty(message.getUrlImage()))) {
            imageDownloadedOrUploaded = true;
        }

        if (!imageDownloadedOrUploaded) {

            // A tap on an item that is not ready starts a forced download of this packet id
            // through the MMDownAndUp service.
            Intent i = new Intent(activity, MMDownAndUp.class);
            i.putExtra(MMDownAndUp.TYPE_EXTRA, MMDownAndUp.DOWNLOAD);
            i.putExtra(MMDownAndUp.FORCE_DOWNLOAD_EXTRA, true);
            i.putExtra(MMDownAndUp.PACKET_ID_EXTRA, message.getPacketId());

            activity.startService(i);
        } else {

            // Images, videos and files open the local file by its MIME type. A location opens a
            // map. Any other type does nothing.
            switch (message.getType()) {

                case Message.TYPE_IMAGE:
                case Message.TYPE_VIDEO:
                case Message.TYPE_FILE:
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(message.getFileImage()), message.getMimeType());
                    activity.startActivity(Intent.createChooser(intent, null));
                    break;

                case Message.TYPE_LOCATION:
                    String url = parseUrlMap(message);

                    Uri uri = Uri.parse(url);
                    intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                    activity.startActivity(Intent.createChooser(intent, null));
                    break;
            }
        }
    }

    private String parseUrlMap(Message message) {
        String url;

        // A body that is already a geo: URI is used unchanged; otherwise the coordinates are cut
        // from the thumbnail URL between "markers=" and the next "&", so
        // "...markers=45.1,7.6&size..." gives "geo:45.1,7.6?z=15".
        if(!TextUtils.isEmpty(message.getBody())&&message.getBody().startsWith("geo:")){
            url = message.getBody();
        } else {
            String coordinates = message.getUrlThumbnail();
            int index = coordinates.indexOf("markers=");
            // Moves past the 8 characters of "markers=" itself.
            index += 8;
            int endIndex = coordinates.indexOf("&",index);
            String lat = coordinates.substring(index,endIndex);
            String[] latlon = lat.split(",");
            lat = latlon[0];
            String lon = latlon[1];
            url = "geo:"+lat+","+lon+"?z=15";
        }
        return url;
    }

    @DebugLog
    private StickerTag stickerForTag(String tag) {
        // Only the first extracted tag is used, and a null or empty list yields null.
        List<StickerTag> tags = Feeligo.get().extractStickerTags(tag);
        if (tags != null && !tags.isEmpty()) {
            return tags.get(0);
        }
        return null;
    }

    @DebugLog
    private String getStickerUrlFromMessage(Message message){
        String stickerUrl = null;

        String body = message.getBody();
        // Returns everything after the first occurrence of the marker prefix, or null when the
        // body does not contain it.
        if(body.contains("UppTalk : ")){
            int first = body.indexOf("UppTalk : ");
            int length = "UppTalk : ".length();
            first = first + length;
            stickerUrl = body.substring(first);
        }
        return stickerUrl;
    }

    public void onClickGif(View v) {

        if (adapter.isSelectionMode()) {
            listener.onItemSelectionClick(message);
            return;
        }
        // Outside selection mode, a tap opens the GIF full screen from an intent built for this
        // message.
        activity.startActivity(GifFullScreenActivity.getStartIntent(activity, message));
    }

    @BindingAdapter("gifMessage")
    public static void loadGif(ImageView imageView, String url) {

        // An empty URL leaves the view as it is.
        if (!TextUtils.isEmpty(url)) {
            Gif.loadGifFromUrl(activity, url, imageView);
        }
    }

    @BindingAdapter("mediaError")
    public static void mediaError(ImageView imageView, boolean error) {
        // Only true changes the view; false keeps whatever image is already set.
        if(error) {
            imageView.setImageResource(R.drawable.transparent_background);
        }
    }
}
