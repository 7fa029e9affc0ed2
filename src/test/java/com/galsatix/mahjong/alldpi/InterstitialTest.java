package com.galsatix.mahjong.alldpi;

import static com.galsatix.mahjong.alldpi.Taps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galsatix.mahjong.AppDriver;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 9, job 2: after the games the remote config sets, a loaded interstitial shows; the counter rules; the house ad. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
	/**
	 * The remote value outlives the test; clearing it gives the next test the default.
	 */
	@After
	public void clearRemote() {
		FirebaseRemoteConfig.setRemoteValue("interstitial_ad_repeat_after_games", null);
	}

	@Test
	public void lostChallengeShowsInterstitialAndCounterRules() {
		// A threshold of 1: an interstitial is due after every finished game.
		FirebaseRemoteConfig.setRemoteValue("interstitial_ad_repeat_after_games", 1);
		AppDriver d = start(SCREEN, true);
		assertTrue(d.until(() -> menuShown(47), 10000));
		assertTrue(d.until(() -> d.app.interstitialLoaded, 15000));
		// Kept so that a new ad object after the show proves one was shown and reloaded.
		InterstitialAd first = d.app.interstitial;
		row(d, 47, 31); // Play
		assertTrue(d.until(() -> menuShown(31), 5000));
		row(d, 31, 46); // Challenge: the level picker
		assertTrue(d.until(() -> ScreenObject.game.visible && ScreenObject.game.state == Game.STATE_SELECT_LEVEL, 5000));
		soft(d, true, () -> ScreenObject.game.state != Game.STATE_SELECT_LEVEL); // Play
		// Nothing matched: the pass bar (20 s) runs out and the game is lost.
		assertTrue(d.until(() -> ScreenObject.game.state == Game.STATE_LOSE, 60000));
		// The loss itself is not counted; the game counts only when the lose screen is left.
		assertEquals(0, Settings.interstitial_Counter_Games);
		soft(d, true, () -> ScreenObject.game.state != Game.STATE_LOSE); // OK: one game more, the remote config's 1 is reached
		// Shown, dismissed, and the next one loaded; the counters start again.
		assertTrue(d.until(() -> d.app.interstitial != first && d.app.interstitialLoaded, 10000));
		assertEquals(0, Settings.interstitial_Counter_Games);

		// The rules: either counter reaching its remote threshold, a loaded ad, and only while locked.
		Settings.interstitial_Counter_Games = 0;
		// Games counter zeroed so only the wins counter decides.
		Settings.interstitial_Counter_Wins = 1;
		assertFalse(Game.needInterstitial()); // wins threshold is 2 (default)
		Settings.interstitial_Counter_Wins = 2;
		assertTrue(Game.needInterstitial());
		d.app.interstitialLoaded = false;
		assertFalse(Game.needInterstitial());
		d.app.interstitialLoaded = true;
		Settings.interstitial_Counter_Wins = 0;
		Settings.interstitial_Counter_Games = 1;
		assertTrue(Game.needInterstitial());
		// With BUY_STATE 8 no interstitial is wanted even with a counter reached; 0 restores the
		// earlier state.
		d.app.BUY_STATE = 8;
		assertFalse(Game.needInterstitial());
		d.app.BUY_STATE = 0;

		// The house interstitial is the game's promo menu.
		d.app.displayHouseInterstitial();
		// The house interstitial opens menu 119, the same cross-promo menu shown after wins.
		assertTrue(d.until(() -> menuShown(119), 3000));
		d.stop();
	}
}
