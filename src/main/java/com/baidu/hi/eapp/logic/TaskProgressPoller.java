/*
 * Polls a server endpoint for the status of one asynchronous task and reports it to a
 * TaskProgressListener. start posts this Runnable to a main-looper Handler; each run posts
 * agent_id (task.version) and task_ids (task.name as an int) to eappUrl plus TASK_STATUS_GET_PATH.
 * On a 200 answer it reads data[task.name]: idle or running reports progress and posts the next
 * poll after the server's "next" seconds, at least one second; complete or failed removes queued
 * polls and notifies the listener; any other code reports onError. stop marks the poller stopped
 * so later answers are ignored, and removes queued polls; a network failure resets status to idle
 * and ends polling.
 */
package com.baidu.hi.eapp.logic;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.utils.LogUtil;

import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.entity.ResourceKey;
import app.dns.ServerUrls;

import net.HttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import progress.TaskProgressListener;

/**
 * 客户端拉取异步任务状态及最新进展Runnable
 * @see TaskProgressListener
 */
public class TaskProgressPoller implements Runnable {

    public static final String TAG = "ProgressTransaction";

    /**
     * Appended directly to eappUrl, so that URL must end in a separator.
     */
    public static final String TASK_STATUS_GET_PATH = "app/file/taskstatusget";

    /**
     * 任务状态;
     */
    public static final int STATUS_IDLE = 0;   //未开始
    public static final int STATUS_RUNNING = 1;  //执行中
    public static final int STATUS_COMPLETE = 2;   //执行完毕
    public static final int STATUS_FAILED = 3;  //执行失败

    /**
     * 当前查询的任务
     */
    public final ResourceKey task;

    public final TaskProgressListener listener;

    /**
     * Set to RUNNING at each query, replaced by the server's value on success, IDLE on network
     * failure or stop, FAILED on a non-200 code.
     */
    public int status;

    /**
     * Bound to the main looper, so every queued poll runs on the main thread.
     */
    public final Handler handler;

    /**
     * Volatile so a write by stop is seen by the response callback on whichever thread it runs.
     */
    private volatile boolean stopped;

    public TaskProgressPoller(TaskProgressListener listener, ResourceKey task) {
        this.listener = listener;
        this.task = task;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void run() {
        queryProgress();
    }

    public void queryProgress() {
        // Without a task name no request is sent and status is left unchanged.
        if (task == null || task.name == null) {
            return;
        }
        status = STATUS_RUNNING;
        JSONObject data = new JSONObject();
        // A non-numeric task name makes parseInt throw; the error is logged and the request still
        // goes out with only the fields put before it.
        try {
            data.put("agent_id", task.version);
            JSONArray taskIds = new JSONArray();
            taskIds.put(Integer.parseInt(task.name));
            data.put("task_ids", taskIds);
        } catch (Exception e) {
            LogUtil.e(TAG, "---getBoothCardProgress--" + e.getMessage());
        }
        HttpClient.getInstance().post(
                ServerUrls.getInstance().eappUrl
                + TASK_STATUS_GET_PATH,
                data.toString(), null, new HttpResponseHandler() {
                    @Override
                    public void onFailure(int i, HttpHeader[] httpHeaders, String s) {
                        // No new poll is scheduled here, so after a network failure polling stays
                        // stopped until start is called again.
                        status = STATUS_IDLE;
                        LogUtil.e(TAG, "---getProgressFaile---" + i);
                    }

                    @Override
                    public void onSuccess(int i, HttpHeader[] httpHeaders, String s) {
                        // An answer to a request sent before stop() is dropped, so status stays
                        // idle and a later start() polls again.
                        if (stopped) {
                            return;
                        }
                        try {
                            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(s);
                            // A missing "code" unboxes null and throws, which the catch below logs
                            // without telling the listener.
                            int code = jsonObject.getInteger("code");
                            if (code == 200) {
                                com.alibaba.fastjson.JSONObject data = jsonObject.getJSONObject("data");
                                // The per-task entry is keyed by the task name string that was
                                // sent as an int.
                                com.alibaba.fastjson.JSONObject element = data.getJSONObject(task.name);
                                status = element.getInteger("status");
                                LogUtil.d(TAG,
                                        "---progressReceive---" + task.name + " element:" + element);
                                switch (status) {
                                    case STATUS_IDLE:
                                    case STATUS_RUNNING:
                                        int progress = element.getInteger("rate");
                                        // 若interval时间小于1秒 取1秒为轮询间隔时间
                                        int interval = Math.max(element.getInteger(
                                                "next") * 1000, 1000);
                                        int nextProgress = element.getInteger("nextRate");
                                        // The next poll is posted before the listener runs; with
                                        // next = 3 the delay is 3000 ms, with next = 0 it is
                                        // raised to 1000 ms.
                                        handler.postDelayed(TaskProgressPoller.this, interval);
                                        listener.onProgress(progress,
                                                nextProgress, interval);
                                        break;
                                    case STATUS_COMPLETE:
                                        LogUtil.d(TAG, "--task--" + task);
                                        LogUtil.d(TAG, "--taskID--" + task.name);
                                        // Clears any queued repeat so a finished task is not
                                        // polled again.
                                        handler.removeCallbacks(TaskProgressPoller.this);
                                        listener.onComplete();
                                        break;
                                    case STATUS_FAILED:
                                        handler.removeCallbacks(TaskProgressPoller.this);
                                        listener.onFail();
                                        break;
                                }
                            } else {
                                // A non-200 code ends polling: nothing is rescheduled and the
                                // listener gets the code.
                                status = STATUS_FAILED;
                                listener.onError(code);
                            }
                        } catch (Exception e) {
                            LogUtil.e(TAG, "---error---" + e.getMessage());
                        }
                    }
                });
    }

    /**
     * Null when there is no task.
     */
    public String getTaskKey() {
        return task != null ? task.name : null;
    }

    /**
     * Starts polling: the first query is posted to the main-looper handler, like every later one.
     */
    public void start() {
        // Cleared first so answers to this round are processed.
        stopped = false;
        handler.post(this);
    }

    /**
     * Removes queued polls. The answer to a request already in flight is ignored.
     */
    public void stop() {
        stopped = true;
        // Idle again, so getStatus reads as not started after a stop.
        status = STATUS_IDLE;
        if (handler != null) {
            handler.removeCallbacks(TaskProgressPoller.this);
        }
    }

    public TaskProgressListener getListener() {
        return listener;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Overwritten by the next query or answer.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
