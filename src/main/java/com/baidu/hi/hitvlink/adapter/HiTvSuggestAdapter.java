/*
 * Lists suggested room devices and lets the user pick one of them. While the list is empty, it
 * shows a single loading row with a running animation instead. refreshData replaces the items, and
 * when exactly one device arrives it selects that device automatically. Tapping a different row
 * makes it the selection, notifies SugItemSelectedListener and redraws every row so the highlight
 * moves. The listener is called without a null check, so it must be set before a tap or a one-item
 * refresh.
 */
package com.baidu.hi.hitvlink.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.hitvlink.entity.RoomMeetingEntity;

import java.util.ArrayList;
import java.util.List;

public class HiTvSuggestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_LOADING = 1;
    public static final int TYPE_ITEM = 2;
    /**
     * Owned by the adapter: refreshData copies the caller's entries into it.
     */
    public final List<RoomMeetingEntity> items = new ArrayList<>();
    public SugItemSelectedListener listener;
    /**
     * Compared with equals, so an equal entity from a later refresh still shows as selected. It is
     * not cleared when the list changes.
     */
    public RoomMeetingEntity selectedDevice;

    @Override
    public int getItemCount() {
        // An empty list still reports one row, the loading placeholder; getItemViewType returns
        // TYPE_LOADING for it.
        return items.isEmpty() ? 1 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder type follows getItemViewType, so items.get only runs when items is non-empty.
        if (holder instanceof SuggestViewHolder) {
            ((SuggestViewHolder) holder).bind(items.get(position));
        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).loadingImage.startAnimation(AnimationUtils.loadAnimation(HiApplication.getInstance(), R.anim.plugin_loading_anim));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOADING) {
            View inflate = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.wireless_suggest_loading_item, parent, false);
            return new LoadingViewHolder(inflate);
        } else {
            View inflate = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.htv_control_suggest_item, parent, false);
            return new SuggestViewHolder(inflate);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void refreshData(List<RoomMeetingEntity> sourceList) {
        items.clear();
        items.addAll(sourceList);
        // For example, refreshing with [A] sets selectedDevice to A and calls the listener before
        // the redraw. With zero or several items, selectedDevice keeps its previous value.
        if (items.size() == 1) {
            selectedDevice = items.get(0);
            listener.onSugItemSelected();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Emptiness is the only check: every row is an item row once any data exists.
        if (items.isEmpty()) {
            return TYPE_LOADING;
        }
        return TYPE_ITEM;
    }

    public RoomMeetingEntity getSelectedDevice() {
        return selectedDevice;
    }

    public void setSugAdapterListener(@NonNull SugItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface SugItemSelectedListener {
        void onSugItemSelected();
    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public final ImageView loadingImage;

        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            loadingImage = itemView.findViewById(R.id.sug_loading_img);
        }
    }

    /**
     * Inner rather than static because it reads items, selectedDevice and listener and calls
     * notifyDataSetChanged on the enclosing adapter.
     */
    public class SuggestViewHolder extends RecyclerView.ViewHolder {

        public final View container;
        public final TextView nameView;
        public final TextView locationView;
        public final TextView selectView;

        public SuggestViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.sug_item_container);
            nameView = itemView.findViewById(R.id.name);
            locationView = itemView.findViewById(R.id.location);
            selectView = itemView.findViewById(R.id.chk_is_select);
        }

        /**
         * Tapping the row that is already selected does nothing. Any other tap triggers a full
         * redraw, so the previously selected row loses its highlight.
         */
        private void selectDevice(RoomMeetingEntity entity, View ignored) {
            if (!entity.equals(selectedDevice)) {
                selectedDevice = entity;
                listener.onSugItemSelected();
                notifyDataSetChanged();
            }
        }

        @SuppressLint("NotifyDataSetChanged")
        public void bind(RoomMeetingEntity entity) {
            nameView.setText(entity.getName());
            locationView.setText(entity.getLocation());
            container.setOnClickListener(v -> selectDevice(entity, v));
            // A single device is selected automatically by refreshData, so its checkbox is hidden.
            if (items.size() == 1) {
                selectView.setVisibility(View.GONE);
            } else {
                selectView.setVisibility(View.VISIBLE);
            }
            // Both the background and the checkbox are set in each branch, so recycled rows never
            // keep another row's highlight.
            if (entity.equals(selectedDevice)) {
                container.setBackgroundResource(R.drawable.plugin_main_item_bg);
                selectView.setBackgroundResource(R.drawable.chk_contacts_select_checked);
            } else {
                container.setBackgroundResource(R.drawable.plugin_sug_item_default_bg);
                selectView.setBackgroundResource(R.drawable.chk_contacts_select_unchecked);
            }
        }

    }

}
