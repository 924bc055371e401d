package expandable;

import androidx.annotation.IdRes;

/**
 * An interface for {@link android.view.View}s and {@link android.view.ViewGroup}s
 * that can be expanded.
 */
public interface ExpandableComponent extends Expandable {
  /** Method to get the component id hint. */
  @IdRes
  int getExpandedComponentIdHint();

  /** Method to set the component id hint. */
  void setExpandedComponentIdHint(@IdRes int expandedComponentIdHint);
}
