package com.galsatix.mahjong.alldpi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.galsatix.mahjong.App;
import com.galsatix.mahjong.AppDriver;
import com.galsatix.mahjong.Graphics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	/** A failed test leaves its game running; end it before the next one starts. */
	@After
	public void end() {
		// Screen.thread is static and outlives a test, so it shows whether a game is still
		// running.
		if (Screen.thread != null) PlayTest.driver.stop();
	}

	@Test
	public void splashThenFirstMenu() {
		AppDriver d = new AppDriver("w480dp-h854dp");
		assertTrue(App.Vertical);
		assertTrue(d.until(() -> ScreenObject.menu != null && ScreenObject.menu.visible, 8000));
		// A first start asks for the privacy choice before the main menu.
		assertEquals(140, ScreenObject.menu.menuType);
		Bitmap frame = d.shot();
		// The copied frame is as wide as the drawing surface.
		assertEquals(App.surface.getWidth(), frame.getWidth());
		d.stop();
		// Stopping the app clears the loaded flag for the next start.
		assertFalse(Screen.loaded);
	}

	/** A first start on the large profile: the tutorial's tiles are sized from the drawing area, so taps play it. */
	@Test
	public void firstStartOnLargeScreenPlaysTutorial() {
		Settings.useBigDice = true; // as in a new process: an earlier test on a small screen turned it off
		// The 2 s layout delay mimics a slow device, so tile sizes must come from the drawn area.
		AppDriver d = PlayTest.driver = new AppDriver("w1200dp-h1920dp", 2000);
		assertTrue(App.Target.SizeIndex >= 6);
		Taps.row(d, 140, 142);
		PlayTest.playing(d);
		assertEquals(Game.MODE_TUTORIAL_1, Game.mode);
		// The tutorial's first scripted move gives the four values passed to pair.
		byte[] p = (byte[]) ScreenObject.game.moves.elementAt(0);
		PlayTest.pair(d, p[0], p[1], p[2], p[3]);
		// The dice are drawn scaled here; a die leaves the canvas as it found it.
		Graphics g = new Graphics(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		Sprites.draw(g, Const.SPR_DICE_NORMAL, 0, 0, 0);
		// A count of 1 means every save made while drawing was restored.
		assertEquals(1, g.canvas.getSaveCount());
		d.stop();
	}
}
