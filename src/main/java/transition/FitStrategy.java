package transition;

import android.graphics.RectF;

/**
 * The strategy that adjusts the bounds of the opening or closing View to maintain aspect ratios,
 * during one fit animation.
 */
public interface FitStrategy {

  /**
   * Computes the scales and current sizes of the start and end views for the given
   * {@code progress}.
   *
   * @param progress The current progress of the animation.
   * @param start Animation progress at which interpolation starts.
   * @param end Animation progress at which interpolation ends.
   * @param startSize The starting width of the view.
   * @param startOtherSize The starting height of the view.
   * @param endSize The ending width of the view.
   * @param endOtherSize The ending height of the view.
   */
  AsyncLoader computeScale(
          float progress,
          float start,
          float end,
          float startSize,
          float startOtherSize,
          float endSize,
          float endOtherSize);

  /**
   * Returns if the view is expanding.
   *
   * @param scaleState Provides the scale state used to figure out if the view is expanding.
   */
  boolean isExpanding(AsyncLoader scaleState);

  /**
   * Adjusts {@code bounds} by the size difference in {@code scaleState}, scaled by
   * {@code progress}.
   *
   * @param bounds The bounds that need to be adjusted.
   * @param progress The current progress of the animation.
   * @param scaleState The current sizes of the start and end views.
   */
  void adjustBounds(RectF bounds, float progress, AsyncLoader scaleState);
}
