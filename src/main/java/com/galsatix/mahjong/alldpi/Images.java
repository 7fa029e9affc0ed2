/*
 * Loads bitmap resources and sizes each one by a rule picked from its resource id: landscape
 * backgrounds are rotated, backgrounds and menus fill the screen, tiles scale by TileScale, promo
 * banners keep a 1024:500 shape, check marks match the GAME font height, and anything else loads
 * at natural size. Results are cached by id only, in ht or in ht_rotated for rotated images and
 * landscape tiles, and nothing is cached while App.locked is set. Once an id is cached, later
 * requests return that image whatever size they ask for, until free or _free removes it from ht.
 */
package com.galsatix.mahjong.alldpi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.galsatix.mahjong.App;
import com.galsatix.mahjong.Image;
import com.galsatix.mahjong.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

class Images
{
	/**
	 * Keyed by resource id alone, not by size.
	 */
	private static Hashtable<Integer, Image> ht;
	private static Hashtable<Integer, Image> ht_rotated;
	/**
	 * Must be set before the first tile load, since cached tiles keep their first size.
	 */
	public static float TileScale;

    /**
     * Not cached; every call decodes and tints a new bitmap.
     */
    public static Image getGrayFont(int resourceID) {
        InputStream in = App.activity.getResources().openRawResource(resourceID);
        Bitmap cs = BitmapFactory.decodeStream(in);
        try { in.close(); } catch (IOException ignored) { }
        return new Image(tintImage(cs,
                Color.GRAY));
    }
    public static Bitmap tintImage(Bitmap bitmap, int color) {
        Paint paint = new Paint();
        // MULTIPLY with opaque gray darkens each channel: white becomes gray, black stays black,
        // and transparency is kept.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        Bitmap bitmapResult = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasResult = new Canvas(bitmapResult);
        canvasResult.drawBitmap(bitmap, 0, 0, paint);
        return  bitmapResult;
    }

    public static Image get(int resourceID) {
		// Checked before isBackground because landscape backgrounds match both tests.
		if(isRotate(resourceID)) return getRotated(resourceID, 90);
		else if(resourceID == App.Target.intro_back) return getScaleBack(resourceID);
		else if(resourceID == App.Target.intro_logo) return getScaleLogo(resourceID);
		else if(isBackground(resourceID)) return getScale(resourceID, App.activity.awidth, App.activity.aheight);
		else if(isTile(resourceID)){
			Image tile = Image.createImage(resourceID);
			 // The tile is loaded once just to read its size; in landscape the flag stores the
			 // result in ht_rotated, and the image itself is not rotated.
			 return getScale(resourceID, (int)(tile.getWidth()*TileScale), (int)(tile.getHeight()*TileScale), !App.Vertical);
		} else if(isPromo(resourceID)) {
			if(App.Vertical) {
				// Example: a shorter side of 720 with offset 40 gives 680 wide and 680*500/1024 =
				// 332 high.
				int size = Math.min(Screen.getWidth(), Screen.getHeight()) - App.Target.MENU_ITEMS_X_OFFSET;
				return getScale(resourceID, size, size*500/1024);
			} else {
				// Height left after the bottom panel and the larger of two menu-panel layouts,
				// then width is capped by the screen and keeps the 1024:500 ratio.
				int size = Math.min(Screen.getWidth(), Screen.getHeight()) - App.Target.SPR_PANEL_BOTTOM_HEIGHT - Math.max(App.Target.SPR_PANEL_MENU_HEIGHT*2+CoolFont.TEXT.getHeight()*4, App.Target.SPR_PANEL_MENU_HEIGHT*3+CoolFont.TEXT.getHeight());
				int w = Math.min(Screen.getWidth() - App.Target.MENU_ITEMS_X_OFFSET, size*1024/500);
				return getScale(resourceID, w, w*500/1024);
			}			
		} else if(isMenu(resourceID)) {
			if(App.Vertical)
				return getScale(resourceID, App.surface.getWidth(), Math.max(App.surface.getHeight(), App.surface.getWidth()*App.Target.SCREEN_HEIGHT/App.Target.SCREEN_WIDTH));
			else
				return getScale(resourceID, App.activity.awidth, Math.max(App.activity.aheight, App.activity.awidth*App.Target.SCREEN_HEIGHT/App.Target.SCREEN_WIDTH));
		} else if(resourceID == R.drawable.check || resourceID == R.drawable.check2) {
			return getScale(resourceID, CoolFont.GAME.getHeight(), CoolFont.GAME.getHeight());
		}
		if(ht == null){ht = new Hashtable<Integer, Image>(); }
        Image img;
		Integer res = new Integer(resourceID);
		img = ht.get(res);
		// On a miss the image loads at natural size; a null result is not cached.
		if(img == null) {
			img = Image.createImage(resourceID);
            if(img!=null&&!App.locked)
			    ht.put(res, img);
		}
		return img;
	}

	private static boolean isRotate(int resourceID) {
		// Rotation only applies in landscape.
		if(App.Vertical) return false;
		
		return (resourceID == R.drawable.background ||
				resourceID == R.drawable.packground ||
				resourceID == R.drawable.packground_2 ||
				resourceID == R.drawable.nackground ||
				resourceID == R.drawable.sackground ||
				resourceID == R.drawable.hackground ||
				resourceID == R.drawable.lackground);
	}
	
	private static boolean isBackground(int resourceID) {
		return (resourceID == R.drawable.background ||
				resourceID == R.drawable.packground ||
				resourceID == R.drawable.packground_2 ||
				resourceID == R.drawable.nackground ||
				resourceID == R.drawable.sackground ||
				resourceID == R.drawable.hackground ||
				resourceID == R.drawable.lackground ||
				resourceID == R.drawable.intro ||
				resourceID == R.drawable.nntro ||
				resourceID == R.drawable.pntro ||
				resourceID == R.drawable.pntro_2 ||
				resourceID == R.drawable.sntro ||
				resourceID == R.drawable.intro_landscape ||
				resourceID == R.drawable.logo);
	}
	
	private static boolean isMenu(int resourceID) {
		return (resourceID == R.drawable.menu ||
				resourceID == R.drawable.nenu ||
				resourceID == R.drawable.penu ||
				resourceID == R.drawable.penu_2 ||
				resourceID == R.drawable.senu ||
				resourceID == R.drawable.henu ||
				resourceID == R.drawable.lenu ||
				resourceID == R.drawable.menu_landscape);
	}	
	
	private static boolean isPromo(int resourceID) {
		return (resourceID == R.drawable.mv_promo ||
				resourceID == R.drawable.mv_promo_h ||
				resourceID == R.drawable.promo_mahjong ||
				resourceID == R.drawable.promo_solitaire ||
				resourceID == R.drawable.promo_sudoku);
	}
	
	private static boolean isTile(int resourceID) {
		return (resourceID == R.drawable.months_tile_empty ||
				resourceID == R.drawable.months_tile ||
				
				resourceID == R.drawable.months_2_tile_empty ||
				resourceID == R.drawable.months_2_tile ||
				
				resourceID == R.drawable.months_3_tile_empty ||
				resourceID == R.drawable.months_3_tile ||
				
				resourceID == R.drawable.months_01 ||
				resourceID == R.drawable.months_02 ||
				resourceID == R.drawable.months_03 ||
				resourceID == R.drawable.months_04 ||
				resourceID == R.drawable.months_05 ||
				resourceID == R.drawable.months_06 ||
				resourceID == R.drawable.months_07 ||
				resourceID == R.drawable.months_08 ||
				resourceID == R.drawable.months_09 ||
				resourceID == R.drawable.months_10 ||
				resourceID == R.drawable.months_11 ||
				resourceID == R.drawable.months_12 ||
				
				resourceID == R.drawable.months_2_01 ||
				resourceID == R.drawable.months_2_02 ||
				resourceID == R.drawable.months_2_03 ||
				resourceID == R.drawable.months_2_04 ||
				resourceID == R.drawable.months_2_05 ||
				resourceID == R.drawable.months_2_06 ||
				resourceID == R.drawable.months_2_07 ||
				resourceID == R.drawable.months_2_08 ||
				resourceID == R.drawable.months_2_09 ||
				resourceID == R.drawable.months_2_10 ||
				resourceID == R.drawable.months_2_11 ||
				resourceID == R.drawable.months_2_12 ||
				
				resourceID == R.drawable.months_3_01 ||
				resourceID == R.drawable.months_3_02 ||
				resourceID == R.drawable.months_3_03 ||
				resourceID == R.drawable.months_3_04 ||
				resourceID == R.drawable.months_3_05 ||
				resourceID == R.drawable.months_3_06 ||
				resourceID == R.drawable.months_3_07 ||
				resourceID == R.drawable.months_3_08 ||
				resourceID == R.drawable.months_3_09 ||
				resourceID == R.drawable.months_3_10 ||
				resourceID == R.drawable.months_3_11 ||
				resourceID == R.drawable.months_3_12);
	}	
	
	/**
	 * Scaled to the surface size after rotating; shares ht_rotated with rotated getScale calls, so
	 * one id holds whichever was stored first.
	 */
	public static Image getRotated(int resourceID, int angle)
    {
        if(ht_rotated == null)
        {
            ht_rotated = new Hashtable<Integer, Image>();
        }
        Image img;

        Integer res = new Integer(resourceID);
        img = ht_rotated.get(res);

        if(img == null)
        {
            img = Image.createImageRotatedScaled(resourceID, angle, App.surface.getWidth(), App.surface.getHeight());
            if(img!=null&&!App.locked)
                ht_rotated.put(res, img);
        }

        return img;
    }
	
	public static Image getScaleBack(int resourceID)
    {
        Image img = Image.createImage(resourceID);
        if (img.getWidth() == 0 || img.getHeight() == 0) {
            return img;
        }
        // Uses the larger ratio so the image covers the screen. Example: 800x600 on 1280x720 gives
        // q = 1.6 and 1280x960.
        float q = Math.max((float)App.activity.awidth/img.getWidth(), (float)App.activity.aheight/img.getHeight());
    	return getScale(resourceID, (int)(img.getWidth()*q), (int)(img.getHeight()*q), false);
    }	
	
	public static Image getScaleLogo(int resourceID)
    {
        Image img = Image.createImage(resourceID);
        if (img.getWidth() == 0 || img.getHeight() == 0) {
            return img;
        }
        // Matches the screen width. Example: 400x100 on width 1080 gives q = 2.7 and 1080x270.
        float q = (float)App.activity.awidth/img.getWidth();
    	return getScale(resourceID, (int)(img.getWidth()*q), (int)(img.getHeight()*q));
    }
	
	public static Image getScale(int resourceID, int width, int height)
    {
		return getScale(resourceID, width, height, false);
	}
    /**
     * width and height only matter on a cache miss; rotated chooses the cache, not the
     * orientation.
     */
    public static Image getScale(int resourceID, int width, int height, boolean rotated)
    {
        if(!rotated) {
            if(ht == null)
            {
                ht = new Hashtable<Integer, Image>();
            }
            Image img;

            Integer res = new Integer(resourceID);
            img = ht.get(res);

            if(img == null)
            {
                img = Image.createImage(resourceID, width, height, true);
                if(img!=null&&!App.locked)
                    ht.put(res, img);
            }
            return img;
        } else {
            if(ht_rotated == null)
            {
                ht_rotated = new Hashtable<Integer, Image>();
            }
            Image img;

            Integer res = new Integer(resourceID);
            img = ht_rotated.get(res);

            if(img == null)
            {
                img = Image.createImage(resourceID, width, height, true);
                if(img!=null&&!App.locked)
                    ht_rotated.put(res, img);
            }

            return img;
        }
    }
    
    /**
     * Clears only ht; ht_rotated entries stay.
     */
    public static void free()
    {
        ht.clear();
        System.gc();
    }

    /**
     * Removes one id from ht only; id 0 is ignored.
     */
    public static void _free(int resourceID)
    {
        if(ht != null && resourceID != 0){
        Integer res = new Integer(resourceID);        
        ht.remove(res);
        System.gc();
        }
    }
}
