/*
 * Receives one measured duration, in milliseconds, from ImageLatencyListener.
 */
package app.image2;

public interface LatencyCallback {

  void onLatency(long latencyMs);
}
