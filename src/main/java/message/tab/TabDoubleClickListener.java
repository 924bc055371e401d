/*
 * Callback interface with a single no-argument method for handling a tab double-click.
 */
package message.tab;

public interface TabDoubleClickListener {
    void handleDoubleClickTab();
}
