package newhome;

import listener.ItemClickListener2;

/**
 * The list item click listener under the name the message center, robot list and pop window use.
 */
public interface ItemEventListener<T> extends ItemClickListener2<T> {
}
