/*
 * Quits a group in two network round trips. quitGroup sends a quit-type VerifyCommand and records
 * the target in groupId. The VerifyResponse is kept in the static quitGroupResponse. When it
 * already carries a code, sendGroupCommand sends QuitGroupCommand with that response's URL, time
 * and period. When it carries only a URL, the code is requested through LoginLogic. The
 * TextBodyResponse of the quit removes the group from GroupDao and raises UI events; error results
 * raise other UI events.
 */
package com.baidu.hi.logic;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.bean.command.VerifyCodeType;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.net.MessageHelper;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.UIEvent;

import app.db.GroupDao;
import com.baidu.hi.utils.Utils;

import account2.AccountManager2;
import app.command.ProtocolRequest;
import app.command.QuitGroupCommand;
import app.command.VerifyCommand;
import app.response.BaseResponse2;
import app.response.TextBodyResponse;
import app.response.VerifyResponse;

import java.util.ArrayList;
import java.util.List;

public class GroupActionManager implements CommandReceiver {
    public final static int groupActionType = 2;
    public volatile static GroupActionManager instance;
    /**
     * Set only in onReceivedMessage; sendGroupCommand reads its fields unconditionally, so it must
     * be called only after a VerifyResponse has arrived.
     */
    public static VerifyResponse quitGroupResponse;

    /**
     * Holds the most recently requested group. Responses act on whatever it holds when they
     * arrive, not on the id of the request that produced them.
     */
    public long groupId;

    public GroupActionManager() {
        // Registering here is what routes the keys from getExpectedCommandKeys to
        // onReceivedMessage.
        NetManager.getInstance().getResponseProcessor().registerReceiver(this);
    }

    public static GroupActionManager getInstance() {
        // Double-checked locking; the volatile field makes the constructed instance, and its
        // registration, visible to other threads.
        if (instance == null) {
            synchronized (GroupActionManager.class) {
                if (instance == null) {
                    instance = new GroupActionManager();
                }
            }
        }
        return instance;
    }

    public boolean quitGroup(long gpid) {
        // Returns false only when offline, after a toast. An id of 0 still returns true but sends
        // nothing.
        if (!NetworkUtil2.isNetworkConnected()) {
            String netFail = HiApplication.context.getResources().getString(R.string.chat_net_fail);
            Utils.postToastText(netFail);
            return false;
        }

        if (gpid != 0l) {
            this.groupId = gpid;
            NetManager.getInstance().sendCommand(new VerifyCommand(VerifyCodeType.VerifyCodeQuitGroup,
                    AccountManager2.getInstance().getUserIdValue(), "", 0, 0), this);
        }
        return true;
    }

    /**
     * verifyCode is either taken from the verify response or supplied by a caller after a separate
     * verify-code request.
     */
    public boolean sendGroupCommand(long selectGroupId, String verifyCode) {
        if (!NetworkUtil2.isNetworkConnected()) {
            String netFail = HiApplication.context.getResources().getString(R.string.group_net_null);
            Utils.postToastText(netFail);
            return false;
        }
        if (selectGroupId != 0l) {
            this.groupId = selectGroupId;

            NetManager.getInstance().sendCommandDefault(new QuitGroupCommand(selectGroupId,
                    quitGroupResponse.verifyUrl, quitGroupResponse.verifyTime, quitGroupResponse.verifyPeriod, verifyCode));
        }
        return true;
    }

    @Override
    public List<String> getExpectedCommandKeys() {
        List<String> protocols = new ArrayList<>(2);
        protocols.add(QuitGroupCommand.getCommandKey());
        protocols.add(VerifyCommand.commandName());
        return protocols;
    }

    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 response, @Nullable ProtocolRequest request) {
        // Only code 200 counts as success. Code 410 raises event 4128, and every other non-200
        // code raises 4112.
        if (response instanceof TextBodyResponse) {
            TextBodyResponse receivePacket = (TextBodyResponse) response;
            final int resultCode = receivePacket.code;
            if (resultCode != 200) {
                switch (resultCode) {
                    case 410:
                        UIEvent.getInstance().sendEmpty(4128);
                        break;
                    default:
                        UIEvent.getInstance().sendEmpty(4112);
                        break;
                }
            } else {
                // quit: the group leaves the stored list, and its screens say so and close (16409 with its id)
                GroupDao.getInstance().deleteById(groupId);
                UIEvent.getInstance().sendEmpty(4105);
                UIEvent.getInstance().sendToFriend(16409, groupId);
            }
        } else if (response instanceof VerifyResponse) {
            // Verify responses for requests other than a VerifyCommand are ignored, and
            // quitGroupResponse is left unchanged.
            if (!(request instanceof VerifyCommand)) {
                return;
            }

            quitGroupResponse = (VerifyResponse) response;
            VerifyCommand verifyCommand = (VerifyCommand) request;
            if (verifyCommand.type == VerifyCodeType.VerifyCodeQuitGroup) {
                // A ready code continues straight to the quit command. Otherwise a non-blank
                // verify URL starts a verify-code request, and with neither the generic failure
                // event 4112 is raised.
                if (quitGroupResponse.verifyCode != null) {
                    sendGroupCommand(this.groupId, quitGroupResponse.verifyCode);
                } else {
                    if (!StringCheckUtils.isNullOrBlankText(quitGroupResponse.verifyUrl)) {
                        LoginLogic.getInstance().requestVerifyCode(quitGroupResponse.verifyUrl, false);
                    } else {
                        UIEvent.getInstance().sendEmpty(4112);
                    }
                }
            }
        }
    }

    @Override
    public void onTimeout(ProtocolRequest request) {
        // Timeouts are passed to MessageHelper.dispatchMessage with this receiver, not handled
        // here.
        MessageHelper.dispatchMessage(this, request);
    }

}
