/*
 * Runs a queue of image download and upload tasks on one Looper thread. Callers post MSG_*
 * messages whose obj is an ImageTask and whose arg1 carries a size or a progress value, and
 * handleMessage routes each message to a method here. A new task goes to the pending side of the
 * shared TaskQueue, or to the completed side when an equal task is already tracked, where it waits
 * for that task. processQueue moves pending tasks to the completed side as ImageTunnel accepts
 * them. Each finish, error or fail handler notifies and removes every equal task on the completed
 * side, reports the outcome and calls processQueue again so that waiting tasks can start.
 */
package app.image5;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import app.transfer.ImageDecoder;
import app.config10.ImageEvent;
import app.config10.ImageProgressManager;
import app.config10.ImageResult;
import app.config10.ImageUtil2;
import app.config10.StoragePaths;
import app.config10.SupportFileUtil;
import app.imaging.ExtendedProgressCallback;
import app.imageloader.ImageLoader;
import app.response.DataSource2;

import java.io.File;
import java.util.Iterator;

public class ImageQueueHandler extends Handler {

    public static final String TAG = "ImageQueueHandler";

    /**
     * These are the Message.what values that handleMessage accepts. For the transfer results arg1
     * is passed on as the size, and for MSG_UPLOAD_PROGRESS it is passed on as a 0–100 progress.
     */
    public static final int MSG_ADD_DOWNLOAD = 1;
    public static final int MSG_ADD_UPLOAD = 2;
    public static final int MSG_PROCESS_QUEUE = 3;
    public static final int MSG_DOWNLOAD_FINISH = 4;
    public static final int MSG_DOWNLOAD_ERROR = 5;
    public static final int MSG_UPLOAD_PROGRESS = 6;
    public static final int MSG_UPLOAD_FINISH = 7;
    public static final int MSG_UPLOAD_ERROR = 8;
    public static final int MSG_UPLOAD_SUCCESS = 9;
    public static final int MSG_UPLOAD_FAIL = 10;
    public static final int MSG_FRAG_DOWNLOAD_ERROR = 11;
    public static final int MSG_CLEAR_QUEUE = 12;
    public static final int MSG_CLEAR_PREVIEW = 13;
    /**
     * All methods here share this queue. Its completed side holds both the tasks handed to a
     * tunnel and the duplicates that joined them, which is why the result handlers scan it with
     * equals and notify each match.
     */
    public final TaskQueue queue = new TaskQueue();

    public ImageQueueHandler(@NonNull final Looper looper) {
        super(looper);
    }

    /**
     * Each completed-side task equal to image gets isOk 0 and, if it has a response, an
     * ImageResult with result code -1. All matches are removed, so later results for that image
     * find no one to notify.
     */
    public final void cancelImage(final ImageTask image) {
        for (final Iterator<ImageTask> it = queue.completedIterator(); it.hasNext(); ) {
            final ImageTask item = it.next();
            if (!item.equals(image)) {
                continue;
            }
            item.isOk = 0;
            final DataSource2 callback = item.response;
            if (callback != null) {
                final ImageResult resp = new ImageResult();
                resp.setResultCode(-1);
                resp.setRequest(item.request);
                callback.onResult(resp);
            }
            it.remove();
        }
    }

    /**
     * The cache path is directory + md5 + '.' + imageType, with the directory picked by type. For
     * example, type 4 with md5 "ab" and imageType "png" looks for AVATAR_DIR + "ab.png", and any
     * unlisted type uses IMAGE_DIR.
     */
    public final void enqueueDownload(@NonNull final ImageTask image) {
        String url;
        // type: 0 thumbnail, 1 chat image, 2 original, 3/5 sticker, 4 avatar
        if (image.type == 0) {
            url = StoragePaths.THUMB_DIR + image.md5 + '.' + image.imageType;
        } else if (image.type == 4) {
            url = StoragePaths.AVATAR_DIR + image.md5 + '.' + image.imageType;
        } else if ((image.type == 3) || (image.type == 5)) {
            url = StoragePaths.STICKER_DIR + image.md5 + '.' + image.imageType;
        } else if (image.type == 2) {
            url = StoragePaths.FULL_DIR + image.md5 + '.' + image.imageType;
        } else {
            url = StoragePaths.IMAGE_DIR + image.md5 + '.' + image.imageType;
        }
        final File file = new File(url);
        // A non-empty cached file answers the request at once without queueing. An empty file
        // counts as missing and is downloaded again.
        if (file.exists() && file.length() > 0) {
            ImageLoader.getInstance().logTrace(this.getLogTag(image), "1. 加入待下载队列 --> [图片已存在，直接回调] " + image);
            final DataSource2 callback = image.response;
            final ImageResult resp = new ImageResult();
            Bitmap bm = null;
            // Only types 1, 2 and 4 are decoded, so a cached thumbnail or sticker always yields
            // markAsNone. Catching Error lets a decode failure such as running out of memory fall
            // through to markAsNone instead of ending the looper thread.
            if ((image.type == 1) || (image.type == 2) || (image.type == 4)) {

                try {
                    bm = BitmapFactory.decodeFile(url);
                } catch (final Error e) {
                    ImageLoader.getInstance().logWarn(this.getLogTag(image), "1. 解码图片失败：" + image.md5 + '.' + image.imageType);
                }
            }
            if (bm == null) {
                resp.markAsNone();
            } else {
                resp.markAsComplete();
            }
            resp.setProgress(100);
            resp.setRequest(image.request);
            if (callback != null) {
                callback.onResult(resp);
            }
        } else {
            // cancelled forces a fresh pending entry. The retry handlers set it so that a task
            // already tracked is sent again rather than parked behind itself. Otherwise an
            // untracked task starts a transfer and a tracked one waits on the completed side for
            // that transfer's result.
            if (image.cancelled || !queue.isTracked(image)) {
                queue.addPending(image);
                ImageLoader.getInstance().logTrace(this.getLogTag(image), "1. 加入待下载队列 --> " + image.md5);
                this.processQueue();
            } else {
                queue.addCompleted(image);
                ImageLoader.getInstance().logTrace(this.getLogTag(image), "1. 加入待下载队列 --> [队列中已有，等待下载] " + image.md5);
            }
        }
    }

    /**
     * Type 0 tasks with direction 1 are dropped without any callback. Unlike enqueueDownload there
     * is no cache check, and processQueue runs in every remaining case, including when the task
     * was only parked.
     */
    public final void enqueueUpload(final ImageTask image) {
        // direction: 0 download, 1 upload
        if ((image.type == 0) && (image.direction == 1)) {
            return;
        }
        if (image.cancelled) {
            ImageLoader.getInstance().logTrace(this.getLogTag(image), "1.1 加入待上传队列 --> [强制加入]" + image.md5 + '|' + image.type);
            queue.addPending(image);
        } else {
            if (queue.isTracked(image)) {
                queue.addCompleted(image);
                ImageLoader.getInstance().logTrace(this.getLogTag(image), "1.1 加入待上传队列 --> [已在队列，等待上传]" + image.md5 + '|' + image.type);
            } else {
                ImageLoader.getInstance().logTrace(this.getLogTag(image), "1.1 加入待上传队列 --> [未在队列，加入上传]" + image.md5 + '|' + image.type);
                queue.addPending(image);
            }
        }
        this.processQueue();
    }

    /**
     * Removes pending tasks of type 1 in either direction and type 2 downloads. Tasks already on
     * the completed side are not touched and get no callback.
     */
    public void clearPreviewImage() {
        for (final Iterator<ImageTask> it = queue.pendingIterator(); it.hasNext(); ) {
            final ImageTask item = it.next();
            if (((item.type != 1) && ((item.type != 2) || (item.direction != 0)))) {
                continue;
            }
            it.remove();
            ImageLoader.getInstance().logTrace(ImageQueueHandler.TAG, "clearPreviewImage :: clear download chat image: " + item);
        }
    }

    public final void onDownloadError(@NonNull final ImageTask img, final int size) {
        img.isOk = 0;
        // retryTimes++ compares the old value, so starting from 0 the values 0 to 4 pass and a
        // task gets five retries. The sixth error still increments the count, leaving 6. When
        // needRetry is false the count is not touched.
        if (img.needRetry && ((img.retryTimes++) <= 4)) {
            // The failed attempt is reported before the retry, with retryTimes already
            // incremented. On the fifth retry it reads 5, which reportTransferResult reports with
            // error code 1.
            ImageReportUtils.reportTransferResult(img, size);
            img.window.setFinishedFlag(true);
            // Type 1 always retries with fragments. Type 2 switches to fragments only once
            // retryTimes reaches ImageUtil2.getMaxRetries() and the task is not already
            // multi-fragment. Every other type retries as a plain transfer.
            if ((img.type != 1) && ((img.type != 2) || (img.retryTimes < ImageUtil2.getMaxRetries()) || img.isMultiFragment())) {
                img.resetFragments();
                img.window.setReused(false);
                ImageLoader.getInstance().logTrace(this.getLogTag(img), "重试普传：" + img.md5 + '.' + img.imageType);
            } else {
                img.initFragments();
                img.window.setReused(true);
                ImageLoader.getInstance().logTrace(this.getLogTag(img), "重试，改用分片下载：" + img.md5);
            }
            // Without cancelled set, enqueueDownload would see the task as tracked and park it
            // instead of re-adding it to pending.
            img.cancelled = true;
            this.enqueueDownload(img);
        } else {
            // cancelImage runs first so that equal waiting tasks learn of the failure and are
            // removed before the outcome is reported and the next tasks start.
            this.cancelImage(img);
            ImageReportUtils.reportTransferResult(img, size);
            if (img.type == 0) {
                ImageEvent.trackDownloadThumbFail(img.result);
            } else if (img.type == 2) {
                ImageEvent.trackDownloadOriginalFail(img.result);
            } else if ((img.type != 3) && (img.type != 5)) {
                if (img.type == 4) {
                    ImageEvent.trackDownloadAvatarFail(img.result);
                } else {
                    ImageEvent.trackDownloadImageFail(img.result);
                }
            } else {
                ImageEvent.trackDownloadStickerFail(img.result);
            }
            this.processQueue();
        }
    }

    /**
     * Every equal task on the completed side, including parked duplicates, gets a complete result
     * with progress 100 and is removed. The callbacks run before the report and before
     * processQueue starts further transfers.
     */
    public final void onDownloadFinish(@NonNull final ImageTask newImg, final int size) {
        for (final Iterator<ImageTask> it = queue.completedIterator(); it.hasNext(); ) {
            final ImageTask item = it.next();
            if (!item.equals(newImg)) {
                continue;
            }
            item.isOk = 1;
            final ImageResult resp = new ImageResult();
            resp.markAsComplete();
            resp.setProgress(100);
            resp.setRequest(newImg.request);
            resp.setRequest(item.request);
            final DataSource2 callback = item.response;
            if (callback != null) {
                callback.onResult(resp);
            }
            it.remove();
        }
        ImageReportUtils.reportTransferResult(newImg, size);
        if (newImg.type == 2) {
            ImageEvent.trackDownloadOriginalSuccess(newImg.result);
            ImageLoader.getInstance().logEvent(ImageQueueHandler.TAG, "下载成功原图：" + newImg.md5 + '.' + newImg.imageType);
        } else if ((newImg.type == 3) || (newImg.type == 5)) {
            ImageEvent.trackDownloadStickerSuccess(newImg.result);
            ImageLoader.getInstance().logEvent(ImageQueueHandler.TAG, "下载成功表情：" + newImg.md5 + '.' + newImg.imageType);
        } else if (newImg.type == 1) {
            ImageEvent.trackDownloadImageSuccess(newImg.result);
            ImageLoader.getInstance().logEvent(ImageQueueHandler.TAG, "下载成功大图：" + newImg.md5 + '.' + newImg.imageType);
        } else if (newImg.type == 4) {
            ImageEvent.trackDownloadAvatarSuccess(newImg.result);
            ImageLoader.getInstance().logEvent(ImageQueueHandler.TAG, "下载成功头像：" + newImg.md5 + '.' + newImg.imageType);
        } else if (newImg.type == 0) {
            ImageEvent.trackDownloadThumbSuccess(newImg.result);
            ImageLoader.getInstance().logEvent(ImageQueueHandler.TAG, "下载成功缩略图片：" + newImg.md5 + '.' + newImg.imageType);
        } else {
            ImageEvent.trackDownloadImageSuccess(newImg.result);
        }
        ImageLoader.getInstance().logEvent(this.getLogTag(newImg), "onDownloadFinish :: pending剩余" + queue.pendingCount() + ", processing剩余" + queue.completedCount());
        this.processQueue();
    }

    @Override
    public void handleMessage(@NonNull final Message msg) {
        switch (msg.what) {
            case MSG_ADD_DOWNLOAD:
                this.enqueueDownload((ImageTask) msg.obj);
                break;
            case MSG_ADD_UPLOAD:
                this.enqueueUpload((ImageTask) msg.obj);
                break;
            case MSG_PROCESS_QUEUE:
                this.processQueue();
                break;
            case MSG_DOWNLOAD_FINISH:
                this.onDownloadFinish((ImageTask) msg.obj, msg.arg1);
                break;
            case MSG_DOWNLOAD_ERROR:
                this.onDownloadError((ImageTask) msg.obj, msg.arg1);
                break;
            case MSG_UPLOAD_PROGRESS:
                this.onUploadProgress((ImageTask) msg.obj, msg.arg1);
                break;
            case MSG_UPLOAD_FINISH:
                this.onUploadFinish((ImageTask) msg.obj, msg.arg1);
                break;
            case MSG_UPLOAD_ERROR:
                this.onUploadError((ImageTask) msg.obj, msg.arg1);
                break;
            case MSG_UPLOAD_SUCCESS:
                this.onUploadSuccess((ImageTask) msg.obj, msg.arg1);
                break;
            case MSG_UPLOAD_FAIL:
                this.onUploadFail((ImageTask) msg.obj, msg.arg1);
                break;
            case MSG_FRAG_DOWNLOAD_ERROR:
                this.onFragDownloadError((ImageTask) msg.obj, msg.arg1);
                break;
            case MSG_CLEAR_QUEUE:
                this.clearQueue();
                break;
            case MSG_CLEAR_PREVIEW:
                this.clearPreviewImage();
                break;
            default:
                break;
        }
    }

    public final void onFragDownloadError(@NonNull final ImageTask image, final int size) {
        image.isOk = 0;
        // This is another post-increment: old values 0, 1 and 2 retry, giving three fragment
        // retries. On the fourth error the partial file at fileName is deleted and the task falls
        // back to onDownloadError with its own retry count.
        final int nowTime = image.fragRetryTime++;
        if (nowTime <= 2) {
            ImageLoader.getInstance().logTrace(ImageQueueHandler.TAG, "onFragDownloadError RETRY：" + image.md5 + ", fragRetryTime=" + image.fragRetryTime);
            // fragsReady and cancelled together make enqueueDownload re-add the task to pending
            // while keeping its fragments, unlike onDownloadError, which resets or re-initialises
            // them.
            image.fragsReady = true;
            image.cancelled = true;
            this.enqueueDownload(image);
        } else {
            SupportFileUtil.deleteRecursively(new File(image.fileName), false);
            this.onDownloadError(image, size);
        }
    }

    /**
     * Reports through the avatar upload-failure event for every task type. It then sets each
     * matching waiter's sent status to 0 and notifies it through ExtendedProgressCallback.onEvent
     * with code 0 and null values.
     */
    public final void onUploadFail(final ImageTask newImg, final int size) {
        newImg.isOk = 0;
        ImageEvent.trackUploadAvatarFail(newImg.result);
        ImageReportUtils.reportTransferResult(newImg, size);
        for (final Iterator<ImageTask> it = queue.completedIterator(); it.hasNext(); ) {
            final ImageTask item = it.next();
            if (!item.equals(newImg)) {
                continue;
            }
            item.isOk = 1;
            it.remove();
            if (item.callback != null) {
                item.msgSend.setImgSentStatus(0);
                ((ExtendedProgressCallback) item.callback).onEvent(0, null, null, null);
            }
        }
        this.processQueue();
    }

    /**
     * Each matching waiter has its stored progress removed and gets onEvent with code 1 plus the
     * md5, fileName and imageType of the finished task, so parked duplicates receive the values of
     * the task that ran.
     */
    public final void onUploadSuccess(final ImageTask newImg, final int size) {
        newImg.isOk = 1;
        ImageEvent.trackUploadAvatarSuccess(newImg.result);
        ImageReportUtils.reportTransferResult(newImg, size);
        for (final Iterator<ImageTask> it = queue.completedIterator(); it.hasNext(); ) {
            final ImageTask item = it.next();
            if (!item.equals(newImg)) {
                continue;
            }
            item.isOk = 1;
            it.remove();
            if (item.msgSend != null) {
                ImageProgressManager.getInstance().removeProgress(item.msgSend.getTransferProgressKey());
            }
            if (item.callback != null) {
                if (item.msgSend != null) {
                    item.msgSend.setImgSentStatus(1);
                }
                ((ExtendedProgressCallback) item.callback).onEvent(1, newImg.md5, newImg.fileName, newImg.imageType);
            }
        }
        this.processQueue();
    }

    public final void onUploadError(final ImageTask img, final int size) {
        ImageLoader.getInstance().logWarn(this.getLogTag(img), "onUploadError needRetry:" + img.needRetry + " nowRetryTime:" + img.retryTimes);
        // Uses the same five-retry count as onDownloadError, but any type may switch to fragments.
        // That happens once retryTimes reaches getMaxRetries() and the task is not multi-fragment,
        // and the window duration is then set from getLastFragSize().
        if (img.needRetry && (img.retryTimes++ <= 4)) {
            ImageReportUtils.reportTransferResult(img, size);
            img.window.setFinishedFlag(true);
            if ((img.retryTimes < ImageUtil2.getMaxRetries()) || img.isMultiFragment()) {
                img.resetFragments();
                img.window.setReused(false);
                ImageLoader.getInstance().logTrace(this.getLogTag(img), "上传重试图片：" + img.md5 + '.' + img.imageType);
            } else {
                img.initFragments();
                img.window.setReused(true);
                img.window.setDuration(img.getLastFragSize());
                ImageLoader.getInstance().logTrace(this.getLogTag(img), "上传重试图片(分片)：" + img.md5 + '.' + img.imageType);
            }
            // Forces enqueueUpload past its isTracked check so the task goes back to pending.
            img.cancelled = true;
            this.enqueueUpload(img);
        } else {
            ImageLoader.getInstance().logTrace(this.getLogTag(img), "超过重试次数 或 没有可尝试接入点，上传失败");
            final ImageTask newImg = img;
            newImg.isOk = 0;
            ImageReportUtils.reportTransferResult(newImg, size);
            for (final Iterator<ImageTask> it = queue.completedIterator(); it.hasNext(); ) {
                final ImageTask item = it.next();
                if (!item.equals(newImg)) {
                    continue;
                }
                item.isOk = 0;
                it.remove();
                // Failure is delivered through onPrepare with sent status 0, the same callback
                // onUploadFinish uses for success, so the receiver tells the two apart by the
                // status.
                if (item.callback != null) {
                    ImageLoader.getInstance().logTrace(this.getLogTag(newImg), "上传失败更新UI");
                    item.msgSend.setImgSentStatus(0);
                    item.callback.onPrepare(item.msgSend);
                }
            }
            if (newImg.type == 0) {
                ImageEvent.trackUploadThumbFail(newImg.result);
            } else if (newImg.type == 1) {
                ImageEvent.trackUploadImageFail(newImg.result);
            } else if (newImg.type == 2) {
                ImageEvent.trackUploadOriginalFail(newImg.result);
            } else if ((newImg.type == 3) || (newImg.type == 5)) {
                ImageEvent.trackUploadStickerFail(newImg.result);
            } else if (newImg.type == 4) {
                ImageEvent.trackUploadAvatarFail(newImg.result);
            } else {
                ImageEvent.trackUploadImageFail(newImg.result);
            }
            this.processQueue();
        }
    }

    public final void onUploadFinish(@NonNull final ImageTask img, final int size) {
        ImageLoader.getInstance().logTrace(ImageQueueHandler.TAG, "onUploadFinish pendingSize=" + queue.pendingCount() + "|transferringSize=" + queue.completedCount() + '|' + img.md5);
        img.isOk = 1;
        Iterator<ImageTask> it = queue.completedIterator();
        ImageLoader.getInstance().logTrace(ImageQueueHandler.TAG, "onUploadFinish try to find same img for " + img.md5 + '|' + img.type + '|' + img.direction + '|' + img.imageType);
        while (it.hasNext()) {
            ImageTask item = it.next();
            if (!item.equals(img)) {
                continue;
            }
            ImageLoader.getInstance().logDebug(ImageQueueHandler.TAG, "onUploadFinish find same image!");
            it.remove();
            item.isOk = 1;
            if (item.msgSend != null) {
                ImageProgressManager.getInstance().removeProgress(item.msgSend.getTransferProgressKey());
            }
            if (item.callback != null) {
                ImageLoader.getInstance().logTrace(ImageQueueHandler.TAG, "onUploadFinish callback" + item.md5 + '|' + item.type + ' ' + item.msgSend);
                if (item.msgSend != null) {
                    // Type 2 uploads get sent status 5 and all other types get 1.
                    item.msgSend.setImgSentStatus((item.type == 2) ? 5 : 1);
                }
                item.callback.onPrepare(item.msgSend);
            }
        }
        if (img.type == 2) {
            ImageEvent.trackUploadOriginalSuccess(img.result);
        } else if ((img.type == 3) || (img.type == 5)) {
            ImageEvent.trackUploadStickerSuccess(img.result);
        } else if (img.type == 1) {
            ImageEvent.trackUploadImageSuccess(img.result);
        } else if (img.type == 4) {
            ImageEvent.trackUploadAvatarSuccess(img.result);
        } else if (img.type == 0) {
            ImageEvent.trackUploadThumbSuccess(img.result);
        } else {
            ImageEvent.trackUploadImageSuccess(img.result);
        }
        ImageReportUtils.reportTransferResult(img, size);
        this.processQueue();
    }

    /**
     * Progress is stored under each matching waiter's transfer key and passed to its callback.
     * Waiters without msgSend are skipped even if they have a callback. Nothing is removed, so
     * later results still find these waiters.
     */
    public final void onUploadProgress(@NonNull final ImageTask image, @IntRange(from = 0L, to = 100L) final int progress) {
        for (final Iterator<ImageTask> it = queue.completedIterator(); it.hasNext(); ) {
            final ImageTask item = it.next();
            if (!item.equals(image)) {
                continue;
            }
            if (item.msgSend == null) {
                continue;
            }
            ImageProgressManager.getInstance().putProgress(item.msgSend.getTransferProgressKey(), progress);
            if (item.callback != null) {
                item.callback.onProgress(progress, item.msgSend);
            }
        }
    }

    /**
     * Tasks are peeked, not taken. When no endpoint is returned or ImageTunnel refuses the task,
     * it stays at the head of pending and the loop stops; a later call, such as the one each
     * result handler makes, tries it again. Each accepted task moves to the completed side with
     * its endpoint in header, and the loop goes on until pending is empty.
     */
    public final void processQueue() {
        while (true) {
            final ImageTask image = queue.peekPending();
            if (image == null) {
                break;
            }
            // The flag passed here is true for every type except 2.
            final ImageDecoder header = ImageLoader.getInstance().getCacheInfo(image.type != 2);
            if (null == header) {
                ImageLoader.getInstance().logTrace(this.getLogTag(image), "1.2 所有接入点使用完毕或preference中没有");
                break;
            }
            // The report window is filled for every attempt, including ones the tunnel then
            // refuses.
            ImageReportUtils.fillReport(image, header.getIp(), header.getPort(), image.window.isFinished());
            if (!ImageTunnel.getInstance().openTunnel(image, header)) {
                ImageLoader.getInstance().logTrace(this.getLogTag(image), "1.3 无可用线程，直接返回");
                break;
            }
            queue.markCompleted(image);
            image.header = header;
            ImageLoader.getInstance().logTrace(this.getLogTag(image), "1.3 endOfImageLoop::poll image=" + image.md5 + ";type=" + image.type + ";needRetry=" + image.needRetry + ";upOrDown=" + image.direction + ";left pending-image count=" + queue.pendingCount() + ";ip&port=" + header);
        }
    }

    public final void clearQueue() {
        queue.clear();
    }

    /**
     * Log tags are TAG followed by the md5, so every line about one image shares a tag.
     */
    public final String getLogTag(@NonNull final ImageTask img) {
        return ImageQueueHandler.TAG + img.md5;
    }
}
