/*
 * Lists the whiteboard tool items, each with an icon and a text label, in a RecyclerView and keeps
 * one marked as selected. refreshData stores the items and picks the selection, setSelectItem
 * changes it from outside, and getSelectItem returns it. Tapping a row reports the item to the
 * ControlClickListener, then makes it selected and redraws every row. The tap is dropped if the
 * item is already selected, if WhiteBoardManager reports drawing, or if no listener is set.
 * bindData styles each row from the selection, so selectedItem must be non-null once rows are
 * bound.
 */
package com.baidu.hi.voice.whiteboard.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.voice.whiteboard.WhiteBoardManager;

import java.util.ArrayList;
import java.util.List;

import whiteboard2.WhiteBoardControlItem;

/**
 * 白板-控制工具列表
 */
public class WhiteBoardControlAdapter extends RecyclerView.Adapter<WhiteBoardControlAdapter.WhiteBoardControlHolder> {

    // Control Items
    public List<WhiteBoardControlItem> items = new ArrayList<>();

    // ControlItem点击后的回调监听
    public ControlClickListener clickListener;

    // 默认选中的ControlItem
    public WhiteBoardControlItem selectedItem;

    /**
     * 刷新工具面板列表
     */
    public void refreshData(@NonNull List<WhiteBoardControlItem> items, WhiteBoardControlItem selectedItem) {
        // With no selection given, the first item is chosen; for example, items [pen, eraser] with
        // null gives pen. An empty list with null leaves selectedItem null.
        if (selectedItem == null && !items.isEmpty()) {
            this.selectedItem = items.get(0);
        } else {
            this.selectedItem = selectedItem;
        }
        // No notify happens here, so rows update only on the next notify, such as the one in
        // setSelectItem.
        this.items = items;
    }

    /**
     * 默认选中某个 Item
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setSelectItem(WhiteBoardControlItem selectedItem) {
        this.selectedItem = selectedItem;
        // A full redraw is needed so that both the old and the new selected rows restyle.
        notifyDataSetChanged();
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onBindViewHolder(@NonNull WhiteBoardControlHolder holder, int position) {
        holder.bindData(items.get(position), position);
    }

    @Override
    @NonNull
    public WhiteBoardControlHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WhiteBoardControlHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.white_board_control_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 获取选中的ControlItem
     */
    public WhiteBoardControlItem getSelectItem() {
        return selectedItem;
    }

    public void setClickControlItem(@NonNull ControlClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public class WhiteBoardControlHolder extends RecyclerView.ViewHolder {

        public final ImageView iconView;
        public final TextView descView;

        public WhiteBoardControlHolder(@NonNull View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.control_icon);
            descView = (TextView) itemView.findViewById(R.id.tv_item_desc);
        }

        private void onControlClick(WhiteBoardControlItem item, int position, View view) {
            // Compares references, so tapping the already selected tool does nothing.
            if (selectedItem == item) {
                return;
            }
            if (WhiteBoardManager.getInstance().drawing)
                return;
            if (clickListener != null) {
                // The listener runs before selectedItem changes, so getSelectItem still returns
                // the old tool during the callback.
                clickListener.onItemClick(item, position);
                selectedItem = item;
                notifyDataSetChanged();
            }
        }

        @SuppressLint({"ResourceAsColor", "NotifyDataSetChanged"})
        public void bindData(WhiteBoardControlItem item, int position) {
            iconView.setBackgroundResource(item.getIcon()); // 更新背景
            descView.setText(item.getDesc()); // 更新描述

            Context context = descView.getContext();
            // equals is called on selectedItem, so it must not be null here. The selected row gets
            // whiteboard_text_color1 and every other row gets whiteboard_text_color.
            if (selectedItem.equals(item)) {
                descView.setTextColor(ContextCompat.getColor(context, R.color.whiteboard_text_color1));
            } else {
                descView.setTextColor(ContextCompat.getColor(context, R.color.whiteboard_text_color));
            }
            iconView.setSelected(selectedItem.equals(item)); // 更新选中状态

            // The click handler is set again on every bind, so a recycled row reports the item and
            // position it now shows.
            itemView.setOnClickListener(view -> onControlClick(item, position, view));
        }
    }

    /**
     * ControlItem点击事件回调接口
     */
    public interface ControlClickListener {
        void onItemClick(@NonNull WhiteBoardControlItem item, int position);
    }
}
