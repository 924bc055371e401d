package transition;

/**
 * Provides the alpha range of a fade animation.
 */
public interface AlphaProvider {

  /**
   * Computes the start and end alphas for the given {@code progress}.
   *
   * @param progress Animation progress.
   * @param interpolationStart The fraction in the timeline at which interpolation starts (between
   *     0.0 and 1.0).
   * @param interpolationEnd The fraction in the timeline at which interpolation ends (between 0.0
   *     and 1.0).
   * @param fadeThroughProgress The fraction between start and end at which the first view
   *     finishes fading out and the second view starts fading in (between 0.0 and 1.0).
   */
  AlphaRange computeAlpha(
          float progress, float interpolationStart, float interpolationEnd, float fadeThroughProgress);
}
