package app.analytics;

import payloadutils.IdGenerator;

import app.util2.Logger2;

import java.util.HashMap;
import java.util.Map;

/**
 * Payload class that is essentially a params map.
 */
public class MapPayload implements Payload {

    public final String tag = MapPayload.class.getSimpleName();
    public final HashMap<String, Object> params = new HashMap<>();

    @Override
    public long computeId() {
        // Derived from the current params, so any later put changes the id.
        return IdGenerator.generateId(toString());
    }

    /**
     * Adds a string value under the given key, skipping null or empty values.
     */
    @Override
    public void addParam(String key, String value) {
        // Empty strings are dropped here, while putParam keeps any non-null object, including an
        // empty string.
        if (value == null || value.isEmpty()) {
            Logger2.debug2(tag, "The keys value is empty, returning without adding key: " + key);
            return;
        }
        params.put(key, value);
    }

    @Override
    public Map<String, Object> getParams() {
        // Returns the live map, not a copy.
        return params;
    }

    /**
     * Optional data to be attached to the {@link MapPayload}.
     */
    public void putParam(String key, Object data) {
        if (data == null) {
            Logger2.debug2(tag, "The keys value is empty, returning without adding key: " + key);
            return;
        }
        params.put(key, data);
    }

    /**
     * Add all key value pairs of a specific Map to the params payload map
     * of the {@link MapPayload}.
     */
    public void putAllParams(Map<String, Object> dataMap) {
        if (dataMap == null) {
            Logger2.debug2(tag, "Map passed in is null, returning without adding map.");
            return;
        }
        // Copies entries as they are, overwriting existing keys and bypassing the null checks of
        // the single-key methods.
        params.putAll(dataMap);
    }

    @Override
    public String toString() {
        return IdGenerator.toJson(params).toString();
    }
}
