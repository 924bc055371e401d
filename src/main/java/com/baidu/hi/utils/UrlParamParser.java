package com.baidu.hi.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Query strings ("a=1&b=2", or a url carrying one after '?') to maps of decoded values and back.
 */
public class UrlParamParser {
    public static final String TAG = "UrlParamParser";

    /**
     * The pairs of the query; a pair without '=' maps to "". Empty for null or blank text.
     */
    public static HashMap<String, String> parse(String text) {
        HashMap<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(text)) {
            return params;
        }
        String query = text;
        int mark = query.indexOf('?');
        if (mark >= 0) {
            query = query.substring(mark + 1);
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
        return params;
    }

    /**
     * The map as "a=1&b=2" with UTF-8 encoded keys and values; null values are left out.
     */
    public static String format(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    public static String decode(String text) {
        try {
            return URLDecoder.decode(text, "utf-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            LogUtil.w(TAG, "decode: " + text);
            return text;
        }
    }

    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
