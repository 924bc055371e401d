package app.chat.overlay;

/**
 * Taps on a notification bar shown at the top of a screen: on the bar itself, or on its right
 * button.
 */
public interface TitleBarListener {
    void onParentListener();

    void onRightListener();
}
