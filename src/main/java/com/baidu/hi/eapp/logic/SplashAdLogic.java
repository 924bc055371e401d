/*
 * Keeps one splash-screen advertisement per signed-in user. It asks a server for splash settings,
 * downloads the first item's resource to a per-user file, checks its MD5, and stores the entity in
 * preferences so later launches can decide whether to show it. A lazily created singleton
 * registers the request config with NetworkClient once. getEntity loads and memoizes cachedEntity,
 * which a verified download replaces, removal clears and saveShowTime updates in place.
 * scheduleFetch drops expired data and then posts a delayed fetch, while shouldShowSplash and
 * saveShowTime read the stored entity at launch.
 */
package com.baidu.hi.eapp.logic;

import android.annotation.SuppressLint;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import account2.AccountManager2;
import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.dns.ServerUrls;
import network.NetworkClient;
import network.RequestConfig;

import com.baidu.hi.HiApplication;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.entity.SplashConfEntity;
import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.MobileUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.DownloadCallback;
import net.HttpResponseHandler;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SplashAdLogic {
    public static final String TAG = "AdLogic";
    public static final String ENTITY_KEY = "ad_logic_entity";
    public static final String SPLASH_PREFIX = "splash_";
    /**
     * Joined with the user id in getSplashDir, so each account gets its own file. For a name of
     * "mp4", getSplashFilePath yields this prefix + userId + ".mp4".
     */
    public static final String SPLASH_DIR_PREFIX = Constant.DATA_DIR + SPLASH_PREFIX;
    /**
     * Null until getEntity loads it from preferences, reset by removeCachedFile, and replaced
     * after a download passes the MD5 check.
     */
    public SplashConfEntity cachedEntity;

    public static volatile SplashAdLogic instance;

    /**
     * Double-checked locking on the volatile field: the request config is registered with
     * NetworkClient only inside the lock and before instance is published, so registration happens
     * once. The retry count of 0 means a failed fetch is not retried by the client.
     */
    public static SplashAdLogic getInstance() {
        if (instance == null) {
            synchronized (SplashAdLogic.class) {
                if (instance == null) {
                    RequestConfig.Builder builder = new RequestConfig.Builder(3, ServerUrls.getInstance().logoAdApiUrl);
                    builder.setRetryCount(0);
                    RequestConfig config = builder.build();
                    NetworkClient.getInstance().register(config);
                    instance = new SplashAdLogic();
                }
            }
        }
        return instance;
    }


    /**
     * Acts only when an entity exists. The preference key and memo are cleared before the delete,
     * so an IOException from forceDelete (for example when the file is already gone) still leaves
     * no entity pointing at the file. The exception is logged and swallowed.
     */
    private void removeCachedFile() {
        try {
            SplashConfEntity splashConfEntity = getEntity();
            if (splashConfEntity != null) {
                PreferenceUtil.removeKey(ENTITY_KEY);
                cachedEntity = null;
                if (!TextUtils.isEmpty(splashConfEntity.filepath)) {
                    FileUtils.forceDelete(new File(splashConfEntity.filepath));
                }
                LogUtil.i(TAG, "remove file finish");
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "remove file", e);
        }
    }

    public long getUpdateTime() {
        SplashConfEntity entity = getEntity();
        // Returns 0 when nothing is cached, so any server item with a nonzero updatetime differs
        // from it and triggers a download.
        return entity == null ? 0 : entity.updatetime;
    }

    @Nullable
    public SplashConfEntity getEntity() {
        if (cachedEntity == null) {
            try {
                // If preferences hold nothing, cachedEntity stays null and the lookup repeats on
                // the next call.
                cachedEntity = PreferenceUtil.getObject(ENTITY_KEY, SplashConfEntity.class);
                if (cachedEntity != null) {
                    // containsAudio is recomputed by probing the stored file whenever the entity
                    // is loaded.
                    cachedEntity.containsAudio = hasAudioTrack(cachedEntity.filepath);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "getEntity:", e);
            }
        }
        return cachedEntity;
    }


    public void fetchSplashInfo(boolean immediately) {
        Map<String, String> extra = new HashMap<>();
        // Sent as an extra request field alongside the registered URL.
        extra.put("client_type_ext", String.valueOf(Utils.getMainChatPlaceholder(HiApplication.context)));
        // immediately is passed straight to NetworkClient. Both outcomes are handled in the
        // callback below.
        NetworkClient.getInstance().request(immediately, ServerUrls.getInstance().logoAdApiUrl, extra, null,
                new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, HttpHeader[] headers, String response) {
                        LogUtil.w(TAG, "[LOG_SPLASH]response:" + response);
                        try {
                            JSONObject root = new JSONObject(response);
                            // The cast throws if "code" is missing or not an integer. The outer
                            // catch logs this and leaves the cache untouched.
                            int code = (int) root.get("code");
                            switch (code) {
                                case 0:
                                    JSONArray items = root.optJSONArray("items");
                                    // A missing array leaves the cache as is, while an empty array
                                    // means the server has no splash, so the cached file is
                                    // scheduled for removal.
                                    if (items == null) {
                                        LogUtil.i(TAG, "[LOG_SPLASH]entities null");
                                        return;
                                    }
                                    if (items.length() == 0) {
                                        scheduleRemoveCache();
                                        LogUtil.i(TAG, "[LOG_SPLASH]entities size = 0");
                                        return;
                                    }

                                    List<SplashConfEntity> entities = new ArrayList<>();
                                    for (int i = 0; i < items.length(); i++) {
                                        SplashConfEntity splashConfEntity = new SplashConfEntity();
                                        JSONObject obj = items.optJSONObject(i);
                                        splashConfEntity.starttime = obj.optLong("starttime");
                                        splashConfEntity.endtime = obj.optLong("endtime");
                                        splashConfEntity.updatetime = obj.optLong("updatetime");
                                        splashConfEntity.desc = obj.optString("desc");
                                        splashConfEntity.pageurl = obj.optString("pageurl");
                                        splashConfEntity.type = obj.optInt("type");
                                        splashConfEntity.resourceurl = obj.optString("resourceurl");
                                        splashConfEntity.suffix = obj.optString("suffix");
                                        splashConfEntity.preview = obj.optInt("preview");
                                        splashConfEntity.linkurl = obj.optString("linkurl");
                                        splashConfEntity.md5 = obj.optString("md5");
                                        JSONObject categoryObj = obj.optJSONObject("category");
                                        if (categoryObj != null) {
                                            splashConfEntity.category = SplashConfEntity
                                                    .createCategory(categoryObj.optInt("skip"),
                                                            categoryObj.optInt("duration"),
                                                            categoryObj.optInt("trigger"));
                                        }
                                        entities.add(splashConfEntity);
                                    }
                                    // Every item is parsed, but only the first one is downloaded
                                    // and stored.
                                    final SplashConfEntity first = entities.get(0);
                                    // Large resources are fetched only on Wi-Fi. Otherwise the
                                    // method returns with the current cache kept.
                                    if (first.isBigFile() && !NetworkUtil2.isWifiConnected()) {
                                        LogUtil.w(TAG, "getSplashScreenInfo need wifi");
                                        return;
                                    }

                                    // A changed updatetime marks a new resource. For example,
                                    // cached 100 and server 100 skips the download, while server
                                    // 101 downloads again.
                                    if (first.updatetime != getUpdateTime()) {
                                        String filename = getSplashFilePath(first.getResourceSuffix());
                                        // The download goes to a ".tmp" sibling and is moved over
                                        // the target only after the MD5 matches, so a partial or
                                        // corrupt download never replaces the file being shown.
                                        final File file = new File(filename + ".tmp");
                                        final File target = new File(filename);
                                        DownloadCallback callback = new DownloadCallback() {
                                            @Override
                                            public void onSuccess(int statusCode, HttpHeader[] headers, String data) {
                                                // On a mismatch or an exception, nothing is
                                                // persisted and the .tmp file is left in place.
                                                boolean md5Correct = false;
                                                try {
                                                    md5Correct = MobileUtil.checkFileMd5(first.md5, file);
                                                    LogUtil.i(TAG, "md5:" + md5Correct + ", " + first);
                                                    if (md5Correct) {
                                                        first.downloadTime = ServerTimeSync.getInstance().getServerTime();
                                                        // The old target is deleted first because commons-io
                                                        // moveFile refuses to overwrite an existing
                                                        // destination.
                                                        FileUtils.deleteQuietly(target);
                                                        FileUtils.moveFile(file, target);
                                                        first.filepath = target.getAbsolutePath();
                                                        first.containsAudio = hasAudioTrack(first.filepath);
                                                        // The entity is persisted before being memoized, so
                                                        // a restart reloads the same file path and times.
                                                        PreferenceUtil.putObject(ENTITY_KEY, first);
                                                        cachedEntity = first;
                                                    }
                                                } catch (Exception e) {
                                                    LogUtil.e(TAG, "[LOG_SPLASH]md5 check error size:" + file.length(), e);
                                                }
                                            }
                                        };
                                        // The tmp file's directory and name are passed separately,
                                        // so the download lands exactly at file.
                                        HttpClient.getInstance().download(first.resourceurl, file.getParent(), file.getName(), null, callback);
                                    } else {
                                        LogUtil.i(TAG, "resource not update");
                                    }
                                    break;
                                // Known server error codes are only logged, and the cached splash
                                // stays usable.
                                case 20000:
                                case 20001:
                                case 20002:
                                case 20010:
                                case 20050:
                                    LogUtil.e(TAG, "[LOG_SPLASH]error code:" + code);
                                    break;
                                default:
                                    LogUtil.e(TAG, "[LOG_SPLASH] default code:" + code);
                            }
                        } catch (Exception e) {
                            LogUtil.e(TAG, "[LOG_SPLASH]JSONException", e);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, HttpHeader[] headers, String content) {
                        LogUtil.e(TAG, "[LOG_SPLASH]getSplashScreenInfo code:" + statusCode);
                    }
                });
    }

    @SuppressLint("NewApi")
    public boolean hasAudioTrack(String filepath) {
        if (filepath == null || filepath.length() == 0) {
            return false;
        }
        MediaExtractor extractor = null;
        try {
            // 初始化 MediaExtractor 并指定资源
            extractor = new MediaExtractor();
            extractor.setDataSource(filepath);
            // 获取资源轨道个数
            int trackCount = extractor.getTrackCount();
            int audioTrackIndex = -1;

            for (int i = 0; i < trackCount; i++) {
                MediaFormat trackFormat = extractor.getTrackFormat(i);
                String mime = trackFormat.getString(MediaFormat.KEY_MIME);
                // 查找 audio 轨道
                if (mime != null && mime.startsWith("audio/")) {
                    audioTrackIndex = i;
                    break;
                }
            }
            return audioTrackIndex != -1;
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        } finally {
            if (extractor != null) {
                extractor.release();
            }
        }
        return false;
    }

    /**
     * Checks run in order: corp membership, then an entity whose file exists, then preview.
     * Preview bypasses the time window. Otherwise the current time must be inside the show window,
     * which is passed in seconds, and isTrigger must accept it, which is passed in milliseconds.
     */
    public boolean shouldShowSplash() {
        if (!CorpLogic.getInstance().hasCorp()) {
            return false;
        }
        final SplashConfEntity entity = getEntity();
        if (entity == null || TextUtils.isEmpty(entity.filepath)) {
            return false;
        }
        File file = new File(entity.filepath);
        if (!file.exists()) {
            return false;
        }
        if (entity.isPreviewNow()) {
            return true;
        }
        boolean timeOK = entity.isShowTime(ServerTimeSync.getInstance().getServerTime() / 1000);
        if (!timeOK) {
            return false;
        }
        if (entity.isTrigger(ServerTimeSync.getInstance().getServerTime())) {
            return true;
        }
        return false;
    }

    public final boolean isExpired() {
        SplashConfEntity entity = getEntity();
        // Server time is converted to seconds here, matching the unit passed to isShowTime.
        boolean expired = entity != null && entity.isTimeOver(ServerTimeSync.getInstance().getServerTime() / 1000L);
        if (expired) {
            return true;
        }
        return false;
    }

    /**
     * 保存闪屏展示时间
     */
    public void saveShowTime() {
        SplashConfEntity entity = getEntity();
        if (entity != null) {
            // Stored in milliseconds on the memoized object itself, then written back, so later
            // getEntity calls see the new showAt without reloading.
            entity.showAt = ServerTimeSync.getInstance().getServerTime();
            PreferenceUtil.putObject(ENTITY_KEY, entity);
        } else {
            LogUtil.e(TAG, "save show at error");
        }
    }

    public void scheduleFetch(final boolean isWifi) {
        // Expired data is removed even when the user has no corp, before the membership check
        // below.
        if (isExpired()) {
            scheduleRemoveCache();
        }
        if (!CorpLogic.getInstance().hasCorp()) {
            LogUtil.w(TAG, "[LOG_SPLASH]getSplashScreenInfo must corp member.");
            return;
        }
        // isWifi doubles as the immediately flag passed to fetchSplashInfo.
        Runnable fetchRunnable = () -> fetchSplashInfoNow(isWifi);
        // The delay is 0 ms on Wi-Fi, otherwise 1000 × 20 = 20000 ms.
        TaskExecutor.getInstance().postDelayed(fetchRunnable, (isWifi ? 0 : 1000) * 20);
    }

    private void fetchSplashInfoNow(boolean isWifi) {
        fetchSplashInfo(isWifi);
    }

    public final String getSplashDir() {
        // The user id makes the path per-account, so switching accounts points at a different
        // file.
        return SPLASH_DIR_PREFIX + AccountManager2.getInstance().getUserIdString();
    }

    public String getSplashFilePath(String name) {
        return getSplashDir() + "." + name;
    }

    public void scheduleRemoveCache() {
        // Runs removal on TaskExecutor so the file deletion stays off the caller's thread,
        // including the network callback.
        TaskExecutor.getInstance().execute(() -> removeCachedFile());
    }
}
