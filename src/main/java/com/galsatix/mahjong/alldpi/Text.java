/*
 * Shows a scrollable full-screen page of text, optionally with an image above it, and turns a
 * soft-button press into a command for Screen. One of the static init overloads builds the page.
 * The constructor wraps the text to the screen width and measures its height, works out a window
 * height and calls show(). After that, draw renders the caption, the visible lines and the arrows.
 * tick and tickKeys move offset one font line at a time, and command closes the page. Wrapping and
 * layout are redone inside draw whenever App.Vertical stops matching the orientation stored at
 * init.
 */
package com.galsatix.mahjong.alldpi;

import com.galsatix.mahjong.App;
import com.galsatix.mahjong.Graphics;
import com.galsatix.mahjong.Image;

class Text extends ScreenObject {

    String caption;
    String[] text;
    int windowHeight;
    int fullHeight;
    int offset;
    public static String inputString;
    Input input;
    /**
     * Time of the last scroll step, in milliseconds; tickKeys2 ignores input that comes within 100
     * ms of it.
     */
    long LastScrollTime =0;
    int type;
    /**
     * Bit set of the actions the page accepts, tested as 1 << action; it is also returned to the
     * soft buttons.
     */
    int mask;

    static public void init(String caption, String text) {
        // Defaults are type 256 and mask 4, so only action 2 is accepted, and it sets Screen.cmd
        // to 256 | 2 = 258.
        init(caption, text, null, 256, 4);
    }
    
    static public void init(String caption, String text, int type, int mask) {
        new Text(caption, text, null, type, mask);    
    }
    
    static public void init(String caption, String text, Image image, int type,
            int mask) {
        new Text(caption, text, image, type, mask);    
    }
    
    Image image;
    int imageHeightAligned;

    private Text(String caption, String text, Image image, int type, int mask) {
        super(SO_HELP);
        init2(caption, text, image, type, mask);
    }
    
    int buttonType;
    int buttonPressedFrames;
    int fh;
    
    private void init2(String caption, String text, Image image, int type, int mask) {
        Vertical = App.Vertical;
        this.type = type;
        this.mask = mask;
        this.image = image;
        short[] lineSizes = new short[2];
        this.caption = caption;
        text_original = text;
        // Lines are wrapped to the screen width minus the menu x offset and twice the text inset;
        // lineSizes[1] becomes the total text height.
        this.text = Common.splitString(text_original, CoolFont.TEXT, Screen.getWidth() - App.Target.MENU_ITEMS_X_OFFSET - App.Target.MENU_ITEMS_X_TEXT_OFFSET * 2, lineSizes);
        fh = CoolFont.TEXT.getHeight();
        fullHeight = lineSizes[1];
        if (image != null) {
            // Rounds the image height up to whole text lines, so the first line below it stays on
            // the line grid: an image 25 px high with fh 12 gives (25 + 11) / 12 * 12 = 36.
            imageHeightAligned = (image.getHeight() + fh - 1) / fh * fh;
            fullHeight += imageHeightAligned;
        }
        offset = 0;
        windowHeight = Screen.getHeight() - drawCaption(null, this.caption);
        windowHeight -= SoftButtons.getHeight() + App.Target.MENU_ITEMS_X_TEXT_OFFSET*4 +
            App.Target.SPR_ARROW_TEXT_UP_HEIGHT * 2;
        // Rounds down to whole lines, so scrolling by one font height never shows a partial line:
        // 130 with a 12 px font gives 120.
        windowHeight = (windowHeight / CoolFont.TEXT.getHeight()) * CoolFont.TEXT.getHeight();
        frame = 0;
        show();
    }
    
    int frame;

    public void draw(Graphics g) {
        g.canvas.save();
        // Repeats the layout from init2 for the new screen size and returns the scroll to the top;
        // storing Vertical afterwards makes this happen once per change.
        if (Vertical != App.Vertical) {
            // orientation changed: split and measure the text again
            short[] lineSizes = new short[2];
            text = Common.splitString(text_original, CoolFont.TEXT, Screen.getWidth() - App.Target.MENU_ITEMS_X_OFFSET - App.Target.MENU_ITEMS_X_TEXT_OFFSET * 2, lineSizes);
            fh = CoolFont.TEXT.getHeight();
            fullHeight = lineSizes[1];
            if (image != null) {
                imageHeightAligned = (image.getHeight() + fh - 1) / fh * fh;
                fullHeight += imageHeightAligned;
            }
            offset = 0;
            windowHeight = Screen.getHeight() - drawCaption(null, caption);
            windowHeight -= SoftButtons.getHeight() + App.Target.MENU_ITEMS_X_TEXT_OFFSET*4 +
                App.Target.SPR_ARROW_TEXT_UP_HEIGHT * 2;
            windowHeight = (windowHeight / CoolFont.TEXT.getHeight()) * CoolFont.TEXT.getHeight();
            frame = 0;
            Vertical = App.Vertical;
        }
        
        drawMenuBackground(g);
        int y = drawCaption(g, caption);
        
        int xCenter = App.Target.MENU_ITEMS_X_OFFSET + (Screen.getWidth() - App.Target.MENU_ITEMS_X_OFFSET) / 2;

        // height of the area between the caption and the soft buttons
        int textAreaHeight = Screen.getHeight() - y - SoftButtons.getHeight();
        
        int y2 = 0;
        
        int yPos;
        
        // Content fits, so no arrows are drawn and y2 centres it: a text area of 200 with 120 of
        // content starts 40 px down. windowHeight is widened so the line loop does not cut it off.
        if (fullHeight <= textAreaHeight) {
            yPos = y;
            y2 = (textAreaHeight - fullHeight) / 2;
            windowHeight = textAreaHeight;
        } else {
            // The window plus both arrow rows and insets is centred in the free area; the up arrow
            // is raised 1 px while its press highlight lasts.
            yPos = y + (textAreaHeight -
                App.Target.MENU_ITEMS_X_TEXT_OFFSET * 2 -
                App.Target.SPR_ARROW_TEXT_UP_HEIGHT * 2  - windowHeight) / 2;
            int buttonPress = 0;
            if (offset > 0) {
                if (buttonType == 0 && buttonPressedFrames > 0) {
                    buttonPress += 1;
                }
                Sprites.draw(g, Const.SPR_ARROW_TEXT_UP, xCenter, yPos - buttonPress, 17);
            }
            yPos += App.Target.SPR_ARROW_TEXT_UP_HEIGHT +
                App.Target.MENU_ITEMS_X_TEXT_OFFSET;
            // Content is shifted up by the scroll offset, so rows with negative y lie above the
            // window.
            y2 = -offset;
        }
        
        
        g.canvas.restore();
        
        if (image != null) {
            // The image is skipped only once it is fully above the window; its aligned height is
            // still added so the lines below keep their place.
            if (y2 > -image.getHeight()) {
                g.drawImage(image, xCenter, yPos + y2, 17);
            }
            y2 += imageHeightAligned;
        }
        y = y2; int lineHeight = CoolFont.TEXT.getHeight();
        g.setColor(0xffffff);
        // Lines above the window (y < 0) are stepped over without drawing, and the loop ends at
        // the first line starting at or past windowHeight.
        for (int i=0; text != null && i<text.length && y<windowHeight; i++,y+=lineHeight) {
            if (y >=0) {
                CoolFont.TEXT.drawString(g, text[i], xCenter, yPos + y, 17);
            }
        }
        yPos += windowHeight + App.Target.MENU_ITEMS_X_TEXT_OFFSET;
        // Down arrow appears while any content remains below the window, and is nudged 1 px down
        // while it is highlighted.
        if (offset < fullHeight - windowHeight) {
            int buttonPress = 0;
            if (buttonType == 1 && buttonPressedFrames > 0) {
                buttonPress += 1;
            }
            Sprites.draw(g, Const.SPR_ARROW_TEXT_DOWN, xCenter, yPos + buttonPress, 17);
        }        
    }

    public void tick(int msec) {
        if (buttonPressedFrames > 0) {
            buttonPressedFrames--;
        }
        if (Screen.pointerLastX >= 0) {
            // getDirection returns 1 for an upward drag, which maps to key 8 and scrolls down, so
            // the content follows the finger.
            int direction = getDirection(Screen.pointerLastX, Screen.pointerLastY);
            if (direction != 0) {
                tickKeys2(direction < 0 ? 4 : 8);
            }
        }
        frame++;
    }
    
    public boolean command(int action) {
        // Actions outside mask are refused and leave the page open; accepted ones kill the page
        // and post type | action. Both paths return false.
        if ((mask & (1 << action)) == 0) {
            return false;
        }
        kill();
        Screen.cmd = type | action;
        return false;
    }
    
    public int getSoftButtons() {
        return mask;
    }
    
    public boolean tickKeys() {
        return tickKeys2(Screen.actionAll);
    }
    
    public boolean tickKeys2(int key) {
        boolean result = false;
        long time = System.currentTimeMillis();
        // The throttle applies to keys and drags alike, so a drag held over many ticks moves at
        // most one line per 100 ms.
        if (time - LastScrollTime < 100) {
            return false;
        }
        if (key == 4) {
            // scroll up
            LastScrollTime = time;
            offset = Math.max(offset - CoolFont.TEXT.getHeight(), 0);
            result = true;
            buttonType = 0;
            buttonPressedFrames = Target.BUTTON_PRESS_FRAMES;
        } else if (key == 8) {
            // scroll down
            LastScrollTime = time;
            // Clamps at the last full window: with fullHeight 120 and windowHeight 60, five 12 px
            // steps reach the limit of 60.
            offset = Math.min(offset + CoolFont.TEXT.getHeight(),
                    fullHeight - windowHeight);
            result = true;
            buttonType = 1;
            buttonPressedFrames = Target.BUTTON_PRESS_FRAMES;
        }
        return result;
    }

    
    int getDirection(int pointerX, int pointerY) {
        if (pointerX < App.Target.MENU_ITEMS_X_OFFSET) {
            return 0;
        }
        int captionHeight = drawCaption(null, caption);
        // The upper bound simplifies to the screen height minus the soft buttons; only drags
        // faster than 10 px in pointerDY count.
        if (pointerY >= captionHeight && pointerY <= captionHeight + (Screen.getHeight() - SoftButtons.getHeight() - captionHeight)) {
            if (Screen.pointerDY < -10) {
                return 1;
            } else if (Screen.pointerDY > 10) {
                return -1;
            }
        }
        return 0;
    }
    
    /**
     * All three pointer callbacks return true and do nothing else; scrolling comes from tick
     * polling Screen's pointer fields.
     */
    public boolean pointerPressed(int pointerX, int pointerY) {
        return true;
    }
    
    public boolean pointerDragged(int pointerX, int pointerY) {
        return true;
    }
    public boolean pointerReleased(int pointerX, int pointerY) {
        return true;
    }    
}
