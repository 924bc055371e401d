package display;

/**
 * util.DisplayUtil under the name the whiteboard, video and location screens import.
 */
public class DisplayUtil extends util.DisplayUtil {
    private DisplayUtil() {
    }
}
