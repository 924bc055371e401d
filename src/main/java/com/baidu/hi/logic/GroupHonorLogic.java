/*
 * Sets a group's display name through a contact-set command and keeps cached friends in sync with
 * the server's answers and change notices. requestHonor records the group in currentGroup and
 * sends the command; a 200 reply then copies the new name onto the cached friend and stores it.
 * Contact-set notices update each listed contact's name or honor in the cache and database, or
 * drop and re-query contacts that are not cached. Each change is announced through several UIEvent
 * codes.
 */
package com.baidu.hi.logic;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.R;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.HonorEntity;
import com.baidu.hi.entity.ContactItem;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;

import app.db.FriendsDao;

import java.util.ArrayList;
import java.util.List;

import app.command.ContactSetCommand;
import app.command.ProtocolRequest;

import app.response.BaseResponse2;
import app.response.ContactSetNotifyResponse;
import app.response.RawContentResponse;

/**
 * 群荣誉
 */

public class GroupHonorLogic implements CommandReceiver {
    public static final int RESPONSE_GROUP_HONOR = 2;
    public static final int REQUEST_GROUP_HONOR = 2;
    public static final int HONOR_TYPE = 3;
    /**
     * 当前请求设置的群
     */
    public Friend currentGroup;
    /**
     * 单例.
     */
    public static volatile GroupHonorLogic instance;

    /**
     * 获取单例.
     */
    public static GroupHonorLogic getInstance() {
        if (instance == null) {
            synchronized (GroupHonorLogic.class) {
                if (instance == null) {
                    instance = new GroupHonorLogic();
                }
            }
        }
        return instance;
    }

    public void requestHonor(@NonNull Friend group, String name) {
        if (!NetworkUtil2.isNetworkConnected()) {
            Utils.showErrorToastRes(R.string.group_net_null);
            return;
        }
        currentGroup = group;
        // The name is written onto the caller's object before the server answers and is not rolled
        // back on failure.
        group.monikerName = name;
        // The item is sent with HONOR_TYPE, 3, as the command type.
        ContactItem honorItem = new ContactItem(group.imId, 1, 1, name);
        ContactSetCommand contactSetCommand = new ContactSetCommand(honorItem, HONOR_TYPE);
        NetManager.getInstance().sendCommandDefault(contactSetCommand);
    }

    /**
     * 未收到应答
     */
    @Override
    public void onTimeout(@NonNull ProtocolRequest request) {
        // Only contact-set timeouts show a toast; others are ignored.
        if (request instanceof ContactSetCommand) {
            // 修改失败
            Utils.showErrorToastRes(R.string.time_out);
        }
    }

    @Override
    public List<String> getExpectedCommandKeys() {
        List<String> keys = new ArrayList<String>(2);
        keys.add(ContactSetCommand.commandName());
        keys.add(ContactSetCommand.notifyCommandName());
        return keys;
    }

    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 rcvMsg, @Nullable ProtocolRequest command) {
        final int RESPONSE_OK = 200;
        if (rcvMsg instanceof RawContentResponse) {
            RawContentResponse response = (RawContentResponse) rcvMsg;
            // On success the name is copied from currentGroup onto the cached copy, which may be a
            // different object from the one passed to requestHonor.
            if (response.code == RESPONSE_OK) {
                if (currentGroup == null) {
                    return;
                }
                Friend friend = FriendLogic.getInstance().getCachedFriendSync(currentGroup.imId);
                if (friend != null) {
                    friend.monikerName = currentGroup.monikerName;
                    FriendsDao.getInstance().insertEntity(friend);
                    UIEvent.getInstance().sendEmpty(34);
                    UIEvent.getInstance().sendEmpty(4100);
                }

            } else {
                // 修改失败
                UIEvent.getInstance().sendEmpty(35);
            }
        } else if (rcvMsg instanceof ContactSetNotifyResponse) {
            ContactSetNotifyResponse ackResponse = (ContactSetNotifyResponse) rcvMsg;
            for (ContactItem honorItem : ackResponse.contacts) {
                Friend friend = FriendLogic.getInstance().getCachedFriendSync(honorItem.imId);
                if (friend != null) {
                    // Type 1 carries a name: op type 2 clears it, any other op sets it from
                    // bizData.
                    if (honorItem.bizType == 1) {
                        // 设置昵称
                        if (ackResponse.opType == 2) {
                            // 删除
                            friend.monikerName = "";

                        } else {
                            friend.monikerName = honorItem.bizData;
                        }

                    }
                    // Type 3 stores both the raw honor JSON and its parsed form, so both stay in
                    // step.
                    if (honorItem.bizType == HONOR_TYPE) {
                        friend.honorJson = honorItem.bizData;
                        HonorEntity honorEntity = HonorEntity.parseHonor(honorItem.bizData);
                        friend.setHonor(honorEntity);

                    }
                    // The friend is saved and the UI told after every cached item, even one whose
                    // type matched neither branch.
                    FriendsDao.getInstance().insertEntity(friend);
                    UIEvent.getInstance().sendEmpty(4100);
                    UIEvent.getInstance().sendEmpty(26);
                    UIEvent.getInstance().sendEmpty(36885);
                    UIEvent.getInstance().sendEmpty(36886);
                    continue;
                }

                // Contacts missing from the cache are removed and fetched again instead of being
                // patched.
                FriendLogic.getInstance().removeFriend(honorItem.imId);
                // 获取最新信息
                ContactLogic.getInstance().querySingleFriend(honorItem.imId);
            }
        }
    }
}
