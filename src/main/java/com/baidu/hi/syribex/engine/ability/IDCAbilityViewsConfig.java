package com.baidu.hi.syribex.engine.ability;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 卡片 View相关配置能力 差量容器, 可支持 style配置等
 */

public interface IDCAbilityViewsConfig {

    /**
     * Source-only marker for configType arguments. Q1 ("style") is the only value declared here,
     * so callers pass that string.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ViewsConfigType {}

    /**
     * Style配置
     */
    String Q1 = "style";

    /**
     * 元素使用配置
     * @param viewId viewId
     * @param configType 配置类型 当前 style
     * @param elementId 元素id
     * @param defaultValue 默认值
     * @return ref by defaultValue
     */
    @Nullable
    String e(@NonNull final String viewId, @ViewsConfigType final String configType,
             @NonNull final String elementId, @Nullable final String defaultValue);
}
