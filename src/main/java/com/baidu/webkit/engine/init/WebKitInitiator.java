/*
 * Picks and builds the WebViewFactoryProvider that backs web views: either an engine loaded from a
 * native-library file through a ZeusClassLoader, or the platform's own WebView reached by
 * reflection on android.webkit.WebViewFactory. getProvider is the entry point; it runs under lock
 * and caches its result in provider, so later calls reuse the first decision. The engine path runs
 * readZeusApkInfo to locate the file, then loadZeusProvider to build the class loader, check SDK
 * compatibility and call the engine's static create. Any failure there falls back to
 * getSystemProvider, which also resolves packageInfo. After an engine load succeeds,
 * readZeusPackageInfo runs on a pool thread under the same lock.
 */
package com.baidu.webkit.engine.init;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.system.Os;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;

import com.baidu.webkit.engine.Version;
import com.baidu.webkit.engine.ZeusEngineInfo;
import com.baidu.webkit.engine.ZeusEnvironment;
import com.baidu.webkit.internal.daemon.ZeusThreadPoolUtil;
import com.baidu.webkit.internal.utils.DeviceInfo;
import com.baidu.webkit.internal.utils.ProcessUtils;
import com.baidu.webkit.sdk.BuildVersion;
import com.baidu.webkit.sdk.LoadErrorCode;
import com.baidu.webkit.sdk.Log;
import com.baidu.webkit.sdk.WebKitFactory;
import com.baidu.webkit.sdk.WebViewFactoryProvider;
import com.baidu.webkit.sdk.ZeusClassLoader;
import com.baidu.webkit.sdk.abtest.ABTestSDK;
import com.baidu.webkit.sdk.performance.ZeusPerformanceTiming;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;

public final class WebKitInitiator {
    private static final String TAG = "WebKitInitiator";
    /**
     * Held for the whole of getProvider and by the background readZeusPackageInfo task, so that
     * task cannot run until getProvider has stored its provider and released the lock.
     */
    public final Object lock = new Object();
    public Context context;
    public ZeusEngineInfo engineInfo;
    /**
     * Set only inside getProvider; once non-null it is returned as is, and the engine is never
     * reloaded.
     */
    public final AtomicReference<WebViewFactoryProvider> provider;
    public final AtomicReference<ZeusApkInfo> zeusApkInfo;
    /**
     * Filled by either getSystemProvider or readZeusPackageInfo. Both leave an existing value
     * untouched, so whichever sets it first keeps it.
     */
    public final AtomicReference<PackageInfo> packageInfo;
    /**
     * When true, getProvider skips the engine entirely and records code 511.
     */
    public boolean forceSystemWebView;

    public enum WebKitType {
        /**
         * value() returns these codes; UNKNOWN is -1.
         */
        UNKNOWN(-1), SYS_WEBKIT(0), T7_WEBKIT(1);

        private int code;

        WebKitType(int code) {
            this.code = code;
        }

        public final int value() { return this.code; }
    }

    public WebKitInitiator(Context context, ZeusEngineInfo engineInfo, boolean forceSystemWebView) {
        this.context = context;
        this.forceSystemWebView = forceSystemWebView;
        this.engineInfo = engineInfo;
        this.provider = new AtomicReference<>();
        this.zeusApkInfo = new AtomicReference<>();
        this.packageInfo = new AtomicReference<>();
    }

    /**
     * readZeusApkInfo fills sourceDir and nativeLibraryDir. loadZeusProvider later fills
     * versionName and packageName from the engine's constants class.
     */
    public static class ZeusApkInfo {
        public String sourceDir;
        public String nativeLibraryDir;
        public String versionName;
        public String packageName;

        @Override
        public String toString() {
            return String.format("{srcDir: %s, nativeLibDir: %s, versionName: %s, packageName: %s}",
                    sourceDir, nativeLibraryDir, versionName, packageName);
        }
    }

    /**
     * Returns false until getProvider has stored a provider.
     */
    public final boolean isZeusProvider() {
        if (provider.get() == null) {
            return false;
        }
        return provider.get().getType() == WebViewFactoryProvider.ProviderType.ZEUS_PROVIDER;
    }

    public final PackageInfo getPackageInfo() {
        return packageInfo.get();
    }

    public final ZeusApkInfo getZeusApkInfo() {
        return zeusApkInfo.get();
    }

    public final boolean hasProvider() {
        return provider.get() != null;
    }

    /**
     * Returns null rather than throwing, because every Throwable is caught. Each failure leaves a
     * LoadErrorCode entry that getProvider's fallback can later overwrite.
     */
    public final WebViewFactoryProvider loadZeusProvider(ZeusEngineInfo engineInfo) {
        try {
            ZeusPerformanceTiming.record(ZeusPerformanceTiming.Stage.Start, "k_p1");
            zeusApkInfo.set(readZeusApkInfo(engineInfo));
            ZeusPerformanceTiming.record(ZeusPerformanceTiming.Stage.End, "k_p1");
            // readZeusApkInfo returns null when no engine file could be found.
            if (zeusApkInfo.get() == null) {
                LoadErrorCode.getInstance().set(513, "513:package not exist");
                return null;
            }

            ZeusApkInfo zeusApkInfo = this.zeusApkInfo.get();
            ZeusPerformanceTiming.record(ZeusPerformanceTiming.Stage.Start, "k_p2");
            String webviewPath = zeusApkInfo.sourceDir;
            File oatPath = null;
            // renderer process uses no code cache dir
            if (!ProcessUtils.isRendererProcess(context)) {
                File codeCacheDir = context.getCodeCacheDir();
                oatPath = new File(codeCacheDir, "engine_code_cache");
                // Permissions are set only when the directory is newly created: readable by
                // everyone, writable by the owner only. An existing directory keeps whatever it
                // had.
                if (!oatPath.exists()) {
                    if (oatPath.mkdirs()) {
                        oatPath.setReadable(true, false);
                        oatPath.setWritable(true, true);
                    }
                }
            }
            String libPaths = zeusApkInfo.nativeLibraryDir;
            // The class loader of this SDK class is the parent of the engine loader.
            ClassLoader parent = WebKitInitiator.class.getClassLoader();
            ClassLoader zeusClassLoader = new ZeusClassLoader(webviewPath, oatPath, libPaths, parent);
            ZeusPerformanceTiming.record(ZeusPerformanceTiming.Stage.End, "k_p2");

            Log.i(TAG, "[sdk-zeus] get zeus class loader: " + zeusClassLoader);

            // class: com.baidu.zeus.ZeusConstants
            Class<?> constantsCls = zeusClassLoader.loadClass("com.baidu.zeus.ZeusConstants");

            // The constants are static fields, so they are read with a null receiver. The local
            // zeusApkInfo is the same object, so the log below sees the new versionName.
            Field zeusVersionNameField = constantsCls.getField("ZEUS_VERSION_NAME");
            String zeusVersionName = (String) zeusVersionNameField.get(null);
            this.zeusApkInfo.get().versionName = zeusVersionName;
            Field zeusPackageNameField = constantsCls.getField("ZEUS_PACKAGE_NAME");
            String zeusPackageName = (String) zeusPackageNameField.get(null);
            this.zeusApkInfo.get().packageName = zeusPackageName;

            Log.i(TAG, "[sdk-zeus] read zeus version: " + zeusApkInfo.versionName);

            boolean compatible;
            try {
                //compatible test
                String sdkVersion = BuildVersion.sdkVersion();
                Version version = new Version(sdkVersion);
                Version minSdkVersion = engineInfo.minSdkVersion;
                // The major and business parts must match exactly; the SDK minor may be newer. For
                // example, SDK 12.3.1 against minimum 12.2.1 is compatible, while 13.0.1 or 12.3.2
                // is not.
                compatible = version.major == minSdkVersion.major && version.minor >= minSdkVersion.minor
                        && version.business == minSdkVersion.business;
            } catch (Exception e) {
                Log.i(TAG, "[sdk-zeus-init] test sdk version compatibility failed: " + e.getMessage());
                compatible = false;
            }

            Log.i(TAG, "[sdk-zeus] sdk version is " + (compatible ? "" : "not") + " compatible: " +
                    BuildVersion.sdkVersion() + "=>" +
                    engineInfo.minSdkVersion);

            // Code 526 carries both the SDK version and the engine's minimum version for
            // diagnosis.
            if (!compatible) {
                LoadErrorCode.getInstance().set(526, "526:sdk version=" + BuildVersion.sdkVersion()
                        + ", zeus version=" + engineInfo.minSdkVersion);
                return null;
            }

            // WebViewChromiumFactoryProvider
            Class<?> chromiumCls = zeusClassLoader.loadClass(
                    "com.baidu.zeus.WebViewChromiumFactoryProvider");

            Log.i(TAG, "[sdk-zeus] get provider class: " + chromiumCls);

            // WebViewChromiumFactoryProvider.create(packageDir)
            ZeusPerformanceTiming.record(ZeusPerformanceTiming.Stage.Start, "k_p3");
            // create is static and takes the install path, not the resolved library file path.
            Method m = chromiumCls.getMethod("create", String.class);
            WebViewFactoryProvider webkitProvider =
                    (WebViewFactoryProvider) m.invoke(null, engineInfo.installPath);
            ZeusPerformanceTiming.record(ZeusPerformanceTiming.Stage.End, "k_p3");
            return webkitProvider;

        } catch (Throwable e) {
            Log.w(TAG, "[sdk-zeus-init] get zeus provider failed: " + e.getMessage());
            LoadErrorCode.getInstance().set(4, LoadErrorCode.getRootMessage(e));
            return null;
        }
    }

    /**
     * Decision order: first a cached provider, then the forced flag, then platform support, then a
     * missing engineInfo, then the engine load. Every branch except the cached one stores its
     * result in provider before returning.
     */
    public final WebViewFactoryProvider getProvider() {
        synchronized (lock) {
            if (provider.get() != null) {
                return provider.get();
            }
            WebKitType sdkType;
            if (forceSystemWebView) {
                LoadErrorCode.getInstance().set(511, "511:force using system webview");
                sdkType = WebKitType.SYS_WEBKIT;
            } else if (!WebKitFactory.isZeusSupported()) {
                LoadErrorCode.getInstance().set(524, "524:platform not support");
                sdkType = WebKitType.SYS_WEBKIT;
            } else {
                sdkType = WebKitType.T7_WEBKIT;
            }
            Log.i(TAG, "[sdk-zeus] we pre-select webkit: " + sdkType);

            // For forced or unsupported cases no engine file is examined, so zeusApkInfo stays
            // null.
            if (sdkType == WebKitType.SYS_WEBKIT) {
                provider.set(getSystemProvider());
                return provider.get();
            }

            Log.i(TAG, "[sdk-zeus] we choose webkit type: " + sdkType);

            Log.i(TAG, "[sdk-zeus] select engine: " + engineInfo);
            // Code 527 records that no engine was selected; the system provider is used instead.
            if (engineInfo == null) {
                LoadErrorCode.getInstance().set(527, "527: no engine info, has build in=" + true);
                provider.set(getSystemProvider());
                return provider.get();
            }
            sdkType = WebKitType.T7_WEBKIT;

            long startTime = System.currentTimeMillis();
            // Only the first engine load is timed, since later calls return the cached provider.
            WebViewFactoryProvider t7Provider = loadZeusProvider(engineInfo);
            Log.i(TAG, "[sdk-zeus] get provider first time endurance: "
                    + (System.currentTimeMillis() - startTime) + "ms");

            // On failure the current engine is cleared before the system provider is loaded. Code
            // 528 records the forced flag and whether the apk info was missing.
            if (t7Provider == null) {
                Log.i(TAG, "[sdk-zeus] init zeus provider failed try to load system webkit");
                ZeusEnvironment.setCurrentEngine(null);
                t7Provider = getSystemProvider();
                LoadErrorCode.getInstance().set(528, "528:" + forceSystemWebView + "," + (getZeusApkInfo() == null));
            } else {
                // read the zeus package info in the background
                ZeusThreadPoolUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (lock) {
                            readZeusPackageInfo();
                        }
                    }
                });
                ZeusEnvironment.setCurrentEngine(engineInfo);
            }
            provider.set(t7Provider);
            return provider.get();
        }
    }

    /**
     * Resolves packageInfo once, then loads the system provider class. Unlike loadZeusProvider, a
     * failure here is rethrown, so no provider is stored.
     */
    public final WebViewFactoryProvider getSystemProvider() {
        if (this.packageInfo.get() == null) {
            PackageInfo packageInfo = null;
            int sdkInt = Build.VERSION.SDK_INT;
            // The two SDK checks are complementary. Above API 23 the provider is set up before
            // reading the loaded package; on API 23 and below the package is looked up by name.
            if (sdkInt > 23) {
                boolean invokeRet = setWebViewContextProvider();
                if (invokeRet) {
                    packageInfo = loadSystemPackageInfo();
                }
            }
            if (sdkInt <= 23) {
                packageInfo = getWebViewPackageInfo();
            }
            // Second attempt for either API level: trigger WebViewFactory.getProvider, then read
            // the loaded package.
            if (packageInfo == null) {
                boolean invokeRet = invokeSystemGetProvider();
                if (invokeRet) {
                    packageInfo = loadSystemPackageInfo();
                }
            }
            // By this point packageInfo is non-null, so the log and the stored value always have a
            // package.
            if (packageInfo == null) {
                packageInfo = createFallbackPackageInfo();
            }
            Log.i(TAG, "[sdk-zeus-init] read package info: {"
                    + "packageName: " + packageInfo.packageName + ", "
                    + "Version: " + packageInfo.versionName + "}");
            this.packageInfo.set(packageInfo);
        }

        try {
            // load system webkit provider
            Class<?> providerClass = Class.forName(
                    "com.baidu.webkit.sdk.system.WebViewSystemFactoryProvider");
            Method getInstance = providerClass.getMethod("getInstance");
            return (WebViewFactoryProvider) getInstance.invoke(null);
        } catch (Exception e) {
            // Statistics are recorded only outside the renderer process. The exception is then
            // wrapped as an unchecked AndroidRuntimeException.
            if (!ProcessUtils.isRendererProcess(context)) {
                LoadErrorCode.Statistics.record();
            }
            throw new AndroidRuntimeException(e);
        }
    }

    /**
     * Calls a private static WebViewFactory method by reflection and returns true only if the
     * invoke completed without an exception. The result of the call itself is ignored.
     */
    public static boolean setWebViewContextProvider() {
        boolean b = false;
        try {
            // WebViewFactory.getWebViewContextAndSetProvider()
            Class<?> webViewFactoryCls = Class.forName("android.webkit.WebViewFactory");
            Method getWebViewContextAndSetProvider = webViewFactoryCls.getDeclaredMethod(
                    "getWebViewContextAndSetProvider");
            boolean accessible = getWebViewContextAndSetProvider.isAccessible();
            getWebViewContextAndSetProvider.setAccessible(true);
            getWebViewContextAndSetProvider.invoke(null);
            // The earlier accessibility flag is restored only on the success path.
            getWebViewContextAndSetProvider.setAccessible(accessible);
            b = true;
        } catch (Exception e) {
            Log.w(TAG, "[sdk-zeus-init] invoke getWebViewContextAndSetProvider failed: "
                    + e.getMessage());
        }
        return b;
    }

    /**
     * Same pattern as setWebViewContextProvider, applied to WebViewFactory.getProvider; true means
     * only that the call did not throw.
     */
    public static boolean invokeSystemGetProvider() {
        boolean b = false;
        try {
            // WebViewFactory.getProvider()
            Class<?> webViewFactoryCls = Class.forName("android.webkit.WebViewFactory");
            Method getProvider = webViewFactoryCls.getDeclaredMethod("getProvider");
            boolean accessible = getProvider.isAccessible();
            getProvider.setAccessible(true);
            getProvider.invoke(null);
            getProvider.setAccessible(accessible);
            b = true;
        } catch (Exception e) {
            Log.w(TAG, "[sdk-zeus-init] invoke system get provider failed: "
                    + e.getMessage());
        }
        return b;
    }

    /**
     * Returns null if the reflective call fails or if the method itself returns null.
     * getSystemProvider treats both cases alike.
     */
    public static PackageInfo loadSystemPackageInfo() {
        PackageInfo packageInfo = null;
        try {
            Class<?> webViewFactoryCls = Class.forName("android.webkit.WebViewFactory");
            // Call WebViewFactory.getLoadedPackageInfo()
            Method getLoadedPackageInfo = webViewFactoryCls.getMethod("getLoadedPackageInfo");
            packageInfo = (PackageInfo) getLoadedPackageInfo.invoke(null);
        } catch (Exception e) {
            Log.w(TAG, "[sdk-zeus-init] invoke getLoadedPackageInfo failed: " + e.getMessage());
        }
        return packageInfo;
    }

    /**
     * Only does work on API 23 and below; otherwise it returns null at once. A missing package
     * surfaces as an exception and is logged, not thrown.
     */
    public final PackageInfo getWebViewPackageInfo() {
        PackageInfo packageInfo = null;
        if (Build.VERSION.SDK_INT <= 23) {
            try {
                Class<?> webViewFactoryCls = Class.forName("android.webkit.WebViewFactory");
                // Call WebViewFactory.getWebViewPackageName()
                Method getWebViewPackageName = webViewFactoryCls.getMethod("getWebViewPackageName");
                String pkgName = (String) getWebViewPackageName.invoke(null);
                // Flags 0 request only the basic package fields.
                packageInfo = this.context.getPackageManager().getPackageInfo(pkgName, 0);

            } catch (Throwable e) {
                Log.w(TAG, "[sdk-zeus-init] invoke getWebViewPackageName failed: "
                        + e.getMessage());
            }
        }
        return packageInfo;
    }

    /**
     * Builds a package description from fixed strings with versionCode 0. This lets
     * getSystemProvider always store a PackageInfo whose applicationInfo is non-null.
     */
    public static PackageInfo createFallbackPackageInfo() {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = "system_webview";
        // The version name embeds the device's release string between a prefix and a suffix.
        packageInfo.versionName = "Android" + DeviceInfo.VERSION_RELEASE + "_webview";
        packageInfo.versionCode = 0;
        ApplicationInfo applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo = applicationInfo;
        applicationInfo.sourceDir = "?frameworks.jar";
        applicationInfo.nativeLibraryDir = "/system/lib";
        return packageInfo;
    }

    /**
     * Returns the cached packageInfo when present, so after a system fallback the system package
     * is kept. Without a context it only returns the current value.
     */
    public final PackageInfo readZeusPackageInfo() {
        if (context == null) {
            return packageInfo.get();
        }

        if (packageInfo.get() != null) {
            return packageInfo.get();
        }

        try {
            // Parses the engine file as a package archive, requesting meta-data and services.
            PackageInfo zpi = context.getPackageManager().getPackageArchiveInfo(
                    zeusApkInfo.get().sourceDir, PackageManager.GET_META_DATA |
                    PackageManager.GET_SERVICES);
            // The paths are copied from zeusApkInfo so the returned info points at the file
            // actually loaded and at the combined library path.
            zpi.applicationInfo.sourceDir = zeusApkInfo.get().sourceDir;
            zpi.applicationInfo.publicSourceDir = zpi.applicationInfo.sourceDir;
            zpi.applicationInfo.nativeLibraryDir = zeusApkInfo.get().nativeLibraryDir;
            packageInfo.set(zpi);
            return zpi;
        } catch (Exception e) {
            Log.w(TAG, "[sdk-zeus-init] read zeus package info failed: " + e.getMessage());
        }
        // On failure packageInfo stays unset, so a later call tries again.
        return null;
    }

    /**
     * Resolves the engine file and native library path. Returns null, recording code 1, when no
     * file exists. Example: an EXTERNAL engine at /data/e gives /data/e/libcom.baidu.zeus.so, with
     * nativeLibraryDir set to the app's library dir plus ":/data/e". Otherwise the app's own
     * library dir is searched for that file name.
     */
    public final ZeusApkInfo readZeusApkInfo(ZeusEngineInfo engineInfo) {
        ZeusApkInfo info = new ZeusApkInfo();
        try {
            ApplicationInfo applicationInfo = this.context.getApplicationInfo();
            String zeusPkgNativeLib = applicationInfo.nativeLibraryDir;
            info.nativeLibraryDir = zeusPkgNativeLib;
            String zeusPkgSourceDir = "";
            if (engineInfo.type == ZeusEngineInfo.ZeusEngineType.EXTERNAL) {
                zeusPkgSourceDir = engineInfo.installPath;
                // Adds a trailing separator so the file name can be appended directly.
                if (!zeusPkgSourceDir.endsWith(File.separator)) {
                    zeusPkgSourceDir += File.separator;
                }
                // The soft-link name is used only on API 31 and above, and only when the AB test
                // enables it; every other case appends the .so name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (ABTestSDK.isUseSoftlinkZeusEnabled()) {
                        String libCombaiduZeusSoPath = zeusPkgSourceDir + "libcombaiduzeusso";
                        if (!TextUtils.isEmpty(libCombaiduZeusSoPath)) {
                            try {
                                File libCombaiduZeusSoFile = new File(libCombaiduZeusSoPath);
                                // The link is created once; an existing entry at that path is
                                // reused as is.
                                if (!libCombaiduZeusSoFile.exists()) {
                                    Log.i(TAG, "make lib zeus soft link! old path=" + zeusPkgSourceDir +
                                            "libcom.baidu.zeus.so" + ", new path=" + libCombaiduZeusSoPath);
                                    Os.symlink(zeusPkgSourceDir + "libcom.baidu.zeus.so",
                                            libCombaiduZeusSoPath);
                                }
                                zeusPkgSourceDir = zeusPkgSourceDir + "libcombaiduzeusso";
                            } catch (Exception e) {
                                zeusPkgSourceDir = zeusPkgSourceDir + "libcom.baidu.zeus.so";
                            }
                        } else {
                            zeusPkgSourceDir = zeusPkgSourceDir + "libcom.baidu.zeus.so";
                        }
                    } else {
                        zeusPkgSourceDir = zeusPkgSourceDir + "libcom.baidu.zeus.so";
                    }
                } else {
                    zeusPkgSourceDir = zeusPkgSourceDir + "libcom.baidu.zeus.so";
                }
            }
            // The path is still empty for non-EXTERNAL engines, so those always take the app's
            // library dir below.
            if (!TextUtils.isEmpty(zeusPkgSourceDir) && new File(zeusPkgSourceDir).exists()) {
                // ":" joins the app's library dir with the raw install path, which has no added
                // trailing separator.
                info.nativeLibraryDir += ":" + engineInfo.installPath;
            } else {
                zeusPkgSourceDir = applicationInfo.nativeLibraryDir +
                        File.separator + "libcom.baidu.zeus.so";
                File zeusPkgFile = new File(zeusPkgSourceDir);
                if (!zeusPkgFile.exists()) {
                    // Throwing routes the missing-file case through the catch below, which records
                    // code 1 and returns null.
                    throw new Exception("can not read zeus custom package info: " + zeusPkgSourceDir);
                }
            }

            info.sourceDir = zeusPkgSourceDir;
            Log.i(TAG, "readZeusApkInfo sourceDir=" + zeusPkgSourceDir);
        } catch (Throwable e) {
            Log.w(TAG, "[sdk-zeus] read zeus custom package failed: " + e.getMessage());
            LoadErrorCode.getInstance().set(1, LoadErrorCode.getRootMessage(e));
            return null;
        }
        Log.v(TAG, "[sdk-zeus] read zeus custom package: " + info);
        return info;
    }
}
