/*
 * Rewrites the host, and optionally the scheme, of URLs from a JSON-delivered table of exact and
 * regex host mappings. updateConfig rebuilds both tables and a passport setting from a JSON
 * string, then empties the lookup cache. replaceHost and resolveUrl look up a host[:port] key
 * first in the cache, then in the exact table, then through the regex table, and remember each
 * outcome, misses included. Both updateConfig and replaceHost hold the object's lock, so updates
 * and lookups run one at a time.
 */
package com.baidu.hi.push.util;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HostReplacement {

    /**
     * Decides how a domain entry's "pattern" field is read. Matching is case-insensitive, and null
     * or any unknown text falls back to ORI, exact host matching.
     */
    public enum HostType {

        ORI("ori"),
        REGEX("regex");

        @NonNull
        private final String value;

        HostType(@NonNull String value) {
            this.value = value;
        }

        @NonNull
        public static HostType parse(@Nullable String value) {
            for (HostType pattern : values()) {
                if (pattern.value.equalsIgnoreCase(value)) {
                    return pattern;
                }
            }
            // 默认
            return ORI;
        }
    }

    /**
     * Holds exact host[:port]-to-endpoint entries. regexHosts keys are patterns whose endpoints
     * may use group references. resolvedHosts caches the final replacement per key, where "" means
     * no replacement applies.
     */
    public final ConcurrentHashMap<String, String> oriHosts = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, String> regexHosts = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, String> resolvedHosts = new ConcurrentHashMap<>();

    public boolean enabled = false;
    public String passportEntry;

    public HostReplacement() {
    }

    /**
     * Synchronized so two updates cannot interleave. replaceHost takes the same lock, so a lookup
     * cannot cache a mapping that an update is removing.
     */
    public synchronized void updateConfig(String content) {
        try {
            JSONObject json = new JSONObject(content);
            JSONArray domains = null;
            if (json.has("domains")) {
                domains = json.getJSONArray("domains");
            }
            // Takes copies of the old tables. Each key seen in the new config is struck from its
            // copy, and whatever is left is then removed from the live table. After a successful
            // update, each table holds exactly the new config's entries of its type.
            Map<String, String> preOriHosts = new ConcurrentHashMap<>(oriHosts);
            Map<String, String> preRegexHosts = new ConcurrentHashMap<>(regexHosts);
            if (domains == null || domains.length() == 0) {
                // An absent or empty domains array turns enabled off, and the removal step below
                // then empties both tables.
                this.enabled = false;
            } else {
                this.enabled = true;
                for (int i = 0; i < domains.length(); i++) {
                    JSONObject item = domains.getJSONObject(i);
                    String oriDomain = null;
                    if (item.has("ori_domain")) {
                        oriDomain = item.getString("ori_domain");
                    }
                    String endpoint = null;
                    if (item.has("endpoint")) {
                        endpoint = item.getString("endpoint");
                    }
                    // Entries missing either field are skipped, so a domain listed that way that
                    // was present before ends up removed.
                    if (oriDomain == null || endpoint == null) {
                        continue;
                    }
                    HostType pattern = HostType.parse(item.has("pattern") ? item.getString("pattern") : null);
                    switch (pattern) {
                        case REGEX:
                            regexHosts.put(oriDomain, endpoint);
                            preRegexHosts.remove(oriDomain);
                            break;
                        case ORI:
                        default:
                            oriHosts.put(oriDomain, endpoint);
                            preOriHosts.remove(oriDomain);
                            break;
                    }
                }
            }
            if (!preOriHosts.isEmpty()) {
                for (String key : preOriHosts.keySet()) {
                    oriHosts.remove(key);
                }
            }
            if (!preRegexHosts.isEmpty()) {
                for (String key : preRegexHosts.keySet()) {
                    regexHosts.remove(key);
                }
            }
            // Cached results may point at mappings that just changed, so all of them are dropped,
            // cached misses included.
            resolvedHosts.clear();
            JSONArray settings = null;
            if (json.has("settings")) {
                settings = json.getJSONArray("settings");
            }
            if (settings != null) {
                for (int i = 0; i < settings.length(); i++) {
                    JSONObject item = settings.getJSONObject(i);
                    String id = null;
                    if (item.has("id")) {
                        id = item.getString("id");
                    }
                    String value = null;
                    if (item.has("value")) {
                        value = item.getString("value");
                    }
                    // passportEntry changes only when a passport_entry setting is present. An
                    // update without one keeps the previous value, and such an item lacking
                    // "value" sets it to null.
                    if ("passport_entry".equals(id)) {
                        passportEntry = value;
                    }
                }
            }
        } catch (JSONException e) {
            // Malformed JSON, even after some entries were already put, resets everything to an
            // empty, disabled state.
            this.enabled = false;
            this.passportEntry = null;
            oriHosts.clear();
            regexHosts.clear();
            resolvedHosts.clear();
        }
    }

    @NonNull
    public final synchronized String replaceHost(@NonNull String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null) {
            return url;
        }
        // The port is part of the key, so "a.example" and "a.example:8080" are mapped separately.
        // URLs with no host are returned unchanged and not cached.
        String key = host + (uri.getPort() != -1 ? ":" + uri.getPort() : "");
        String replacedHost = resolvedHosts.get(key);
        if (replacedHost != null) {
            if (replacedHost.length() == 0) {
                return url;
            }
            return url.replace(replacedHost.startsWith("http") ? (uri.getScheme() != null ? uri.getScheme() + "://" : "") + key : key, replacedHost);
        }
        // 先判断直接匹配
        String endpoint = oriHosts.get(key);
        // An empty exact endpoint counts as no match and falls through to the regex table.
        if (!TextUtils.isEmpty(endpoint)) {
            resolvedHosts.put(key, endpoint);
            return url.replace(endpoint.startsWith("http") ? (uri.getScheme() != null ? uri.getScheme() + "://" : "") + key : key, endpoint);
        }
        // 再计算正则匹配
        if (!regexHosts.isEmpty()) {
            // Patterns are tried in the map's iteration order, which is unspecified, so when two
            // patterns match the same key either may win. Patterns that fail to compile are
            // skipped on every lookup.
            for (Map.Entry<String, String> entry : regexHosts.entrySet()) {
                Pattern pattern;
                try {
                    pattern = Pattern.compile(entry.getKey());
                } catch (PatternSyntaxException e) {
                    continue;
                }
                Matcher matcher = pattern.matcher(key);
                // The pattern must match the whole key, and replaceFirst lets the endpoint use
                // groups. For example, "(\w+)\.old\.example" with "$1.new.example" turns
                // "api.old.example" into "api.new.example".
                if (matcher.matches()) {
                    String result = matcher.replaceFirst(entry.getValue());
                    resolvedHosts.put(key, result);
                    return url.replace(result.startsWith("http") ? (uri.getScheme() != null ? uri.getScheme() + "://" : "") + key : key, result);
                }
            }
        }
        // 不可替换则缓存空串，返回原地址
        resolvedHosts.put(key, "");
        return url;
    }

    @NonNull
    public String resolveUrl(@NonNull String url) {
        return replaceHost(url);
    }
}
