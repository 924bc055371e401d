package app.calratro;

import java.util.HashMap;
import java.util.Map;

/**
 * Keyed values sent to Flutter as one map; the counterpart of the positional MessageArgs. Every
 * put returns this builder, and build hands out the backing map itself.
 */
public class EventBuilder {
    public final Map<String, Object> values;

    public EventBuilder() {
        values = new HashMap<>();
    }

    /**
     * Wraps the given map without copying, so changes show on both sides.
     */
    public EventBuilder(Map<String, Object> values) {
        this.values = values;
    }

    /**
     * Starts an event payload whose "event" entry names the event.
     */
    public static EventBuilder create(String event) {
        return new EventBuilder().putString("event", event);
    }

    public EventBuilder put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public EventBuilder putString(String key, String value) {
        values.put(key, value);
        return this;
    }

    public EventBuilder putInt(String key, int value) {
        values.put(key, value);
        return this;
    }

    public EventBuilder putLong(String key, long value) {
        values.put(key, value);
        return this;
    }

    public EventBuilder putNumber(String key, Number value) {
        values.put(key, value);
        return this;
    }

    public Map<String, Object> build() {
        return values;
    }
}
