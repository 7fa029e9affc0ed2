package com.galsatix.mahjong.alldpi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.galsatix.mahjong.App;
import com.galsatix.mahjong.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void splashThenFirstMenu() {
		AppDriver d = new AppDriver("w480dp-h854dp");
		assertTrue(App.Vertical);
		assertTrue(d.until(() -> ScreenObject.menu != null && ScreenObject.menu.visible, 8000));
		// A first start asks for the privacy choice before the main menu.
		assertEquals(140, ScreenObject.menu.menuType);
		Bitmap frame = d.shot();
		assertEquals(App.surface.getWidth(), frame.getWidth());
		d.stop();
		assertFalse(Screen.loaded);
	}
}
