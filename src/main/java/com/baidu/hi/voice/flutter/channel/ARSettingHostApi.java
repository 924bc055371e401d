/*
 * Registers Dart-to-Java message handlers for the AR settings calls on a BinaryMessenger, with one
 * BasicMessageChannel per method named "dev.flutter.pigeon.ARSettingHostApi." plus the method
 * name. Each handler unpacks the positional argument list, casts each element, calls the matching
 * BIFMeetingMainChannel.ARSettingHost method and replies with a one-element list holding the
 * return value, or null for void calls. If the call throws, the three-element list built by
 * BIFMeetingMainChannel.wrapError is sent instead. Passing a null api detaches the handler from
 * every listed channel, so the same setup call both installs and tears down.
 */
package com.baidu.hi.voice.flutter.channel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

/**
 * Holds only static members; all behavior lives in getCodec and setup.
 */
public final class ARSettingHostApi {
  /** The codec used by ARSettingHostApi. */
  public static @NonNull MessageCodec<Object> getCodec() {
    // Every channel here uses StandardMessageCodec, so lists, strings, numbers, booleans and maps
    // are the only payload shapes the handlers can cast to.
    return new StandardMessageCodec();
  }

  /** Sets up an instance of `ARSettingHost` to handle messages through the `binaryMessenger`. */
  public static void setup(
      @NonNull BinaryMessenger binaryMessenger, @Nullable BIFMeetingMainChannel.ARSettingHost api) {
    {
      // The setBeauty message is a two-element list: the id string at index 0 and the numeric
      // value at index 1.
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
              binaryMessenger, "dev.flutter.pigeon.ARSettingHostApi.setBeauty", getCodec());
      // A non-null api installs a handler; otherwise the else branch clears any handler previously
      // set for this channel name.
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              // The codec decodes a Dart List as an ArrayList, so the unchecked cast relies on the
              // Dart side always sending the arguments as a list.
              ArrayList<Object> args = (ArrayList<Object>) message;
              String idArg = (String) args.get(0);
              // Read as Number rather than Long because StandardMessageCodec decodes integers that
              // fit in 32 bits as Integer and larger ones as Long; longValue widens either, so
              // Integer 80 becomes 80L.
              Number valueArg = (Number) args.get(1);
              ArrayList<Object> wrappedError = null;
              try {
                // A null value stays null instead of being unboxed, so this line itself cannot
                // throw NullPointerException on a missing value.
                api.setBeauty(idArg, (valueArg == null) ? null : valueArg.longValue());
                // Void calls still reply with a one-element list, with null at index 0 to signal
                // success with no value.
                wrapped.add(0, null);
              } catch (Throwable exception) {
                // Catching Throwable means Errors thrown by the host are also reported back
                // instead of leaving the Dart call unanswered.
                wrappedError = BIFMeetingMainChannel.wrapError(exception);
              }
              // Exactly one reply is sent per message: the success list, or the error list if the
              // call threw.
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
              "dev.flutter.pigeon.ARSettingHostApi.startOrStopBeautiful",
              getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              ArrayList<Object> args = (ArrayList<Object>) message;
              // The Boolean is passed on unchanged, so a null sent from Dart reaches
              // startOrStopBeautiful as null.
              Boolean isStartArg = (Boolean) args.get(0);
              ArrayList<Object> wrappedError = null;
              try {
                api.startOrStopBeautiful(isStartArg);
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
              "dev.flutter.pigeon.ARSettingHostApi.getStringValueFromUserSharePref",
              getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              ArrayList<Object> args = (ArrayList<Object>) message;
              String keyArg = (String) args.get(0);
              String defaultValueArg = (String) args.get(1);
              ArrayList<Object> wrappedError = null;
              try {
                // The host's return value becomes the only element of the reply; for example, if
                // the key holds "abc", Dart receives ["abc"].
                String output = api.getStringValueFromUserSharePref(keyArg, defaultValueArg);
                wrapped.add(0, output);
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
              "dev.flutter.pigeon.ARSettingHostApi.setStringValueToUserSharePref",
              getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              ArrayList<Object> args = (ArrayList<Object>) message;
              String keyArg = (String) args.get(0);
              String valueArg = (String) args.get(1);
              ArrayList<Object> wrappedError = null;
              try {
                api.setStringValueToUserSharePref(keyArg, valueArg);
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
              "dev.flutter.pigeon.ARSettingHostApi.getBooleanValueFromUserSharePref",
              getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              ArrayList<Object> args = (ArrayList<Object>) message;
              String keyArg = (String) args.get(0);
              // The default comes from Dart as a Boolean and is handed to the host, which decides
              // what to return when the key is absent.
              Boolean defaultValueArg = (Boolean) args.get(1);
              ArrayList<Object> wrappedError = null;
              try {
                // The Boolean result is wrapped at index 0, for example [true].
                Boolean output = api.getBooleanValueFromUserSharePref(keyArg, defaultValueArg);
                wrapped.add(0, output);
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
              "dev.flutter.pigeon.ARSettingHostApi.setBooleanValueToUserSharePref",
              getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              ArrayList<Object> args = (ArrayList<Object>) message;
              String keyArg = (String) args.get(0);
              Boolean valueArg = (Boolean) args.get(1);
              ArrayList<Object> wrappedError = null;
              try {
                api.setBooleanValueToUserSharePref(keyArg, valueArg);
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
              binaryMessenger, "dev.flutter.pigeon.ARSettingHostApi.loadCase", getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              ArrayList<Object> args = (ArrayList<Object>) message;
              // The Dart enum arrives as its int index and is mapped back by position in
              // CaseType.values(). For example, 1 becomes SEG because BLUR, SEG and FACE are
              // declared in that order.
              BIFMeetingMainChannel.CaseType typeArg =
                  args.get(0) == null ? null : BIFMeetingMainChannel.CaseType.values()[(int) args.get(0)];
              ArrayList<Object> wrappedError = null;
              try {
                api.loadCase(typeArg);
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
              binaryMessenger, "dev.flutter.pigeon.ARSettingHostApi.clearCase", getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              // clearCase takes no arguments, so the incoming message is never read.
              ArrayList<Object> wrapped = new ArrayList<Object>();
              ArrayList<Object> wrappedError = null;
              try {
                api.clearCase();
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
              binaryMessenger, "dev.flutter.pigeon.ARSettingHostApi.updateBackground", getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              // updateBackground also takes no arguments; the reply is [null] or the error list.
              ArrayList<Object> wrapped = new ArrayList<Object>();
              ArrayList<Object> wrappedError = null;
              try {
                api.updateBackground();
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
              binaryMessenger, "dev.flutter.pigeon.ARSettingHostApi.changeMirror", getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              ArrayList<Object> args = (ArrayList<Object>) message;
              // A single Boolean at index 0 is the only argument.
              Boolean isEnabledArg = (Boolean) args.get(0);
              ArrayList<Object> wrappedError = null;
              try {
                api.changeMirror(isEnabledArg);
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
              binaryMessenger, "dev.flutter.pigeon.ARSettingHostApi.closeBeauty", getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              ArrayList<Object> wrappedError = null;
              try {
                // closeBeauty has no arguments or return value, so success is always answered with
                // [null].
                api.closeBeauty();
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
              binaryMessenger, "dev.flutter.pigeon.ARSettingHostApi.pickPicture", getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              // Unlike the other handlers, this one returns without replying. The reply is sent
              // later from the Result callback, when the host finishes the picture flow.
              ArrayList<Object> wrapped = new ArrayList<Object>();

              api.pickPicture(new BIFMeetingMainChannel.Result<String>() {
                                public void success(String result) {
                                  // On success Dart receives [result], where result is whatever
                                  // string the host passed to success.
                                  wrapped.add(0, result);
                                  reply.reply(wrapped);
                                }

                                public void error(Throwable error) {
                                  // Errors reported through the callback use the same
                                  // three-element list as thrown exceptions do in the other
                                  // handlers.
                                  ArrayList<Object> wrappedError = BIFMeetingMainChannel.wrapError(error);
                                  reply.reply(wrappedError);
                                }
                              }
              );

            });
      } else {
        // Clearing this handler also drops any way to answer a pick that is still pending through
        // this channel.
        channel.setMessageHandler(null);
      }
    }
  }
}
