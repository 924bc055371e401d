/*
 * Takes a memory snapshot for the media SDK when constructed: system used RAM, this process's PSS
 * and total RAM, all in MiB. It reads them through the ActivityManager. The CPU usage fields are
 * never measured here; they stay 0 unless a caller sets them. Any failure is logged, and the
 * fields not yet assigned keep 0.
 */
package com.baidu.hi.voice.entities;

import android.app.ActivityManager;
import android.content.Context;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;
import com.baidu.hi.voip.VoipContext;

import app.messaging.VoipFacade;

public class MediaSdkMemInfo extends BaseEntity {
    @JSONField(name = "app_cpu_usage")
    private Float appCpuPercent = 0f;
    @JSONField(name = "app_mem_usage")
    private long appUsedMemMb = 0L;
    @JSONField(name = "sys_cpu_usage")
    private Float sysCpuPercent = 0f;
    @JSONField(name = "sys_mem_usage")
    private long sysUsedMemMb = 0L;
    @JSONField(name = "total_mem")
    private Long totalMem = 0L;

    public MediaSdkMemInfo() {
        try {
            ActivityManager am = (ActivityManager) VoipContext.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
            android.app.ActivityManager.MemoryInfo info = new android.app.ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            // Used memory is total minus available, converted from bytes to MiB: (8 GiB - 3 GiB)
            // >> 20 = 5120.
            sysUsedMemMb = (info.totalMem - info.availMem) >> 20;
            int pid = android.os.Process.myPid();
            // Queries only this process's pid, so the result array has a single entry at index 0.
            android.os.Debug.MemoryInfo[] data = am.getProcessMemoryInfo(new int[]{pid});
            // getTotalPss reports KiB, so shifting by 10 gives MiB: 204800 KiB becomes 200.
            appUsedMemMb = data[0].getTotalPss() >> 10;
            // Assigned last, so if the PSS lookup throws, totalMem stays 0 even though the system
            // figures were already read.
            totalMem = info.totalMem >> 20;
        } catch (Exception e) {
            VoipFacade.logCallError("MediaSdkMemInfo", "init error", e);
        }
    }

    public Float getAppCpuPercent() {
        return appCpuPercent;
    }

    public long getAppUsedMemMb() {
        return appUsedMemMb;
    }

    public Float getSysCpuPercent() {
        return sysCpuPercent;
    }

    public long getSysUsedMemMb() {
        return sysUsedMemMb;
    }

    public Long getTotalMem() {
        return totalMem;
    }

    public void setAppCpuPercent(Float appCpuPercent) {
        this.appCpuPercent = appCpuPercent;
    }

    public void setAppUsedMemMb(long appUsedMemMb) {
        this.appUsedMemMb = appUsedMemMb;
    }

    public void setSysCpuPercent(Float sysCpuPercent) {
        this.sysCpuPercent = sysCpuPercent;
    }

    public void setSysUsedMemMb(long sysUsedMemMb) {
        this.sysUsedMemMb = sysUsedMemMb;
    }

    public void setTotalMem(Long totalMem) {
        this.totalMem = totalMem;
    }
}
