package com.cynolin.utils.blur;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Gaussian blur through RenderScript's intrinsic blur, used for the blurred avatar backgrounds of
 * the toolbars. Needs API 17; callers check the version first.
 */
public class BlurUtils {

    /** The largest radius ScriptIntrinsicBlur accepts. */
    private static final float MAX_RADIUS = 25f;

    private BlurUtils() {
    }

    /**
     * Returns a blurred copy of bitmap; the source is left untouched. The radius is in pixels and
     * is kept within 1..25.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Bitmap blurRenderScript(Context context, Bitmap bitmap, int radius) {
        Bitmap input = bitmap.getConfig() == Bitmap.Config.ARGB_8888 ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, false);
        Bitmap output = Bitmap.createBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.ARGB_8888);

        RenderScript renderScript = RenderScript.create(context);
        try {
            Allocation in = Allocation.createFromBitmap(renderScript, input);
            Allocation out = Allocation.createFromBitmap(renderScript, output);
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            blur.setRadius(Math.max(1f, Math.min(MAX_RADIUS, radius)));
            blur.setInput(in);
            blur.forEach(out);
            out.copyTo(output);
        } finally {
            renderScript.destroy();
        }
        return output;
    }

    /**
     * Blurs the drawable resource resId (a bitmap drawable).
     */
    public static Bitmap blurRenderScript(Context context, int resId, int radius) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        return blurRenderScript(context, bitmap, radius);
    }
}
