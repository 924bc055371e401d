package download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.hi.utils.LogUtil;

/**
 * Receives the outcome of an emotion list download on the main thread as a message: 2 when the
 * list is ready, 3 when it failed. Subclasses handle the codes they care about.
 */
public class EmotionListCallback extends Handler {
    public static final String TAG = "EmotionListCallback";
    public static final int MSG_FINISHED = 2;
    public static final int MSG_ERROR = 3;

    public EmotionListCallback() {
        super(Looper.getMainLooper());
    }

    public void onSuccess() {
        sendEmptyMessage(MSG_FINISHED);
    }

    public void onFailure() {
        sendEmptyMessage(MSG_ERROR);
    }

    @Override
    public void handleMessage(Message msg) {
        LogUtil.d(TAG, "emotion list download state " + msg.what);
    }
}
