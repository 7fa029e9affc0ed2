/*
 * Holds build-time settings for the game: feature flags, timing values, ids for sound APIs, screen
 * sizes and languages, save-slot names and layout corrections. Every field is implicitly public,
 * static and final because it is declared in an interface. That includes the ones written without
 * modifiers, such as KEYBOARD_TYPE or BUTTON_PRESS_FRAMES. Values that are constant expressions
 * are inlined into the classes that read them, so a change here only takes effect once those
 * classes are recompiled.
 */
package com.galsatix.mahjong.alldpi;

import com.galsatix.mahjong.R;

public interface defaultTarget {

    public static boolean DEBUG = false;
    
    public static boolean SPRINT = false;
    public static boolean SPRINT_INTERACTION = false;

    /**
     * 3 is the same value as API_MIDP20_PRELOAD_WAV among the API ids below.
     */
    static public int SOUND_API = 3;
    
    /**
     * Tick length in milliseconds, the same as the 100 ms scroll throttle used by Text.
     */
    static final public int TICK_TIME = 100;
    
    /**
     * Set to KEYBOARD_NORMAL (0); KEYBOARD_ROUND is the only other value defined here.
     */
    public int KEYBOARD_TYPE = 0;
    public int KEYBOARD_NORMAL = 0;
    public int KEYBOARD_ROUND = 1;
    
    
    static public int PAUSE_BY_TIME = 0;
    static public boolean USE_DELETING_IMAGES = true;
    static public boolean USE_SERVICE_REPAINTS = true;
    public static boolean FAST_GRAPHICS = true;
    
    /**
     * Store name for settings; each name must stay the same between builds for saved data to be
     * found again.
     */
    public String RMS_SETTINGS = "settings";

    static public boolean USE_DOUBLE_BUFFER = true;
    static public boolean USE_DOUBLE_BUFFER2 = true;
    static public boolean USE_SOUNDS_THREAD = false;
    static public boolean USE_REDRAW_VIA_CALLSERIALY = false;
    static public int UI_API = 2;
    public static boolean USE_INPUT = false;
    public static boolean USE_LOADING_CLOCK = false;
    public static boolean ONE_BUTTON = false;
    public static boolean USE_FULL_CANVAS = true;
    
    /**
     * Seventeen distinct ids, 0 through 16, that SOUND_API selects from; API_NONE is 0.
     */
    static final public int API_NONE = 0;
    static final public int API_MIDP10 = 1;
    static final public int API_MIDP20 = 2;
    static final public int API_MIDP20_PRELOAD_WAV = 3;
    static final public int API_SPRINT_MID = 4;
    static final public int API_SPRINT_QCP = 5;
    static final public int API_NOKIA = 6;
    static final public int API_NOKIA_MID = 7;
    static final public int API_SAMSUNG = 8;
    static final public int API_MAUI = 9;
    static final public int API_VSCL = 10;
    static final public int API_SIEMENS = 11;
    static final public int API_MMPP = 12;
    static final public int API_MIDP20_DIRECT = 13;
    static final public int API_MIDP20_PRELOAD = 14;
    static final public int API_CJSP = 15;
    static final public int API_NEC = 16;
    
    static final public int LANGS_COUNT = 8;
    static final public String APPLICATION_NAME = "Mahjong";

    /**
     * Size classes; SCREEN_SIZE below picks SIZE_NORMAL.
     */
    static final public int SIZE_NORMAL = 0;
    static final public int SIZE_SMALL = 1;
    static final public int SIZE_BIG = 2;

    public boolean WAIT_STOP_SOUND = false;
    public int VIBRATION_DURATION = 100;
    public boolean USE_MARKETING_PITCH_STATE = true;
    
    public static boolean USE_SLEEP = true;
    public static boolean USE_YIELD = true;
    
 public static int MIN_MEMORY_ON_COLLECTIONS = 5000;
 
 public boolean USE_GC = false;
 public static boolean RESET_RMS = false;
 
 public boolean USE_SHADOW_IN_MENU = true;
 public boolean USE_SHADOW_TEXT = true;
 
 public boolean USE_SHADOW_IN_SOFTBUTTONS = true;
 public boolean USE_SHADOW_IN_CAPTION = true;
 public static boolean SLOW_RMS = false;
 
 public static boolean USE_FILL_IF_BUSY = false;
 public static boolean TEST_CLIP = false;
 public static boolean Z107_CLIP_BUG_FIX = false;
 public static boolean CAPITALIZED_SOFTBUTTONS = false;
 public static boolean USE_CHINESE_MAGIC = false;
 public static boolean USE_PRELOADED_SOUNDS = false;
 public static boolean USE_DELETE_RECORD = true;
 
 public static int SOFTBUTTONS_HEIGHT = 10;
 public static int SOFTBUTTON_LEFT_PERCENT = 0;
 public static int SOFTBUTTON_RIGHT_PERCENT = 0;
 
 /**
  * Each save slot uses its own string, so the six saves cannot overwrite one another; renaming one
  * loses its saved data.
  */
 public static String SAVE_GLOBAL_SETTINGS = "global_settings";
 public static String SAVE_GAME_ENDLESS = "game_endless";
 public static String SAVE_GAME_TIME = "game_time";
 public static String SAVE_GAME_CLASSIC = "game_classic";
 public static String SAVE_GAME_CHALLENGE = "game_challenge";
 public static String SAVE_GAME_DAILY_CHALLENGE = "game_daily_challenge";
 
 static public boolean USE_EMPTY_SOFTBUTTONS = false;
 
 static public boolean USE_NOKIA_E61 = false;
 
 public static boolean USE_BLACKBERRY_FULL = false;
 public static boolean USE_BLACKBERRY_SHORT = false;
 
 public static boolean USE_BLACKBERRY_CANVAS = false;
 
 public static int DIALOG_FONT_HEIGHT_CORRECTION = 0;
 public static int SOFTBUTTONS_FONT_HEIGHT_CORRECTION = 0;
 public static int COOL_FONT_Y_OFFSET = 0;
 
 public static int KEYBOARD_LEFT_RIGHT = 2;
 
 public static boolean USE_UNLOCKABLE_DEMO = true;
 
 public boolean USE_DRAW_LINE_END_PIXEL = false;
 public boolean TEST_CLIP_WIDTH = false;
 
 public static boolean REVERSE_BUTTONS = false;
 
 public static boolean USE_SAMSUNG_GRADIENTS = false;
 public static boolean USE_GRADIENTS = true;
 
 public static boolean USE_SOUND = true;
  
 public static boolean USE_MENU_SOUND = true;
 public static boolean USE_SAMSUNG_T599 = false;
 
 public int SOFTKEY_HEIGHT_CORRECTION = 0;
 static final public int NOT_FREE_IMAGES = 0;
 
 static final public int MIN_MEMORY_FOR_IMAGE = 0;

 public static boolean USE_BLACKBERRY_8220 = false;

 public static boolean USE_KEYPRESS_INSTEAD_COMMAND_ACTION = false;
 
 public static int SCIP_COUNT = 1;
 
public static int MAX_DICE_TYPES = 42;
public static int MAX_TEXT_WIDTH_PERCENT = 90;

 public static boolean USE_GAME_PAUSED = false;
 
 public static boolean CLEAR_ACTION_ONCE = false;

 public static boolean USE_COMMAND_SCREEN_BUTTONS = true;
 
 public static int MAX_LEVELS = 167;
 
public static boolean SAMSUNG_C100_RUS = false;
 
 static final public String SPRINT_HELP = "";
 
 public boolean USE_GREEN_KEY_NOKIA10_FALSE = false;
 
 static final public int LANG_Q1 = 0;
 /**
  * LANG_Q1 and LANG_B1 share the value 0, so code cannot tell them apart by value.
  */
 static final public int LANG_B1 = 0;
 
 public static boolean USE_AMOI_INQ_Q1 = false;
 
 public static boolean USE_CLOCK = false;
 public static boolean USE_GMG = false;
 
 public static int COOL_FONT_HEIGHT_CORRECTION = 0;
 public static int COOL_FONT_CHAR_HEIGHT_CORRECTION = 0;
 public static int COOL_FONT_CHAR_WIDTH_CORRECTION = 3;
 
 public static int TEXT_OFFSET = 0;
 
 public int SCROLLBAR_WIDTH = 3;
 public int SCREEN_SIZE = SIZE_NORMAL;

 public static boolean USE_COOLFRAME = true;

 /**
  * Milliseconds, the same unit as TICK_TIME; 40 is below the 100 ms tick.
  */
 public int FRAME_DELAY = 40;
 public static boolean USE_VIBRATION = true;

 public static boolean USE_STICK = false;

 public static boolean EGE = false;
 
 public static boolean SET_CLIP_AFTER_PAINT = false;
 public static boolean CHECK_ROTATION = true;

 public static boolean CHECK_RUNTIME_MEMORY = false;
 
 /**
  * LANG_ru is 0 and LANG_en is 1, matching neither LANGS_COUNT nor each other.
  */
 public int LANG_en = 1;
 public int LANG_ru = 0;

 public static boolean PASS_COMMAND_ACTION = false;

 static final public int FULL_CANVAS_HEIGHT = 0;
 static final public int IMG_SOFTBUTTONS_48 = 0;
 static final public int IMG_SOFTBUTTONS_48_SHADOW = 0;

 static final public int bin_all_ = 0;

 /**
  * How many frames a pressed button stays highlighted; Text's scroll arrows use it.
  */
 public int BUTTON_PRESS_FRAMES = 2;

 /**
  * Takes the logo's generated Android resource id, so this interface depends on the app's R class
  * being present.
  */
 public int IMG_LOGO = R.drawable.logo;
 
 static final public int MAX_SIZE_COLLECTIONS = 3;
 
 static final public int COLLECTIONS_COUNT = 1;
}
