/*
 * Keeps an in-memory map from account id to PublicAccount, filled from the local database one
 * account at a time, by a batch of ids, or by one bulk load of up to CACHE_SIZE rows. Every lookup
 * checks the cache first. On a miss, fetchAccount either reads the database on the calling thread,
 * or hands the read to TaskExecutor and returns null so that a later call finds the entry.
 * refreshIfExpired empties the cache and re-arms the bulk load once an hour has passed since
 * lastRefreshTime. lastAccount holds the latest single-account lookup and is written only under
 * the instance lock.
 */
package com.baidu.hi.cache;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.baidu.hi.debug.LoginLogger;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;

import eapp.db.PublicAccountDBUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 公众帐号数据缓存对象
 */
public class PublicAccountCache {

    /**
     * 3000, used both as the capacity passed to CacheEntity and as the row limit of the bulk load
     * in loadAllAccounts.
     */
    public static final int CACHE_SIZE = 1000 * 3;
    /**
     * 3,600,000 ms, i.e. one hour.
     */
    public static final long REFRESH_INTERVAL_MS = 1000 * 60 * 60;
    public static volatile PublicAccountCache instance = null;
    /**
     * Static and set when the class initialises, so the first expiry window counts from then
     * rather than from the first load.
     */
    public static long lastRefreshTime = SystemClock.elapsedRealtime();
    public final CacheEntity<Long, PublicAccount> cache = new CacheEntity<>(CACHE_SIZE);
    public PublicAccount lastAccount = null;

    public final AtomicBoolean loadStarted = new AtomicBoolean(false);

    /**
     * Double-checked locking; the volatile field lets threads that skip the lock see a fully
     * constructed instance.
     */
    public static PublicAccountCache getInstance() {
        if (instance == null) {
            synchronized (PublicAccountCache.class) {
                if (instance == null) {
                    instance = new PublicAccountCache();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on a TaskExecutor thread after a non-blocking miss; a null result stores nothing, so a
     * later lookup queries the database again.
     */
    private synchronized void loadFromService(long accountId) {
        lastAccount = PublicAccountLogic.getInstance().getAccountFromDb(accountId);
        if (lastAccount != null) {
            cache.put(accountId, lastAccount);
        }
    }

    /**
     * Resetting loadStarted lets loadAllAccounts run its bulk load again after the cache is
     * emptied.
     */
    public synchronized void clear() {
        loadStarted.set(false);
        cache.clear();
    }

    public void refreshIfExpired() {
        long currentTime = SystemClock.elapsedRealtime();
        long duration = Math.abs(currentTime - lastRefreshTime);

        // For example, 61 minutes since the last refresh gives 3,660,000 > 3,600,000, so the cache
        // is cleared; at exactly one hour it is kept.
        if (duration > REFRESH_INTERVAL_MS) {
            clear();
            lastRefreshTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * With sync true a miss is read from the database before returning; with sync false a miss
     * returns null and the entry appears only after the background load finishes.
     */
    public final synchronized PublicAccount fetchAccount(final long accountId, boolean sync) {
        lastAccount = cache.get(accountId);

        if (lastAccount == null) {
            LogUtil.d("publicAccountCache", "getPublicAccountFromCache is null");

            if (sync) {
                lastAccount = PublicAccountLogic.getInstance().getAccountFromDb(accountId);
                if (lastAccount != null) {
                    cache.put(accountId, lastAccount);
                }
            } else {
                // The lambda calls a synchronized method, so the load waits until this call
                // releases the lock.
                TaskExecutor.getInstance().execute(() -> PublicAccountCache.this.loadFromService(accountId));
            }
        }

        return lastAccount;
    }

    @NonNull
    public List<PublicAccount> getAccountsByIds(Collection<Long> ids) {
        final long begin = System.currentTimeMillis();
        final List<PublicAccount> result = new ArrayList<>();
        final Set<Long> dbQuery = new HashSet<>();
        for (Long id : ids) {
            PublicAccount cached = cache.get(id);
            if (cached != null) {
                result.add(cached);
            } else {
                // The Set collapses repeated missing ids into one query key.
                dbQuery.add(id);
            }
        }
        if (dbQuery.size() > 0) {
            // One query covers every miss instead of one per id.
            Map<Long, PublicAccount> dbResults = PublicAccountDBUtil.getInstance().findByIds(dbQuery);
            if (!dbResults.isEmpty()) {
                cache.putAll(dbResults);
                result.addAll(dbResults.values());
            }
            LogUtil.w("CacheEntity", "getPublicAccountByIds " + dbResults.size() + " cost " + (System.currentTimeMillis() - begin));
        }
        return result;
    }

    /**
     * compareAndSet lets only the first caller after construction or clear() run the load, on its
     * own thread; later callers return at once without waiting for it.
     */
    public void loadAllAccounts() {
        if (loadStarted.compareAndSet(false, true)) {
            final long begin = System.currentTimeMillis();
            LogUtil.w("CacheEntity", "before getAllPublicAccounts cacheSize " + cache.size());
            LoginLogger.log(LoginLogger.LogTypeEnum.loadService, "[START]load service to cache");
            Map<Long, PublicAccount> all = PublicAccountDBUtil.getInstance().findLatestByLimit(CACHE_SIZE);
            LogUtil.w("CacheEntity", "getAllPublicAccounts cost " + (System.currentTimeMillis() - begin) + " size " + all.size());
            LoginLogger.log(LoginLogger.LogTypeEnum.loadService, all.size() + "[SIZE]load service to cache");
            LoginLogger.log(LoginLogger.LogTypeEnum.loadService, "[END]load service to cache");

            // An empty result leaves the cache untouched.
            if (!all.isEmpty()) {
                cache.putAll(all);
            }
        }
    }

    public synchronized void remove(long accountId) {
        cache.remove(accountId);
    }

    public synchronized void put(PublicAccount account) {
        // A null account is ignored; otherwise it is keyed by its own account id.
        if (null == account) {
            return;
        }
        cache.put(account.getAccountId(), account);
    }

    public synchronized PublicAccount getAccountNonBlocking(long accountId) {
        return fetchAccount(accountId, false);
    }

    public synchronized PublicAccount getAccountBlocking(long accountId) {
        return fetchAccount(accountId, true);
    }

    /**
     * Cache-only lookup: never reads the database, does not take the lock and leaves lastAccount
     * unchanged.
     */
    public PublicAccount getCachedAccount(long accountId) {
        return cache.get(accountId);
    }


}
