/*
 * Draws the bottom bar with up to two command labels and turns keys and taps on it into commands.
 * set splits a mask of command bits into a left and a right command id, which draw, tickKeys and
 * pointerPressed then read. ScreenObject.tickAll and touch call set with the mask of the highest
 * visible layer that supplies one. Keys report through Screen.cmd and taps through
 * Screen.pointerCmd.
 */
package com.galsatix.mahjong.alldpi;

import com.galsatix.mahjong.App;
import com.galsatix.mahjong.Command;
import com.galsatix.mahjong.Graphics;

public final class SoftButtons extends ScreenObject {
    int sbLoadProgress;
    /**
     * Command id per button, left then right; -1 marks an empty button, which draw and
     * pointerPressed skip.
     */
    int[] cmdsId = new int[]{-1, -1};
    /**
     * Starts at -1 so the first call to set with any other value fills cmdsId.
     */
    int mask = -1;
    Command[] cmds;

    SoftButtons() {
        super(SO_SOFTBUTTONS);        
    }
    
    static int getHeight() {
        return App.Target.SPR_PANEL_BOTTOM_HEIGHT;
    }

    void set(int new_mask) {
        // Passing the same mask again changes nothing, so set can be called every frame.
        if (new_mask != mask) {
            if (cmdsId == null) return;

            mask = new_mask;
            // left button takes the commands in POSITIVE_MASK, right button all others
            for (int i = 0; i < 2; ++i) {
                int cmdmask = (i == 0) ? Const.POSITIVE_MASK : ~Const.POSITIVE_MASK;
                cmdsId[i] = Common.getBitPos(mask & cmdmask);
            }
        }
    }

    public static int D_BUTTON = 24;

    public void draw(Graphics g) {
        if (splash == null)
            Common.repeateSpr(g, Const.SPR_PANEL_BOTTOM, 0, Screen.getHeight() - App.Target.SPR_PANEL_BOTTOM_HEIGHT, Screen.getWidth(), App.Target.SPR_PANEL_BOTTOM_HEIGHT);
        g.setColor(0xFFFFFF);

        for (int i = 0; i < 2; ++i) {
            int id = cmdsId[i];
            if (id < 0) continue;
            id += 1;
            // Each label comes from the string id one past the command id.
            String a = Strings.get(id);
            // For two specific commands, with rewarded video and its remote flag on and free uses
            // left, the remaining count is appended, e.g. "label (3)".
            if (cmdsId[i] + 1 == 17 && Settings.useRewardedVideo() && App.tagManager_getBoolean("rewarded_ads_hints_enabled") && Settings.freeHintNumber > 0) {
                a += " (" + Settings.freeHintNumber + ")";
            }
            if (cmdsId[i] + 1 == 15 && Settings.useRewardedVideo() && App.tagManager_getBoolean("rewarded_ads_shuffles_enabled") && Settings.freeShuffleNumber > 0) {
                a += " (" + Settings.freeShuffleNumber + ")";
            }


            int w = CoolFont.BUTTONS.stringWidth(a);
            int y = Screen.getHeight() - getHeight() / 2 + App.Target.SOFTBUTTONS_CORRECTION;
            // The left label starts D_BUTTON from the left edge; the right one ends D_BUTTON - 3
            // from the right edge, e.g. width 480 and text width 100 give x = 359, ending at 459.
            int x = (i == 0) ? D_BUTTON : Screen.getWidth() - w + 3 - D_BUTTON;
            CoolFont.BUTTONS.drawString(g, a, x, y, Graphics.VCENTER | Graphics.LEFT);
        }
        // Bit MASK_CHANGE_VIEW adds a centred label that is also a tap target.
        if ((mask & Const.MASK_CHANGE_VIEW) != 0) {
            CoolFont.BUTTONS.drawString(g, Strings.get(295), Screen.getWidth() / 2, Screen.getHeight() - getHeight() / 2 + App.Target.SOFTBUTTONS_CORRECTION, Graphics.VCENTER | Graphics.HCENTER);
        }
    }

    void commandAction(Command c) {
        for (int i = 0; i < 2; ++i) {
            if (c == cmds[i]) {
                Screen.cmd = cmdsId[i];
                return;
            }
        }
    }

    public boolean tickKeys() {
        // Returns true for both button keys even when that side is empty, so the key is consumed
        // either way.
        if (Screen.key == 16777218) {
            final int c = cmdsId[0];
            if (c >= 0) Screen.cmd = c;
            return true;
        }
        if (Screen.key == 16777219) {
            final int c = cmdsId[1];
            if (c >= 0) Screen.cmd = c;            
            return true;
        }

        if (Screen.actionOnce == 16) {
            final int c = cmdsId[0];
            // The action key triggers the left command only if its bit is also in POSITIVE_MASK_FIRE, a
            // subset of the left mask.
            if (c >= 0 && ((1 << c) & Const.POSITIVE_MASK_FIRE) != 0) {
                Screen.cmd = c;
                return true;
            }
        }
        if (Screen.key == 16777215) {
            Screen.cmd = 2;
            return true;
        }
        return false;
    }

    public boolean pointerPressed(int x, int y) {
        int h = Screen.getHeight() - getHeight();

        // The tap band is the panel minus its lowest 3/20, e.g. screen height 800 with a 60 px
        // panel accepts y from 740 to 791.
        if (y < h || y > Screen.getHeight() - getHeight() * 3 / 20)
            return false;
        if ((mask & Const.MASK_CHANGE_VIEW) != 0 && x > Screen.getWidth() / 3 && x < Screen.getWidth() * 2 / 3) {
            Screen.pointerCmd = 53;
            return true;
        }
        for (int i = 0; i < 2; ++i) {
            int id = cmdsId[i];
            if (id < 0) continue;
            id += 1;
            String a = Strings.get(id);
            CoolFont.BUTTONS.stringWidth(a);
            // Each half of the screen maps to one command; taps inside the band return true even
            // when no command is set, so lower layers never see them.
            if (i == 0 && x < Screen.getWidth() / 2 || i == 1 && x >= Screen.getWidth() / 2) {
                Screen.pointerCmd = cmdsId[i];
                return true;
            }
        }
        return true;
    }
}
