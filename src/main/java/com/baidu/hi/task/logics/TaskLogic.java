/*
 * Coordinates to-do tasks across a local database, server requests made through loader objects,
 * and UI events, as a singleton. It receives both loader results (LoadCallback) and protocol
 * command replies (CommandReceiver). Public entry points build JSON args, hand this object to a
 * loader and start it. Results return through onSuccess or onFailure, which route by loader class
 * to the on*Response handlers; these update the database, notify the caller's listener and post UI
 * events. Create requests are guarded by a retry timer tracked in timeoutTasks, and archive
 * batches share pendingBatchCount. A second path serves workflow users, whose URLs come from a
 * stored XML config or a base URL and whose display data and counts are fetched over HTTP and
 * cached in preferences.
 */
package com.baidu.hi.task.logics;

import ae.JsCall;
import ae.LoadCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;
import android.util.SparseArray;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.collection.LongSparseArray;

import xml.XmlNode;
import xml.XmlParser;

import app.bos.client.HttpClient;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.SelectActivity;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.common.msg.MsgContent;
import com.baidu.hi.common.msg.MsgSenderManager;
import com.baidu.hi.common.taskflow.entity.JSLoadTaskFlowParams;
import com.baidu.hi.eapp.logic.EmployeeGateLogic;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.ReadAckEntity;
import com.baidu.hi.entity.SelectParameters;
import com.baidu.hi.entity.ShareTodoEntity;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.share.SelectCallback;
import com.baidu.hi.task.models.OATask;
import com.baidu.hi.task.models.ToDoDialogEntry;
import com.baidu.hi.task.models.WorkFlowTodoNumber;
import com.baidu.hi.task.views.TaskListActivity;
import com.baidu.hi.task.views.v2.TaskDetailActivity;
import com.baidu.hi.utils.AnalyticsEvents;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.ShareDispatcher;
import com.baidu.hi.utils.ShareMultiActionReportUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;

import app.db.AppCenterAppDao;
import app.db.FriendsDao;
import app.db.OATaskAttendeeDBUtil;
import app.db.OATaskDBUtil;

import app.bos.http.HttpHeader;

import app.entity.EappDetail;

import net.HttpResponse2;
import net.HttpResponseHandler;

import app.task.BaseListener;
import app.task.TaskCallback;

import app.taskdate.OATaskDate;

import task.presenter.TaskActionListener;
import task.presenter.TaskDataListener;
import task.presenter.UpdateResultListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.command.AppCenterReadAckCommand;
import app.command2.BaseCommand;
import app.command.ContactQueryCommand;
import app.command.GetLatestAppCentersCommand;

import account2.AccountManager2;

import app.task2.TaskConfigFactory;

import app.response.AppCenterGetLatestResponse;
import app.response.AppCenterNotifyResponse;
import app.response.AppCenterReadAckNotifyResponse;
import app.command.ProtocolRequest;
import app.response.BaseResponse2;
import app.response.ContactQueryResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.chat.message.BaseMessage;
import app.chat.message.FileMessage;
import app.chat.message.ShareTodoMessage;
import app.chat.message.TaskMessage;

import app.dns.ServerUrls;

import transaction.TransactionChannel;

import app.loader.AbstractKeyedLoader;
import app.loader.BaseInfoLoader;
import app.loader.CreateUrlLoader;
import app.loader.ToDoArchiveLoader;
import app.loader.ToDoCountLoader;
import app.loader.ToDoDeleteLoader;
import app.loader.ToDoFinishLoader;
import app.loader.ToDoInfoLoader;
import app.loader.ToDoListGetLoader;
import app.loader.ToDoListGetLoaderV2;
import app.loader.ToDoModifyLoader;
import app.loader.ToDoResumeLoader;
import app.loader.ToDoSetLoader;

public class TaskLogic implements CommandReceiver, LoadCallback {
    public static final String TAG = "TaskLogic";

    /**
     * Created lazily in getInstance with double-checked locking. Being volatile, any thread that
     * reads a non-null reference also sees the fully constructed object, so the unsynchronized
     * first check is enough once it is set.
     */
    public static volatile TaskLogic instance = null;

    /**
     * Operation code passed to reportBusiness after archive and delete successes. Finish reports 2
     * and resume reports 5 inline, so these codes are not all collected here.
     */
    public static final int OPT_ARCHIVE = 4;
    /**
     * Minimum gap between two fetchTodoResData requests. A call made 5000 ms or less after the
     * last accepted one is dropped. openTodoList sets lastFetchTime to 0 so the next call always
     * goes through.
     */
    public static final int REFRESH_INTERVAL_MS = 5 * 1000;
    public static final int ONE_DAY_MS = 24 * 60 * 60 * 1000;

    public static final String CREATE_TODO_TIMEOUT_TAG = "create_todo_timeout";
    /**
     * Delay before a CreateTimeoutRunnable checks whether a create request is still unanswered.
     * With the retry limit in that runnable, and counting from a retryCount of 0, a request is
     * resent five times and onFailure comes on the sixth check. That is about 6 × 15 s = 90 s
     * after the first send.
     */
    public static final int CREATE_TIMEOUT_MS = 15 * 1000;
    /**
     * 上次拉取待办数据的时间，防止多次拉取
     */
    public long lastFetchTime;

    /**
     * Maps a protocol sequence number to the listener waiting for that reply. An entry leaves the
     * map in onTimeout, or when a ContactQueryResponse with the same seq arrives, so each entry is
     * answered at most once.
     */
    public final SparseArray<CallbackEntry> pendingCallbacks = new SparseArray<>();
    /**
     * Create loaders still waiting for a reply, keyed by loader.getKey(). registerCreateTimeout
     * adds entries. A successful reply or a firing CreateTimeoutRunnable removes them, and deinit
     * clears them all. A runnable whose key is gone only logs, so removing the key is how a retry
     * is cancelled.
     */
    public final LongSparseArray<AbstractKeyedLoader> timeoutTasks = new LongSparseArray<>();
    /**
     * Number of archive batches still unanswered. archiveTasks sets it, and each archive success
     * or failure decrements it before the handler runs. A TaskActionListener is told about the
     * result only once it reaches 0 or below. An AppCenterGetLatestResponse resets it to 0.
     */
    public int pendingBatchCount = 0;
    public final ToDoCountCache todoCountCache = new ToDoCountCache();

    /**
     * The first null check avoids taking the lock once the instance exists. The second check,
     * inside the lock, stops two threads that both saw null from creating two instances.
     */
    public static TaskLogic getInstance() {
        if (instance == null) {
            synchronized (TaskLogic.class) {
                if (instance == null) {
                    instance = new TaskLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Worker-thread half of createTaskWithoutMessage. The row is inserted first because its id
     * becomes taskDbId. sendCreateRequest then uses that id as the loader key for the timeout and
     * to match the server reply back to this row. If the insert returns a negative id, nothing is
     * sent and the callback is never called.
     */
    private void saveNewTask(final OATask newTask, TaskCallback callback) {
        long insertedId = getInstance().insertTask(newTask);
        if (insertedId >= 0) {
            newTask.taskDbId = insertedId;
            // Recipients are stored before the request goes out. This lets recreateTask rebuild
            // the recipient list from the database when a later retry sees an empty
            // task.recipients.
            OATaskAttendeeDBUtil.getInstance().saveAttendeesIfAbsent(newTask, "baiduid");
            sendCreateRequest(newTask, callback);
        } else {
            LogUtil.e(TAG, "insert task into db fail.");
        }
    }

    /**
     * Reads tasks filtered by the current sort description on the calling thread; loadCurrentTasks
     * runs it on the executor. If the database helper is not available it logs and returns without
     * calling cb, so callers must not wait for a reply in that case.
     */
    public static void fetchCurrentTasks(TaskListCallback cb) {
        String where = TaskConfigFactory.getInstance().getSortDescription();
        if (OATaskDBUtil.getInstance() == null) {
            LogUtil.e(TAG, "getCurrentTask dbutil is null");
            return;
        }
        cb.onTasks(OATaskDBUtil.getInstance().getTasksWithStatus(where));
    }

    private void sendCreateWorkFlowRequest(String title, int sourceType, TaskCallback callback, String description,
                                           String sourceTitle, long sourceId, int chatType, long midId,
                                           JSLoadTaskFlowParams jsLoadTaskFlowParams) {
        LogUtil.w(TAG, "sendCreateOATaskRequestToWorkFlow: " + title);
        // Only source types 1 and 2 send an analytics event. Any other value is still sent to the
        // server unchanged.
        switch (sourceType) {
            case 1:
                AnalyticsEvents.reportSingleChatTodo();
                break;
            case 2:
                AnalyticsEvents.reportGroupTodo();
                break;
            default:
                break;
        }
        CreateUrlLoader createUrlLoader = new CreateUrlLoader(AccountManager2.getInstance().getUserIdValue(),
                AccountManager2.getInstance().getUserId(), callback);
        // This object is passed to the loader here, as the constructor-based loaders elsewhere in
        // this class do, so the result comes back to onSuccess or onFailure.
        createUrlLoader.load(this);
        JSONObject args = new JSONObject();
        try {
            args.put("title", title);
            if (!TextUtils.isEmpty(description)) {
                args.put("description", description);
            }
            // source holds the origin of the to-do. Its sourceInfo is a JSON string, not a nested
            // object, and it holds the same contacts descriptor under both web and mobile. For
            // sourceId 123, chatType 2 and midId 456, params becomes
            // {"chatId":"123","chatType":"2","s_basemsgid":"456"}, with every value sent as a
            // string.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sourceType", sourceType);
            jsonObject.put("sourceTitle", sourceTitle);
            jsonObject.put("sourceId", sourceId);
            JSONObject jsonObject1 = new JSONObject();
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("type", "contacts");
            JSONObject jsonParamsObject = new JSONObject().put("chatId", Long.toString(sourceId))
                    .put("chatType", Integer.toString(chatType)).put("s_basemsgid", Long.toString(midId));
            jsonObject2.put("params", jsonParamsObject);
            jsonObject1.put("web", jsonObject2);
            jsonObject1.put("mobile", jsonObject2);
            jsonObject.put("sourceInfo", jsonObject1.toString());
            args.put("source", jsonObject);
            JSONObject jsonObject5 = new JSONObject();
            // jsLoadTaskFlowParams and its multiMessage and sourceChat must be non-null. Only
            // JSONException is caught here, so a null would throw out of this method on the
            // executor thread, and the loader would never start.
            JSLoadTaskFlowParams.MultiMessage multiMessage = jsLoadTaskFlowParams.getMultiMessage();
            JSLoadTaskFlowParams.SourceChat sourceChat = jsLoadTaskFlowParams.getSourceChat();
            jsonObject5.put("abstractInfo", multiMessage.getAbstractInfoStr());
            jsonObject5.put("title", multiMessage.getTitle());
            jsonObject5.put("mid", multiMessage.getMid());
            jsonObject5.put("midType", multiMessage.getMidType());
            jsonObject5.put("chatId", sourceChat.getChatId());
            jsonObject5.put("chatType", sourceChat.getChatType());
            // chatInfo is also serialized to a string before being added, matching how sourceInfo
            // is sent.
            args.put("chatInfo", jsonObject5.toString());
            // With org.json, putting a null value removes the key, so the sent args contain no
            // endTime entry at all.
            args.put("endTime", null);
            args.put("priority", 0);
            args.put("repeat", 0);
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
        createUrlLoader.setArgs(args);
        registerCreateTimeout(createUrlLoader);
        createUrlLoader.init(HiApplication.context);
    }

    /**
     * Runs on the executor, scheduled by openTaskDetailFromUrl, because it reads the database. A
     * locally stored task opens at once. Otherwise the task is fetched from the server, and only
     * onTasksRefreshed acts on the answer; the other listener methods only log.
     */
    private void openTaskDetail(long tdid, Context viewContext) {
        final OATask task = getTaskByTdid(tdid);
        if (task != null) {
            Intent i = TaskDetailActivity.buildIntent(viewContext, task);
            viewContext.startActivity(i);
            return;
        }
        // onQueryTasksResponse calls onTasksRefreshed only when exactly one task comes back, or
        // with an empty list and a reason when none do. onFailure calls it with a null list, so a
        // detail screen opens only for a single result.
        queryTaskById(tdid, new TaskDataListener() {
            @Override
            public void onTasksFinished(List<Long> taskIds, boolean succ, String failReason) {
                LogUtil.e(TAG, "startTaskEditoronTaskFinished");
            }

            @Override
            public void onTasksRefreshed(List<OATask> tasks, boolean succ, String failReason) {
                if (tasks == null || tasks.isEmpty()) {
                    if (!TextUtils.isEmpty(failReason)) {
                        Utils.postToastText(failReason);
                    } else {
                        Utils.showErrorToastRes(R.string.view_share_todo_no_permission);
                    }
                } else {
                    Intent i = TaskDetailActivity.buildIntent(viewContext, tasks.get(0));
                    viewContext.startActivity(i);
                    LogUtil.e(TAG, "startTaskEditorrefreshTasks");
                }
            }

            @Override
            public void onTasksRemoved(List<Long> taskIds, boolean succ, String failReason) {
                LogUtil.e(TAG, "startTaskEditoronTaskDeleted");
            }

            @Override
            public void onUnfinishedShown(List<String> taskIds) {
                LogUtil.e(TAG, "startTaskEditorshowUnFinished");
            }

            @Override
            public void onTasksResumed(List<Long> taskIds, boolean succ, String failReason) {
                LogUtil.e(TAG, "startTaskEditoronTaskResume");
            }

            @Override
            public void onUpdateResult(String modifyWhichField, boolean succ, String failReason) {
                LogUtil.e(TAG, "startTaskEditortaskUpdateFinished");
            }

            @Override
            public void onTasksDeleted(List<Long> taskIds, boolean succ, String failReason) {
                LogUtil.e(TAG, "startTaskEditoronTaskArchived");
            }
        });
    }

    private void refreshTodoCount() {
        OATaskDBUtil oaTaskDBUtil = OATaskDBUtil.getInstance();
        if (oaTaskDBUtil != null) {
            todoCountCache.setCount(oaTaskDBUtil.countTasksWithStatus());
        } else {
            LogUtil.e(TAG, "OATaskDBUtil is null");
        }
    }

    /**
     * 任务上报，统计携带参数为
     * {
     * "entry": {类型},
     * "opt": {操作}
     * }
     * 参数为 -1 时不上报该项
     *
     * @param opt   type of opt
     * @param entry type of opt that report place
     */
    public static void reportBusiness(int opt, int entry) {
        com.alibaba.fastjson.JSONObject content = new com.alibaba.fastjson.JSONObject();
        if (opt != -1) {
            content.put("opt", opt);
        }
        if (entry != -1) {
            content.put("entry", entry);
        }
        ReportManager.getInstance().reportLog(new BusinessReport("todo", content));
    }

    /**
     * 查询任务
     *
     * @param tdid     任务 id
     * @param listener 响应
     */
    public void queryTaskById(long tdid, BaseListener listener) {
        // Wraps the single id in a list so both queries share one request path and one response
        // handler.
        List<Long> tdids = new ArrayList<>();
        tdids.add(tdid);
        queryTasksByIds(tdids, listener);
    }

    /**
     * 任务功能入口是否展示
     *
     * @return 布尔值
     */
    public boolean isTaskEntranceVisible() {
        // Visible only for a logged-in user whose corp id is 0 or below, and only while the count
        // cache is available. That needs the task config enabled and a count of at least 0. With
        // no user it returns false.
        User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            LogUtil.e(TAG, "user is null");
            return false;
        }
        return user.getCorpId() <= 0 && TaskLogic.getInstance().getCountCache().isAvailable();
    }

    /**
     * 查询任务
     *
     * @param tdids    任务 ids
     * @param listener 响应
     */
    public final void queryTasksByIds(List<Long> tdids, BaseListener listener) {
        User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            LogUtil.e(TAG, "user is null");
            return;
        }

        BaseInfoLoader loader = new ToDoInfoLoader(listener);
        loader.load(this);
        JSONObject params = new JSONObject();
        JSONArray idArray = new JSONArray();
        for (int i = 0; i < tdids.size(); ++i) {
            idArray.put(tdids.get(i));
        }
        try {
            params.put("bdid", user.account);
            params.put("idlist", idArray);
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
        loader.setArgs(params);
        loader.init(HiApplication.context);
    }

    @NonNull
    public Pair<Boolean, Integer> getTodoCountPair() {
        // Returns (false, 0) for users outside the workflow path. Otherwise it returns (true, the
        // count last saved by fetchTodoCount). That count is 0 until the first fetch, or after any
        // reply whose code is not 200.
        boolean isTaskFlowAvailable = isTaskFlowAvailable();
        if (!isTaskFlowAvailable) {
            return new Pair<>(false, 0);
        }
        int integer = PreferenceUtil.getWorkflowTodoCount();
        return new Pair<>(true, integer);
    }

    /**
     * show select view for share to task
     */
    public void shareTaskViaSelect(final SelectActivity activity, final OATask task) {
        // Shows a target-selection screen and, once the user confirms, sends the task as a share
        // message to every chosen target. The callback is stored on the activity first, so it is
        // in place when the selection screen returns.
        SelectParameters requestParam = new SelectParameters();

        requestParam.setSourceType(0);
        requestParam.setSourceId(31);
        requestParam.setLimit(1);
        requestParam.setCheckable(true);

        final ShareTodoEntity shareTodoEntity = new ShareTodoEntity();
        shareTodoEntity.setTaskId(task.taskId);
        shareTodoEntity.setTitle(task.creatorShowName + "创建的代办");
        shareTodoEntity.setContent(task.title);

        SelectCallback<Long> callback = new SelectCallback<Long>() {
            @Override
            public void onSelectFinish(final Activity[] activitys, final SparseArray<List<Long>> idList) {
                ShareMultiActionReportUtil.operateType = 3;
                ShareDispatcher.getInstance().showTodoShareDialog(activity, shareTodoEntity,
                        activitys, idList, new ShareDispatcher.ShareListener() {
                            @Override
                            public boolean onLeftClick() {
                                // Returning true from the left button only dismisses; nothing is
                                // sent.
                                return true;
                            }

                            @Override
                            public boolean onRightClick(EditText editText) {
                                //Hide the Soft Keyboard
                                InputMethodManager imm =
                                        (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (imm != null) {
                                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                                }
                                if (!TextUtils.isEmpty(editText.getText().toString())) {
                                    ShareMultiActionReportUtil.addMsgCount = 1;
                                }

                                // Sends throttled in groups of availableProcessors. Before sending
                                // every N-th message, the thread that runs onRightClick sleeps for
                                // one second. With 4 processors and 10 targets, it pauses before
                                // the 4th and 8th sends, for 2 s in total.
                                int count = 0;
                                for (int i = 0; i < idList.size(); i++) {
                                    List<Long> ids = idList.valueAt(i);
                                    for (long id : ids) {
                                        count++;
                                        if (count % Runtime.getRuntime().availableProcessors() == 0) {
                                            try {
                                                Thread.sleep(1000);
                                            } catch (InterruptedException e) {
                                                LogUtil.d(TAG, "TaskLogic waiting end", e);
                                            }
                                        }

                                        sendTaskShareMessage(shareTodoEntity, idList.keyAt(i), id, editText.getText().toString());
                                    }
                                }
                                // The success toast and the multi-share report follow the loop, so
                                // they appear only after every message has been handed to the
                                // sender.
                                Utils.showErrorToastRes(R.string.share_ok);
                                ShareMultiActionReportUtil.reportShareMulti(idList);
                                // Closes the selection screens after sending so the user returns
                                // to the screen that started the share.
                                finishActivities(activitys);

                                return true;
                            }
                        });
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int flags) {
            }
        };

        activity.setSelectCallback(callback);
        // Sets the static entry type read by ShareMultiActionReportUtil, before the selection
        // screen opens, so the later share report carries it.
        ShareMultiActionReportUtil.entryType = 6;
        IntentUtil.startShareMultiTargetSelect(activity, requestParam, null);
    }

    /**
     * 显示默认情况下当前任务的创建时间
     *
     * @param taskCreateTime 任务创建时间
     * @return String 创建时间字符串
     */
    public String formatTaskTimeDefault(long taskCreateTime) {
        // Uses the application context for the localized today, yesterday and tomorrow prefixes,
        // for callers that have no view context.
        return formatTaskTime(taskCreateTime, HiApplication.context);
    }

    /**
     * 打开任务详情界面
     *
     * @param context 打开任务详情的上下文
     * @param url     待办的链接
     */
    public void openTaskDetailFromUrl(final Context context, String url) {
        // Reads the taskId query parameter and opens its detail screen. A missing or non-digit
        // value shows a toast. An empty value passes isDigitsOnly, but Long.parseLong then throws,
        // and the catch shows the same toast. A value too large for a long fails the same way. For
        // "...?taskId=123", tdId is 123.
        long tdId;
        try {
            Uri taskUri = Uri.parse(url);
            String tdIdStr = taskUri.getQueryParameter("taskId");
            if (tdIdStr == null || !TextUtils.isDigitsOnly(tdIdStr)) {
                Utils.showErrorToastRes(R.string.merged_msg_forward_fail);
                LogUtil.e(TAG, "startTaskEditor");
                return;
            }
            tdId = Long.parseLong(tdIdStr);
        } catch (Exception e) {
            LogUtil.e(TAG, "startTaskEditor", e);
            Utils.showErrorToastRes(R.string.merged_msg_forward_fail);
            return;
        }
        // The open runs on the executor because openTaskDetail reads the database before deciding
        // whether a server query is needed.
        TaskExecutor.getInstance().execute(() -> openTaskDetail(tdId, context));
    }

    /**
     * 根据传来的时间戳格式化显示任务时间
     *
     * @param taskCreateTime 任务的创建时间
     * @param viewContext    当前页面的上下文，返回“今天”等时会用到
     * @return 格式化后的字符串
     */
    public String formatTaskTime(long taskCreateTime, Context viewContext) {
        // Ranges are checked in order: today, yesterday, tomorrow, this year, then anything else.
        // A time in today's range gives the today prefix plus "HH:mm". A time earlier this year
        // but not yesterday gives "MM-dd HH:mm". A time from an earlier year gives "yy-MM-dd
        // HH:mm".
        OATaskDate switchTimeRange = getTodayRange();

        String result;

        if (switchTimeRange.isInRange(taskCreateTime)) {
            result = viewContext.getString(R.string.task_today) + DateUtil2.formatMillisDate(taskCreateTime, "HH:mm");
        } else if (getYesterdayRange().isInRange(taskCreateTime)) {
            result = viewContext.getString(R.string.task_yestoday)
                    + DateUtil2.formatMillisDate(taskCreateTime, "HH:mm");
        } else {
            switchTimeRange = getTomorrowRange();
            // The tomorrow label is used only when the range reports itself valid and contains the
            // time. Otherwise the year check decides the format.
            if (switchTimeRange.hasValidRange() && switchTimeRange.isInRange(taskCreateTime)) {
                result = viewContext.getString(R.string.task_tomorrow)
                        + DateUtil2.formatMillisDate(taskCreateTime, "HH:mm");
            } else {
                switchTimeRange = getThisYearRange();
                if (switchTimeRange.isInRange(taskCreateTime)) {
                    result = DateUtil2.formatMillisDate(taskCreateTime, "MM-dd HH:mm");
                } else {
                    result = DateUtil2.formatMillisDate(taskCreateTime, "yy-MM-dd HH:mm");
                }
            }
        }

        return result;
    }

    public void registerCreateTimeout(AbstractKeyedLoader loader) {
        // Tracks the loader under its key and posts a runnable that checks the key after 15 s. put
        // replaces any entry with the same key. The runnable holds only the key, so it acts on
        // whatever loader is registered under that key when it fires.
        long taskId = loader.getKey();
        timeoutTasks.put(taskId, loader);

        CreateTimeoutRunnable timeoutRunnable = new CreateTimeoutRunnable(taskId);
        TaskExecutor.getInstance().postDelayed(timeoutRunnable, CREATE_TIMEOUT_MS);
        LogUtil.i(CREATE_TODO_TIMEOUT_TAG, "Timeout start counting down -> " + taskId);
    }

    public final void queryTasksByType(int type, BaseListener listener) {
        // Type 1 pulls finished and type 2 pulls unfinished tasks, per the log lines, each
        // starting from its own stored sync timestamp. Other types, or no logged-in user, return
        // without a request or a listener call. onRefreshResponse may call this again to page
        // through results.
        User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            LogUtil.e(TAG, "getOATasksFromTail user is null");
            return;
        }

        long timeStamp;
        switch (type) {
            case 1:
                timeStamp = PreferenceUtil.getFinishedTodoSyncTime();
                LogUtil.w(TAG, "TaskOpt::TYPE_FINISHED Timestamp: " + timeStamp);
                new ToDoListGetLoader(user.account, type, timeStamp, false, this, listener)
                        .init(HiApplication.context);
                break;
            case 2:
                timeStamp = PreferenceUtil.getUnfinishedTodoSyncTime();
                LogUtil.w(TAG, "TaskOpt::TYPE_UNFINISHED Timestamp: " + timeStamp);
                new ToDoListGetLoader(user.account, type, timeStamp, false, this, listener)
                        .init(HiApplication.context);
                break;
            default:
                break;
        }
    }

    /**
     * 拉取未完成待办的增量更新
     *
     * @param cb 拉取结果通知接口
     */
    public void fetchUnreadTaskIds(final TaskIdsCallback cb) {
        // Pulls unfinished-task changes since the stored sync time. cb.onSuccess is called once
        // for each page, with that page's ids. When hasMore is set, the next page is requested
        // before the current page is delivered. isChange belongs to each anonymous callback, so it
        // reflects only its own page. The count is recomputed from the database only when that
        // page returned ids.
        long timestamp = PreferenceUtil.getUnfinishedTodoSyncTime();
        new ToDoListGetLoaderV2(timestamp, new ToDoListGetLoaderV2.ToDoListCallback() {
            boolean isChange;

            @Override
            public void onResult(boolean hasMore, List<Long> ids) {
                if (ids.size() > 0) {
                    isChange = true;
                }
                if (hasMore) {
                    // 如果还有更多的，再次拉取
                    fetchUnreadTaskIds(cb);
                }
                if (isChange) {
                    // 需要更新代办数目
                    todoCountCache.setCount(OATaskDBUtil.getInstance().countTasksWithStatus());
                }
                cb.onSuccess(ids);
            }

            @Override
            public void onError(String msg) {
                cb.onFail();
            }
        }).init(HiApplication.context);
    }

    /**
     * 修改任务的内容
     *
     * @param taskToUpdate 被修改的任务
     * @param toAdds       被新增的接收人
     * @param toRemoves    需要被移除的接收人
     * @param updateType   修改任务的类型
     * @param listener     修改回调
     */
    public void modifyTask(OATask taskToUpdate, List<ContactsSelectSort> toAdds,
                           List<ContactsSelectSort> toRemoves, int updateType, BaseListener listener) {
        // Fields are trimmed before they are copied into args, because onModifyResponse later
        // rebuilds the task from these same args. Type 1 sends title, content and deadline. Type 2
        // sends the recipient add and remove lists. Type 3 sends the remind time. Any other type
        // sends only bdid and tdid.
        taskToUpdate.trimToMaxLength();
        int modifyType = updateType;
        BaseInfoLoader loader = new ToDoModifyLoader(modifyType, listener);
        loader.load(this);
        JSONObject args = new JSONObject();
        JSONObject recips;
        JSONObject recipsBody = new JSONObject();
        JSONArray addsArray = new JSONArray();
        // Both recipient arrays hold the contacts' ids in list order. They are built for every
        // type but sent only for type 2. Both lists must be non-null even for other types.
        for (int i = 0; i < toAdds.size(); ++i) {
            addsArray.put(toAdds.get(i).getBaiduId());
        }
        JSONArray rmArray = new JSONArray();
        for (int i = 0; i < toRemoves.size(); ++i) {
            rmArray.put(toRemoves.get(i).getBaiduId());
        }
        try {
            recipsBody.put("add", addsArray);
            recipsBody.put("remove", rmArray);
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
        recips = recipsBody;
        try {
            // bdid is taken from the task's creatorName, not from the logged-in user as in
            // queryTasksByIds.
            args.put("bdid", taskToUpdate.creatorName);
            args.put("tdid", taskToUpdate.taskId);
            switch (modifyType) {
                case 1:
                    args.put("title", taskToUpdate.title);
                    args.put("content", taskToUpdate.content);
                    args.put("deadline", taskToUpdate.deadline);
                    break;
                case 2:
                    args.put("recipients", recips);
                    break;
                case 3:
                    args.put("remind_time", taskToUpdate.remindTime);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
        loader.setArgs(args);
        loader.init(HiApplication.context);
    }

    public final void handleUnreadTasksNotify(AppCenterGetLatestResponse response) {
        // Replies whose code is not 200 are ignored. Each entry of type 1 is merged with its
        // stored record, and the merged record sets the badge flag. For example, lastRead 100 and
        // lastUpdate 120 turn the entrance flag on, while equal values turn it off. Nothing
        // happens if the DAO is unavailable.
        if (response.code != 200) {
            return;
        }
        List<ReadAckEntity> notifies = response.apps;
        if (notifies.size() > 0) {
            for (ReadAckEntity notify : notifies) {
                if (notify.type != 1L) {
                    continue;
                }
                AppCenterAppDao appCenterAppDao = AppCenterAppDao.getInstance();
                if (appCenterAppDao != null) {
                    ReadAckEntity tmp = appCenterAppDao.mergeApp(notify);
                    if (tmp.lastUpdate > tmp.lastRead) {
                        LogUtil.i(TAG, "Get unread tasks. lastRead:" + tmp.lastRead
                                + " lastUpdate: " + tmp.lastUpdate);
                        setTodoEntranceStatus(true);
                    } else {
                        LogUtil.i(TAG, "Get no unread tasks. lastRead:" + tmp.lastRead
                                + " lastUpdate:  " + tmp.lastUpdate);
                        setTodoEntranceStatus(false);
                    }
                }
            }
        }
    }

    /**
     * 标记列表已读, 给服务器发送命令
     */
    public void markTodoRead() {
        // updateLastRead(1) moves the stored read mark and returns it. A read-ack command is sent
        // only when that mark is positive. The local entrance flag is cleared in every case, so
        // the badge clears even when no command is sent.
        long lastReadTimestamp = AppCenterAppDao.getInstance().updateLastRead(1);
        LogUtil.i(TAG, "Set Local lastRead as " + lastReadTimestamp);
        if (lastReadTimestamp > 0) {
            AppCenterReadAckCommand readAckCommand = new AppCenterReadAckCommand(
                    AccountManager2.getInstance().getUserIdValue(),
                    1L,
                    AccountManager2.getInstance().getUserId(),
                    lastReadTimestamp
            );
            NetManager.getInstance().sendCommandDefault(readAckCommand);
        }
        this.setTodoEntranceStatus(false);
    }

    public final void handleNotifyEntranceStatus(AppCenterNotifyResponse response) {
        // Pushed notifies can only switch the entrance flag on, when lastUpdate is greater than
        // lastRead after merging. Clearing is left to handleReadNotify, markTodoRead and
        // handleUnreadTasksNotify.
        if (response.notifies.isEmpty()) {
            return;
        }
        for (ReadAckEntity notify : response.notifies) {
            if (notify.type != 1L) {
                continue;
            }
            ReadAckEntity tmp = AppCenterAppDao.getInstance().mergeApp(notify);
            if (tmp.lastUpdate > tmp.lastRead) {
                LogUtil.i(TAG, "Notify Set entrance status. lastUpdate:" + tmp.lastUpdate + " lastRead:" + tmp.lastRead);
                setTodoEntranceStatus(true);
            } else {
                LogUtil.i(TAG, "Notify Stay entrance status. lastUpdate:" + tmp.lastUpdate + " lastRead:" + tmp.lastRead);
            }
        }
    }

    public final void handleReadNotify(AppCenterReadAckNotifyResponse response) {
        // A read ack clears the flag once the merged lastRead has caught up. Both at 120 clears
        // it, while lastRead 110 against lastUpdate 120 leaves it set. Acks of other types are
        // skipped.
        if (response.acks.isEmpty()) {
            return;
        }
        for (ReadAckEntity ack : response.acks) {
            if (ack.type != 1L) {
                continue;
            }
            ReadAckEntity tmp = AppCenterAppDao.getInstance().mergeApp(ack);
            if (tmp.lastRead >= tmp.lastUpdate) {
                LogUtil.i(TAG, "Read_Notify Clear entrance status. lastRead:"
                        + tmp.lastRead + " lastUpdate:" + tmp.lastUpdate);
                setTodoEntranceStatus(false);
            } else {
                LogUtil.i(TAG, "Read_Notify stay entrance status. remote lastRead:"
                        + tmp.lastRead + " lastUpdate:" + tmp.lastUpdate);
            }
        }
    }

    public final void onArchiveResponse(ToDoArchiveLoader arg, String rst) {
        // Success needs ec 0, a positive archive_time in seconds and a non-empty id list. Each
        // non-zero id is then stored with status 5, using the time in milliseconds, so 1000 s
        // becomes 1000000 ms. A missing archive_time makes getString throw. The outer catch logs
        // that, and no listener is called.
        try {
            JSONObject result = new JSONObject(rst);
            int errno = result.optInt("ec");
            boolean error = (errno != 0);
            long utc = 0;
            if (!error) {
                String utcStr = result.getString("archive_time");
                if (utcStr.length() > 0) {
                    utc = Long.parseLong(utcStr);
                }
                if (utc > 0) {
                    // 操作成功
                    if (arg.taskIds != null && arg.taskIds.size() > 0) {
                        for (Long taskId : arg.taskIds) {
                            if (0 != taskId) {
                                boolean archiveRet = updateTaskStatus(taskId, 5, utc * 1000);
                                LogUtil.i(TAG, taskId + " updated to archived " + archiveRet);
                            }
                        }
                        if (arg.resultCallback instanceof TaskActionListener) {
                            TaskActionListener listener = (TaskActionListener) arg.resultCallback;
                            // pendingBatchCount was decremented in onSuccess before this call, so
                            // only the last batch to answer notifies a TaskActionListener. That
                            // batch passes only its own ids. A TaskDataListener is notified by
                            // every batch.
                            if (pendingBatchCount <= 0) {
                                listener.onTaskListDeleted(arg.taskIds, true, null);
                            }
                        } else if (arg.resultCallback instanceof TaskDataListener) {
                            TaskDataListener listener = (TaskDataListener) arg.resultCallback;
                            listener.onTasksDeleted(arg.taskIds, true, null);
                        }
                        reportBusiness(OPT_ARCHIVE, -1);
                        UIEvent.getInstance().sendEmpty(524296);
                        return;
                    }
                }
            }

            // Reached when ec is not 0, archive_time is 0 or below, or the id list is empty. Only
            // a TaskActionListener hears about this case.
            if (arg.resultCallback != null) {
                if (arg.taskIds != null && arg.taskIds.size() > 0) {
                    for (Long taskId : arg.taskIds) {
                        if (0 != taskId) {
                            if (arg.resultCallback instanceof TaskActionListener) {
                                TaskActionListener listener = (TaskActionListener) arg.resultCallback;
                                listener.onTaskListFinished(arg.taskIds, false, null);
                            }
                        }
                    }
                }
            }

            LogUtil.e(TAG, "Updated to archived failed");
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    public final void onCreateResponse(ToDoSetLoader arg, String rst) {
        // errno starts at -1, so a reply that fails to parse counts as an error, and the method
        // does nothing. A parsed reply without ec is treated as 0.
        int errno = -1;
        long tdid = 0;
        long utc = 0;
        boolean error = false;
        try {
            JSONObject result = new JSONObject(rst);
            errno = result.optInt("ec", 0);
            tdid = result.optLong("tdid", 0);
            utc = result.optLong("create_time", 0);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        error = (errno != 0);
        if (!error) {
            LogUtil.i(CREATE_TODO_TIMEOUT_TAG, arg.taskId + "Timeout create success remove timeout");
            // indexOfValue compares by identity, so this is true only when this exact loader is
            // still tracked. Removing its key makes the pending CreateTimeoutRunnable find nothing
            // and only log, which cancels the retry.
            if (timeoutTasks.indexOfValue(arg) >= 0) {
                timeoutTasks.remove(arg.taskId);
            }

            JSONObject args = arg.getArgs();
            if (args != null) {
                // The stored task is rebuilt from the args that were sent, then given the local
                // row id, the recipients, the server id and the creation time. The creator fields
                // come from the current user, when there is one.
                OATask task = OATask.parseFromJson(args);
                task.taskDbId = arg.taskId;
                task.recipients = arg.getSortedContacts();
                task.taskId = tdid;
                task.createTime = utc;
                User user = AccountManager2.getInstance().getNowUser();
                if (null != user) {
                    task.creatorUid = user.imid;
                    task.creatorShowName = user.getNickOrDisplay();
                    task.extraString4 = user.head;
                    task.creatorName = user.account;
                }
                // create_time arrives in seconds and is assigned above, then turned into
                // milliseconds here, so 1000 becomes 1000000. The status is reset to 0 because the
                // server has now accepted the task.
                task.createTime *= 1000;
                task.status = 0;
                // The callback and the UI event fire only when the upsert returns a value of at
                // least 0. A failed write leaves the caller without any callback.
                boolean result = getInstance().updateTask(task) > -1;
                if (result) {
                    TaskCallback arg1 = arg.callback;
                    if (null != arg1) {
                        arg1.onTaskLoaded(task);
                    }
                    UIEvent.getInstance().sendObject(12400, task);
                }
            }
        }
    }

    public final void onDeleteResponse(ToDoDeleteLoader arg, String rst) {
        // ec 0 and ec 13010 are both treated as success. Other codes, or an empty id list, end
        // here without calling the listener. Unlike finish and archive, every id, including 0, is
        // stored with status 6. remove_time defaults to the current time in seconds and is then
        // turned into milliseconds.
        try {
            JSONObject result = new JSONObject(rst);
            int error = result.optInt("ec");
            if (error == 0 || error == 13010) {
                // 操作成功
                if (arg.taskIds != null && arg.taskIds.size() > 0) {
                    long utc = result.optLong("remove_time", System.currentTimeMillis() / 1000);
                    for (Long taskId : arg.taskIds) {
                        boolean ret = updateTaskStatus(taskId, 6, utc * 1000);
                        LogUtil.i(TAG, taskId + " updated to delete " + ret);
                    }
                    BaseListener listener = arg.resultCallback;
                    // Only a TaskDataListener is notified, and the business report goes out only
                    // in that case. The UI event below is posted for any listener.
                    if (listener instanceof TaskDataListener) {
                        TaskDataListener callback = (TaskDataListener) listener;
                        callback.onTasksRemoved(arg.taskIds, true, null);
                        reportBusiness(OPT_ARCHIVE, -1);
                    }
                    UIEvent.getInstance().sendEmpty(524294);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    @Override
    public List<String> getExpectedCommandKeys() {
        List<String> keys = new ArrayList<>(4);
        keys.add(ContactQueryCommand.commandName());
        keys.add(GetLatestAppCentersCommand.getCommandKey());
        keys.add(AppCenterReadAckCommand.getNotifyKey());
        keys.add("appcenter:appcenter_notify");

        return keys;
    }

    public final void onQueryTasksResponse(ToDoInfoLoader arg, String msg) {
        List<OATask> taskList = new ArrayList<>();
        try {
            JSONObject result = new JSONObject(msg);
            JSONArray tasks = null;

            try {
                tasks = result.getJSONArray("todolist");
            } catch (JSONException e) {
                LogUtil.e(TAG, "", e);
            }

            if (tasks != null && tasks.length() > 0) {

                for (int i = 0; i < tasks.length(); i++) {
                    JSONObject tt = tasks.getJSONObject(i);
                    OATask task = OATask.parseFromJson(tt);
                    // When the task already exists locally, its row id is copied over, so
                    // upsertTask updates that row instead of adding a second one. The stored row
                    // id is then taken from the upsert's return value.
                    OATask taskInDb = getInstance().getTaskByTdid(task.taskId);
                    if (null != taskInDb) {
                        if (0 != taskInDb.taskDbId) {
                            task.taskDbId = taskInDb.taskDbId;
                        }
                    }

                    task.taskDbId = getInstance().updateTask(task);
                    OATaskAttendeeDBUtil.getInstance().replaceAttendees(task);

                    taskList.add(task);

                    JSONArray notFinished = tt.optJSONArray("not_finish");
                    // The not_finish list is applied only for a TaskDataListener caller. All
                    // attendee statuses are reset first, then each listed account is marked, so
                    // anyone no longer listed keeps the reset status.
                    if (null != notFinished && notFinished.length() > 0
                            && (arg.resultCallback instanceof TaskDataListener)) {
                        OATaskAttendeeDBUtil.getInstance().resetStatus(task.taskDbId);

                        for (int index = 0; index < notFinished.length(); index++) {
                            OATaskAttendeeDBUtil.getInstance()
                                    .markAccepted(task.taskDbId, notFinished.optString(index));
                        }
                    }
                }

                if (arg.resultCallback instanceof TaskDataListener) {
                    // The single-task refresh callback fires only for exactly one result, which
                    // openTaskDetail relies on. The list event is posted for every
                    // TaskDataListener call with all the parsed tasks.
                    if (taskList.size() == 1) {
                        TaskDataListener llcb = (TaskDataListener) arg.resultCallback;
                        llcb.onTasksRefreshed(taskList, true, null);
                    }

                    UIEvent.getInstance().sendObject(524291, taskList);
                }
            } else {
                BaseListener listener = arg.resultCallback;
                if (listener instanceof TaskDataListener) {
                    TaskDataListener callback = (TaskDataListener) listener;
                    int errCode = result.optInt("ec");
                    // With no tasks, the listener still gets success true and an empty list. The
                    // reason text tells ec 13002, shown as no permission, apart from every other
                    // code, shown as a server error.
                    if (errCode == 13002) {
                        callback.onTasksRefreshed(taskList, true,
                                HiApplication.context.getString(R.string.view_share_todo_no_permission));
                    } else {
                        callback.onTasksRefreshed(taskList, true,
                                HiApplication.context.getString(R.string.server_error));
                    }
                }
                LogUtil.e(TAG, msg);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    /**
     * 归档任务
     *
     * @param list     需要归档的任务 id
     * @param listener 操作响应
     */
    public void archiveTasks(List<Long> list, BaseListener listener) {
        // An empty or null list returns without any callback. Ids are sent in batches of 30. For
        // 65 ids, 65 / 30 = 2 with a remainder of 5, so there are 3 batches: [0,30), [30,60) and
        // [60,65).
        if (list == null || list.isEmpty()) { // 保护操作
            return;
        }
        int size = list.size();
        int loopSize = size;
        final int eachSize = 30;
        int loopTimes = loopSize / eachSize;
        // 如果总数除以每批的数量还剩余，则增加一次循环
        if ((loopSize % eachSize) > 0) {
            loopTimes = loopTimes + 1;
        }
        // The counter is set before any batch starts, so the first reply to arrive already sees
        // the full total.
        pendingBatchCount = loopTimes;
        LogUtil.i(TAG, "Archive time " + loopTimes + " Tasks Size " + list.size());

        User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            LogUtil.e(TAG, "user is null");
            return;
        }
        if (loopTimes == 1) {
            new ToDoArchiveLoader(user.account, list, this, listener).init(HiApplication.context);
        } else if (loopTimes > 1) {
            for (int i = 0; i < loopTimes; i++) {
                // subList returns views that share the caller's list. The caller must not
                // structurally change that list while the batch loaders still hold their views.
                List<Long> newList = list.subList(
                        i * eachSize,
                        Math.min((i + 1) * eachSize, size)
                );
                new ToDoArchiveLoader(user.account, newList, this, listener).init(HiApplication.context);
            }
        }
    }

    public final void onFinishResponse(ToDoFinishLoader arg, String msg) {
        // Mirrors onArchiveResponse, with status 4 and the finish_time field. finish_time is
        // optional here: when it is missing, utc stays 0 and the failure branch runs. Both
        // listener types are notified by every batch, because no batch counter is kept for
        // finishing.
        boolean error;
        try {
            JSONObject result = new JSONObject(msg);
            int errno = result.optInt("ec");
            error = (errno != 0);
            long utc = 0;
            if (!error) {
                String utcStr = null;
                if (result.has("finish_time")) {
                    utcStr = result.getString("finish_time");
                }
                if (utcStr != null && utcStr.length() > 0) {
                    utc = Long.parseLong(utcStr);
                }
                if (utc > 0) {
                    if (arg.taskIds != null && arg.taskIds.size() > 0) {
                        // 操作成功
                        for (Long taskId : arg.taskIds) {
                            if (0 != taskId) {
                                boolean finRet = updateTaskStatus(taskId, 4, utc * 1000);
                                LogUtil.i(TAG, taskId + " updated to finished " + finRet);
                            }
                        }
                        if (arg.resultCallback instanceof TaskActionListener) {
                            TaskActionListener listener = (TaskActionListener) arg.resultCallback;
                            listener.onTaskListFinished(arg.taskIds, true, null);
                        } else if (arg.resultCallback instanceof TaskDataListener) {
                            TaskDataListener listener = (TaskDataListener) arg.resultCallback;
                            listener.onTasksFinished(arg.taskIds, true, null);
                        }
                        reportBusiness(2, -1);
                        UIEvent.getInstance().sendEmpty(524295);
                        return;
                    }
                }
            }
            // Reached when ec is not 0, finish_time is missing or 0 or below, or the id list is
            // empty. Only a TaskActionListener hears about it.
            if (arg.resultCallback != null) {
                if (arg.taskIds != null && arg.taskIds.size() > 0) {
                    for (Long taskId : arg.taskIds) {
                        if (0 != taskId) {
                            if (arg.resultCallback instanceof TaskActionListener) {
                                TaskActionListener listener = (TaskActionListener) arg.resultCallback;
                                listener.onTaskListFinished(arg.taskIds, false, null);
                            }
                        }
                    }
                }
            }
            LogUtil.e(TAG, "Updated to finished failed");
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    public final void onRefreshResponse(ToDoListGetLoader arg, String rst) {
        try {
            JSONObject result = new JSONObject(rst);
            int errno;
            long utc = 0;
            boolean error;
            int rstLastest = 1;
            errno = result.optInt("ec");
            error = (errno != 0);

            if (!error) {
                String utcStr;
                if (result.has("last_update")) {
                    utcStr = result.getString("last_update");
                    utc = Long.parseLong(utcStr);
                }
                if (result.has("lastest")) {
                    rstLastest = result.getInt("lastest");
                }
                JSONArray tasks = new JSONArray();
                if (result.has("todolist")) {
                    tasks = result.getJSONArray("todolist");
                }

                List<Long> tdids = new ArrayList<>();
                if (tasks.length() > 0) {
                    for (int i = 0; i < tasks.length(); i++) {
                        JSONObject tt = tasks.getJSONObject(i);
                        OATask task = OATask.parseFromJsonStrict(tt);
                        if (null != task) {
                            tdids.add(task.taskId);
                            boolean result2 = getInstance().updateTask(task) > -1;
                            LogUtil.i(TAG, task.taskId + " Task refreshed " + result2);
                        }
                    }
                    LogUtil.i(TAG, "Task refreshed success type: " + arg.type + " size: " + tdids.size());
                } else {
                    rstLastest = 1;
                }
                // The timestamp is stored even when last_update was absent, in which case 0 is
                // written. incremental picks between the two stored timestamps for each type.
                switch (arg.type) {
                    case 1:
                        if (arg.incremental) {
                            PreferenceUtil.setFinishedTodoIncrementalSyncTime(utc);
                        } else {
                            PreferenceUtil.setFinishedTodoSyncTime(utc);
                        }
                        break;

                    case 2:
                        if (arg.incremental) {
                            PreferenceUtil.setUnfinishedTodoIncrementalSyncTime(utc);
                        } else {
                            PreferenceUtil.setUnfinishedTodoSyncTime(utc);
                        }
                        break;
                    default:
                        break;
                }

                BaseListener listener = arg.resultCallback;
                if (listener instanceof TaskActionListener) {
                    TaskActionListener callback = (TaskActionListener) listener;
                    switch (arg.type) {
                        case 1:
                            callback.onTasksUpdated(tdids, true);
                            // Paging: when the server says more remain and this was not an
                            // incremental pull, the same type is queried again from the timestamp
                            // just stored. For example, a page with lastest 0 and last_update 500
                            // stores 500 and re-queries. The next page is empty, which forces
                            // lastest to 1 and stops.
                            if (rstLastest == 0 && !arg.incremental) {
                                getInstance().queryTasksByType(1, callback);
                            }
                            break;
                        case 2:
                            callback.onTasksSynced(tdids, true);
                            if (rstLastest == 0 && !arg.incremental) {
                                getInstance().queryTasksByType(2, callback);
                            }
                            break;
                        default:
                            break;
                    }
                }
            } else {
                BaseListener listener = arg.resultCallback;
                if (listener instanceof TaskActionListener) {
                    TaskActionListener callback = (TaskActionListener) listener;
                    switch (arg.type) {
                        case 1:
                            callback.onTasksUpdated(null, false);
                            break;
                        case 2:
                            callback.onTasksSynced(null, false);
                            break;
                        default:
                            break;
                    }
                }
                LogUtil.e(TAG, "Task refresh failed type: " + arg.type);
            }
        } catch (JSONException | NumberFormatException e) {
            LogUtil.e(TAG, "", e);
        }
    }

    public void deinit() {
        // Clearing the map cancels retries: runnables already posted still fire, but they find no
        // key and only log.
        LogUtil.i(CREATE_TODO_TIMEOUT_TAG, "Timeout clear all timeout runnable");
        timeoutTasks.clear();
    }

    public final void onModifyResponse(ToDoModifyLoader arg, String msg) {
        // On ec 0, the sent args are parsed back into a task and applied to the stored copy. Type
        // 1 copies title, content and deadline, and type 3 copies the remind time. Type 2 changes
        // nothing locally, but the stored task is still added to rst. If no local row exists, rst
        // stays empty.
        try {
            List<OATask> rst = new ArrayList<>();

            boolean error;
            JSONObject result = new JSONObject(msg);
            int errno = result.optInt("ec");
            error = (errno != 0);

            if (!error) {
                JSONObject args = arg.getArgs();
                OATask newTask = OATask.parseFromJson(args);
                if (0 != newTask.taskId) {
                    OATask origTask = getInstance().getTaskByTdid(newTask.taskId);
                    if (null != origTask && 0L != origTask.taskDbId) {
                        switch (arg.modifyType) {
                            case 1:
                                origTask.title = newTask.title;
                                origTask.content = newTask.content;
                                origTask.deadline = newTask.deadline;
                                getInstance().updateTask(origTask);
                                break;
                            case 3:
                                origTask.remindTime = newTask.remindTime;
                                getInstance().updateTask(origTask);
                                break;
                            default:
                                break;
                        }
                        rst.add(origTask);
                    }
                }
            }
            if (null != arg.resultCallback) {
                BaseListener listener = arg.resultCallback;
                if (listener instanceof UpdateResultListener) {
                    UpdateResultListener callback = (UpdateResultListener) listener;
                    // The UpdateResultListener receives a localized success or server-error
                    // message as its first argument, with success meaning ec 0. A TaskDataListener
                    // gets the list event instead, which is empty on error.
                    callback.onUpdateResult(
                            errno == 0 ? HiApplication.getInstance().getString(R.string.modify_success)
                                    : HiApplication.getInstance().getString(R.string.server_error),
                            !error, null);
                }
                if (arg.resultCallback instanceof TaskDataListener) {
                    UIEvent.getInstance().sendObject(524291, rst);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    /**
     * 根据链接类型拼接工作流接口地址
     */
    public final String buildUrl(String baseUrl, String urlType) {
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        switch (urlType) {
            case "approveCount_url":
                return baseUrl + "workflow/api/todo/getApproveCount";
            case "unfinishedNumber_url":
                return baseUrl + "workflow/api/todo/getToDoList";
            case "getid_url":
                return baseUrl + "workflow/api/todo/getHistoryToDoNewId";
            case "create_url":
                return baseUrl + "workflow/api/todo/createToDo";
            case "new_create_url":
                return baseUrl + "workflow/mobile/todo/CreateByIm";
            case "create_url_v2":
                return baseUrl + "workflow/api/new-todo/v1/todo/create";
            case "unfinishedList_url":
                return baseUrl + "workflow/mobile/todo/unfinishedList";
            case "detail_url":
                return baseUrl + "workflow/mobile/todo/detail";
            case "todo_res_data_url":
                return baseUrl + "workflow/api/appbackend/v1/imEntrance/getText";
            case "get_task_number_url":
                return baseUrl + "workflow/api/appbackend/v1/imEntrance/getNumber";
            default:
                return baseUrl;
        }
    }

    /**
     * 查询工作流的待办个数
     */
    public void fetchTodoCount() {
        // A reply with code 200 stores data.total, which is 0 when data is missing. Any other code
        // also stores 0, after logging msg. The UI event is posted in both cases. An HTTP failure
        // only logs and leaves the stored count as it was.
        final String url = getTaskUrlByKey("get_task_number_url");
        HttpClient.getInstance().get(url, null, null, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String content) {
                try {
                    int count = 0;
                    JSONObject jsonObject = new JSONObject(content);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject dataObj = new JSONObject(content).optJSONObject("data");
                        if (dataObj == null) {
                            LogUtil.e(TAG, "dataObj is null");
                        } else {
                            count = dataObj.optInt("total", 0);
                        }
                    } else {
                        String msg = new JSONObject(content).optString("msg");
                        LogUtil.e(TAG, msg);
                    }
                    PreferenceUtil.setWorkflowTodoCount(count);
                    UIEvent.getInstance().sendEmpty(524297);
                } catch (Exception e) {
                    LogUtil.e(TAG, "", e);
                }
            }

            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String message) {
                LogUtil.e(TAG, "fail to queryWorkFlowTodoUnfinishedCount " + statusCode);
            }
        });
    }

    /**
     * 刷新待办入口的状态
     */
    public void refreshTodoEntrance() {
        User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            LogUtil.e(TAG, "user is null");
            return;
        }
        boolean isOpen = (user.getCorpId() == 0) && TaskConfigFactory.getInstance().isEnabled();
        if (isOpen) {
            new ToDoCountLoader(this, new BaseListener() {
            }).init(HiApplication.context);
        } else if (isTaskFlowAvailable()) {
            loadTodoEntries();
        }
    }

    @UiThread
    public void loadTodoEntries() {
        // For users outside the workflow path, only the refresh event is posted, so the UI
        // re-reads its state. Before login completes, the fetch is deferred to EmployeeGateLogic's
        // pending callbacks, and the network call is not made early.
        if (!isTaskFlowAvailable()) {
            UIEvent.getInstance().sendEmpty(524297);
            return;
        }
        if (HiApplication.isAppStatusXPLoginOk()) {
            this.fetchTodoResData();
        } else {
            EmployeeGateLogic.addPendingCallback(() -> {
                fetchTodoResData();
            });
        }
    }

    /**
     * 发送一条创建待办的消息
     *
     * @param task 创建的任务
     */
    public void sendCreateMessage(final OATask task) {
        // Trims the task, then sends it as message type 4 with the task attached, through the
        // transaction channel. Creation then follows the message path, not sendCreateRequest.
        task.trimToMaxLength();
        LogUtil.d(TAG, "MsgSender::createOATaskWithMessage: " + task);
        MsgContent msg = new MsgContent();
        msg.setMsgType(4);
        msg.setOaTask(task);
        TransactionChannel.getInstance().dispatchNotify(msg);
    }

    /**
     * 查询工作流的待办信息(显示文案)，成功或失败后再查询个数
     */
    public final void fetchTodoResData() {
        long now = System.currentTimeMillis();
        // The check uses 5000 ms or less. Calls at t=0, t=3000 and t=5001 send, drop and send.
        // lastFetchTime is set before the request goes out, so a failed request also blocks
        // retries for the next 5 s.
        if ((now - lastFetchTime) <= REFRESH_INTERVAL_MS) {
            return;
        }
        lastFetchTime = now;
        final String url = getTaskUrlByKey("todo_res_data_url");
        HttpClient.getInstance().get(url, null, null, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    JSONObject dataObj = jsonObject.optJSONObject("data");
                    // An empty string is stored when data is missing, so readers such as
                    // openTodoList see no config URL. The count is refreshed afterwards on the UI
                    // thread in all three outcomes.
                    String dataStr = "";
                    if (dataObj == null) {
                        LogUtil.e(TAG, "dataObj is null");
                    } else {
                        dataStr = dataObj.toString();
                    }
                    PreferenceUtil.setTodoResData(dataStr);
                    UIEvent.getInstance().sendEmpty(524297);
                    HiApplication.getInstance().runOnUIThread(() -> refreshCountOnSuccess());
                } catch (Exception e) {
                    LogUtil.e(TAG, "", e);
                    HiApplication.getInstance().runOnUIThread(() -> refreshCountOnError());
                }
            }

            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String message) {
                LogUtil.e(TAG, "fail to queryWorkFlowTodoUnfinishedCount " + statusCode);
                HiApplication.getInstance().runOnUIThread(() -> refreshCountOnFailure());
            }

            private void refreshCountOnFailure() {
                fetchTodoCount();
            }

            private void refreshCountOnSuccess() {
                fetchTodoCount();
            }

            private void refreshCountOnError() {
                fetchTodoCount();
            }
        });
    }

    /**
     * 不发会话消息，在工作线程中保存任务并发送创建请求
     */
    public void createTaskWithoutMessage(final OATask newTask, TaskCallback callback) {
        // Trimming happens on the caller's thread before the task is handed off. The insert and
        // the request then run on the executor through saveNewTask.
        newTask.trimToMaxLength();
        LogUtil.d(TAG, "MsgSender::createOATaskWithoutMessage: " + newTask);
        TaskExecutor.getInstance().execute(() -> saveNewTask(newTask, callback));
    }

    /**
     * 重新发送创建任务请求
     *
     * @param task 要重新创建的任务
     */
    public final void recreateTask(OATask task) {
        // Resends only tasks the server has not yet accepted, which means taskId is still 0.
        // Recipients come from the task, or failing that from the stored attendees. With neither,
        // it gives up with a log. The loader key is the local row id, so a repeated timeout
        // retries this same row.
        if (task == null) {
            LogUtil.e(TAG, "MsgSender::recreateOATask task is null.");
            return;
        }
        LogUtil.d(TAG, "MsgSender::recreateOATask: " + task);

        if (0 == task.taskId) {
            ToDoSetLoader loader = new ToDoSetLoader();
            loader.load(this);

            loader.setSortedContacts(task.recipients);

            JSONObject args = new JSONObject();
            JSONArray recipients = new JSONArray();
            if (null == task.recipients || task.recipients.size() <= 0) {
                List<ContactsSelectSort> contactsSelectSorts = OATaskAttendeeDBUtil.getInstance()
                        .getTaskContacts(task.taskDbId);
                if (null != contactsSelectSorts && contactsSelectSorts.size() > 0) {
                    for (ContactsSelectSort contact : contactsSelectSorts) {
                        recipients.put(contact.getBaiduId());
                    }
                } else {
                    LogUtil.e(CREATE_TODO_TIMEOUT_TAG, "Can not to recreate task " + task.taskDbId);
                    return;
                }
            } else {
                for (int i = 0; i < task.recipients.size(); ++i) {
                    recipients.put(task.recipients.get(i).getBaiduId());
                }
            }

            try {
                args.put("bdid", task.creatorName);
                args.put("src", task.src);
                args.put("target", task.target);
                args.put("ctype", String.valueOf(task.contentType));
                // contentType 2 sends the numeric contentTarget as a string as cid, and type 1
                // sends contentBdTarget. Other types send no cid.
                switch (task.contentType) {
                    case 2:
                        args.put("cid", String.valueOf(task.contentTarget));
                        break;
                    case 1:
                        args.put("cid", task.contentBdTarget);
                        break;
                    default:
                        break;
                }
                args.put("client", "android");
                args.put("title", task.title);
                args.put("content", task.content);
                args.put("recipients", recipients);
                // Times are held in milliseconds and sent as whole seconds in strings. A deadline
                // of 1500000 ms is sent as "1500", and any sub-second part is dropped.
                args.put("deadline", String.valueOf(task.deadline / 1000));
                args.put("remind_time", String.valueOf(task.remindTime / 1000));
            } catch (JSONException e) {
                LogUtil.e(TAG, "", e);
            }
            loader.setArgs(args);

            loader.taskId = task.taskDbId;
            registerCreateTimeout(loader);
            loader.init(HiApplication.context);
        }
    }

    @Override
    public void onSuccess(JsCall arg, String rst) {
        if (arg instanceof CreateUrlLoader) {
            String todoId = "";
            CreateUrlLoader createUrlLoader = (CreateUrlLoader) arg;
            int code = -1;
            String msg = "";
            try {
                JSONObject jo = new JSONObject(rst);
                code = jo.optInt("code", 0);
                msg = jo.optString("msg", "");
                JSONObject todoIdObj = jo.optJSONObject("data");
                if (todoIdObj == null) {
                    LogUtil.e(TAG, "todoId is null");
                } else {
                    todoId = todoIdObj.optString("todoId");
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
            if (code == 200) {
                if (timeoutTasks.indexOfValue(createUrlLoader) >= 0) {
                    timeoutTasks.remove(createUrlLoader.hashCode());
                }
                if (createUrlLoader.callback != null) {
                    createUrlLoader.callback.onMessage(todoId);
                }
            } else {
                if (createUrlLoader.callback != null) {
                    createUrlLoader.callback.onFailure(code, msg);
                }
            }
        }
        if (arg instanceof ToDoCountLoader) {
            try {
                JSONObject data = new JSONObject(rst);
                //返回码和count获取
                int errno = data.optInt("ec", -1);
                // Only ec 0 with a count field updates the cache. The count is read through
                // toString, so both 5 and "5" are accepted. A value that is not a number throws
                // and is logged.
                if (errno == 0 && data.has("count")) {
                    int count = Integer.parseInt(data.get("count").toString());
                    getInstance().getCountCache().setCount(count);
                }
            } catch (Exception mE) {
                LogUtil.e(TAG, "ToDoCountLoader", mE);
            }
        }
        if (arg instanceof ToDoResumeLoader) {
            ToDoResumeLoader arg1 = (ToDoResumeLoader) arg;
            try {
                // On ec 0, the task is looked up by the tdid sent in the args, and its finish time
                // and status are reset to 0. If no local row exists, the dereference throws, the
                // catch logs it, and no listener is told.
                JSONObject data = new JSONObject(rst);
                int errno = data.optInt("ec", -1);
                if (errno == 0) {
                    JSONObject param = arg1.getArgs();
                    long tdid = param.getLong("tdid");
                    OATask task = getInstance().getTaskByTdid(tdid);
                    task.finishTime = 0;
                    task.status = 0;
                    boolean dbres = getInstance().updateTask(task) > -1;
                    if (dbres) {
                        reportBusiness(5, -1);
                        UIEvent.getInstance().sendEmpty(524293);

                        BaseListener listener = arg1.resultCallback;
                        if (listener instanceof TaskDataListener) {
                            TaskDataListener callback = (TaskDataListener) listener;
                            callback.onTasksResumed(arg1.taskIds, true, null);
                        }
                    }
                }
            } catch (Exception ex) {
                LogUtil.e(TAG, "", ex);
            }
        }
        if (arg.getClass() == ToDoSetLoader.class) {
            onCreateResponse((ToDoSetLoader) arg, rst);
        } else if (arg.getClass() == ToDoListGetLoader.class) {
            onRefreshResponse((ToDoListGetLoader) arg, rst);
        } else if (arg.getClass() == ToDoInfoLoader.class) {
            onQueryTasksResponse((ToDoInfoLoader) arg, rst);
        } else if (arg.getClass() == ToDoModifyLoader.class) {
            onModifyResponse((ToDoModifyLoader) arg, rst);
        } else if (arg.getClass() == ToDoDeleteLoader.class) {
            onDeleteResponse((ToDoDeleteLoader) arg, rst);
        } else if (arg.getClass() == ToDoFinishLoader.class) {
            onFinishResponse((ToDoFinishLoader) arg, rst);
        } else if (arg.getClass() == ToDoArchiveLoader.class) {
            // Decremented before the handler runs, so the handler sees how many batches remain.
            // With 3 batches, replies leave 2, 1, then 0, and only the third reply notifies a
            // TaskActionListener.
            --pendingBatchCount;
            onArchiveResponse((ToDoArchiveLoader) arg, rst);
        }
    }

    public final void setTodoEntranceStatus(boolean isTodoUpdated) {
        // The preference is written and the event posted only when the value actually changes, so
        // repeated calls with the same value cost nothing.
        if (PreferenceUtil.isTodoEntranceUpdated() != isTodoUpdated) {
            LogUtil.i(TAG, "Logic:Refresh Todo Entrance status to " + isTodoUpdated);
            PreferenceUtil.setTodoEntranceUpdated(isTodoUpdated);
            UIEvent.getInstance().sendEmpty(12399);
        }
    }

    /**
     * 删除指定待办
     *
     * @param tdids    待删除的 tdids
     * @param listener 回调
     */
    public void deleteTasks(List<Long> tdids, BaseListener listener) {
        // All ids go in one request, with no batching. With no user, nothing is sent and the
        // listener is not called.
        User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            LogUtil.e(TAG, "user is null");
            return;
        }
        new ToDoDeleteLoader(user.account, tdids, this, listener).init(HiApplication.context);
    }

    @Override
    public void onFailure(JsCall arg, String msg) {
        // Routes a failure by exact loader class. The failure text is passed on as the reason only
        // when it equals the localized network-error string; otherwise the reason is null. Create,
        // count and resume loaders are not handled here. For create loaders, the pending timeout
        // still fires and retries, because the key was never removed.
        if (arg.getClass() == ToDoFinishLoader.class) {
            ToDoFinishLoader cc = (ToDoFinishLoader) arg;
            if (cc.resultCallback != null) {
                if (cc.resultCallback instanceof TaskActionListener) {
                    TaskActionListener listener = (TaskActionListener) cc.resultCallback;
                    if (HiApplication.context.getString(R.string.network_error).equals(msg)) {
                        listener.onTaskListFinished(null, false, msg);
                    } else {
                        listener.onTaskListFinished(null, false, null);
                    }
                } else if (cc.resultCallback instanceof TaskDataListener) {
                    TaskDataListener listener = (TaskDataListener) cc.resultCallback;
                    if (HiApplication.context.getString(R.string.network_error).equals(msg)) {
                        listener.onTasksFinished(null, false, msg);
                    } else {
                        listener.onTasksFinished(null, false, null);
                    }
                }
            }
        } else if (arg.getClass() == ToDoArchiveLoader.class) {
            ToDoArchiveLoader cc = (ToDoArchiveLoader) arg;
            // Decremented like the success path, so a failed batch still counts toward the last
            // reply that notifies a TaskActionListener.
            --pendingBatchCount;
            if (cc.resultCallback != null) {
                if (cc.resultCallback instanceof TaskActionListener) {
                    TaskActionListener listener = (TaskActionListener) cc.resultCallback;
                    if (pendingBatchCount <= 0) {
                        if (HiApplication.context.getString(R.string.network_error).equals(msg)) {
                            listener.onTaskListDeleted(null, false, msg);
                        } else {
                            listener.onTaskListDeleted(null, false, null);
                        }
                    }
                } else if (cc.resultCallback instanceof TaskDataListener) {
                    TaskDataListener listener = (TaskDataListener) cc.resultCallback;
                    if (HiApplication.context.getString(R.string.network_error).equals(msg)) {
                        listener.onTasksDeleted(null, false, msg);
                    } else {
                        listener.onTasksDeleted(null, false, null);
                    }
                }
            }
        } else if (arg.getClass() == ToDoListGetLoader.class) {
            ToDoListGetLoader arg0 = (ToDoListGetLoader) arg;
            BaseListener listener = arg0.resultCallback;
            if (listener instanceof TaskActionListener) {
                TaskActionListener callback = (TaskActionListener) listener;
                switch (arg0.type) {
                    case 1:
                        callback.onTasksUpdated(null, false);
                        break;
                    case 2:
                        callback.onTasksSynced(null, false);
                        break;
                    default:
                        break;
                }
            }
        } else if (arg.getClass() == ToDoModifyLoader.class) {
            ToDoModifyLoader cc = (ToDoModifyLoader) arg;
            if (cc.resultCallback != null) {
                if (cc.resultCallback instanceof UpdateResultListener) {
                    UpdateResultListener listener = (UpdateResultListener) cc.resultCallback;
                    if (HiApplication.context.getString(R.string.network_error).equals(msg)) {
                        listener.onUpdateResult(msg, false, msg);
                    } else {
                        // The modify failure text is passed as the message, with null replaced by
                        // an empty string.
                        listener.onUpdateResult(msg == null ? "" : msg, false, null);
                    }
                } else if (cc.resultCallback instanceof TaskDataListener) {
                    TaskDataListener listener = (TaskDataListener) cc.resultCallback;
                    if (HiApplication.context.getString(R.string.network_error).equals(msg)) {
                        listener.onTasksRefreshed(null, false, msg);
                    } else {
                        listener.onTasksRefreshed(null, false, null);
                    }
                }
            }
        } else if (arg.getClass() == ToDoInfoLoader.class) {
            ToDoInfoLoader cc = (ToDoInfoLoader) arg;
            BaseListener listener = cc.resultCallback;
            if (listener instanceof TaskDataListener) {
                TaskDataListener callback = (TaskDataListener) listener;
                // Unlike the other branches, the query failure always passes the raw message as
                // the reason, so openTaskDetail can show it as a toast.
                callback.onTasksRefreshed(null, false, msg);
            }
        } else if (arg.getClass() == ToDoDeleteLoader.class) {
            ToDoDeleteLoader cc = (ToDoDeleteLoader) arg;
            BaseListener listener = cc.resultCallback;
            if (listener != null) {
                if (listener instanceof TaskActionListener) {
                    TaskActionListener callback = (TaskActionListener) listener;
                    if (HiApplication.context.getString(R.string.network_error).equals(msg)) {
                        // A TaskActionListener hears about a delete failure through onTaskUpdated,
                        // and a TaskDataListener through onTasksRemoved.
                        callback.onTaskUpdated(null, false, msg);
                    } else {
                        callback.onTaskUpdated(null, false, null);
                    }
                } else if (listener instanceof TaskDataListener) {
                    TaskDataListener callback = (TaskDataListener) listener;
                    if (HiApplication.context.getString(R.string.network_error).equals(msg)) {
                        callback.onTasksRemoved(null, false, msg);
                    } else {
                        callback.onTasksRemoved(null, false, null);
                    }
                }
            }
        }
    }

    @Override
    public void onTimeout(@NonNull ProtocolRequest command) {
        // A timed-out query gets no reply, so its callback is dropped.
        LogUtil.e(TAG, "command timeout: " + command.sequenceNo);
        pendingCallbacks.remove(command.sequenceNo);
    }

    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 response, @Nullable ProtocolRequest command) {
        if (response instanceof ContactQueryResponse) {
            if (pendingCallbacks.get(response.seq) != null) {
                boolean succ = false;
                List<Friend> contacts = null;
                CallbackEntry entry = pendingCallbacks.get(response.seq);
                int queryType = -1;
                if (ContactLogic.getInstance().pendingQueryTypes.containsKey(response.seq)) {
                    queryType = ContactLogic.getInstance().pendingQueryTypes.remove(response.seq);
                }
                pendingCallbacks.remove(response.seq);
                ContactQueryResponse queryResponse = (ContactQueryResponse) response;
                if (queryResponse.code == 200) {
                    contacts = new ArrayList<>();
                    if (queryResponse.contacts != null && queryResponse.contacts.size() > 0) {
                        contacts.addAll(queryResponse.contacts);
                    }
                    FriendsDao.getInstance().insertOrUpdateFriends(contacts, queryType);
                    succ = true;
                }
                if (succ) {
                    LogUtil.i(TAG, "Task Contacts refresh success");
                } else {
                    LogUtil.e(TAG, "Task Contacts refresh failed");
                }
                if (entry != null) {
                    BaseListener listener = entry.listener;
                    if (listener instanceof TaskActionListener) {
                        TaskActionListener callback = (TaskActionListener) listener;
                        // The entry's type picks the callback: 1 calls onMembersLoaded and 2 calls
                        // onTaskListLoaded. Other types, or listeners of another kind, get
                        // nothing.
                        switch (entry.type) {
                            case 1:
                                callback.onMembersLoaded(contacts, succ);
                                break;
                            case 2:
                                callback.onTaskListLoaded(contacts, succ);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        } else if ("appcenter".equals(response.superCommand)) {
            // The latest-state reply is handled only when it comes with the request that produced
            // it. It resets the archive batch counter before updating the entrance flag.
            if (response instanceof AppCenterGetLatestResponse && command != null) {
                resetPendingBatchCount();
                handleUnreadTasksNotify((AppCenterGetLatestResponse) response);
            } else if (response instanceof AppCenterReadAckNotifyResponse) {
                handleReadNotify((AppCenterReadAckNotifyResponse) response);
            } else if (response instanceof AppCenterNotifyResponse) {
                handleNotifyEntranceStatus((AppCenterNotifyResponse) response);
            }
        }
    }

    /**
     * 发送创建任务请求
     *
     * @param task     要创建的任务
     * @param callback 回调
     */
    public void sendCreateRequest(OATask task, TaskCallback callback) {
        // task.recipients must be non-null, since the loop below reads it before any check.
        // Analytics are reported per content type. For group tasks (type 2), the all-members event
        // is used when the recipient count equals extraInt7. The loader key is taskDbId, so the
        // timeout and onCreateResponse can find the local row again.
        if (task == null) {
            LogUtil.e(TAG, "MsgSender::request OA task but missing task obj.");
            return;
        }
        LogUtil.i(TAG, "MsgSender::sendCreateOATaskRequest: " + task);
        ToDoSetLoader loader = new ToDoSetLoader(callback);
        loader.load(this);

        loader.setSortedContacts(task.recipients);

        JSONObject args = new JSONObject();
        JSONArray recipients = new JSONArray();
        for (int i = 0; i < task.recipients.size(); ++i) {
            recipients.put(task.recipients.get(i).getBaiduId());
        }

        try {
            args.put("bdid", task.creatorName);
            args.put("src", task.src);
            args.put("target", task.target);
            args.put("ctype", String.valueOf(task.contentType));
            switch (task.contentType) {
                case 1:
                    AnalyticsEvents.reportSingleChatTodo();
                    args.put("cid", task.contentBdTarget);
                    break;
                case 2:
                    AnalyticsEvents.reportGroupTodo();
                    args.put("cid", String.valueOf(task.contentTarget));
                    if (task.recipients != null && task.recipients.size() > 0) {
                        if (task.recipients.size() == task.extraInt7) {
                            AnalyticsEvents.reportTodoForAllMembers();
                        } else {
                            AnalyticsEvents.reportTodoForSomeMembers();
                        }
                    }
                    break;
                case 3:
                    AnalyticsEvents.reportAppTodo();
                    break;
                case 4:
                    AnalyticsEvents.reportBotTodo();
                    break;
                default:
                    break;
            }
            args.put("client", "android");
            args.put("title", task.title);
            args.put("content", task.content);
            args.put("recipients", recipients);
            args.put("deadline", String.valueOf(task.deadline / 1000));
            args.put("remind_time", String.valueOf(task.remindTime / 1000));
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
        loader.setArgs(args);

        loader.taskId = task.taskDbId;
        registerCreateTimeout(loader);
        loader.init(HiApplication.context);
    }

    /**
     * 重新创建异常子状态的会话任务
     *
     * @param info 会话信息
     * @param task 待重发的任务
     */
    public void resendChatTask(ChatInformation info, OATask task) {
        // Only chat tasks (content types 1 and 2) that have a local row are resent. The server id,
        // creation time and status are copied from the stored row before the message body XML is
        // rebuilt, so the resent message carries the current state. Type 2 is sent with chat type
        // 6, and type 1 with chat type 1.
        LogUtil.i(TAG, "MsgSender::Try to resend chat type task");
        if (task == null || 0 == task.taskDbId) {
            return;
        }

        if (task.contentType == 2
                || task.contentType == 1) {
            OATask localTask = getLocalTask(task.taskDbId);
            LogUtil.d(TAG, "MsgSender::resendUnsuccessfulChatTask: " + localTask);
            if (null != localTask) {
                task.taskId = localTask.taskId;
                task.createTime = localTask.createTime;
                task.status = localTask.status;
                info.setMsgBody(task.toFullXml());
                info.setTodoMessage(task);
                // send
                long sender = AccountManager2.getInstance().getUserIdValue();
                long receiver = task.contentTarget;
                int chatType = (task.contentType == 2) ? 6 : 1;
                final BaseMessage baseMessage = new TaskMessage();
                baseMessage.setNeedWaitingFileTransfer(true);
                baseMessage.setChatInfo(info);
                baseMessage.setSenderId(sender);
                baseMessage.setReceiverId(receiver);
                baseMessage.setChatType(chatType);
                MsgSenderManager.getInstance().add(baseMessage);
            }
        } else {
            LogUtil.e(TAG, "task type handle error. ");
        }
    }

    /**
     * 重发错误的任务
     */
    public void resendFailedTasks() {
        // Retries tasks whose status is -1 and whose content type is 3 or 4. Chat tasks go through
        // resendChatTask instead. recreateTask skips any task that already has a server id.
        LogUtil.i(CREATE_TODO_TIMEOUT_TAG, "MsgSender::Try to resend all type tasks");
        List<OATask> tasks = OATaskDBUtil.getInstance().getPendingInvitations();
        for (final OATask task : tasks) {
            if (task.status != -1) {
                continue;
            }
            if (3 == task.contentType || 4 == task.contentType) {
                getInstance().recreateTask(task);
            }
        }
    }

    /**
     * 重发app类型的
     */
    public void resendAppTasks() {
        // Same filter as resendFailedTasks but with a different database query. Here the database
        // helper is checked for null first, and the method returns if it is missing.
        LogUtil.i(CREATE_TODO_TIMEOUT_TAG, "MsgSender::Try to resend app type tasks");
        OATaskDBUtil oaTaskDBUtil = OATaskDBUtil.getInstance();
        if (null == oaTaskDBUtil) {
            return;
        }
        List<OATask> tasks = oaTaskDBUtil.getPendingTaskInvitations();
        for (final OATask task : tasks) {
            if (task.status != -1) {
                continue;
            }
            if (3 == task.contentType || 4 == task.contentType) {
                getInstance().recreateTask(task);
            }
        }
    }

    /**
     * The array and each element must be non-null. Screens are finished in reverse order of the
     * array.
     */
    public void finishActivities(Activity[] shareActivities) {
        // finish activity from last to first
        for (int i = shareActivities.length - 1; i >= 0; i--) {
            shareActivities[i].finish();
        }
    }

    /**
     * 完成指定待办
     *
     * @param tdid     待办 tdid
     * @param listener 回调
     */
    public void finishTaskById(long tdid, BaseListener listener) {
        // Wraps the id so the batching in finishTasks serves both single and bulk calls.
        List<Long> result = new ArrayList<>();
        result.add(tdid);
        finishTasks(result, listener);
    }

    /**
     * 恢复已完成的任务
     *
     * @param task     待恢复任务
     * @param listener 回调
     */
    public void resumeTask(OATask task, BaseListener listener) {
        new ToDoResumeLoader(task, this, listener).init(HiApplication.context);
    }

    /**
     * 批量完成指定待办
     *
     * @param tdids    待办 tdids
     * @param listener 回调
     */
    public void finishTasks(List<Long> tdids, BaseListener listener) {
        // Uses the same 30-id batches as archiveTasks but keeps no counter, so the listener hears
        // from every batch. For 31 ids, there are two batches of 30 and 1, and the listener is
        // called twice. With no user, nothing is sent.
        if (tdids == null || tdids.isEmpty()) { // 保护操作
            return;
        }
        int size = tdids.size();
        int loopSize = size;
        final int eachSize = 30;
        int loopTimes = loopSize / eachSize;
        // 如果总数除以每批的数量还剩余，则增加一次循环
        if ((loopSize % eachSize) > 0) {
            loopTimes = loopTimes + 1;
        }

        User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            LogUtil.e(TAG, "user is null");
            return;
        }

        if (loopTimes == 1) {
            new ToDoFinishLoader(user.account, tdids, this, listener).init(HiApplication.context);
        } else if (loopTimes > 1) {
            for (int i = 0; i < loopTimes; i++) {
                List<Long> newList = tdids.subList(
                        i * eachSize,
                        Math.min((i + 1) * eachSize, size)
                );
                new ToDoFinishLoader(user.account, newList, this, listener).init(HiApplication.context);
            }
        }
    }

    /**
     * 发送待办分享消息及附带的输入文字
     *
     * @param shareTodoEntity 待办实体类
     * @param chatType        chat 的类型，不同的类型依赖于不同的 id
     * @param id              不同类型 chat 的 ID
     * @param inputMessage    分享时输入的消息
     */
    public void sendTaskShareMessage(ShareTodoEntity shareTodoEntity, int chatType, long id, String inputMessage) {
        // Builds the share card, plus a second message for any typed text. The text travels as a
        // FileMessage with status 1, whose file path holds the text itself. Both are handed to the
        // sender in one call, card first. Without a logged-in user, nothing is sent.
        LogUtil.d(TAG, "sendTaskShareMessage");
        if (null == shareTodoEntity) {
            LogUtil.e(TAG, "sendTaskShareMessage invalid parameter");
            return;
        }
        List<BaseMessage> messages = new ArrayList<>();
        // send task
        BaseMessage shareTodoMessage = new ShareTodoMessage();
        ((ShareTodoMessage) shareTodoMessage).setShareTodo(shareTodoEntity);
        User user = AccountManager2.getInstance().getNowUser();
        if (user != null) {
            shareTodoMessage.setSenderId(user.imid);
            shareTodoMessage.setReceiverId(id);
            shareTodoMessage.setChatType(chatType);
            messages.add(shareTodoMessage);
        } else {
            LogUtil.e(TAG, "sendTaskShareMessage user is null");
            return;
        }
        // send input text
        if (!TextUtils.isEmpty(inputMessage)) {
            BaseMessage textMsg = new FileMessage();
            ((FileMessage) textMsg).setStatus(1);
            ((FileMessage) textMsg).setFilePath(inputMessage);
            textMsg.setSenderId(user.imid);
            textMsg.setReceiverId(id);
            textMsg.setChatType(chatType);
            messages.add(textMsg);
        }
        // help send task and input text
        MsgSenderManager.getInstance().sendMessages(messages);
    }

    /**
     * Reads every stored task and passes it to cb on the thread that called this, which is the
     * executor when started through loadAllTasks.
     */
    private void deliverAllTasks(final TaskListCallback cb) {
        List<OATask> tasks = getAllTasks();
        cb.onTasks(tasks);
    }

    /**
     * 在工作线程中重新计算待办数量
     */
    public void refreshTodoCountAsync() {
        // Runs the database count off the calling thread. The cache's UI event is then posted from
        // the executor thread.
        TaskExecutor.getInstance().execute(this::refreshTodoCount);
    }

    public OATask getLocalTask(long localID) {
        return OATaskDBUtil.getInstance().getTaskById(localID);
    }

    public OATask getTaskByTdid(long tdid) {
        return OATaskDBUtil.getInstance().getTaskByTid(tdid);
    }

    public final boolean updateTaskStatus(long localID, int newStatus, long utc) {
        return OATaskDBUtil.getInstance().updateStatus(localID, newStatus, utc);
    }

    public String getTaskUrlByKey(String url_key) {
        return getTaskUrl(url_key, true);
    }

    public String getTaskFlowUrl(String key) {
        // Looks up a child node named by key in the stored XML config and Base64-decodes its
        // mobile attribute (NO_WRAP) into a URL. If the config, the node, the attribute or the
        // decoded text is missing or empty, it falls back to buildUrl on the server's taskflow
        // base.
        XmlNode root = (new XmlParser()).parse(PreferenceUtil.getTaskFlowConfig());
        if (null != root) {
            XmlNode node = root.findChild(key);
            if (null != node) {
                String reduce = node.getAttribute("mobile");
                if (!TextUtils.isEmpty(reduce)) {
                    String serverUrl = new String(Base64.decode(reduce, Base64.NO_WRAP));
                    if (!TextUtils.isEmpty(serverUrl)) {
                        LogUtil.d(TAG, "taskFlowUrl->" + key + ", serverUrl->" + serverUrl);
                        return serverUrl;
                    }
                }
            }
        }
        String reduce = ServerUrls.getInstance().taskflowUrl;
        return buildUrl(reduce, key);
    }

    /**
     * 读取XML配置的链接
     */
    public String getTaskUrl(String key, boolean needHardCodeParse) {
        // Precedence: a non-empty Constant.taskFlowBaseUrl, then an attribute on the config root
        // named by key, then "" when needHardCodeParse is false, then buildUrl on the server's
        // taskflow base. With true, as getTaskUrlByKey passes, the result is never empty, because
        // buildUrl always returns at least a slash.
        final String url = Constant.taskFlowBaseUrl;
        if (!TextUtils.isEmpty(url)) {
            return buildUrl(url, key);
        }
        XmlNode root = (new XmlParser()).parse(PreferenceUtil.getTaskFlowConfig());
        if (null != root) {
            String pathUrl = root.getAttribute(key);

            if (!TextUtils.isEmpty(pathUrl)) {
                return pathUrl;
            }
        }
        if (!needHardCodeParse) {
            return "";
        }

        return buildUrl(ServerUrls.getInstance().taskflowUrl, key);
    }

    public boolean isDbReady() {
        // True only when the database returns at least one finished task.
        return OATaskDBUtil.getInstance().getFirstFinishedTask() != null;
    }

    public boolean isUserAuthorized() {
        // True only for a logged-in user with a positive corp id; a null user is logged and gives
        // false.
        User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            LogUtil.e(TAG, "updateOATask user is null");
        }
        return user != null && user.getCorpId() > 0;
    }

    public boolean isTaskFlowAvailable() {
        // Adds two conditions to isUserAuthorized: the user must be flagged as a task-flow user,
        // and the unfinished-list URL must resolve to non-empty text.
        User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            LogUtil.e(TAG, "updateOATask user is null");
        }
        return user != null && user.getCorpId() > 0 && user.isTaskFlowUser()
                && !TextUtils.isEmpty(getTaskUrlByKey("unfinishedList_url"));
    }

    /**
     * 打开待办列表，优先使用工作流的列表页
     */
    @UiThread
    public void openTodoList(@NonNull Context context) {
        // Workflow users open the unfinished-list page, or the url field of the cached display
        // data when that data is a JSON object with a non-empty url. Other users with a corp id
        // open the same page without the override. Everyone else gets the built-in list screen, if
        // the entrance is visible.
        if (isTaskFlowAvailable()) {
            String url = getTaskUrlByKey("unfinishedList_url");
            String todoData = PreferenceUtil.getTodoResData();
            if (!TextUtils.isEmpty(todoData) && todoData.startsWith("{")) {
                String configUrl = JSON.parseObject(todoData, WorkFlowTodoNumber.class).getUrl();
                if (!TextUtils.isEmpty(configUrl)) {
                    url = configUrl;
                }
            }
            Utils.openUrl(context, url, null);
            // Resetting the throttle means the next fetchTodoResData after leaving the page runs
            // immediately, so the badge reflects any changes made there.
            lastFetchTime = 0L;
        } else if (isUserAuthorized()) {
            Utils.openUrl(context, getTaskUrlByKey("unfinishedList_url"), null);
            lastFetchTime = 0L;
        } else if (isTaskEntranceVisible()) {
            context.startActivity(new Intent(context, TaskListActivity.class));
        }
    }

    /**
     * 打开工作流的待办详情页
     */
    @UiThread
    public void openTodoDetail(Context context, String todoId) {
        Utils.openUrl(context,
                getTaskUrlByKey("detail_url") + "/" + todoId + "?hi_navi_title=" + context.getString(R.string.todo_detail)
                        + "&hi_close=false&hi_web_can_scroll=false&hi_long_click_dialog=false", null);
    }

    /**
     * 本地有该待办时更新，否则插入
     */
    public long saveTask(OATask task) {
        // Looks up by server id. If nothing is stored, it inserts; otherwise it upserts. It
        // returns the database helper's result either way.
        if (getTaskByTdid(task.taskId) == null) {
            return insertTask(task);
        }
        return updateTask(task);
    }

    @WorkerThread
    public HttpResponse2 getNewTodoId(String todoId) {
        Map<String, String> params = new HashMap<>();
        params.put("todoId", todoId);
        String url = getTaskUrlByKey("getid_url");
        return HttpClient.getInstance().getSync(url, params, null);
    }

    public void createWorkFlowTask(String title, @Nullable String description, int sourceType, String sourceTitle,
                                   long sourceId, int chatType, long midId, String extraInfo,
                                   JSLoadTaskFlowParams jsLoadTaskFlowParams, @Nullable TaskCallback callback) {
        // The JSON build and the loader start run on the executor. Callers return at once, and the
        // result arrives through callback.
        TaskExecutor.getInstance().execute(() -> sendCreateWorkFlowRequest(title, sourceType, callback, description,
                sourceTitle, sourceId, chatType, midId, jsLoadTaskFlowParams));
    }

    /**
     * Callback for fetchUnreadTaskIds. onSuccess may come once per page, and onFail on any loader
     * error.
     */
    public interface TaskIdsCallback {
        void onFail();

        void onSuccess(List<Long> taskIds);
    }

    /**
     * Sends plain text through ChatLogic, with no task attached.
     */
    public void sendMessageToChat(long chatId, int chatType, String content) {
        ChatLogic.getInstance().sendTextMessage(chatId, chatType, content);
    }

    public final OATaskDate getThisYearRange() {
        // Setting AM_PM to AM and the 12-hour HOUR to 0 gives local midnight. The start is
        // midnight on day 1 of the year. The end sets day 366: in a 365-day year, the lenient
        // Calendar rolls it to the first day of the next year, while in a 366-day year it is
        // midnight starting the last day.
        OATaskDate range = new OATaskDate();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.AM_PM, Calendar.AM);
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        range.startTime = calendar.getTimeInMillis();

        calendar.set(Calendar.DAY_OF_YEAR, 366);
        range.endTime = calendar.getTimeInMillis();
        return range;
    }

    public final OATaskDate getTodayRange() {
        // Covers local midnight today up to local midnight tomorrow. add keeps the time of day, so
        // a 23- or 25-hour day still ends at midnight.
        OATaskDate range = new OATaskDate();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.AM_PM, Calendar.AM);
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        range.startTime = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        range.endTime = calendar.getTimeInMillis();
        return range;
    }

    public final OATaskDate getYesterdayRange() {
        // Its end equals today's start, and its start is one calendar day earlier at midnight.
        OATaskDate range = new OATaskDate();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.AM_PM, Calendar.AM);
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        range.endTime = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        range.startTime = calendar.getTimeInMillis();
        return range;
    }

    public final OATaskDate getTomorrowRange() {
        // Moves to tomorrow first, then clears the time, so the range runs from tomorrow's
        // midnight to the midnight after it.
        OATaskDate range = new OATaskDate();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        calendar.set(Calendar.AM_PM, Calendar.AM);
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        range.startTime = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        range.endTime = calendar.getTimeInMillis();
        return range;
    }

    public long insertTask(OATask task) {
        // Returns the database helper's insert result. saveNewTask treats a negative value as
        // failure.
        return OATaskDBUtil.getInstance().insertEntity(task);
    }

    public long updateTask(OATask task) {
        // Returns the upsert result. Callers treat a value above -1 as success and some store it
        // as the row id.
        return OATaskDBUtil.getInstance().upsertTask(task);
    }

    public void deleteTask(OATask task) {
        // Deletes by local row id, so the task must have been saved and carry its taskDbId.
        OATaskDBUtil.getInstance().deleteWhere("id =?", new String[]{Long.toString(task.taskDbId)});
    }

    public List<OATask> getAllTasks() {
        // Passes null as the order, leaving the order up to the database helper.
        return OATaskDBUtil.getInstance().listOrderBy(null);
    }

    public void loadAllTasks(TaskListCallback cb) {
        // Both loaders run on the executor and call cb from that thread, so a callback that
        // touches views must switch threads itself.
        TaskExecutor.getInstance().execute(() -> deliverAllTasks(cb));
    }

    public void loadCurrentTasks(TaskListCallback cb) {
        TaskExecutor.getInstance().execute(() -> fetchCurrentTasks(cb));
    }

    public final void resetPendingBatchCount() {
        // Called when an appcenter latest reply arrives, so a stale batch count cannot hold back
        // later archive notifications.
        this.pendingBatchCount = 0;
    }

    /**
     * 待办数量缓存
     */
    public ToDoCountCache getCountCache() {
        return this.todoCountCache;
    }

    public boolean canHandleMessage(EappDetail app) {
        // True only for agent id 1 while a user id above 0 is set.
        return app.getAgentId() == 1
                && AccountManager2.getInstance().getUserId() > 0;
    }

    public class CreateTimeoutRunnable implements Runnable {
        /**
         * Inner class, so it reads the outer timeoutTasks. It acts only if its key is still
         * tracked, and removes the key before acting. retryCount is checked before it is
         * incremented: counts 0 through 4 retry, so there are five retries, and at 5 the callback
         * gets onFailure(-1, "Create task timeout").
         */
        public final long taskId;

        public CreateTimeoutRunnable(long taskId) {
            this.taskId = taskId;
        }

        @Override
        public void run() {
            if (timeoutTasks.indexOfKey(taskId) >= 0) {
                final AbstractKeyedLoader loader = timeoutTasks.get(taskId);
                timeoutTasks.remove(taskId);
                if (loader != null) {
                    if (loader.retryCount++ < 5) {
                        LogUtil.e(CREATE_TODO_TIMEOUT_TAG, taskId + "Timeout Create task timeout. retry time" + loader.retryCount);
                        // The timeout is re-registered before init, so the resend is tracked again
                        // and a new 15 s check is posted for it.
                        registerCreateTimeout(loader);
                        loader.init(HiApplication.context);
                    } else {
                        // 设置消息发送失败.
                        LogUtil.e(CREATE_TODO_TIMEOUT_TAG, taskId + "Timeout Create task timeout. set its msg as failed.");
                        if (null != loader.callback) {
                            loader.callback.onFailure(-1, "Create task timeout");
                        }
                    }
                }
            } else {
                LogUtil.i(CREATE_TODO_TIMEOUT_TAG, taskId + "Timeout Create task do not timeout.");
            }
        }
    }

    /**
     * Process-wide list of dialog entries held in a static field, with no locking. getEntries
     * returns the live list, so callers see, and can change, later additions.
     */
    public static class ToDoDialogCache {
        public static final ArrayList<ToDoDialogEntry> entries = new ArrayList<>();

        public static void addEntry(ToDoDialogEntry entry) {
            entries.add(entry);
        }

        public static void clearEntries() {
            entries.clear();
        }

        public static ArrayList<ToDoDialogEntry> getEntries() {
            return entries;
        }
    }

    /**
     * 缓存的待办数量，变化时通知界面
     */
    public static class ToDoCountCache {
        /**
         * Starts at 0, so the cache counts as available as soon as the task config is enabled.
         * setCount posts the UI event on every call, even when the value is unchanged.
         */
        public int count;

        public void setCount(int count) {
            this.count = count;
            LogUtil.d(TAG, "Cache count:" + count);
            UIEvent.getInstance().sendEmpty(262146);
        }

        public int getCount() {
            return count;
        }

        public boolean isAvailable() {
            return TaskConfigFactory.getInstance().isEnabled() && count >= 0;
        }
    }

    public static class CallbackEntry {
        /**
         * type picks which TaskActionListener method onReceivedMessage calls for a contact query
         * reply: 1 for members and 2 for the task list.
         */
        public final int type;
        public final BaseListener listener;

        public CallbackEntry(int type, BaseListener listener) {
            this.type = type;
            this.listener = listener;
        }
    }

    public interface TaskListCallback {
        /**
         * Receives a snapshot list read from the database, delivered on the executor thread.
         */
        void onTasks(List<OATask> tasks);
    }
}
