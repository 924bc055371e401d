/*
 * Keeps Group objects keyed by group id in a bounded CacheEntity of up to 10000 entries, filled
 * from the group database on demand, for a batch of ids, or all at once under a one-shot flag that
 * clear resets. fetchGroup checks the cache and then either reads the database on the calling
 * thread or schedules a background load. Both fetchGroup and getCachedGroup filter the result on
 * allowChat unless their boolean argument is true, while getGroupsByIds returns groups unfiltered.
 * clearIfExpired empties the cache after more than an hour of elapsed real time since the last
 * clear.
 */
package com.baidu.hi.cache;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.debug.LoginLogger;
import com.baidu.hi.entity.Group;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;

import app.db.GroupDao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class GroupCache {
    public static final int MAX_SIZE = 10000;
    public static final long EXPIRE_MILLIS = 60 * 60 * 1000L;

    public static volatile GroupCache instance = null;

    public static long lastClearTime = SystemClock.elapsedRealtime();

    public final CacheEntity<Long, Group> entries = new CacheEntity<>(MAX_SIZE);
    /**
     * Set by the first loadAllGroups call and reset only by clear, so the bulk load runs once per
     * clear.
     */
    public final AtomicBoolean loadingAll = new AtomicBoolean(false);

    public static GroupCache getInstance() {
        if (instance == null) {
            synchronized (GroupCache.class) {
                if (instance == null) {
                    instance = new GroupCache();
                }
            }
        }
        return instance;
    }

    private void loadGroup(long groupId) {
        Group group = GroupLogic.getInstance().loadGroupFromDb(groupId);
        if (group != null) {
            entries.put(groupId, group);
        }
    }

    public void clear() {
        loadingAll.set(false);
        entries.clear();
    }

    public void clearIfExpired() {
        long now = SystemClock.elapsedRealtime();
        if (Math.abs(now - lastClearTime) > EXPIRE_MILLIS) {
            clear();
            lastClearTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Groups loaded from the database are cached even when the filter on the return line hides
     * them. Example: a group with allowChat 0 fetched with needChat false is stored but null is
     * returned; with needChat true it is returned.
     */
    public final Group fetchGroup(long groupId, boolean loadFromDbImmediate, boolean needChat) {
        Group group = entries.get(groupId);
        if (group == null) {
            if (loadFromDbImmediate) {
                group = GroupLogic.getInstance().loadGroupFromDb(groupId);
                if (group != null) {
                    entries.put(groupId, group);
                }
            } else {
                // The asynchronous path returns null on this call; a later call sees the group
                // once the task has stored it.
                TaskExecutor.getInstance().execute(() -> loadGroup(groupId));
            }
        }
        return needChat || (group != null && group.allowChat == 1) ? group : null;
    }

    @Nullable
    public Group getCachedGroup(long groupId, boolean checkGroupValid){
        Group group = entries.get(groupId);
        return checkGroupValid || (group != null && group.allowChat == 1) ? group:null;
    }

    @NonNull
    public List<Group> getGroupsByIds(Collection<Long> uids) {
        long start = System.currentTimeMillis();
        List<Group> all = new ArrayList<>();
        Set<Long> missingIds = new HashSet<>();
        for (Long id : uids) {
            Group group = entries.get(id);
            if (group != null) {
                all.add(group);
            } else {
                missingIds.add(id);
            }
        }
        if (missingIds.size() > 0) {
            Map<Long, Group> allGroup = GroupDao.getInstance().loadGroupMap(missingIds);
            if (!allGroup.isEmpty()) {
                entries.putAll(allGroup);
                all.addAll(allGroup.values());
            }
            LogUtil.w("CacheEntity", "getGroupByIds2 " + allGroup.size() + " cost " + (System.currentTimeMillis() - start));
        }
        return all;
    }

    public void loadAllGroups() {
        // Only the first caller after construction or clear performs the load; others return
        // immediately.
        if (!loadingAll.compareAndSet(false, true)) {
            return;
        }
        long start = System.currentTimeMillis();
        LogUtil.w("CacheEntity", "before getAllGroups cacheSize " + entries.size());
        LoginLogger.LogTypeEnum logType = LoginLogger.LogTypeEnum.loadGroup;
        LoginLogger.log(logType, "[START]load group to cache");
        // Reads at most MAX_SIZE groups and merges them into the cache without clearing existing
        // entries.
        Map<Long, Group> groupMap = GroupDao.getInstance().getGroupMapLimit(MAX_SIZE);
        LogUtil.w("CacheEntity", "getAllGroups cost " + (System.currentTimeMillis() - start) + " size " + groupMap.size());
        if (!groupMap.isEmpty()) {
            entries.putAll(groupMap);
            LoginLogger.log(logType, groupMap.size() + "[SIZE]load group to cache");
        }
        LoginLogger.log(logType, "[END]load group to cache");
    }

    public void putGroups(List<Group> groups) {
        for (Group group : groups) {
            putGroup(group);
        }
    }

    public Group getGroupAsync(long groupId, boolean needChatGroup) {
        return fetchGroup(groupId, false, needChatGroup);
    }

    public Group getGroupSync(long groupId, boolean needChatGroup) {
        return fetchGroup(groupId, true, needChatGroup);
    }

    public void removeGroup(long groupId){
        entries.remove(groupId);
    }
    public void putGroup(Group group) {
        if (group == null) {
            return;
        }
        // Keyed by the group's own id; null groups are ignored.
        entries.put(group.id, group);
    }
}
