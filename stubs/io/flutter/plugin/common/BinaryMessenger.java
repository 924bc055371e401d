// Stand-in for io.flutter.plugin.common.BinaryMessenger of the Flutter embedding (served only by
// Flutter's own repository): sends binary messages to Dart on named channels and receives them.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {
    /** A reply to a binary message; null means the receiver had no handler. */
    interface BinaryReply {
        void reply(ByteBuffer reply);
    }

    /** Receives the messages sent to one channel. */
    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    void send(String channel, ByteBuffer message);

    void send(String channel, ByteBuffer message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);
}
