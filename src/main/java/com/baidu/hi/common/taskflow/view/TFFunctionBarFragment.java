/*
 * Loads the function-bar page only after checking the chat app's unread count off the main thread.
 * loadURL queues sendAppCenterReadAck on the task executor. That method reads chatId and chatType
 * from the url, marks the app item read when it has unread entries, and posts the count back to
 * the UI thread. There, appendUnreadParam adds an unread flag to the url and loads it.
 */
package com.baidu.hi.common.taskflow.view;

import com.baidu.hi.HiApplication;
import com.baidu.hi.group.bean.ChatApps;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;

import app.cache2.GroupAppLogic;
import app.taskflow.TaskFlowUtil;

public class TFFunctionBarFragment extends FloatWebContainerFragment {
    public static final String TAG = "TFFunctionBarFragment";

    public interface UnreadCountCallback {
        void onUnreadCount(int unreadCount);
    }

    private void sendAppCenterReadAck(UnreadCountCallback callback) {
        try {
            String chatId = TaskFlowUtil.getUrlParam(loadUrl, "chatId");
            String chatType = TaskFlowUtil.getUrlParam(loadUrl, "chatType");

            ChatApps chatApps =
                    GroupAppLogic.getInstance().getChatApps(Long.parseLong(chatId), Integer.parseInt(chatType));
            ChatApps.ChatAppItem chatAppItem = chatApps.getChatAppItem(17L);
            // A missing or non-numeric chatId or chatType throws here; the catch then still
            // reports 0, so the page loads either way.
            if (chatAppItem != null && chatAppItem.getUnreadCount() > 0) {
                GroupAppLogic.getInstance().markAppRead(chatApps.getChatId(), chatApps.getChatType(), chatAppItem);
            }

            HiApplication.getInstance().runOnUIThread(() -> {
                callback.onUnreadCount(chatAppItem != null ? chatAppItem.getUnreadCount() : 0);
            });
        } catch (Throwable e) {
            LogUtil.e(TAG, "sendAppCenterReadAckCommand error", e);

            HiApplication.getInstance().runOnUIThread(() -> {
                callback.onUnreadCount(0);
            });
        }
    }

    // 添加URL 未读数目参数
    private void appendUnreadParam(int unreadCount) {
        // The page receives only a flag: any positive count becomes 1, and zero or less becomes 0.
        if (unreadCount > 0) {
            loadUrl = loadUrl + "&unread=" + 1;
        } else {
            loadUrl = loadUrl + "&unread=" + 0;
        }

        mWebViewContainer.loadURL(loadUrl);
        LogUtil.i(TAG, "loadURL->" + loadUrl);
    }

    public final void requestUnreadCount(UnreadCountCallback callback) {
        TaskExecutor.getInstance().execute(() -> sendAppCenterReadAck(callback));
    }

    @Override
    public void loadURL() {
        requestUnreadCount(this::appendUnreadParam);
    }
}
