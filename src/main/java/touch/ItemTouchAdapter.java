package touch;

/**
 * An adapter whose rows can be reordered by dragging: the drag callback hands it each move.
 */
public interface ItemTouchAdapter {
    void onMove(int fromPosition, int toPosition);
}
