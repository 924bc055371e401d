/*
 * Builds and sends one report record per transfer attempt. fillReport writes the attempt details
 * into the task's window before processQueue hands the task to a tunnel. reportTransferResult,
 * called by the result handlers of ImageQueueHandler, completes the window and dispatches a clone
 * of it to ImageLoader.
 */
package app.image5;

import android.text.TextUtils;

import app.config10.CacheKeyBuilder;
import app.config10.ImageReportItem;
import app.config10.SupportFileUtil;
import app.imageloader.ImageLoader;

public class ImageReportUtils {

    public static final String TAG = "ImageReportUtils";

    public static void fillReport(final ImageTask image, final String ip, final int port, final boolean isFinished) {
        // When isFinished is false the window is cleared before it is refilled. When it is true,
        // earlier fields stay and are overwritten only where they are set below.
        if (!isFinished) {
            image.window.resetFields();
        }
        // This wait time is the start point for the elapsed milliseconds that reportTransferResult
        // records via setContentLength.
        image.window.setWaitTime(System.currentTimeMillis());
        // direction: 0 download, 1 upload
        if (image.direction == 0) {
            image.window.setOperation("download");
        } else {
            image.window.setOperation("upload");
            // For uploads, the size of the file at the cache key path is stored through
            // setDuration.
            image.window.setDuration(SupportFileUtil.getFileSizeByPath(CacheKeyBuilder.buildKey(image)));
        }

        image.window.setImageUrl(image.md5);
        image.window.setChannel(ImageReportItem.mapTaskType(image));
        image.window.setCacheState(image.targetType);
        image.window.setStartTime(image.targetId);
        long targetId = 0;
        if (image.request != null) {
            targetId = image.request.targetId;
        }
        // targetId is recorded only when the task has a request with a non-zero targetId.
        if (targetId != 0) {
            image.window.putExtra("targetId", targetId);
        }

        image.window.setErrorMessage(ip + ":" + port);
        image.window.setStatus(1);
    }

    public static void reportTransferResult(final ImageTask task, final long size) {
        if (task == null) {
            return;
        }
        // Tasks whose window never got an image url, or whose channel is -1, are not reported.
        if (TextUtils.isEmpty(task.window.getImageUrl())) {
            return;
        }

        if (task.window.getChannel() == -1) {
            return;
        }

        if (task.direction == 1 && task.isOk == 0 && task.result != null) {
            switch (task.result) {
                case "public_download_local_timeout":
                case "double_download_local_timeout":
                case "group_download_local_timeout":
                case "topic_download_local_timeout":
                    task.window.setSize(size);
                    break;
                default:
                    break;
            }
        }

        // -1 means no return code was recorded yet
        final int retCode = task.window.getDirection();
        // When no code was set, success becomes 0, a failed upload 3 and a failed download 12, and
        // the report later gets a retCodeError extra holding the task's log string.
        if (retCode == -1) {
            if (task.direction == 1) {
                if (task.isOk == 1) {
                    task.window.setDirection(0);
                } else {
                    task.window.setDirection(3);
                }
            } else {
                if (task.isOk == 1) {
                    task.window.setDirection(0);
                } else {
                    task.window.setDirection(12);
                }
            }
            ImageLoader.getInstance().logTrace(TAG, "LocalLogReporter -> retCodeError, image=" + task);
        }

        task.window.putExtra("hash", Integer.toHexString(task.hashCode()));

        task.window.setContentLength(System.currentTimeMillis() - task.window.getWaitTime());
        // The clone is what gets dispatched, so later writes to the task's window, such as on the
        // next retry, do not change a report already sent.
        final ImageReportItem report = task.window.clone();

        if (retCode == -1) {
            report.putExtra("retCodeError", task.toLogString());
        }


        if (task.isOk != 1 && task.retryTimes != 0) {
            report.putExtra("retry", task.retryTimes);
        }

        // The error code is 1 on success, on any avatar upload, or when retryTimes is exactly 5,
        // and 0 otherwise. For example, the report on a fifth download retry reads 5 and gets 1,
        // while the final failure after it reads 6 and gets 0.
        if (task.isOk == 1) {
            report.setErrorCode(1);
        } else if (task.type == 4 && task.direction == 1) {
            report.setErrorCode(1);
        } else {
            report.setErrorCode((task.retryTimes == 5) ? 1 : 0);
        }
        ImageLoader.getInstance().dispatchTask(report);
    }
}
