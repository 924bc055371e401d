/*
 * Uploads an image over a RelayUploadChannel using the send-and-wait retry loop inherited from
 * RetryableRelayRequest. The listener's success callback stores the chat info and wakes the
 * waiting sender, and uploadImage then wraps that info in an ImageUploadResult.
 */
package app.relay;

import androidx.annotation.NonNull;

import app.chat.ChatMessage;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.utils.LogUtil;

import app.config10.ImageResult;

public class ImageUploadRelayProcessor extends RetryableRelayRequest<ImageUploadResult> {
    public static final String TAG = "RelayImageUploadImageProcessor";

    public final RelayUploadChannel request;
    public ChatInformation chatInfo;

    public ImageUploadRelayProcessor(RelayUploadChannel request) {
        super();
        this.request = request;
    }

    @Override
    public ImageUploadResult uploadImage() {
        if (request == null) {
            return null;
        }
        // Only onSuccess signals the waiting sender; errors and image results are ignored, so
        // those attempts end only when the wait ends on its own.
        request.setListener(new RelayUploadListener() {
            @Override
            public void onSuccess(ChatInformation chat) {
                chatInfo = chat;
                onResult(true);
            }

            @Override
            public void onError(int code, @NonNull ChatMessage message) {
            }

            @Override
            public void onImageResult(ImageResult result) {
            }
        });

        // Stays null when sending fails and is also null when no channel was given, so callers
        // must check for it.
        ImageUploadResult response = null;
        if (sendWithRetry(request)) {
            LogUtil.i(getTag(), "Upload image success.");
            response = new ImageUploadResult(chatInfo);
        } else {
            LogUtil.e(getTag(), "Upload image failed.");
        }
        return response;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
