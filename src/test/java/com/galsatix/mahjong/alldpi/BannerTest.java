package com.galsatix.mahjong.alldpi;

import static com.galsatix.mahjong.alldpi.SubscriptionTest.menuIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;

import com.galsatix.mahjong.App;
import com.galsatix.mahjong.AppDriver;
import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 9, job 3: the banner starts after the privacy choice; a failed load moves to the next ad unit. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {
	@After
	public void clearRemote() {
		FirebaseRemoteConfig.setRemoteValue("show_banner_ads6", null);
	}

	static String bannerUnit() {
		ViewGroup banner = (ViewGroup) ((ViewGroup) App.surface.getParent()).getChildAt(1);
		return banner.getChildCount() == 0 ? null : ((AdView) banner.getChildAt(0)).getAdUnitId();
	}

	@Test
	public void bannerAfterPrivacyThenNextUnitOnFailure() {
		FirebaseRemoteConfig.setRemoteValue("show_banner_ads6", true); // the ranked ids
		AppDriver d = new AppDriver("w480dp-h854dp");
		assertTrue(d.until(() -> menuIs(140), 10000));
		ConnectivityManager cm = (ConnectivityManager) d.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		d.run(1000);
		assertEquals(null, bannerUnit()); // no ads before the privacy choice

		d.tap(164, 472); // Accept
		assertTrue(d.until(() -> menuIs(47) || !ScreenObject.menu.visible, 5000));
		assertTrue(d.until(() -> "YOUR_ADMOB_BANNER_S4_ID".equals(bannerUnit()), 10000));
		// No network: the load fails, and the next unit of the list is asked for (within AdsNHelper.CALL_TIMEOUT).
		assertTrue(d.until(() -> "YOUR_ADMOB_BANNER_S3_ID".equals(bannerUnit()), 25000));
		shadowOf(cm).setActiveNetworkInfo(net);
		d.stop();
	}
}
