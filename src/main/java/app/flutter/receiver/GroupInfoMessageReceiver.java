/*
 * Receives messages from the Flutter group-info page and turns each one into native work: opening
 * screens, showing dialogs, changing per-chat settings or pushing state back to Flutter.
 * getExpectedEventKeys lists the tokens this receiver handles, and onReceivedMessage switches on
 * the token and hands the message's region string to the matching handle method. Each handler
 * parses the region as a JSON object with fastjson and reads its own keys. Handlers that launch
 * screens use the current top activity and return early with a warning log when it or the region
 * is null. Avatar edits and chat-tab updates are forwarded to the handler objects held in the two
 * fields, and follow changes reach Flutter again through pushFollowState once the follow list has
 * synced.
 */
package app.flutter.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.ChatSearchActivity;
import com.baidu.hi.activities.GroupAnnDetail;
import com.baidu.hi.activities.GroupAppListActivity;
import com.baidu.hi.activities.GroupMemberSelectActivity;
import com.baidu.hi.activities.GroupMembers;
import com.baidu.hi.activities.GroupNoCorpMember;
import com.baidu.hi.activities.PictureWallActivity;
import com.baidu.hi.cloud.command.Command;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.taskflow.event.AutoTranslateOttoEvent;
import com.baidu.hi.common.taskflow.event.ShortcutCapsuleOttoEvent;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.file.view.FileListActivity;
import com.baidu.hi.flutter.base.FlutterReceiver;
import com.baidu.hi.flutter.base.HostToFlutterRouter;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.group.bean.ChatApps;
import com.baidu.hi.group.bean.GroupApp;
import com.baidu.hi.labelmsgs.entity.PinInfoEntity;
import com.baidu.hi.labelmsgs.view.PinMsgActivity;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FollowLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.GroupMemberSyncManager;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.logic.TranslateLogic;
import com.baidu.hi.msgsearch.MsgSearchLinksActivity;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.report.ChatWindowReport;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.widget.textlink.TextLinkReport;

import app.db.GroupMessageDbUtil;
import app.db.GroupMemberDao;
import app.db.TopicMessageDBUtil;

import app.cache2.GroupAppLogic;
import app.cache2.GroupCardManager;

import app.labelmsg.PinBarController;

import app.taskflow.TaskFlowUtil;

import app.calendar.CalendarLogic;

import app.dc.report.LinkRecognitionStore;

import flutter.bridge.FlutterRoutePredicates;

import pin.PinInfoDBUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Title:  群信息页入口
 * </p>
 */
public class GroupInfoMessageReceiver implements FlutterReceiver {
    public static final String TAG = "GroupInfoMessageReceiver";

    /**
     * Replaced by a new handler on every chat_tab_update message, built from that message's chat
     * id and type; null until the first such message arrives.
     */
    public ChatTabHandler chatTabReceiver;

    /**
     * Created once with this receiver and reused for every avatar_modify_event, which is passed to
     * it unchanged together with its result callback.
     */
    public final GroupHeadEditMessageReceiver avatarReceiver = new GroupHeadEditMessageReceiver();

    /**
     * Opens the picture wall for a chat, with the current item taken from a local message query.
     * Chat type 2 reads image messages from the group message store and any other type reads
     * picture messages from the topic message store. Both queries start at Long.MAX_VALUE with
     * their count limits at Integer.MAX_VALUE. Only the first returned message's key is passed as
     * CURRENT_PICTURE_ITEM; a null or empty result leaves that extra unset, while chat_id and
     * chat_type are always added.
     */
    public static void openPictureWall(int chatType, long chatId, Activity context) {
        List<MessageChat> messageChats;
        if (chatType == 2) {
            messageChats = GroupMessageDbUtil.getInstance().queryImageMessages(chatId, 2, Long.MAX_VALUE,
                    Integer.MAX_VALUE, Integer.MAX_VALUE, true, true, 1);
        } else {
            messageChats = TopicMessageDBUtil.getInstance().getPicMessagesPage(chatId, Long.MAX_VALUE,
                    Integer.MAX_VALUE, Integer.MAX_VALUE, true, true, 1);
        }
        Intent toNextActivity = new Intent(context, PictureWallActivity.class);
        toNextActivity.putExtra("chat_id", chatId);
        if (messageChats != null && !messageChats.isEmpty()) {
            toNextActivity.putExtra("CURRENT_PICTURE_ITEM", messageChats.get(0).getMsgKeyOne());
        }
        toNextActivity.putExtra("chat_type", chatType);
        context.startActivity(toNextActivity);
    }

    /**
     * Two-button prompt used by handleAddMember when the user is not verified. The left button
     * does nothing beyond returning true. The right button starts verification through CorpLogic
     * from the same activity. The dialog has an empty title.
     */
    private void showAddMemberAuthDialog(Activity topActivity) {
        DialogLogic.getInstance().showTwoButtonDialog(topActivity, "",
                topActivity.getString(R.string.group_add_member_no_authed),
                topActivity.getString(R.string.cancel),
                topActivity.getString(R.string.verify_immediately), new DialogLogic.DialogListener() {
                    @Override
                    public boolean leftLogic() {
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        CorpLogic.getInstance().startVerify(topActivity);
                        return true;
                    }
                }, false);
    }

    /**
     * Broadcasts a chat's follow state to Flutter as a follow_switch message whose body is JSON
     * with chat_id and is_follow_group. The flag is 1 when FollowLogic reports the chat as not in
     * its unfollow cache, else 0. For example, chat 42 absent from the cache sends
     * {"chat_id":42,"is_follow_group":1}. Chat ids of zero or below send nothing.
     */
    public static void pushFollowState(long chatId) {
        if (chatId > 0) {
            JSONObject param = new JSONObject();
            param.put("chat_id", chatId);
            param.put("is_follow_group", FollowLogic.getInstance().isNotInUnfollowCache(chatId) ? 1 : 0);
            Pigeon.FlutterMessage message = new Pigeon.FlutterMessage();
            message.setTitle("follow_switch");
            message.setBody(param.toJSONString());
            HostToFlutterRouter.getInstance().broadcastFlutterMessage(message);
        }
    }

    /**
     * Confirmation for upgrading a group, with the group name formatted into the message and an
     * empty title. Confirming calls upgradeGroup(chatId, 1) only when the network check passes;
     * otherwise nothing is sent and no notice is shown. Cancelling does nothing beyond returning
     * true.
     */
    public void showGroupUpgradeDialog(final Context context, final long chatId, final String groupName) {
        String title = "";
        String message = context.getString(R.string.group_info_upgrade_msg, groupName);
        String okBtn = context.getString(R.string.ok);
        String cancelBtn = context.getString(R.string.cancel);
        // Cancel goes in as the left button and OK as the right, matching leftLogic and rightLogic
        // below.
        DialogLogic.getInstance().showContextFlagDialog(context, title, message, cancelBtn, okBtn,
                new DialogLogic.DialogListener() {
            @Override
            public boolean leftLogic() {
                return true;
            }

            @Override
            public boolean rightLogic() {
                if (NetworkUtil2.checkNetworkAvailable()) {
                    // 执行升级功能
                    GroupLogic.getInstance().upgradeGroup(chatId, 1);
                }
                return true;
            }
        }, false);
    }

    /**
     * Seventeen tokens, each with a matching case in onReceivedMessage; the two lists must be kept
     * in step when a token is added or removed.
     */
    @Override
    public List<String> getExpectedEventKeys() {
        List<String> eventKeys = new ArrayList<>();
        eventKeys.add("open_group_operator");
        eventKeys.add("open_group_member_list");
        eventKeys.add("open_add_group_member");
        eventKeys.add("open_delete_group_member");
        eventKeys.add("shortcut_switch");
        eventKeys.add("follow_switch");
        eventKeys.add("auto_translate");
        eventKeys.add("auto_link_recg");
        eventKeys.add("init_pin_msg");
        eventKeys.add("change_group_corp");
        eventKeys.add("transfer_group_owner");
        eventKeys.add("join_group");
        eventKeys.add("avatar_modify_event");
        eventKeys.add("get_group_member_card_from_server");
        eventKeys.add("open_group_bulletin_edit_page");
        eventKeys.add("chat_tab_update");
        eventKeys.add("open_chat_tab_switch");
        return eventKeys;
    }

    /**
     * Opens one of the group's tools, chosen by the integer type in the region and scoped by
     * chat_id and chat_type. The types are 1 chat search, 2 file list, 3 picture wall, 4 link
     * search, 5 the group app, 6 the group app list, 7 pinned messages, 8 the task-flow panel, 9
     * openChat. Any other type does nothing, including a missing type, which getIntValue reads as
     * 0.
     */
    public final void handleGroupOperator(@Nullable String region) {
        Activity context = BaseActivity.getTopActivity();
        if (region == null || context == null) {
            LogUtil.w(TAG, "参数不对，打开失败");
            return;
        }
        JSONObject param = JSON.parseObject(region);
        int type = param.getIntValue("type");
        long chatId = param.getLong("chat_id");
        int chatType = param.getIntValue("chat_type");
        switch (type) {
            case 1: { // 群内聊天
                Map<String, String> map = new HashMap<>();
                map.put("chat_intent_chatId", String.valueOf(chatId));
                map.put("chat_intent_type", String.valueOf(chatType));
                IntentUtil.startActivityWithExtraMap(context, ChatSearchActivity.class, map);
                break;
            }
            case 2: { // 群内文件
                Intent intent = new Intent(context, FileListActivity.class);
                intent.putExtra("target_type", chatType);
                intent.putExtra("gid", chatId);
                context.startActivity(intent);
                break;
            }
            case 3: { // 群内图片
                // Here the database query inside openPictureWall runs on the task executor rather
                // than on the calling thread.
                TaskExecutor.getInstance().execute(() -> openPictureWall(chatType, chatId, context));
                break;
            }
            case 4: { // 群内链接
                Intent intent = new Intent(context, MsgSearchLinksActivity.class);
                intent.putExtra("chat_intent_chatId", chatId);
                intent.putExtra("chat_intent_type", chatType);
                context.startActivity(intent);
                break;
            }
            case 5: { // 群内小程序
                ChatApps.ChatAppItem chatApp = GroupAppLogic.getInstance().getChatAppItem(chatId,
                        Constant.groupAppType);
                // The app opens only when an app item exists for this chat, it is validated and
                // the user is verified. Any failed check shows the group_app_notify toast and
                // leaves the switch.
                if (chatApp == null || !chatApp.isValidatedApp() || !CorpLogic.getInstance().isVerified()) {
                    Toast.makeText(context, R.string.group_app_notify, Toast.LENGTH_SHORT).show();
                    break;
                }
                LogUtil.d(TAG, "start group app, gid is " + chatId);
                // A second lookup returns the GroupApp, separate from the ChatAppItem used for the
                // checks above, and openGroupAppPage receives it with null as its last argument.
                GroupApp app = GroupAppLogic.getInstance().getGroupApp(chatId, Constant.groupAppType);
                GroupAppLogic.getInstance().openGroupAppPage(context, chatId, app, null);
                break;
            }
            case 6: { // 群内小程序 管理页
                Intent intent = new Intent(context, GroupAppListActivity.class);
                intent.putExtra("chat_intent_chatId", chatId);
                context.startActivity(intent);
                break;
            }
            case 7: {
                // A missing unread_count counts as 0, so the report gets 2 as its third value; any
                // positive count sends 1. For example, unread_count 3 reports (2, 2, 1).
                int unreadCount = param.containsKey("unread_count") ? param.getIntValue("unread_count") : 0;
                SoBigDataReport.reportLocalSourceType(2, 2,
                        (unreadCount > 0 ?
                                1 : 2));
                // The stored pin record for the chat, if there is one, supplies the last-read
                // value. Without one the bundle stays empty and PinMsgActivity gets no last_read
                // extra.
                PinInfoEntity pinInfoEntity = PinInfoDBUtil.getInstance().queryByChat(chatId, chatType);
                Bundle bundle = new Bundle();
                if (pinInfoEntity != null) {
                    bundle.putLong("last_read", pinInfoEntity.getLastRead());
                }
                Intent intent = new Intent(context, PinMsgActivity.class);
                intent.putExtra("fragment_chat_id", chatId);
                intent.putExtra("fragment_chat_type", chatType);
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;
            }
            case 8: {
                TaskFlowUtil.startTaskFlowPanel(context, TaskFlowUtil.buildBoardUrl(chatId, chatType, 2));
                SoBigDataReport.event("10010.3.8").addParam("source", 2).send();
                break;
            }
            case 9: {
                // openChat is posted to the activity's UI thread rather than run on the caller's
                // thread.
                context.runOnUiThread(() -> openChat(context, chatId));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Compares GroupMemberDao's local corp member count with the member_count sent by Flutter.
     * When they are equal, the upgrade confirmation is shown on the UI thread and the method
     * returns. Otherwise GroupNoCorpMember opens with the group id and name. For example,
     * member_count 10 with a local count of 8 opens GroupNoCorpMember.
     */
    public final void handleChangeGroupCorp(@Nullable String region) {
        Activity context = BaseActivity.getTopActivity();
        if (region == null || context == null) {
            LogUtil.w(TAG, "参数不对，打开失败");
            return;
        }
        JSONObject param = JSON.parseObject(region);
        long gid = param.getLong("group_id");
        String groupName = param.getString("name");
        int memberCount = param.getIntValue("member_count");
        if (GroupMemberDao.getInstance().getCorpMemberCount(gid) == memberCount) { // 无框架成员
            context.runOnUiThread(() -> runUpgradeDialog(context, gid, groupName));
            return;
        }
        Intent chatSetupPage = new Intent(context, GroupNoCorpMember.class);
        chatSetupPage.putExtra("group_id", gid);
        chatSetupPage.putExtra("group_name", groupName);
        context.startActivity(chatSetupPage);
    }

    /**
     * Asks GroupCardManager to fetch member cards for group_id from card_timestamp, with null as
     * the last argument. No activity is needed, so only a null region stops it.
     */
    public final void handleMemberCardRefresh(@Nullable String region) {
        if (region == null) {
            LogUtil.w(TAG, "参数不对，打开失败");
            return;
        }
        JSONObject param = JSON.parseObject(region);
        long gid = param.getLong("group_id");
        long timestamp = param.getLong("card_timestamp");
        GroupCardManager.getInstance().fetchMemberCards(gid, timestamp, null);
    }

    /**
     * Dispatches on the token; a null or unknown token does nothing. Every case passes only the
     * raw region string, and the handler parses it. The exception is avatar_modify_event, which
     * forwards the whole message and result to avatarReceiver.
     */
    @Override
    public void onReceivedMessage(@NonNull Pigeon.ConnectionInfo message, @NonNull Pigeon.ApiResult<Object> result) {
        if (message.getToken() == null) {
            return;
        }
        String region = message.getRegion();
        switch (message.getToken()) {
            case "open_group_operator":
                handleGroupOperator(region);
                break;
            case "open_group_member_list":
                handleMemberList(region);
                break;
            case "open_add_group_member":
                handleAddMember(region);
                break;
            case "open_delete_group_member":
                handleDeleteMember(region);
                break;
            case "shortcut_switch":
                handleShortcutSwitch(region);
                break;
            case "follow_switch":
                handleFollowSwitch(region);
                break;
            case "auto_translate":
                handleAutoTranslate(region);
                break;
            case "auto_link_recg":
                handleAutoLinkRecg(region);
                break;
            case "init_pin_msg":
                handleInitPinMsg(region);
                break;
            case "change_group_corp":
                handleChangeGroupCorp(region);
                break;
            case "get_group_member_card_from_server":
                handleMemberCardRefresh(region);
                break;
            case "transfer_group_owner":
                handleTransferOwner(region);
                break;
            case "join_group":
                handleJoinGroup(region);
                break;
            case "avatar_modify_event":
                avatarReceiver.onReceivedMessage(message, result);
                break;
            case "open_group_bulletin_edit_page":
                handleBulletinEdit(region);
                break;
            case "chat_tab_update":
                if (region == null) {
                    LogUtil.w(TAG, "参数不对，打开失败");
                    return;
                }
                // This token uses the camelCase keys chatId and chatType, unlike the snake_case
                // keys read by the other handlers. The new ChatTabHandler is stored before the
                // message is passed to it.
                JSONObject param = JSON.parseObject(region);
                long chatId = param.getLong("chatId");
                int chatType = param.getIntValue("chatType");
                chatTabReceiver = new ChatTabHandler(chatType, chatId);
                chatTabReceiver.onReceivedMessage(message, result);
                break;
            case "open_chat_tab_switch":
                // The region is ignored here; openChatTabSwitch is always called with 1.
                SettingLogic.getInstance().openChatTabSwitch(1);
                break;
            default:
                break;

        }
    }

    /**
     * A fresh PinBarController is built for each message and dispatches by group_type for
     * group_id. A missing group_type is read as 0.
     */
    public final void handleInitPinMsg(@Nullable String region) {
        if (region == null) {
            LogUtil.w(TAG, "参数不对，打开失败");
            return;
        }
        JSONObject param = JSON.parseObject(region);
        long gid = param.getLong("group_id");
        int group_type = param.getIntValue("group_type");
        new PinBarController().dispatchPinByType(gid, group_type);
    }

    /**
     * Passes group_name and group_id to IntentUtil.startSendGroupValidateMsg with the top activity
     * as the context.
     */
    public final void handleJoinGroup(@Nullable String region) {
        BaseActivity context = BaseActivity.getTopActivity();
        if (region == null || context == null) {
            LogUtil.w(TAG, "参数不对，打开失败");
            return;
        }
        JSONObject param = JSON.parseObject(region);
        long gid = param.getLong("group_id");
        String name = param.getString("group_name");
        IntentUtil.startSendGroupValidateMsg(context, name, gid);
    }

    /**
     * Looks the group up in GroupLogic by group_id. When the user is not verified and the group's
     * joinType is above 0, the verification prompt is shown on the UI thread. Otherwise a
     * GroupMemberLoadTask for the group's id is executed. For example, joinType 0 skips the prompt
     * even for an unverified user.
     */
    public final void handleAddMember(@Nullable String region) {
        Activity context = BaseActivity.getTopActivity();
        if (region == null || context == null) {
            LogUtil.w(TAG, "参数不对，打开失败");
            return;
        }
        JSONObject param = JSON.parseObject(region);
        long gid = param.getLong("group_id");
        Group group = GroupLogic.getInstance().getGroup(gid);
        if (!CorpLogic.getInstance().isVerified() && group.joinType > 0) {
            context.runOnUiThread(() -> showAddMemberAuthDialog(context));
        } else {
            new GroupMemberSyncManager.GroupMemberLoadTask(context, group.id).execute();
        }
    }

    /**
     * Opens GroupAnnDetail with type 17, the bulletin text and its time. A permission of 1 sets
     * the boolean extra edit_group_name_enalbe to true; any other value, including a missing one
     * read as 0, sets it to false. The text-link source report with 1 is sent only after the
     * activity has been started.
     */
    public final void handleBulletinEdit(@Nullable String region) {
        Activity context = BaseActivity.getTopActivity();
        if (region == null || context == null) {
            LogUtil.w(TAG, "参数不对，打开失败");
            return;
        }
        JSONObject param = JSON.parseObject(region);
        long gid = param.getLong("group_id");
        String content = param.getString("bulletin"); // 群公告内容
        long timestamp = param.getLong("bulletin_time"); // 群公告时间
        // 群昵称是否可编辑
        int permission = param.getIntValue("permission");
        Intent intent = new Intent(context, GroupAnnDetail.class);
        intent.putExtra("type", 17);
        intent.putExtra("group_announce", content);
        intent.putExtra("bulletin_time", timestamp);
        intent.putExtra("group_id", gid);
        intent.putExtra("edit_group_name_enalbe", permission == 1);
        context.startActivity(intent);

        TextLinkReport.reportSourceThird(1);

    }

    /**
     * Opens GroupMemberSelectActivity with the fixed start_from_delete_member value under
     * group_member_select_start_from. group_type from the region is forwarded as chat_intent_type.
     */
    public final void handleDeleteMember(@Nullable String region) {
        BaseActivity context = BaseActivity.getTopActivity();
        if (region == null || context == null) {
            LogUtil.w(TAG, "参数不对，打开失败");
            return;
        }
        JSONObject param = JSON.parseObject(region);
        long gid = param.getLong("group_id");
        int chatType = param.getIntValue("group_type");
        IntentUtil.startActivityWithIntAndString(context, GroupMemberSelectActivity.class, "group_id", gid,
                "chat_intent_type", chatType,
                "group_member_select_start_from", "start_from_delete_member");
    }

    /**
     * Opens GroupMembers with group_id as a long extra.
     */
    public final void handleMemberList(@Nullable String region) {
        BaseActivity context = BaseActivity.getTopActivity();
        if (region == null || context == null) {
            LogUtil.w(TAG, "参数不对，打开失败");
            return;
        }
        JSONObject param = JSON.parseObject(region);
        long gid = param.getLong("group_id");
        IntentUtil.startActivityWithLong(context, GroupMembers.class, "group_id", gid);

    }

    /**
     * isChecked 1 passes true and any other value, or a missing key, passes false. The flag is
     * handed to setClosedLinkState unchanged together with the chat id and type.
     */
    public final void handleAutoLinkRecg(@Nullable String region) {
        if (region == null) {
            LogUtil.w(TAG, "参数不对，打开失败");
            return;
        }
        JSONObject param = JSON.parseObject(region);
        long chatId = param.getLong("chat_id");
        int chatType = param.getIntValue("chat_type");
        boolean isChecked = param.getIntValue("isChecked") == 1;
        LinkRecognitionStore.setClosedLinkState(chatId, chatType, isChecked);
    }

    /**
     * Stores the per-conversation translate flag, true only for isChecked 1. The
     * AutoTranslateOttoEvent for the same chat is posted only after that call returns.
     */
    public final void handleAutoTranslate(@Nullable String region) {
        if (region == null) {
            LogUtil.w(TAG, "参数不对，打开失败");
            return;
        }
        JSONObject param = JSON.parseObject(region);
        long gid = param.getLong("chat_id");
        int chatType = param.getIntValue("chat_type");
        boolean isChecked = param.getIntValue("isChecked") == 1;
        TranslateLogic.setConversationTranslate(gid, chatType, isChecked);
        HiApplication.getInstance().ottoEventPost(new AutoTranslateOttoEvent(gid, chatType));

    }

    /**
     * isChecked 1 sends a list request and reports status (4, 1); any other value sends an
     * unfollow request and reports (4, 0). Chat type 2 uses UN_FOLLOW_GROUP and any other type
     * uses UN_FOLLOW_TOPIC. In both cases the list is then synced, and pushFollowState runs from
     * that callback. As a result, Flutter gets the state read from the unfollow cache after the
     * sync, not the value it requested.
     */
    public final void handleFollowSwitch(@Nullable String region) {
        if (region == null) {
            LogUtil.w(TAG, "参数不对，打开失败");
            return;
        }
        JSONObject param = JSON.parseObject(region);
        long chatId = param.getLong("chat_id");
        int chatType = param.getIntValue("chat_type");
        boolean isChecked = param.getIntValue("isChecked") == 1;
        if (isChecked) {
            FollowLogic.getInstance().sendListRequest(chatType == 2 ? Command.ListType.UN_FOLLOW_GROUP :
                    Command.ListType.UN_FOLLOW_TOPIC, chatId);
            ChatWindowReport.reportSetStatus(4, 1);
        } else {
            FollowLogic.getInstance().sendUnfollowRequest(chatType == 2 ? Command.ListType.UN_FOLLOW_GROUP :
                    Command.ListType.UN_FOLLOW_TOPIC, chatId);
            ChatWindowReport.reportSetStatus(4, 0);
        }
        FollowLogic.getInstance().syncList(() -> pushFollowState(chatId));
    }

    /**
     * Hands the top activity and group_id to GroupMembers.selectChatMembers.
     */
    public final void handleTransferOwner(@Nullable String region) {
        BaseActivity context = BaseActivity.getTopActivity();
        if (region == null || context == null) {
            LogUtil.w(TAG, "参数不对，打开失败");
            return;
        }
        JSONObject param = JSON.parseObject(region);
        long gid = param.getLong("group_id");
        GroupMembers.selectChatMembers(context, gid);
    }

    /**
     * isChecked is kept as an int and passed on unchanged to both setShortcutBarSwitch and
     * ShortcutCapsuleOttoEvent. The report sends type 1 for the value 1 and type 2 for anything
     * else; for example, isChecked 0 reports type 2.
     */
    public final void handleShortcutSwitch(@Nullable String region) {
        if (region == null) {
            LogUtil.w(TAG, "参数不对，打开失败");
            return;
        }
        JSONObject param = JSON.parseObject(region);
        long chatId = param.getLong("chat_id");
        int chatType = param.getIntValue("chat_type");
        int isOpen = param.getIntValue("isChecked");
        TaskFlowUtil.setShortcutBarSwitch(chatId, chatType, isOpen);
        HiApplication.getInstance().ottoEventPost(new ShortcutCapsuleOttoEvent(chatId, chatType, isOpen));
        SoBigDataReport.event("10010.5.4").addParam("source", 1)
                .addParam("type", (isOpen == 1 ?
                        1 : 2)).send();
    }

    @Override
    public boolean isAccumulating() {
        return FlutterRoutePredicates.alwaysFalse(this);
    }

    @Override
    public boolean isDisposable() {
        return FlutterRoutePredicates.alwaysTrue(this);
    }

    /**
     * Opens an appointment for the chat through CalendarLogic with true as the flag; operator type
     * 9 reaches it on the UI thread.
     */
    public static void openChat(Activity context, long chatId) {
        CalendarLogic.openAppointment(context, chatId, true);
    }

    /**
     * Passes the activity on as the dialog's context for handleChangeGroupCorp's UI-thread lambda.
     */
    private void runUpgradeDialog(Activity context, long chatId, String groupName) {
        showGroupUpgradeDialog(context, chatId, groupName);
    }
}
