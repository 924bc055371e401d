package com.baidu.hi.utils;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.flutter.base.FlutterPageLauncher;
import com.baidu.hi.elveren.ArrayOfChatTabItemT;
import com.baidu.hi.elveren.ChatTabGetInfoParam;
import com.baidu.hi.elveren.ChatTabGetInfoReply;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.push.elveren.ElveRenManager;

import app.channel.CoreChannelApi;

public class ChatTabUtil {

    public static final String chatTabTag = "ChatTabUtil";
    /**
     * Counts retries, not calls: with 3, one request can be made up to four times.
     */
    public static final int maxRetryCount = 3; // Maximum number of retries

    /**
     * Fetches chat tab information with a retry mechanism.
     *
     * @param targetId  The ID of the target chat (e.g., group ID).
     * @param chatType  The type of chat (e.g., group chat).
     * @param callback  The callback to handle the result of chat tabs.
     * @param retryCount The current retry attempt count.
     * @return ArrayOfChatTabItemT containing chat tab details or null if failed.
     */
    public static ArrayOfChatTabItemT fetchChatTabsWithRetry(long targetId, int chatType, ChatTabsCallback callback, int retryCount) {
        // Without a core environment the result is null and the callback is never called, also on
        // a retried attempt.
        if (ElveRenManager.env == null) {
            return null;
        }

        ChatTabGetInfoParam param = new ChatTabGetInfoParam();
        ChatTabGetInfoReply reply = new ChatTabGetInfoReply();
        param.setChatId(targetId);
        param.setChatType(chatType);

        // Blocking call on the calling thread; the reply object is filled in place.
        int resultCode = CoreChannelApi.chatTabGetInfo(ElveRenManager.env, param, reply);

        // Attempt 0 gets 102, so attempt 1 runs 500 ms later, and so on up to attempt 3. A 102 on
        // attempt 3 is not retried, and that reply goes to the callback. The first call returns
        // its own reply even after a 102, so callers must read both the return value and the
        // callback.
        if (resultCode == 102 && retryCount < maxRetryCount) { // If 102 error and retry count is less than max
            // Add a delay before retrying
            TaskExecutor.getInstance().schedule(() -> {
                retryFetchChatTabs(targetId, chatType, callback, retryCount);
            }, 500L);  // Retry after 500 ms
        } else if (retryCount > 0) {
            // Only retried requests report their result through the callback
            callback.onChatTabsReceived(reply.getTabs());
        }
        return reply.getTabs();
    }

    /**
     * Retries fetching chat tabs if initial attempt failed.
     */
    public static void retryFetchChatTabs(long targetId, int chatType, ChatTabsCallback callback, int retryCount) {
        // Raises the count by one, so a direct call with 0 is already treated as a retry and
        // reports through the callback.
        fetchChatTabsWithRetry(targetId, chatType, callback, retryCount + 1);
    }

    /**
     * Fetches chat tab information.
     *
     * @param targetId The ID of the target chat.
     * @param chatType The type of chat.
     * @param callback The callback to handle the result of chat tabs.
     * @return ArrayOfChatTabItemT containing chat tab details or null if failed.
     */
    public static ArrayOfChatTabItemT fetchChatTabs(long targetId, int chatType, ChatTabsCallback callback) {
        // Starting at 0, this attempt's result comes back only as the return value.
        return fetchChatTabsWithRetry(targetId, chatType, callback, 0);
    }

    /**
     * Opens the chat tab add page.
     *
     * @param targetId The ID of the target chat.
     * @param chatType The type of chat.
     * @param tabLink The link for the new chat tab (optional).
     * @param tabName The name of the new chat tab (optional).
     */
    public static void openChatTabAddPage(long targetId, int chatType, @Nullable String tabLink, @Nullable String tabName) {
        LogUtil.d(chatTabTag, "startChatTabAddActivity");
        BaseActivity baseActivity = BaseActivity.getTopActivity();
        if (baseActivity == null) {
            LogUtil.e(chatTabTag, "startChatTabAddActivity baseActivity == null");
            return;
        }
        // Both open methods launch the same Flutter dialog; the payload keys are what differ.
        JSONObject data = new JSONObject();
        data.put("chat_tab_top_blank_height", Utils.dpToPx(47) + StatusBarUtil.getStatusBarHeight(baseActivity));
        // A null or empty link or name is left out of the payload rather than sent as an empty
        // string.
        if (!TextUtils.isEmpty(tabLink)) {
            data.put("tabLink", tabLink);
        }
        if (!TextUtils.isEmpty(tabName)) {
            data.put("tabName", tabName);
        }
        // The switcher is sent as 1 or 0, not as a boolean.
        data.put("chat_tab_switcher", SettingLogic.getInstance().isOnlinePushEnabled() ? 1 : 0);
        LogUtil.d(chatTabTag, "starting flutter page, data:" + data);
        // URL_SAFE with NO_WRAP gives one line without "+", "/" or line breaks. getBytes() uses
        // the platform default charset, which is UTF-8 on Android.
        FlutterPageLauncher.openChatTabMoreOptionsDialog(baseActivity, chatType, targetId, Base64.encodeToString(data.toString().getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
    }

    /**
     * Opens the chat tab more options page.
     *
     * @param chatType The type of chat.
     * @param targetId The ID of the target chat.
     * @param tabList The list of chat tabs to show.
     */
    public static void openChatTabMoreOptions(int chatType, long targetId, @NonNull JSONArray tabList) {
        LogUtil.d(chatTabTag, "startChatTabMoreOptionsActivity");
        BaseActivity baseActivity = BaseActivity.getTopActivity();
        if (baseActivity == null) {
            LogUtil.d(chatTabTag, "startChatTabAddActivity baseActivity == null");
            return;
        }

        JSONObject data = new JSONObject();
        data.put("chat_tab_top_blank_height",  Utils.dpToPx(47) + StatusBarUtil.getStatusBarHeight(baseActivity));
        // tabList is embedded as a JSON array under "list".
        data.put("list", tabList);
        data.put("chat_tab_switcher", SettingLogic.getInstance().isOnlinePushEnabled() ? 1 : 0);
        LogUtil.d(chatTabTag, "starting flutter page, data:" + data);
        FlutterPageLauncher.openChatTabMoreOptionsDialog(baseActivity, chatType, targetId, Base64.encodeToString(data.toString().getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
    }

    /**
     * Only chat types 1, 2, 3 and 6 are shown; every other value gives false.
     */
    public static boolean isChatTypeValidToShow(int chatType) {
        LogUtil.d(chatTabTag, "isChatTypeValidToShow chatType: " + chatType);
        switch (chatType) {
            case 1:
            case 2:
            case 3:
            case 6:
                return true;
            default:
                return false;
        }
    }

    // Callback interface for handling results of chat tabs
    public interface ChatTabsCallback {
        void onChatTabsReceived(ArrayOfChatTabItemT chatTabs);
    }
}
