/*
 * Loads the verification box's friend and group system messages over HTTP, gives each a display
 * type, turns it into a readable sentence, and keeps the box's conversation row and read state
 * current. requestLatestMessages feeds parseLatestMessages, which filters each entry with
 * shouldSkip and classifies it with one of the two setDisplayType methods, then passes the first
 * message after sorting to updateVerBox. updateVerBox may show a notification and hands the
 * message to the shared RecentConversationLogic. requestMessageList feeds handleMessageList, which
 * replaces the shared messages list, acknowledges the last read ids through parseLastVids and
 * sendReadAck on the first page, and posts a bundle to the UI. Read state lives in the
 * conversation row keyed by 1L and 0, which updateVerBox reads and updateReadState writes.
 */
package com.baidu.hi.logic;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.SystemMessage;
import com.baidu.hi.activities.SystemMsgDetail;
import com.baidu.hi.bean.command.UserSetDeviceCommand;
import com.baidu.hi.common.MultiPeerUtil;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.PeerInfo;
import com.baidu.hi.entity.SysMessage;
import com.baidu.hi.entity.TitledRecord;
import com.baidu.hi.entity.User;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.net.MessageHelper;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.widget.MessageNotifier;

import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.db.ConversationDBUtil;
import app.dns.ServerUrls;
import app.command.ProtocolRequest;
import app.command.VerifyReadAckCommand;
import app.response.BaseResponse2;
import app.response.PlainResponse4;
import app.response.VerifyReadAckNotifyResponse;
import app.values.ConversationValueBuilder;
import account2.AccountManager2;
import net.HttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class VerifyBoxLogic implements CommandReceiver {

    public static final String TAG = "VerifyBoxLogic";
    /**
     * Lazily created singleton; volatile lets the double-checked lock in getInstance see a fully
     * built object.
     */
    public static volatile VerifyBoxLogic instance = null;
    public static final int PAGE_SIZE = 10;

    /**
     * Display type codes read by the switch in buildDisplayText; the setDisplayType methods also
     * assign the raw codes 3 and 6 to 17 directly, and the values 1 and 2 each appear here under
     * two names.
     */
    public static final int DISPLAY_ADD_AGREE = 1;  //通讯录 对方同意添加好友
    public static final int DISPLAY_ADD_REQUEST = 2;
    public static final int DISPLAY_DENY = 0;  //通讯录 申请添加好友 被拒绝
    public static final int DISPLAY_ADD_DONE = 1;
    public static final int DISPLAY_GROUP_ADD = 2;
    public static final int DISPLAY_TRANSFER = 3;
    public static final int DISPLAY_STATUS_DONE = 4;
    public static final int DISPLAY_OTHER = 5;
    public static final int VERIFY_TYPE_GROUP = 2;  //群消息

    /**
     * Request types compared with SysMessage.getReqType(); setDisplayTypeByReqType maps the group
     * ones, and setDisplayTypeByVerType checks only REQ_SELF_ADD.
     */
    public static final int REQ_SELF_ADD = 10001;       //自己添加（申请）别人为好友(同意/被拒绝)
    public static final int REQ_GROUP_ADD = 10002;      //群中其他人申请入群
    public static final int REQ_GROUP_MSG = 10003;
    public static final int REQ_GROUP_DISBAND_NOTICE = 10004;//群解散后公告
    public static final int REQ_TRANSFER = 10005;       //群转让
    public static final int REQ_QUIT = 10006;
    public static final int REQ_GROUP_KICK = 10007;
    public static final int REQ_GROUP_DISBAND = 10008;
    public static final int REQ_GROUP_INVITE = 10009;    //群邀请

    /**
     * Shared conversation store; updateVerBox hands it the box message to show.
     */
    public final RecentConversationLogic store;

    /**
     * Current page of classified messages; handleMessageList clears and refills it, and
     * getMessages returns this same list, so holders of it see each new page replace the old one.
     */
    public final List<SysMessage> messages = new ArrayList<SysMessage>();

    public VerifyBoxLogic() {
        store = RecentConversationLogic.getInstance();
    }

    /**
     * Double-checked locking: the outer check skips the lock once the object exists, and the inner
     * check stops two threads that both saw null from each creating one.
     */
    public static VerifyBoxLogic getInstance() {
        if (instance == null) {
            synchronized (VerifyBoxLogic.class) {
                if (instance == null) {
                    instance = new VerifyBoxLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Both GET requests start from a fresh map that carries version "2", so each caller can add
     * its own keys without touching another request's parameters.
     */
    public final Map<String, String> buildCommonParams() {
        final Map<String, String> params = new HashMap<String, String>();
        final String version = "2";
        params.put("version", version);
        return params;
    }

    /**
     * Builds "name<duid>". When either part is missing, the cached friend for uid supplies both
     * and replaces the name that was passed; with no cached friend, an empty name becomes "--".
     * For example, name "A" with no duid and no cached friend gives "A", while a cached friend
     * shown as "B" with id "b1" gives "B<b1>" even though "A" was passed.
     */
    public final String formatUserName(String name, String duid, long uid) {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(duid)) {
            return name + "<" + duid + ">";
        }

        Friend friend = FriendLogic.getInstance().getCachedFriendSync(uid);
        if (friend != null) {
            name = friend.getShowName();
            duid = friend.baiduId;
        } else {
            if (TextUtils.isEmpty(name)) {
                name = "--";
            }
        }

        if (!TextUtils.isEmpty(duid)) {
            return name + "<" + duid + ">";
        } else {
            return name;
        }
    }

    /**
     * Fetches the unread summary. A nonzero "code" in a successful HTTP reply is routed to
     * onFailure, which only logs, so neither failure path changes any state.
     */
    public void requestLatestMessages() {
        Map<String, String> params = buildCommonParams();
        LogUtil.d(TAG, "getLatestVBoxMessage params:" + params);
        HttpClient.getInstance().get(ServerUrls.getInstance().unreadCountUrl, params, null, new HttpResponseHandler() {

            @Override
            public void onSuccess(int code, HttpHeader[] headers, String content) {
                JSONObject response = JSON.parseObject(content);
                LogUtil.d(TAG, "getLatestVBoxMessage response:" + response);
                int code1 = response.getIntValue("code");
                if (code1 == 0) {
                    JSONArray array = response.getJSONArray("unread");
                    parseLatestMessages(array);
                } else {
                    onFailure(code1, null, null);
                }
            }

            @Override
            public void onFailure(int code, HttpHeader[] headers, String content) {
                LogUtil.e(TAG, "code-->" + code);
            }
        });
    }


    /**
     * Joins member display names with "、" between them and none after the last; a null or empty
     * list gives "". Three members A, B and C give "A、B、C". Each name goes through formatUserName
     * with no duid, so the friend cache can add one.
     */
    public String joinMemberNames(List<SysMessage.SysMessageMember> list) {
        StringBuilder str = new StringBuilder();
        if (list == null) {
            return str.toString();
        }

        for (int i = 0; i < list.size(); i++) {
            final SysMessage.SysMessageMember member = list.get(i);
            if (i != list.size() - 1) {
                //拼接成员名字，以顿号分隔
                str.append(formatUserName(member.getName(), null, member.getUid()));
                str.append("、");
            } else {
                str.append(formatUserName(member.getName(), null, member.getUid()));
            }
        }

        return str.toString();
    }

    /**
     * Registers for both the read-ack reply and the server's read-ack notify; onReceivedMessage
     * tells them apart by response class.
     */
    @Override
    public List<String> getExpectedCommandKeys() {
        List<String> keys = new ArrayList<String>(2);
        keys.add(VerifyReadAckCommand.commandName());
        keys.add(VerifyReadAckCommand.notifyCommandName());
        return keys;
    }

    /**
     * Requests one page of up to ten mixed user and group messages from the given start ids. With
     * no network it returns without any callback, so the UI gets no 12567 event for that call.
     */
    public void requestMessageList(final boolean first, int uStartId, int gStartId) {

        final boolean checkNetwork = NetworkUtil2.checkNetworkAvailable();
        if (!checkNetwork) {
            return;
        }

        Map<String, String> params = buildCommonParams();
        params.put("type", "3");
        params.put("u_start_id", String.valueOf(uStartId));
        params.put("g_start_id", String.valueOf(gStartId));
        params.put("num", "10");//单次请求消息条数
        HttpClient.getInstance().get(ServerUrls.getInstance().verifyListUrl, params, null, new HttpResponseHandler() {

            @Override
            public void onSuccess(int code, HttpHeader[] headers, String content) {
                JSONObject response = JSON.parseObject(content);
                LogUtil.d(TAG, "getVBoxMessageList response:" + response);
                int code1 = response.getIntValue("code");
                if (code1 == 0) {
                    JSONObject verifyList = response.getJSONObject("verifylist");
                    handleMessageList(first, verifyList);
                } else {
                    onFailure(code1, null, null);
                }
            }

            @Override
            public void onFailure(int code, HttpHeader[] headers, String content) {
                LogUtil.e(TAG, "code-->" + code);
            }
        });
    }

    /**
     * True only for REQ_GROUP_MSG entries finished by someone other than the current user; both
     * the summary path and the page path drop these.
     */
    public final boolean shouldSkip(SysMessage msg) {
        return (msg.getReqType() == REQ_GROUP_MSG) && (msg.getFinisherUid() != AccountManager2.getInstance().getUserIdValue());
    }

    /**
     * Picks whose name to show, formats it, then fills the string resource for the message's
     * display type. Types missing from the switch, such as 4, give "", and so do types 7 and 12
     * when the status is neither 1 nor 2.
     */
    public String buildDisplayText(SysMessage msg) {
        long identify = msg.getFromUid();
        final int status = msg.getStatus();
        int type = msg.getDisplayType();
        String name = msg.getFromName();
        String duid = msg.getFromAccount();
        // Types 0 and 3 name the recipient, types 7, 9, 10, 12 and 17 name the finisher, and every
        // other type names the sender.
        if ((type == DISPLAY_TRANSFER) || (type == DISPLAY_DENY)) {
            name = msg.getToName();
            duid = msg.getToAccount();
            identify = msg.getToUid();
        } else if ((type == 12)
                || (type == 9)
                || (type == 10)
                || (type == 7)
                || (type == 17)) {
            name = msg.getFinisherName();
            identify = msg.getFinisherUid();
            duid = msg.getFinisher();
        }

        if (TextUtils.isEmpty(name)) {
            name = "";
        }

        // A literal "null" account string is treated the same as no account.
        if (TextUtils.isEmpty(duid) || "null".equalsIgnoreCase(duid)) {
            duid = "";
        }

        String toName = msg.getToName();
        if (toName == null) {
            toName = "";
        }

        // When either part is missing, the cache for the chosen uid may fill both; a name that is
        // still missing falls back to the account, then to "--". A name that is present while the
        // account is still missing stays bare, so "A" with no cached friend stays "A".
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(duid)) {
            Friend friend = FriendLogic.getInstance().getCachedFriendSync(identify);
            if (friend != null) {
                name = friend.getShowName();
                duid = friend.baiduId;
            }

            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(duid)) {
                name = name + "<" + duid + ">";
            } else if (TextUtils.isEmpty(name)) {
                if (!TextUtils.isEmpty(duid)) {
                    name = duid;
                } else {
                    name = "--";
                }
            }
        } else {
            name = name + "<" + duid + ">";
        }

        String content = "";
        switch (type) {
            case 0:
                content = name + HiApplication.context.getResources().getString(R.string.system_deny_your_request);
                break;
            case 1:
            case 3:
                content = name + HiApplication.context.getResources().getString(R.string.system_add_and_agree);
                break;
            case 2:
                content = name + HiApplication.context.getResources().getString(R.string.system_content);
                break;
            case 5:
                content = name + HiApplication.context.getResources().getString(R.string.system_add_your_request);
                break;
            case 6:
                // autoValidate 1 uses the success wording. Otherwise an operator uid above zero
                // selects the three-argument wording with the operator's name, taken from the
                // message or else from the cache, with "<account>" added when the account is
                // known.
                if (msg.getAutoValidate() == 1) {
                    content = HiApplication.context.getResources().getString(R.string.system_group_other_add_success,
                            name, toName);
                } else {
                    if (msg.getOpUid() > 0) {
                        String opName;
                        if (!TextUtils.isEmpty(msg.getOpName())) {
                            opName = msg.getOpName();
                        } else {
                            final Friend friend = FriendLogic.getInstance().getCachedFriendSync(msg.getOpUid());
                            if (friend != null) {
                                opName = friend.getShowName();
                                // duid is reused here, but name was already formatted above, so
                                // overwriting it only affects opName.
                                duid = friend.baiduId;
                            } else {
                                opName = "--";
                                duid = null;
                            }

                            if (!TextUtils.isEmpty(duid)) {
                                opName += "<" + duid + ">";
                            }
                        }

                        content = HiApplication.context.getResources().getString(R.string.system_group_req_add_from_other,
                                opName, name, toName);
                    } else {
                        content = HiApplication.context.getResources().getString(R.string.system_group_req_add,
                                name, toName);
                    }
                }
                break;
            case 7:
                // Only statuses 2 and 1 produce text; any other status leaves content empty.
                if (status == 2) {
                    content = HiApplication.context.getResources().getString(R.string.system_group_add_failure, name);
                } else if (status == 1) {
                    content = HiApplication.context.getResources().getString(R.string.system_group_add_success, name);
                }
                break;
            case 8:
                // Server-supplied text is used when present, with every "{%HCHAT_NAME%}"
                // placeholder replaced by the group name; otherwise the local resource is used.
                if (!TextUtils.isEmpty(msg.getSystemStr())) {
                    content = msg.getSystemStr().replace("{%HCHAT_NAME%}", toName);
                } else {
                    content = HiApplication.context.getResources().getString(R.string.system_group_out, toName);
                }
                break;
            case 9:
                content = HiApplication.context.getResources().getString(R.string.system_group_msg2, toName);
                // The inner group text is built first and then wrapped, naming the actor as "you"
                // when the chosen uid is the current user.
                String you = (identify == AccountManager2.getInstance().getUserIdValue()) ? HiApplication.context.getResources().getString(R.string.you) : name;
                content = HiApplication.context.getResources().getString(R.string.system_group_msg1, you, content);
                break;
            case 10:
                content = HiApplication.context.getResources().getString(R.string.system_group_msg4, toName);
                you = (identify == AccountManager2.getInstance().getUserIdValue()) ? HiApplication.context.getResources().getString(R.string.you) : name;
                content = HiApplication.context.getResources().getString(R.string.system_group_msg3, you, content);
                break;
            case 11:
                content = HiApplication.context.getResources().getString(R.string.system_transfer_to_you, toName);
                break;
            case 12:
                if (status == 2) {
                    content = HiApplication.context.getResources().getString(R.string.system_refuse_transfer_request, name, toName);
                } else if (status == 1) {
                    content = HiApplication.context.getResources().getString(R.string.system_accept_transfer_request, name, toName);
                }
                break;
            case 13:
                if (!TextUtils.isEmpty(msg.getSystemStr())) {
                    content = msg.getSystemStr().replace("{%HCHAT_NAME%}", toName);
                } else {
                    content = HiApplication.context.getResources().getString(R.string.system_normal_disband_group, toName);
                }
                break;
            case 14:
                content = HiApplication.context.getResources().getString(R.string.system_group_msg6, name, toName);
                break;
            case 15:
                content = HiApplication.context.getResources().getString(R.string.group_sys_msg1) + toName +
                        HiApplication.context.getResources().getString(R.string.group_sys_msg2);
                break;
            case 16:
                you = HiApplication.context.getResources().getString(R.string.you);
                // Starts with "you" or the actor's name, then appends the formatted quit text with
                // the group label put before the group name.
                content = (identify == AccountManager2.getInstance().getUserIdValue()) ? you : name;
                content += String.format(HiApplication.context.getResources().getString(R.string.system_quit_group),
                        HiApplication.context.getResources().getString(R.string.group) + toName);
                break;
            case 17:
                // Any status other than 1 is shown as a rejection.
                final String result = (status == 1) ? HiApplication.context.getResources().getString(R.string.agree) : HiApplication.context.getResources().getString(R.string.reject);
                final String people = VerifyBoxLogic.getInstance().joinMemberNames(msg.getOpMembers());
                content = HiApplication.context.getResources().getString(R.string.system_invated_other_into_group, name, result, people, toName);
                break;
        }

        return content;
    }

    /**
     * Marks the message as a group verification, derives its time and maps its request type to a
     * display type. REQ_GROUP_ADD and REQ_TRANSFER split on whether the current user sent the
     * message, and unlisted request types keep their existing display type. The time string is
     * baseMsgId shifted right by 20 bits, so 5,242,883 (5 × 1,048,576 + 3) gives "5".
     */
    public final void setDisplayTypeByReqType(SysMessage message) {
        message.setVerType(VERIFY_TYPE_GROUP);
        //由 baseMsgId 推算消息时间
        message.setMsgTime(String.valueOf(message.getBaseMsgId() >> 20));


        //群消息
        switch (message.getReqType()) {
            case REQ_QUIT:
                message.setDisplayType(9);
                break;
            case REQ_GROUP_ADD:
                if (message.getFromUid() == AccountManager2.getInstance().getUserIdValue()) {
                    message.setDisplayType(7);
                } else {
                    message.setDisplayType(6);
                }
                break;
            case REQ_GROUP_MSG:
                message.setDisplayType(8);
                break;
            case REQ_GROUP_DISBAND_NOTICE:
                message.setDisplayType(13);
                break;
            case REQ_TRANSFER:
                if (message.getFromUid() == AccountManager2.getInstance().getUserIdValue()) {
                    message.setDisplayType(12);
                } else {
                    message.setDisplayType(11);
                }
                break;
            case REQ_GROUP_KICK:
                message.setDisplayType(10);
                break;
            case REQ_GROUP_DISBAND:
                message.setDisplayType(14);
                break;
            case REQ_GROUP_INVITE:
                message.setDisplayType(17);
                break;
            default:
                break;
        }
    }

    /**
     * Sums "unreadcount" over all entries. Each entry's "last_msg" array is classified by the
     * entry's "type": type 1 takes the user path, and anything else takes the group path with
     * skipping. Everything is then sorted, and the first message goes with the total to
     * updateVerBox. An entry whose "last_msg" parses to null ends the method at once, so that
     * response updates nothing.
     */
    public void parseLatestMessages(JSONArray array) {

        List<SysMessage> messages = new ArrayList<SysMessage>();
        int allUnreadCount = 0;
        for (int i = 0; i < array.size(); i++) {
            JSONObject msg = array.getJSONObject(i);
            int unreadCount = msg.getIntValue("unreadcount");
            allUnreadCount += unreadCount;
            List<SysMessage> list = JSON.parseArray(msg.getString("last_msg"), SysMessage.class);
            if (list == null) {
                return;
            }
            List<SysMessage> temp = new ArrayList<SysMessage>();
            for (SysMessage message : list) {
                if (msg.getIntValue("type") == 1) {
                    setDisplayTypeByVerType(message);
                } else {
                    if (shouldSkip(message)) {
                        continue;
                    }
                    setDisplayTypeByReqType(message);
                }
                temp.add(message);
            }
            messages.addAll(temp);
        }

        if (!messages.isEmpty()) {
            // Sorting relies on SysMessage's natural ordering, and whichever message it puts first
            // becomes the one passed on.
            Collections.sort(messages);
            updateVerBox(messages.get(0), allUnreadCount);
        }
    }

    /**
     * The summary is always refreshed; the first page is reloaded only when a system message
     * screen is on top.
     */
    public void refresh() {
        requestLatestMessages();
        if ((BaseActivity.getTopActivity() instanceof SystemMessage)
                || (BaseActivity.getTopActivity() instanceof SystemMsgDetail)) {
            requestMessageList(true, 0, 0);
        }
    }

    /**
     * 接收lastBaseMsgId，并上报此消息，表示用户已读到此条系统消息
     */
    public final void parseLastVids(JSONObject data) {
        // Builds up to two read-ack entries, one for users (verType 1) and one for groups
        // (VERIFY_TYPE_GROUP), each only when both its last vid and its base message id are
        // present. An exception keeps whatever was already built, and that is still acknowledged.
        List<SysMessage> messages = new ArrayList<SysMessage>();
        try {
            if ((data.getLong("u_last_vid") != null) && (data.getLong("u_basemsgid") != null)) {
                long lastVid = data.getLong("u_last_vid");
                long lastBaseMsgId = data.getLong("u_basemsgid");
                SysMessage msg = new SysMessage();
                msg.setVerType(1);
                msg.setId(lastVid);
                msg.setBaseMsgId(lastBaseMsgId);
                messages.add(msg);
            }

            if ((data.getLong("g_last_vid") != null) && (data.getLong("g_basemsgid") != null)) {
                long lastId = data.getLong("g_last_vid");
                long lastBaseMsgIdForGroup = data.getLong("g_basemsgid");
                SysMessage msg = new SysMessage();
                msg.setVerType(VERIFY_TYPE_GROUP);
                msg.setId(lastId);
                msg.setBaseMsgId(lastBaseMsgIdForGroup);
                messages.add(msg);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }

        sendReadAck(messages);
    }

    /**
     * Marks the message as a user verification and derives its time the same way as the group
     * path. When the current user sent it, only REQ_SELF_ADD is mapped: 3 for status 1 and
     * DISPLAY_DENY otherwise, and other self-sent types keep their display type. Messages from
     * others become DISPLAY_OTHER when the current user's friendlyLevel is 3, else
     * DISPLAY_ADD_REQUEST.
     */
    public final void setDisplayTypeByVerType(SysMessage message) {
        message.setVerType(1);
        //由 baseMsgId 推算消息时间
        message.setMsgTime(String.valueOf(message.getBaseMsgId() >> 20));
        if (message.getFromUid() == AccountManager2.getInstance().getUserIdValue()) {
            if (message.getReqType() == REQ_SELF_ADD) {
                message.setDisplayType((message.getStatus() == 1) ? 3 : DISPLAY_DENY);
            }
        } else {
            final User user = AccountManager2.getInstance().getNowUser();
            if ((user != null) && (user.friendlyLevel == 3)) {
                message.setDisplayType(DISPLAY_OTHER);
            } else {
                message.setDisplayType(DISPLAY_ADD_REQUEST);
            }
        }
    }

    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 response, @Nullable ProtocolRequest request) {
        // Code 200 on the plain reply is only logged, as is any other code. The notify response
        // sets the box's unread count to 0 and its stored base id to the server's value.
        if (response instanceof PlainResponse4) {
            int code = ((PlainResponse4) response).code;
            if (code == 200) {
                LogUtil.d(TAG, "上报成功");
            } else {
                LogUtil.d(TAG, "上报失败");
            }
        } else if (response instanceof VerifyReadAckNotifyResponse) {
            LogUtil.d(TAG, "VerifyReadAckNotifyResponse");
            VerifyReadAckNotifyResponse resp = (VerifyReadAckNotifyResponse) response;
            // 未读数置为0
            updateReadState(0, resp.lastBaseMsgId);
        }
    }

    /**
     * Classifies the page as parseLatestMessages does, but uses each message's own verType to
     * choose the path. On the first page it also acknowledges the server's last read ids before
     * the UI is told.
     */
    public void handleMessageList(boolean isFirst, JSONObject data) {
        List<SysMessage> messages = new ArrayList<SysMessage>();
        String arrayText = data.getString("result");
        List<SysMessage> list = JSON.parseArray(arrayText, SysMessage.class);
        if ((list != null) && !list.isEmpty()) {
            for (SysMessage message : list) {
                if (message.getVerType() == VERIFY_TYPE_GROUP) {//群消息
                    if (shouldSkip(message)) {
                        continue;
                    }

                    setDisplayTypeByReqType(message);
                } else {
                    setDisplayTypeByVerType(message);
                }

                messages.add(message);
            }
            Collections.sort(messages);
        }

        if (isFirst) {
            parseLastVids(data);
        }

        int userMore = data.getIntValue("user_more");
        int groupMore = data.getIntValue("group_more");
        // hasMore is forced to false when this page kept no messages, even if the server flagged
        // more, for example group_more 1 with every entry skipped.
        boolean hasMore = ((groupMore == 1) || (userMore == 1));
        if (hasMore && messages.isEmpty()) {
            hasMore = false;
        }
        int nextStartId = data.getIntValue("next_u_start_id");
        int nextGroupStartId = data.getIntValue("next_g_start_id");

        Bundle bundle = new Bundle();
        bundle.putBoolean("is_first", isFirst);
        bundle.putBoolean("hasMore", hasMore);
        bundle.putInt("next_u_start_id", nextStartId);
        bundle.putInt("next_g_start_id", nextGroupStartId);
        // The shared list is replaced only after the page is fully built, so listeners woken by
        // the bundle read the new page.
        this.messages.clear();
        this.messages.addAll(messages);
        // The bundle carries is_first, hasMore and the next start ids that the caller passes back
        // into requestMessageList for the following page.
        UIEvent.getInstance().sendBundle(12567, bundle);
    }

    /**
     * Posts a JSON body with type and vid; a JSONException is only logged, and the post still goes
     * out. Success sends event 12563 with verId, a nonzero server code sends 12564 with the
     * server's msg, and an HTTP failure sends 12564 with the code as text.
     */
    public void sendIgnoreMessage(final int type, final long vid) {

        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("type", type);
            json.put("vid", vid);
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
        HttpClient.getInstance().post(
                ServerUrls.getInstance().ignoreVerifyListUrl,
                json.toString(), null, new HttpResponseHandler() {

                    @Override
                    public void onSuccess(int code, HttpHeader[] headers, String content) {
                        JSONObject response = JSON.parseObject(content);
                        LogUtil.d(TAG, "sendIgnoreMessage response: " + response);
                        int code1 = response.getIntValue("code");
                        String msg = response.getString("msg");
                        if (code1 == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putLong("verId", vid);
                            UIEvent.getInstance().sendBundle(12563, bundle);
                        } else {
                            UIEvent.getInstance().sendString(12564, msg);
                        }
                    }

                    @Override
                    public void onFailure(int code, HttpHeader[] headers, String content) {
                        UIEvent.getInstance().sendString(12564, String.valueOf(code));
                    }
                });
    }

    /**
     * Notifies only while online, and then only when online push is open, no PC peer is found, the
     * PC peer has status 3, or the PC peer is online. The text comes from buildDisplayText, so the
     * display type must already be set.
     */
    public final void showNotification(SysMessage message) {
        PeerInfo pcPeer = MultiPeerUtil.getInstance().findPcPeer();
        if ((HiApplication.isOnline()
                && (SettingLogic.getInstance().getOnlinePushSwitch() == UserSetDeviceCommand.OnlinePushSwitch.ONLINE_PUSH_OPEN))
                || (HiApplication.isOnline() && ((pcPeer == null) || (pcPeer.status == 3) || pcPeer.online))) {
            TitledRecord record = new TitledRecord();
            record.title = HiApplication.context.getString(R.string.system_msg);
            record.content = buildDisplayText(message);
            record.id = message.getId();

            MessageNotifier.getInstance().showSystemMessageNotification(record);
        }
    }

    /**
     * Empty input sends nothing and leaves the read state alone. Otherwise one command carries all
     * the messages, and the box is marked read at the highest base id, counted from 0: ids 120 and
     * 340 store 340.
     */
    public void sendReadAck(List<SysMessage> messages) {
        if (messages.isEmpty()) {
            return;
        }

        long uid = AccountManager2.getInstance().getUserIdValue();
        VerifyReadAckCommand command = new VerifyReadAckCommand(uid, messages);
        NetManager.getInstance().sendCommandDefault(command);

        long baseMsgId = 0;
        for (SysMessage msg : messages) {
            baseMsgId = Math.max(baseMsgId, msg.getBaseMsgId());
        }

        // 未读数置为0
        updateReadState(0, baseMsgId);
    }

    /**
     * Reads the box row's id and its stored msg_key_one. If the row exists (id above -1) and the
     * message's base id is not newer, it stops, so a repeat of a stored 500 is ignored while 501
     * goes on. A notification needs a positive unread total, but the store gets the message either
     * way.
     */
    public final void updateVerBox(SysMessage message, int lastUnreadCount) {
        if (message == null) {
            return;
        }

        ConversationValueBuilder builder = ConversationValueBuilder.create();
        ConversationDBUtil.getInstance().fillConversationBuilder(
                1L,
                0,
                new String[]{"_id", "msg_key_one", "unread_count"},
                builder);

        if ((builder.getValue().getId() > -1) && (message.getBaseMsgId() <= builder.getValue().getMsgKeyOne())) {
            return;
        }

        if (lastUnreadCount > 0) {
            showNotification(message);
        }
        store.processSysMessage(message, lastUnreadCount);
    }

    /**
     * Only an existing row (id above -1) is updated, setting the unread count and key to the given
     * values and sending UI event 37; with no row, nothing happens.
     */
    public final void updateReadState(int count, long baseMsgId) {
        ConversationValueBuilder builder = ConversationValueBuilder.create();
        // 获取数据库中旧数据信息
        ConversationDBUtil.getInstance().fillConversationBuilder(
                1L,
                0, new String[]{"_id"}, builder);

        if (builder.getValue().getId() > -1) {
            builder.setUnreadCount(count).setKeyOne(baseMsgId);
            // 更新未读数与 baseMsgId
            ConversationDBUtil.getInstance().insertOrUpdateBuilder(builder);
            UIEvent.getInstance().sendEmpty(37);
        }
    }

    @Override
    public void onTimeout(ProtocolRequest request) {
        MessageHelper.dispatchMessage(this, request);
    }

    /**
     * Returns the live list, not a copy, so its contents change when handleMessageList loads
     * another page.
     */
    public List<SysMessage> getMessages() {
        return messages;
    }
}
