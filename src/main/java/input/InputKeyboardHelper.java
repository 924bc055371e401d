package input;

/**
 * keyboard.InputKeyboardHelper under the name the meeting chat imports.
 */
public class InputKeyboardHelper extends keyboard.InputKeyboardHelper {
    private InputKeyboardHelper() {
    }
}
