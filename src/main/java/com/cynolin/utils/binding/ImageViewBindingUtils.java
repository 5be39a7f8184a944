/*
 * Data-binding adapters that put images into ImageViews, mostly by handing a URI to the shared
 * Universal Image Loader instance with one of three option sets defined here. Avatars fall back to
 * a default drawable, group chats get a fixed group icon, and media and flag loads are skipped
 * when the URI is empty. The media and flag listeners clear the loader's memory cache when
 * decoding runs out of memory.
 */
package com.cynolin.utils.binding;

import android.databinding.BindingAdapter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cynolin.R;
import com.cynolin.contactlist.ContactGroupChatWrapper;
import com.cynolin.database.entities.Conversation;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

public class ImageViewBindingUtils {

    private static final String TAG = "ImageViewBindingUtils";

    /**
     * These decoding settings are shared by the media and flag options. RGB_565 stores 2 bytes per
     * pixel instead of the 4 used by ARGB_8888, halving bitmap memory, and dithering softens the
     * colour banding that fewer colour bits cause.
     */
    private static BitmapFactory.Options options = new BitmapFactory.Options();

    static {
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;
    }

    /**
     * Both the empty-URI image and the loading placeholder are the default avatar, so a missing
     * URI still shows an image.
     */
    private static DisplayImageOptions displayAvatarImageOptions =
            new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageForEmptyUri(R.drawable.default_avatar)
                    .showImageOnLoading(R.drawable.default_avatar)
                    .build();

    /**
     * Media images decode with the shared RGB_565 settings, are downsampled by powers of two
     * toward the target size, and follow EXIF orientation. A transparent placeholder shows while
     * they load.
     */
    private static DisplayImageOptions displayMediaImageOptions =
            new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .decodingOptions(options)
                    .showImageForEmptyUri(R.drawable.transparent_background)
                    .showImageOnLoading(R.drawable.transparent_background)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .considerExifParams(true)
                    .build();

    /**
     * Same as the media options, plus corners rounded with a 10 px radius when displayed.
     */
    private static DisplayImageOptions flagOptions =
            new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .decodingOptions(options)
                    .showImageForEmptyUri(R.drawable.transparent_background)
                    .showImageOnLoading(R.drawable.transparent_background)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(10))
                    .build();

    @BindingAdapter("avatar")
    public static void setAvatar(final ImageView imageView, final String uri) {
        // Null becomes an empty string, which the loader treats as an empty URI and answers with
        // the default avatar.
        String avatarUri = (uri == null) ? "" : uri;
        ImageLoader.getInstance().displayImage(avatarUri, imageView, displayAvatarImageOptions);
    }

    /**
     * Shares the attribute name with setAvatar, and data binding picks this one when the bound
     * value is a ContactGroupChatWrapper. The wrapper is dereferenced, so it must not be null.
     */
    @BindingAdapter("avatar")
    public static void setAvatarContactGroupChat(final ImageView imageView,
                                         final ContactGroupChatWrapper contactGroupChatWrapper) {

        if (contactGroupChatWrapper.isGroupChat()) {
            imageView.setImageResource(R.drawable.avatar_groupchat);
        } else {
            setAvatar(imageView, contactGroupChatWrapper.getAvatar());
        }
    }

    @BindingAdapter("avatarConversation")
    public static void setAvatarConversation(final ImageView imageView,
                                             final Conversation conversation) {

        if (conversation.isGroupChat()) {
            imageView.setImageResource(R.drawable.avatar_groupchat);
        } else {
            setAvatar(imageView, conversation.getAvatar());
        }
    }

    @BindingAdapter("media")
    public static void setMedia(final ImageView imageView, final String uri) {
        // A null or empty URI leaves whatever image the view already shows.
        if (!TextUtils.isEmpty(uri)) {
            ImageLoader.getInstance().displayImage(uri, imageView, displayMediaImageOptions, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    Log.e(TAG, "[thumbnail loading failed] " + failReason.getType());
                    // Only out-of-memory failures clear the in-memory cache; other failure types
                    // are only logged.
                    if (failReason.getType() == FailReason.FailType.OUT_OF_MEMORY) {
                        ImageLoader.getInstance().clearMemoryCache();
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                }

            });
        }
    }

    @BindingAdapter("drawable")
    public static void setDrawable(final ImageView imageView, final Drawable drawable) {
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }
    }

    @BindingAdapter("flagUrl")
    public static void setFlag(final ImageView imageView, final String url) {
        if (!TextUtils.isEmpty(url)) {
            // Flag loads use the rounded options, and failures other than out-of-memory are
            // ignored without logging.
            ImageLoader.getInstance().displayImage(url, imageView, flagOptions, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (failReason.getType() == FailReason.FailType.OUT_OF_MEMORY) {
                        ImageLoader.getInstance().clearMemoryCache();
                    }
                }

            });
        }
    }

    @BindingAdapter({"bitmap"})
    @DebugLog
    public static void setBitmap(final ImageView imageView, final Bitmap bitmap) {
        // A null bitmap clears the image. DebugLog logs the call and its timing in debug builds.
        imageView.setImageBitmap(bitmap);
    }
}
