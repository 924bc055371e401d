// Stand-in for com.baidu.searchbox.aps.center.activator.ClassLoaderCallback (plugin centre: runs a method once the plugin class loader is there; plugins never load).
package com.baidu.searchbox.aps.center.activator;

public class ClassLoaderCallback implements com.baidu.megapp.api.INewGetClassLoaderCallback {
    private final String methodName;
    private final Class<?>[] paramTypes;
    private final Object[] params;

    public ClassLoaderCallback(String methodName, Class<?>[] paramTypes, Object[] params, Object invoker) {
        this.methodName = methodName;
        this.paramTypes = paramTypes;
        this.params = params;
    }

    @Override
    public void onClassLoaderGot(ClassLoader loader) {
    }
}
