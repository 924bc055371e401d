/*
 * Keeps the locally stored members of a group in step with the server and handles the member,
 * manager and card commands for groups. A fetch starts in requestGroupMembersFrom, which sends
 * GetGroupMemberCommand and arms a five-second timeout. onReceivedMessage collects pages while the
 * code is 210 and stops at the final 200 page. updateGroupMembers then diffs the collected list
 * against GroupMemberDao, and startContactQuery fetches the missing contact data in batches of
 * PAGE_SIZE. Progress for each group lives in a GroupMemberParam in groupMembersMap, whose started
 * and committed counters let a newer fetch cause older in-flight replies to be dropped. Notices
 * update members, managers and nicknames locally, post UIEvent codes and add system messages to
 * the chat.
 */
package com.baidu.hi.logic;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.FriendData;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.GroupMember;
import com.baidu.hi.entity.User;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.CollectionUtils2;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.ClickStatTracker;
import com.baidu.hi.utils.report.ContactSelectReport;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import account2.AccountManager2;

import app.command.GetGroupMemberCommand;
import app.command.GroupAddManagerCommand;
import app.command.GroupAddMemberCommand;
import app.command.GroupDeleteManagerCommand;
import app.command.GroupDeleteMemberCommand;
import app.command.HchatCommandBase;
import app.command.ContactQueryCommand;
import app.command.ProtocolRequest;
import app.command.SetGroupCardCommand;

import app.db.FriendsDao;
import app.db.GroupDao;
import app.db.GroupMemberDao;

import app.response.BaseResponse2;
import app.response.ContactQueryResponse;
import app.response.GroupAddManagerNotifyResponse2;
import app.response.GroupDeleteMemberNotifyResponse;
import app.response.GroupGetMemberResponse2;
import app.response.GroupSetCardNotifyResponse;
import app.response.PlainResponse;
import app.response.PlainXmlResponse;
import app.response.RawXmlResponse;
import app.response.SimpleXmlResponse;

import card.CardItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 群成员管理类
 */
public class GroupMemberSyncManager implements CommandReceiver {

    /**
     * 日志信息
     */
    public static final String TAG = "GroupMemberSyncManager";

    /**
     * 协议每次返回的成员数
     */
    public static final int PAGE_SIZE = 100;

    /**
     * 期望接收的命令数
     */
    public static final int EXPECTED_COMMAND_COUNT = 12;

    public static final int DEFAULT_FLAG = 1;

    /**
     * 超时判定时间---5秒
     */
    public static final int TIMEOUT_MS = 5000;

    /**
     * 实例
     */
    public static volatile GroupMemberSyncManager instance;

    /**
     * Runs on the main looper, and its callback forwards every message to handleCancelTimeout.
     * Returning false lets the Handler's own handleMessage run afterwards, which is not overridden
     * here.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        handleCancelTimeout(msg);
        return false;
    });

    /**
     * key:groupid ; value: 群组Param
     */
    public final LongSparseArray<GroupMemberParam> groupMembersMap = new LongSparseArray<>();

    /**
     * 存储未完成的服务器请求
     */
    public final SparseArray<ProtocolRequest> pendingRequests = new SparseArray<>();

    /**
     * 清除默认设置
     *
     * @param param
     * @param isContactOnly
     */
    public final void resetParam(GroupMemberParam param, boolean isContactOnly) {
        // A contact-only reset clears the batch cursor state, so a new contact pass starts at
        // index 0. The full reset empties the accumulated member pages and leaves the contact
        // state as it was.
        if (isContactOnly) {
            param.notExistContactCount = 0;
            param.pendingContactIds.clear();
            param.contactQueryPos = 0;
        } else {
            param.members.clear();
        }
    }

    /**
     * Only one timeout message (what 4115) is pending at a time across all groups. An earlier one
     * is removed before a new one carrying groupId is posted, so arming for one group replaces
     * another group's pending timeout. If it is not cancelled within TIMEOUT_MS,
     * handleCancelTimeout posts UIEvent 4115 with that groupId.
     */
    public final void scheduleTimeout(long groupId) {
        if (handler.hasMessages(4115)) {
            handler.removeMessages(4115);
        }
        Message message = new Message();
        message.what = 4115;
        message.obj = groupId;
        handler.sendMessageDelayed(message, TIMEOUT_MS);
    }

    /**
     * Sends the next slice of pendingContactIds starting at contactQueryPos without moving the
     * cursor. The cursor advances only when the matching ContactQueryResponse arrives. A null
     * param or an empty id list sends nothing.
     */
    public final void requestNextContactBatch(GroupMemberParam param, int pageSize) {
        if (param == null || param.pendingContactIds.isEmpty()) {
            return ;
        }
        int total = param.pendingContactIds.size();
        int nextStart = param.contactQueryPos + pageSize;
        // Clamps the slice end to the list size. With 250 ids and a page of 100, a cursor at 0
        // sends ids 0–99; at 200 only 50 remain, so nextStart becomes 250.
        if ((total - param.contactQueryPos) < pageSize) {
            nextStart = total;
        }
        List<Long> idsName = new ArrayList<Long>();
        for (int i = param.contactQueryPos; i < nextStart; i++) {
            idsName.add(param.pendingContactIds.get(i));
        }
        // The level is recorded in ContactLogic.requestLevels under the sequence number returned
        // by the send. The response handler takes it back out and passes it to
        // insertOrUpdateFriends.
        int level = 13;
        ProtocolRequest command = new ContactQueryCommand(idsName, true, level);
        // contactRequestId takes the command's own sequenceNo before sending, and
        // findParamByRequestId later matches ContactQueryResponse.seq against it.
        // contactSeqStarted counts the batch for the cancellation check.
        param.contactRequestId = command.sequenceNo;
        param.contactSeqStarted++;
        int sequenceNo = NetManager.getInstance().sendCommandDefault(command);
        ContactLogic.getInstance().requestLevels.put(sequenceNo, level);
        // Each batch re-arms the shared timeout, so the timer measures the gap between batches
        // rather than the whole pass.
        scheduleTimeout(param.groupId);
    }

    /**
     * Copies the started counters of every active param into its committed counters. A reply is
     * later dropped while started <= committed, so an active group that has not started anew since
     * this snapshot loses its in-flight replies. Example: group A is active with memberSeqStarted
     * 1. A fresh fetch of group B snapshots A to committed 1, and A's next member reply finds 1 <=
     * 1, clears active and is ignored.
     */
    public final void saveSeqSnapshot() {
        for(int i = 0, size = groupMembersMap.size(); i < size; i++) {
            GroupMemberParam param = groupMembersMap.valueAt(i);
            if(param != null && param.active) {
                param.memberSeqCommitted = param.memberSeqStarted;
                param.contactSeqCommitted = param.contactSeqStarted;
            }
        }
    }

    /**
     * Queries contact data for members in param.members whose contacts are not stored yet, that is
     * the 'max' side of diffLongLists against getExistingContactIds. When none are missing, the
     * fetch ends here: lastMsgTime is set to newTimestamp, lastReadTime to now, UIEvents 4122 and
     * 4116 are posted and the timeout is cancelled. A null DAO list returns with nothing posted
     * and leaves the timeout to fire.
     */
    public final void startContactQuery(GroupMemberParam param) {
        List<Long> hasExistContacts = GroupMemberDao.getInstance().getExistingContactIds(param.groupId);
        if (hasExistContacts == null) {
            LogUtil.w(TAG, "startContactQuery hasExistContacts null");
            return;
        }
        List<Long> allMembers = new ArrayList<>();
        for (GroupMember user : param.members) {
            long uid = user.chatId;
            allMembers.add(uid);
        }
        Map<String, List<Long>> resultMap = Utils.diffLongLists(allMembers, hasExistContacts);
        List<Long> notExistContacts = resultMap.get("max");
        if (notExistContacts == null || notExistContacts.size() <= 0) {
            LogUtil.w(TAG, "startContactQuery notExistContacts size is 0");
            Group group = GroupLogic.getInstance().getGroup(param.groupId);
            if (group != null) {
                LogUtil.w(TAG, "startContactQuery 更新群聊信息");
                group.lastMsgTime = param.newTimestamp;
                group.lastReadTime = System.currentTimeMillis();
                GroupDao.getInstance().replaceEntity(group);
            }
            UIEvent.getInstance().sendLong(4122, param.groupId, 1);
            Bundle bundle = new Bundle();
            bundle.putLong("gid", param.groupId);
            bundle.putLong("timestamp", param.newTimestamp);
            UIEvent.getInstance().sendBundle(4116, bundle);
            cancelTimeoutMessage();
            return ;
        }

        LogUtil.w(TAG, "startContactQuery notExistContacts:" + notExistContacts);
        // 查询这些用户的联系人
        param.pendingContactIds = Collections.synchronizedList(notExistContacts);
        param.notExistContactCount = notExistContacts.size();
        requestNextContactBatch(param, getPageSize());
    }

    /**
     * 更新本地群数据
     *
     * @param param
     */
    public final void updateGroupMembers(GroupMemberParam param) {
        // Makes the local member table match the accumulated server list. Ids only in the server
        // list ('max') are inserted using their server entries, and ids only in the local list
        // ('min') are deleted. Rows read before these changes get joinTime from the server entry
        // with the same chatId. Example: server {1,2,3} against local {2,3,4} inserts 1 and
        // deletes 4. Rows 2, 3 and 4 all go to updateMemberList, with 2 and 3 carrying the server
        // join times.
        List<GroupMember> newestMembers = param.members;
        List<Long> newestMembersId = new ArrayList<>();
        for (GroupMember user : newestMembers) {
            long uid = user.chatId;
            newestMembersId.add(uid);
        }
        LogUtil.w(TAG, "updateGroupMembers newestMembers:" + newestMembersId);
        // A null exclusion list makes getMembersExcluding return every stored member of the group.
        List<GroupMember> hasExistMembers = GroupMemberDao.getInstance().getMembersExcluding(param.groupId, null);
        List<Long> hasExistMembersId = new ArrayList<>();
        for (GroupMember user : hasExistMembers) {
            long uid = user.chatId;
            hasExistMembersId.add(uid);
        }

        LogUtil.w(TAG, "updateGroupMembers hasExistMembers:" + hasExistMembersId);
        Map<String, List<Long>> resultMap = Utils.diffLongLists(newestMembersId, hasExistMembersId);
        List<Long> notExistMembersId = resultMap.get("max");
        List<Long> hasDelMembersId = resultMap.get("min");
        // toString here relies on diffLongLists returning both keys; a missing entry would throw.
        LogUtil.w(TAG, "updateGroupMembers notExistMembersId:" + notExistMembersId.toString());
        LogUtil.w(TAG, "updateGroupMembers hasDelMembersId:" + hasDelMembersId.toString());
        if (notExistMembersId.size() > 0) {
            List<GroupMember> insertList = new ArrayList<>();
            for (long insertId:notExistMembersId) {
                for (GroupMember oneUser:newestMembers) {
                    if (oneUser.chatId == insertId) {
                        insertList.add(oneUser);
                    }
                }
            }
            GroupMemberDao.getInstance().batchInsertMembers(param.groupId, insertList);
        }

        if (hasDelMembersId.size() > 0) {
            GroupMemberDao.getInstance().deleteMembersByIds(param.groupId, hasDelMembersId);
        }

        // 已经存在的更新入群时间
        if (hasExistMembers.size() > 0) {
            for (GroupMember user : hasExistMembers) {
                for(GroupMember oneUser:newestMembers) {
                    if (user.chatId == oneUser.chatId) {
                        user.joinTime = oneUser.joinTime;
                    }
                }
            }
            GroupMemberDao.getInstance().updateMemberList(hasExistMembers);
        }

        // Builds the employee lookup set from the server and local ids minus the deleted ones, and
        // the HashSet keeps each uid once. In the example above this gives {1,2,3}. An empty set
        // skips the lookup.
        List<Long> getEmployees = new ArrayList<Long>(newestMembersId);
        getEmployees.addAll(newestMembersId);
        getEmployees.addAll(hasExistMembersId);
        getEmployees.removeAll(hasDelMembersId);
        CollectionUtils2.removeAllSafely(getEmployees, hasDelMembersId);
        Set<Long> getEmployeesSet = new HashSet<>(getEmployees);
        if (getEmployeesSet.size() > 0) {
            EmployeeLogic.getInstance().getEmployeesByUids(getEmployeesSet, false, true);
        }
    }

    /**
     * 查询群内全部成员的联系人信息
     */
    public synchronized void updateAllGroupMemberInfo(long groupId) {
        // Re-queries contact data for all friend ids of the group, not only the missing ones, and
        // reuses the param left by an earlier requestGroupMembersFrom; without a param it returns.
        // Only the contact cursor state is reset, so collected members are kept. A null or empty
        // id list logs and returns without sending.
        LogUtil.d(TAG, "updateAllGroupMemberInfo");
        GroupMemberParam param = groupMembersMap.get(groupId, null);
        if (param == null) {
            LogUtil.d(TAG, "updateAllGroupMemberInfo -> GetGroupMemberParam is null");
            return ;
        }

        resetParam(param, true);
        List<Long> memberList = GroupMemberDao.getInstance().getFriendIdsOfGroup(groupId);
        if (memberList == null || memberList.isEmpty()) {
            LogUtil.e(TAG,"updateAllGroupMemberInfoSync: gid："+ groupId + (memberList == null ? " memberList is null" : " memberList is empty"));
            return ;
        }

        param.pendingContactIds = Collections.synchronizedList(memberList);
        param.notExistContactCount = memberList.size();
        requestNextContactBatch(param, getPageSize());
    }

    /**
     * 获取一页返回多少个用户
     *
     * @return
     */
    public final int getPageSize() {
        // Every batch slice and every cursor advance use this value, so both stay in step only
        // while it returns the same number.
        return PAGE_SIZE;
    }

    @Override
    public List<String> getExpectedCommandKeys() {
        // Lists the twelve command and notify keys this receiver handles, and
        // EXPECTED_COMMAND_COUNT sizes the list to that count.
        List<String> commandNames = new ArrayList<>(EXPECTED_COMMAND_COUNT);
        commandNames.add(SetGroupCardCommand.getCommandKey());
        commandNames.add(SetGroupCardCommand.getNotifyKey());
        commandNames.add(GetGroupMemberCommand.getCommandKey());
        commandNames.add(GroupAddManagerCommand.getCommandKey());
        commandNames.add(GroupAddManagerCommand.getNotifyKey());
        commandNames.add(GroupDeleteManagerCommand.getCommandName());
        commandNames.add(GroupDeleteManagerCommand.getNotifyName());
        commandNames.add(GroupDeleteMemberCommand.commandName());
        commandNames.add(GroupDeleteMemberCommand.notifyCommandName());
        commandNames.add(GroupAddMemberCommand.getCommandKey());
        commandNames.add(GroupAddMemberCommand.getNotifyKey());
        commandNames.add(ContactQueryCommand.commandName());
        return commandNames;
    }
    /**
     * 保存当群成员信息
     */
    public final void updateMemberNickname(long groupId, long fid, String cardName) {
        // Stores a card-name change as the member's remark and posts UIEvent 12410. A member not
        // found in the DAO is ignored and no event is posted.
        GroupMember groupMember = GroupMemberDao.getInstance().getMember(groupId, fid);
        if (groupMember != null) {
            groupMember.remark = cardName;
            GroupMemberDao.getInstance().updateMember(groupMember.groupId, groupMember);
            UIEvent.getInstance().sendEmpty(12410);
        }
    }

    /**
     * 删除群成员
     */
    public boolean deleteMembers(long groupId, List<GroupMember> groupMembers) {
        // Without a network connection this shows a toast and returns false. Otherwise the command
        // is sent and kept in pendingRequests under its sequence number, so removeGroupMember can
        // find its members when the PlainResponse with that seq arrives. With groupId 0 nothing is
        // sent but true is still returned.
        LogUtil.i("GroupDeleteMember", "删除群成员");
        if (!NetworkUtil2.isNetworkConnected()) {
            Utils.postToastText(HiApplication.context.getResources().getString(R.string.chat_net_fail));
            return false;
        }

        if (groupId != 0) {
            GroupDeleteMemberCommand cmd = new GroupDeleteMemberCommand(groupId, groupMembers);
            int seq = NetManager.getInstance().sendCommandDefault(cmd);
            pendingRequests.put(seq, cmd);
        }
        return true;
    }

    @Override
    public void onTimeout(@NonNull ProtocolRequest request) {
        // Only a timed-out member deletion is reported, as UIEvent 12323 with arg 0. A failed
        // server reply uses the same event with its code.
        if (request instanceof GroupDeleteMemberCommand) {
            UIEvent.getInstance().sendArg1(12323, 0);
        }
    }

    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 response, @Nullable ProtocolRequest protocolRequest) {
        // Branches are tried in order and only the first matching response type is handled. This
        // branch expects the paired request to be a GetGroupMemberCommand; the cast throws
        // ClassCastException otherwise.
        if (response instanceof GroupGetMemberResponse2 && protocolRequest != null) {
            GetGroupMemberCommand command = (GetGroupMemberCommand) protocolRequest;
            GroupGetMemberResponse2 memberResponse = (GroupGetMemberResponse2) response;
            GroupMemberParam param = groupMembersMap.get(command.groupId, null);
            if (param == null) {
                return ;
            }

            // Drops a reply when saveSeqSnapshot caught this group and no new fetch has started
            // since. A memberSeqCommitted of 0 means no snapshot has touched the group yet.
            if (param.memberSeqCommitted != 0 && param.memberSeqStarted <= param.memberSeqCommitted) {
                param.active = false;
                LogUtil.d(TAG, "group " + param.groupId + " has cancelled at seqGetMemberStart "
                        + param.memberSeqStarted);
                return ;
            }

            int code = response.code;

            // requestGroupMembersFrom zeroes newTimestamp on every call, including each page
            // request, so the value kept at the end is the group timestamp from the final 200
            // page.
            if ((code == 210 ||
                    code == 200) && param.newTimestamp == 0) {
                param.newTimestamp = memberResponse.group.timestamp;
            }

            switch (code) {
                // 200 marks the last page. The collected pages are written locally, then missing
                // contacts are queried, which finishes the fetch.
                case 200:
                    LogUtil.d(TAG, "group " + param.groupId + " new_timestamp: " + param.newTimestamp);
                    param.members.addAll(memberResponse.group.members);
                    updateGroupMembers(param);
                    startContactQuery(param);
                    break;
                // 210 means more pages follow. The page is appended and the next page is requested
                // with memberSeq plus one and the same local timestamp. Because memberSeq is
                // non-zero, no snapshot or member reset happens and the pages accumulate.
                case 210:
                    param.members.addAll(memberResponse.group.members);
                    requestGroupMembersFrom("GetMemberResponse", param.groupId, ++param.memberSeq, param.localTimestamp);
                    break;
                // 220 means the local data is current. The finish events carry localTimestamp and
                // no members are changed.
                case 220:
                    LogUtil.i(TAG, "group " + param.groupId + " local timestamp is newest");
                    UIEvent.getInstance().sendLong(4122, param.groupId, 1);
                    Bundle bundle = new Bundle();
                    bundle.putLong("gid", param.groupId);
                    bundle.putLong("timestamp", param.localTimestamp);
                    UIEvent.getInstance().sendBundle(4116, bundle);
                    cancelTimeoutMessage();
                    break;
                // Any other code posts UIEvent 4115 at once, the same event the timeout would
                // post, and cancels the timer.
                default:
                    LogUtil.i(TAG, "data::StausCode.default");
                    UIEvent.getInstance().sendEmpty(4115);
                    cancelTimeoutMessage();
                    break;
            }
        } else if (response instanceof SimpleXmlResponse) {
            // Reported as UIEvent 66034 with arg 1 for code 200 and 0 for any other code.
            if (response.code == 200) {
                UIEvent.getInstance().sendArgs2(66034, 0, 1);
            } else {
                UIEvent.getInstance().sendArgs2(66034, 0, 0);
            }
        } else if (response instanceof GroupSetCardNotifyResponse) {
            GroupSetCardNotifyResponse groupSetCardNotifyResponse = (GroupSetCardNotifyResponse) response;
            long groupId = groupSetCardNotifyResponse.gid;
            // Both ids must be positive for the nickname to be stored.
            if (groupId > 0 && groupSetCardNotifyResponse.imid > 0) {
                updateMemberNickname(groupId, groupSetCardNotifyResponse.imid, groupSetCardNotifyResponse.cardName);
            }
        } else if (response instanceof PlainXmlResponse) {
            PlainXmlResponse plainXmlResponse = (PlainXmlResponse) response;
            UIEvent.getInstance().sendArg1(66036, plainXmlResponse.code);
        } else if (response instanceof RawXmlResponse) {
            RawXmlResponse rawXmlResponse = (RawXmlResponse) response;
            UIEvent.getInstance().sendArg1(66037, rawXmlResponse.code);
        } else if (response instanceof GroupAddManagerNotifyResponse2
                && "add_manager_notify".equals(((GroupAddManagerNotifyResponse2) response).element)) {
            // Only the element "add_manager_notify" is treated as an addition. Every other
            // GroupAddManagerNotifyResponse2 falls to the next branch and is handled as a manager
            // removal.
            GroupAddManagerNotifyResponse2 notifyResponse = (GroupAddManagerNotifyResponse2) response;
            onManagerAdded(notifyResponse);
        } else if (response instanceof GroupAddManagerNotifyResponse2) {
            GroupAddManagerNotifyResponse2 notifyResponse = (GroupAddManagerNotifyResponse2) response;
            onManagerDeleted(notifyResponse);
        } else if (response instanceof PlainResponse) {
            PlainResponse plainResponse = (PlainResponse) response;
            // A successful delete reply posts 12322 and removes the members locally on a
            // TaskExecutor thread, using the command saved in pendingRequests. A failure posts
            // 12323 with the code and leaves the pending entry in place.
            if (plainResponse.code == 200) {
                UIEvent.getInstance().sendEmpty(12322);
                asyncDeleteMember(response);
            } else {
                UIEvent.getInstance().sendArg1(12323, response.code);
            }
        } else if (response instanceof GroupDeleteMemberNotifyResponse) {
            onMembersDeleted((GroupDeleteMemberNotifyResponse) response);
        } else if (response instanceof ContactQueryResponse) {
            ContactQueryResponse bResponse = (ContactQueryResponse) response;
            // The contact reply is tied to its group through seq and contactRequestId; replies
            // that match no group are ignored.
            GroupMemberParam param = findParamByRequestId(response.seq);
            if (param == null) {
                return ;
            }
            LogUtil.d(TAG, "group " + param.groupId + " contact query seqContactQueryStart "
                    + param.contactSeqStarted);
            if (param.contactSeqCommitted != 0 && param.contactSeqStarted <= param.contactSeqCommitted) {
                // 如果start已经落后于committed，则表示之前提交的任务已经失效
                param.active = false;
                LogUtil.d(TAG, "group " + param.groupId + " has cancelled at contact query seqContactQuery "
                        + param.contactSeqStarted);
                return ;
            }
            // Replies with any code other than 200 are ignored, so the pass stops and the pending
            // timeout fires later.
            if (bResponse.code == 200) {
                int level = -1;
                // Consumes the level stored when the batch was sent; without an entry,
                // insertOrUpdateFriends gets -1.
                if (ContactLogic.getInstance().requestLevels.containsKey(response.seq)) {
                    Integer levelObj = ContactLogic.getInstance().requestLevels.remove(response.seq);
                    level = levelObj.intValue();
                }
                List<Friend> contactList = bResponse.contacts;
                // The position advances by the number of ids requested in this batch, whatever
                // the number of contacts returned.
                param.contactQueryPos += Math.min(getPageSize(), param.notExistContactCount - param.contactQueryPos);
                // Example with 250 ids: the cursor moves 0→100→200→250. The first two replies
                // store their contacts, post 4114 and 4116 and request the next batch. The third
                // reaches 250 and finishes the pass.
                if (param.contactQueryPos < param.notExistContactCount) {
                    LogUtil.d(TAG, "group " + param.groupId + " contact query contactQueryPos: " + param.contactQueryPos);
                    FriendsDao.getInstance().insertOrUpdateFriends(contactList, level);
                    UIEvent.getInstance().sendObject(4114, param.groupId);
                    Bundle bundle = new Bundle();
                    bundle.putLong("gid", param.groupId);
                    UIEvent.getInstance().sendBundle(4116, bundle);
                    requestNextContactBatch(param, getPageSize());
                } else {
                    LogUtil.d(TAG, "contact query finish");
                    FriendsDao.getInstance().insertOrUpdateFriends(contactList, level);

                    // lastMsgTime is the field requestGroupMembers passes as the local timestamp
                    // of a later fetch, so the server timestamp is stored there; lastReadTime
                    // becomes now.
                    Group group = GroupLogic.getInstance().getGroup(param.groupId);
                    if (group != null) {
                        group.lastMsgTime = param.newTimestamp;
                        group.lastReadTime = System.currentTimeMillis();
                        GroupDao.getInstance().replaceEntity(group);
                    }
                    UIEvent.getInstance().sendObject(4122, param.groupId);
                    Bundle bundle = new Bundle();
                    bundle.putLong("gid", param.groupId);
                    bundle.putLong("timestamp", param.newTimestamp);
                    UIEvent.getInstance().sendBundle(4116, bundle);
                    cancelTimeoutMessage();
                }
            }
        }
    }


    /**
     * Holds the mutable progress of one group's fetch. The request path and onReceivedMessage
     * share it, and it is reused across fetches of the same group. memberSeq is the page index
     * sent to the server, and the started/committed pairs drive cancellation. contactQueryPos
     * walks pendingContactIds up to notExistContactCount. Each request sets active, and it is
     * cleared when a reply is dropped as cancelled.
     */
    public static class GroupMemberParam {
        /**
         * 获取群成员
         */
        public int memberSeqStarted = 0;

        /**
         * 获取群组成员的确认Seq
         */
        public int memberSeqCommitted = 0;

        /**
         * 查询联系人
         */
        public int contactSeqStarted = 0;

        /**
         * 获取联系人的确认Seq
         */
        public int contactSeqCommitted = 0;

        /**
         * 联系人QueryId
         */
        public int contactRequestId = 0;

        /**
         * 客户端保存的timestamp
         */
        public long localTimestamp = 0;

        /**
         * 服务端返回的最新timestamp
         */
        public long newTimestamp = 0;

        /**
         * 客户端Seq
         */
        public int memberSeq = 0;

        /**
         * 待查询的联系人数量
         */
        public int notExistContactCount = 0;

        /**
         * 群成员列表
         */
        public final List<GroupMember> members = Collections.synchronizedList(new ArrayList<GroupMember>());

        /**
         * 当前是否需要处理一条成员查询请求
         */
        public boolean active = false;

        /**
         * 群ID
         */
        public long groupId;
        /**
         * 待查询的联系人ID
         */
        public List<Long> pendingContactIds = Collections.synchronizedList(new ArrayList<Long>());
        /**
         * 当前查询联系人列表的位置
         */
        public int contactQueryPos = 0;
    }

    /**
     * Reads every stored member of the group off the main thread, then opens the contact picker
     * with those members unselectable, their count given, a cap of 100 and request code 16. The
     * context is held weakly, so a collected context ends the task without opening anything. The
     * execute arguments are not read.
     */
    public static class GroupMemberLoadTask extends AsyncTask<Long, Integer, List<GroupMember>> {
        public final long groupId;
        public final WeakReference<Context> contextRef;

        public GroupMemberLoadTask(Context context, long gId) {
            contextRef = new WeakReference<>(context);
            groupId = gId;
        }

        @Override
        public void onPostExecute(List<GroupMember> groupMembers) {
            if (contextRef.get() == null) {
                return;
            }
            IntentUtil.ContactsSelectBuilder builder =
                    new IntentUtil.ContactsSelectBuilder(contextRef.get()).startFrom(
                            "start_from_group_add_member").imid(groupId);
            // A null or empty list skips both the exclusion and the member count, leaving every
            // contact selectable.
            if (groupMembers != null && groupMembers.size() > 0) {
                long[] members = toIdArray(groupMembers);
                builder.cannotSelectFriends(members).memberNum(members.length);
            }
            builder.maxMemberNum(100);
            builder.startForResult(16);
            ContactSelectReport.getInstance().setEntrance(6);
            ClickStatTracker.getInstance().setSourceId(1);
        }

        @Override
        public List<GroupMember> doInBackground(Long... params) {
            return GroupMemberDao.getInstance().getMembersExcluding(groupId, null);
        }
    }

    /**
     * 转换id数组
     */
    public static long[] toIdArray(List<GroupMember> groupMembers) {
        // Null in gives null out; otherwise the ids keep list order, so members with chatIds 7 and
        // 9 give {7, 9}.
        if (groupMembers == null) {
            return null;
        }

        long[] ids = new long[groupMembers.size()];
        int i = 0;
        for (GroupMember groupMember : groupMembers) {
            ids[i] = groupMember.chatId;
            i++;
        }
        return ids;
    }

    /**
     * Turns a fired timeout into UIEvent 4115 with the group id from msg.obj and ignores other
     * message codes. Returning false leaves the message to the Handler.
     */
    public static boolean handleCancelTimeout(Message msg) {
        if (msg.what == 4115) {
            UIEvent.getInstance().sendObject(4115, msg.obj);
        }
        return false;
    }

    /**
     * 取消超时消息
     */
    public final void cancelTimeoutMessage() {
        // Removes the single shared timeout, whichever group armed it.
        if (handler.hasMessages(4115)) {
            handler.removeMessages(4115);
        }
    }

    /**
     * 获取单例
     *
     * @return GroupMemberSyncManager
     */
    public static GroupMemberSyncManager getInstance() {
        // Double-checked locking: the volatile field makes the instance built inside the lock
        // visible to threads that skip the lock.
        if (instance == null) {
            synchronized (GroupMemberSyncManager.class) {
                if (instance == null) {
                    instance = new GroupMemberSyncManager();
                }
            }
        }
        return instance;
    }

    /**
     * 判断自己是否是群组gid的成员
     *
     * @param gid
     * @return
     */
    public boolean isSelfMember(long gid) {
        long fid = AccountManager2.getInstance().getUserIdValue();
        return isMember(gid, fid);
    }

    /**
     * 判断fid是否是群组gid的成员
     *
     * @param gid
     * @param fid
     * @return
     */
    public boolean isMember(long gid, long fid) {
        GroupMemberDao dao = GroupMemberDao.getInstance();
        GroupMember member = null;
        // With no DAO instance the answer is false.
        if (dao != null) {
            member = dao.getMember(gid, fid);
        }

        // A stored row counts as membership only when memberType is positive, whereas
        // hasMemberRecord accepts any row.
        return member != null && member.memberType > 0;
    }

    /**
     * 判断是否存在group member 对象
     *
     * @param gid
     * @return
     */
    public boolean hasMemberRecord(long gid, long fid) {
        GroupMemberDao dao = GroupMemberDao.getInstance();
        GroupMember member = null;
        if (dao != null) {
            member = dao.getMember(gid, fid);
        }

        return member != null;
    }

    /**
     * 判断自己是否是群组gid的管理员
     */
    public boolean isSelfManager(long gid) {
        long fid = AccountManager2.getInstance().getUserIdValue();
        return isManager(gid, fid);
    }

    /**
     * 判断fid是否是群组gid的管理员
     */
    public boolean isManager(long gid, long fid) {
        // 创建者一定是管理员
        Group group = GroupLogic.getInstance().getGroup(gid);
        // A group whose createTime equals fid returns true before the member table is read;
        // ensureGroupOwner uses the same field as a member id.
        if (group != null && group.createTime == fid) {
            return true;
        }

        GroupMemberDao dao = GroupMemberDao.getInstance();
        GroupMember member = null;
        if (dao != null) {
            member = dao.getMember(gid, fid);
        }

        // Otherwise memberType above 1 counts as manager, while isMember needs only above 0.
        return member != null && member.memberType > 1;
    }

    /**
     * 打开好友资料页
     */
    public void openFriendData(Context context, long fid) {
        // The intent is built with the application context but started from the caller's context,
        // and im_id carries fid.
        Intent intent = new Intent(HiApplication.context, FriendData.class);
        intent.putExtra("info_type", 1);
        intent.putExtra("im_id", fid);
        context.startActivity(intent);
    }

    /**
     * 打开好友资料页
     */
    private void openMemberProfile(Context context, View view) {
        // Expects the view's tag_imageview_id tag to hold a Long; a missing tag unboxes null and
        // throws when passed to openFriendData.
        Long fid = (Long) view.getTag(R.ViewIds.tag_imageview_id);
        openFriendData(context, fid);
    }

    /**
     * 发送添加管理员命令
     *
     * @param gid
     * @param fid
     */
    public HchatCommandBase requestMemberDetail(long gid, long fid) {
        // Sends a GroupAddManagerCommand for fid with a 10-second reply time and this manager as
        // the receiver, and returns the command.
        GroupAddManagerCommand command = new GroupAddManagerCommand(gid, fid);
        command.setReplyTime(10000);
        NetManager.getInstance().sendCommand(command, this);
        return command;
    }

    /**
     * 处理添加管理员通知
     *
     * @param notifyResponse
     */
    public final void onManagerAdded(GroupAddManagerNotifyResponse2 notifyResponse) {
        // The database update runs on a TaskExecutor thread while the chat messages are built
        // here, so the two are not ordered. Each added member gets a manager-change message. The
        // name is empty for the current user; otherwise it is the cached friend's chat name, or
        // the member's avatar field when no friend is cached. A null members list returns before
        // the refresh.
        asyncAddManagers(notifyResponse);
        List<GroupMember> members = notifyResponse.members;
        if (members == null) {
            return;
        }

        for (GroupMember gm : members) {
            String nick = "";
            if (gm.chatId != AccountManager2.getInstance().getUserIdValue()) {
                nick = gm.avatar;
                Friend f = FriendLogic.getInstance().getCachedFriendSync(gm.chatId);
                if (f != null) {
                    nick = f.getNameForChat();
                }
            }
            String chatAvatarMsg = HiApplication.context.getString(R.string.group_system_msg_add_manager, nick);
            GroupLogic.getInstance().sendManagerChangeMsg(notifyResponse.chatType,
                    notifyResponse.groupId, gm.chatId, gm.avatar,
                    notifyResponse.baseMsgId, 48, chatAvatarMsg);
        }

        VerifyBoxLogic.getInstance().refresh();
    }

    /**
     * 处理删除管理员通知
     */
    public final void onManagerDeleted(GroupAddManagerNotifyResponse2 response) {
        // The local removal runs asynchronously. A chat message is added only when the current
        // user is among those removed, and at most once because of the break. The refresh is
        // skipped when members is null.
        asyncDeleteManagers(response);
        List<GroupMember> members = response.members;

        if (null == members) {
            return;
        }

        for (GroupMember gm : members) {
            if (gm.chatId == AccountManager2.getInstance().getUserIdValue()) {
                String you = HiApplication.context.getString(R.string.you2);
                String chatAvatarMsg = HiApplication.context.getString(R.string.group_system_msg_add_delete_manager, you);
                GroupLogic.getInstance().sendManagerChangeMsg(response.chatType,
                        response.groupId, gm.chatId, gm.avatar,
                        response.baseMsgId, 49, chatAvatarMsg);
                break;
            }
        }
        VerifyBoxLogic.getInstance().refresh();
    }

    /**
     * 当前用户被从群里删除时
     */
    public final void onSelfRemovedFromGroup(int chatType, long gid) {
        // Clears everything tied to the group after the current user leaves it: group data, its
        // search record, contact search results and its summary messages. UIEvents 99 and 12397
        // are posted along the way.
        VerifyBoxLogic.getInstance().refresh();
        GroupLogic.getInstance().clearGroup(gid, chatType, false);
        GlobalSearchLogic.getInstance().deleteRecord(chatType, gid);
        UIEvent.getInstance().sendToFriend(99, gid);
        ContactLogic.getInstance().clearSearchResults();
        UIEvent.getInstance().sendEmpty(12397);
        AiSummaryLogic.getInstance().deleteSummaryMsg(gid);
    }

    /**
     * 应用群成员删除（处理本地信息）
     */
    public final void applyMemberDeletion(GroupDeleteMemberNotifyResponse notifyResponse) {
        // Requires a non-null members list, since the loop would throw otherwise; onMembersDeleted
        // checks this before calling.
        long gid = notifyResponse.groupId;
        List<GroupMember> members = notifyResponse.members;
        List<Long> idList = new ArrayList<>();
        for (GroupMember m : members) {
            idList.add(m.chatId);
        }
        // 删除本地群成员
        GroupLogic.getInstance().updateGroupMembers(gid, idList);

        // 更新群信息
        Group group = GroupLogic.getInstance().getGroup(gid);
        if (group != null) {
            // memberCount drops by the number of ids in the notice, for example 20 minus 3 gives
            // 17, whether or not those ids were stored locally. The name is replaced only when
            // autoName is 1.
            group.memberCount -= idList.size();

            // 更新群名称
            if (notifyResponse.autoName == 1) {
                group.name = notifyResponse.groupName;
            }
            GroupDao.getInstance().updateEntityById(group, group.id);
        }

        // 群成员管理页面刷新
        Bundle args = new Bundle();
        // The refresh bundle carries the group id under "friend_id".
        args.putLong("friend_id", gid);
        args.putBoolean("need_refresh_member", true);
        UIEvent.getInstance().sendBundle(4113, args);
    }

    /**
     * 被群成员删除时的处理
     */
    public final void onMembersDeleted(GroupDeleteMemberNotifyResponse notifyResponse) {
        // Empty or null notices are ignored. The remover's display name is computed first and used
        // in both messages.
        List<GroupMember> members = notifyResponse.members;
        if (members == null || members.isEmpty()) {
            return;
        }

        List<GroupMember> groupMembers = notifyResponse.members;
        boolean delSelf = false;
        for (GroupMember member : groupMembers) {
            // One match with the logged-in user's id is enough to take the self path.
            if (member.chatId == AccountManager2.getInstance().getUserIdValue()) {
                delSelf = true;
                break;
            }
        }
        String nick = GroupLogic.getInstance().getDisplayName(notifyResponse.managerId, notifyResponse.managerLid);
        if (delSelf) {
            // 自己被移出群
            onSelfRemovedFromGroup(notifyResponse.chatType, notifyResponse.groupId);

            String you = HiApplication.context.getString(R.string.you);
            String chatAvatarMsg = HiApplication.context.getString(R.string.group_system_msg_delete, nick, you);
            GroupLogic.getInstance().sendSystemMsgToGroup(notifyResponse.chatType,
                    notifyResponse.groupId, notifyResponse.managerId,
                    30, chatAvatarMsg);
        } else {
            // 非自己被删除
            applyMemberDeletion(notifyResponse);
            String displayNames = GroupLogic.getInstance().getMemberNames(groupMembers);
            String chatAvatarMsg = HiApplication.context.getString(R.string.group_system_msg_delete, nick, displayNames);
            // This membership check runs after applyMemberDeletion has updated the member table.
            // The message is also sent when quiet is 0.
            if (getInstance().isSelfMember(notifyResponse.groupId)
                    || notifyResponse.quiet == 0) {
                // 自己是群成员，或者需要打印通知
                GroupLogic.getInstance().sendSystemMsgToGroup(notifyResponse.chatType,
                        notifyResponse.groupId, notifyResponse.managerId,
                        30, chatAvatarMsg);
            }
        }
    }

    /**
     * 群成员拉人时发送
     *
     * @param gId
     * @param users
     */
    public void sendAddMembersBySort(long gId, List<ContactsSelectSort> users) {
        // Converts the picker selection to GroupMember entries and sends the add command; the
        // returned sequence number is not kept.
        List<GroupMember> friendList = GroupLogic.getInstance().toGroupMembers(users);
        GroupAddMemberCommand addMemberCommand = new GroupAddMemberCommand(gId, friendList);
        NetManager.getInstance().sendCommandDefault(addMemberCommand);
    }

    /**
     * 群成员拉人时发送
     */
    public GroupAddMemberCommand sendAddMembers(long gid, List<GroupMember> members) {
        // Sends the same command as sendAddMembersBySort, but takes members directly and returns
        // the command.
        GroupAddMemberCommand addMemberCommand = new GroupAddMemberCommand(gid, members);
        NetManager.getInstance().sendCommandDefault(addMemberCommand);
        return addMemberCommand;
    }

    /**
     * 发送删除管理员命令
     *
     * @param gid
     * @param fid
     */
    public HchatCommandBase requestGroupSync(long gid, long fid) {
        // Sends a GroupDeleteManagerCommand for fid with a 10-second reply time and this manager
        // as the receiver.
        GroupDeleteManagerCommand command = new GroupDeleteManagerCommand(gid, fid);
        command.setReplyTime(10000);
        NetManager.getInstance().sendCommand(command, this);
        return command;
    }

    /**
     * 设置群名片
     *
     * @param gid
     * @param cardName
     */
    public SetGroupCardCommand requestSetGroupCard(long gid, String cardName) {
        // The reply time is 5 seconds here, against 10 for the manager commands.
        SetGroupCardCommand command = new SetGroupCardCommand(gid, cardName);
        command.setReplyTime(5000);
        NetManager.getInstance().sendCommand(command, this);
        return command;
    }

    /**
     * 绑定群成员头像
     */
    public void bindMemberAvatar(Context context, SimpleDraweeView iv, SimpleDraweeView ivRemark, GroupMember member) {
        // A missing view or member leaves the views untouched.
        if (iv == null || ivRemark == null || member == null) {
            return;
        }

        long uid = member.chatId;
        Friend friend = member.contact;
        // The avatar key comes from the member's contact. When the member is the logged-in user it
        // comes from the account's head instead, so the user's own avatar shows even without a
        // contact entry.
        String md5 = friend == null ? null : friend.getHeadMd5();
        // 如果是当前登录用户，则使用其账号头像
        User user = AccountManager2.getInstance().getNowUser();
        if (user != null && user.imid == uid) {
            md5 = user.head;
        }

        Resources resources = iv.getResources();
        // Both sides use the same dimension, giving a square decode size.
        int width = resources.getDimensionPixelSize(R.dimen.hw_0);
        int height = resources.getDimensionPixelSize(R.dimen.hw_0);
        ResizeOptions resizeOptions = new ResizeOptions(width, height);
        FrescoImageLoader.getInstance().loadAvatar(md5, uid, resizeOptions, iv);
        // The second view is shown only when FriendLogic returns a non-empty display name for the
        // uid, and it is loaded through loadAvatarCached with that name.
        String remark = FriendLogic.getInstance().getDisplayName(uid);
        if (!TextUtils.isEmpty(remark)) {
            ivRemark.setVisibility(View.VISIBLE);
            FrescoImageLoader.getInstance().loadAvatarCached(remark, uid, resizeOptions, ivRemark);
        } else {
            ivRemark.setVisibility(View.GONE);
        }
        // The click handler reads the uid from the view's tag, not from member.
        iv.setOnClickListener(view -> openMemberProfile(context, view));
    }

    /**
     * 获取群成员列表
     *
     * @param gid     群id
     * @param ignores 排除的成员id
     * @return
     */
    @NonNull
    public List<GroupMember> queryGroupMembers(long gid, List<Long> ignores) {
        // Falls back to an empty list when no DAO instance exists, which keeps the @NonNull
        // contract.
        GroupMemberDao dao = GroupMemberDao.getInstance();
        return dao != null ? dao.getMembersExcluding(gid, ignores) : Collections.emptyList();
    }

    /**
     * 获取群成员列表，全部
     *
     * @param gid
     * @return
     */
    @NonNull
    public List<GroupMember> getGroupMembers(long gid) {
        return queryGroupMembers(gid, null);
    }

    /**
     * 获取指定id的成员集合
     *
     * @param gid
     * @param ids
     */
    public List<GroupMember> queryMembersFromDb(long gid, List<Long> ids) {
        // ids selects which members are returned; with no DAO instance the result is an empty
        // list.
        GroupMemberDao dao = GroupMemberDao.getInstance();
        return dao != null ? dao.getGroupMembers(gid, ids) : Collections.emptyList();
    }

    /**
     * 获取群成员，走网络
     */
    public synchronized boolean requestGroupMembers(String from, long gid) {
        // Starts a fresh fetch (memberSeq 0). The local timestamp is the stored group's
        // lastMsgTime, or 0 when the group is not in the database.
        Group group = GroupLogic.getInstance().loadGroupFromDb(gid);
        if (group != null) {
            return requestGroupMembersFrom(from, gid, 0, group.lastMsgTime);
        }

        return requestGroupMembersFrom(from, gid, 0, 0);
    }

    /**
     * 获取群成员，走网络
     */
    public synchronized boolean requestGroupMembersFrom(String from, long gid, int memberSeq, long localTimestamp) {
        LogUtil.w(TAG, "getGroupMember from:" + from);
        // Creates the group's param on first use and reuses it afterwards.
        GroupMemberParam param = groupMembersMap.get(gid, null);
        if (param == null) {
            param = new GroupMemberParam();
            groupMembersMap.put(gid, param);
        }

        // memberSeq 0 starts a new fetch. Other active groups are snapshotted so their pending
        // replies get dropped, and members from an earlier fetch are cleared. Page requests with
        // memberSeq above 0 keep both.
        if (memberSeq == 0) {
            saveSeqSnapshot();
            resetParam(param, false);
        }

        // These fields are set and active is marked before the network check. An offline call
        // therefore still leaves the param active with the new values while returning false.
        param.groupId = gid;
        param.memberSeq = memberSeq;
        param.localTimestamp = localTimestamp;
        param.newTimestamp = 0;
        param.active = true;

        if (!NetworkUtil2.isNetworkConnected()) {
            Utils.postToastText(HiApplication.context.getResources().getString(R.string.chat_net_fail));
            return false;
        }

        // memberSeqStarted moves only here, when a command is sent, which keeps it above any
        // snapshot just taken for this group. With groupId 0 nothing is sent, but the shared
        // timeout is still armed.
        if (param.groupId != 0) {
            param.memberSeqStarted++;
            NetManager.getInstance().sendCommandDefault(
                    new GetGroupMemberCommand(param.groupId, param.memberSeq, param.localTimestamp));
        }
        scheduleTimeout(param.groupId);
        return true;
    }

    /**
     * 获取群成员备注
     */
    @Nullable
    public String getMemberRemark(long gid, long fid) {
        // Returns null when there is no DAO instance or no card; otherwise it returns the card's
        // remark.
        GroupMemberDao dao = GroupMemberDao.getInstance();
        if (dao == null) {
            return null;
        }

        CardItem card = dao.getMemberRemark(gid, fid);
        return card == null ? null : card.remark;
    }

    /**
     * 获取群成员数量
     */
    public int getMemberCount(long gid) {
        GroupMemberDao dao = GroupMemberDao.getInstance();
        // Counts through getCorpMemberCount and returns 0 when there is no DAO instance.
        return dao != null ? dao.getCorpMemberCount(gid) : 0;
    }

    /**
     * Linear scan that returns the first group whose latest contact batch used requestId. Only a
     * group's newest batch can match, since each send overwrites contactRequestId.
     */
    public final GroupMemberParam findParamByRequestId(int requestId) {
        for(int i = 0, size = groupMembersMap.size(); i < size; i++) {
            GroupMemberParam param = groupMembersMap.valueAt(i);
            if(param.contactRequestId == requestId) {
                return param;
            }
        }
        return null;
    }

    /**
     * 获取群成员显示名称
     */
    public String getMemberDisplayName(long gid, long fid) {
        // 自己
        User user = AccountManager2.getInstance().getNowUser();
        // The logged-in user gets the account nickname. Others resolve through friend or robot
        // data in the context of the group, or null when neither is found.
        if (user != null && fid == user.imid) {
            return user.getNickOrDisplay();
        }

        Friend friend = FriendLogic.getInstance().getFriendOrRobot(fid, gid);
        if (friend != null) {
            return friend.getNameForChat();
        }

        return null;
    }

    /**
     * 同步该群成员数据
     */
    private void reloadGroupMembers(long gid) {
        updateAllGroupMemberInfo(gid);
    }

    /**
     * 同步该群成员数据（异步）
     */
    public void reloadGroupMembersAsync(long gid) {
        // Posts the contact refresh to TaskExecutor. updateAllGroupMemberInfo is synchronized, so
        // it waits while another synchronized call on this manager is running.
        TaskExecutor.getInstance().post(() -> reloadGroupMembers(gid));
    }

    /**
     * 异步添加管理员
     */
    public final void asyncAddManagers(GroupAddManagerNotifyResponse2 resp) {
        // Runs the local manager update on TaskExecutor, so the caller returns before the database
        // changes.
        TaskExecutor.getInstance().execute(() -> addManagerMembers(resp));
    }

    /**
     * 添加群管理员（本地）
     */
    public static void addManagerMembers(GroupAddManagerNotifyResponse2 notifyResponse) {
        LogUtil.i(TAG, "addManager");
        long gid = notifyResponse.groupId;
        // A zero group id or a null or empty member list does nothing and posts no event.
        // Otherwise the members are marked as managers and UIEvent 4114 is posted.
        if (gid == 0 || notifyResponse.members == null || notifyResponse.members.isEmpty()) {
            return;
        }

        GroupMemberDao.getInstance().addManagers(gid, notifyResponse.members);
        UIEvent.getInstance().sendEmpty(4114);
    }

    /**
     * 设置群成员身份
     */
    public void setMemberRole(long gid, long fid) {
        // Marks fid as a manager through setManager.
        GroupMemberDao.getInstance().setManager(gid, fid);
    }

    /**
     * 异步删除管理员
     */
    public final void asyncDeleteManagers(GroupAddManagerNotifyResponse2 response) {
        TaskExecutor.getInstance().execute(() -> deleteManagerMembers(response));
    }

    /**
     * 删除管理员（本地）
     */
    public static void deleteManagerMembers(GroupAddManagerNotifyResponse2 notifyResponse) {
        LogUtil.i(TAG, "deleteManager");
        long gid = notifyResponse.groupId;
        // Uses the same guard as addManagerMembers; on success the members lose manager status and
        // UIEvent 4114 is posted.
        if (gid == 0 || notifyResponse.members == null || notifyResponse.members.isEmpty()) {
            return;
        }

        GroupMemberDao.getInstance().removeManagers(gid, notifyResponse.members);
        UIEvent.getInstance().sendEmpty(4114);
    }

    /**
     * 异步删除群成员
     */
    public final void asyncDeleteMember(BaseResponse2 baseResponse) {
        // Runs removeGroupMember on TaskExecutor, where the response's seq is used to find the
        // saved command.
        TaskExecutor.getInstance().execute(() -> removeGroupMember(baseResponse));
    }

    private void removeGroupMember(BaseResponse2 baseResponse) {
        LogUtil.i(TAG, "deleteMember");
        int seq = baseResponse.seq;
        // Only replies whose seq is in pendingRequests are applied. The cast expects a
        // GroupDeleteMemberCommand, and in this class only deleteMembers stores entries.
        GroupDeleteMemberCommand command = (GroupDeleteMemberCommand) pendingRequests.get(seq);
        if (command == null) {
            return;
        }

        long gid = command.groupId;
        List<GroupMember> members = command.members;
        if (members != null) {
            GroupMemberDao.getInstance().deleteMembers(gid, members);
        }
        // The entry is removed after the local delete, so a second reply with the same seq finds
        // nothing and changes nothing.
        pendingRequests.remove(seq);
        UIEvent.getInstance().sendEmpty(4114);
    }

    /**
     * 异步保证群主
     */
    public void asyncEnsureGroupOwner(long gid) {
        TaskExecutor.getInstance().execute(() -> ensureGroupOwner(gid));
    }

    /**
     * 保证群主
     */
    public static void ensureGroupOwner(long gid) {
        // Treats the group's createTime as the owner's member id. Groups where it is not positive
        // are skipped, as are owners that are absent or already have memberType 2. Otherwise the
        // owner is marked as manager and 66045 is posted for the group.
        Group group = GroupLogic.getInstance().getGroup(gid);
        if (group == null || group.createTime <= 0) {
            return;
        }

        GroupMember member = GroupMemberDao.getInstance().getMember(gid, group.createTime);
        if (member == null || member.memberType == 2) {
            return;
        }

        LogUtil.d(TAG, "GroupMembers::ensureGroupOwner::friendId=" + group.createTime);
        GroupMemberDao.getInstance().setManager(gid, group.createTime);
        UIEvent.getInstance().sendToFriend(66045, gid);
    }
}
