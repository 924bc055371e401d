/*
 * Starts task-flow and to-do creation from a whole chat, from one message or from several
 * messages, and decides whether those actions are offered. Each create method checks
 * TaskFlowUtil's precondition, stores a new TaskFlowParams in the shared params field, opens the
 * task function bar with a URL that carries the entry code, and reports an event. Single-message
 * creation first passes a 500-character check and then a 100-member check. When either limit is
 * exceeded, a dialog offers to continue with trimmed input. URLs come from getUrl, which caches
 * server-provided addresses per key and otherwise falls back to built-in constants. One shared
 * instance is reached through getInstance.
 */
package app.taskflow;

import xml.XmlNode;
import xml.XmlParser;

import android.text.TextUtils;
import android.util.Base64;

import account2.AccountManager2;

import androidx.collection.ArrayMap;

import app.feature.MiscToggles;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.common.taskflow.TFConstant;
import com.baidu.hi.common.taskflow.logic.TaskFlowParams;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.task.logics.TaskLogic;
import com.baidu.hi.utils.DebugSetConfig;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.report.SoBigDataReport;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 任务流卡片创建任务入口
 *
 */

public class TaskFlowLogic {

    public static final String LOG_TAG = "TaskFlowLogic";

    public TaskFlowParams getParams() {
        return params;
    }

    /**
     * Holds the request prepared by the latest create call. Every create method replaces it, so
     * only the most recent request is kept for whoever reads it next.
     */
    public TaskFlowParams params;

    /**
     * Limit on selected text. After confirmation, longer text is cut to exactly this many
     * characters.
     */
    public static final int MAX_TEXT_LENGTH = 500;
    /**
     * Query string for the to-do URL. Its last parameter is left open, so the localized title
     * appended after it becomes that parameter's value.
     */
    public static final String NAVI_TITLE_URL_SUFFIX = "?hi_web_can_scroll=false&hi_close=false&hi_navi_title=";

    /**
     * Per-key cache of URLs decoded from the server list. Only successful server lookups are
     * stored, so debug and fallback results are recomputed on every call.
     */
    public final ArrayMap<String, String> urlCache;

    /**
     * 选择内容超出500，提示框【取消、确定】
     */
    public final boolean checkTextLength(final String text, final ChatInformation chatInformation, final int entry) {
        // Returns true when the caller may go on. On overflow it returns false at once, and any
        // continuation happens later from the dialog's confirm button.
        if (text.length() > MAX_TEXT_LENGTH) {
            DialogLogic.getInstance().showTopFourDialog(R.string.title_dialog_title,
                    R.string.taskflow_text_limit,
                    R.string.button_cancel,
                    R.string.button_confirm,
                    new DialogLogic.DialogListener() {
                        // Cancel only closes the dialog, and creation stops there.
                        @Override
                        public boolean leftLogic() {
                            return true;
                        }

                        // Confirm restarts createFromMessage with the first 500 characters. The
                        // precondition and member checks therefore still run on the cut text,
                        // which now passes this check.
                        @Override
                        public boolean rightLogic() {
                            // 确定截断拉起js
                            createFromMessage(
                                    text.substring(0, MAX_TEXT_LENGTH),
                                    chatInformation,
                                    entry
                            );
                            return true;
                        }
                    });
            return false;
        }
        return true;
    }

    /**
     * 聊天界面选择内容超过100个人，提示框取消确定
     */
    public boolean checkMembersLimit(final String text,
                                     final ChatInformation chatInformation,
                                     final Set<String> members,
                                     final int entry
    ) {
        // Follows the same pattern as the text check: more than 100 members returns false and
        // defers the decision to the dialog.
        if (members.size() > 100) {
            DialogLogic.getInstance().showTopFourDialog(R.string.title_dialog_title,
                    R.string.taskflow_members_limit,
                    R.string.button_cancel,
                    R.string.button_confirm,
                    new DialogLogic.DialogListener() {
                        @Override
                        public boolean leftLogic() {
                            return true;
                        }

                        @Override
                        public boolean rightLogic() {
                            // 确定在最前面截取100个人拉起
                            final Set<String> newSet = new HashSet<>();
                            final Iterator<String> iterator = members.iterator();
                            // Copies members in the source set's iteration order until 100 are
                            // taken; for example, 130 mentions keep the first 100 the iterator
                            // yields. createTask is then called directly, so no check runs again.
                            while (iterator.hasNext() && newSet.size() < 100) {
                                final String mem = iterator.next();
                                newSet.add(mem);
                            }
                            createTask(
                                    text,
                                    chatInformation,
                                    newSet,
                                    entry
                            );
                            return true;
                        }
                    });
            return false;
        }
        return true;
    }

    /**
     * 从会话创建任务流
     */
    public void createFromChat(final long chatId, final int entry) {
        // Stops silently when the precondition fails: no params are stored, no bar opens and
        // nothing is reported.
        if (!TaskFlowUtil.checkTaskFlowPrecondition()) {
            return;
        }
        // Entry 4 marks creation from a whole chat, and the same value is written into the URL and
        // the report's source below.
        params = new TaskFlowParams(chatId, entry, 4);
        // 拉起任务流函数栏
        TaskFlowUtil.openTaskFunctionBarSimple(
                getUrl("create_url") + "?entry=4"
        );

        // Reports the creation event with the entry as source and type 1, like the other task-flow
        // create paths.
        SoBigDataReport.builder("10010.1.1").
                put("source", 4).
                put("type", 1).
                report();
    }

    /**
     * 从消息内容创建任务流
     */
    public void createFromMessage(final String text,
                                  final ChatInformation chatInformation,
                                  final int entry) {
        if (!TaskFlowUtil.checkTaskFlowPrecondition()) {
            return;
        }
        // Empty or null text falls back to the message's display text, so the whole message is
        // used when nothing was selected.
        final String selectedText = TextUtils.isEmpty(text) ? chatInformation.getDisplayMsg() : text;
        // 超过500字符，提示框截取
        if (!checkTextLength(selectedText, chatInformation, entry)) {
            return;
        }
        // 解析文本中@人
        final Set<String> members = TaskFlowUtil.extractMentionedUids(chatInformation);

        // 不足500字符，判断@人数
        if (!checkMembersLimit(selectedText, chatInformation, members, entry)) {
            return;
        }

        // Both limits passed, so the task is created with the full text and all mentioned members.
        createTask(selectedText, chatInformation, members, entry);
    }

    /**
     * 创建任务流的通用逻辑
     */
    public void createTask(final String selectedText,
                           final ChatInformation chatInformation,
                           final Set<String> members,
                           final int entry) {
        // createTask runs no precondition check itself. It relies on createFromMessage, or on the
        // member dialog reached from it, having passed that check already.
        List<ChatInformation> chatInformations = new ArrayList<>();
        chatInformations.add(chatInformation);

        // The entry passed in goes unchanged into params, the URL and the report, so each caller
        // decides which entry code is recorded.
        params = new TaskFlowParams(chatInformations, selectedText, members, entry);
        // 拉起任务流函数栏
        TaskFlowUtil.openTaskFunctionBarSimple(
                getInstance().getUrl("create_url") + "?entry=" + entry
        );
        SoBigDataReport.builder("10010.1.1").
                put("source", entry).
                put("type", 1).
                report();
    }

    /**
     * 从多条消息创建任务流
     */
    public void createFromMessages(final List<ChatInformation> chatInformationList) {
        if (!TaskFlowUtil.checkTaskFlowPrecondition()) {
            return;
        }
        // Entry 2 marks multi-message creation, and the presenter routes this entry straight to
        // the merged-forward path.
        params = new TaskFlowParams(chatInformationList, 2);
        // 拉起任务流函数栏
        TaskFlowUtil.openTaskFunctionBarSimple(
                getInstance().getUrl("create_url") + "?entry=2"
        );

        SoBigDataReport.builder("10010.1.1").
                put("source", 2).
                put("type", 1).
                report();
    }

    /**
     * 从会话创建待办
     */
    public void createTodoFromChat(final long chatId, final int entry) {
        if (!TaskFlowUtil.checkTaskFlowPrecondition()) {
            return;
        }
        // Stores the same params as createFromChat, but opens the URL from TaskLogic's
        // new_create_url key instead of getUrl, with a navigation title added.
        params = new TaskFlowParams(chatId, entry, 4);
        final String title = HiApplication.getInstance().getResources().getString(R.string.create_todo);
        // 拉起任务流函数栏，新的url
        TaskFlowUtil.openTaskFunctionBarSimple(
                TaskLogic.getInstance().getTaskFlowUrl("new_create_url") +
                        NAVI_TITLE_URL_SUFFIX +
                        title +
                        "&" +
                        "entry=4"
        );
        SoBigDataReport.reportClick("60002.4.8");
    }

    /**
     * 从多条消息创建待办
     */
    public void createTodoFromMessages(final List<ChatInformation> chatInformationList) {
        if (!TaskFlowUtil.checkTaskFlowPrecondition()) {
            return;
        }
        // Same params as createFromMessages; only the URL source and the reported click id differ.
        params = new TaskFlowParams(chatInformationList, 2);
        final String title = HiApplication.getInstance().getResources().getString(R.string.create_todo);
        // 拉起任务流函数栏，新的url
        TaskFlowUtil.openTaskFunctionBarSimple(
                TaskLogic.getInstance().getTaskFlowUrl("new_create_url") +
                        NAVI_TITLE_URL_SUFFIX +
                        title +
                        "&" +
                        "entry=2"
        );
        SoBigDataReport.reportClick("60002.4.7");
    }

    // 从URL表中找到想要的链接
    public String resolveStaticUrl(String url) {
        // Built-in fallback addresses for the three known keys. Any other key yields null, which
        // getUrl then returns as well.
        switch (url) {
            case "create_url":
                return TFConstant.CREATE_API_URL;
            case "exist_url":
                return TFConstant.EXIST_API_URL;
            case "open_board_url":
                return TFConstant.CONVERSATION_LIST_URL;
            default:
                return null;
        }
    }

    /**
     * Resolves a key in order: cache, debug config, the server XML list, and finally the built-in
     * constants. Each missing piece ends in the constant fallback.
     */
    public String getUrl(final String taskFlowUrl) {
        // localCache
        if (urlCache.containsKey(taskFlowUrl)) {
            return urlCache.get(taskFlowUrl);
        }
        // local debug
        DebugSetConfig config = DebugSetConfig.getInstance();
        // When a debug config file exists, the server list is skipped entirely and nothing is
        // cached.
        if (config.getConfigFile() != null) {
            return resolveStaticUrl(taskFlowUrl);
        }

        // parse server xml
        XmlParser parser = new XmlParser();
        // The server list is stored as XML in preferences. The root's child named after the key
        // holds the address, Base64-encoded, in its mobile attribute.
        XmlNode webroot = parser.parse(PreferenceUtil.getServerUrlXml());

        // fallback
        if (webroot == null) {
            return resolveStaticUrl(taskFlowUrl);
        }
        XmlNode urlNode = webroot.getChild(taskFlowUrl);
        // fallback
        if (urlNode == null) {
            return resolveStaticUrl(taskFlowUrl);
        }
        String encodeUrl = urlNode.getAttribute("mobile");
        // fallback
        if (TextUtils.isEmpty(encodeUrl)) {
            return resolveStaticUrl(taskFlowUrl);
        }
        // Decoded bytes become a string in the platform default charset. An empty result falls
        // back like every other missing piece.
        String url = new String(Base64.decode(encodeUrl, Base64.NO_WRAP));
        // fallback
        if (TextUtils.isEmpty(url)) {
            return resolveStaticUrl(taskFlowUrl);
        }

        // Only this path fills the cache, so later calls for the same key skip parsing even if the
        // stored XML changes.
        urlCache.put(taskFlowUrl, url);
        LogUtil.d(LOG_TAG, "taskFlowUrl->" + taskFlowUrl + ", serverUrl->" + url);
        return url;
    }

    /**
     * Both the remote feature gate and the local toggle must be on.
     */
    public boolean isEnabled() {
        return (FeatureGatesLogic.getInstance().isFeatureEnabled("taskflow_card")) &&
                MiscToggles.isTaskflowCardEnabled();
    }

    /**
     * Requires the feature, a group-like chat type, corp-owner status, and a corp id for the chat
     * equal to the user id. The two fixed chat ids are always refused.
     */
    public boolean canCreateTask(final long chatId, final int chatType) {
        // 排除两个特殊会话
        return isEnabled() &&
                TaskFlowUtil.isGroupLikeType(chatType) &&
                CorpLogic.getInstance().isCorpOwner() &&
                AccountManager2.getInstance().getUserId() == TaskFlowUtil.getCorpId(chatId, chatType) &&
                chatId != 2248282820L &&
                chatId != 3940000000L;
    }

    /**
     * Unlike canCreateTask, this skips isEnabled and accepts one fixed id even when the corp id
     * does not match the user.
     */
    public boolean canOpenTaskFlow(final long targetId, final int chatType) {
        return TaskFlowUtil.isTaskFlowChatType(chatType) &&
                CorpLogic.getInstance().isCorpOwner() &&
                (AccountManager2.getInstance().getUserId() == TaskFlowUtil.getCorpId(targetId, chatType) ||
                        targetId == 2248282820L);
    }

    public TaskFlowLogic() {
        this.urlCache = new ArrayMap<>();
    }

    public static TaskFlowLogic getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is initialized by the JVM the first time getInstance reads INSTANCE, which
     * creates the single shared object lazily.
     */
    public static final class SingletonHolder {
        public static final TaskFlowLogic INSTANCE = new TaskFlowLogic();
    }
}
