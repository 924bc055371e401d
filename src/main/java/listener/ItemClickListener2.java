package listener;

import android.view.View;

/**
 * Clicks on the items of a list or grid: the item's position, its view and the data it shows.
 *
 * @param <T> the type of the items' data
 */
public interface ItemClickListener2<T> {

    void onItemClick(int position, View view, T item);

    /**
     * A listener that only handles clicks leaves long clicks unhandled.
     */
    default void onItemLongClick(int position, View view, T item) {
    }
}
