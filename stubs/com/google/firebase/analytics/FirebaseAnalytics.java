// Stand-in for Firebase Analytics (not served here): logs events with android.util.Log and keeps them readable.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Events are logged with android.util.Log and kept in memory for tests, not sent anywhere; unlike
 * Firebase, this stub does not validate event names or parameters, and the collection flag is not
 * persisted across sessions.
 */
public final class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();
    private static final List<Pair<String, Bundle>> events = new ArrayList<>();
    private volatile boolean enabled = true;

    public static final class Param {
        public static final String ITEM_ID = "item_id";

        private Param() {
        }
    }

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    /** Read access: the events logged while collection was enabled, oldest first. */
    public static List<Pair<String, Bundle>> getLoggedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void logEvent(String name, Bundle params) {
        if (!enabled) return;
        Log.i("FirebaseAnalytics", "logEvent " + name + " " + params);
        synchronized (events) {
            events.add(new Pair<>(name, params == null ? null : new Bundle(params)));
        }
    }
}
