/*
 * Supplies a layout profile whose width comes from the running activity, not a constant. The
 * constructor reads App.activity.awidth, so App.activity must already be set; it then derives the
 * menu offset and motion sizes from that width while height stays 480. Like Defines800, it
 * overwrites shared static state in ConstSprites and SoftButtons, so constructing it changes
 * sprite lookups program-wide.
 */
package com.galsatix.mahjong.device;

import com.galsatix.mahjong.App;
import com.galsatix.mahjong.R;
import com.galsatix.mahjong.alldpi.ConstSprites;
import com.galsatix.mahjong.alldpi.SoftButtons;

public class Defines800_Horizontal extends DeviceDefines {
	
	public  Defines800_Horizontal() {
		SizeIndex                 = 3;
		SPR_DICE_SMALL_NORMAL_WIDTH  = 25;
		SPR_DICE_SMALL_NORMAL_HEIGHT = 35;
		SPR_DICE_NORMAL_WIDTH     = 31;
		SPR_DICE_NORMAL_HEIGHT    = 45;
		SPR_PANEL_MENU_HEIGHT     = 28;
		SPR_PANEL_TOP_HEIGHT      = 27;
		SPR_LOCKED_WIDTH          = 22;
		SPR_PANEL_BOTTOM_HEIGHT   = 27;
		DICE_SHADOW_SIZE          = 4;
		DICE_SMALL_SHADOW_SIZE    = 3;
		SCREEN_WIDTH              = App.activity.awidth;
		SCREEN_HEIGHT             = 480;
		// The menu offset scales with width and the cast truncates it. A width of 854 gives
		// 209.23, stored as 209, and MENU_ITEMS_X_TEXT_OFFSET below then becomes 209/17 = 12.
		MENU_ITEMS_X_OFFSET       = (int) (SCREEN_WIDTH*0.245);
		// Recomputed from the runtime width: 854 gives 854*5/100 = 42 here and 854/10 = 85 for
		// MAX_FLY_STEP.
		BONUS_HOLE                = SCREEN_WIDTH * 5/100;
		MAX_FLY_STEP              = SCREEN_WIDTH/10;
		TEXT_HOR_OFFSET           = 3;
		LeftTextOffset            = 16;
		towerSize                 = 1;
		SoftButtons.D_BUTTON      = 4;
		SPR_ARROW_TEXT_UP_HEIGHT  = 8;
		IMG_LOGO                  = R.drawable.hybiko;
		IMG_SPLASH_TITLE          = R.drawable.intro_landscape;
		IMG_BACKGROUND            = R.drawable.hackground;
		IMG_MENU                  = R.drawable.menu_landscape;
		FONT_NORMAL               = R.raw.font_1;
		FONT_NORMAL_IMAGE         = R.drawable.font_1;
		panel_Calendar            = R.drawable.panel_calendar_1;
		
		SPRITES_FIRST             = R.drawable.lol_pictures;
		COL_COMMON                = R.drawable.lol_common;
		COL                       = R.raw.lol;
		SPRITES_DAT               = R.raw.lol;
		
		// This table orders indices differently from Defines800's (the two arrows swap places),
		// and 59 and 61 are left unassigned. SPRITES_COUNT 63 is one past the highest index used.
		ConstSprites.SPR_ARROW_LEFT         = 42;
		ConstSprites.SPR_ARROW_RIGHT        = 43;
		ConstSprites.SPR_ARROW_TEXT_DOWN    = 44;
		ConstSprites.SPR_ARROW_TEXT_UP      = 45;
		ConstSprites.SPR_CURSOR             = 46;
		ConstSprites.SPR_DICE_FADED         = 47;
		ConstSprites.SPR_DICE_NORMAL        = 48;
		ConstSprites.SPR_DICE_SELECTED      = 49;
		ConstSprites.SPR_DICE_SMALL_LOCKED  = 50;
		ConstSprites.SPR_DICE_SMALL_NORMAL  = 51;
		ConstSprites.SPR_LOCKED             = 52;
		ConstSprites.SPR_MAGIC_00           = 53;
		ConstSprites.SPR_MAGIC_01           = 54;
		ConstSprites.SPR_MAGIC_02           = 55;
		ConstSprites.SPR_MAGIC_03           = 56;
		ConstSprites.SPR_MAGIC_FF           = 57;
		ConstSprites.SPR_PANEL_BOTTOM       = 58;
		ConstSprites.SPR_PANEL_MENU         = 60;
		ConstSprites.SPR_PANEL_TOP          = 62;
		ConstSprites.SPRITES_COUNT          = 63;
		
		MENU_ITEMS_X_TEXT_OFFSET = MENU_ITEMS_X_OFFSET / 17;
		
		GPIcon = R.drawable.games_controller_white_1;
		promo_image = R.drawable.mv_promo_h;
	}
}
