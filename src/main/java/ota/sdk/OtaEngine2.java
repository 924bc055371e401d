package ota.sdk;

/**
 * Contract for one event listener plus a command sent with text and a byte range.
 */
public interface OtaEngine2 {
    void registerListener(OtaEventListener listener);
    void unregisterListener(OtaEventListener listener);
    void send(String cmd, String data, byte[] buf, int offset, int length);
}
