package transition;

/**
 * Stores the start and end alphas of a fade animation and whether it fades in.
 */
public class AlphaRange {

  public final int startAlpha;
  public final int endAlpha;
  public final boolean fadeIn;

  public AlphaRange(int startAlpha, int endAlpha, boolean fadeIn) {
    this.startAlpha = startAlpha;
    this.endAlpha = endAlpha;
    this.fadeIn = fadeIn;
  }

  /**
   * Both factories pass the alphas through unchanged and differ only in the fadeIn flag; all
   * fields are final.
   */
  public static AlphaRange createFadeIn(int startAlpha, int endAlpha) {
    return new AlphaRange(startAlpha, endAlpha, true);
  }

  public static AlphaRange createFadeOut(int startAlpha, int endAlpha) {
    return new AlphaRange(startAlpha, endAlpha, false);
  }
}
