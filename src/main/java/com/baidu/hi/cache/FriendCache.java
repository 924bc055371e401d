/*
 * Keeps Friend objects keyed by IM id in a bounded CacheEntity of up to 20000 entries, and loads
 * them from the friends database on demand, for a batch of ids, or all at once. Lookups first
 * check the cache, then skip uids that isCacheable rejects, then read the database either on the
 * calling thread or in a background task. Writers either replace the cached object, as
 * mergeAndPutFriend and replaceFriend do, or copy selected fields onto the cached object in place,
 * as updateFriendFields and updateFriendValues do. clear also empties FriendBdidCache and
 * ContactCacheManager and re-arms the one-shot bulk load guarded by loadingAll.
 */
package com.baidu.hi.cache;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.debug.LoginLogger;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.HonorEntity;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;

import contact.ContactCacheManager;

import app.db.FriendsDao;

import app.messaging.VoiceUtils;

import app.values.FriendValueBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class FriendCache {
    public static final int MAX_SIZE = 20000;
    public static final long EXPIRE_MILLIS = 60 * 60 * 1000L;
    public static volatile FriendCache instance = null;
    /**
     * Static and set at class load; clearIfExpired compares elapsed real time against it.
     */
    public static long lastClearTime = SystemClock.elapsedRealtime();
    public final CacheEntity<Long, Friend> entries = new CacheEntity<>(MAX_SIZE);
    /**
     * Guard so the bulk load in loadAllFriends runs once; it stays true after the load finishes
     * and is reset only by clear.
     */
    public final AtomicBoolean loadingAll = new AtomicBoolean(false);

    public static FriendCache getInstance() {
        if (instance == null) {
            synchronized (FriendCache.class) {
                if (instance == null) {
                    instance = new FriendCache();
                }
            }
        }
        return instance;
    }

    private void loadFriend(long uid) {
        Friend friend = FriendLogic.getInstance().getFriendById(uid);
        if (friend != null) {
            entries.put(uid, friend);
        }
    }

    /**
     * 清除
     */
    public void clear() {
        // Resetting the flag lets the next loadAllFriends call fill the emptied cache again.
        loadingAll.set(false);
        entries.clear();
        FriendBdidCache.getInstance().clear();
        ContactCacheManager.getInstance().clear();
    }

    public void clearIfExpired() {
        long now = SystemClock.elapsedRealtime();
        if (Math.abs(now - lastClearTime) > EXPIRE_MILLIS) {
            clear();
            lastClearTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * 从缓存获取，未命中且可缓存时从db加载；getFromDbNow为false时在后台加载。
     */
    public final Friend fetchFriend(long uid, boolean getFromDbNow) {
        // Tried before isCacheable, so an entry that is already cached is returned even for a uid
        // the cacheability check would reject.
        Friend fri = entries.get(uid);
        if (fri != null) {
            return fri;
        } else if (!isCacheable(uid)) {
            // Uids rejected by isCacheable (0, special uids and conference numbers) return null
            // without a database read or background task.
            return null;
        } else if (getFromDbNow) {
            fri = FriendLogic.getInstance().getFriendById(uid);
            if (fri != null) {
                entries.put(uid, fri);
            }
        } else {
            // Returns null now; each such miss schedules its own background load, which fills the
            // cache for later calls.
            TaskExecutor.getInstance().execute(() -> loadFriend(uid));
        }
        return fri;
    }

    @NonNull
    public List<Friend> getFriendsByIds(Collection<Long> uids) {
        long start = System.currentTimeMillis();
        List<Friend> allFriends = new ArrayList<>();
        Set<Long> missingIds = new HashSet<>();
        for (Long id : uids) {
            Friend friend = entries.get(id);
            if (friend != null) {
                allFriends.add(friend);
            } else if (isCacheable(id)) {
                missingIds.add(id);
            }
        }
        if (missingIds.size() > 0) {
            Map<Long, Friend> friends = FriendsDao.getInstance().getFriendsByIdCollection(missingIds);
            if (!friends.isEmpty()) {
                entries.putAll(friends);
                allFriends.addAll(friends.values());
            }
            LogUtil.w("CacheEntity", "getFriendsByIds " + friends.size() + " cost " + (System.currentTimeMillis() - start));
        }
        return allFriends;
    }

    public void loadAllFriends() {
        // Only the caller that flips false to true loads; concurrent and later callers return at
        // once until clear resets the flag.
        if (!loadingAll.compareAndSet(false, true)) {
            return;
        }
        long start = System.currentTimeMillis();
        LogUtil.w("CacheEntity", "before getAllFriends cacheSize " + entries.size());
        LoginLogger.LogTypeEnum logType = LoginLogger.LogTypeEnum.loadContact;
        LoginLogger.log(logType, "[START]load friend to cache");
        // The row limit is passed to the DAO as the string form of MAX_SIZE, "20000".
        Map<Long, Friend> friendMap = FriendsDao.getInstance().getFriendMap(Integer.toString(MAX_SIZE));
        LogUtil.w("CacheEntity", "getAllFriends cost " + (System.currentTimeMillis() - start) + " size " + friendMap.size());
        if (!friendMap.isEmpty()) {
            entries.putAll(friendMap);
            LoginLogger.log(logType, friendMap.size() + "[SIZE]load friend to cache");
        }
        LoginLogger.log(logType, "[END]load friend to cache");
    }

    /**
     * 用cache中的老联系人补全缺失字段
     *
     * @param friend    hi联系人
     * @param oldFriend cache老联系人
     */
    public final void fillMissingFields(Friend friend, Friend oldFriend) {
        if (oldFriend == null) {
            return;
        }
        if (friend.monikerName == null) {
            friend.monikerName = oldFriend.monikerName;
        }

        if (friend.getHonor() == null && friend.honorJson != null) {
            friend.setHonor(HonorEntity.parseHonor(friend.honorJson));
        }
    }

    /**
     * The cached object is replaced, not updated, so callers holding the previous instance keep
     * seeing its old fields.
     */
    public void mergeAndPutFriend(Friend friend) {
        if (friend == null) {
            return;
        }
        Friend oldFriend = entries.get(friend.imId);
        fillMissingFields(friend, oldFriend);
        entries.put(friend.imId, friend);
    }

    /**
     * Only a friend that is already cached is changed, in place; an uncached friend is not
     * inserted.
     */
    public void updateFriendValues(FriendValueBuilder friendsInfo) {
        if (friendsInfo == null || friendsInfo.getValue() == null) {
            return;
        }
        Friend friend = entries.get(friendsInfo.getValue().imId);
        if (friend == null) {
            return;
        }
        friendsInfo.copyFieldsTo(friend);
    }

    /**
     * type selects which fields are copied onto the cached object. When the friend is not cached,
     * the new object is stored as is and the switch and later steps are skipped. headMd5 is copied
     * only when non-null, so an update without an avatar hash keeps the old one. Types 4, 6 and
     * any value not listed take the default branch.
     */
    public final void updateFriendFields(Friend friend, int type) {
        if (friend == null) {
            return;
        }
        Friend oldFriend = entries.get(friend.imId);
        if (oldFriend == null) {
            entries.put(friend.imId, friend);
            return;
        }
        switch (type) {
            case 1:
                oldFriend.baiduId = friend.baiduId;
                oldFriend.status = friend.status;
                oldFriend.nickName = friend.nickName;
                if (friend.headMd5 != null) {
                    oldFriend.headMd5 = friend.headMd5;
                }
                oldFriend.setLastChatTime(friend.getLastChatTime());
                oldFriend.personalComment = friend.personalComment;
                oldFriend.terminalType = friend.terminalType;
                oldFriend.pspStatus = friend.pspStatus;
                oldFriend.setFriendRelation(friend.getFriendRelation());
                oldFriend.displayName = friend.displayName;
                oldFriend.setMutualFlag(friend.getMutualFlag());
                break;
            case 2:
                oldFriend.personalComment = friend.personalComment;
                oldFriend.status = friend.status;
                oldFriend.terminalType = friend.terminalType;
                oldFriend.pspStatus = friend.pspStatus;
                oldFriend.timestamp = friend.timestamp;
                oldFriend.setSequenceId(friend.getSequenceId());
                break;
            case 3:
                oldFriend.gender = friend.gender;
                oldFriend.timestamp = friend.timestamp;
                if (friend.headMd5 != null) {
                    oldFriend.headMd5 = friend.headMd5;
                }
                oldFriend.setCreateTime(friend.getCreateTime());
                break;
            case 5:
                oldFriend.nickName = friend.nickName;
                oldFriend.personalComment = friend.personalComment;
                if (friend.headMd5 != null) {
                    oldFriend.headMd5 = friend.headMd5;
                }
                break;

            case 7:
                oldFriend.baiduId = friend.baiduId;
                oldFriend.status = friend.status;
                oldFriend.setFriendRelation(friend.getFriendRelation());
                oldFriend.terminalType = friend.terminalType;
                oldFriend.pspStatus = friend.pspStatus;
                oldFriend.setMutualFlag(friend.getMutualFlag());
                break;
            case 8:
            case 9:
            case 11:
                oldFriend.baiduId = friend.baiduId;
                oldFriend.status = friend.status;
                oldFriend.personalComment = friend.personalComment;
                oldFriend.nickName = friend.nickName;
                if (friend.headMd5 != null) {
                    oldFriend.headMd5 = friend.headMd5;
                }
                oldFriend.gender = friend.gender;
                oldFriend.terminalType = friend.terminalType;
                oldFriend.pspStatus = friend.pspStatus;
                // With a corp, the signed-up flag is copied; without one, the friend relation is
                // copied instead.
                if (CorpLogic.getInstance().hasCorp()) {
                    oldFriend.hasSignedUp = friend.hasSignedUp;
                } else {
                    oldFriend.setFriendRelation(friend.getFriendRelation());
                }
                break;
            case 10:
                oldFriend.baiduId = friend.baiduId;
                break;
            case 12:
                oldFriend.monikerName = friend.monikerName;
                break;
            case 13:
                oldFriend.baiduId = friend.baiduId;
                oldFriend.status = friend.status;
                oldFriend.personalComment = friend.personalComment;
                oldFriend.nickName = friend.nickName;
                if (friend.headMd5 != null) {
                    oldFriend.headMd5 = friend.headMd5;
                }
                oldFriend.terminalType = friend.terminalType;
                break;
            default:
                oldFriend.baiduId = friend.baiduId;
                oldFriend.status = friend.status;
                oldFriend.personalComment = friend.personalComment;
                oldFriend.nickName = friend.nickName;
                if (friend.headMd5 != null) {
                    oldFriend.headMd5 = friend.headMd5;
                }
                oldFriend.gender = friend.gender;
                oldFriend.terminalType = friend.terminalType;
                oldFriend.pspStatus = friend.pspStatus;
                if (CorpLogic.getInstance().hasCorp()) {
                    oldFriend.hasSignedUp = friend.hasSignedUp;
                    oldFriend.setMutualFlag(friend.getMutualFlag());
                } else {
                    oldFriend.setFriendRelation(friend.getFriendRelation());
                }
                break;
        }
        // Runs for every type: honor, timestamp and visibility are always overwritten, with the
        // honor re-parsed from the new honorJson, which may be null.
        oldFriend.honorJson = friend.honorJson;
        oldFriend.setHonor(HonorEntity.parseHonor(friend.honorJson));
        // Validation state and identity are copied only for this one fixed IM id.
        if (friend.imId == 3940000000L) {
            oldFriend.validated = friend.getValidated();
            oldFriend.setIdentity(friend.getIdentity());
        }
        oldFriend.timestamp = friend.timestamp;
        oldFriend.visibility = friend.visibility;
        entries.put(oldFriend.imId, oldFriend);
    }

    /**
     * Unlike mergeAndPutFriend, no missing fields are filled from the cached copy; the new object
     * is stored as given.
     */
    public void replaceFriend(Friend friend) {
        if (friend == null) {
            return;
        }
        Friend f = entries.get(friend.imId);
        if (f != null) {
            entries.remove(friend.imId);
        }
        entries.put(friend.imId, friend);
    }

    public void putFriends(List<Friend> friends) {
        for (Friend friend : friends) {
            // Each element goes through mergeAndPutFriend, so null elements are skipped.
            mergeAndPutFriend(friend);
        }
    }

    public void updateFriendsByType(List<Friend> addFriends, int type) {
        for (Friend friend : addFriends) {
            updateFriendFields(friend, type);
        }
    }

    public Friend getFriendAsync(long uid) {
        return fetchFriend(uid, false);
    }

    public Friend getFriendSync(long uid) {
        return fetchFriend(uid, true);
    }

    @Nullable
    public Friend getCachedFriend(long uid) {
        return entries.get(uid);
    }

    /**
     * 是否可以缓存
     */
    public final boolean isCacheable(long uid) {
        // Rejected uids are never loaded from the database by fetchFriend or getFriendsByIds.
        return uid != 0 && !ChatLogic.isSpecialUid(uid) && !VoiceUtils.isConfNumber(uid);
    }

    public void removeFriend(long id) {
        entries.remove(id);
    }
}
