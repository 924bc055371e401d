/*
 * Callback interface with a single no-argument perform action.
 */
package ui.span;

public interface ActionCallback {
    void perform();
}
