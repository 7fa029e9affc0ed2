/*
 * Shared integer constants for the game, implemented as an interface so that classes which
 * implement it can use the names without qualification. Some groups are single-bit flags meant to
 * be combined with OR and tested with AND: the corner shape bits, the input actions and the
 * soft-button masks. Other groups are plain codes compared by equality: the tile types, languages,
 * commands and dialog kinds. Several groups are tied by arithmetic rather than by explicit
 * references, such as corner positions versus corner bits and the low command ids versus mask
 * bits, so renumbering one side silently breaks the other.
 */
package com.galsatix.mahjong.alldpi;

public interface ConstApplication {
	/**
	 * Width and height of one cell; both are 12, so a cell is square.
	 */
	public final static int CF_CELL_SX=12;
	public final static int CF_CELL_SY=12;
	
	/**
	 * Each corner owns two adjacent bits, with the round bit always the slope bit shifted left by
	 * one, for example upper-left slope 0x0004 and round 0x0008.
	 */
	public final static int CF_UL_SLOPE=0x0004;
    public final static int CF_UL_ROUND=0x0008;
    public final static int CF_UR_SLOPE=0x0010;
    public final static int CF_UR_ROUND=0x0020;
    public final static int CF_BL_SLOPE=0x0040;
    public final static int CF_BL_ROUND=0x0080;
    public final static int CF_BR_SLOPE=0x0100;
    public final static int CF_BR_ROUND=0x0200;

    /**
     * These are bit positions rather than flags: 1 << CF_UL gives CF_UL_SLOPE (4) and 1 << (CF_UL
     * + 1) gives CF_UL_ROUND (8), and likewise 1 << CF_BR gives 0x0100. CF_BL (6) is 2 | 4, so
     * these values must not be OR-combined.
     */
    public final static int CF_UL=0x0002;
    public final static int CF_UR=0x0004;
    public final static int CF_BL=0x0006;
    public final static int CF_BR=0x0008;

    /**
     * OR of the four slope bits, 4 + 16 + 64 + 256 = 340, and of the four round bits, 8 + 32 + 128
     * + 512 = 680.
     */
    public final static  int CF_ALL_SLOPE=0x0154; //340
    public final static  int CF_ALL_ROUND=0x02A8; //680
    /**
     * Bit 10 lies above every corner bit, so it can be OR-ed with any slope or round combination
     * without overlap.
     */
    public final static int CF_FILL_NONE=0x0400;
    /**
     * Tile type codes; each one pairs with the fill and border colour constants that follow.
     */
    public static final int CF_TYPE_0=0;
    public static final int CF_TYPE_1=1;
    public static final int CF_TYPE_2=2;
    public static final int CF_TYPE_3=3;
    /**
     * Colours are written as six hex digits, so the top byte of each int is zero.
     */
    public static final int CF_TYPE_0_COLOR_FILL=0x4F669F;
    public static final int CF_TYPE_0_COLOR_BORDER=0x909A89;
    public static final int CF_TYPE_1_COLOR_FILL=0x538BCC;
    public static final int CF_TYPE_1_COLOR_BORDER=0x798173;
    public static final int CF_TYPE_2_COLOR_FILL=0x4A6DBD;
    public static final int CF_TYPE_2_COLOR_BORDER=0x798173;
    public static final int CF_TYPE_3_COLOR_FILL=0x4F669F;
    public static final int CF_TYPE_3_COLOR_BORDER=0xE4E4A6;
    public static final int CLR_MENU_SELECT=0x538BCC;
    public static final int CLR_MENU_ITEM=0xFFFFFF;
    public static final int CLR_MENU_ITEM_SELECTED=0xFFFFFF;
    public static final int CLR_TEXT_MENU_CAPTION=0xFFFFFF;
    public static final int CLR_MENU_CAPTION_BACK=0xF70073;
    public final static int CLR_SCROLLBAR=0xBBDAE2;
    public final static int CLR_SCROLLBAR_LINE=0x88BBCC;
    public final static int CLR_PASS_BAR=0xf70073;
    public static final int CLR_BONUS_BONUS=0xEC5102;
    public static final int CLR_BONUS_FRAME=0x343193;
    public static final int CLR_BONUS_BACKGROUND=0xCFCFCF;
    public static final int CLR_BONUS_BACKGROUND1=0xDCDCDC;        
    public static final int CLR_INPUT_FRAME=0x5B5B5B;
    public static final int CLR_INPUT_BACK=0xD4D2D2;
    public static final int CLR_INPUT_TEXT=0xFFFFFF;
    public static final int CLR_INPUT_CURSOR=0xF80176;
    public static final int CLR_TEXT_MENU=0xFFFFFF;
    public static final int CLR_TEXT_SOFTBUTTONS=0xFFFFFF;
    public static final int CLR_TEXT_CAPTION=0xFFFFFF;
    public static final int CLR_TEXT_WHITE=0xFFFFFF;
    public static final int CLR_TEXT=0xFFFFFF;
    
    public static final int LANG_EN=0;
    public static final int LANG_FR=1;
    public static final int LANG_DE=2;
    public static final int LANG_IT=3;
    public static final int LANG_ES=4;
    public static final int LANG_NL=5;
    public static final int LANG_PL=6;
    public static final int LANG_RO=7;
    public static final int LANG_SK=8;
    public static final int LANG_RU=9;
    public static final int LANG_CH=10;
    /**
     * Two letters per language, in LANG_ index order, so a code is taken at offset LANG_x * 2; for
     * example LANG_DE = 2 gives characters 4 to 5, "de", and LANG_CH = 10 gives the last pair.
     */
    public final static String  LANG_SUFFIXES="enfrdeitesnlplroskruch";

    /**
     * Sentinel for no value, chosen far outside the small non-negative ranges used by the other
     * constants.
     */
    public final static int VALUE_NONE=-9999;
    
    /**
     * One bit per input direction or button, so several actions can be held in one int.
     */
    public final static int ACTION_NONE=0x0000;
    public final static int ACTION_LEFT=0x0001;
    public final static int ACTION_RIGHT=0x0002;
    public final static int ACTION_UP=0x0004;
    public final static int ACTION_DOWN=0x0008;
    public final static int ACTION_FIRE=0x0010;
    /**
     * The four direction bits together, 0x000F, so a single AND tells whether any movement is
     * present.
     */
    public final static int ACTION_MOVE=ACTION_LEFT | ACTION_RIGHT | ACTION_UP | ACTION_DOWN;
    public final static int ACTION_HINT=0x0020;
    public final static int ACTION_OK=0x0040;
    public final static int ACTION_BACK=0x0080;

    /**
     * PASS_MAX_TIME_ADD is about a third of PASS_MAX_TIME, and the shuffle penalty is three times
     * the hint penalty, all in the same unit.
     */
    public final static int PASS_MAX_TIME=20000;
    public final static int PASS_MAX_TIME_ADD=6666;
    public final static int PENALTY_HINT=5000;
    public final static int PENALTY_SHUFFLE=15000;

    public final static boolean MEMBER_PLAY_MENU=true;
    
    /**
     * Every mask is a distinct single bit, and for the commands 0 to 18 the mask equals 1 <<
     * CMD_x, for example MASK_NEXT 0x0100 and CMD_NEXT 8, or MASK_DEMO_BUY 0x40000 and
     * CMD_DEMO_BUY 18.
     */
    public final static int MASK_OK=0x0001;
    public final static int MASK_CANCEL=0x0002;
    public final static int MASK_BACK=0x0004;
    public final static int MASK_SELECT=0x0008;
    public final static int MASK_QUIT=0x0010;
    public final static int MASK_YES=0x0020;
    public final static int MASK_NO=0x0040;
    public final static int MASK_SKIP=0x0080;
    public final static int MASK_CLEAR=0x0400;
    public final static int MASK_EXIT=0x0800;
    public final static int MASK_MENU=0x2000;
    public final static int MASK_PAUSE=0x0200;
    public final static int MASK_RESTART=0x1000;
    public final static int MASK_NEXT=0x0100;
    public final static int MASK_PLAY=0x8000;
    public final static int MASK_HINT=0x00010000;
    public final static int MASK_DEMO_BUY=0x00040000;
    public final static int MASK_SHUFFLE=0x4000;
    public final static int MASK_GO=0x00020000;
    public static final int MASK_CHANGE_VIEW=0x00200000;
    /**
     * Masks that confirm or advance; they OR to 0x781A9.
     */
    public final static int POSITIVE_MASK=MASK_OK | MASK_SELECT | MASK_YES | MASK_SKIP | MASK_NEXT | MASK_PLAY | MASK_HINT | MASK_GO | MASK_DEMO_BUY;
    /**
     * Same set with the hint bit removed, 0x681A9.
     */
    public final static int POSITIVE_MASK_FIRE=POSITIVE_MASK & ~MASK_HINT;

    /**
     * -(x + 1) equals ~x in two's complement, so this holds every bit not in POSITIVE_MASK,
     * including cancel, back, quit, no and menu.
     */
    public final static int NEGATIVE_MASK=-(POSITIVE_MASK + 1);

    /**
     * Command ids 0 to 18 double as bit indexes for the matching MASK_ constants.
     */
    public final static int CMD_OK=0;
    public final static int CMD_CANCEL=1;
    public final static int CMD_BACK=2;
    public final static int CMD_SELECT=3;
    public final static int CMD_QUIT=4;
    public final static int CMD_YES=5;
    public final static int CMD_NO=6;
    public final static int CMD_SKIP=7;
    public final static int CMD_NEXT=8;
    public final static int CMD_PAUSE=9;
    public final static int CMD_CLEAR=10;
    public final static int CMD_EXIT=11;
    public final static int CMD_RESTART=12;
    public final static int CMD_MENU=13;
    public final static int CMD_SHUFFLE=14;
    public final static int CMD_PLAY=15;
    public final static int CMD_HINT=16;
    public final static int CMD_GO=17;
    public final static int CMD_DEMO_BUY=18;
    public final static int CMD_BUY=29;
    public final static int CMD_CONTINUE=30;
    public final static int CMD_START_GAME=31;

    /**
     * Menu and option command ids, numbered 32 to 53 apart from the mask-linked range.
     */
    public final static int CMD_OPTIONS=32;
    public final static int CMD_HELP=33;
    public final static int CMD_ABOUT=34;
    public final static int CMD_RULES=35;
    public final static int CMD_CONTROLS=36;
    public final static int CMD_GAMEPLAY=37;
    public final static int CMD_SOUND=38;
    public final static int CMD_HIGHLIGHT=39;
    public final static int CMD_ANIMATION=40;
    public final static int CMD_TUTORIAL=41;
    public final static int CMD_RESET_GAME=42;
    public final static int CMD_LANGUAGE=43;
    public final static int CMD_CLASSIC=44;        
    public final static int CMD_TIME=45;
    public final static int CMD_CHALLENGE=46;
    public final static int CMD_MAIN_MENU=47;
    public final static int CMD_SKIP_ENDLESS=48;

    public final static int CMD_DEMO=50;
    public final static int CMD_MORE_GAMES=51;
    public final static int CMD_SEND_FRIEND=52;
    public final static int CMD_CHANGE_VIEW=53;
    
    
    /**
     * The ids from 108 to 157 are listed out of order but are all distinct, so a new id here must
     * be checked against the whole list.
     */
    public final static int CMD_HELP_PAUSE=126;
    public final static int CMD_OPTIONS_PAUSE=125;
    public final static int CMD_NEW_GAME=124;
    public final static int CMD_SOUND_MENU=123;
    public final static int CMD_DEMO_MENU=122;
    public final static int CMD_PAUSE_MENU=127;
    public final static int CMD_CROSSPROMO_MENU=119;
    public final static int CMD_TERMS_OF_SERVICE=130;
    public final static int CMD_FINAL_TOWER_MENU=109;
    public final static int CMD_MAHJONGII=110;
    public final static int CMD_ACCEPT_PRIVACY=142;
    public final static int CMD_SHOW_PRIVACY=141;
    public final static int CMD_PRIVACY_MENU=140;
    public final static int CMD_DAILY_CHALLENGE=139;
    public final static int CMD_LOAD_ERROR=138;
    public final static int CMD_NETWORK_UNAVAILABLE=137;
    public final static int CMD_WATCH=136;
    public final static int CMD_REWARDED_VIDEO_HINT=134;
    public final static int CMD_REWARDED_VIDEO_SHUFFLE=135;
    public final static int CMD_CONTINUE_MENU=132;
    public final static int CMD_AUTOROTATION=133;
    public final static int CMD_CONSENT_MENU=156;
    public final static int CMD_SHOW_CONSENT=157;
    public final static int CMD_REVIEW_MENU=108;
    public final static int CMD_REVIEW=111;
    public final static int CMD_PROMO=112;
    public final static int CMD_GOOGLE_PLAY=114;
    public final static int CMD_GOOGLE_PLAY_MENU=115;
    public final static int CMD_LEADERBOARD=113;
    public final static int CMD_ACHIEVEMENTS=116;
    public final static int CMD_MULTIPLAYER=117;
    public final static int CMD_ENDLESS=118;
    public final static int CMD_ABOUT_PAUSE=131;
    public final static int CMD_CONTACT_US=120;
    public final static int CMD_SUBSCRIBE=146;
    public final static int CMD_SUBSCRIPTION_MENU=143;
    public final static int CMD_SUBSCRIPTION_MENU_SHUFFLE=145;
    public final static int CMD_SUBSCRIPTION_MENU_HINT=144;
    public final static int CMD_SUBSCRIPTION_MENU_PURCHASED=154;
    public static final int CMD_PUZZLES=147;
    public final static int CMD_TOWER_SIZE=153;
    public final static int CMD_TRY_GAME=150;
    public final static int CMD_OPTIONS_ADVANCED=151;
    public final static int CMD_MANAGE=155;
    public final static int CMD_TILES_TYPE=152;
    public final static int CMD_CROSSPROMO_MENU_DAILY=149;
    public final static int CMD_CROSSPROMO_MENU_ENDLESS=148;
    /**
     * Base for language commands; adding a LANG_ index (0 to 10) gives 60 to 70, which no other
     * command id here uses.
     */
    public final static int CMD_LANGUAGE_FIRST=60;

    public final static int IDS_CMD_FIRST=1;

    public static final int MAX_BONUS=20;
    public final static int MAX_ANIMAL_NAME_LENGTH=16;
    public static final int MAX_BONUS_HIGHLIGHT=15;
    
    /**
     * Dialog kinds are the multiples 1 to 8 of 0x0100, so they are codes compared by equality, not
     * flags; 0x0300, for example, equals DLG_TEXT | DLG_DEMO_BUY.
     */
    public static final int DLG_DEMO_LOCKED=0x0800;
    public static final int DLG_DEMO_BUY_SMS=0x0300;
    public static final int DLG_DEMO_BUY=0x0200;
    public static final int DLG_SEND_FRIEND=0x0400;
    public static final int DLG_TEXT=0x0100;
    public static final int DLG_MORE_GAMES=0x0700;
    public static final int DLG_SEND_FRIEND_SMS=0x0600;
    public static final int DLG_SEND_FRIEND_PHONE=0x0500;
}
