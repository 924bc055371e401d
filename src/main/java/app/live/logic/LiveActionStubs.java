/*
 * Supplies the empty bodies behind the default methods of LiveFlutterLogic.LiveActionListener. An
 * implementer can override only the callbacks it needs, and the rest do nothing. Every method here
 * ignores its listener and uid arguments.
 */
package app.live.logic;

/**
 * No-op handlers for {@link LiveFlutterLogic.LiveActionListener} callbacks.
 */
public final class LiveActionStubs {

    public static void emptyArSetting(LiveFlutterLogic.LiveActionListener listener) {
    }

    public static void emptyFloatPicture(LiveFlutterLogic.LiveActionListener listener, long uid) {
    }

    public static void emptyCopyLiveLink(LiveFlutterLogic.LiveActionListener listener) {
    }

    public static void emptyHelp(LiveFlutterLogic.LiveActionListener listener) {
    }

    public static void emptySettings(LiveFlutterLogic.LiveActionListener listener) {
    }

    public static void emptyShareLive(LiveFlutterLogic.LiveActionListener listener) {
    }

    public static void emptyTipOff(LiveFlutterLogic.LiveActionListener listener) {
    }

    public static void emptyMasterPicture(LiveFlutterLogic.LiveActionListener listener, long uid) {
    }
}
