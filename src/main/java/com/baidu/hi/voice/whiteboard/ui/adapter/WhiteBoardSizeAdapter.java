/*
 * Lists the stroke sizes for the current whiteboard tool and tints the selected one.
 * setCurrentDrawControlItem stores the tool item and takes its size as selectedSize before a full
 * redraw, while refreshData only swaps the size list. bindData tints each size icon with one color
 * when it equals selectedSize and with another otherwise. A tap writes the size into the shared
 * tool item and hands that item to SizeClickListener, then updates selectedSize and redraws. A tap
 * does nothing if the size is already selected, if WhiteBoardManager reports drawing, or if no
 * listener is set.
 */
package com.baidu.hi.voice.whiteboard.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.voice.whiteboard.WhiteBoardManager;

import java.util.ArrayList;
import java.util.List;

import whiteboard2.ToolbarItem;
import whiteboard2.WhiteBoardControlItem;

/**
 * 白板-绘制大小列表
 */
public class WhiteBoardSizeAdapter extends RecyclerView.Adapter<WhiteBoardSizeAdapter.WhiteBoardSizeHolder> {

    public List<ToolbarItem> sizes = new ArrayList<>();
    public SizeClickListener clickListener;
    public WhiteBoardControlItem drawControlItem; // 保存当前工具的item，更新其中Size值
    public ToolbarItem selectedSize; // 记录当前选中的绘制大小，避免重复点击回调

    /**
     * 刷新大小列表
     *
     * @param sizes 大小列表
     */
    public void refreshData(@NonNull List<ToolbarItem> sizes) {
        // Only swaps the reference, so the rows change on the next notify, such as the one in
        // setCurrentDrawControlItem.
        this.sizes = sizes;
    }

    /**
     * 注册大小点击监听
     *
     * @param clickListener listener
     */
    public void setClickSizeListener(SizeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 设置当前画笔Item
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setCurrentDrawControlItem(WhiteBoardControlItem item) {
        this.drawControlItem = item;
        // item must be non-null. selectedSize has to be set before any row binds, because bindData
        // calls equals on it.
        this.selectedSize = item.getSize();
        notifyDataSetChanged();
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onBindViewHolder(@NonNull WhiteBoardSizeHolder holder, int position) {
        holder.bindData(sizes.get(position));
    }

    @Override
    @NonNull
    public WhiteBoardSizeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WhiteBoardSizeHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.white_board_size_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return sizes.size();
    }

    public class WhiteBoardSizeHolder extends RecyclerView.ViewHolder {

        public final ImageView sizeIcon;
        /**
         * Cached from the row view and used to load the size icon and both tint colors on every
         * bind.
         */
        public final Context context;

        public WhiteBoardSizeHolder(@NonNull View itemView) {
            super(itemView);
            context = itemView.getContext();
            sizeIcon = (ImageView) itemView.findViewById(R.id.iv_white_board_size);
        }

        private void onSizeClick(ToolbarItem size, View v) {
            // Compares references, so tapping the current size again sends no callback.
            if (selectedSize == size) {
                return;
            }
            if (WhiteBoardManager.getInstance().drawing)
                return;
            if (clickListener != null) {
                drawControlItem.setSize(size); // 更新绘制列表画笔的大小，保证切换绘制列表Item后，对应的画笔具有相应的绘制大小
                // The listener receives the whole tool item, already carrying the new size, rather
                // than the size alone.
                clickListener.onSizeSelected(drawControlItem);
                // Updated after the callback, so during the callback selectedSize still holds the
                // previous size.
                selectedSize = size;
                notifyDataSetChanged();
            }
        }

        @SuppressLint("NotifyDataSetChanged")
        public void bindData(ToolbarItem size) {
            // The drawable is loaded on every bind, so a recycled row always shows the icon of the
            // size it now holds.
            final Drawable drawable = ContextCompat.getDrawable(context, size.getIconRes());
            // When no drawable is returned, this bind sets neither the image nor the click
            // handler.
            if (drawable != null) {
                final int fillColor = ContextCompat.getColor(context, R.color.item_size_select_color);
                final int spaceColor = ContextCompat.getColor(context, R.color.item_size_color);
                // The fill color marks the selected size, and every other size gets the plain item
                // color.
                final int color = selectedSize.equals(size) ? fillColor : spaceColor;
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP); // 使用SRC_ATOP实现，只对内容部分着色
                sizeIcon.setImageDrawable(drawable);

                itemView.setOnClickListener(view -> onSizeClick(size, view));
            }
        }
    }

    /**
     * 画笔大小点击回调接口
     */
    public interface SizeClickListener {
        void onSizeSelected(WhiteBoardControlItem item);
    }
}
