/*
 * Holds layout sizes and resource ids as public mutable instance fields with defaults, which
 * subclasses replace by assignment in their constructors. These field initializers run before a
 * subclass constructor body. So a field computed from another field, such as BONUS_HOLE or
 * MAX_FLY_STEP, takes the default source value, and a subclass that changes the source must
 * recompute it. The fields assigned from R hold Android resource ids, not loaded images or fonts.
 */
package com.galsatix.mahjong.device;

import com.galsatix.mahjong.R;

public class DeviceDefines {
	
	/**
	 * Defines800 and Defines800_Horizontal both overwrite this with 3, so 2 is seen only on a
	 * plain DeviceDefines.
	 */
	public int SizeIndex = 2;
	
	public int SPR_DICE_SMALL_NORMAL_WIDTH  = 59;
	public int SPR_DICE_SMALL_NORMAL_HEIGHT = 81;
	
	public int SPR_DICE_NORMAL_WIDTH     = 71;
	public int SPR_DICE_NORMAL_HEIGHT    = 105;
	
	public int DICE_SHADOW_SIZE          = 7;
	public int DICE_SMALL_SHADOW_SIZE    = 8;
	public int SCREEN_WIDTH              = 800;
	public int SCREEN_HEIGHT             = 1280;
	public int MENU_ITEMS_X_OFFSET = 0;
	/**
	 * Declared after SCREEN_WIDTH, so its initializer reads 800 and gives 40, while MAX_FLY_STEP
	 * gives 80. Java rejects a simple-name forward reference, so this order cannot be reversed.
	 */
	public int BONUS_HOLE                = SCREEN_WIDTH * 5/100;
	public int MAX_FLY_STEP              = SCREEN_WIDTH/10;
	public int LeftTextOffset            = 32;
	public int towerSize                 = 0;
	public int TEXT_HOR_OFFSET 			= 32;
	
	public int SPR_PANEL_TOP_HEIGHT      = 64;
	public int SPR_LOCKED_WIDTH          = 88;
	public int SPR_PANEL_BOTTOM_HEIGHT   = 200;
	public int SPR_PANEL_MENU_HEIGHT     = 200;
	/**
	 * A fixed default here, while both subclasses derive it as MENU_ITEMS_X_OFFSET / 17.
	 */
	public int MENU_ITEMS_X_TEXT_OFFSET  = 15;
	
	public int IMG_LOGO                  = R.drawable.logo;
	public int IMG_SPLASH_TITLE          = R.drawable.pntro;
	
	public int IMG_BACKGROUND            = R.drawable.packground;
	public int IMG_MENU                  = R.drawable.penu;
	
	public int FONT_NORMAL               = R.raw.font_1;
	public int FONT_NORMAL_IMAGE         = R.drawable.font_1;
	public int panel_Calendar            = R.drawable.panel_calendar_1;
	
	public int SPRITES_FIRST             = R.drawable.pol_pictures;
	public int COL_COMMON                = R.drawable.pol_common;
	/**
	 * SPRITES_DAT and COL name the same raw resource by default, as they also do in each subclass.
	 */
	public int SPRITES_DAT               = R.raw.pol;
	public int COL                       = R.raw.pol;
	public int GPIcon                    = R.drawable.games_controller_white_1;
	public int CheckIcon                 = R.drawable.check;
	public int CheckIconH                = R.drawable.check2;
	
	public int daily_Empty = R.drawable.months_tile_empty;
	public int daily_Empty_2 = R.drawable.months_2_tile_empty;
	public int daily_Empty_3 = R.drawable.months_3_tile_empty;
	
	public int daily_Tile = R.drawable.months_tile;
	public int daily_Tile_2 = R.drawable.months_2_tile;
	public int daily_Tile_3 = R.drawable.months_3_tile;
   /**
    * Holds 96 ids in eight blocks of twelve, months 01 to 12 per block. The block sets run plain,
    * 2, plain, 2, 3, plain, 2, 3. Index i picks block i/12 and month i%12 + 1, so index 53 falls
    * in block 4 at position 5 and is months_3_06.
    */
   public int daily_Months[] = {
	   R.drawable.months_01,
	   R.drawable.months_02,
	   R.drawable.months_03,
	   R.drawable.months_04,
	   R.drawable.months_05,
	   R.drawable.months_06,
	   R.drawable.months_07,
	   R.drawable.months_08,
	   R.drawable.months_09,
	   R.drawable.months_10,
	   R.drawable.months_11,
	   R.drawable.months_12,
	   R.drawable.months_2_01,
	   R.drawable.months_2_02,
	   R.drawable.months_2_03,
	   R.drawable.months_2_04,
	   R.drawable.months_2_05,
	   R.drawable.months_2_06,
	   R.drawable.months_2_07,
	   R.drawable.months_2_08,
	   R.drawable.months_2_09,
	   R.drawable.months_2_10,
	   R.drawable.months_2_11,
	   R.drawable.months_2_12,
	   R.drawable.months_01,
	   R.drawable.months_02,
	   R.drawable.months_03,
	   R.drawable.months_04,
	   R.drawable.months_05,
	   R.drawable.months_06,
	   R.drawable.months_07,
	   R.drawable.months_08,
	   R.drawable.months_09,
	   R.drawable.months_10,
	   R.drawable.months_11,
	   R.drawable.months_12,
	   R.drawable.months_2_01,
	   R.drawable.months_2_02,
	   R.drawable.months_2_03,
	   R.drawable.months_2_04,
	   R.drawable.months_2_05,
	   R.drawable.months_2_06,
	   R.drawable.months_2_07,
	   R.drawable.months_2_08,
	   R.drawable.months_2_09,
	   R.drawable.months_2_10,
	   R.drawable.months_2_11,
	   R.drawable.months_2_12,
	   R.drawable.months_3_01,
	   R.drawable.months_3_02,
	   R.drawable.months_3_03,
	   R.drawable.months_3_04,
	   R.drawable.months_3_05,
	   R.drawable.months_3_06,
	   R.drawable.months_3_07,
	   R.drawable.months_3_08,
	   R.drawable.months_3_09,
	   R.drawable.months_3_10,
	   R.drawable.months_3_11,
	   R.drawable.months_3_12,
	   R.drawable.months_01,
	   R.drawable.months_02,
	   R.drawable.months_03,
	   R.drawable.months_04,
	   R.drawable.months_05,
	   R.drawable.months_06,
	   R.drawable.months_07,
	   R.drawable.months_08,
	   R.drawable.months_09,
	   R.drawable.months_10,
	   R.drawable.months_11,
	   R.drawable.months_12,
	   R.drawable.months_2_01,
	   R.drawable.months_2_02,
	   R.drawable.months_2_03,
	   R.drawable.months_2_04,
	   R.drawable.months_2_05,
	   R.drawable.months_2_06,
	   R.drawable.months_2_07,
	   R.drawable.months_2_08,
	   R.drawable.months_2_09,
	   R.drawable.months_2_10,
	   R.drawable.months_2_11,
	   R.drawable.months_2_12,
	   R.drawable.months_3_01,
	   R.drawable.months_3_02,
	   R.drawable.months_3_03,
	   R.drawable.months_3_04,
	   R.drawable.months_3_05,
	   R.drawable.months_3_06,
	   R.drawable.months_3_07,
	   R.drawable.months_3_08,
	   R.drawable.months_3_09,
	   R.drawable.months_3_10,
	   R.drawable.months_3_11,
	   R.drawable.months_3_12
   };
	public int promo_image               = R.drawable.mv_promo;
	public int intro_back                = R.drawable.intro_back;
	public int intro_logo                = R.drawable.intro_logo;
	
	/**
	 * Neither Defines800 nor Defines800_Horizontal reassigns it, so it stays 0 for both.
	 */
	public int SOFTBUTTONS_CORRECTION    = 0;
	/**
	 * Defines800 sets this to 22 and Defines800_Horizontal to 8.
	 */
	public int SPR_ARROW_TEXT_UP_HEIGHT  = 43;
}
