/*
 * Builds a preview image of a level layout. readLevelFromResource parses a text resource into the
 * static levelData, one byte per cell (-3 for a tile, -2 for empty), and counts tiles. draw then
 * lays out four layers, each shifted up and left by the shadow size. getLevelImage runs both at w
 * by h, then scales to width by height.
 */
package com.galsatix.mahjong.alldpi;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.galsatix.mahjong.App;
import com.galsatix.mahjong.Graphics;
import com.galsatix.mahjong.Image;
import com.galsatix.mahjong.R;

public class LevelImage {

    static byte[] levelData;
    static int dicesCount;
    static int levelAddWidth;
    static int levelAddHeight;

    public static Image getLevelImage(int level, boolean isScreenshot, int w, int h, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Graphics graphics = new Graphics(canvas);
        readLevelFromResource(level);
        draw(graphics, isScreenshot, w, h);
        return new Image(Bitmap.createScaledBitmap(bitmap, width, height, true));
    }

    static void readLevelFromResource(int level) {
        dicesCount = 0;
        int towerId;
        if (Game.getTowerSize() == 0) {
            towerId = R.raw.level_000;
        } else if (Game.getTowerSize() == 1) {
            towerId = R.raw.hevel_000;
        } else {
            towerId = R.raw.sevel_000;
        }
        // The resource id is the tower's base id plus level, so each tower's level resources must
        // have consecutive ids.
        byte[] location = Common.createByteArrayFromResource(towerId + level);
        int n = Game.levelSize;
        levelData = new byte[n];
        int pos = 0;
        for (int i = 0; i < n; i++) {
            int data = location[pos++];
            // Only the character '1' marks a tile; any other byte is empty.
            if (data == '1') {
                levelData[i] = -3;
                dicesCount++;
            } else {
                levelData[i] = -2;
            }
            // Two extra bytes follow each row and two more each floor, so pos runs ahead of i.
            if (i % Game.levelWidth == Game.levelWidth - 1) pos += 2;
            if (i % Game.floorSize == Game.floorSize - 1) pos += 2;
        }

        levelAddWidth = 3;
        levelAddHeight = 3;
    }

    public static void draw(Graphics g, boolean isLocked, int w, int h) {
        try {
            int total;
            int dy = App.Target.SPR_DICE_SMALL_NORMAL_HEIGHT - App.Target.DICE_SMALL_SHADOW_SIZE;
            int dx = App.Target.SPR_DICE_SMALL_NORMAL_WIDTH - App.Target.DICE_SMALL_SHADOW_SIZE;
            int gameWidth = dx * (Game.levelWidth) + App.Target.DICE_SMALL_SHADOW_SIZE * (levelAddWidth + 1);
            int gameHeight = dy * (Game.levelHeight) + App.Target.DICE_SMALL_SHADOW_SIZE * (levelAddHeight + 1);
            // Centres the grid; e.g. w 200 and gameWidth 150 give a left margin of 25.
            int levelTopGames = (h - gameHeight) / 2;
            int screenLeftGames = (w - gameWidth) / 2;
            // The width and height variables are reused as the drawing origin, pushed in by three
            // shadow steps so layer 3, shifted by three steps, still starts at the margin.
            gameWidth = screenLeftGames + App.Target.DICE_SMALL_SHADOW_SIZE * levelAddWidth;
            gameHeight = levelTopGames + App.Target.DICE_SMALL_SHADOW_SIZE * levelAddHeight;
            for (int j = 0; j < Game.floorSize; j++) {
                int x = j % Game.levelWidth;
                int y = j / Game.levelWidth;
                // Reads four layers per cell, so levelData must hold at least 4 times floorSize
                // entries.
                for (int k = 0; k < 4; k++) {
                    total = k * Game.floorSize + j;
                    if (levelData[total] == -2) continue;
                    Sprites.draw(g, isLocked ? Const.SPR_DICE_SMALL_LOCKED : Const.SPR_DICE_SMALL_NORMAL, (gameWidth - App.Target.DICE_SMALL_SHADOW_SIZE * k) + dx * x, (gameHeight - App.Target.DICE_SMALL_SHADOW_SIZE * k) + dy * y, 0x14);
                }
            }
        } catch (Throwable e) {
        }
    }
}
