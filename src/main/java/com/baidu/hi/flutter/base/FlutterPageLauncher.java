/*
 * Starts pages of the Flutter UI from native Android code, with native fallbacks for some group
 * pages. Most methods build a String-keyed parameter map, often a JSON payload Base64-encoded
 * under "data". They hand it, with a route name and an optional message receiver, to
 * FlutterNavigator, or build an intent with FlutterIntentBuilder for a dedicated Flutter activity.
 * Group pages check the "group_detail_by_flutter" feature gate and open native activities when it
 * is off. Every method is static and the class keeps no mutable state, so data reaches the Flutter
 * side only through route params, receivers and one broadcast message.
 */
package com.baidu.hi.flutter.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.AddGroupAdvanced;
import com.baidu.hi.activities.GroupInfo;
import com.baidu.hi.activities.GroupInfoManager;
import com.baidu.hi.activities.PersonalDataEdit;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.User;
import com.baidu.hi.entity.WorkState;
import com.baidu.hi.flutter.smartdevice.SmartDeviceFlutterActivity;
import com.baidu.hi.flutter.wireless.WirelessFlutterActivity;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.logic.WorkStateLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.search.flutterchannel.FlutterSearchReceiver;
import com.baidu.hi.search.flutterfragment.GlobalSearchFlutterActivity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.UnifiedSearchReport;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.EappLogic;
import com.baidu.hi.utils.TaskExecutor;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.baidu.hi.BaseActivity;

import flutter.bridge.FlutterIntentBuilder;
import flutter.bridge.FlutterNavigator;

import app.flutter.receiver.GroupInfoMessageReceiver;
import app.flutter.receiver.GroupHeadEditMessageReceiver;
import app.flutter.receiver.ChatTabHandler;
import app.knowledge.CreateKnowledgeDocMessageReceiver;
import app.taskflow.TaskFlowUtil;
import app.feature.SearchToggles;
import app.search.SearchOperateManager;
import app.quickfilter.DynamicQuickFilterLogic;
import account2.AccountManager2;
import smartdevicechannel.SmartDeviceMessageReceiver;
import wirelesschannel.WirelessMessageReceiver;
import workstatus.WorkStatusMessageReceiver;
import utility.UtilityListMessageReceiver;
import meeting.MeetingEvaluateMessageReceiver;
import filesecurity.FileSecurityRemindMessageReceiver;
import versionupdate.VersionUpdateCallback;
import versionupdate.VersionUpdateMessageReceiver;

/**
 * 启动flutter页面工具类
 *
 */
public class FlutterPageLauncher {
    /**
     * Log tag used by the work-status launcher when it refuses to open and when it logs the
     * payload it sends.
     */
    public static final String TAG = "RuliuStartFlutterUtil";

    /**
     * zh-Hans是语言编码
     */
    public static final String LANGUAGE_ZH_HANS = "zh-Hans";
    public static final String LANGUAGE_EN = "en";

    /**
     * Contact constants sent to the file-security reminder dialog. The group ID is kept as a
     * String because it is sent that way, but it is also parsed with Long.parseLong, so it must
     * stay a valid decimal number.
     */
    public static final String SECURITY_DEPART_EMAIL = "security@corp.example";
    public static final String SECURITY_DEPART_GROUP_NAME = "示例安全中心";
    public static final String SECURITY_DEPART_GROUP_ID = "1440903";

    /**
     * Opens the smart-device Flutter activity on the given Dart entrypoint and route. A non-empty
     * routerData is UTF-8 encoded and then Base64-encoded under "data"; null or empty data leaves
     * the params map empty. needAddFlags must be true when context is not an Activity, because
     * Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
     */
    public static void openSmartDevicePage(Context context, @NonNull String entryPoint, @Nullable String route, @Nullable String routerData, boolean needAddFlags) {
        Flutter2HostApi.getInstance().unregisterReceiver(new SmartDeviceMessageReceiver());
        Map<String, Object> routerParams = new HashMap<>();
        if (routerData != null && !TextUtils.isEmpty(routerData)) {
            // The flag value 10 is Base64.URL_SAFE (8) plus Base64.NO_WRAP (2). The output uses
            // '-' and '_' instead of '+' and '/' and has no line breaks, so the Flutter side has
            // to decode with the URL-safe alphabet. Every Base64 payload in this class uses the
            // same flag value.
            routerParams.put("data", Base64.encodeToString(routerData.getBytes(StandardCharsets.UTF_8), 10));
        }
        Intent intent = new FlutterIntentBuilder(SmartDeviceFlutterActivity.class)
                .setDartEntrypoint(entryPoint)
                .setRouter(route)
                .setRouterParams(routerParams)
                .build(context);
        if (needAddFlags) {
            // setFlags replaces any flags the builder already put on the intent rather than adding
            // to them.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 常用联系人头像排序页
     *
     * @param context 上下文环境
     * @param params  传递的数据
     */
    public static void openConversationTopAvatarReorder(
            Context context,
            String params
    ) {
        // The params string is passed raw, not Base64-encoded like most payloads here, and no
        // receiver is given for the page's messages.
        Map<String, Object> routerParams = new HashMap<>();
        routerParams.put("data", params);
        FlutterNavigator.launchFlutterRoute(
                context, "ConversationTopAvatarReorder", routerParams, null
        );
    }

    /**
     * Uses the same Base64 "data" convention as openSmartDevicePage, but always on the default
     * entrypoint and without FLAG_ACTIVITY_NEW_TASK, so context should be an Activity.
     */
    public static void openWirelessMainPage(Context context, @Nullable String route, @Nullable String routerData) {
        LogUtil.w("BDWirelessController", "startWirelessMainFlutterActivity::" + routerData);
        Flutter2HostApi.getInstance().unregisterReceiver(new WirelessMessageReceiver());
        Map<String, Object> routerParams = new HashMap<>();
        if (routerData != null && !TextUtils.isEmpty(routerData)) {
            routerParams.put("data", Base64.encodeToString(routerData.getBytes(StandardCharsets.UTF_8), 10));
        }
        context.startActivity(new FlutterIntentBuilder(WirelessFlutterActivity.class)
                .setRouter(route)
                .setRouterParams(routerParams)
                .build(context)
        );
    }

    /**
     * Builds a JSON snapshot of the logged-in user's online flag, the current work state, the
     * offered states and four icon groups. It then opens "WorkStatusPage" with that snapshot
     * Base64-encoded under "data". Nothing is launched, and only an error is logged, when no user
     * is logged in or the list is null or empty.
     */
    public static void openWorkStatusListPage(Context context, List<WorkState> workStateList) {
        User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            LogUtil.e(TAG, "startWorkStatusListActivity user is null");
            return;
        }
        if (workStateList == null || workStateList.isEmpty()) {
            LogUtil.e(TAG, "startWorkStatusListActivity workStateList is empty");
            return;
        }
        JSONObject userObj = new JSONObject();
        // onlineStatus is the string "1" only when userStatus equals 1; any other status, for
        // example 2, is sent as "0".
        userObj.put("onlineStatus", String.valueOf(user.userStatus == 1 ? 1 : 0));
        WorkState choicedWorkState = WorkStateLogic.getInstance().getCurrentState();
        // When no state is current, choicedItem is left out of the JSON entirely rather than sent
        // as null.
        if (choicedWorkState != null) {
            userObj.put("choicedItem", choicedWorkState.toJson());
        }
        List<Object> workStateBytesList = new ArrayList<>(workStateList.size());
        for (WorkState item : workStateList) {
            workStateBytesList.add(item.toJson());
        }
        userObj.put("items", workStateBytesList);
        // statusIcons is put into userObj before it is filled. This still works because the
        // JSONObject holds a reference to the nested object, so the four groups added afterwards
        // appear when userObj is serialized.
        JSONObject statusIcons = new JSONObject();
        userObj.put("statusIcons", statusIcons);

        // Each icon group pairs a list of icons with the local directory they live in. The
        // recommended and deleted-recommended groups share getWsIconDir, and the two emotion
        // groups share getDefaultIconDir.
        JSONObject recommendIcon = new JSONObject();
        statusIcons.put("recommend", recommendIcon);
        recommendIcon.put("list", WorkStateLogic.getInstance().getWorkStateIcons());
        recommendIcon.put("baseLocalPath", WorkStateLogic.getInstance().getWsIconDir());

        JSONObject deletedRecommendIcon = new JSONObject();
        statusIcons.put("deleted_recommend", deletedRecommendIcon);
        deletedRecommendIcon.put("list", WorkStateLogic.getInstance().getDeleteWorkStateIcons());
        deletedRecommendIcon.put("baseLocalPath", WorkStateLogic.getInstance().getWsIconDir());

        JSONObject emotionIcon = new JSONObject();
        statusIcons.put("default_emotion", emotionIcon);
        emotionIcon.put("list", WorkStateLogic.getInstance().getDefaultIcons());
        emotionIcon.put("baseLocalPath", WorkStateLogic.getInstance().getDefaultIconDir());

        JSONObject deletedEmotionIcon = new JSONObject();
        statusIcons.put("deleted_emotion", deletedEmotionIcon);
        deletedEmotionIcon.put("list", WorkStateLogic.getInstance().getDeleteDefaultIcons());
        deletedEmotionIcon.put("baseLocalPath", WorkStateLogic.getInstance().getDefaultIconDir());

        LogUtil.w(TAG, "startWorkStatusListActivity::" + userObj.toJSONString());

        Map<String, Object> params = new HashMap<>();
        // getBytes() with no argument uses the platform default charset, which is UTF-8 on
        // Android, rather than naming UTF-8 as openSmartDevicePage does.
        params.put("data", Base64.encodeToString(userObj.toJSONString().getBytes(), 10));
        FlutterNavigator.launchFlutterRoute(
                context,
                "WorkStatusPage",
                params,
                new WorkStatusMessageReceiver()
        );
    }

    /**
     * 展示群描述页面
     *
     * @param group   群聊
     * @param context 上下文
     */
    public static void openGroupInfoDescPage(Group group, Context context) {
        // GroupLogic converts the group to JSON, which is serialized and Base64-encoded under
        // "data". The manager, name and info pages use the same payload, and
        // GroupInfoMessageReceiver handles the messages each page sends back.
        JSON groupInfo = GroupLogic.getInstance().toJson(group);
        Map<String, Object> params = new HashMap<>();
        params.put("data", Base64.encodeToString(groupInfo.toJSONString().getBytes(), 10));

        FlutterNavigator.launchFlutterRoute(
                context,
                "GroupInfoDescPage",
                params,
                new GroupInfoMessageReceiver()
        );
    }

    /**
     * Looks the group up by chatId. When none is known locally, a bare Group carrying only the id
     * is built so the page can still open, and openGroupInfoPage then chooses native or Flutter by
     * the feature gate.
     */
    public static void openGroupInfoPageByChatId(
            long chatId,
            @NonNull Context context
    ) {
        Group group = GroupLogic.getInstance().getGroup(chatId);
        if (group == null) {
            group = new Group();
            group.id = chatId;
        }
        openGroupInfoPage(context, group);
    }

    /**
     * Flutter half of openGroupInfoManager; calling it directly skips the feature-gate check.
     */
    public static void openGroupInfoManagerPage(
            Group group,
            Context context
    ) {
        JSON groupInfo = GroupLogic.getInstance().toJson(group);
        Map<String, Object> params = new HashMap<>();
        params.put("data", Base64.encodeToString(groupInfo.toJSONString().getBytes(), 10));

        FlutterNavigator.launchFlutterRoute(
                context, "GroupInfoManagerPage", params, new GroupInfoMessageReceiver()
        );
    }

    /**
     * Flutter half of openGroupNameRemarkPage, with the same Base64 group payload as the
     * description page.
     */
    public static void openGroupNamePage(
            Group group,
            Context context
    ) {
        JSON groupInfo = GroupLogic.getInstance().toJson(group);
        Map<String, Object> params = new HashMap<>();
        params.put("data", Base64.encodeToString(groupInfo.toJSONString().getBytes(), 10));

        FlutterNavigator.launchFlutterRoute(
                context, "GroupNamePage", params, new GroupInfoMessageReceiver()
        );
    }

    /**
     * AIAssistantGuidancePage AI闲聊相关
     *
     * @param guidancePage 页面类型
     * @param height       页面高度
     */
    public static void openAiAssistantGuidancePage(Context context, int guidancePage, int height) {
        // Both values reach the page as plain map entries rather than a Base64 payload, and the
        // page opens with fade-in/out animations and no receiver.
        Map<String, Object> routerParams = new HashMap<>();
        routerParams.put("guidancePage", guidancePage);
        routerParams.put("height", height);
        FlutterNavigator.launchFlutterPage(
                context,
                null,
                "AIAssistantGuidancePage",
                routerParams,
                false,
                R.anim.fade_in,
                R.anim.fade_out,
                null
        );
    }

    /**
     * searchNow goes raw under "data". chatType and chatId are not sent to Flutter; they are given
     * to the ChatTabHandler that receives the dialog's messages.
     */
    public static void openChatTabMoreOptionsDialog(
            final Context context,
            int chatType, long chatId, String searchNow
    ) {
        Map<String, Object> params = new HashMap<>();
        params.put("data", searchNow);

        FlutterNavigator.launchFlutterRouteWithAnim(
                context,
                "ChatTabMoreOptionsDialog",
                params,
                false,
                R.anim.fast_fade_in,
                R.anim.fast_fade_out,
                new ChatTabHandler(chatType, chatId));
    }


    /**
     * A null array leaves "data" out. Otherwise the array is serialized to a JSON array string, so
     * {"a","b"} becomes ["a","b"], and then UTF-8 and Base64 encoded.
     */
    public static void openUtilityListView(Context context, String[] data) {
        Map<String, Object> routerParams = new HashMap<>();
        if (data != null) {
            routerParams.put(
                    "data",
                    Base64.encodeToString(JSON.toJSONString(data).getBytes(StandardCharsets.UTF_8), 10)
            );
        }

        FlutterNavigator.launchFlutterRoute(
                context,
                "UtilityListView",
                routerParams,
                new UtilityListMessageReceiver()
        );
    }

    /**
     * The chat details go as separate typed entries: chatId as a long, chatType as an int and
     * chatName as given, even when null. The receiver is built around the same context.
     */
    public static void openDocumentCreatePopPage(
            Context context,
            long chatId,
            int chatType,
            String chatName
    ) {
        Map<String, Object> params = new HashMap<>();
        params.put("chatType", chatType);
        params.put("chatId", chatId);
        params.put("chatName", chatName);

        FlutterNavigator.launchFlutterRouteWithAnim(
                context,
                "DocumentCreatepopPage",
                params,
                false,
                R.anim.fade_in,
                R.anim.fade_out,
                new CreateKnowledgeDocMessageReceiver(context)
        );
    }


    /**
     * meetingId goes under "data" and type under "meeting_type", both as raw strings, and the page
     * opens with a slide-in transition.
     */
    public static void openMeetingEvaluatePage(Context context, String meetingId,
                                               String type) {
        Map<String, Object> params = new HashMap<>();
        params.put("data", meetingId);
        params.put("meeting_type", type);
        FlutterNavigator.launchFlutterRouteSlideIn(
                context,
                "MeetingEvaluatePage",
                params,
                false,
                new MeetingEvaluateMessageReceiver()
        );
    }


    /**
     * A request for the security group's info, tagged "ContactEmailHandler", is issued before the
     * dialog opens, and the launch does not wait for its result. The dialog receives the three
     * contact constants, with the group ID sent as a String.
     */
    public static void openFileSecurityRemindDialog(Context context) {
        long securityDepartGroupId = Long.parseLong(SECURITY_DEPART_GROUP_ID);
        GroupLogic.getInstance().requestGroupInfo("ContactEmailHandler", securityDepartGroupId);
        Map<String, Object> params = new HashMap<>();
        params.put("securityDepartEmail", SECURITY_DEPART_EMAIL);
        params.put("securityDepartGroupName", SECURITY_DEPART_GROUP_NAME);
        params.put("securityDepartGroupId", SECURITY_DEPART_GROUP_ID);
        FlutterNavigator.launchFlutterRouteWithAnim(
                context,
                "FileSecurityRemindDialog",
                params,
                false,
                R.anim.fade_in,
                R.anim.fade_out,
                new FileSecurityRemindMessageReceiver()
        );
    }

    /**
     * A null map is replaced by an empty one; a non-null map is handed on as the same object, not
     * a copy. The page opens in FlutterWebViewActivity on the default entrypoint with an opaque
     * background.
     */
    public static void openWebMainBrowserPage(Context context, Map<String, Object> data) {
        Map<String, Object> params;
        if (data == null) {
            params = new HashMap<>();
        } else {
            params = data;
        }
        context.startActivity(new FlutterIntentBuilder(FlutterWebViewActivity.class)
                .setDartEntrypoint(null)
                .setRouter("WebMainBrowserPage")
                .setBackgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.opaque)
                .setFinishExitAnim(R.anim.act_start_in_from_right)
                .setRouterParams(params)
                .build(context));
    }

    /**
     * Maps positionType to a report source: 3 gives 3, 4 gives 4, 5 gives 1, 0 gives 2, and
     * anything else gives 0. For example, positionType 5 reports source 1 while default_tab_id
     * stays 5.
     */
    public static void openGlobalSearchPage(Context context, int positionType) {
        int source;
        switch (positionType) {
            case 3:
                source = 3;
                break;
            case 4:
                source = 4;
                break;
            case 5:
                source = 1;
                break;
            case 0:
                source = 2;
                break;
            default:
                source = 0;
        }
        // The search report receives its source and is marked started before any of the page's
        // JSON is built.
        UnifiedSearchReport.getInstance().setSourceType(source);
        UnifiedSearchReport.getInstance().markStart();
        JSONObject searchParamJSON = new JSONObject();
        // Tab order is fixed as 0, 5, 6, 2, then 3 if document search is on, then 7, then 8, 9 and
        // 4 for weekly, OKR and knowledge-base search. With every toggle off the list is
        // [0,5,6,2,7].
        JSONArray array = new JSONArray();
        array.add(0);
        array.add(5);
        array.add(6);
        array.add(2);
        if (SearchToggles.isSearchDocumentEnabled()) {
            array.add(3);
        }
        array.add(7);
        if (SearchToggles.isSearchWeeklyEnabled()) {
            array.add(8);
        }
        if (SearchToggles.isSearchOkrEnabled()) {
            array.add(9);
        }
        if (SearchToggles.isSearchKnowledgeBaseEnabled()) {
            array.add(4);
        }
        searchParamJSON.put("tab_ids", array);
        searchParamJSON.put("default_tab_id", positionType);
        // operate_hint is included only when SearchOperateManager has a current entity, and it
        // takes that entity's query.
        if (SearchOperateManager.getInstance().getCurrentEntity() != null) {
            searchParamJSON.put("operate_hint",
                    SearchOperateManager.getInstance().getCurrentEntity().getQuery());
        }
        searchParamJSON.put("source", source);
        searchParamJSON.put("is_pad", Utils.isPad(context));
        FlutterSearchReceiver receiver = new FlutterSearchReceiver();
        Flutter2HostApi.getInstance().unregisterReceiver(receiver);
        Map<String, Object> data = new HashMap<>();
        data.put("data", Base64.encodeToString(searchParamJSON.toJSONString().getBytes(), 10));

        // Global search runs in its own activity on route "SearchGlobalMainPage", with the JSON
        // Base64-encoded under "data".
        Intent intent = new FlutterIntentBuilder(GlobalSearchFlutterActivity.class)
                .setRouter("SearchGlobalMainPage")
                .setRouterParams(data)
                .build(context);
        context.startActivity(intent);
    }

    /**
     * With the "group_detail_by_flutter" gate off, opens the native PersonalDataEdit in mode 18
     * with the group id and ownerName as the announce text, a null name becoming "". With the gate
     * on, the Flutter description page opens.
     */
    public static void openGroupAnnouncePage(
            @NonNull Context context,
            @NonNull Group group
    ) {
        if (!FeatureGatesLogic.getInstance().isFeatureEnabled("group_detail_by_flutter")) {
            Intent intent = new Intent(context, PersonalDataEdit.class);
            intent.putExtra("type", 18);
            intent.putExtra("group_announce", group.ownerName == null ? "" : group.ownerName);
            intent.putExtra("group_id", group.id);
            context.startActivity(intent);
        } else {
            Runnable r = () -> FlutterPageLauncher.openGroupInfoDescPage(group, context);
            // On the main thread, the launch, including the group's JSON conversion, is handed to
            // TaskExecutor; on any other thread it runs inline on that thread.
            // openGroupInfoManager and openGroupNameRemarkPage use the same split.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                TaskExecutor.getInstance().execute(r);
            } else {
                r.run();
            }
        }
    }

    /**
     * 修改头像
     *
     * @param uid         用户ID
     * @param gid         组ID
     * @param chatType    会话类型
     * @param displayName 在flutter中的展示昵称
     * @param avatarUrl   头像Url
     * @param currentColor 当前背景颜色
     */
    public static void openAvatarSettingPage(
            Context context, long uid, long gid, int chatType, String displayName, String avatarUrl,
            String currentColor, int type
    ) {
        // Every value goes as a raw entry: avatarUrl under "avatarData", currentColor under
        // "bgColor" and type under "source". The page's results come back through
        // GroupHeadEditMessageReceiver.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("gid", gid);
        params.put("chatType", chatType);
        params.put("displayName", displayName);
        params.put("avatarData", avatarUrl);
        params.put("bgColor", currentColor);
        params.put("source", type);
        FlutterNavigator.launchFlutterRoute(
                context,
                "AvatarSettingPage",
                params,
                new GroupHeadEditMessageReceiver()
        );
    }

    /**
     * Unlike the other gated launchers, the Flutter branch always goes through TaskExecutor,
     * whatever thread calls it. The native branch starts GroupInfo directly with only the chat id.
     */
    public static void openGroupInfoActivityByChatId(
            @NonNull Context context,
            long chatId
    ) {
        if (!FeatureGatesLogic.getInstance().isFeatureEnabled("group_detail_by_flutter")) {
            Intent intent = new Intent(context, GroupInfo.class);
            intent.putExtra("chat_intent_chatId", chatId);
            context.startActivity(intent);
        } else {
            Runnable r = () -> FlutterPageLauncher.openGroupInfoPageByChatId(chatId, context);
            TaskExecutor.getInstance().execute(r);
        }
    }

    /**
     * With the gate off, GroupInfo opens with the group id, plus an "is_from" marker when the
     * caller is an AddGroupAdvanced activity. With the gate on, the Flutter page opens and an
     * "is_shortcut_show" message is then broadcast.
     */
    public static void openGroupInfoPage(@NonNull Context context, @NonNull Group group) {
        if (!FeatureGatesLogic.getInstance().isFeatureEnabled("group_detail_by_flutter")) {
            Intent intent = new Intent(context, GroupInfo.class);
            intent.putExtra("chat_intent_chatId", group.id);
            if (context instanceof AddGroupAdvanced) {
                intent.putExtra("is_from", "com.baidu.hi.activities.AddGroupAdvanced");
            }
            context.startActivity(intent);
        } else {
            JSON groupInfo = GroupLogic.getInstance().toJson(group);
            Map<String, Object> params = new HashMap<>();
            params.put("data", Base64.encodeToString(groupInfo.toJSONString().getBytes(), 10));

            FlutterNavigator.launchFlutterRoute(
                    context, "GroupInfoPage", params, new GroupInfoMessageReceiver()
            );
            // The broadcast body is JSON with chat_id and is_shortcut_show, which is 1 when
            // TaskFlowUtil reports task flow available for this group's id and type and 0
            // otherwise, e.g. {"chat_id":123,"is_shortcut_show":1}. It is sent after the launch
            // call through HostToFlutterRouter.
            boolean isChainGroupChat = TaskFlowUtil.isTaskFlowAvailable(group.id, group.type);
            JSONObject json = new JSONObject();
            json.put("chat_id", group.id);
            json.put("is_shortcut_show", isChainGroupChat ? 1 : 0);
            Pigeon.FlutterMessage message = new Pigeon.FlutterMessage();
            message.setTitle("is_shortcut_show");
            message.setBody(json.toJSONString());
            HostToFlutterRouter.getInstance().broadcastFlutterMessage(message);
        }
    }

    public static void openGroupInfoManager(
            Context context,
            @NonNull Group group
    ) {
        if (!FeatureGatesLogic.getInstance().isFeatureEnabled("group_detail_by_flutter")) {
            // The native branch passes only the group id, as the long extra "chat_intent_chatId",
            // through IntentUtil.
            IntentUtil.startActivityWithLong(context, GroupInfoManager.class, "chat_intent_chatId", group.id);
        } else {
            Runnable r = () -> FlutterPageLauncher.openGroupInfoManagerPage(group, context);
            if (Looper.myLooper() == Looper.getMainLooper()) {
                TaskExecutor.getInstance().execute(r);
            } else {
                r.run();
            }
        }
    }

    public static void openGroupNameRemarkPage(
            Context context,
            @NonNull Group group
    ) {
        // The native branch opens PersonalDataEdit in mode 16 with the name and remark, each null
        // replaced by "" so the editor never receives a null string extra.
        if (!FeatureGatesLogic.getInstance().isFeatureEnabled("group_detail_by_flutter")) {
            Intent intent = new Intent(context, PersonalDataEdit.class);
            intent.putExtra("type", 16);
            intent.putExtra("group_name", group.name == null ? "" : group.name);
            intent.putExtra("group_remark", group.remark == null ? "" : group.remark);
            intent.putExtra("group_id", group.id);
            context.startActivity(intent);
        } else {
            Runnable r = () -> FlutterPageLauncher.openGroupNamePage(group, context);
            if (Looper.myLooper() == Looper.getMainLooper()) {
                TaskExecutor.getInstance().execute(r);
            } else {
                r.run();
            }
        }
    }

    /**
     * 显示版本更新弹框
     *
     * @param context      上下文
     * @param version      版本名
     * @param detail       版本详情
     * @param buttonAction 用户交互的返回回调
     */
    public static void showVersionUpdateDialog(
            Context context,
            String version,
            String detail,
            VersionUpdateCallback buttonAction
    ) {
        // The caller's callback is wrapped in a VersionUpdateMessageReceiver, through which the
        // dialog's messages reach buttonAction.
        VersionUpdateMessageReceiver handler = new VersionUpdateMessageReceiver(buttonAction);
        Map<String, Object> params = new HashMap<>();
        params.put("version", version);
        params.put("detail", detail);
        FlutterNavigator.launchFlutterPage(
                context,
                null,
                "VersionUpdateDialog",
                params,
                false,
                R.anim.fade_in,
                R.anim.fade_out,
                handler
        );
    }

    /**
     * 消息设置
     * @param context 上下文
     * @param msgSwitcher 消息接收开关
     * @param msgAtSwitcher @和全体消息开关
     * @param msgFollowSwitcher 关注联系人开关
     * @param source 来源
     */
    public static void openMessageFilterSettingPage(Context context, String uid,
                                                    String msgSwitcher,
                                                    String msgAtSwitcher,
                                                    String msgFollowSwitcher,
                                                    @Nullable String msgAiChatSwitcher,
                                                    String source) {
        // The current font scale index is read from context and sent to the page as "fontSize".
        int fontSize = EappLogic.getCurrentScaleIndex(context);
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("uid", uid);
        arguments.put("special.msg.switcher", msgSwitcher);
        arguments.put("special.msg.at.switcher", msgAtSwitcher);
        arguments.put("special.msg.follow.switcher", msgFollowSwitcher);
        // The AI-chat switcher key is added only when a value is given; a null leaves the key out
        // instead of sending null.
        if (msgAiChatSwitcher != null) {
            arguments.put("special.msg.aichat.switcher", msgAiChatSwitcher);
        }
        // show_msg_ai_chat is "1" only when the dynamic quick filter is enabled and the user is a
        // corp manager; if either is false it is "0". It is computed independently of
        // msgAiChatSwitcher.
        boolean isQuickFilterShow = DynamicQuickFilterLogic.getInstance().isEnabled()
                && CorpLogic.getInstance().isCorpManager();
        arguments.put("show_msg_ai_chat", (isQuickFilterShow) ? "1" : "0");
        arguments.put("fontSize", fontSize);
        arguments.put("source", source);
        FlutterNavigator.launchFlutterRoute(
                context,
                "MessageFilterSettingPage",
                arguments,
                null
        );
    }

    /**
     * 打开 AI 会议的 Tv 遥控器页面
     */
    public static void openAiMeetingTvControlPage() {
        // Uses the application context, so needAddFlags is true in order to add
        // FLAG_ACTIVITY_NEW_TASK; no router data is sent.
        openSmartDevicePage(HiApplication.getInstance(), "AIMeetingEntryPoint",
                "/HiTvControlPage", null, true);
    }

    /**
     * 打开 AI 录音页（桌面小组件入口），从当前页面打开
     */
    public static void openAiVoiceRecorder(Map<String, Object> params) {
        // Launches from whatever activity BaseActivity reports as top, passing the caller's params
        // on with no receiver.
        FlutterNavigator.launchFlutterRoute(BaseActivity.getTopActivity(), "AiVoiceRecorderPage", params, null);
    }

    /**
     * 打开消息提醒设置页
     */
    public static void openMessageNotiSettingPage(Context context, Map<String, Object> params,
                                                  FlutterReceiver receiver) {
        // The caller supplies both the params and the receiver that handles the page's messages.
        FlutterNavigator.launchFlutterRoute(context, "MessageNotiSettingPage",
                params, receiver);
    }

    /**
     * Activity variant of openSmartDevicePage: content becomes the Base64 "data" payload, and no
     * NEW_TASK flag is added because an Activity context can start activities in its own task.
     */
    public static void openSmartDevicePageFromActivity(Activity activity, @NonNull String entryPoint, @Nullable String route, @Nullable String content) {
        openSmartDevicePage(activity, entryPoint, route, content, false);
    }
}
