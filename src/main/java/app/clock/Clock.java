package app.clock;

import javax.annotation.concurrent.ThreadSafe;

/**
 * Clock interface that can be used to get the current time.
 */
@ThreadSafe
public interface Clock {

  /** Returns the current time in milliseconds. */
  long now();

  /**
   * Largest long value; real times never reach it.
   */
  long MAX_TIMESTAMP = 0x7fffffffffffffffL;
}
