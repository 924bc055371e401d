package delegate;

import com.baidu.hi.R;
import com.baidu.hi.eapp.viewholder.ViewHolder;

import binder.ItemViewBinder;

/**
 * Item type 3 of the work apps list: the gap between two sections; it shows no data.
 */
public class EappDelegateThree<T> implements ItemViewBinder<T> {

    @Override
    public int getLayoutId() {
        return R.layout.eapp_center_item_divider;
    }

    @Override
    public void bind(ViewHolder holder, T item, int position, int selectId, boolean isEditable) {
        // Not clickable and not draggable while editing.
        holder.itemView.setEnabled(false);
    }
}
