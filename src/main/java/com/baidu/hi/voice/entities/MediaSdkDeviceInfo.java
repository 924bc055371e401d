/*
 * Gathers a device description for the media SDK: OS type and release, model, CPU count and total
 * RAM in MiB, under snake_case JSON keys. OS type, release and model come from field initialisers
 * when the object is built. The constructor then asks the runtime and the ActivityManager for the
 * hardware figures.
 */
package com.baidu.hi.voice.entities;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;
import com.baidu.hi.voip.VoipContext;

import app.messaging.VoipFacade;

public class MediaSdkDeviceInfo extends BaseEntity {
    @JSONField(name = "sys_type")
    private String sysType = "android";
    @JSONField(name = "sys_version")
    private String sysVersion = Build.VERSION.RELEASE;
    @JSONField(name = "dev_info")
    private String devInfo = Build.MODEL;
    @JSONField(name = "cpu_num")
    private Integer cpuNum = 1;
    @JSONField(name = "total_mem")
    private Long totalMem = 0L;
    @JSONField(name = "gpu_info")
    private String gpuInfo = "";

    /**
     * Steps run in order, and any exception is logged and swallowed. A field assigned before the
     * failure keeps its new value, so a failure after the CPU count is read leaves the real cpuNum
     * with totalMem still 0.
     */
    public MediaSdkDeviceInfo() {
        try {
            cpuNum = Runtime.getRuntime().availableProcessors();
            ActivityManager am = (ActivityManager) VoipContext.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            // totalMem is in bytes, and shifting right by 20 gives whole MiB, rounding down:
            // 4294967296 >> 20 = 4096.
            totalMem = info.totalMem >> 20;
        } catch (Exception e) {
            VoipFacade.logCallError("MediaSdkDeviceInfo", "init error", e);
        }
    }

    public Integer getCpuNum() {
        return cpuNum;
    }

    public String getDevInfo() {
        return devInfo;
    }

    public String getGpuInfo() {
        return gpuInfo;
    }

    public String getSysType() {
        return sysType;
    }

    public String getSysVersion() {
        return sysVersion;
    }

    public Long getTotalMem() {
        return totalMem;
    }

    public void setCpuNum(Integer cpuNum) {
        this.cpuNum = cpuNum;
    }

    public void setDevInfo(String devInfo) {
        this.devInfo = devInfo;
    }

    public void setGpuInfo(String gpuInfo) {
        this.gpuInfo = gpuInfo;
    }

    public void setSysType(String sysType) {
        this.sysType = sysType;
    }

    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }

    public void setTotalMem(Long totalMem) {
        this.totalMem = totalMem;
    }
}
