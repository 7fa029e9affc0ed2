/*
 * Configures DeviceDefines for a 1200 by 1920 portrait screen. It uses the same dice sprite sizes
 * as the 800 by 1280 portrait class, but larger panels, shadows and offsets. The constructor
 * overwrites fields after the base constructor runs and also sets the shared static ConstSprites
 * indices. It sets SOFTBUTTONS_CORRECTION, which the other size classes leave alone, and never
 * assigns IMG_LOGO or LeftTextOffset, so those two keep their inherited values.
 */
package com.galsatix.mahjong.device;

import com.galsatix.mahjong.R;
import com.galsatix.mahjong.alldpi.ConstSprites;

public class Defines1920 extends DeviceDefines
{
	public Defines1920()
	{
		super();
		SizeIndex                     = 6;
		SPR_DICE_SMALL_NORMAL_WIDTH   = 80;
		SPR_DICE_SMALL_NORMAL_HEIGHT  = 108;
		SPR_DICE_NORMAL_WIDTH         = 96;
		SPR_DICE_NORMAL_HEIGHT        = 140;
		DICE_SHADOW_SIZE              = 10;
		DICE_SMALL_SHADOW_SIZE        = 9;
		SCREEN_WIDTH                  = 1200;
		SCREEN_HEIGHT                 = 1920;
		MENU_ITEMS_X_OFFSET           = 300;
		// 1200 * 5 / 100 gives 60, and 1200 / 10 gives 120.
		BONUS_HOLE                    = (SCREEN_WIDTH * 5) / 100;
		MAX_FLY_STEP                  = SCREEN_WIDTH / 10;
		TEXT_HOR_OFFSET               = 32;
		SPR_PANEL_TOP_HEIGHT          = 128;
		SPR_PANEL_MENU_HEIGHT         = 200;
		SPR_PANEL_BOTTOM_HEIGHT       = 200;
		SPR_LOCKED_WIDTH              = 138;
		SOFTBUTTONS_CORRECTION        = 5;
		SPR_ARROW_TEXT_UP_HEIGHT      = 35;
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
		IMG_SPLASH_TITLE              = R.drawable.pntro;
		IMG_BACKGROUND                = R.drawable.packground;
		IMG_MENU                      = R.drawable.penu;
		FONT_NORMAL                   = R.raw.font_6;
		FONT_NORMAL_IMAGE             = R.drawable.font_6;
		panel_Calendar                = R.drawable.panel_calendar_6;
		SPRITES_FIRST                 = R.drawable.pol_pictures;
		COL_COMMON                    = R.drawable.pol_common;
		// Both raw ids point at the same resource.
		SPRITES_DAT                   = R.raw.pol;
		COL                           = R.raw.pol;
		// 300 / 17 truncates to 17.
		MENU_ITEMS_X_TEXT_OFFSET      = MENU_ITEMS_X_OFFSET / 17;
		GPIcon        = R.drawable.games_controller_white_5;
		promo_image   = R.drawable.mv_promo;
	}
}
