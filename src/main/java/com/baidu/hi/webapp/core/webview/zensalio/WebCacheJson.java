/*
 * Maps the web cache config JSON. It holds disk and memory capacities from disk_capacity and
 * memory_capacity, plus a list of UrlMatchRules from urls; fastjson builds each rule through that
 * class's setters.
 */
package com.baidu.hi.webapp.core.webview.zensalio;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseJsonModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置文件json模型
 */
public class WebCacheJson extends BaseJsonModel {

    /**
     * Cache mode values: 0 takes no action, 1 turns caching on, and -1 turns it off. The
     * CACHE_MODE annotation declares no members.
     */
    public @interface CACHE_MODE {}

    //无动作
    public static final int CACHE_MODE_UNDEFINED = 0;
    //开启缓存
    public static final int CACHE_MODE_ENABLE = 1;
    //关闭缓存
    public static final int CACHE_MODE_DISABLE = -1;

    //disk缓存大小
    @JSONField(name = "disk_capacity")
    private int diskCapacity;
    //内存缓存大小
    @JSONField(name = "memory_capacity")
    private int memoryCapacity;

    //整个配置文件json的配置
    @JSONField(name = "urls")
    private List<UrlMatchRules> urls = new ArrayList<>();

    public int getDiskCapacity() {
        return diskCapacity;
    }

    public int getMemoryCapacity() {
        return memoryCapacity;
    }

    /**
     * urls starts as an empty list, but setUrls stores whatever it is given, null included.
     */
    public List<UrlMatchRules> getUrls() {
        return urls;
    }

    public void setDiskCapacity(final int diskCapacity) {
        this.diskCapacity = diskCapacity;
    }

    public void setMemoryCapacity(final int memoryCapacity) {
        this.memoryCapacity = memoryCapacity;
    }

    public void setUrls(final List<UrlMatchRules> urls) {
        this.urls = urls;
    }

}
