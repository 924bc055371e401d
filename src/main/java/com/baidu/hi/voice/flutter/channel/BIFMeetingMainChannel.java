/*
 * Shared types for the Flutter meeting channels: an error type and wrapper, enums whose int index
 * travels over the channel, host interfaces that the HostApi setup classes dispatch to, a Result
 * callback for late replies, and a Java-to-Dart sender. wrapError defines the three-element error
 * list that the handlers in ARSettingHostApi and BIFMeetingMainHostApi send when a call fails.
 */
package com.baidu.hi.voice.flutter.channel;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

/**
 * Generated class from Pigeon that represents Flutter messages that can be called from Java.
 */
@SuppressWarnings("unused")
public class BIFMeetingMainChannel {

  /** Error class for passing custom error details to Flutter via a thrown PlatformException. */
  public static class FlutterError extends RuntimeException {

    /** The error code. */
    public final String code;

    /** The error details. Must be a datatype supported by the api codec. */
    public final Object details;

    /**
     * The message is handed to RuntimeException, so getMessage returns it when wrapError builds
     * the list.
     */
    public FlutterError(@NonNull String code, @Nullable String message, @Nullable Object details) {
      super(message);
      this.code = code;
      this.details = details;
    }
  }

  @NonNull
  public static ArrayList<Object> wrapError(@NonNull Throwable exception) {
    // Capacity 3 matches the three entries added on either branch.
    ArrayList<Object> errorList = new ArrayList<Object>(3);
    // A FlutterError keeps the caller's own code, message and details in that order.
    if (exception instanceof FlutterError) {
      FlutterError error = (FlutterError) exception;
      errorList.add(error.code);
      errorList.add(error.getMessage());
      errorList.add(error.details);
    } else {
      // For other throwables, new IllegalStateException("x") becomes
      // ["java.lang.IllegalStateException: x", "IllegalStateException", "Cause: null, Stacktrace:
      // ..."].
      errorList.add(exception.toString());
      errorList.add(exception.getClass().getSimpleName());
      errorList.add(
          "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
    }
    return errorList;
  }

  /**
   * Each constant's index equals its declaration position, so values()[i].index == i for these
   * four states.
   */
  public enum BIFMeetingToolViewState {

    NORMAL(0),
    HIDE_BARS(1),
    FULL_SCREEN(2),
    DRAWING(3);

    public final int index;

    private BIFMeetingToolViewState(final int index) {
      this.index = index;
    }
  }

  /**
   * ARSettingHostApi decodes this enum with values()[i], so reordering the constants would change
   * which case an incoming index selects.
   */
  public enum CaseType {

    BLUR(0),
    SEG(1),
    FACE(2);

    public final int index;

    private CaseType(final int index) {
      this.index = index;
    }
  }

  public interface BIFMeetingMainHost {

    void toHostCommand(@Nullable String name, @Nullable Map<Object, Object> data);

    void toHostWithResponse(@Nullable String name, @Nullable Map<Object, Object> data, @NonNull Result<Map<Object, Object>> result);
  }
  /**
   * Callback for answers that come after a handler returns; the setup code sends one reply per
   * success or error call.
   */
  public interface Result<T> {
    void success(T result);
    void error(@NonNull Throwable error);
  }

  /**
   * Each method matches one ARSettingHostApi channel of the same name and receives its arguments
   * in list order.
   */
  public interface ARSettingHost {

    void loadCase(@NonNull CaseType type);

    void clearCase();

    void setBeauty(@NonNull String id, @NonNull Long value);

    @NonNull
    Boolean getBooleanValueFromUserSharePref(@NonNull String key, @NonNull Boolean defaultValue);

    void startOrStopBeautiful(@NonNull Boolean isStart);

    void updateBackground();

    void closeBeauty();

    void changeMirror(@NonNull Boolean isEnabled);

    void pickPicture(@NonNull Result<String> result);

    void setStringValueToUserSharePref(@NonNull String key, @Nullable String value);

    @NonNull
    String getStringValueFromUserSharePref(@NonNull String key, @Nullable String defaultValue);

    void setBooleanValueToUserSharePref(@NonNull String key, @NonNull Boolean value);
  }
  /** Generated class from Pigeon that represents Flutter messages that can be called from Java.*/
  public static class BIFMeetingMainFlutterApi {
    /**
     * Every send creates its own channel on this messenger; no channel is kept between calls.
     */
    public final @NonNull BinaryMessenger binaryMessenger;
    public BIFMeetingMainFlutterApi(@NonNull BinaryMessenger argBinaryMessenger){
      this.binaryMessenger = argBinaryMessenger;
    }
    /** The codec used by BIFMeetingMainFlutterApi. */
    public static @NonNull MessageCodec<Object> getCodec() {
      return new StandardMessageCodec();
    }
    public interface Reply<T> {
      void reply(T reply);
    }
    /**
     * Sends [name, data] to Dart; the content of Dart's reply is ignored, and the callback
     * receives null once it arrives.
     */
    public  void toFlutterCommand(@Nullable String nameArg,@Nullable Map<Object, Object> dataArg,@NonNull Reply<Void> callback){
      final String channelName = "dev.flutter.pigeon.BIFMeetingMainFlutterApi.toFlutterCommand";
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, channelName, getCodec());
      ArrayList<Object> args = new ArrayList<Object>((Arrays.asList(nameArg, dataArg)));
      channel.send(args,channelReply -> {
        callback.reply(null);
      });
    }
    /**
     * Unlike toFlutterCommand, the raw reply object from Dart is passed to the callback without
     * unwrapping.
     */
    public  void toFlutterWithResponse(@Nullable String nameArg,@Nullable Map<Object, Object> dataArg,@NonNull Reply<Object> callback){
      final String channelName = "dev.flutter.pigeon.BIFMeetingMainFlutterApi.toFlutterWithResponse";
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, channelName, getCodec());
      ArrayList<Object> args = new ArrayList<Object>((Arrays.asList(nameArg, dataArg)));
      channel.send(args,channelReply -> {
        callback.reply(channelReply);
      });
    }
  }
}
