package expandable;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * A helper class which assists views to implement {@link Expandable} interface.
 */
public final class ExpandableHelper {
  /**
   * The expandable passed in must itself be a View. The constructor casts it and throws
   * ClassCastException otherwise.
   */
  @NonNull
  public final View view;

  public boolean expanded = false;

  @IdRes
  public int expandedComponentIdHint = 0;

  public ExpandableHelper(Expandable expandable) {
    this.view = (View)expandable;
  }

  /**
   * Only a CoordinatorLayout parent is told. With any other parent, or none, this does nothing.
   */
  public final void notifyDependents() {
    final ViewParent parent = view.getParent();
    if (parent instanceof CoordinatorLayout) {
      ((CoordinatorLayout)parent).dispatchDependentViewsChanged(view);
    }
  }

  /** Method to restore the state of the view. */
  public void onRestoreInstanceState(@NonNull Bundle expandableState) {
    // Missing keys fall back to collapsed and an id hint of 0.
    expanded = expandableState.getBoolean("expanded", false);
    expandedComponentIdHint = expandableState.getInt("expandedComponentIdHint", 0);

    // Dependents are notified only when the restored state is expanded, since collapsed is the
    // default.
    if (expanded) {
      notifyDependents();
    }
  }

  /** Method to save the state of the view. */
  @NonNull
  public Bundle onSaveInstanceState() {
    final Bundle expandableState = new Bundle();
    expandableState.putBoolean("expanded", expanded);
    expandableState.putInt("expandedComponentIdHint", expandedComponentIdHint);
    return expandableState;
  }

  /** Method for setting the expanded state. */
  public boolean setExpanded(boolean expanded) {
    // Returns true and notifies only on an actual change. Setting the same state again does
    // nothing and returns false.
    if (this.expanded != expanded) {
      this.expanded = expanded;
      notifyDependents();

      return true;
    }

    return false;
  }

  /** Method for getting the expanded state. */
  public boolean isExpanded() {
    return expanded;
  }

  /** Method for getting the component id hint. */
  @IdRes
  public int getExpandedComponentIdHint() {
    return expandedComponentIdHint;
  }

  /** Method for setting the component id hint. */
  public void setExpandedComponentIdHint(@IdRes int expandedComponentIdHint) {
    this.expandedComponentIdHint = expandedComponentIdHint;
  }
}
