package smartdevicechannel;

import androidx.annotation.NonNull;

import com.baidu.hi.flutter.base.FlutterReceiver;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.flutter.event.EventHandlerDefaults;
import com.baidu.hi.flutter.event.MeetingShareEventHandler;

import java.util.Collections;
import java.util.List;

import flutter.bridge.FlutterEventNames;

/**
 * The smart-device page's commands (share a meeting, cast the screen, ...) go to one
 * MeetingShareEventHandler, which keeps the last meeting list between commands.
 */
public class SmartDeviceMessageReceiver implements FlutterReceiver {

    public final MeetingShareEventHandler handler = new MeetingShareEventHandler();

    @Override
    public void onReceivedMessage(@NonNull Pigeon.ConnectionInfo msg, @NonNull Pigeon.ApiResult<Object> result) {
        if (FlutterEventNames.SMART_DEVICE_EVENT.equals(msg.getToken())) {
            EventHandlerDefaults.dispatch(handler, msg, result);
        }
    }

    @Override
    public List<String> getExpectedEventKeys() {
        return Collections.singletonList(FlutterEventNames.SMART_DEVICE_EVENT);
    }
}
