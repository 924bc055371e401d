/*
 * Implements appear and disappear animations that scale a view's X and Y together. Each scale
 * factor is multiplied by the view's scale at the moment the animator is built. The entering flag
 * picks which pair of factors each callback uses, and the view is put back to its captured scale
 * when the animation ends. Only onAppear checks enabled; onDisappear builds an animator whatever
 * enabled holds.
 */
package transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Animates a view's entrance or exit by scaling it between two factors of its current scale.
 *
 */
public final class ScaleTransition implements VisibilityAnimation {

  /**
   * These four factors are relative multipliers, not absolute scales. With the defaults, appear
   * runs 1 to 1.1 when entering and 1 to 0.8 otherwise.
   */
  public float baseScale = 1f;
  public float maxScale = 1.1f;
  public float minScale = 0.8f;
  public float defaultScale = 1f;
  public boolean entering;
  public boolean enabled = true;

  /**
   * Constructs a ScaleTransition with {@code entering} set to true.
   */
  public ScaleTransition() {
    this(true);
  }

  /**
   * Constructs a ScaleTransition.
   *
   * @param entering selects which pair of scales each animation uses
   */
  public ScaleTransition(boolean entering) {
    this.entering = entering;
  }

  public static Animator createScaleAnimator(
      final View view, float scaleFrom, float scaleTo) {
    // Captured when the animator is built, not when it starts, so a later scale change before
    // start is ignored.
    float originalScaleX = view.getScaleX();
    float originalScaleY = view.getScaleY();

    // Example: a view with scaleX 2 and factors 0.8 to 1 animates scaleX from 1.6 to 2.0.
    PropertyValuesHolder scaleX =
        PropertyValuesHolder.ofFloat(View.SCALE_X, originalScaleX * scaleFrom, originalScaleX * scaleTo);
    PropertyValuesHolder scaleY =
        PropertyValuesHolder.ofFloat(View.SCALE_Y, originalScaleY * scaleFrom, originalScaleY * scaleTo);

    Animator animator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY);

    animator.addListener(
        new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            // Reset the scale to its starting values at the end of the animation.
            view.setScaleX(originalScaleX);
            view.setScaleY(originalScaleY);
          }
        });

    return animator;
  }

  @Nullable
  @Override
  public Animator onAppear(@NonNull ViewGroup sceneRoot, @NonNull View view) {
    // Returns null when disabled, so no animator runs for the appearance.
    if (!enabled) return null;
    return entering
        ? createScaleAnimator(view, baseScale, maxScale)
        : createScaleAnimator(view, defaultScale, minScale);
  }

  @Nullable
  @Override
  public Animator onDisappear(@NonNull ViewGroup sceneRoot, @NonNull View view) {
    // Entering grows from 0.8 to 1 on disappear; otherwise the view shrinks from 1.1 to 1.
    return entering
        ? createScaleAnimator(view, minScale, defaultScale)
        : createScaleAnimator(view, maxScale, baseScale);
  }

  public float getDefaultScale() {
    return defaultScale;
  }

  public float getMinScale() {
    return minScale;
  }

  public float getMaxScale() {
    return maxScale;
  }

  public float getBaseScale() {
    return baseScale;
  }

  public boolean isEntering() {
    return entering;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEntering(boolean entering) {
    this.entering = entering;
  }

  public void setDefaultScale(float defaultScale) {
    this.defaultScale = defaultScale;
  }

  public void setMinScale(float minScale) {
    this.minScale = minScale;
  }

  public void setMaxScale(float maxScale) {
    this.maxScale = maxScale;
  }

  public void setBaseScale(float baseScale) {
    this.baseScale = baseScale;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
}
