/*
 * Listens for two tokens and maps the confirm token to onUpdate and the cancel token to onCancel
 * of the callback given at construction; any other token, or a null callback, does nothing.
 */
package versionupdate;

import androidx.annotation.NonNull;

import com.baidu.hi.flutter.base.FlutterReceiver;
import com.baidu.hi.flutter.base.Pigeon;

import java.util.Arrays;
import java.util.List;

/**
 * Passes the update dialog's button to the caller's callback.
 */
public class VersionUpdateMessageReceiver implements FlutterReceiver {

    public static final String EVENT_UPDATE = "version_update_confirm";
    public static final String EVENT_CANCEL = "version_update_cancel";

    public final VersionUpdateCallback callback;

    public VersionUpdateMessageReceiver(VersionUpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceivedMessage(@NonNull Pigeon.ConnectionInfo msg, @NonNull Pigeon.ApiResult<Object> result) {
        // The constructor accepts null, so the check is made here on each message instead.
        if (callback == null) {
            return;
        }
        if (EVENT_UPDATE.equals(msg.getToken())) {
            callback.onUpdate();
        } else if (EVENT_CANCEL.equals(msg.getToken())) {
            callback.onCancel();
        }
    }

    @Override
    public List<String> getExpectedEventKeys() {
        return Arrays.asList(EVENT_UPDATE, EVENT_CANCEL);
    }

    @Override
    public boolean isDisposable() {
        return true;
    }
}
