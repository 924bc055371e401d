/*
 * Receives the int code and string body that MessageTransport sends report back.
 */
package app.messagebus;

public interface ResultCallback {
    void onResult(int code, String body);
}
