/*
 * Holds one parsed server message: an immutable envelope (service, from, to, request id, code,
 * status, message, body) plus a map of string params. Subclasses copy another instance's envelope
 * through the full constructor and then read typed values through the getters here. Static helpers
 * turn strings from the map or from XML attributes into ints, longs and booleans. They fall back
 * to a default when the text is missing or unparsable, so callers never see a
 * NumberFormatException.
 */
package app.multimedia;

import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class ServerResponse {

    /**
     * Trims before parsing, so " 42 " gives 42, while null, "" or "4x" give defaultValue.
     */
    public static int parseIntOr(String str, int defaultValue) {
        int ret = defaultValue;
        if (!TextUtils.isEmpty(str)) {
            try {
                ret = Integer.parseInt(str.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return ret;
    }

    public static long parseLongOr(String str, long defaultValue) {
        long ret = defaultValue;
        if (!TextUtils.isEmpty(str)) {
            try {
                ret = Long.parseLong(str.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return ret;
    }

    /**
     * Only null or empty input uses the default. Any other text is true only if it equals true
     * ignoring case, so "yes" gives false even when defaultValue is true.
     */
    public static boolean parseBoolOr(String str, boolean defaultValue) {
        boolean ret = defaultValue;
        if (!TextUtils.isEmpty(str)) {
            ret = "true".equalsIgnoreCase(str.trim());
        }
        return ret;
    }

    public static boolean getBoolFrom(Map<String, String> params, String key, boolean defaultValue) {
        return parseBoolOr(getStringFrom(params, key), defaultValue);
    }

    public static int getIntFrom(Map<String, String> params, String key, int defaultValue) {
        return parseIntOr(getStringFrom(params, key), defaultValue);
    }

    public static long getLongFrom(Map<String, String> params, String key, long defaultValue) {
        return parseLongOr(getStringFrom(params, key), defaultValue);
    }

    /**
     * A null or empty map gives null without a lookup; otherwise a missing key also gives null.
     */
    public static String getStringFrom(Map<String, String> map, String key) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        return map.get(key);
    }

    /**
     * Falls back only for a missing key or null value; an empty string is returned as is.
     */
    public static String getStringFromOr(Map<String, String> params, String key, String defaultValue) {
        String ret = getStringFrom(params, key);
        return ret != null ? ret : defaultValue;
    }

    public static int getAttrIntOr(XmlPullParser xmlPullParser, String attr, int defaultValue) {
        String attrVal = xmlPullParser.getAttributeValue(null, attr);
        return parseIntOr(attrVal, defaultValue);
    }

    public static int getAttrInt(XmlPullParser xmlPullParser, String attr) {
        return getAttrIntOr(xmlPullParser, attr, 0);
    }

    public final String service;
    public final String from;
    public final String to;
    public final String requestId;
    public final int code;
    public final int status;
    public final String message;
    /**
     * The constructor copies entries into this map, so later changes to the passed map do not
     * reach it. getParams hands out this same instance.
     */
    public final Map<String, String> params = new HashMap<>();
    public final String body;

    /**
     * Every envelope field is null or 0, and the params map is empty.
     */
    @VisibleForTesting
    public ServerResponse() {
        this(null, null, null, null, 0, 0, null, null, null);
    }

    public ServerResponse(String service, String from, String to, String requestId, int code,
                          int status, String message, Map<String, String> params, String body) {
        this.service = service;
        this.from = from;
        this.to = to;
        this.requestId = requestId;
        this.code = code;
        this.status = status;
        this.message = message;
        // A null params argument leaves the map empty.
        if (params != null) {
            this.params.putAll(params);
        }
        this.body = body;
    }

    public String getService() {
        return service;
    }

    public String getMessage() {
        return message;
    }

    public String getBody() {
        return body;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * An absent flag reads as false.
     */
    public boolean hasFlag(String key) {
        return getBoolFrom(params, key, false);
    }

    /**
     * A missing key and an explicit 0 look the same here; getIntParamOr with another default tells
     * them apart.
     */
    public int getIntParam(String key) {
        return getIntParamOr(key, 0);
    }

    public long getLongParam(String key) {
        return getLongFrom(params, key, 0L);
    }

    public int getIntParamOr(String key, int defaultValue) {
        return getIntFrom(params, key, defaultValue);
    }

    public String getStringParam(String key) {
        return getStringParamOr(key, null);
    }

    public String getStringParamOr(String key, String defaultValue) {
        return getStringFromOr(params, key, defaultValue);
    }

    public String getAttr(XmlPullParser xmlPullParser, String attr) {
        return xmlPullParser.getAttributeValue(null, attr);
    }

    /**
     * An absent or non-numeric attribute gives 0.
     */
    public long getAttrLong(XmlPullParser xmlPullParser, String attr) {
        String attrValue = xmlPullParser.getAttributeValue(null, attr);
        return parseLongOr(attrValue, 0);
    }

    /**
     * Never null: an absent attribute does not equal true, so the result is false.
     */
    public Boolean getAttrBool(XmlPullParser xmlPullParser, String attr) {
        String attrValue = xmlPullParser.getAttributeValue(null, attr);
        return "true".equalsIgnoreCase(attrValue);
    }

    public int getCode() {
        return code;
    }

    public int getStatus() {
        return status;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getRequestId() {
        return requestId;
    }
}
