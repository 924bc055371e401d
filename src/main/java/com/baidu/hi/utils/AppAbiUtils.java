/*
 * Loads the AppAbiUtils native library when the class initializes and exposes a native call that
 * reports the current ABI; the constants hold common ABI identifier strings.
 */
package com.baidu.hi.utils;

/**
 * 获取应用 ABI 的工具
 */
public final class AppAbiUtils {

    public static final String TAG = "AppAbiUtils";

    public static final String ABI_ARM64_V8A = "arm64-v8a";
    public static final String ABI_ARMEABI_V7A = "armeabi-v7a";
    public static final String ABI_ARMEABI = "armeabi";

    public static final String ABI_X86 = "x86";
    public static final String ABI_X86_64 = "x86_64";

    public static final String ABI_MIPS = "mips";

    /**
     * 检查当前环境属于哪种类型的 ABI
     *
     * @return String
     */
    public static native String getAppAbi();

    /**
     * 加载本地库
     */
    static {
        // Runs on class initialization, before any getAppAbi call can reach native code.
        System.loadLibrary("AppAbiUtils");
    }

}
