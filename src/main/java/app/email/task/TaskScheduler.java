package app.email.task;

import com.baidu.hi.email.store.HiEmailAttachment;
import com.baidu.hi.utils.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs email tasks on a small pool and keeps the running ones, so an attachment screen can find
 * or cancel the download of its attachment.
 */
public class TaskScheduler {
    public static final String TAG = "EmailTaskScheduler";
    public static final int POOL_SIZE = 3;

    public static volatile TaskScheduler instance;

    public final ExecutorService executor = Executors.newFixedThreadPool(POOL_SIZE);
    public final List<EmailTask> runningTasks = new CopyOnWriteArrayList<>();

    public static TaskScheduler getInstance() {
        if (instance == null) {
            synchronized (TaskScheduler.class) {
                if (instance == null) {
                    instance = new TaskScheduler();
                }
            }
        }
        return instance;
    }

    /**
     * A task equal to one already running is not started twice.
     */
    public void submit(final EmailTask task) {
        if (task == null || runningTasks.contains(task)) {
            return;
        }
        runningTasks.add(task);
        executor.execute(() -> {
            try {
                task.run();
            } finally {
                runningTasks.remove(task);
            }
        });
    }

    /**
     * Returns the running download of the attachment with its listener replaced, or null.
     */
    public EmailTask findTask(HiEmailAttachment attachment, EmailTask.TaskListener listener) {
        FetchAttachmentTask task = findAttachmentTask(attachment);
        if (task != null) {
            task.setListener(listener);
        }
        return task;
    }

    /**
     * @return true when a running download of the attachment was cancelled
     */
    public boolean cancelTask(HiEmailAttachment attachment) {
        FetchAttachmentTask task = findAttachmentTask(attachment);
        if (task == null) {
            return false;
        }
        task.cancel();
        runningTasks.remove(task);
        LogUtil.d(TAG, "cancelled download of attachment " + attachment.getId());
        return true;
    }

    public FetchAttachmentTask findAttachmentTask(HiEmailAttachment attachment) {
        if (attachment == null) {
            return null;
        }
        for (EmailTask task : runningTasks) {
            if (task instanceof FetchAttachmentTask && ((FetchAttachmentTask) task).attachment != null
                    && ((FetchAttachmentTask) task).attachment.getId() == attachment.getId()) {
                return (FetchAttachmentTask) task;
            }
        }
        return null;
    }
}
