/*
 * Sends friend edits and own-profile edits to the server and applies the replies to the local
 * friend store. updateFriendInfo parks the edited friend's id and moniker in static fields before
 * sending. onReceivedMessage reads them back when a LoginResponse arrives, so only the latest
 * pending edit can be applied. Contact query replies are accepted only for sequence numbers held
 * in pendingRequests, with a priority taken from ContactLogic's requestLevels.
 */
package com.baidu.hi.logic;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.User;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.net.MessageHelper;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.UIEvent;

import app.db.FriendsDao;

import app.command.FriendSetCommand;
import app.command.ContactQueryCommand;
import app.command.UserSetCommand;
import app.command.ProtocolRequest;

import app.response.BaseResponse2;
import app.response.ContactQueryResponse;
import app.response.LoginResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PersonalInfoLogic implements CommandReceiver {

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile PersonalInfoLogic instance;

    public static final String TAG = "PersonalInfoLogic";
    public static final int MODE = 2;

    /**
     * Written by updateFriendInfo and read when the reply arrives; a second edit sent before the
     * first reply overwrites them.
     */
    public static long pendingFriendId;
    public static String pendingFriendName;
    /**
     * Sequence numbers of contact queries whose replies this receiver accepts; each one is removed
     * when its reply arrives.
     */
    public final HashSet<Integer> pendingRequests = new HashSet<>();

    public static PersonalInfoLogic getInstance() {
        if (instance == null) {
            synchronized (PersonalInfoLogic.class) {
                if (instance == null) {
                    instance = new PersonalInfoLogic();
                }
            }
        }
        return instance;
    }

    public void updateFriendInfo(long userId, Friend friend) {
        // 检测网络状态
        if (!NetworkUtil2.isNetworkConnected()) {
            String msg = HiApplication.context.getResources().getString(R.string.group_net_null);
            UIEvent.getInstance().sendString(38, msg);
            return;
        }

        LogUtil.d(TAG, "updateFriendInfo " + "当前登录用户【" + userId + "】");

        // A zero userId sends nothing and leaves the pending fields unchanged.
        if (userId != 0) {
            pendingFriendName = friend.monikerName;
            pendingFriendId = friend.imId;
            FriendSetCommand pr = new FriendSetCommand(userId, friend);
            NetManager.getInstance().sendCommandDefault(pr);
        }

    }


    public boolean updateUserInfo(long userId, User user, int mode) {
        // 检测网络状态
        if (!NetworkUtil2.isNetworkConnected()) {
            String msg = HiApplication.context.getResources().getString(R.string.chat_net_null);
            UIEvent.getInstance().sendString(65, msg);
            LogUtil.d(TAG, "updateUserInfo " + "无网络");
            return false;
        }

        LogUtil.d(TAG, "updateUserInfo " + "当前登录用户【" + userId + "】");

        if (userId != 0) {
            UserSetCommand pr = new UserSetCommand(userId, user, mode);
            // The sequence number returned by the send is registered in LoginLogic's pendingSeqs.
            LoginLogic.getInstance().pendingSeqs.add(NetManager.getInstance().sendCommandDefault(pr));

        }
        // True even when userId is 0 and nothing was sent; false only when offline.
        return true;
    }

    @Override
    public List<String> getExpectedCommandKeys() {
        List<String> keys = new ArrayList<>(2);
        keys.add(FriendSetCommand.getCommandKey());
        keys.add(ContactQueryCommand.commandName());
        return keys;
    }

    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 bs, @Nullable ProtocolRequest request) {
        // A non-200 code raises event 35 and leaves the store untouched. On success the cached
        // friend is renamed and saved, and nothing happens if no friend matches the pending id.
        if (bs instanceof LoginResponse) {
            int code = ((LoginResponse) bs).code;
            if (code != 200) {
                UIEvent.getInstance().sendEmpty(35);
                return;
            }
            Friend friendForDB = FriendLogic.getInstance().getFriendById(pendingFriendId);
            if (friendForDB != null) {
                friendForDB.monikerName = pendingFriendName;
                FriendsDao.getInstance().insertEntity(friendForDB);
                UIEvent.getInstance().sendEmpty(34);
                UIEvent.getInstance().sendEmpty(4100);
            }
        } else if (bs instanceof ContactQueryResponse) {

            // remove returns false for unknown sequence numbers, so unsolicited or repeated
            // replies are dropped.
            if (!pendingRequests.remove(bs.seq)) {
                return;
            }

            // Priority defaults to -1 when ContactLogic holds no level for this sequence; a level
            // that is present is removed even when the reply code is not 200.
            int priority = -1;
            if (ContactLogic.getInstance().requestLevels.containsKey(bs.seq)) {
                priority = ContactLogic.getInstance().requestLevels.remove(bs.seq);
            }

            if (bs.code == 200) {
                List<Friend> friends = ((ContactQueryResponse) bs).contacts;
                FriendsDao.getInstance().insertOrUpdateFriends(friends, priority);
                UIEvent.getInstance().sendEmpty(4101);
            }
        }
    }

    public static boolean isUserAbsent(long userId) {
        // Checks only the synchronous cache, so a user who is not yet cached counts as absent.
        Friend user = FriendLogic.getInstance().getCachedFriendSync(userId);
        return user == null;
    }

    public Friend getUserById(long userId) {
        return FriendLogic.getInstance().getFriendOrFetch(userId);
    }

    @Override
    public void onTimeout(ProtocolRequest request) {
        MessageHelper.dispatchMessage(this, request);
    }

}
