/*
 * Keeps employee entities keyed by uid in a bounded CacheEntity of up to 2250 entries, filled from
 * the employee database either in bulk or one entry at a time on a miss. buildCache does the bulk
 * load only when CorpLogic reports a corp manager; otherwise it sets pendingBuild, so a later call
 * that prefers cached data still rebuilds. fetchEmployee checks the cache first, then either reads
 * the database on the calling thread or schedules a background load and returns null.
 * clearIfExpired empties the cache once more than an hour of elapsed real time has passed since
 * the last clear.
 */
package com.baidu.hi.cache;

import android.os.SystemClock;

import com.baidu.hi.debug.LoginLogger;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;

import java.util.List;

/**
 * 用户缓存
 */
public class EmployeeCache {
    public static final String TAG = "EmployeeCache";

    // 过期时间一小时
    public static final long EXPIRE_MILLIS = 60 * 60 * 1000L;

    public static final boolean DEBUG = false;
    public static final int MAX_SIZE = 2250;

    /**
     * Created lazily by getInstance with double-checked locking; volatile so a thread that sees a
     * non-null value also sees the constructed object.
     */
    public static volatile EmployeeCache instance = null;

    /**
     * 上次清空时间
     */
    public static long lastClearTime = SystemClock.elapsedRealtime();

    public final CacheEntity<Long, EmployeeEntity> entries = new CacheEntity<>(MAX_SIZE);

    public static EmployeeCache getInstance() {
        if (instance == null) {
            synchronized (EmployeeCache.class) {
                if (instance == null) {
                    instance = new EmployeeCache();
                }
            }
        }
        return instance;
    }

    /**
     * Set when a build was requested but skipped by the corp check, and cleared when a bulk load
     * runs; while true, buildCache(true) reloads even if entries is non-empty.
     */
    public boolean pendingBuild = false;

    public void buildCache(boolean useCached) {
        LogUtil.d(TAG, "EmployeeCache::buildAllEmployeeCache " + !useCached + " cur cache isEmpty: " + entries.isEmpty());
        // Returns early only if all three hold. Example: buildCache(true) with 100 cached entries
        // and pendingBuild false returns here, while buildCache(false) always goes on to the corp
        // check.
        if (useCached && !entries.isEmpty() && !pendingBuild) {
            return;
        }
        if (CorpLogic.getInstance().isCorpManager()) {
            pendingBuild = false;
            LoginLogger.LogTypeEnum logType = LoginLogger.LogTypeEnum.loadStaff;
            LoginLogger.log(logType, "[START]load staff to cache");
            List<EmployeeEntity> employeeEntities = EmployeeLogic.getInstance().getAllEmployeesFromDb();
            LogUtil.d(TAG, "EmployeeCache::buildAllEmployeeCache: " + employeeEntities.size());
            // Entries are not cleared first, so cached employees missing from this database result
            // stay until clear or eviction; null elements are skipped by putEmployee.
            putEmployees(employeeEntities);
            LoginLogger.log(logType, entries.size() + "[SIZE]load staff to cache");
            LoginLogger.log(logType, "[END]load staff to cache");
        } else {
            // Nothing is loaded here; the flag makes the next buildCache call retry even when it
            // asks for cached data.
            pendingBuild = true;
        }
    }

    /**
     * 超过过期时间则清除cache
     */
    public void clearIfExpired() {
        long now = SystemClock.elapsedRealtime();
        // elapsedRealtime counts from boot and does not follow wall-clock changes. With
        // EXPIRE_MILLIS at 3,600,000, a difference of 3,600,001 ms clears; exactly 3,600,000 does
        // not. The timestamp is reset only after a clear.
        if (Math.abs(now - lastClearTime) > EXPIRE_MILLIS) {
            clear();
            lastClearTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Body of the background task scheduled by fetchEmployee; a null database result leaves the
     * cache unchanged, so later misses for the same uid schedule another load.
     */
    private void loadEmployee(long uid) {
        EmployeeEntity entity = EmployeeLogic.getInstance().getEmployeeFromDb(uid);
        if (entity != null) {
            entries.put(uid, entity);
        }
    }

    /**
     * 从缓存获取，未命中时从数据库加载并放入缓存。
     * @param uid           标示
     * @param getFromDbNow  是否立刻从数据库获取数据，否则在后台加载。
     * @return              返回数据值
     */
    public final EmployeeEntity fetchEmployee(long uid, boolean getFromDbNow) {
        EmployeeEntity employeeEntity = entries.get(uid);
        if (employeeEntity == null) {
            if (getFromDbNow) {
                employeeEntity = EmployeeLogic.getInstance().getEmployeeFromDb(uid);
                if (employeeEntity != null) {
                    entries.put(uid, employeeEntity);
                }
            } else {
                // Returns null on this call; the loaded entity can only appear on a later lookup
                // after the task finishes. Every miss schedules its own task, including repeated
                // misses for the same uid.
                TaskExecutor.getInstance().execute(() -> loadEmployee(uid));
            }

        }
        // Null on an asynchronous miss, or on a synchronous miss when the database has no row for
        // the uid.
        return employeeEntity;
    }

    public void putEmployees(List<EmployeeEntity> entities) {
        for (EmployeeEntity entity : entities) {
            putEmployee(entity);
        }
    }

    /**
     * 清除
     */
    public void clear() {
        entries.clear();
    }

    /**
     * 异步获取，cache未命中时直接返回，并在后台从db加载
     * @param uid       employee标识
     * @return          返回值
     */
    public EmployeeEntity getEmployeeAsync(long uid) {
        return fetchEmployee(uid, false);
    }

    /**
     * 同步
     * @param uid       employee 标识
     * @return          返回值
     */
    public EmployeeEntity getEmployeeSync(long uid) {
        return fetchEmployee(uid, true);
    }

    /**
     * Reads the cache only; a miss returns null and never touches the database or schedules a
     * load.
     */
    public EmployeeEntity getCachedEmployee(long uid) {
        return entries.get(uid);
    }

    public void removeEmployee(long uid) {
        entries.remove(uid);
    }

    public void putEmployee(EmployeeEntity employeeEntity) {
        if (employeeEntity == null) {
            return;
        }
        // Keyed by the entity's own uid, so a later entity with the same uid replaces the earlier
        // one.
        entries.put(employeeEntity.getUid(), employeeEntity);
    }
}
