// Stand-in for com.baidu.speechsynthesizer.param.RequestParams (online speech synthesis): request
// parameters; setValue answers 0 when taken and 1 for an empty key.
package com.baidu.speechsynthesizer.param;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {
    private final Map<String, String> values = new HashMap<>();

    public int setValue(String key, String value) {
        if (key == null || key.isEmpty()) {
            return 1;
        }
        values.put(key, value);
        return 0;
    }

    public String getValue(String key) {
        return values.get(key);
    }
}
