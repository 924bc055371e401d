package softinput;

/**
 * The keyboard height listener under the name the search and share screens import.
 */
public interface KeyboardHeightListener extends keyboard.KeyboardHeightListener {
}
