/*
 * A named EventChannel lets native code push menu click events, built with EventBuilder, to Dart
 * while a listener is subscribed. Events sent with no subscriber are dropped.
 */
package flutter.meeting;

import androidx.annotation.NonNull;

import app.calratro.EventBuilder;
import app.calratro.MainThreadResultSink;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

public class MoreMenuClickManager implements EventChannel.StreamHandler {

    public final EventChannel channel;
    public MainThreadResultSink eventSink;

    public MoreMenuClickManager(@NonNull BinaryMessenger messenger) {
        channel = new EventChannel(messenger, "FlutterMenu.MoreMenuClickManager_listener");
        channel.setStreamHandler(this);
    }

    /**
     * Only the handler is detached. eventSink is not cleared here, so sendEvent keeps using a sink
     * set earlier.
     */
    public void removeListener() {
        if (channel != null) {
            channel.setStreamHandler(null);
        }
    }

    public void sendEvent(@NonNull EventBuilder json) {
        if (eventSink != null) {
            eventSink.success(json.build());
        }
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        // Each subscription replaces the previous sink.
        eventSink = new MainThreadResultSink(events);
    }

    @Override
    public void onCancel(Object arguments) {
        eventSink = null;
    }
}
