/*
 * Callback notified with the RecyclerView.ViewHolder whose item was attached.
 */
package ui.listener;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderCallback {
    void onItemAttached(RecyclerView.ViewHolder holder);
}
