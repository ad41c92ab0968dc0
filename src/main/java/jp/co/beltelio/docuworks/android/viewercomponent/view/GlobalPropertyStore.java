package jp.co.beltelio.docuworks.android.viewercomponent.view;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents a global property store which manages application wide resource
 * data used by the application.
 *
 */
final class GlobalPropertyStore {
    /**
     * Created eagerly, with one shared map for the whole process.
     */
    private static final GlobalPropertyStore instance =
        new GlobalPropertyStore();
    private Map<String, Object> values;

    /**
     * Constitute an instance of a GlobalPropertyStore.
     */
    private GlobalPropertyStore() {
        this.values = new HashMap<String, Object>();
    }

    /**
     * Get an singleton instance of GlobalPropertyStore.
     * @return The instance of this class
     */
    public static GlobalPropertyStore getInstance() {
        return instance;
    }

    /**
     * Saves a value of property.
     * @param key Key name of property
     * @param value Value of property
     */
    public void put(String key, Object value) {
        // A repeated key replaces the previous value.
        this.values.put(key, value);
    }

    /**
     * Gets a value of property.
     * @param key Key name of property
     * @return Value of the specified property
     */
    public Object get(String key) {
        // Returns null both for a missing key and for a stored null. Callers cast the result
        // themselves.
        return this.values.get(key);
    }
}
