package relayrequest;

import androidx.annotation.NonNull;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.utils.LogUtil;

import java.io.File;

import app.image5.ThumbManager;
import app.imaging.ProgressCallback;

/**
 * Uploads a local image of a message through the image relay (ThumbManager). The relay answers
 * through onPrepare with the message's image sent status: 1 is success; a failure is only logged,
 * so the waiting request times out and retries.
 */
public class RelayUploadChannel implements RelayImageRequest {

    public static final String TAG = "RelayUploadChannel";

    public final String path;
    public final ChatInformation chatInfo;
    public RelayUploadListener listener;

    public RelayUploadChannel(String path, ChatInformation chatInfo) {
        this.path = path;
        this.chatInfo = chatInfo;
    }

    public void setListener(RelayUploadListener listener) {
        this.listener = listener;
    }

    @Override
    public void send() {
        ThumbManager.getInstance().uploadImage(path, chatInfo, new File(path).getName(), chatInfo.to, chatInfo.msgType,
                chatInfo.basemsgid, chatInfo.msgid, chatInfo.subId, chatInfo.getCutCount(), new ProgressCallback() {
                    @Override
                    public void onPrepare(ChatInformation message) {
                        if (message.getImgSentStatus() == 1) {
                            if (listener != null) {
                                listener.onSuccess(message);
                            }
                        } else {
                            LogUtil.w(TAG, "relay upload failed: " + describe());
                        }
                    }

                    @Override
                    public void onProgress(int position, @NonNull ChatInformation message) {
                        LogUtil.d(TAG, "relay upload " + position + "%: " + path);
                    }
                });
    }

    @Override
    public String describe() {
        return "RelayUploadChannel{path=" + path + ", msgid=" + chatInfo.msgid + "}";
    }
}
