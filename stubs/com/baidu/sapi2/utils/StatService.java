// Stand-in for com.baidu.sapi2.utils.StatService (passport account SDK): counts events locally,
// nothing is sent.
package com.baidu.sapi2.utils;

import java.util.HashMap;
import java.util.Map;

public class StatService {
    private static final Map<String, Integer> COUNTS = new HashMap<>();

    public static synchronized void onEvent(String event) {
        Integer n = COUNTS.get(event);
        COUNTS.put(event, n == null ? 1 : n + 1);
    }
}
