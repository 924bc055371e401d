package id;

/**
 * keyboard.KeyboardUtil under the name the login, search and notes screens import.
 */
public class KeyboardUtil extends keyboard.KeyboardUtil {
    private KeyboardUtil() {
    }
}
