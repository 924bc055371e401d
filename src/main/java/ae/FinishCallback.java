/*
 * Declares a single callback, onFinish, which takes no arguments.
 */
package ae;

public interface FinishCallback {
    void onFinish();
}
