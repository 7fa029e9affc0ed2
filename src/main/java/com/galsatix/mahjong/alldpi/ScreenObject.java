/*
 * Keeps a global stack of screen layers sorted by type and drives them each frame. Every
 * constructor inserts the new layer into the shared list. drawAll paints from the topmost visible
 * full-screen layer upward. tickAll walks from the top down, letting each visible layer tick and
 * offering keys, commands and pointer events until some layer returns true to consume them. The
 * soft-button mask then comes from the highest visible layer that supplies one, and kill and touch
 * recompute it the same way; the static fields point at the current layer of each common kind.
 */
package com.galsatix.mahjong.alldpi;

import com.galsatix.mahjong.App;
import com.galsatix.mahjong.Graphics;

import java.util.Vector;

public class ScreenObject {
    /**
     * Layer kinds; the value is also the sort key, so a higher number sits higher in the stack, is
     * drawn later and is offered input first.
     */
    static final int SO_GAME = 0;
    static final int SO_MAGIC = 1;

    static final int SO_MENU = 2;
    static final int SO_HELP = 3;
    static final int SO_SPLASH = 4;
    static final int SO_DIALOG = 5;
    static final int SO_SOFTBUTTONS = 9;
    public static Menu menu;
    /**
     * All live layers in ascending type order; index size()-1 is the top layer.
     */
    public static Vector list;
    public static SoftButtons softButtons;
    public static Magic magic;
    public static Game game;
    public static Splash splash;


    public int type;
    public boolean visible;
    /**
     * True for layers that cover the whole screen; drawAll skips every layer below the topmost
     * visible one.
     */
    public boolean fullScreen;
    String text_original;
    boolean Vertical;

    ScreenObject(int type) {
        // Soft buttons and the magic layer are overlays, so they do not hide what lies beneath
        // them.
        fullScreen = !(type == SO_SOFTBUTTONS || type == SO_MAGIC);
        this.type = type;
        this.visible = true;
        if (list == null) list = new Vector();
        // keep the list sorted by type
        for (int i = 0; i < list.size(); ++i) {
            // Inserting before the first strictly greater type keeps equal types in creation
            // order, e.g. types [0, 2, 9] plus a new type 3 gives [0, 2, 3, 9].
            if (type < ((ScreenObject) list.elementAt(i)).type) {
                list.insertElementAt(this, i);
                return;
            }
        }
        list.addElement(this);
    }

    public void drawMenuBackground(Graphics g) {
        g.drawImage(Images.get(App.Target.IMG_MENU), 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Returns the y just below the caption, where content should start; with a null Graphics it
     * only computes that y from the top panel height, e.g. text offset 8 and panel height 40 give
     * 48.
     */
    public int drawCaption(Graphics g, String caption) {
        if (caption == null) return 0;
        int i = App.Target.MENU_ITEMS_X_OFFSET + App.Target.MENU_ITEMS_X_TEXT_OFFSET;
        int j = App.Target.MENU_ITEMS_X_TEXT_OFFSET;
        int w = Screen.getWidth() - App.Target.MENU_ITEMS_X_OFFSET - App.Target.MENU_ITEMS_X_TEXT_OFFSET * 2;
        int h = 0;
        if (g != null) {           
            // Without panel sprites a solid band of the bottom panel height is filled instead of
            // the sprite strip.
            if (Const.SPR_PANEL_TOP == 0 || Const.SPR_PANEL_MENU == 0) {               
                g.setColor(Const.CLR_MENU_CAPTION_BACK);
                g.fillRect(i, j, w, App.Target.SPR_PANEL_BOTTOM_HEIGHT);
                g.setColor(Const.CLR_TEXT_MENU_CAPTION);
                CoolFont.MENU.drawString(g, caption, i + w / 2, j + App.Target.SPR_PANEL_BOTTOM_HEIGHT / 2, Graphics.HCENTER | Graphics.VCENTER);
                h = App.Target.SPR_PANEL_BOTTOM_HEIGHT;
            } else {
                Common.repeateSpr(g, Const.SPR_PANEL_TOP, i, j, w, App.Target.SPR_PANEL_TOP_HEIGHT);
                g.setColor(Const.CLR_TEXT_MENU_CAPTION);
                CoolFont.MENU.drawString(g, caption, i + w / 2, j + App.Target.SPR_PANEL_TOP_HEIGHT / 2, Graphics.HCENTER | Graphics.VCENTER);
                h = App.Target.SPR_PANEL_TOP_HEIGHT;
            }
        } else {
            h = App.Target.SPR_PANEL_TOP_HEIGHT;
        }
        j += h;
        return j;
    }

    public static void drawAll(Graphics g) {
        if (list == null) return;
        // start drawing from the topmost visible full-screen object
        int i = list.size() - 1;
        // Stops at the first visible full-screen layer from the top, or at index 0 if there is
        // none, e.g. visible [game, menu, soft buttons] stops at menu, so the game is not drawn
        // and the soft buttons are drawn last.
        for (; i > 0; --i) {
            ScreenObject so = (ScreenObject) list.elementAt(i);
            if (!so.visible) continue;
            if (so.fullScreen) break;
        }
        for (; i < list.size(); ++i) {
            ScreenObject so = (ScreenObject) list.elementAt(i);
            if (!so.visible) continue;
            so.draw(g);
        }
    }

    public void kill() {
        if (list != null) list.removeElement(this);

        // Clears the static reference for this layer's kind so callers see it as gone.
        switch (type) {
            case SO_GAME:
                game = null;
                break;
            case SO_MENU:
                menu = null;
                break;
            case SO_SPLASH:
                splash = null;
                break;
            case SO_SOFTBUTTONS:
                softButtons = null;
                break;
        }
        // Recomputes the soft buttons now that this layer no longer supplies them.
        touch();
    }

    public void show() {
        visible = true;
    }

    public void hide() {
        visible = false;
    }


    public static void tickAll(int msec) {
        try {
            boolean HandleKeys = false;
            boolean HandleCommands = false;

            // Top-down walk: every visible layer ticks, but keys and the pending command stop at
            // the first layer whose handler returns true.
            for (int i = list.size() - 1; i >= 0; --i) {
                ScreenObject so = (ScreenObject) list.elementAt(i);
                if (!so.visible) continue;
                so.tick(msec);
                if (!HandleKeys)
                    HandleKeys = so.tickKeys();
                if (!HandleCommands)
                    if (Screen.cmd != Const.VALUE_NONE) {
                        HandleCommands = so.command(Screen.cmd);
                    }
                if (Screen.pointerAction) {
                    if (Screen.pointerPressedX >= 0) {
                        if (so.pointerPressed(Screen.pointerPressedX, Screen.pointerPressedY)) {
                            Screen.pointerAction = false;
                            // Marking the coordinate -1 keeps lower layers from seeing an event
                            // already consumed.
                            Screen.pointerPressedX = -1;
                        }
                    }
                    if (Screen.pointerDraggedX >= 0) {
                        if (so.pointerDragged(Screen.pointerDraggedX, Screen.pointerDraggedY)) {
                            Screen.pointerAction = false;
                            Screen.pointerDraggedX = -1;
                        }
                    }
                    if (Screen.pointerReleasedX >= 0) {
                        if (so.pointerReleased(Screen.pointerReleasedX, Screen.pointerReleasedY)) {
                            Screen.pointerAction = false;
                            Screen.pointerReleasedX = -1;
                        }
                    }
                }
            }
            // Unconsumed pointer events are dropped rather than kept for the next frame.
            Screen.pointerAction = false;
            Screen.pointerPressedX = -1;
            Screen.pointerDraggedX = -1;
            Screen.pointerReleasedX = -1;
            if (softButtons == null) return;
            // Starts below the last entry, which holds the highest type present, and takes the
            // mask of the first visible layer that supplies one.
            for (int i = list.size() - 2; i >= 0; --i) {
                ScreenObject so = (ScreenObject) list.elementAt(i);
                if (!so.visible) continue;
                int sb = so.getSoftButtons();
                if (sb == Const.VALUE_NONE) continue;
                softButtons.set(sb);

                break;
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Called after layers change; walks from the top, lets the first visible layer that supplies a
     * mask set the soft buttons, then resets keyboard state through Screen.
     */
    public static void touch() {
        if (softButtons == null) return;
        // The first visible layer from the top that returns something other than VALUE_NONE sets the
        // soft buttons.
        for (int i = list.size() - 1; i >= 0; --i) {
            ScreenObject so = (ScreenObject) list.elementAt(i);
            if (!so.visible) continue;
            int sb = so.getSoftButtons();
            if (sb == Const.VALUE_NONE) continue;            
            softButtons.set(sb);
            break;
        }
        Screen.resetKeyboard();
    }

    /**
     * Searches from the top, so among duplicates of a type the most recently inserted one is
     * returned; returns null when none exists.
     */
    public static ScreenObject find(int type) {
        for (int i = list.size() - 1; i >= 0; --i) {
            ScreenObject so = (ScreenObject) list.elementAt(i);
            if (so.type != type) continue;
            return so;
        }
        return null;
    }

    /**
     * Default hooks do nothing and return false, meaning the event is not consumed; subclasses
     * override the ones they need.
     */
    public boolean command(int cmd) {
        return false;
    }

    public void draw(Graphics g) {
    }

    /**
     * VALUE_NONE means this layer leaves the soft buttons unchanged.
     */
    public int getSoftButtons() {
        return Const.VALUE_NONE;
    }

    public boolean pointerDragged(int x, int y) {
        return false;
    }

    public boolean pointerPressed(int x, int y) {
        return false;
    }

    public void tick(int msec) {
    }

    public boolean pointerReleased(int x, int y) {
        return false;
    }

    public boolean tickKeys() {
        return false;
    }
}
