package globalsearch;

/**
 * Type of the search screen's keyboard-manager field; the screen calls none of its members.
 */
public class SoftKeyboardManager {
}
