/*
 * Receives an event code with a string payload, such as ready or revert.
 */
package ota.sdk;

public interface OtaEventListener {
    void onEvent(String eventCode, String obj);
}
