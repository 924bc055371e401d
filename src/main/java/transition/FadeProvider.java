/*
 * Offers four fixed AlphaProvider strategies that turn animation progress into a pair of 0–255
 * alphas through TransitionUtils.lerp, and forMode picks one by an integer mode. Each returned
 * AlphaRange pairs the outgoing alpha with the incoming one, and the strategies differ in which
 * alpha moves and over which part of the timeline.
 */
package transition;

/**
 * Utility class for creating an {@link AlphaProvider} for a fade mode.
 */
public class FadeProvider {

  public static final AlphaProvider FADE_IN =
      new AlphaProvider() {
        @Override
        public AlphaRange computeAlpha(
                float progress, float start, float end, float fadeThroughProgress) {
          // The start alpha stays at 255 while the end alpha rises from 0 to 255 between start and
          // end.
          return AlphaRange.createFadeIn(
                  255, TransitionUtils.lerp(0, 255, start, end, progress));
        }
      };

  public static final AlphaProvider FADE_OUT =
      new AlphaProvider() {
        @Override
        public AlphaRange computeAlpha(
                float progress, float start, float end, float fadeThroughProgress) {
          return AlphaRange.createFadeOut(
                  TransitionUtils.lerp(255, 0, start, end, progress), 255);
        }
      };

  public static final AlphaProvider FADE_THROUGH =
      new AlphaProvider() {
        @Override
        public AlphaRange computeAlpha(
                float progress, float start, float end, float fadeThroughProgress) {
          // Both alphas move over the same window: the first falls while the second rises.
          return AlphaRange.createFadeOut(
                  TransitionUtils.lerp(255, 0, start, end, progress),
                  TransitionUtils.lerp(0, 255, start, end, progress));
        }
      };

  public static final AlphaProvider FADE_CROSSFADE =
      new AlphaProvider() {
        @Override
        public AlphaRange computeAlpha(
                float progress, float start, float end, float fadeThroughProgress) {
          // Example: start 0, end 1 and fadeThroughProgress 0.3 give 0.3, so the first alpha fades
          // over 0–0.3 and the second over 0.3–1.
          float fadeThroughMidPoint = start + fadeThroughProgress * (end - start);
          return AlphaRange.createFadeOut(
                  TransitionUtils.lerp(255, 0, start, fadeThroughMidPoint, progress),
                  TransitionUtils.lerp(0, 255, fadeThroughMidPoint, end, progress));
        }
      };

  /**
   * Gets the {@link AlphaProvider} for the given fade mode.
   *
   * @param fadeMode The fade mode, from 0 to 3.
   * @param isEntering Picks between {@link #FADE_IN} and {@link #FADE_OUT} for modes 0 and 1.
   */
  public static AlphaProvider forMode(int fadeMode, boolean isEntering) {
    switch (fadeMode) {
      case 0:
        return isEntering ? FADE_IN : FADE_OUT;
      case 1:
        // Mode 1 swaps the pairing, so entering gets the fade-out provider.
        return isEntering ? FADE_OUT : FADE_IN;
      case 2:
        return FADE_THROUGH;
      case 3:
        return FADE_CROSSFADE;
    }
    // Any mode outside 0–3 lands here.
    throw new IllegalArgumentException("Invalid fade mode: " + fadeMode);
  }
}
