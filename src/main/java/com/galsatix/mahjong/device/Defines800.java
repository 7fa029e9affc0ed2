/*
 * Supplies one fixed layout profile. Its constructor overwrites the inherited DeviceDefines
 * defaults with sizes for a 480 by 854 screen, picks the drawable and raw resource ids to load,
 * and writes sprite indices into the static ConstSprites fields and SoftButtons.D_BUTTON. Those
 * static fields are shared, so whichever profile is constructed last decides them for the whole
 * program.
 */
package com.galsatix.mahjong.device;

import com.galsatix.mahjong.R;
import com.galsatix.mahjong.alldpi.ConstSprites;
import com.galsatix.mahjong.alldpi.SoftButtons;

public class Defines800 extends DeviceDefines {
	
	public  Defines800() {
		SizeIndex                 = 3;
		SPR_DICE_SMALL_NORMAL_WIDTH  = 47;
		SPR_DICE_SMALL_NORMAL_HEIGHT = 65;
		SPR_DICE_NORMAL_WIDTH     = 57;
		SPR_DICE_NORMAL_HEIGHT    = 84;
		SPR_PANEL_MENU_HEIGHT     = 80;
		SPR_PANEL_TOP_HEIGHT      = 51;
		SPR_LOCKED_WIDTH          = 44;
		SPR_PANEL_BOTTOM_HEIGHT   = 80;
		DICE_SHADOW_SIZE          = 6;
		DICE_SMALL_SHADOW_SIZE    = 5;
		SCREEN_WIDTH              = 480;
		SCREEN_HEIGHT             = 854;
		MENU_ITEMS_X_OFFSET       = 120;
		// Recomputed here because the inherited initializer used the default width of 800. With
		// 480 this gives 480*5/100 = 24, and MAX_FLY_STEP gives 480/10 = 48.
		BONUS_HOLE                = SCREEN_WIDTH * 5/100;
		MAX_FLY_STEP              = SCREEN_WIDTH/10;
		TEXT_HOR_OFFSET           = 3;
		LeftTextOffset            = 1;
		towerSize                 = 1;
		SoftButtons.D_BUTTON      = 24; // back from Defines800_Horizontal's 4
		SPR_ARROW_TEXT_UP_HEIGHT  = 22;
		IMG_LOGO                  = R.drawable.hybiko;
		IMG_SPLASH_TITLE          = R.drawable.hntro;
		IMG_BACKGROUND            = R.drawable.hackground;
		IMG_MENU                  = R.drawable.henu;
		FONT_NORMAL               = R.raw.font_3;
		FONT_NORMAL_IMAGE         = R.drawable.font_3;
		panel_Calendar            = R.drawable.panel_calendar_3;
		
		SPRITES_FIRST             = R.drawable.hol_pictures;
		COL_COMMON                = R.drawable.hol_common;
		COL                       = R.raw.hol;
		SPRITES_DAT               = R.raw.hol;
		
		// Sprite indices run without gaps from 42 to 60, and SPRITES_COUNT is set one past the
		// last, to 61.
		ConstSprites.SPR_ARROW_RIGHT         = 42;
		ConstSprites.SPR_ARROW_LEFT          = 43;
		ConstSprites.SPR_PANEL_BOTTOM        = 44;
		ConstSprites.SPR_PANEL_TOP           = 45;
		ConstSprites.SPR_ARROW_TEXT_UP       = 46;
		ConstSprites.SPR_ARROW_TEXT_DOWN     = 47;
		ConstSprites.SPR_CURSOR              = 48;
		ConstSprites.SPR_LOCKED              = 49;
		ConstSprites.SPR_MAGIC_00            = 50;
		ConstSprites.SPR_MAGIC_01            = 51;
		ConstSprites.SPR_MAGIC_02            = 52;
		ConstSprites.SPR_MAGIC_03            = 53;
		ConstSprites.SPR_MAGIC_FF            = 54;
		ConstSprites.SPR_DICE_SMALL_NORMAL   = 55;
		ConstSprites.SPR_DICE_FADED          = 56;
		ConstSprites.SPR_DICE_NORMAL         = 57;
		ConstSprites.SPR_DICE_SELECTED       = 58;
		ConstSprites.SPR_DICE_SMALL_LOCKED   = 59;
		ConstSprites.SPR_PANEL_MENU          = 60;
		ConstSprites.SPRITES_COUNT           = 61;
		
		// Must come after the MENU_ITEMS_X_OFFSET assignment; integer division gives 120/17 = 7.
		MENU_ITEMS_X_TEXT_OFFSET = MENU_ITEMS_X_OFFSET / 17;
		
		GPIcon = R.drawable.games_controller_white_3;
		
		promo_image = R.drawable.mv_promo;
	}
}
