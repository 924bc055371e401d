package app.analytics;

import java.util.Map;

/**
 * Base interface for an event payload.
 */
public interface Payload {
    /**
     * The implementations here hash their JSON form, so the id changes whenever params change.
     */
    long computeId();

    void addParam(String key, String value);

    Map<String, Object> getParams();
}
