/*
 * Sets the same DeviceDefines fields and static ConstSprites indices as the portrait classes, but
 * for a 1024 by 600 landscape screen with smaller dice and panels. All values come from the
 * constructor, which calls the base constructor first and then overwrites fields, so a field not
 * assigned here keeps its inherited value. Menu offsets are scaled from the width here instead of
 * being fixed numbers.
 */
package com.galsatix.mahjong.device;

import com.galsatix.mahjong.R;
import com.galsatix.mahjong.alldpi.ConstSprites;

public class Defines1024_Horizontal extends DeviceDefines
{
	public Defines1024_Horizontal()
	{
		super();
		SizeIndex                     = 4;
		SPR_DICE_SMALL_NORMAL_WIDTH   = 35;
		SPR_DICE_SMALL_NORMAL_HEIGHT  = 49;
		SPR_DICE_NORMAL_WIDTH         = 43;
		SPR_DICE_NORMAL_HEIGHT        = 63;
		SPR_PANEL_MENU_HEIGHT         = 39;
		SPR_PANEL_TOP_HEIGHT          = 38;
		SPR_LOCKED_WIDTH              = 22;
		SPR_PANEL_BOTTOM_HEIGHT       = 38;
		DICE_SHADOW_SIZE              = 4;
		DICE_SMALL_SHADOW_SIZE        = 3;
		SCREEN_WIDTH                  = 1024;
		SCREEN_HEIGHT                 = 600;
		// The cast truncates: 1024 * 0.245 = 250.88 becomes 250.
		MENU_ITEMS_X_OFFSET           = (int)(SCREEN_WIDTH * 0.245);
		// 1024 * 5 / 100 gives 51 after integer division, and 1024 / 10 gives 102.
		BONUS_HOLE                    = (SCREEN_WIDTH * 5) / 100;
		MAX_FLY_STEP                  = SCREEN_WIDTH / 10;
		TEXT_HOR_OFFSET               = 3;
		LeftTextOffset                = 1;
		towerSize                     = 0;
		SPR_ARROW_TEXT_UP_HEIGHT      = 11;
		IMG_LOGO                      = R.drawable.cybiko;
		IMG_SPLASH_TITLE              = R.drawable.intro_landscape;
		IMG_BACKGROUND                = R.drawable.sackground;
		IMG_MENU                      = R.drawable.menu_landscape;
		FONT_NORMAL                   = R.raw.font_2;
		FONT_NORMAL_IMAGE             = R.drawable.font_2;
		panel_Calendar                = R.drawable.panel_calendar_2;
		SPRITES_FIRST                 = R.drawable.col_pictures;
		COL_COMMON                    = R.drawable.col_common;
		COL                           = R.raw.mol;
		SPRITES_DAT                   = R.raw.mol;
		//Sprite indices
		ConstSprites.SPR_ARROW_LEFT        = 42;
		ConstSprites.SPR_ARROW_RIGHT       = 43;
		ConstSprites.SPR_ARROW_TEXT_DOWN   = 44;
		ConstSprites.SPR_ARROW_TEXT_UP     = 45;
		ConstSprites.SPR_CURSOR            = 46;
		ConstSprites.SPR_DICE_FADED        = 47;
		ConstSprites.SPR_DICE_NORMAL       = 48;
		ConstSprites.SPR_DICE_SELECTED     = 49;
		ConstSprites.SPR_DICE_SMALL_LOCKED = 50;
		ConstSprites.SPR_DICE_SMALL_NORMAL = 51;
		ConstSprites.SPR_LOCKED            = 52;
		ConstSprites.SPR_MAGIC_00          = 53;
		ConstSprites.SPR_MAGIC_01          = 54;
		ConstSprites.SPR_MAGIC_02          = 55;
		ConstSprites.SPR_MAGIC_03          = 56;
		ConstSprites.SPR_MAGIC_FF          = 57;
		ConstSprites.SPR_PANEL_BOTTOM      = 58;
		ConstSprites.SPR_PANEL_MENU        = 60;
		ConstSprites.SPR_PANEL_TOP         = 62;
		ConstSprites.SPRITES_COUNT         = 63;
		// Uses the truncated offset: 250 / 17 gives 14.
		MENU_ITEMS_X_TEXT_OFFSET           = MENU_ITEMS_X_OFFSET / 17;
		GPIcon        = R.drawable.games_controller_white_2;
		promo_image   = R.drawable.mv_promo_h;
	}
}
