package delegate;

import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.eapp.viewholder.ViewHolder;

import binder.ItemViewBinder;

/**
 * Item type 4 of the work apps list: the entry to manage the apps after the common apps; the
 * adapter passes its clicks to the list's click listener.
 */
public class EappDelegateFour<T> implements ItemViewBinder<T> {

    @Override
    public int getLayoutId() {
        return R.layout.eapp_center_item_manage;
    }

    @Override
    public void bind(ViewHolder holder, T item, int position, int selectId, boolean isEditable) {
        ((TextView) holder.itemView.findViewById(R.id.eapp_manage_text)).setText(R.string.tab_eapp_manage);
    }
}
