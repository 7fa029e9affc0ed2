/*
 * Describes sprites as records of 7 shorts (collection, hotspot, size, and offset inside a
 * collection image) and draws one by clipping to its rectangle, then drawing the whole collection
 * image shifted so the sprite lands in the clip. load() must run first: it fills data and
 * diceData, then calls setupDiceScale, which sets diceScale, builds ImageScaled and publishes dice
 * sizes to App.Target. draw sends dice frames and collection 0 to drawDiceScaled whenever
 * diceScale > 0. Settings.useBigDice chooses between the two record tables in the width, height
 * and drawing code.
 */
package com.galsatix.mahjong.alldpi;

import com.galsatix.mahjong.App;
import com.galsatix.mahjong.Graphics;
import com.galsatix.mahjong.Image;
import com.galsatix.mahjong.R;

public class Sprites {
	/**
	 * Records for sprite n start at n * RECORD_SIZE; the FIELD_ constants give each field's
	 * position within a record.
	 */
	static short[] data;
	static short[][] allData;
	static int count;
	static int collectionsCount;
	
	/**
	 * Indexed by a record's collection number, so valid collection numbers are 0 and 1.
	 */
	public static int[] SPRITES_IMAGES = {App.Target.SPRITES_FIRST, App.Target.COL_COMMON};
	/**
	 * Filled only by setupDiceScale when big dice are on, with the same indexing as
	 * SPRITES_IMAGES.
	 */
	static Image[] ImageScaled = new Image[2];
		
	static final int RECORD_SIZE = 7;
	static final int FIELD_COLLECTION_NUMBER = 0;
	static final int FIELD_HOTX = 1;
	static final int FIELD_HOTY = 2;
	static final int FIELD_WIDTH = 3;
	static final int FIELD_HEIGHT = 4;
	static final int FIELD_COLLECTION_OFFSETX = 5;
	static final int FIELD_COLLECTION_OFFSETY = 6;
	
	/**
	 * Anchor bit for positioning by the sprite's hotspot; draw code tests it for both axes.
	 */
	static final int HOTX = 128;
	static final int HOTY = 256;
	
	/**
	 * Record table used in place of data when Settings.useBigDice is set.
	 */
	static short[] diceData; 
	/**
	 * Zero means scaling is off; draw tests for > 0 before taking the scaled path.
	 */
	private static float diceScale;
	
	public static void load() {
		data = (allData = Common.createShortArraysFromResource(App.Target.SPRITES_DAT))[0]; 
		diceData = Common.createShortArraysFromResource(R.raw.sprites_x4)[0];
		// Must follow both loads, because setupDiceScale reads sizes from data and diceData.
		setupDiceScale();
	}
	
	static void draw(Graphics g, int num, int x, int y)
	{
		draw(g, num, x, y, HOTX);
	}
	
	static void drawDiceScaled(Graphics g, int num, int _x, int _y, int anchor) {
		int spriteNum = num;
		if (Settings.useBigDice) spriteNum = getScaledDiceID(num);
		g.canvas.save();
		int base = spriteNum * RECORD_SIZE;
		// Each base++ moves to the next field, so these reads must stay in record order.
		int collectionNumber = Settings.useBigDice ? diceData[base++] : Sprites.data[base++]; // first
		int hotX = Settings.useBigDice ? diceData[base++] : Sprites.data[base++]; // second
		int hotY = Settings.useBigDice ? diceData[base++] : Sprites.data[base++];
		int width = Settings.useBigDice ? diceData[base++] : Sprites.data[base++];
		int height = Settings.useBigDice ? diceData[base++] : Sprites.data[base++];
		int offsetX = Settings.useBigDice ? diceData[base++] : Sprites.data[base++];
		int offsetY = Settings.useBigDice ? diceData[base++] : Sprites.data[base++];
		Image image = ImageScaled[collectionNumber];
		// Compound assignment truncates: a hotspot of 10 at scale 0.75 becomes 7, not 7.5.
		hotX *= diceScale;
		hotY *= diceScale;
		// Sizes round up so the clip covers every scaled pixel (45 * 0.5 = 22.5 becomes 23), while
		// offsets truncate.
		width = (int)Math.ceil(width * diceScale);
		height = (int)Math.ceil(height * diceScale);
		offsetX = (int)(offsetX * diceScale);
		offsetY = (int)(offsetY * diceScale);
		int x;
		int y;
		// RIGHT wins over HCENTER, which wins over the hotspot bit; width 40 with HCENTER at x 100
		// gives x 80.
		if ((anchor & Graphics.RIGHT) != 0)
		{
			x = _x - width;
		}
		else if((anchor & Graphics.HCENTER) != 0)
		{
			x= _x - (width >> 1);
		}
		else if ((anchor & HOTX) != 0)
		{
			x = _x - hotX;
		}
		else
		{
			x = _x;
		}
		
		if ((anchor & Graphics.BOTTOM) != 0)
		{
			y = _y - height;
		}
		else if((anchor & Graphics.VCENTER) != 0)
		{
			y= _y - (height >> 1);
		}
		else if ((anchor & HOTX) != 0)
		{
			y = _y - hotY;
		}
		else
		{
			y = _y;
		}
		g.getClipX();
		g.getClipY();
		g.getClipWidth();
		g.getClipHeight();
		// The clip shows only this sprite's part of the collection image; save and restore undo it
		// afterwards.
		g.clipRect(x, y, width, height);
		// Shifting by the offset puts the sprite's pixels at (offsetX, offsetY) of the sheet
		// exactly at (x, y).
		g.drawImage(image, x - offsetX, y - offsetY, Graphics.TOP | Graphics.LEFT);
		g.canvas.restore();
	}

	static void draw(Graphics g, int frame, int _x, int _y, int anchor)
	{
		int base = frame * RECORD_SIZE; 
		int collectionNumber = data[base++]; // first
		// Dice and collection 0 are drawn from the scaled images when scaling is active
		if((collectionNumber == 0 
				|| frame == Const.SPR_DICE_FADED
				|| frame == Const.SPR_DICE_NORMAL
				|| frame == Const.SPR_DICE_SELECTED)
				&& diceScale > 0)
		{
			// drawDiceScaled reads the record again from its own start, so base is not passed on.
			drawDiceScaled(g, frame, _x, _y, anchor);
			return;
		}
		g.canvas.save();
		int hotX = data[base++]; // second
		int hotY = data[base++];
		int width = data[base++];
		int height = data[base++];
		int offsetX = data[base++];
		int offsetY = data[base++];
		
		
		Image image;
		image = Images.get(SPRITES_IMAGES[collectionNumber]);

		int x;
		int y;
		if ((anchor & Graphics.RIGHT) != 0)
		{
			x = _x - width;
		}
		else if((anchor & Graphics.HCENTER) != 0)
		{
			x= _x - (width >> 1);
		}
		else if ((anchor & HOTX) != 0)
		{
			x = _x - hotX;
		}
		else
		{
			x = _x;
		}
		
		if ((anchor & Graphics.BOTTOM) != 0)
		{
			y = _y - height;
		}
		else if((anchor & Graphics.VCENTER) != 0)
		{
			y= _y - (height >> 1);
		}
		else if ((anchor & HOTX) != 0)
		{
			y = _y - hotY;
		}
		else
		{
			y = _y;
		}
		
		g.getClipX();
		g.getClipY();
		g.getClipWidth();
		g.getClipHeight();
		g.clipRect(x, y, width, height);
		g.drawImage(image, x - offsetX, y - offsetY, Graphics.TOP | Graphics.LEFT);
		g.canvas.restore();
	}
	
	static int getWidth(int id)
	{
		// Dice frames and ids up to COL_PICTURES_LAST use diceData, through the remapped id, only
		// when big dice are on.
		if((id == Const.SPR_DICE_NORMAL || id == Const.SPR_DICE_SELECTED || id == Const.SPR_DICE_FADED || id <= Const.COL_PICTURES_LAST)
				&& Settings.useBigDice)
			return diceData[getScaledDiceID(id)*RECORD_SIZE + FIELD_WIDTH];
		return data[id*RECORD_SIZE + FIELD_WIDTH];
	}
	
	static int getHeight(int id)
	{
		if((id == Const.SPR_DICE_NORMAL || id == Const.SPR_DICE_SELECTED || id == Const.SPR_DICE_FADED || id <= Const.COL_PICTURES_LAST)
				&& Settings.useBigDice)
			return diceData[getScaledDiceID(id)*RECORD_SIZE + FIELD_HEIGHT];
		return data[id*RECORD_SIZE + FIELD_HEIGHT];
	}

	
	/**
	 * Frames frame, frame + 1 and frame + 2 are the left cap, the tiled middle and the right cap.
	 * With x 0, width 100 and cap widths 10, middle tiles of 20 go at 10, 30, 50 and 70, and the
	 * right cap goes at 90. If width is less than both caps together, no middle is drawn and the
	 * caps overlap.
	 */
	static void drawStretchImage(Graphics g, int frame, int x, int y, int width)
	{
		int fWidth = getWidth(frame);
		int cWidth = getWidth(frame + 1);
		int eWidth = getWidth(frame  + 2);
		Sprites.draw(g, frame , x, y);
		width += x - eWidth;
		for(x += fWidth;x < width; x+= cWidth)
			Sprites.draw(g, frame + 1 , x, y);
		Sprites.draw(g, frame + 2 , width, y);
	}	
	
	static public void setupDiceScale(){
		// Sizes below index 6 never scale or use big dice.
		if (App.Target.SizeIndex < 6 ){
			diceScale = 0;
			Settings.useBigDice = false;
			return;
		}
		// Without big dice, dimensions come unscaled from the normal records.
		if (!Settings.useBigDice){
			diceScale = 0;
			Settings.useBigDice = false;
			App.Target.SPR_DICE_NORMAL_WIDTH = Sprites.getWidth(Const.SPR_DICE_NORMAL);
			App.Target.SPR_DICE_NORMAL_HEIGHT = Sprites.getHeight(Const.SPR_DICE_NORMAL);
			App.Target.DICE_SHADOW_SIZE = App.Target.SPR_DICE_NORMAL_WIDTH / 9; 
			App.Target.SPR_DICE_SMALL_NORMAL_WIDTH = Sprites.getWidth(Const.SPR_DICE_SMALL_NORMAL);
			App.Target.SPR_DICE_SMALL_NORMAL_HEIGHT = Sprites.getHeight(Const.SPR_DICE_SMALL_NORMAL);
			return;
		}
		// Fit the whole level, including the shadow margin, into the free screen area
		int n, t;
		int diceViewWidthCount = Game.getLevelWidth();
		int diceViewHeightCount = Game.getLevelHeight();
		int diceW = Sprites.getWidth(Const.SPR_DICE_NORMAL);
		int diceH = Sprites.getHeight(Const.SPR_DICE_NORMAL);
		int diceShadow = (diceW / 9);
		// Tiles overlap by the shadow, one ninth of the dice width. With diceW 90 and 10 columns,
		// n is 10 * 80 = 800, and the 4-shadow margin adds 40.
		n = diceViewWidthCount * (diceW - diceShadow);
		t = diceViewHeightCount * (diceH - diceShadow);
		diceShadow *= 4;
		t += diceShadow;
		float tdiceScale = 0.97f;
		int topPanelHeight = Sprites.getHeight(Const.SPR_PANEL_TOP);
		// The scale is 0.97 times the tighter of the two fits: a screen 800 wide with n + margin =
		// 840 gives 0.952 * 0.97, about 0.924.
		diceScale = tdiceScale * Math.min((float)Screen.getWidth() / (n + diceShadow), (float)(Screen.getHeight() - SoftButtons.getHeight() - topPanelHeight) / t);
		// This branch runs only with useBigDice true, so the x4 images are picked here.
		ImageScaled[0] = Image.createImage(Images.get(Settings.useBigDice ? R.drawable.pictures_x4 : SPRITES_IMAGES[0]), diceScale, true);
		ImageScaled[1] = Image.createImage(Images.get(Settings.useBigDice ? R.drawable.dice_x4 : SPRITES_IMAGES[1]), diceScale, true);
		// Rounded up in the same way as drawDiceScaled rounds sizes, so layout matches what is
		// drawn.
		App.Target.SPR_DICE_NORMAL_WIDTH = (int)Math.ceil(Sprites.getWidth(Const.SPR_DICE_NORMAL) * diceScale);
		App.Target.SPR_DICE_NORMAL_HEIGHT = (int)Math.ceil(Sprites.getHeight(Const.SPR_DICE_NORMAL) * diceScale);
		App.Target.DICE_SHADOW_SIZE = App.Target.SPR_DICE_NORMAL_WIDTH / 9; 
		// Small dice keep their unscaled size.
		App.Target.SPR_DICE_SMALL_NORMAL_WIDTH = Sprites.getWidth(Const.SPR_DICE_SMALL_NORMAL);
		App.Target.SPR_DICE_SMALL_NORMAL_HEIGHT = Sprites.getHeight(Const.SPR_DICE_SMALL_NORMAL);
	}
	
	/**
	 * Maps the three dice frames to their ids in diceData; any other id passes through unchanged.
	 */
	static int getScaledDiceID(int num)
	{
		if(num == Const.SPR_DICE_NORMAL) 
			return ConstDiceScaled.SPR_DICE_NORMAL;
		if(num == Const.SPR_DICE_FADED) 
			return ConstDiceScaled.SPR_DICE_FADED;
		if(num == Const.SPR_DICE_SELECTED) 
			return ConstDiceScaled.SPR_DICE_SELECTED;
		return num;
	}
}
