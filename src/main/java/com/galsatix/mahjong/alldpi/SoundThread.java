/*
 * Plays the pending sound off the caller's thread, then clears its own handle.
 */
package com.galsatix.mahjong.alldpi;

class SoundThread extends Thread {
    public void run() {
        Sounds.playReally();
        Sounds.s_SoundThread = null;
    }
}
