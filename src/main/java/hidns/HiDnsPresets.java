package hidns;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.common.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The vendor push configs (app id and key per entry) kept for the current environment in the
 * preferences as JSON lists, one key per vendor; a vendor with none stored has an empty list.
 */
public final class HiDnsPresets {
    private HiDnsPresets() {
    }

    public static List<Map<String, String>> getMiPushConfigs() {
        return read("hidns_push_xiaomi");
    }

    public static List<Map<String, String>> getMeizuPushConfigs() {
        return read("hidns_push_meizu");
    }

    public static List<Map<String, String>> getOppoPushConfigs() {
        return read("hidns_push_oppo");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> read(String key) {
        List<Map<String, String>> result = new ArrayList<>();
        String json = PreferenceUtil.getString(key, "");
        if (TextUtils.isEmpty(json)) {
            return result;
        }
        try {
            for (Object o : JSON.parseArray(json)) {
                if (o instanceof Map) {
                    result.add((Map<String, String>) o);
                }
            }
        } catch (Exception ignored) {
            // an unreadable entry counts as none stored
        }
        return result;
    }
}
