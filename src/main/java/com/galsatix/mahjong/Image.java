package com.galsatix.mahjong;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * J2ME-style image over a Bitmap. Resources load at their pixel size, without density scaling.
 * A resource that fails to load gives an image of size 0 that draws nothing.
 */
public class Image {
    /**
     * Null when a resource failed to decode; the getters and Graphics.drawImage treat that as size
     * 0.
     */
    final Bitmap bitmap;

    public Image(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    private static Bitmap decode(int resId) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // inScaled false keeps the resource's pixel size, whatever density folder it came from.
        o.inScaled = false;
        return BitmapFactory.decodeResource(App.activity.getResources(), resId, o);
    }

    private static Bitmap scale(Bitmap b, int w, int h, boolean filter) {
        // A null bitmap or a non-positive size passes through unscaled, so a w or h of 0 keeps the
        // natural size.
        return b == null || w <= 0 || h <= 0 ? b : Bitmap.createScaledBitmap(b, w, h, filter);
    }

    public static Image createImage(int resId) {
        return new Image(decode(resId));
    }

    /** The resource scaled to w x h. */
    public static Image createImage(int resId, int w, int h, boolean filter) {
        return new Image(scale(decode(resId), w, h, filter));
    }

    /** A copy of src scaled by scale (rounded, at least 1 px). */
    public static Image createImage(Image src, float scale, boolean filter) {
        // Returns the same object, not a copy, when there is nothing to scale.
        if (src == null || src.bitmap == null) return src;
        // 30 px at 0.5 gives 15; 1 px at 0.3 rounds to 0 and becomes 1.
        return new Image(scale(src.bitmap, Math.max(1, Math.round(src.getWidth() * scale)),
            Math.max(1, Math.round(src.getHeight() * scale)), filter));
    }

    /** The resource turned by angle degrees (clockwise), then scaled to w x h. */
    public static Image createImageRotatedScaled(int resId, int angle, int w, int h) {
        Bitmap b = decode(resId);
        if (b != null) {
            Matrix m = new Matrix();
            m.setRotate(angle);
            // Rotation comes before scaling, so w and h are the final size; at 90 degrees the
            // source's width and height swap first.
            b = scale(Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true), w, h, true);
        }
        return new Image(b);
    }
}
