/*
 * Builds a memory event of type memory, numbered with a NetManager sequence, that carries absolute
 * totals from current and their growth over an optional baseline.
 */
package com.baidu.hi.utils.report;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.CommonEventReport;

import memory.MemoryInfo;

/**
 * 客户端内存占用
 */
public class MemoryReport extends CommonEventReport {

    @Nullable
    public final MemoryInfo baseline;
    public final MemoryInfo current;
    public final String ram;

    public MemoryReport(@Nullable MemoryInfo baseline, @NonNull MemoryInfo current, String ram) {
        super("memory", NetManager.allocateSeq());
        this.baseline = baseline;
        this.current = current;
        this.ram = ram;
    }

    @Override
    public JSONObject buildParams() {
        JSONObject object = new JSONObject();
        object.put("appTotalMemory", current.getAppTotalMemory());
        object.put("rssMemory", current.getRssMemory());
        // With no baseline, the increase equals the current value. Example: current 300 and
        // baseline 200 give 100; a null baseline gives 300.
        object.put("appTotalMemoryIncrease", current.getAppTotalMemory() - (baseline == null ? 0L : baseline.getAppTotalMemory()));
        object.put("rssMemoryIncrease", current.getRssMemory() - (baseline == null ? 0L : baseline.getRssMemory()));
        object.put("confCount", current.getConfCount());
        // ram is sent as the given string, unchanged.
        object.put("RAM", ram);
        return object;
    }
}
