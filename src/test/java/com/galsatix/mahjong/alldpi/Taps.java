package com.galsatix.mahjong.alldpi;

import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.galsatix.mahjong.App;
import com.galsatix.mahjong.AppDriver;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

/** Test support: starts past the splash, the shown menu, and taps on menu rows found by Menu's own hit test. */
class Taps {
	/**
	 * The default wait, in ms, for the driver's until.
	 */
	static final int T = 20000;
	static final String SCREEN = "w480dp-h854dp";

	/** Starts App as a returning player (see AppDriver.returningPlayer), past the splash and with the banner in place. */
	static AppDriver start(String screen, boolean tutorialDone) {
		AppDriver.returningPlayer(tutorialDone);
		AppDriver d = new AppDriver(screen);
		assertTrue(d.until(() -> ScreenObject.splash == null
				&& (ScreenObject.menu != null && ScreenObject.menu.visible || ScreenObject.game.visible), T));
		// Taps are aimed from the layout, so wait for the banner to take its place below the surface.
		ViewGroup banner = (ViewGroup) ((ViewGroup) App.surface.getParent()).getChildAt(1);
		// Not asserted: after T the test goes on even without the banner.
		d.until(() -> banner.getHeight() > 0 && Screen.getHeight() == App.surface.getHeight(), T);
		d.run(200);
		return d;
	}

	/** A returning player at the main menu. */
	static AppDriver startAtMainMenu(String screen) {
		AppDriver d = start(screen, true);
		menu(d, 47);
		return d;
	}

	static SharedPreferences saved() {
		return AppDriver.prefs("game_save");
	}

	/**
	 * The live menu of this run is visible, of this type and under no text screen (the splash is over:
	 * a menu left from an earlier test does not count).
	 */
	static boolean menuShown(int type) {
		Menu m = ScreenObject.menu;
		// Statics outlive a test, so the menu must also be in this run's screen list.
		return ScreenObject.splash == null && m != null && ScreenObject.list != null && ScreenObject.list.contains(m)
				&& m.visible && m.menuType == type && topText() == null;
	}

	/** The text screen (rules, notices) shown over the menus, if any. */
	static Text topText() {
		if (ScreenObject.list == null) return null;
		// Walks a copy of the list; the first Text found counts.
		for (Object o : ScreenObject.list.toArray()) if (o instanceof Text) return (Text) o;
		return null;
	}

	static Menu menu(AppDriver d, int type) {
		assertTrue("menu " + type, d.until(() -> menuShown(type), T));
		return ScreenObject.menu;
	}

	/** Taps the row of menu type whose command (or submenu) is cmd, until the menu changes. */
	static void row(AppDriver d, int type, int cmd) {
		Menu m = menu(d, type);
		// Done once the menu is replaced, hidden, changed in type or covered by a text screen.
		row(d, type, cmd, () -> ScreenObject.menu != m || !m.visible || m.menuType != type || topText() != null);
	}

	/** Taps the row of menu type whose command (or submenu) is cmd, until done holds. */
	static void row(AppDriver d, int type, int cmd, BooleanSupplier done) {
		Menu m = menu(d, type);
		int idx = -1;
		for (int i = 0; i < m.items.size(); i++)
			if (Math.abs(((int[]) m.items.elementAt(i))[0]) == Math.abs(cmd)) idx = i;
		assertTrue("row " + cmd + " in menu " + type, idx >= 0);
		// Each y is mapped through Menu's own private getPos, so the tap lands where Menu places
		// the row.
		int x = Screen.getWidth() * 3 / 4, lo = -1, hi = -1;
		try {
			Method pos = Menu.class.getDeclaredMethod("getPos", int.class, int.class);
			pos.setAccessible(true);
			for (int y = 0; y < Screen.getHeight(); y++)
				if ((int) pos.invoke(m, x, y) == idx) {
					if (lo < 0) lo = y;
					hi = y;
				}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		assertTrue("row " + cmd + " not on screen", lo >= 0);
		// The middle of the row's span: rows from 300 to 359 give y = 329.
		d.tap(x, (lo + hi) / 2, done);
	}

	/** Taps the left or right soft button until done holds. */
	static void soft(AppDriver d, boolean left, BooleanSupplier done) {
		// The left button's centre lies at a quarter of the width, the right at three quarters:
		// 120 or 360 on a 480 wide screen.
		d.tap(Screen.getWidth() * (left ? 1 : 3) / 4, Screen.getHeight() - SoftButtons.getHeight() / 2, done);
	}

	/** Taps the middle of the board (a level preview, a win screen or tiles) until done holds. */
	static void tapBoard(AppDriver d, BooleanSupplier done) {
		Game g = ScreenObject.game;
		d.tap(g.gameLeft + g.gameWidth / 2, g.gameTop + g.gameHeight / 2, done);
	}
}
