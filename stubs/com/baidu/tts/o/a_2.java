// Stand-in for com.baidu.tts.o.a_2 (speech synthesis SDK, shortened name): one engine's parameters.
package com.baidu.tts.o;

import java.util.HashMap;
import java.util.Map;

public class a_2 {
    private final Map<String, String> values = new HashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public String get(String key) {
        return values.get(key);
    }
}
