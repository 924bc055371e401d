package app.clock;

import com.facebook.common.internal.DoNotStrip;

import javax.annotation.concurrent.ThreadSafe;

/**
 * Millisecond source that can be used to get the current time.
 */
@ThreadSafe
public interface MillisSource {
  /** Returns the current time in milliseconds */
  @DoNotStrip
  long now();
}
