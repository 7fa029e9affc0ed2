// Stand-in for the devtodev SDK (not served here): logs custom events with android.util.Log and keeps them readable.
package com.devtodev.analytics.external.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public final class DTDAnalytics {
    public static final DTDAnalytics INSTANCE = new DTDAnalytics();

    private static final String TAG = "DTDAnalytics";
    private final List<Pair<String, Map<String, Object>>> events = new ArrayList<>();
    private volatile Supplier<?> initCallback;

    private DTDAnalytics() {
    }

    /** The SDK's Kotlin "() -> Unit": the caller's lambda returns null. */
    public void setInitializationCompleteCallback(Supplier<?> callback) {
        initCallback = callback;
    }

    /** Calls the init-complete callback on the main looper. */
    public void initialize(String appKey, DTDAnalyticsConfiguration configuration, Context context) {
        Log.i(TAG, "initialize " + appKey + ", log level " + configuration.logLevel);
        Supplier<?> callback = initCallback;
        if (callback != null) new Handler(Looper.getMainLooper()).post(callback::get);
    }

    public void customEvent(String name, DTDCustomEventParameters parameters) {
        Log.i(TAG, "customEvent " + name + " " + parameters);
        synchronized (events) {
            events.add(new Pair<>(name, new LinkedHashMap<>(parameters.values)));
        }
    }

    /** Read access: the custom events logged, oldest first. */
    public List<Pair<String, Map<String, Object>>> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
