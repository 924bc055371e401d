// Stand-in for io.flutter.plugin.common.MethodChannel of the Flutter embedding (not on Maven
// Central): method calls between Dart and the host on a named channel. It keeps its handler;
// with no Dart side running here, an invokeMethod that wants a result gets notImplemented.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public class MethodChannel {
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    private final BinaryMessenger messenger;
    private final String name;
    private MethodCallHandler handler;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public MethodCallHandler getMethodCallHandler() {
        return handler;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        this.handler = handler;
        if (messenger != null) {
            messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> reply.reply(null));
        }
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    /** Sends the call to Dart; an empty reply (no Dart handler) reports notImplemented. */
    public void invokeMethod(String method, Object arguments, Result callback) {
        if (messenger == null) {
            if (callback != null) {
                callback.notImplemented();
            }
            return;
        }
        messenger.send(name, ByteBuffer.wrap(method.getBytes(java.nio.charset.StandardCharsets.UTF_8)),
                callback == null ? null : reply -> {
                    if (reply == null) {
                        callback.notImplemented();
                    } else {
                        callback.success(null);
                    }
                });
    }
}
