package com.baidu.hi.logic;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * Older name of GlobalSearchLogic: the callers that still use it reach the same single instance
 * and its row helper.
 */
public final class ContactStore {

    private ContactStore() {
    }

    public static GlobalSearchLogic getInstance() {
        return GlobalSearchLogic.getInstance();
    }

    @NonNull
    public static String getStringValue(Map<String, ?> map, String key) {
        return GlobalSearchLogic.getStringValue(map, key);
    }
}
