package flutter.bridge;

/**
 * @description:  Flutter 消息类型
 **/
public class FlutterMessageTypes {
    public static final String FLUTTER_MSG_TYPE_NORMAL = "flutter_msg_type_normal"; // flutter 返回常规消息类型
    public static final String FLUTTER_MSG_TYPE_CUSTOM = "flutter_msg_type_custom"; // flutter 返回自定义消息类型
}
