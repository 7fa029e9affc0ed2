/*
 * Sets DeviceDefines for a 1920 by 1200 landscape screen. It reuses the dice, panel and shadow
 * sizes and the sprite sheet resources of the 1280 by 800 landscape class, while the width-derived
 * values scale up. As in the other size classes, everything is assigned in the constructor after
 * the base constructor has run. The sprite indices go into static ConstSprites fields shared
 * across the program.
 */
package com.galsatix.mahjong.device;

import com.galsatix.mahjong.R;
import com.galsatix.mahjong.alldpi.ConstSprites;

public class Defines1920_Horizontal extends DeviceDefines
{
	public Defines1920_Horizontal()
	{
		super();
		SizeIndex                     = 6;
		SPR_DICE_SMALL_NORMAL_WIDTH   = 47;
		SPR_DICE_SMALL_NORMAL_HEIGHT  = 65;
		SPR_DICE_NORMAL_WIDTH         = 57;
		SPR_DICE_NORMAL_HEIGHT        = 84;
		SPR_PANEL_MENU_HEIGHT         = 80;
		SPR_PANEL_TOP_HEIGHT          = 51;
		SPR_LOCKED_WIDTH              = 44;
		SPR_PANEL_BOTTOM_HEIGHT       = 80;
		DICE_SHADOW_SIZE              = 6;
		DICE_SMALL_SHADOW_SIZE        = 5;
		SCREEN_WIDTH                  = 1920;
		SCREEN_HEIGHT                 = 1200;
		// The cast cuts 1920 * 0.245 = 470.4 down to 470.
		MENU_ITEMS_X_OFFSET           = (int)(SCREEN_WIDTH * 0.245);
		// 1920 * 5 / 100 gives 96, and 1920 / 10 gives 192.
		BONUS_HOLE                    = (SCREEN_WIDTH * 5) / 100;
		MAX_FLY_STEP                  = SCREEN_WIDTH / 10;
		TEXT_HOR_OFFSET               = 3;
		LeftTextOffset                = 1;
		SPR_ARROW_TEXT_UP_HEIGHT      = 22;
		// Same towerSize as the 1920 portrait class, unlike the 1024 and 1280 classes, which set
		// 0.
		towerSize                     = 2;
		//Sprite indices
		ConstSprites.SPR_ARROW_RIGHT = 42;
		ConstSprites.SPR_ARROW_LEFT = 43;
		ConstSprites.SPR_PANEL_BOTTOM = 44;
		ConstSprites.SPR_PANEL_TOP = 45;
		ConstSprites.SPR_ARROW_TEXT_UP = 46;
		ConstSprites.SPR_ARROW_TEXT_DOWN = 47;
		ConstSprites.SPR_CURSOR = 48;
		ConstSprites.SPR_LOCKED = 49;
		ConstSprites.SPR_MAGIC_00 = 50;
		ConstSprites.SPR_MAGIC_01 = 51;
		ConstSprites.SPR_MAGIC_02 = 52;
		ConstSprites.SPR_MAGIC_03 = 53;
		ConstSprites.SPR_MAGIC_FF = 54;
		ConstSprites.SPR_DICE_SMALL_NORMAL = 55;
		ConstSprites.SPR_DICE_FADED = 56;
		ConstSprites.SPR_DICE_NORMAL = 57;
		ConstSprites.SPR_DICE_SELECTED = 58;
		ConstSprites.SPR_DICE_SMALL_LOCKED = 59;
		ConstSprites.SPR_PANEL_MENU = 60;
		ConstSprites.SPRITES_COUNT = 61;
		IMG_LOGO                     = R.drawable.hybiko;
		IMG_SPLASH_TITLE              = R.drawable.intro_landscape;
		IMG_BACKGROUND                = R.drawable.packground;
		IMG_MENU                      = R.drawable.menu_landscape;
		FONT_NORMAL                   = R.raw.font_4;
		FONT_NORMAL_IMAGE             = R.drawable.font_4;
		panel_Calendar                = R.drawable.panel_calendar_4;
		SPRITES_FIRST                 = R.drawable.hol_pictures;
		COL_COMMON                    = R.drawable.hol_common;
		COL                           = R.raw.hol;
		SPRITES_DAT                   = R.raw.hol;
		// Uses the truncated offset: 470 / 17 gives 27.
		MENU_ITEMS_X_TEXT_OFFSET      = MENU_ITEMS_X_OFFSET / 17;
		GPIcon        = R.drawable.games_controller_white_3;
		promo_image   = R.drawable.mv_promo_h;
	}
}
