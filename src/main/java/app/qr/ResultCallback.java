/*
 * Callback that receives a single string type when a result is ready.
 */
package app.qr;

public interface ResultCallback {
    void onResult(String type);
}
