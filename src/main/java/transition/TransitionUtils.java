package transition;

/**
 * Interpolation helpers for the transitions in this package. Material's own TransitionUtils holds
 * the same helpers but is package-private, so the callers here use this copy of its interface.
 */
public final class TransitionUtils {

  private TransitionUtils() {}

  /** Plain linear interpolation: fraction 0 gives startValue, 1 gives endValue. */
  public static float lerp(float startValue, float endValue, float fraction) {
    return startValue + fraction * (endValue - startValue);
  }

  /** Interpolates within the startFraction..endFraction window and holds the ends outside it. */
  public static float lerp(
      float startValue, float endValue, float startFraction, float endFraction, float fraction) {
    return lerp(startValue, endValue, startFraction, endFraction, fraction, false);
  }

  /**
   * As above; with allowOvershoot, a fraction outside 0..1 (an overshooting interpolator) is
   * carried past the ends instead of being held.
   */
  public static float lerp(
      float startValue,
      float endValue,
      float startFraction,
      float endFraction,
      float fraction,
      boolean allowOvershoot) {
    if (allowOvershoot && (fraction < 0 || fraction > 1)) {
      return lerp(startValue, endValue, fraction);
    }
    if (fraction <= startFraction) {
      return startValue;
    }
    if (fraction >= endFraction) {
      return endValue;
    }
    return lerp(startValue, endValue, (fraction - startFraction) / (endFraction - startFraction));
  }

  /** The int form, as used for 0..255 alphas; the result is truncated toward zero. */
  public static int lerp(
      int startValue, int endValue, float startFraction, float endFraction, float fraction) {
    return (int) lerp((float) startValue, (float) endValue, startFraction, endFraction, fraction);
  }
}
