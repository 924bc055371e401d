/*
 * Process-wide singleton that keeps the list of shelved tasks (web pages, hi apps, eapps and
 * files) in step with three places: the floating shelf drawn by taskShelf, the TaskShelfStore, and
 * a JSON copy in preferences that seeds the list on startup. Add and remove calls change
 * taskItems, then write to the store and to preferences, then refresh the shelf view. Opening a
 * task goes through dispatchTaskOpen, which routes on the task type. Eapp and file tasks are
 * opened on TaskExecutor, and any removal is posted back to the main looper. Statistics go to
 * BusinessReport asynchronously.
 */
package com.baidu.hi.multitask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import app.location.BaiduLocationManager;
import app.location.LocationCallback;
import app.permission.PermissionUtil;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.FloatingPermissionDialog;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.group.bean.GroupApp;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.DocumentLogic;
import com.baidu.hi.logic.MessageLogic;
import com.baidu.hi.multitask.entity.TaskItem;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.FileUtils2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.OpenFileUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.TipsUtils;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.webapp.core.webview.module.device.GeolocationModule;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import app.dns.ServerUrls;

import eapp.db.EappDao;

import app.entity.EappDetail;

import app.group.db.GroupAppDao;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.cache2.GroupAppLogic;

import app.model3.StateData;

import app.multitask.presenter.SpotWindowPresenter;
import shelf.TaskShelfStore;

import file.data.FileDataUtil;

import app.file.presenter.FilePresenter;

import listener.TaskShelvedListener;

/**
 * 多任务逻辑管理类
 */
public class MultiTaskManager implements LocationCallback {

    /**
     * Bit flags combined in forceInvisibleFlags; any set bit hides the shelf in updateTaskView.
     * Example: setFlags(FLAG_SHOWN | FLAG_PAUSED) leaves 3, and clearing FLAG_PAUSED then leaves
     * 1, which still hides the shelf.
     */
    public static final int FLAG_SHOWN = 1;
    public static final int FLAG_PAUSED = 1 << 1;
    public static final int FLAG_FORCE_INVISIBLE = 1 << 2;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(flag = true, value = {FLAG_SHOWN, FLAG_PAUSED, FLAG_FORCE_INVISIBLE})
    public @interface ForceInvisibleFlag {
    }

    public static final String TAG = "MultiTaskManager";
    /**
     * Volatile so that the double-checked locking in getInstance publishes the fully built manager
     * to other threads.
     */
    public volatile static MultiTaskManager instance;

    public final SpotWindowPresenter taskShelf;
    public final TaskShelfStore taskStore;

    /**
     * 任务列表
     */
    public List<TaskItem> taskItems;

    /**
     * 强制设置为不可见的标记
     */
    @ForceInvisibleFlag
    public int forceInvisibleFlags;

    /**
     * Builds the presenter and the store first, because loadTaskItems saves into the store and
     * refreshes the shelf view.
     */
    public MultiTaskManager() {
        this.taskShelf = new SpotWindowPresenter(HiApplication.context);
        this.taskStore = new TaskShelfStore(HiApplication.context);
        loadTaskItems();
    }

    /**
     * Double-checked locking: the unsynchronized check keeps later calls lock-free, and the second
     * check inside the lock stops two threads that both saw null from building two managers.
     */
    public static MultiTaskManager getInstance() {
        if (instance == null) {
            synchronized (MultiTaskManager.class) {
                if (instance == null) {
                    instance = new MultiTaskManager();
                }
            }
        }
        return instance;
    }

    /**
     * 打开eapp任务
     *
     * @param taskItem taskItem
     */
    public static void openEappTask(final TaskItem taskItem, final Context context) {
        // A positive group id sends the task down the group app path, which parses the agent id as
        // an int; otherwise the id is parsed as a long. In both cases non-numeric agent id text
        // throws NumberFormatException.
        if (taskItem.getGroupId() > 0) {
            BaseActivity activity = BaseActivity.getTopActivity();
            GroupApp groupApp = GroupAppDao.getInstance()
                    .getByAgentId(Integer.parseInt(taskItem.getEappAgentId()));
            GroupAppLogic.getInstance().startHiAppActivity(activity, taskItem.getUrl(),
                    taskItem.getGroupId(), groupApp, null);
            return;
        }

        // When reached through openEappTaskAsync, this database lookup runs on a TaskExecutor
        // thread. With no stored detail the user only sees a no-permission toast, and the task
        // stays in the list.
        EappDetail detail =
                EappDao.getInstance().getEappById(Long.parseLong(taskItem.getEappAgentId()));
        if (detail != null) {
            EappLogic.getInstance().startEappAsync(context, Long.parseLong(taskItem.getEappAgentId()),
                    taskItem.getUrl(), "workbench");
        } else {
            Utils.showToastResDefault(R.string.multitask_open_task_eapp_no_permission);
        }
    }

    /**
     * Runs on a TaskExecutor thread. A message id and type of -1 mean the task has no source
     * message, so no chat information is passed to the viewer.
     */
    private void openFileTaskInternal(TaskItem taskItem, Context context) {
        ChatInformation chatInformation = null;
        if (taskItem.getMsgDBId() != -1 && taskItem.getMsgType() != -1) {
            MessageChat msg = MessageLogic.getInstance().findMessageByDbId(taskItem.getMsgDBId(),
                    taskItem.getMsgType());
            if (null != msg) {
                // A recalled source message drops the task. removeTaskItem is posted to the main
                // looper because it edits the UI-thread list and the shelf.
                if (msg.isRecalled()) {
                    Utils.showErrorToastRes(R.string.multitask_open_task_file_msg_recall);
                    new Handler(Looper.getMainLooper()).post(() -> removeTaskItem(taskItem, null));
                    return;
                }
                chatInformation = ChatLogic.getInstance().toChatInformation(msg, false, false);
            }
        }
        // The file cache entry is looked up by fid. When it exists it is turned into an FShareFile
        // for the viewer; otherwise the viewer gets null.
        if (FileUtils2.fileExists(taskItem.getFilePath())) {
            StateData item = FileDataUtil.getFileListItemFromDb(String.valueOf(taskItem.getFid()));
            FShareFile fShareFile = null;
            if (item != null) {
                // Cache entries whose total is 2 or 6 use their expire time as the timestamp; any
                // other value uses the plain timestamp.
                long timestamp = item.getTotal() == 2 || item.getTotal() == 6 ? item.getExpireTime()
                        : item.getTimestamp();
                fShareFile = FilePresenter.getInstance().produceFShareFileFromDb(item,
                        item.getTotal(), timestamp);
            }

            OpenFileUtil.openDocumentInViewer(context, taskItem.getFilePath(),
                    FileUtil2.getFileName(taskItem.getFilePath()), taskItem.getFileType(), fShareFile,
                    chatInformation);
        } else {
            // A missing local file drops the task in the same way as a recalled message.
            Utils.showErrorToastRes(R.string.file_not_exsit);
            new Handler(Looper.getMainLooper()).post(() -> removeTaskItem(taskItem, null));
        }
    }

    public final void openUrlTask(Context context, TaskItem item) {
        if (item == null) {
            return;
        }

        // The bundle carries the task's creation time under KEY_TASK_TIME_ID, the same value
        // findTaskByCreateTime matches on. A null URL opens nothing.
        Bundle bundle = new Bundle();
        bundle.putLong(Constant.KEY_TASK_TIME_ID, item.getCreateTimeId());
        String taskUrl = item.getUrl();
        if (taskUrl != null) {
            Utils.openUrl(context, taskUrl, bundle);
        }
    }

    public final void openHiAppTask(final Context context, final TaskItem item) {
        HiAppActivity.launchHiAppActivity(context, item.getUrl(), true);
    }

    public final void openFileTaskInBackground(final Context context, final TaskItem item) {
        // Checked on the caller's thread, so an unsupported type removes the task directly rather
        // than through a post. The file checks and database reads then run on TaskExecutor.
        if (!OpenFileUtil.isPreviewableType(item.getFileType())) {
            Utils.showErrorToastRes(R.string.file_select_not_support);
            removeTaskItem(item, null);
            return;
        }

        TaskExecutor.getInstance().execute(() -> openFileTaskInternal(item, context));

    }

    public final void openEappTaskAsync(final Context context, final TaskItem item) {
        TaskExecutor.getInstance().execute(() -> openEappTask(item, context));
    }

    /**
     * Prefers the top activity while it is still alive and falls back to the application context.
     * Unknown task types are ignored.
     */
    public final void dispatchTaskOpen(TaskItem item) {
        BaseActivity baseActivity = BaseActivity.getTopActivity();
        Context context = Utils.isActivityAlive(baseActivity) ? baseActivity : HiApplication.context;
        switch (item.getTaskType()) {
            case Constant.TASK_TYPE_HIAPP:
                openHiAppTask(context, item);
                break;
            case Constant.TASK_TYPE_EAPP:
                openEappTaskAsync(context, item);
                break;
            case Constant.TASK_TYPE_FILE:
                openFileTaskInBackground(context, item);
                break;
            case Constant.TASK_TYPE_URL:
                openUrlTask(context, item);
                break;
            default:
                break;
        }
    }

    /**
     * 【前端入口】打开一个任务，不再强制保留任何其他任务
     */
    @UiThread
    public void openTaskItemAndCloseOther(@NonNull final TaskItem taskItem) {
        LogUtil.w(TAG, "openTaskItemAndCloseOther: " + taskItem);

        // hasOtherDisplayedTasks also tells the other shown tasks to close, so when it returns
        // true the open waits 400 ms for their screens to be torn down before dispatching. The URL
        // report is sent in both branches.
        if (hasOtherDisplayedTasks(taskItem)) {
            // 先等前面的界面销毁完成，再重新打开hi多任务界面。
            new Handler(Looper.getMainLooper()).postDelayed(() -> openTaskItemDelayed(taskItem), 400);
        } else {
            dispatchTaskOpen(taskItem);
        }
        reportTaskUrlOpened(taskItem.getUrl());
    }

    /**
     * 保存
     */
    @UiThread
    public void persistAllTasks() {
        // Passes true to updateTasks, unlike the false used by the other refresh paths, then
        // flushes the store.
        taskShelf.updateTasks(taskItems, true);
        taskStore.flush();
    }

    /**
     * 【前端入口】真正删除一个任务
     */
    @UiThread
    public void removeTaskItem(TaskItem taskItem, TaskShelvedListener listener) {
        // remove uses equals. A task not in the list returns early, with no listener call, no save
        // and no change to location.
        if (!taskItems.remove(taskItem)) {
            return;
        }

        LogUtil.d(TAG,
                "【删除任务】description = " + (taskItem != null ? taskItem.getDescription() : "null"));
        if (listener != null) {
            listener.onTaskRemoved();
        }

        // 窗口可用了，全局任务列表没有的时候，就需要恢复
        if (taskItems.isEmpty()) {
            // Passing true clears the store rather than hiding it, then redraws the shelf with the
            // empty list.
            setTaskShelfVisible(true);
        }

        // Writes the new list to the store and, through storeTaskItems, to preferences, so a
        // restart does not restore the removed task.
        taskStore.saveTasks(taskItems);

        storeTaskItems();
        // Background location stops only when no remaining eapp task is still using geolocation.
        if (!hasLocatingEappTask()) {
            BaiduLocationManager.getInstance().stopBackgroundLocation();
        }
    }

    /**
     * 判断是否有多任务位置正在调用中
     */
    @Override
    public boolean hasLocatingEappTask() {
        // Returns false before the list has been loaded.
        if (taskItems == null) {
            return false;
        }
        for (TaskItem taskItem : taskItems) {
            // Only eapp tasks are checked; the first one whose agent id GeolocationModule reports
            // as started ends the loop with true.
            if (taskItem.getTaskType() == Constant.TASK_TYPE_EAPP
                    && GeolocationModule.startAvailableAgentId(taskItem.getEappAgentId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 通知其它正在展示的任务关闭，返回是否存在这样的任务
     */
    public final boolean hasOtherDisplayedTasks(@NonNull TaskItem current) {

        LogUtil.d(TAG, "[关闭所有其它任务]");
        // Releases the DocumentLogic state on every call, even when no other task turns out to be
        // shown.
        DocumentLogic.getInstance().release();

        boolean hasOtherDisplayedTasks = false;
        for (TaskItem otherTaskItem : taskItems) {
            // Every other task currently on display is told which task type is being opened; the
            // loop does not stop at the first one.
            if (!otherTaskItem.equals(current) && otherTaskItem.currentOnDisplay()) {
                hasOtherDisplayedTasks = true;
                TaskShelvedListener taskShelvedListener = otherTaskItem.fetchOnTaskShelvedListener();
                if (taskShelvedListener != null) {
                    taskShelvedListener.onOtherTaskOpened(current.getTaskType());
                }
            }

        }
        return hasOtherDisplayedTasks;
    }

    /**
     * 延时打开任务，辅助重复打开Activity时，等待ui降级
     *
     * @param taskItem 延时打开任务
     */
    private void openTaskItemDelayed(TaskItem taskItem) {
        dispatchTaskOpen(taskItem);
    }

    @UiThread
    public void setTaskShelfVisible(boolean isVisible) {
        if (isVisible) {
            taskStore.clearStore();
        } else {
            taskStore.hideStore();
        }

        // A visible shelf clears the store, and a hidden one calls hideStore; either way the shelf
        // is redrawn from taskItems.
        taskShelf.updateTasks(taskItems, false);
    }

    /**
     * 上报多任务统计
     */
    private void reportTaskStats(int taskType, int result) {
        // The size is read when the executor runs this, so it counts the list at that moment, not
        // at the time the report was requested.
        BusinessReport.reportMultiTask(taskType, result, taskItems.size());
    }

    private void reportTaskStatsWithSource(int taskType, int result, String source) {
        BusinessReport.reportMultiTaskWithUrl(taskType, result, taskItems.size(), source);
    }

    /**
     * Both values go to BusinessReport on a TaskExecutor thread; the annotations allow 0 to 4.
     */
    public final void reportTaskStatsAsync(@IntRange(from = 0, to = 4) final int taskType,
                                           @IntRange(from = 0, to = 4) final int result) {
        TaskExecutor.getInstance().execute(() -> reportTaskStats(taskType, result));
    }

    public final void reportTaskStatsAsyncWithSource(@IntRange(from = 0, to = 4) final int taskType,
                                                     @IntRange(from = 0, to = 4) final int result,
                                                     final String source) {
        TaskExecutor.getInstance().execute(() -> reportTaskStatsWithSource(taskType, result, source));
    }

    public final void requestFloatingPermission() {
        BaseActivity activity = BaseActivity.getTopActivity();
        if (null == activity) {
            return;
        }
        // Opens the floating permission dialog over the top activity, with business type 1 and the
        // prompt string resource as extras. Returns without a dialog when no activity is on top.
        Intent intent = new Intent(BaseActivity.getTopActivity(), FloatingPermissionDialog.class);
        intent.putExtra("BUSINESS_TYPE", 1);
        intent.putExtra("LEADING_WORD_RES", R.string.multitask_request_permission);
        activity.startActivity(intent);
    }

    @NonNull
    public final List<TaskItem> restoreTaskItems() {
        String storedData = PreferenceUtil.getMultiTaskItems();
        // Reads the JSON saved by storeTaskItems. A null parse result becomes an empty list, which
        // is immutable, so loadTaskItems copies it into an ArrayList before use.
        List<TaskItem> items = JSON.parseArray(storedData, TaskItem.class);

        LogUtil.w(TAG, "restoreTaskItems -> " + (items != null ? items.toString() : storedData));

        return items == null ? Collections.emptyList() : items;
    }

    /**
     * 添加一个url类型任务
     *
     * @param headUri 可为null
     */
    @UiThread
    public void addUrlTask(String url, String desc, @Nullable String headUri, String scrollDistance,
                           TaskShelvedListener listener, boolean isOnDisplay) {
        // New tasks start as not displayed. The creation time in milliseconds doubles as the
        // lookup key, so two tasks made in the same millisecond share it, and findTaskByCreateTime
        // returns the earlier one.
        TaskItem taskItem = new TaskItem();
        taskItem.setTaskType(Constant.TASK_TYPE_URL);
        taskItem.modifyOnDisplay(false);
        taskItem.setUrl(url);
        taskItem.setHeadUri(headUri);
        taskItem.setDescription(desc);
        taskItem.setScrollDistance(scrollDistance);
        taskItem.setCreateTimeId(System.currentTimeMillis());
        // addTaskItem may refuse the task, but the add report is sent either way.
        addTaskItem(taskItem, listener);

        reportTaskAdded(Constant.TASK_TYPE_URL, isOnDisplay);
    }

    /**
     * 添加一个eapp类型任务
     */
    @UiThread
    public void addEappTask(String eappAgentId, long groupId, String url, String desc,
                            String scrollDistance, final TaskShelvedListener listener, boolean isOnDisplay) {
        // Same build sequence as addUrlTask, plus the agent id and group id that openEappTask
        // later uses to choose its launch path.
        TaskItem taskItem = new TaskItem();
        taskItem.setTaskType(Constant.TASK_TYPE_EAPP);
        taskItem.setEappAgentId(eappAgentId);
        taskItem.setGroupId(groupId);
        taskItem.setUrl(url);
        taskItem.setDescription(desc);
        taskItem.setScrollDistance(scrollDistance);
        taskItem.setCreateTimeId(System.currentTimeMillis());
        taskItem.modifyOnDisplay(false);

        addTaskItem(taskItem, listener);
        reportTaskAdded(Constant.TASK_TYPE_EAPP, isOnDisplay);
    }

    /**
     * 添加任务
     */
    @UiThread
    public void addFileTask(String url, String fileType, String desc, String fid, long msgDbId,
                            int msgType, String scrollDistance, final TaskShelvedListener taskShelvedListener,
                            boolean isOnDisplay) {
        // The url parameter becomes the file path. The message id and type are the values
        // openFileTaskInternal checks against -1.
        TaskItem taskItem = new TaskItem();
        taskItem.setTaskType(Constant.TASK_TYPE_FILE);
        taskItem.modifyOnDisplay(false);
        taskItem.setMsgDBId(msgDbId);
        taskItem.setMsgType(msgType);
        taskItem.setFid(fid);
        taskItem.setFilePath(url);
        taskItem.setFileType(fileType);
        taskItem.setDescription(desc);
        taskItem.setScrollDistance(scrollDistance);
        taskItem.setCreateTimeId(System.currentTimeMillis());
        addTaskItem(taskItem, taskShelvedListener);
        reportTaskAdded(Constant.TASK_TYPE_FILE, isOnDisplay);
    }

    /**
     * 加入一个新的任务
     */
    public final void addTaskItem(@NonNull TaskItem item, final TaskShelvedListener listener) {
        // 任务即将创建，隐藏多任务操作提示
        TipsUtils.getInstance().dismissMultiTaskTips();
        // The cap is checked before the permission. Example: with six tasks held, a seventh is
        // refused with the formatted limit message and nothing is stored.
        if (taskItems.size() >= Constant.MAX_TASK_COUNT) {
            if (listener != null) {
                listener.onShelveFailed(HiApplication.context.getResources()
                        .getString(R.string.multitask_add_task_max, Constant.MAX_TASK_COUNT));
            }
            return;
        }

        // Without overlay permission the listener gets a null message and the permission dialog is
        // requested; the task is not kept.
        if (!PermissionUtil.hasOverlayPermission(HiApplication.context)) {
            if (listener != null) {
                listener.onShelveFailed(null);
            }
            requestFloatingPermission();
            return;
        }

        // Order: list, store, preferences, then the listener and finally the view, so the shelf
        // redraw sees the saved task.
        taskItems.add(item);

        taskStore.saveTasks(taskItems);

        storeTaskItems();

        if (listener != null) {
            // The listener is attached to the item so that hasOtherDisplayedTasks can reach it
            // later.
            item.attachOnTaskShelvedListener(listener);
            listener.onShelved(item);
        }
        refreshTaskDisplay();
        LogUtil.w(TAG, "新任务-> " + item + "; 总任务个数 = " + taskItems.size());
    }

    public final void storeTaskItems() {
        // Works on a copy, so entries dropped from the saved JSON stay in the in-memory list.
        ArrayList<TaskItem> tmp = new ArrayList<>(taskItems);
        Iterator<TaskItem> iterator = tmp.iterator();
        while (iterator.hasNext()) {
            TaskItem item = iterator.next();
            String url = item.getUrl();
            if (url == null) {
                continue;
            }
            // URL tasks whose address contains both the voip feedback URL and "&plat=vhtv" stay in
            // memory but are left out of preferences, so they do not come back after a restart.
            // Tasks without a URL are always saved.
            boolean isOnlineChat =
                    url.contains(ServerUrls.getInstance().voipFeedbackUrl) && url.contains("&plat=vhtv");
            if (isOnlineChat) {
                iterator.remove();
            }
        }
        String json = JSON.toJSONString(tmp);
        LogUtil.w(TAG, "storeTaskItems -> " + json);
        PreferenceUtil.setMultiTaskItems(json);
    }

    @UiThread
    public void updateTaskView(boolean animatedUpdate) {
        // Any set flag hands the shelf an empty list, which hides all tasks without changing
        // taskItems.
        List<TaskItem> tmp = forceInvisibleFlags != 0 ? Collections.emptyList() : taskItems;
        taskShelf.updateVisibility(tmp, taskStore.isShelfVisible(), animatedUpdate);
    }

    /**
     * 根据任务创建时间戳，获取任务item
     *
     * @param createTimeId 创建时间戳
     * @return TaskItem
     */
    @UiThread
    @Nullable
    public TaskItem findTaskByCreateTime(long createTimeId) {
        // Linear scan; the first task with a matching creation time wins.
        for (TaskItem taskItem : taskItems) {
            if (taskItem.getCreateTimeId() == createTimeId) {
                return taskItem;
            }
        }
        return null;
    }

    /**
     * 根据eapp的agentId，获取任务item
     *
     * @param agentId eapp的agentId
     * @return TaskItem
     */
    @UiThread
    @Nullable
    public TaskItem findTaskByEappAgentId(@Nullable String agentId) {
        // A null or blank id returns null before the scan; the match is exact string equality.
        if (!StringCheckUtils.isNotBlank(agentId)) {
            return null;
        }

        for (TaskItem taskItem : taskItems) {
            if (agentId.equals(taskItem.getEappAgentId())) {
                return taskItem;
            }
        }
        return null;
    }

    /**
     * 若任务为文件打开任务，获取任务item
     *
     * @param filePath 文件打开路径
     * @return TaskItem
     */
    @UiThread
    @Nullable
    public TaskItem findTaskByFilePath(@Nullable String filePath) {
        if (!StringCheckUtils.isNotBlank(filePath)) {
            return null;
        }

        for (TaskItem taskItem : taskItems) {
            if (filePath.equals(taskItem.getFilePath())) {
                return taskItem;
            }
        }
        return null;
    }

    @UiThread
    @Nullable
    public TaskItem findTaskByUrl(@Nullable String taskUrl) {
        // Matches when a task's URL contains the given text, not only when the two are equal, so
        // any task whose URL includes the fragment matches; the first one in list order is
        // returned.
        if (TextUtils.isEmpty(taskUrl)) {
            return null;
        }
        for (TaskItem taskItem : taskItems) {
            if (!TextUtils.isEmpty(taskItem.getUrl()) && taskItem.getUrl().contains(taskUrl)) {
                return taskItem;
            }
        }
        return null;
    }

    public void loadTaskItems() {
        // Replaces the list with the saved one, pushes it into the store and redraws without
        // animation.
        taskItems = new ArrayList<>(restoreTaskItems());
        taskStore.saveTasks(taskItems);
        refreshTaskDisplay();
    }

    public void clearTaskItems() {
        // Dismisses the shelf and clears the store before emptying the list, then saves the empty
        // list to both the store and preferences.
        taskShelf.dismiss();
        taskStore.clearStore();
        taskItems.clear();
        taskStore.saveTasks(taskItems);
        storeTaskItems();
    }

    public void clearFlags(@ForceInvisibleFlag int forceInvisibleFlags) {
        // Clears only the given bits: with flags at 5 and FLAG_SHOWN passed, 5 & ~1 leaves 4.
        this.forceInvisibleFlags &= ~forceInvisibleFlags;
    }

    public void setFlags(@ForceInvisibleFlag int forceInvisibleFlags) {
        this.forceInvisibleFlags |= forceInvisibleFlags;
    }

    /**
     * 标识任务正在展示，用于组件刷新
     *
     * @param item 当前给展示的任务对象
     */
    public void onTaskItemUiResumed(@NonNull TaskItem item) {
        LogUtil.d(TAG, "[任务ui恢复]onTaskItemUiResumed: " + item.getDescription());
        // Marks the item shown, redraws and saves to the store; unlike onTaskItemUiStopped, it
        // does not write preferences.
        item.modifyOnDisplay(true);
        taskShelf.updateTasks(taskItems, false);
        taskStore.saveTasks(taskItems);
    }

    /**
     * 标识任务ui关闭，用于组件刷新
     *
     * @param item 当前给展示的任务对象
     */
    public void onTaskItemUiStopped(@NonNull TaskItem item) {
        LogUtil.d(TAG, "[任务ui销毁] onTaskItemUiStopped: " + item);

        item.modifyOnDisplay(false);
        // Also dismisses the multitask tip and, after saving to the store, rewrites preferences.
        TipsUtils.getInstance().dismissMultiTaskTips();
        taskShelf.updateTasks(taskItems, false);

        taskStore.saveTasks(taskItems);
        storeTaskItems();
    }

    /**
     * 功能：区分任务类型上报数据.
     */
    public void reportTaskAdded(int taskType, boolean isOnDisplay) {
        // Sends the mapped status code with 1. reportTaskRemoved sends 2, reportTaskUrlOpened
        // sends 3 and reportTaskCleared sends 4.
        reportTaskStatsAsync(mapTaskStatus(taskType, isOnDisplay), 1);
    }

    /**
     * 功能：清空全部任务上报数据.
     */
    public void reportTaskCleared() {
        reportTaskStatsAsync(4, 4);
    }

    /**
     * 功能：删除任务上报数据.
     */
    public void reportTaskRemoved(int taskType) {
        // Always maps the type as displayed.
        reportTaskStatsAsync(mapTaskStatus(taskType, true), 2);
    }

    /**
     * 功能：标记任务展示.
     */
    public void markTasksShown() {
        reportTaskStatsAsync(0, 0);
    }

    /**
     * 上报任务打开，附带任务url
     *
     * @param url url
     */
    public final void reportTaskUrlOpened(String url) {
        reportTaskStatsAsyncWithSource(4, 3, url);
    }

    @UiThread
    public void refreshTaskDisplay() {
        updateTaskView(false);
    }

    /**
     * 功能：计算上报用的任务状态.
     */
    @SuppressLint("SwitchIntDef")
    public final int mapTaskStatus(int taskType, boolean isOnDisplay) {
        // URL and hi app tasks share codes, and each displayed code is the hidden one plus 4.
        // Example: an eapp task maps to 1, or to 5 when displayed; file and unknown types map to 3
        // or 7.
        switch (taskType) {
            case Constant.TASK_TYPE_URL:
            case Constant.TASK_TYPE_HIAPP:
                return isOnDisplay ? 6 : 2;
            case Constant.TASK_TYPE_EAPP:
                return isOnDisplay ? 5 : 1;
            default:
                return isOnDisplay ? 7 : 3;
        }
    }

    public int getShelvedCount() {
        return taskShelf.getCenterX();
    }

    public int getStoredCount() {
        return taskShelf.getCenterY();
    }
}
