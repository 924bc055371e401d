/*
 * Tracks the download of one chat video message as a transaction with a single download element.
 * The base class runs that element and calls this class's hooks as it starts, ends or stops. Each
 * hook saves the cluster through TransactionClusterDao under the message's msg_id and posts
 * OnVideoEvent through HiApplication, so the chat screen can update. The video entity can be
 * written to or read back from XML, so a saved transaction can be restored.
 */
package chat.message;

import android.text.TextUtils;

import com.baidu.hi.HiApplication;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.VideoEntity;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.video.otto.OnVideoEvent;

import chat.cluster.TransactionClusterDao;
import download.element.DownloadVideoElement;

public class DownloadTransaction extends TransactionCluster {
    public static final String TAG = "DownloadTransactionCluster";
    public static final int CLUSTER_TYPE_DOWNLOAD = 1;
    public static final int ELEMENT_INDEX_FIRST = 0;
    public VideoEntity videoEntity;
    /**
     * Set by setPosition and returned by getPosition; seekTo does nothing, so nothing else changes
     * it.
     */
    public long position;

    public DownloadTransaction(ChatInformation information) {
        super(information);
        // Priority 1 here, where UploadTransaction uses 4. The super constructor has already run
        // buildElements, so videoEntity is still unassigned while the element is built.
        setPriority(1);
        videoEntity = information.getVideoEntity();
    }

    public DownloadTransaction(ChatInformation information, boolean isRetry) {
        super(information, isRetry);
        setPriority(1);
        videoEntity = information.getVideoEntity();
    }

    @Override
    public int getType() {
        // Returns 0, while UploadTransaction returns 1.
        return 0;
    }

    @Override
    public void setPosition(long position) {
        this.position = position;
    }

    @Override
    public long getPosition() {
        return position;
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
        // TextUtils.isEmpty is true for null as well as "", so either input keeps the current
        // entity.
        if (!TextUtils.isEmpty(xml)) {
            videoEntity = VideoEntity.getInstanceFromXml(xml);
        }
    }

    @Override
    public String toXml() {
        // With no entity the XML is the empty string, not null.
        return videoEntity == null ? "" : videoEntity.toXml();
    }

    @Override
    public void onSuccess(int index) {
        switch (index) {
            case ELEMENT_INDEX_FIRST:
                // This local shadows the field and reads from information, so an entity set by
                // loadVideoXml is not what gets written to the message body.
                final VideoEntity videoEntity = information.getVideoEntity();
                if (videoEntity != null) {
                    ChatLogic.updateMessageBody(information.getMsgType(),
                            information.getMsgDbId(),
                            videoEntity.toXml());
                } else {
                    LogUtil.e(TAG, "onElementFinish videoEntity == null");
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onError(int index, int error) {
        switch (index) {
            case ELEMENT_INDEX_FIRST:
                // The cluster is saved under the message's msg_id before any event goes out.
                TransactionClusterDao.getInstance().updateByKey("msg_id", this, information.getMsgDbId());

                // Error 2101 is the only code sent as status 2 with the text "expiration"; any
                // other error on the first element posts status 0 with no text. Errors at other
                // indexes are only logged.
                if (error == 2101) {
                    HiApplication.getInstance().ottoEventPost(new OnVideoEvent(
                            information.getChatId(),
                            information.getMsgDbId(),
                            information.getMsgType(),
                            2,
                            "expiration"));


                } else {
                    HiApplication.getInstance().ottoEventPost(new OnVideoEvent(
                            information.getChatId(),
                            information.getMsgDbId(),
                            information.getMsgType(),
                            0,
                            null));
                }
            default:
                break;
        }
        LogUtil.e(TAG, "e_evt| d- index=" + index + ":code=" + error);
    }

    @Override
    public void onStart(int index) {
        // Only the first element's start is announced; every start is logged.
        if (index == ELEMENT_INDEX_FIRST) {
            HiApplication.getInstance().ottoEventPost(new OnVideoEvent(
                    information.getChatId(),
                    information.getMsgDbId(),
                    information.getMsgType(),
                    0,
                    null));
        }
        LogUtil.d(TAG, "e_sat| d- index=" + index);
    }

    @Override
    public void onCancel() {
        TransactionClusterDao.getInstance().updateByKey("msg_id", this, information.getMsgDbId());
        HiApplication.getInstance().ottoEventPost(new OnVideoEvent(
                information.getChatId(),
                information.getMsgDbId(),
                information.getMsgType(),
                0,
                null));
        LogUtil.d(TAG, "tc_cel| d- cancel");
    }

    @Override
    public void onFinish() {
        TransactionClusterDao.getInstance().updateByKey("msg_id", this, information.getMsgDbId());
        LogUtil.d(TAG, "tce_fin| d-finish");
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
        LogUtil.e(TAG, "tc_fai| d- fail");
    }

    @Override
    public void onComplete() {
        // The state is saved even when the entity is null, but the event is then dropped. When the
        // entity is present the event carries its original video URL and size.
        TransactionClusterDao.getInstance().updateByKey("msg_id", this, information.getMsgDbId());
        final OnVideoEvent evt = new OnVideoEvent(
                information.getChatId(),
                information.getMsgDbId(),
                information.getMsgType(),
                0,
                null);
        final VideoEntity videoEntity = information.getVideoEntity();
        if (videoEntity == null) {
            LogUtil.e(TAG, "videoEntity is null");
            return;
        }
        evt.videoPath = videoEntity.originalVideoUrl;
        evt.videoSize = videoEntity.videoSize;
        HiApplication.getInstance().ottoEventPost(evt);
        LogUtil.d(TAG, "tc_fin| d- ci=" + videoEntity);
    }

    @Override
    public void onPause() {
        TransactionClusterDao.getInstance().updateByKey("msg_id", this, information.getMsgDbId());
        HiApplication.getInstance().ottoEventPost(new OnVideoEvent(
                information.getChatId(),
                information.getMsgDbId(),
                information.getMsgType(),
                0,
                null));
        LogUtil.d(TAG, "tc_pue| d- pause");
    }

    @Override
    public void buildElements(boolean isRetry) {
        // The single element sits at index 0, so one successful start moves the base index from 0
        // to 1, and processElements then calls onComplete.
        addElement(new DownloadVideoElement(
                ELEMENT_INDEX_FIRST,
                information,
                this, isRetry));
    }
}
