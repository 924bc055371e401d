package input;

/**
 * keyboard.KeyboardUtil under the name the meeting chat imports.
 */
public class KeyboardUtil extends keyboard.KeyboardUtil {
    private KeyboardUtil() {
    }
}
