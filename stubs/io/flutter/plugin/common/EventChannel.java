// Stand-in for io.flutter.plugin.common.EventChannel of the Flutter embedding (not on Maven
// Central): a stream of events from the host to Dart. It keeps its stream handler; a Dart
// listener (listen/cancel) reaches the handler through startListening/stopListening.
package io.flutter.plugin.common;

public final class EventChannel {
    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }

    private final BinaryMessenger messenger;
    private final String name;
    private StreamHandler handler;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setStreamHandler(StreamHandler handler) {
        this.handler = handler;
    }

    public StreamHandler getStreamHandler() {
        return handler;
    }

    /** A Dart listener subscribed: the handler starts sending to the sink. */
    public void startListening(Object arguments, EventSink sink) {
        if (handler != null) {
            handler.onListen(arguments, sink);
        }
    }

    /** The Dart listener cancelled. */
    public void stopListening(Object arguments) {
        if (handler != null) {
            handler.onCancel(arguments);
        }
    }
}
