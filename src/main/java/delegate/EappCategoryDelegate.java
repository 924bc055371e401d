/*
 * Binds an app cell. It sizes the cell from the holder, loads the icon through the Fresco loader,
 * sets the name and shows or hides the unread badge. Items that are not an EappDetail are left
 * unbound.
 */
package delegate;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.eapp.viewholder.ViewHolder;
import com.baidu.hi.utils.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import app.entity.EappDetail;
import binder.ItemViewBinder;

/**
 * Item type 1 of the work apps list: an app of a category, its icon, name and unread count
 * (the adapter keeps the unread count in the app's position field).
 */
public class EappCategoryDelegate<T> implements ItemViewBinder<T> {

    @Override
    public int getLayoutId() {
        return R.layout.eapp_center_item_app;
    }

    @Override
    public void bind(ViewHolder holder, T item, int position, int selectId, boolean isEditable) {
        if (!(item instanceof EappDetail)) {
            return;
        }
        EappDetail eapp = (EappDetail) item;
        // Width comes from the holder's child size and height from a shared value, so cells line
        // up in the grid. Sizing is skipped while the view has no layout params.
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params != null) {
            params.width = holder.getChildSize();
            params.height = ViewHolder.getHeight();
            holder.itemView.setLayoutParams(params);
        }
        FrescoImageLoader.getInstance().loadEappHead(eapp.getIconUrl(),
                (SimpleDraweeView) holder.itemView.findViewById(R.id.eapp_item_icon));
        ((TextView) holder.itemView.findViewById(R.id.eapp_item_name)).setText(eapp.getName());
        TextView unread = holder.itemView.findViewById(R.id.eapp_item_unread);
        // The unread count is read from the position field, where the adapter stores it.
        int unreadCount = eapp.getPosition();
        // The badge caps at two digits: 5 shows "5", 120 shows "99+". Zero or below hides it,
        // which also clears a badge left on a reused view.
        if (unreadCount > 0) {
            unread.setText(unreadCount > 99 ? "99+" : String.valueOf(unreadCount));
            unread.setVisibility(View.VISIBLE);
        } else {
            unread.setVisibility(View.GONE);
        }
    }
}
