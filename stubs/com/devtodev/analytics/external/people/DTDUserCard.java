// Stand-in for the devtodev SDK (not served here): user properties, logged with android.util.Log and kept readable.
package com.devtodev.analytics.external.people;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DTDUserCard {
    public static final DTDUserCard INSTANCE = new DTDUserCard();

    private final Map<String, String> properties = new LinkedHashMap<>();

    private DTDUserCard() {
    }

    public synchronized void set(String key, String value) {
        Log.i("DTDUserCard", "set " + key + " = " + value);
        properties.put(key, value);
    }

    /** Read access: the properties set. */
    public synchronized Map<String, String> getProperties() {
        return new LinkedHashMap<>(properties);
    }
}
