package expandable;

/**
 * An interface for {@link android.view.View}s and {@link android.view.ViewGroup}s
 * that can be expanded.
 */
public interface Expandable {
  /** Method to set the expanded state. */
  boolean setExpanded(boolean expanded);

  /** Method to get the expanded state. */
  boolean isExpanded();
}
