/*
 * Backs a draggable grid with its own copy of an expression list. getView shows the add icon for
 * display type 1 tiles and a sticker image for every other tile, dimming selected stickers in edit
 * mode. reorderItems moves one item within the copy and refreshes the grid. canReorder allows a
 * drag only in edit mode and never for a display type 1 tile. Item ids are identity hash codes, so
 * an id follows its object through reorders.
 */
package sticker.sync;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.hi.R;
import com.baidu.hi.expression.ExpressContent;
import com.baidu.hi.utils.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import org.askerov.dynamicgrid.DynamicGridAdapterInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the user's custom expressions. The add tile (display type 1) ends the list outside
 * edit mode; in edit mode the tiles can be dragged into a new order and checked ones are dimmed.
 */
public class ExpressionAdapter extends BaseAdapter implements DynamicGridAdapterInterface {

    public final Context context;
    public final int columnCount;
    public final List<ExpressContent> items = new ArrayList<>();
    /**
     * setEditMode does not call notifyDataSetChanged. Callers must refresh the grid before the
     * alpha change shows.
     */
    public boolean editMode;

    public ExpressionAdapter(Context context, List<ExpressContent> list, int columnCount) {
        this.context = context;
        this.columnCount = columnCount;
        set(list);
    }

    public void set(List<ExpressContent> list) {
        // Copies the elements into items, so later changes to the caller's list leave the grid
        // alone. set does not notify either.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ExpressContent getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is tied to the object rather than its position, so it stays the same while tiles
        // move.
        return System.identityHashCode(items.get(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled view when one is given. Both branches below set every property they
        // use on it.
        View view = convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(R.layout.chat_griditem_imageview_for_cface, parent, false);
        SimpleDraweeView imageView = view.findViewById(R.id.chat_griditem_imageview);
        ExpressContent content = items.get(position);
        if (content.displayType == ExpressContent.DISPLAY_TYPE_1) {
            FrescoImageLoader.getInstance().loadResourceSized(R.drawable.expression_add_cface_normal, null, imageView);
            // Alpha is set on every bind because a recycled view keeps the alpha of the tile it
            // last showed.
            imageView.setAlpha(1f);
        } else {
            FrescoImageLoader.getInstance().loadStickerImage(content.getMd5() + ".png", false, content.id, null,
                    imageView, true);
            imageView.setAlpha(editMode && content.selected ? 0.5f : 1f);
        }
        return view;
    }

    @Override
    public void reorderItems(int originalPosition, int newPosition) {
        // An out-of-range position on either side ignores the whole move.
        if (originalPosition < 0 || originalPosition >= items.size() || newPosition < 0 || newPosition >= items.size()) {
            return;
        }
        // Removes the item and inserts it again at the new index. Example: moving 0 to 2 in
        // [a,b,c,d] gives [b,c,a,d].
        items.add(newPosition, items.remove(originalPosition));
        notifyDataSetChanged();
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public boolean canReorder(int position) {
        // The size check keeps get in range. A display type 1 tile never moves, and outside edit
        // mode no tile does.
        return editMode && position < items.size() && items.get(position).displayType != ExpressContent.DISPLAY_TYPE_1;
    }
}
