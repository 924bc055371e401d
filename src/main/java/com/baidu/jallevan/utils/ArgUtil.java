/*
 * Helpers for a Flutter method-channel plugin: they read named arguments from a MethodCall,
 * reporting a missing required one on the Result. They also pick a cache directory path from the
 * Android Context. Each method stands alone and shares no state.
 */
package com.baidu.jallevan.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class ArgUtil {
  public static final String TAG = "BDFlutterUtil";

  /**
   * 获取flutter methodChannel中指定字段值，值一定不能为空。为空时，会报错
   */
  public static <T> T getRequiredArg(MethodCall call, MethodChannel.Result result, String argName) {
    // The value is returned even when null, after the error is sent, so callers must check for
    // null themselves and not reply a second time.
    T ret = call.argument(argName);
    if (ret == null) {
      result.error("Missing parameter", "Cannot find parameter `" + argName + "` or `" + argName + "` is null!", 5);
    }

    return ret;
  }

  public static long getLongArg(MethodCall call, MethodChannel.Result result, String argName) {
    Object arg = call.argument(argName);
    // Integer values are widened, so the caller gets a long whichever of the two boxed types
    // arrived.
    if (arg instanceof Integer)
      return (long)((Integer)arg).intValue();
    return ((Long)arg);
  }

  public static <T> T getArg(MethodCall call, MethodChannel.Result result, String argName) {
    return call.argument(argName);
  }

  public static String getCacheDirPath(Context context) {
    // Uses the external cache when storage is mounted or not removable and the external cache
    // directory exists; otherwise it falls back to the internal cache.
    boolean externalStorageAvailable = "mounted"
        .equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable();

    // getExternalCacheDir may still return null, which the check below handles.
    File externalCacheDir = externalStorageAvailable ? context.getExternalCacheDir() : null;
    return externalCacheDir != null
        ? externalCacheDir.getPath() : context.getCacheDir().getPath();
  }
}
