/*
 * Answers whether the one performance_sdk feature flag is on, through the flag check inherited
 * from the base class. isEnabled ignores the name it is given. PERFORMANCE has SOURCE retention,
 * so it only tags parameters in source and is not kept in the compiled class.
 */
package com.baidu.hi.funccontrolwrapper;

import app.feature.FeatureFlagBase;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @description : 性能控制工具类
 */
public class PerformanceControlUtil extends FeatureFlagBase {
    /**
     * 性能SDK的FF名字
     */
    public static final String PERFORMANCE_SDK_NAME = "performance_sdk";

    /**
     * 当前FF打开的类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PERFORMANCE { }

    /**
     * performance_sdk 这个FF是否可用，传入的名字不参与判断
     * @param name FF名字
     * @return 是否可用标识
     */
    public static boolean isEnabled(@PERFORMANCE String name) {
        return isFeatureEnabled(PERFORMANCE_SDK_NAME);
    }
}
