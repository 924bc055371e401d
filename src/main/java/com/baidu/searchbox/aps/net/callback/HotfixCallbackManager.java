/*
 * Lazily resolves one HotfixCallback per process. The first getHotfixCallback call reads a class
 * name from the app's manifest meta-data key aps.plugin.callback.hotfix and instantiates that
 * class by reflection. If the key is missing or empty, or the lookup or instantiation fails,
 * DefaultHotfixCallback is used instead. Whichever object results is cached and returned by every
 * later call.
 */
package com.baidu.searchbox.aps.net.callback;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.megapp.util.MegUtils;
import com.baidu.searchbox.aps.base.utils.BaseConfiger;
import com.baidu.searchbox.aps.net.callback.impl.DefaultHotfixCallback;

/**
 * 用于生成HotfixCallback
 * 
 */
public class HotfixCallbackManager {
    
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile HotfixCallbackManager mInstance = null;
    private static final String TAG = "HotfixCallbackManager";
    // 热修复回调
    private HotfixCallback mHotfixCallback;

    private HotfixCallbackManager(){
    }
    /**
     * 获取单例
     * 
     * @return HotfixCallbackManager
     */
    public static HotfixCallbackManager getInstance() {
        if (mInstance == null) {
            synchronized (HotfixCallbackManager.class) {
                if (mInstance == null) {
                    mInstance = new HotfixCallbackManager();
                }
            }
        }
        return mInstance;
    }
    /**
     * 获取热修复回调
     * 
     * @param context context
     * @return HotfixCallback
     */
    public synchronized HotfixCallback getHotfixCallback(Context context) {
        if (mHotfixCallback == null) {
            // The application context is used for the package lookup, so any Context the caller
            // passes works the same way.
            Context ctx = context.getApplicationContext();
            try {
                ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    String className = appInfo.metaData.getString("aps.plugin.callback.hotfix");
                    if (!TextUtils.isEmpty(className)) {
                        Class<?> cls = Class.forName(className);
                        if (cls != null) {
                            // newInstance needs an accessible no-argument constructor; if there is
                            // none, IllegalAccessException or InstantiationException lands in the
                            // catches below and the default is used.
                            mHotfixCallback = (HotfixCallback) cls.newInstance();
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            } catch (ClassNotFoundException e) {
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            } catch (IllegalAccessException e) {
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            } catch (InstantiationException e) {
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
        // 宿主未提供回调时使用默认实现
        if (mHotfixCallback == null) {
            if (MegUtils.isDebug()) {
                Log.d(TAG, "mHotfixCallback in Host is Null!");
            }
            // The default is stored in the field too, so later calls skip the manifest lookup
            // entirely and return this same object.
            mHotfixCallback = new DefaultHotfixCallback();
        }
        return mHotfixCallback;
    }
}
