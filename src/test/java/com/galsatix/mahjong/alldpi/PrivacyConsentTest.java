/*
 * Drives a fresh first launch on a 480x854dp portrait screen and checks that no interstitial loads
 * until the first-start menu is answered. One case taps the link row, then the accept row. The
 * other sets the consent_dialog_enabled remote value before start and answers the consent menu
 * instead.
 */
package com.galsatix.mahjong.alldpi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.galsatix.mahjong.App;
import com.galsatix.mahjong.AppDriver;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** First start: the privacy screen (140) or, when remote config asks for it, the consent screen (156). */
@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest {
	@Test
	public void privacyLinkThenAcceptStartsAds() {
		AppDriver d = new AppDriver("w480dp-h854dp");
		assertTrue(d.until(() -> Taps.menuShown(140), 10000));
		// The done check waits for a started activity, not a menu change, because this row opens a
		// view intent; the later tap on row 142 waits for menu 140 again.
		Taps.row(d, 140, 141, () -> shadowOf(d.app).peekNextStartedActivity() != null);
		// Takes the intent just peeked off Robolectric's queue, so later checks see only new
		// activities.
		Intent link = shadowOf(d.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("YOUR_PRIVACY_POLICY_URL", link.getDataString());
		// No ads before the choice.
		d.run(1000);
		// A full second of run time with nothing loaded shows that the ad load waits on the
		// choice, not on the link.
		assertFalse(d.app.interstitialLoaded);

		Taps.row(d, 140, 142);
		assertTrue(d.until(() -> d.app.interstitialLoaded, 10000));
		assertFalse(App.privacy_screen_needed);
		assertTrue(d.app.getSharedPreferences("app_settings", Context.MODE_PRIVATE).getBoolean("privacy_checked", false));
		// Then the first-launch tutorial board.
		assertTrue(d.until(() -> ScreenObject.game.visible && Game.mode == Game.MODE_TUTORIAL_1, 8000));
		d.stop();
	}

	@Test
	public void consentFormWhenRemoteConfigAsks() {
		// Set before AppDriver starts the app so the first launch reads it; the finally clears the
		// static value so later tests get the default.
		FirebaseRemoteConfig.setRemoteValue("consent_dialog_enabled", true);
		try {
			AppDriver d = new AppDriver("w480dp-h854dp");
			assertTrue(d.until(() -> Taps.menuShown(156), 10000));
			assertFalse(d.app.interstitialLoaded);
			Taps.row(d, 156, 157);
			assertTrue(d.until(() -> d.app.interstitialLoaded, 10000));
			assertFalse(App.google_consent_needed);
			assertTrue(d.app.getSharedPreferences("app_settings", Context.MODE_PRIVATE).getBoolean("consent_shown", false));
			d.stop();
		} finally {
			FirebaseRemoteConfig.setRemoteValue("consent_dialog_enabled", null);
		}
	}
}
