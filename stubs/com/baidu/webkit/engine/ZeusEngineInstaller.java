// Stand-in for com.baidu.webkit.engine.ZeusEngineInstaller (web engine SDK). This build runs pages in
// android.webkit and cannot load a Zeus engine package, so an install is refused.
package com.baidu.webkit.engine;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;

public class ZeusEngineInstaller {
    public static final int ERR_NOT_SUPPORTED = 1;
    private final Context context;

    public ZeusEngineInstaller(Context context) {
        this.context = context;
    }

    public void install(String packagePath) throws Exception {
        if (packagePath == null || !new File(packagePath).isFile()) {
            throw new FileNotFoundException("engine package not found: " + packagePath);
        }
        throw new UnsupportedOperationException("zeus engine packages are not supported");
    }
}
