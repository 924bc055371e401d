/*
 * One no-argument callback, the type that ChatInputDelegate.setCallback accepts.
 */
package app.chat.overlay;

public interface ActionCallback {
    void onAction();
}
