package com.galsatix.mahjong.alldpi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galsatix.mahjong.AppDriver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules under options, languages and saves: Strings, RecordStore and the per-mode game saves. */
@RunWith(RobolectricTestRunner.class)
public class SaveRulesTest {

	@Test
	public void stringsFormatAndLanguageNames() {
		// A fresh array, so parameters left from elsewhere do not shift the ^n numbers.
		Strings.strParam = new String[10];
		Strings.addParam("Mahjong");
		Strings.addParam(42);
		// ^1 is the first parameter added, ^2 the second; a marker may repeat.
		assertEquals("42 of Mahjong, Mahjong!", Strings.format("^2 of ^1, ^1!"));
		// format starts the parameter list anew
		Strings.addParam("x");
		assertEquals("[x]", Strings.format("[^1]"));
		assertEquals("no markers", Strings.format("no markers"));
		assertNull(Strings.format(-1));

		// readUTF: one, two and three byte forms; a zero byte ends the name.
		byte[] b = " Español\0Русский€\0".getBytes(StandardCharsets.UTF_8);
		// Offset 1 skips the leading space; reading stops at the zero byte before the 20-byte
		// limit.
		assertEquals("Español", Strings.readUTF(b, 1, 20));
		// The ñ takes two bytes: 1 + 8 + 1 = 10, the start of the second name.
		int ru = " Español\0".getBytes(StandardCharsets.UTF_8).length;
		// Cyrillic letters take two bytes each and € three, covering the three-byte form.
		assertEquals("Русский€", Strings.readUTF(b, ru, b.length - ru));
	}

	/** Text wrapping: a character wider than the line gets a line of its own (it hung before); empty text is no line. */
	@Test
	public void textWrap() throws Exception {
		AppDriver d = Taps.startAtMainMenu(Taps.SCREEN);
		// One pixel narrower than a W, so not even one character fits a line.
		int w = CoolFont.MENU.charWidth('W') - 1;
		FutureTask<String[][]> wrap = new FutureTask<>(() -> new String[][] {
				Common.splitString("WW", CoolFont.MENU, w, null), CoolFont.MENU.SplitString("WW", w)});
		// Off the test thread with a 10 s limit, so a hang fails the test instead of blocking the
		// run; daemon so a stuck thread does not keep the JVM alive.
		Thread t = new Thread(wrap);
		t.setDaemon(true);
		t.start();
		String[][] lines = wrap.get(10, TimeUnit.SECONDS);
		assertArrayEquals(new String[] {"W", "W"}, lines[0]);
		assertArrayEquals(new String[] {"W", "W"}, lines[1]);
		short[] size = new short[2];
		// Empty text gives no lines and a size of 0.
		assertNull(Common.splitString("", CoolFont.MENU, 100, size));
		assertEquals(0, size[1]);
		d.stop();
	}

	static byte[] bytes(int n, int seed) {
		byte[] b = new byte[n];
		// Fixed content that differs by seed; i * 31 + seed is cut to its low byte.
		for (int i = 0; i < n; i++) b[i] = (byte) (i * 31 + seed);
		return b;
	}

	static byte[] saved(Game g) throws Exception {
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		g.save(new DataOutputStream(bs));
		return bs.toByteArray();
	}

	@Test
	public void recordStoreAndGameSaveRoundTrip() throws Exception {
		AppDriver d = Taps.startAtMainMenu(Taps.SCREEN);

		// RecordStore: ids, set, delete (later ids shift down), close and reopen, large records.
		RecordStore rs = RecordStore.openRecordStore("rt", true);
		assertEquals(1, rs.addRecord(bytes(10, 1), 0, 10));
		// Stores bytes 5 to 7 of the 20-byte array; ids count up from 1.
		assertEquals(2, rs.addRecord(bytes(20, 2), 5, 3));
		// A 300,000-byte record covers large records.
		assertEquals(3, rs.addRecord(bytes(300000, 3), 0, 300000));
		rs.setRecord(2, bytes(7, 4), 0, 7);
		// Deleting id 1 moves the later records down: old 2 becomes 1 and old 3 becomes 2.
		rs.deleteRecord(1);
		rs.closeRecordStore();
		rs = RecordStore.openRecordStore("rt", false);
		assertEquals(2, rs.getNumRecords());
		assertArrayEquals(bytes(7, 4), rs.getRecord(1));
		assertArrayEquals(bytes(300000, 3), rs.getRecord(2));
		// The reported size is the length of the store's file.
		assertEquals(new File(RuntimeEnvironment.getApplication().getFilesDir(), "rt").length(), rs.getSize());
		RecordStore.deleteRecordStore("rt");
		try {
			RecordStore.openRecordStore("rt", false);
			fail();
		} catch (RecordStoreNotFoundException expected) {
		}
		try {
			// Deleting a store that no longer exists throws as well.
			RecordStore.deleteRecordStore("rt");
			fail();
		} catch (RecordStoreException expected) {
		}
		// A file cut short after its count opens as an empty store, which saves again.
		try (DataOutputStream out = new DataOutputStream(RuntimeEnvironment.getApplication().openFileOutput("cut", 0))) {
			// The header claims 2 records, the first of 10 bytes, but only 4 bytes follow.
			out.writeInt(2);
			out.writeInt(10);
			out.write(bytes(4, 1));
		}
		rs = RecordStore.openRecordStore("cut", false);
		assertEquals(0, rs.getNumRecords());
		rs.addRecord(bytes(3, 3), 0, 3);
		rs.closeRecordStore();
		assertArrayEquals(bytes(3, 3), RecordStore.openRecordStore("cut", false).getRecord(1));
		// A save overwrites the single record of its store.
		Common.SaveRms("one", bytes(5, 5));
		Common.SaveRms("one", bytes(6, 6));
		assertArrayEquals(bytes(6, 6), Common.loadRms("one"));
		assertEquals(1, RecordStore.openRecordStore("one", false).getNumRecords());

		// Settings: a classic game in play is saved with the settings and read back by load_game.
		Screen.paused = true;
		d.run(300);
		Game g = ScreenObject.game;
		g.startSelectLevel(Game.MODE_CLASSIC);
		Game.level = 5;
		g.command(15);
		Screen.paused = false;
		assertTrue(d.until(() -> g.state == Game.STATE_PLAY, 10000));
		Screen.paused = true;
		d.run(300);
		// Taken under the same pause as the save, so both see the same state.
		byte[] before = saved(g);
		Settings.save();
		assertTrue(Settings.gameSaveExists(Game.MODE_CLASSIC));
		assertFalse(Settings.gameSaveExists(Game.MODE_TIME));
		// Level and mode are changed, so load_game must restore them to pass.
		g.startSelectLevel(Game.MODE_CLASSIC);
		Game.level = 9;
		Game.mode = Game.MODE_TIME;
		Settings.load_game(Game.MODE_CLASSIC);
		assertEquals(Game.MODE_CLASSIC, Game.mode);
		assertEquals(5, Game.level);
		assertArrayEquals(before, saved(g));

		// A game saved in state 0 is no saved game; a puzzle writes none; erase removes the store.
		g.state = Game.STATE_NONE;
		Settings.save_game();
		assertFalse(Settings.gameSaveExists(Game.MODE_CLASSIC));
		// The file count before and after shows the puzzle save writes nothing.
		int files = RuntimeEnvironment.getApplication().fileList().length;
		Game.mode = Game.MODE_PUZZLE;
		Settings.save_game();
		assertEquals(files, RuntimeEnvironment.getApplication().fileList().length);
		Settings.eraseGameSave(Game.MODE_CLASSIC);
		assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "game_classic").exists());
		Screen.paused = false;
		d.stop();
	}
}
