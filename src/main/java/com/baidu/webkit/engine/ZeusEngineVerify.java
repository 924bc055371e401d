/*
 * Finds and checks the native v8 library of an externally installed engine directory.
 * getSuitableV8FilePathAndMd5 takes the most recent external engine and hands its install path to
 * getZeusV8FilePathAndMd5. That method requires libzeusv8.so and a version file in the same
 * directory, and reads the expected md5 from the version file's "libzeusv8_md5" entry.
 * isV8FileSuitable is a separate check: the directory's name must have a recorded SDK version in
 * the "zeus_installed_engines" preferences that is compatible with the running SDK, and the
 * version file's abi must equal the device ABI. Failures are logged and reported as null or false.
 */
package com.baidu.webkit.engine;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.webkit.sdk.BuildVersion;
import com.baidu.webkit.sdk.Log;

import java.io.File;

import versionfile.VersionFileReader;

public class ZeusEngineVerify {

    private static final String TAG = "ZeusEngineVerify";

    /** 获取最近一个外置 engine 的 v8 的路径以及该 v8 的 md5, 如果 engine 不合法则返回 null
     * @param context context
     * @return String[], v8的路径， v8 md5， 或者为空(不合法情况下)
     */
    public static String[] getSuitableV8FilePathAndMd5(Context context){
        if (context == null){
            return null;
        }
        // Only the last external engine is considered, and its installPath becomes the engine
        // directory.
        ZeusEngineInfo engine = ZeusEngineRetrieval.getLastExternalEngine(context);
        if (engine == null){
            Log.i(TAG, "[sdk-zeus] can not get external engine");
            return null;
        }

        String engineDirPath = engine.installPath;
        return getZeusV8FilePathAndMd5(engineDirPath);
    }

    /** 获取某个 engine 的 v8 的路径以及该 v8 的 md5, 如果 engine 不合法则返回 null
     * @param engineDir engine dir
     * @return String[], v8的路径， v8 md5， 或者为空(不合法情况下)
     */
    public static String[] getZeusV8FilePathAndMd5(String engineDir){
        if (TextUtils.isEmpty(engineDir)){
            Log.i(TAG, "[sdk-zeus] engine dir is empty when getting v8");
            return null;
        }
        String engineDirPath = "";
        engineDirPath += engineDir;
        // The separator is appended without checking, so "/a/eng" gives "/a/eng/libzeusv8.so" and
        // "/a/eng/version".
        engineDirPath += File.separator;
        String v8File = engineDirPath + "libzeusv8.so";
        String versionFilePath = engineDirPath + "version";

        File f = new File(v8File);
        // The path must exist and be a regular file, so a directory with this name is rejected.
        if(!(f.exists() && f.isFile())){
            Log.i(TAG, "[sdk-zeus] v8 file not exists when getting v8");
            return null;
        }

        f = new File(versionFilePath);
        if (!(f.exists() && f.isFile())){
            Log.i(TAG, "[sdk-zeus] version file not exists when getting v8");
            return null;
        }
        String md5 = null;
        try{
            VersionFileReader reader = new VersionFileReader();
            reader.read(versionFilePath);

            // A version file without this key yields null, which the emptiness check below turns
            // into a null result.
            md5 = reader.entries.get("libzeusv8_md5");
        } catch (Exception e){
            Log.w(TAG, "[sdk-zeus] read version file failed when getting v8 info: " + e.getMessage());
            return null;
        }

        if (TextUtils.isEmpty(md5)){
            Log.w(TAG, "[sdk-zeus] can not get v8 md5 when getting v8 info");
            return null;
        }
        // Index 0 holds the v8 file path and index 1 holds its md5.
        return new String[]{v8File, md5};
    }

    /** 该外置内核和 v8 是否合法
     * @param context context
     * @param engineDir v8 engine 所在目录， 里面应该存在 version 的文件
     * @return 合法返回true，  不合法返回false
     */
    public static boolean isV8FileSuitable(Context context, String engineDir){
        if (context == null || TextUtils.isEmpty(engineDir)){
            Log.i(TAG, "[sdk-zeus] isV8FileSuitable, context or engine dir is empty, engineDir: " + engineDir);
            return false;
        }

        // Trailing separators are normalised, so both "/a/eng" and "/a/eng/" give
        // "/a/eng/version".
        if (!engineDir.endsWith(File.separator)){
            engineDir += File.separator;
        }

        String versionFile = engineDir + "version";
        File f = new File(versionFile);
        if (!(f.exists() && f.isFile())){
            Log.i(TAG, "[sdk-zeus] isV8FileSuitable, version file not exists, path: " + f.toString());
            return false;
        }

        try {
            // The preference key is the engine directory's own name, for example "eng" for
            // "/a/eng/version".
            String versionDir = f.getParentFile().getName();
            // Mode 0 is Context.MODE_PRIVATE. A missing key returns null, which is treated as not
            // installed.
            String recordSdkVersion = context.getSharedPreferences("zeus_installed_engines", 0)
                    .getString(versionDir, null);
            if (TextUtils.isEmpty(recordSdkVersion)){
                Log.i(TAG, "[sdk-zeus] isV8FileSuitable, record sdk version is empty");
                return false;
            }

            String buildSdkVersion = BuildVersion.sdkVersion();
            // The recorded version is the receiver of compatibleWith. A Version constructor that
            // throws on a malformed string is caught below and yields false.
            if (!(new Version(recordSdkVersion)).compatibleWith(new Version(buildSdkVersion))){
                Log.i(TAG, "[sdk-zeus] isV8FileSuitable, sdk version is not matched, " +
                        "record sdk version: " + recordSdkVersion + ", build sdk version: " + buildSdkVersion);
                return false;
            }
        } catch (Exception e){
            Log.w(TAG, "[sdk-zeus] isV8FileSuitable, get shared preferences failed, " + e.getMessage());
            return false;
        }

        String recordAbi = null;
        try {
            VersionFileReader reader = new VersionFileReader();
            reader.read(versionFile);

            recordAbi = reader.abi;
        } catch (Exception e) {
            Log.w(TAG, "[sdk-zeus] isV8FileSuitable, read version file failed, " + e.getMessage());
            return false;
        }

        // The check is an exact string match against Build.CPU_ABI, the device's primary ABI, so
        // an engine built for a secondary ABI is rejected.
        if (TextUtils.isEmpty(recordAbi) || !recordAbi.equals(Build.CPU_ABI)){
            Log.i(TAG, "[sdk-zeus] isV8FileSuitable, abi is not matched, " +
                    "record abi: " + recordAbi + ", build abi: " + Build.CPU_ABI);
            return false;
        }

        return true;
    }
}
