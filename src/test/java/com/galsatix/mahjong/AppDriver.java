package com.galsatix.mahjong;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.galsatix.mahjong.alldpi.Screen;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Assert;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts App under Robolectric at given screen qualifiers and keeps the main looper (and its clock)
 * running beside the game thread, as the host would; touches go through App's surface.
 */
public class AppDriver {
	/**
	 * The looper clock and real time both advance in 20 ms steps, so the game thread and
	 * main-looper tasks stay roughly in step.
	 */
	static final int STEP = 20;
	public final ActivityController<App> controller;
	public final App app;

	public AppDriver(String qualifiers) {
		this(qualifiers, 0);
	}

	/** The first layout comes layoutAfterMs after onResume, as on a slow device. */
	public AppDriver(String qualifiers, long layoutAfterMs) {
		if (qualifiers != null) RuntimeEnvironment.setQualifiers(qualifiers);
		// Stops at resume: the activity is not yet visible, so its first layout waits for
		// visible() below.
		controller = Robolectric.buildActivity(App.class).create().start().postCreate(null).resume();
		app = controller.get();
		try {
			Thread.sleep(layoutAfterMs);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		// Visibility brings the first layout; the game then loads, and the wait for that is capped
		// at 10 s.
		controller.visible().topActivityResumed(true);
		until(() -> Screen.loaded, 10000);
	}

	/** Lets the game run for about ms milliseconds of real and looper time. */
	public void run(long ms) {
		for (long t = 0; t < ms; t += STEP) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
			try {
				Thread.sleep(STEP);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// Runs any tasks already due, without moving the clock further.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs until cond holds; false when maxMs passed first. */
	public boolean until(BooleanSupplier cond, long maxMs) {
		for (long t = 0; t < maxMs; t += 100) {
			if (cond.getAsBoolean()) return true;
			run(100);
		}
		// One last check, so a condition met during the final run still counts.
		return cond.getAsBoolean();
	}

	void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Down time equals event time, with no meta keys.
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		App.surface.dispatchTouchEvent(e);
		e.recycle();
	}

	public void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// The touch is held 120 ms, so the game thread sees the down before the up.
		run(120);
		touch(MotionEvent.ACTION_UP, x, y);
		run(250);
	}

	/** Taps until done holds: a touch that lands while the game thread ends its tick is dropped. */
	public void tap(int x, int y, BooleanSupplier done) {
		// At most 3 taps, each given 4 s to take effect.
		for (int i = 0; i < 3; i++) {
			tap(x, y);
			if (until(done, 4000)) return;
		}
		Assert.fail("tap " + x + "," + y);
	}

	public void drag(int x1, int y1, int x2, int y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		run(80);
		for (int i = 1; i <= 5; i++) {
			// Five evenly spaced moves: from 0 to 100 they land at 20, 40, 60, 80 and 100.
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
			run(40);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		run(250);
	}

	public void back() {
		app.onBackPressed();
		run(250);
	}

	/** Turns the device: the new screen qualifiers (+land, +port) reach App as a configuration change. */
	public void turn(String qualifiers) {
		RuntimeEnvironment.setQualifiers(qualifiers);
		controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
	}

	public Bitmap shot() {
		return Canvas.copyFrame();
	}

	/** Pauses and destroys App, and waits for the game thread to end. */
	public void stop() {
		// Read before destroy, so the thread is still known afterwards; the wait is at most 100 x
		// 50 ms.
		Thread t = Screen.thread;
		controller.pause().stop().destroy();
		for (int i = 0; i < 100 && t != null && t.isAlive(); i++) run(50);
	}

	public static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Presets app data as the program saves it: privacy answered and, with tutorialDone, the tutorial
	 * done too (flags 59 without bit 5), so the main menu comes first. Progress already saved stays.
	 */
	public static void returningPlayer(boolean tutorialDone) {
		// commit, not apply, so the values are written before App reads them.
		prefs("app_settings").edit().putBoolean("privacy_checked", true).commit();
		// 59 without bit 5 (32) is 27. A save is written only when there is no newSave, so
		// existing progress is kept.
		if (tutorialDone && !prefs("game_save").contains("newSave"))
			prefs("game_save").edit().putBoolean("splitGameSave", true).putBoolean("newSave", true)
					.putBoolean("fix_128_Complete", true).putLong("flags", 59L & ~(1L << 5)).commit();
	}
}
