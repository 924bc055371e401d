package flutter.bridge;

public class FlutterIntentKeys {
    // Intents
    // ------------
    public static final String ACTION_START = "start";
    // Use a String extra to denote this content's Dart entrypoint.
    public static final String EXTRA_DART_ENTRYPOINT = "extra_dart_entrypoint";
    // Use a String extra to denote the initial route.
    public static final String EXTRA_ROUTER = "router";

    /**
     * Holds a BackgroundMode name() string. FlutterIntentBuilder sets it to opaque unless told
     * otherwise.
     */
    public static final String EXTRA_BACKGROUND_MODE = "cus_background_mode";
    /**
     * Carries a HashMap so the intent can store it as a Serializable extra.
     */
    public static final String EXTRA_ROUTER_PARAM = "router_param";

    public static final String EXTRA_ENGINE_ID = "engine_id";
    // 在关闭界面时出场动画
    public static final String EXTRA_FINISH_EXIT_ANIM = "extra_finish_exit_ani";
    // flutter 存活检测重连次数
    public static final String EXTRA_ALIVE_DETECTION_RETRIED_COUNT = "alive_detection_retried_count";

    /**
     * 有需要持久化receiver的时候，预置的相关的事件key。
     */
    public static final String EXTRA_RECEIVER_EXPECTED_EVENT_KEYS = "extra_receiver_expected_event_keys";
    /**
     * FlutterIntentBuilder writes this only together with a non-empty expected-keys array.
     * Otherwise it is absent.
     */
    public static final String EXTRA_RECEIVER_HASHCODE = "extra_receiver_hashcode";
}
