/*
 * Drives the app through Robolectric to check two promotion paths: a rewarded cross-promo offer
 * reached from the hint button once no free hints are left, and the cross-promo and final-tower
 * prompts after a forced win. Both tests start a level with playClassic, then read the store links
 * through store, which takes each started activity off Robolectric's queue while the peek calls
 * leave it there. Remote config values set at the start are cleared in finally.
 */
package com.galsatix.mahjong.alldpi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.galsatix.mahjong.App;
import com.galsatix.mahjong.AppDriver;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 10, job 2: the rewarded cross-promo offer (134), the cross-promo (119) and final-tower (109) prompts after wins. */
@RunWith(RobolectricTestRunner.class)
public class CrossPromoTest {
	static final String VILLAGE = "com.onecwireless.mahjongvillage.google.free";

	/**
	 * Taps from the main menu into the classic level picker, taps the board to start play, and
	 * waits up to 8 s until play runs unpaused, returning the shared game object the tests then
	 * change directly.
	 */
	static Game playClassic(AppDriver d) {
		Taps.row(d, 47, 31);
		Taps.row(d, 31, 44);
		Game g = ScreenObject.game;
		assertTrue(d.until(() -> g.visible && g.state == Game.STATE_SELECT_LEVEL, 5000));
		Taps.tapBoard(d, () -> g.state == Game.STATE_PLAY);
		assertTrue(d.until(() -> g.state == Game.STATE_PLAY && g.visible && !Game.paused, 8000));
		return g;
	}

	/**
	 * Removes the next started activity from the shadow queue and returns its data URI, or null
	 * when nothing was started.
	 */
	static String store(AppDriver d) {
		Intent i = shadowOf(d.app).getNextStartedActivity();
		return i == null ? null : i.getDataString();
	}

	@Test
	public void rewardedPromoOfferOpensStoreAndRewardsInstall() {
		FirebaseRemoteConfig.setRemoteValue("rewarded_crosspromo_enabled", true);
		// Clearing the helper first makes the wait below see a helper made by this start, not one
		// left over.
		App.rpHelper = null;
		Taps.saved().edit().putLong("lastDay", System.currentTimeMillis() / 86_400_000L).commit(); // no free hints today
		AppDriver d = Taps.start(Taps.SCREEN, true);
		try {
			assertTrue(d.until(() -> App.rpHelper != null && App.rewardedCrosspromoEnabled(), 10000));
			Game g = playClassic(d);
			Taps.soft(d, true, () -> Taps.menuShown(134)); // Hint
			assertTrue(Taps.menuShown(134));
			Menu m = ScreenObject.menu;
			assertTrue(m.text_original.startsWith(Strings.get(256 + 61) + "\n" + Strings.get(256 + 62)));
			// The flag is read from the preferences named RPH_Data_ plus the offered package.
			assertTrue(d.until(() -> d.app.getSharedPreferences("RPH_Data_" + VILLAGE, Context.MODE_PRIVATE)
					.getBoolean("offerShown", false), 5000)); // drawn with the helper's image
			Taps.row(d, 134, 150, () -> shadowOf(d.app).peekNextStartedActivity() != null);
			assertTrue(d.until(() -> shadowOf(d.app).peekNextStartedActivity() != null, 5000));
			assertTrue(store(d).startsWith("market://details?id=" + VILLAGE + "&"));
			assertTrue(Taps.menuShown(134));

			// The player installs the game and comes back: a day without video offers, the offer closes.
			PackageInfo installed = new PackageInfo();
			installed.packageName = VILLAGE;
			shadowOf(d.app.getPackageManager()).installPackage(installed);
			// The pause and resume let the app notice the new package; the asserts then expect the
			// offer closed, the reward time set and the install rewarded.
			d.controller.pause().resume();
			assertTrue(d.until(() -> !ScreenObject.menu.visible && g.visible && !Game.paused, 5000));
			assertTrue(Settings.crossPromoRewardStartTime > 0);
			assertFalse(Settings.useRewardedVideo());
			assertTrue(d.app.getSharedPreferences("RPH_Data_" + VILLAGE, Context.MODE_PRIVATE).getBoolean("offerRewarded", false));
		} finally {
			// Cleared so later tests see the default value.
			FirebaseRemoteConfig.setRemoteValue("rewarded_crosspromo_enabled", null);
			d.stop();
		}
	}

	@Test
	public void crossPromoAndFinalTowerPromoAfterWins() {
		Taps.saved().edit().putLong("winCountPromo", 4).commit(); // the first cross-promo comes after 5 wins
		AppDriver d = Taps.start(Taps.SCREEN, true);
		try {
			Game g = playClassic(d);
			// Setting the state skips real play; the short run lets the game handle the win before
			// the board is tapped.
			g.state = Game.STATE_WIN; // the board cleared
			d.run(300);
			Taps.tapBoard(d, () -> Taps.menuShown(119));
			Taps.row(d, 119, 5, () -> shadowOf(d.app).peekNextStartedActivity() != null);
			assertTrue(d.until(() -> shadowOf(d.app).peekNextStartedActivity() != null, 5000));
			assertTrue(store(d).startsWith("market://details?id=com.galsatix.mahjongvillage.google.free&"));
			// Showing the promo counts it and starts the win count over from zero.
			assertEquals(1, Settings.crossPromoNumber);
			assertEquals(0, Settings.winCountPromo);
			assertFalse(ScreenObject.menu.visible);
			assertTrue(g.visible);

			// The last level won: the final-tower promo; back resumes, yes opens its store page.
			for (int back = 1; back >= 0; back--) {
				Game.level = 166;
				g.state = Game.STATE_WIN;
				d.run(300);
				Taps.tapBoard(d, () -> Taps.menuShown(109));
				if (back == 1) d.back();
				else Taps.row(d, 109, 5, () -> shadowOf(d.app).peekNextStartedActivity() != null);
				assertTrue(d.until(() -> !ScreenObject.menu.visible && g.visible, 5000));
			}
			assertTrue(d.until(() -> shadowOf(d.app).peekNextStartedActivity() != null, 5000));
			assertTrue(store(d).contains("utm_campaign%3Dfinal_tower"));
			// The back pass started nothing, so once the single store page is taken the queue is
			// empty.
			assertNull(store(d));
		} finally {
			d.stop();
		}
	}
}
