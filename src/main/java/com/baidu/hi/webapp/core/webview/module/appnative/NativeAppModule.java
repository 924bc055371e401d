/*
 * Lets web pages ask about other apps and launch them. canOpen and open build intents from the
 * page's data string, either a URI with ACTION_VIEW or an explicit "package;class" pair, and reply
 * "true" or "false" through JsResponse. openWithParams is stricter: it reads a JSON object,
 * accepts only installed packages listed in WHITE_LIST, then calls openByPackage. openByPackage
 * pairs a context for the target package with an explicit launch intent and puts the params string
 * in as the intent data. quit hands control to the web support to leave the app.
 */
package com.baidu.hi.webapp.core.webview.module.appnative;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.PackageUtils;
import com.baidu.hi.webapp.utils.HiModule;

import java.util.List;

import app.webapp2.JsResponse;

/**
 * 告诉js app的方法对象
 *
 */
public class NativeAppModule extends HiModule {

    private static final String TAG = "NativeAppModule";

    /**
     * 目前只支持百度搜索
     */
    private static final String[] WHITE_LIST = {"com.baidu.searchbox"};

    /**
     * 判断手机中是否安装指定的软件
     */
    private static boolean checkPackInfo(Context ctx, String packageName) {
        // A missing package makes getPackageInfo throw NameNotFoundException, which is logged,
        // leaving packageInfo null so the method returns false.
        PackageInfo packageInfo = null;
        try {
            // 获取packagemanager
            PackageManager packageManager = ctx.getPackageManager();
            // 通过查询，获取指定应用信息
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.w(TAG, "checkPackInfo", e);
        }
        return packageInfo != null;
    }

    private static Intent getAppOpenIntentByPackageName(Context context, String packageName, String activityClass) {
        PackageManager packageManager = context.getPackageManager();

        Intent intent = new Intent();
        // The flag lets the activity be started from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Only when no class is given does it look one up: it queries activities matching this
        // bare intent and takes the first whose package equals packageName. openWithParams rejects
        // an empty className earlier, so its calls never take this branch.
        if (TextUtils.isEmpty(activityClass)) {
            List<ResolveInfo> infoList = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
            ResolveInfo appHomeInfo = null;
            for (int i = 0, size = infoList.size(); i < size; i++) {
                ResolveInfo resolveInfo = infoList.get(i);
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                if (activityInfo.packageName.equals(packageName)) {
                    appHomeInfo = resolveInfo;
                    break;
                }
            }
            if (null != appHomeInfo) {
                activityClass = appHomeInfo.activityInfo.name;
            }
        }

        // With no class given and none found, null is returned and openByPackage reports failure.
        if (TextUtils.isEmpty(activityClass)) {
            LogUtil.e(TAG, "activityClass is null");
            intent = null;
        } else {
            ComponentName cn = new ComponentName(packageName, activityClass);
            intent.setComponent(cn);
        }

        return intent;
    }

    /**
     * 获取其他app的package上下文
     * @param context 当前Context
     * @param packageName 其他package名
     * @return package的context
     */
    private static Context getPackageContext(Context context, String packageName) {
        Context pkgContext = null;
        // 支持在本app内打开
        if (context.getPackageName().equals(packageName)) {
            pkgContext = context;
        } else {
            // 创建第三方应用的上下文环境
            try {
                // CONTEXT_INCLUDE_CODE loads the other package's code and CONTEXT_IGNORE_SECURITY
                // permits that; a missing package is logged and yields null.
                pkgContext = context
                        .createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY
                                | Context.CONTEXT_INCLUDE_CODE);
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.e(TAG, "", e);
            }
        }
        return pkgContext;
    }

    /**
     * 判断 intent 指向的 Activity 是否对外导出
     */
    private static boolean isExportedActivity(Context context, Intent intent) {
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
        // True only when the intent resolves to an activity whose exported flag is set; open
        // requires this for an explicit "package;class" request.
        return resolveInfo != null && resolveInfo.activityInfo != null && resolveInfo.activityInfo.exported;
    }

    private boolean inWhiteList(String packageName) {
        boolean isIn = false;
        // Linear scan with equals, so a null packageName simply yields false.
        for (String _packageName : WHITE_LIST) {
            if (_packageName.equals(packageName)) {
                isIn = true;
                break;
            }
        }
        return isIn;
    }
    /**
     * 根据包名打开某个app
     * @param context 当前Context
     * @param packageName 包名
     * @param className 要打开的Activity类名
     * @param data intent 的 data uri
     * @return 是否打开成功
     */
    public static boolean openByPackage(Context context, String packageName, String className, String data) {
        LogUtil.w(TAG, "openByPackage packageName:" + packageName + " className:" + className);
        // Both the package context and the intent must be non-null; the activity is started
        // through the target package's context, not the caller's.
        Context pkgContext = getPackageContext(context, packageName);
        Intent intent = getAppOpenIntentByPackageName(context, packageName, className);
        if (pkgContext != null && intent != null) {
            // data is parsed as-is into the intent's data URI; openWithParams guarantees it is
            // non-empty.
            intent.setData(Uri.parse(data));
            IntentUtil.startActivityWithFlags(pkgContext, intent);
            return true;
        } else {
            LogUtil.e(TAG, "pkgContext:" + pkgContext + " intent:" + intent);
            return false;
        }
    }

    /**
     * 检查是否有应用可处理该scheme
     */
    @JSBridgeMethod
    public void canOpen(final JBMap param) {
        JsResponse jsResponse = new JsResponse(param);
        String data = jsResponse.getDataString();
        // An empty data string is a failure; otherwise the answer is a success carrying "true" or
        // "false", except when the context is missing or building the intent throws.
        if (TextUtils.isEmpty(data)) {
            jsResponse.callFail("data is null");
        } else {
            try {
                Uri uri = Uri.parse(data);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (getContext() != null) {
                    boolean isOK = PackageUtils.canHandleIntent(getContext(), intent);
                    if (isOK) {
                        jsResponse.callSuccessWith("true");
                    } else {
                        jsResponse.callSuccessWith("false");
                    }
                } else {
                    jsResponse.callFail("context error");
                }
            } catch (Exception e) {
                jsResponse.callFail("data is not scheme");
                LogUtil.e(TAG, "", e);
            }
        }
    }

    /**
     * 打开某一个scheme，或 "包名;类名" 指定的页面
     */
    @JSBridgeMethod
    public void open(final JBMap param) {
        JsResponse jsResponse = new JsResponse(param);
        String data = jsResponse.getDataString();
        if (TextUtils.isEmpty(data)) {
            jsResponse.callFail("data is null");
        } else {
            // Exactly two parts select the explicit-class branch: "a.b;a.b.Main" gives package
            // "a.b" and class "a.b.Main". String.split drops trailing empty parts, so "a.b;"
            // yields one part and, like "a;b;c" with three, is treated as a URI.
            String[] split = data.split(";");
            if (split.length == 2) {
                try {
                    Intent intent = new Intent();
                    intent.setClassName(split[0], split[1]);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The target must both resolve and be exported; otherwise the page gets
                    // "false" and nothing starts.
                    boolean isOK = PackageUtils.canHandleIntent(getContext(), intent)
                            && isExportedActivity(getContext(), intent);
                    if (isOK) {
                        IntentUtil.startActivityWithFlags(getContext(), intent);
                        jsResponse.callSuccessWith("true");
                    } else {
                        jsResponse.callSuccessWith("false");
                    }
                } catch (Exception e) {
                    // Exceptions in this branch still answer success with "false", not callFail.
                    jsResponse.callSuccessWith("false");
                    LogUtil.e(TAG, "", e);
                }
            } else {
                try {
                    Uri uri = Uri.parse(data);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    if (getContext() != null) {
                        boolean isOK = PackageUtils.canHandleIntent(getContext(), intent);
                        if (isOK) {
                            IntentUtil.startActivityWithFlags(getContext(), intent);
                            jsResponse.callSuccessWith("true");
                            // Return here, since every other path of this branch falls through to
                            // the "false" reply below.
                            return;
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, e.getMessage(), e);
                }
                jsResponse.callSuccessWith("false");
            }
        }
    }

    // 按包名和类名打开白名单内已安装的APP
    @JSBridgeMethod
    public void openWithParams(final JBMap param) {
        JsResponse jsResponse = new JsResponse(param);
        String data = jsResponse.getDataString();
        if (TextUtils.isEmpty(data)) {
            jsResponse.callFail("data is null");
            LogUtil.e(TAG, "data is null");
            return;
        }
        // A parse exception is only logged; the null check below turns it, like data that parses
        // to null, into a failure reply.
        JSONObject jsonObject = null;
        try {
            jsonObject = JSON.parseObject(data);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        if (jsonObject == null) {
            jsResponse.callFail("data is not json object");
            LogUtil.e(TAG, "data is not json object");
            return;
        }
        // Checks run in a fixed order, each stopping with its own failure message: data, JSON,
        // packageName, className, params, context, whitelist, then installation.
        String packageName = jsonObject.getString("packageName");
        if (TextUtils.isEmpty(packageName)) {
            jsResponse.callFail("packageName is null");
            LogUtil.e(TAG, "packageName is null");
            return;
        }
        String className = jsonObject.getString("className");
        if (TextUtils.isEmpty(className)) {
            jsResponse.callFail("className is null");
            LogUtil.e(TAG, "className is null");
            return;
        }
        String paramsValue = jsonObject.getString("params");
        if (TextUtils.isEmpty(paramsValue)) {
            jsResponse.callFail("params is null");
            LogUtil.e(TAG, "params is null");
            return;
        }
        Context ctx = getContext();
        if (ctx == null) {
            jsResponse.callFail("null ctx or not installed");
            LogUtil.e(TAG, "null ctx or not installed");
            return;
        }

        // The whitelist is checked before installation, so a package not in the list is refused
        // without querying the package manager.
        if (!inWhiteList(packageName)) {
            jsResponse.callFail(packageName + " not in whitelist");
            LogUtil.e(TAG, packageName + " not in whitelist");
            return;
        }

        if (!checkPackInfo(ctx, packageName)) {
            jsResponse.callFail(packageName + " is not installed");
            LogUtil.e(TAG, packageName + " is not installed");
            return;
        }

        // On success the page gets callSuccess with no payload, unlike open and canOpen, which
        // send "true".
        if (openByPackage(ctx, packageName, className, paramsValue)) {
            jsResponse.callSuccess();
        } else {
            jsResponse.callFail("open app fail:" + packageName);
            LogUtil.e(TAG, "open app fail:" + packageName);
        }
    }

    /**
     * Ends the web app through the web support; no reply is sent to the page.
     */
    @JSBridgeMethod
    public void quit(){
        // 退应用
        getWebSupport().quitApp();
    }
    @Override
    public String[] getMultiModule() {
        // Returns the "appnative" platform name and the app module name from AppnativePlatform.
        return new String[]{"appnative", AppnativePlatform.MODULE_APP};
    }
}
