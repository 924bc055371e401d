package app.clock;

import com.facebook.infer.annotation.Nullsafe;

/**
 * This class is a wrapper to return the wall clock.
 */
@Nullsafe(Nullsafe.Mode.STRICT)
public class WallClock implements Clock {

  /**
   * The class holds no state, so this single instance can serve every caller.
   */
  public static final WallClock INSTANCE = new WallClock();

  public static WallClock getInstance() {
    return INSTANCE;
  }

  @Override
  public long now() {
    return System.currentTimeMillis();
  }
}
