package com.galsatix.mahjong.alldpi;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galsatix.mahjong.App;
import com.galsatix.mahjong.AppDriver;

import java.lang.reflect.Method;

import org.robolectric.RuntimeEnvironment;

/** Test support: preset saves and taps on menu rows found by Menu's own hit test. */
class Taps {
	/** Privacy answered and the tutorial done, as the program saves them: the main menu comes first. */
	static void returningPlayer() {
		Context c = RuntimeEnvironment.getApplication();
		c.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit().putBoolean("privacy_checked", true).commit();
		c.getSharedPreferences("game_save", Context.MODE_PRIVATE).edit().putBoolean("splitGameSave", true)
				.putBoolean("newSave", true).putBoolean("fix_128_Complete", true).putLong("flags", 59L & ~(1L << 5)).commit();
	}

	/** The menu of this run (the splash is over: a menu left from an earlier test does not count). */
	static boolean menuShown(int type) {
		Menu m = ScreenObject.menu;
		return ScreenObject.splash == null && m != null && m.visible && m.menuType == type;
	}

	/** Taps the middle of the row of the shown menu that runs cmd. */
	static void tapRow(AppDriver d, int cmd) {
		Menu m = ScreenObject.menu;
		int row = -1;
		for (int i = 0; i < m.items.size(); i++)
			if (((int[]) m.items.elementAt(i))[0] == cmd) row = i;
		assertTrue("no row " + cmd + " in menu " + m.menuType, row >= 0);
		int x = App.surface.getWidth() - 20, y0 = -1, y1 = -1;
		try {
			Method getPos = Menu.class.getDeclaredMethod("getPos", int.class, int.class);
			getPos.setAccessible(true);
			for (int y = 0; y < App.surface.getHeight(); y++)
				if ((int) getPos.invoke(m, x, y) == row) {
					if (y0 < 0) y0 = y;
					y1 = y;
				}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		assertTrue("row " + cmd + " not on screen", y0 >= 0);
		d.tap(x, (y0 + y1) / 2);
	}

	/** Taps the middle of the board (a level preview, a win screen or tiles). */
	static void tapBoard(AppDriver d) {
		Game g = ScreenObject.game;
		d.tap(g.gameLeft + g.gameWidth / 2, g.gameTop + g.gameHeight / 2);
	}
}
