/*
 * Receives server notifications in the contact, msg and friend command categories and applies them
 * to local databases, caches and UI events. onReceivedMessage routes each response by its
 * super-command to one handler. Contact notifications update peer online state, the logged-in
 * user's record and, through a 3-second debounced FlushTask, batches of friend records that
 * updateFriendList writes on the task executor. Friend notifications insert, update or delete
 * friends, block lists and team timestamps, and message notifications go to the
 * ChatMessageDispatcher. Contact queries record their friend list and a request level in
 * ContactLogic under the command code NetManager returns.
 */
package com.baidu.hi.logic;

import android.content.ContentValues;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.cache.FriendCache;
import com.baidu.hi.common.MultiPeerUtil;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.MessageNotifyEntity;
import com.baidu.hi.entity.PeerInfo;
import com.baidu.hi.entity.SysMessage;
import com.baidu.hi.entity.TeamInfo;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.net.MessageHelper;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.AppStateUtils;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;

import account2.AccountManager2;
import account2.UsersDBUtil;

import app.command.AddFriendCommand;
import app.command.ContactQueryCommand;
import app.command.ProtocolRequest;
import app.command.UserSetCommand;

import app.db.BlockFriendsDao;
import app.db.FriendsDao;
import app.db.TeamDBUtil;

import app.response.BaseResponse2;
import app.response.ContactNotifyResponse;
import app.response.FriendAddNotifyResponse;
import app.response.FriendAddNotifyResponse2;
import app.response.FriendChangeResponse;
import app.response.MessageAckResponse;
import app.response.MsgNotifyResponse;
import app.response.OfflineMsgResponse;
import app.response.TmsgNotifyResponse;

import app.values.CorpEntityBuilder;
import app.values.FriendValueBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

/**
 * As a CommandReceiver it declares the keys it wants through getExpectedCommandKeys and gets
 * responses through onReceivedMessage and expired requests through onTimeout.
 */
public class NotificationLogic implements CommandReceiver {
    public static final String TAG = "NotificationLogic";
    /**
     * Volatile so that the unsynchronized first check in getInstance never sees a partly built
     * instance.
     */
    public static volatile NotificationLogic instance;
    /**
     * Receives every message entity taken from msg-category responses, and backs the list
     * conversions in toEntities and getContactNamesFiltered.
     */
    public final ChatMessageDispatcher contactHandler;
    /**
     * Posts the delayed message notifications and employee update notifications that saveFriends
     * and saveEmployees hand over.
     */
    public final MessageChatNotifier friendHandler;

    /**
     * Sizes the list in getExpectedCommandKeys, which adds exactly seven keys.
     */
    public static final int EXPECTED_KEY_COUNT = 7;
    public static final int STATUS_NONE = 0;
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_DONE = 2;
    public static boolean enabled = true;
    /** False while a voice message is being recorded (set by the recorder), true once it ends. */
    public static volatile boolean isInNotificationAlert = true;
    /**
     * Friend updates waiting for the next flush; every read and write of it holds the
     * FlushTask.class lock, which all instances share.
     */
    public final List<FriendValueBuilder> pendingContacts;
    /**
     * The debounce task that is currently scheduled, or null after cancelFlush or before the first
     * contact notify.
     */
    public FlushTask flushTask;
    /**
     * Handle of the scheduled flushTask; cancelFlush uses it to stop a flush that has not yet
     * started.
     */
    public ScheduledFuture<?> flushFuture;

    /**
     * 构造函数.
     */
    public NotificationLogic() {
        pendingContacts = new ArrayList<FriendValueBuilder>();
        contactHandler = new ChatMessageDispatcher();
        friendHandler = new MessageChatNotifier();
    }

    /**
     * 获得实例.
     * @return NotificationLogic 实例
     */
    public static NotificationLogic getInstance() {
        // Double-checked locking: the lock is taken only while no instance exists, and the second
        // check stops two threads that both passed the first check from each building one.
        if (instance == null) {
            synchronized (NotificationLogic.class) {
                if (instance == null) {
                    instance = new NotificationLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Delayed path of handleSysMessageTo: it does the same verify-box refresh and friend event,
     * about 1.5 seconds later.
     */
    public static void refreshMessageState(SysMessage msg){
        VerifyBoxLogic.getInstance().refresh();
        UIEvent.getInstance().sendToFriend(131073, msg.getToUid());
    }

    /**
     * Runs on the task executor from queueContactNotify. It writes the whole batch first, then
     * adjusts each cached friend's team counter and reports which friend changed.
     */
    public static void updateFriendList(List<FriendValueBuilder> contacts){
        FriendsDao friendsDB = FriendsDao.getInstance();
        if (friendsDB == null) {
            LogUtil.e(TAG, "updateFriendList:FriendsDBUtil is null. AppStatus:" + HiApplication.getAppStatus());
            return;
        }
        friendsDB.updateFriendsBatch(contacts);

        List<Long> changedEntities = new ArrayList<Long>();

        // Entries with no Friend value, or whose imId is not in the friend cache, are skipped, so
        // they neither change a team nor count as changed.
        for(int i = 0; i < contacts.size(); i++){
            Friend cont = contacts.get(i).getValue();
            if (cont == null) {
                continue;
            }

            //从数据库查询该联系人是否存在
            Friend dbCont = FriendLogic.getInstance().getCachedFriendSync(cont.imId);
            if (dbCont == null) {
                continue;
            }
            //新状态变为 4 或 5 时 maxMembers 减一, 由 4 或 5 恢复时加一, 其余不变
            int bias;
            // A new status of 6 or -1 never changes the counter. Otherwise, cached 2 and new 4
            // gives -1, cached 5 and new 1 gives +1, and cached 4 and new 5 or cached 1 and new 3
            // gives 0.
            if (cont.status != 6) {
                bias = -1;
                if (cont.status != -1) {
                    int dbStatus = dbCont.status;
                    if (dbStatus == 4 || dbStatus == 5 || cont.status != 4 && cont.status != 5) {
                        bias = 0;
                    }
                    if ((dbStatus == 4 || dbStatus == 5) && cont.status != 4 && cont.status != 5) {
                        bias = 1;
                    }
                } else {
                    bias = 0;
                }
            } else {
                bias = 0;
            }
            // The team comes from the cached friend's teamId, not from the incoming record. If
            // TeamDBUtil is unavailable or has no such team, the bias is dropped but the friend
            // still counts as changed.
            TeamDBUtil tdb = TeamDBUtil.getInstance();
            TeamInfo team = null;
            if (tdb != null) {
                team = tdb.findById(dbCont.teamId);
            }
            if (team != null) {
                team.maxMembers += bias;
                tdb.replaceEntity(team);
            }
            changedEntities.add(dbCont.imId);
        }

        // The event carries the open chat's friend id only when that friend is in this batch.
        // Otherwise it carries 0.
        long changedEntityId = 0L;
        if(changedEntities.contains(ChatLogic.getInstance().getCurrentFriendId())){
            changedEntityId = ChatLogic.getInstance().getCurrentFriendId();
        }
        Bundle bundle = new Bundle();
        bundle.putLong("friend_id", changedEntityId);
        UIEvent.getInstance().dispatch(26, 0, 0, null, bundle);

    }

    /**
     * Sends one query for all given friends, then stores the list and request level 1 in
     * ContactLogic under the command code the send returned.
     */
    public final void requestFriendDetails(final List<Friend> entities) {
        int commandCode = NetManager.getInstance().sendCommandDefault(new ContactQueryCommand(entities, 1));
        ContactLogic.getInstance().pendingContactBatches.put(commandCode, entities);
        ContactLogic.getInstance().requestLevels.put(commandCode, 1);
    }

    /**
     * 取消任务执行.
     */
    public void cancelFlush() {
        // Cancelling with false lets a flush that is already running finish. Clearing flushTask
        // lets handleContactNotify schedule a new one.
        if(this.flushTask != null) {
            this.flushFuture.cancel(false);
            this.flushTask = null;
        }
    }

    @Override
    public List<String> getExpectedCommandKeys() {
        List<String> keys = new ArrayList<String>(EXPECTED_KEY_COUNT);
        keys.add("contact:notify");
        keys.add("msg:msg_notify");
        keys.add("msg:tmsg_request");
        keys.add("msg:msg_sync");
        keys.add(AddFriendCommand.getNotifyKey());
        keys.add("friend:ack_notify");
        keys.add("friend:friend_change");
        return keys;
    }

    /**
     * Block state per imid comes as "1" for blocked and "2" for unblocked. Any other value is
     * ignored.
     */
    public final void applyGroupChanges(final FriendChangeResponse parser) {
        final List<Long> blockedIds = new ArrayList<Long>();
        final List<Long> unblockedIds = new ArrayList<Long>();

        for (String imid : parser.blockChanges.keySet()) {
            String state = parser.blockChanges.get(imid);
            if ("1".equals(state)) {
                blockedIds.add(Long.valueOf(imid));
            } else if ("2".equals(state)) {
                unblockedIds.add(Long.valueOf(imid));
            }
        }

        if (blockedIds.size() > 0) {
            // Conversations are deleted only after the block rows are inserted. A failure is
            // logged and swallowed, so an insert error skips every conversation deletion for this
            // batch, while the unblock step still runs.
            try {
                BlockFriendsDao.getInstance().insertAll(blockedIds);
                for (Long imid : blockedIds) {
                    ConversationLogic.getInstance().deleteConversation(1, imid);
                }
            } catch (Throwable t) {
                LogUtil.e("", "Exception", t);
            }
        }

        if (unblockedIds.size() > 0) {
            try {
                BlockFriendsDao.getInstance().deleteByIdObjects(unblockedIds.toArray(new Long[0]));
            } catch (Throwable t) {
                LogUtil.e("", "Exception", t);
            }
        }

        // The blocked id set is reloaded even when both lists were empty or a step failed, and the
        // UI event then reports the two counts.
        ContactLogic.getInstance().loadBlockedIds();

        UIEvent.getInstance().sendArgs2(26, blockedIds.size(), unblockedIds.size());
    }

    /**
     * Only ContactNotifyResponse is handled. The peer, user and friend sections are independent,
     * and each runs only when its part of the notify has content.
     */
    public final void handleContactMessage(final BaseResponse2 response) {
        /*****************************************************************************
         * parse response
         *****************************************************************************/
        if (!(response instanceof ContactNotifyResponse)) {
            return;
        }
        ContactNotifyResponse parser = (ContactNotifyResponse) response;

        /*****************************************************************************
         * peer online status
         *****************************************************************************/
        if (parser.peers.size() != 0) {
            handleOnlineStatus(parser.peers);
        }

        /*****************************************************************************
         * user info
         *****************************************************************************/
        if (parser.userWriter != null && parser.userWriter.getContentValues().size() != 0) {
            applyNotify(parser.userWriter);
            UIEvent.getInstance().sendEmpty(36885);
            // A negative policy leaves the stored setting alone. A policy of 1 enables it, and any
            // other non-negative value disables it, both in ChatLogic and in the saved preference.
            if (parser.userWriter.getValue().tmsgPolicy >= 0) {
                boolean isTmsgEnabled = parser.userWriter.getValue().tmsgPolicy == 1;
                ChatLogic.getInstance().setTmsgPolicy(isTmsgEnabled);
                PreferenceUtil.putBoolean("tmsg_policy", isTmsgEnabled);
            }
        }

        /*****************************************************************************
         * friend info
         *****************************************************************************/
        if (parser.contactWriter != null && parser.contactWriter.getContentValues().size() != 0) {
            handleContactNotify(parser.contactWriter);

            /*****************************************************************************
             * request contact info
             *****************************************************************************/
            if (parser.infoOpenLevel != -1) {
                long imid = parser.contactWriter.getValue().getImid();
                syncContactById(imid);
            }

            long current = System.currentTimeMillis();
            long currEntryBgTime = AppStateUtils.lastCheckTime;
            // Once at least 5 seconds have passed since AppStateUtils.lastCheckTime while the
            // state is 1, for example a check at 10,000 ms and now 16,000 ms, a UserSetCommand is
            // sent. The state moves to 2, so the command goes out again only after the state
            // returns to 1.
            if (currEntryBgTime > 0 && (current - currEntryBgTime) >= 5 * 1000
                    && AppStateUtils.currentState == 1) {
                NetManager.getInstance().sendCommandDefault(
                        new UserSetCommand(AccountManager2.getInstance().getUserIdValue(), 2, 5));
                AppStateUtils.currentState = 2;
            }
        }
    }

    public final void handleFriendMessage(final BaseResponse2 response) {
        /*****************************************************************************
         * parse response
         *****************************************************************************/
        if (response instanceof FriendAddNotifyResponse2) {
            // Drops everything after the last '>' before parsing, so "<n/>xx" becomes "<n/>". With
            // no '>' at all, lastIndexOf gives -1 and the text becomes empty.
            String xml = response.getXmlText();
            xml = xml.substring(0, xml.lastIndexOf(">") + 1);
            response.setXmlText(xml);
            handleSysNotify((FriendAddNotifyResponse2) response);
        } else if (response instanceof FriendAddNotifyResponse) {
            FriendAddNotifyResponse parser = (FriendAddNotifyResponse) response;
            SysMessage msg = parser.getMessage();
            // The message is forwarded only when the parser produced one. A null message is
            // ignored.
            if (msg != null) {
                handleSysMessageTo(parser.getMessage());
            }
        } else if (response instanceof FriendChangeResponse) {
            final FriendChangeResponse parser = (FriendChangeResponse) response;

            /*****************************************************************************
            * friend info
            *****************************************************************************/
            boolean deleted = false;
            // 遍历副本, 循环中会从 parser.friends 删除元素
            for (Friend entity : new ArrayList<Friend>(parser.friends)) {
                Integer action = parser.changeMap.get(entity.imId);
                if (parser.changeMap != null && action != null && action.intValue() != 2) {
                    //缓存中已有该好友时更新其字段并写入缓存中的原对象
                    Friend origin_person = FriendLogic.getInstance().getCachedFriendSync(entity.imId);
                    if (origin_person != null) {
                        if (StringCheckUtils.isNonBlankString(String.valueOf(entity.teamId))) {
                            origin_person.teamId = entity.teamId;
                        }
                        if (StringCheckUtils.isNonBlankString(String.valueOf(entity.validated))) {
                            origin_person.validated = entity.validated;
                        }
                        if (entity.monikerName != null) {
                            origin_person.monikerName = entity.monikerName;
                        }
                    } else {
                        origin_person = entity;
                    }
                    // A validated value of 1 also sets identity 1 on the stored friend before it
                    // is written.
                    if (entity.validated == 1) {
                        origin_person.setIdentity(1);
                    }
                    FriendsDao.getInstance().insertEntity(origin_person);

                    Bundle bundle = new Bundle();
                    bundle.putLong("friend_id", origin_person.imId);
                    UIEvent.getInstance().dispatch(26, 0, 0, null, bundle);
                    VerifyBoxLogic.getInstance().refresh();
                } else {
                    // Removing deleted entries here leaves parser.friends holding only the
                    // upserted friends, which are the ones queried for details below.
                    parser.friends.remove(entity);
                    // The cache entry and deletion events follow only when the database reports
                    // the friend was removed. Search results are then cleared once after the loop.
                    if (FriendsDao.getInstance().removeFriend(entity)) {
                        FriendCache.getInstance().removeFriend(entity.imId);
                        UIEvent.getInstance().sendEmpty(26);
                        UIEvent.getInstance().sendEmpty(12352);
                        deleted = true;
                    }
                }
            }

            if (deleted) {
                ContactLogic.getInstance().clearSearchResults();
                UIEvent.getInstance().sendEmpty(12397);
            }

            /*****************************************************************************
             * request contact details
             *****************************************************************************/
            List<Friend> friends = parser.friends;
            if (friends != null && friends.size() != 0) {
                requestFriendDetails(parser.friends);
            }

            /*****************************************************************************
             * update team timestamp
             *****************************************************************************/
            HashMap<String, String> teamChanges = parser.teamChanges;
            // Setting the team timestamp to -1 before requestTimestamp makes the next sync start
            // without a stored timestamp.
            if (teamChanges != null && teamChanges.size() != 0) {
                PreferenceUtil.putLong("timestamp_team", -1L);
                TimestampLogic.getInstance().requestTimestamp();
            }

            HashMap<String, String> blockChanges = parser.blockChanges;
            if (blockChanges != null && blockChanges.size() != 0) {
                applyGroupChanges(parser);
            }

            // An empty team table also resets the team timestamp. If teamChanges was non-empty as
            // well, the timestamp is requested twice.
            if (TeamDBUtil.getInstance().count2() == 0) {
                PreferenceUtil.putLong("timestamp_team", -1L);
                TimestampLogic.getInstance().requestTimestamp();
            }
        }
    }

    /**
     * Each of the three response types supplies one MessageNotifyEntity for the dispatcher. Other
     * msg responses are dropped.
     */
    public final void handleMsgMessage(final BaseResponse2 response) {
        MessageNotifyEntity entity;

        if (response instanceof MsgNotifyResponse) {
            MsgNotifyResponse parser = (MsgNotifyResponse) response;
            entity = parser.msgNotify;
        } else if (response instanceof TmsgNotifyResponse) {
            TmsgNotifyResponse parser = (TmsgNotifyResponse) response;
            entity = parser.message;
        } else if (response instanceof MessageAckResponse) {
            MessageAckResponse parser = (MessageAckResponse) response;
            entity = parser.message;
        } else {
            return;
        }

        contactHandler.onMessageReceived(entity);
    }

    @Override
    public synchronized void onReceivedMessage(@NonNull final BaseResponse2 response, @Nullable final ProtocolRequest request) {
        switch (response.superCommand) {
        case "contact":
            handleContactMessage(response);
            break;

        case "msg":
            handleMsgMessage(response);
            break;

        case "friend":
            handleFriendMessage(response);
            break;

        default:
            break;
        }
    }

    /**
     * The employee record is refreshed in both cases. When the target is not yet in the friend
     * cache, the verify-box refresh and friend event are retried once after 1500 ms, not checked
     * again.
     */
    public final void handleSysMessageTo(SysMessage msg){
        Friend friend = FriendLogic.getInstance().getCachedFriendSync(msg.getToUid());
        EmployeeLogic.getInstance().refreshEmployee(msg.getToUid());
        if(friend != null) {
            VerifyBoxLogic.getInstance().refresh();
            UIEvent.getInstance().sendToFriend(131073,
                    msg.getToUid());
        }else{
            Runnable runnable = () -> refreshMessageState(msg);
            TaskExecutor.getInstance().postDelayed(runnable, 1500L);
        }
    }

    /**
     * A null parse result leaves fri null, so it takes the delayed branch and only refreshes the
     * badge after 1500 ms.
     */
    public final void handleSysNotify(FriendAddNotifyResponse2 parser){
        SysMessage msg = OfflineMsgResponse.parseAddNotify(parser);
        Friend fri = null;
        if (msg != null) {
            fri = FriendLogic.getInstance().getCachedFriendSync(msg.getFromUid());
            EmployeeLogic.getInstance().refreshEmployee(msg.getFromUid());
        }

        if(fri != null) {
            VerifyBoxLogic.getInstance().refresh();
        } else {
            Runnable runnable = () -> refreshBadge();
            TaskExecutor.getInstance().postDelayed(runnable, 1500L);
        }
    }

    public final void handleContactNotify(FriendValueBuilder contactWriter){
        /*****************************************************************************
         * delay the flush task
         *****************************************************************************/
        synchronized (FlushTask.class) {
            pendingContacts.add(contactWriter);
        }
        // cancelFlush always leaves flushTask null, so the check below always passes. Each contact
        // notify restarts the 3-second timer, and a burst of notifies is flushed together 3
        // seconds after the last one.
        cancelFlush();

        // flush after 3s, or it will merged into next delay task
        if(this.flushTask == null) {
            this.flushTask = new FlushTask();
            this.flushFuture = TaskExecutor.getInstance().postDelayed(this.flushTask, 3000L);
        }

        /*****************************************************************************
         * update baidu id
         *****************************************************************************/
        ContentValues values = contactWriter.getContentValues();
        if (values != null && values.containsKey("baiduid")) {
            long imid = contactWriter.getValue().getImid();
            // When the notify's imid equals this fixed id, the logged-in user's id is used
            // instead.
            imid = imid != 3940000000L ? imid : AccountManager2.getInstance().getUserIdValue();
            Friend target = FriendLogic.getInstance().getCachedFriendSync(imid);
            if (target != null) {
                // Only the cached Friend object gets the new value here. Nothing in this method
                // writes it to the database.
                target.baiduId = contactWriter.getContentValues().getAsString("baiduid");
                LogUtil.w(TAG, "[pass-rename] receive baiduid changed in "
                        + "contact:notify: " + contactWriter.getValue().getImid()
                        + "|"            + target.baiduId);
                UIEvent.getInstance().sendEmpty(4100);
            }
        }
    }

    /*
     * Flush pending contacts
     */
    public class FlushTask implements Runnable {

        @Override
        public void run() {
            // Checked without the lock, so a contact added just after this check is left for the
            // next flush.
            if (pendingContacts.isEmpty()) {
                return;
            }

            List<FriendValueBuilder> contacts;
            synchronized (FlushTask.class) {
                // The copy is first filled with nulls to the pending size, because
                // Collections.copy needs a destination at least as long as the source. Clearing
                // under the same lock keeps any contact from being both copied and kept.
                contacts = new ArrayList<FriendValueBuilder>(Arrays.asList(new FriendValueBuilder[pendingContacts.size()]));
                Collections.copy(contacts, pendingContacts);
                pendingContacts.clear();
            }

            queueContactNotify(contacts);
        }
    }

    /**
     * Moves the database batch work of updateFriendList off the calling thread onto the task
     * executor.
     */
    public void queueContactNotify(final List<FriendValueBuilder>contacts) {
        Runnable run = () -> NotificationLogic.updateFriendList(contacts);
        TaskExecutor.getInstance().post(run);
    }

    /**
     * Non-positive ids and friends missing from the cache are skipped. Otherwise a single-friend
     * query is recorded in ContactLogic with request level 11.
     */
    public final void syncContactById(long imid) {
        if (imid <= 0) {
            return;
        }

        Friend friend = FriendLogic.getInstance().getCachedFriendSync(imid);
        if (friend == null) {
            return;
        }

        List<Friend> entities = new ArrayList<Friend>();
        entities.add(friend);

        int commandCode = NetManager.getInstance().sendCommandDefault(new ContactQueryCommand(entities));
        ContactLogic.getInstance().pendingContactBatches.put(commandCode, entities);
        ContactLogic.getInstance().requestLevels.put(commandCode, 11);
    }

    /**
     * Peer state is stored and the event and network report are sent before the desktop peer is
     * checked. An invalid desktop peer returns early and also skips recording the last desktop
     * online time.
     */
    public final void handleOnlineStatus(List<PeerInfo> infos) {
        MultiPeerUtil.getInstance().setPeerInfos(infos);
        UIEvent.getInstance().sendEmpty(262146);

        GpsInfoflowReporter.postNetworkStateAsync(true, 2);

        PeerInfo desktopOnlineStatus = MultiPeerUtil.getInstance().findPcPeer();
        if (!MultiPeerUtil.isValidPeer(desktopOnlineStatus)) {
            return;
        }

        PeerInfo cacheDesktopInfo = MultiPeerUtil.getInstance().getDesktopPeerInfo();
        long cacheMobileTime = MultiPeerUtil.getInstance().getMobilePeerId();
        long curMobileTime = ServerTimeSync.getInstance().getServerTime();

        // A resync runs when no desktop peer is cached, the device changed, the desktop time moved
        // forward by more than 3600 or the server time moved forward by more than 3,600,000 since
        // the last resync.
        if (cacheDesktopInfo == null
                || !cacheDesktopInfo.device.equals(desktopOnlineStatus.device)
                || (desktopOnlineStatus.time - cacheDesktopInfo.time) > 3600
                || (curMobileTime - cacheMobileTime) > 3600000) {

            // Shifting left by 20 multiplies by 1,048,576, so a server time of 1,000 becomes
            // 1,048,576,000.
            long curDesktopServerTime = curMobileTime << 20;

            ConversationSyncLogic.getInstance().processTimestampSync(2248282820L, 1, curDesktopServerTime);

            // The new desktop peer and server time become the baseline that the next call compares
            // against.
            MultiPeerUtil.getInstance().setDesktopPeerInfo(desktopOnlineStatus);
            MultiPeerUtil.getInstance().setMobilePeerId(curMobileTime);
        }

        // Only desktop statuses 1, 2 and 4 record the current wall-clock time as the last desktop
        // online time.
        if (desktopOnlineStatus != null && (desktopOnlineStatus.status == 1
                || desktopOnlineStatus.status == 2
                || desktopOnlineStatus.status == 4)) {
            PreferenceUtil.putLong("last_desktop_online_time", System.currentTimeMillis());
        }
    }

    /**
     * apply remote notify to local db and user cache
     */
    public final void applyNotify(final CorpEntityBuilder notify) {
        // Update Db
        UsersDBUtil.getInstance().updateUser(notify);

        // Update User Cache
        AccountManager2.getInstance().fillUser(notify);
    }

    /**
     * Delayed path of handleSysNotify, used when the sender is not yet in the friend cache.
     */
    public static void refreshBadge(){
        VerifyBoxLogic.getInstance().refresh();
    }

    @Override
    public void onTimeout(final ProtocolRequest request) {
        // Passes both this receiver and the expired request to MessageHelper.dispatchMessage.
        MessageHelper.dispatchMessage(this, request);
    }


    public List<MessageChat> toEntities(List<MessageNotifyEntity> messageNotifies) {
        return contactHandler.convertMessages(messageNotifies);
    }


    public List<String> getContactNames(List<MessageNotifyEntity> messages, final boolean isOffline) {
        // Same as getContactNamesFiltered with isConsiderOnline fixed to false.
        return getContactNamesFiltered(messages, isOffline, false);
    }

    public List<String> getContactNamesFiltered(List<MessageNotifyEntity> messages, final boolean isOffline, boolean isConsiderOnline) {
        return contactHandler.receiveMessages(messages, isOffline, isConsiderOnline);
    }

    /**
     * Hands the chats to friendHandler, which posts delayed message notifications for them.
     * Nothing is written to the friends table here.
     */
    public void saveFriends(List<MessageChat> messages) {
        friendHandler.postDelayedMessageNotifications(messages);
    }

    /**
     * Hands the employees to friendHandler to post update notifications.
     */
    public void saveEmployees(List<EmployeeEntity> employeeEntities) {
        friendHandler.postUpdateNotifications(employeeEntities);
    }


}
