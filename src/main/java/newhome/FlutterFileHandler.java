/*
 * Handles the Flutter chat's file commands routed through FlutterFileManagerReceiver; each request
 * is JSON in the message's region, and its cmd picks the action. An upload creates a FileTask,
 * keeps it in fileTasks, starts it with FileTransferManager and replies at once with the task.
 * Progress and the end of the upload reach Flutter later as events sent through
 * FlutterImageHandler. loadFileInfo looks a task up by id in that list and falls back to
 * describing the local file by its path. Nothing here removes a task from the list.
 */
package newhome;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.ActivityStackManager;
import com.baidu.hi.HiApplication;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.flutter.chat.receiver.FlutterFileManagerReceiver;
import com.baidu.hi.flutter.chat.receiver.FlutterFileManagerReceiver.HIFileTransferStatus;
import com.baidu.hi.logic.FileTransferManager;
import com.baidu.hi.utils.OpenFileUtil;

import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import app.bos.client.FileTransferListener;
import task.FileTask;

/**
 * The Flutter chat's file commands (FlutterFileManagerReceiver): uploadFile sends a local file to
 * the upload url through FileTransferManager and reports progress and the end to Flutter,
 * loadFileInfo answers a task's or a local file's state, openFile opens a local file.
 */
public class FlutterFileHandler {

    public static final String TAG = "FlutterFileHandler";

    /**
     * A copy-on-write list, so findTask can scan it while uploads add tasks, without locking.
     */
    private final List<FileTask> fileTasks = new CopyOnWriteArrayList<>();

    /**
     * Returns the live list, not a copy.
     */
    public List<FileTask> getFileTasks() {
        return fileTasks;
    }

    public void handleMessage(@NonNull Pigeon.ConnectionInfo message, @NonNull Pigeon.ApiResult<Object> reply) {
        JSONObject request = JSON.parseObject(message.getRegion());
        String cmd = request.getString("cmd");
        // A cmd that matches none of the three branches gets no reply.
        if (FlutterFileManagerReceiver.CMD_UPLOAD_FILE.equals(cmd)) {
            upload(request, reply);
        } else if (FlutterFileManagerReceiver.CMD_LOAD_FILE_INFO.equals(cmd)) {
            // A known task id wins; otherwise the reply describes the file at the given path, even
            // when that path is empty.
            FileTask task = findTask(request.getString("task_id"));
            reply.success(task != null ? toJson(task) : fileInfo(request.getString("path")));
        } else if (FlutterFileManagerReceiver.CMD_OPEN_FILE.equals(cmd)) {
            String path = request.getString("path");
            if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                reply.error(new IllegalArgumentException("no file: " + path));
                return;
            }
            // Opens the file from the top activity when there is one, else from the application
            // context.
            Context context = ActivityStackManager.getTopActivity();
            OpenFileUtil.openLocalFile(context != null ? context : HiApplication.context, path);
            reply.success(true);
        }
    }

    private void upload(JSONObject request, Pigeon.ApiResult<Object> reply) {
        String path = request.getString("path");
        String url = request.getString("url");
        File file = TextUtils.isEmpty(path) ? null : new File(path);
        // Fails at once when the path is empty, the file does not exist, or no upload url is
        // given.
        if (file == null || !file.exists() || TextUtils.isEmpty(url)) {
            reply.error(new IllegalArgumentException("no file or upload url: " + path));
            return;
        }
        FileTask task = new FileTask();
        String taskId = request.getString("task_id");
        // A task_id from the caller is kept so Flutter can match the later events; without one a
        // random UUID is used. A duplicate id is still added, and findTask then returns the first
        // task that has it.
        task.setTaskId(TextUtils.isEmpty(taskId) ? UUID.randomUUID().toString() : taskId);
        task.setFilePath(path);
        task.setFileName(file.getName());
        task.setUrl(url);
        task.setTotalSize(file.length());
        // The task is added before the transfer starts, so a lookup by its id already finds it
        // once progress begins.
        fileTasks.add(task);
        FileTransferManager.getInstance().startTask(task, new FileTransferListener() {
            @Override
            public void onProgress(FileTask fileTask, int speed) {
                JSONObject data = toJson(fileTask);
                data.put("speed", speed);
                // Each progress event carries the task's JSON plus the current speed.
                FlutterImageHandler.notifyFlutter(FlutterFileManagerReceiver.PROGRESS_CHANGE, data);
            }

            @Override
            public void onFinish(FileTask fileTask) {
                // Only status 1 counts as success; cancelled, failed or any other status is
                // reported as FAILED.
                FlutterImageHandler.notifyFlutter(fileTask.getStatus() == 1 ? FlutterFileManagerReceiver.SUCCEED
                        : FlutterFileManagerReceiver.FAILED, toJson(fileTask));
            }
        });
        // Replies with the task as it was just started; its outcome arrives later as an event.
        reply.success(toJson(task));
    }

    private FileTask findTask(String taskId) {
        for (FileTask task : fileTasks) {
            if (TextUtils.equals(task.getTaskId(), taskId)) {
                return task;
            }
        }
        return null;
    }

    /**
     * For example, an empty path gives exists false, an empty name and size 0, while a missing
     * file keeps its name but also reports size 0.
     */
    private static JSONObject fileInfo(String path) {
        JSONObject info = new JSONObject();
        File file = TextUtils.isEmpty(path) ? null : new File(path);
        info.put("path", path);
        info.put("exists", file != null && file.exists());
        info.put("name", file != null ? file.getName() : "");
        info.put("size", file != null && file.exists() ? file.length() : 0L);
        return info;
    }

    private static JSONObject toJson(FileTask task) {
        JSONObject data = new JSONObject();
        data.put("task_id", task.getTaskId());
        data.put("path", task.getFilePath());
        data.put("name", task.getFileName());
        data.put("size", task.getTotalSize());
        data.put("transferred", task.getDownloadedSize());
        data.put("progress", task.getProgress());
        // The status is sent as the enum's name, for example inProgress.
        data.put("status", toStatus(task.getStatus()).name());
        return data;
    }

    // FileTransferManager's task states: 2 uploading, 1 done, 3 cancelled, 4 failed
    private static HIFileTransferStatus toStatus(int status) {
        switch (status) {
            case 1:
                return HIFileTransferStatus.done;
            case 2:
                return HIFileTransferStatus.inProgress;
            case 3:
                return HIFileTransferStatus.cancelled;
            case 4:
                return HIFileTransferStatus.failed;
            default:
                // Any other code, including 0, is reported as notStarted.
                return HIFileTransferStatus.notStarted;
        }
    }
}
