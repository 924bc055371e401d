/*
 * Uploads a video's thumbnail image. prepare checks the network type and, on the UI thread, either
 * shows a network-unavailable toast and cancels the message's active transaction cluster, or asks
 * through a dialog whether to proceed; with type 0 it queues the cluster straight away. start
 * uploads the JPEG named by the video's thumbMD5 from the storage directory through a relay
 * processor and reports the outcome to the listener. pause and resume both cancel the current
 * upload.
 */
package download.element;

import android.widget.Toast;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.VideoEntity;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.LogUtil;

import app.async.ThreadExecutor;
import app.relay.RelayUploadChannel;
import app.config10.StoragePaths;
import app.relay.ImageUploadRelayProcessor;
import app.relay.ImageUploadResult;
import chat.message.TransactionCluster;
import chat.message.TransactionManager;

public class UploadSnapshotElement extends DownloadElement {

    public static final String TAG = "DownloadUploadSnapshotElement";

    public final ChatInformation chatInfo;
    public static final int NETWORK_UNAVAILABLE_CODE = 1301;
    /**
     * Set only inside start, so pause and resume do nothing before the first start.
     */
    public ImageUploadRelayProcessor uploadTask;

    public UploadSnapshotElement(int state, ChatInformation chatInfo, DownloadElementListener listener) {
        super(state, listener);
        this.chatInfo = chatInfo;
    }

    @Override
    public void pause() {
        // Exceptions from cancel are logged and not propagated to the caller.
        try {
            if (uploadTask != null) {
                uploadTask.cancel();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    @Override
    public void resume() {
        try {
            if (uploadTask != null) {
                uploadTask.cancel();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    @Override
    public int prepare(final ThreadExecutor executor) {
        LogUtil.d(TAG, "video upload upload thumb postStart()");
        int type = VideoEntity.getNetworkType();
        // Type 2 shows the toast and cancels the cluster; any other non-zero type shows the
        // dialog; only type 0 queues the cluster here. The method returns 0 at once in every case,
        // since the UI work is posted and not awaited.
        if (type == 2) {
            HiApplication.getInstance().runOnUIThread(new Runnable() {

                @Override
                public void run() {
                    showNetworkUnavailable();
                }
            });
        } else {
            if (type != 0) {
                HiApplication.getInstance().runOnUIThread(new Runnable() {

                    @Override
                    public void run() {
                        showWifiDialog(executor);
                    }
                });
            } else {
                TransactionCluster task = TransactionManager.getInstance().getActive(chatInfo.getMsgDbId(),
                        chatInfo.getMsgType());
                if (task != null) {
                    executor.runInBackground(task);
                }
            }
        }
        return 0;
    }

    @Override
    public int start(ThreadExecutor executor) {
        getListener().onStart(getState());
        try {
            VideoEntity entity = chatInfo.getVideoEntity();
            // This local chatInfo shadows the field: it describes the upload request, while
            // this.chatInfo is the source message, read for its type and recipient.
            ChatInformation chatInfo = new ChatInformation();
            // Both the thumbnail name and the file path rely on thumbMD5, which
            // DownloadSnapshotElement.createThumbnail sets when it copies the frame to that
            // MD5-named file.
            chatInfo.setThumbnailUrlDefault(entity.thumbMD5 + ".jpg");
            chatInfo.setSentStatus(5);
            int msgType = this.chatInfo.msgType;
            // For msgType 2 or 6 the recipient is the opposite owner; for any other type it is the
            // opposite uid.
            chatInfo.to = msgType == 2 || msgType == 6 ? this.chatInfo.oppositeOwner
                    : this.chatInfo.oppositeUid;
            chatInfo.msgType = msgType;
            String url = StoragePaths.storageDir + entity.thumbMD5 + ".jpg";
            RelayUploadChannel channel = new RelayUploadChannel(url, chatInfo);
            uploadTask = new ImageUploadRelayProcessor(channel);
            ImageUploadResult response = uploadTask.execute();
            // Success requires a response carrying chat info whose sent status is 1; a null
            // response or null chat info counts as failure.
            boolean success = response != null && response.getChatInfo() != null
                    && response.getChatInfo().getSentStatus() == 1;
            if (success) {
                getListener().onSuccess(getState());
                return 1;
            } else {
                getListener().onError(getState(), -1);
                LogUtil.e(TAG, "video upload thumbnail response error");
            }
        } catch (Exception e) {
            // Any exception thrown while building or running the upload reports onError with -1
            // and falls through to return -1.
            getListener().onError(getState(), -1);
            LogUtil.e(TAG, "video upload thumbnail fail");
        }
        return -1;
    }

    @Override
    public String getName() {
        return TAG;
    }

    private void showNetworkUnavailable() {
        Toast.makeText(BaseActivity.getTopActivity(), R.string.video_network_not_available, Toast.LENGTH_LONG).show();
        // Cancels the active cluster for this message, if there is one.
        TransactionCluster task = TransactionManager.getInstance().getActive(chatInfo.getMsgDbId(),
                chatInfo.getMsgType());
        if (task != null) {
            task.cancel();
        }
    }

    private void showWifiDialog(final ThreadExecutor executor) {
        DialogLogic.getInstance().showSafeDialog(BaseActivity.getTopActivity(),
                HiApplication.context.getString(R.string.video_not_wifi_title),
                HiApplication.context.getString(R.string.video_not_wifi_upload_content),
                HiApplication.context.getString(R.string.video_not_wifi_cancel_text),
                HiApplication.context.getString(R.string.video_not_wifi_confirm_text), new DialogLogic.DialogListener() {

                    @Override
                    public boolean leftLogic() {
                        // The left button (cancel text) cancels the message's active cluster and
                        // the right button (confirm text) runs it on the executor; both handlers
                        // return true.
                        TransactionCluster task = TransactionManager.getInstance().getActive(chatInfo.getMsgDbId(),
                                chatInfo.getMsgType());
                        if (task != null) {
                            task.cancel();
                        }
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        TransactionCluster task = TransactionManager.getInstance().getActive(chatInfo.getMsgDbId(),
                                chatInfo.getMsgType());
                        if (task != null) {
                            executor.runInBackground(task);
                        }
                        return true;
                    }
                });
    }
}
