package app.clock;

import com.facebook.common.internal.DoNotStrip;

import javax.annotation.concurrent.ThreadSafe;

/**
 * Time source in nanoseconds.
 */
@ThreadSafe
public interface NanoSource {
  /** Returns the current time in nanoseconds */
  @DoNotStrip
  long nowNanos();
}
