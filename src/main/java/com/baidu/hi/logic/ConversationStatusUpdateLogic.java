/*
 * Tracks how far the app has got in connecting and syncing messages, and shows that state on every
 * registered conversation view. Login code reports progress through endTunnelConnect and
 * endReceiveMsg, which set the msgSyncDone, tunnelConnected and retryConnected flags. An
 * UpdateTask polls those flags on a background thread and walks through ConversationStatus states:
 * init, then connecting, retryConnecting or noConnection, then receiveMessage, ending at
 * finishUpdate or updateTimeout. Each state the task publishes reaches onProgressUpdate on the UI
 * thread. There it is stored in the shared conversationStatus, redrawn on the views and sent over
 * MsgChannel. The running flag and lock allow only one task to be started at a time until it
 * finishes or is stopped.
 */
package com.baidu.hi.logic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.chat.overlay.TitleBarListener;
import app.conversation.list.ListFirstPageTask;
import app.luckymoney3.LuckyMoneyLogic;
import app.messagecenter2.MessageCenterManager;
import app.proxy2.WhiteListManager;
import app.schedule.ScheduledTransactionManager;
import app.webresource.ResourceSyncManager;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.NetworkDetails;
import com.baidu.hi.logic.anonymous.AnonymousJoinConfLogic;
import com.baidu.hi.ui.MainActivity;
import com.baidu.hi.ui.dynamicmenu.common.NaviConstant;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.LoginAlarmReport;
import com.baidu.hi.utils.NetDetectorUtils;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.voice.interactor.CallHandler;
import com.baidu.hi.voice.interactor.VoiceEngine;
import com.baidu.hi.webapp.msg.MsgChannel;
import com.baidu.hi.wireless.WirelessScreen;


import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class ConversationStatusUpdateLogic {

    public static final String TAG = "ConversationStatusUpdateLogic";

    /**
     * Each status's value is the index into the R.array.ConversationStatus title array, and
     * onProgressUpdate compares values to drop repeated states; name appears only in log lines.
     */
    public enum ConversationStatus {

        init(-1, "init"),
        connecting(0, "connecting"),
        retryConnecting(1, "retry_connecting"),
        receiveMessage(2, "receive_message"),
        finishUpdate(3, "finish_update"),
        updateTimeout(4, "update_timeout"),
        noConnection(5, "no_connection");

        private ConversationStatus(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public final int value;
        public final String name;
    }

    /**
     * Callbacks the refresh methods use to draw status on one screen; any getter may return null,
     * and each caller checks the activity, text view and progress bar before use.
     */
    public interface ConversationStatusView {
        void networkStatusChange(ConversationStatus conversationStatus);

        void showNetworkExceptionBar(boolean isNetworkNormal, int resId, TitleBarListener titleBarListener);

        TextView getTextView();

        Activity getActivity();

        View getProgressBar();

        String getActionBarTitle();
    }

    public boolean userLoggedOut = false;

    public static volatile ConversationStatusUpdateLogic instance = null;

    /**
     * Double-checked locking: the volatile field lets later calls skip the lock, and the second
     * null check inside the lock stops two threads from both creating an instance.
     */
    public static ConversationStatusUpdateLogic getInstance() {
        if (instance == null) {
            synchronized (ConversationStatusUpdateLogic.class) {
                if (instance == null) {
                    instance = new ConversationStatusUpdateLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Poll intervals, waits and timeouts for the UpdateTask loops, in milliseconds;
     * MSG_SYNC_TIMEOUT_MS is the hard limit after which waitForMsgSync reports an alarm and gives
     * up.
     */
    public static final int FAST_POLL_INTERVAL_MS = 500;   // 0.5 second
    public static final int SYNC_POLL_INTERVAL_MS = 1000;   // 1 second

    public static final int NO_CONNECTION_WAIT_MS = 2000;   // 2 seconds
    public static final int TUNNEL_CONNECT_TIMEOUT_MS = 10000;  // 10 seconds
    public static final int MSG_SYNC_TIMEOUT_MS = 60000;  // 60seconds

    // status shown on the views
    public ConversationStatus conversationStatus = ConversationStatus.finishUpdate;
    /**
     * Interval and timeout pairs passed to waitTunnelConnect, waitRetryConnect and waitForMsgSync
     * from updateStatusStep.
     */
    public static final int TUNNEL_POLL_INTERVAL_MS = 500;   // 0.5 second
    public static final int RETRY_POLL_INTERVAL_MS = 1000;   // 1 second
    public static final int MSG_SYNC_SHORT_TIMEOUT_MS = 10000;   // 10 seconds
    public static final int RETRY_CONNECT_TIMEOUT_MS = 50000;   // 50 seconds

    /**
     * Progress flags written by the mark and clear methods from the login callers' threads and
     * read by the polling loops on the task's thread.
     */
    public boolean msgSyncDone = false;
    public boolean tunnelConnected = false;
    public boolean retryConnected = false;

    /**
     * The most recently started walk; start and stop read and replace it only while holding lock.
     */
    public UpdateTask task;
    /**
     * True from the moment a task is started until its onPostExecute runs or a stop request flips
     * it back; compareAndSet on it decides whether a new task may start.
     */
    public final AtomicBoolean running = new AtomicBoolean(false);
    public final Object lock = new Object();
    /**
     * Views registered through addView and removed through removeView; both refresh methods
     * iterate this plain list.
     */
    public final List<ConversationStatusView> statusViews = new ArrayList<>();
    /**
     * Cached title array, reloaded in refreshViews whenever the current locale differs from
     * lastLocale.
     */
    public String[] actionBarTitles;
    public Locale lastLocale;

    /**
     * 消息接收结束，真正登录时执行登录后的任务
     *
     * @param timeStamp long
     */
    public void endReceiveMsg(final long timeStamp) {
        // Marks sync done first, so a running task's waitForMsgSync sees it on its next poll even
        // when the method returns early below.
        LogUtil.w(TAG, "endReceiveMsg");
        markMsgSyncDone();
        UIEvent.getInstance().sendEmpty(16386);

        // compareAndSet flips loggingIn from false to true. If loggingIn was already true the swap
        // fails and the login counts as real; if the swap succeeds, it counts only when
        // TimestampLogic.needRefresh is set.
        boolean isRealLogin = !LoginLogic.getInstance().loggingIn.compareAndSet(false, true) || TimestampLogic.needRefresh;
        if (!isRealLogin) {
            LogUtil.d(TAG, "not real login");
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                runPostLoginTasks(timeStamp);
            }
        };
        // Post-login work runs on the shared executor so the caller is not blocked by the many
        // requests it sends.
        TaskExecutor.getInstance().execute(runnable);
        // The first-page transaction is queued only on the real-login path, next to the background
        // tasks.
        ListFirstPageTask mListFirstPageTask = new ListFirstPageTask();
        ScheduledTransactionManager.getInstance().addTransaction(mListFirstPageTask);
    }

    /**
     * Starts the services and requests that follow a successful login; the same timeStamp is
     * handed to every incremental pull (recalls, lucky money, deletions, receipts, modifications,
     * admin deletions, offline messages).
     */
    public static void runPostLoginTasks(long timeStamp) {
        // 重新异步解析
        HiDnsLogic.getInstance().relocatePendingIp();

        //登录成功后启动会议引擎
        try {
            // Wrapped in try so that a failure, even an Error, while starting the voice engine
            // does not skip the remaining post-login steps.
            VoiceEngine.getInstance().start(HiApplication.context);
        } catch (Throwable t) {
            LogUtil.e(TAG, "", t);
        }
        CallHandler.getInstance().queryOfflineConfList24h(true);

        //发送拉取群列表的请求
        GroupLogic.getInstance().sendGroupSync();

        //刷新企业权限
        ShareToOtherPlatformLogic.getInstance().refreshCorpPermission(true);

        //开始批量拉取撤回消息
        MessageLogic.getInstance().requestRecallList(timeStamp);

        //同步拆开包信息
        LuckyMoneyLogic.getInstance().getLuckyMoneyList(timeStamp);
        //批量拉取以前版本里的有删除消息
        MessageLogic.getInstance().requestDeletedList(timeStamp);
        MessageLogic.getInstance().requestReceiptList(timeStamp);
        MessageLogic.getInstance().requestModifiedList(timeStamp);
        MessageLogic.getInstance().requestAdminDeletedList(timeStamp);

        //登录成功，给公众号拉一下最新消息
        VerifyBoxLogic.getInstance().requestLatestMessages();

        UnreadCountManager.getInstance().getOfflineMsg(timeStamp);

        MessageCenterManager.getInstance().pullOfflineImportantMessages();

        CacheManager.getInstance().resetCaches();

        NetDetectorUtils.startNetDetector("http://update.example/copyright.txt");

        ResourceSyncManager.getInstance().checkListVersion();

        WhiteListManager.getInstance().loadFromFile(); //加载安全白名单

        WirelessScreen.init(HiApplication.getInstance());
    }

    /**
     * Does nothing for anonymously authorized sessions. On success it sets both connected flags,
     * so whichever wait loop a running task is in (first attempt or retry) ends on its next poll.
     */
    public void endTunnelConnect(final boolean isSuccess) {
        if (AnonymousJoinConfLogic.getInstance().isAuthorized()) {
            return;
        }
        LogUtil.w(TAG, "endTunnelConnect "+isSuccess);
        if (isSuccess) {
            markTunnelConnected();
            markRetryConnected();

            synchronized (lock) {
                // A new task starts only when none is running; otherwise the running task picks up
                // the flags just set.
                if (running.compareAndSet(false, true)) {
                    // A task can still be active after running was cleared by a stop request, so
                    // it is cancelled before being replaced.
                    if (task != null && task.active) {
                        LogUtil.w(TAG, "endTunnelConnect cancel previous task");
                        task.cancel(true);
                    }
                    task = new UpdateTask();
                    task.execute();
                }
            }
        } else {
            // A failed tunnel connect is handled like an explicit stop.
            stopUpdateConversationStatus("login failed");
        }
    }

    /**
     * 当用户网络状态发生变化时或者可用时，广播给消息界面更新界面提示
     */
    public void refreshNetworkStatus() {
        LogUtil.i(TAG, "refreshNowConversationNetworkStatus: " + conversationStatus);
        refreshNetworkBars();
    }

    public void refreshProgressStatus() {
        LogUtil.i(TAG, "refreshNowConversationProgressStatus: " + conversationStatus);
        refreshViews();
    }

    /**
     * For each visible view, sets the title from the status title array and shows the progress bar
     * only while a state is in progress. Example: receiveMessage has value 2, so the title is
     * actionBarTitles[2] formatted with the view's own action bar title.
     */
    public final void refreshViews(){
        for (ConversationStatusView view : statusViews) {
            if (!isViewVisible(view)) {
                continue;
            }
            //set navi title
            if (view.getTextView() != null) {
                // The string array is fetched from the first visible view's resources and reused
                // until the locale changes.
                if (actionBarTitles == null || !LocaleUtil.getCurrentLocale().equals(lastLocale)) {
                    actionBarTitles = view.getActivity().getResources().getStringArray(R.array.ConversationStatus);
                    lastLocale = LocaleUtil.getCurrentLocale();
                }
                // Skips the title when the status value is past the end of the array, leaving the
                // old text in place.
                if (actionBarTitles.length > conversationStatus.value) {
                    final String naviTitle = String.format(actionBarTitles[conversationStatus.value], view.getActionBarTitle());
                    view.getTextView().setText(naviTitle);
                    view.getTextView().setTextColor(ContextCompat.getColor(view.getActivity(), R.color.actionbar_text_color));
                    LogUtil.i(TAG, "naviTitle set text: " + naviTitle);
                }
            }

            //set progress bar
            if (view.getProgressBar() != null) {
                // Connecting, retry and receiving show the spinner; finishUpdate, updateTimeout
                // and noConnection hide it.
                final int visibility = conversationStatus == ConversationStatus.connecting
                    || conversationStatus == ConversationStatus.retryConnecting
                    || conversationStatus == ConversationStatus.receiveMessage
                    ? View.VISIBLE : View.GONE;

                view.getProgressBar().setVisibility(visibility);
                LogUtil.i(TAG, "progressBar set visibility: " + visibility);
            }
        }
    }

    /**
     * Shows a bad-network bar for retryConnecting and a no-network bar for noConnection, and hides
     * it for every other state and on views isViewVisible rejects; passing true tells the view the
     * network is normal.
     */
    public final void refreshNetworkBars() {
        for (ConversationStatusView view : statusViews) {
            if (!isViewVisible(view)) {
                //只要前台显示的不是message界面都不需要显示bar
                view.showNetworkExceptionBar(true, 0, null);
                continue;
            }
            view.networkStatusChange(conversationStatus);

            if(conversationStatus == ConversationStatus.retryConnecting) {
                // Tapping the bar or its right-hand control opens NetworkDetails with type "bad_";
                // the null check covers a view whose activity is gone by tap time.
                view.showNetworkExceptionBar(false, R.string.alert_bad_network_and_check,
                        new TitleBarListener() {
                            @Override
                            public void onParentListener() {
                                if (view.getActivity() == null) {
                                    return;
                                }
                                Intent intent = new Intent(view.getActivity().getBaseContext(), NetworkDetails.class);
                                intent.putExtra("type", "bad_");
                                view.getActivity().startActivity(intent);
                            }

                            @Override
                            public void onRightListener() {
                                if (view.getActivity() == null) {
                                    return;
                                }
                                Intent intent = new Intent(view.getActivity().getBaseContext(), NetworkDetails.class);
                                intent.putExtra("type", "bad_");
                                view.getActivity().startActivity(intent);
                            }
                        });
            } else if (conversationStatus == ConversationStatus.noConnection) {
                // Same as the retry bar, but NetworkDetails is opened with type "no_".
                view.showNetworkExceptionBar(false, R.string.alert_no_network_and_check,
                        new TitleBarListener() {
                            @Override
                            public void onParentListener() {
                                if (view.getActivity() == null) {
                                    return;
                                }
                                Intent intent = new Intent(view.getActivity().getBaseContext(), NetworkDetails.class);
                                intent.putExtra("type", "no_");
                                view.getActivity().startActivity(intent);
                            }

                            @Override
                            public void onRightListener() {
                                if (view.getActivity() == null) {
                                    return;
                                }
                                Intent intent = new Intent(view.getActivity().getBaseContext(), NetworkDetails.class);
                                intent.putExtra("type", "no_");
                                view.getActivity().startActivity(intent);
                            }
                        });
            } else {
                view.showNetworkExceptionBar(true, 0, null);
            }
        }
    }

    /**
     * Resets the logout mark and all three progress flags before starting, so the new walk waits
     * for fresh connect and sync events instead of finishing at once on stale ones.
     */
    public void startTunnelConnect() {
        if (AnonymousJoinConfLogic.getInstance().isAuthorized()) {
            return;
        }
        LogUtil.w(TAG, "startTunnelConnect isRunning:" + running.get());
        userLoggedOut = false;
        clearTunnelConnected();
        clearRetryConnected();
        clearMsgSyncDone();

        synchronized (lock) {
            if (running.compareAndSet(false, true)) {
                if (task != null && task.active) {
                    LogUtil.w(TAG, "startTunnelConnect cancel previous task");
                    task.cancel(true);
                }
                task = new UpdateTask();
                task.execute();
            }
        }
    }

    /**
     * When a task is running, it sets stopRequested: every wait loop then exits at once and the
     * walk falls through to noConnection, where waitNoConnection either resumes on connectivity or
     * publishes noConnection and ends.
     */
    public void stopUpdateConversationStatus(String note) {
        LogUtil.w(TAG, "stopUpdateConversationStatus; cause is [" + note + "]");

        synchronized (lock) {
            if (running.compareAndSet(true, false)) {
                LogUtil.i(TAG, "stop task");
                if (task != null) {
                    task.stopRequested = true;
                }
            } else {
                // With nothing running, any leftover active task is cancelled; after a logout
                // nothing more is shown.
                if (task != null && task.active) {
                    LogUtil.w(TAG, "stopUpdateConversationStatus cancel previous task");
                    task.cancel(true);
                }
                if (userLoggedOut) {
                    LogUtil.w(TAG, "userLogout just exit");
                    return;
                }
                LogUtil.w(TAG, "new a task and then stop it");
                // A throwaway task started already stopped walks the same fall-through path to
                // publish the no-connection state. The thread pool executor makes it run
                // alongside, not queued behind, tasks started with execute().
                UpdateTask stopTask = new UpdateTask();
                stopTask.stopRequested = true;
                stopTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    public void addView(ConversationStatusView view) {
        statusViews.add(view);
    }

    public void removeView(ConversationStatusView view) {
        statusViews.remove(view);
    }

    /**
     * False when the view has no activity, true for any activity other than MainActivity; for
     * MainActivity the result depends only on whether NaviConstant.DEFAULT_MESSAGE_KEY equals
     * "message".
     */
    public final boolean isViewVisible(ConversationStatusView view) {
        if (view.getActivity() == null) {
            return false;
        }
        return !(view.getActivity() instanceof MainActivity)
            || "message".equals(NaviConstant.DEFAULT_MESSAGE_KEY);
    }

    public final void markMsgSyncDone() {
        msgSyncDone = true;
    }

    public final void clearMsgSyncDone() {
        msgSyncDone = false;
    }

    public final void markTunnelConnected() {
        tunnelConnected = true;
    }

    public final void markRetryConnected() {
        retryConnected = true;
    }

    public final void clearTunnelConnected() {
        tunnelConnected = false;
    }

    public final void clearRetryConnected() {
        retryConnected = false;
    }

    public  void setUserLoggedOut(boolean value) {
        userLoggedOut = value;
    }

    /**
     * Inner, non-static task: it reads and writes the outer instance's flags and
     * conversationStatus directly.
     */
    @SuppressLint("StaticFieldLeak")
    public class UpdateTask extends AsyncTask<Void, ConversationStatus, Boolean> {

        /**
         * stopRequested makes every polling loop exit; active stays true until onPostExecute
         * clears it, and start and stop use it to decide whether to cancel this task.
         */
        public boolean stopRequested = false, active = true;
        /**
         * Set when the retry window ends without a connection.
         */
        public boolean retryFailed = false;
        // State of this task's walk. Each task keeps its own so concurrent tasks do not share it.
        public ConversationStatus taskStatus;

        @Override
        public Boolean doInBackground(Void... unused) {
            LogUtil.i(TAG, "====> doInBackground start update conversation status ...");
            LogUtil.i(TAG, "now application status is " + HiApplication.getAppStatus()
                + " now network status is " + NetworkUtil2.isNetworkAvailable(HiApplication.context));
            // taskStatus lives on each task, and it is set to init before the walk.
            taskStatus = ConversationStatus.init;
            // The walk's boolean result is delivered to onPostExecute; false means the 100-step
            // guard tripped.
            return updateStatusStep(0);
        }

        @Override
        public void onProgressUpdate(ConversationStatus... values) {

            //如果已经是该状态，就不再传递了
            if (conversationStatus.value == values[0].value) {
                return;
            }

            LogUtil.i(TAG, "====> onProgressUpdate value is " + values[0]);
            ConversationStatusUpdateLogic.this.conversationStatus = values[0];
            refreshProgressStatus();
            refreshNetworkStatus();

            // Reports the new status to MsgChannel with network=2 on Wi-Fi and 1 otherwise, e.g.
            // receiveMessage on Wi-Fi ends in "&network=2".
            final String url = "user://connect?code="
                    + MsgChannel.conversationStatusToCode(ConversationStatusUpdateLogic.this.conversationStatus)
                    + "&network=";
            String retstr;
            if (NetworkUtil2.isWifi()) {
                retstr = url + "2";
            } else {
                retstr = url + "1";
            }
            MsgChannel.sendMessage(retstr, true);
            LogUtil.d(TAG, "msgChannel->"+retstr);
        }

        @Override
        public void onPostExecute(Boolean isFinishedSuccessful) {
            if (isFinishedSuccessful) {
                LogUtil.i(TAG, "====>onPostExecute end update conversation status.");
            } else {
                LogUtil.w(TAG, "====>onPostExecute running error.");
            }

            // Clearing running lets the next startTunnelConnect or endTunnelConnect start a fresh
            // task.
            running.set(false);
            active = false;
        }

        // update status step by step
        public final synchronized boolean updateStatusStep(int step) {
            LogUtil.i(TAG, "====> update to " + taskStatus.name);

            if (step > 100) {
                // safe check
                return false;
            }

            switch (taskStatus) {
                case init:
                    // No network at all skips connecting and goes straight to the no-connection
                    // wait.
                    if (NetworkUtil2.isNetworkConnected()) {       //有网络的时候才需要显示连接中
                        taskStatus = ConversationStatus.connecting;
                    } else {
                        // 如果没有网络,则显示没有网络提示
                        taskStatus = ConversationStatus.noConnection;
                    }
                    return updateStatusStep(step + 1);

                case connecting:
                    // tunnel connect step:
                    // wait up to 10 seconds, checking every 500 ms
                    final boolean tunnelReconnected = waitTunnelConnect(TUNNEL_POLL_INTERVAL_MS, TUNNEL_CONNECT_TIMEOUT_MS);
                    if (tunnelReconnected) {
                        taskStatus = ConversationStatus.receiveMessage;
                    } else {
                        taskStatus = ConversationStatus.retryConnecting;
                    }
                    return updateStatusStep(step + 1);

                case retryConnecting:
                    // Waits about 51 seconds, polling every second, for retryConnected; if it
                    // stays false, retryFailed is recorded for waitNoConnection.
                    boolean isConnected = waitRetryConnect(RETRY_POLL_INTERVAL_MS, RETRY_CONNECT_TIMEOUT_MS);
                    if (isConnected) {
                        taskStatus = ConversationStatus.receiveMessage;
                    } else {
                        taskStatus = ConversationStatus.noConnection;
                        retryFailed = true;
                    }
                    return updateStatusStep(step + 1);

                case receiveMessage:

                    // Succeeds once msgSyncDone is set; on failure it publishes updateTimeout,
                    // which replaces whatever waitForMsgSync last published.
                    boolean isSync = waitForMsgSync(FAST_POLL_INTERVAL_MS, MSG_SYNC_SHORT_TIMEOUT_MS);
                    if (isSync) {
                        publishFinishUpdate();
                        taskStatus = ConversationStatus.finishUpdate;
                    } else {
                        publishUpdateTimeout();
                        taskStatus = ConversationStatus.updateTimeout;
                    }
                    return updateStatusStep(step + 1);

                case noConnection:
                    // Loops back to connecting when connectivity returns during the 2 s wait;
                    // otherwise the walk ends with noConnection shown.
                    boolean isExit = waitNoConnection(NO_CONNECTION_WAIT_MS);
                    if (isExit) {
                        taskStatus = ConversationStatus.connecting;
                        return updateStatusStep(step + 1);
                    } else {
                        return true;
                    }

                case finishUpdate:
                case updateTimeout:
                default:

                    return true;
            }
        }


        /**
         * 等待消息同步完成，每次间隔interval
         *
         * @param interval   int
         * @param timeoutval int
         * @return boolean 消息是否同步完成
         */
        public final boolean waitForMsgSync(final int interval, final int timeoutval) {
            int i = 0;
            LogUtil.w(TAG, "Msg Sync Start " + msgSyncDone);
            while (!stopRequested) {
                if (this.isCancelled()) {
                    // 任务被终止
                    LogUtil.e(TAG, "Msg Sync is cancelled " + msgSyncDone);
                    return false;
                }

                if (msgSyncDone) {
                    // 完成消息接收
                    LogUtil.w(TAG, "Msg Sync Complete " + i);
                    return true;
                }

                LogUtil.i(TAG, "Msg Sync-ing " + i);
                try {
                    // An interrupt only logs; i still advances, so the timeouts are still reached.
                    Thread.sleep(interval);
                } catch (InterruptedException e) {
                    LogUtil.w(TAG, "Msg Sync Sleep Exception " + msgSyncDone, e);
                }
                i += interval;
                if (i >= SYNC_POLL_INTERVAL_MS) {
                    publishReceiveMessage();
                }
                // Equality only fires when timeoutval is a multiple of interval.
                if (i == timeoutval) {
                    LogUtil.e(TAG, "Msg Sync Timeout " + msgSyncDone);
                    publishFinishUpdate();
                }
                if (i > MSG_SYNC_TIMEOUT_MS) {
                    LogUtil.e(TAG, "SPECIFIC::Msg Sync timeout");
                    LoginAlarmReport loginAlarm = new LoginAlarmReport(1);
                    ReportManager.getInstance().saveLog(loginAlarm);
                    return false;
                }
            }
            // Reached only when stopRequested is set before sync completes.
            LogUtil.e(TAG, "Msg Sync is cancelled " + msgSyncDone);
            return false;
        }

        /**
         * Sleeps once for delayval ms, then returns true, so the walk reconnects, if either
         * connected flag is set or the device has a network. Otherwise it publishes noConnection
         * and returns false, ending the walk. Cancellation is checked only before the sleep.
         */
        public final boolean waitNoConnection(final int delayval) {
            LogUtil.w(TAG, "No Connection Start");
            if (this.isCancelled()) {
                // 任务被终止
                LogUtil.e(TAG, "No Connection is cancelled");
                return false;
            }
            try {
                Thread.sleep(delayval);
                LogUtil.w(TAG, "No Connection Complete");
            } catch (InterruptedException e) {
                LogUtil.w(TAG, "No Connection Sleep Exception", e);
            }

            // tunnel有可能响应上来了,tunnelConnected或者retryConnecting会被修改,就应该正常显示连接中
            // 或者现在有网络了,显示连接中
            if (tunnelConnected || retryConnected || NetworkUtil2.isNetworkConnected()) {
                // Clearing the stop request lets a stopped walk poll again once it re-enters
                // connecting.
                stopRequested = false;
                return true;
            }

            // A failed retry takes the same path as the final lines, publishing noConnection, with
            // an extra error log.
            if (retryFailed) {
                LogUtil.e(TAG, "No Connection isConnectedFailed is true");
                publishNoConnection();
                return false;
            }

            publishNoConnection();
            return false;
        }


        /**
         * 每隔interval检查一次重连是否成功, 直到连接成功或超时
         *
         * @param interval   int
         * @param timeoutval int
         * @return boolean 是否连接成功
         */
        public final boolean waitRetryConnect(final int interval,
                                         final int timeoutval) {
            int i = 0;
            LogUtil.w(TAG, "Retry Tunnel Connect Start " + retryConnected);
            while (!stopRequested) {
                if (this.isCancelled()) {
                    // 任务被终止
                    LogUtil.e(TAG, "Retry Tunnel Connect is cancelled " + retryConnected);
                    return false;
                }

                if (retryConnected) {
                    // 完成重连
                    LogUtil.w(TAG, "Retry Tunnel Connect Complete " + i);
                    return true;
                }

                LogUtil.i(TAG, "Retry Tunnel Connect-ing " + i);
                try {
                    Thread.sleep(interval);
                } catch (InterruptedException e) {
                    LogUtil.w(TAG, "Retry Tunnel Connect Sleep Exception " + retryConnected, e);
                }

                i += interval;
                if (i >= RETRY_POLL_INTERVAL_MS) {
                    publishRetryConnecting();
                }

                if (i > timeoutval) {
                    // 重连超时退出
                    LogUtil.e(TAG, "Retry Tunnel Connect Timeout " + retryConnected);
                    return false;
                }
            }
            LogUtil.e(TAG, "Retry Tunnel Connect is cancelled " + retryConnected);
            return false;
        }


        /**
         * 每隔interval检查一次连接是否成功, 直到连接成功或超时
         *
         * @param interval   int
         * @param timeoutval int
         * @return boolean 是否连接成功
         */
        public final boolean waitTunnelConnect(final int interval,
                                          final int timeoutval) {
            int i = 0;
            LogUtil.w(TAG, "Tunnel Connect Start " + tunnelConnected);
            while (!stopRequested) {
                if (this.isCancelled()) {
                    // 任务被终止
                    LogUtil.e(TAG, "Tunnel Connect is cancelled " + tunnelConnected);
                    return false;
                }

                if (tunnelConnected) {
                    // 完成重连
                    LogUtil.w(TAG, "Tunnel Connect Complete " + i);
                    return true;
                }

                LogUtil.i(TAG, "Tunnel Connect-ing " + i);
                try {
                    Thread.sleep(interval);
                } catch (InterruptedException e) {
                    LogUtil.w(TAG, "Tunnel Connect Sleep Exception " + tunnelConnected, e);
                }

                i += interval;
                if (i >= SYNC_POLL_INTERVAL_MS) {
                    publishConnecting();
                }

                if (i > timeoutval) {
                    // 重连超时退出
                    LogUtil.e(TAG, "Tunnel Connect Timeout " + tunnelConnected);
                    return false;
                }
            }
            LogUtil.e(TAG, "Tunnel Connect is cancelled " + tunnelConnected);
            return false;
        }

        /**
         * Each publish helper hands one state to publishProgress, which delivers it to
         * onProgressUpdate on the UI thread.
         */
        public final void publishReceiveMessage() {
            publishProgress(ConversationStatus.receiveMessage);
        }

        public final void publishFinishUpdate() {
            publishProgress(ConversationStatus.finishUpdate);
        }

        public final void publishUpdateTimeout() {
            publishProgress(ConversationStatus.updateTimeout);
        }

        public final void publishConnecting() {
            publishProgress(ConversationStatus.connecting);
        }

        public final void publishRetryConnecting() {
            publishProgress(ConversationStatus.retryConnecting);
        }

        public final void publishNoConnection() {
            publishProgress(ConversationStatus.noConnection);
        }
    }
}
