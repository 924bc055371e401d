/*
 * Integer-coded enums shared with the Flutter side for app state, network, settings, orientation,
 * permissions and audio-session messages, together with an exception type and a helper that turns
 * any Throwable into a three-element error list. Each constant carries an explicit index, so the
 * number sent over the channel does not depend on the Java ordinal. FlutterError carries a string
 * code and optional details. errorToList reads them directly, and falls back to the exception's
 * text, class name and stack trace for every other Throwable.
 */
package com.baidu.hi.flutter.base;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

public class PlatformConstants {
    /**
     * Indices run 0 to 3 in declaration order; callers send index rather than ordinal().
     */
    public enum BIFApplicationState {
        ACTIVE(0),
        INACTIVE(1),
        BACKGROUND(2),
        PAUSE(3),;
        public final int index;

        BIFApplicationState(int index) {
            this.index = index;
        }
    }

    /**
     * Tags which kind of app information a message carries; values 0 to 2.
     */
    public enum BIFAppInfoAction {
        NETWORK_STATE(0),
        LOGIN_STATE(1),
        APPLICATION_STATE(2),
        ;
        public final int index;

        BIFAppInfoAction(int index) {
            this.index = index;
        }
    }

    public enum BIFNetworkReachability {
        UNKNOWN(0),
        NOT_REACHABLE(1),
        REACHABLE_VIA_WWAN(2),
        REACHABLE_VIA_WI_FI(3),
        ;
        public final int index;

        BIFNetworkReachability(int index) {
            this.index = index;
        }
    }

    /**
     * Setting identifiers 0 to 8; a new setting needs the next unused index so existing values
     * keep their meaning.
     */
    public enum BIFSettingsType {
        VOICE_CALL_NOTI(0),
        VOIP_REMINDER(1),
        PUSH_SETTING(2),
        IS_DISTURB_FORBIDDEN(3),
        IS_MEETING_ENCRYPT(4),
        ENABLE_BATCH_CALL(5),
        BATCH_CALL_LIMIT(6),
        SMART_RECORD_STATE(7),
        SHOW_FLUTTER_MAIN_VIEW(8),
        ;
        public final int index;

        BIFSettingsType(int index) {
            this.index = index;
        }
    }

    public enum BIFDeviceOrientation {
        SUPPORT_ALLL(0),
        PORTRAIT_UP(1),
        LANDSCAPE_LEFT(2),
        PORTRAIT_DOWN(3),
        LANDSCAPE_RIGHT(4),
        ;
        public final int index;

        BIFDeviceOrientation(int index) {
            this.index = index;
        }
    }

    public enum BIFPermissionAction {
        HAS_RECORD(0),
        REQUEST_RECORD(1),
        HAS_CAPTURE(2),
        REQUEST_CAPTURE(3),
        ;
        public final int index;

        BIFPermissionAction(int index) {
            this.index = index;
        }
    }

    /**
     * NONE is 0 here and in BIFAudioSessionPort, so a zero from either enum reads as NONE.
     */
    public enum BIFAudioSessionMode {
        NONE(0),
        NORMAL(1),
        VOIP(2),
        ASSISTANT(3),
        VOICE_INPUT(4),
        MSG_PLAYBACK(5),
        MSG_RECORD(6),
        VOIP_PREPARE(7),
        OTHER(8),
        ;
        public final int index;

        BIFAudioSessionMode(int index) {
            this.index = index;
        }
    }

    public enum BIFAudioSessionPort {
        NONE(0),
        NORMAL(1),
        RECEIVER(2),
        SPEAKER(3),
        HEADPHONES(4),
        BLUETOOTH(5),
        OTHER(6),
        ;
        public final int index;

        BIFAudioSessionPort(int index) {
            this.index = index;
        }
    }

    /**
     * Seventeen actions, indices 0 to 16, contiguous and in declaration order.
     */
    public enum BIFAudioSessionAction {
        START_MONITOR(0),
        STOP_MONITOR(1),
        CURRENT_MODE(2),
        CURRENT_OUTPUT(3),
        CURRENT_INPUT(4),
        CHANGE_MODE(5),
        CHANGE_INPUT_ROUTE(6),
        CHANGE_OUTPUT_ROUTE(7),
        PROXIMITY_MONITORING(8),
        ALL_AUDIO_INPUTS(9),
        ALL_AUDIO_OUTPUTS(10),
        MODE_CHANGED(11),
        PORT_CHANGED(12),
        INTERRUPT_START(13),
        INTERRUPT_END(14),
        DEVICE_MUTE_STATE(15),
        VOLUME_CHANGED(16),
        ;
        public final int index;

        BIFAudioSessionAction(int index) {
            this.index = index;
        }
    }

    /**
     * Unchecked, so it can be thrown through code that declares no exceptions; code is required,
     * while message and details may be null.
     */
    public static class FlutterError extends RuntimeException {
        /**
         * 错误码
         */
        public final String code;
        /**
         * 附加详细的错误信息，可以为null
         */
        public final Object details;

        public FlutterError(@NonNull String code, @Nullable String message, @Nullable Object details) {
            super(message);
            this.code = code;
            this.details = details;
        }
    }

    /**
     * Always returns exactly three entries. For FlutterError("busy", "in call", null) the result
     * is ["busy", "in call", null]. For new IllegalStateException("x") it is
     * ["java.lang.IllegalStateException: x", "IllegalStateException", "Cause: null, Stacktrace:
     * …"].
     */
    @NonNull
    public static ArrayList<Object> errorToList(@NonNull Throwable error) {
        ArrayList<Object> errorList = new ArrayList<>(3);
        if (error instanceof FlutterError) {
            FlutterError flutterError = (FlutterError) error;
            errorList.add(flutterError.code);
            errorList.add(flutterError.getMessage());
            errorList.add(flutterError.details);
        } else {
            errorList.add(error.toString());
            errorList.add(error.getClass().getSimpleName());
            // A null cause is concatenated as the text "null"; the stack trace comes from
            // android.util.Log.
            errorList.add("Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error));
        }
        return errorList;
    }
}
