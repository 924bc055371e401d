package transition;

import android.graphics.RectF;

/**
 * Utility class for creating {@link FitStrategy}s for a fit mode.
 */
public class FitStrategies {

  public static final FitStrategy FIT_HEIGHT =
      new FitStrategy() {
        @Override
        public AsyncLoader computeScale(
                float progress,
                float start,
                float end,
                float startSize,
                float startOtherSize,
                float endSize,
                float endOtherSize) {
          // Both views are scaled to one shared width, and their heights follow each view's aspect
          // ratio. Sizes 100x200 to 400x300 with currentWidth 200 give scaleX 2, scaleY 0.5 and
          // heights 400 and 150.
          float currentWidth = TransitionUtils.lerp(startSize, endSize, start, end, progress, true);
          // A zero startSize or endSize gives infinite or NaN scales rather than an exception.
          float scaleX = currentWidth / startSize;
          float scaleY = currentWidth / endSize;
          return new AsyncLoader(
                  scaleX,
                  scaleY,
                  currentWidth,
                  startOtherSize * scaleX,
                  currentWidth,
                  endOtherSize * scaleY);
        }

        @Override
        public void adjustBounds(RectF bounds, float progress, AsyncLoader scaleState) {
          float heightDifference = Math.abs(scaleState.currentEndHeight - scaleState.currentStartHeight);
          // Only the bottom edge moves, so the top stays anchored.
          bounds.bottom -= progress * heightDifference;
        }

        @Override
        public boolean isExpanding(AsyncLoader scaleState) {
          return scaleState.currentStartHeight > scaleState.currentEndHeight;
        }
      };

  public static final FitStrategy FIT_WIDTH =
      new FitStrategy() {
        @Override
        public AsyncLoader computeScale(
                float progress,
                float start,
                float end,
                float startSize,
                float startOtherSize,
                float endSize,
                float endOtherSize) {
          // Mirror of FIT_HEIGHT: both views share one height, and their widths follow their
          // aspect ratios.
          float currentHeight = TransitionUtils.lerp(startOtherSize, endOtherSize, start, end, progress, true);
          float scaleX = currentHeight / startOtherSize;
          float scaleY = currentHeight / endOtherSize;
          return new AsyncLoader(
                  scaleX,
                  scaleY,
                  startSize * scaleX,
                  currentHeight,
                  endSize * scaleY,
                  currentHeight);
        }

        @Override
        public void adjustBounds(RectF bounds, float progress, AsyncLoader scaleState) {
          float widthDifference = Math.abs(scaleState.currentEndWidth - scaleState.currentStartWidth);
          // Half the difference comes off each side, keeping the bounds centred: a difference of
          // 40 at progress 0.5 moves each edge in by 10.
          bounds.left += widthDifference / 2 * progress;
          bounds.right -= widthDifference / 2 * progress;
        }

        @Override
        public boolean isExpanding(AsyncLoader scaleState) {
          return scaleState.currentStartWidth > scaleState.currentEndWidth;
        }
      };

  public static FitStrategy getFitStrategy(
      int fitMode,
      boolean entering,
      RectF startBounds,
      RectF endBounds) {
    switch (fitMode) {
      case 0:
        // Mode 0 picks a strategy by aspect ratio; modes 1 and 2 force one; any other value
        // throws.
        return isWidthLimited(entering, startBounds, endBounds) ? FIT_HEIGHT : FIT_WIDTH;
      case 1:
        return FIT_HEIGHT;
      case 2:
        return FIT_WIDTH;
    }
    throw new IllegalArgumentException("Invalid fit mode: " + fitMode);
  }

  /**
   * Determines which side of the view should be matched first, given its start and end bounds.
   *
   * @param entering Whether the view goes from {@code startBounds} to {@code endBounds}.
   * @param startBounds The starting bounds of the opening or closing View.
   * @param endBounds The ending bounds of the opening or closing View.
   */
  public static boolean isWidthLimited(
          boolean entering, RectF startBounds, RectF endBounds) {
    float startWidth = startBounds.width();
    float startHeight = startBounds.height();
    float endWidth = endBounds.width();
    float endHeight = endBounds.height();

    // Entering from 100x100 to 200x100 gives 100 * 100 / 200 = 50, which is below 100, so the
    // bounds are not width limited and mode 0 uses FIT_WIDTH.
    if (entering) {
      // Height of the start view when scaled to the end view's aspect ratio
      return (startWidth * endHeight / endWidth) >= startHeight;
    } else {
      // Height of the end view when scaled to the start view's aspect ratio
      return (endWidth * startHeight / startWidth) >= endHeight;
    }
  }
}
