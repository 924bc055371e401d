/*
 * Keeps the banner list parsed from XML config and a map of banners the user has already clicked,
 * and picks the first unclicked banner whose time window contains the current second. loadCache
 * restores both from preferences on a worker thread. A click goes through performSysBanner to a
 * background task that copies the click map, adds the new entry, persists it, replaces the cached
 * map, and syncs the close state through SettingLogic. The cached map is guarded by locks on
 * userData itself, and both cacheBannerConfig and saveUserData send the same UI event so listeners
 * can re-query.
 */
package app.banner;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.json.UserDataEntity;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;

import xml.XmlNode;
import xml.XmlParser;

import account2.AccountManager2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统推广banner的逻辑，多个banner依次展示，点击过的不再显示
 */

public class SysBannerLogic {
    public static final String TAG = "SysBannerLogic";

    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully built
     * instance to other threads.
     */
    public static volatile SysBannerLogic instance;

    /**
     * 获取一个实例
     */
    public static SysBannerLogic getInstance() {
        if (instance == null) {
            synchronized (SysBannerLogic.class) {
                if (instance == null) {
                    instance = new SysBannerLogic();
                }
            }
        }
        return instance;
    }

    /**
     * 缓存下来获取到banner配置的列表
     */
    public List<OpBannerEntity> banners = new ArrayList<>();

    /**
     * 缓存下来的用户点击和操作信息 key为banner id， value为当前banner的操作数据
     */
    public final Map<String, UserDataEntity> userData = new HashMap<>();


    /**
     * 记录banner的点击信息
     */
    private void recordBannerClick(String id) {
        // The click map is copied under the lock and the copy is changed outside it. saveUserData
        // then persists the copy and swaps the cached map's contents in a second locked step.
        Map<String, UserDataEntity> clickMap;
        synchronized (userData) {
            clickMap = new HashMap<>(userData);
        }
        // The value string is "id,epochSeconds", the same two-part format that parseUserData
        // accepts.
        UserDataEntity data = new UserDataEntity("banner.setting", id + "," + System.currentTimeMillis() / 1000, "OK");
        clickMap.put(id, data);

        //保存用户操作banner的信息
        saveUserData(clickMap, true);

        //同步用户设置信息
        SettingLogic.getInstance().setSysBannerClose(id);
    }

    private boolean isClicked(String id) {
        synchronized (userData) {
            return userData.containsKey(id);
        }
    }

    /**
     * 清除一些banner的信息
     */
    public void clearCache() {
        banners.clear();
        userData.clear();
    }

    /**
     * 判断，如果当前时间超过了开始时间且小于结束时间，就显示，否则不显示
     */
    @Nullable
    public OpBannerEntity getAppropriateBanner() {
        if (banners.isEmpty()) {
            return null;
        }

        if (null == AccountManager2.getInstance().getNowUser()) {
            LogUtil.e(TAG, "getAppropriateOpBanner user is null");
            return null;
        }

        // Current time is taken in seconds, so startTime and stopTime from the XML are compared as
        // epoch seconds.
        long curTime = System.currentTimeMillis() / 1000;
        // Banners are checked in config order, and the first unclicked one inside its window wins.
        // For example, with start 100 and stop 200, a time of 150 returns it, while a time of 200
        // skips it because the stop bound is exclusive.
        for (OpBannerEntity entity : banners) {
            if (entity == null || isClicked(entity.getId())) {
                LogUtil.d(TAG, "getAppropriateSysBanner entity is null or has clicked");
                continue;
            }
            if (curTime >= entity.getStartTime() && entity.getStopTime() > curTime) {
                //如果开始时间之后，结束时间之前显示的
                return entity;
            } else {
                LogUtil.d(TAG, "getAppropriateSysBanner over stop time");
            }
        }
        return null;
    }

    /**
     * 缓存banner配置信息，并发送通知
     *
     * @param root 配置的根节点
     */
    public void cacheBannerConfig(@Nullable XmlNode root) {
        if (root != null) {
            // A null root keeps the previously cached list, but the UI event below is still sent.
            banners = OpBannerEntity.parseList(root);
        }
        LogUtil.w(TAG, "cache banner config");
        UIEvent.getInstance().sendEmpty(262149);
    }


    /**
     * 解析用户操作信息
     *
     * @param clickId 格式为 id,时间戳
     */
    public void parseUserData(Map<String, UserDataEntity> result, String type, String clickId, String status) {
        // Only values that split into exactly two comma-separated parts are stored, keyed by the
        // first part. For example, "b1,1700" stores key "b1", while "b1" or "b1,2,3" is ignored.
        if (clickId != null) {
            String[] tmp = clickId.split(",");
            if (tmp.length == 2) {
                result.put(tmp[0], new UserDataEntity(type, clickId, status));
            }
        }
    }

    @WorkerThread
    public void loadCache() {
        // Banner config is reloaded even when no saved user data exists. Saved user data is passed
        // with isDirty false so the data just read is not written back.
        String userDataCache = PreferenceUtil.getBannerUserData();
        if (!TextUtils.isEmpty(userDataCache)) {
            HashMap<String, UserDataEntity> userEntities = JSON.parseObject(userDataCache, HashMap.class);
            saveUserData(userEntities, false);
        }
        String bannersCache = PreferenceUtil.getBannerConfig();
        XmlNode bannerRoot = new XmlParser().parse(bannersCache);
        cacheBannerConfig(bannerRoot);
    }

    /**
     * 持久化用户操作的banner点击数据
     */
    public void saveUserData(Map<String, UserDataEntity> userEntities, boolean isDirty) {
        // A null or empty map returns at once. The cached map is not cleared, nothing is
        // persisted, and no event is sent.
        if (userEntities == null || userEntities.isEmpty()) {
            return;
        }
        // isDirty controls only persistence; the in-memory replacement and the UI event happen in
        // both cases.
        if (isDirty) {
            PreferenceUtil.setBannerUserData(JSON.toJSONString(userEntities));
        }
        synchronized (userData) {
            userData.clear();
            userData.putAll(userEntities);
        }
        LogUtil.w(TAG, "save and cache user data :" + userData);
        UIEvent.getInstance().sendEmpty(262149);
    }

    /**
     * 用户点击banner后的处理方法
     */
    @UiThread
    public void performSysBanner(String id) {
        LogUtil.w(TAG, "user perform sys banner.");
        // The click is recorded on the TaskExecutor, so preference writes and the settings sync
        // stay off the UI thread that calls this.
        TaskExecutor.getInstance().execute(() -> recordBannerClick(id));
    }

}
