package payloadutils;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * Ids and JSON text for analytics events and their payloads.
 */
public final class IdGenerator {

    private IdGenerator() {
    }

    /**
     * A new random id for an event, unique for every call.
     */
    public static String generateId() {
        return UUID.randomUUID().toString();
    }

    /**
     * An id computed from the payload text: equal texts give equal ids, so a payload's id changes
     * when its content does.
     */
    public static long generateId(String content) {
        byte[] bytes = (content == null ? "" : content).getBytes(StandardCharsets.UTF_8);
        return UUID.nameUUIDFromBytes(bytes).getMostSignificantBits();
    }

    /**
     * The map as a JSON object; nested maps and lists become nested JSON.
     */
    public static JSONObject toJson(Map<String, ?> map) {
        return map == null ? new JSONObject() : new JSONObject(map);
    }
}
