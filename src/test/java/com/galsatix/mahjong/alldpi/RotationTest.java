package com.galsatix.mahjong.alldpi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.galsatix.mahjong.App;
import com.galsatix.mahjong.AppDriver;
import com.galsatix.mahjong.device.Defines800;
import com.galsatix.mahjong.device.Defines800_Horizontal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Landscape uses the _Horizontal profile; turning the device re-lays out menus and the board. */
@RunWith(RobolectricTestRunner.class)
public class RotationTest {
	static void turn(AppDriver d, String qualifiers, boolean vertical) {
		d.turn(qualifiers);
		// All four must agree before the turn is done: the flag, the profile (_Horizontal only in
		// landscape), the surface shape, and no re-init pending after drawing.
		assertTrue(d.until(() -> App.Vertical == vertical && (App.Target instanceof Defines800_Horizontal) != vertical
				&& (App.surface.getHeight() > App.surface.getWidth()) == vertical && !Screen.initAfterDrawing, 20000));
		// A short settle, so the next tap is aimed at the finished layout.
		d.run(500);
	}

	@Test
	public void landscapeStartUsesHorizontalProfile() {
		AppDriver d = new AppDriver("w854dp-h480dp-land");
		assertFalse(App.Vertical);
		assertTrue(App.Target instanceof Defines800_Horizontal);
		assertTrue(d.until(() -> Taps.menuShown(140), 10000));
		// Backgrounds are turned to fit the wide surface.
		com.galsatix.mahjong.Image back = Images.get(App.Target.IMG_BACKGROUND);
		// The background is scaled to the full surface width.
		assertEquals(App.surface.getWidth(), back.getWidth());
		assertTrue(back.getWidth() > back.getHeight());
		d.stop();
	}

	@Test
	public void turningRelaysMenuAndBoard() {
		AppDriver d = Taps.start(Taps.SCREEN, true);
		// The driver stops even when an assertion fails.
		try {
			turnAround(d);
		} finally {
			d.stop();
		}
	}

	void turnAround(AppDriver d) {
		assertTrue(d.until(() -> Taps.menuShown(47), 10000));
		assertTrue(App.Target instanceof Defines800);

		turn(d, "+land", false);
		Bitmap wide = d.shot();
		assertTrue(wide.getWidth() > wide.getHeight());
		// Menu rows are hit where the landscape layout draws them: Play, then Classic.
		Taps.row(d, 47, 31);
		assertTrue(d.until(() -> Taps.menuShown(31), 5000));
		Taps.row(d, 31, 44);
		Game g = ScreenObject.game;
		assertTrue(d.until(() -> g.visible && g.state == Game.STATE_SELECT_LEVEL, 5000));
		Taps.tapBoard(d, () -> g.state != Game.STATE_SELECT_LEVEL);
		assertTrue(d.until(() -> g.state == Game.STATE_PLAY, 8000));
		// Kept so the portrait check can prove the board was laid out again.
		int wideBoard = g.gameWidth;

		turn(d, "+port", true);
		assertEquals(24, SoftButtons.D_BUTTON); // the portrait margin of the soft buttons again
		// Turning may pause the game (hideNotify): Continue goes back to the board.
		if (d.until(() -> Taps.menuShown(127), 1500)) Taps.row(d, 127, 30);
		boolean relaid = d.until(() -> g.Vertical && g.gameWidth <= App.surface.getWidth() && g.gameWidth != wideBoard, 5000);
		// The message dumps the layout state for when the relayout check fails.
		assertTrue(g.Vertical + " " + g.gameWidth + " " + wideBoard + " " + App.surface.getWidth() + "x" + App.surface.getHeight() + " " + g.state + " " + g.visible, relaid);
		assertTrue(g.gameLeft >= 0 && g.gameTop + g.gameHeight <= App.surface.getHeight());
		assertEquals(Game.STATE_PLAY, g.state);
	}
}
