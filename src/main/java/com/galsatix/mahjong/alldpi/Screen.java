/*
 * Runs the game's main loop on its own thread and turns canvas callbacks into static state that
 * the loop consumes. startApp builds the canvas and the thread once. run loads resources, screen
 * objects, settings and strings, then repeats tick and refresh about once per Target.FRAME_DELAY
 * until kill clears thread. Key and pointer callbacks only record codes, actions and coordinates;
 * tick hands them to ScreenObject.tickAll and then clears them.
 */
package com.galsatix.mahjong.alldpi;

import com.galsatix.mahjong.App;
import com.galsatix.mahjong.Canvas;
import com.galsatix.mahjong.Command;
import com.galsatix.mahjong.CommandListener;
import com.galsatix.mahjong.Graphics;
import com.galsatix.mahjong.Image;

public class Screen extends Canvas implements Runnable, CommandListener {
    /**
     * One-shot flag: paint calls initScreenConstants after its next finished draw and clears the
     * flag, ignoring any failure.
     */
    public static boolean initAfterDrawing = false;

    /**
     * Set by sizeChanged while the display's orientation differs from the target's; key events are
     * ignored while it is set.
     */
    public static boolean isRotated = false;
    public static MJMidlet midlet;
    public static Screen canvas;
    public static Display display;
    /**
     * volatile so the loop thread sees kill's null promptly; the loop runs only while this is
     * non-null.
     */
    public static volatile Thread thread;
    static long time;
    static long lastTickTime;
    static int width;
    static int width2;
    static int height;
    static int height2;
    static final int H_TMP = 25;

    /**
     * Becomes true only once loading has finished; lostFocus and getFocus do nothing before that.
     */
    public static boolean
        loaded
        = false;

    /**
     * VALUE_NONE means no command or key is pending; tick resets these to it after every frame.
     */
    static int cmd = Const.VALUE_NONE;
    static int key = Const.VALUE_NONE;
    static int pointerCmd = Const.VALUE_NONE;



    static int cheat;
    static int textMaxWidth;

    /**
     * For this many ms after a press, tick reports only the one-shot action; after that it reports
     * the held action.
     */
    static final int KEY_REPEATE_DELAY1 = 300;
    static final int KEY_REPEATE_DELAY2 = 100;
    static boolean
        cheatEnabled,
        paused;
    static int tickCount;


    static long pressedTime;
    static long repeatedTime;
    static int keyRepeatDelay;
    static int lastKey;
    static int actionOnce;
    static int actionRepeate;
    static int actionAll;

    static long cursorTime;
    static long cursorAge;
    static boolean
        cursorVisible;

    static boolean mPaintFinished;

    static long loopTime;

    static boolean
        isWait
        ;





    static boolean
        useSendFriend,
        useMoreGames = true,
        firstLoading
        ;
    public static boolean isDrawing;

     static Image doubleBuffer;
     static Graphics doubleBufferGraphics;


    static boolean
        pointerAction,
         needPauseDlg;
    /**
     * The drag offset pointerDX/DY is measured from the press point, and pointerLastX/Y are -1
     * after release.
     */
    static int
        pointerPressedX,
        pointerPressedY,
        pointerReleasedX,
        pointerReleasedY,
        pointerBaseX,
        pointerBaseY,
        pointerDraggedX,
        pointerDraggedY,

        pointerDX,
        pointerDY,
        pointerLastX,
        pointerLastY;

    static long commandActionTime;

    int xx = 50;
    int yy = 50;

    Screen() {
        loaded = false;
        setFullScreenMode(true);


        if (hasPointerEvents()) { }
        if (hasPointerMotionEvents()) { }

    }

    /**
     * The first call builds the canvas and starts the loop thread; later calls made while the
     * thread exists only resume.
     */
    public static void startApp() {
        if (thread==null) {

            cheatEnabled = false;
            // A new loop starts unpaused: getFocus ignores the resume that comes before loading ends.
            paused = false;

            Settings.setFlag(Settings.SOUND);
            display = Display.getDisplay(midlet);
            canvas = new Screen();
            display.setCurrent(canvas);

            canvas.setFullScreenMode(true);

            thread = new Thread(canvas);
            thread.start();
        } else {
            getFocus();
        }
    }

    public static void pauseApp() {
        if (thread!=null)
            lostFocus();
    }

    public static void destroyApp() {
        loaded = false;
        kill();
    }

    public static void kill() {
        Sounds.stop();
        if (thread!=null) {
            // Settings are saved only when a loop was running; nulling the thread makes run leave
            // its loop and tear down.
            Settings.save();
            thread = null;
        }
    }


    /* Engine */

    public void initSizes() {
        // The sizes keep their old values while the canvas reports no width yet.
        if (getWidth()>0) {
            width = getWidth();
            height = getHeight();
            width2 = width / 2;
            height2 = height / 2;

            textMaxWidth = width * Target.MAX_TEXT_WIDTH_PERCENT / 100;

        }
    }

    public void run() {
        loaded = false;
        try {
            CoolFont.load();
            Sprites.load();
            Sounds.load();

            // Screen objects are created before Settings and Strings load.
            ScreenObject.game = new Game();
            ScreenObject.magic = new Magic();
            ScreenObject.splash = new Splash();
            ScreenObject.softButtons = new SoftButtons();

            Settings.load();
            Strings.load();

            System.gc();

            loaded = true;

            loopTime = System.currentTimeMillis();
            while(thread!=null) {

                // A frame that throws is dropped and the loop goes on.
                try {
                    // While paused or locked, the loop only polls every 100 ms and does not tick.
                    if (paused || App.locked)  Common.sleep(100);
                    else {
                        long nowTime = System.currentTimeMillis();
                        // The delta is clamped to 1..FRAME_DELAY, so a long stall advances the
                        // game by at most one frame.
                        tick(Common.minmax(1, (int)(nowTime - loopTime), Target.FRAME_DELAY));   //  main tick here
                        refresh();
                        // Sleeps for whatever is left of FRAME_DELAY after ticking and drawing; a
                        // frame that runs over sleeps 0.
                        long t = Common.minmax(0, (int)(Target.FRAME_DELAY - (System.currentTimeMillis() - nowTime)), Target.FRAME_DELAY);
                        if (t > 0) Common.sleep(t);
                        // nowTime was taken before the work, so the next delta covers this frame's
                        // work and its sleep.
                        loopTime = nowTime;
                    }
                } catch (Exception ignored) {
                }
            }

        }
        catch (Throwable e) {

        }
        // Reached when kill nulls the thread or when loading throws.
        ScreenObject.list = null;
        if (midlet!=null)
            midlet.notifyDestroyed();
        midlet = null;
        canvas = null;
        display = null;
    }

    protected void keyPressed(int keyCode) {
        if (isRotated) return;
        keyPressed2(keyCode);
    }
    protected void keyPressed2(int keyCode) {
        if (isRotated) return;
        // digit keys '0'..'9'
        if (keyCode>=48 && keyCode<=57) {
            // Keeps the last three digits as hex nibbles: typing 1, 2, 3 gives 0x123, and a
            // further 4 gives 0x234.
            cheat = ((cheat << 4) | (keyCode-48)) & 0x0fff;
        }
        key = keyCode;

        lastKey = keyCode;
        actionOnce = actionRepeate = keyToAction(keyCode);

        lastKeyPressedTime = System.currentTimeMillis();
    }
    long lastKeyPressedTime;

    protected void keyReleased(int keyCode) {
        if (isRotated) return;
        actionRepeate = 0;
    }

    public void hideNotify() {
        lostFocus();
    }

    public void showNotify() {
        getFocus();
    }

    static void lostFocus() {
        if (!loaded) return;
        paused = true;
        Sounds.stop();
        resetKeyboard();
        if (ScreenObject.game.visible) {
            // Queues command 9 for the first tick after resuming, since tick does not run while
            // the loop is paused.
            cmd = 9;
        }
        Settings.save();
    }

    static void getFocus() {
        if (!loaded) return;

        resetKeyboard();
        Sounds.stop();
        paused = false;
    }

    public void sizeChanged(int w, int h) {
        boolean currentRotated;
        // Rotated means the current aspect, landscape or portrait, differs from the target
        // screen's.
        currentRotated = (w > h) != (App.Target.SCREEN_WIDTH > App.Target.SCREEN_HEIGHT);
        if (isRotated != currentRotated)  {
            isRotated = currentRotated ;
            hideNotify();
            showNotify();
            repaint();
        }
    }


    public void paint(Graphics g) {
        if (App.locked) return;
        try {
            isDrawing = true;

            canvas.initSizes();
            long age = System.currentTimeMillis() - cursorTime;
            cursorAge = age;
            // The cursor shows for the first 500 ms of each second since resetCursor: age 1250
            // gives 250, so visible; age 1700 gives 700, so hidden.
            cursorVisible = (age % 1000) < 500;
            ScreenObject.drawAll(g);
            isDrawing = false;

            if(initAfterDrawing) try {
                initAfterDrawing = false;
                App.getActivity().initScreenConstants();
                } catch (Exception ignored) { }

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }



    static boolean checkCheat(int code) {
        if (cheat==code) {
            // The -1 reset keeps the same code from matching again until digits are typed again; a
            // match also needs cheatEnabled.
            cheat = -1;
            return cheatEnabled;
        } else return false;
    }

    void tick(int timeDelta) {

        if (timeDelta<=0) timeDelta = 1;
        lastTickTime = System.currentTimeMillis();

        long currentTime = System.currentTimeMillis();
        // A key held past 300 ms yields actionRepeate on each tick. Before that only actionOnce is
        // used, and it is 0 after the first tick.
        actionAll
                = (currentTime - lastKeyPressedTime < KEY_REPEATE_DELAY1)
                ? actionOnce
                : actionRepeate;

        ScreenObject.tickAll(timeDelta);

        Sounds.playReally();

        actionOnce = 0;
        // Input is cleared after the screens have seen it, so each key and command reaches only
        // one tick.
        cmd = Const.VALUE_NONE;
        key = Const.VALUE_NONE;
        if (pointerCmd != Const.VALUE_NONE) {
            // A pointer command is moved into cmd after the reset, so the screens see it on the
            // next tick.
            cmd = pointerCmd;
            pointerCmd = Const.VALUE_NONE;
        }
    }

    static void resetCursor() {
        cursorTime = System.currentTimeMillis();
        cursorAge = 0;
    }

    static void resetKeyboard() {
        actionAll = 0;
        actionRepeate = 0;
        actionOnce = 0;
    }

    void refresh() {
        try {
            canvas.repaint();
            canvas.serviceRepaints();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Touchescreen support **/

    public void pointerPressed(int pointerPressedX, int pointerPressedY) {
        Screen.pointerPressedX = pointerPressedX;
        pointerLastX = pointerPressedX;
        pointerBaseX = pointerPressedX;
        Screen.pointerPressedY = pointerPressedY;
        pointerLastY = pointerPressedY;
        pointerBaseY = pointerPressedY;
        pointerDX = 0;
        pointerDY = 0;
        pointerAction = true;
    }

    protected void pointerDragged(int pointerX, int pointerY) {
        Screen.pointerDraggedX = pointerX;
        pointerLastX = pointerX;
        Screen.pointerDraggedY = pointerY;
        pointerLastY = pointerY;
        pointerDX = pointerDraggedX - pointerBaseX;
        pointerDY = pointerDraggedY - pointerBaseY;
        pointerAction = true;
    }

    protected void pointerReleased(int pointerReleasedX, int pointerReleasedY) {
        Screen.pointerReleasedX = pointerReleasedX;
        Screen.pointerReleasedY = pointerReleasedY;
        pointerDX = 0;
        pointerDY = 0;
        pointerAction = true;
        // -1 marks that no pointer is down.
        pointerLastY = -1;
        pointerLastX = -1;
    }


    static void clock(boolean justInitial) {

    }

    void drawRotated(Graphics g) {

        int w = getWidth();
        int h = getHeight();

        g.setColor(0x000000);
        g.fillRect(0, 0, w, h);

        g.setColor(0xff0000);

        h = (h - 125) / 2;
        w /= 2;
        g.drawString("This game", w, h, 17);
        h += 25;
        g.drawString("is designed", w, h, 17);
        h += 25;
        g.drawString("to run", w, h, 17);
        h += 25;
        g.drawString("in portrait", w, h, 17);
        h += 25;
        g.drawString("mode only.", w, h, 17);
    }

    static void repaintViaCallSerially() {
    }



    static void drawDebug(Graphics graphics) { }


    static int keyToAction(int keyCode) {
        
        // Digit keys 0, 2, 4, 5, 6 and 8 and six other codes map to the single-bit values 1, 2, 4,
        // 8, 16 and 32. Any other key gives 0.
        switch (keyCode) {
            // key 0
            case 48 : return 32;
            // key 2
            case 50 :  
                return 4;
                
            // key 4
            case 52 : 
                return 1;
                
            // key 5
            case 53 : 
                return 16;
                
            // key 6
            case 54 :
                return 2;
            // key 8
            case 56 :
                return 8;


            default :
              switch (keyCode) {
                case 16777222 : return 4;
                case 16777228 : return 8;
                case 16777224 : return 1;
                case 16777226 :  return 2;
                case 16777218 :
                case 16777225 :  return 16;
                default : return 0;
              }
        }
    }

    public void commandAction(Command command, com.galsatix.mahjong.Canvas screen) {
    }
}
