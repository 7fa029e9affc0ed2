/*
 * Two Robolectric tests drive the whole app through AppDriver and Taps. The first waits for the
 * menu, checks that remote config has loaded and that today's free hint and shuffle counts are
 * set, then taps into a level. It expects a level_start event with game_mode classic and a
 * Firebase Game_Start event. The second starts with no active network and checks that no
 * interstitial loads. It then sets a connected Wi-Fi network, sends a connectivity broadcast and
 * expects both interstitial and video ads to load.
 */
package com.galsatix.mahjong.alldpi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Pair;

import com.galsatix.mahjong.App;
import com.galsatix.mahjong.AppDriver;
import com.galsatix.mahjong.ads.FirebaseHelper;
import com.devtodev.analytics.external.analytics.DTDAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Remote config, daily free hints, analytics events of a level start, and ads started by the network receiver. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsNetworkTest {
	@Test
	public void remoteConfigDailyHintsAndLevelStartEvents() {
		// The counts are taken before the app starts, so later checks look only at events added
		// after this point and skip any already logged.
		int dtd = DTDAnalytics.INSTANCE.getEvents().size(), fb = FirebaseAnalytics.getLoggedEvents().size();
		AppDriver d = Taps.start(Taps.SCREEN, true);
		try {
			assertTrue(d.until(() -> Taps.menuShown(47), 10000));
			assertTrue(FirebaseHelper.FirebaseRemoteConfigLoaded && d.app.isRemoteFinished());
			assertNotNull(App.dtdHelper);
			// Settings.checkDay after remote config: today's free hints and shuffles (defaults 3 and 1).
			assertEquals(System.currentTimeMillis() / 86_400_000L, Settings.lastDay);
			assertEquals(3, Settings.freeHintNumber);
			assertEquals(1, Settings.freeShuffleNumber);

			Taps.row(d, 47, 31);
			Taps.row(d, 31, 44);
			Game g = ScreenObject.game;
			// Level select must be reached before the board tap, which tapBoard repeats until the
			// state leaves level select.
			assertTrue(d.until(() -> g.visible && g.state == Game.STATE_SELECT_LEVEL, 5000));
			Taps.tapBoard(d, () -> g.state != Game.STATE_SELECT_LEVEL);
			assertTrue(d.until(() -> DTDAnalytics.INSTANCE.getEvents().size() > dtd, 8000));
			// Index dtd is the first analytics event logged after the count, so it must be the
			// level start itself.
			Pair<String, Map<String, Object>> start = DTDAnalytics.INSTANCE.getEvents().get(dtd);
			assertEquals("level_start", start.first);
			assertEquals("classic", start.second.get("game_mode"));
			assertTrue(d.until(() -> FirebaseAnalytics.getLoggedEvents().stream().skip(fb).anyMatch(e -> e.first.equals("Game_Start")), 5000));
		} finally {
			// Stopping in finally ends the game thread even when an assertion fails, so the next
			// test does not start beside a running game.
			d.stop();
		}
	}

	@Test
	public void connectivityBroadcastStartsAds() {
		AppDriver.returningPlayer(true);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network at start, the test expects no interstitial to load during the two
		// seconds it waits.
		shadowOf(cm).setActiveNetworkInfo(null);
		AppDriver d = new AppDriver("w480dp-h854dp");
		try {
			assertTrue(d.until(() -> Taps.menuShown(47), 10000));
			d.run(2000);
			assertFalse(d.app.interstitialLoaded);
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
			// The broadcast comes only after the network is set as connected, so the receiver sees
			// a live network when it starts the ads.
			d.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			assertTrue(d.until(() -> d.app.interstitialLoaded && d.app.videoLoaded, 10000));
		} finally {
			d.stop();
		}
	}
}
