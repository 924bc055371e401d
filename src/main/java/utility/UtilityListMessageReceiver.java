/*
 * Registers for the single "open_url" token and passes each matching message and its result
 * through EventHandlerDefaults to an OpenUrlHandler; any other token is ignored and its result
 * left untouched.
 */
package utility;

import androidx.annotation.NonNull;

import com.baidu.hi.flutter.base.FlutterReceiver;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.flutter.event.EventHandlerDefaults;
import com.baidu.hi.flutter.event.OpenUrlHandler;

import java.util.Collections;
import java.util.List;

/**
 * The utility list opens the entry the user taps ({"name", "url"}) as a link.
 */
public class UtilityListMessageReceiver implements FlutterReceiver {

    public static final String EVENT_OPEN_URL = "open_url";

    @Override
    public void onReceivedMessage(@NonNull Pigeon.ConnectionInfo msg, @NonNull Pigeon.ApiResult<Object> result) {
        if (EVENT_OPEN_URL.equals(msg.getToken())) {
            // A new handler is built for each message, so no handler state carries over from one
            // tap to the next.
            EventHandlerDefaults.dispatch(new OpenUrlHandler(), msg, result);
        }
    }

    @Override
    public List<String> getExpectedEventKeys() {
        return Collections.singletonList(EVENT_OPEN_URL);
    }
}
