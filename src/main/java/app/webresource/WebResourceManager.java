/*
 * Tracks which web resource package to use for each unique id and resolves it to a path on disk,
 * falling back to build-in packages listed in the build_in_config.json asset. Loading the class
 * schedules initBuildInConfig, which reads that asset and may call startUpdate; startUpdate runs
 * initFromConfig once until reset clears the updating flag. Picks from ResourceSyncManager land in
 * resourceCache, and applyConfig feeds the app_resources_config package into web config, the
 * resource cache and URL patterns. Missing online packages are requested by posting
 * ResourceDownloadEvent, which ResourceSyncManager handles.
 */
package app.webresource;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.HiApplication;
import com.baidu.hi.entity.FeatureGatesEntity;
import com.baidu.hi.logic.webres.ResourceBean;
import com.baidu.hi.logic.webres.event.ResourceDownloadEvent;
import com.baidu.hi.parser.SyriBexEngine;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UrlPatternHolder;
import com.baidu.hi.webapp.core.webview.zensalio.ZensaLioManager;

import account2.AccountManager2;

import app.db.AbTestDBUtil;
import app.offline.ZensaLioResolver;
import app.zensalio.UrlRuleMatcher;

import cloud.CloudEntity;

import callback.ZensaLioCallback;

import offline.resource.load.BuildInLoadStrategy;
import offline.resource.load.LoadStrategy;

import resourcecache.ResourceCacheManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

/**
 * 资源管理类
 */
public class WebResourceManager {

    public static final String WEB_RESOURCE_TAG = "WebResource";

    /**
     * 内置资源配置，key为 uniqueId，value为暗桩地址
     */
    public static Map<String, String> buildInConfig = new ArrayMap<>();

    public static WebResourceManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Set by startUpdate with compareAndSet, so initFromConfig runs at most once until reset()
     * sets the flag back to false.
     */
    public final AtomicBoolean updating = new AtomicBoolean(false);

    /**
     * Selected ResourceBean per unique id, filled by onResourceUpdate and by ZensaLioResolver
     * lookups; isUnchanged compares finished downloads against it.
     */
    public final Map<String, ResourceBean> resourceCache = new ConcurrentHashMap<>();

    /**
     * Successful build-in paths per unique id; every access here synchronizes on this map, and
     * empty results are never stored.
     */
    public final Map<String, String> buildInPathCache = new ArrayMap<>();

    static {
        // Runs on the executor when the class is first loaded, so the asset is read off the thread
        // that first touches the class.
        TaskExecutor.getInstance().execute(WebResourceManager::initBuildInConfig);
    }
    /**
     * Runs on the executor once per updating cycle. It applies the app_resources_config package
     * when one is resolved, then sets up remote cards, requests pending AB downloads and cleans up
     * expired packages, in that order.
     */
    private void initFromConfig() {
        ResourceBean bean = ZensaLioResolver.findResourceBean("app_resources_config");
        if (bean != null) {
            applyConfig("app_resources_config", bean);
        }
        // 使用远端配置初始化动态卡片
        initDynamicCards("remote");
        downloadPendingFeatures();
        ZensaLioManager.getInstance().clearExpiredPackages();
    }

    public static class InstanceHolder {
        public static final WebResourceManager INSTANCE = new WebResourceManager();
    }

    /**
     * 读取内置资源配置并初始化动态卡片
     */
    public static void initBuildInConfig() {
        HiApplication hiApp = HiApplication.getInstance();
        Resources resources = hiApp.getResources();
        // try-with-resources 自动关闭文件流
        try (BufferedReader mReader = new BufferedReader(new InputStreamReader(resources.getAssets().open("build_in_config.json")))) {
            // Only the first line of the asset is read, so the JSON object must sit on one line;
            // on an exception the earlier map is kept.
            String buffer = mReader.readLine();
            buildInConfig = JSON.parseObject(buffer, Map.class);
        }catch (Exception e) {
            LogUtil.e("ResourceProviderLogic", "read build in config error!", e);
        }

        // 使用本地配置初始化动态卡片
        initDynamicCards("local");
        // Without a network the update is skipped here; startUpdate stays available to later
        // callers.
        if (NetworkUtil2.isNetworkConnected()) {
            getInstance().startUpdate();
        }

    }

    /**
     * Clears the updating flag and the caches so the next startUpdate runs initFromConfig again;
     * buildInPathCache is left untouched.
     */
    public void reset() {
        updating.set(false);
        ZensaLioManager.getInstance().clearCaches();
        ResourceCacheManager.getInstance().clear();
        resourceCache.clear();
    }

    /**
     * Posts a download event for each AB feature entity that maps to a bean not yet on disk and
     * not marked manualDownload 1; ResourceSyncManager.onGetDownloadEvent then runs startLoad.
     */
    public final void downloadPendingFeatures() {
        AbTestDBUtil abTestDBUtil = AbTestDBUtil.getInstance();
        if (abTestDBUtil == null) {
            return;
        }
        ArrayMap<String, FeatureGatesEntity> arrayMap = abTestDBUtil.getZensaLioEntities();
        if (arrayMap.isEmpty()) {
            return;
        }
        for (FeatureGatesEntity featureGatesEntity : arrayMap.values()) {
            ResourceBean resourceBean = ResourceBeanUtil.fromFeatureGate(featureGatesEntity);
            if (resourceBean == null) {
                continue;
            }
            if (!ResourceBeanUtil.isDownloaded(HiApplication.getInstance(), resourceBean)
                    && resourceBean.manualDownload != 1) {
                HiApplication.getInstance()
                        .ottoEventPost(new ResourceDownloadEvent(resourceBean));
            }
        }
    }

    /**
     * 初始化动态卡片
     *
     * @param mode 配置文件加载模式（本地或者远端）
     */
    public static void initDynamicCards(String mode) {
        SyriBexEngine.init(mode);
    }

    public ResourceBean getResource(String key) {
        return resourceCache.get(key);
    }

    /**
     * 获取云列表中内置资源对应暗桩的路径
     *
     * @param mContext         context
     * @param resourceUniqueId 资源唯一标识
     * @return 暗桩资源路径，没有时为 null
     */
    public String getBuildInPath(Context mContext, String resourceUniqueId) {
        String buildInUrl = buildInConfig.get(resourceUniqueId);
        if (TextUtils.isEmpty(buildInUrl)) {
            // 没有配置暗桩地址直接返回null
            return null;
        }
        // The lock is held across buildInPathFor, so a concurrent lookup for the same id waits and
        // reuses the stored path instead of loading twice; a failed load is retried on the next
        // call.
        synchronized (buildInPathCache) {
            String path = buildInPathCache.get(resourceUniqueId);
            if (!TextUtils.isEmpty(path)) {
                return path;
            }
            path = buildInPathFor(mContext, resourceUniqueId);
            if (!TextUtils.isEmpty(path)) {
                // 存入资源路径缓存中
                buildInPathCache.put(resourceUniqueId, path);
            }
            return path;
        }
    }

    /**
     * The whole common/Patterns.txt under the package path is compiled as one regex; an empty
     * result leaves the current pattern in place.
     */
    public final void loadPatterns(ResourceBean resourceBean) {
        String patternPath = ResourceBeanUtil.getResourcePath(HiApplication.context, resourceBean) + File.separator + "common" + File.separator + "Patterns.txt";
        String pattern = UrlRuleMatcher.readFileToString(patternPath);
        if (TextUtils.isEmpty(pattern)) {
            return;
        }
        Pattern patternObj = Pattern.compile(pattern);
        UrlPatternHolder.setPattern(patternObj);
    }

    public void startUpdate() {
        String userId = AccountManager2.getInstance().getUserIdString();
        if (TextUtils.isEmpty(userId)) {
            // 没有登录
            return;
        }
        // Login is required first; the compare-and-set lets only one caller start initFromConfig
        // until reset.
        if (!updating.compareAndSet(false, true)) {
            return;
        }

        TaskExecutor.getInstance().execute(this::initFromConfig);
    }

    /**
     * True only when a cached bean exists for the same unique id and its md5 equals this bean's
     * md5.
     */
    public boolean isUnchanged(ResourceBean resourceBean) {
        ResourceBean cached = resourceCache.get(resourceBean.uniqueId);
        if (cached == null) {
            return false;
        }
        return cached.md5.equals(resourceBean.md5);
    }

    /**
     * 加载线上的新资源，线上资源未下载时回退到暗桩资源
     *
     * @param mContext context
     * @param resUniId 资源唯一id
     * @param callback 回调方法
     */
    public void loadAsync(Context mContext, String resUniId, ZensaLioCallback callback) {
        // Without a context or a current user the callback gets onNotFound at once; otherwise
        // loadResource runs on the executor.
        if (mContext == null
                || AccountManager2.getInstance().getNowUser() == null) {
            if (callback != null) {
                callback.onNotFound(resUniId);
            }
            return;
        }
        Runnable runnable = () -> loadResource(resUniId, mContext, callback);
        TaskExecutor.getInstance().submit(runnable);
    }

    /**
     * 先加载暗桩的资源，再获取线上资源
     *
     * @param context  context
     * @param resUniId 资源id
     * @param callback 回调方法
     */
    public void loadBuildInAsync(Context context, String resUniId, ZensaLioCallback callback) {
        // Unlike loadAsync, a missing context or user returns without calling the callback.
        if (context == null) {
            return;
        }
        if (AccountManager2.getInstance().getNowUser() == null) {
            return;
        }
        Runnable runnable = () -> loadResourceAfterBuildIn(context, resUniId, callback);
        TaskExecutor.getInstance().submit(runnable);
    }

    /**
     * Wraps the unique id in a bare ResourceBean and lets BuildInLoadStrategy load the configured
     * build-in URL for it; the result is not cached here.
     */
    public final String buildInPathFor(Context context, String resourceUniqueId) {
        String buildInUrl = buildInConfig.get(resourceUniqueId);
        LoadStrategy buildInStrategy = new BuildInLoadStrategy();

        ResourceBean resourceBean = new ResourceBean();
        resourceBean.uniqueId = resourceUniqueId;

        return buildInStrategy.load(context, resourceBean, buildInUrl);
    }

    public void loadBuildIn(Context context, String resourceUniqueId, ZensaLioCallback callback) {
        LogUtil.w(WEB_RESOURCE_TAG, "loadBuildInResource:: resourceUniqueId ->" + resourceUniqueId);
        // 处理资源路径
        String path;
        synchronized (buildInPathCache) {
            path = buildInPathCache.get(resourceUniqueId);
        }
        // Fast path under the lock; on a miss getBuildInPath repeats the lookup under the lock. The
        // true flag marks a build-in path.
        if (!TextUtils.isEmpty(path)) {
            if (callback != null) {
                callback.onLoaded(path, true);
            }
            return;
        }
        path = getBuildInPath(context, resourceUniqueId);
        if (!TextUtils.isEmpty(path)) {
            if (callback != null) {
                callback.onLoaded(path, true);
            }
            return;
        } else {
            if (callback != null) {
                callback.onNotFound(resourceUniqueId);
            }
        }
    }

    /**
     * 优先加载暗桩的资源，然后去获取线上资源
     *
     * @param context      context
     * @param resourceUniqueId 资源唯一id
     * @param callback  回调方法
     */

    private void loadResourceAfterBuildIn(Context context, String resourceUniqueId, ZensaLioCallback callback) {
        // 先加载暗桩
        loadBuildIn(context, resourceUniqueId, callback);
        // 再获取线上资源
        ResourceBean resourceBean = resourceCache.get(resourceUniqueId);
        // On a cache miss the resolver's bean is cached so later loads skip the lookup; a null
        // result is not cached.
        if (resourceBean == null) {
            resourceBean = ZensaLioResolver.findResourceBean(resourceUniqueId);
            if (resourceBean != null) {
                resourceCache.put(resourceUniqueId, resourceBean);
            }
        }
        // 确保有资源
        if (resourceBean != null) {
            // The callback can fire twice: first from loadBuildIn with a build-in path or
            // onNotFound, then with the online path and false if that package is already on disk.
            // An online package not yet on disk only gets a download request.
            if (ResourceBeanUtil.isDownloaded(context, resourceBean)) {
                if (callback != null) {
                    callback.onLoaded(ResourceBeanUtil.getResourcePath(context, resourceBean), false);
                }
            } else {
                // 下载资源
                HiApplication.getInstance().ottoEventPost(new ResourceDownloadEvent(resourceBean));
            }
        } else {
            LogUtil.w(WEB_RESOURCE_TAG, resourceUniqueId + ":: resourceBean is null");
        }
    }

    /**
     * The pick is cached under the id argument, while applyConfig uses the entity's own id;
     * ResourceSyncManager passes the entity id for both. A null pick leaves any earlier cached
     * bean in place.
     */
    public void onResourceUpdate(String id, CloudEntity cloudEntity) {
        ResourceFilter resourceFilter = new RemoteResourceFilter();
        ResourceBean resourceBean = resourceFilter.pickResource(cloudEntity.getId(), cloudEntity.getData());
        if (resourceBean != null) {
            resourceCache.put(id, resourceBean);
            applyConfig(cloudEntity.getId(), resourceBean);
        }
    }

    /**
     * Only a downloaded app_resources_config package has an effect: its path feeds the web config,
     * the resource cache and loadPatterns. Other ids return without work.
     */
    public void applyConfig(String id, ResourceBean resourceBean) {
        if (!ResourceBeanUtil.isDownloaded(HiApplication.context, resourceBean)) {
            return;
        }
        if ("app_resources_config".equals(id)) {
            ZensaLioManager.getInstance()
                    .loadWebConfig(ResourceBeanUtil.getResourcePath(HiApplication.context, resourceBean));
            ResourceCacheManager.getInstance().load(ResourceBeanUtil.getResourcePath(HiApplication.context, resourceBean));
            loadPatterns(resourceBean);
        }
    }

    private void loadResource(String resUniId, Context mContext, ZensaLioCallback callback) {
        ResourceBean resourceBean = resourceCache.get(resUniId);
        if (resourceBean == null) {
            resourceBean = ZensaLioResolver.findResourceBean(resUniId);
            if (resourceBean != null) {
                resourceCache.put(resUniId, resourceBean);
            }
        }
        if (resourceBean != null) {
            // A downloaded online package wins and returns at once. Otherwise a download is
            // requested and, as with a null bean, control falls to loadBuildIn, which reports a
            // build-in path or onNotFound.
            if (ResourceBeanUtil.isDownloaded(mContext, resourceBean)) {
                if (callback != null) {
                    callback.onLoaded(ResourceBeanUtil.getResourcePath(mContext, resourceBean), false);
                }
                return;
            } else {
                // 线上核心资源没下载使用暗桩, 并且发送下载事件
                // 下载资源
                HiApplication.getInstance().ottoEventPost(new ResourceDownloadEvent(resourceBean));
            }
        } else {
            LogUtil.w(WEB_RESOURCE_TAG, resUniId + ":: resourceBean is null");
        }
        // 如果没走到成功回调说明线上资源没有下载到，这处理未加载成功的逻辑
        loadBuildIn(mContext, resUniId, callback);
    }
}
