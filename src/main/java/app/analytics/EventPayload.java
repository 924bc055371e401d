package app.analytics;

import payloadutils.IdGenerator;

import app.util2.Logger2;
import com.google.common.base.Preconditions;

import java.util.HashMap;
import java.util.Map;

/**
 * Payload made of a required schema and optional data.
 */
public class EventPayload implements Payload {

    public final String tag = EventPayload.class.getSimpleName();
    public final HashMap<String, Object> data = new HashMap<>();

    /**
     * The schema is required: null or empty is rejected by the Preconditions checks.
     */
    public EventPayload(String id, Object data) {
        setSchema(id);
        addData(data);
    }

    @Override
    public long computeId() {
        // Recomputed from the current map on every call, so data added later changes the id.
        return IdGenerator.generateId(toString());
    }

    /**
     * Do not call, this add is disabled for {@link EventPayload}.
     */
    @Override
    @Deprecated
    public void addParam(String key, String value) {
        Logger2.debug2(tag, "Payload: add(String, String) method called - Doing nothing.");
    }

    @Override
    public Map<String, Object> getParams() {
        return data;
    }

    /**
     * Optional data to be attached to the {@link EventPayload}.
     */
    public EventPayload addData(Object data) {
        // Null leaves any earlier "dt" untouched. A non-null value replaces it.
        if (data == null) {
            return this;
        }
        this.data.put("dt", data);
        return this;
    }

    /**
     * Required schema id to be attached to the {@link EventPayload}.
     */
    public EventPayload setSchema(String schema) {
        Preconditions.checkNotNull(schema, "schema cannot be null");
        Preconditions.checkArgument(!schema.isEmpty(), "schema cannot be empty.");
        // Calling again overwrites the previous schema under "sa".
        data.put("sa", schema);
        return this;
    }

    @Override
    public String toString() {

        return IdGenerator.toJson(data).toString();
    }

}
