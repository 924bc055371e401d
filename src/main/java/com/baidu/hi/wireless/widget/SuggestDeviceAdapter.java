/*
 * Lists devices found by a code search, shows a single loading row while the list is empty, and
 * tracks which devices the user has selected. refreshList replaces the items and clears the
 * selection. Tapping a row toggles its selection up to a limit and tells the SuggestListener.
 * Searching runs up to six queries in the background through WirelessScreenModule, merges their
 * results without duplicates, waits at most two seconds and hands back a sorted copy.
 */
package com.baidu.hi.wireless.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.wireless.R;
import com.baidu.hi.wireless.WirelessScreen;
import com.baidu.hi.wireless.model.HiDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.wireless3.WirelessScreenModule;

import util.AppLogger;
import com.baidu.hi.utils.TaskExecutor;
import util.ToastUtil;

/**
 * 搜索设备的Adapter
 */
public class SuggestDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_LOADING = 1;
    public static final int VIEW_TYPE_ITEM = 2;

    /**
     * Captured in onCreateViewHolder and used for the limit toast, so it is set once a row has
     * been created.
     */
    public Context context;
    public SuggestListener listener;

    public final List<HiDevice> items = new ArrayList<>();

    /**
     * 控制是否可以多选
     */
    public int maxSelectCount;

    /**
     * 列表中只有一个设备时记录该设备
     */
    public HiDevice singleSelected;

    /**
     * Cleared on every refreshList, so a selection never carries over to a new result set.
     */
    public final List<HiDevice> selectedDevices = new ArrayList<>();

    public SuggestDeviceAdapter(SuggestListener listener) {
        this.listener = listener;
    }

    public interface SuggestListener {
        void onSugItemSelected();

        void onSugSearchFinished(@Nullable List<HiDevice> result);
    }

    public interface SearchCallback {
        void onSugSearchFinished(@Nullable List<HiDevice> result);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final View itemContainer;
        public final View listItem;
        public final TextView nameView;
        public final TextView codeView;
        public final DeviceStateView stateView;
        public final CheckBox checkBox;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            itemContainer = itemView.findViewById(R.id.sug_item_container);
            listItem = itemView.findViewById(R.id.list_item);
            nameView = itemView.findViewById(R.id.name);
            codeView = itemView.findViewById(R.id.device_code);
            stateView = itemView.findViewById(R.id.state_view);
            checkBox = itemView.findViewById(R.id.chk_is_select);
        }
    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public final ImageView loadingImage;

        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            loadingImage = itemView.findViewById(R.id.sug_loading_img);
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        // The loading layout is used only for VIEW_TYPE_LOADING; every other type gets the device
        // row layout.
        if (viewType == VIEW_TYPE_LOADING) {
            return new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wireless_suggest_loading_item, parent, false));
        } else {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wireless_suggest_adapter, parent, false));
        }
    }

    @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            HiDevice sug = items.get(position);
            viewHolder.nameView.setText(sug.getDisplayName());

            // Every run of three characters gets a trailing space, so "1234567" shows as "123 456
            // 7" and a code of exactly six characters ends with a space.
            String formatCode = sug.getCode().replaceAll("(.{3})", "$1 ");
            viewHolder.codeView.setText(String.format(WirelessScreen.getAppContext().getResources().getString(R.string.wireless_code), formatCode));

            viewHolder.stateView.bindDevice(sug);
            // The check box is set from selectedDevices on each bind, so toggling only has to
            // change that list and refresh.
            viewHolder.checkBox.setChecked(selectedDevices.contains(sug));
            viewHolder.listItem.setOnClickListener(view -> {
                toggleSelection(sug, view);
            });
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // The animation restarts on each bind of the loading row.
            loadingViewHolder.loadingImage
                    .startAnimation(AnimationUtils.loadAnimation(WirelessScreen.getAppContext(), R.anim.plugin_loading_anim));
        }
    }

    private void toggleSelection(HiDevice sug, View view) {
        if (selectedDevices.contains(sug)) {
            selectedDevices.remove(sug);
        } else {
            // The test is size greater than maxSelectCount, so up to maxSelectCount + 1 devices
            // can be selected, which is the number the toast shows. With maxSelectCount 0, one
            // device can be chosen, and selecting a second shows the toast with 1.
            if (selectedDevices.size() > maxSelectCount) {
                ToastUtil.show(String.format(context.getResources().getString(R.string.wireless_max_count), maxSelectCount + 1));
                return;
            }
            selectedDevices.add(sug);
        }
        notifyDataSetChanged();

        SuggestListener l = listener;
        if (l != null) {
            l.onSugItemSelected();
        }
    }

    @NonNull
    public List<HiDevice> getSelectedDevices() {
        return selectedDevices;
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void refreshList(List<HiDevice> devices) {
        items.clear();
        items.addAll(devices);
        selectedDevices.clear();
        // The single-device record is dropped if it is no longer in the results and set whenever
        // exactly one device remains; with two or more it keeps an earlier device that is still
        // listed.
        if (singleSelected != null && !items.contains(singleSelected)) {
            singleSelected = null;
        }
        if (items.size() == 1) {
            singleSelected = items.get(0);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list reports one loading row at position 0, so onBindViewHolder never indexes
        // items for it.
        if (items.size() == 0) {
            return VIEW_TYPE_LOADING;
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        if (items.size() == 0) {
            // loading 1
            return 1;
        } else {
            return items.size();
        }
    }

    public void searchLocations(@Nullable String[] strings, SearchCallback callback) {
        // Null or empty input finishes at once on the calling thread with a null result; callback
        // must be non-null on this path.
        if (strings == null || strings.length == 0) {
            callback.onSugSearchFinished(null);
            return;
        }
        TaskExecutor.getInstance().execute(() -> searchInBackground(strings, callback));
    }

    public static void searchInBackground(String[] strings, SearchCallback callback) {
        // Uses a thread-safe list because search callbacks may still add to it while this thread
        // copies it after the wait.
        List<HiDevice> results = new CopyOnWriteArrayList<>();
        // 最多搜索6个，计数与实际发起的搜索数一致
        CountDownLatch countDownLatch = new CountDownLatch(Math.min(strings.length, 6));
        for (int i = 0; i < strings.length && i < 6; i++) {
            int index = i;
            WirelessScreenModule.getInstance().search2(strings[i], suggestions -> mergeResults(results, index, countDownLatch, suggestions));
        }

        try {
            // Waits until every started search has reported or two seconds have passed; on timeout
            // or interruption, the results gathered so far are still delivered.
            countDownLatch.await(2, TimeUnit.SECONDS);
        } catch (InterruptedException ex) {
            AppLogger.d("SuggestDeviceAdapter", "searchLocations error", ex);
        }
        if (callback != null) {
            // A snapshot is sorted, so late callbacks cannot change what the callback receives;
            // the order comes from HiDevice's own comparison.
            List<HiDevice> copy = new ArrayList<>(results);
            Collections.sort(copy);
            callback.onSugSearchFinished(copy);
        }
    }

    /**
     * A device already present from another query is skipped, so each device keeps the sort index
     * of the first query that returned it. The latch counts down once per query, after merging.
     */
    public static void mergeResults(List<HiDevice> results, int index, CountDownLatch countDownLatch, List<HiDevice> suggestions) {
        for (HiDevice device : suggestions) {
            if (!results.contains(device)) {
                device.setSortIndex(index);
                results.add(device);
            }
        }
        countDownLatch.countDown();
    }

    public void searchLocations(@Nullable String[] strings) {
        searchLocations(strings, this::dispatchSearchResult);
    }


    private void dispatchSearchResult(List<HiDevice> devices) {
        // The listener is read once into a local, so a concurrent clearListener cannot null it
        // between the check and the call; after clearing, results are dropped.
        SuggestListener l = listener;
        if (l != null) {
            l.onSugSearchFinished(devices);
        }
    }

    public void clearListener() {
        listener = null;
    }
}
