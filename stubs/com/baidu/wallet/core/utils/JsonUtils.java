// Stand-in for com.baidu.wallet.core.utils.JsonUtils (wallet SDK): JSON text to and from the wallet's
// data classes (their public fields), with fastjson.
package com.baidu.wallet.core.utils;

public class JsonUtils {
    public static <T> T fromJson(String json, Class<T> cls) throws org.json.JSONException {
        try {
            return com.alibaba.fastjson.JSON.parseObject(json, cls);
        } catch (com.alibaba.fastjson.JSONException e) {
            throw new org.json.JSONException(e.getMessage());
        }
    }

    public static String toJson(Object o) {
        return com.alibaba.fastjson.JSON.toJSONString(o);
    }
}
