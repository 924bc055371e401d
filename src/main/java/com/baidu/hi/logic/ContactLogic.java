package com.baidu.hi.logic;

import app.db.BlockFriendsDao;
import com.baidu.hi.entity.Friend;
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
}
