package app.config10;

import android.os.Message;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.image5.ImageQueueHandler;
import app.image5.ImageTask;
import app.image5.ThumbManager;

/**
 * Keeps the 0..100 transfer progress of image messages under their transfer progress key and
 * turns the byte counts of the image channel into progress: uploads go to the queue handler
 * (MSG_UPLOAD_PROGRESS), downloads to the task's DataSource2 as a STATE_PROGRESS result.
 */
public class ImageProgressManager {

    private static final ImageProgressManager INSTANCE = new ImageProgressManager();

    private final Map<String, Integer> progressMap = new ConcurrentHashMap<>();

    public static ImageProgressManager getInstance() {
        return INSTANCE;
    }

    public void putProgress(String key, int progress) {
        if (key != null) {
            progressMap.put(key, progress);
        }
    }

    /**
     * @return the stored progress, 0 when none is kept for the key
     */
    public int getProgress(String key) {
        Integer progress = key == null ? null : progressMap.get(key);
        return progress == null ? 0 : progress;
    }

    public void removeProgress(String key) {
        if (key != null) {
            progressMap.remove(key);
        }
    }

    /**
     * The encoder counts the bytes of single-fragment image data packets (35/36/37) of uploads;
     * multi-fragment uploads are counted per chunk by updateChunkProgress.
     */
    public boolean matchesTrackCode(short serviceType, ImageTask task) {
        return task != null && task.direction == ImageTask.DIRECTION_UPLOAD && !task.isMultiFragment()
                && (serviceType == 35 || serviceType == 36 || serviceType == 37);
    }

    public void updateTaskProgress(ImageTask task, long done, long total) {
        postUploadProgress(task, percent(done, total));
    }

    /**
     * One chunk of a multi-fragment upload went out.
     */
    public void updateChunkProgress(ImageTask task) {
        postUploadProgress(task, percent(task.fragIndex + 1, task.fragCount));
    }

    public void notifyTaskProgress(ImageTask task, long done, long total) {
        if (task.response == null) {
            return;
        }
        ImageResult result = new ImageResult();
        result.request = task.request;
        result.setResultCode(ImageResult.STATE_PROGRESS);
        result.setProgress(percent(done, total));
        task.response.onResult(result);
    }

    /**
     * Part of a reply has arrived: received of needed bytes.
     */
    public void notifyProgressListener(ImageTask task, long received, long needed) {
        if (task != null && task.direction == ImageTask.DIRECTION_DOWNLOAD) {
            notifyTaskProgress(task, received, needed);
        }
    }

    private void postUploadProgress(ImageTask task, int progress) {
        Message msg = ThumbManager.getInstance().handler.obtainMessage(ImageQueueHandler.MSG_UPLOAD_PROGRESS, progress, 0, task);
        msg.sendToTarget();
    }

    private static int percent(long done, long total) {
        if (total <= 0) {
            return 0;
        }
        return (int) Math.max(0, Math.min(100, done * 100 / total));
    }
}
