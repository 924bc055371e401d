/*
 * Declares a single callback, onRefresh, which takes no arguments.
 */
package ae;

public interface RefreshListener {
    void onRefresh();
}
