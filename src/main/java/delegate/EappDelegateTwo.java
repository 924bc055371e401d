package delegate;

import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.eapp.viewholder.ViewHolder;

import app.entity.EappCategory;
import binder.ItemViewBinder;

/**
 * Item type 2 of the work apps list: the header of a category, its name.
 */
public class EappDelegateTwo<T> implements ItemViewBinder<T> {

    @Override
    public int getLayoutId() {
        return R.layout.eapp_center_item_category;
    }

    @Override
    public void bind(ViewHolder holder, T item, int position, int selectId, boolean isEditable) {
        if (item instanceof EappCategory) {
            ((TextView) holder.itemView.findViewById(R.id.eapp_category_name)).setText(((EappCategory) item).getName());
        }
    }
}
