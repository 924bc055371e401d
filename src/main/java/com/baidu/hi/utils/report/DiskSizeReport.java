package com.baidu.hi.utils.report;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.utils.CommonEventReport;

import java.util.HashSet;
import java.util.Set;

import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.net.NetManager;

public class DiskSizeReport extends CommonEventReport {
    @Nullable
    public final String outerData;
    @Nullable
    public final String innerData;
    @Nullable
    public final String outerAfterCleanData;


    public DiskSizeReport(@Nullable String outerData, @Nullable String innerData, @Nullable String outerAfterCleanData) {
        super("disk_size", NetManager.getInstance().nextLogId());
        this.outerData = outerData;
        this.innerData = innerData;
        this.outerAfterCleanData = outerAfterCleanData;
    }

    /**
     * Builds and enqueues in one step. Any of the three strings may be null.
     */
    public static void report(@Nullable String outerData, @Nullable String innerData, @Nullable String outerAfterCleanData) {
        ReportManager.getInstance().saveLog(new DiskSizeReport(outerData, innerData, outerAfterCleanData));
    }

    /**
     * The JSON strings are parsed again on every call. A null input leaves its key out of the
     * content.
     */
    @Override
    public JSONObject buildParams() {
        JSONObject content = new JSONObject();

        if (outerData != null) {
            // Requires a top-level "c" array of objects, each with its own "c" array. Their
            // entries lose "c", so {"c":[{"c":[{"c":[...]}]}]} keeps two levels.
            JSONObject outerObject = JSON.parseObject(outerData);
            JSONArray cArray = outerObject.getJSONArray("c");
            for (Object o : cArray) {
                JSONObject inner = (JSONObject) o;
                JSONArray aArray = inner.getJSONArray("c");
                for (Object a : aArray) {
                    removeKey(a, "c");
                }
            }
            content.put("outer", outerObject);
        }

        if (innerData != null) {
            JSONObject innerObject = JSON.parseObject(innerData);
            // Only the top-level "c" is dropped here.
            removeKey(innerObject, "c");
            content.put("inner", innerObject);
        }

        if (outerAfterCleanData != null) {
            JSONObject outerObject = JSON.parseObject(outerAfterCleanData);
            JSONArray cArray = outerObject.getJSONArray("c");
            // Keeps one level: each child of the top "c" loses its own "c".
            for (Object c : cArray) {
                removeKey(c, "c");
            }
            content.put("outer_after_clean", outerObject);
        }
        return content;
    }

    public final void retainOnlyKey(@Nullable JSONObject data, @NonNull String key) {
        if (data == null || data.keySet().isEmpty()) {
            return;
        }

        // Iterates over a copy, because removing from the live key set while iterating it would
        // throw.
        Set<String> allKeys = new HashSet<>(data.keySet());
        for (String existedKey : allKeys) {
            if (!key.equals(existedKey)) {
                data.remove(existedKey);
            }
        }
    }

    public final void removeKey(@Nullable Object data, String key) {
        // Null and non-object values, such as arrays or strings, are left untouched.
        if (data instanceof JSONObject) {
            ((JSONObject) data).remove(key);
        }
    }
}
