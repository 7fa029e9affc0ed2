package com.galsatix.mahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Issue 9, job 4: the app-open ad on returning to the foreground, not while the privacy choice is pending. */
@RunWith(RobolectricTestRunner.class)
public class AppOpenAdTest {
	static int shows() {
		int n = 0;
		// Counts by the manager's log tag and message text, so changing either breaks this count.
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("Mahjong_AppOpenManager")) if (i.msg.contains("Will show ad")) n++;
		return n;
	}

	/** Home, then back to the game, with time for the process lifecycle to see the app leave. */
	static void leaveAndReturn(AppDriver d) {
		d.controller.pause().stop();
		// The process lifecycle reports a stop only after a delay, and 1.5 s covers it.
		d.run(1500);
		d.controller.start().resume();
		d.run(1500);
	}

	@Test
	public void appOpenAdOnReturnNotWhilePrivacyPending() {
		AppDriver.returningPlayer(false);
		// As Android does at process start (Robolectric's tests install no manifest providers).
		Robolectric.buildContentProvider(ProcessLifecycleOwnerInitializer.class).create();
		// Taken before the app starts, so the end of the test can check that the manager removed
		// its observer.
		int observers = ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).getObserverCount();
		AppDriver d = new AppDriver("w480dp-h854dp");
		assertTrue(d.until(() -> d.app.appOpenManager != null, 15000));
		// Made after the app came to the foreground: it asks for an ad at once, for the next return.
		assertTrue(d.until(() -> d.app.appOpenManager.isAdAvailable(), 5000));
		// A baseline of ads already shown, so only later shows count.
		int shown = shows();

		// The rule: while the privacy choice is pending, a start of the app shows nothing.
		App.privacy_screen_needed = true;
		try {
			d.app.appOpenManager.onStart();
			d.run(500);
			assertEquals(shown, shows());
			assertTrue(d.app.appOpenManager.isAdAvailable());
		} finally {
			// Reset even on failure: the flag is static and would leak into later tests.
			App.privacy_screen_needed = false;
		}
		leaveAndReturn(d); // the ad shows, and the next one is asked for
		assertTrue(d.until(() -> shows() == shown + 1 && d.app.appOpenManager.isAdAvailable(), 5000));
		// A closed game's manager no longer hears the app's returns.
		d.stop();
		assertEquals(observers, ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).getObserverCount());
	}
}

