package com.galsatix.mahjong.alldpi;

import static com.galsatix.mahjong.alldpi.Taps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galsatix.mahjong.AppDriver;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 9, job 1: out of free hints, the offer (134) with the remote reward; back cancels, no network gives the notice, the video rewards. */
@RunWith(RobolectricTestRunner.class)
public class RewardedOfferTest {
	/**
	 * Runs even when a test fails, so the remote rewards never carry into another test.
	 */
	@After
	public void clearRemote() {
		FirebaseRemoteConfig.setRemoteValue("rewarded_ads_hints_reward", null);
		FirebaseRemoteConfig.setRemoteValue("rewarded_ads_shuffles_reward", null);
	}

	static boolean playing() {
		// In play means the board is shown, unpaused, in STATE_PLAY and with no menu over it.
		return !ScreenObject.menu.visible && ScreenObject.game.visible && !Game.paused && ScreenObject.game.state == Game.STATE_PLAY;
	}

	@Test
	public void hintOfferCancelNoNetworkAndReward() {
		FirebaseRemoteConfig.setRemoteValue("rewarded_ads_hints_reward", 5);
		FirebaseRemoteConfig.setRemoteValue("rewarded_ads_shuffles_reward", 4);
		AppDriver.returningPlayer(true);
		// lastDay counts whole days since the epoch (millis / 86,400,000, integer division), so
		// any moment of the current day gives the same value.
		saved().edit().putLong("lastDay", System.currentTimeMillis() / 86_400_000L).commit(); // today's free hints used
		AppDriver d = start(SCREEN, true);
		assertTrue(d.until(() -> menuShown(47), 10000));
		// Waits for the video before entering play, so the later Watch video step has an ad to
		// show.
		assertTrue(d.until(() -> d.app.videoLoaded, 15000));
		row(d, 47, 31); // Play
		assertTrue(d.until(() -> menuShown(31), 5000));
		row(d, 31, 118); // Endless
		assertTrue(d.until(RewardedOfferTest::playing, 5000));
		assertEquals(0, Settings.freeHintNumber);

		soft(d, true, () -> menuShown(134)); // Hint, none left: the offer
		// The offer carries the remote hints reward set above, 5.
		assertTrue(ScreenObject.menu.text_original, ScreenObject.menu.text_original.contains("5"));
		d.back();
		assertTrue(d.until(RewardedOfferTest::playing, 5000));
		assertEquals(0, Settings.freeHintNumber);

		soft(d, true, () -> menuShown(134));
		ConnectivityManager cm = (ConnectivityManager) d.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// With no active network, Watch video shows the notice (248, 300) instead of the ad.
		shadowOf(cm).setActiveNetworkInfo(null);
		row(d, 134, 136, () -> topText() != null); // Watch video
		assertEquals(Strings.get(248), topText().caption);
		assertEquals(Strings.get(300), topText().text_original);
		// Restored before closing the notice, so the reward step below finds a network.
		shadowOf(cm).setActiveNetworkInfo(net);
		d.back();
		// Back closes only the notice; the offer stays open under it.
		assertTrue(d.until(() -> topText() == null && menuShown(134), 5000));
		assertEquals(0, Settings.freeHintNumber);

		row(d, 134, 136, () -> Settings.freeHintNumber == 5 && playing()); // Watch video: shown, rewarded, dismissed, play resumes
		assertTrue(d.until(() -> d.app.videoLoaded, 10000)); // the next video loads

		// The shuffle reward (as the ad's callback gives it on the main thread): one shuffle is used at once.
		ScreenObject.menu.rewardedShuffle();
		// The remote shuffle reward is 4 and one is spent at once: 4 - 1 = 3.
		assertEquals(3, Settings.freeShuffleNumber);
		d.stop();
	}
}
