// Stand-in for com.baidu.a.a.a.j (passport HTTP client, shortened name): request parameters.
package com.baidu.a.a.a;

import java.util.LinkedHashMap;
import java.util.Map;

public class j {
    final Map<String, String> params = new LinkedHashMap<>();

    public j(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
    }
}
