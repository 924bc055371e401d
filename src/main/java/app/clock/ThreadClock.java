package app.clock;

import android.os.SystemClock;

import com.facebook.infer.annotation.Nullsafe;

/**
 * This class is a wrapper to return the thread clock.
 */
@Nullsafe(Nullsafe.Mode.LOCAL)
public class ThreadClock implements Clock {

  @Override
  public long now() {
    // Counts only the CPU time of the calling thread, so it differs from thread to thread.
    return SystemClock.currentThreadTimeMillis();
  }
}
