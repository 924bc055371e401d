/*
 * Plain holder for device facts that stay fixed during a run, such as system type and version, CPU
 * count and frequency range, and total memory.
 */
package com.baidu.speech.spil.sdk.prism.bean;

/**
 * 静态全局指标
 */
public class PrismStaticInfo {

    public String sys_type;
    public String sys_version;
    public String dev_info;
    public int cpu_num;
    public int total_mem;
    public String gpu_info;
    public String cpu_info;
    public int cpu_max_freq;
    public int cpu_min_freq;

    @Override
    public String toString() {
        // Builds a debug string of every field; string fields are quoted and print as null when
        // unset, while numeric fields show 0 until assigned.
        return "PrismStaticInfo{" +
                "sys_type='" + sys_type + '\'' +
                ", sys_version='" + sys_version + '\'' +
                ", dev_info='" + dev_info + '\'' +
                ", cpu_num=" + cpu_num +
                ", total_mem=" + total_mem +
                ", gpu_info='" + gpu_info + '\'' +
                ", cpu_info='" + cpu_info + '\'' +
                ", cpu_max_freq=" + cpu_max_freq +
                ", cpu_min_freq=" + cpu_min_freq +
                '}';
    }
}
