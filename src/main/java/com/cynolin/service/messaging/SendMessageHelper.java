/*
 * Builds outgoing chat messages of several kinds (text, location, sticker, media, or a resend of a
 * stored Message), then stores and sends them. The constructor arguments are kept in fields.
 * sendMessage wraps sendMessageAsync in a deferred Observable. sendMessageAsync builds the Message
 * entity, resolves its Conversation and calls proceedWithSendingMessage, which inserts the message
 * into the database. That method then either hands media to a service for upload or sends a stanza
 * over the service's XMPP connection. Media first passes through processMultimedia, which fills
 * mFinalUri, mThumbPath and mIsHttpScheme for the later steps, so an instance holds the state of
 * one message.
 */
package com.cynolin.service.messaging;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.feeligo.library.Feeligo;
import com.feeligo.library.StickerSize;
import com.feeligo.library.api.model.Sticker;
import com.cynolin.R;
import com.cynolin.analytics.AnalyticsTracker;
import com.cynolin.conversationscreen.multimedia.MMDownAndUp;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Conversation;
import com.cynolin.database.entities.GroupChat;
import com.cynolin.database.entities.Message;
import com.cynolin.database.entities.Network;
import com.cynolin.service.XMPPService;
import com.cynolin.stats.ConnStatsHelper;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.MultimediaHelper;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.util.StringUtils;

import rx.Observable;

/**
 * Holds the state of one outgoing message, set by whichever constructor is used, plus two
 * stateless helpers that send raw stanzas.
 */
public class SendMessageHelper {

    private static final String TAG = "SendMessageHelper";

    private XMPPService mService;
    private Context mContext;

    //Multimedia and gif
    private Uri mFinalUri = null;
    /**
     * Local path of the thumbnail written for an image or video, or the remote URL when the media
     * is http(s); set only by processMultimedia.
     */
    private String mThumbPath = null;
    /**
     * True when the media Uri has an http or https scheme; it decides whether
     * proceedWithSendingMessage starts XMPPService or the MMDownAndUp upload service.
     */
    private boolean mIsHttpScheme = false;
    /**
     * Set only by the media constructor; it routes proceedWithSendingMessage through
     * processMultimedia and the service hand-off instead of a direct stanza send.
     */
    private boolean mIsMultimedia = false;

    //Message Vars
    private Contact mContact;
    private GroupChat mGroupChat;
    private int mType;
    private Uri mUri;
    private Network mNetwork;
    private String mMimeType;
    private String mMessageBody;
    private Conversation mConversation;
    private Sticker mSticker;
    private String mStickerOrigin;
    /**
     * Media size copied into the Message; processMultimedia may overwrite the Message's value with
     * the size read from the final Uri.
     */
    private float mSize;
    private String urlImage;
    private String urlThumbnail;
    private String fileImage;
    private String fileThumbnail;
    private String stickerTag;

    /**
     * Leaves every message field unset, so only sendMessageHeadLine and sendMessageAndNoUpdateInDB
     * are usable on an instance built this way.
     */
    public SendMessageHelper(Context ctx, XMPPService service) {
        this.mContext = ctx;
        this.mService = service;
    }

    /**
     * Location message: the body is a geo URI and the given image is used as image and thumbnail.
     */
    public SendMessageHelper(Context ctx, XMPPService service, Contact contact, GroupChat groupChat,Conversation conversation, Network network,
                             double lat, double lon, String imageUri) {
        this.mContext = ctx;
        this.mService = service;
        this.mContact = contact;
        this.mGroupChat = groupChat;
        this.mConversation = conversation;
        this.mNetwork = network;
        this.mUri = null;
        this.mType = Message.TYPE_LOCATION;
        this.mMimeType = "image/png";
        this.mSize = 0;
        // For example, lat 48.85 and lon 2.35 give the body "geo:48.85,2.35?z=15". mIsMultimedia
        // stays false, so this message is sent as a plain stanza.
        this.mMessageBody = "geo:" + lat + "," + lon + "?z=15";
        this.urlImage = imageUri;
        this.urlThumbnail = imageUri;
    }


    /**
     * Media message: audio and video get a fixed MP4 mime type whatever was passed. The body is a
     * placeholder until the upload finishes, and mUri must be non-null or
     * proceedWithSendingMessage returns false.
     */
    public SendMessageHelper(Context ctx, XMPPService service, Contact contact, GroupChat groupChat, Conversation conversation, Network network, Uri uri, int type, long size, String mimeType) {
        this.mContext = ctx;
        this.mService = service;
        this.mContact = contact;
        this.mGroupChat = groupChat;
        this.mConversation = conversation;
        this.mNetwork = network;
        this.mUri = uri;
        this.mType = type;
        switch (mType) {
            case Message.TYPE_AUDIO:
                this.mMimeType = "audio/mp4";
                break;
            case Message.TYPE_VIDEO:
                this.mMimeType = "video/mp4";
                break;
            default:
                this.mMimeType = mimeType;
                break;
        }
        this.mSize = size;
        this.mMessageBody = "Media in upload state...";
        mIsMultimedia = true;
        mSticker = null;
        mStickerOrigin = null;
    }

    public SendMessageHelper(Context ctx, XMPPService service, Contact contact, GroupChat groupChat, Conversation conversation, Network network, Sticker sticker, String origin) {
        this.mContext = ctx;
        this.mService = service;
        this.mContact = contact;
        this.mGroupChat = groupChat;
        this.mConversation = conversation;
        this.mNetwork = network;
        this.mUri = null;
        this.mType = Message.TYPE_STICKER;
        this.mMimeType = null;
        this.mSize = 0;
        // The body is a localized string built from the large sticker image URL; the Sticker
        // itself supplies the tag and is used later for insertion tracking.
        this.mMessageBody = ctx.getResources().getString(R.string.sticker_received_fmt, sticker.getImageUrl(StickerSize.LARGE));
        this.mSticker = sticker;
        this.mStickerOrigin = origin;
    }


    public SendMessageHelper(Context ctx, XMPPService service, Contact contact, GroupChat groupChat, Conversation conversation, Network network, String body) {
        this.mContext = ctx;
        this.mService = service;
        this.mContact = contact;
        this.mGroupChat = groupChat;
        this.mConversation = conversation;
        this.mNetwork = network;
        this.mUri = null;
        this.mType = Message.TYPE_TEXT;
        this.mMimeType = null;
        this.mSize = 0;
        this.mMessageBody = body;
        mSticker = null;
        mStickerOrigin = null;
    }

    /**
     * Same as the text constructor, but the caller chooses the message type.
     */
    public SendMessageHelper(Context ctx, XMPPService service, Contact contact, GroupChat groupChat, Conversation conversation, Network network, String body, int type) {
        this.mContext = ctx;
        this.mService = service;
        this.mContact = contact;
        this.mGroupChat = groupChat;
        this.mConversation = conversation;
        this.mNetwork = network;
        this.mUri = null;
        this.mType = type;
        this.mMimeType = null;
        this.mSize = 0;
        this.mMessageBody = body;
        mSticker = null;
        mStickerOrigin = null;
    }

    /**
     * Rebuilds state from a stored Message so it can be sent again. mUri is left null and
     * mIsMultimedia false, so the copy takes the plain stanza path, and sendMessageAsync creates a
     * new entity with a fresh timestamp and packet id.
     */
    public SendMessageHelper(Context ctx, XMPPService service, Message message) {
        this.mContext = ctx;
        this.mService = service;
        this.mContact = message.getConversation().getContact();
        this.mGroupChat = message.getConversation().getGroupChat();
        this.mConversation = message.getConversation();
        this.mNetwork = message.getNetwork();
        this.mType = message.getType();
        this.mMessageBody = message.getBody();
        this.mMimeType = message.getMimeType();
        this.urlImage = message.getUrlImage();
        this.urlThumbnail = message.getUrlThumbnail();
        this.fileImage = message.getFileImage();
        this.fileThumbnail = message.getFileThumbnail();
        this.stickerTag = message.getStickerTag();
        this.mSize = message.getSize();
    }

    /**
     * Returns a RxJava Observable that sends the Message and finally emits it if no error occurred.
     * @return Observable Message (that was sent)
     */
    @DebugLog
    public Observable<Message> sendMessage(){
        // defer postpones the work to subscription time, so each subscriber triggers its own send;
        // a thrown exception becomes an onError instead of escaping the caller.
        return Observable.defer(() -> {
            Observable<Message> observable;
            try {
                observable = Observable.just(sendMessageAsync());
            } catch (Throwable e) {
                observable = Observable.error(e);
            }
            return observable;
        });
    }

    /**
     * Does the synchronous work behind sendMessage and throws when no conversation can be found or
     * the send step reports failure.
     */
    private Message sendMessageAsync() throws Exception {
        // Requires mNetwork to be non-null, since its name is read here and its ids are used to
        // build the packet id below.
        Log.d( TAG, "Creating a message of type "+mType+" for "+ mNetwork.getName() + " with body : "+mMessageBody);

        // The same timestamp is the message time and the suffix of the packet id
        // "networkId/timestamp", so both stay consistent.
        long msgTimestamp = System.currentTimeMillis(); //Common for packetId

        int creditsUsed = 0;

        //send message
        Message message = new Message(
                null,
                -1L,
                mNetwork.getId(),
                mNetwork.getNetworkId() + "/" + msgTimestamp,
                mType,
                mMessageBody,
                false,
                Message.STATE_SENDING,
                msgTimestamp,
                null,
                urlImage,
                urlThumbnail,
                fileImage,
                fileThumbnail,
                mMimeType,
                mSize,
                mSticker == null ? (TextUtils.isEmpty(stickerTag)? null : stickerTag) : mSticker.getTag(StickerSize.LARGE),
                creditsUsed, 0L, 0L, "", "", "", ""
        );

        // A conversation passed to a constructor wins; otherwise it is fetched from the database
        // for the contact, else for the group chat.
        if (mConversation == null) {
            if (mContact != null) {
                mConversation = DataBase.getInstance(mContext).getConversation(this.mContact, true);
            } else if (mGroupChat != null) {
                mConversation = DataBase.getInstance(mContext).getConversation(this.mGroupChat, true);
            } else {
                Log.e(TAG, "No Conversation attached to message!");
                throw new Exception("No Conversation attached to message!");
            }
        }
        message.setConversation(mConversation);

        // Credits are read before sending so the cost of an off-net message can be worked out from
        // the difference afterwards.
        float previousCredits = 0;
        if (mService != null) {
            previousCredits = mService.getCredits();
        }

        // Till this moment the message is not added in the DB and an id is not yet provided. Only when inserted in DB it will gain an Id.
        if(!proceedWithSendingMessage(message)){
            // Multimedia message without data, service not authenticated or message not stored.
            throw new Exception("No Conversation attached to message!");
        }

        //Analytics !

        AnalyticsTracker.tagEventMessageSent(mContext, message.isOnNet(), message.getTypeString(), mGroupChat!=null);

        // For example, 12.5 credits before and 11.0 after give round(1.5) = 2 credits stored on
        // the message. On-net messages, and cases where the balance read 0 beforehand, are not
        // charged.
        if (!message.isOnNet() && mService != null && previousCredits != 0) { // Update
            message.setCreditsUsed(Math.round(previousCredits - mService.getCredits()));
            message.update();
        }
        return message;
    }

    /**
     * Processes media, inserts the message, then dispatches it. For media it returns true once the
     * upload service has been started, whatever the insert result. For other types it returns
     * false when the service is missing or not authenticated, or when the insert failed.
     */
    @DebugLog
    public boolean proceedWithSendingMessage(Message message){
        if (mIsMultimedia && mUri == null) {
            return false;
        }
        if (mIsMultimedia) {
            // Must run before the insert so the final file path, thumbnail, size and, for remote
            // media, URLs are stored with the row.
            processMultimedia(message);
        }

        DataBase db = DataBase.getInstance(mContext);

        boolean result = db.insert(message);
        Log.d(TAG, "[proceedWithSendingMessage] sendMessage multimedia ? " + mIsMultimedia);
        if (mIsMultimedia) {
            // Both services receive only an identifier (the row id or the packet id), so they have
            // to find the already-inserted row.
            if (mIsHttpScheme) {
                Log.d(TAG, "[proceedWithSendingMessage] sendMessage adhoc body : " + message.getBody());
                Intent intent = new Intent(mContext, XMPPService.class);
                intent.putExtra("com.cynolin.service.MainService.SENDMESSAGE", message.getId());
                mContext.startService(intent);
            } else {
                Intent i = new Intent(mContext, MMDownAndUp.class);
                i.putExtra("com.cynolin.conversationscreen.multimedia.MMDownAndUP.TYPE", MMDownAndUp.UPLOAD);
                i.putExtra("com.cynolin.conversationscreen.multimedia.MMDownAndUP.PACKET_ID", message.getPacketId());
                mContext.startService(i);
            }
        } else {
            Network network = message.getNetwork();
            // Phone-network messages are registered for SMS timeout tracking before the
            // authentication check, so they are tracked even when nothing is sent here.
            if (network != null && network.isPhone()) {
                SMSTimeoutMaker.getInstance(mContext).add(message);
            }

            if (mService == null || !mService.isAuthenticated(false)) {
                return false;
            }
            if (!result) { // MESSAGE HAS NOT BEEN INSERTED IN DB
                Log.e(TAG, "[sendMessage] Message with id:" + message.getId() + " failed being sent.");
                return false;
            }

            try {
                // A NotConnectedException is only printed. The method still logs the message as
                // sent, records the stats event and returns true.
                mService.mXMPPConnection.sendStanza(message.toMessage(mContext));
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            }
            Log.i(TAG, "[sendMessage] Message with id:" + message.getId() + " sent.");
            // record the send event in the connection stats
            ConnStatsHelper.getInstance(mContext)
                    .saveMessagingOrCallEvent(message.getNetwork().getType() == Network.CYNOLIN ? "IM send" : "SMS send", message.getPacketId(), false);
            // Reports the sticker insertion with the origin given to the sticker constructor; this
            // runs only after a stanza send attempt.
            if(mType == Message.TYPE_STICKER){ //sticker insertion tracking
                Feeligo.get().trackInsertionForSticker(mSticker, StickerSize.LARGE, mStickerOrigin);
            }
        }
        return true;
    }

    /**
     * Resolves the file to send and a thumbnail from mUri and writes them into the Message. Images
     * and videos are handled; other media types only get their size and file path set.
     */
    private void processMultimedia(Message message) {
        String schemeUri = mUri.getScheme();
        mIsHttpScheme = !TextUtils.isEmpty(schemeUri) && (schemeUri.equals("http") || schemeUri.equals("https"));
        switch (mType) {
            case Message.TYPE_IMAGE:
                String mime = MultimediaHelper.parseMimeType(mContext, mUri);
                // Local non-GIF images are copied as a resized picture; GIFs and remote images are
                // sent as they are, so animation and remote URLs are kept.
                if (!mIsHttpScheme && (!StringUtils.isNotEmpty(mime) || !mime.equals("image/gif"))) {//If is not a gif
                    mFinalUri = MultimediaHelper.copyResizedPictureToSent(mContext, mUri, MultimediaHelper.parseMimeType(mContext, mUri));
                } else {
                    final String filename = MultimediaHelper.getPath(mContext, mUri);
                    if (TextUtils.isEmpty(filename)) {
                        // When no file path can be resolved, the original Uri is used unchanged.
                        mFinalUri = mUri;
                    } else {
                        mFinalUri = Uri.parse(filename);
                    }
                }
                if (!mIsHttpScheme) {
                    mThumbPath = MultimediaHelper.getPathThumbnail(mContext, mUri, message.getMimeType());
                    // Writes a thumbnail that fits within 600x600 from the final image into
                    // mThumbPath.
                    compressAndStoreImage(mContext, mFinalUri, null, mThumbPath, 600, 600);
                } else if (mFinalUri != null) {
                    // For a remote image the URL becomes the image, the thumbnail and the body, so
                    // no upload is needed.
                    mThumbPath = mFinalUri.toString();
                    message.setUrlImage(mThumbPath);
                    message.setUrlThumbnail(mThumbPath);
                    message.setBody(mThumbPath);
                }
                break;
            case Message.TYPE_VIDEO:
                //Retrieve preview image
                String path = CommonUtils.getRealPath(mContext, mUri);
                Bitmap bmp = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);

                Bitmap videoFrame = null;

                if (bmp != null) {
                    // Takes the smaller of the two ratios so the longer side becomes 600. For
                    // example, a 512x384 frame gives ratios 1.5625 and 1.171875 and is scaled by
                    // 1.171875 to 600x450; small frames are therefore enlarged.
                    float horizontalRatio = 600f / (bmp.getHeight());
                    float verticalRatio = 600f / (bmp.getWidth());
                    if (horizontalRatio > verticalRatio)
                        horizontalRatio = verticalRatio;
                    videoFrame = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * horizontalRatio), (int) (bmp.getHeight() * horizontalRatio), false);

                }

                mThumbPath = MultimediaHelper.getPathThumbnail(mContext, mUri, message.getMimeType());

                if (mThumbPath != null && videoFrame != null) {

                    try {
                        // Everything from the first '.' in the path onward is replaced by ".jpg",
                        // so a/b/clip.mp4 becomes a/b/clip.jpg, matching the JPEG written below.
                        int ind = mThumbPath.indexOf(".");
                        mThumbPath = mThumbPath.substring(0, ind);
                        mThumbPath = mThumbPath + ".jpg";
                        FileOutputStream out = new FileOutputStream(mThumbPath);

                        videoFrame.compress(Bitmap.CompressFormat.JPEG, 80, out);
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            default:
                break;
        }
        // The size comes from mFinalUri, which is set only on the image path.
        String size = String.valueOf(CommonUtils.getSizeFromUri(mContext, mFinalUri));
        if (!TextUtils.isEmpty(size)) {
            message.setSize(Float.valueOf(size));
        }
        if (!TextUtils.isEmpty(mThumbPath)) {
            message.setFileThumbnail(mThumbPath);
        }
        // Falls back to the original Uri when no final Uri was produced, for example for video.
        message.setFileImage((mFinalUri!=null?mFinalUri:mUri).toString());
    }

    /**
     * Overload that opens the output without the rewrite branch; callers read from a Uri, so
     * path_in may be null.
     */
    private void compressAndStoreImage(Context c, Uri uri_in, String path_in, String path_out, int height, int width) {
        compressAndStoreImage(c, uri_in, path_in, path_out, height, width, false);
    }

    /**
     * Decodes the source twice: once for its bounds and once subsampled. The first stream is used
     * up by the bounds pass, so it is closed and reopened. Errors are logged and swallowed, and
     * nothing is written when decoding fails.
     */
    private void compressAndStoreImage(Context c, Uri uri_in, String path_in, String path_out, int height, int width, boolean rewrite) {
        InputStream in = null;
        try {
            if (uri_in == null) {
                in = new FileInputStream(path_in);
            } else {
                in = c.getContentResolver().openInputStream(uri_in);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            if (in != null) {
                in.close();
            }
            int inWidth = options.outWidth;
            int inHeight = options.outHeight;

            InputStream roughIn = null;
            if (uri_in == null) {
                roughIn = new FileInputStream(path_in);
            } else {
                roughIn = c.getContentResolver().openInputStream(uri_in);
            }
            BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
            // The sample size is the larger dimension ratio. For example, an 1800x1200 source with
            // a 600x600 target gives max(3, 2) = 3; the decoder may round this down to a power of
            // two, producing a rough bitmap near 900x600.
            sampleOptions.inSampleSize = Math.max(inWidth / width, inHeight / height);
            Bitmap roughBitmap = BitmapFactory.decodeStream(roughIn, null, sampleOptions);
            if (roughIn != null) {
                roughIn.close();
            }
            if (roughBitmap != null) {
                Matrix m = new Matrix();
                RectF inRect = new RectF(0, 0, roughBitmap.getWidth(), roughBitmap.getHeight());
                RectF outRect = new RectF(0, 0, width, height);
                // CENTER keeps the aspect ratio, so values[0] and values[4] (the x and y scales)
                // are equal. For a 900x600 rough bitmap the scale is min(600/900, 600/600) ≈
                // 0.667, giving 600x400.
                m.setRectToRect(inRect, outRect, Matrix.ScaleToFit.CENTER);

                float[] values = new float[9];
                m.getValues(values);

                Bitmap resizedBitmap = Bitmap.createScaledBitmap(roughBitmap, (int) (roughBitmap.getWidth() * values[0]), (int) (roughBitmap.getHeight() * values[4]), true);
                try {
                    FileOutputStream out = null;
                    // Both branches open the file without append, so an existing file is truncated
                    // either way.
                    if (rewrite){
                        File destinationFile = new File(path_out);
                        if (destinationFile.exists()){
                            out = new FileOutputStream(destinationFile, false);
                        } else {
                            out = new FileOutputStream(destinationFile);
                        }
                    } else {
                        out = new FileOutputStream(path_out);
                    }
                    resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    out.close();
                    // Asks the media scanner to index the new JPEG so other apps and the gallery
                    // can see it.
                    scanFile(c, path_out);
                } catch (Exception e) {
                    Log.e("compressAndStoreImage()", e.getMessage(), e);
                }
            }
        } catch (IOException e) {
            Log.e("compressAndStoreImage()", e.getMessage(), e);
        }
    }


    private void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, (scannedPath, scannedUri) -> Log.i("TAG", "Finished scanning " + scannedPath));
    }

    /**
     * Sends a headline-type stanza directly, with no database row. Nothing is sent when the
     * service is not authenticated or when the recipient or body is null.
     */
    public void sendMessageHeadLine(String to, String body) {
        if (mService != null && mService.isAuthenticated(false)) {
            org.jivesoftware.smack.packet.Message m = new org.jivesoftware.smack.packet.Message();
            m.setType(org.jivesoftware.smack.packet.Message.Type.headline);
            String fullfrom = mService.mXMPPConnection.getUser();
            if (null != fullfrom) {
                m.setFrom(fullfrom);
            }
            if (null != to) {
                // The recipient is normalized by MessageUtils.getWellFormedId before being set as
                // the destination.
                m.setTo(MessageUtils.getWellFormedId(to));
            }
            m.setBody(body);
            if (null != body && null != to) {
                Log.d(TAG, "CynolinService sendMessageHeadLine:  " + m.toXML());
                try {
                    mService.mXMPPConnection.sendStanza(m);
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same as sendMessageHeadLine but with chat type: the stanza goes out without a Message entity
     * being stored or updated.
     */
    public void sendMessageAndNoUpdateInDB(String to, String body) {
        if (mService != null && mService.isAuthenticated(false)) {
            org.jivesoftware.smack.packet.Message m = new org.jivesoftware.smack.packet.Message();
            m.setType(org.jivesoftware.smack.packet.Message.Type.chat);
            String fullfrom = mService.mXMPPConnection.getUser();
            if (null != fullfrom) {
                m.setFrom(fullfrom);
            }
            if (null != to) {
                m.setTo(MessageUtils.getWellFormedId(to));
            }
            m.setBody(body);
            // The stanza is built even when the recipient or body is null, but it is sent only
            // when both are present.
            if (null != body && null != to) {
                Log.d(TAG, "CynolinService sendMessageAndNoUpdateinDB:  " + m.toXML());
                try {
                    mService.mXMPPConnection.sendStanza(m);
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
