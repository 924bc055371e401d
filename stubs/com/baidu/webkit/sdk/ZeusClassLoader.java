// Stand-in for com.baidu.webkit.sdk.ZeusClassLoader (web engine SDK): loads an engine package's classes.
package com.baidu.webkit.sdk;

import java.io.File;

import dalvik.system.DexClassLoader;

public class ZeusClassLoader extends DexClassLoader {
    public ZeusClassLoader(String dexPath, File optimizedDir, String libraryPath, ClassLoader parent) {
        super(dexPath, optimizedDir == null ? null : optimizedDir.getPath(), libraryPath, parent);
    }
}
