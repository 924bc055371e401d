/*
 * Uploads a message's compressed video. start requires an active transaction cluster for the
 * message, then branches on network type. Type 2 reports failure and posts a toast. A non-zero
 * type with an unlocked cluster locks the cluster and queues it on the executor without uploading.
 * Otherwise start unlocks the cluster, runs a multipart upload on the calling thread and maps the
 * callback's result to the listener. prepare does nothing.
 */
package download.element;

import android.widget.Toast;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.VideoEntity;
import com.baidu.hi.file.transaction.FileTransactionCode;
import com.baidu.hi.video.otto.OnVideoEvent;

import app.async.ThreadExecutor;
import app.file.transfer.TransactionCallback;
import chat.message.TransactionCluster;
import chat.message.TransactionManager;
import chat.message.VideoUploadMultiplePartTransaction;

public class UploadVideoElement extends DownloadElement {
    public static final String TAG = "DownloadUploadVideoElement";
    public static final int UPLOAD_VIDEO_CODE = 1401;
    public final ChatInformation chatInfo;
    /**
     * Written by UploadVideoListener during the upload: 1 on success, 3 when the compressed file
     * is missing, -1 otherwise; start also sets -1 or 4 directly.
     */
    public int result;
    public VideoUploadMultiplePartTransaction uploadTask = null;

    public UploadVideoElement(int state, ChatInformation chatInfo, DownloadElementListener listener) {
        super(state, listener);
        this.chatInfo = chatInfo;
    }

    @Override
    public int prepare(ThreadExecutor executor) {
        return 0;
    }

    @Override
    public int start(ThreadExecutor executor) {
        TransactionCluster task = TransactionManager.getInstance().getActive(chatInfo.getMsgDbId(),
                chatInfo.getMsgType());
        // With no active cluster, start returns -1 without any listener call.
        if (task == null) {
            return -1;
        }

        int type = VideoEntity.getNetworkType();
        if (type == 2) {
            getListener().onStart(getState());
            // The toast is posted to the UI thread and not awaited; onStart and onError both fire
            // on the calling thread.
            HiApplication.getInstance().runOnUIThread(new Runnable() {

                @Override
                public void run() {
                    showNetworkUnavailable();
                }
            });
            getListener().onError(getState(), -1);
            result = -1;
        } else {
            // A later start that finds the cluster already locked falls through to the upload
            // branch. For example, with type 1 the first call locks and queues the cluster and
            // returns 4, the same value as STATE_PAUSED, with no listener calls; a second call
            // then uploads.
            if (type != 0 && !task.isLocked()) {
                task.setLocked(true);
                executor.runInBackground(task);
                result = 4;
            } else {
                getListener().onStart(getState());
                task.setLocked(false);
                long uid;
                int msgType = chatInfo.msgType;
                // Types 2 and 6 send to the opposite owner and any other type to the opposite uid,
                // matching UploadSnapshotElement.
                if (msgType == 2 || msgType == 6) {
                    uid = chatInfo.getOppositeOwner();
                } else {
                    uid = chatInfo.getOppositeUid();
                }
                uploadTask = new VideoUploadMultiplePartTransaction(chatInfo.getVideoEntity().compressedVideoUrl, uid,
                        chatInfo.getMsgType(), chatInfo.getVideoEntity());
                uploadTask.addListener(new UploadVideoListener(chatInfo.getChatId(), chatInfo.getMsgDbId(),
                        chatInfo.getMsgType()));
                // result is read after run returns, so it relies on the listener having set it
                // during run; a missing compressed file is passed on as reason 3.
                uploadTask.run();
                if (result == 1) {
                    getListener().onSuccess(getState());
                } else if (result == 3) {
                    getListener().onError(getState(), 3);
                } else {
                    getListener().onError(getState(), -1);
                }
            }
        }

        return result;
    }

    @Override
    public void pause() {
        // pause and resume act only on the upload from the latest start; resume sets the paused
        // flag and cancels the work flow, as pause does with the cancelled flag.
        if (uploadTask != null) {
            uploadTask.setCancelled(true);
            uploadTask.cancelWorkFlow();
        }
    }

    @Override
    public void resume() {
        if (uploadTask != null) {
            uploadTask.setPaused(true);
            uploadTask.cancelWorkFlow();
        }

    }

    @Override
    public String getName() {
        return TAG;
    }

    public static void showNetworkUnavailable() {
        Toast.makeText(BaseActivity.getTopActivity(), R.string.video_network_not_available, Toast.LENGTH_LONG).show();
    }

    public class UploadVideoListener implements TransactionCallback {
        public final long msgDbId;
        public final long chatId;
        public final int msgType;

        public UploadVideoListener(long chatId, long msgDbId, int msgType) {
            this.chatId = chatId;
            this.msgDbId = msgDbId;
            this.msgType = msgType;
        }

        @Override
        public void onProgress(int progress) {
            OnVideoEvent event = new OnVideoEvent(chatId, msgDbId, msgType, 1, progress);
            HiApplication.getInstance().ottoEventPost(event);
        }

        @Override
        public void onTransactionStatus(FileTransactionCode code, String message) {
            if (code == FileTransactionCode.SUCCESS) {
                result = 1;
            } else if (code == FileTransactionCode.COMPRESSED_FILE_NOT_EXSIT) {
                result = 3;
            } else {
                result = -1;
            }
        }

        @Override
        public void onFileName(String name) {
        }
    }

}
