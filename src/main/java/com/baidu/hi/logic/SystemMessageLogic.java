/*
 * Drives the friend and group verification flows: it asks the server whether a verify code is
 * needed, sends friend add acks, friend deletes and group join acks, and turns server replies into
 * UI events. Each sending method keeps the sequence number of its request, either in one of five
 * verify-id sets or as a key in pendingMessages or pendingResults. onReceivedMessage later looks
 * up a reply's seq there to pick its handler and to find which SysMessage id to report.
 * lastFromUid and awaitingFriendInfo carry the latest friend request's state from a send to its
 * reply, and one shared instance is created lazily.
 */
package com.baidu.hi.logic;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.bean.command.VerifyCodeType;
import com.baidu.hi.cloud.command.Command;
import com.baidu.hi.entity.SysMessage;
import com.baidu.hi.entity.User;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.net.MessageHelper;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import account2.AccountManager2;

import app.command.AddFriendCommand;
import app.command.FriendAddAckCommand;
import app.command.FriendDeleteCommand;
import app.command.GroupAddMemberAckCommand;
import app.command.GroupSysMsgJoinAckCommand;
import app.command.JoinGroupCommand;
import app.command.ProtocolRequest;
import app.command.VerifyCommand;

import app.response.BaseResponse2;
import app.response.ErrorResponse;
import app.response.FriendAddAckResponse;
import app.response.FriendAddResponse;
import app.response.FriendDeleteResponse;
import app.response.GroupJoinResponse;
import app.response.PlainResponse3;
import app.response.VerifyResponse;

/**
 * 系统消息逻辑处理类<br/>
 */
public class SystemMessageLogic implements CommandReceiver {
    /** 日志控制 */
    public static final String TAG = "SystemMessageLogic";
    /** Key 数量 */
    public static final int EXPECTED_KEY_COUNT = 7;
    /** 添加好友 */
    public final HashSet<Integer> addFriendVerifyIds = new HashSet<Integer>();
    /** 申请加群 */
    public final HashSet<Integer> joinGroupVerifyIds = new HashSet<Integer>();
    /** 退出群组 */
    public final HashSet<Integer> quitGroupVerifyIds = new HashSet<Integer>();
    /** 删除好友 */
    public final HashSet<Integer> deleteFriendVerifyIds = new HashSet<Integer>();
    /** 修改验证码*/
    public final HashSet<Integer> changeVerifyIds = new HashSet<Integer>();
    /** 暂存验证码，方便重试 */
    public static VerifyResponse lastVerifyResponse;
    /** 添加好友验证码*/
    public static VerifyResponse pendingAddFriendResponse;
    /** 添加好友信息暂存，方便重试 */
    public long lastFromUid;
    /** 保存最近的添加好友消息，用于重试。 */
    public final SparseArray<SysMessage> pendingMessages = new SparseArray<SysMessage>();
    /** 保存重试命令 key-为seq*/
    public final SparseArray<ProtocolRequest> pendingResults = new SparseArray<>();
    /** 是否在等待对方用户信息(查询用户信息的请求是否已经唤起) */
    public boolean awaitingFriendInfo = false;
    /** 系统消息逻辑处理类 */
    public static volatile SystemMessageLogic INSTANCE;

    /** 获取系统消息逻辑处理对象
     * @return INSTANCE
     */
    public static SystemMessageLogic getInstance() {
        // The outer check avoids locking once the instance exists; the inner check under the class
        // lock stops two threads that both saw null from each creating one.
        if (INSTANCE == null) {
            synchronized (SystemMessageLogic.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SystemMessageLogic();
                }
            }
        }
        return INSTANCE;
    }

    // 捕获到删除好友成功后，在这里做一些更新
    private void deleteFriendLocally(BaseResponse2 messageResponse) {
        // The reply's seq is the key sendFriendResponse stored its FriendDeleteCommand under; the
        // entry is cast, so only seqs stored by that method should reach here.
        int seq = messageResponse.seq;
        FriendDeleteCommand fdc;
        // pendingResults is read and written under its own lock, because this runs on the executor
        // while the sending methods add entries from other threads.
        synchronized (pendingResults) {
            fdc = (FriendDeleteCommand) pendingResults.get(seq);
        }
        // No command stored for this seq means the target id is unknown, so nothing is changed
        // locally.
        if (fdc == null) {
            return;
        }
        long imid = fdc.imid;
        // 删除此好友
        FriendLogic.getInstance().removeFriend(imid);
        FriendLogic.getInstance().removeFriend(imid);
        // 若关注了该好友，则取消关注
        if (FollowLogic.getInstance().isFollowingPerson(imid)) {
            FollowLogic.getInstance().sendUnfollowRequest(Command.ListType.FOLLOW_PERSON, imid);
        }
        // 刷新联系人
        UIEvent.getInstance().sendToFriend(12306, imid);
        // The removed id goes out under the key friend_id with event 26, after the friend list
        // event above.
        Bundle bundle = new Bundle();
        bundle.putLong("friend_id", imid);
        UIEvent.getInstance().dispatch(26, 0, 0, null, bundle);
        // After the local removal and the UI events, contact info for the removed id is requested
        // from the server again.
        FriendLogic.getInstance().requestContactInfo(imid);
    }


    /**
     * 删除成功后在后台线程更新
     * @param messageResponse 返回响应
     */
    public final void scheduleDeleteFriend(final BaseResponse2 messageResponse) {
        // The lambda captures the reply and runs deleteFriendLocally later on the executor, so the
        // pendingResults lookup happens after this method returns.
        TaskExecutor.getInstance().post(() -> deleteFriendLocally(messageResponse));
    }

    /**
     * 验证好友成功更新好友关系
     * @param messageResponse 好友验证返回结果
     */
    public final void onFriendAckSuccess(final BaseResponse2 messageResponse) {
        // The reply seq selects the AddFriendCommand that sendFriendAccept stored;
        // onReceivedMessage calls this only for a FriendAddResponse with code 444.
        int seq = messageResponse.seq;
        AddFriendCommand command;
        synchronized (pendingResults) {
            command = (AddFriendCommand) pendingResults.get(seq);
        }
        if (command == null) {
            return;
        }

        // The relation of the command's target is then set to 1.
        long uid = command.imid;
        // 更新好友状态
        FriendLogic.getInstance().updateFriendRelation(uid, 1);
    }

    /** 发送修改验证码 */
    public void sendChangeVerify(SysMessage sysMessage){
        // The uid is kept for later reply handling. The message is stored under the new verify seq
        // so that later steps can find it by that seq; with no logged-in user that seq is -1, and
        // the message is stored under -1.
        lastFromUid = sysMessage.getFromUid();

        int changeVerifyId = requestChangeVerify(lastFromUid);
        pendingMessages.put(changeVerifyId, sysMessage);
    }

    /** 发送删除好友校验码 */
    public void requestDeleteFriendVerify(long brief) {
        // Every verify request needs the current account's imid and account; without one nothing
        // is sent.
        final User User = AccountManager2.getInstance().getNowUser();
        if (User == null) {
            LogUtil.e(TAG, "addDeleteFriendValidateCode user is null");
            return;
        }

        VerifyCommand vcd = new VerifyCommand(VerifyCodeType.VerifyCodeDeleteFriend, User.imid,
                User.account, brief, 0L);

        // Recording the seq routes the matching VerifyResponse to onDeleteFriendVerifyResult.
        int seq = NetManager.getInstance().sendCommandDefault(vcd);
        deleteFriendVerifyIds.add(seq);
    }

    /** 请求是否需要显示验证码 */
    public void requestQuitGroupVerify(long groupId) {
        final User User = AccountManager2.getInstance().getNowUser();
        if (User == null) {
            LogUtil.e(TAG, "quitGroupValidateCode user is null");
            return;
        }

        VerifyCommand vcjg = new VerifyCommand(VerifyCodeType.VerifyCodeQuitGroup, User.imid,
                User.account, groupId, 0L);

        // Recording the seq routes the reply to onJoinOrQuitGroupVerifyResult.
        int seq = NetManager.getInstance().sendCommandDefault(vcjg);
        quitGroupVerifyIds.add(seq);

    }

    /** 请求是否需要显示验证码*/
    public void requestAddFriendVerify(long friendImid) {
        // add friend request verify
        final User User = AccountManager2.getInstance().getNowUser();
        if (User == null) {
            LogUtil.e(TAG, "addFriendVakudateCode user is null");
            return;
        }

        VerifyCommand vc = new VerifyCommand(VerifyCodeType.VerifyCodeAddFriend, User.imid,
                User.account, friendImid, 0L);
        // Recording the seq routes the reply to onAddFriendVerifyResult.
        int seq = NetManager.getInstance().sendCommandDefault(vc);
        addFriendVerifyIds.add(seq);
    }

    /** 请求是否需要显示申请加群验证码 */
    public void requestJoinGroupVerify(long groupImid) {
        final User User = AccountManager2.getInstance().getNowUser();
        // Unlike the other request methods, a missing user returns here without a log entry.
        if (User == null) {
            return;
        }

        VerifyCommand joinGroupVerifyCommand = new VerifyCommand(
                VerifyCodeType.VerifyCodeJoinGroup, User.imid, User.account,
                groupImid, 0L);
        // The join-group reply is routed through joinGroupVerifyIds into
        // onJoinOrQuitGroupVerifyResult.
        int seq = NetManager.getInstance().sendCommandDefault(joinGroupVerifyCommand);
        joinGroupVerifyIds.add(seq);
    }

    @Override
    public List<String> getExpectedCommandKeys() {
        // The capacity matches the seven keys added below; the list still grows if more are added,
        // so the constant only sets its initial size.
        List<String> keys = new ArrayList<>(EXPECTED_KEY_COUNT);

        keys.add(AddFriendCommand.getCommandKey());
        keys.add(FriendDeleteCommand.commandKey());
        keys.add(VerifyCommand.commandName());
        keys.add(FriendAddAckCommand.getCommandKey());
        keys.add(GroupSysMsgJoinAckCommand.ackKey());
        keys.add(GroupAddMemberAckCommand.getCommandKey());
        keys.add(JoinGroupCommand.getCommandKey());
        return keys;
    }


    /**
     * 发送加好友请求不带验证码
     *
     * @param sysMessage 系统消息实体类
     */
    public void sendAddFriendRequest(SysMessage sysMessage) {
        lastFromUid = sysMessage.getFromUid();
        // Agree flag 1; awaitingFriendInfo is cleared so a code 200 ack reply takes the direct
        // path and sends event 772 with the stored message id.
        FriendAddAckCommand friendAddAckCommand = new FriendAddAckCommand(1, lastFromUid);
        int seq = NetManager.getInstance().sendCommandDefault(friendAddAckCommand);
        pendingMessages.put(seq, sysMessage);
        awaitingFriendInfo = false;
    }

    /**
     * 发送拒绝加好友的回应
     *
     * @param sysMessage 系统消息实体类
     */
    public void sendRefuseFriendRequest(SysMessage sysMessage) {
        lastFromUid = sysMessage.getFromUid();
        // Agree flag 0; with awaitingFriendInfo cleared, a code 200 reply sends event 12565
        // instead of 772.
        FriendAddAckCommand friendAddAckCommand = new FriendAddAckCommand(0, lastFromUid);
        int seq = NetManager.getInstance().sendCommandDefault(friendAddAckCommand);
        pendingMessages.put(seq, sysMessage);
        awaitingFriendInfo = false;
    }

    /**
     * 添加好友请求,
     *
     * @param sm 系统消息实体类
     */
    public void handleFriendRequest(SysMessage sm) {
        lastFromUid = sm.getFromUid();
        // Unknown sender: the ack goes out first with awaitingFriendInfo set, and its code 200
        // reply then starts the verify request and moves the message to that new seq.
        if (FriendLogic.getInstance().getFriendById(lastFromUid) == null) {
            awaitingFriendInfo = true;
            FriendAddAckCommand friendAddAckCommand = new FriendAddAckCommand(1, lastFromUid);
            int seq = NetManager.getInstance().sendCommandDefault(friendAddAckCommand);
            pendingMessages.put(seq, sm);
        } else {
            // Known sender: the verify request goes out directly, and unlike in sendChangeVerify
            // the returned seq is not paired with the message here.
            requestChangeVerify(lastFromUid);
        }
    }

    /** 修改好友请求结果 */
    public int requestChangeVerify(long lastUid) {
        // add friend request verify
        final User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            LogUtil.e(TAG, "changeVerifyCode user is null");
            // -1 stands for "not sent"; callers use the result as a map key without checking it.
            return -1;
        }

        VerifyCommand vc = new VerifyCommand(VerifyCodeType.VerifyCodeAddFriend, user.imid,
                user.account, lastUid, 0L);
        int seq = NetManager.getInstance().sendCommandDefault(vc);
        // Seqs in changeVerifyIds lead to the reply branch that either sends the friend accept at
        // once or first asks for a verify code.
        changeVerifyIds.add(seq);
        return seq;
    }


    /** 删除好友验证结果回调 */
    public final void onDeleteFriendVerifyResult(VerifyResponse verifyResponse, VerifyCommand command){
        // The reply is kept in the static field before the type check, so a reply of another type
        // still replaces it.
        lastVerifyResponse = verifyResponse;
        if (command.type != VerifyCodeType.VerifyCodeDeleteFriend) {
            return;
        }
        // With a code already present the UI gets event 777 carrying the reply; otherwise a code
        // is requested from verifyUrl first and event 776 follows.
        if (StringCheckUtils.isNonBlankString(verifyResponse.verifyCode)) {
            // 验证码不为空 则继续
            UIEvent.getInstance().dispatch(777, 0, 0, verifyResponse, null);
        } else {
            // 验证码为空, 先获取验证码
            LoginLogic.getInstance().requestVerifyCode(lastVerifyResponse.verifyUrl, false);
            UIEvent.getInstance().dispatch(776, 0, 0, verifyResponse, null);
        }
    }

    /** 加群和退出群验证结果回调 */
    public final void onJoinOrQuitGroupVerifyResult(VerifyResponse verifyResponse, VerifyCommand command){
        lastVerifyResponse = verifyResponse;
        // Join and quit replies both arrive here, so both types are accepted.
        if (command.type != VerifyCodeType.VerifyCodeJoinGroup && command.type != VerifyCodeType.VerifyCodeQuitGroup) {
            return;
        }
        // Same branching as the delete handler: 777 when a code exists, otherwise request the code
        // and send 776.
        if (StringCheckUtils.isNonBlankString(verifyResponse.verifyCode)) {
            // 验证码不为空
            UIEvent.getInstance().dispatch(777, 0, 0, verifyResponse, null);
        } else {
            // 验证码为空
            // 先获取验证码
            LoginLogic.getInstance().requestVerifyCode(lastVerifyResponse.verifyUrl, false);
            UIEvent.getInstance().dispatch(776, 0, 0, verifyResponse, null);

        }
    }

    /** 加好友验证结果回调 */
    public final void onAddFriendVerifyResult(VerifyResponse verifyResponse, VerifyCommand command) {
        lastVerifyResponse = verifyResponse;
        // Same storing and branching as the other verify handlers, limited to the add-friend type.
        if (command.type != VerifyCodeType.VerifyCodeAddFriend) {
            return;
        }
        if (StringCheckUtils.isNonBlankString(verifyResponse.verifyCode)) {
            // 验证码不为空 则继续
            UIEvent.getInstance().dispatch(777, 0, 0, verifyResponse, null);
        } else {
            // 验证码为空, 先获取验证码
            LoginLogic.getInstance().requestVerifyCode(lastVerifyResponse.verifyUrl, false);
            UIEvent.getInstance().dispatch(776, 0, 0, verifyResponse, null);
        }
    }

    @Override
    public void onTimeout(ProtocolRequest request) {
        // A timed-out request is handed to MessageHelper together with this receiver.
        MessageHelper.dispatchMessage(this, request);
    }

    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 response, @Nullable ProtocolRequest request) {
        if (response instanceof FriendAddResponse) {
            FriendAddResponse primacyFar = (FriendAddResponse) response;

            // Codes 200, 204 and 401 report through notifyMessageHandled; 444 first updates the
            // relation and then does the same; 405, 410, 419 and 402 each send one empty event;
            // any other code sends 770.
            switch (primacyFar.code) {
                case 200:
                case 204:
                case 401:
                    notifyMessageHandled(primacyFar);
                    break;
                case 405:
                    UIEvent.getInstance().sendEmpty(12305);
                    break;
                case 410:
                    UIEvent.getInstance().sendEmpty(97);
                    break;
                case 419:
                    UIEvent.getInstance().sendEmpty(12561);
                    break;
                case 444:
                    onFriendAckSuccess(response);
                    notifyMessageHandled(primacyFar);
                    break;
                case 402:
                    UIEvent.getInstance().sendEmpty(12304);
                    break;
                default:
                    UIEvent.getInstance().sendEmpty(770);
                    break;
            }
        } else if (response instanceof FriendDeleteResponse) {

            // Only 200 deletes locally, and that work runs on the executor; 401, 410 and 411 share
            // event 12308, and every other code sends 12307.
            switch (((FriendDeleteResponse) response).code) {
                case 200:
                    // 删除成功
                    scheduleDeleteFriend(response);
                    break;
                case 401:
                case 410:
                case 411:
                    UIEvent.getInstance().sendEmpty(12308);
                    break;
                default:
                    // 提示失败
                    UIEvent.getInstance().sendEmpty(12307);
                    break;
            }
        } else if (response instanceof VerifyResponse && request != null) {

            // The verify type is read from the original VerifyCommand, so a reply whose request is
            // of another type is dropped.
            if (!(request instanceof VerifyCommand)) {
                return;
            }
            VerifyResponse verifyResponse = (VerifyResponse) response;
            VerifyCommand verifyCommand = (VerifyCommand) request;

            // HashSet.remove returns true only when the seq was present, so the sets are checked
            // in this order, each reply is taken by at most one set, and a seq found in none is
            // ignored.
            if (addFriendVerifyIds.remove(verifyResponse.seq)) {
                // 加好友校验码返回结果
                onAddFriendVerifyResult(verifyResponse, verifyCommand);
            } else if (joinGroupVerifyIds.remove(verifyResponse.seq)) {
                onJoinOrQuitGroupVerifyResult(verifyResponse, verifyCommand);
            } else if (quitGroupVerifyIds.remove(verifyResponse.seq)) {
                onJoinOrQuitGroupVerifyResult(verifyResponse, verifyCommand);
            } else if (deleteFriendVerifyIds.remove(verifyResponse.seq)) {
                onDeleteFriendVerifyResult(verifyResponse, verifyCommand);
            } else if(changeVerifyIds.remove(verifyResponse.seq)){
                // Kept before the type check, like lastVerifyResponse in the other handlers.
                pendingAddFriendResponse = verifyResponse;
                if(verifyCommand.type != VerifyCodeType.VerifyCodeAddFriend){
                    return;
                }
                if (StringCheckUtils.isNonBlankString(verifyResponse.verifyCode)) {
                    // 验证码不为空 则继续
                    String alias = "";
                    // With a code present, the accept is sent at once for lastFromUid with an
                    // empty alias.
                    sendFriendAccept(verifyResponse, lastFromUid, alias);
                } else {
                    // 验证码为空, 先获取验证码
                    Bundle bundle = new Bundle();
                    // The UI gets the target id under friend_id; here event 776 is sent before the
                    // code request, the reverse of the order in the other handlers.
                    bundle.putLong("friend_id", lastFromUid);
                    UIEvent.getInstance().dispatch(776, 0, 0, verifyResponse, bundle);
                    LoginLogic.getInstance().requestVerifyCode(verifyResponse.verifyUrl, false);
                }
            }
        } else if (response instanceof FriendAddAckResponse) {
            // 验证消息响应回来了
            FriendAddAckResponse faar = (FriendAddAckResponse) response;

            // For code 200 the path depends on awaitingFriendInfo, which handleFriendRequest sets
            // and the send methods clear.
            if (faar.code == 200) {
                if (awaitingFriendInfo) {
                    LogUtil.i(TAG, "faar.code1" + faar.code + "|" + awaitingFriendInfo);
                    // The verify request is sent first, then the message at the ack seq is stored
                    // under the new seq, e.g. ack seq 5 and verify seq 9 give pendingMessages[9] =
                    // pendingMessages[5]; the entry at 5 stays.
                    pendingMessages.put(requestChangeVerify(lastFromUid), pendingMessages.get(faar.seq));
                } else {
                    LogUtil.i(TAG, "faar.code2" + faar.code + "|" + awaitingFriendInfo);
                    // agree 1 yields event 772 and any other value 12565; with no request or no
                    // stored message no event is sent.
                    FriendAddAckCommand far = (FriendAddAckCommand) request;
                    SysMessage status = pendingMessages.get(faar.seq);
                    if (far != null && status != null) {
                        int code = far.agree == 1 ? 1 : 2;
                        Bundle data = new Bundle();
                        data.putLong("verId", status.getId());
                        UIEvent.getInstance().sendBundle(code == 1 ? 772 : 12565, data);
                    }
                    // The stored message is removed whether or not an event went out.
                    pendingMessages.remove(faar.seq);
                }
            } else if (faar.code == 405) {
                // 405 is only logged, and the stored message stays.
                LogUtil.e(TAG, "faar.code3" + faar.code);
            } else {
                LogUtil.i(TAG, "faar.code3" + faar.code + "|" + awaitingFriendInfo);
                // Any other code reports 771 with the stored message id and then removes the
                // entry.
                SysMessage status = pendingMessages.get(faar.seq);
                if (status != null) {
                    Bundle data = new Bundle();
                    data.putLong("verId", status.getId());
                    UIEvent.getInstance().sendBundle(771, data);
                }
                // 删除暂存的消息
                pendingMessages.remove(faar.seq);
            }
        } else {
            // isAccept is only set in the PlainResponse3 branch.
            boolean isAccept = false;
            if (response instanceof ErrorResponse) {
                ErrorResponse errorResponse = (ErrorResponse) response;
                // An ErrorResponse is handled only when a message is stored under its seq;
                // otherwise nothing happens.
                SysMessage sysMessage = pendingMessages.get(errorResponse.seq);
                if (sysMessage == null) {
                    return;
                }

                if (errorResponse.code == 200) {
                    // 成功
                    GroupSysMsgJoinAckCommand command = (GroupSysMsgJoinAckCommand) request;
                    // The request is cast to GroupSysMsgJoinAckCommand; agree 1 sends 769 and any
                    // other value 12565, and a null request sends nothing.
                    if (command != null) {
                        // 1、同意 ；0、拒绝
                        int code = command.agree == 1 ? 1:2;
                        Bundle bundle = new Bundle();
                        bundle.putLong("verId", sysMessage.getId());
                        UIEvent.getInstance().sendBundle(code == 1 ? 769 : 12565, bundle);
                    }
                } else if (errorResponse.code == 401
                        && StringCheckUtils.isNotBlank(errorResponse.errorMsg)
                        && StringCheckUtils.isNotBlank(errorResponse.errorMsgEn)) {
                    // Locale.equals compares language, country and variant, so zh and zh_CN get
                    // errorMsg while zh_TW or en_US get errorMsgEn.
                    Locale locale = LocaleUtil.getCurrentLocale();
                    boolean cn = Locale.CHINESE.equals(locale) || Locale.CHINA.equals(locale);
                    Utils.showToast(cn ? errorResponse.errorMsg : errorResponse.errorMsgEn);
                } else {
                    // Any other code, or 401 without both texts, reports 770 with the message id.
                    Bundle bundle = new Bundle();
                    bundle.putLong("verId", sysMessage.getId());
                    UIEvent.getInstance().sendBundle(770, bundle);
                }

            } else if (response instanceof PlainResponse3) {
                PlainResponse3 gar = (PlainResponse3) response;
                // Same lookup as the ErrorResponse branch, but with no 401 toast case.
                SysMessage sysMessageStatus = pendingMessages.get(gar.seq);
                if (sysMessageStatus == null) {
                    return;
                }
                if (gar.code == 200) {
                    // 成功
                    GroupAddMemberAckCommand gaac = (GroupAddMemberAckCommand) request;
                    // agree 1 sets isAccept and sends 769; any other value sends 12565.
                    if (gaac != null) {
                        isAccept = gaac.agree == 1;
                        // 1、同意 ；0、拒绝
                        int code = isAccept ? 1 : 2;
                        Bundle bundle = new Bundle();
                        bundle.putLong("verId", sysMessageStatus.getId());
                        UIEvent.getInstance().sendBundle(code == 1 ? 769 : 12565, bundle);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putLong("verId", sysMessageStatus.getId());
                    UIEvent.getInstance().sendBundle(770, bundle);
                }
            } else if (response instanceof GroupJoinResponse) {
                GroupJoinResponse group = (GroupJoinResponse) response;

                // Group join replies are not looked up in pendingMessages; 200 sends two events
                // around clearing search results, listed codes map to one event each, and any
                // other code sends 770 with the code as arg1.
                switch (group.code) {
                    case 200:
                        UIEvent.getInstance().sendEmpty(12309);
                        ContactLogic.getInstance().clearSearchResults();
                        UIEvent.getInstance().sendEmpty(12397);
                        break;
                    case 201:
                        UIEvent.getInstance().sendEmpty(12310);
                        break;
                    case 402:
                        UIEvent.getInstance().sendEmpty(12311);
                        break;
                    case 410:
                        UIEvent.getInstance().sendEmpty(97);
                        break;
                    case 457:
                        UIEvent.getInstance().sendEmpty(12320);
                        break;
                    case 481:
                        UIEvent.getInstance().sendEmpty(12321);
                        break;
                    case 452:
                        UIEvent.getInstance().sendEmpty(12312);
                        break;
                    case 453:
                        UIEvent.getInstance().sendEmpty(12313);
                        break;
                    default:
                        UIEvent.getInstance().sendArg1(770, group.code);
                        break;

                }
            }

        }
    }

    /** 接收好友申请后的处理方法 */
    public void acceptFriendRequest(SysMessage sysMessage) {
        int seq;
        // A positive opUid selects GroupAddMemberAckCommand, otherwise GroupSysMsgJoinAckCommand;
        // Long.parseLong throws NumberFormatException if toAccount is not numeric.
        if (sysMessage.getOpUid() > 0) {
            // opUid大于0时通过GroupAddMemberAckCommand回复，否则通过GroupSysMsgJoinAckCommand回复
            GroupAddMemberAckCommand command = new GroupAddMemberAckCommand(
                    Long.parseLong(sysMessage.getToAccount()),
                    sysMessage.getFromUid(), 1, sysMessage.getSeqId(), null);

            seq = NetManager.getInstance().sendCommandDefault(command);
        } else {
            GroupSysMsgJoinAckCommand command = new GroupSysMsgJoinAckCommand(
                    Long.parseLong(sysMessage.getToAccount()),
                    sysMessage.getFromUid(), 1, sysMessage.getSeqId(), null);
            seq = NetManager.getInstance().sendCommandDefault(command);
        }
        // The seq lets the PlainResponse3 or ErrorResponse branch find this message and read agree
        // 1 back from the request.
        pendingMessages.put(seq, sysMessage);
    }

    /** 拒绝好友申请 */
    public void rejectFriendRequest(SysMessage sysMessage, String reason) {
        int seq;
        // Same command choice as acceptFriendRequest, with agree 0 and the given reason.
        if (sysMessage.getOpUid() > 0) {
            // opUid大于0时通过GroupAddMemberAckCommand回复，否则通过GroupSysMsgJoinAckCommand回复
            GroupAddMemberAckCommand command = new GroupAddMemberAckCommand(
                    Long.parseLong(sysMessage.getToAccount()),
                    sysMessage.getFromUid(), 0, sysMessage.getSeqId(), reason);

            seq = NetManager.getInstance().sendCommandDefault(command);
        } else {
            GroupSysMsgJoinAckCommand command = new GroupSysMsgJoinAckCommand(
                    Long.parseLong(sysMessage.getToAccount()),
                    sysMessage.getFromUid(), 0, sysMessage.getSeqId(), reason);
            seq = NetManager.getInstance().sendCommandDefault(command);
        }
        // Stored so the reply branch can find the message; agree 0 leads to event 12565 on
        // success.
        pendingMessages.put(seq, sysMessage);
    }


    /** 信息已经被处理的通知事件 */
    public final void notifyMessageHandled(FriendAddResponse responseCode) {
        // With no stored message the bundle stays empty; the response code itself is passed as the
        // event object.
        SysMessage sysMessage = pendingMessages.get(responseCode.seq);
        Bundle bundle = new Bundle();
        if (sysMessage != null) {
            bundle.putLong("verId", sysMessage.getId());
        }
        // 清除缓存
        pendingMessages.remove(responseCode.seq);
        UIEvent.getInstance().dispatch(769, 0, 0, responseCode.code, bundle);
    }


    /**
     * 发送添加好友的回应，专用于回应verifyCode
     * @param verifyResponse 校验码回应实体
     * @param imid 业务器定义的用户身份
     * @param message 消息字段
     */
    public void sendFriendAccept(VerifyResponse verifyResponse, long imid, String message) {
        // Without verify data nothing is sent and nothing is stored.
        if(verifyResponse==null){
            return;
        }
        ProtocolRequest friendAccept = new AddFriendCommand(imid,
                message,
                verifyResponse.verifyUrl,
                verifyResponse.verifyTime,
                verifyResponse.verifyPeriod,
                verifyResponse.verifyCode);
        // The returned seq is not used; the keys below come from the request's sequenceNo field.
        NetManager.getInstance().sendCommandDefault(friendAccept);
        // verify data a screen was handed (no answer of ours, no seq) has no request to carry on
        if (verifyResponse.seq != null) {
            // seq is compared with null, so it is a boxed Integer; the message kept under the
            // verify seq is copied to the accept's seq.
            pendingMessages.put(friendAccept.sequenceNo, pendingMessages.get(verifyResponse.seq));
        }
        // append under the same lock onFriendAckSuccess reads with, so a 444 reply can find this
        // AddFriendCommand by its seq.
        synchronized (pendingResults) {
            pendingResults.append(friendAccept.sequenceNo, friendAccept);
        }
    }

    /**
     * 发送删除人的回应
     * @param verifyResponse 校验码回应实体
     * @param imid 业务器定义的用户身份
     */
    public void sendFriendResponse(VerifyResponse verifyResponse, long imid) {
        ProtocolRequest frirndResponse = new FriendDeleteCommand(imid,
                verifyResponse.verifyUrl, verifyResponse.verifyTime,
                verifyResponse.verifyPeriod, verifyResponse.verifyCode);
        NetManager.getInstance().sendCommandDefault(frirndResponse);
        synchronized (pendingResults) {
            // Stored by seq so deleteFriendLocally can read the target imid when a
            // FriendDeleteResponse with code 200 arrives.
            pendingResults.append(frirndResponse.sequenceNo, frirndResponse);
        }
    }

    /**
     * 发送添加成员回应
     * @param verifyResponse 校验码回应实体
     * @param imid 业务器定义的用户身份
     * @param message 消息字段
     */
    public void sendFriendNotice(VerifyResponse verifyResponse, long imid, String message) {
        ProtocolRequest groupAccept = new JoinGroupCommand(imid,
                message,
                verifyResponse.verifyUrl,
                verifyResponse.verifyTime,
                verifyResponse.verifyPeriod,
                verifyResponse.verifyCode);
        // Nothing is added to pendingMessages or pendingResults, so no reply branch can map this
        // request back to a message.
        NetManager.getInstance().sendCommandDefault(groupAccept);
    }
}
