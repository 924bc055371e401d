/*
 * Resolves a user id to a friend record and an employee record by trying the in-memory cache
 * first, then the database, then a server refresh. After a cache miss on the main thread, both
 * lookups return null at once, so database reads and refresh requests only happen on other
 * threads. A database hit is written back to its cache, so the next call for that id is answered
 * from memory. A refresh is only requested, not awaited, so a null result means callers must look
 * again later to see the fetched data.
 */
package com.baidu.hi.logic;

import android.os.Looper;
import android.util.Pair;

import com.baidu.hi.cache.EmployeeCache;
import com.baidu.hi.cache.FriendCache;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.entity.Friend;

import app.db.FriendsDao;
import eapp.db.EmployeeDbUtil;

/**
 * 负责从数据库/缓存中获取成员信息
 *
 * <p>先从缓存中获取，若没有再从数据库中获取，若再没有则调用刷新接口</p>
 * <p>在本地没有的情况下，会调用刷新相关的接口。详情可参见
 * {@link FriendLogic#refreshFriend}</p>
 */
public class ContactResolver {

    /**
     * 获取uid所对应的成员<br>
     * <br>如果没有，返回null
     *
     * @param uid 用户uid
     * @return 成员实体
     */
    public static EmployeeEntity getEmployee(long uid) {
        EmployeeEntity employee = EmployeeCache.getInstance().getCachedEmployee(uid);

        if (employee != null) {
            return employee;
        }

        // Cache miss on the UI thread: return null without touching the database or asking for a
        // refresh, so main-thread callers only ever see cached employees.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return null;
        }

        employee = EmployeeDbUtil.getInstance().getById(uid);

        if (employee != null) {
            EmployeeCache.getInstance().putEmployee(employee);
            return employee;
        }

        // Both cache and database missed: request a refresh for this uid and return null; nothing
        // here waits for the refreshed data.
        EmployeeLogic.getInstance().refreshEmployee(uid);
        return null;
    }

    /**
     * 获取contactPair<br>
     * <br>如果没有，返回null
     *
     * @param uid 用户uid
     * @return contactPair实体
     */
    public static Pair<Friend, EmployeeEntity> getContactPair(long uid) {
        // Each half is resolved on its own, so the pair may hold null for either or both sides; on
        // the main thread only cached entries can fill it.
        Friend user = getUser(uid);
        EmployeeEntity employee = getEmployee(uid);

        return new Pair<>(user, employee);
    }

    /**
     * 从数据库/缓存获取user<br/>
     * <p>先去缓存查找，如果缓存没有，则去数据库查找，如果查找到数据，存储缓存并且返回，
     * 如果数据库也没找到且shouldRefresh为true，调用refreshFriend，最终返回null</p>
     * @param userId userId
     * @param shouldRefresh 是否需要调接口获取
     * @return user
     */
    public static Friend getUserEntity(long userId, boolean shouldRefresh) {

        Friend user = FriendCache.getInstance().getCachedFriend(userId);

        if (user != null) {
            return user;
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {
            return null;
        }

        user = FriendsDao.getInstance().getById(userId);

        if (user != null) {
            FriendCache.getInstance().mergeAndPutFriend(user);
            return user;
        }

        // The friend info request is sent only when the caller allows it; either way this call
        // returns null.
        if (shouldRefresh) {
            FriendLogic.getInstance().requestContactInfo(userId);
        }
        return null;
    }

    /**
     * 从数据库/缓存获取user<br/>
     * <p>先去缓存查找，如果缓存没有，则去数据库查找，如果查找到数据，存储缓存并且返回，
     * 如果数据库也没找到，调用refreshFriend，最终返回null</p>
     *
     * @param imid 用户标示
     * @return user
     */
    public static Friend getUser(long imid) {
        // Always allows the refresh, so a miss in both cache and database triggers a contact info
        // request.
        return getUserEntity(imid, true);
    }


}
