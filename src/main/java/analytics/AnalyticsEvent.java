/*
 * Builds analytics events from a self-typed builder. The builder seeds a fresh id and the current
 * time in milliseconds, and subclass builders add their own fields before calling the constructor.
 * The constructor rejects a null entry list or a null or empty id. decorateParams adds the id and
 * timestamp to a parameter map, so subclasses fill their own parameters first and pass the map
 * through it.
 */
package analytics;

import com.google.common.base.Preconditions;
import payloadutils.IdGenerator;
import app.analytics.EventPayload;
import app.analytics.MapPayload;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * analytics event base definition
 */

public class AnalyticsEvent {
    public final List<EventPayload> entries;
    public final long timestamp;
    public final String eventId;

    /**
     * Reads the builder through its static accessors. Preconditions throws NullPointerException
     * for a null list or id, and IllegalArgumentException for an empty id. The builder's list is
     * kept by reference, not copied.
     */
    public AnalyticsEvent(final EventBuilder<?> builder) {
        Preconditions.checkNotNull(EventBuilder.getEntries(builder));
        Preconditions.checkNotNull(EventBuilder.getEventId(builder));
        Preconditions.checkArgument(!EventBuilder.getEventId(builder).isEmpty(), "eventId cannot be empty");
        this.entries = EventBuilder.getEntries(builder);
        this.timestamp = EventBuilder.getTimestamp(builder);
        this.eventId = EventBuilder.getEventId(builder);
    }

    public String getEventId() {
        return eventId;
    }

    /**
     * Changes and returns the same map, adding keys ei and ts. The timestamp is written as decimal
     * text, so 1234 becomes "1234".
     */
    public MapPayload decorateParams(MapPayload payload) {
        payload.addParam("ei", getEventId());
        payload.addParam("ts", Long.toString(getTimestamp()));
        return payload;
    }

    /**
     * Returns a new ArrayList on each call, so changes to the returned list do not reach this
     * event's list.
     */
    public List<EventPayload> getEntries() {
        return new ArrayList<>(entries);
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * T is the concrete builder type, so withTimestamp and subclass setters return it for
     * chaining, and self() supplies that typed this.
     */
    public static abstract class EventBuilder<T extends EventBuilder<T>> {
        public List<EventPayload> entries = new LinkedList<>();
        /**
         * These defaults are set when the builder is created, so an event built later keeps the
         * builder's creation time unless withTimestamp overrides it.
         */
        public long timestamp = System.currentTimeMillis();
        public String eventId = IdGenerator.generateId(); //初始化事件id

        public static List<EventPayload> getEntries(EventBuilder<?> builder) {
            return builder.entries;
        }

        public static long getTimestamp(EventBuilder<?> builder) {
            return builder.timestamp;
        }

        public static String getEventId(EventBuilder<?> builder) {
            return builder.eventId;
        }

        public T withTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return self();
        }

        public abstract T self();
    }
}
