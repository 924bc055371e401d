/*
 * Declares the bridge configuration surface: protocol, default modules, the page-ready JS method
 * and debug mode. Each setter returns a JsBridgeConfig so calls can be chained. getSetting
 * supplies the shared instance, which is the object returned by
 * FileDownloadCallback.getInstance().
 */
package com.baidu.hi.jsbridge;

import com.baidu.hi.jsbridge.module.JsModule;

/**
 * 配置，可以基于此来修改jsbridge支持的jsmodule类型
 *
 */
public abstract class JsBridgeConfig {
    /**
     * 获取jsbridgeconfig
     */
    public static JsBridgeConfig getSetting() {
        return FileDownloadCallback.getInstance();
    }

    /**
     * 设置协议
     */
    public abstract JsBridgeConfig setProtocol(String protocol);

    /**
     * 获取协议
     */
    public abstract String getProtocol();

    /**
     * 注册默认模块
     *
     * @param modules 需要内部注册的module
     */
    public abstract JsBridgeConfig registerDefaultModule(Class<? extends JsModule>... modules);

    /**
     * 页面加载结束需要回调
     *
     * @param name js方法名称
     */
    public abstract JsBridgeConfig setLoadReadyMethod(String name);

    public abstract JsBridgeConfig debugMode(boolean debug);
}
