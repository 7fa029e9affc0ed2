// Stand-in for the devtodev SDK (not served here): named parameters of a custom event, in order of adding.
package com.devtodev.analytics.external.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DTDCustomEventParameters {
    final Map<String, Object> values = new LinkedHashMap<>();

    public void add(String key, int value) {
        values.put(key, value);
    }

    public void add(String key, long value) {
        values.put(key, value);
    }

    public void add(String key, double value) {
        values.put(key, value);
    }

    public void add(String key, String value) {
        values.put(key, value);
    }

    public void add(String key, boolean value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
