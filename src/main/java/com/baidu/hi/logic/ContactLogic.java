package com.baidu.hi.logic;

import app.db.BlockFriendsDao;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.GroupMember;
import com.baidu.hi.utils.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import android.widget.TextView;
import app.db.GroupMemberDao;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.utils.PinyinMatchUtil;
import android.text.TextUtils;
import android.util.SparseArray;
import java.util.HashMap;
import search.config.SearchWeightUtil;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.LinkedHashSet;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.net.MessageHelper;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.command.BlockFriendCommand;
import app.command.FriendBlockListCommand;
import app.command.ProtocolRequest;
import app.response.BaseResponse2;
import app.response.FriendGetBlockResponse;

/**
 * Contacts the user has blocked (the friend:get_block list, kept in memory and changed by block
 * and unblock commands), and the priority level each pending contact query was sent with, keyed
 * by its sequence number, so the reply handlers can take it back out.
 */
public class ContactLogic implements CommandReceiver {
    public static final String TAG = "ContactLogic";

    public static volatile ContactLogic instance;

    /**
     * Sequence number of a contact query -> the level it was sent with.
     */
    public final Map<Integer, Integer> requestLevels = new ConcurrentHashMap<>();

    public final Set<Long> blockedIds = Collections.synchronizedSet(new HashSet<Long>());

    /**
     * Ids the current contact / group search matched; null while no search filter is active.
     */
    public static volatile Set<Long> matchedContactIds;
    public static volatile Set<Long> matchedGroupIds;

    /** Sequence number of a contact query -> the kind of query it was (read back by the reply handler). */
    public final Map<Integer, Integer> pendingQueryTypes = new ConcurrentHashMap<>();
    /** Sequence number of a contact query -> the friends it asked about. */
    public final Map<Integer, List<Friend>> pendingContactBatches = new ConcurrentHashMap<>();
    /** Team id -> online / total friend counts shown on the team headers. */
    public final Map<Long, Integer> onlineFriendCountByTeam = new ConcurrentHashMap<>();
    public final Map<Long, Integer> totalFriendCountByTeam = new ConcurrentHashMap<>();
    /** Block list requests retried in this login. */
    public static volatile int blockRetryCount;

    /** While a list scrolls, contact queries wait here and go out in one batch when it stops. */
    public final AtomicBoolean secondFetchLocked = new AtomicBoolean(false);
    public final Set<Long> pendingSecondFetch = Collections.synchronizedSet(new LinkedHashSet<Long>());
    /** The sync parameter the next contact refresh carries; 0 when none is pending. */
    public volatile long syncParam;

    public static ContactLogic getInstance() {
        if (instance == null) {
            synchronized (ContactLogic.class) {
                if (instance == null) {
                    instance = new ContactLogic();
                }
            }
        }
        return instance;
    }

    public static boolean isBlocked(long imid) {
        return getInstance().blockedIds.contains(imid);
    }

    /**
     * Asks the server for one page of the block list; the reply replaces the ids known so far when
     * it is the first page.
     */
    public void sendBlockListRequest(int page, int pageSize) {
        NetManager.getInstance().sendCommand(new FriendBlockListCommand(pageSize, page), this);
    }

    public void requestBlockList(long logId) {
        LogUtil.d(TAG, "requestBlockList logId=" + logId);
        sendBlockListRequest(0, 0);
    }

    public void blockContact(long imid) {
        blockedIds.add(imid);
        NetManager.getInstance().sendCommand(new BlockFriendCommand(imid, BlockFriendCommand.TYPE_BLOCK), this);
    }

    public void unblockContact(long imid) {
        blockedIds.remove(imid);
        NetManager.getInstance().sendCommand(new BlockFriendCommand(imid, BlockFriendCommand.TYPE_UNBLOCK), this);
    }

    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 response, @Nullable ProtocolRequest originCommand) {
        if (response instanceof FriendGetBlockResponse && response.code == 200) {
            List<Long> ids = ((FriendGetBlockResponse) response).blockedIds;
            if (ids == null) {
                return;
            }
            if (!(originCommand instanceof FriendBlockListCommand) || ((FriendBlockListCommand) originCommand).page == 0) {
                blockedIds.clear();
            }
            blockedIds.addAll(ids);
        }
    }

    @Override
    public List<String> getExpectedCommandKeys() {
        List<String> commands = new ArrayList<>(2);
        commands.add(FriendBlockListCommand.commandKey());
        commands.add(BlockFriendCommand.getCommandKey());
        return commands;
    }

    @Override
    public void onTimeout(@NonNull ProtocolRequest command) {
        MessageHelper.dispatchMessage(this, command);
    }

    /**
     * Ends the current search: no contact or group filter is active afterwards.
     */
    public void clearSearchResults() {
        matchedContactIds = null;
        matchedGroupIds = null;
    }

    /**
     * Queries the server for one contact's info (FriendLogic stores the reply).
     */
    public void querySingleFriend(long imid) {
        FriendLogic.getInstance().requestContactInfo(imid);
    }

    public void lockSecondFetch() {
        secondFetchLocked.set(true);
    }

    public void unlockSecondFetch() {
        secondFetchLocked.set(false);
        List<Long> ids;
        synchronized (pendingSecondFetch) {
            ids = new ArrayList<>(pendingSecondFetch);
            pendingSecondFetch.clear();
        }
        if (!ids.isEmpty()) {
            FriendLogic.getInstance().requestContactInfos(ids);
        }
    }

    /** Queries a contact's full info now, or once the list stops scrolling. */
    public void fetchSecondFriendsById(long imid) {
        if (secondFetchLocked.get()) {
            pendingSecondFetch.add(imid);
        } else {
            FriendLogic.getInstance().requestContactInfo(imid);
        }
    }

    /** The blocked ids as stored (the friend change handler writes them). */
    public void loadBlockedIds() {
        BlockFriendsDao dao = BlockFriendsDao.getInstance();
        if (dao == null) {
            return;
        }
        List<Long> stored = dao.listWhere(null, null, null);
        synchronized (blockedIds) {
            blockedIds.clear();
            blockedIds.addAll(stored);
        }
    }

    /** Starts the contact services of a login: the stored block list first, then the server's. */
    public void start() {
        loadBlockedIds();
        sendBlockListRequest(0, 0);
    }

    public void clearTeamCounts() {
        onlineFriendCountByTeam.clear();
        totalFriendCountByTeam.clear();
    }

    public long getSyncParam(long fallback) {
        return syncParam != 0 ? syncParam : fallback;
    }

    public void setSyncParam(long value) {
        syncParam = value;
    }
    /** One local search hit: the match result, the row shown for it, and its place in the result list. */
    public static class SearchSortEntity {
        public final int matchResult;
        public final HashMap<String, String> value;
        public final int sortId;

        public SearchSortEntity(int matchResult, HashMap<String, String> value, int sortId) {
            this.matchResult = matchResult;
            this.value = value;
            this.sortId = sortId;
        }
    }

    /** Puts the hits into results by their sort id (at most limit of them when limit > 0); returns the last id used. */
    public int sortAndMergeResults(List<SearchSortEntity> entities, SparseArray<HashMap<String, String>> results, int limit) {
        List<SearchSortEntity> sorted = new ArrayList<>(entities);
        Collections.sort(sorted, (a, b) -> Integer.compare(a.sortId, b.sortId));
        int lastIndex = 0;
        int count = 0;
        for (SearchSortEntity entity : sorted) {
            if (limit > 0 && count >= limit) {
                break;
            }
            results.put(entity.sortId, entity.value);
            lastIndex = entity.sortId;
            count++;
        }
        return lastIndex;
    }

    /** Matches the query (pinyin aware) against the given fields in order; returns {field index, result} of the first hit, or null. */
    private static int[] matchFields(String query, String[] texts, byte[] matchIndexes) {
        if (TextUtils.isEmpty(query)) {
            return null;
        }
        if (query.length() > 50) {
            query = query.substring(0, 50);
        }
        int[] matchInput = new int[51];
        int i;
        for (i = 0; i < query.length(); i++) {
            matchInput[i] = query.codePointAt(i);
        }
        matchInput[i] = 0;
        for (int f = 0; f < texts.length; f++) {
            if (TextUtils.isEmpty(texts[f])) {
                continue;
            }
            int result = PinyinMatchUtil.matchUnicodePinyin(GlobalSearchLogic.toCodePoints(texts[f]), matchInput, matchIndexes);
            if (result != 0) {
                return new int[]{f, result};
            }
        }
        return null;
    }

    private static final String[] FRIEND_MATCH_FIELDS = {"monickername", "staff_detail", "nickname", "baiduid"};
    private static final String[] GROUP_MATCH_FIELDS = {"group_name", "remark"};

    public static SearchSortEntity matchFriend(Friend friend, String query, int startId) {
        byte[] matchIndexes = new byte[50];
        int[] hit = matchFields(query, new String[]{friend.getRemark(), friend.getEmployeeName(), friend.nickName, friend.getBaiduId()}, matchIndexes);
        if (hit == null) {
            return null;
        }
        HashMap<String, String> data = new HashMap<>();
        fillFriendMap(data, friend);
        return toSortEntity(data, FRIEND_MATCH_FIELDS[hit[0]], matchIndexes, "type_friends", query, hit[1], SearchWeightUtil.getCurrentWeight().friends + startId);
    }

    public static SearchSortEntity matchGroupDefault(Group group, String query, int startId) {
        byte[] matchIndexes = new byte[50];
        int[] hit = matchFields(query, new String[]{group.name, group.remark}, matchIndexes);
        if (hit == null) {
            return null;
        }
        HashMap<String, String> data = new HashMap<>();
        fillGroupMap(data, group);
        return toSortEntity(data, GROUP_MATCH_FIELDS[hit[0]], matchIndexes, "type_groups", query, hit[1], SearchWeightUtil.getCurrentWeight().createGroupWeight + startId);
    }

    public static SearchSortEntity matchPublicAccount(PublicAccount account, String query, int startId) {
        byte[] matchIndexes = new byte[50];
        int[] hit = matchFields(query, new String[]{account.getName()}, matchIndexes);
        if (hit == null) {
            return null;
        }
        HashMap<String, String> data = new HashMap<>();
        fillPublicAccountMap(data, account);
        return toSortEntity(data, "name", matchIndexes, "type_public", query, hit[1], SearchWeightUtil.getCurrentWeight().publicType + startId);
    }

    /** Adds the match keys the search rows read and wraps the row with its match position and weight. */
    private static SearchSortEntity toSortEntity(HashMap<String, String> data, String field, byte[] matchIndexes,
                                                 String type, String query, int position, int weight) {
        data.put("match_fields", field);
        data.put("match_indexs", GlobalSearchLogic.buildMatchIndexes(matchIndexes));
        data.put("match_TYPE", type);
        data.put("match_keywords", query);
        return new SearchSortEntity(position, data, weight);
    }

    /** Writes the friend's current fields under the keys the search rows read. */
    public static void fillFriendMap(HashMap<String, String> map, Friend friend) {
        map.put("_id", String.valueOf(friend.getImid()));
        map.put("monickername", friend.getRemark());
        map.put("staff_detail", friend.getEmployeeName());
        map.put("nickname", friend.nickName);
        map.put("baiduid", friend.getBaiduId());
        map.put("email", friend.getEmail());
        map.put("staff_mobile", friend.getMobile());
        map.put("staff_dept", friend.getDepartmentName());
        map.put("head", friend.headMd5);
    }

    public static void fillGroupMap(HashMap<String, String> map, Group group) {
        map.put("_id", String.valueOf(group.id));
        map.put("alias_id", String.valueOf(group.aliasId));
        map.put("group_name", group.name);
        map.put("remark", group.remark);
        map.put("head", group.head);
        map.put("type", String.valueOf(group.type));
        map.put("desc", group.description);
        map.put("member_count", String.valueOf(group.memberCount));
        map.put("create_time", String.valueOf(group.createTime));
    }

    public static void fillPublicAccountMap(HashMap<String, String> map, PublicAccount account) {
        map.put("_id", String.valueOf(account.getImid()));
        map.put("name", account.getName());
        map.put("head_url", account.getPicURL());
        map.put("followed", String.valueOf(account.isFollowed()));
    }

    /** The search row's friend match field -> the field name the flutter search page uses. */
    public static String mapFriendFieldName(String field) {
        if ("monickername".equals(field)) {
            return "memo";
        } else if ("staff_detail".equals(field)) {
            return "realname";
        } else if ("baiduid".equals(field)) {
            return "name";
        }
        return field;
    }

    public static String mapGroupFieldName(String field) {
        return "group_name".equals(field) ? "name" : field;
    }
    /** Shows the contact's current name, or the given name while the contact is still being fetched. */
    public void showDisplayName(long imid, String fallbackName, TextView view) {
        Friend friend = FriendLogic.getInstance().getCachedFriendSync(imid);
        if (friend != null && !TextUtils.isEmpty(friend.getDisplayName())) {
            view.setText(friend.getDisplayName());
        } else {
            view.setText(fallbackName);
            FriendLogic.getInstance().requestContactInfo(imid);
        }
    }

    /** Shows the member's name in the group (remark or nickname there), else the contact's name. */
    public void showGroupDisplayName(long imid, long gid, String fallbackName, TextView view) {
        GroupMember member = GroupMemberDao.getInstance().getMember(gid, imid);
        String name = member != null ? member.getDisplayName() : null;
        if (!TextUtils.isEmpty(name)) {
            view.setText(name);
        } else {
            showDisplayName(imid, fallbackName, view);
        }
    }

    /** Fills a contact's avatar and name from the cache; an unknown contact is fetched (source names the caller in the log). */
    public void bindContactView(SimpleDraweeView avatarView, TextView nameView, long imid, String source) {
        Friend friend = FriendLogic.getInstance().getCachedFriendSync(imid);
        if (friend != null) {
            nameView.setText(friend.getDisplayName());
            FrescoImageLoader.getInstance().loadDefaultAvatar(friend.headMd5, imid, avatarView);
        } else {
            LogUtil.d(TAG, "bindContactView: fetching " + imid + " for " + source);
            FrescoImageLoader.getInstance().loadDefaultAvatar(null, imid, avatarView);
            FriendLogic.getInstance().requestContactInfo(imid);
        }
    }
}
