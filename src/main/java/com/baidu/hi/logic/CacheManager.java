/*
 * Tracks, for each integer cache id, when the cache last refreshed successfully and when a refresh
 * began, and decides whether to call that cache's RefreshListener. Callers register and query
 * through needRefreshCacheTimestamp, report finished loads through updateTimestamp, and mark
 * auto-login state through updateHasAutoLogin and setHasAutoLogin. After an auto login,
 * setAutoLoginFlag holds refreshing true until every id in OPT_CACHE_IDS has registered. The last
 * of them then flags all entries and queues a full pass. Flag updates and full passes run in order
 * on one single-thread executor, while cacheEntries is a synchronized map also read and written by
 * caller threads.
 */
package com.baidu.hi.logic;

import androidx.annotation.NonNull;

import com.baidu.hi.HiApplication;
import com.baidu.hi.cache.ConversationCache;
import com.baidu.hi.cache.EmployeeCache;
import com.baidu.hi.cache.FriendCache;
import com.baidu.hi.cache.GroupCache;
import com.baidu.hi.cache.IntKeyEntityCache;
import com.baidu.hi.cache.PublicAccountCache;
import com.baidu.hi.cache.RecentContactCache;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.utils.AppStateUtils;
import com.baidu.hi.utils.LogUtil;

import ae.RefreshListener;

import app.bizdata.BizStrategyDataLogic;
import app.bot.AiMessageLogic;
import app.bot.BotLogic;
import app.expression.RecentExpManager;

import app.webresource.WebResourceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import app.cache2.GroupAppLogic;

/**
 * 缓存管理器.
 */
public class CacheManager {
    public static final String LOG_TAG = "CACHE";

    public static final int CACHE_TYPE_1 = 1;
    public static final int CACHE_TYPE_2 = 2;
    public static final int CACHE_TYPE_3 = 3;
    public static final int CACHE_TYPE_4 = 4;
    public static final int CACHE_TYPE_5 = 5;
    public static final int CACHE_TYPE_6 = 6;
    public static final int CACHE_TYPE_10 = 10;
    public static final int CACHE_TYPE_11 = 11;
    public static final int CACHE_TYPE_12 = 12;
    public static final int CACHE_TYPE_13 = 13;
    public static final int CACHE_TYPE_14 = 14;
    public static final int CACHE_TYPE_15 = 15;
    public static final int CACHE_TYPE_16 = 16;
    public static final int CACHE_TYPE_17 = 17;
    public static final int CACHE_TYPE_18 = 18;
    public static final int CACHE_TYPE_19 = 19;
    public static final int CACHE_TYPE_20 = 20;
    public static final int CACHE_TYPE_21 = 21;

    /**
     * The set holds 18 ids. Each first registration of one of these ids during an auto login
     * raises optSize, and the full pass starts only when all 18 have registered. Ids outside the
     * set are refreshed at once on first registration.
     */
    public static final HashSet<Integer> OPT_CACHE_IDS = new HashSet<>();
    static {
        OPT_CACHE_IDS.add(CACHE_TYPE_1);
        OPT_CACHE_IDS.add(CACHE_TYPE_2);
        OPT_CACHE_IDS.add(CACHE_TYPE_3);
        OPT_CACHE_IDS.add(CACHE_TYPE_4);
        OPT_CACHE_IDS.add(CACHE_TYPE_5);
        OPT_CACHE_IDS.add(CACHE_TYPE_6);
        OPT_CACHE_IDS.add(CACHE_TYPE_10);
        OPT_CACHE_IDS.add(CACHE_TYPE_11);
        OPT_CACHE_IDS.add(CACHE_TYPE_12);
        OPT_CACHE_IDS.add(CACHE_TYPE_13);
        OPT_CACHE_IDS.add(CACHE_TYPE_19);
        OPT_CACHE_IDS.add(CACHE_TYPE_14);
        OPT_CACHE_IDS.add(CACHE_TYPE_15);
        OPT_CACHE_IDS.add(CACHE_TYPE_20);
        OPT_CACHE_IDS.add(CACHE_TYPE_16);
        OPT_CACHE_IDS.add(CACHE_TYPE_17);
        OPT_CACHE_IDS.add(CACHE_TYPE_18);
        OPT_CACHE_IDS.add(CACHE_TYPE_21);
    }

    //后台时刷新间隔 8小时
    public static final long AUTO_LOGIN_REFRESH_INTERVAL = 8L * 3600L * 1000L;
    //其他刷新间隔 20秒
    public static final long SHORT_REFRESH_INTERVAL = 20L * 1000L;

    /**
     * Compared with OPT_CACHE_IDS.size(); reaching it in needRefreshCacheTimestamp starts the full
     * pass.
     */
    public int optSize = 0;//已经登记的优化缓存数量

    public boolean autoLogin;//从自动登陆过来

    public final static int HASH_SEED_A = 23;
    public final static int HASH_SEED_B = 31;

    /**
     * Keeps full passes from overlapping. tryRefreshAllCaches sets it by compareAndSet, and
     * setAutoLoginFlag sets it while optimized caches are still registering. It is cleared when a
     * pass ends or when the last optimized cache registers.
     */
    public final AtomicBoolean refreshing = new AtomicBoolean(false);
    /**
     * A single thread, so an updateAllHasAutoLogin queued by setHasAutoLogin always runs before a
     * refreshAllCaches queued after it.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    //缓存实体
    public Map<Integer, CacheInfo> cacheEntries = Collections.synchronizedMap(new HashMap<Integer, CacheInfo>());
    public static volatile CacheManager instance = null;
    /**
     * Gates tryRefreshAllCaches. updateAllHasAutoLogin copies it into every CacheInfo, and it is
     * cleared once a pass finds every entry refreshed.
     */
    public boolean hasAutoLogin = false;//登陆为真获取数据为假

    /**
     * Double-checked locking on the volatile field builds at most one instance.
     */
    public static CacheManager getInstance() {
        if(instance == null) {
            synchronized (CacheManager.class) {
                if(instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    private void refreshAllCaches(boolean isPulled) {
        // Takes the same class lock as getInstance, so two passes never run together.
        synchronized (CacheManager.class) {
            try {
                int needRefreshCount = cacheEntries.size();
                long time = ServerTimeSync.getInstance().getServerTime();
                if(cacheEntries != null && needRefreshCount > 0) {
                    // Iterates over a copy so that entries added by listeners during onRefresh do
                    // not disturb the loop.
                    Map<Integer, CacheInfo> tmpMap = new HashMap<>(cacheEntries);
                    for (Map.Entry entry : tmpMap.entrySet()) {
                        CacheInfo cacheInfo = null;
                        if(entry != null) {
                            cacheInfo = (CacheInfo)entry.getValue();
                        }
                        if(cacheInfo != null) {
                            LogUtil.i(LOG_TAG, "refreshAllCaches: " + "cacheId = " + cacheInfo.cacheId + " needRefreshCount = " + needRefreshCount);
                            cacheInfo.logs.add("[refreshAllCaches]" + "[isFromView]" + isPulled);
                            // When disconnected, the entry's start time is reset to 0. The next
                            // needRefresh after reconnecting then sees an interval over 20 s and
                            // no longer reports the cache as still refreshing.
                            if (HiApplication.isAppStatusConnected()) {
                                needRefreshCacheTimestamp(cacheInfo.cacheId, cacheInfo.listener, time);
                            } else {
                                cacheInfo.logs.add("[Can not refresh since logging out]");
                                cacheInfo.clearStartRefresh();//由于登出所以重置标志
                            }
                            // The count starts at the map size and drops once per entry already
                            // refreshed since the flags were set. With 3 entries of which 2 have
                            // refreshed, it ends at 1 and hasAutoLogin stays true, so a later call
                            // to tryRefreshAllCaches schedules another pass.
                            if(cacheInfo.refreshedAfterAutoLogin) {
                                needRefreshCount--;
                            }
                        }
                    }
                }
                if(needRefreshCount == 0) {
                    hasAutoLogin = false;
                }
            } catch (ConcurrentModificationException e) {
                LogUtil.e(LOG_TAG, "setHasAutoLogin", e);
            }
        }
        // Runs outside the lock, after the pass, so tryRefreshAllCaches can schedule the next
        // pass.
        refreshing.set(false);
        LogUtil.i(LOG_TAG, "refreshAllCaches: SetIsStart = false");//登陆过的刷新结束
    }

    /**
     * Copies the manager's hasAutoLogin into every entry and marks each entry not yet refreshed.
     * refreshAllCaches then counts it as pending until its updateTimestamp sets
     * refreshedAfterAutoLogin back to true. It runs on the executor, ahead of any pass queued
     * after it.
     */
    private void updateAllHasAutoLogin() {
        try {
            int needToSetCount = cacheEntries.size();
            if(needToSetCount > 0) {
                Map<Integer, CacheInfo> tmpMap = new HashMap<>(cacheEntries);
                for (Map.Entry entry : tmpMap.entrySet()) {
                    CacheInfo cacheInfo = null;
                    if(entry != null) {
                        cacheInfo = (CacheInfo)entry.getValue();
                    }
                    if(cacheInfo != null) {
                        needToSetCount--;
                        LogUtil.i(LOG_TAG, "setHasAutoLogin: " + "cacheId = " + cacheInfo.cacheId + " needToSetCount = " + needToSetCount);
                        cacheInfo.hasAutoLogin = hasAutoLogin;
                        cacheInfo.refreshedAfterAutoLogin = false;
                        cacheInfo.logs.add("[setHasAutoLogin]" + "[hasAutoLogin]" + hasAutoLogin);
                    }
                }
            }
        } catch (ConcurrentModificationException e) {
            LogUtil.e(LOG_TAG, "setHasAutoLogin", e);
        }
    }

    public void startServices() {
        ContactLogic.getInstance().start();
        EmployeeCache.getInstance().buildCache(autoLogin);
        WebResourceManager.getInstance().startUpdate();
    }

    /**
     * Empties the in-memory contact, group, conversation, bot and other caches and notifies
     * registered listeners. The refresh bookkeeping in cacheEntries is left untouched.
     */
    public void stopServices() {
        ContactLogic.getInstance().clearTeamCounts();
        EmployeeLogic.getInstance().clearDepartmentStats();
        EmployeeCache.getInstance().clear();
        FriendCache.getInstance().clear();
        FriendLogic.getInstance().clearRequestCache();
        GroupCache.getInstance().clear();
        PublicAccountCache.getInstance().clear();
        ListenerRegistry.notifyListeners();
        GroupAppLogic.getInstance().clearCaches();
        ConversationCache.getInstance().clearCache();
        RecentExpManager.getSyncer().onFinish();
        RecentContactCache.getInstance().clear();
        WebResourceManager.getInstance().reset();
        BizStrategyDataLogic.getInstance().clearCache();
        IntKeyEntityCache.getInstance().clear();
        BotLogic.getInstance().clearCache();
        AiMessageLogic.getInstance().clearBots();
    }

    /**
     * Drops every registration, so the next needRefreshCacheTimestamp for each id takes the
     * new-entry path. optSize is not changed here.
     */
    public void clearAllCaches() {
        LogUtil.i(LOG_TAG, "clearAllCaches");
        if(cacheEntries != null) {
            cacheEntries.clear();
            hasAutoLogin = false;
        }
    }

    public void resetCaches() {
        EmployeeCache.getInstance().clearIfExpired();
        FriendCache.getInstance().clearIfExpired();
        GroupCache.getInstance().clearIfExpired();
        PublicAccountCache.getInstance().refreshIfExpired();
    }

    /**
     * For a known id, the answer comes from CacheInfo.needRefresh. An unknown id is registered
     * first. A non-optimized id refreshes at once. An optimized id refreshes at once only when
     * autoLogin is false; otherwise it waits and is counted. Example: with 17 optimized ids
     * already counted, the 18th sets startCacheEntityOpt, which clears refreshing, flags all
     * entries and queues a full pass.
     */
    public boolean needRefreshCacheTimestamp(int cacheId, RefreshListener listener, long time) {
        CacheInfo cacheInfo = cacheEntries.get(cacheId);
        boolean needRefresh = false;
        boolean startCacheEntityOpt = false;
        if (cacheInfo != null) {
            needRefresh = cacheInfo.needRefresh(time);
            cacheInfo.logs.add("[needRefreshCacheTimestamp]" + "[result]" + needRefresh);
        } else {
            cacheInfo = new CacheInfo(cacheId, listener);
            cacheEntries.put(cacheId, cacheInfo);
            //当缓存进入OPT_CACHE_IDS,而且系统处于登录状态
            if ((OPT_CACHE_IDS.contains(cacheId))) {
                if(autoLogin) {
                    optSize++;
                    startCacheEntityOpt = optSize == OPT_CACHE_IDS.size();
                    if(startCacheEntityOpt) {
                        cacheInfo.logs.add("[needRefreshCacheTimestamp]" + "[StartCacheOpt]" + "cacheEntityOptSize:" + optSize + "[result]" + needRefresh);
                    } else {
                        cacheInfo.logs.add("[needRefreshCacheTimestamp]" + "[PrepareCacheOpt]" + "cacheEntityOptSize:" + optSize + "[result]" + needRefresh);
                    }
                } else {
                    // Recording the start time makes a needRefresh within the next 20 s report the
                    // cache as still refreshing.
                    needRefresh = true;
                    cacheInfo.logs.add("[needRefreshCacheTimestamp]" + "[NoCacheOpt]" + "cacheEntityOptSize:" + optSize + "[result]" + needRefresh);
                    cacheInfo.startRefreshTimestamp = time;
                }
            } else {                //不在优化列表中的缓存每次都需要刷新
                needRefresh = true;
                cacheInfo.logs.add("[needRefreshCacheTimestamp]" + "[NotInCacheOpt]" + "[result]" + needRefresh);
            }
        }
        if (needRefresh) {
            // Uses the listener passed in, even when an existing entry already stores one.
            listener.onRefresh();
        } else {
            logCacheInfo(cacheInfo);
        }
        if (startCacheEntityOpt) {
            refreshing.set(false);
            LogUtil.i(LOG_TAG, "needRefreshCacheTimestamp: " + "startCacheEntityOpt = " + true + " SetIsStart = " + refreshing);
            // setHasAutoLogin queues the flag update before tryRefreshAllCaches queues the pass.
            // The single-thread executor runs them in that order, so the pass sees the new flags.
            getInstance().setHasAutoLogin(true, false);
            getInstance().tryRefreshAllCaches(false);
        }
        return needRefresh;
    }

    /**
     * Copies and then empties the entry's buffered trace lines, and writes them as one multi-line
     * log message headed by the cache id.
     */
    public final void logCacheInfo(@NonNull CacheInfo cacheInfo) {
        List<String> logs = new ArrayList<>(cacheInfo.logs);
        cacheInfo.logs.clear();
        StringBuilder sb = new StringBuilder();
        sb.append("[cacheId]").append(cacheInfo.cacheId);
        for (String log : logs) {
            sb.append("\n").append(log);
        }
        LogUtil.i(LOG_TAG, sb.toString());
    }

    public void tryRefreshAllCaches(boolean isFromView) {
        // All three conditions must hold. The compareAndSet runs last, so refreshing is claimed
        // only when a pass will actually be queued.
        if (hasAutoLogin && HiApplication.isAppStatusConnected() && refreshing.compareAndSet(false, true)) {
            LogUtil.i(LOG_TAG, "refreshAllCaches: " + "hasAutoLogin = " + hasAutoLogin + " AppStatus = " + HiApplication.getAppStatus() + " isFromView = " + isFromView + " SetIsStart = " + true);
            executor.execute(() -> refreshAllCaches(isFromView));
        } else {
            LogUtil.i(LOG_TAG, "refreshAllCaches: " + "hasAutoLogin = " + hasAutoLogin + " AppStatus = " + HiApplication.getAppStatus() + " isStart = " + refreshing + " isFromView = " + isFromView);
        }
    }

    /**
     * 是否是自动登陆过来 可以标识自动登陆过来可以刷新所有缓存
     * @param isAutoLogin 是否自动登陆
     */
    public void setAutoLoginFlag(boolean isAutoLogin) {
        autoLogin = isAutoLogin;
        // While autoLogin is set and not every optimized id has registered, refreshing is forced
        // true. This blocks tryRefreshAllCaches until needRefreshCacheTimestamp clears it for the
        // last optimized id.
        if(optSize == OPT_CACHE_IDS.size() || !autoLogin) {
            LogUtil.i(LOG_TAG, "setAutoLoginFlag: " + "isAutoLogin = " + autoLogin + " isStart = " + refreshing);
        } else {
            refreshing.set(true);
            LogUtil.i(LOG_TAG, "setAutoLoginFlag: " + "isAutoLogin = " + autoLogin + " SetIsStart = " + refreshing);
        }
    }

    /**
     * The manager flag changes at once, but the per-entry copies change only when the executor
     * runs updateAllHasAutoLogin.
     */
    public void setHasAutoLogin(boolean hasAutoLoginFlag, boolean isFromLogin) {
        hasAutoLogin = hasAutoLoginFlag;
        LogUtil.i(LOG_TAG, "setHasAutoLogin: " + "hasAutoLoginFlag = " + hasAutoLoginFlag + " isFromLogin = " + isFromLogin);
        executor.execute(() -> updateAllHasAutoLogin());
    }

    /**
     * Zeroing lastSuccessTimestamp makes the staleness test pass at any real time. With now =
     * 30,000,000 ms, now − 0 exceeds even the 8-hour base of 28,800,000 ms, so the next
     * needRefresh that is more than 20 s past the start time returns true.
     */
    public void updateHasAutoLogin(int cacheId, RefreshListener listener) {
        CacheInfo cacheInfo = cacheEntries.get(cacheId);
        if(cacheInfo != null) {
            cacheInfo.hasAutoLogin = true;
            cacheInfo.lastSuccessTimestamp = 0;//自动登陆的时候获取的时间不处理
        } else {
            cacheInfo = new CacheInfo(cacheId, listener);
            cacheInfo.hasAutoLogin = true;
            cacheInfo.lastSuccessTimestamp = 0;
            cacheEntries.put(cacheId, cacheInfo);
        }
        cacheInfo.logs.add("[updateHasAutoLogin]" + true);
    }

    /** Runs the cache's refresh when it is due at time; false for an unregistered or fresh cache. */
    public boolean refreshCache(int cacheId, long time) {
        CacheInfo cacheInfo = cacheEntries.get(cacheId);
        if (cacheInfo == null || !cacheInfo.needRefresh(time)) {
            return false;
        }
        cacheInfo.listener.onRefresh();
        return true;
    }

    /**
     * Records a successful load, creating the entry if the id was never registered, and then
     * flushes its trace lines.
     */
    public void updateTimestamp(int cacheId, RefreshListener listener, long time) {
        CacheInfo cacheInfo = cacheEntries.get(cacheId);
        if(cacheInfo != null) {
            cacheInfo.updateTimestamp(time);
        } else {
            cacheInfo = new CacheInfo(cacheId, listener);
            cacheInfo.updateTimestamp(time);
            cacheEntries.put(cacheId, cacheInfo);
        }
        logCacheInfo(cacheInfo);
    }

    /**
     * Per-id refresh state. Timestamps are server milliseconds, and logs buffers trace lines until
     * logCacheInfo drains them.
     */
    public static class CacheInfo {
        public final int cacheId;
        public final RefreshListener listener;
        public long lastSuccessTimestamp;//最后一次刷新成功 单位毫秒
        public long startRefreshTimestamp;//开始刷新 单位毫秒
        public long nowTimestamp;//当前时间 单位毫秒
        public boolean background;
        public boolean refreshedAfterAutoLogin;//自动登陆后是否刷新过
        public boolean hasAutoLogin;//是否从自动登陆过来的
        public final List<String> logs;//log信息

        /**
         * New entries count as already refreshed and not auto-logged-in, so needRefresh returns
         * false for non-negative times until an auto-login flag is set.
         */
        public CacheInfo(int cacheId, RefreshListener listener) {
            this.cacheId = cacheId;
            this.listener = listener;
            this.lastSuccessTimestamp = 0;
            this.startRefreshTimestamp = 0;
            this.hasAutoLogin = false;
            this.refreshedAfterAutoLogin = true;
            logs = Collections.synchronizedList(new ArrayList<String>());
            logs.add("[NewEntity]" + "[ToRefresh]");
        }

        /**
         * Synchronized so that concurrent callers cannot both pass the interval check and both
         * move startRefreshTimestamp.
         */
        public synchronized boolean needRefresh(long nowTimestamp) {
            this.nowTimestamp = nowTimestamp;
            boolean ret;
            // A negative time forces a refresh whatever the flags say.
            if(nowTimestamp < 0) {
                ret = true;
                logs.add("[needRefresh]" + "[ForceToRefresh]" + this);
                startRefreshTimestamp = nowTimestamp;
            } else if(!hasAutoLogin) {
                ret = false;
                logs.add("[needRefresh]" + "[NoNeedRefresh]" + this);
            } else {
                // Example: start = 50,000 and now = 100,000 give an interval of 50,000, which is
                // over 20,000. With base 20,000 and last = 70,000, 100,000 − 70,000 = 30,000
                // exceeds the base, so the method returns true and start becomes 100,000.
                long interval = nowTimestamp - startRefreshTimestamp;
                if(interval > SHORT_REFRESH_INTERVAL) {
                    // The field takes the negation of AppStateUtils.isAppInBackground(). When it
                    // is true, the 8-hour base applies; otherwise the 20-second base does.
                    background = !AppStateUtils.isAppInBackground();
                    long base = SHORT_REFRESH_INTERVAL;
                    //如果是到后台 那么需要达到几个小时后才会刷新
                    if(background) {
                        base = AUTO_LOGIN_REFRESH_INTERVAL;    //根据是否到后台确定是否需要刷新
                    }
                    if(nowTimestamp - lastSuccessTimestamp > base) {
                        ret = true;
                        startRefreshTimestamp = nowTimestamp;
                        logs.add("[needRefresh]" + "[ToRefresh]" + this);
                    } else {
                        ret = false;
                        logs.add("[needRefresh]" + "[SameAsRefreshed]" + this);
                    }
                } else {
                    ret = false;
                    logs.add("[needRefresh]" + "[Refreshing]" + this);
                }
            }
            return ret;
        }

        /**
         * When a refresh was started, success is dated from its start, so data changed during the
         * load is caught by the next check. Example: start = 100,000 and now = 103,000 give last =
         * 100,000 and a logged cost of 3,000. Without a start time, last = now and the cost is 0.
         */
        public void updateTimestamp(long nowTimestamp) {
            if(startRefreshTimestamp == 0) {
                lastSuccessTimestamp = nowTimestamp;
            } else {
                lastSuccessTimestamp = startRefreshTimestamp;
            }
            startRefreshTimestamp = 0;//重置开始刷新的时间戳
            hasAutoLogin = false;//获取到数据之后是否执行过自动登陆标识重置
            refreshedAfterAutoLogin = true;//自动登陆后是否从新获取过数据
            logs.add("[updateTimestamp]" + "[Cost]" + (nowTimestamp - lastSuccessTimestamp));
        }

        public void clearStartRefresh() {
            startRefreshTimestamp = 0;
        }

        @NonNull
        @Override
        public String toString() {
            // Appended to each needRefresh trace line, so the drained log shows the state at each
            // decision.
            return "[CacheInfo{" +
                    "hasAutoLogin=" + hasAutoLogin +
                    ", isBackground=" + background +
                    ", nowTimestamp=" + nowTimestamp +
                    ", refreshedAfterAutoLogin=" + refreshedAfterAutoLogin +
                    ", timestampForLastSuccess=" + lastSuccessTimestamp +
                    ", timestampForStartRefresh=" + startRefreshTimestamp +
                    '}' + ']';
        }
    }
}
