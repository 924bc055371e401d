/*
 * Declares a single callback that delivers a byte array together with a separate long size.
 */
package ae;

public interface PcmListener {
    public void onData(byte[] data, long size);
}
