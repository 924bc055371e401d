/*
 * Sends a local image file as a chat message's thumbnail through ThumbManager's upload queue,
 * passing the message's fields and itself as the progress callback. The queue's progress calls
 * turn into STATE_PROGRESS results. Its final onPrepare call turns into either onSuccess or a
 * STATE_FAILURE result, for whichever listener is set at that moment. With no listener set,
 * progress and outcome are dropped.
 */
package app.relay;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import app.config10.ImageResult;
import app.image5.ThumbManager;
import app.imaging.ProgressCallback;

import com.baidu.hi.entity.ChatInformation;

/**
 * Uploads a local image file as the thumbnail of a chat message through the image upload queue.
 */
public class RelayUploadChannel implements RelayImageRequest, ProgressCallback {
    public final String path;
    public final ChatInformation chatInfo;
    /**
     * Volatile so that a listener set from one thread is seen by the upload callbacks. Each
     * callback reads it once into a local, so clearing it concurrently cannot happen between the
     * null check and the call.
     */
    public volatile RelayUploadListener listener;

    public RelayUploadChannel(String path, ChatInformation chatInfo) {
        this.path = path;
        this.chatInfo = chatInfo;
    }

    public void setListener(RelayUploadListener listener) {
        this.listener = listener;
    }

    @Override
    public void send() {
        ThumbManager.getInstance().uploadImage(path, chatInfo, chatInfo.getDefaultThumbnailUrl(), chatInfo.to, chatInfo.msgType,
                chatInfo.basemsgid, chatInfo.msgid, chatInfo.subId, chatInfo.getCutCount(), this);
    }

    @Override
    public String describe() {
        return "path=" + path + ", to=" + chatInfo.to + ", msgType=" + chatInfo.msgType;
    }

    /** The upload queue is done with the image: sent status 1 on success. */
    @Override
    public void onPrepare(ChatInformation message) {
        RelayUploadListener listener = this.listener;
        if (listener == null) {
            return;
        }
        // A null message, or any sent status other than 1, is reported as STATE_FAILURE; onError
        // is never called from this class.
        if (message != null && message.getSentStatus() == 1) {
            listener.onSuccess(message);
        } else {
            ImageResult result = new ImageResult();
            result.setResultCode(ImageResult.STATE_FAILURE);
            listener.onImageResult(result);
        }
    }

    @Override
    public void onProgress(@IntRange(from = 0, to = 100) int position, @NonNull ChatInformation message) {
        RelayUploadListener listener = this.listener;
        if (listener != null) {
            ImageResult result = new ImageResult();
            result.setResultCode(ImageResult.STATE_PROGRESS);
            // The queue's percentage, 0 to 100 per the annotation, is passed on unchanged.
            result.progress = position;
            listener.onImageResult(result);
        }
    }
}
