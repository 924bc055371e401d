package com.baidu.hi.webapp.core.webview.cachemannager.downloadmannager;

import android.content.Context;

import com.baidu.hi.utils.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件下载管理：每个任务在下载线程池里跑一个FileDownloadRunnable，按taskId记录正在进行的下载。
 */
public class FileDownloadMannager {

    public static final String TAG = "FileDownloadMannager";

    /**
     * At most this many downloads run at once; later ones wait in the pool's queue.
     */
    public static final int MAX_RUNNING = 3;

    public static volatile FileDownloadMannager instance;

    public final Context context;
    public final ExecutorService executor = Executors.newFixedThreadPool(MAX_RUNNING);
    public final Map<Integer, FileDownloadRunnable> running = new ConcurrentHashMap<>();

    private FileDownloadMannager(Context context) {
        this.context = context;
    }

    /**
     * Creates the manager once; rootDir becomes the save folder of tasks built without one.
     */
    public static void init(Context context, String rootDir) {
        if (instance == null) {
            synchronized (FileDownloadMannager.class) {
                if (instance == null) {
                    instance = new FileDownloadMannager(context.getApplicationContext());
                }
            }
        }
        DownloadTask.setDefaultSavePath(rootDir);
    }

    /**
     * init must have run first; before it this is null.
     */
    public static FileDownloadMannager getInstance() {
        return instance;
    }

    /**
     * A task already downloading is left alone.
     */
    public void start(DownloadTask task) {
        int id = task.getInfo().getTaskId();
        if (running.containsKey(id)) {
            LogUtil.d(TAG, "already downloading: " + task.getInfo().getUrl());
            return;
        }
        final FileDownloadRunnable[] self = new FileDownloadRunnable[1];
        FileDownloadRunnable runnable = new FileDownloadRunnable(task, (t, state) -> {
            if (state != DownloadTaskState.DOWNLOADING) {
                running.remove(id, self[0]);
            }
            if (task.getListener() != null) {
                task.getListener().onStateChanged(t, state);
            }
        });
        self[0] = runnable;
        running.put(id, runnable);
        executor.execute(runnable);
    }

    /**
     * Stops the download and puts the task back to READY, so start or retry downloads it anew.
     */
    public void pause(DownloadTask task) {
        FileDownloadRunnable runnable = running.remove(task.getInfo().getTaskId());
        if (runnable != null) {
            runnable.cancel();
        }
        task.getInfo().setState(DownloadTaskState.READY);
    }

    /**
     * Stops the download; the runnable reports CANCELLED and removes the partial file.
     */
    public void cancel(DownloadTask task) {
        FileDownloadRunnable runnable = running.remove(task.getInfo().getTaskId());
        if (runnable != null) {
            runnable.cancel();
        } else {
            task.getInfo().setState(DownloadTaskState.CANCELLED);
        }
    }
}
