package newhome;

/**
 * util.ToastUtil under the name the forward logic and bot menu import.
 */
public class ToastUtil extends util.ToastUtil {
    private ToastUtil() {
    }
}
