package com.galsatix.mahjong.alldpi;

import static com.galsatix.mahjong.alldpi.Taps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.galsatix.mahjong.AppDriver;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each game mode played through App with touches, as a player would. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	static AppDriver driver;

	/** A failed test leaves its game running; end it before the next one starts. */
	@After
	public void end() {
		// A non-null Screen.thread means the game loop still runs.
		if (Screen.thread != null) driver.stop();
	}

	/** Starts App past the privacy choice; with tutorial false also past the first-start tutorial. */
	static AppDriver start(boolean tutorial) {
		// The second argument is the opposite of tutorial: true skips it.
		return driver = Taps.start(SCREEN, !tutorial);
	}

	static Game game() {
		return ScreenObject.game;
	}

	static void state(AppDriver d, int state) {
		assertTrue("state " + state + " (is " + game().state + ")", d.until(() -> game().state == state && game().visible, T));
	}

	/** Taps the top tile standing on ground cell (x, y). */
	static void tile(AppDriver d, int x, int y, BooleanSupplier done) {
		Game g = game();
		int w = App().SPR_DICE_NORMAL_WIDTH - App().DICE_SHADOW_SIZE;
		int h = App().SPR_DICE_NORMAL_HEIGHT - App().DICE_SHADOW_SIZE;
		int z = g.getTopFloor(x, y);
		d.tap(g.gameLeft2 + x * w - z * App().DICE_SHADOW_SIZE + w / 2, g.gameTop2 + y * h - z * App().DICE_SHADOW_SIZE + h / 2, done);
	}

	/** Taps two free tiles of one type; they leave. */
	static void pair(AppDriver d, int x1, int y1, int x2, int y2) {
		Game g = game();
		int count = g.dicesCount;
		// The first tap waits until the tile is selected, the second until the count drops by 2.
		tile(d, x1, y1, () -> g.selectedX == x1 && g.selectedY == y1);
		tile(d, x2, y2, () -> g.dicesCount == count - 2);
	}

	static com.galsatix.mahjong.device.DeviceDefines App() {
		return com.galsatix.mahjong.App.Target;
	}

	/** Leaves only the given tiles on the ground floor: cells {x, y, type}. */
	static void board(Game g, int[]... cells) {
		// Paused so the loop does not tick on a half-built board.
		Game.paused = true;
		Common.sleep(100); // a tick under way ends before the board changes
		for (int i = 0; i < g.levelData.length; i++) g.levelData[i] = Game.DICE_NONE;
		// Ground index y * levelWidth + x; e.g. {7, 0, 7} puts type 7 at index 7.
		for (int[] c : cells) g.levelData[c[1] * Game.levelWidth + c[0]] = (byte) c[2];
		// The count must match the cells, since a win is the count reaching 0.
		g.dicesCount = cells.length;
		try {
			// The private makeCanSelectArray recomputes free tiles and moves; without it they
			// would describe the old board.
			Method m = Game.class.getDeclaredMethod("makeCanSelectArray");
			m.setAccessible(true);
			m.invoke(g);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		Game.paused = false;
	}

	static void playing(AppDriver d) {
		state(d, Game.STATE_PLAY);
		// Moves non-null means free pairs are computed, so g.moves can be read.
		assertTrue(d.until(() -> !Game.paused && game().moves != null, T));
	}

	@Test
	public void classic() {
		AppDriver d = start(false);
		row(d, 47, 31);
		row(d, 31, 44);
		state(d, Game.STATE_SELECT_LEVEL);
		assertEquals(Game.MODE_CLASSIC, Game.mode);
		assertEquals(0, Game.level);
		// The right arrow beside the preview shows the next level, the left one goes back.
		d.run(300);
		Game g = game();
		// 5 px right of the preview is the right arrow; 5 px left is the left one.
		d.tap(g.gameLeft + g.gameWidth + 5, g.gameTop + g.gameHeight / 2, () -> Game.level == 1);
		d.run(500);
		d.tap(g.gameLeft - 5, g.gameTop + g.gameHeight / 2, () -> Game.level == 0);
		d.run(500);
		tapBoard(d, () -> g.state != Game.STATE_SELECT_LEVEL);
		playing(d);
		// Two free tiles of one type leave together.
		byte[] p = (byte[]) g.moves.elementAt(0);
		pair(d, p[0], p[1], p[2], p[3]);
		// The last pair won: the level counts as completed and the next one is offered.
		win(d, Game.STATE_WIN);
		assertTrue(d.until(() -> saved().getBoolean("classic_completed_0", false), T));
		tapBoard(d, () -> g.state != Game.STATE_WIN);
		state(d, Game.STATE_SELECT_LEVEL);
		assertEquals(1, Game.level);
		assertEquals(1, saved().getInt("Game.level_classic", -1));
		assertTrue(Settings.levelUnlocked(1, Game.MODE_CLASSIC));
		d.stop();
	}

	/** Plays level 0 of a mode from the mode menu, one pair by taps. */
	static Game playLevel0(AppDriver d, int cmd) {
		row(d, 47, 31);
		row(d, 31, cmd);
		state(d, Game.STATE_SELECT_LEVEL);
		d.run(500);
		Game g = game();
		tapBoard(d, () -> g.state != Game.STATE_SELECT_LEVEL);
		playing(d);
		byte[] p = (byte[]) g.moves.elementAt(0);
		pair(d, p[0], p[1], p[2], p[3]);
		return g;
	}

	/** Wins with one last pair left on the board. */
	static void win(AppDriver d, int state) {
		// The tiles of the last removal fly off first: the game checks for a win or no moves then.
		assertTrue(d.until(() -> game().flys.isEmpty(), T));
		// Two type-7 tiles at the ends of row 0, both free.
		board(game(), new int[] {0, 0, 7}, new int[] {7, 0, 7});
		pair(d, 0, 0, 7, 0);
		state(d, state);
	}

	@Test
	public void pauseContinueRestartAndSavedGame() {
		AppDriver d = start(false);
		Game g = playLevel0(d, 44);
		// The tile count before the first pair left.
		int full = g.dicesCount + 2;
		soft(d, false, () -> !g.visible);
		// Menu 127 is the pause menu; row 30 continues.
		row(d, 127, 30);
		playing(d);
		assertEquals(full - 2, g.dicesCount);
		// Restart asks first (menu 12), then deals the level anew.
		soft(d, false, () -> !g.visible);
		row(d, 127, 12);
		// Row 5 is Yes on the restart confirm.
		row(d, 12, 5);
		playing(d);
		assertEquals(full, g.dicesCount);
		byte[] p = (byte[]) g.moves.elementAt(0);
		pair(d, p[0], p[1], p[2], p[3]);
		byte[] board = g.levelData.clone();
		// Main menu keeps the game; choosing Classic again asks whether to continue it (132).
		soft(d, false, () -> !g.visible);
		row(d, 127, 47);
		row(d, 47, 31);
		row(d, 31, 44);
		row(d, 132, 5);
		playing(d);
		assertEquals(full - 2, g.dicesCount);
		assertTrue(java.util.Arrays.equals(board, g.levelData));
		// No drops the saved game and goes to level select.
		soft(d, false, () -> !g.visible);
		row(d, 127, 47);
		row(d, 47, 31);
		row(d, 31, 44);
		// Row 6 is No.
		row(d, 132, 6);
		state(d, Game.STATE_SELECT_LEVEL);
		assertFalse(Settings.gameSaveExists(0));
		d.stop();
	}

	@Test
	public void hintShuffleAndLose() {
		AppDriver d = start(false);
		Game g = playLevel0(d, 44);
		// Three free hints a day, then the rewarded offer (134).
		assertEquals(3, Settings.freeHintNumber);
		// Free hints go 3, 2, 1, 0; each tap waits for the count and a shown hint.
		for (int i = 2; i >= 0; i--) {
			int left = i;
			soft(d, true, () -> Settings.freeHintNumber == left && g.hint != null);
		}
		soft(d, true, () -> !g.visible);
		menu(d, 134);
		soft(d, false, () -> g.visible);
		playing(d);
		// C A B A B C: the Cs leave, and no free pair is left.
		board(g, new int[] {1, 0, 3}, new int[] {2, 0, 4}, new int[] {3, 0, 5}, new int[] {4, 0, 4},
				new int[] {5, 0, 5}, new int[] {6, 0, 3});
		// Removing the Cs at x 1 and 6 leaves A B A B on x 2 to 5: only x 2 and 5 are free, types
		// 4 and 5 differ, so no move.
		pair(d, 1, 0, 6, 0);
		state(d, Game.STATE_LOSE);
		// One free shuffle a day deals the rest again with a pair free.
		assertEquals(1, Settings.freeShuffleNumber);
		// On the lose screen the left button uses the free shuffle.
		soft(d, false, () -> g.state != Game.STATE_LOSE);
		playing(d);
		assertEquals(0, Settings.freeShuffleNumber);
		assertEquals(4, g.dicesCount);
		assertTrue(g.moves.size() > 0);
		// The stuck pattern again, now with no free shuffle left.
		board(g, new int[] {2, 0, 4}, new int[] {3, 0, 5}, new int[] {4, 0, 4}, new int[] {5, 0, 5});
		assertTrue(d.until(() -> g.state == Game.STATE_LOSE, T));
		soft(d, false, () -> !g.visible);
		menu(d, 135);
		soft(d, false, () -> g.visible);
		state(d, Game.STATE_LOSE);
		// The other option goes back to level select.
		soft(d, true, () -> g.state == Game.STATE_SELECT_LEVEL);
		state(d, Game.STATE_SELECT_LEVEL);
		d.stop();
	}

	@Test
	public void timeKeepsBestTime() {
		AppDriver d = start(false);
		playLevel0(d, 45);
		assertEquals(Game.MODE_TIME, Game.mode);
		win(d, Game.STATE_WIN);
		assertTrue(d.until(() -> saved().getInt("bestTimes_0", 0) < 3600000, T));
		int best = saved().getInt("bestTimes_0", -1);
		// Best times are kept in whole seconds: a multiple of 1000 ms.
		assertTrue(best > 0 && best % 1000 == 0);
		d.stop();
	}

	@Test
	public void challengeScoreUnlocksNextLevel() {
		AppDriver d = start(false);
		assertFalse(Settings.levelUnlocked(8, Game.MODE_CHALLENGE));
		Game g = playLevel0(d, 46);
		assertEquals(Game.MODE_CHALLENGE, Game.mode);
		assertTrue(g.getBonus() > 0);
		// The pass bar lasts 20 s of play; a slow machine must not lose the level meanwhile.
		call(g, "passTime", 20000);
		win(d, Game.STATE_WIN);
		assertTrue(d.until(() -> saved().getInt("bestScores_0", 0) > 0, T));
		assertTrue(Settings.levelUnlocked(8, Game.MODE_CHALLENGE));
		d.stop();
	}

	@Test
	public void endlessNextTower() {
		AppDriver d = start(false);
		row(d, 47, 31);
		row(d, 31, 118);
		playing(d);
		assertEquals(Game.MODE_ENDLESS, Game.mode);
		assertEquals(1, Game.endless_tower_number);
		win(d, Game.STATE_ENDLESS_NEXT_LEVEL);
		soft(d, true, () -> game().state != Game.STATE_ENDLESS_NEXT_LEVEL);
		playing(d);
		assertEquals(2, saved().getInt("Game.endless_tower_number", 0));
		d.stop();
	}

	@Test
	public void dailyDayCompletedAndMonths() {
		AppDriver d = start(false);
		row(d, 47, 31);
		if (new java.util.GregorianCalendar().get(java.util.Calendar.YEAR) > 2026) {
			// The calendar ends with 2026: after it the Play menu has no Daily challenge row.
			for (Object item : menu(d, 31).items) assertNotEquals(139, ((int[]) item)[0]);
			d.stop();
			return;
		}
		row(d, 31, 139);
		state(d, Game.STATE_SELECT_LEVEL);
		assertEquals(Game.MODE_DAILY_CHALLENGE, Game.mode);
		d.run(500);
		// Tap the 1st of the current month in the calendar.
		Game g = game();
		java.util.Calendar cal = new java.util.GregorianCalendar(Game.daily_year, Game.daily_month, 1);
		// Column of the 1st in a week starting on getFirstDayOfWeek; + 7 keeps it non-negative.
		// E.g. Sunday first, 1st on Tuesday: (3 - 1 + 7) % 7 = 2.
		int col = (cal.get(java.util.Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek() + 7) % 7;
		// Column times width / 7, plus the side margin, plus half a column (width / 14) for its
		// centre.
		int x = col * g.gameWidth / 7 + (Screen.getWidth() - g.gameWidth) / 2 + g.gameWidth / 14;
		// Below the header image, two calendar lines down: the first week row.
		int y = g.clientTop + Images.get(App().daily_Empty).getHeight() + Game.CalendarLineHeight * 2;
		// Days are zero-based: 0 is the 1st.
		d.tap(x, y, () -> Game.selected_date == 0);
		int year = Game.daily_year, month = Game.daily_month;
		soft(d, true, () -> g.state != Game.STATE_SELECT_LEVEL);
		playing(d);
		win(d, Game.STATE_WIN);
		// Bit 0 of the month's int is the 1st.
		assertTrue(d.until(() -> (saved().getInt("month_" + Game.getMonth(year, month), 0) & 1) == 1, T));
		assertTrue(Settings.isDailyCompleted(year, month, 0));
		tapBoard(d, () -> g.state == Game.STATE_SELECT_LEVEL);
		assertEquals(Game.MODE_DAILY_CHALLENGE, Game.mode);
		// The left arrow shows the month before.
		d.run(300);
		// Half the left margin is on the left arrow; the month index must drop by one.
		d.tap(g.gameLeft / 2, g.gameTop + g.gameHeight / 2,
				() -> Game.getMonth(Game.daily_year, Game.daily_month) == Game.getMonth(year, month) - 1);
		d.stop();
	}

	@Test
	public void puzzleNextAndLastNotice() {
		// Index of the last puzzle.
		int last = Puzzles.getMaxLevel() - 1;
		AppDriver.returningPlayer(true);
		saved().edit().putInt("Game.puzzle_number", last).commit();
		AppDriver d = start(false);
		row(d, 47, 31);
		row(d, 31, 147);
		playing(d);
		assertEquals(Game.MODE_PUZZLE, Game.mode);
		// Two pairs: type 5 at x 0 and 7, type 6 at x 3 and 5; once the 5s leave, x 4 is empty and
		// the 6s are the one free pair.
		board(game(), new int[] {0, 0, 5}, new int[] {7, 0, 5}, new int[] {3, 0, 6}, new int[] {5, 0, 6});
		pair(d, 0, 0, 7, 0);
		assertTrue(d.until(() -> game().moves.size() == 1, T)); // the match is handled in full: moves are counted again
		win(d, Game.STATE_PUZZLE_NEXT_LEVEL);
		assertEquals(last + 1, Game.puzzle_number);
		assertTrue(d.until(() -> saved().getInt("Game.puzzle_number", 0) == last + 1, T));
		soft(d, false, () -> !game().visible);
		row(d, 47, 31);
		row(d, 31, 147);
		assertTrue(d.until(() -> ScreenObject.find(3) instanceof Text && ScreenObject.find(3).visible
				&& Strings.get(313).equals(ScreenObject.find(3).text_original), T));
		d.stop();
	}

	@Test
	public void tutorialOnFirstStart() {
		AppDriver d = start(true);
		playing(d);
		assertEquals(Game.MODE_TUTORIAL_1, Game.mode);
		Game g = game();
		// Each match moves the tutorial on one step, each with its own text.
		for (int m = Game.MODE_TUTORIAL_1; m < Game.MODE_TUTORIAL_4; m++) {
			assertTrue(Strings.get(275 + m).length() > 0);
			assertFalse(Strings.get(275 + m).equals(Strings.get(276 + m)));
			byte[] p = (byte[]) g.moves.elementAt(0);
			pair(d, p[0], p[1], p[2], p[3]);
			int next = m + 1;
			assertTrue(d.until(() -> Game.mode == next, T));
		}
		win(d, Game.STATE_WIN_TUTORIAL);
		assertFalse(Settings.hasFlag(Settings.TUTORIAL));
		// Finishing it starts the first classic level.
		soft(d, true, () -> g.state != Game.STATE_WIN_TUTORIAL);
		playing(d);
		assertEquals(Game.MODE_CLASSIC, Game.mode);
		assertEquals(0, Game.level);
		d.stop();
	}

	/**
	 * Runs the first declared method with that name and argument count; with none, sets the field
	 * named so to v[0].
	 */
	static Object call(Game g, String name, Object... v) {
		try {
			for (Method m : Game.class.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterCount() == v.length) {
					m.setAccessible(true);
					return m.invoke(g, v);
				}
			}
			java.lang.reflect.Field f = Game.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(g, v[0]);
			return null;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Free-tile rule, pair match, win and lose detection, on the game object while the menu shows. */
	@Test
	public void boardRules() {
		AppDriver d = start(false);
		menu(d, 47);
		Game g = game();
		Game.mode = Game.MODE_CLASSIC;
		g.readLevelFromResource(0);
		call(g, "startPlacing", true);
		// Row 0: tiles at x 0..3, one more on top of x 2.
		board(g, new int[] {0, 0, 1}, new int[] {1, 0, 2}, new int[] {2, 0, 1}, new int[] {3, 0, 2});
		// floorSize + 2 is x 2 on floor 1.
		g.levelData[Game.floorSize + 2] = 3;
		// Arguments are floor, y, x.
		assertEquals(true, call(g, "canSelect", 0, 0, 0)); // row end
		assertEquals(false, call(g, "canSelect", 0, 0, 1)); // both sides taken
		assertEquals(false, call(g, "canSelect", 0, 0, 2)); // covered
		assertEquals(true, call(g, "canSelect", 0, 0, 3)); // right side empty
		assertEquals(true, call(g, "canSelect", 1, 0, 2));
		// Tapping a tile again clears it; another type moves the selection; the same type removes both.
		g.selectedX = -1;
		// Five tiles: four on the ground, one on top.
		g.dicesCount = 5;
		g.cursorX = g.cursorY = 0;
		call(g, "actionFire");
		call(g, "actionFire");
		assertEquals(-1, g.selectedX);
		call(g, "actionFire");
		g.cursorX = 3;
		call(g, "actionFire");
		assertEquals(3, g.selectedX);
		// x 3 made type 1 like x 0, so the next tap removes both.
		g.levelData[3] = 1;
		g.cursorX = 0;
		call(g, "actionFire");
		assertEquals(Game.DICE_NONE, g.levelData[0]);
		assertEquals(Game.DICE_NONE, g.levelData[3]);
		// 5 - 2 = 3 tiles.
		assertEquals(3, g.dicesCount);
		// A covered tile cannot be picked.
		g.cursorX = 1;
		call(g, "actionFire");
		g.cursorX = 2;
		// The tap at x 2 acts on the top tile, now type 2 like x 1, so x 1 leaves with it.
		g.levelData[Game.floorSize + 2] = 2;
		call(g, "actionFire");
		assertEquals(Game.DICE_NONE, g.levelData[1]);
		// A board without a free pair is lost; a cleared one is won.
		g.state = Game.STATE_PLAY;
		// Win and lose are checked only once no tiles fly.
		g.flys.removeAllElements();
		board(g, new int[] {2, 0, 4}, new int[] {3, 0, 5}, new int[] {4, 0, 4}, new int[] {5, 0, 5});
		assertEquals(0, g.moves.size());
		g.tick(10);
		assertEquals(Game.STATE_LOSE, g.state);
		g.state = Game.STATE_PLAY;
		g.dicesCount = 0;
		g.tick(10);
		assertEquals(Game.STATE_WIN, g.state);
		// Challenge is lost when its pass bar runs out.
		Game.mode = Game.MODE_CHALLENGE;
		g.state = Game.STATE_PLAY;
		g.dicesCount = 4;
		call(g, "passTime", 0);
		g.tick(10);
		assertEquals(Game.STATE_LOSE, g.state);
		g.state = Game.STATE_NONE;
		d.stop();
	}

	/** Unlock of challenge levels and the daily completion bits. */
	@Test
	public void progressRules() {
		AppDriver d = start(false);
		menu(d, 47);
		assertEquals(8, Settings.getUnlockedLevels(Game.MODE_CHALLENGE));
		assertTrue(Settings.levelUnlocked(166, Game.MODE_CLASSIC));
		// Three scored challenges add to the 8 open at start: 11.
		for (int i = 0; i < 3; i++) Settings.bestScores[20 + i] = 100;
		assertEquals(11, Settings.getUnlockedLevels());
		// Two more unlocks: 13; two more below: 15, which open indexes 0 to 14, not 15.
		Settings.unlocked[0] = Settings.unlocked[5] = true;
		assertEquals(13, Settings.getUnlockedLevels());
		Settings.unlocked[13] = Settings.unlocked[14] = true;
		assertEquals(15, Settings.getUnlockedLevels());
		assertFalse(Settings.levelUnlocked(15, Game.MODE_CHALLENGE));
		// Days are bits of one int per month counted from January 2019.
		assertEquals(15, Game.getMonth(2020, 3));
		assertEquals(-1, Game.getMonth(2027, 0));
		// Days 0 and 2 are bits 1 + 4 = 5.
		Settings.dailyChallengeStatus[15][0] = Settings.dailyChallengeStatus[15][2] = true;
		Settings.saveDailyStatus();
		assertEquals(5, saved().getInt("month_15", 0));
		Settings.dailyChallengeStatus[15][0] = false;
		// Month 16 (index 4 of 2020) with day 29 (bit 29) and day 0 (bit 0).
		saved().edit().putInt("month_16", 1 << 29 | 1).commit();
		// Loading restores day 0 of month 15 from the saved 5.
		Settings.loadDailyStatus();
		assertTrue(Settings.isDailyCompleted(2020, 3, 0) && Settings.isDailyCompleted(2020, 4, 29));
		assertFalse(Settings.isDailyCompleted(2020, 3, 1) || Settings.isDailyCompleted(2027, 3, 0));
		assertEquals(2, Settings.getCompleteInMonth(2020, 3));
		assertFalse(Settings.isMonthComplete(2020, 3, 30));
		// A completed day and a day after today cannot be played.
		assertFalse(Game.isDailyAvailable(2020, 3, 0));
		assertTrue(Game.isDailyAvailable(2020, 3, 1));
		// Next year is after today.
		assertFalse(Game.isDailyAvailable(Game.current_year + 1, 0, 0));
		d.stop();
	}
}
