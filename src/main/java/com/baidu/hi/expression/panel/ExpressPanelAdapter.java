/*
 * Feeds the expression panel grid by turning each ExpressContent into one of three holder kinds: a
 * full-width category title, an image cell, or a remote sticker cell with a name under it.
 * getItemViewType picks the kind from displayType and expType, and onCreateViewHolder inflates the
 * matching layout. onBindViewHolder hands the item to the holder's bind, which either blanks
 * placeholder cells through clear or fills real ones through bindItem. Taps and long presses go to
 * the shared ItemClickListener2 with the position, the holder's item view and the item.
 */
package com.baidu.hi.expression.panel;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.expression.ExpressContent;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import listener.ItemClickListener2;

public class ExpressPanelAdapter extends RecyclerView.Adapter<ExpressPanelAdapter.ExpressPanelViewHolder> {
    /**
     * View type values returned by getItemViewType; onCreateViewHolder maps each one to a layout
     * and a holder class.
     */
    public static final int VIEW_TYPE_CATEGORY = 0;

    public static final int VIEW_TYPE_FACE = 1;

    public static final int VIEW_TYPE_REMOTE = 3;

    public static final int VIEW_TYPE_C_FACE = 4;

    @NonNull
    public final List<ExpressContent> gridItems;

    @NonNull
    public final ItemClickListener2<ExpressContent> onItemEvent;

    public ExpressPanelAdapter(@NonNull List<ExpressContent> gridItems,
                               @NonNull ItemClickListener2<ExpressContent> onItemEvent) {
        this.gridItems = gridItems;
        this.onItemEvent = onItemEvent;
    }

    /**
     * Returns null for positions past the end instead of throwing, whereas getItemViewType and
     * onBindViewHolder index the list directly.
     */
    public ExpressContent getItem(int position) {
        if (gridItems.size() > position) {
            return gridItems.get(position);
        }
        return null;
    }

    @Override
    @SuppressLint("SwitchIntDef")
    public int getItemViewType(int position) {
        ExpressContent item = gridItems.get(position);
        // display type 6 marks a category header
        if (item.displayType == 6) {
            return VIEW_TYPE_CATEGORY;
        }
        // Reached only for non-header items. For example, expType 3 maps to VIEW_TYPE_REMOTE, 4
        // maps to VIEW_TYPE_C_FACE, and any other value, such as 1 or 2, maps to VIEW_TYPE_FACE.
        switch (item.expType) {
            case 3:
                return VIEW_TYPE_REMOTE;
            case 4:
                return VIEW_TYPE_C_FACE;
            default:
                return VIEW_TYPE_FACE;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ExpressPanelViewHolder holder, int position) {
        ExpressContent expressContent = gridItems.get(position);
        holder.bind(expressContent, position, onItemEvent);
    }

    @NonNull
    @Override
    public ExpressPanelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Face and collected-face cells share ExpressPanelImgVH and differ only in layout. The
        // default branch builds the same holder as VIEW_TYPE_FACE for any other type value.
        switch (viewType) {
            case VIEW_TYPE_CATEGORY:
                // Inflated with attachToRoot false, so the grid's layout params apply while
                // RecyclerView attaches the view itself.
                return new GridCategoryVH(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.griditem_category, parent, false));
            case VIEW_TYPE_FACE: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.chat_griditem_imageview, parent, false);
                return new ExpressPanelImgVH(view);
            }
            case VIEW_TYPE_REMOTE: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.chat_griditem_imageview_for_remote, parent, false);
                return new GridRemoteVH(view);
            }
            case VIEW_TYPE_C_FACE: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.chat_griditem_imageview_for_cface, parent, false);
                return new ExpressPanelImgVH(view);
            }
            default:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.chat_griditem_imageview, parent, false);
                return new ExpressPanelImgVH(view);
        }
    }

    @Override
    public int getItemCount() {
        return gridItems == null ? 0 : gridItems.size();
    }

    /**
     * Image cell for built-in faces and collected stickers. Clicks are taken on the image, not on
     * the whole cell.
     */
    public static class ExpressPanelImgVH extends ExpressPanelViewHolder {

        public final SimpleDraweeView imageView;

        public ExpressPanelImgVH(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.chat_griditem_imageview);
        }

        @Override
        @SuppressWarnings("PMD.NPathComplexity")
        public void bindItem(final ExpressContent expressContent, final int position,
                                ItemClickListener2<ExpressContent> onItemEvent) {
            // Visibility is restored first because clear() hides the image when a recycled holder
            // last showed a placeholder.
            imageView.setVisibility(View.VISIBLE);
            // Listeners are attached before the sticker branch returns, so collected stickers also
            // react to taps and long presses.
            imageView.setOnClickListener(
                    view -> handleClick(onItemEvent, position, expressContent, view));
            imageView.setOnLongClickListener(view -> handleLongClick(onItemEvent, position, expressContent, view));
            // Collected stickers (expType 4) not shown with display type 1 load a file named by
            // the item's md5 plus .png, and they keep the view's current layout size.
            if (expressContent.expType == 4 && expressContent.displayType != 1) {
                FrescoImageLoader.getInstance().loadStickerImage(
                        expressContent.getMd5() + ".png",
                        false, 123456L, null, imageView, true);
                return;
            }
            // The side length follows packageIndex: 0 uses px_45, 1 and 2 use px_60, 3 uses
            // px_102, and any other index leaves WRAP_CONTENT. Width and height are set to the
            // same value, so the cell is square.
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            int val = ViewGroup.LayoutParams.WRAP_CONTENT;
            switch (expressContent.packageIndex) {
                case 1:
                case 2:
                    val = imageView.getResources().getDimensionPixelSize(R.dimen.px_60);
                    break;
                case 0:
                    val = imageView.getResources().getDimensionPixelSize(R.dimen.px_45);
                    break;
                case 3:
                    val = imageView.getResources().getDimensionPixelSize(R.dimen.px_102);
                    break;
                default:
                    break;
            }
            lp.height = val;
            lp.width = val;
            imageView.setLayoutParams(lp);
            // A non-empty dynamicRes is loaded as the image source; the bundled resource id resId
            // is used only when dynamicRes is empty.
            if (!TextUtils.isEmpty(expressContent.dynamicRes)) {
                FrescoImageLoader.getInstance().loadImageWithListener(
                        expressContent.dynamicRes, null, imageView, null);
                return;
            }
            FrescoImageLoader.getInstance().loadResourceSized(expressContent.resId, null,
                    imageView);
        }

        private void handleClick(ItemClickListener2<ExpressContent> onItemEvent, int position,
                                 ExpressContent expressContent, View view) {
            // The listener gets the holder's itemView rather than the tapped view. A click event
            // carrying face_id is reported only when expId is non-empty.
            onItemEvent.onItemClick(position, itemView, expressContent);
            if (!TextUtils.isEmpty(expressContent.expId)) {
                SoBigDataReport.builder("10007.1.6")
                        .addParam("face_id", expressContent.expId)
                        .setAction("click")
                        .report();
            }
        }

        private boolean handleLongClick(ItemClickListener2<ExpressContent> onItemEvent,
                                        int position,
                                        ExpressContent expressContent, View view) {
            onItemEvent.onItemLongClick(position, itemView, expressContent);
            // Returning true consumes the long press, so Android does not also deliver a click for
            // it.
            return true;
        }

        @Override
        public void clear() {
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Full-width title row. It binds no listeners, so headers do not react to taps.
     */
    public static class GridCategoryVH extends ExpressPanelViewHolder {

        public final TextView titleText;

        public GridCategoryVH(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.chat_griditem_textview);
        }

        @Override
        public void clear() {
            titleText.setText(null);
        }

        @Override
        public void bindItem(final ExpressContent expressContent, final int position,
                                ItemClickListener2<ExpressContent> onItemEvent) {
            titleText.setText(expressContent.getCategoryName());
        }
    }

    /**
     * Sticker cell that shows a name below the image and takes clicks on the surrounding
     * container.
     */
    public static class GridRemoteVH extends ExpressPanelViewHolder {
        public final SimpleDraweeView imageView;

        public final ConstraintLayout container;

        public final TextView nameText;

        public GridRemoteVH(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.chat_griditem_imageview);
            container = itemView.findViewById(R.id.chat_griditem_imageview_container);
            nameText = itemView.findViewById(R.id.chat_griditem_textview);
        }

        @Override
        public void bindItem(final ExpressContent expressContent, final int position,
                                ItemClickListener2<ExpressContent> onItemEvent) {
            nameText.setText(expressContent.getName());
            imageView.setVisibility(View.VISIBLE);
            // The image is named by the item's md5 with a .png suffix.
            String url = expressContent.getMd5() + ".png";
            FrescoImageLoader.getInstance().loadStickerImage(
                    url, true,
                    123456L, null, imageView, true);
            // Listeners go on the container, so the whole cell, name included, answers taps;
            // clear() removes them again.
            container.setOnClickListener(view -> handleClick(onItemEvent, position, expressContent, view));
            container.setOnLongClickListener(view -> handleLongClick(onItemEvent, position, expressContent, view));
        }

        private void handleClick(ItemClickListener2<ExpressContent> onItemEvent, int position,
                                 ExpressContent expressContent, View view) {
            onItemEvent.onItemClick(position, itemView, expressContent);
        }

        private boolean handleLongClick(ItemClickListener2<ExpressContent> onItemEvent,
                                        int position,
                                        ExpressContent expressContent, View view) {
            onItemEvent.onItemLongClick(position, itemView, expressContent);
            return true;
        }

        @Override
        public void clear() {
            // The name is reset, the image is hidden and the container's listeners are removed.
            nameText.setText(null);
            imageView.setVisibility(View.INVISIBLE);
            container.setOnClickListener(null);
            container.setOnLongClickListener(null);
        }
    }

    /**
     * Base holder whose bind chooses between clear and bindItem, so subclasses implement both and
     * never check for placeholders themselves.
     */
    public abstract static class ExpressPanelViewHolder extends RecyclerView.ViewHolder {
        public abstract void clear();

        public abstract void bindItem(ExpressContent expressContent, int position,
                                         ItemClickListener2<ExpressContent> onItemEvent);

        public ExpressPanelViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bind(ExpressContent expressContent, int position,
                            ItemClickListener2<ExpressContent> onItemEvent) {
            // display type 3 is an empty placeholder cell
            if (expressContent == null || expressContent.displayType == 3) {
                // For placeholders the item view itself becomes clickable and focusable, so
                // touches on an empty cell are consumed there. Real items drop those flags before
                // bindItem.
                itemView.setFocusable(true);
                itemView.setClickable(true);
                itemView.setFocusableInTouchMode(true);
                clear();
                return;
            }
            itemView.setFocusable(false);
            itemView.setClickable(false);
            itemView.setFocusableInTouchMode(false);
            bindItem(expressContent, position, onItemEvent);
        }
    }
}
