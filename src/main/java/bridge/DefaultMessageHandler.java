/*
 * Fallback handler: it ignores the incoming data and, when a callback is given, answers with a
 * fixed text.
 */
package bridge;

public class DefaultMessageHandler implements MessageHandler {

    @Override
    public void handler(String data, ResponseCallback responseCallback) {
        if (responseCallback != null) {
            responseCallback.onResponse("DefaultHandler response data");
        }
    }
}
