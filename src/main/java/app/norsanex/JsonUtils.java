/*
 * Readers over org.json objects that return a fixed fallback (empty string, null, 0 or false) when
 * the key is absent.
 */
package app.norsanex;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json utils
 */
public class JsonUtils {

    /**
     * Uses get().toString(), so any present value is turned into a string: {"a":5} yields "5", and
     * a JSON null yields "null".
     */
    public static String getString(JSONObject parse, String defaultContentField) throws JSONException {
        if (parse.has(defaultContentField)) {
            return parse.get(defaultContentField).toString();
        }
        return "";
    }

    public static JSONArray getJSONArray(JSONObject parse, String defaultContentField) throws JSONException {
        if (parse.has(defaultContentField)) {
            return parse.getJSONArray(defaultContentField);
        }
        return null;
    }

    /**
     * A present key whose value cannot be converted makes the org.json getter throw JSONException;
     * only an absent key gives the fallback.
     */
    public static int getInt(JSONObject parse, String defaultContentField) throws JSONException {
        if (parse.has(defaultContentField)) {
            return parse.getInt(defaultContentField);
        }
        return 0;
    }

    public static long getLong(JSONObject parse, String defaultContentField) throws JSONException {
        if (parse.has(defaultContentField)) {
            return parse.getLong(defaultContentField);
        }
        return 0;
    }

    public static boolean getBoolean(JSONObject parse, String defaultContentField) throws JSONException {
        if (parse.has(defaultContentField)) {
            return parse.getBoolean(defaultContentField);
        }
        return false;
    }
}
