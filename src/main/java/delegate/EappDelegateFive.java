package delegate;

import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.eapp.viewholder.ViewHolder;

import binder.ItemViewBinder;

/**
 * Item type 5 of the work apps list: the empty state of the primary category (it has no apps).
 */
public class EappDelegateFive<T> implements ItemViewBinder<T> {

    @Override
    public int getLayoutId() {
        return R.layout.eapp_center_item_empty;
    }

    @Override
    public void bind(ViewHolder holder, T item, int position, int selectId, boolean isEditable) {
        ((TextView) holder.itemView.findViewById(R.id.eapp_empty_text)).setText(R.string.eapp_no_common_tips);
    }
}
