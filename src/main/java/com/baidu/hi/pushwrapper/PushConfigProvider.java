/*
 * Returns the first preset push configuration from HiDnsPresets for a push type, or null for a
 * null type, a type without presets or an empty preset list.
 */
package com.baidu.hi.pushwrapper;

import com.baidu.hi.push.PushType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import hidns.HiDnsPresets;

public class PushConfigProvider {
    public static Map<String, String> getPushConfig(PushType pushType) {
        if (pushType == null) {
            return null;
        }

        List<Map<String, String>> configs = new ArrayList<>();
        switch (pushType) {
            case XIAOMI:
                configs = HiDnsPresets.getMiPushConfigs();
                break;
            case MEIZU:
                configs = HiDnsPresets.getMeizuPushConfigs();
                break;
            case OPPO:
                configs = HiDnsPresets.getOppoPushConfigs();
                break;
            default:
                break;
        }
        // Types other than Xiaomi, Meizu and Oppo keep the empty list and get null.
        if (configs.size() == 0) {
            return null;
        }

        return configs.get(0);
    }
}
