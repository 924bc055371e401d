package com.baidu.hi.logic;

import app.db.BlockFriendsDao;
import com.baidu.hi.contact.blacklist.GetBlacklistIMIDEvent;
import com.baidu.hi.contact.blacklist.GetFriendslistEvent;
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
import java.util.Collection;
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
import app.command.ContactQueryCommand;
import app.command.FriendListChangeCommand;
import app.command.TeamListCommand;
import app.db.FriendsDao;
import app.db.GroupDao;
import app.db.GlobalSearchDBUtil;
import app.db.TeamDBUtil;
import app.messaging.PhoneContactQuery;
import app.response.ContactQueryResponse;
import app.response.ContactQueryResponse2;
import app.response.ContactStateSetNotifyResponse;
import app.command.ContactStateQueryCommand;
import com.baidu.hi.entity.WorkState;
import app.response.FriendGetTeamResponse;
import app.search3.SearchRecord;
import app.search3.SearchRequest;
import ae.SearchListener;
import account2.AccountManager2;
import com.baidu.hi.HiApplication;
import com.baidu.hi.bean.response.QueryChangeResponse;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.MessagePatterns;
import com.baidu.hi.entity.PhoneContact;
import com.baidu.hi.entity.ContactBundle;
import com.baidu.hi.cache.EmployeeCache;
import com.baidu.hi.entity.SelectParameters;
import com.baidu.hi.entity.TeamInfo;
import com.baidu.hi.group.bean.GroupApp;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.UnifiedSearchReport;
import com.baidu.hi.voice.callrequest.ContactsWithMeeting;
import eapp.db.PublicAccountDBUtil;
import luckymoney.callback.UserCallback;
import luckymoney.callback.UserListCallback;
import search.config.SearchWeight;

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
        if (originCommand instanceof BlockFriendCommand) {
            // a block (12800) or unblock (12562) result: obj the contact, arg1 1 when done
            BlockFriendCommand block = (BlockFriendCommand) originCommand;
            UIEvent.getInstance().dispatch(block.blockType == BlockFriendCommand.TYPE_BLOCK ? 12800 : 12562,
                    response.code == 200 ? 1 : 0, 0, block.imid, null);
        } else if (response instanceof FriendGetBlockResponse) {
            List<Long> ids = ((FriendGetBlockResponse) response).blockedIds;
            boolean ok = response.code == 200 && ids != null;
            int pageSize = originCommand instanceof FriendBlockListCommand ? ((FriendBlockListCommand) originCommand).pageSize : 0;
            if (ok) {
                if (!(originCommand instanceof FriendBlockListCommand) || ((FriendBlockListCommand) originCommand).page == 0) {
                    blockedIds.clear();
                }
                blockedIds.addAll(ids);
            }
            // the black list screen shows the page (a full page means more may follow)
            HiApplication.getInstance().ottoEventPost(new GetBlacklistIMIDEvent(ok ? ids : new ArrayList<Long>(), ok,
                    ok && pageSize > 0 && ids.size() >= pageSize));
        } else if (response instanceof ContactQueryResponse && response.seq != null && ownQueries.remove(response.seq)) {
            List<Friend> friends = response.code == 200 ? ((ContactQueryResponse) response).contacts : null;
            finishQuery(response.seq, friends);
        } else if ("friend".equals(response.superCommand) && "get_team".equals(response.command)) {
            onTeamsReceived(response.code == 200 ? new FriendGetTeamResponse(response).teams : null, originCommand);
        } else if (response instanceof ContactQueryResponse2 && response.code == 200) {
            // the own work state and the states to choose from
            WorkStateLogic.getInstance().setWorkStates(((ContactQueryResponse2) response).states);
            WorkStateLogic.getInstance().setCurrentState(((ContactQueryResponse2) response).contact);
            UIEvent.getInstance().sendEmpty(2097276);
        } else if (response instanceof ContactStateSetNotifyResponse && ((ContactStateSetNotifyResponse) response).contacts != null) {
            for (WorkState state : ((ContactStateSetNotifyResponse) response).contacts) {
                if (state.getImid() == AccountManager2.getInstance().getUserIdValue()) {
                    WorkStateLogic.getInstance().setCurrentState(state);
                    UIEvent.getInstance().sendEmpty(2097277);
                }
            }
        } else if (response instanceof QueryChangeResponse
                && ((QueryChangeResponse) response).listType == QueryChangeResponse.ListChangeType.E_LIST_CHANGE_TYPE_FRIENDS) {
            onFriendListReceived((QueryChangeResponse) response);
        }
    }

    @Override
    public List<String> getExpectedCommandKeys() {
        List<String> commands = new ArrayList<>(2);
        commands.add(FriendBlockListCommand.commandKey());
        commands.add(BlockFriendCommand.getCommandKey());
        commands.add(ContactQueryCommand.commandName());
        commands.add(TeamListCommand.commandKey());
        commands.add(FriendListChangeCommand.commandKey());
        commands.add(ContactStateQueryCommand.commandName());
        commands.add("contact:state_set_notify");
        return commands;
    }

    @Override
    public void onTimeout(@NonNull ProtocolRequest command) {
        if (ownQueries.remove(command.sequenceNo)) {
            finishQuery(command.sequenceNo, null);
        } else if (command instanceof TeamListCommand) {
            onTeamsReceived(null, command);
        } else if (command instanceof FriendListChangeCommand) {
            finishFriendList(false);
        }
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
    /** Sequence number of a contact query -> who waits for its answer (user / user list callbacks, a batch, or a Runnable). */
    public final Map<Integer, Object> pendingCallbacks = new ConcurrentHashMap<>();
    /** Sequence numbers of the contact queries this class sent and still waits for. */
    public final Set<Integer> ownQueries = Collections.synchronizedSet(new HashSet<Integer>());
    /** Log id of the login whose friend list is being fetched; 0 when none is. */
    public volatile long friendListLogId;
    public static final int QUERY_BATCH_SIZE = 50;

    /** Sends a contact query; the reply is stored at the given level and handed to the callback. */
    public int sendContactQuery(ContactQueryCommand command, int level, @Nullable Object callback) {
        int seq = NetManager.getInstance().sendCommand(command, this);
        ownQueries.add(seq);
        pendingQueryTypes.put(seq, level);
        if (command.contacts != null) {
            pendingContactBatches.put(seq, command.contacts);
        }
        if (callback != null) {
            pendingCallbacks.put(seq, callback);
        }
        return seq;
    }

    /** Queries the ids in batches (fieldSet as in ContactQueryCommand, -1 for all fields). */
    public void queryIds(List<Long> ids, int fieldSet, int level, @Nullable Object callback) {
        if (ids == null || ids.isEmpty()) {
            deliverContacts(callback, null);
            return;
        }
        for (int start = 0; start < ids.size(); start += QUERY_BATCH_SIZE) {
            List<Friend> batch = new ArrayList<>();
            for (Long id : ids.subList(start, Math.min(ids.size(), start + QUERY_BATCH_SIZE))) {
                batch.add(new Friend(id));
            }
            sendContactQuery(new ContactQueryCommand(batch, fieldSet), level, callback);
        }
    }

    public void finishQuery(int seq, @Nullable List<Friend> friends) {
        Integer level = pendingQueryTypes.remove(seq);
        pendingContactBatches.remove(seq);
        Object callback = pendingCallbacks.remove(seq);
        TaskExecutor.getInstance().execute(() -> {
            if (friends != null && !friends.isEmpty() && level != null && level > 0) {
                FriendsDao.getInstance().insertOrUpdateFriends(friends, level);
                UIEvent.getInstance().send(88, 0, 0, friends, null);
            }
            deliverContacts(callback, friends);
        });
    }

    public static void deliverContacts(@Nullable Object callback, @Nullable List<Friend> friends) {
        if (callback instanceof UserListCallback) {
            ((UserListCallback) callback).onSuccess(friends);
        } else if (callback instanceof UserCallback || callback instanceof MessagePatterns) {
            if (friends == null || friends.isEmpty()) {
                deliverContact(callback, null);
            } else {
                for (Friend friend : friends) {
                    deliverContact(callback, friend);
                }
            }
        } else if (callback instanceof Runnable) {
            ((Runnable) callback).run();
        }
    }

    public static void deliverContact(Object callback, @Nullable Friend friend) {
        if (callback instanceof UserCallback) {
            ((UserCallback) callback).onUser(friend);
        } else if (callback instanceof MessagePatterns) {
            ((MessagePatterns) callback).onResult(friend);
        }
    }

    /** The contacts of the ids (basic fields), all delivered in one answer. */
    public void fetchFriends(UserListCallback callback, List<Long> ids) {
        List<Friend> friends = new ArrayList<>();
        for (Long id : ids) {
            friends.add(new Friend(id));
        }
        sendContactQuery(new ContactQueryCommand(friends, 1), 1, callback);
    }

    /** Contacts of the ids that are not known locally yet are queried (basic fields); each arrives through the callback. */
    public void fetchUsers(@Nullable UserCallback callback, List<Long> ids) {
        ArrayList<Friend> known = new ArrayList<>();
        List<Long> unknown = splitKnown(ids, known);
        if (callback != null) {
            for (Friend friend : known) {
                callback.onUser(friend);
            }
        } else if (!known.isEmpty()) {
            // without a callback the known ones go out as a contact query's answer does
            UIEvent.getInstance().send(88, 0, 0, known, null);
        }
        if (!unknown.isEmpty()) {
            queryIds(unknown, 1, 1, callback);
        }
    }

    /** The ids whose contacts are not known here; the known contacts are added to known. */
    private static List<Long> splitKnown(List<Long> ids, List<Friend> known) {
        List<Long> unknown = new ArrayList<>();
        for (Long id : ids) {
            Friend friend = FriendLogic.getInstance().getCachedFriendSync(id);
            if (friend == null) {
                unknown.add(id);
            } else {
                known.add(friend);
            }
        }
        return unknown;
    }

    /**
     * A page of the black list: the contacts known here go to the screen at once (GetFriendslistEvent),
     * the others are queried (basic fields) and follow as the query's answer (88).
     */
    public void dispatchFriendIds(List<Long> ids) {
        ArrayList<Friend> known = new ArrayList<>();
        List<Long> unknown = splitKnown(ids, known);
        HiApplication.getInstance().ottoEventPost(new GetFriendslistEvent(known));
        if (!unknown.isEmpty()) {
            queryIds(unknown, 1, 1, null);
        }
    }

    /** Unknown contacts (e.g. strangers of a task) are queried in batches with all fields. */
    public void fetchContactsInBatches(List<Friend> friends) {
        for (int start = 0; start < friends.size(); start += QUERY_BATCH_SIZE) {
            sendContactQuery(new ContactQueryCommand(new ArrayList<>(friends.subList(start, Math.min(friends.size(), start + QUERY_BATCH_SIZE))), ""), 11, null);
        }
    }

    /** The contacts' third set of fields (phone, birthday, sex, email, head), which also fills their create time. */
    public void fetchThirdFriends(long imid) {
        List<Long> ids = new ArrayList<>();
        ids.add(imid);
        queryIds(ids, 3, 3, null);
    }

    /** The given fields of the contacts; the answer goes to the callback. */
    public void queryFriendsWithFields(List<Friend> friends, String fields, UserListCallback callback) {
        sendContactQuery(new ContactQueryCommand(friends, fields), 0, callback);
    }

    /** A contact from the cache, or queried (basic fields) when it is not there. */
    public void loadFriend(UserCallback callback, long imid) {
        Friend friend = FriendLogic.getInstance().getCachedFriendSync(imid);
        if (friend != null) {
            callback.onUser(friend);
        } else {
            List<Long> ids = new ArrayList<>();
            ids.add(imid);
            queryIds(ids, 1, 1, callback);
        }
    }

    /** As loadFriend, read off the calling thread. */
    public void loadFriendAsync(UserCallback callback, long imid) {
        TaskExecutor.getInstance().execute(() -> loadFriend(callback, imid));
    }

    /** The latest state of a contact (status, client type), queried from the server. */
    public void queryFriend(UserCallback callback, long imid) {
        List<Friend> friends = new ArrayList<>();
        friends.add(new Friend(imid));
        sendContactQuery(new ContactQueryCommand(friends, 0), 0, callback);
    }

    /** Each contact of the batch, from the server with all fields (stored; the callback, when given, gets each one). */
    public void loadFriends(@Nullable UserCallback callback, List<Long> ids) {
        queryIds(ids, -1, 11, callback);
    }

    public void queryContacts(MessagePatterns callback, List<Long> ids) {
        queryIds(ids, 1, 1, callback);
    }

    /** The logged-in user's own contact info (relation, status), stored when it arrives, and the own work state. */
    public void requestSelfRelation() {
        List<Friend> self = new ArrayList<>();
        self.add(new Friend(AccountManager2.getInstance().getUserIdValue()));
        sendContactQuery(new ContactQueryCommand(self, 7), 7, null);
        long uid = AccountManager2.getInstance().getUserIdValue();
        NetManager.getInstance().sendCommandDefault(new ContactStateQueryCommand(uid, uid, ContactStateQueryCommand.REQ_TYPE_ONE));
    }

    /** Online state of the meeting rooms' TVs (their IM users), then the callback. */
    public void fetchMeetingStatus(List<ContactsWithMeeting> rooms, Runnable callback) {
        List<Long> tvIds = new ArrayList<>();
        for (ContactsWithMeeting room : rooms) {
            if (room.tvUid > 0) {
                tvIds.add(room.tvUid);
            }
        }
        if (tvIds.isEmpty()) {
            callback.run();
            return;
        }
        queryIds(tvIds, 0, 0, (UserListCallback) friends -> {
            if (friends != null) {
                for (Friend friend : friends) {
                    for (ContactsWithMeeting room : rooms) {
                        if (room.tvUid == friend.imId) {
                            room.tvOnlineStatus = friend.status;
                        }
                    }
                }
            }
            callback.run();
        });
    }

    /** Team list of a login; its answer chains into the friend list fetch. */
    public void fetchTeams(long logId) {
        friendListLogId = logId;
        NetManager.getInstance().sendCommand(new TeamListCommand(), this);
    }

    public void onTeamsReceived(@Nullable List<TeamInfo> teams, @Nullable ProtocolRequest request) {
        if (teams != null) {
            TeamDBUtil.getInstance().replaceAll(teams);
            for (TeamInfo team : teams) {
                onlineFriendCountByTeam.put(team.teamId, team.maxMembers);
                totalFriendCountByTeam.put(team.teamId, team.totalCount);
            }
        }
        TimestampLogic.getInstance().onGetTypeComplete(TimestampLogic.GetType.TEAM, friendListLogId, teams != null);
    }

    /** Drops the friend queries of an earlier login attempt. */
    public void resetFriendFetchState() {
        pendingSecondFetch.clear();
        secondFetchLocked.set(false);
        for (Integer seq : new ArrayList<>(ownQueries)) {
            pendingQueryTypes.remove(seq);
            pendingContactBatches.remove(seq);
        }
        ownQueries.clear();
        pendingCallbacks.clear();
    }

    /** The friend list changes since the stored timestamp. */
    public void fetchFriendsById(long logId) {
        friendListLogId = logId;
        NetManager.getInstance().sendCommand(new FriendListChangeCommand(), this);
    }

    public void onFriendListReceived(QueryChangeResponse response) {
        if (response.code == 200) {
            List<Friend> friends = new ArrayList<>();
            for (Object info : response.infoList) {
                if (info instanceof Friend) {
                    friends.add((Friend) info);
                }
            }
            FriendsDao dao = FriendsDao.getInstance();
            dao.insertOrUpdateFriends(friends, 1);
            if (!response.deleteList.isEmpty()) {
                dao.batchDeleteFriends(response.deleteList);
            }
            if (!response.unknownList.isEmpty()) {
                queryIds(response.unknownList, 1, 1, null);
            }
        }
        finishFriendList(response.code == 200);
    }

    /** Ends the friend list step of a login (a sync outside of login has no log id and ends here). */
    public void finishFriendList(boolean received) {
        long logId = friendListLogId;
        if (logId != 0) {
            friendListLogId = 0;
            TimestampLogic.getInstance().onGetTypeComplete(TimestampLogic.GetType.FRIEND, logId, received);
        }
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
        int pos = 0;
        for (i = 0; pos < query.length(); i++) {
            matchInput[i] = query.codePointAt(pos);
            pos += Character.charCount(matchInput[i]);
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
        int[] hit = matchFields(query, new String[]{friend.monikerName, friend.getEmployeeName(), friend.nickName, friend.getBaiduId()}, matchIndexes);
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
        map.put("monickername", friend.monikerName);
        map.put("staff_detail", friend.getEmployeeName());
        map.put("nickname", friend.nickName);
        map.put("baiduid", friend.getBaiduId());
        map.put("email", friend.getEmail());
        map.put("staff_mobile", friend.getMobile());
        map.put("staff_dept", friend.getDepartmentName());
        // the contact list's friends (parseBasicFriend) carry no signature; the cached contact does
        Friend cached = friend.personalComment == null ? FriendLogic.getInstance().getCachedFriendSync(friend.imId) : null;
        map.put("personal_comment", cached != null ? cached.personalComment : friend.personalComment);
        map.put("head_md5", friend.headMd5);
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
    public static boolean isEmployee(long imid) {
        if (EmployeeCache.getInstance().getCachedEmployee(imid) != null) {
            return true;
        }
        Friend friend = FriendLogic.getInstance().getCachedFriendSync(imid);
        return friend != null && friend.getCorpId() > 0 && CorpLogic.getInstance().isCorpOfUser(friend.getCorpId());
    }

    /** The teams with their friends, minus the excluded contacts (only corp-visible ones when the selection shows its header). */
    public List<ContactBundle> getFriendsWithTeamFiltered(@Nullable SelectParameters params) {
        Set<Long> excluded = excludedIds(params, 0);
        List<ContactBundle> bundles = new ArrayList<>();
        for (TeamInfo team : TeamDBUtil.getInstance().findAllSorted()) {
            List<Friend> friends = new ArrayList<>();
            int online = 0;
            for (Friend friend : FriendsDao.getInstance().getTeamFriendsExcludingSelf(team.teamId)) {
                if (excluded.contains(friend.imId) || (params != null && params.isShowHeader() && !friend.isVisibleInCorp())) {
                    continue;
                }
                friends.add(friend);
                if (friend.isOnlineStatus()) {
                    online++;
                }
            }
            onlineFriendCountByTeam.put(team.teamId, online);
            totalFriendCountByTeam.put(team.teamId, friends.size());
            ContactBundle bundle = new ContactBundle();
            bundle.team = team;
            bundle.friends = friends;
            bundles.add(bundle);
        }
        return bundles;
    }

    /** Ids the selection excludes, of one entity type (0 contacts, 2 groups). */
    public static Set<Long> excludedIds(@Nullable SelectParameters params, int entityType) {
        Set<Long> ids = new HashSet<>();
        if (params != null && params.excludes != null) {
            for (SelectParameters.ExcludeEntity entity : params.excludes) {
                if (entity.entityType == entityType) {
                    ids.add(entity.entityId);
                }
            }
        }
        return ids;
    }

    // ---- local search: hits are rows of strings keyed by a weight; "shown" maps a type to the ids already listed ----

    /** Marks the query's first occurrence in text as a match run, for rows matched on a plain substring. */
    private static SearchSortEntity substringHit(HashMap<String, String> data, String field, String text, String query, String type, int weight) {
        int at = text == null || TextUtils.isEmpty(query) ? -1 : text.indexOf(query);
        if (at < 0) {
            return null;
        }
        byte[] marks = new byte[Math.min(50, text.length() + 1)];
        for (int i = at; i < at + query.length() && i < marks.length - 1; i++) {
            marks[i] = 2;
        }
        for (int i = 0; i < marks.length; i++) {
            if (marks[i] != 2) {
                marks[i] = i < at ? (byte) 1 : 0;
            }
        }
        return toSortEntity(data, field, marks, type, query, at + 1, weight);
    }

    /** Friends matching the query (ids in exclude skipped, only ids in within when given, corp colleagues only when corpOnly, mobile numbers too when withPhone). */
    public List<SearchSortEntity> matchFriends(String query, @Nullable Collection<Long> exclude, @Nullable Collection<Long> within,
                                               boolean corpOnly, boolean withPhone) {
        List<SearchSortEntity> hits = new ArrayList<>();
        List<Friend> friends = FriendsDao.getInstance().queryContacts(null, null, null, false);
        if (friends == null || TextUtils.isEmpty(query)) {
            return hits;
        }
        for (Friend friend : friends) {
            if ((exclude != null && exclude.contains(friend.imId)) || (within != null && !within.contains(friend.imId))
                    || (corpOnly && !CorpLogic.getInstance().isCorpOfUser(friend.getCorpId()))) {
                continue;
            }
            SearchSortEntity hit = matchFriend(friend, query, hits.size());
            if (hit == null && withPhone) {
                HashMap<String, String> data = new HashMap<>();
                fillFriendMap(data, friend);
                hit = substringHit(data, "staff_mobile", friend.getMobile(), query, "type_friends",
                        SearchWeightUtil.getCurrentWeight().friends + hits.size());
            }
            if (hit != null) {
                hits.add(hit);
            }
        }
        return hits;
    }

    public List<SearchSortEntity> matchGroups(String query, @Nullable Collection<Long> exclude) {
        List<SearchSortEntity> hits = new ArrayList<>();
        if (TextUtils.isEmpty(query)) {
            return hits;
        }
        for (Group group : GroupDao.getInstance().getAllGroups()) {
            if (exclude != null && exclude.contains(group.id)) {
                continue;
            }
            SearchSortEntity hit = matchGroupDefault(group, query, hits.size());
            if (hit != null) {
                hits.add(hit);
            }
        }
        return hits;
    }

    public List<SearchSortEntity> matchPublicAccounts(String query) {
        List<SearchSortEntity> hits = new ArrayList<>();
        PublicAccountDBUtil dao = PublicAccountDBUtil.getInstance();
        if (dao == null || TextUtils.isEmpty(query)) {
            return hits;
        }
        for (PublicAccount account : dao.listWhere(null, null, null)) {
            SearchSortEntity hit = matchPublicAccount(account, query, hits.size());
            if (hit != null) {
                hits.add(hit);
            }
        }
        return hits;
    }

    /** Members of the group matching on their name in the group or their contact names (the user left out when excludeSelf). */
    public List<SearchSortEntity> matchGroupMembers(String query, long gid, boolean excludeSelf) {
        List<SearchSortEntity> hits = new ArrayList<>();
        if (TextUtils.isEmpty(query)) {
            return hits;
        }
        long self = AccountManager2.getInstance().getUserIdValue();
        for (GroupMember member : GroupMemberDao.getInstance().getMembers(gid)) {
            if (excludeSelf && member.uid == self) {
                continue;
            }
            Friend friend = member.contact != null ? member.contact : FriendLogic.getInstance().getCachedFriendSync(member.uid);
            if (friend == null) {
                friend = new Friend(member.uid);
            }
            byte[] matchIndexes = new byte[50];
            int[] hit = matchFields(query, new String[]{member.getDisplayName(), friend.monikerName, friend.getEmployeeName(),
                    friend.nickName, friend.getBaiduId()}, matchIndexes);
            if (hit != null) {
                HashMap<String, String> data = new HashMap<>();
                fillFriendMap(data, friend);
                data.put("group_nickname", member.getDisplayName());
                data.put("gid", String.valueOf(gid));
                hits.add(toSortEntity(data, MEMBER_MATCH_FIELDS[hit[0]], matchIndexes, "type_friends", query, hit[1],
                        SearchWeightUtil.getCurrentWeight().friends + hits.size()));
            }
        }
        return hits;
    }

    private static final String[] MEMBER_MATCH_FIELDS = {"group_nickname", "monickername", "staff_detail", "nickname", "baiduid"};

    /** Phone book entries (type_hi_phone_contact or type_local_phone_contact) matching on the name or a number. */
    public static List<SearchSortEntity> matchPhoneContacts(List<PhoneContact> contacts, String query, String type) {
        List<SearchSortEntity> hits = new ArrayList<>();
        if (TextUtils.isEmpty(query)) {
            return hits;
        }
        int weight = SearchWeightUtil.getCurrentWeight().hiPhoneContact;
        for (PhoneContact contact : contacts) {
            String[] phones = contact.getCellphone();
            HashMap<String, String> data = new HashMap<>();
            data.put("_id", contact.getUuid());
            data.put("name", contact.getName());
            data.put("phone_num", phones != null && phones.length > 0 ? phones[0] : "");
            byte[] matchIndexes = new byte[50];
            int[] hit = matchFields(query, new String[]{contact.getName()}, matchIndexes);
            SearchSortEntity entity = hit != null
                    ? toSortEntity(data, "name", matchIndexes, type, query, hit[1], weight + hits.size()) : null;
            for (int i = 0; entity == null && phones != null && i < phones.length; i++) {
                data.put("phone_num", phones[i]);
                entity = substringHit(data, "phone_num", phones[i], query, type, weight + hits.size());
            }
            if (entity != null) {
                hits.add(entity);
            }
        }
        return hits;
    }

    public static List<PhoneContact> hiPhoneContacts() {
        return PhoneContactManager.getInstance().searchContacts("");
    }

    /**
     * Puts the hits into results (at most limit when limit > 0; ids listed in shown under the type
     * skipped when skipShown) and records their ids in shown; returns how many went in.
     */
    public int putHits(@Nullable HashMap<String, List<String>> shown, String type, List<SearchSortEntity> hits,
                       SparseArray<HashMap<String, String>> results, int limit, boolean skipShown) {
        List<String> shownIds = shown == null ? null : shown.get(type);
        List<SearchSortEntity> kept = new ArrayList<>();
        for (SearchSortEntity hit : hits) {
            if (limit > 0 && kept.size() >= limit) {
                break;
            }
            if (!(skipShown && shownIds != null && shownIds.contains(hit.value.get("_id")))) {
                kept.add(hit);
            }
        }
        sortAndMergeResults(kept, results, -1);
        if (shown != null && !kept.isEmpty()) {
            if (shownIds == null) {
                shownIds = new ArrayList<>();
                shown.put(type, shownIds);
            }
            for (SearchSortEntity hit : kept) {
                shownIds.add(hit.value.get("_id"));
            }
        }
        return kept.size();
    }

    /** Runs the search on the calling thread when sync, else on the task executor; the results go to the listener under the type. */
    public void runSearch(boolean sync, String type, String query, SearchListener listener, SearchTask task) {
        Runnable run = () -> {
            SparseArray<HashMap<String, String>> results = new SparseArray<>();
            task.fill(results);
            listener.onGlobalSearchFinish(type, query, results);
        };
        if (sync) {
            run.run();
        } else {
            TaskExecutor.getInstance().execute(run);
        }
    }

    /** Fills one search's result rows. */
    public interface SearchTask {
        void fill(SparseArray<HashMap<String, String>> results);
    }

    /** Friends the selection does not exclude (corp colleagues only when it asks), and groups too when withGroups. */
    public void searchAsync(@Nullable SelectParameters params, String query, SearchListener listener, boolean withGroups, boolean sync) {
        runSearch(sync, "type_friends", query, listener, results -> {
            putHits(null, "type_friends", matchFriends(query, excludedIds(params, 0), null, params != null && params.corpOnly, false),
                    results, -1, false);
            if (withGroups) {
                putHits(null, "type_groups", matchGroups(query, excludedIds(params, 2)), results, -1, false);
            }
        });
    }

    /** Friends matching a name or phone number (e.g. an incoming call's number), then the hi phone book. */
    public void searchAsyncLocal(String query, SearchListener listener, boolean sync) {
        runSearch(sync, "type_friends", query, listener, results -> {
            putHits(null, "type_friends", matchFriends(query, null, null, false, true), results, -1, false);
            putHits(null, "type_hi_phone_contact", matchPhoneContacts(hiPhoneContacts(), query, "type_hi_phone_contact"), results, -1, false);
        });
    }

    public void searchPhoneAsync(String query, SearchListener listener, boolean sync) {
        runSearch(sync, "type_hi_phone_contact", query, listener, results ->
                putHits(null, "type_hi_phone_contact", matchPhoneContacts(hiPhoneContacts(), query, "type_hi_phone_contact"), results, -1, false));
    }

    /** The device's phone book. */
    public void searchLocalPhoneAsync(String query, SearchListener listener, boolean sync) {
        runSearch(sync, "type_local_phone_contact", query, listener, results ->
                putHits(null, "type_local_phone_contact", matchPhoneContacts(PhoneContactQuery.loadAllPhoneContacts(HiApplication.context),
                        query, "type_local_phone_contact"), results, -1, false));
    }

    public void searchGroupMembersAsync(String query, long gid, boolean excludeSelf, SearchListener listener, boolean sync) {
        runSearch(sync, "type_friends", query, listener, results ->
                putHits(null, "type_friends", matchGroupMembers(query, gid, excludeSelf), results, -1, false));
    }

    /** Members of the group for an @ mention: the given members when known, else the stored ones. */
    public void searchAllAsync(String query, long gid, @Nullable List<Friend> members, @Nullable List<GroupApp> apps,
                               SearchListener listener, boolean sync) {
        runSearch(sync, "type_friends", query, listener, results -> {
            if (members == null || members.isEmpty()) {
                putHits(null, "type_friends", matchGroupMembers(query, gid, true), results, -1, false);
                return;
            }
            List<SearchSortEntity> hits = new ArrayList<>();
            for (Friend member : members) {
                SearchSortEntity hit = matchFriend(member, query, hits.size());
                if (hit != null) {
                    hit.value.put("gid", String.valueOf(gid));
                    hits.add(hit);
                }
            }
            putHits(null, "type_friends", hits, results, -1, false);
        });
    }

    /** Friends into results (see matchFriends), at most limit when limit > 0; ids recorded in shown (withPhone: numbers match too; skipShown: rows already shown stay out). */
    public int searchFriends(HashMap<String, List<String>> shown, String query, SparseArray<HashMap<String, String>> results,
                             @Nullable Collection<Long> exclude, @Nullable Collection<Long> within, boolean corpOnly, int limit,
                             boolean withPhone, boolean skipShown) {
        return putHits(shown, "type_friends", matchFriends(query, exclude, within, corpOnly, withPhone), results, limit, skipShown);
    }

    /** Groups into results under a type (type_groups, or type_search_groups for the group search tab when searchTab). */
    public int searchGroupsAsync(@Nullable HashMap<String, List<String>> shown, String query, SparseArray<HashMap<String, String>> results,
                                 int limit, boolean searchTab, boolean skipShown) {
        return putHits(shown, searchTab ? "type_search_groups" : "type_groups", matchGroups(query, null), results, limit, skipShown);
    }

    public int searchPublicAccounts(@Nullable HashMap<String, List<String>> shown, String query, SparseArray<HashMap<String, String>> results, int limit) {
        return putHits(shown, "type_public", matchPublicAccounts(query), results, limit, true);
    }

    public int searchHiPhoneContacts(@Nullable HashMap<String, List<String>> shown, String query, SparseArray<HashMap<String, String>> results,
                                     boolean skipShown, int limit) {
        return putHits(shown, "type_hi_phone_contact", matchPhoneContacts(hiPhoneContacts(), query, "type_hi_phone_contact"),
                results, limit, skipShown);
    }

    /** Friends and groups for a search page, pageSize of each (all when it is 0 or less). */
    public void searchContacts(@Nullable HashMap<String, List<String>> shown, SparseArray<HashMap<String, String>> results, SearchRequest request) {
        String query = request.getQuery();
        putHits(shown, "type_friends", matchFriends(query, null, null, false, false), results, request.getPageSize(), true);
        putHits(shown, "type_groups", matchGroups(query, null), results, request.getPageSize(), true);
    }

    /** The local part of the contacts tab: recent records, friends, then the hi phone book, each reported to the listener. */
    public void searchGlobalFriends(HashMap<String, List<String>> shown, String query, SearchListener listener,
                                    @Nullable UnifiedSearchReport.QueryProcess report) {
        SparseArray<HashMap<String, String>> recent = new SparseArray<>();
        GlobalSearchLogic.getInstance().loadRecentRecords(shown, recent, query, "type_friends");
        reportFloor(report, 0, recent.size());
        listener.onGlobalSearchFinish("type_recent_divide", query, recent);
        SparseArray<HashMap<String, String>> friends = new SparseArray<>();
        reportFloor(report, 1, searchFriends(shown, query, friends, null, null, false, 3, false, true));
        listener.onGlobalSearchFinish("type_friends", query, friends);
        SparseArray<HashMap<String, String>> phones = new SparseArray<>();
        reportFloor(report, 3, searchHiPhoneContacts(shown, query, phones, true, 3));
        listener.onGlobalSearchFinish("type_hi_phone_contact", query, phones);
    }

    /** The recent floor: the recent records of the query (any type), reported once as type_recent_divide. */
    public void searchGlobalResults(HashMap<String, List<String>> shown, String query, SearchListener listener,
                                    @Nullable UnifiedSearchReport.QueryProcess report) {
        SparseArray<HashMap<String, String>> recent = new SparseArray<>();
        reportFloor(report, 0, GlobalSearchLogic.getInstance().loadRecentRecords(shown, recent, query, null, false, 15));
        listener.onGlobalSearchFinish("type_recent_divide", query, recent);
    }

    /** The local part of the global search: as searchGlobalFriends, then groups (floor 5) and service accounts. */
    public void searchAllAndReport(HashMap<String, List<String>> shown, String query, SearchListener listener,
                                   @Nullable UnifiedSearchReport.QueryProcess report) {
        searchGlobalFriends(shown, query, listener, report);
        SparseArray<HashMap<String, String>> groups = new SparseArray<>();
        reportFloor(report, 5, searchGroupsAsync(shown, query, groups, 3, false, true));
        listener.onGlobalSearchFinish("type_groups", query, groups);
        SparseArray<HashMap<String, String>> publics = new SparseArray<>();
        searchPublicAccounts(shown, query, publics, 3);
        listener.onGlobalSearchFinish("type_public", query, publics);
    }

    public static void reportFloor(@Nullable UnifiedSearchReport.QueryProcess report, int floor, int size) {
        if (report != null) {
            UnifiedSearchReport.ShowList showList = report.getOrCreateShowList(floor);
            showList.setFloorId(floor);
            showList.setSize(size);
        }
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
