/*
 * Starts the Mobile Ads SDK at most once at a time and holds back ad loads until it reports
 * completion. Every change to started and PENDING runs inside a main-looper post, while the SDK
 * initialize call itself runs on one background thread. When completion arrives back on main, the
 * partner hook runs, ready flips, and queued loaders are posted in the order their activities
 * first queued. Activities queue loaders by key and drop them with cancel.
 */
package com.galsatix.mahjong.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.galsatix.mahjong.App;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class GoogleAdsInitialization {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService INITIALIZER = Executors.newSingleThreadExecutor(
            runnable -> new Thread(runnable, "Mahjong-AdInitialization"));
    /**
     * Per-activity queues keyed by request name; LinkedHashMap keeps first-queue order for the
     * flush.
     */
    private static final Map<App, Map<String, Runnable>> PENDING = new LinkedHashMap<>();

    /**
     * Touched only inside main-thread posts, so it needs no volatile, while ready is volatile
     * because isReady can be called from any thread.
     */
    private static boolean started;
    private static volatile boolean ready;

    private GoogleAdsInitialization() {
    }

    public static boolean isReady() {
        return ready;
    }

    public static void initialize(Context context, Runnable onReady) {
        Context appContext = context.getApplicationContext();
        MAIN.post(() -> {
            if (started) {
                return;
            }
            started = true;
            INITIALIZER.execute(() -> {
                try {
                    // The completion status is ignored and handling moves to main so PENDING is
                    // read and cleared on its only thread.
                    MobileAds.initialize(appContext, status -> MAIN.post(() -> {
                        Log.i("Mahjong", "Google Ads initialization success");
                        try {
                            onReady.run();
                        } catch (RuntimeException e) {
                            Log.e("Mahjong", "Ad partner initialization failed", e);
                        }
                        // Set even when onReady threw, so ads still load without the partner hook.
                        ready = true;
                        ArrayList<Runnable> pending = new ArrayList<>();
                        for (Map<String, Runnable> value : PENDING.values()) {
                            pending.addAll(value.values());
                        }
                        PENDING.clear();
                        for (Runnable runnable : pending) {
                            // Posted rather than run inline, so each loader runs as its own later
                            // main-thread message.
                            MAIN.post(runnable);
                        }
                    }));
                    MobileAds.setAppMuted(true);
                } catch (RuntimeException e) {
                    Log.e("Mahjong", "Google Ads initialization failed", e);
                    // Reset on main so a later initialize call can try again.
                    MAIN.post(() -> started = false);
                }
            });
        });
    }

    public static void runWhenReady(App activity, String key, Runnable loader) {
        MAIN.post(() -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            Runnable guardedLoader = () -> {
                // Checked when the loader actually runs, which for a queued loader can be long
                // after the request.
                if (!activity.canLoadGoogleAds()) {
                    return;
                }
                try {
                    loader.run();
                } catch (RuntimeException e) {
                    Log.e("Mahjong", "Ad load failed: " + key, e);
                }
            };
            if (ready) {
                guardedLoader.run();
                return;
            }
            // Queue until initialization completes; a later request with the same key replaces the earlier one.
            Map<String, Runnable> pending = PENDING.get(activity);
            if (pending == null) {
                pending = new LinkedHashMap<>();
                PENDING.put(activity, pending);
            }
            pending.put(key, guardedLoader);
        });
    }

    public static void cancel(App activity) {
        // Only loaders still queued are dropped; ones already posted by the flush or run at once
        // still run.
        MAIN.post(() -> PENDING.remove(activity));
    }
}
