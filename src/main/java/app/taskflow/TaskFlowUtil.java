/*
 * Decides whether task flow shortcut bars apply to a chat, builds, filters and counts those bars,
 * stores them on the conversation row, and opens the web-backed function bar panels. Bar lists
 * start either from defaults built from feature gates or from JSON read off the cached
 * Conversation. They are then checked against the same gates and given counts from unread stats,
 * pin tables, a remote exist query and group apps. The loading paths may do database and network
 * work, so the *InBackground methods run them on TaskExecutor. Results reach callbacks through
 * runOnUIThread.
 */
package app.taskflow;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.feature.MiscToggles;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.cache.ConversationCache;
import com.baidu.hi.common.taskflow.entity.ShortcutBarEntity;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.entity.User;
import com.baidu.hi.group.bean.ChatApps;
import com.baidu.hi.labelmsgs.entity.PinInfoEntity;
import com.baidu.hi.listener.OpenCloseListener;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.AiSummaryLogic;
import com.baidu.hi.logic.ConversationLogic;
import com.baidu.hi.messagecenter.otto.MCFunctionBarOpenEvent;
import com.baidu.hi.ui.SlidingUpPanelActivity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.StatusBarUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.utils.GroupAtUtil;
import com.baidu.hi.utils.TaskExecutor;

import app.db.ConversationDBUtil;
import app.db.GroupMessageDbUtil;
import app.db.MessageDBUtil;
import app.db.TopicMessageDBUtil;

import app.messagecenter2.MessageCenterManager;

import com.baidu.hi.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.cache2.GroupAppLogic;

import account2.AccountManager2;

import pin.PinMsgDBUtil;
import pin.PinInfoDBUtil;

import app.labelmsg.LabelMsgLogic;

import s6.ShortcutBarCallback;

import net.HttpResponse2;

import app.bos.client.HttpClient;

/**
 * Helpers for the task flow shortcut bars and the function bar panels.
 */
public class TaskFlowUtil {

    public static final String TAG = "TaskFlowUtil";

    /**
     * Returns true when the taskflow card toggle is on and at least one of the three shortcut bars
     * could be shown: the important-message bar for chat types 2 and 6 under the at_msg_chatting
     * gate, the pin bar, or the task bar, the last two never for chat type 7. These checks mirror
     * buildDefaultShortcutBars, so changing one side alone makes this answer disagree with the
     * bars actually built.
     */
    public static boolean isTaskFlowAvailable(long chatId, int chatType) {
        if (!MiscToggles.isTaskflowCardEnabled()) {
            return false;
        }

        if ((chatType == 2 || chatType == 6) &&
                FeatureGatesLogic.getInstance().isFeatureEnabled("at_msg_chatting")) {
            return true;
        }
        if (LabelMsgLogic.getInstance().isPinEnabled() && chatType != 7) {
            return true;
        }

        return TaskFlowLogic.getInstance().canCreateTask(chatId, chatType)
                && chatType != 7;
    }

    /**
     * Accepts chat types 1, 2, 6 and 7; isGroupLikeType covers the first three.
     */
    public static boolean isTaskFlowChatType(int chatType) {
        return TaskFlowUtil.isGroupLikeType(chatType) || chatType == 7;
    }

    public static boolean isGroupLikeType(int chatType) {
        return chatType == 2 || chatType == 6
                || chatType == 1;
    }

    /**
     * Takes everything after the first '?' (the whole string when there is none) and returns the
     * first '&'-separated pair containing paramKey, with paramKey= removed, or an empty string
     * when no pair matches. Example: for "page?chatId=5&entry=2" and key "entry", the pairs are
     * "chatId=5" and "entry=2", the second matches, and "2" is returned.
     */
    public static String getUrlParam(String urlString, String paramKey) {
        String queryString = urlString.substring(urlString.indexOf("?") + 1);
        String[] params = queryString.split("&");
        for (@Nullable String param : params) {
            if (param.contains(paramKey)) {
                return param.replace(paramKey + "=", "");
            }
        }
        return "";
    }

    /**
     * Opens nothing itself: it posts an MCFunctionBarOpenEvent on the Otto bus carrying a Bundle
     * that names FWFunctionBarFragment and the URL, and a subscriber hosts the panel. The listener
     * goes into the Bundle only when it is non-null.
     */
    public static void openWebFunctionBar(String url, @Nullable OpenCloseListener actionDone) {
        Bundle data = new Bundle();
        data.putString("fragment_function_bar_class", "FWFunctionBarFragment");
        data.putString("load_web_url", url);
        if (actionDone != null) {
            data.putSerializable("open_close_listener", actionDone);
        }
        HiApplication.getInstance().ottoEventPost(new MCFunctionBarOpenEvent(true, data));
    }

    /**
     * Same event-based path as openWebFunctionBar but naming TFFunctionBarFragment;
     * openTaskFunctionBarSimple calls this with a null listener.
     */
    public static void openTaskFunctionBar(String url, @Nullable OpenCloseListener actionDone) {
        Bundle data = new Bundle();
        data.putString("fragment_function_bar_class", "TFFunctionBarFragment");
        data.putString("load_web_url", url);
        if (actionDone != null) {
            data.putSerializable("open_close_listener", actionDone);
        }
        HiApplication.getInstance().ottoEventPost(new MCFunctionBarOpenEvent(true, data));
    }

    /**
     * Unlike the event-based openers, starts SlidingUpPanelActivity directly with the same keys
     * plus a top margin of 47 dp plus the status bar height. The panel therefore begins below that
     * offset. mContext is used both to measure the status bar and to start the activity.
     */
    public static void startTaskFlowPanel(Context mContext, String url) {
        Intent intent = new Intent(mContext, SlidingUpPanelActivity.class);
        Bundle data = new Bundle();
        data.putString("fragment_function_bar_class", "TFFunctionBarFragment");
        data.putInt("fragment_margin_top", Utils.dp2px(47) + StatusBarUtil.getStatusBarHeight(mContext));
        data.putString("load_web_url", url);
        intent.putExtras(data);
        mContext.startActivity(intent);
    }

    /**
     * Writes only the taskflow_shortcut_bar_switch column of the conversation row matched by chat
     * id and type; the row's other columns are left as they are.
     */
    public static void setShortcutBarSwitch(long chatId, int chatType, int switchStatus) {
        ContentValues cv = new ContentValues();
        cv.put("taskflow_shortcut_bar_switch", switchStatus);
        ConversationDBUtil.getInstance().updateByChat(chatId, chatType, cv);
    }

    /**
     * Stores the serialized bar list in the taskflow_shortcut_bars column. loadShortcutBars calls
     * this after a remote task count so the counted list is written back.
     */
    public static void saveShortcutBars(long chatId, int chatType, String json) {
        ContentValues cv = new ContentValues();
        cv.put("taskflow_shortcut_bars", json);
        ConversationDBUtil.getInstance().updateByChat(chatId, chatType, cv);
    }

    /**
     * Uses -2 in the task flow flag as a reported marker, so the report and log fire only for a
     * ChatInformation whose flag is not already -2. The in-memory flag is set first, which makes
     * repeated calls on the same object skip. The database write runs later on the DB executor so
     * the marker also persists.
     */
    public static void reportTaskFlowCreate(ChatInformation info) {
        if (info.getTaskFlowFlag() != -2) {
            info.setTaskFlowFlag(-2);
            SoBigDataReport.builder("10010.1.2")
                    .addParam("msgid", info.getMsgKeyOne())
                    .send();
            LogUtil.i(TAG, "reportDynamicCreate::msgid=" + info.getMsgKeyOne());
            TaskExecutor.getInstance().executeDbTask(() -> updateTaskFlowFlag(info));
        }
    }

    // Marks the stored message as reported, in the table matching its message type.
    public static void updateTaskFlowFlag(ChatInformation info) {
        // Picks the table by message type: 2 goes to the group message table, 6 to the topic
        // message table, and any other value to the general message table. The row is matched on
        // _id equal to msgDbId, so msgDbId must be the local database row id.
        ContentValues cv = new ContentValues();
        cv.put("taskflow_flag", -2);
        switch (info.getMsgType()) {
            case 2:
                GroupMessageDbUtil.getInstance().updateWhereLong(cv, "_id", info.msgDbId);
                break;
            case 6:
                TopicMessageDBUtil.getInstance().updateWhereLong(cv, "_id", info.msgDbId);
                break;
            default:
                MessageDBUtil.getInstance().updateWhereLong(cv, "_id", info.msgDbId);
                break;
        }
    }

    /**
     * Returns false after showing a dialog when a check fails. Checks run in order: first network
     * availability, then whether CorpLogic reports the user as a corp manager. Callers should
     * abandon the task flow action on false, since the user has already been told why.
     */
    public static boolean checkTaskFlowPrecondition() {
        if (!NetworkUtil2.isNetworkAvailable(HiApplication.context)) {
            DialogLogic.getInstance().showResTitleDialog(R.string.network_tile,
                    R.string.not_network_content,
                    R.string.network_know_btn,
                    new DialogLogic.DialogListener() {

                        @Override
                        public boolean leftLogic() {
                            return true;
                        }

                        @Override
                        public boolean rightLogic() {
                            return true;
                        }
                    });
            return false;
        }

        // In this dialog the right button opens the auth page through CorpLogic and the left
        // button does nothing further.
        if (!CorpLogic.getInstance().isCorpManager()) {
            DialogLogic.getInstance().showStrFourDialog("",
                    HiApplication.getInstance().getString(R.string.group_add_member_no_authed),
                    HiApplication.getInstance().getString(R.string.cancel),
                    HiApplication.getInstance().getString(R.string.verify_immediately),
                    new DialogLogic.DialogListener() {
                        @Override
                        public boolean leftLogic() {
                            return true;
                        }

                        @Override
                        public boolean rightLogic() {
                            CorpLogic.getInstance().gotoAuthPageFromContext(HiApplication.getInstance());
                            return true;
                        }
                    }, false);
            return false;
        }
        return true;
    }

    /**
     * Builds the combined list in three steps and returns nothing; the result reaches the callback
     * on the UI thread. A null callback returns before any work. loadShortcutBars can query the
     * database and the network, so this is meant to run on a worker, as
     * fetchShortcutBarsInBackground does.
     */
    public static void fetchShortcutBars(ShortcutBarCallback callback, final long chatId, final int chatType) {
        if (callback == null) {
            return;
        }

        List<ShortcutBarEntity> shortcutList = new ArrayList<>();

        // 1. Load shortcut bars from conversation cache
        Conversation conversation = ConversationCache.getInstance().getConversation(chatId, chatType, true);
        // Stored bars are loaded only when the conversation exists and is in normal mode;
        // otherwise the list holds only the cached bars.
        if (conversation != null && conversation.isNormalMode()) {
            shortcutList.addAll(TaskFlowUtil.loadShortcutBars(chatId, chatType));
        }

        // 2. Prepend the cached bars
        List<ShortcutBarEntity> aiBars = TaskFlowUtil.getCachedShortcutBars(chatId, chatType);
        if (!aiBars.isEmpty()) {
            // Inserting at index 0 keeps the cached bars, in their own order, ahead of the stored
            // ones: cached [A, B] and stored [C] give [A, B, C].
            shortcutList.addAll(0, aiBars);
        }

        // 3. Deliver result on UI thread
        final List<ShortcutBarEntity> finalList = shortcutList;
        HiApplication.getInstance().runOnUIThread(() -> notifyCallback(callback, finalList));
    }

    public static void notifyCallback(ShortcutBarCallback callback, List<ShortcutBarEntity> barList) {
        callback.onResult(barList);
    }

    /**
     * Returns only the bars whose count ends up above zero, after filling counts by bar id. Id 1
     * sums the first two unread stats entries, and only for chat types 2 and 6. Id 2 counts pinned
     * messages and takes its unread count from the pin info row, or 0 when none exists. Id 3 asks
     * the server only while its count is still 0 and takes unread from group app 17. Because of
     * that server call, this can block on a network post.
     */
    public static List<ShortcutBarEntity> loadShortcutBars(long chatId, int chatType) {

        List<ShortcutBarEntity> data = new ArrayList<>();
        Conversation conversation = ConversationCache.getInstance().getConversation(chatId, chatType, true);
        if (conversation == null) {
            return data;
        }

        String senderNameJson = conversation.getSenderName();
        List<ShortcutBarEntity> barEntities = null;
        // With no saved JSON, defaults are built from the current gates; otherwise the saved list
        // is parsed and filtered against the same gates. barEntities stays null only in the
        // default case, which the save check below relies on.
        if (TextUtils.isEmpty(senderNameJson)) {
            data.addAll(TaskFlowUtil.buildDefaultShortcutBars(chatId, chatType));
        } else {
            barEntities = JSON.parseArray(senderNameJson, ShortcutBarEntity.class);
            data.addAll(TaskFlowUtil.filterShortcutBars(chatId, chatType, barEntities));
        }

        List<ShortcutBarEntity> results = new ArrayList<>();
        int tfCount = 0;
        for (ShortcutBarEntity entity : data) {
            if (entity.getId() == 1
                    && (chatType == 2 || chatType == 6)) {
                int[] aryUncheckCounts = MessageCenterManager.getInstance().getChatUnreadStats(chatId, chatType);
                // Example: unread stats starting [3, 4] give a count of 7.
                entity.setCount(aryUncheckCounts[0] + aryUncheckCounts[1]);
            }
            if (entity.getId() == 2) {
                String queryWhere = "chat_id=? AND chat_type=?";
                String[] args = {String.valueOf(chatId), String.valueOf(chatType)};
                int pinCount = PinMsgDBUtil.getInstance().getCount2(queryWhere, args);
                entity.setCount(pinCount);
                if (pinCount > 0) {
                    SoBigDataReport.reportShowEvent();
                }
                PinInfoEntity pinInfo = PinInfoDBUtil.getInstance().queryByChat(chatId, chatType);
                if (pinInfo != null) {
                    entity.setUnReadCount(pinInfo.getUnreadCount());
                } else {
                    entity.setUnReadCount(0);
                }
            }
            if (entity.getId() == 3) {
                // A count already above 0, such as one read back from saved JSON, skips the server
                // query, and tfCount then stays 0.
                if (entity.getCount() == 0) {
                    tfCount = TaskFlowUtil.fetchTaskFlowExistCount(chatId, chatType);
                    entity.setCount(tfCount);
                }
                ChatApps.ChatAppItem item = GroupAppLogic.getInstance().
                        getChatApps(chatId, chatType).getChatAppItem(17L);
                if (item != null) {
                    entity.setUnReadCount(item.getUnreadCount());
                }
            }
            // A bar with count 0 is dropped even when its unread count is set; a pin bar with no
            // pins is hidden this way.
            if (entity.getCount() > 0) {
                results.add(entity);
            }
        }
        // The full list, zero-count bars included, is saved only when defaults were used and the
        // server reported existing tasks. This stores the task bar's fetched count alongside the
        // other bars.
        if (tfCount > 0 && barEntities == null) {
            TaskFlowUtil.saveShortcutBars(chatId, chatType, JSON.toJSONString(data));
        }

        return results;
    }

    /**
     * Unlike loadShortcutBars, sets no counts and drops nothing for a zero count. It parses the
     * saved JSON on the calling thread and leaves building defaults or gate filtering to
     * deliverDefaultBars or deliverFilteredBars on the UI thread. A missing conversation returns
     * without ever calling the callback.
     */
    public static void queryShortcutBars(long chatId, final int chatType, ShortcutBarCallback callback) {
        Conversation c = ConversationCache.getInstance().getConversation(chatId, chatType, true);
        if (c == null) {
            return;
        }
        String shortcutMeta = c.getSenderName();
        if (TextUtils.isEmpty(shortcutMeta)) {
            // Not saved yet, show defaults
            HiApplication.getInstance().runOnUIThread(() ->
                    deliverDefaultBars(callback, chatId, chatType));
        } else {
            final List<ShortcutBarEntity> barEntities = JSON.parseArray(shortcutMeta, ShortcutBarEntity.class);
            HiApplication.getInstance().runOnUIThread(() -> deliverFilteredBars(callback, chatId, chatType, barEntities));
        }
    }

    /**
     * Returns bars parsed from the conversation's draft content, and only when AiSummaryLogic
     * allows summaries for the chat. Any failing check yields an immutable empty list, so callers
     * must not add to it.
     */
    public static List<ShortcutBarEntity> getCachedShortcutBars(long chatId, int chatType) {
        if (!AiSummaryLogic.getInstance().canSummarize(chatId, chatType)) {
            return Collections.emptyList();
        }
        Conversation c = ConversationCache.getInstance().getConversation(chatId, chatType, true);
        if (c == null || TextUtils.isEmpty(c.getDraftContent())) {
            return Collections.emptyList();
        }
        return JSON.parseArray(c.getDraftContent(), ShortcutBarEntity.class);
    }

    /**
     * Reads the value from the friend's corp id, the group's joinType field or the public
     * account's corp id, depending on chat type. Returns 0 for any type other than 1, 2, 6 or 7,
     * or when the looked-up entity is missing.
     */
    public static long getCorpId(long chatId, int chatType) {
        long corpId = 0;
        switch (chatType) {
            case 1: {
                Friend u = FriendLogic.getInstance().getFriendById(chatId);
                if (u != null) {
                    corpId = u.getCorpId();
                }
                break;
            }
            case 2:
            case 6: {
                Group group = GroupLogic.getInstance().getGroup(chatId);
                if (group != null) {
                    corpId = group.joinType;
                }
                break;
            }
            case 7: {
                PublicAccount pub = PublicAccountLogic.getInstance().getCachedAccountByPuid(chatId);
                if (pub != null) {
                    corpId = pub.getCorpId();
                }
                break;
            }
            default:
                break;
        }
        return corpId;
    }

    /**
     * Adds up to three bars in a fixed order, ids 1, 2 and 3, each built with 2 as its third
     * constructor argument, under the same conditions as isTaskFlowAvailable. Counts are not set
     * here; loadShortcutBars fills them in.
     */
    public static List<ShortcutBarEntity> buildDefaultShortcutBars(long chatId, int chatType) {
        List<ShortcutBarEntity> data = new ArrayList<>();
        ShortcutBarEntity shortcutBar;
        if ((chatType == 2 || chatType == 6)
                && FeatureGatesLogic.getInstance().isFeatureEnabled("at_msg_chatting")) {
            shortcutBar = new ShortcutBarEntity(1,
                    HiApplication.getInstance().getString(R.string.important_msg_bar_title),
                    2);
            data.add(shortcutBar);
        }
        if (LabelMsgLogic.getInstance().isPinEnabled() && chatType != 7) {
            shortcutBar = new ShortcutBarEntity(2, "Pin", 2);
            data.add(shortcutBar);
        }
        if (TaskFlowLogic.getInstance().canCreateTask(chatId, chatType)
                && chatType != 7) {
            shortcutBar = new ShortcutBarEntity(3,
                    HiApplication.getInstance().getString(R.string.task_flow),
                    2);
            data.add(shortcutBar);
        }
        return data;
    }

    // Removes in place the bars whose feature is no longer available.
    public static List<ShortcutBarEntity> filterShortcutBars(long chatId, int chatType,
                                                             List<ShortcutBarEntity> data) {
        // Changes and returns the same list. After a removal, i steps back and len shrinks so the
        // element that shifted into slot i is checked next. Example: removing index 0 of [b1, b2,
        // b3] sets i to -1, the loop raises it to 0, and the old b2 is examined with len now 2.
        for (int i = 0, len = data.size(); i < len; i++) {
            ShortcutBarEntity shortcutBar = data.get(i);
            if (shortcutBar.getId() == 1
                    && !FeatureGatesLogic.getInstance().isFeatureEnabled("at_msg_chatting")) {
                data.remove(i);
                i--;
                len--;
            } else if (shortcutBar.getId() == 2
                    && !LabelMsgLogic.getInstance().isPinEnabled()) {
                data.remove(i);
                i--;
                len--;
            } else if (shortcutBar.getId() == 3
                    && !TaskFlowLogic.getInstance().canCreateTask(chatId, chatType)) {
                data.remove(i);
                i--;
                len--;
            }
        }
        return data;
    }

    /**
     * Collects user ids as strings, with no duplicates. It adds the current user's imid, the
     * opposite uid when it is positive and not from a robot, and the first digit run inside each
     * GroupAtUtil.mentionPattern match in the raw message. A blank raw message returns just the
     * first two.
     */
    public static Set<String> extractMentionedUids(ChatInformation info) {
        Set<String> mentionedUids = new HashSet<>();

        // Add the current user
        final User user = AccountManager2.getInstance().getNowUser();
        if (user != null) {
            mentionedUids.add(String.valueOf(user.imid));
        }

        // Add the opposite UID unless the message comes from a robot
        if (info.getOppositeUid() > 0 && !info.isRobotMsg()) {
            mentionedUids.add(String.valueOf(info.getOppositeUid()));
        }

        // Parse mentioned UIDs from rawMsg
        String rawMsgStr = info.getRawMsg();
        if (StringCheckUtils.isNullOrBlankText(rawMsgStr)) {
            return mentionedUids;
        }
        Matcher matcher = GroupAtUtil.mentionPattern.matcher(rawMsgStr);
        while (matcher.find()) {
            String mention = matcher.group();
            // Only the first digit run of each mention is kept, and a mention with no digits adds
            // nothing.
            Pattern pattern2 = Pattern.compile("(\\d+)");
            Matcher matcher2 = pattern2.matcher(mention);
            if (matcher2.find()) {
                mentionedUids.add(matcher2.group());
            }
        }
        return mentionedUids;
    }

    /**
     * Appends chatId, chatType and entry to the board base URL as plain numbers, plus the
     * conversation name URL-encoded as UTF-8. A '?' is always appended, so the base URL must not
     * carry a query string of its own. If encoding throws, chatName is left out and the error is
     * logged.
     */
    public static String buildBoardUrl(long chatId, int chatType, int entrance) {
        final StringBuilder url = new StringBuilder();
        url.append(TaskFlowLogic.getInstance().getUrl("open_board_url"));
        url.append("?chatId=").append(chatId);
        url.append("&chatType=").append(chatType);
        url.append("&entry=").append(entrance);
        try {
            String appendChatName = URLEncoder.encode(ConversationLogic.getInstance()
                    .getConversationName(chatType, chatId), "UTF-8");
            url.append("&chatName=").append(appendChatName);
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, "", e);
        }
        return url.toString();
    }

    /**
     * Sends a synchronous POST of {chatId, chatType} as JSON to the exist URL and returns
     * data.exist when the response body's code is 200. Every other outcome returns 0: no
     * connection, no URL, a failed or empty response, another code, or missing data. Call it off
     * the UI thread.
     */
    public static int fetchTaskFlowExistCount(long chatId, int chatType) {
        if (!NetworkUtil2.isNetworkConnected()) {
            return 0;
        }
        String existUrl = TaskFlowLogic.getInstance().getUrl("exist_url");
        if (TextUtils.isEmpty(existUrl)) {
            return 0;
        }
        int existCount = 0;
        final JSONObject body = new JSONObject();
        body.put("chatId", chatId);
        body.put("chatType", chatType);
        HttpClient client = HttpClient.getInstance();
        HttpResponse2 response = client.post(existUrl, body.toJSONString(), null);
        if (response.isSuccessful() && !TextUtils.isEmpty(response.getBody())) {
            String responseBody = response.getBody();
            LogUtil.d(TAG, "exist->" + responseBody);

            JSONObject jsonObject = JSON.parseObject(responseBody);
            final int status = jsonObject.getIntValue("code");
            if (status == 200) {
                JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                if (dataJsonObject != null) {
                    existCount = dataJsonObject.getIntValue("exist");
                }
            }
        }
        return existCount;
    }

    public static void openTaskFunctionBarSimple(String url) {
        openTaskFunctionBar(url, null);
    }

    /**
     * Queues the write on TaskExecutor and returns at once, so the row may not be updated yet when
     * this returns.
     */
    public static void saveShortcutBarsInBackground(long chatId, int chatType, String json) {
        TaskExecutor.getInstance().execute(() ->
                persistShortcutBars(chatId, chatType, json));
    }

    public static void persistShortcutBars(long chatId, int chatType, String json) {
        TaskFlowUtil.saveShortcutBars(chatId, chatType, json);
    }

    /**
     * Uses executeAsync rather than execute; the result still reaches the callback on the UI
     * thread through fetchShortcutBars.
     */
    public static void fetchShortcutBarsInBackground(long chatId, int chatType,
                                                     ShortcutBarCallback callback) {
        TaskExecutor.getInstance().executeAsync(() ->
                fetchShortcutBars(callback, chatId, chatType));
    }

    /**
     * Delivers only the counted stored bars from loadShortcutBars, without the cached bars that
     * fetchShortcutBars puts in front.
     */
    public static void deliverShortcutBarsInBackground(long chatId, int chatType,
                                                       ShortcutBarCallback callback) {
        TaskExecutor.getInstance().execute(() ->
                deliverShortcutBars(callback, chatId, chatType));
    }

    public static void queryShortcutBarsInBackground(long chatId, int chatType,
                                                     ShortcutBarCallback callback) {
        TaskExecutor.getInstance().execute(() ->
                queryShortcutBars(chatId, chatType, callback));
    }

    /**
     * A null callback returns before loading, so no database or network work is done.
     */
    public static void deliverShortcutBars(ShortcutBarCallback callback, long chatId, int chatType) {
        if (callback == null) {
            return;
        }
        List<ShortcutBarEntity> shortcutBars = TaskFlowUtil.loadShortcutBars(chatId, chatType);
        HiApplication.getInstance().runOnUIThread(() ->
                invokeCallback(callback, shortcutBars));
    }

    public static void invokeCallback(ShortcutBarCallback callback, List<ShortcutBarEntity> bars) {
        callback.onResult(bars);
    }

    /**
     * Calls the callback on the current thread; queryShortcutBars posts this call to the UI thread
     * first.
     */
    public static void deliverDefaultBars(ShortcutBarCallback callback, long chatId, int chatType) {
        List<ShortcutBarEntity> shortcutBars = TaskFlowUtil.buildDefaultShortcutBars(chatId, chatType);
        callback.onResult(shortcutBars);
    }

    /**
     * The given list is filtered in place, so the callback receives the same list object.
     */
    public static void deliverFilteredBars(ShortcutBarCallback callback, long chatId, int chatType,
                                           List<ShortcutBarEntity> barEntities) {
        List<ShortcutBarEntity> filtered = TaskFlowUtil.filterShortcutBars(chatId, chatType, barEntities);
        callback.onResult(filtered);
    }

}
