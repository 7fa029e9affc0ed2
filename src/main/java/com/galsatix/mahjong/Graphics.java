/*
 * Adapts J2ME drawing calls to an Android canvas. One shared Paint holds the current colour and a
 * fixed text size, so every fill, outline and string uses the last setColor. Anchor bits move
 * strings and images from the given point to the top-left or text baseline that Android draws
 * from. The clip getters read the canvas's current clip bounds on each call.
 */
package com.galsatix.mahjong;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * J2ME-style Graphics over an android.graphics.Canvas. Anchors combine one horizontal and one
 * vertical constant; 0 means TOP|LEFT. Bitmaps are drawn at their pixel size (no density scaling).
 */
public class Graphics {
    /**
     * These are bit flags. When both are set, HCENTER wins over RIGHT in both draw methods, but
     * drawString checks BOTTOM before VCENTER while drawImage checks VCENTER first.
     */
    public static final int HCENTER = 1, VCENTER = 2, LEFT = 4, RIGHT = 8, TOP = 16, BOTTOM = 32;

    public android.graphics.Canvas canvas;
    private final Paint paint = new Paint();
    private final Rect clip = new Rect();
    private int color;

    public Graphics(android.graphics.Canvas canvas) {
        this.canvas = canvas;
        // Without this, drawBitmap would rescale any bitmap whose density differs from the
        // canvas's.
        canvas.setDensity(Bitmap.DENSITY_NONE);
        paint.setTextSize(20);
        setColor(0);
    }

    /** Sets an opaque 0xRRGGBB colour. */
    public void setColor(int rgb) {
        // Only 24 bits are kept and alpha is forced opaque, so setColor(0x80FF0000) stores
        // 0xFF0000 and paints solid red.
        color = rgb & 0xFFFFFF;
        paint.setColor(0xFF000000 | color);
    }

    public void setColor(int r, int g, int b) {
        // Each channel is masked to 8 bits, so setColor(300, 0, 0) uses red 44.
        setColor((r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF));
    }

    public int getColor() {
        return color;
    }

    public void fillRect(int x, int y, int w, int h) {
        // The filled area is x..x+w-1 by y..y+h-1, and a zero or negative size draws nothing.
        if (w > 0 && h > 0) canvas.drawRect(x, y, x + w, y + h, paint);
    }

    /** Outline covering w+1 x h+1 pixels, as in J2ME. */
    public void drawRect(int x, int y, int w, int h) {
        if (w < 0 || h < 0) return;
        // Four one-pixel fills make the top, bottom, left and right edges. For example,
        // drawRect(0, 0, 2, 2) touches pixels 0..2 each way, and w == 0 gives a vertical line h+1
        // pixels tall.
        fillRect(x, y, w + 1, 1);
        fillRect(x, y + h, w + 1, 1);
        fillRect(x, y, 1, h + 1);
        fillRect(x + w, y, 1, h + 1);
    }

    public void drawString(String s, int x, int y, int anchor) {
        if (s == null) return;
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        float w = paint.measureText(s);
        float fx = (anchor & HCENTER) != 0 ? x - w / 2 : (anchor & RIGHT) != 0 ? x - w : x;
        // Ascent is negative, so y - ascent puts the text's top at y. With ascent -19 and descent
        // 5, TOP gives baseline y+19 and VCENTER gives y - (-14)/2 = y+7.
        int base = (anchor & BOTTOM) != 0 ? y - fm.descent : (anchor & VCENTER) != 0 ? y - (fm.descent + fm.ascent) / 2
            : y - fm.ascent;
        canvas.drawText(s, fx, base, paint);
    }

    /** Intersects the clip with the rectangle. */
    public void clipRect(int x, int y, int w, int h) {
        // Each call can only narrow the clip, because no method here widens it again.
        canvas.clipRect(x, y, x + w, y + h);
    }

    public int getClipX() {
        // Each getter refills the shared Rect first, so it reflects any clipRect made since the
        // last query.
        canvas.getClipBounds(clip);
        return clip.left;
    }

    public int getClipY() {
        canvas.getClipBounds(clip);
        return clip.top;
    }

    public int getClipWidth() {
        canvas.getClipBounds(clip);
        return clip.width();
    }

    public int getClipHeight() {
        canvas.getClipBounds(clip);
        return clip.height();
    }

    /** A null image, or one that failed to load, draws nothing. */
    public void drawImage(Image img, int x, int y, int anchor) {
        if (img == null || img.bitmap == null) return;
        // Halving uses integer division, so a 5-pixel-wide image centred at x=10 is drawn from
        // x=8.
        if ((anchor & HCENTER) != 0) x -= img.getWidth() / 2;
        else if ((anchor & RIGHT) != 0) x -= img.getWidth();
        if ((anchor & VCENTER) != 0) y -= img.getHeight() / 2;
        else if ((anchor & BOTTOM) != 0) y -= img.getHeight();
        // With a null Paint, the bitmap is drawn unfiltered with its top-left corner at (x, y).
        canvas.drawBitmap(img.bitmap, x, y, null);
    }
}
