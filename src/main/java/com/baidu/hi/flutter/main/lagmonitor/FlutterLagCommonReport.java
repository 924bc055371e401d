/*
 * Builds a `"flutter-ui-lag"` event with the lagging file, page, cost, active and elapsed-seconds
 * values, and captures a memory snapshot when constructed. `buildParams` serializes those values
 * together with the app and Flutter commit ids read from string resources. CPU usage is collected
 * separately by `updateCpuUsage`, which runs `top -n 1`. The constructor does not call it, and the
 * CPU fields are not among the built params.
 */
package com.baidu.hi.flutter.main.lagmonitor;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.utils.CommonEventReport;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import newhome.TimeProvider;

public class FlutterLagCommonReport extends CommonEventReport {

    public static final String TAG = "FlutterLagCommonReport";
    public final String fileId;
    public final String page;
    public final int cost;
    public final int active;
    public final double elapsedSeconds;
    public Float lastCpuUsage = 0f; //上次cpu使用率

    public long appMemUsage = 0; //应用内存总使用，单位M(含java、native、图片等开销)

    public Float cpuUsage = 0f;

    public long sysMemUsage = 0; //系统内存总使用，单位M

    public Long totalMem = 0L; //手机总内存，单位M

    public FlutterLagCommonReport(String fileId, String page, int cost, int active, double elapsedSeconds) {
        super("flutter-ui-lag", TimeProvider.now());
        this.fileId = fileId;
        this.page = page;
        this.cost = cost;
        this.active = active;
        this.elapsedSeconds = elapsedSeconds;
        // Memory is measured before logging so the logged params include it. Because
        // `updateMemoryUsage` is final, a subclass cannot override a method that runs during
        // construction.
        updateMemoryUsage();
        LogUtil.d(TAG, "params:" + buildParams());
    }

    @Override
    public JSONObject buildParams() {
        JSONObject params = new JSONObject();
        params.put("file_id", fileId);
        params.put("page", page);
        params.put("cost", cost);
        params.put("active", active);
        params.put("elapsedSeconds",elapsedSeconds);
        params.put("app_mem_usage", appMemUsage);
        params.put("sys_mem_usage", sysMemUsage);
        params.put("total_mem", totalMem);
        params.put("commit_id", HiApplication.context.getResources().getString(R.string.git_revision));
        params.put("flutter_commit_id", HiApplication.context.getResources().getString(R.string.flutter_git_revision));
        return params;
    }

    /**
     * 获取最新cpu使用情况
     */
    public void updateCpuUsage() {
        Process process = null;
        BufferedReader br = null;
        try {
            StringBuilder tv = new StringBuilder();
            String cmd = "top -n 1";
            process = Runtime.getRuntime().exec(cmd);
            br = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String str = "";
            // All output is buffered first and split into lines afterwards.
            while ((str = br.readLine()) != null) {
                tv.append(str).append("\n");
            }
            br.close();
            String[] list = tv.toString().split("\n");
            for (String div : list) {
                // For each line containing `"CPU:"`, the first comma-separated field is stripped
                // of `"CPU:"` and `"%"` and then parsed. For example, `"CPU: 12%, x"` becomes `"
                // 12"`, which parses as 12.0. When several lines match, the last one wins. A parse
                // failure is caught below and leaves the previous value in place.
                if (div.contains("CPU:")) {
                    String CPU = div.split(",")[0].trim().replace("CPU:", "").replace("%", "");
                    cpuUsage = Float.parseFloat(CPU);
                }
            }
        } catch (Exception ex) {
            LogUtil.e(TAG, "", ex);
        } finally {
            StreamUtil.closeQuietly(br);
            if (process != null) {
                // The process is destroyed even when reading or parsing fails.
                process.destroy();
            }
        }
    }

    /**
     * 获取最新内存使用情况
     */
    public final void updateMemoryUsage() {
        try {
            ActivityManager activityManager = (ActivityManager) HiApplication.context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // Bytes shifted right by 20 give MB. For example, 4294967296 total minus 1073741824
            // available is 3221225472, which is 3072 MB.
            sysMemUsage = (memoryInfo.totalMem - memoryInfo.availMem) >> 20; // MB
            Debug.MemoryInfo[] memInfo = activityManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
            // `getTotalPss()` is in KB, so shifting right by 10 gives MB. For example, 204800 KB
            // becomes 200.
            appMemUsage = memInfo[0].getTotalPss() >> 10; // MB
            totalMem = memoryInfo.totalMem >> 20; // MB
        } catch (Exception ex) {
            // On failure, any field not yet assigned keeps its earlier value, which is 0 for a
            // fresh report.
            LogUtil.e(TAG, "", ex);
        }
    }

}
