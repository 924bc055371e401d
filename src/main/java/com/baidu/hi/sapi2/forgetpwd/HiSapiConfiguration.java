/*
 * Holds a snapshot of the product-line fields copied from the Pass SDK configuration, plus a
 * clientId that only this class lets change.
 */
package com.baidu.hi.sapi2.forgetpwd;

import android.content.Context;

import com.baidu.sapi2.SapiConfiguration;
import com.baidu.sapi2.utils.enums.Domain;

/**
 * 找回密码、动态密码登录等接口所用的产品线参数，取自Pass SDK初始化时的配置；clientId首次使用时生成
 */
public class HiSapiConfiguration {

    public final Context context;

    public final String tpl;

    public final String appId;

    public final String appSignKey;

    public final Domain environment;

    /**
     * Not final and not set by the constructor, so it stays null until assigned.
     */
    public String clientId;

    /**
     * Copies each value once, so later changes to the SDK object are not seen here. A null
     * argument throws NullPointerException.
     */
    public HiSapiConfiguration(SapiConfiguration configuration) {
        this.context = configuration.context;
        this.tpl = configuration.tpl;
        this.appId = configuration.appId;
        this.appSignKey = configuration.appSignKey;
        this.environment = configuration.environment;
    }
}
