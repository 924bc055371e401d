/*
 * Binds a suggested app cell. It sets the cell's size from the holder's suggested child size and
 * the shared suggested height, loads the icon through the Fresco loader and sets the name. Items
 * that are not an EappDetail are left as they are.
 */
package delegate;

import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.eapp.viewholder.ViewHolder;
import com.baidu.hi.utils.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import app.entity.EappDetail;
import binder.ItemViewBinder;

/**
 * A suggested app in the row above the work apps list: its icon and name, about three and a half
 * to a screen width.
 */
public class EappSuggestedDelegate<T> implements ItemViewBinder<T> {

    @Override
    public int getLayoutId() {
        return R.layout.eapp_center_item_suggested;
    }

    @Override
    public void bind(ViewHolder holder, T item, int position, int selectId, boolean isEditable) {
        if (!(item instanceof EappDetail)) {
            return;
        }
        EappDetail eapp = (EappDetail) item;
        // The size is applied on every bind; without layout params it is left to the parent
        // layout.
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params != null) {
            params.width = holder.getSuggestedChildSize();
            params.height = ViewHolder.getSuggestedHeight();
            holder.itemView.setLayoutParams(params);
        }
        // The icon goes through the same Fresco loader as the app grid.
        FrescoImageLoader.getInstance().loadEappHead(eapp.getIconUrl(),
                (SimpleDraweeView) holder.itemView.findViewById(R.id.eapp_item_icon));
        ((TextView) holder.itemView.findViewById(R.id.eapp_item_name)).setText(eapp.getName());
    }
}
