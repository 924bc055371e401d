/*
 * Builds business analytics events and hands them to the shared reporting queue. Each static
 * helper turns one user action into a fastjson JSONObject of fields, wraps it in a BusinessReport
 * under a fixed report key, and passes it to ReportManager.getInstance().reportLog. When
 * prepareContent runs, the key becomes the body's report_key and the fields are either nested
 * under "param" or copied one by one into the body, depending on wrapParams. The message-click
 * helpers instead send through SoBigDataReport.Builder with id 10008.2.12, using getMsgCategory to
 * turn a message's display type into a category number. The static timeOffset is shared state read
 * by reportConfWaitingRoom.
 */
package com.baidu.hi.utils;

import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.cloud.command.Command;
import com.baidu.hi.common.expressionreply.Constant;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.LocalLog;
import com.baidu.hi.entity.ShareInfo;
import com.baidu.hi.entity.ShareMessage;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.InComingLogic;
import com.baidu.hi.share.ContentType;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.voice.record.report.RecordReportEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Set;

/**
 * 业务上报
 */
public class BusinessReport extends LocalLog {
    public static final String TAG = "BusinessReport";

    /**
     * Sent as label_input_type by reportSessionMsgSearch, and only when the label passed in is
     * positive.
     */
    public static final int LABEL_INPUT_TYPE = 2;

    /**
     * Reported entry codes that reportSessionMsgSearch sends for the local entries 2 and 6.
     */
    public static final int ENTRY_FROM_MENU = 3;
    public static final int ENTRY_FROM_LIST = 4;

    /**
     * Written to the body as report_key by prepareContent unless empty; reportSoConfDetail passes
     * "" so that no key is written at all.
     */
    public final String reportName;

    /**
     * Stored as passed, not copied, so whatever the object holds when prepareContent runs is what
     * gets sent.
     */
    public final com.alibaba.fastjson.JSONObject params;

    /**
     * Mutable and shared by every caller; reportConfWaitingRoom subtracts it from its times, and
     * while it stays 0 the raw times go out unchanged.
     */
    public static long timeOffset = 0;

    /**
     * True nests params under the body key "param"; false copies each top-level key of params
     * straight into the body, which reportSoConfDetail relies on for its project_id, sub_id,
     * logmsg and tag fields.
     */
    public final boolean wrapParams;

    public static final int TYPE_WEB_SHARE = 7;

    /**
     * Annotations of this type are dropped by the compiler; the nested ints work as plain
     * constants numbering share targets 1 to 6.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShareTarget {
        int TARGET_PRIMARY = 1;
        int TARGET_SECOND = 2;
        int TARGET_THIRD = 3;
        int TARGET_FOURTH = 4;
        int TARGET_FIFTH = 5;
        int TARGET_SIXTH = 6;
    }

    /**
     * The pairs share values: OPT_SHOW and OPT_CANCEL are both 1, OPT_HIDE and OPT_CONFIRM are
     * both 2, so a received number alone does not say which pair it came from.
     */
    public static final int OPT_SHOW = 1;
    public static final int OPT_HIDE = 2;
    public static final int OPT_CONFIRM = 2;
    public static final int OPT_CANCEL = 1;

    /**
     * ENTRY_DEFAULT is the entry reportSessionMsgSearch falls back to for any local entry it does
     * not map.
     */
    public static final int NO_VALUE = 0;
    public static final int ENTRY_DEFAULT = 1;

    public static final int STATUS_DISABLED = 0;
    public static final int STATUS_ENABLED = 1;
    public static final int STATUS_PENDING = 2;

    /**
     * Shares the value -1 that reportMsgLocateRecord turns into is_follow 1.
     */
    public static final int NONE_LOCATION = -1;

    /**
     * Starts with an empty object; because wrapping is on, prepareContent still sends "param" as
     * {}.
     */
    public BusinessReport(@NonNull final String reportName) {
        this(reportName, new JSONObject());
    }

    /**
     * Params are wrapped under "param" by default.
     */
    public BusinessReport(@NonNull final String reportName, @NonNull final JSONObject params) {
        this(reportName, params, true);
    }

    /**
     * Log type 13 and the business_report action header are set here; the fields are assigned
     * afterwards, and neither of these calls reads them.
     */
    public BusinessReport(@NonNull final String reportName, @NonNull final JSONObject params, boolean wrapParams) {
        addHeader("action", "business_report");
        setLogType(13);
        this.reportName = reportName;
        this.params = params;
        this.wrapParams = wrapParams;
    }

    /**
     * Same as the three-argument constructor but lets the caller pick the log type;
     * reportPersonalInfoClick uses 25.
     */
    public BusinessReport(@NonNull final String reportName, @NonNull final JSONObject params, boolean wrapParams, int logType) {
        addHeader("action", "business_report");
        setLogType(logType);
        this.reportName = reportName;
        this.params = params;
        this.wrapParams = wrapParams;
    }

    /**
     * Runs the base content preparation first, then adds the report fields. Example: key
     * "file_card" with params {"opt":2} yields body report_key "file_card" and param {"opt":2}
     * when wrapped, or report_key "file_card" and opt 2 side by side when not wrapped.
     */
    @Override
    public void prepareContent() {
        super.prepareContent();
        if (!TextUtils.isEmpty(reportName)) {
            addBody("report_key", reportName);
        }
        if (wrapParams) {
            addBody("param", params);
        } else {
            // Only the unwrapped branch guards against null params; the wrapped branch passes the
            // field through as is.
            if (null != params) {
                Set<String> keySet = params.keySet();
                for (String key : keySet) {
                    addBody(key, params.get(key));
                }
            }
        }
    }

    /**
     * Returns false, so these reports are not flagged for immediate sending and the reporting
     * layer decides when to send them.
     */
    @Override
    public boolean isReportImmediately() {
        return false;
    }

    public static void reportAtMsgClick(ChatInformation chatInformation, int msgType, int name) {
        // 3: @全体且@我  2: @全体  1: @我  0: 无
        int atMsg;
        if (chatInformation.isGroupAtAll()
                && (chatInformation.isGroupAt()
                || chatInformation.isGroupAt2())) {
            atMsg = 3;
        } else if (chatInformation.isGroupAtAll()) {
            atMsg = 2;
        } else if (chatInformation.isGroupAt()
                || chatInformation.isGroupAt2()) {
            atMsg = 1;
        } else {
            atMsg = 0;
        }
        // A zero state is sent as an empty string, not "0"; optMsg follows the same pattern, "1"
        // when the message has a reply and "" otherwise.
        String atMsgExt = "";
        if (atMsg != 0) {
            atMsgExt = String.valueOf(atMsg);
        }

        new SoBigDataReport.Builder()
                .withId("10008.2.12")
                .setType("click")
                .putInt("msgType", msgType)
                .putString("atMsg", atMsgExt)
                .putString("optMsg", (chatInformation.hasReply()? "1":""))
                .putInt("chatType", chatInformation.getMsgType())
                .putInt("source", 4)
                .putInt("name", name)
                .send();
    }

    /**
     * Maps local entry numbers to reported ones: 1 becomes 2, 2 becomes 3, 6 becomes 4, and
     * anything else becomes 1. For example, entry 6 is sent as 4, and entry 5 is sent as 1.
     */
    public static void reportSessionMsgSearch(int entry, int label, int withKw, int isSearch) {
        // 本地转换为上报数值
        switch (entry) {
            case 1:
                entry = 2;
                break;
            case 2:
                entry = ENTRY_FROM_MENU;
                break;
            case 6:
                entry = ENTRY_FROM_LIST;
                break;
            default:
                entry = ENTRY_DEFAULT;
        }

        com.alibaba.fastjson.JSONObject params = new com.alibaba.fastjson.JSONObject();
        params.put("entry", entry);
        params.put("label", label);
        if (label > 0) {
            params.put("label_input_type", LABEL_INPUT_TYPE);
        }
        // with_kw and is_search are always sent, even when 0.
        params.put("with_kw", withKw);
        params.put("is_search", isSearch);
        BusinessReport report = new BusinessReport("session_msg_search", params);
        ReportManager.getInstance().reportLog(report);
    }

    /**
     * 【多任务入口上报】
     * @param entry      入口区域，为0时不上报
     * @param operation  操作，为0时不上报
     * @param num        当前组件总数
     */
    public static void reportMultiTask(@IntRange(from = 0L, to = 4L) int entry, @IntRange(from = 0L, to = 4L) int operation, int num) {
        // A zero entry or operation is left out, but num is always put. For example, entry 0,
        // operation 2, num 3 sends {"operation":2,"num":3}.
        JSONObject params = new JSONObject();
        if (0 != entry) {
            params.put("entry", entry);
        }
        if (0 != operation) {
            params.put("operation", operation);
        }
        params.put("num", num);
        BusinessReport report = new BusinessReport("multi_task", params);
        ReportManager.getInstance().reportLog(report);
    }

    /**
     * 【多任务入口上报（带url）】
     * @param entry      入口区域，为0时不上报
     * @param operation  操作，为0时不上报
     * @param num        当前组件总数
     * @param url        webview 地址，为空时不上报
     */
    public static void reportMultiTaskWithUrl(@IntRange(from = 0L, to = 4L) int entry, @IntRange(from = 0L, to = 4L) int operation, int num, String url) {
        // Uses the same "multi_task" key as reportMultiTask; url is added only when it is neither
        // null nor empty.
        JSONObject params = new JSONObject();
        if (0 != entry) {
            params.put("entry", entry);
        }
        if (0 != operation) {
            params.put("operation", operation);
        }
        if (!TextUtils.isEmpty(url)) {
            params.put("url", url);
        }
        params.put("num", num);
        BusinessReport report = new BusinessReport("multi_task", params);
        ReportManager.getInstance().reportLog(report);
    }

    /**
     * 【个人中心页点击上报】
     * @param click      点击控件类型
     */
    public static void reportPersonalCenter(@IntRange(from = 1L, to = 18L) int click) {
        // IntRange is a lint hint only; values outside 1 to 18 are not rejected at runtime.
        JSONObject params = new JSONObject();
        params.put("click", click);
        BusinessReport report = new BusinessReport("personal_center", params);
        ReportManager.getInstance().reportLog(report);
    }

    /**
     * 图片墙
     * @param chatType      -- 会话类型
     * @param opt           -- 操作分类
     * @param selectCount   -- 选中多少图片
     * @param optCount      -- 操作的图片数
     */
    public static void reportPicWall(int chatType, int opt, int selectCount, int optCount) {
        // entry and menu are fixed at 1; only the chat type, operation and counts vary.
        JSONObject params = new JSONObject();
        params.put("chat_type", chatType);
        params.put("entry", 1);
        params.put("menu", 1);
        params.put("opt", opt);
        params.put("select_count", selectCount);
        params.put("opt_count", optCount);
        BusinessReport report = new BusinessReport("pic_wall", params);
        ReportManager.getInstance().reportLog(report);
    }

    /**
     * 【服务号点击消息上报】
     *
     * @param chat  消息实体
     * @param idx   消息排列第几位
     */
    public static void reportPublicAccountMsg(ChatInformation chat, int idx) {
        // Maps the display type to msg_type: 7 gives 5, 1 gives 1, 37 gives 2, and 26 gives 3, or
        // 4 when idx is positive. For example, type 26 with idx 2 sends msg_type 4, msg_idx 2 and
        // the display text as msg_title. Any other type leaves msgType at 0 and nothing is
        // reported.
        JSONObject params = new JSONObject();
        params.put("from_id", chat.getOppositeUid());
        params.put("basemsgid", chat.basemsgid);
        int msgType = 0;
        switch (chat.getDisplayMsgType()) {
            case 7:
                msgType = 5;
                break;
            case 1:
                msgType = 1;
                break;
            case 26:
                msgType = 3;
                if (idx > 0) {
                    msgType = 4;
                    params.put("msg_idx", idx);
                }
                // 服务号标题
                params.put("msg_title", chat.getDisplayMsg());
                break;
            case 37:
                msgType = 2;
                // 服务号标题，取文件名
                params.put("msg_title", FileUtil2.getFileNameWithoutExtension(chat.getFile().fileName));
                break;
            default:
                break;
        }
        // from_id and basemsgid are already in params, but they are discarded when the type is
        // unmapped.
        if (msgType > 0) {
            params.put("msg_type", msgType);
            BusinessReport report = new BusinessReport("public_account_msg", params);
            ReportManager.getInstance().reportLog(report);
        }
    }

    /**
     * 【回复消息上报】
     * @param replyBasemsgId     本条消息id
     * @param parentBasemsgId    父消息id
     * @param rootBasemsgId      根消息id
     * @param timestamp          当前时间戳
     */
    public static void reportReplyMessage(long replyBasemsgId, Long parentBasemsgId, long rootBasemsgId, long timestamp) {
        // All three ids are sent as strings. parentBasemsgId is a boxed Long, so a null parent
        // becomes the text "null" through String.valueOf(Object).
        JSONObject params = new JSONObject();
        params.put("s_basemsgid", String.valueOf(replyBasemsgId));
        params.put("parent_s_basemsgid", String.valueOf(parentBasemsgId));
        params.put("root_s_basemsgid", String.valueOf(rootBasemsgId));
        params.put("timestamp", timestamp);
        BusinessReport report = new BusinessReport("reply_message", params);
        ReportManager.getInstance().reportLog(report);
    }

    /**
     * 【屏幕共享】
     *
     * @param cid      群id
     * @param confType 会议类型
     * @param callType 通话类型
     */
    public static void reportScreenShare(int cid, int confType, int callType) {
        JSONObject params = new JSONObject();
        params.put("cid", cid);
        params.put("confType", confType);
        params.put("callType", callType);
        BusinessReport report = new BusinessReport("screen_share", params);
        ReportManager.getInstance().reportLog(report);
    }

    /**
     * A timed event (player, file share): the params with its start, end and duration in ms.
     */
    public static void report(String reportName, long startTime, long endTime, JSONObject params) {
        // A null params gets a fresh object; otherwise the caller's object is changed in place.
        // For example, start 1000 and end 4500 add duration 3500. An end before the start gives a
        // negative duration.
        JSONObject body = params == null ? new JSONObject() : params;
        body.put("start_time", startTime);
        body.put("end_time", endTime);
        body.put("duration", endTime - startTime);
        ReportManager.getInstance().reportLog(new BusinessReport(reportName, body));
    }

    /**
     * An event known only by its number (the electronic card screens' 11 and 12), keyed by the method's name.
     */
    public static void report(int opt) {
        // The report key is the literal "report", and opt is the only field.
        JSONObject params = new JSONObject();
        params.put("opt", opt);
        ReportManager.getInstance().reportLog(new BusinessReport("report", params));
    }

    /**
     * 【搜索反馈】
     */
    public static void reportSearchFeedback() {
        // Carries a fixed operation 1, with no other fields.
        JSONObject params = new JSONObject();
        params.put("operation", 1);
        BusinessReport report = new BusinessReport("search_feedback", params);
        ReportManager.getInstance().reportLog(report);
    }

    /**
     * 【设置关注(取消关注)】
     *
     * @param type     关注类型(联系人-群组-围观话题)
     * @param id       目标id
     * @param isFollow 设置状态 关注/取消
     */
    public static void reportSetFollow(String type, long id, boolean isFollow) {
        // The type string is compared against FOLLOW_PERSON (2), UN_FOLLOW_GROUP (3) and
        // UN_FOLLOW_TOPIC (4), and anything else gives 0. equals is called on the constant's side,
        // so a null type just falls through to 0.
        int chatType = 0;
        if (Command.ListType.FOLLOW_PERSON.getType().equals(type)) {
            chatType = 2;
        } else if (Command.ListType.UN_FOLLOW_GROUP.getType().equals(type)) {
            chatType = 3;
        } else if (Command.ListType.UN_FOLLOW_TOPIC.getType().equals(type)) {
            chatType = 4;
        }
        JSONObject params = new JSONObject();
        params.put("chat_type", chatType);
        params.put("chat_id", id);
        // The flag is inverted on the wire: following sends 0, unfollowing sends 1.
        params.put("set_status", isFollow ? 0 : 1);
        BusinessReport report = new BusinessReport("set_follow", params);
        ReportManager.getInstance().reportLog(report);
    }

    /**
     * 【消息定位数据上报】
     *
     * @param msgLocateType   消息定位来源，负数按0上报，-1 时标记为关注
     */
    public static void reportMsgLocateRecord(int msgLocateType) {
        // chat_type comes from the chat that is open at call time. Examples: -1 sends
        // msg_locate_type 0 with is_follow 1; -3 sends 0 and 0; 5 sends 5 and 0.
        JSONObject params = new JSONObject();
        params.put("chat_type", ChatLogic.getInstance().getCurrentChatType());
        params.put("msg_locate_type", msgLocateType < 0 ? 0 : msgLocateType);
        params.put("is_follow", msgLocateType == -1 ? 1 : 0);
        BusinessReport report = new BusinessReport("msg_locate_record", params);
        ReportManager.getInstance().reportLog(report);
    }

    /**
     * 【文件卡片】
     */
    public static void reportFileCard() {
        JSONObject params = new JSONObject();
        // A fixed opt of 2 is the only field.
        params.put("opt", 2);
        BusinessReport report = new BusinessReport("file_card", params);
        ReportManager.getInstance().reportLog(report);
    }

    /**
     * 【分享上报】
     *
     * @param target   分享目标
     * @param url      分享地址
     */
    public static void reportShareTo(int target, String url) {
        // url is put as given, so a null url is stored as a null value.
        JSONObject params = new JSONObject();
        params.put("target", target);
        params.put("url", url);
        BusinessReport report = new BusinessReport("share_to", params);
        ReportManager.getInstance().reportLog(report);
    }

    /**
     * 【语音输入】
     * 参数为0时不上报
     *
     * @param operation  入口
     * @param action  动作
     * @param inputCount  输入次数
     */
    public static void reportVoiceInput(int operation, int action, int inputCount) {
        // operation goes out under the key "entry" and action under "action_name". Zeros are left
        // out, and even if all three are zero an empty params object is still reported.
        JSONObject params = new JSONObject();
        if (0 != operation) {
            params.put("entry", operation);
        }
        if (0 != action) {
            params.put("action_name", action);
        }
        if (0 != inputCount) {
            params.put("input_count", inputCount);
        }
        BusinessReport report = new BusinessReport("voice_input", params);
        ReportManager.getInstance().reportLog(report);
    }

    /**
     * 【sys_alert_window-系统弹窗】
     * 操作
     *
     * @param optResult  @InComingLogic.SystemAlertWindowOpt
     */
    public static void reportSysAlertWindowOpt(@InComingLogic.SystemAlertWindowOpt int optResult) {
        // opt is fixed at 1 to mark an operation; reportSysAlertWindowStatus uses the same key but
        // sends only status.
        JSONObject params = new JSONObject();
        params.put("opt", 1);
        params.put("opt_result", optResult);
        BusinessReport report = new BusinessReport("sys_alert_window", params);
        ReportManager.getInstance().reportLog(report);
    }

    /**
     * 【sys_alert_window-系统弹窗】
     * 状态
     *
     * @param status  @InComingLogic.SystemAlertWindowStatus
     */
    public static void reportSysAlertWindowStatus(@InComingLogic.SystemAlertWindowStatus int status) {
        JSONObject params = new JSONObject();
        params.put("status", status);
        BusinessReport report = new BusinessReport("sys_alert_window", params);
        ReportManager.getInstance().reportLog(report);
    }

    /**
     * 消息类型分类
     */
    public static int getMsgCategory(ChatInformation message) {
        switch (message.getDisplayMsgType()) {
            case 1:
            case 3:
            case 5:
                return 3;
            case 7:
            case 8:
            case 9:
                return 12;
            case 13:
            case 14:
            case 15: {
                // A share whose content type is WEB is category 0; any other, or one with no share
                // message, is 1.
                ShareMessage shareMessage = message.getShareMessage();
                if (shareMessage != null && shareMessage.getContentType() != null
                        && shareMessage.getContentType() == ContentType.WEB) {
                    return 0;
                }
                return 1;
            }
            case 27:
            case 28:
            case 29: {
                // The XML body is parsed on every call. An image share gives 2, another parsed
                // share gives 1, and an unparseable body gives 0.
                ShareMessage shareInfo = ShareInfo.getShareInfoInstanceFromXml(message.getMsgBody());
                if (shareInfo != null) {
                    if (shareInfo.getContentType() == ContentType.IMAGE) {
                        return 2;
                    }
                    return 1;
                }
                return 0;
            }
            case 37:
            case 38:
                return 8;
            case 44:
            case 45:
            case 46:
                return 13;
            case 52:
            case 72:
            case 73:
            case 74:
            case 75:
            case 76:
            case 77:
            case 83:
            case 84:
            case 85:
            case 86:
            case 87:
            case 88:
            case 89:
            case 90:
            case 91:
                return 14;
            // 按图片、链接内容分类
            case 0:
            case 2:
            case 4:
            case 36:
            case 54:
            case 55:
            case 56:
            case 78:
            case 79:
            case 92:
            case 93:
                // Picture plus URL is checked first, so such a message never reaches the
                // picture-only branch. Results: only a URL with a picture gives 6, a URL mixed
                // with text and a picture gives 7, a picture gives 4, only a URL gives 2, a URL
                // with text gives 5, and neither gives 1.
                if (message.hasPic() && message.hasUrl()) {
                    if (message.isOnlyUrl()) {
                        return 6;
                    } else {
                        return 7;
                    }
                }
                if (message.hasPic()) {
                    return 4;
                }
                if (message.hasUrl()) {
                    if (message.isOnlyUrl()) {
                        return 2;
                    } else {
                        return 5;
                    }
                }
                return 1;
            default:
                return 0;
        }
    }

    /**
     * 【语音/视频电话（通话记录）上报】
     * 取值为-1的字段不上报
     *
     * @param recordReportEntity RecordReportEntity
     */
    public static void reportVoipRecords(RecordReportEntity recordReportEntity) {
        // Each entity field equal to -1 is left out. For example, entry 2, opt -1, optParam 5,
        // extOpt -1 sends {"entry":2,"opt_param":5}.
        JSONObject params = new JSONObject();
        if (-1 != recordReportEntity.getEntry()) {
            params.put("entry", recordReportEntity.getEntry());
        }
        if (-1 != recordReportEntity.getOpt()) {
            params.put("opt", recordReportEntity.getOpt());
        }
        if (-1 != recordReportEntity.getOptParam()) {
            params.put("opt_param", recordReportEntity.getOptParam());
        }
        if (-1 != recordReportEntity.getExtOpt()) {
            params.put("ext_opt", recordReportEntity.getExtOpt());
        }
        String jsonCheck = params.toString();
        if (!TextUtils.isEmpty(jsonCheck)) {
            BusinessReport report = new BusinessReport("voip_records", params);
            ReportManager.getInstance().reportLog(report);
        }
    }

    /**
     * 【webview上报】
     *
     * @param operation  操作，为1时同时上报入口类型
     * @param url        url
     * @param type       入口类型
     */
    public static void reportWebview(@IntRange(from = 1L, to = 9L) int operation, String url, int type) {
        // When operation is 1, the caller's type goes out under "source" and "type" is fixed at 1.
        // For example, (1, url, 3) sends opt 1, url, source 3 and type 1; any other operation
        // sends just opt and url.
        JSONObject params = new JSONObject();
        params.put("opt", operation);
        params.put("url", url);
        if (operation == 1) {
            params.put("source", type);
            params.put("type", 1);
        }
        BusinessReport report = new BusinessReport("webview", params);
        ReportManager.getInstance().reportLog(report);
    }

    /**
     * 【电话本上报】
     *
     * @param opt   操作
     * @param entry 入口
     */
    public static void reportPhoneBook(int opt, int entry) {
        JSONObject params = new JSONObject();
        params.put("opt", opt);
        params.put("entry", entry);
        BusinessReport report = new BusinessReport("phone_book", params);
        ReportManager.getInstance().reportLog(report);
    }

    /**
     * 【弹窗上报】
     * result 大于0时才上报点击
     */
    public static void reportDialogWnd(int chatType, int opt, int result) {
        // opt is sent under the key "tip", and click is added only for a positive result.
        JSONObject params = new JSONObject();
        params.put("chat_type", chatType);
        params.put("tip", opt);
        if (result > 0) {
            params.put("click", result);
        }
        BusinessReport report = new BusinessReport("dialog_wnd", params);
        ReportManager.getInstance().reportLog(report);
    }

    /**
     * 日历上报
     * @param entry 入口
     */
    public static void reportCalendar(int entry) {
        JSONObject params = new JSONObject();
        params.put("entry", entry);
        BusinessReport report = new BusinessReport("calendar", params);
        ReportManager.getInstance().reportLog(report);
    }

    /**
     * 会议通知浮层
     * @param operation 操作
     */
    public static void reportConfFloatingNotification(int operation) {
        JSONObject params = new JSONObject();
        params.put("opt", operation);
        BusinessReport report = new BusinessReport("conf_floating_notification", params);
        ReportManager.getInstance().reportLog(report);
    }

    /**
     * 【预入会页面】
     *
     * @param operation  操作
     */
    public static void reportPreJoinConfPage(@IntRange(from = 1L, to = 7L) int operation) {
        // Shares the pre_join_conf_page key with reportPreJoinConfPin, which sends conf_pin "1"
        // instead of opt.
        JSONObject params = new JSONObject();
        params.put("opt", operation);
        BusinessReport report = new BusinessReport("pre_join_conf_page", params);
        ReportManager.getInstance().reportLog(report);
    }

    /**
     * 【预入会页面】
     *
     * 会议密码
     */
    public static void reportPreJoinConfPin() {
        JSONObject params = new JSONObject();
        params.put("conf_pin", "1");
        BusinessReport report = new BusinessReport("pre_join_conf_page", params);
        ReportManager.getInstance().reportLog(report);
    }

    /**
     * 【会议页面】
     *
     * @param operation  操作
     */
    public static void reportConfPage(int operation) {
        JSONObject params = new JSONObject();
        params.put("opt", operation);
        BusinessReport report = new BusinessReport("conf_page", params);
        ReportManager.getInstance().reportLog(report);
    }

    /**
     * 【会议等候室】
     *
     * @param operation  操作
     * @param time   计划时间(ms)，大于0时上报与 timeOffset 的差值
     * @param time2  开始时间(ms)，大于0时上报与 timeOffset 的差值
     * @param mUriSign  会议标识
     */
    public static void reportConfWaitingRoom(int operation, long time, long time2, String mUriSign) {
        // Positive times are sent relative to the shared timeOffset. For example, time 5000 with
        // offset 2000 sends to_schedule 3000. A zero or negative time leaves its field out.
        JSONObject params = new JSONObject();
        params.put("opt", operation);
        if(time > 0) {
            params.put("to_schedule", time - timeOffset);
        }
        if(time2 > 0) {
            params.put("to_start", time2 - timeOffset);
        }
        // Only null is skipped, so an empty uri sign is still sent.
        if(mUriSign != null) {
            params.put("uri_sign", mUriSign);
        }
        BusinessReport report = new BusinessReport("conf_waiting_room", params);
        ReportManager.getInstance().reportLog(report);
    }

    /**
     * 【表情回复】
     *
     * @param basemsgId     回复的basemsgId
     * @param expressionId  表情id
     * @param reportSource  上报来源
     */
    public static void reportExpressionReply(long basemsgId, String expressionId, @Constant.ReportSource int reportSource) {
        JSONObject params = new JSONObject();
        // The message id is sent as a number here, whereas reportReplyMessage sends ids as
        // strings.
        params.put("s_basemsgid", basemsgId);
        params.put("expression_id", expressionId);
        params.put("source", reportSource);
        BusinessReport report = new BusinessReport("expression_reply", params);
        ReportManager.getInstance().reportLog(report);
    }

    /**
     * 【收藏】
     *
     * @param operation  操作，为0时不上报
     */
    public static void reportFavorite(int operation) {
        // With operation 0 the report still goes out, with empty params.
        JSONObject params = new JSONObject();
        if(0 != operation) {
            params.put("opt", operation);
        }
        BusinessReport report = new BusinessReport("favorite", params);
        ReportManager.getInstance().reportLog(report);
    }

    /**
     *【会话文件搜索】
     * @param chatType
     * @param isSearch
     * @param tapSearch
     */
    public static void reportChatFileSearch(int chatType, int isSearch, int tapSearch) {
        JSONObject params = new JSONObject();
        params.put("chat_type", chatType);
        params.put("is_search", isSearch);
        // tap_search is left out for -1 and below, so -1 stands for "no value".
        if(tapSearch > -1) {
            params.put("tap_search", tapSearch);
        }
        BusinessReport report = new BusinessReport("chat_file_search", params);
        ReportManager.getInstance().reportLog(report);
    }

    /**
     * 【个人信息上报】
     *
     * @param clickOpt int
     * @param userId long
     */
    public static void reportPersonalInfo(int clickOpt, long userId) {
        JSONObject params = new JSONObject();
        params.put("click_opt", clickOpt);
        params.put("user_id", userId);
        BusinessReport report = new BusinessReport("personal_info", params);
        ReportManager.getInstance().reportLog(report);
    }

    /**
     * 【个人信息上报】
     *
     * @param clickOpt String
     * @param userId long
     */
    public static void reportPersonalInfoClick(String clickOpt, long userId) {
        // Same report key as reportPersonalInfo, but click_opt is a string and the log type is 25
        // instead of 13.
        JSONObject params = new JSONObject();
        params.put("click_opt", clickOpt);
        params.put("user_id", userId);
        BusinessReport report = new BusinessReport("personal_info", params, true, 25);
        ReportManager.getInstance().reportLog(report);
    }

    /**
     * 【HiTV上报】
     *
     * @param opt  操作
     * @param uid  用户uid
     */
    public static void reportWithHitv(int opt, long uid) {
        JSONObject params = new JSONObject();
        params.put("opt", opt);
        params.put("uid", uid);
        BusinessReport report = new BusinessReport("with_hitv", params);
        ReportManager.getInstance().reportLog(report);
    }

    /**
     * 【HiBox上报】
     *
     * @param entry  入口
     */
    public static void reportWithHiboxEntry(int entry) {
        // The three HiBox helpers share the with_hibox key and differ only in the single field
        // sent: entry, trans_opt or trans_fun.
        JSONObject params = new JSONObject();
        params.put("entry", entry);
        BusinessReport report = new BusinessReport("with_hibox", params);
        ReportManager.getInstance().reportLog(report);
    }

    /**
     * 【HiBox上报】
     *
     * @param operation  传输操作
     */
    public static void reportWithHiboxTrans(int operation) {
        JSONObject params = new JSONObject();
        params.put("trans_opt", operation);
        BusinessReport report = new BusinessReport("with_hibox", params);
        ReportManager.getInstance().reportLog(report);
    }

    /**
     * 【HiBox上报】
     *
     * @param operation  传输功能
     */
    public static void reportWithHiboxFun(int operation) {
        JSONObject params = new JSONObject();
        params.put("trans_fun", operation);
        BusinessReport report = new BusinessReport("with_hibox", params);
        ReportManager.getInstance().reportLog(report);
    }

    /**
     * 【So大数据上报】会议详情
     *
     * @param operation 会议cid，为空时上报"0"
     */
    public static void reportSoConfDetail(String operation) {
        // Builds the whole big-data envelope itself, with project_id, sub_id, event_id "1", a
        // logmsg holding the cid, and tag so_bigdata. It passes an empty report key and no
        // wrapping, so prepareContent adds no report_key and copies these keys into the body. A
        // null or empty cid is sent as "0".
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("project_id", "so_conf");
        jsonObject.put("sub_id", "conf_detail");
        jsonObject.put("event_id", "1");

        JSONObject logmsg = new JSONObject();
        if (TextUtils.isEmpty(operation)) {
            operation = "0";
        }
        logmsg.put("cid", operation);

        jsonObject.put("logmsg", logmsg);
        jsonObject.put("tag","so_bigdata");

        BusinessReport report = new BusinessReport("", jsonObject, false);
        ReportManager.getInstance().reportLog(report);
    }

    /**
     * Derives the category from the message and then reports a click with it.
     */
    public static void reportMsgClick(ChatInformation chatInformation, int type) {
        reportMsgClickWithOpt(chatInformation, getMsgCategory(chatInformation), type);
    }

    public static void reportMsgClickWithOpt(ChatInformation chatInformation, int msgCategory, int type) {
        // 3: @全体且@我  2: @全体  1: @我  0: 无
        int atMsg;
        if (chatInformation.isGroupAtAll()
                && (chatInformation.isGroupAt()
                || chatInformation.isGroupAt2())) {
            atMsg = 3;
        } else if (chatInformation.isGroupAtAll()) {
            atMsg = 2;
        } else if (chatInformation.isGroupAt()
                || chatInformation.isGroupAt2()) {
            atMsg = 1;
        } else {
            atMsg = 0;
        }
        String atMsgExt = "";
        if (atMsg != 0) {
            atMsgExt = String.valueOf(atMsg);
        }

        // type 36 gives source 4, type 37 gives source 6, and any other type gives 0. name is
        // fixed at 2, unlike reportAtMsgClick, which takes name as an argument and fixes source at
        // 4.
        int source = 0;
        if (36 == type) {
            source = 4;
        } else if (37 == type) {
            source = 6;
        }

        new SoBigDataReport.Builder()
                .withId("10008.2.12")
                .setType("click")
                .putInt("msgType", msgCategory)
                .putString("atMsg", atMsgExt)
                .putString("optMsg", (chatInformation.hasReply()? "1":""))
                .putInt("chatType", chatInformation.getMsgType())
                .putInt("source", source)
                .putInt("name", 2)
                .send();
    }

    /**
     * Derives the category from the message before mapping the action.
     */
    public static void reportMsgAction(ChatInformation chatInformation, int type) {
        reportMsgActionCode(chatInformation, getMsgCategory(chatInformation), type);
    }

    /**
     * Maps an action type to a reported name code, then sends it through reportAtMsgClick, so
     * source is 4. For example, type 28 gives name 4, and type 8 is unmapped and gives 0.
     */
    public static void reportMsgActionCode(ChatInformation chatInformation, int msgCategory, int type) {
        int name = 0;
        switch (type) {
            case 0:
            case 29:
            case 35:
            case 39:
            case 47:
                name = 3;
                break;
            case 1:
            case 28:
                name = 4;
                break;
            case 2:
                name = 13;
                break;
            case 3:
                name = 1;
                break;
            case 4:
            case 5:
                name = 40;
                break;
            case 6:
                name = 39;
                break;
            case 7:
                name = 36;
                break;
            case 12:
                name = 41;
                break;
            case 21:
                name = 14;
                break;
            case 23:
                name = 15;
                break;
            case 24:
                name = 19;
                break;
            case 25:
            case 46:
                name = 29;
                break;
            case 31:
                name = 7;
                break;
            case 34:
                name = 9;
                break;
            case 36:
                name = 23;
                break;
            case 37:
                name = 10;
                break;
            case 41:
            case 42:
                name = 25;
                break;
            case 43:
                name = 11;
                break;
            case 45:
                name = 30;
                break;
            case 48:
            case 49:
                name = 42;
                break;
            case 50:
                name = 24;
                break;
            case 51:
                name = 43;
                break;
            case 53:
                name = 31;
                break;
            case 54:
            case 55:
                name = 6;
                break;
            default:
                name = 0;
                break;
        }
        // Checked after the switch, so any type of 10000 or more reports 12 whatever the switch
        // chose; e.g. type 10001 sends 12.
        if (type >= 10000) {
            // 翻译
            name = 12;
        }

        reportAtMsgClick(chatInformation, msgCategory, name);
    }

}
