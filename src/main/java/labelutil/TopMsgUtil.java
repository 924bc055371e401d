package labelutil;

/**
 * Label types of marked messages: 1 is a pin, 2 a top message.
 */
public final class TopMsgUtil {
    public static final String TOP_TYPE = "2";

    private TopMsgUtil() {
    }

    public static boolean isTopType(String labelType) {
        return TOP_TYPE.equals(labelType);
    }
}
