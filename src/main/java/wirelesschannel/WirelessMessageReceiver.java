/*
 * Listens only for the FlutterEventNames.WIRELESS_EVENT token and dispatches each matching message
 * and its result through EventHandlerDefaults to this receiver's single WirelessEventHandler; any
 * other token is ignored.
 */
package wirelesschannel;

import androidx.annotation.NonNull;

import com.baidu.hi.flutter.base.FlutterReceiver;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.flutter.event.EventHandlerDefaults;
import com.baidu.hi.flutter.event.WirelessEventHandler;

import java.util.Collections;
import java.util.List;

import flutter.bridge.FlutterEventNames;

/**
 * The wireless screen page's commands (help page, float icon, stop casting) go to WirelessEventHandler.
 */
public class WirelessMessageReceiver implements FlutterReceiver {

    /**
     * Created along with the receiver and reused for every message, so any state it keeps lasts as
     * long as the receiver.
     */
    public final WirelessEventHandler handler = new WirelessEventHandler();

    @Override
    public void onReceivedMessage(@NonNull Pigeon.ConnectionInfo msg, @NonNull Pigeon.ApiResult<Object> result) {
        if (FlutterEventNames.WIRELESS_EVENT.equals(msg.getToken())) {
            EventHandlerDefaults.dispatch(handler, msg, result);
        }
    }

    @Override
    public List<String> getExpectedEventKeys() {
        return Collections.singletonList(FlutterEventNames.WIRELESS_EVENT);
    }
}
