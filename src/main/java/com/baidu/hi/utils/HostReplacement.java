/*
 * Rewrites URL hosts using rules loaded from a JSON response: exact host-to-endpoint pairs ("ori")
 * and regex-to-replacement pairs ("regex"). parseHostResponse merges the rules from each response,
 * drops rules the response no longer lists, clears the lookup cache and reads the passport_entry
 * setting. replaceHost checks the cache first, then the exact map, then each regex, and caches the
 * outcome per host[:port], with "" meaning no rewrite. Both methods are synchronized on the
 * instance, so a rewrite never sees a half-applied response.
 */
package com.baidu.hi.utils;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.apache.commons.lang3.StringUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class HostReplacement {
    public static final String logTag = "HostReplacement";

    /**
     * Rule kind, taken from each domain entry's "pattern" field.
     */
    public enum HostType {
        ORI("ori"),
        REGEX("regex");

        @NonNull
        private final String value;

        HostType(@NonNull String value) {
            this.value = value;
        }

        /**
         * Matching ignores case, and any unknown or null source falls back to ORI, because
         * equalsIgnoreCase(null) is false.
         */
        @NonNull
        public static HostType parse(@NonNull String source) {
            for (HostType item : values()) {
                if (item.value.equalsIgnoreCase(source)) {
                    return item;
                }
            }

            return ORI;
        }

    }

    /**
     * Key is host, or host:port, compared exactly. Value is either a bare host or a full "http..."
     * prefix.
     */
    public final Map<String, String> oriHostMap = new ConcurrentHashMap<>();
    /**
     * Key is a regex that must match the whole host[:port]; the value is a replacement string that
     * may use group references.
     */
    public final Map<String, String> regexHostMap = new ConcurrentHashMap<>();
    /**
     * Resolved results per host[:port]. An empty string records that no rule applied.
     */
    public final Map<String, String> replacedHostCache = new ConcurrentHashMap<>();

    /**
     * Set only from a "passport_entry" setting. A later response without that setting leaves the
     * old value in place.
     */
    public String passportEntry;

    /**
     * True exactly when the last parsed response had a non-empty "domains" array.
     */
    public boolean hasReplacement = false;

    /**
     * Logs both URLs at warning level on every call.
     */
    @NonNull
    public String replaceUrl(@NonNull String url) {
        String replacedUrl = replaceHost(url);
        LogUtil.w(logTag, "replacedUrl:" + replacedUrl + " url:" + url);
        return replacedUrl;
    }

    public synchronized void parseHostResponse(String response) {
        LogUtil.w(logTag, "Before ParseHostResponse: hasReplacement:" + hasReplacement + " regexHostMap.size:" + regexHostMap.size() + " oriHostMap.size:" + oriHostMap.size());

        JSONObject responseJson = JSON.parseObject(response);
        JSONArray domains = responseJson != null ? responseJson.getJSONArray("domains") : null;

        // Snapshots of the current rules. Each host seen in the response is removed from its
        // snapshot, so whatever is left afterwards was not re-sent. For example, with ori rules
        // {a→b, c→d} and a response containing only a→e, the map becomes {a→e} and c is removed.
        Map<String, String> oriHostMapCopy = new ConcurrentHashMap<>(oriHostMap);
        Map<String, String> regexHostMapCopy = new ConcurrentHashMap<>(regexHostMap);


        if (domains != null && !domains.isEmpty()) {
            hasReplacement = true;

            for (int i = 0; i < domains.size(); i++) {
                JSONObject host = domains.getJSONObject(i);

                String oriHost = host.getString("ori_domain");
                String endpoint = host.getString("endpoint");
                String pattern = host.getString("pattern");
                // An entry missing ori_domain or endpoint is skipped, so an existing rule for that
                // host stays in the snapshot and is removed below.
                if (oriHost == null || endpoint == null) {
                    continue;
                }

                HostType type = HostType.parse(pattern);
                switch (type) {
                    case REGEX:
                        regexHostMap.put(oriHost, endpoint);
                        regexHostMapCopy.remove(oriHost);
                        break;
                    case ORI:
                    default:
                        oriHostMap.put(oriHost, endpoint);
                        oriHostMapCopy.remove(oriHost);
                        break;
                }
            }
        } else {
            // With no domains, nothing is removed from the snapshots, so the cleanup below deletes
            // every rule.
            hasReplacement = false;
        }

        // Drop hosts that are no longer present in the response
        if (!oriHostMapCopy.isEmpty()) {
            for (String oriHost : oriHostMapCopy.keySet()) {
                oriHostMap.remove(oriHost);
            }
        }

        if (!regexHostMapCopy.isEmpty()) {
            for (String regexHost : regexHostMapCopy.keySet()) {
                regexHostMap.remove(regexHost);
            }
        }

        // Cached results may come from rules that just changed, so all of them are discarded.
        replacedHostCache.clear();

        LogUtil.w(logTag, "After ParseHostResponse: hasReplacement:" + hasReplacement + " regexHostMap.size:" + regexHostMap.size() + " oriHostMap.size:" + oriHostMap.size());

        JSONArray settings = responseJson != null ? responseJson.getJSONArray("settings") : null;

        // Later "passport_entry" items overwrite earlier ones; every other id is ignored.
        if (settings != null) {
            for (int i = 0; i < settings.size(); i++) {
                JSONObject setting = settings.getJSONObject(i);
                String id = setting.getString("id");
                String value = setting.getString("value");
                if ("passport_entry".equals(id)) {
                    passportEntry = value;
                }
            }
        }
    }

    @NonNull
    public final synchronized String replaceHost(@NonNull String url) {
        Uri uri = Uri.parse(url);

        String urlHost = uri.getHost();

        if (urlHost != null) {
            // An explicit port is part of the key: "a.com:8080" and "a.com" are looked up
            // separately.
            String host = urlHost + (uri.getPort() != -1 ? (":" + uri.getPort()) : "");

            // An empty cached value means the host has no replacement
            String replacedHost = replacedHostCache.get(host);
            if (replacedHost != null) {
                return replacedHost.length() != 0 ? StringUtils.replaceOnce(url, replacedHost.startsWith("http") ? ((uri.getScheme() != null ? uri.getScheme() + "://" : "") + host) : host, replacedHost) : url;
            } else {
                replacedHost = oriHostMap.get(host);

                // An empty exact value counts as no rule, so matching continues with the regexes.
                if (!TextUtils.isEmpty(replacedHost)) {
                    replacedHostCache.put(host, replacedHost);
                    return StringUtils.replaceOnce(url, replacedHost.startsWith("http") ? ((uri.getScheme() != null ? uri.getScheme() + "://" : "") + host) : host, replacedHost);
                }
            }

            // Patterns are compiled on each lookup, and invalid ones are skipped.
            // ConcurrentHashMap iteration order is unspecified, so if several regexes match, which
            // one wins is not fixed.
            if (!regexHostMap.isEmpty()) {
                for (Map.Entry<String, String> item : regexHostMap.entrySet()) {
                    Pattern pattern;
                    try {
                        pattern = Pattern.compile(item.getKey());
                    } catch (PatternSyntaxException e) {
                        continue;
                    }
                    Matcher matcher = pattern.matcher(host);
                    if (matcher.matches()) {
                        // Group references work here. For example, key "(\\w+)\\.old\\.com" with
                        // value "$1.new.com" turns host "img.old.com" into "img.new.com".
                        replacedHost = matcher.replaceFirst(item.getValue());
                        replacedHostCache.put(host, replacedHost);
                        return StringUtils.replaceOnce(url, replacedHost.startsWith("http") ? ((uri.getScheme() != null ? uri.getScheme() + "://" : "") + host) : host, replacedHost);
                    }
                }
            }


            // Caches the miss, so later calls for this host skip both maps until the next
            // parseHostResponse.
            replacedHostCache.put(host, "");
        }

        return url;
    }
}
