package binder;

import com.baidu.hi.eapp.viewholder.ViewHolder;

/**
 * Binds one item type of a list: its layout and how an item fills the holder.
 */
public interface ItemViewBinder<T> {
    int getLayoutId();

    void bind(ViewHolder holder, T item, int position, int selectId, boolean isEditable);
}
