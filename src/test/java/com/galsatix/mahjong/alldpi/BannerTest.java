package com.galsatix.mahjong.alldpi;

import static com.galsatix.mahjong.alldpi.Taps.menuShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.galsatix.mahjong.App;
import com.galsatix.mahjong.AppDriver;
import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Issue 9, job 3: the banner starts after the privacy choice; a failed load moves to the next ad unit. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {
	@After
	public void clearRemote() {
		// The override is static; clearing it gives other tests the default value.
		FirebaseRemoteConfig.setRemoteValue("show_banner_ads6", null);
	}

	static String bannerUnit() {
		// The banner holder is the surface's sibling at index 1; this is null until an AdView is
		// added.
		ViewGroup banner = (ViewGroup) ((ViewGroup) App.surface.getParent()).getChildAt(1);
		return banner.getChildCount() == 0 ? null : ((AdView) banner.getChildAt(0)).getAdUnitId();
	}

	static void touch(int action) {
		// A fixed point on the 480 x 854 privacy screen that accepts the choice.
		MotionEvent e = MotionEvent.obtain(0, 0, action, 164, 472, 0);
		App.surface.dispatchTouchEvent(e);
		e.recycle();
	}

	static boolean adsStarted(App app) {
		try {
			Field f = App.class.getDeclaredField("adsStarted");
			f.setAccessible(true);
			return f.getBoolean(app);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void bannerAfterPrivacyThenNextUnitOnFailure() throws InterruptedException {
		FirebaseRemoteConfig.setRemoteValue("show_banner_ads6", true); // the ranked ids
		AppDriver d = new AppDriver("w480dp-h854dp");
		assertTrue(d.until(() -> menuShown(140), 10000));
		assertEquals(null, bannerUnit()); // no ads before the privacy choice

		// Accept, with the main looper run one task at a time: ads start (they wait for a network),
		// then the network drops before the banner's first load.
		touch(MotionEvent.ACTION_DOWN);
		// A real pause between down and up, as in AppDriver.tap.
		Thread.sleep(150);
		touch(MotionEvent.ACTION_UP);
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// One task at a time, so the network can be dropped right after ads start and before the
		// banner's first load runs.
		while (!adsStarted(d.app)) {
			if (main.isIdle()) Thread.sleep(5);
			else main.runOneTask();
		}
		ConnectivityManager cm = (ConnectivityManager) d.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// The ranked list starts at S4, and the unit after a failure is S3.
		assertTrue(d.until(() -> "YOUR_ADMOB_BANNER_S4_ID".equals(bannerUnit()), 10000));
		// No network: the load fails, and the next unit of the list is asked for (within AdsNHelper.CALL_TIMEOUT).
		assertTrue(d.until(() -> "YOUR_ADMOB_BANNER_S3_ID".equals(bannerUnit()), 25000));
		// Puts back the network taken at the start.
		shadowOf(cm).setActiveNetworkInfo(net);
		d.stop();
	}
}
