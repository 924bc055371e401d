/*
 * Reports actions on rich message cards as "ifengine" business reports, each carrying one flat
 * JSON object of scene, business, agent, event, action and message-id fields. buildAndReport does
 * the core work: it fills defaults, builds a DCReport and submits it at once. reportAndStore and
 * reportAndRemember also keep the result in lastReport, so reportLastClick can later resend the
 * same fields with the later action "to_system_browser". The batch helpers walk a list of chat
 * messages and report each one for which isSyriBexMsg() is true. Card clicks and exposures go
 * through SoBigDataReport.Builder instead of this class.
 */
package com.baidu.hi.utils.report;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.parser.MsgEngine;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.ReportManager;

import java.util.ArrayList;
import java.util.List;

public class DCReport extends BusinessReport {

    public static final String TAG = "DCReport";

    // keys in biz
    public static final String KEY_SCENE = "scene"; // 会话类型（单聊或者群聊）
    public static final String KEY_BIZ = "biz";  // 业务线
    public static final String KEY_AGENT_ID = "agent_id";

    // keys in utf8._extra
    public static final String KEY_EVENT_ID = "event_id"; // 行为ID
    public static final String KEY_EVENT_PARAM = "event_param"; // 行为参数
    public static final String KEY_ACTION = "action";  // 点选或者点照片
    public static final String KEY_LATER_ACTION = "later_action";

    // keys in utf8
    public static final String KEY_BASE_MSG_ID = "s_basemsgid"; //消息的msgKey1
    public static final String KEY_MSG_ID2 = "s_msgid2";
    public static final String KEY_LOG_JSON = "log_json";

    // values in biz
    public static final String VALUE_MESSAGE = "message"; // 会话类型：聊天

    /**
     * One shared slot for the most recent stored report; each reportAndStore or reportAndRemember
     * call overwrites it and clearLastReport empties it.
     */
    @Nullable
    public static DCReport lastReport;

    // values in extra
    public static final String ACTION_MENU_QUOTE = "msg_menu_quote"; // 菜单动作：引用

    public static final String ACTION_MENU_FORWARD_ONE = "msg_menu_forwardOneByOne"; // 菜单动作：逐条转发
    public static final String ACTION_MENU_MERGED_FORWARD = "msg_menu_mergedForward"; // 菜单动作：合并转发
    public static final String ACTION_MENU_MULTI_COLLECT = "msg_menu_multiSelect_collect"; // 菜单动作：多选消息收藏

    public static final String ACTION_MENU_SAVE = "msg_menu_save"; // 菜单动作：保存
    public static final String ACTION_MENU_MULTI_DELETE = "msg_menu_multiSelect_delete"; // 菜单动作：多选消息删除

    public static final String ACTION_FOLLOW_CLICK = "follow_clickToView"; // 跟用消息"点击查看"上报

    public DCReport(@NonNull JSONObject params) {
        // The params object is kept by BusinessReport, and reportLastClick later reads it back
        // through the params field.
        super("ifengine", params);
    }

    public static void reportMessage(final String biz, final String agentId, final String eventId, final String action,
                                     final long baseMsgId, final long msgId2, @Nullable final String logJson) {
        // eventParam and laterAction are passed as null, so those keys are left out.
        buildAndReport(VALUE_MESSAGE, biz, agentId, eventId, null, action, null, baseMsgId, msgId2, logJson);
    }

    public static void reportFollowClick(final String biz, final String agentId, final long baseMsgId, final long msgId2,
                                         @Nullable final String logJson) {
        // Follow clicks always have a null-free empty event id and the fixed action
        // ACTION_FOLLOW_CLICK.
        buildAndReport(VALUE_MESSAGE, biz, agentId, "", null, ACTION_FOLLOW_CLICK, null, baseMsgId, msgId2, logJson);
    }

    public static void reportAndStore(final String scene, final String biz, final String agentId,
                                      @Nullable final String eventId, @Nullable final JSONObject eventParam,
                                      @Nullable final String action, final long baseMsgId, final long msgId2,
                                      @Nullable final String logJson) {
        // The event id or action stored here may be empty, in which case reportLastClick will skip
        // this report.
        lastReport = buildAndReport(scene, biz, agentId, eventId, eventParam, action, null, baseMsgId, msgId2, logJson);
    }

    public static DCReport buildAndReport(final String scene, final String biz, final String agentId,
                                          @Nullable final String eventId, @Nullable final JSONObject eventParam,
                                          @Nullable final String action, @Nullable final String laterAction, final long baseMsgId,
                                          final long msgId2, @Nullable final String logJson) {
        final JSONObject params = new JSONObject();
        params.put(KEY_SCENE, scene);
        params.put(KEY_BIZ, biz);
        // An empty or null agent id becomes "0", and a null event id or action becomes an empty
        // string, so these keys are always present; for example, agentId null gives agent_id "0".
        params.put(KEY_AGENT_ID, TextUtils.isEmpty(agentId) ? "0" : agentId);
        params.put(KEY_EVENT_ID, eventId == null ? "" : eventId);
        if (eventParam != null) {
            params.put(KEY_EVENT_PARAM, eventParam);
        }
        params.put(KEY_ACTION, action == null ? "" : action);
        // Message ids are sent as decimal strings; reportLastClick reads them back with getLong,
        // which parses them.
        params.put(KEY_BASE_MSG_ID, String.valueOf(baseMsgId));
        params.put(KEY_MSG_ID2, String.valueOf(msgId2));
        // later_action and log_json are added only when non-empty; reportLastClick is the only
        // caller that passes a later action.
        if (!TextUtils.isEmpty(laterAction)) {
            params.put(KEY_LATER_ACTION, laterAction);
        }
        if (!TextUtils.isEmpty(logJson)) {
            params.put(KEY_LOG_JSON, logJson);
        }
        final DCReport report = new DCReport(params);
        // The report is submitted before it is returned, so callers that store it hold an object
        // that has already been reported.
        report.report();
        return report;
    }

    public static void reportAndRemember(final String scene, final String eventId, final String action,
                                         final MsgEngine msgEngine, long baseMsgId, long msgId2) {
        // The agent id and log json come from the message tags and biz from getApns(); in
        // buildAndReport a missing agent id becomes "0" and a missing log json is left out.
        final String agentId = msgEngine.getTagValue(KEY_AGENT_ID);
        final String logJson = msgEngine.getTagValue(KEY_LOG_JSON);
        final String biz = msgEngine.getApns();
        lastReport = buildAndReport(scene, biz, agentId, eventId, null, action, null, baseMsgId, msgId2, logJson);
    }

    public static void clearLastReport() {
        lastReport = null;
    }

    /**
     * Replays the stored report only if scene, biz, agent id, event id and action are all
     * non-empty; for instance, a report stored with a null event id (saved as "") is never
     * replayed. The replay keeps the same fields and adds later_action "to_system_browser".
     * lastReport is not cleared, so calling this twice sends two reports.
     */
    public static void reportLastClick() {
        if (lastReport == null) {
            return;
        }

        final String scene = lastReport.params.getString(KEY_SCENE);
        if (TextUtils.isEmpty(scene)) {
            return;
        }
        final String biz = lastReport.params.getString(KEY_BIZ);
        if (TextUtils.isEmpty(biz)) {
            return;
        }
        final String agentId = lastReport.params.getString(KEY_AGENT_ID);
        if (TextUtils.isEmpty(agentId)) {
            return;
        }
        final String eventId = lastReport.params.getString(KEY_EVENT_ID);
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        final String action = lastReport.params.getString(KEY_ACTION);
        if (TextUtils.isEmpty(action)) {
            return;
        }

        final long baseMsgId = lastReport.params.getLong(KEY_BASE_MSG_ID);
        final long msgId2 = lastReport.params.getLong(KEY_MSG_ID2);
        final String logJson = lastReport.params.getString(KEY_LOG_JSON);
        // If event_param was never stored, getJSONObject yields null and buildAndReport leaves the
        // key out.
        buildAndReport(scene, biz, agentId, eventId, lastReport.params.getJSONObject(KEY_EVENT_PARAM),
                action, "to_system_browser", baseMsgId, msgId2, logJson);
    }

    public static void reportCardClick(final String cardId) {
        // Card clicks are sent as a SoBigDataReport with their own id, not as a DCReport.
        new SoBigDataReport.Builder().withId("13001.2.4")
                .putString("cardId", cardId).send();
    }

    public static void reportMergedForward(@NonNull final List<ChatInformation> chatInfos) {
        reportDynamicCards(chatInfos, ACTION_MENU_MERGED_FORWARD);
    }

    public static void reportForwardOneByOne(@NonNull final List<ChatInformation> chatInfos) {
        reportDynamicCards(chatInfos, ACTION_MENU_FORWARD_ONE);
    }

    public static void reportMultiCollect(@NonNull final List<ChatInformation> chatInfos) {
        reportDynamicCards(chatInfos, ACTION_MENU_MULTI_COLLECT);
    }

    public static void reportDynamicCards(@NonNull final List<ChatInformation> chatInfos, final String eventAction) {
        // Iterates over a copy, so changes to the caller's list during the loop do not disturb the
        // iteration.
        final List<ChatInformation> oldChatInfos = new ArrayList<>(chatInfos);
        for (final ChatInformation chatInfo : oldChatInfos) {
            // Each qualifying message sends its own report with an empty event id.
            if (!chatInfo.isSyriBexMsg()) {
                continue;
            }
            final MsgEngine msgEngine = chatInfo.getMsgEngine();
            DCReport.buildAndReport(DCReport.VALUE_MESSAGE, msgEngine.getApns(),
                    msgEngine.getTagValue(DCReport.KEY_AGENT_ID), "",
                    null, eventAction, null,
                    chatInfo.getBasemsgid(), chatInfo.getMsgid2(), msgEngine.getTagValue(DCReport.KEY_LOG_JSON));
        }
    }

    /**
     * Returns without reporting when the message has no MsgEngine. Otherwise it sends a "show"
     * event with the exposure duration, and takes the base message id from getMsgKeyOne() where
     * the other paths use getBasemsgid().
     */
    public static void reportExposure(ChatInfo chatInfo, @NonNull final String eventId, final int exposureDuration) {
        final MsgEngine msgEngine = chatInfo.getMsgEngine();
        if (msgEngine == null) {
            return;
        }

        final String agentId = msgEngine.getTagValue(KEY_AGENT_ID);
        final SoBigDataReport.Builder builder = new SoBigDataReport.Builder();
        builder.withId("16001.1.3").setType("show")
                .putString(KEY_SCENE, VALUE_MESSAGE)
                .putString(KEY_BIZ, msgEngine.getApns())
                .putString(KEY_AGENT_ID, TextUtils.isEmpty(agentId) ? "0" : agentId)
                .putString(KEY_EVENT_ID, eventId)
                .putLong(KEY_BASE_MSG_ID, chatInfo.getMsgKeyOne())
                .putLong(KEY_MSG_ID2, chatInfo.getMsgid2()).putString(KEY_LOG_JSON, msgEngine.getTagValue(KEY_LOG_JSON))
                .putInteger("exposure_duration", exposureDuration)
                .send();
    }

    /**
     * Declared final, so subclasses cannot change how a DCReport is submitted.
     */
    public final void report() {
        ReportManager.getInstance().reportLog(this);
    }
}
