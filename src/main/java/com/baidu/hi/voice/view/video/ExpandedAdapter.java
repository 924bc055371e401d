/*
 * Shows a two-level list in a RecyclerView: group headers, each a KeyedItemList, optionally
 * followed by their child items. groups holds the source, and showData is the flattened list
 * actually shown. refreshDatas rebuilds that list, and a header tap patches it in place. A group's
 * enabled flag marks it as expanded. Subclasses create and bind the header and child views, and
 * can react to each toggle through groupExpandedOrCollapse, which gets the group's code.
 */
package com.baidu.hi.voice.view.video;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.meeting.state2.KeyedItemList;

public abstract class ExpandedAdapter<K, V> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Child view types from getChildViewType must differ from this value, or onCreateViewHolder
     * builds a group view for them.
     */
    public static final int VIEW_TYPE_GROUP = 1;
    /**
     * Mixed list: elements that are KeyedItemList are headers and anything else is cast to V, so V
     * must not itself be a KeyedItemList.
     */
    public final List<Object> showData = new ArrayList<>();
    // 分组的信息
    public final List<KeyedItemList<K, V>> groups = new ArrayList<>();
    public OnItemClickListener itemClickListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        View view = viewType == VIEW_TYPE_GROUP ? getGroupView(parent) : getChildView(parent, viewType);
        return createRealViewHolder(view, viewType);
    }

    public abstract View getGroupView(ViewGroup parent);

    public abstract View getChildView(ViewGroup parent, int viewType);

    public abstract RecyclerView.ViewHolder createRealViewHolder(View view, int viewType);

    public abstract void onBindGroupHolder(RecyclerView.ViewHolder holder, int position, KeyedItemList<K, V> group, K key);

    public abstract void onBindChildHolder(RecyclerView.ViewHolder holder, int position, V item);

    public abstract int getChildViewType(int position);

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        Object item = showData.get(position);
        if (item instanceof KeyedItemList) {
            KeyedItemList<K, V> group = (KeyedItemList<K, V>) item;
            onBindGroupHolder(holder, position, group, group.getKey());
            // The position is captured at bind time; each change to showData here ends in
            // notifyDataSetChanged, which rebinds rows and so renews the captured position.
            holder.itemView.setOnClickListener(v -> onGroupItemClick(position, item, v));
        } else {
            V vItem = (V) item;
            holder.itemView.setOnClickListener(v -> onChildItemClick(position, v));
            onBindChildHolder(holder, position, vItem);
        }
    }

    /**
     * The listener hears of the click first; then an expanded group collapses or a collapsed one
     * expands, and the hook receives the new state.
     */
    private void onGroupItemClick(int position, Object item, View v) {
        if (itemClickListener != null) {
            itemClickListener.onGroupClick(position, v);
        }
        KeyedItemList<K, V> groupItem = (KeyedItemList<K, V>) item;
        if (groupItem.isEnabled()) {
            collapseGroup(position);
            groupExpandedOrCollapse(groupItem.getCode(), false);
        } else {
            expandGroup(position);
            groupExpandedOrCollapse(groupItem.getCode(), true);
        }
    }

    private void onChildItemClick(int position, View v) {
        if (itemClickListener != null) {
            itemClickListener.onChildClick(position, v);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void collapseGroup(int position) {
        Object item = showData.get(position);
        if (!(item instanceof KeyedItemList)) {
            return;
        }
        KeyedItemList<K, V> group = (KeyedItemList<K, V>) item;
        if (!group.isEnabled()) {
            return;
        }
        group.setEnabled(false);
        List<V> items = group.getItems();

        // Removes the group's items from the flattened list by equality and keeps the header, e.g.
        // collapsing G1 in [G1, a, b, G2] gives [G1, G2].
        showData.removeAll(items);
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void expandGroup(int position) {
        Object item = showData.get(position);
        if (!(item instanceof KeyedItemList)) {
            return;
        }
        KeyedItemList<K, V> group = (KeyedItemList<K, V>) item;
        if (group.isEnabled()) {
            return;
        }
        group.setEnabled(true);
        List<V> items = group.getItems();
        // Children are inserted right after the header, e.g. expanding G2 at index 1 of [G1, G2]
        // with items [c] gives [G1, G2, c].
        showData.addAll(position + 1, items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(final int position) {
        if (showData.get(position) instanceof KeyedItemList) {
            return VIEW_TYPE_GROUP;
        }
        return getChildViewType(position);
    }

    @Override
    public int getItemCount() {
        return showData.size();
    }

    /**
     * Empty hook; called after each header toggle with the group's code and whether it is now
     * expanded.
     */
    public void groupExpandedOrCollapse(final int code, final boolean isExpanded) {

    }

    /**
     * 刷新展示数据
     */
    @SuppressLint("NotifyDataSetChanged")
    public void refreshDatas() {
        // Only showData is cleared; every entry of groups is re-added as a header, followed by its
        // items when it is enabled.
        clear();
        for (KeyedItemList<K, V> groupList : groups) {
            showData.add(groupList);
            if (groupList.isEnabled()) {
                showData.addAll(groupList.getItems());
            }
        }

        notifyDataSetChanged();
    }

    public void addExpandedItem(@NonNull KeyedItemList<K, V> group) {
        // Only appends to the source list; the display changes on the next refreshDatas.
        this.groups.add(group);
    }

    public void clear() {
        showData.clear();
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public List<Object> getShowData() {
        return showData;
    }

    public V getChildItem(int position) {
        // Unchecked cast; the position must hold a child, not a header.
        return (V) showData.get(position);
    }

    public interface OnItemClickListener {
        void onGroupClick(int position, View v);

        void onChildClick(int position, View v);
    }

}
