/*
 * Holds one app-wide manager for offline web packages: it reads web_config.json into three shared
 * holders, which are offline resource entries with URL rules and agent ids, internal path regexes
 * under key 1, and web cache rules. findAgentId, isInternalUrl and getCacheMode then answer per
 * URL from those holders, and findAgentId reloads the resource list from disk when it is empty. On
 * a worker thread, checkDirectLoad reads a package's offline-package-config.json and posts the
 * answer to the UI thread. clearExpiredPackages, at most once per day of year, runs removeZensaLio
 * for each runtime directory. removeZensaLio gathers md5s from cloud, database, feature gates and
 * build-in config and hands them to ResourceBeanUtil.clearPackages.
 */
package com.baidu.hi.webapp.core.webview.zensalio;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.cloud.command.Command;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.FeatureGatesEntity;
import com.baidu.hi.entity.ZensaLioEntity;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.logic.webres.ResourceBean;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;

import cloud.CloudResourceManager;

import app.db.ZensaLioDb;

import app.webresource.ResourcePaths;
import app.webresource.WebResourceManager;
import app.webresource.RemoteResourceFilter;
import app.webresource.ResourceBeanUtil;

import app.zensalio.ZensaLioPresenter;
import app.zensalio.ResultCallback;
import app.zensalio.UrlRuleMatcher;

import app.offline.ZensaLioResolver;

import cloud.CloudEntity;

import offline.OfflinePackageCallback;

import offline.resource.load.BuildInLoadStrategy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

public class ZensaLioManager {

    public static final String TAG = "ZensaLio";

    /**
     * Volatile, so a thread that sees a non-null value from getInstance's unlocked first check
     * also sees the constructor's writes.
     */
    public static volatile ZensaLioManager instance;

    /**
     * Only key 1 is ever written or read. loadWebConfig does not clear this map first, so a config
     * without web_internal keeps the earlier patterns.
     */
    public final Map<Integer, List<String>> internalPathPatterns = new HashMap<>();
    /**
     * Filled from the web_offline_resources array. Both loaders clear and refill it inside a block
     * synchronized on the list itself.
     */
    public final List<WebResourcesJson> webOfflineResources = new ArrayList<>();
    /**
     * Flips to true on the first startSync call and is never reset here, so the package request
     * runs at most once per instance.
     */
    public final AtomicBoolean syncStarted = new AtomicBoolean(false);
    /**
     * Stays null until a config carries web_cache; getCacheMode then returns 0 for every non-empty
     * URL.
     */
    @Nullable
    public WebCacheJson webCacheJson;
    public final List<String> excludedAgentIds = new ArrayList<>();

    public boolean enabled = true;

    /**
     * Seeds the excluded ids, so each instance starts with exactly four entries.
     */
    public ZensaLioManager() {
        initExcludedAgentIds();
    }

    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * passed the first check from building two managers.
     */
    public static ZensaLioManager getInstance() {
        if (instance == null) {
            synchronized (ZensaLioManager.class) {
                if (instance == null) {
                    instance = new ZensaLioManager();
                }
            }
        }
        return instance;
    }

    public void setVerbose(boolean verbose) {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public boolean isExcluded() {
        return false;
    }

    /**
     * Receives the matched agent id as a string, or null when nothing matched or the config could
     * not be loaded.
     */
    public interface AgentIdCallback {
        void onResult(@Nullable String agentId);
    }

    /**
     * A missing or unreadable file gives null text, and an empty or unparsable text returns early.
     * In those cases no holder changes, and a parse failure only logs.
     */
    public void loadWebConfig(String resourceDir) {
        String confText = readFileText(resourceDir + File.separator + "web_config.json");
        if (TextUtils.isEmpty(confText)) {
            return;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = JSON.parseObject(confText);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
            LogUtil.e(TAG, "resourceDir->" + resourceDir + ", result" + confText);
        }
        if (jsonObject == null) {
            return;
        }

        // The list is cleared even when the array parses to null, so a present but empty key
        // leaves no entries.
        if (jsonObject.containsKey("web_offline_resources")) {
            List<WebResourcesJson> webResourcesJsons =
                    JSON.parseArray(jsonObject.getString("web_offline_resources"), WebResourcesJson.class);
            synchronized (webOfflineResources) {
                webOfflineResources.clear();
                if (webResourcesJsons != null) {
                    webOfflineResources.addAll(webResourcesJsons);
                }
            }
        }

        if (jsonObject.containsKey("web_internal")) {
            JSONArray jsonArray = jsonObject.getJSONArray("web_internal");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject rules = (JSONObject) jsonArray.get(i);
                    // Entries without a "/" key are skipped. Each match replaces the list at key
                    // 1, so for [{"/":"^/a"},{"/":"^/b"}] only "^/b" remains.
                    if (rules.containsKey("/")) {
                        List<String> patterns = new ArrayList<>();
                        patterns.add(rules.getString("/"));
                        internalPathPatterns.put(1, patterns);
                    }
                }
            }
        }

        // Only replaced when the key is present; otherwise the previous cache rules stay.
        if (jsonObject.containsKey("web_cache")) {
            webCacheJson = jsonObject.getObject("web_cache", WebCacheJson.class);
        }
    }

    /**
     * After this, isInternalUrl returns false and getCacheMode returns 0 until a reload. The next
     * findAgentId goes to disk because the resource list is empty.
     */
    public void clearCaches() {
        webOfflineResources.clear();
        internalPathPatterns.clear();
        webCacheJson = null;
    }

    public void clearExpiredPackages() {
        // The stored default of -1 never equals a real day (1 to 366), so the first call proceeds.
        // A matching day number in a later year is skipped if no run happened in between.
        int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        if (dayOfYear != PreferenceUtil.getInt("day_of_year_offline_package_clear", -1)) {
            // Saved before the directory checks, so a missing or unlistable runtime dir still
            // counts as done for today.
            PreferenceUtil.putInt("day_of_year_offline_package_clear", dayOfYear);
            File runtime = ResourcePaths.runtimeDir(HiApplication.getInstance());
            if (!runtime.exists()) {
                return;
            }
            File[] files = runtime.listFiles();
            if (files == null) {
                return;
            }
            // Each child directory name of the runtime dir is taken as a uniqueId.
            // removeZensaLio catches every Throwable, so one bad package does not stop the
            // loop.
            for (File file : files) {
                String uniqueId = file.getName();
                LogUtil.d("clearZensaLio", file.getAbsolutePath());
                removeZensaLio(uniqueId);
            }
        }
    }

    public static void callbackFalse(ResultCallback callback) {
        callback.onResult(false);
    }

    /**
     * Only exactly 1 means direct load; for example direct_load 2 or 0 both report false.
     */
    public static void callbackDirectLoad(ResultCallback callback, int directLoad) {
        callback.onResult(directLoad == 1);
    }

    public static void callbackNotLoaded(ResultCallback callback) {
        callback.onResult(false);
    }

    public static void callbackError(ResultCallback callback) {
        callback.onResult(false);
    }

    /**
     * Runs off the UI thread via checkDirectLoad. Each branch, including the Throwable catch,
     * delivers its answer through runOnUIThread.
     */
    public static void queryDirectLoad(String uniqueId, ResultCallback callback) {
        try {
            ResourceBean bean = ZensaLioResolver.findResourceBean("webapp_resource_" + uniqueId);
            if (bean == null) {
                HiApplication.getInstance().runOnUIThread(() -> callbackFalse(callback));
                return;
            }

            // Package root is runtimeDir/uniqueId/md5, for example
            // runtime/abc/9f3c…/offline-package-config.json.
            File unzipAppRoot = new File(ResourcePaths.runtimeDir(HiApplication.getInstance()).getAbsolutePath()
                    + File.separator + bean.uniqueId + File.separator + bean.md5);
            File offlineConf = new File(unzipAppRoot, "offline-package-config.json");
            if (offlineConf.exists()) {
                String result = ZensaLioManager.getInstance().readFileText(offlineConf.getAbsolutePath());
                if (!TextUtils.isEmpty(result)) {
                    LogUtil.w(TAG, "offline-package-config.json :" + result);
                    JSONObject jsonObject = JSON.parseObject(result);
                    if (jsonObject != null) {
                        // getIntValue yields 0 when direct_load is absent, which reports false.
                        int directLoad = jsonObject.getIntValue("direct_load");
                        // 如果开启直接使用离线资源进行页面加载
                        HiApplication.getInstance().runOnUIThread(() -> callbackDirectLoad(callback, directLoad));
                        return;
                    }
                }
            }
            HiApplication.getInstance().runOnUIThread(() -> callbackNotLoaded(callback));
        } catch (Throwable t) {
            HiApplication.getInstance().runOnUIThread(() -> callbackError(callback));
        }
    }

    /**
     * An empty id is answered at once on the caller's thread. Any other id is answered later on
     * the UI thread.
     */
    public void checkDirectLoad(String uniqueId, ResultCallback callback) {
        if (TextUtils.isEmpty(uniqueId)) {
            callback.onResult(false);
            return;
        }
        TaskExecutor.getInstance().execute(() -> queryDirectLoad(uniqueId, callback));
    }

    /**
     * Collects every md5 still referenced for this package into a set, so duplicates from several
     * sources collapse. If any earlier step throws, the catch only logs and clearPackages is not
     * reached.
     */
    public final void removeZensaLio(String uniqueId) {
        try {
            LogUtil.d(TAG, "removeZensaLio::" + uniqueId);
            Set<String> md5Set = new HashSet<>();
            CloudEntity cloudEntity = CloudResourceManager.getInstance()
                    .getItem(Command.ListType.ANDROID_RESOURCE.getType(), uniqueId);
            RemoteResourceFilter filter = new RemoteResourceFilter();
            if (cloudEntity != null) {
                // Same filter is applied to the cloud list and the database list for this
                // uniqueId.
                List<ResourceBean> pkgs = filter.filterList(uniqueId, cloudEntity.getData());
                LogUtil.d(TAG, "cloudEntity::" + JSON.toJSONString(pkgs));
                for (ResourceBean res : pkgs) {
                    md5Set.add(res.md5);
                }
            }

            ZensaLioEntity zensaLioEntity = ZensaLioDb.getInstance().getByUniqueId(uniqueId);
            if (zensaLioEntity != null) {
                List<ResourceBean> pkgs = filter.filterList(uniqueId, zensaLioEntity.getData());
                LogUtil.d(TAG, "zensaLioEntity::" + JSON.toJSONString(pkgs));
                for (ResourceBean res : pkgs) {
                    md5Set.add(res.md5);
                }

                ResourceBean downloadBean = zensaLioEntity.getDownloadResourceBean();
                // The pending download's md5 is only kept when ResourceBeanUtil judges the
                // download valid.
                if (ResourceBeanUtil.isValidDownload(downloadBean)) {
                    md5Set.add(downloadBean.md5);
                }
            }

            String gatesKey = "offline_package_" + uniqueId;
            FeatureGatesEntity featureGatesEntity =
                    FeatureGatesLogic.getInstance().getEntity(gatesKey);
            if (featureGatesEntity != null) {
                ResourceBean bean = ResourceBeanUtil.fromFeatureGates(featureGatesEntity);
                if (ResourceBeanUtil.isValidResource(bean)) {
                    LogUtil.d(TAG, "featureGatesEntity::" + JSON.toJSONString(bean));
                    md5Set.add(bean.md5);
                }
            }

            // 内置包转换成md5加入列表
            if (WebResourceManager.buildInConfig.containsKey(uniqueId)) {
                // An empty computed md5 is not added.
                String md5 = new BuildInLoadStrategy().computeMd5(HiApplication.getInstance(),
                        WebResourceManager.buildInConfig.get(uniqueId));
                if (!TextUtils.isEmpty(md5)) {
                    md5Set.add(md5);
                }
            }

            // 删除应用包
            ResourceBeanUtil.clearPackages(uniqueId, md5Set);

        } catch (Throwable t) {
            LogUtil.e(TAG, "clearZensaLio error", t);
        }
    }

    /**
     * Rules are tried in list order and the first matching entry wins. The callback runs once,
     * synchronously, with the agent id passed through String.valueOf, or with null after the loop.
     */
    public void matchAgentId(List<WebResourcesJson> webResourcesJsons, String url,
                             AgentIdCallback callback) {
        for (WebResourcesJson resourceJson : webResourcesJsons) {
            UrlMatchRules rules = UrlRuleMatcher.matchRules(url, resourceJson.getMatchRules());
            if (rules != null) {
                callback.onResult(String.valueOf(resourceJson.getAgentId()));
                return;
            }
        }

        callback.onResult(null);
    }

    /**
     * 根据网页url从资源配置文件中查找agentId
     * @param context context
     * @param url 网页地址
     * @param callback callback
     */
    public void findAgentId(Context context, String url, AgentIdCallback callback) {
        // A non-empty cached list is matched synchronously. Otherwise the config resource is
        // loaded asynchronously and the answer arrives from its callback.
        if (!webOfflineResources.isEmpty()) {
            LogUtil.d(TAG, "getAgentIdByWebConfig::从缓存的资源配置文件找");
            matchAgentId(webOfflineResources, url, callback);
        } else {
            WebResourceManager.getInstance().loadAsync(context, "app_resources_config", new
                    OfflinePackageCallback() {

                @Override
                public void onFail(String errStage) {
                    LogUtil.e(TAG, "getAgentIdByWebConfig::[" + errStage + "]加载失败！");
                    callback.onResult(null);
                }

                @Override
                public void onLoaded(String resourceDir, boolean success) {
                    LogUtil.d(TAG, "getAgentIdByWebConfig::从本地的资源配置文件查找");
                    String result = readFileText(resourceDir + File.separator + "web_config.json");
                    LogUtil.d(TAG, result);
                    JSONObject jsonObject;
                    try {
                        jsonObject = JSON.parseObject(result);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "parseObject Exception:" + result, e);
                        callback.onResult(null);
                        return;
                    }
                    if (jsonObject == null) {
                        callback.onResult(null);
                        LogUtil.w(TAG, "web_config.json::result->" + result);
                        return;
                    }
                    if (jsonObject.containsKey("web_offline_resources")) {
                        List<WebResourcesJson> webResourcesJsons =
                                JSON.parseArray(jsonObject.getString("web_offline_resources"),
                                        WebResourcesJson.class);
                        // 替换资源配置
                        synchronized (webOfflineResources) {
                            webOfflineResources.clear();
                            if (webResourcesJsons != null) {
                                webOfflineResources.addAll(webResourcesJsons);
                            }
                        }
                        // An empty parsed array falls through to the null result below.
                        if (webResourcesJsons != null && !webResourcesJsons.isEmpty()) {
                            matchAgentId(webResourcesJsons, url, callback);
                            return;
                        }
                    }

                    callback.onResult(null);
                }
            });
        }
    }

    public void startSync() {
        // compareAndSet makes only the first caller continue. The flag is set even when the
        // feature gate is off, so a gate turned on later does not start a sync here.
        if (!syncStarted.compareAndSet(false, true)) {
            return;
        }

        if (FeatureGatesLogic.getInstance().isFeatureEnabled("eapp_offline_package")) {
            ZensaLioPresenter presenter = new ZensaLioPresenter();
            presenter.requestOfflinePackages();
        }
    }

    /**
     * Appends without checking, so a second call adds duplicates. isExcludedAgentId still gives
     * the same answers.
     */
    public final void initExcludedAgentIds() {
        excludedAgentIds.add("7");
        excludedAgentIds.add("8");
        excludedAgentIds.add("9");
        excludedAgentIds.add("10");
    }

    /**
     * 判断是否离线包的内部Url
     * @param url 网页地址
     * @return boolean
     */
    public boolean isInternalUrl(String url) {
        // Returns false until a config with a "/" rule has been loaded.
        if (internalPathPatterns.isEmpty()) {
            LogUtil.d(TAG, "internal is empty");
            return false;
        }
        Uri uri = Uri.parse(url);
        // getPath is null for opaque URIs such as "mailto:x", and the emptiness check then returns
        // false.
        String urlPath = uri.getPath();

        List<String> reg = internalPathPatterns.get(1);
        if (!TextUtils.isEmpty(urlPath) && reg != null) {
            for (String regex : reg) {
                // Compiled on each call. find() matches anywhere in the path, so "/app/" matches
                // "/x/app/y".
                Pattern pattern = Pattern.compile(regex);
                if (pattern.matcher(urlPath).find()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断agentId是否在排除列表中
     * @param agentId 报文中的agentId
     * @return boolean
     */
    public boolean isExcludedAgentId(String agentId) {
        // Exact string comparison: a null agentId or "07" never matches.
        for (String id : excludedAgentIds) {
            if (id.equals(agentId)) {
                return true;
            }
        }
        return false;
    }

    @WebCacheJson.CACHE_MODE
    public int getCacheMode(@NonNull String url) {
        if (TextUtils.isEmpty(url)) {
            LogUtil.e(TAG, "isWebCacheEnable :: url can not be null");
            return -1;
        }
        // Read once into a local so a concurrent clearCaches cannot null the field between the
        // check and its use.
        WebCacheJson webCacheJson = this.webCacheJson;
        if (webCacheJson == null) {
            LogUtil.d(TAG, "isWebCacheEnable :: webCacheJson is empty");
            return 0;
        }

        UrlMatchRules rules = UrlRuleMatcher.matchRules(url, webCacheJson.getUrls());
        if (rules != null) {
            LogUtil.w(TAG, "isWebCacheEnable :: rule matched -> " + (rules.getEnable() == 1));
            return rules.getEnable() == 1 ? 1 : -1;
        } else {
            LogUtil.w(TAG, "isWebCacheEnable :: rule not matched");
            return 0;
        }
    }

    /**
     * Lines are joined without separators, so "{\n\"a\":1\n}" becomes "{\"a\":1}". The platform
     * default charset is used. Any exception, including a missing file, is logged and gives null.
     */
    public String readFileText(String path) {
        try (InputStreamReader read = new InputStreamReader(new FileInputStream(new File(path)));
             BufferedReader bufferedReader = new BufferedReader(read)) {
            StringBuilder builder = new StringBuilder();
            String lineTxt;
            while ((lineTxt = bufferedReader.readLine()) != null) {
                builder.append(lineTxt);
            }
            return builder.toString();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
            return null;
        }
    }
}
