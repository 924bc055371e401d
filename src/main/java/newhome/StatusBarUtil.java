package newhome;

/**
 * The app's status bar helpers under the name the video preview and share screens import.
 */
public class StatusBarUtil extends com.baidu.hi.utils.StatusBarUtil {
}
