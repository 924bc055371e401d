/*
 * Adds a matching detach notification to the attach callback it extends.
 */
package ui.listener;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderListener extends ViewHolderCallback{
    void onItemDetached(RecyclerView.ViewHolder holder);
}
