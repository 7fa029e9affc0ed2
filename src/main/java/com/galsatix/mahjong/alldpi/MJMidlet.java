/*
 * Adapts the platform MIDlet lifecycle to the static Screen class, registering itself in
 * Screen.midlet on construction and forwarding start, pause and destroy; unlockLevel is forwarded
 * to Settings.
 */
package com.galsatix.mahjong.alldpi;

import com.galsatix.mahjong.MIDlet;

public class MJMidlet extends MIDlet {
    public MJMidlet() {
        Screen.midlet = this;
    }

    @Override
    public void startApp() {
        Screen.startApp();
    }

    @Override
    public void pauseApp() {
        Screen.pauseApp();
    }

    @Override
    public void destroyApp(boolean unconditional) {
        Screen.destroyApp();
    }

    @Override
    public void unlockLevel() {
        Settings.unlockLevel();
    }

    @Override
    public void resumeRequest() {
    }


}
