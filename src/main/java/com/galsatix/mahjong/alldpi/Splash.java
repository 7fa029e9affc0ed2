/*
 * Shows the splash image until a timeout or key press, then opens the first menu and removes
 * itself. tick adds up elapsed time and sends the timeout command. That command picks the opening
 * menu from the consent and privacy state, frees images and kills the layer.
 */
package com.galsatix.mahjong.alldpi;

import android.util.Log;

import com.galsatix.mahjong.App;
import com.galsatix.mahjong.Graphics;
import com.galsatix.mahjong.ads.AppOpenManager;

class Splash extends ScreenObject {
    int time;
    static int IntroTime = 2000;
    static int LogoTime = 1000;
    Splash() {
        super(SO_SPLASH);
        time = 0;
    }

    public void draw(Graphics g) {        
        // Landscape uses the title image as is; portrait centres the background and places the
        // logo at a quarter of the height.
        if (Screen.getWidth() > Screen.getHeight()) {
            g.drawImage(Images.get(App.Target.IMG_SPLASH_TITLE), 0, 0, Graphics.TOP|Graphics.LEFT);
        } else {
            drawScaled(g);
        }
    }

    public void drawScaled(Graphics g) {
        g.drawImage(Images.get(App.Target.intro_back), App.activity.awidth / 2, App.activity.aheight/2, Graphics.VCENTER|Graphics.HCENTER);
        g.drawImage(Images.get(App.Target.intro_logo), App.activity.awidth / 2, App.activity.aheight/4, Graphics.VCENTER|Graphics.HCENTER);
    }

    public void tick(int msec) {
        // When Target.IMG_LOGO is 0 the wait is 1000 ms, otherwise 2000 ms; e.g. 40 ms ticks pass
        // 2000 after 51 ticks (2040 ms).
        int lTime = (Target.IMG_LOGO == 0) ? LogoTime : IntroTime;

        time += msec;
        if (time > lTime)
            command(8);
    }

    public boolean command(int c) {
        if (c == 7 || c == 8) {
            Log.i("MAHJONG", "Splash over");
            AppOpenManager.isShowingAd = false;
            if (App.activity.consentCheckEnabled()) {             
                if (App.activity.consentStateReady() && App.google_consent_needed) {
                    menu = new Menu(156);
                } else {
                    menu = new Menu(47);
                }
            } else {
                if (App.privacy_screen_needed) {
                    menu = new Menu(140);
                } else {
                    menu = new Menu(47);
                }
            }
            Images.free();
            kill();
            return true;
        }
        // This command closes the whole screen instead of opening a menu.
        if (c == 11) {
            splash = null;
            kill();
            Screen.kill();
            return true;
        }
        return false;
    }
    public int getSoftButtons() { return 0;}

    public boolean tickKeys() {
        // any key skips the splash
        if (Screen.actionOnce != 0) {
            time = LogoTime + IntroTime;
        }
        // Always true, so layers below never receive keys while the splash is up.
        return true;
    }

}
