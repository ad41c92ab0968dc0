/*
 * A single process-wide map from string keys to any object. putValue replaces an earlier value for
 * the same key, and getValue returns null for an absent key.
 */
package jp.co.beltelio.docuworks.android.viewer.util;

import java.util.HashMap;
import java.util.Map;

public final class ValueCache {
    private static final ValueCache INSTANCE = new ValueCache();


    private Map<String, Object> values = new HashMap<String, Object>();

    private ValueCache() { }

    public static ValueCache getInstance() {
        return INSTANCE;
    }

    public void putValue(String key, Object value) {
        values.put(key, value);
    }

    public Object getValue(String key) {
        return values.get(key);
    }
}
