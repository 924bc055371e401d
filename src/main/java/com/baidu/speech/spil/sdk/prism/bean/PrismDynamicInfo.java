/*
 * Plain holder for one sample of changing device and app metrics such as battery, temperature, CPU
 * and memory usage.
 */
package com.baidu.speech.spil.sdk.prism.bean;

/**
 * 动态信息
 */
public class PrismDynamicInfo {

    public float battery_level;
    public float device_temperature;
    public int sys_cpu_usage;
    public int sys_mem_usage;
    public int app_cpu_usage;
    public int app_mem_usage;
    public float cpu_main_speed;
    public int total_mem;
}
