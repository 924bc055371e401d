package transition;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Interface for defining an animation that should be run when a view is appearing or disappearing. */
public interface VisibilityAnimation {

  /**
   * Called when the view should appear.
   *
   * @param sceneRoot The scene root.
   * @param view The View that should appear.
   */
  @Nullable
  Animator onAppear(@NonNull ViewGroup sceneRoot, @NonNull View view);

  /**
   * Called when the view should disappear.
   *
   * @param sceneRoot The scene root.
   * @param view The View that should disappear.
   */
  @Nullable
  Animator onDisappear(@NonNull ViewGroup sceneRoot, @NonNull View view);
}
