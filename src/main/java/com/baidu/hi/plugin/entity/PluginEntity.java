/*
 * Holds one plugin's package name, install and cancel display flags, launch parameter and method
 * name. Two entities are equal exactly when their package names are equal, so collections treat
 * entries with the same package as duplicates.
 */
package com.baidu.hi.plugin.entity;

import android.text.TextUtils;

import com.baidu.hi.ArHolderA;

import java.util.Objects;

public class PluginEntity extends ArHolderA {
    //插件包名
    private String packageName;

    //是否安装完成并显示为已安装
    private boolean installedFinish = true;

    //是否取消完成并显示为未安装
    private boolean cancelFinish = true;

    //启动插件需要的参数
    private String pluginParam;

    private String methodName;

    /**
     * A null or empty method name comes back as an empty string, so this getter never returns
     * null.
     */
    public String getMethodName() {
        if (TextUtils.isEmpty(methodName)) {
            return "";
        }
        return methodName;
    }


    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public PluginEntity() {
    }

    /**
     * Same null-to-empty rule as getMethodName. equals and hashCode still use the raw field, so an
     * entity with a null name and one with an empty name are not equal.
     */
    public String getPackageName() {
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        return packageName;
    }

    public void setPackageName(final String packageName) {
        this.packageName = packageName;
    }

    public boolean isInstalledFinish() {
        return installedFinish;
    }

    public void setInstalledFinish(final boolean installedFinish) {
        this.installedFinish = installedFinish;
    }

    public boolean isCancelFinish() {
        return cancelFinish;
    }

    public void setCancelFinish(final boolean cancelFinish) {
        this.cancelFinish = cancelFinish;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final PluginEntity that = (PluginEntity) obj;
        // Only packageName takes part; the flags, parameter and method name are ignored.
        return Objects.equals(packageName, that.packageName);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field as equals, keeping the two consistent for hash-based
        // collections.
        return Objects.hash(packageName);
    }

    /**
     * Unlike the other string getters, returns the stored value unchanged, which may be null.
     */
    public String getPluginParam() {
        return pluginParam;
    }

    public void setPluginParam(final String pluginParam) {
        this.pluginParam = pluginParam;
    }
}
