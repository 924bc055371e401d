package com.baidu.hi.voice.flutter.channel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Map;

import vc0.e_2;
import vc0.k_2;
import vc0.p_2;

public final class BIFMeetingMainHostApi {
  /** The codec used by BIFMeetingMainHostApi. */
  public static @NonNull k_2<Object> getCodec() {
    return new p_2();
  }

  /**
   * Sets up an instance of `BIFMeetingMainHost` to handle messages through the `binaryMessenger`.
   */
  public static void setup(
      @NonNull e_2 binaryMessenger, @Nullable BIFMeetingMainChannel.BIFMeetingMainHost api) {
    {
      // Same pattern as ARSettingHostApi: [null] on success, the wrapError list on any throwable,
      // and g(null) when api is null.
      vc0.b_2<Object> channel =
          new vc0.b_2<>(
              binaryMessenger,
              "dev.flutter.pigeon.BIFMeetingMainHostApi.toHostCommand",
              getCodec());
      if (api != null) {
        channel.g(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              ArrayList<Object> args = (ArrayList<Object>) message;
              // Either argument may be null, and both are passed on unchanged.
              String nameArg = (String) args.get(0);
              Map<Object, Object> dataArg = (Map<Object, Object>) args.get(1);
              ArrayList<Object> wrappedError = null;
              try {
                api.toHostCommand(nameArg, dataArg);
                wrapped.add(0, null);
              } catch (Throwable exception) {
                wrappedError = BIFMeetingMainChannel.wrapError(exception);
              }
              reply.a(wrappedError == null ? wrapped : wrappedError);
            });
      } else {
        channel.g(null);
      }
    }
    {
      vc0.b_2<Object> channel =
          new vc0.b_2<>(
              binaryMessenger,
              "dev.flutter.pigeon.BIFMeetingMainHostApi.toHostWithResponse",
              getCodec());
      if (api != null) {
        channel.g(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              ArrayList<Object> args = (ArrayList<Object>) message;
              // The reply is deferred to the Result callback. toHostWithResponse is called outside
              // any try block, so an exception it throws gets no wrapError reply.
              api.toHostWithResponse(
                  (String) args.get(0),
                  (Map<Object, Object>) args.get(1),
                  new BIFMeetingMainChannel.Result<Map<Object, Object>>() {
                    // A null result still replies as the one-element list [null].
                    public void success(Map<Object, Object> result) {
                      wrapped.add(0, result);
                      reply.a(wrapped);
                    }

                    public void error(Throwable error) {
                      ArrayList<Object> wrappedError = BIFMeetingMainChannel.wrapError(error);
                      reply.a(wrappedError);
                    }
                  });
            });
      } else {
        channel.g(null);
      }
    }
  }
}
