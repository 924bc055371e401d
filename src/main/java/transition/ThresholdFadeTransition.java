package transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Animates changes in visibility by changing the view's alpha.
 *
 */
public final class ThresholdFadeTransition implements VisibilityAnimation {

  /**
   * Default split point: 0.35 gives the first phase the first 35% of the timeline and the second
   * phase the remaining 65%.
   */
  public static final float DEFAULT_THRESHOLD = 0.35f;

  public float threshold = DEFAULT_THRESHOLD;

  public static Animator createAnimator(
      final View view,
      final float startAlpha,
      final float endAlpha,
      @FloatRange(from = 0, to = 1) float startFraction,
      @FloatRange(from = 0, to = 1) float endFraction,
      final float finalAlpha) {
    // Animates a 0..1 fraction; each update maps it through TransitionUtils.lerp with the given alphas and
    // window.
    ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    animator.addUpdateListener(
        new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator animation) {
            float fraction = (float) animation.getAnimatedValue();
            view.setAlpha(
                TransitionUtils.lerp(startAlpha, endAlpha, startFraction, endFraction, fraction));
          }
        });
    animator.addListener(
        new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            // onAnimationEnd also runs after a cancel, so the view ends at finalAlpha in both
            // cases.
            view.setAlpha(finalAlpha);
          }
        });
    return animator;
  }

  @Nullable
  @Override
  public Animator onAppear(@NonNull ViewGroup sceneRoot, @NonNull View view) {
    // If the view's alpha was set to 0, use 1 instead. Otherwise, use the view's current alpha.
    float currentAlpha = view.getAlpha() == 0f ? 1f : view.getAlpha();
    // onAppear uses the window 0..threshold and onDisappear uses threshold..1, so the two phases
    // do not overlap; alpha is restored to currentAlpha at the end.
    return createAnimator(
        view,
        currentAlpha,
        /* endAlpha= */ 0f,
        /* startFraction= */ 0f,
        /* endFraction= */ threshold,
        /* finalAlpha= */ currentAlpha);
  }

  @Nullable
  @Override
  public Animator onDisappear(@NonNull ViewGroup sceneRoot, @NonNull View view) {
    // If the view's alpha was set to 0, use 1 instead. Otherwise, use the view's current alpha.
    float currentAlpha = view.getAlpha() == 0f ? 1f : view.getAlpha();
    return createAnimator(
        view,
        /* startAlpha= */ 0f,
        /* endAlpha= */ currentAlpha,
        /* startFraction= */ threshold,
        /* endFraction= */ 1f,
        /* finalAlpha= */ currentAlpha);
  }

  /** Returns the progress threshold at which the elements finish fading out or start fading in. */
  public float getThreshold() {
    return threshold;
  }

  /** Sets the progress threshold at which the elements finish fading out or start fading in. */
  public void setThreshold(@FloatRange(from = 0, to = 1) float threshold) {
    // The 0..1 range is only annotated, not checked; values outside it are stored as given.
    this.threshold = threshold;
  }
}
