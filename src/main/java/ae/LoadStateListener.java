/*
 * Declares paired onStart and onFinish notifications, neither taking arguments.
 */
package ae;

public interface LoadStateListener {
    void onStart();
    void onFinish();
}
