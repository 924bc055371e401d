package newhome;

import androidx.annotation.NonNull;

import com.baidu.hi.flutter.base.Flutter2HostApi;
import com.baidu.hi.flutter.base.FlutterReceiver;
import com.baidu.hi.flutter.base.Pigeon;

import java.util.Collections;
import java.util.List;

/**
 * Engine callback of a Flutter view with no page events of its own: it listens for no custom event,
 * and whatever reaches it is answered the way the host answers normal messages.
 */
public class DefaultEngineCallback implements FlutterReceiver {

    @Override
    public void onReceivedMessage(@NonNull Pigeon.ConnectionInfo msg, @NonNull Pigeon.ApiResult<Object> result) {
        Flutter2HostApi.getInstance().handleNormalMessage(msg, result);
    }

    @Override
    public List<String> getExpectedEventKeys() {
        return Collections.emptyList();
    }
}
