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
public final class FadeTransition implements VisibilityAnimation {

  /**
   * Used as the endFraction of onDisappear, a timeline fraction from 0 to 1, not an alpha.
   */
  public float endAlpha = 1f;

  public static Animator createAnimator(
      final View view,
      final float startAlpha,
      final float endAlpha,
      @FloatRange(from = 0, to = 1) float startFraction,
      @FloatRange(from = 0, to = 1) float endFraction,
      final float finalAlpha) {
    // Animates a 0..1 fraction rather than the alpha; each update maps it through TransitionUtils.lerp with the
    // given alphas and window.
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
    // The alpha is reset to currentAlpha at the end, whatever value the animation last set.
    return createAnimator(
        view,
        currentAlpha,
        /* endAlpha= */ 0f,
        /* startFraction= */ 0f,
        /* endFraction= */ 1f,
        /* finalAlpha= */ currentAlpha);
  }

  @Nullable
  @Override
  public Animator onDisappear(@NonNull ViewGroup sceneRoot, @NonNull View view) {
    // If the view's alpha was set to 0, use 1 instead. Otherwise, use the view's current alpha.
    float currentAlpha = view.getAlpha() == 0f ? 1f : view.getAlpha();
    // Runs over 0..endAlpha of the timeline; with endAlpha 0.5, the fade window closes halfway
    // through.
    return createAnimator(
        view,
        /* startAlpha= */ 0f,
        /* endAlpha= */ currentAlpha,
        /* startFraction= */ 0f,
        /* endFraction= */ endAlpha,
        /* finalAlpha= */ currentAlpha);
  }

  /** Returns the fraction of the timeline at which the fade in {@link #onDisappear} ends. */
  public float getEndAlpha() {
    return endAlpha;
  }

  /** Sets the fraction of the timeline at which the fade in {@link #onDisappear} ends. */
  public void setEndAlpha(float endAlpha) {
    this.endAlpha = endAlpha;
  }
}
