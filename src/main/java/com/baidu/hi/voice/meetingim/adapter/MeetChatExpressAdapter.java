/*
 * Supplies a RecyclerView with meeting-chat expressions from one flat list that mixes category
 * headers and expression items. getItemViewType and isGroupItem both treat an item with
 * displayType 6 as a header, and onCreateViewHolder inflates the matching header or expression
 * layout. Expression cells load dynamicRes through Fresco when it is set and use the local resId
 * otherwise. Clicks and long clicks on expressions go to one optional listener. Headers receive no
 * listeners.
 */
package com.baidu.hi.voice.meetingim.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.expression.ExpressContent;
import com.baidu.hi.utils.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import app.messaging.ItemActionListener;

import java.util.ArrayList;
import java.util.List;

public class MeetChatExpressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Owned by the adapter. updateExpressData replaces its whole contents, and every position
     * indexes into it.
     */
    public final List<ExpressContent> items = new ArrayList<>();

    public static final int VIEW_TYPE_GROUP = 0;

    public static final int VIEW_TYPE_EXPRESS = 1;

    public ItemActionListener<ExpressContent> itemClickListener;

    @Override
    public int getItemViewType(int position) {
        ExpressContent item = items.get(position);
        // display type 6 marks a category header
        if (item.displayType == 6) {
            return VIEW_TYPE_GROUP;
        } else {
            return VIEW_TYPE_EXPRESS;
        }
    }

    public boolean isGroupItem(int position) {
        // A position past the end returns false instead of throwing, e.g. with 5 items, position 5
        // is not a header.
        if (position > getItemCount() - 1) {
            return false;
        }
        ExpressContent item = items.get(position);
        return item.displayType == 6;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ExpressContent item = items.get(position);
        // A null entry leaves the holder as it was.
        if (item == null) {
            return;
        }
        if (holder instanceof ExpressViewHolder) {
            ExpressViewHolder expressViewHolder = (ExpressViewHolder) holder;
            expressViewHolder.bindItem(item);
            // Listeners are set again on every bind because holders are recycled between items.
            expressViewHolder.itemView.setOnClickListener(v -> handleItemClick(item, v));
            // The position captured at bind time is passed unchanged to the long-click listener
            // together with the holder's view.
            expressViewHolder.itemView.setOnLongClickListener(view -> handleItemLongClick(position, holder, item, view));
        } else if (holder instanceof GroupViewHolder) {
            GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
            groupViewHolder.bindItem(item);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_GROUP) {
            // Header and expression cells use separate layouts, chosen by the view type returned
            // from getItemViewType.
            View groupView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_meeting_chat_express_group_layout, parent, false);
            return new GroupViewHolder(groupView);
        } else {
            View expressView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_meeting_chat_express_layout, parent, false);
            return new ExpressViewHolder(expressView);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateExpressData(@NonNull List<ExpressContent> expressList) {
        items.clear();
        items.addAll(expressList);
        // Refreshes everything, because the new list can differ in length and in where its headers
        // fall.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(ItemActionListener<ExpressContent> listener) {
        // Replaces any earlier listener. Null turns click forwarding off.
        itemClickListener = listener;
    }

    private void handleItemClick(ExpressContent item, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(item);
        }
    }

    private boolean handleItemLongClick(int position, RecyclerView.ViewHolder holder, ExpressContent item, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemLongClick(position, holder.itemView, item);
        }
        // Always consumes the long press, even without a listener, so no click fires after it.
        return true;
    }

    public static class ExpressViewHolder extends RecyclerView.ViewHolder {

        public final SimpleDraweeView imageView;

        public ExpressViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_meeting_chat_express);
        }

        public void bindItem(@NonNull ExpressContent item) {
            // A non-empty dynamicRes takes precedence over resId.
            if (!TextUtils.isEmpty(item.dynamicRes)) {
                FrescoImageLoader.getInstance().loadImageWithListener(item.dynamicRes, null, imageView, null);
            } else {
                imageView.setImageResource(item.resId);
            }
        }
    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder {

        public final TextView textView;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_meeting_chat_group_textview);
        }

        public void bindItem(@NonNull ExpressContent item) {
            // Headers show only the item's category name.
            this.textView.setText(item.getCategoryName());
        }
    }
}
