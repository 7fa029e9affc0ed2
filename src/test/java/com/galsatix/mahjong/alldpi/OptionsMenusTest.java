package com.galsatix.mahjong.alldpi;

import static com.galsatix.mahjong.alldpi.Taps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.galsatix.mahjong.App;
import com.galsatix.mahjong.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The menus outside play, driven by taps on App's surface as a player would. */
@RunWith(RobolectricTestRunner.class)
public class OptionsMenusTest {
	/**
	 * Text of the first row of the open menu whose item[0] equals itemType; null when there is
	 * none.
	 */
	static String rowText(int itemType) {
		Menu m = ScreenObject.menu;
		for (int i = 0; i < m.items.size(); i++) {
			int[] item = (int[]) m.items.elementAt(i);
			if (item[0] == itemType) return m.getItemText(item);
		}
		return null;
	}

	/** Job 1: sound, highlight and animation rows toggle flags 0, 3, 4 (text and save); Reset game clears all. */
	@Test
	public void optionsTogglesAndResetGame() throws Exception {
		AppDriver d = startAtMainMenu(SCREEN);
		row(d, 47, -32);
		assertTrue(d.until(() -> menuShown(32), 5000));
		// Pairs {row id, flag bit}; e.g. {39, 3} flips bit 3, mask 1 << 3 = 8 in the saved
		// "flags".
		int[][] rows = {{38, 0}, {39, 3}, {40, 4}};
		for (int[] r : rows) {
			boolean was = Settings.hasFlag(r[1]);
			// Tapping stops once the flag flips, so a second tap cannot flip it back.
			row(d, 32, r[0], () -> Settings.hasFlag(r[1]) != was);
			assertTrue(d.until(() -> Settings.hasFlag(r[1]) != was, 5000));
			// A row ends in string 41 when on and 42 when off: was false means now on, so 41.
			assertTrue(rowText(r[0]).endsWith(": " + Strings.get(was ? 42 : 41)));
			long saved = saved().getLong("flags", 0);
			assertEquals(!was, (saved & (1L << r[1])) != 0);
		}

		// Progress and a saved game of two modes, then Reset game and Yes.
		Settings.bestScores[3] = 500;
		// Stored progress and saved games give Reset something to clear.
		Settings.classic_completed[4] = true;
		Settings.save();
		// Saved games are files named "game_..."; below, none may remain.
		Common.SaveRms("game_classic", new byte[] {1});
		Common.SaveRms("game_endless", new byte[] {1});
		row(d, 32, -42);
		assertTrue(d.until(() -> menuShown(42), 5000));
		assertEquals(Strings.get(245), ScreenObject.menu.text_original);
		// Row 5 is Yes; the options menu (32) comes back.
		row(d, 42, 5);
		assertTrue(d.until(() -> menuShown(32), 5000));
		assertEquals(0, Settings.bestScores[3]);
		assertFalse(Settings.classic_completed[4]);
		// The -1 and true defaults make these fail if the key were removed: Reset must write 0 and
		// false.
		assertEquals(0, saved().getInt("bestScores_3", -1));
		assertFalse(saved().getBoolean("classic_completed_4", true));
		for (String f : RuntimeEnvironment.getApplication().fileList())
			assertFalse(f, f.startsWith("game_"));
		d.stop();
	}

	/** Job 2: the language list shows each language by its own name; choosing one reloads the texts. */
	@Test
	public void languageChangesEveryText() throws Exception {
		AppDriver d = startAtMainMenu(SCREEN);
		row(d, 47, -32);
		assertTrue(d.until(() -> menuShown(32), 5000));
		row(d, 32, 43);
		assertTrue(d.until(() -> menuShown(43), 5000));
		// Names in row order, rows 60 to 67; Russian is index 5, row 65.
		String[] names = {"English", "Deutsch", "Español", "Français", "Italiano", "Русский", "Português", "Türkçe"};
		assertEquals(8, ScreenObject.menu.items.size());
		for (int i = 0; i < 8; i++) assertEquals(names[i], rowText(60 + i));

		row(d, 43, 65); // Russian
		assertTrue(d.until(() -> menuShown(32), 5000));
		// Language index is row minus 60: 65 - 60 = 5.
		assertEquals(5, Settings.language);
		assertEquals("Настройки", ScreenObject.menu.caption);
		assertEquals("Язык", rowText(43));
		assertTrue(rowText(38).startsWith("Звук: "));
		// Soft-button labels update after the menu does; a label is string id + 1, here 4.
		assertTrue(d.until(() -> ScreenObject.softButtons.cmdsId[0] == 3, 3000)); // Select, now in Russian
		assertEquals("Выбрать", Strings.get(ScreenObject.softButtons.cmdsId[0] + 1));
		soft(d, false, () -> menuShown(47)); // Back
		assertTrue(d.until(() -> menuShown(47), 5000));
		assertEquals("Помощь", rowText(-33));
		d.stop();
		// Read after stop, since pausing writes the language.
		assertEquals(5, saved().getInt("language", -1));
	}

	/** Job 5: Back on the main menu asks to exit; yes ends the game loop and finishes the activity. */
	@Test
	public void exitEndsLoopAndFinishesActivity() throws Exception {
		AppDriver d = startAtMainMenu(SCREEN);
		// Captured before exit so the thread can be checked after the app drops it.
		Thread loop = Screen.thread;
		d.back(); // the exit confirm (menu 11)
		assertTrue(d.until(() -> menuShown(11), 3000));
		row(d, 11, 5, () -> !loop.isAlive()); // Yes
		assertTrue(d.until(() -> !loop.isAlive(), 10000));
		assertTrue(d.until(() -> d.app.isFinishing(), 5000));
		d.stop();
	}

	/** Job 6: scores, unlocks, flags, language and a classic game in play are read back by a new App. */
	@Test
	public void progressSurvivesRestart() throws Exception {
		AppDriver d = startAtMainMenu(SCREEN);
		row(d, 47, 31); // New game
		assertTrue(d.until(() -> menuShown(31), 5000));
		row(d, 31, 44); // Classic: tower choice
		assertTrue(d.until(() -> ScreenObject.game.state == Game.STATE_SELECT_LEVEL, 5000));
		soft(d, true, () -> ScreenObject.game.state != Game.STATE_SELECT_LEVEL); // Play
		assertTrue(d.until(() -> ScreenObject.game.state == Game.STATE_PLAY, 10000));
		Game g = ScreenObject.game;
		int level = Game.level, count = g.dicesCount;
		// Copied, since the array object may be changed or replaced by the new App.
		byte[] board = g.levelData.clone();
		Settings.bestScores[2] = 777;
		Settings.bestTimes[1] = 65000;
		Settings.unlocked[12] = true;
		// Flipped so flags differ from the defaults and a restore can be told from a reset.
		Settings.xorFlag(Settings.HIGHLIGHT);
		long flags = Settings.flags;
		// German (1): after the restart string 16 must read "Spielen".
		Settings.language = 1;
		d.stop(); // pause saves

		// Cleared so the wait for the main menu cannot be met by the first run's menu.
		ScreenObject.menu = null;
		d = startAtMainMenu(SCREEN);
		assertEquals(777, Settings.bestScores[2]);
		assertEquals(65000, Settings.bestTimes[1]);
		assertTrue(Settings.unlocked[12]);
		assertEquals(flags, Settings.flags);
		assertEquals(1, Settings.language);
		assertEquals("Spielen", Strings.get(16));
		row(d, 47, 31);
		assertTrue(d.until(() -> menuShown(31), 5000));
		row(d, 31, 44);
		assertTrue(d.until(() -> menuShown(132), 5000)); // continue the saved game?
		row(d, 132, 5);
		assertTrue(d.until(() -> ScreenObject.game.visible && !ScreenObject.menu.visible, 5000));
		assertEquals(Game.STATE_PLAY, ScreenObject.game.state);
		assertEquals(level, Game.level);
		assertEquals(count, ScreenObject.game.dicesCount);
		// ISO-8859-1 maps each byte to one char, so the boards compare byte for byte.
		assertEquals(new String(board, "ISO-8859-1"), new String(ScreenObject.game.levelData, "ISO-8859-1"));
		d.stop();
	}

	/** Job 4: Rules scrolls, About shows version and e-mail, Contact us sends mail, Tutorial starts. */
	@Test
	public void helpScreens() throws Exception {
		AppDriver d = startAtMainMenu(SCREEN);
		row(d, 47, -33);
		assertTrue(d.until(() -> menuShown(33), 5000));

		row(d, 33, 35); // Rules
		assertTrue(d.until(() -> topText() != null, 5000));
		Text t = topText();
		assertEquals(Strings.get(25), t.caption);
		assertEquals(Strings.get(43), t.text_original);
		// Text taller than its window, so a drag can scroll it.
		assertTrue(t.fullHeight > t.windowHeight);
		int x = Screen.getWidth() * 2 / 3, y = Screen.getHeight() / 2;
		// A 150 px upward drag must move the offset above 0.
		d.drag(x, y, x, y - 150);
		assertTrue(d.until(() -> t.offset > 0, 3000));
		soft(d, false, () -> menuShown(33)); // Back
		assertTrue(d.until(() -> menuShown(33), 5000));

		row(d, 33, 36); // Controls
		assertTrue(d.until(() -> topText() != null, 5000));
		assertEquals(Strings.get(44), topText().text_original);
		soft(d, false, () -> menuShown(33));
		assertTrue(d.until(() -> menuShown(33), 5000));

		row(d, 33, 34); // About
		assertTrue(d.until(() -> topText() != null, 5000));
		assertTrue(topText().text_original.contains("Version 1.0"));
		// About shows either string 46 or 47; 46 is the mail address used below.
		assertTrue(topText().text_original.contains(Strings.get(46)) || topText().text_original.contains(Strings.get(47)));
		soft(d, false, () -> menuShown(33));
		assertTrue(d.until(() -> menuShown(33), 5000));

		// Tapping stops once an activity starts, so the mail app opens once.
		row(d, 33, 120, () -> shadowOf(d.app).peekNextStartedActivity() != null); // Contact us
		assertTrue(d.until(() -> shadowOf(d.app).peekNextStartedActivity() != null, 5000));
		Intent mail = shadowOf(d.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:" + Strings.get(46), mail.getDataString()); // the address About shows
		assertNotNull(mail.getStringExtra(Intent.EXTRA_TEXT));

		row(d, 33, 41); // Tutorial
		assertTrue(d.until(() -> Game.mode == Game.MODE_TUTORIAL_1 && ScreenObject.game.visible, 5000));
		assertFalse(ScreenObject.menu.visible);
		assertNotEquals(0, ScreenObject.game.dicesCount);
		d.stop();
	}

	/** Job 3: the display submenu on a large screen: auto-rotate, skip the Endless tower, dice and tower size. */
	@Test
	public void displaySubmenuOnLargeScreen() throws Exception {
		// A 1200 x 1920 dp screen, which gives size index 6.
		AppDriver d = startAtMainMenu("w1200dp-h1920dp");
		assertEquals(6, App.Target.SizeIndex);
		row(d, 47, -32);
		assertTrue(d.until(() -> menuShown(32), 5000));
		row(d, 32, -151);
		assertTrue(d.until(() -> menuShown(151), 5000));

		row(d, 151, 133, () -> App.Autorotation); // auto-rotate
		assertTrue(d.until(() -> App.Autorotation, 5000));
		assertTrue(AppDriver.prefs("app_settings").getBoolean("autorotation", false));
		// Auto-rotate on means the orientation follows the sensor.
		assertTrue(d.until(() -> d.app.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR, 3000));
		// Row 133 reads string 294 (256 + 38), then string 41 for on.
		assertEquals(Strings.get(256 + 38) + ": " + Strings.get(41), rowText(133));

		boolean big = Settings.useBigDice;
		int dice = App.Target.SPR_DICE_NORMAL_WIDTH;
		row(d, 151, 152, () -> Settings.useBigDice != big); // dice size
		assertTrue(d.until(() -> Settings.useBigDice != big, 5000));
		assertNotEquals(dice, App.Target.SPR_DICE_NORMAL_WIDTH);

		int size = Game.getTowerSize(), h = Game.getLevelHeight(), w = Game.getLevelWidth();
		// Tower size cycles 0, 1, 2: (size + 1) % 3, so 2 goes to 0.
		row(d, 151, 153, () -> Game.getTowerSize() == (size + 1) % 3); // tower size
		assertTrue(d.until(() -> Game.getTowerSize() == (size + 1) % 3, 5000));
		assertTrue(h != Game.getLevelHeight() || w != Game.getLevelWidth());
		assertEquals(Game.getTowerSize(), saved().getInt("towerSize", -1));
		// The row ends with height, then width.
		assertTrue(rowText(153).endsWith(Game.getLevelHeight() + " x " + Game.getLevelWidth()));

		// A saved Endless game, which Yes on menu 48 must delete.
		Common.SaveRms("game_endless", new byte[] {1});
		row(d, 151, -48); // skip the Endless tower
		assertTrue(d.until(() -> menuShown(48), 5000));
		row(d, 48, 5);
		assertTrue(d.until(() -> menuShown(151), 5000));
		assertFalse(new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "game_endless").exists());
		d.stop();
	}
}
