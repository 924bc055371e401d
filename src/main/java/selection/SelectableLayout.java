package selection;

/**
 * Marks a layout whose text children can be selected by dragging the selection handles.
 */
public interface SelectableLayout {
}
