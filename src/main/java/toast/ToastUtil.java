package toast;

/**
 * util.ToastUtil under the name this caller imports.
 */
public class ToastUtil extends util.ToastUtil {
    private ToastUtil() {
    }
}
