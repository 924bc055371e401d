/*
 * Uploads local files in 5 MB chunks, one chunk at a time, and reports progress and final status
 * to a listener kept per task. startTask registers the task and its listener in two maps keyed by
 * task ID, then uploadNextChunk counts the chunks and schedules the chunk at the task's saved
 * offset. scheduleChunkUpload hands the chunk to TaskExecutor, sendChunk posts that byte range
 * through HttpClient, and one shared callback schedules the following chunk on HTTP 200 until the
 * last one. The chunk callback ends a task with status 1, 3 or 4 and removes its listener.
 * finishUploadTask and setTaskFailed change a task's status from outside, persist it and post an
 * AppFileDoneEvent.
 */
package com.baidu.hi.logic;

import app.bos.client.FileTransferListener;
import app.bos.client.HttpClient;

import android.content.Intent;

import app.bos.http.HttpHeader;
import app.group.db.GroupAppFileDao;

import com.baidu.hi.HiApplication;
import com.baidu.hi.eapp.event.CallJsFunctionEvent;
import com.baidu.hi.group.otto.AppFileDoneEvent;
import com.baidu.hi.services.NetworkChangeService;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;

import task.FileTask;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.DownloadCallback;

/**
 * 用于文件传输的管理器
 */

public class FileTransferManager {
    public static final String TAG = "HttpFileUploadLogic";
    /** 分片大小：5M */
    public static final long CHUNK_SIZE = 5 * 1024 * 1024;
    /** 文件上传任务队列 */
    public final HashMap<String, FileTask> uploadTasks  = new HashMap<>();
    /**
     * Listener for each running task, keyed by task ID; the chunk callback removes it on the final
     * status.
     */
    public final HashMap<String, FileTransferListener> listeners = new HashMap<>();
    /** 文件传输管理器实例 */
    public volatile static FileTransferManager instance = null;
    /** 当前上传任务ID */
    public String currentTaskId;

    /**
     * 获取FileTransferManager的单例
     */
    public static FileTransferManager getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance, and the second check inside the lock stops two threads from both
        // creating one.
        if (instance == null) {
            synchronized (FileTransferManager.class) {
                if (instance == null) {
                    instance = new FileTransferManager();
                }
            }
        }
        return instance;
    }

    /**
     * 启动任务
     * @param fileTask 文件信息
     * @param mFileTransferListener 监听器移动端的回调接口
     */
    public void startTask(FileTask fileTask, FileTransferListener mFileTransferListener) {
        try {
            // An IllegalStateException from startService is only logged, so the upload still goes
            // ahead.
            HiApplication.context.startService(new Intent(HiApplication.context, NetworkChangeService.class));
        } catch (IllegalStateException e) {
            LogUtil.e(TAG, "", e);
        }
        currentTaskId = fileTask.getTaskId();
        // Status 2 marks the task as running; sendChunk forwards progress only while the status
        // stays 2.
        fileTask.setStatus(2);
        listeners.put(fileTask.getTaskId(), mFileTransferListener);
        // Both maps must hold the task before uploadNextChunk runs, since scheduleChunkUpload
        // looks the task up here and returns without sending if it is missing.
        uploadTasks.put(fileTask.getTaskId(), fileTask);
        uploadNextChunk(fileTask);
    }

    /**
     * Schedules the chunk at the task's saved index, getOffChunk, with a callback that chains the
     * later chunks; nothing is sent if the file is gone or the index is already at or past the
     * chunk count.
     */
    public final void uploadNextChunk(FileTask fileTask) {
        final File file = new File(fileTask.getFilePath());
        if (!file.exists()) {
            return;
        }
        int chunkId = fileTask.getOffChunk();
        RandomAccessFile randomAccessFile = null;
        try {
            // Opening and closing the file at once only tests that it can be read; on failure the
            // task gets status 4, its listener is told, and randomAccessFile stays null so no
            // chunk is scheduled.
            randomAccessFile = new RandomAccessFile(file, "r");
            randomAccessFile.close();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
            fileTask.setStatus(4);
            listeners.remove(fileTask.getTaskId()).onStatusChanged(fileTask);
        }
        long length = file.length();
        // Ceiling division: a 12 MB file gives 12 / 5 = 2 whole chunks plus 1 for the 2 MB
        // remainder, so 3 chunks; an empty file gives 0 and nothing is uploaded.
        final int chunkSize = (int) (length / CHUNK_SIZE + (length % CHUNK_SIZE > 0 ? 1 : 0));
        LogUtil.d(TAG, fileTask.getFileName() + "分片大小: " + chunkSize);
        if (randomAccessFile != null) {
            if (chunkId < chunkSize) {
                LogUtil.d(TAG, fileTask.getFileName() + "上传分片: " + chunkId);
                scheduleChunkUpload(fileTask.getTaskId(), chunkId, fileTask.getFilePath(), new ChunkUploadCallback() {

                    // This state lasts across chunks because the same callback object is passed
                    // again for each next chunk; lastBytes starts at the byte offset of the first
                    // scheduled chunk, so the first speed sample counts only bytes sent in this
                    // run.
                    private int lastPercent = 0;
                    private int speed = 0;
                    private long lastBytes = chunkId * CHUNK_SIZE;
                    private final Calendar calendar = Calendar.getInstance();
                    private long lastMillis = calendar.getTimeInMillis();

                    @Override
                    public void onChunkResult(int code, int chunkId) {
                        switch (code) {
                            case 200:
                                LogUtil.d(TAG, fileTask.getFileName() + "onfinish: " + chunkId);
                                // On HTTP 200 the next chunk is scheduled with this same callback
                                // until index chunkSize - 1 succeeds; then progress is forced to
                                // 1.0 and status 1 is reported.
                                if ((chunkId + 1) < chunkSize) {
                                    scheduleChunkUpload(fileTask.getTaskId(), (chunkId + 1), fileTask.getFilePath(), this);
                                    uploadTasks.put(fileTask.getTaskId(), fileTask);
                                } else {
                                    fileTask.setProgress(1.0f);
                                    fileTask.setStatus(1);
                                    listeners.remove(fileTask.getTaskId()).onStatusChanged(fileTask);
                                    uploadTasks.remove(fileTask.getTaskId());
                                }
                                break;
                            // 700 comes from scheduleChunkUpload when the task has status 3, so a
                            // stopped task ends here at its next chunk boundary.
                            case 700:
                                fileTask.setStatus(3);
                                listeners.remove(fileTask.getTaskId()).onStatusChanged(fileTask);
                                uploadTasks.remove(fileTask.getTaskId());
                                break;
                            // Any other HTTP code fails the whole task with status 4, and the
                            // chunk is not sent again.
                            default:
                                fileTask.setStatus(4);
                                listeners.remove(fileTask.getTaskId()).onStatusChanged(fileTask);
                                uploadTasks.remove(fileTask.getTaskId());
                                break;
                        }
                    }
                    @Override
                    public void onProgress(long cursor, int chunkId) {
                        // cursor is the byte position in the whole file, so this is whole-file
                        // progress: 6,000,000 of 12,000,000 bytes gives 50.
                        int p = (int) ((double) cursor * 100 / (double) file.length());
                        // The listener is called at most once per whole percent gained; between
                        // steps only the stored task is refreshed.
                        if (p - lastPercent >= 1) {
                            float v = (float) p / 100;
                            fileTask.setProgress(v);
                            fileTask.setStatus(2);
                            // Saving the current chunk index lets a later startTask resume from
                            // this chunk instead of from the start.
                            fileTask.setOffChunk(chunkId);
                            fileTask.setDownloadedSize(cursor);
                            calendar.setTimeInMillis(System.currentTimeMillis());
                            long elapsedMillis = calendar.getTimeInMillis() - lastMillis;
                            //距离上次计算1秒钟后才计算速度
                            if (elapsedMillis >= 1000) {
                                // Bytes per second since the last sample: 3,000,000 bytes over
                                // 1,500 ms gives 2,000,000; between samples the previous speed is
                                // reported again.
                                speed = (int) ((cursor - lastBytes) * 1000 / elapsedMillis);
                                lastMillis = calendar.getTimeInMillis();
                                lastBytes = cursor;
                            }
                            listeners.get(fileTask.getTaskId()).onProgress(fileTask, speed);
                            lastPercent = p;
                        }
                        uploadTasks.put(fileTask.getTaskId(), fileTask);
                    }
                });
            }

        }
    }

    /**
     * Uploads one chunk's byte range of the file to the task URL, then passes progress and the
     * HTTP status code to the callback.
     */
    private void sendChunk(final String filePath, final int chunkId, final FileTask fileTask, final ChunkUploadCallback callback) {
        final File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        // The last chunk sends only the remainder: in a 12 MB file chunk 2 starts at 10 MB and
        // sends min(2 MB, 5 MB) = 2 MB.
        long offset = chunkId * CHUNK_SIZE;
        long size = Math.min(file.length() - (chunkId * CHUNK_SIZE), CHUNK_SIZE);
        HttpClient.getInstance().upload(fileTask.getUrl(), filePath, offset, size, "application/octet-stream; charset=utf-8", null, new DownloadCallback() {

            @Override
            public void onProgress(long cursor, long spear, long headLength) {
                LogUtil.d(TAG, "onProgress " + cursor + " " + spear);
                // Progress stops being forwarded once the status leaves 2; cursor counts from the
                // start of the chunk, so the chunk's offset is added.
                if (fileTask.getStatus() == 2) {
                    callback.onProgress(chunkId * CHUNK_SIZE + cursor, chunkId);
                }
            }

            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String body) {
                LogUtil.d(TAG, "onSuccess");
                LogUtil.d(TAG, fileTask.getFileName() + "response code: " + statusCode);
                LogUtil.d(TAG, fileTask.getFileName() + "第" + chunkId + "个上传完成:");
                // The HTTP status code decides in onChunkResult whether the next chunk goes out or
                // the task ends.
                callback.onChunkResult(statusCode, chunkId);
            }

        });
    }

    /**
     * Gets chunk progress as a byte position in the whole file, and each chunk's result code: an
     * HTTP status, or 700 for a stopped task.
     */
    public interface ChunkUploadCallback {

        void onProgress(long progress, int chunkId);

        void onChunkResult(int code, int chunkId);
    }

    /**
     * Runs the upload on TaskExecutor so the caller is not blocked; a task missing from
     * uploadTasks is dropped with a warning, and one with status 3 gets code 700 at once, with
     * nothing sent.
     */
    public void scheduleChunkUpload(String taskId, int chunkId, String filePath, final ChunkUploadCallback callback) {
        FileTask fileTask = uploadTasks.get(taskId);
        if (fileTask == null) {
            LogUtil.w(TAG, "startUploadChunk uploadFile is null");
            return;
        }
        LogUtil.d(TAG, "file hash maps: " + fileTask);
        if (fileTask.getStatus() == 3) {
            callback.onChunkResult(700, chunkId);
            return;
        }
        TaskExecutor.getInstance().execute(() -> sendChunk(filePath, chunkId, fileTask, callback));

    }

    /**
     * 开启指定的上传任务
     * @param taskId 上传任务ID
     * @param listener 上传文件的监听器
     */
    public void resumeTask(String taskId, FileTransferListener listener) {
        final FileTask fileTask = uploadTasks.get(taskId);
        if (fileTask == null) {
            return;
        }
        listeners.put(fileTask.getTaskId(), listener);
        if (fileTask.getStatus() != 2) {
            fileTask.setStatus(2);
            GroupAppFileDao.getInstance().updateEntityByStringId(fileTask, taskId);
            startTask(fileTask, listener);
        }
    }

    /**
     * 停止指定的文件上传任务
     * @param taskId 上传任务ID
     */
    public void finishUploadTask(String taskId) {
        FileTask task = uploadTasks.get(taskId);
        if (task == null) {
            return;
        }
        // Status 3 makes scheduleChunkUpload answer 700 and stops sendChunk from forwarding
        // progress; cancel then stops the request in flight for this URL.
        task.setStatus(3);
        HttpClient.getInstance().cancel(task.getUrl());
        AppFileDoneEvent fileHandler = new AppFileDoneEvent();
        fileHandler.fileTaskID = task.getTaskId();
        // code carries the new status, 3 here, to subscribers of the otto event.
        fileHandler.code = task.getStatus();
        HiApplication.getInstance().ottoEventPost(fileHandler);
        GroupAppFileDao.getInstance().updateEntityByStringId(task, taskId);
    }

    /**
     * 把文件上传任务的状态设置成失败
     * @param taskId 上传任务ID
     */
    public void setTaskFailed(String taskId) {
        LogUtil.d(TAG, "setFailedTask");
        FileTask task = uploadTasks.get(taskId);
        if (task == null) {
            return;
        }
        LogUtil.d(TAG, "setFailedTask:" + task);
        // Status 4 stops progress forwarding in sendChunk; the JS side is told through a function
        // name built from the task's callback ID, with code 401.
        task.setStatus(4);
        HttpClient.getInstance().cancel(task.getUrl());
        Map<String, Object> functionMap = new HashMap<>();
        functionMap.put("taskID", task.getTaskId());
        functionMap.put("fileID", task.getFilePath());
        functionMap.put("code", 401);
        functionMap.put("error", "网络异常");
        String jsUploadComplectionFunction = "UPLOAD_FILE_COMPLETION_CALLBACK" + task.getCallbackId();
        CallJsFunctionEvent.callFunction(jsUploadComplectionFunction, functionMap);
        AppFileDoneEvent fileHandler = new AppFileDoneEvent();
        fileHandler.fileTaskID = task.getTaskId();
        fileHandler.code = task.getStatus();
        HiApplication.getInstance().ottoEventPost(fileHandler);
        // The task stays in uploadTasks with status 4, so resumeTask can start it again.
        GroupAppFileDao.getInstance().updateEntityByStringId(task, taskId);
    }

    public String getCurrentTaskId() {
        return currentTaskId;
    }

    public void setCurrentTaskId(String currentTaskId) {
        this.currentTaskId = currentTaskId;
    }

}
