/*
 * Shows the whiteboard pen colors as a RecyclerView list and keeps one of them marked as selected.
 * A host passes the colors through refreshData, a listener through setClickColorListener, and the
 * active tool item through setCurrentDrawControlItem, which copies that item's color into
 * selectedColor and redraws. Each row is drawn by ColorSelectView, with a ring when its color
 * equals selectedColor. A tap writes the new color into the shared tool item, reports it to the
 * listener and redraws all rows. Taps are ignored while WhiteBoardManager reports drawing or when
 * no listener is set.
 */
package com.baidu.hi.voice.whiteboard.ui.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.voice.whiteboard.WhiteBoardManager;
import com.baidu.hi.voice.whiteboard.bean.DrawColor;
import com.baidu.hi.voice.whiteboard.ui.view.ColorSelectView;

import java.util.ArrayList;
import java.util.List;

import whiteboard2.WhiteBoardControlItem;

/**
 * 白板-画笔颜色列表
 */
public class WhiteBoardColorAdapter extends RecyclerView.Adapter<WhiteBoardColorAdapter.WhiteBoardColorHolder> {

    // 颜色Item
    public List<DrawColor> colors = new ArrayList<>();

    // 颜色Item点击回调
    public ColorClickListener clickListener;

    // 当前绘制工具列表 Item
    public WhiteBoardControlItem currentItem;

    // 选择的颜色
    public DrawColor selectedColor = DrawColor.BLACK;

    /**
     * 刷新颜色列表
     *
     * @param colors 颜色列表
     */
    public void refreshData(@NonNull List<DrawColor> colors) {
        // Only swaps the reference and redraws nothing, so rows change on the next notify, such as
        // the one in setCurrentDrawControlItem.
        this.colors = colors;
    }

    /**
     * 注册色彩点击事件回调
     */
    public void setClickColorListener(ColorClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 设置当前画笔Item
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setCurrentDrawControlItem(WhiteBoardControlItem item) {
        this.currentItem = item;
        // item must be non-null, and its color becomes the ringed row on the full redraw below.
        this.selectedColor = item.getColor();
        notifyDataSetChanged();
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onBindViewHolder(@NonNull WhiteBoardColorHolder holder, int position) {
        // position is always within 0 to colors.size()-1 because getItemCount reports that size.
        holder.bindData(colors.get(position), position);
    }

    @Override
    @NonNull
    public WhiteBoardColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WhiteBoardColorHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.white_board_color_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public class WhiteBoardColorHolder extends RecyclerView.ViewHolder {

        public final ColorSelectView colorView;

        public WhiteBoardColorHolder(@NonNull View itemView) {
            super(itemView);
            colorView = (ColorSelectView) itemView.findViewById(R.id.color_view);
        }

        private void onColorClick(DrawColor color, int position, View v) {
            // Compares references, so tapping the color that is already selected does nothing.
            if (selectedColor == color) {
                return;
            }
            if (WhiteBoardManager.getInstance().drawing)
                return;
            if (clickListener != null) {
                currentItem.setColor(color); // 更新绘制列表画笔的颜色，保证切换绘制列表Item后，对应的画笔具有相应的绘制颜色
                clickListener.onItemClick(currentItem, position);
                // Updated after the callback, so the listener still sees the previous
                // selectedColor.
                selectedColor = color;
                notifyDataSetChanged();
            }
        }

        @SuppressLint("NotifyDataSetChanged")
        public void bindData(DrawColor color, int position) {
            // A row is ringed only when its color equals selectedColor, so a selected color with
            // no matching row leaves every row plain.
            final boolean isSelected = selectedColor.equals(color);
            colorView.setColorAndSelect(color.getColor(), isSelected);
            // The click handler is set again on every bind, so a recycled row reports the color
            // and position it now shows.
            itemView.setOnClickListener(view -> onColorClick(color, position, view));
        }
    }

    /**
     * 颜色Item点击回调
     */
    public interface ColorClickListener {
        void onItemClick(WhiteBoardControlItem item, int position);
    }
}
