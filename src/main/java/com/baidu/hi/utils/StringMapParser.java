/*
 * Parses quoted key="value" pairs and remembers the last input, returning the same map object when
 * the same string is passed again.
 */
package com.baidu.hi.utils;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 按"\";"分割，去掉每段的首字符后通过"\"=\""取属性名与属性值
 */
public class StringMapParser {
    public static HashMap<String, String> parsedMap = new HashMap<>();
    public static String lastInput;

    /**
     * string map解析器
     * @param input 待解析的字符串
     * @return 解析结果
     */
    public static synchronized HashMap<String, String> parse(String input) {
        if(lastInput != null && lastInput.equals(input)) {
            return parsedMap;
        }
        lastInput = input;
        parsedMap = new HashMap<>();
        if(TextUtils.isEmpty(lastInput)) {
            return parsedMap;
        }
        String[] split = input.split("\";");
        for (String s : split) {
            // For example, "a"="1";"b"="2" splits into "a"="1 and "b"="2". Dropping the first
            // character leaves a with 1 and b with 2" plus its final quote. Parts that do not
            // split into exactly two are skipped.
            String[] split1 = s.substring(1).split("\"=\"");
            if(split1.length == 2)
                parsedMap.put(split1[0], split1[1]);
        }
        return parsedMap;
    }
}
