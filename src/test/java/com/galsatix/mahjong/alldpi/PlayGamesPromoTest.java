/*
 * Checks, through Robolectric, the Play Games sign-in and its leaderboard and achievement screens,
 * the achievement and leaderboard rules in GameProgress, the store review prompt after a win, and
 * the cross-promo thresholds with the rewarded promo list and its remote replacement. Each test
 * starts its own AppDriver and stops it in finally. Static state a test changes, such as a remote
 * config value and RewardedPromoHelper.JsonString, is put back before the driver stops, so later
 * tests get the built-in list and defaults.
 */
package com.galsatix.mahjong.alldpi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.galsatix.mahjong.App;
import com.galsatix.mahjong.AppDriver;
import com.galsatix.mahjong.GameProgress;
import com.galsatix.mahjong.R;
import com.galsatix.mahjong.ads.FirebaseHelper;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Play Games from the main menu, the achievement and score rules, the review prompt and the promo rules. */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesPromoTest {
	@Test
	public void signInOpensPlayGamesMenuAndItsScreens() {
		// Resetting PlayGames lets the signed-out check and the empty unlock set below hold
		// whatever ran before.
		PlayGames.reset();
		AppDriver d = Taps.start(Taps.SCREEN, true);
		try {
			assertTrue(d.until(() -> Taps.menuShown(47), 10000));
			assertFalse(d.app.isSignedIn());
			Taps.row(d, 47, 114);
			// The sign-in row both signs in and opens menu 115, whose rows open the two Play Games
			// screens.
			assertTrue(d.until(() -> Taps.menuShown(115) && d.app.isSignedIn(), 8000));
			Taps.row(d, 115, 113, () -> shadowOf(d.app).peekNextStartedActivityForResult() != null);
			assertTrue(d.until(() -> shadowOf(d.app).peekNextStartedActivityForResult() != null, 5000));
			// Taking the intent off the queue lets the next peek see only the achievements screen.
			IntentForResult board = shadowOf(d.app).getNextStartedActivityForResult();
			assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", board.intent.getAction());
			assertEquals(App.REQUEST_LEADERBOARD, board.requestCode);
			Taps.row(d, 115, 116, () -> shadowOf(d.app).peekNextStartedActivityForResult() != null);
			assertTrue(d.until(() -> shadowOf(d.app).peekNextStartedActivityForResult() != null, 5000));
			IntentForResult achievements = shadowOf(d.app).getNextStartedActivityForResult();
			assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", achievements.intent.getAction());
			assertEquals(App.REQUEST_ACHIEVEMENTS, achievements.requestCode);

			// GameProgress: a best time under an hour / a minute, one / ten / all 167 challenges solved;
			// the score leaves out bests that reach the level's maximum.
			Arrays.fill(Settings.bestTimes, 3600000);
			// A best of exactly 3600000 ms is not under an hour, and no score is above 0, so the
			// first check unlocks nothing.
			Arrays.fill(Settings.bestScores, 0);
			GameProgress.checkAll();
			assertTrue(AchievementsClient.getUnlocked().isEmpty());
			Settings.bestTimes[7] = 59000;
			// Worked case: the time at index 7 is under a minute, so both time achievements
			// unlock; ten scores of 3 give the one- and ten-challenge achievements; the
			// leaderboard total is 10 × 3 = 30 because the maximum at index 20 is left out.
			for (int i = 0; i < 10; i++) Settings.bestScores[i] = 3;
			Settings.bestScores[20] = Game.getMaximumPossibleScore(20);
			GameProgress.checkAll();
			assertEquals(set(d, R.string.achievement_leisurely, R.string.achievement_faster_than_light,
					R.string.achievement_challenge_accepted, R.string.achievement_challenger), AchievementsClient.getUnlocked());
			// Only the first submitted value is read, so this expects a single leaderboard entry.
			assertEquals(30L, (long) LeaderboardsClient.getBestScores().values().iterator().next());
			// A best score of 1 everywhere counts every challenge as solved.
			Arrays.fill(Settings.bestScores, 1);
			GameProgress.checkAll();
			assertTrue(AchievementsClient.getUnlocked().contains(d.app.getString(R.string.achievement_challenge_master)));
		} finally {
			d.stop();
		}
	}

	/**
	 * Unlocked achievements come back as strings, so the expected resource ids are turned into
	 * their strings.
	 */
	static Set<String> set(AppDriver d, int... ids) {
		Set<String> s = new HashSet<>();
		for (int id : ids) s.add(d.app.getString(id));
		return s;
	}

	@Test
	public void reviewPromptAfterFourthWin() {
		AppDriver.returningPlayer(true);
		// A stored count of 3 makes the forced win below the fourth, which brings up menu 108.
		Taps.saved().edit().putLong("winCount", 3).commit();
		AppDriver d = Taps.start(Taps.SCREEN, true);
		try {
			assertTrue(d.until(() -> Taps.menuShown(47), 10000));
			Taps.row(d, 47, 31);
			Taps.row(d, 31, 44);
			Game g = ScreenObject.game;
			assertTrue(d.until(() -> g.visible && g.state == Game.STATE_SELECT_LEVEL, 5000));
			Taps.tapBoard(d, () -> g.state != Game.STATE_SELECT_LEVEL);
			assertTrue(d.until(() -> g.state == Game.STATE_PLAY, 8000));
			// Setting the state skips real play; the short run lets the game handle the win before
			// the tap.
			g.state = Game.STATE_WIN; // the board cleared
			d.run(300);
			Taps.tapBoard(d, () -> Taps.menuShown(108));
			assertEquals(4, Settings.winCount);
			// Row 5 is yes here; it opens the app's own store page.
			Taps.row(d, 108, 5);
			Intent store = shadowOf(d.app).getNextStartedActivity();
			assertTrue(store.getDataString(), store.getDataString().startsWith("market://details?id=com.galsatix.mahjong&"));
			// Yes runs No as well: the count goes on, so the prompt does not come back.
			assertEquals(5, Settings.winCount);
			assertFalse(ScreenObject.menu.visible);
		} finally {
			d.stop();
		}
	}

	/** The rewarded promo list as loaded after remote config sends json. */
	static RewardedPromoHelper remoteList(String json) {
		// Sets the remote JSON, activates it so the app's config instance returns it, then loads a
		// fresh helper from it.
		FirebaseRemoteConfig.setRemoteValue("rewarded_crosspromo_settings", json);
		FirebaseHelper.mFirebaseRemoteConfig.fetchAndActivate();
		RewardedPromoHelper rp = new RewardedPromoHelper();
		rp.load();
		return rp;
	}

	@Test
	public void crossPromoThresholdsAndRewardedPromoList() {
		AppDriver.returningPlayer(true);
		// Kept so finally can put the built-in list back.
		String builtIn = RewardedPromoHelper.JsonString;
		AppDriver d = new AppDriver("w480dp-h854dp");
		try {
			assertTrue(d.until(() -> App.rpHelper != null, 10000));
			// Defaults: first after 5 wins, then 10, 15, ... up to 30.
			long[][] cases = {{0, 4, 0}, {0, 5, 1}, {1, 9, 0}, {1, 10, 1}, {3, 19, 0}, {3, 20, 1}, {20, 29, 0}, {20, 30, 1}};
			for (long[] c : cases) {
				Settings.crossPromoNumber = c[0];
				Settings.winCountPromo = c[1];
				assertEquals(Arrays.toString(c), c[2] == 1, Settings.needCrossPromo());
			}
			// Showing a promo raises the number from 20 to 21 and clears the win count.
			Settings.crossPromoShown();
			assertEquals(21, Settings.crossPromoNumber);
			assertEquals(0, Settings.winCountPromo);

			// The built-in list, the first game not installed is offered.
			RewardedPromoHelper rp = new RewardedPromoHelper();
			rp.load();
			assertEquals("com.onecwireless.mahjongvillage.google.free", rp.getPackage());
			assertEquals(R.drawable.promo_mahjong, rp.getImage());
			PackageInfo installed = new PackageInfo();
			installed.packageName = "com.onecwireless.mahjongvillage.google.free";
			shadowOf(d.app.getPackageManager()).installPackage(installed);
			// The same helper, not reloaded, now skips the installed package, so installs are
			// checked each time a package is asked for.
			assertEquals("com.onecmobile.sudoku", rp.getPackage());
			assertEquals(R.drawable.promo_sudoku, rp.getImage());
			assertEquals(1, rp.getIndex());

			// A remote list replaces it; a broken one falls back (entries before the error stay).
			rp = remoteList("[{\"Package\":\"a.b\",\"Image\":3}]");
			assertEquals("a.b", rp.getPackage());
			assertEquals(R.drawable.promo_solitaire, rp.getImage());
			// The second entry has no Package; loading stops there while c.d, read before it,
			// stays.
			rp = remoteList("[{\"Package\":\"c.d\",\"Image\":9},{\"Image\":1}]");
			assertEquals("c.d", rp.getPackage());
			assertEquals(R.drawable.mv_promo, rp.getImage());
			rp.promoShown();
			// promoShown records offerShown in the preferences named after the offered package.
			assertTrue(d.app.getSharedPreferences("RPH_Data_c.d", Context.MODE_PRIVATE).getBoolean("offerShown", false));
		} finally {
			// Clearing and reactivating the remote value, and restoring JsonString, keep later
			// tests on the built-in list.
			FirebaseRemoteConfig.setRemoteValue("rewarded_crosspromo_settings", null);
			FirebaseHelper.mFirebaseRemoteConfig.fetchAndActivate();
			RewardedPromoHelper.JsonString = builtIn;
			d.stop();
		}
	}
}
