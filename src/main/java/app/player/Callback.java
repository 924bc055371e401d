/*
 * Listener that AudioPlayer calls with the item id at prepare, end or stop.
 */
package app.player;

public interface Callback {
    void callback(String id);
}
