/*
 * Maps item-type keys to view binders and uses them to fill recycler rows. bindViewHolder reads
 * the key from the item's getItemType, finds the registered binder and binds, and getLayoutId
 * returns the layout of the binder for a key.
 */
package eapp.ui;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.eapp.viewholder.ViewHolder;
import com.baidu.hi.utils.LogUtil;

import binder.ItemViewBinder;
import app.base.BaseValueSource;

public class ItemViewManager<T> {
    public static final String TAG = "ItemViewManager";

    /**
     * Binders keyed by item type.
     */
    public final SparseArrayCompat<ItemViewBinder<T>> viewTypes = new SparseArrayCompat<>();

    public ItemViewManager() {

    }

    /**
     * The position argument is the type key. A null binder is ignored, and the first binder
     * registered for a key is kept.
     */
    public ItemViewManager<T> addItemView(ItemViewBinder<T> viewType, int position) {
        if (viewType == null) {
            return this;
        }
        if (viewTypes.get(position) != null) {
            return this;
        }
        LogUtil.i(TAG, "addItemView:: type->" + position);
        viewTypes.put(position, viewType);
        return this;
    }

    public void bindViewHolder(RecyclerView.ViewHolder holder,
                               int position,
                               T item,
                               int selectId,
                               boolean isEditable) {
        // Items must be BaseValueSource and holders ViewHolder, or the casts throw.
        int type = ((BaseValueSource)item).getItemType();
        ItemViewBinder<T> binder = getItemView(type);
        if (binder != null) {
            binder.bind((ViewHolder) holder, item, position,selectId,isEditable);
        } else {
            // An item type with no registered binder fails here rather than binding silently.
            throw new IllegalArgumentException("can not convert");
        }
    }

    public final ItemViewBinder<T> getItemView(int position) {
        return viewTypes.get(position);
    }

    public int getLayoutId(int position) {
        // Requires a binder registered for the key, since a missing one gives null here.
        return getItemView(position).getLayoutId();
    }
}
