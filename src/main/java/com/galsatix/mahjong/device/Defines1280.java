/*
 * Configures a DeviceDefines instance for an 800 by 1280 portrait screen: sprite and panel sizes,
 * shadow sizes, resource ids and the shared static sprite indices in ConstSprites. The base
 * constructor runs before any assignment, so the values here take precedence over its defaults for
 * each field assigned. Construction also writes one info line to the Android log under the tag
 * Mahjong, before any field is set.
 */
package com.galsatix.mahjong.device;

import android.util.Log;

import com.galsatix.mahjong.R;
import com.galsatix.mahjong.alldpi.ConstSprites;

public class Defines1280 extends DeviceDefines
{
	public Defines1280()
	{
		super();
		
		Log.i("Mahjong", "Defines1280");
		SizeIndex                     = 5;
		SPR_DICE_SMALL_NORMAL_WIDTH   = 80;
		SPR_DICE_SMALL_NORMAL_HEIGHT  = 108;
		SPR_DICE_NORMAL_WIDTH         = 96;
		SPR_DICE_NORMAL_HEIGHT        = 140;
		SPR_PANEL_MENU_HEIGHT         = 100;
		SPR_PANEL_TOP_HEIGHT          = 64;
		SPR_LOCKED_WIDTH              = 88;
		SPR_PANEL_BOTTOM_HEIGHT       = 100;
		DICE_SHADOW_SIZE              = 13;
		DICE_SMALL_SHADOW_SIZE        = 5;
		SCREEN_WIDTH                  = 800;
		SCREEN_HEIGHT                 = 1280;
		MENU_ITEMS_X_OFFSET           = 200;
		// 800 * 5 / 100 gives 40 and 800 / 10 gives 80; both read SCREEN_WIDTH, so they must stay
		// after it.
		BONUS_HOLE                    = (SCREEN_WIDTH * 5) / 100;
		MAX_FLY_STEP                  = SCREEN_WIDTH / 10;
		TEXT_HOR_OFFSET               = 16;
		LeftTextOffset                = 16;
		towerSize                     = 0;
		SPR_ARROW_TEXT_UP_HEIGHT      = 28;
		//Sprite indices
		ConstSprites.SPR_ARROW_RIGHT       = 42;
		ConstSprites.SPR_ARROW_LEFT        = 43;
		ConstSprites.SPR_PANEL_BOTTOM      = 44;
		ConstSprites.SPR_PANEL_TOP         = 45;
		ConstSprites.SPR_ARROW_TEXT_UP     = 46;
		ConstSprites.SPR_ARROW_TEXT_DOWN   = 47;
		ConstSprites.SPR_CURSOR            = 48;
		ConstSprites.SPR_LOCKED            = 49;
		ConstSprites.SPR_MAGIC_00          = 50;
		ConstSprites.SPR_MAGIC_01          = 51;
		ConstSprites.SPR_MAGIC_02          = 52;
		ConstSprites.SPR_MAGIC_03          = 53;
		ConstSprites.SPR_MAGIC_FF          = 54;
		ConstSprites.SPR_DICE_SMALL_NORMAL = 55;
		ConstSprites.SPR_DICE_FADED        = 56;
		ConstSprites.SPR_DICE_NORMAL       = 57;
		ConstSprites.SPR_DICE_SELECTED     = 58;
		ConstSprites.SPR_DICE_SMALL_LOCKED = 59;
		ConstSprites.SPR_PANEL_MENU        = 60;
		ConstSprites.SPRITES_COUNT         = 61;
		IMG_LOGO                      = R.drawable.cybiko;
		IMG_SPLASH_TITLE              = R.drawable.nntro;
		IMG_BACKGROUND                = R.drawable.nackground;
		IMG_MENU                      = R.drawable.nenu;
		FONT_NORMAL                   = R.raw.font_5;
		FONT_NORMAL_IMAGE             = R.drawable.font_5;
		panel_Calendar                = R.drawable.panel_calendar_5;
		SPRITES_FIRST                 = R.drawable.nol_pictures;
		COL_COMMON                    = R.drawable.nol_common;
		// COL and SPRITES_DAT name the same raw resource.
		COL                           = R.raw.nol;
		SPRITES_DAT                   = R.raw.nol;
		// Placed after MENU_ITEMS_X_OFFSET is set; 200 / 17 truncates to 11.
		MENU_ITEMS_X_TEXT_OFFSET      = MENU_ITEMS_X_OFFSET / 17;
		GPIcon        = R.drawable.games_controller_white_4;
		promo_image   = R.drawable.mv_promo;
	}
}
