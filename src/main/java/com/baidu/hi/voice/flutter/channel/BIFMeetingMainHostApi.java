/*
 * Registers Dart-to-Java handlers for the two generic meeting host calls, each carrying a command
 * name and a data map. toHostCommand is answered before the handler returns, with [null] or a
 * wrapError list. toHostWithResponse hands a Result to the host, so the reply, either [map] or the
 * error list, is sent whenever the host finishes. A null api removes both handlers.
 */
package com.baidu.hi.voice.flutter.channel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

public final class BIFMeetingMainHostApi {
  /** The codec used by BIFMeetingMainHostApi. */
  public static @NonNull MessageCodec<Object> getCodec() {
    return new StandardMessageCodec();
  }

  /**
   * Sets up an instance of `BIFMeetingMainHost` to handle messages through the `binaryMessenger`.
   */
  public static void setup(
      @NonNull BinaryMessenger binaryMessenger, @Nullable BIFMeetingMainChannel.BIFMeetingMainHost api) {
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "dev.flutter.pigeon.BIFMeetingMainHostApi.toHostCommand",
              getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              ArrayList<Object> args = (ArrayList<Object>) message;
              String nameArg = (String) args.get(0);
              // The map is cast without checking and may be null if Dart sent none.
              Map<Object, Object> dataArg = (Map<Object, Object>) args.get(1);
              ArrayList<Object> wrappedError = null;
              try {
                api.toHostCommand(nameArg, dataArg);
                // The command returns nothing, so success is answered with [null].
                wrapped.add(0, null);
              } catch (Throwable exception) {
                wrappedError = BIFMeetingMainChannel.wrapError(exception);
              }
              reply.reply(wrappedError == null ? wrapped : wrappedError);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "dev.flutter.pigeon.BIFMeetingMainHostApi.toHostWithResponse",
              getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              ArrayList<Object> args = (ArrayList<Object>) message;
              // No reply is sent here; the Dart call stays pending until the host calls success or
              // error on this Result.
              api.toHostWithResponse(
                  (String) args.get(0),
                  (Map<Object, Object>) args.get(1),
                  new BIFMeetingMainChannel.Result<Map<Object, Object>>() {
                    public void success(Map<Object, Object> result) {
                      // The host's map becomes the only element of the reply list.
                      wrapped.add(0, result);
                      reply.reply(wrapped);
                    }

                    public void error(Throwable error) {
                      ArrayList<Object> wrappedError = BIFMeetingMainChannel.wrapError(error);
                      reply.reply(wrappedError);
                    }
                  });
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
  }
}
