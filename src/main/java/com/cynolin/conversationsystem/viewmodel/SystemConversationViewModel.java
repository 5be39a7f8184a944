/*
 * Exposes the current assistant's name, avatar URL and a blurred avatar bitmap for data binding.
 * setAssistant sets the text fields at once, then starts a Picasso load. Every Target callback
 * goes through handleBitmap, which substitutes the bundled default avatar when no image is given
 * and blurs the result into bitmap.
 */
package com.cynolin.conversationsystem.viewmodel;

import android.content.Context;
import android.databinding.ObservableField;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.cynolin.R;
import com.cynolin.conversationsystem.assistant.Assistant;
import com.cynolin.utils.blur.BlurUtils;

import hugo.weaving.DebugLog;

public class SystemConversationViewModel {

    private Context context;

    /**
     * Kept in a field because Picasso holds only a weak reference to its Target; a local variable
     * could be garbage collected before the load finishes.
     */
    private Target target;

    public ObservableField<String> name = new ObservableField<>("");

    public ObservableField<String> avatar = new ObservableField<>("");

    public ObservableField<Bitmap> bitmap = new ObservableField<>();

    public SystemConversationViewModel(final Context context) {
        this.context = context;
    }

    public void setAssistant(Assistant assistant) {

        name.set(assistant.getName());

        avatar.set(assistant.getAvatar());

        loadImage(assistant.getAvatar());
    }

    @DebugLog
    private void loadImage(String image) {

        target = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, final Picasso.LoadedFrom from) {

                handleBitmap(bitmap);

            }

            @Override
            public void onBitmapFailed(final Drawable errorDrawable) {

                handleBitmap(null);

            }

            @Override
            public void onPrepareLoad(final Drawable placeHolderDrawable) {

                // Passing null here shows the blurred default avatar while the real image loads.
                handleBitmap(null);

            }
        };

        Picasso.with(context).load(image).into(target);

    }

    @DebugLog
    private void handleBitmap(Bitmap loadedBitmap) {

        if(loadedBitmap == null){
            loadedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_avatar);
        }

        // The blur is applied and bitmap set only above JELLY_BEAN. On older versions bitmap keeps
        // its previous value, which starts as null.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {

            bitmap.set(BlurUtils.blurRenderScript(context, loadedBitmap, 5));

        }

    }
}
