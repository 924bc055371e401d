/*
 * Shrinks a chat video into the video cache before upload and records the result on the message's
 * VideoEntity, working as one element of the download pipeline. start stops early when the network
 * type is 2 or free space is short, then runs compressVideo under a lock shared by all instances.
 * compressVideo either reuses an earlier result, copies an original that is already small enough,
 * or hands the file to VideoCompressor with a computed size and bitrate. The outcome travels
 * through the shared compressState field, which start reads afterwards to choose the listener's
 * onSuccess or onError. Results are named by the partial MD5 of the original.
 */
package com.baidu.hi.video.element;

import android.text.TextUtils;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.Constant;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.VideoEntity;
import com.baidu.hi.file.util.FileCopyUtil;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.report.ImgVideoCompressReport;

import app.async.ThreadExecutor;
import app.support.DownloadListener;
import app.support.VideoCompressor;
import chat.message.TransactionManager;
import chat.message.TransactionCluster;
import download.element.DownloadElement;
import download.element.DownloadElementListener;

import java.io.File;
import java.util.Collections;
import java.util.Locale;

/**
 * 拦截器-上传时视频压缩
 *
 */
public class UploadCompressVideoElement extends DownloadElement {
    public static final String TAG = "UploadCompressVideoElement";

    /**
     * Supplies the message db id and type, the VideoEntity that is read and updated, and the chat
     * id used when resending as a file.
     */
    public final ChatInformation chatInformation;

    /**
     * Outcome flag read by start: -1 failed, 1 compressed file ready, 2 once success has been
     * reported; it starts at 0.
     */
    public int compressState;

    public UploadCompressVideoElement(int state, ChatInformation chatInformation, DownloadElementListener listener) {
        super(state, listener);
        this.chatInformation = chatInformation;
    }

    /**
     * Touches views, so callers post it to the UI thread; the dialog is shown on whichever
     * activity is currently on top.
     */
    public static void showNoSpaceDialog() {
        final String title = HiApplication.context.getResources().getString(R.string.video_storage_not_enough_title);
        final String content = HiApplication.context.getResources().getString(R.string.video_storage_not_enough_content);
        DialogLogic.getInstance()
                .showConfirmDialog(BaseActivity.getTopActivity(), title, content);
        LogUtil.e(TAG, "video upload compress video no enough space");
    }

    @Override
    public int prepare(ThreadExecutor executor) {
        LogUtil.d(TAG, "video compress postStart()");
        // The active transaction for this message is started in the background as soon as the
        // element is prepared; without one, nothing is run and 0 is still returned.
        TransactionCluster transactionCluster = TransactionManager.getInstance().getActive(
                chatInformation.getMsgDbId(), chatInformation.getMsgType());
        if (transactionCluster != null) {
            executor.runInBackground(transactionCluster);
        }
        return 0;
    }

    @Override
    public int start(ThreadExecutor executor) {
        //压缩前网络状态
        getListener().onStart(getState());
        int netType = VideoEntity.getNetworkType();

        // Network type 2 ends the element at once with error -1, before any space check or
        // compression.
        if (netType == 2) {
            getListener().onError(getState(), -1);
            return -1;
        } else {
            TransactionManager tm = TransactionManager.getInstance();
            // Published on the static field so other code can find the running transaction while
            // compression is under way.
            TransactionManager.currentTransaction = tm.getActive(chatInformation.getMsgDbId(),
                    chatInformation.getMsgType());
            VideoEntity videoEntity = chatInformation.getVideoEntity();
            long availableSpace = FileCopyUtil.getAvailableSpace();
            File file = new File(videoEntity.originalVideoUrl);
            // Free space must cover both the original's length and a floor of 104857600 bytes (100
            // MiB); for example, a 30 MB file with 80 MiB free still fails the floor.
            if (availableSpace < file.length() || availableSpace < 104857600L) {
                HiApplication.getInstance().runOnUIThread(UploadCompressVideoElement::showNoSpaceDialog);
                TransactionManager.currentTransaction = null;
                getListener().onError(getState(), -1);
                compressState = -1;
                return compressState;
            }
            long time = System.currentTimeMillis();
            // Class-level lock, so only one element in the process runs compressVideo at a time.
            synchronized (UploadCompressVideoElement.class) {
                compressVideo(videoEntity);
            }
            LogUtil.e(TAG, String.format(Locale.getDefault(),
                    "origin video url = %s, duration = %d, origin size = %d, compress time = %dms",
                    videoEntity.originalVideoUrl, videoEntity.videoDuration, videoEntity.videoSize,
                    System.currentTimeMillis() - time));

            // Only state 1 counts as success; -1 or a still-initial 0 takes the failure branch and
            // removes any partial output.
            if (compressState == 1) {
                TransactionManager.currentTransaction = null;
                getListener().onSuccess(getState());
                // Marked 2 after onSuccess, so the value returned to the pipeline differs from the
                // internal "ready" value.
                compressState = 2;
            } else {
                deleteTempFiles();
                getListener().onError(getState(), -1);
            }
        }
        return compressState;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public String getName() {
        return TAG;
    }

    /**
     * Removes both the name-based temp file and whatever compressedVideoUrl points to, which may
     * be the MD5-named cache file.
     */
    public final void deleteTempFiles() {
        VideoEntity videoEntity = chatInformation.getVideoEntity();

        File compressedFile = new File(buildCompressedPath(videoEntity));
        FileUtil2.deleteRecursively(compressedFile, false);

        if (!TextUtils.isEmpty(videoEntity.compressedVideoUrl)) {
            FileUtil2.deleteRecursively(new File(videoEntity.compressedVideoUrl), false);
        }
    }

    public final void compressVideo(VideoEntity videoEntity) {
        // A missing or empty original path fails at once, before any cache lookup.
        if (TextUtils.isEmpty(videoEntity.originalVideoUrl) || !new File(videoEntity.originalVideoUrl).exists()) {
            LogUtil.e(TAG, "video compress original file not exist");
            compressState = -1;
            return;
        }

        // 有压缩结果直接使用
        if (!TextUtils.isEmpty(videoEntity.compressedVideoUrl) && new File(videoEntity.compressedVideoUrl).exists()) {
            // A stored result is reused only when its partial MD5 equals videoMD5; otherwise the
            // code falls through to the MD5-named cache lookup.
            if (!TextUtils.isEmpty(videoEntity.videoMD5) &&
                    videoEntity.videoMD5.equals(FileUtil2.getPartialMd5(videoEntity.compressedVideoUrl))) {
                LogUtil.d(TAG, "video compress exist");
                videoEntity.videoSize = new File(videoEntity.compressedVideoUrl).length();
                compressState = 1;
                return;
            }
        }

        String partialMd5 = FileUtil2.getPartialMd5(videoEntity.originalVideoUrl);
        // Final output is named by the original's partial MD5, so the same source video maps to
        // the same cache file however it is named.
        String compressedPath = Constant.VIDEO_CACHE_DIR + partialMd5 + ".mp4";
        if (new File(compressedPath).exists()) {
            videoEntity.compressedVideoUrl = compressedPath;
            videoEntity.videoType = FileUtil2.getFileExtension(compressedPath);
            videoEntity.videoSize = new File(videoEntity.compressedVideoUrl).length();
            LogUtil.e(TAG, "video compress compressed file already exist");
            compressState = 1;
            return;
        }

        int compressedWidth = 0;
        int compressedHeight = 0;
        // 原始画面方向
        final int originalVideoWidth = videoEntity.exchangeWH ? videoEntity.thumbSizeY : videoEntity.thumbSizeX;
        final int originalVideoHeight = videoEntity.exchangeWH ? videoEntity.thumbSizeX : videoEntity.thumbSizeY;
        // The longer side is capped: at most 960 keeps the size; if halving leaves it at or below
        // 960, it is pinned to 960 and the other side scaled; otherwise both halve. Examples:
        // 1920x1080 becomes 960x540, 3840x2160 becomes 1920x1080, 1280x720 becomes 960x540, and
        // 800x600 stays.
        if (originalVideoWidth > originalVideoHeight) {
            if (originalVideoWidth <= 960) {
                compressedWidth = originalVideoWidth;
                compressedHeight = originalVideoHeight;
            } else {
                int compressWidth = originalVideoWidth / 2;
                if (compressWidth <= 960) {
                    compressedWidth = 960;
                    compressedHeight = originalVideoHeight * 960 / originalVideoWidth;
                } else {
                    compressedWidth = compressWidth;
                    compressedHeight = originalVideoHeight / 2;
                }
            }
        } else {
            // Portrait and square sources follow the same rule on height; 1080x1920 becomes
            // 540x960.
            if (originalVideoHeight <= 960) {
                compressedWidth = originalVideoWidth;
                compressedHeight = originalVideoHeight;
            } else {
                int compressHeight = originalVideoHeight / 2;
                if (compressHeight <= 960) {
                    compressedHeight = 960;
                    compressedWidth = originalVideoWidth * 960 / originalVideoHeight;
                } else {
                    compressedHeight = compressHeight;
                    compressedWidth = originalVideoWidth / 2;
                }
            }
        }
        // Target bitrate is ten bits per pixel per second of output; 960x540 gives 5184000.
        int compressedBitrate = compressedWidth * compressedHeight * 10;
        LogUtil.i(TAG, "Original bitrate is " + videoEntity.originBitrate +
                ". Expected bitrate is " + compressedBitrate);
        // An unresized source within 5% of the target bitrate is copied rather than re-encoded; at
        // 640x480 the target is 3072000, so up to 3225600 is copied.
        if (compressedWidth == originalVideoWidth && compressedHeight == originalVideoHeight &&
                videoEntity.originBitrate <= compressedBitrate * 1.05) {
            LogUtil.e(TAG, "no need to compress, original file is tiny enough!");
            FileUtil2.copyFile(videoEntity.originalVideoUrl, compressedPath);
            videoEntity.compressedVideoUrl = compressedPath;
            videoEntity.videoType = FileUtil2.getFileExtension(compressedPath);
            videoEntity.videoSize = new File(compressedPath).length();
            compressState = 1;
            return;
        }
        // Encoding writes to a temp file named after the original file, and compressedVideoUrl
        // points there so onCompressFailed can delete it.
        String tempPath = buildCompressedPath(videoEntity);
        videoEntity.compressedVideoUrl = tempPath;
        final int finalCompressedWidth = compressedWidth;
        final int finalCompressedHeight = compressedHeight;
        // VideoCompressor reports a finished compression through onDownloadStart and a failure through onDownloadFinish.
        DownloadListener downloadListener = new DownloadListener() {
            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onDownloadStart(String url, String filePath) {
                File tempFile = new File(tempPath);
                LogUtil.e(TAG, String.format(Locale.getDefault(), "compressed video size = %d",
                        tempFile.exists() ? tempFile.length() : -1L));
                // Renaming the temp file to the MD5 path publishes the result only after encoding
                // finished; a missing temp file or a failed rename is treated as a compression
                // failure.
                boolean renameResult = tempFile.exists() && tempFile.renameTo(new File(compressedPath));
                if (renameResult) {
                    videoEntity.compressedVideoUrl = compressedPath;
                    videoEntity.videoType = FileUtil2.getFileExtension(compressedPath);
                    videoEntity.videoSize = new File(compressedPath).length();
                    compressState = 1;
                    ImgVideoCompressReport.reportCompressAlt(
                            new File(videoEntity.originalVideoUrl).length(),
                            originalVideoWidth, originalVideoHeight,
                            videoEntity.videoSize, finalCompressedWidth, finalCompressedHeight);
                } else {
                    LogUtil.e(TAG, "Failed to rename temp compressed video");
                    onCompressFailed(videoEntity);
                }
            }

            @Override
            public void onDownloadFinish(String url, String filePath) {
                onCompressFailed(videoEntity);
            }
        };
        VideoCompressor.getInstance().compress(videoEntity.originalVideoUrl,
                tempPath,
                compressedWidth,
                compressedHeight,
                compressedBitrate,
                downloadListener);
    }

    /**
     * compress fail
     */
    public void onCompressFailed(VideoEntity videoEntity) {
        LogUtil.e(TAG, "video compress fail");
        compressState = -1;
        if (!TextUtils.isEmpty(videoEntity.compressedVideoUrl)) {
            File tempFile = new File(videoEntity.compressedVideoUrl);
            if (tempFile.exists() && !tempFile.delete()) {
                LogUtil.e("", "delete file failed:" + videoEntity.compressedVideoUrl);
            }
        }
        postCodecNotSupportDialog(videoEntity.originalVideoUrl);
    }

    public final String buildCompressedPath(VideoEntity videoEntity) {
        // Depends only on the original's file name without extension, so two sources with the same
        // name share this temp path.
        return Constant.VIDEO_CACHE_DIR + FileUtil2.getFileNameWithoutExtension(videoEntity.originalVideoUrl) + ".mp4";
    }

    public final void postCodecNotSupportDialog(String path) {
        HiApplication.getInstance().runOnUIThread(
                () -> showCodecNotSupportDialog(path));
    }

    private void showCodecNotSupportDialog(final String path) {
        DialogLogic.getInstance().showResFourFlagDialog(
                R.string.video_codec_not_support,
                R.string.video_to_file, R.string.custom_message_cancel,
                R.string.delete_confirm, new DialogLogic.DialogListener() {
                    @Override
                    public boolean leftLogic() {
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        // The right-hand action sends the original video path as a file to this
                        // chat, using the chat id and message type.
                        ChatLogic.getInstance().sendFiles(Collections.singletonList(path),
                                chatInformation.getChatId(), chatInformation.getMsgType());
                        return true;
                    }
                }, false);
    }
}
