/*
 * Static methods whose signatures take a raw ItemActionListener, the item as Object and, for long
 * clicks, its position and view; the raw type accepts a listener of any item type.
 */
package app.messaging;

import android.view.View;

import androidx.annotation.NonNull;

public final class ItemListenerUtils<T> {

    public static void dispatchItemClickSimple(final ItemActionListener listener, @NonNull final Object data) {

    }

    public static void dispatchItemLongClick(final ItemActionListener listener, final int position,
                                             @NonNull final View targetView, @NonNull final Object data) {

    }

    public static void dispatchItemClick(final ItemActionListener listener, @NonNull final Object data) {


    }
}
