package keyboard;

/**
 * The keyboard watch of KeyboardUtil under the name the rich text editor uses.
 */
public class KeyboardWatcher extends KeyboardUtil {
    private KeyboardWatcher() {
    }
}
