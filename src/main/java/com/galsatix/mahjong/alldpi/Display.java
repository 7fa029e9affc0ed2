package com.galsatix.mahjong.alldpi;

import com.galsatix.mahjong.Canvas;
import com.galsatix.mahjong.MIDlet;

/**
 * J2ME display: the canvas set current is the one the host draws and sends input to
 * (MIDlet.canvas).
 */
public class Display {
    private static final Display display = new Display();

    /**
     * One shared instance; the midlet argument is ignored.
     */
    public static Display getDisplay(MIDlet midlet) {
        return display;
    }

    public void setCurrent(Canvas canvas) {
        // A static field, so only one canvas is current in the whole process.
        MIDlet.canvas = canvas;
    }
}
