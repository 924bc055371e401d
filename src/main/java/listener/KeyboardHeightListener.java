package listener;

/**
 * The keyboard height listener under the name the meeting entrance screen imports.
 */
public interface KeyboardHeightListener extends keyboard.KeyboardHeightListener {
}
