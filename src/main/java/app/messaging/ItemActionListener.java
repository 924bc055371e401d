/*
 * Receives bind, click and long-click events for a list item of type T.
 */
package app.messaging;

import android.view.View;

import androidx.annotation.NonNull;

public interface ItemActionListener<T> {

    void onItemBind(@NonNull final T data);

    void onItemClick(@NonNull final T data);

    void onItemLongClick(int position, @NonNull final View targetView, @NonNull final T data);
}
