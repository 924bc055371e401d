/*
 * Receives click and long-click events for an item, along with its view and position.
 */
package search.callback;

import android.view.View;

public interface ItemActionListener {
    void onItemClick(View v, int pos);
    void onItemLongClick(View v, int pos);
}
