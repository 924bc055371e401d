/*
 * Keeps remote web resource packages on disk in step with the Android resource cloud list. A
 * change notice triggers a list sync. Each list response is parsed into ResourceBean entries that
 * pass through downloadIfNeeded and startLoad to download, which fetches the file, checks its md5
 * and hands it to RemoteLoadStrategy. A loaded bean that matches WebResourceManager's cached pick
 * notifies listeners, applies config and may post a refresh event. In-flight downloads are tracked
 * by md5 in a shared set, and listeners by unique id in a shared map, each guarded by its own
 * monitor.
 */
package app.webresource;

import app.bos.client.HttpClient;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.cloud.command.Command;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.logic.webres.ResourceBean;
import com.baidu.hi.logic.webres.event.ResourceDownloadEvent;
import com.baidu.hi.logic.webres.event.ResourceRefreshEvent;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Md5Util;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.CommonAlarmReport;
import com.baidu.hi.webapp.core.webview.zensalio.ZensaLioManager;
import com.squareup.otto.Subscribe;

import app.bos.http.HttpHeader;
import app.db.ZensaLioDb;
import app.response.BaseResponse2;

import cloud.CloudEntity;
import cloud.mitavel.CloudListCallback;
import cloud.mitavel.CloudListChannel;
import cloud.mitavel.CloudListSender;

import callback.ResourceDownloadCallback;

import net.DownloadCallback;

import offline.resource.load.RemoteLoadStrategy;

import userlist.ListResponse;
import userlist.UserListChangeNotifyResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 资源下载及更新逻辑，使用方法：
 * 1. 使用 addListener 添加监听器，当资源加载完成后，监听器会被回调
 * <p>
 * 2. 使用 downloadIfNeeded 下载正式资源
 * <p>
 * 注：
 * 1. 需要指定uniqueId；
 * 2. 云列表返回时会根据配置下载资源
 */
public class ResourceSyncManager implements CloudListCallback {

    /**
     * 资源加载完成监听器
     */
    public interface ResourceListener {

        /**
         * Receives the on-disk path that ResourceBeanUtil.getResourcePath gives for the loaded
         * bean; notifyListeners is the caller.
         */
        void onResourceReady(String resPath);
    }

    public static final String SYNC_TAG = "WebResource";

    public static final String LIST_SYNC_PREF_KEY = "list_sync_android_resource";
    public static final String TIMESTAMP_KEY_PREFIX = "CLOUD_LIST_TIMESTAMP_";

    /**
     * The holder class is initialised on the first call, so the constructor's registration with
     * the cloud list channel and the event bus happens then.
     */
    public static ResourceSyncManager getInstance() {
        return SyncManagerHolder.INSTANCE;
    }

    public static class SyncManagerHolder {
        public static final ResourceSyncManager INSTANCE = new ResourceSyncManager();
    }

    /**
     * Fallback that download uses when the caller passes a null callback; it only logs the outcome
     * and ignores progress.
     */
    public static class DefaultDownloadCallback implements ResourceDownloadCallback {

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onDownloaded(ResourceBean resourceBean, String path) {

            LogUtil.d(SYNC_TAG, "Resource [" + resourceBean.uniqueId + "] download success.");
        }

        @Override
        public void onFailed(ResourceBean resourceBean) {

            LogUtil.d(SYNC_TAG, "Resource [" + resourceBean.uniqueId + "] download failed.");
        }
    }

    /**
     * Listener lists per unique id, created on the first addListener; lists emptied by
     * removeListener stay in the map. Every access in this class synchronizes on this map.
     */
    public final ArrayMap<String, List<ResourceListener>> listenersByUniqueId = new ArrayMap<>();

    /**
     * Md5 values of downloads in flight; download adds and removes them under this set's monitor,
     * so two beans with the same md5 share one download slot.
     */
    public final Set<String> downloadingMd5s = new HashSet<>();

    public final CloudListSender listManager = CloudListChannel.getInstance();

    /**
     * Subscribes to cloud list responses under SYNC_TAG and to the event bus, which delivers
     * ResourceDownloadEvent to onGetDownloadEvent.
     */
    public ResourceSyncManager() {
        listManager.addListener(SYNC_TAG, this);
        HiApplication.getInstance().ottoEventRegister(this);
    }

    @Override
    public void onCommandResult(BaseResponse2 baseResponse2) {
        // 通知变更，需要去拉取一次数据
        if (baseResponse2 instanceof UserListChangeNotifyResponse) {
            // A change notice carries no items; for the Android resource list type it only
            // requests a fresh sync, whose ListResponse is handled in the branch below.
            String listTypeAndroid = Command.ListType.ANDROID_RESOURCE.getType();
            UserListChangeNotifyResponse response = (UserListChangeNotifyResponse) baseResponse2;
            // 从通知返回中快速判断列表的属性
            if (listTypeAndroid.equals(response.listType)) {
                CloudListChannel.getInstance().sendListSync(response.listType);
            }
        }
        // 处理云列表的返回数据
        if (baseResponse2 instanceof ListResponse) {
            String listTypeAndroid = Command.ListType.ANDROID_RESOURCE.getType();
            ListResponse response = (ListResponse) baseResponse2;
            if (listTypeAndroid.equals(response.listType)) {
                // 先顺序下载普通资源
                List<CloudEntity> list = response.items;
                if (list == null || list.isEmpty()) {
                    return;
                }
                // Entries with priority above 0 are held back here and requested only after all
                // other entries of every cloud entity have been requested.
                List<ResourceBean> eagerList = new ArrayList<>();
                HiApplication mContext = HiApplication.getInstance();
                for (CloudEntity cloudEntity : list) {
                    // 通知一次资源查询变化，用于resourceCache 赋值以及加载暗桩逻辑
                    if (!cloudEntity.getId().startsWith("webapp_resource_")) {
                        // Ids without the webapp_resource_ prefix also refresh
                        // WebResourceManager's cached pick and config; webapp packages only take
                        // the download path.
                        WebResourceManager.getInstance().onResourceUpdate(cloudEntity.getId(), cloudEntity);
                    }
                    // 灰度资源列表
                    List<ResourceBean> grayList = ResourceBeanUtil.parseList(cloudEntity.getId(), cloudEntity.getData(), "gray_list");
                    if (!grayList.isEmpty()) {
                        for (ResourceBean resourceBean : grayList) {
                            // Prioritized gray entries are queued before the inGrayImIdList check,
                            // so they reach startLoad, where shouldDownload applies isGrayHit.
                            if (resourceBean.priority > 0) {
                                eagerList.add(resourceBean);
                                continue;
                            }
                            if (resourceBean.inGrayImIdList()) {
                                downloadIfNeeded(mContext, resourceBean);
                            }
                        }
                    }
                    // Regular entries get no gray check here; an empty regular list just moves on
                    // to the next cloud entity.
                    List<ResourceBean> resourceBeans = ResourceBeanUtil.parseList(cloudEntity.getId(), cloudEntity.getData(), "list");
                    if (resourceBeans.isEmpty()) {
                        continue;
                    }
                    for (ResourceBean resourceBean : resourceBeans) {
                        if (resourceBean.priority > 0) {
                            eagerList.add(resourceBean);
                            continue;
                        }
                        downloadIfNeeded(mContext, resourceBean);
                    }
                }
                if (eagerList.isEmpty()) {
                    return;
                }
                // Ascending order, so smaller priority values are requested first: priorities 3,
                // 1, 2 are requested as 1, 2, 3. This fixes the order of requests only.
                Collections.sort(eagerList, (o1, o2) -> {
                    if (o1.priority > o2.priority) {
                        return 1;
                    } else if (o1.priority < o2.priority) {
                        return -1;
                    } else {
                        return 0;
                    }
                });
                for (ResourceBean resourceBean : eagerList) {
                    downloadIfNeeded(mContext, resourceBean);
                }
            }
        }
    }

    /**
     * Entry point for list-driven downloads. Entries with manualDownload 1 and entries that fail
     * isEffective are skipped before startLoad applies its own checks.
     */
    public void downloadIfNeeded(Context context, ResourceBean resourceBean) {
        if (resourceBean.manualDownload == 1) {
            return;
        }
        if (!ResourceBeanUtil.isEffective(resourceBean)) {
            return;
        }
        startLoad(context, resourceBean);
    }

    public final void download(Context context, ResourceBean resourceBean, ResourceDownloadCallback callback) {
        // The path is computed once and serves both as the target file handed to the HTTP client
        // and as the path reported to onDownloaded.
        String resPath = ResourceBeanUtil.getDownloadPath(context, resourceBean);
        // Check and insert happen under one lock, so only one download per md5 runs; a duplicate
        // request returns at once and its callback is never called.
        synchronized (downloadingMd5s) {
            if (downloadingMd5s.contains(resourceBean.md5)) {
                LogUtil.w(SYNC_TAG, "the resource [" + resourceBean.uniqueId + "] is downloading!");
                return;
            } else {
                downloadingMd5s.add(resourceBean.md5);
            }
        }
        File file = new File(resPath);
        if (callback == null) {
            callback = new DefaultDownloadCallback();
        }
        final ResourceDownloadCallback resCallback = callback;
        HttpClient.getInstance().download(resourceBean.url, file.getParent(), file.getName(), null, new DownloadCallback() {
            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                // The download succeeds only when the file's md5 equals the bean's md5; a mismatch
                // deletes the file, fails the callback and raises an alarm.
                if (Md5Util.isFileMatchMd5(file.getAbsolutePath(), resourceBean.md5)) {
                    resCallback.onDownloaded(resourceBean, resPath);
                } else {
                    if (!file.delete()) {
                        LogUtil.e(SYNC_TAG, "delete file fail:" + file.getAbsolutePath());
                    }
                    resCallback.onFailed(resourceBean);
                    LogUtil.w(SYNC_TAG, "download file failed! [Md5 does not match!]");
                    CommonAlarmReport.reportAlarm("offline_resource_alarm", resourceBean.uniqueId, "1", statusCode, "download file failed! [Md5 does not match!]");
                }
                // The md5 is released only after the callback returns, so work done inside
                // onDownloaded, such as the load in startLoad, still counts as in flight for
                // shouldDownload.
                synchronized (downloadingMd5s) {
                    downloadingMd5s.remove(resourceBean.md5);
                }
            }

            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String responseBody) {
                super.onFailure(statusCode, headers, responseBody);
                // A failed transfer deletes any partial file, fails the callback and frees the md5
                // so a later request can retry.
                if (!file.delete()) {
                    LogUtil.e(SYNC_TAG, "delete file fail:" + file.getAbsolutePath());
                }
                resCallback.onFailed(resourceBean);
                synchronized (downloadingMd5s) {
                    downloadingMd5s.remove(resourceBean.md5);
                }
                CommonAlarmReport.reportAlarm("offline_resource_alarm", resourceBean.uniqueId, "1", statusCode, responseBody);
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize,
                          long speed) {
                // The percentage uses integer division: 512 of 2048 bytes gives 25. A total of 0
                // or less sends no progress, which also avoids dividing by zero.
                if (totalSize > 0) {
                    resCallback.onProgress((int) (bytesWritten * 100 / totalSize));
                }
            }
        });
    }

    /**
     * Listeners run while this map's lock is held. The loop walks a copy of the list, so a listener
     * may remove itself for the same id during the loop.
     */
    public void notifyListeners(Context context, ResourceBean resourceBean) {
        synchronized (listenersByUniqueId) {
            List<ResourceListener> listeners = listenersByUniqueId.get(resourceBean.uniqueId);
            if (listeners == null || listeners.isEmpty()) {
                return;
            }

            for (ResourceListener listener : new ArrayList<>(listeners)) {
                listener.onResourceReady(ResourceBeanUtil.getResourcePath(context, resourceBean));
            }
        }
    }

    /**
     * 下载并加载资源
     *
     * @param resourceBean 资源
     */
    public final void startLoad(Context context, ResourceBean resourceBean) {
        // Skips when Wi-Fi is required but absent, when the gray check misses, or when the bean is
        // already on disk or downloading.
        if (!shouldDownload(context, resourceBean)) {
            return;
        }

        download(context, resourceBean, new ResourceDownloadCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onDownloaded(ResourceBean resourceBean, String path) {
                RemoteLoadStrategy remoteLoadRegularStrategy = new RemoteLoadStrategy();
                // The strategy turns the downloaded file into a resource path; an empty result
                // deletes the downloaded file and stops, with no listener, config or database
                // update.
                String resPath = remoteLoadRegularStrategy.load(context, resourceBean, path);
                if (!!TextUtils.isEmpty(resPath)) {
                    FileUtil2.deleteFile(path);
                    LogUtil.e(SYNC_TAG, "load resource [" + path + "] failed!");
                    return;
                }

                // 与线上资源一致时才通知并更新配置
                if (ResourceBeanUtil.isApplicable(resourceBean)) {
                    if (WebResourceManager.getInstance().isUnchanged(resourceBean)) {
                        notifyListeners(context, resourceBean);
                        WebResourceManager.getInstance().applyConfig(resourceBean.uniqueId, resourceBean);
                        refreshAfterLoad(ResourceSyncManager.this, resourceBean);
                    }
                    ZensaLioDb.getInstance().saveResource(resourceBean);
                }
            }

            @Override
            public void onFailed(ResourceBean resourceBean) {
                LogUtil.e(SYNC_TAG, "download resource [" + resourceBean.url + "] failed!");
            }
        });
    }

    /**
     * Static bridge that lets the anonymous callback in startLoad call refreshIfNeeded on the
     * owning manager.
     */
    public static void refreshAfterLoad(ResourceSyncManager manager, ResourceBean resourceBean) {
        manager.refreshIfNeeded(resourceBean);
    }

    /**
     * Adding the same listener twice for one id keeps one entry and logs a warning. A new listener
     * is not called for a resource loaded earlier; only later notifyListeners calls reach it.
     */
    public void addListener(String resourceUniqueId, ResourceListener listener) {
        if (TextUtils.isEmpty(resourceUniqueId) || listener == null) {
            LogUtil.w(SYNC_TAG, "registerListener: uniqueId or listener is null!");
            return;
        }

        synchronized (listenersByUniqueId) {
            List<ResourceListener> listeners = listenersByUniqueId.get(resourceUniqueId);
            if (listeners == null) {
                listeners = new LinkedList<>();
                listenersByUniqueId.put(resourceUniqueId, listeners);
            }

            if (listeners.contains(listener)) {
                LogUtil.w(SYNC_TAG, "listener [" + listener + "] for " + resourceUniqueId
                        + " has been registered!");
            } else {
                listeners.add(listener);
            }
        }
    }

    /**
     * Unknown ids and unregistered listeners only log; an emptied list is kept in the map.
     */
    public void removeListener(String resourceUniqueId, ResourceListener listener) {
        if (TextUtils.isEmpty(resourceUniqueId) || listener == null) {
            LogUtil.w(SYNC_TAG, "unregisterListener: uniqueId or listener is null!");
            return;
        }

        synchronized (listenersByUniqueId) {
            List<ResourceListener> listeners = listenersByUniqueId.get(resourceUniqueId);
            if (listeners == null || listeners.isEmpty()) {
                LogUtil.w(SYNC_TAG, "listener [" + listener + "] for " + resourceUniqueId
                        + " has not been registered!");
                return;
            } else {
                if (listeners.contains(listener)) {
                    listeners.remove(listener);
                } else {
                    LogUtil.w(SYNC_TAG, "listener [" + listener + "] for " + resourceUniqueId
                            + " has not been registered!");
                }
            }
        }
    }

    /**
     * Only webapp_resource_ packages are checked: for id webapp_resource_x with md5 m, the file
     * read is runtime dir/webapp_resource_x/m/offline-package-config.json.
     */
    public final void refreshIfNeeded(ResourceBean resourceBean) {
        LogUtil.w(SYNC_TAG, "ResourceUpdateImmediately: " + resourceBean.uniqueId);
        if (resourceBean.uniqueId != null && resourceBean.uniqueId.startsWith("webapp_resource_")) {
            String fileName = ResourcePaths.runtimeDir(HiApplication.getInstance())
                    .getAbsolutePath() + File.separator + resourceBean.uniqueId + File.separator + resourceBean.md5
                    + File.separator + "offline-package-config.json";
            File file = new File(fileName);
            if (!file.exists()) {
                return;
            }
            String content = ZensaLioManager.getInstance().readFileText(file.getAbsolutePath());
            if (TextUtils.isEmpty(content)) {
                return;
            }
            LogUtil.w(SYNC_TAG, "offline-package-config.json :" + content);
            JSONObject json;
            // A missing, empty or unparsable config file ends the method without posting an event.
            try {
                json = JSON.parseObject(content);
                if (json == null) {
                    return;
                }
            } catch (Exception e) {
                LogUtil.e(SYNC_TAG, "", e);
                return;
            }
            // fastjson's getIntValue yields 0 for an absent key, so only an explicit value of 1
            // posts the event.
            int immediately = json.getIntValue("refresh_direct");
            // 配置要求立即刷新时广播刷新事件
            if (immediately == 1) {
                HiApplication.getInstance().ottoEventPost(new ResourceRefreshEvent(resourceBean.uniqueId));
            }
        }
    }

    public final boolean shouldDownload(Context context, @NonNull ResourceBean resourceBean) {
        // wifiOnly 1 blocks the download on any non-Wi-Fi connection; other values ignore the
        // network type.
        if (resourceBean.wifiOnly == 1 && !NetworkUtil2.isWifiConnected()) {
            return false;
        }
        // 灰度资源列表支持灰度判断
        if (!ResourceBeanUtil.isGrayHit(resourceBean)) {
            return false;
        }
        // 已下载或正在下载时不再下载
        return !(ResourceBeanUtil.isDownloaded(context, resourceBean)
                || downloadingMd5s.contains(resourceBean.md5));
    }

    public void checkListVersion() {
        // The stored value defaults to 0, so a first run or any change of version code stores the
        // new code and resets the Android resource list timestamp to "0" before the sync request.
        // Otherwise only the sync is sent.
        int listVersion = PreferenceUtil.getInt(LIST_SYNC_PREF_KEY, 0);
        if (listVersion != Utils.getVersionCode(Utils.VersionScene.Others)) {
            PreferenceUtil.putInt(LIST_SYNC_PREF_KEY, Utils.getVersionCode(Utils.VersionScene.Others));
            Command.ListType listType = Command.ListType.parse(Command.ListType.ANDROID_RESOURCE.getType());
            if (listType != null) {
                PreferenceUtil.putString(TIMESTAMP_KEY_PREFIX + listType.name(), "0");
            }
        }
        listManager.sendListSync(Command.ListType.ANDROID_RESOURCE.getType());
    }

    /**
     * Handles download events that WebResourceManager posts. This path goes straight to startLoad,
     * so manualDownload and isEffective are not checked here.
     */
    @Subscribe
    public void onGetDownloadEvent(ResourceDownloadEvent resourceDownloadEvent) {
        startLoad(HiApplication.getInstance(), resourceDownloadEvent.resourceBean);
    }
}
