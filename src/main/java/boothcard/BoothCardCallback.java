package boothcard;

import com.baidu.hi.entity.BoothCardFile;
import com.baidu.hi.entity.ChatInformation;

/**
 * Told by the enterprise cloud logic how a booth-card message goes: the card file it got, upload
 * progress by message id, and a status message to show (resId -1 for none).
 */
public interface BoothCardCallback {
    void onBoothCardUpdated(ChatInformation msg, BoothCardFile bcFile);

    void onUploadProgress(String msgId, int srcProgress, int currentProgress, int duration);

    void onMessage(int statusCode, int resId);
}
