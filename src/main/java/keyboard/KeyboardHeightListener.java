package keyboard;

/**
 * A view that follows the soft keyboard: it is told when the keyboard shows or hides and is given
 * the keyboard's height when that differs from its own.
 */
public interface KeyboardHeightListener {

    void onKeyboardShowing(boolean showing);

    void refreshHeight(int panelHeight);

    /**
     * The height the listener has now; compared with the keyboard's height before refreshHeight.
     */
    int getHeight();
}
