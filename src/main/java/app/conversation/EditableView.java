/*
 * Scroll-aware page that can be told to end editing.
 */
package app.conversation;

public interface EditableView extends ScrollStateListener {

    void finishEdit();
}
