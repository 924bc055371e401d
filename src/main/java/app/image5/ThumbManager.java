/*
 * Queues image uploads and downloads onto one background HandlerThread as numbered Handler
 * messages. Each public request method checks its input and builds an ImageTask. It sets the
 * direction (0 for downloads, 1 for uploads), a type, an add time and a cleared status, then
 * passes the task to enqueueDownload (code 1) or enqueueUpload (code 2). Transfer callbacks are
 * forwarded as further codes carrying the task, with the cookie in arg1, so every state change is
 * handled in order on the handler's looper. One lazily created shared instance owns the thread and
 * handler, and the cancel methods clear pending messages and close ImageTunnel sessions.
 */
package app.image5;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import java.io.File;

import org.apache.mina.core.session.IoSession;

import com.baidu.hi.entity.ChatInformation;
import app.imaging.ExtendedProgressCallback;
import app.imaging.ProgressCallback;
import app.imageloader.ImageLoader;
import app.imageload.ImageRequest2;
import app.response.DataSource2;
import app.config10.FileInfo;
import app.config10.FileManager;
import com.baidu.hi.utils.FileTypeUtil;
import app.config10.ImageCompressedResult;
import app.config10.ImageUtil2;
import app.config10.StoragePaths;
import app.config10.SupportFileUtil;

public class ThumbManager {

    public static final String TAG = "ThumbManager";
	public static final boolean DEBUG = false;
	/**
	 * Volatile so that the double-checked locking in getInstance never hands another thread a
	 * partly constructed manager.
	 */
	public static volatile ThumbManager instance;

    public static int counter = 1;

    /**
     * The first null check skips the lock once the instance exists. The second check inside the
     * lock stops two racing threads from each building a manager, which would start two handler
     * threads.
     */
    public static ThumbManager getInstance() {
        if (instance == null)
		{
			synchronized (ThumbManager.class)
			{
				if(instance == null)
					instance = new ThumbManager();
			}
		}
        return instance;
    }

    /**
     * Bound to the background looper, so every message sent here runs one at a time, in send
     * order, on that single thread.
     */
    public final Handler handler;

    public ThumbManager() {
        // The thread must be started before getLooper, because a HandlerThread that was never
        // started returns a null looper.
        final HandlerThread imgTaskHandleThread = new HandlerThread("ThumbManager:Handler");
        imgTaskHandleThread.start();

        handler = new ImageQueueHandler(imgTaskHandleThread.getLooper());
    }

    /**
     * Keys the task by a digest of the file at imgPath and queues it as a type 1 upload. msg must
     * be non-null because the first log line calls its toString.
     */
    public void uploadOcr(String imgPath, String ext, ChatInformation msg, long targetUid, int token, int request_id, ProgressCallback progressCb) {
        ImageLoader.getInstance().logVerbose(TAG, "0. uploadOcr--" + imgPath + "|" + msg.toString());
        ImageTask it = new ImageTask(SupportFileUtil.calculateFileDigest(imgPath), ext, imgPath, targetUid, token);
        it.isOk = 0;
        it.direction = 1;
        it.addTime = System.currentTimeMillis();
        it.type = 1;
        it.msgSend = msg;
        it.callback = progressCb;
        ImageLoader.getInstance().logVerbose(TAG, "0. need to upload ocr!" + it);
        it.cancelled = false;
        enqueueUpload(it);
    }

    /**
     * Code 1 with the task as obj. The work runs later on the handler thread, so the caller
     * returns at once.
     */
    public final void enqueueDownload(ImageTask it) {
        handler.sendMessage(handler.obtainMessage(1, it));
    }

    /**
     * Uploads use code 2. The guard below drops a type 0 upload without any callback, so its
     * caller hears nothing back.
     */
    public final void enqueueUpload(ImageTask it) {
        // chat thumbnails (type 0) are not uploaded
        if(it.type == 0 && it.direction == 1){
            return;
        }
        handler.sendMessage(handler.obtainMessage(2, it));
    }

    public final void cancelQueued() {
        // Passing null removes every pending message and posted Runnable on this handler: queued
        // uploads, downloads and forwarded callbacks alike. Code 12 is sent after the clear, so it
        // is the first thing the handler sees next.
        handler.removeCallbacksAndMessages(null);
        handler.sendMessage(handler.obtainMessage(12));
    }

    /**
     * Clears the queue first, then marks each task still attached to a live tunnel session as
     * cancelled before closing the tunnel.
     */
    public void cancelDownloads() {
        cancelQueued();
        // With no session list the tunnel is left open and only the queue is cleared.
        if (ImageTunnel.getInstance().getManagedSessions() == null)
            return;
        for (IoSession session : ImageTunnel.getInstance().getManagedSessions()) {
            // Each managed session is expected to carry an ImageSessionState under the "image"
            // attribute; sessions without a task are skipped.
            ImageSessionState attr = (ImageSessionState) session.getAttribute("image");
            final ImageTask it = attr.imageTask;
            if (it == null)
                continue;
            it.isOk = 0;
            // The cancel result string follows the target type: 2 gives the group string, 6 topic,
            // 7 public, and any other value, such as 1, the double string.
            switch (it.targetType) {
                case 2:
                    it.result = "group_download_local_cancelled";
                    break;
                case 6:
                    it.result = "topic_download_local_cancelled";
                    break;
                case 7:
                    it.result = "public_download_local_cancelled";
                    break;
                default:
                    it.result = "double_download_local_cancelled";
                    break;
            }
            // Only downloads move their window to state 7; upload tasks are just given the result
            // string.
            if (it.direction == 0)
                it.window.setState(7);
        }
        // Closed once, after every session's task has been marked.
        ImageTunnel.getInstance().close();
    }

    /**
     * Code 3 carries no task; it only asks the handler thread to move on.
     */
    public void nextImage() {
        ImageLoader.getInstance().logEvent(TAG, "do next image!");
        handler.sendMessage(handler.obtainMessage(3));
    }

    /**
     * The key must split on '.' into exactly two parts. For example, "ab12.png" gives md5 "ab12"
     * and ext "png", while "ab12" or "a.b.png" return quietly with no callback to ds.
     */
    public void downloadCustomSticker(ImageRequest2 imgReq, DataSource2 ds) {
        if (imgReq == null || TextUtils.isEmpty(imgReq.key))
            return;
        final String[] kf = imgReq.key.split("\\.");
        if (kf.length != 2)
            return;
        final ImageTask imgTask = new ImageTask(kf[0], kf[1], imgReq.key, imgReq.targetId, imgReq.targetType, true, imgReq.width, imgReq.height, imgReq.quality, imgReq.flags);
        imgTask.request = imgReq;
        imgTask.response = ds;
        imgTask.addTime = System.currentTimeMillis();
        imgTask.isOk = 0;
        imgTask.direction = 0;
        // requestType 6 maps to task type 5; any other value maps to type 3.
        imgTask.type = imgReq.requestType != 6 ? 3 : 5;
        imgTask.cancelled = false;
        ImageLoader.getInstance().logVerbose(TAG, "0. need to get CustomSticker!" + imgTask);
        enqueueDownload(imgTask);
    }

    public void downloadFullImage(ImageRequest2 imgReq, DataSource2 ds) {
        if (imgReq == null || TextUtils.isEmpty(imgReq.key))
            return;
        final String[] kf = imgReq.key.split("\\.");
        if (kf.length != 2)
            return;
        // Full images use the five-argument constructor, so no size, quality or flags are passed.
        final ImageTask imgTask = new ImageTask(kf[0], kf[1], imgReq.key, imgReq.targetId, imgReq.targetType);
        imgTask.request = imgReq;
        imgTask.response = ds;
        imgTask.addTime = System.currentTimeMillis();
        imgTask.isOk = 0;
        imgTask.direction = 0;
        imgTask.type = 2;
        imgTask.cancelled = false;
        ImageLoader.getInstance().logVerbose(TAG, "0. need to get full image!" + imgTask);
        enqueueDownload(imgTask);
    }

    public void downloadHead(ImageRequest2 imgReq, DataSource2 ds) {
        if (imgReq == null || TextUtils.isEmpty(imgReq.key))
            return;
        final String[] kf = imgReq.key.split("\\.");
        if (kf.length != 2)
            return;
        // Head downloads pass an empty path, take the timestamp from ImageLoader where other
        // downloads use targetId, and pass a fixed 1 in place of targetType.
        final ImageTask imgTask = new ImageTask(kf[0], kf[1], "", ImageLoader.getInstance().getTimestamp(), 1);
        imgTask.request = imgReq;
        imgTask.response = ds;
        imgTask.addTime = System.currentTimeMillis();
        imgTask.isOk = 0;
        imgTask.direction = 0;
        imgTask.type = 4;
        // Head downloads are the only shown requests that turn off retry.
        imgTask.needRetry = false;
        imgTask.cancelled = false;
        ImageLoader.getInstance().logEvent(TAG, "0. need to get head!" + imgTask);
        enqueueDownload(imgTask);
    }

    public void downloadImage(ImageRequest2 imgReq, DataSource2 ds) {
        if (imgReq == null || TextUtils.isEmpty(imgReq.key))
            return;
        final String[] kf = imgReq.key.split("\\.");
        if (kf.length != 2)
            return;
        final ImageTask imgTask = new ImageTask(kf[0], kf[1], imgReq.key, imgReq.targetId, imgReq.targetType, false, imgReq.width, imgReq.height, imgReq.quality, imgReq.flags);
        imgTask.request = imgReq;
        imgTask.response = ds;
        imgTask.addTime = System.currentTimeMillis();
        imgTask.isOk = 0;
        imgTask.direction = 0;
        imgTask.type = 1;
        imgTask.cancelled = false;
        ImageLoader.getInstance().logVerbose(TAG, "0. need to get image!" + imgTask);
        // Appends the caller's full stack, one frame per line, to a second verbose log entry. This
        // records which call path asked for the image.
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement s : stackTraceElements) {
            sb.append(s);
            sb.append("\n");
        }
        ImageLoader.getInstance().logVerbose(TAG, "0. need to get image!" + sb);
        enqueueDownload(imgTask);
    }

    public void downloadChatThumbnail(ImageRequest2 imgReq, DataSource2 ds) {
        if (imgReq == null || TextUtils.isEmpty(imgReq.key))
            return;
        final String[] kf = imgReq.key.split("\\.");
        if (kf.length != 2)
            return;
        final ImageTask imgTask = new ImageTask(kf[0], kf[1], imgReq.key, imgReq.targetId, imgReq.targetType, true, imgReq.width, imgReq.height, imgReq.quality, imgReq.flags);
        imgTask.request = imgReq;
        imgTask.response = ds;
        imgTask.addTime = System.currentTimeMillis();
        imgTask.isOk = 0;
        imgTask.direction = 0;
        // Type 0 marks a chat thumbnail; enqueueUpload refuses this type when the direction is
        // upload.
        imgTask.type = 0;
        imgTask.cancelled = false;
        ImageLoader.getInstance().logVerbose(TAG, "0. need to get chat Thumbnail!" + imgTask);
        enqueueDownload(imgTask);
    }

    /**
     * Runs on the caller's thread rather than through the handler. It refreshes the cache for the
     * task's header, then sets the window to 6 for downloads and 9 for any other direction.
     */
    public void finishTask(ImageTask task) {
        if (task == null)
            return;
        ImageLoader.getInstance().notifyCacheChange(task.isStandardType(), task.header);
        if (task.direction == 0) {
            task.window.setState(6);
        } else {
            task.window.setState(9);
        }
    }

    /**
     * The cookie is cast to int, so only its low 32 bits survive in arg1; for example, 0x100000005
     * arrives as 5. The cache is refreshed before code 5 is queued.
     */
    public void onDownloadError(ImageTask it, long cookie) {
        ImageLoader.getInstance().logWarn(TAG, "onDownloadError");
        ImageLoader.getInstance().notifyCacheChange(it.isStandardType(), it.header);
        handler.sendMessage(handler.obtainMessage(5, (int) cookie, 0, it));
    }

    /**
     * A null task is ignored. Otherwise success is reported, then code 4 is queued with the
     * cookie.
     */
    public void onDownloadFinish(ImageTask it, long cookie) {
        if (it == null)
            return;
        ImageLoader.getInstance().logVerbose(TAG, "onDownloadFinish->" + it);
        ImageLoader.getInstance().notifySuccess();
        handler.sendMessage(handler.obtainMessage(4, (int) cookie, 0, it));
    }

    /**
     * Fragment download failures use their own code, 11, after the cache is refreshed.
     */
    public void onFragDownloadError(ImageTask it, long cookie) {
        ImageLoader.getInstance().logWarn(TAG, "onFragDownloadError:: " + it.md5 + ", result = " + it.result);
        ImageLoader.getInstance().notifyCacheChange(it.isStandardType(), it.header);
        handler.sendMessage(handler.obtainMessage(11, (int) cookie, 0, it));
    }

    /**
     * Refreshes the cache and queues code 10.
     */
    public void onUploadError(ImageTask it, long cookie) {
        ImageLoader.getInstance().logEvent(TAG, "upload error !" + it.toString());
        ImageLoader.getInstance().notifyCacheChange(it.isStandardType(), it.header);
        handler.sendMessage(handler.obtainMessage(10, (int) cookie, 0, it));
    }

    /**
     * Reports success and queues code 9.
     */
    public void onUploadFinish(ImageTask it, long cookie) {
        ImageLoader.getInstance().logEvent(TAG, "upload finish !" + it.toString());
        ImageLoader.getInstance().notifySuccess();
        handler.sendMessage(handler.obtainMessage(9, (int) cookie, 0, it));
    }

    /**
     * The log marks whether the task is multi-fragment; the handler receives code 8.
     */
    public void onChunkUploadError(ImageTask it, long cookie) {
        ImageLoader.getInstance().logWarn(TAG, "upload error! " + (it.isMultiFragment() ? "(分片)" : "(普传)") + it);
        ImageLoader.getInstance().notifyCacheChange(it.isStandardType(), it.header);
        handler.sendMessage(handler.obtainMessage(8, (int) cookie, 0, it));
    }

    /**
     * Reports success and queues code 7, which is separate from code 9 in onUploadFinish.
     */
    public void onUploadComplete(ImageTask it, long cookie) {
        ImageLoader.getInstance().logEvent(TAG, "upload finish! " + it.toString());
        ImageLoader.getInstance().notifySuccess();
        handler.sendMessage(handler.obtainMessage(7, (int) cookie, 0, it));
    }

    /**
     * Progress travels in arg1, limited to 0..100 by the annotation. No cookie is sent with code
     * 6.
     */
    public void onUploadProgress(@NonNull ImageTask it, @IntRange(from = 0L, to = 100L) int progress) {
        handler.sendMessage(handler.obtainMessage(6, progress, 0, it));
    }

    /**
     * Prepares an image for sending ahead of time. It detects the type, turns HEIF into JPEG,
     * looks up the compressed cache entry and queues an upload of the chosen file, passing no
     * message or callback.
     */
    public void preUploadImage(String fullPath, boolean original) {
        File file = new File(fullPath);
        String ext = FileTypeUtil.detectFileType(file);
        String imgPath = fullPath;

        // The conversion happens before hashing, so the md5 and the "jpg" extension below both
        // describe the JPEG file, not the HEIF source.
        if (FileManager.isHeifType(ext)) {
            String largePath = FileManager.compressToJpgFile(imgPath);
            ext = "jpg";
            imgPath = largePath;
        }

        FileInfo srcFile = ImageUtil2.getFileInfo(imgPath);
        // Stops when the file info is missing, its md5 is empty or its size is zero.
        if (srcFile == null || TextUtils.isEmpty(srcFile.md5) || srcFile.size == 0) {
            ImageLoader.getInstance().logTrace(TAG, "preUploadImage result Empty");
            return;
        }
        // For example, md5 "ab12" with ext "jpg" gives the cache key "ab12.jpg".
        String srcKey = srcFile.md5 + "." + ext;
        ImageCompressedResult compressedResult = ImageLoader.getInstance().getCacheEntry(imgPath, srcKey, original, srcFile.size);
        // Only result 1 counts as a usable compressed entry.
        if (compressedResult == null || compressedResult.result != 1) {
            ImageLoader.getInstance().logTrace(TAG, "preUploadImage compressedResult Empty");
            return;
        }
        // Original sends use the xlarge key under fullImageDir, and others use the compressed key
        // under compressedDir. For example, "cd34.jpg" gives md5 "cd34", type "jpg" and the path
        // compressedDir + "cd34.jpg".
        String key = original ? compressedResult.xlargeMd5 : compressedResult.md5;
        String md5 = SupportFileUtil.getNameWithoutExtension(key);
        String type = SupportFileUtil.getExtension(key);
        String sendMessagePath = original ? StoragePaths.fullImageDir + key : StoragePaths.compressedDir + key;
        ImageLoader.getInstance().logTrace(TAG, "preUploadImage md5=" + md5 + ",full=" + original + ",xlarge=" + compressedResult.xlargeMd5 + ",compressed md5=" + compressedResult.md5 + ",file="
                + sendMessagePath);
        // Target id, target type, size, quality and flags are all zero because this upload is tied
        // to no chat target yet.
        ImageTask it = new ImageTask(md5, type, sendMessagePath, 0L, 0, true, 0L, 0L, 0, 0);
        it.isOk = 0;
        it.direction = 1;
        it.addTime = System.currentTimeMillis();
        it.completed = true;
        if (original) {
            it.type = 2;
        } else {
            it.type = 1;
        }
        it.cancelled = false;
        enqueueUpload(it);
    }

    /**
     * Copies the picked file into headDir under its digest name, deletes the source, then queues a
     * type 4 upload.
     */
    public void uploadAvatar(String uri, ChatInformation msg, long targetUid, int token, int request_id, ProgressCallback progressCb) {
        ImageLoader.getInstance().logVerbose(TAG, "0. uploadAvatar--" + uri + "|" + msg.toString());

        String md5 = SupportFileUtil.calculateFileDigest(uri);
        String type = SupportFileUtil.getExtensionIfExists(uri);

        String suffix = StoragePaths.headDir;
        String imgPath = suffix + md5
                + "." + type;

        // The source at uri is deleted whatever the copy returned. Any result other than 1 is
        // reported through onEvent, so progressCb must be an ExtendedProgressCallback.
        int ret = FileManager.copyFileByPath(uri, imgPath);
        new File(uri).delete();
        if (ret != 1) {
            ((ExtendedProgressCallback) progressCb).onEvent(0, null, null, null);
            return;
        }

        ImageTask it = new ImageTask(md5, type, imgPath, targetUid, token);
        it.isOk = 0;
        it.direction = 1;
        it.addTime = System.currentTimeMillis();
        it.type = 4;
        it.msgSend = msg;
        it.callback = progressCb;
        ImageLoader.getInstance().logVerbose(TAG, "0. need to upload head!" + it);
        it.cancelled = false;
        enqueueUpload(it);
    }

    /**
     * Bad input reports sent status 0 through onPrepare, and token 6 reports status 1. In both
     * cases the method returns without queuing anything.
     */
    public void uploadCustomSticker(String uri, ChatInformation msg, String md5Keyfileid, int token, long targetUid, int targetType, long width, long height, int quality, int request_id, ProgressCallback progressCb) {
        if (TextUtils.isEmpty(uri) || msg == null || md5Keyfileid == null || md5Keyfileid.length() == 0) {
            if (progressCb != null && msg != null) {
                msg.setImgSentStatus(0);
                progressCb.onPrepare(msg);
            }
            return;
        }
        if (token == 6) {
            if (progressCb != null) {
                msg.setImgSentStatus(1);
                progressCb.onPrepare(msg);
            }
            return;
        }
        ImageLoader.getInstance().logVerbose(TAG, "0. uploadCustomSticker:" + uri);

        // md5Keyfileid splits into name and extension, so "ef56.gif" gives md5 "ef56" and type
        // "gif".
        String md5 = SupportFileUtil.getNameWithoutExtension(md5Keyfileid);
        String type = SupportFileUtil.getExtension(md5Keyfileid);
        // Unlike the other image uploads, this passes targetType rather than token as the fifth
        // argument.
        ImageTask it = new ImageTask(md5, type, uri, targetUid, targetType, true, width, height, quality, 0);
        it.isOk = 0;
        it.direction = 1;
        it.addTime = System.currentTimeMillis();
        it.type = token != 6 ? 3 : 5;
        it.msgSend = msg;
        it.callback = progressCb;
        ImageLoader.getInstance().logVerbose(TAG, "need to upload CustomSticker!" + it);
        it.cancelled = false;
        enqueueUpload(it);
    }

    /**
     * Uses the same input checks as uploadImage, but queues type 2 so the full-size file is
     * uploaded.
     */
    public void uploadFullImage(String uri, ChatInformation msg, String md5Keyfileid, long targetUid, int token, long width, long height, int quality, int request_id, ProgressCallback progressCb) {
        if (TextUtils.isEmpty(uri) || msg == null || md5Keyfileid == null || md5Keyfileid.length() == 0) {
            if (progressCb != null && msg != null) {
                msg.setImgSentStatus(0);
                progressCb.onPrepare(msg);
            }
            ImageLoader.getInstance().logWarn(TAG, "upload full img fail. " + uri + "|" + msg);
            return;
        }

        String md5 = SupportFileUtil.getNameWithoutExtension(md5Keyfileid);
        String type = SupportFileUtil.getExtension(md5Keyfileid);
        ImageTask it = new ImageTask(md5, type, uri, targetUid, token, true, width, height, quality, 0);
        it.isOk = 0;
        it.direction = 1;
        it.addTime = System.currentTimeMillis();
        it.type = 2;
        it.msgSend = msg;
        it.callback = progressCb;
        ImageLoader.getInstance().logEvent(TAG, "0. uploadFullImage: " + it);
        it.cancelled = false;
        enqueueUpload(it);
    }

    /**
     * Empty uri, null msg or an empty key reports sent status 0 through onPrepare when a callback
     * exists, then returns.
     */
    public void uploadImage(String uri, ChatInformation msg, String md5Keyfileid, long targetUid, int token, long width, long height, int quality, int request_id, ProgressCallback progressCb) {
        ImageLoader.getInstance().logTrace(TAG, "upload large image: path=" + uri);
        if (TextUtils.isEmpty(uri) || msg == null || md5Keyfileid == null || md5Keyfileid.length() == 0) {
            if (progressCb != null && msg != null) {
                msg.setImgSentStatus(0);
                progressCb.onPrepare(msg);
            }
            ImageLoader.getInstance().logWarn(TAG, "upload img fail. " + uri + "|" + msg);
            return;
        }

        ImageLoader.getInstance().logEvent(TAG, "0. uploadImage: " + uri);
        String md5 = SupportFileUtil.getNameWithoutExtension(md5Keyfileid);
        String type = SupportFileUtil.getExtension(md5Keyfileid);
        ImageTask it = new ImageTask(md5, type, uri, targetUid, token, true, width, height, quality, 0);
        it.isOk = 0;
        it.direction = 1;
        it.addTime = System.currentTimeMillis();
        it.type = 1;
        it.msgSend = msg;
        it.callback = progressCb;
        ImageLoader.getInstance().logEvent(TAG, "0. uploadImage: " + it);
        it.cancelled = false;
        enqueueUpload(it);
    }

    /**
     * Code 13 goes to the back of the queue, so work already queued is handled before it.
     */
    public void quit() {
        handler.sendMessage(handler.obtainMessage(13));
    }
}
