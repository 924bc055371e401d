/*
 * Reads JSON objects from SyriBexEngine.CONFIG_MAP to answer two questions: should a template name
 * and version render with Flutter, and does a URL match any regex in a whitelist array. Neither
 * method reads its AbilityConfig argument, and a missing config object makes either one return
 * false.
 */
package syribex.ability;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.parser.SyriBexEngine;
import com.baidu.hi.utils.LogUtil;

import java.util.regex.Pattern;

/**
 * Ability Config Utility class
 *
 */
public final class AbilityConfigUtil {
    private AbilityConfigUtil() {}

    public static boolean isRenderedByFlutter(AbilityConfig self, @NonNull String name,
                                              @NonNull String version,
                                              int templateConfigVersion) {
        LogUtil.w(AbilityConfig.TAG_ABILITY_CONFIG, "templateRenderByFlutter engine_name:" + name + " v:" + version);
        JSONObject templateConfigJO = SyriBexEngine.CONFIG_MAP.get(AbilityConfig.TEMPLATE_CONFIG_KEY);
        if (null == templateConfigJO) {
            LogUtil.w(AbilityConfig.TAG_ABILITY_CONFIG, "templateRenderByFlutter templateConfigJO is null");
            return false;
        }

        // The entry key joins name and version with an underscore, so name "card" with version
        // "1.0" looks up "card_1.0".
        JSONObject targetTemplateConfigJO = templateConfigJO.getJSONObject(name + "_" + version);
        if (null == targetTemplateConfigJO) {
            LogUtil.w(AbilityConfig.TAG_ABILITY_CONFIG, "templateRenderByFlutter targetTemplateConfigJO is null");
            return false;
        }

        Integer version1 = targetTemplateConfigJO.getInteger("version");
        if (null == version1) {
            LogUtil.w(AbilityConfig.TAG_ABILITY_CONFIG, "templateRenderByFlutter version is null");
            // A missing version counts as 0, so it passes any templateConfigVersion of 0 or more.
            version1 = 0;
        }

        LogUtil.d(AbilityConfig.TAG_ABILITY_CONFIG, "templateRenderByFlutter version:" + version1
                + " templateConfigVersion:" + templateConfigVersion);

        // getBooleanValue yields false when the key is absent, which disables Flutter rendering
        // for that entry.
        boolean renderByFlutter = targetTemplateConfigJO.getBooleanValue("render_by_flutter");

        // Both the flag and a config version no higher than the caller's are required: entry
        // version 3 with templateConfigVersion 2 gives false, and with 4 gives true.
        return renderByFlutter && (version1 <= templateConfigVersion);
    }

    public static boolean matchesWhiteList(AbilityConfig self,
                                           @NonNull String configKey,
                                           String subKey, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        JSONObject jo = SyriBexEngine.CONFIG_MAP.get(configKey);
        if (null == jo) {
            return false;
        }
        // subKey selects the array of patterns inside the config object, and a missing array falls
        // through to false.
        JSONArray arr = jo.getJSONArray(subKey);
        if (null != arr) {
            for (Object oStrPat : arr) {
                String strPat = (String) oStrPat;
                // Pattern.matches needs the trimmed pattern to match the whole URL, not just part
                // of it, and each array element is cast to String.
                if (Pattern.matches(strPat.trim(), url)) {
                    return true;
                }
            }
        }
        return false;
    }
}
