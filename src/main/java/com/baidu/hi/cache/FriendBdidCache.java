/*
 * Maps Baidu id strings to IM ids, with at most 500 entries, so that a friend lookup by Baidu id
 * can go through FriendCache. On a mapping hit the friend is fetched synchronously from
 * FriendCache, and the mapping is dropped if that returns null. On a miss FriendLogic is queried
 * by Baidu id; a found friend has its mapping recorded and is merged into FriendCache.
 * FriendCache.clear also clears this map.
 */
package com.baidu.hi.cache;

import com.baidu.hi.entity.Friend;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.utils.LogUtil;

public class FriendBdidCache {
    public static final String TAG = "FriendBDIDCache";

    public static final int MAX_SIZE = 500;

    public static volatile FriendBdidCache instance = null;

    public final CacheEntity<String, Long> bdidToImidCache = new CacheEntity<>(MAX_SIZE);

    public static FriendBdidCache getInstance() {
        if (instance == null) {
            synchronized (FriendBdidCache.class) {
                if (instance == null) {
                    instance = new FriendBdidCache();
                }
            }
        }
        return instance;
    }

    public Friend getFriendByBdid(String bdid) {
        Long imId = bdidToImidCache.get(bdid);
        Friend friend;
        // A stored IM id of 0 is treated like a missing mapping, so the lookup falls through to
        // the query by Baidu id.
        if (imId != null && imId != 0) {
            LogUtil.i(TAG, "Get imid by " + bdid);
            friend = FriendCache.getInstance().getFriendSync(imId);
            if (friend != null) {
                LogUtil.i(TAG, "Get friend by imid from db");

            } else {
                LogUtil.i(TAG, "Dont get friend by imid from db");
                // Dropping the stale mapping makes the next call for this Baidu id query
                // FriendLogic directly instead of trying the same IM id again.
                bdidToImidCache.remove(bdid);
            }
        } else {
            LogUtil.i(TAG, "Dont get imid by " + bdid);
            friend = FriendLogic.getInstance().findFriendByBaiduId(bdid);
            if (friend != null) {
                LogUtil.i(TAG, "Get friend by bdid from db");
                // The mapping is stored before the merge; the merge fills missing fields from any
                // cached copy and then puts the new object.
                bdidToImidCache.put(bdid, friend.imId);
                FriendCache.getInstance().mergeAndPutFriend(friend);
            } else {
                LogUtil.i(TAG, "Dont get friend by bdid from db");
            }
        }
        return friend;
    }

    public void clear() {
        bdidToImidCache.clear();
    }
}
