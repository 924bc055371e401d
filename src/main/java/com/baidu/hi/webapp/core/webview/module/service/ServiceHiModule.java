/*
 * Serves JavaScript bridge calls from web pages under the module names "service" and "hi". These
 * calls open chats, open profile and group pages, turn messages into a topic or notes, list group
 * members, match contacts by pinyin, and run the group member picker. Each bridge method wraps its
 * JBMap in a JsResponse and parses the data string with fastjson. It then hands off to a private
 * helper, and finally replies with callSuccess, callSuccessWith or callFail. The class keeps no
 * state of its own, but some replies arrive later from a callback or a background task. The member
 * picker needs a fixed order: openGroupMemberSelect installs the callback before it launches the
 * picker, and selectFinish replies once the picker returns.
 */
package com.baidu.hi.webapp.core.webview.module.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.activities.FriendData;
import com.baidu.hi.activities.GroupMemberSelectActivity;
import com.baidu.hi.activities.GroupUnjoinedInfo;
import com.baidu.hi.activities.PhoneContactDetail;
import com.baidu.hi.activities.PublicAccountDetail;
import com.baidu.hi.activities.SelectActivity;
import com.baidu.hi.activities.SelfData;
import com.baidu.hi.activities.SpecialFriendData;
import com.baidu.hi.common.editor.RichTextJsBridge;
import com.baidu.hi.common.editor.RichTextJsBridgeImpl;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.GroupMember;
import com.baidu.hi.entity.GroupSelectParameters;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.entity.SelectParameters;
import com.baidu.hi.entity.User;
import com.baidu.hi.flutter.base.FlutterPageLauncher;
import com.baidu.hi.group.bean.GroupApp;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.GroupMemberSyncManager;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.notes.logic.NotesNewLogic;
import com.baidu.hi.share.SelectCallback;
import com.baidu.hi.utils.ChatLauncher;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.ShareUtils;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.ClickStatTracker;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.webapp.core.webview.presenters.HiEntityFastJson;
import com.baidu.hi.webapp.utils.HiModule;

import account2.AccountManager2;
import app.cache2.GroupAppLogic;
import app.db.GroupMessageDbUtil;
import app.db.MessageDBUtil;
import app.db.TopicMessageDBUtil;
import app.group2.GroupCreatePresenter;
import eapp.db.PublicAccountDBUtil;
import app.webapp2.JsResponse;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceHiModule extends HiModule {
    /**
     * Values of the entity "type" field that open and detail switch on. hiDetail also accepts the
     * bare values 8 and 9, which have no constant here.
     */
    public static final int TYPE_OPEN_DOUBLE =  1;
    public static final int TYPE_OPEN_GROUP =  2;
    public static final int TYPE_OPEN_TOPIC =  3;
    public static final int TYPE_OPEN_PUBLIC_ACCOUNT =  4;

    private static final String TAG = "ServiceHiModule";

    public ServiceHiModule() {
        super();
    }

    /**
     * Source-only marker for the TYPE_OPEN_* ints. It has no members and is gone at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE_OPEN {

    }

    @Override
    public String[] getMultiModule() {
        return new String[]{"service", "hi"};
    }


    @JSBridgeMethod
    public void createTopic(JBMap hiMap) {
        // The response is built first, so every exit path below, including a null context, still
        // answers the page.
        final JsResponse jsResponse = new JsResponse(hiMap);
        final Context context = getContext();
        if (context != null) {
            try {
                // The payload needs chatId, chatType and sbasemsgid, where sbasemsgid is one base
                // message id string. switchChatType turns the page's chatType into the local chat
                // type that picks the table below.
                JSONObject message = JSON.parseObject(jsResponse.getDataString());
                long chatId = message.getLongValue("chatId");
                int chatType = switchChatType(message.getIntValue("chatType"));
                String sbaseid = message.getString("sbasemsgid");
                List<MessageChat> chats;
                // Local type 6 reads the topic message table, 2 reads the group table, and any
                // other type reads the one-to-one table keyed by the opposite id.
                switch (chatType) {
                    case 6:
                        chats = TopicMessageDBUtil.getInstance().findByBaseMsgIds(chatId, chatType, sbaseid);
                        break;
                    case 2:
                        chats = GroupMessageDbUtil.getInstance().findByIds(chatId, chatType, sbaseid);
                        break;
                    default:
                        chats = MessageDBUtil.getInstance().findByOppositeAndKeys(chatId, chatType, sbaseid);
                }
                // Passing true to toChatInformationList here differs from the false that
                // addCollection passes for the same kind of lookup.
                List<ChatInformation> chatInformations = ChatLogic.getInstance().toChatInformationList(chats, true);
                if (null == chatInformations || chatInformations.isEmpty()) {
                    LogUtil.e(TAG, "chatInformations is null");
                    jsResponse.failDefault();
                    return;
                }
                GroupApp groupApp = GroupAppLogic.getInstance()
                        .getGroupApp(chatInformations.get(0).oppositeOwner, 3821L);
                if (null == groupApp) {
                    LogUtil.e(TAG, "groupApp is null");
                    jsResponse.failDefault();
                    return;
                }
                // The first extension supplies the order value. An empty extension list throws,
                // and the catch below turns that into "data exception".
                GroupApp.Extension groupExtension = groupApp.getExtension().get(0);
                GroupAppLogic.getInstance().createTopicWithMessages(
                        context, chatInformations.get(0).getOppositeOwner(), groupApp,
                        new ChatInformation[]{chatInformations.get(0)}, "dialog_msg",
                        groupExtension.getExt_args().getOrder());
                jsResponse.callSuccess();
            } catch (Throwable throwable) {
                jsResponse.callFail("data exception");
            }
        } else {
            jsResponse.callFail("context is null");
        }
    }

    @JSBridgeMethod
    public void addCollection(JBMap hiMap) {
        final JsResponse jsResponse = new JsResponse(hiMap);
        final Context context = getContext();
        if (context != null) {
            try {
                JSONObject message = JSON.parseObject(jsResponse.getDataString());
                long chatId = message.getLongValue("chatId");
                int chatType = switchChatType(message.getIntValue("chatType"));
                // Here sbasemsgid must be a JSON array of ids, unlike createTopic, which reads it
                // as a single string.
                JSONArray sbaseidJson = message.getJSONArray("sbasemsgid");
                StringBuilder sbaseStrBuilder = new StringBuilder();
                List<String> sbaseStrList = sbaseidJson.toJavaList(String.class);
                for (String sbaseStr : sbaseStrList) {
                    sbaseStrBuilder.append(sbaseStr);
                    sbaseStrBuilder.append(",");
                }
                // The trailing comma is cut off, so ["a","b"] becomes "a,b". An empty or missing
                // array makes this step throw, and the catch reports "data fail".
                CharSequence searchKeys = sbaseStrBuilder.subSequence(0, sbaseStrBuilder.length() - 1);
                List<MessageChat> chats;
                switch (chatType) {
                    case 6:
                        chats = TopicMessageDBUtil.getInstance().findByBaseMsgIds(chatId, chatType, searchKeys.toString());
                        break;
                    case 2:
                        chats = GroupMessageDbUtil.getInstance().findByIds(chatId, chatType, searchKeys.toString());
                        break;
                    default:
                        chats = MessageDBUtil.getInstance().findByOppositeAndKeys(chatId, chatType, searchKeys.toString());
                }
                List<ChatInformation> chatInformations = ChatLogic.getInstance().toChatInformationList(chats, false);
                // The converted messages go to notes in one call, and success is sent right after
                // it returns.
                NotesNewLogic.getInstance().chatSaveToNotes(context, chatInformations);
                jsResponse.callSuccess();
            } catch (Throwable throwable) {
                LogUtil.e(TAG, "", throwable);
                jsResponse.callFail("data fail");
            }
        } else {
            jsResponse.callFail("context is null");
        }
    }

    @JSBridgeMethod
    public void open(JBMap hiMap) {
        JsResponse jsResponse = new JsResponse(hiMap);
        try {
            // The page payload is mapped straight onto HiEntityFastJson, so the field names must
            // match its properties.
            HiEntityFastJson hiEntity = JSON.parseObject(jsResponse.getDataString(), HiEntityFastJson.class);
            // The web container may open the chat itself. In that case no reply is sent from here.
            if (getWebSupport().openChat(hiEntity)) {
                // 容器已处理打开会话
                return;
            }
            // When there is no numeric id but there is a userId, the id is resolved first and the
            // open runs in the callback. A failed resolve leaves the id at zero or below, so
            // hiOpen falls back to its bdid or userId branches.
            if (hiEntity.getId() <= 0 && !TextUtils.isEmpty(hiEntity.getUserId())) {
                // The callback uses self to reach the module. getContext is read when the callback
                // runs, not when the request arrives.
                ServiceHiModule self = ServiceHiModule.this ;
                EmployeeLogic.getInstance().resolveUidAsync(hiEntity.getUserId(), id -> {
                    if (id > 0){
                        hiEntity.setId(id);
                    }
                    boolean openSuccess = self.hiOpen(hiEntity, self.getContext());
                    if (openSuccess) {
                        // A failed open is still sent through callSuccessWith, with "0" as the
                        // result. callFail is kept for payloads that fail to parse.
                        jsResponse.callSuccessWith("1");
                    } else {
                        jsResponse.callSuccessWith("0");
                    }
                });
            }else {
                boolean openSuccess = hiOpen(hiEntity, getContext());
                if (openSuccess) {
                    jsResponse.callSuccessWith("1");
                } else {
                    jsResponse.callSuccessWith("0");
                }
            }
        } catch (Exception e) {
            // Only exceptions thrown before the async hand-off land here. The resolve callback
            // answers on its own.
            jsResponse.callFail("data fail");
        }
    }

    @JSBridgeMethod
    public void detail(JBMap hiMap) {
        JsResponse jsResponse = new JsResponse(hiMap);
        try {
            HiEntityFastJson hiEntity = JSON.parseObject(jsResponse.getDataString(), HiEntityFastJson.class);
            // Uses the same resolve-then-act flow as open, but hands off to hiDetail for profile
            // or info pages instead of chats.
            if (hiEntity.getId() <= 0 && !TextUtils.isEmpty(hiEntity.getUserId())) {
                ServiceHiModule self = ServiceHiModule.this ;
                EmployeeLogic.getInstance().resolveUidAsync(hiEntity.getUserId(), id -> {
                    if (id > 0){
                        hiEntity.setId(id);
                    }
                    boolean openSuccess = self.hiDetail(hiEntity, self.getContext());
                    if (openSuccess) {
                        jsResponse.callSuccessWith("1");
                    } else {
                        jsResponse.callSuccessWith("0");
                    }
                });
            }else {
                boolean openSuccess = hiDetail(hiEntity, getContext());
                if (openSuccess) {
                    jsResponse.callSuccessWith("1");
                } else {
                    jsResponse.callSuccessWith("0");
                }
            }
        } catch (Exception e) {
            jsResponse.callFail("data fail");
        }
    }

    /**
     * Returns true when a page or chat was started, or when a friend lookup was launched. It
     * returns false when nothing can be opened from the entity, and a null entity returns false.
     */
    private boolean hiOpen(HiEntityFastJson hiEntity, Context context) {
        if (hiEntity != null) {
            int type = hiEntity.getType();
            switch (type) {
                // One-to-one: the current user's own entry opens SelfData. Otherwise the entity is
                // tried by numeric id, then by bdid, then by userId, in that order.
                case TYPE_OPEN_DOUBLE:
                    // 自己
                    if ((hiEntity.getId() == AccountManager2.getInstance().getUserIdValue() && hiEntity.getId() > 0)
                            || (hiEntity.getId() <= 0 && !TextUtils.isEmpty(hiEntity.getBdid()) && hiEntity.getBdid().equals(AccountManager2.getInstance().getUserIdString()))) {
                        Intent intent = new Intent(context, SelfData.class);
                        intent.putExtra("info_type", 0);
                        IntentUtil.startActivityWithFlags(context, intent);
                    } else {
                        // 好友
                        if (hiEntity.getId() > 0) {
                            jumpToChatWithChatId(context, hiEntity.getId(), hiEntity.getType(), hiEntity.getsBaseMsgId(), hiEntity.getDraft());
                        } else if (!TextUtils.isEmpty(hiEntity.getBdid())) {
                            // The bdid branch returns true at once, even when the friend is not
                            // yet known. The outcome shows later as a chat or a failure toast.
                            Friend friend = FriendLogic.getInstance().getFriendByBdidCached(hiEntity.getBdid());
                            if (friend != null) {
                                SoBigDataReport.builder("10002.7.1").putInt("chatType", 2).putInt("source", 9).send();
                                ChatLauncher.startChatWithDraftOnly(context, friend.imId, hiEntity.getDraft(), true);
                            } else {
                                // Asks for the friend to be found, then checks the cache again
                                // 1000 ms later. A context that is a destroyed Activity skips the
                                // retry, so no page starts on a dead screen.
                                FriendLogic.getInstance().sendFindFriend(hiEntity.getBdid(), 1);
                                Toast.makeText(context, R.string.do_find_friend, Toast.LENGTH_SHORT).show();
                                TaskExecutor.getInstance().executeDelayed(() -> {
                                    if (context instanceof Activity && !Utils.isActivityAlive((Activity) context)) {
                                        return;
                                    }
                                    Friend tempfriend = FriendLogic.getInstance().getFriendByBdidCached(hiEntity.getBdid());
                                    if (tempfriend != null) {
                                        SoBigDataReport.builder("10002.7.1").putInt("chatType", 2).putInt("source", 9).send();
                                        ChatLauncher.startChatWithDraftOnly(context, tempfriend.imId, hiEntity.getDraft(), true);
                                    } else {
                                        Toast.makeText(context, R.string.find_friend_fail, Toast.LENGTH_LONG).show();
                                    }
                                }, 1000);
                            }
                        } else if (!TextUtils.isEmpty(hiEntity.getUserId())) {
                            // Mode 0 tells jumpToChatWithUserId to open a chat rather than a
                            // profile.
                            jumpToChatWithUserId(context,
                                hiEntity.getUserId(),
                                0, hiEntity.getDraft());
                        } else {
                            return false;
                        }
                    }
                    return true;
                case TYPE_OPEN_GROUP:
                    // A group opens only if it is already cached. Otherwise the user gets an error
                    // toast, the group info is requested, and false is returned.
                    Group group = GroupLogic.getInstance().getGroup(hiEntity.getId());
                    if (group != null) {
                        jumpToChatWithChatId(context, hiEntity.getId(), hiEntity.getType(), hiEntity.getsBaseMsgId(), hiEntity.getDraft());
                        return true;
                    } else {
                        Utils.showErrorToastRes(R.string.group_no_user);
                        GroupLogic.getInstance().requestGroupInfo(TAG, hiEntity.getId());
                    }
                    return false;
                case TYPE_OPEN_TOPIC:
                    if (GroupLogic.getInstance().getGroup(hiEntity.getId()) != null) {
                        // A topic is checked against the group cache by the same id, but the chat
                        // opens with local chat type 6.
                        jumpToChatWithChatId(context, hiEntity.getId(), 6, hiEntity.getsBaseMsgId(), hiEntity.getDraft());
                        return true;
                    } else {
                        Utils.showErrorToastRes(R.string.group_no_user);
                        GroupLogic.getInstance().requestGroupInfo(TAG, hiEntity.getId());
                    }
                    return false;
                case TYPE_OPEN_PUBLIC_ACCOUNT:
                    // A public account opens only when cached, as chat type 7. Unlike the group
                    // case, an uncached account shows no toast and makes no request.
                    if (PublicAccountLogic.getInstance().getCachedAccountByPuid(hiEntity.getId()) != null) {
                        jumpToChatWithChatId(context, hiEntity.getId(), 7, hiEntity.getsBaseMsgId(), hiEntity.getDraft());
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        } else {
            return false;
        }

    }

    /**
     * The detail counterpart of hiOpen. It opens profile or info pages, and returns false for a
     * null entity, an unknown type, or a one-to-one entity with no id, bdid or userId.
     */
    private boolean hiDetail(HiEntityFastJson hiEntity, Context context) {
        if (hiEntity == null) {
            return false;
        }
        int type = hiEntity.getType();
        switch (type) {
            case TYPE_OPEN_DOUBLE:
                // 自己
                if ((hiEntity.getId() == AccountManager2.getInstance().getUserIdValue() && hiEntity.getId() > 0)
                        || (hiEntity.getId() <= 0 && !TextUtils.isEmpty(hiEntity.getBdid()) && hiEntity.getBdid().equals(AccountManager2.getInstance().getUserIdString()))) {
                    Intent intent = new Intent(context, SelfData.class);
                    intent.putExtra("info_type", 0);
                    IntentUtil.startActivityWithFlags(context, intent);
                } else if (hiEntity.getId() > 0) {
                    // 好友
                    if (FriendLogic.getInstance().isSpecialServiceId(hiEntity.getId())) {
                        Intent intent = new Intent(context, SpecialFriendData.class);
                        intent.putExtra("im_id", hiEntity.getId());
                        IntentUtil.startActivityWithFlags(context, intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(context, FriendData.class);
                        intent.putExtra("info_type", 1);
                        intent.putExtra("im_id", hiEntity.getId());
                        IntentUtil.startActivityWithFlags(context, intent);
                    }
                } else {
                    if (!TextUtils.isEmpty(hiEntity.getBdid())) {
                        // Falls back to bdid the same way hiOpen does: a cache hit opens
                        // FriendData, and a miss triggers the find request and a single recheck
                        // 1000 ms later.
                        Friend friend = FriendLogic.getInstance().getFriendByBdidCached(hiEntity.getBdid());
                        if (friend != null) {
                            Intent intent = new Intent();
                            intent.setClass(context, FriendData.class);
                            intent.putExtra("info_type", 1);
                            intent.putExtra("im_id", friend.imId);
                            IntentUtil.startActivityWithFlags(context, intent);
                        } else {
                            FriendLogic.getInstance().sendFindFriend(hiEntity.getBdid(), 1);
                            Toast.makeText(context, R.string.do_find_friend, Toast.LENGTH_SHORT).show();
                            TaskExecutor.getInstance().executeDelayed(() -> {
                                if (context instanceof Activity && !Utils.isActivityAlive((Activity) context)) {
                                    return;
                                }
                                Friend friendDelay = FriendLogic.getInstance().getFriendByBdidCached(hiEntity.getBdid());
                                if (friendDelay != null) {
                                    Intent intent = new Intent();
                                    intent.setClass(context, FriendData.class);
                                    intent.putExtra("info_type", 1);
                                    intent.putExtra("im_id", friendDelay.imId);
                                    IntentUtil.startActivityWithFlags(context, intent);
                                } else {
                                    Toast.makeText(context, R.string.find_friend_fail, Toast.LENGTH_LONG).show();
                                }
                            }, 1000);
                        }
                    } else if (!TextUtils.isEmpty(hiEntity.getUserId())) {
                        // Mode 1 makes jumpToChatWithUserId open the FriendData profile instead of
                        // a chat.
                        jumpToChatWithUserId(context,
                            hiEntity.getUserId(),
                            1, hiEntity.getDraft());
                    }else {
                        return false;
                    }
                }
                return true;
            case TYPE_OPEN_GROUP:
                // Groups and topics share one helper and differ only in the type, 2 or 6. That
                // type matters only when the group is not cached locally.
                openTopicOrGroup(context, hiEntity.getId(), 2);
                return true;
            case TYPE_OPEN_TOPIC:
                openTopicOrGroup(context, hiEntity.getId(), 6);
                return true;
            case TYPE_OPEN_PUBLIC_ACCOUNT:
                // When the account is not in the DB, a bare PublicAccount carrying only the id is
                // passed, so the detail page still opens.
                PublicAccount account = PublicAccountDBUtil.getInstance().findById(hiEntity.getId());
                if (account == null) {
                    account = new PublicAccount();
                    account.setAccountId(hiEntity.getId());
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("account", account);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(context, PublicAccountDetail.class);
                IntentUtil.startActivityWithFlags(context, intent);
                return true;
            case 8: //详情分享手机联系人
                // For a phone contact the title field is passed as the contact value, not the id.
                PhoneContactDetail.gotoPhoneContact(context, hiEntity.getTitle());
                return true;
            case 9: //详情分享智能公众号
                User nowUser = AccountManager2.getInstance().getNowUser();
                if (nowUser != null) {
                    GroupAppLogic.getInstance().gotoRobotDetail(context, nowUser.imid, 1, hiEntity.getId(),
                            "start_from_vcard");
                }
                // Returns false when no user is logged in, because the robot detail needs the
                // current user's imid.
                return nowUser != null;
            default:
                return false;
        }
    }

    @JSBridgeMethod
    public void getGroupMember(JBMap hiMap) {
        LogUtil.w(TAG, "getGroupMember" + hiMap);
        final JsResponse jsResponse = new JsResponse(hiMap);
        // The whole lookup runs on TaskExecutor, and the reply comes from that task.
        Runnable task = () -> {
            try {
                JSONObject message = JSON.parseObject(jsResponse.getDataString());
                String chat_id = message.getString("chat_id");
                String chat_type = message.getString("chat_type");
                int need_size = message.getIntValue("need_size"); // 要求的返回最大成员人数
                // chat_id arrives as a string and is parsed as the group id. A missing or
                // non-numeric value throws, and the catch turns it into a failure message.
                long gid = Long.parseLong(chat_id);
                List<GroupMember> groupMemberList = GroupMemberSyncManager.getInstance().getGroupMembers(gid);
                List<JSONObject> jsonObjList = new ArrayList<>();

                for (GroupMember groupMember : groupMemberList) {
                    Friend contact = groupMember.contact;
                    // Members with no contact are skipped, so the list can be shorter than the
                    // group.
                    if (null != contact) {
                        jsonObjList.add(
                                ServiceAccountModule.createResultJSONObj(
                                        200,
                                        contact,
                                        contact.getHeadMd5(),
                                        null,
                                        contact.getNameRaw(),
                                        true
                                )
                        );
                    }
                }
                List<JSONObject> jsonObjList_need = jsonObjList;
                // need_size of 0 or below means no limit. For example, 120 members with need_size
                // 50 return the first 50 in member-list order.
                if (need_size > 0 && jsonObjList.size() > need_size) {
                    jsonObjList_need = jsonObjList.subList(0, need_size);
                }
                JSONObject rData = new JSONObject();
                rData.put("members", jsonObjList_need);
                jsResponse.callSuccessWith(rData);
            } catch (Exception e) {
                jsResponse.callFail("getGroupMember exception: " + e.getMessage());
            }
        };
        TaskExecutor.getInstance().execute(
                task
        );
    }

    @JSBridgeMethod
    public void sendMessage(final JBMap hiMap) {
        final JsResponse jsResponse = new JsResponse(hiMap);
        try {
            LogUtil.d(TAG, "sendMessage:" + jsResponse.getDataString());
            JSONObject message = JSON.parseObject(jsResponse.getDataString());
            String sendContent = message.getString("content");
            // Only "content" is read here. The web support gets the JsResponse and replies to the
            // page itself.
            getWebSupport().sendMessage(jsResponse, sendContent);
        } catch (Exception exception) {
            LogUtil.e(TAG, "Exception：" + exception);
            jsResponse.callFail(exception.getMessage());
        }
    }


    @JSBridgeMethod
    public void sendToChatInput(final JBMap hiMap) {
        final JsResponse jsResponse = new JsResponse(hiMap);
        try {
            LogUtil.d(TAG, "sendToChatInput:" + jsResponse.getDataString());
            JSONObject message = JSON.parseObject(jsResponse.getDataString());
            long chatId = message.getLongValue("chatId");
            // chatType is a string code from the page. A null or non-numeric code throws inside
            // the converter and is reported through callFail.
            int chatType = changeFeChatTypeToChatType(message.getString("chatType"));
            String sendContent = message.getString("content");
            getWebSupport().sendToChatInput(chatId, chatType, sendContent);
            jsResponse.callSuccess();
        } catch (Exception exception) {
            LogUtil.e(TAG, "Exception" + exception);
            jsResponse.callFail(exception.getMessage());
        }
    }

    /**
     * 页面返回的聊天类型转聊天类型原常量
     * @param feChatType
     *      "1": 单聊
     *      "2": 群聊
     *      "3": 话题
     *      "4": 公众账号
     */
    public int changeFeChatTypeToChatType(String feChatType) {
        switch (feChatType) {
            case "1": return 1;
            case "2": return 2;
            case "3": return 6;
            case "4": return 7;
            default: return Integer.parseInt(feChatType);
        }
    }

    /**
     * Type is the local chat type used to start the chat. typeChat is the separate code sent with
     * the report.
     */
    private void jumpToChatWithChatId(Context context, long chatId, int type, long chatsId, CharSequence draft) {
        // 上报用的会话类型
        int typeChat;
        // Report codes: 1 becomes 2 and 7 becomes 3, while groups (2), topics (6) and any other
        // type report 1.
        switch (type) {
            case 1:
                typeChat = 2;
                break;
            case 7:
                typeChat = 3;
                break;
            default:
                typeChat = 1;
        }
        SoBigDataReport.builder("10002.7.1").putInt("chatType", typeChat).putInt("source", 9).send();
        // A positive chatsId, the base message id, opens the chat at that message through the
        // cloud search launcher. Zero or below opens the chat normally with the draft.
        if (chatsId > 0) {
            ChatLauncher.startCloudSearchChatWithDraft(context, chatId, type, true, chatsId, draft, true);
        } else {
            ChatLauncher.startChatWithDraft(context, chatId, type, draft, true);
        }
    }

    /**
     * Resolves the userId on TaskExecutor. Type 0 opens a chat and type 1 opens FriendData. Any
     * other type does nothing unless the user is the current account, which always opens SelfData.
     */
    private void jumpToChatWithUserId(Context context, String userId, int type, CharSequence draft) {
        TaskExecutor.getInstance().execute(()->{
            Friend friend = null;
            friend = EmployeeLogic.getInstance().getUserByUserId(userId);
            // An unresolved user ends with a find_friend_fail toast. Nothing is returned to the
            // caller, because the work is already detached.
            if (friend == null) {
                Utils.showErrorToastRes(R.string.find_friend_fail);
                return;
            }
            if (friend.getImid() == AccountManager2.getInstance().getUserIdValue()) {
                Intent intent = new Intent(context, SelfData.class);
                intent.putExtra("info_type", 0);
                IntentUtil.startActivityWithFlags(context, intent);
             } else {
                switch (type) {
                    case 0:
                        SoBigDataReport.builder("10002.7.1")
                                .putInt("chatType", 2)
                                .putInt("source", 9)
                                .send();
                        ChatLauncher.startChatWithDraftOnly(context, friend.imId, draft, true);
                        break;
                    case 1:
                        Intent intent = new Intent();
                        intent.setClass(context, FriendData.class);
                        intent.putExtra("info_type", 1);
                        intent.putExtra("im_id", friend.imId);
                        IntentUtil.startActivityWithFlags(context, intent);
                        break;
                }
            }
        }) ;
    }

    /**
     * A group missing from the local cache opens GroupUnjoinedInfo with a placeholder Group
     * holding only id and type. A known group opens the Flutter info page.
     */
    private void openTopicOrGroup(final Context context, final long chatId, final int type) {
        Group group;
        group = GroupLogic.getInstance().getGroup(chatId);
        if (group == null) {
            Group vGroup = new Group();
            vGroup.id = chatId;
            vGroup.type = type;
            Intent intent = new Intent(context, GroupUnjoinedInfo.class);
            intent.putExtra("chat_intent_chatId", chatId);
            intent.putExtra("chat_intent_group_entity", vGroup);
            IntentUtil.startActivityWithFlags(context, intent);
        } else {
            FlutterPageLauncher.openGroupInfoPage(context, group);
        }
    }

    @JSBridgeMethod
    @SuppressLint("NewApi")
    public void chooseGroupMember(JBMap hiMap) {
        final JsResponse jsResponse = new JsResponse(hiMap);
        String dataString = jsResponse.getDataString();
        if (dataString != null && dataString.length() > 0) {
            try {
                LogUtil.d(TAG, "chooseGroupMember data:" + dataString);
                JSONObject data = JSON.parseObject(dataString);
                if (data == null) { return; }
                // Defaults when keys are absent: gid 0, maxSelect 50, showAtAll false.
                Long gidObj = data.getLong("gid");
                long gid = gidObj != null ? gidObj : 0;
                int maxSelect = data.containsKey("maxSelect") ? data.getIntValue("maxSelect") : 50;
                boolean showAtAll = data.containsKey("showAtAll") ? data.getBooleanValue("showAtAll") : false;
                JSONArray selectedUsers = data.getJSONArray("selectedUser");
                Map<Long, Integer> selectedsMap = new HashMap<>();
                if (selectedUsers != null) {
                    for (int i = 0; i < selectedUsers.size(); i++) {
                        JSONObject selectObject = selectedUsers.getJSONObject(i);
                        Long uidObj = selectObject.getLong("imid");
                        long uid = (uidObj != null ? uidObj : 0);
                        // Each selected user maps imid to 1 when "disabled" is true and to 0
                        // otherwise. A missing imid becomes key 0, and a repeated imid keeps its
                        // last value.
                        boolean disable = selectObject.getBoolean("disabled") == null ? false :
                                selectObject.getBoolean("disabled").booleanValue();
                        selectedsMap.put(uid, disable ? 1 : 0);
                    }
                }
                // The reply is not sent here. It comes later from selectFinish once the picker
                // returns.
                openGroupMemberSelect(jsResponse, gid, showAtAll, maxSelect, selectedsMap, getContext());
            } catch (Exception e) {
                jsResponse.callFail("error");
                LogUtil.e(TAG, "", e);
            }
        }
    }

    /**
     * 按关键字拼音匹配联系人
     */
    @JSBridgeMethod
    public void pinyinSearch(JBMap hiMap) {
        final JsResponse jsResponse = new JsResponse(hiMap);
        String dataString = jsResponse.getDataString();
        if (dataString != null && dataString.length() > 0) {
            JSONObject data = JSON.parseObject(dataString);
            if (data != null) {
                String keyword = data.getString("keyword");
                JSONArray contacts = data.getJSONArray("list");
                // names and emails are parallel lists, so index i in both refers to the i-th
                // contact. They stay null when the list is empty.
                List<String> names = null;
                List<String> emails = null;
                if (contacts.size() > 0) {
                    names = new ArrayList<>();
                    emails = new ArrayList<>();
                    for (int i = 0; i < contacts.size(); i++) {
                        names.add(contacts.getJSONObject(i).getString("name"));
                        emails.add(contacts.getJSONObject(i).getString("email"));
                    }
                }
                // keys stays null unless searchKeys is a non-empty array.
                List<String> keys = null;
                JSONArray keyarr = data.getJSONArray("searchKeys");
                if (keyarr != null && keyarr.size() > 0) {
                    keys = new ArrayList<>();
                    for (int i = 0; i < keyarr.size(); i++) {
                        keys.add(keyarr.getString(i));
                    }
                }
                int limit = data.getIntValue("limit");
                LogUtil.i(TAG, "pinyinSearch: " + keyword + ":" + contacts.size() + ":" + (keys != null ? keys.size() : 0) + ":" + limit);
                SparseArray<Map<String, String>> matchResult = new SparseArray<>();
                // matchResult is filled in place, keyed by each matched contact's index into the
                // list. limit is passed through as given.
                GroupAppLogic.getInstance().matchFriendsByNameOrEmail(keyword, names, emails, keys, matchResult, limit);
                LogUtil.i(TAG, "pinyinSearch: matchResult " + matchResult.size());
                if (matchResult.size() > 0) {
                    JSONArray res = new JSONArray();
                    for (int i = 0; i < matchResult.size(); i++) {
                        // keyAt is used because the SparseArray keys are contact indexes, not
                        // positions 0..n-1.
                        int index = matchResult.keyAt(i);
                        JSONObject a = new JSONObject();
                        a.put("index", index);
                        Map<String, String> rm = matchResult.get(index);
                        JSONObject result = new JSONObject();
                        result.put("key", rm.get("match_fields"));
                        String arr = rm.get("match_indexs");
                        // match_indexs is a dash-separated number string. For example, "1-3"
                        // becomes [1,3] and is wrapped once more, so site is [[1,3]]. A
                        // non-numeric piece throws NumberFormatException.
                        final String[] split = arr.split("-");
                        JSONArray jsonArray = new JSONArray();
                        for(String number:split){
                            jsonArray.add(Integer.valueOf(number));
                        }
                        JSONArray jsonArray2 = new JSONArray();
                        jsonArray2.add(jsonArray);
                        result.put("site", jsonArray2);
                        a.put("result", result);
                        res.add(a);
                    }
                    jsResponse.callSuccessWith(res);
                    LogUtil.i(TAG, "pinyinSearch: res: " + res);
                } else {
                    // No match still answers with success and an empty array, not a failure.
                    JSONArray res = new JSONArray();
                    jsResponse.callSuccessWith(res);
                    LogUtil.i(TAG, "pinyinSearch: res: " + res);
                }
            }
        }

    }

    private void openGroupMemberSelect(final JsResponse hiMap, final long gid, final boolean showAtAll, final int maxSelect, Map<Long, Integer> selectedsMap,  Context context) {
        // The callback goes on the caller's own SelectActivity if the context is one, otherwise on
        // the top activity. With neither, the page gets "context is null".
        SelectActivity activity = context instanceof SelectActivity ? (SelectActivity) context : BaseActivity.getTopActivity();
        if (activity == null) {
            hiMap.callFail("context is null");
            return;
        }
        // The callback must be installed before the picker starts, because the picker's result
        // reaches the page only through it.
        activity.setSelectCallback(new SelectCallback<Long>(){
                    @Override
                    public void onSelectFinish(Activity[] activities, SparseArray<List<Long>> results) {
                        // gid is captured so selectFinish can spot the @all entry, which comes
                        // back carrying the group id.
                        selectFinish(hiMap,gid, activities, results);
                    }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
            }
        });
        GroupSelectParameters params = new GroupSelectParameters();
        ClickStatTracker.getInstance().setSourceId(2);
        // showAtAll is passed as setIncludeBots, and the preselected imid map is passed as the
        // count map. setType(1) and the tracker source id 2 are fixed for this path.
        params.setChatId(gid);
        params.setLimit(maxSelect);
        params.setIncludeBots(showAtAll);
        params.setCountMap(selectedsMap);
        params.setType(1);
        RichTextJsBridge jsBridge = (RichTextJsBridge) getWebSupport().getBusinessInterface(RichTextJsBridgeImpl.class);
        // The current user is excluded from the picker only when the web support offers the
        // rich-text bridge and a user is logged in.
        if (jsBridge != null) {
            User nowUser = AccountManager2.getInstance().getNowUser();
            if (nowUser != null) {
                List<SelectParameters.ExcludeEntity> excludeList = new ArrayList<>();
                excludeList.add(new SelectParameters.ExcludeEntity(0, nowUser.imid));
                params.setExcludeEntities(excludeList);
            }
        }
        final Intent intent = new Intent(context, GroupMemberSelectActivity.class);
        intent.putExtra("group_member_select_start_from", "start_from_web_choose_member");
        intent.putExtra("parameters", params);
        IntentUtil.startActivityWithFlags(context, intent);
    }

    /**
     * Only the list under key 1 of results is read. A null or empty results fails without
     * finishing activities, while an empty list fails and then finishes them.
     */
    public void selectFinish(final JsResponse hiMap,final long gid, final Activity[] activities,SparseArray<List<Long>> results) {
        if (results == null || results.size() == 0) {
            hiMap.callFail("结果为空");
            return;
        }
        List<Long> uids = results.get(1);
        if (uids == null || uids.isEmpty()) {
            hiMap.callFail("结果为空");
            ShareUtils.finishActivities(activities);
            return;
        }
        JSONObject data = new JSONObject();
        JSONArray arr = new JSONArray();
        for (Long uid : uids) {
            // 群 id 表示 @全体成员
            if (uid == gid) {
                JSONObject jo = new JSONObject();
                jo.put("imid", uid);
                jo.put("name", getContext().getString(R.string.group_at_all_member));
                jo.put("account", getContext().getString(R.string.group_at_all_member));
                arr.add(jo);
            } else {
                // Only friends already in the cache are returned. A selected uid that is not
                // cached is dropped silently.
                Friend c = FriendLogic.getInstance().getCachedFriendSync(uid);
                if (c != null) {
                    JSONObject jo = new JSONObject();
                    jo.put("imid", uid);
                    jo.put("name", c.getNameForChat());
                    jo.put("account", c.baiduId);
                    arr.add(jo);
                }
            }
        }
        data.put("users", arr);
        LogUtil.d(TAG, "selectFinish data:" + data);
        hiMap.callSuccessWith(data);
        // The picker activities are finished after the reply is sent.
        ShareUtils.finishActivities(activities);
    }

    /**
     * 打开管理群提示框
     */
    @JSBridgeMethod
    public void openGroupManagementAlert(JBMap hiMap) {
        final JsResponse jsResponse = new JsResponse(hiMap);
        // One data object serves both buttons. state 1 means confirm and state 2 means cancel, and
        // each is sent with callSuccessWith.
        final JSONObject data = new JSONObject();
        GroupCreatePresenter.showGroupLimitDialog(null, new GroupCreatePresenter.ConfirmCallback() {
            @Override
            public void cancel() {
                data.put("state", 2);
                jsResponse.callSuccessWith(data);
            }

            @Override
            public void confirm() {
                data.put("state", 1);
                jsResponse.callSuccessWith(data);
            }
        });
    }

}
