// Stand-in for org.askerov.dynamicgrid.DynamicGridAdapterInterface (DynamicGrid library, not
// served): an adapter that DynamicGridView can reorder while an item is dragged.
package org.askerov.dynamicgrid;

public interface DynamicGridAdapterInterface {
    /** Moves the item at originalPosition to newPosition. */
    void reorderItems(int originalPosition, int newPosition);

    int getColumnCount();

    /** Whether an item may be moved onto or dragged from this position. */
    boolean canReorder(int position);
}
