/*
 * Builds the runtime and temporary resource directories as fixed-name children of the app's
 * internal files directory, without creating them.
 */
package app.webresource;

import android.content.Context;

import java.io.File;

/**
 * @desc : 资源目录
 */
public class ResourcePaths {

    /***
     * 运行时目录
     */
    public static File runtimeDir(Context context) { return new File(context.getFilesDir(), "res_runtime"); }

    /***
     * 临时目录
     */
    public static File tmpDir(Context context) {
        return new File(context.getFilesDir(),"res_tmp");
    }
}
