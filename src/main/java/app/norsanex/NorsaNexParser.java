/*
 * Stateless rule evaluation. Given a NorsaNexItem and a ClientInfo, findMatchingContent returns
 * the content of the first entry whose conditions all hold, and the manager uses
 * parseDefaultContent as the fallback. isJSONConfigValid applies the platform, corp, auth, JS SDK,
 * app version, OS version and version-pattern filters in turn, using the matches helpers and
 * compareVersions.
 */
package app.norsanex;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.norsanex.NorsaNexContentEntity;
import com.baidu.hi.utils.LogUtil;

import java.util.List;

public class NorsaNexParser {

    public static final String tag = "NorsaNexParser";
    /**
     * needAuth value that requires an authenticated client; any other value imposes nothing.
     */
    public static final String authRequiredValue = "1";

    /**
     * 能否完全匹配，用来判断用户是否有使用该功能的权限
     */
    public static boolean isJSONConfigValid(@NonNull NorsaNexContentEntity jsonConfig, ClientInfo clientInfo) {
        /**
         * 允许为null值出现，代表不考虑该条件中任意版本等内容
         *
         * platform："android,ios,mobile,all"
         * needCorp: "all, valid, XX"(valid - 有组织即可, all - 无所谓组织/内部外部, XX - 指定公司)
         */
        // 只需要找到匹配的platform, needCorp，如果写的是版本信息,需要满足相关条件
        if (!TextUtils.isEmpty(jsonConfig.platform) && !matchesPlatform(jsonConfig.platform)) {
            LogUtil.d(tag, "platform is invalid: " + jsonConfig.platform);
            return false;
        }

        // Each filter can only reject. An empty, null or zero field places no constraint, and an
        // entry that passes every check is accepted.
        if (!TextUtils.isEmpty(jsonConfig.getNeedCorp()) && !matchesCorp(jsonConfig.getNeedCorp(), clientInfo)) {
            LogUtil.d(tag, "crop is invalid: " + jsonConfig.getNeedCorp());
            return false;
        }

        if (authRequiredValue.equals(jsonConfig.getNeedAuth()) && !clientInfo.isAuthenticated()) {
            LogUtil.d(tag, "auth is invalid: " + jsonConfig.getNeedAuth());
            return false;
        }

        // 满足最小的js版本条件, 满足最大的js版本条件
        if (jsonConfig.getJsSdkMin() != 0 && clientInfo.getJsSdkVersion() <= jsonConfig.getJsSdkMin()) {
            // Reached when the client is at or below jsSdkMin. Both SDK bounds are exclusive, so
            // min 3 rejects 3 and accepts 4, and max 6 rejects 6.
            LogUtil.d(tag, "JsSdkMin is invalid: " + jsonConfig.getJsSdkMin());
            return false;
        }

        if (jsonConfig.getJsSdkMax() != 0 && clientInfo.getJsSdkVersion() >= jsonConfig.getJsSdkMax()) {
            LogUtil.d(tag, "JsSdkMas is invalid: " + jsonConfig.getJsSdkMax());
            return false;
        }

        //是否最小版本配置
        if (jsonConfig.getAppVersionMin() != null && jsonConfig.getAppVersionMax() != null) {
            // App version bounds apply only when both min and max are set, and both are exclusive.
            // For example, client "5.2.0" against min "5.1" gives 5-5=0 and then 2-1=1, a positive
            // result, so it passes. A default empty appVersion compares as 0 and is rejected here.
            if (compareVersions(clientInfo.getAppVersion(), jsonConfig.getAppVersionMin()) <= 0) {
                LogUtil.d(tag, "AppVersionMin is invalid: " + jsonConfig.getAppVersionMin());
                return false;
            }

            if (compareVersions(clientInfo.getAppVersion(), jsonConfig.getAppVersionMax()) >= 0) {
                LogUtil.d(tag, "AppVersionMax is invalid: " + jsonConfig.getAppVersionMax());
                return false;
            }
        }

        // The int OS version becomes a string (29 becomes "29") and is compared segment by
        // segment, with the same exclusive bounds, only when both bounds are set.
        if (jsonConfig.getOsVersionMin() != null && jsonConfig.getOsVersionMax() != null) {
            //所比较的版本是字符串
            if (compareVersions(String.valueOf(clientInfo.getOsVersion()), jsonConfig.getOsVersionMin()) <= 0) {
                LogUtil.d(tag, "OsVersionMin is invalid: " + jsonConfig.getOsVersionMin());
                return false;
            }
            //所比较的版本是字符串
            if (compareVersions(String.valueOf(clientInfo.getOsVersion()), jsonConfig.getOsVersionMax()) >= 0) {
                LogUtil.d(tag, "AppVersionMax is invalid: " + jsonConfig.getOsVersionMax());
                return false;
            }
        }

        if (!TextUtils.isEmpty(jsonConfig.getVersion()) && !matchesVersion(jsonConfig.getVersion(), clientInfo.getAppVersion())) {
            LogUtil.d(tag, "version is invalid: " + jsonConfig.getVersion());
            return false;
        }

        return true;
    }

    /**
     * 逐段比较版本号，"*" 可匹配任意段
     */
    public static boolean matchesVersion(String appVersion, String clientAppVersion) {

        // Pattern entries are split on commas and client segments on dots. Entry i must equal
        // segment i as a string unless the entry is "*".
        String parts[] = clientAppVersion.split("\\.");
        String conditions[] = appVersion.split(",");
        for (int i = 0; i < conditions.length; i++) {
            if (!conditions[i].equals("*")) {
                if (!conditions[i].equals(parts[i])) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 必须是满足needCorp的关系的corps
     */
    public static boolean matchesCorp(@NonNull String filterCorp, ClientInfo clientInfo) {
        // Returns on the first satisfied entry: "all" always, "valid" when corp is above zero, and
        // a digits-only entry when it equals the corp. For "42", corp 42 passes and corp 7 fails,
        // while "valid" accepts both.
        String[] needCorps = filterCorp.split("\\,");

        for (String str : needCorps) {
            if (!TextUtils.isDigitsOnly(str)) {
                if ("all".equals(str)) {
                    return true;
                } else if ("valid".equals(str)) {
                    if (clientInfo.getCorp() > 0) {
                        return true;
                    }
                }
            } else if (clientInfo.getCorp() == Integer.parseInt(str)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 必须满足platform的关系的平台化描
     */
    public static boolean matchesPlatform(@NonNull String filterPlatform) {

        // Accepts when any comma-separated entry is "all", "mobile" or "android". Entries are not
        // trimmed, so " android" does not match.
        String[] needPlatforms = filterPlatform.split("\\,");

        for (String platform : needPlatforms) {
            if ("all".equals(platform) || "mobile".equals(platform) || "android".equals(platform)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 如果前一个版本比后一个版本还大就返回正数，相反就返回负数
     */
    public static int compareVersions(@NonNull String previousVersion, @NonNull String latterVersion) {

        // Empty input, and any non-numeric segment below, yields 0, which the callers' exclusive
        // bounds treat as a rejection.
        if (TextUtils.isEmpty(previousVersion) || TextUtils.isEmpty(latterVersion)) {
            return 0;
        }

        String[] previousParts = previousVersion.split("\\.");
        String[] latterParts = latterVersion.split("\\.");

        // Only the shared leading segments are compared numerically. If they are equal, the longer
        // version counts as larger, so "1.2" against "1.2.0" gives -1.
        int length = Math.min(previousParts.length, latterParts.length);
        int res;

        for (int i = 0; i < length; i++) {
            try {
                // The raw difference is returned, so only its sign matters; "3.9" against "3.10"
                // gives 9-10 = -1.
                res = Integer.parseInt(previousParts[i]) - Integer.parseInt(latterParts[i]);
            } catch (NumberFormatException e) {
                LogUtil.e(tag, "", e);
                return 0;
            }
            if (res != 0) {
                return res;
            }
        }

        return Long.compare(previousParts.length, latterParts.length);

    }

    @Nullable
    public static JSONObject findMatchingContent(@NonNull NorsaNexItem entity, ClientInfo clientInfo) {
        if (entity == null) {
            return null;
        }

        List<NorsaNexContentEntity> contentEntityList = entity.getContents();

        if ((contentEntityList == null) || contentEntityList.isEmpty()) {
            return null;
        }

        // The first match wins, so list order sets priority, and the matched content string is
        // parsed with fastjson.
        for (NorsaNexContentEntity contentEntity : contentEntityList) {
            if (isJSONConfigValid(contentEntity, clientInfo)) {
                return JSON.parseObject(contentEntity.getContent());
            }
        }

        return null;
    }

    @Nullable
    public static JSONObject parseDefaultContent(@NonNull NorsaNexItem entity) {
        // Any failure, including a null item or an unparsable default, is logged and mapped to
        // null.
        try {
            return JSON.parseObject(entity.getDefaultContent());
        } catch (Exception e) {
            LogUtil.e(tag, "getDefaultContent", e);
            return null;
        }
    }

    public static boolean isDefaultEnabled(JSONObject config) {
        // True when "enable" is present and its integer value is 1 or more: enable 0 or a missing
        // key gives false, and enable 2 gives true.
        boolean result = (config != null && config.containsKey("enable") && config.getIntValue("enable") >= 1);
        LogUtil.d(tag, "isDefaultEnable: " + result);
        return result;
    }

    public static Boolean isEnabled(JSONObject config) {
        // Same test as isDefaultEnabled, returned boxed for the manager's Boolean cache.
        boolean result =  (config != null && config.containsKey("enable") && config.getIntValue("enable") >= 1);
        LogUtil.d(tag, "isEnable: " + result);
        return result;
    }
}
