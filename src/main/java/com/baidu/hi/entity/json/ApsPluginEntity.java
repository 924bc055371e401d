package com.baidu.hi.entity.json;

/**
 * A plugin call from a web page: which plugin package, which of its methods, and the parameter
 * string handed to it unchanged.
 */
public class ApsPluginEntity {

    private String packageName;
    private String methodName;
    private String pluginParam;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getPluginParam() {
        return pluginParam;
    }

    public void setPluginParam(String pluginParam) {
        this.pluginParam = pluginParam;
    }
}
