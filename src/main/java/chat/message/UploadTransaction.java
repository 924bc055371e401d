/*
 * Uploads a chat video as four ordered elements: a snapshot download, a compressed-video upload, a
 * snapshot upload and a video upload. The base class runs them in that order and calls the hooks
 * here. Errors from the third and fourth elements can restart the chain from an earlier index.
 * Hooks save state through TransactionClusterDao, post OnVideoEvent, and report to an optional
 * ChatInfoListener. On completion the transaction removes itself from TransactionManager's active
 * table.
 */
package chat.message;

import android.text.TextUtils;

import com.baidu.hi.HiApplication;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.VideoEntity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.video.element.UploadCompressVideoElement;
import com.baidu.hi.video.otto.OnVideoEvent;

import chat.callback.ChatInfoListener;
import chat.cluster.TransactionClusterDao;
import download.element.DownloadSnapshotElement;
import download.element.UploadSnapshotElement;
import download.element.UploadVideoElement;

public class UploadTransaction extends TransactionCluster {
    public static final String TAG = "UploadTransactionCluster";
    public static final int ELEMENT_COMPRESS = 0;
    public static final int ELEMENT_UPLOAD = 1;
    public static final int ELEMENT_CONFIRM = 2;
    public static final int ELEMENT_NOTIFY = 3;
    public static final int ELEMENT_DONE = 4;
    public VideoEntity videoEntity;
    /**
     * Optional; every use is guarded by a null check.
     */
    public ChatInfoListener uploadCallback;
    public long position;

    public UploadTransaction(ChatInformation information) {
        super(information);
        // Priority 4 and type 1, against 1 and 0 in DownloadTransaction.
        setPriority(4);
        videoEntity = information.getVideoEntity();
    }

    @Override
    public int getType() {
        return 1;
    }

    public void setUploadCallback(ChatInfoListener uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    @Override
    public void buildElements(boolean isRetry) {
        // The order of these adds fixes each element's index. resumeAt(0) reruns from the snapshot
        // download, and resumeAt(1) reruns from the compressed upload.
        addElement(new DownloadSnapshotElement(ELEMENT_COMPRESS, information, this));
        addElement(new UploadCompressVideoElement(
                ELEMENT_UPLOAD,
                information,
                this));
        addElement(new UploadSnapshotElement(ELEMENT_CONFIRM, information, this));
        addElement(new UploadVideoElement(ELEMENT_NOTIFY, information, this));
    }

    @Override
    public void setPosition(long position) {
        this.position = position;
    }

    @Override
    public long getPosition() {
        return position;
    }

    public VideoEntity getVideoEntity() {
        return videoEntity;
    }

    public void setVideoEntity(VideoEntity videoEntity) {
        this.videoEntity = videoEntity;
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public void seekTo(long whereto) {
    }

    @Override
    public void loadVideoXml(final String xml) {
        if (!TextUtils.isEmpty(xml)) {
            videoEntity = VideoEntity.getInstanceFromXml(xml);
        }
    }

    @Override
    public String toXml() {
        return videoEntity == null ? "" : videoEntity.toXml();
    }

    @Override
    public void onSuccess(int index) {
        // Success of the ELEMENT_CONFIRM element does not report a sent chat.
        if (index == ELEMENT_COMPRESS
                || index == ELEMENT_UPLOAD
                || index == ELEMENT_NOTIFY) {
            if (uploadCallback != null) {
                uploadCallback.onChatSent(information);
            }
        }
        LogUtil.d(TAG, "e_fin| u- index=" + index + " tc=" + hashCode());
    }

    @Override
    public void onError(int index, int error) {
        switch (index) {
            case ELEMENT_COMPRESS:
                break;
            case ELEMENT_UPLOAD:
                break;
            case ELEMENT_CONFIRM:
                // Error 1301 at ELEMENT_CONFIRM restarts the whole chain. resumeAt runs
                // processElements inside this callback, so the code below runs only after that
                // nested run returns.
                if (error == 1301) {
                    resumeAt(0);
                }
                break;
            case ELEMENT_NOTIFY:
                // Error 1401 at ELEMENT_NOTIFY restarts from the compressed-upload element.
                if (error == 1401) {
                    resumeAt(1);
                }
                break;
            default:
                break;
        }
        // Every error, including the two that restart the chain, ends with onChatUpdated.
        if (uploadCallback != null) {
            uploadCallback.onChatUpdated(information);
        }
        LogUtil.e(TAG, "e_evt| u- index=" + index + " code=" + error + " tc=" + hashCode());
    }

    @Override
    public void onStart(int index) {
        // All four indexes post the same status-0 event; any other index is only logged.
        switch (index) {
            case ELEMENT_COMPRESS:
            case ELEMENT_UPLOAD:
            case ELEMENT_CONFIRM:
            case ELEMENT_NOTIFY:
                HiApplication.getInstance().ottoEventPost(new OnVideoEvent(
                        information.getChatId(),
                        information.getMsgDbId(),
                        information.getMsgType(),
                        0,
                        null));
                break;
            default:
                break;
        }
        LogUtil.d(TAG, "e_sat| u- index=" + index + " tc=" + hashCode());
    }

    @Override
    public void onCancel() {
        TransactionClusterDao.getInstance().updateByKey("msg_id", this, information.getMsgDbId());
        if (uploadCallback != null) {
            uploadCallback.onChatUpdated(information);
        }
        HiApplication.getInstance().ottoEventPost(new OnVideoEvent(
                information.getChatId(),
                information.getMsgDbId(),
                information.getMsgType(),
                0,
                null));
        LogUtil.d(TAG, "tc_cel| u- cancel tc=" + hashCode());
    }

    @Override
    public void onFinish() {
        // processElements calls this after each element that advances, so listeners get one event
        // per completed step.
        TransactionClusterDao.getInstance().updateByKey("msg_id", this, information.getMsgDbId());
        HiApplication.getInstance().ottoEventPost(new OnVideoEvent(
                information.getChatId(),
                information.getMsgDbId(),
                information.getMsgType(),
                0,
                null));
        LogUtil.d(TAG, "tce_fin| u- finish tc=" + hashCode());
    }

    @Override
    public void onFail() {
        TransactionClusterDao.getInstance().updateByKey("msg_id", this, information.getMsgDbId());
        HiApplication.getInstance().ottoEventPost(new OnVideoEvent(
                information.getChatId(),
                information.getMsgDbId(),
                information.getMsgType(),
                0,
                null));
        LogUtil.e(TAG, "tc_fai| u- fail tc=" + hashCode());
    }

    @Override
    public void onComplete() {
        // Saves state, reports the chat to the callback, then drops the transaction from the
        // active table with the same key format. The log line dereferences the video entity, so it
        // must be set by this point.
        TransactionClusterDao.getInstance().updateByKey("msg_id", this, information.getMsgDbId());
        if (uploadCallback != null) {
            uploadCallback.onChatReceived(information);
        }
        TransactionManager.getInstance().removeActive(information);
        LogUtil.d(TAG, "tc_fin| u- ci=" + information.getVideoEntity().toString() + " tc=" + hashCode());
    }

    @Override
    public void onPause() {
        // Saves state, then tells the callback and listeners, the same steps as onCancel.
        TransactionClusterDao.getInstance().updateByKey("msg_id", this, information.getMsgDbId());
        if (uploadCallback != null) {
            uploadCallback.onChatUpdated(information);
        }
        HiApplication.getInstance().ottoEventPost(new OnVideoEvent(
                information.getChatId(),
                information.getMsgDbId(),
                information.getMsgType(),
                0,
                null));
        LogUtil.d(TAG, "tc_pue| u- pause tc=" + hashCode());
    }
}
