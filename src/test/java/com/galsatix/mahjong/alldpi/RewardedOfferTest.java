package com.galsatix.mahjong.alldpi;

import static com.galsatix.mahjong.alldpi.SubscriptionTest.menuIs;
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

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 9, job 1: out of free hints, the offer (134) with the remote reward; back cancels, no network gives the notice, the video rewards. */
@RunWith(RobolectricTestRunner.class)
public class RewardedOfferTest {
	@After
	public void clearRemote() {
		FirebaseRemoteConfig.setRemoteValue("rewarded_ads_hints_reward", null);
		FirebaseRemoteConfig.setRemoteValue("rewarded_ads_shuffles_reward", null);
	}

	static Text notice() {
		for (Object o : new ArrayList<Object>(ScreenObject.list)) if (o instanceof Text) return (Text) o;
		return null;
	}

	static boolean playing() {
		return !ScreenObject.menu.visible && ScreenObject.game.visible && !Game.paused && ScreenObject.game.state == Game.STATE_PLAY;
	}

	/** Taps Hint until the offer shows (the soft buttons take a moment to take touches after a game starts). */
	static void hintUntilOffer(AppDriver d) {
		for (int i = 0; i < 10 && !menuIs(134); i++) {
			d.tap(60, 762);
			d.until(() -> menuIs(134), 1000);
		}
		assertTrue(menuIs(134));
	}

	@Test
	public void hintOfferCancelNoNetworkAndReward() {
		FirebaseRemoteConfig.setRemoteValue("rewarded_ads_hints_reward", 5);
		FirebaseRemoteConfig.setRemoteValue("rewarded_ads_shuffles_reward", 4);
		SubscriptionTest.returningPlayer();
		AppDriver d = new AppDriver("w480dp-h854dp");
		assertTrue(d.until(() -> menuIs(47), 10000));
		assertTrue(d.until(() -> d.app.videoLoaded, 15000));
		d.tap(150, 196); // Play
		assertTrue(d.until(() -> menuIs(31), 5000));
		d.tap(170, 430); // Endless
		assertTrue(d.until(RewardedOfferTest::playing, 5000));
		assertEquals(0, Settings.freeHintNumber);

		hintUntilOffer(d); // none left: the offer
		assertTrue(ScreenObject.menu.text_original, ScreenObject.menu.text_original.contains("5"));
		d.back();
		assertTrue(d.until(RewardedOfferTest::playing, 5000));
		assertEquals(0, Settings.freeHintNumber);

		hintUntilOffer(d);
		ConnectivityManager cm = (ConnectivityManager) d.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		d.tap(300, 418); // Watch video
		assertTrue(d.until(() -> notice() != null, 5000));
		assertEquals(Strings.get(248), notice().caption);
		assertEquals(Strings.get(300), notice().text_original);
		shadowOf(cm).setActiveNetworkInfo(net);
		d.back();
		assertTrue(d.until(() -> notice() == null && menuIs(134), 5000));
		assertEquals(0, Settings.freeHintNumber);

		d.tap(300, 418); // Watch video: shown, rewarded, dismissed, play resumes
		assertTrue(d.until(() -> Settings.freeHintNumber == 5 && playing(), 5000));
		assertTrue(d.until(() -> d.app.videoLoaded, 10000)); // the next video loads

		// The shuffle reward (as the ad's callback gives it on the main thread): one shuffle is used at once.
		ScreenObject.menu.rewardedShuffle();
		assertEquals(3, Settings.freeShuffleNumber);
		d.stop();
	}
}
