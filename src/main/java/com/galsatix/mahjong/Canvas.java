package com.galsatix.mahjong;

import android.graphics.Bitmap;

/**
 * J2ME-style canvas drawn on App.surface. The game thread paints itself: repaint() marks a frame
 * as due and serviceRepaints() runs paint(Graphics) into a back bitmap the size of the surface,
 * copies it to the shown frame and invalidates the surface. The surface's onDraw calls
 * drawFrame(android.graphics.Canvas); copyFrame() gives a test the last frame.
 */
public abstract class Canvas {
    private static final Object lock = new Object();
    /**
     * back is drawn only by the game thread. front is shared with the UI thread and touched only
     * under lock.
     */
    private static Bitmap back, front;
    private static Graphics graphics;
    /**
     * Volatile because repaint() may come from a thread other than the one running
     * serviceRepaints().
     */
    private volatile boolean repaintPending;

    /** Current surface width in px, 0 while there is no laid-out surface. */
    public static int getWidth() {
        return App.surface == null ? 0 : App.surface.getWidth();
    }

    public static int getHeight() {
        return App.surface == null ? 0 : App.surface.getHeight();
    }

    /** Draws the last finished frame at 0,0; nothing before the first one. */
    public static void drawFrame(android.graphics.Canvas c) {
        synchronized (lock) {
            if (front != null) c.drawBitmap(front, 0, 0, null);
        }
    }

    /** A copy of the last finished frame, or null. */
    public static Bitmap copyFrame() {
        synchronized (lock) {
            // A copy, so the next frame cannot change the caller's bitmap.
            return front == null ? null : front.copy(Bitmap.Config.ARGB_8888, false);
        }
    }

    public void repaint() {
        repaintPending = true;
    }

    /** Paints a pending frame on the calling thread; returns when it is done. */
    public void serviceRepaints() {
        if (!repaintPending) return;
        // Cleared before painting, so a repaint() during paint() yields one more frame.
        repaintPending = false;
        int w = getWidth(), h = getHeight();
        // With no size, the request is dropped, because the flag is already cleared.
        if (w <= 0 || h <= 0) return;
        // Reallocated only when the size changes; graphics must wrap the new bitmap.
        if (back == null || back.getWidth() != w || back.getHeight() != h) {
            back = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            graphics = new Graphics(new android.graphics.Canvas(back));
        }
        // A save left on the stack by a caller ends with the frame.
        int count = graphics.canvas.save();
        try {
            paint(graphics);
        } finally {
            graphics.canvas.restoreToCount(count);
        }
        // The copy is made under the lock, so onDraw never shows a half-copied frame. paint() runs
        // outside the lock and does not block the UI thread.
        synchronized (lock) {
            if (front == null || front.getWidth() != w || front.getHeight() != h)
                front = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            new android.graphics.Canvas(front).drawBitmap(back, 0, 0, null);
        }
        // postInvalidate, because this runs off the UI thread.
        if (App.surface != null) App.surface.postInvalidate();
    }

    public void setFullScreenMode(boolean mode) { }

    public boolean hasPointerEvents() {
        return true;
    }

    public boolean hasPointerMotionEvents() {
        return true;
    }

    public void pointerPressed(int x, int y) { }

    protected void pointerDragged(int x, int y) { }

    protected void pointerReleased(int x, int y) { }

    protected void keyPressed(int keyCode) { }

    protected void keyReleased(int keyCode) { }

    protected void showNotify() { }

    protected void hideNotify() { }

    protected void sizeChanged(int w, int h) { }

    protected abstract void paint(Graphics g);
}
