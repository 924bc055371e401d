// Stand-in for com.baidu.megapp.api.INewGetClassLoaderCallback (plugin loader): the loaded plugin class loader.
package com.baidu.megapp.api;

public interface INewGetClassLoaderCallback {
    void onClassLoaderGot(ClassLoader loader);
}
