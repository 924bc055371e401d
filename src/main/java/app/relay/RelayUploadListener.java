package app.relay;

import androidx.annotation.NonNull;

import app.chat.ChatMessage;
import app.config10.ImageResult;

import com.baidu.hi.entity.ChatInformation;

/**
 * Hears how a relayed image upload went.
 */
public interface RelayUploadListener {
    /** The image is on the server; chat carries sent status 1. */
    void onSuccess(ChatInformation chat);

    void onError(int code, @NonNull ChatMessage message);

    /** Progress (STATE_PROGRESS) and failure (STATE_FAILURE) of the upload. */
    void onImageResult(ImageResult result);
}
