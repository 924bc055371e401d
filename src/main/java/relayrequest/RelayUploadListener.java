package relayrequest;

import androidx.annotation.NonNull;

import com.baidu.hi.entity.ChatInformation;

import app.chat.ChatMessage;
import app.config10.ImageResult;

/**
 * Answers of a relay image upload.
 */
public interface RelayUploadListener {

    void onSuccess(ChatInformation chat);

    void onError(int code, @NonNull ChatMessage message);

    void onImageResult(ImageResult result);
}
