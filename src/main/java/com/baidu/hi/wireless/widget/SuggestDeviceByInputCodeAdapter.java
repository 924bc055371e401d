/*
 * Backs a RecyclerView list of suggested devices with check boxes, keeping a list of selected
 * devices beside the list of suggestions. Tapping a row toggles its device in the selection, up to
 * maxSelectCount, then redraws every row and reports the new selected count to the listener. Both
 * refresh methods replace the suggestions, but only clearSuggestAndRefresh also empties the
 * selection, so refreshSuggestList keeps a device selected even after it leaves the list.
 */
package com.baidu.hi.wireless.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.wireless.R;
import com.baidu.hi.wireless.model.HiDevice;

import java.util.ArrayList;
import java.util.List;

import util.ToastUtil;

@SuppressLint("NotifyDataSetChanged")
public class SuggestDeviceByInputCodeAdapter extends RecyclerView.Adapter<SuggestDeviceByInputCodeAdapter.SuggestViewHolder> {
    /**
     * Set from the parent in onCreateViewHolder and read by row clicks to load the limit message,
     * so it is filled only once a row has been created.
     */
    public Context context;

    /**
     * Notified when the number of selected devices changes.
     */
    public interface SelectCountListener {
        void onCountChanged(int selectedCount);
    }

    @NonNull
    public final List<HiDevice> suggestions = new ArrayList<>();
    @NonNull
    public final List<HiDevice> selectedDevices = new ArrayList<>();
    /**
     * Stays 0 until setMaxSelectCount is called, and while it is 0 every toggle that would add a
     * device is refused.
     */
    public int maxSelectCount;

    @NonNull
    public final SelectCountListener listener;

    public SuggestDeviceByInputCodeAdapter(@NonNull SelectCountListener listener) {
        this.listener = listener;
    }

    /**
     * Adds a device without the limit check and without calling the listener. A device already
     * selected, judged by equals, is left alone, so the list holds no duplicates.
     */
    public void checkedDevice(HiDevice hiDevice) {
        if (!selectedDevices.contains(hiDevice)) {
            selectedDevices.add(hiDevice);
            notifyDataSetChanged();
        }
    }

    /**
     * The selection is cleared before the new suggestions are copied in, so no checked state
     * carries over to the new list.
     */
    public void clearSuggestAndRefresh(List<HiDevice> devices) {
        selectedDevices.clear();
        suggestions.clear();
        suggestions.addAll(devices);
        notifyDataSetChanged();
    }

    public void refreshSuggestList(List<HiDevice> devices) {
        suggestions.clear();
        suggestions.addAll(devices);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull SuggestViewHolder holder, int position) {
        holder.bind(suggestions.get(position), position);
    }

    @NonNull
    @Override
    public SuggestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new SuggestViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.plugin_adapter_suggest_device, parent, false));
    }

    /**
     * Returns the backing list itself, so a caller's changes to it do not trigger
     * notifyDataSetChanged.
     */
    @NonNull
    public List<HiDevice> getDevicesList() {
        return suggestions;
    }


    @Override
    public int getItemCount() {
        return suggestions.size();
    }

    @NonNull
    public List<HiDevice> getSelectedDevices() {
        return selectedDevices;
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    public class SuggestViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout tipsLayout;
        public final LinearLayout deviceItemLayout;
        public final DeviceStateView stateView;
        public final TextView titleView;
        public final CheckBox checkBox;

        public SuggestViewHolder(@NonNull View itemView) {
            super(itemView);
            tipsLayout = itemView.findViewById(R.id.suggest_tips);
            deviceItemLayout = itemView.findViewById(R.id.suggest_device_item);
            stateView = itemView.findViewById(R.id.state_view);
            titleView = itemView.findViewById(R.id.device_tile);
            checkBox = itemView.findViewById(R.id.chk_is_select);
        }

        /**
         * Removes the device if it is selected; otherwise adds it only while fewer than
         * maxSelectCount are held. With maxSelectCount 3 and three devices selected, a fourth tap
         * shows a toast formatted with 4 and returns before the redraw and the listener call, so
         * nothing changes.
         */
        private void toggleSelection(HiDevice hiDevice, View view) {
            if (selectedDevices.contains(hiDevice)){
                selectedDevices.remove(hiDevice);
            } else {
                int count = selectedDevices.size();
                if (count >= maxSelectCount) {
                    int max = maxSelectCount + 1;
                    String msg = String.format(context.getResources().getString(R.string.wireless_max_count), max);
                    ToastUtil.showToast(msg);
                    return;
                } else {
                    selectedDevices.add(hiDevice);
                }
            }

            notifyDataSetChanged();
            listener.onCountChanged(selectedDevices.size());
        }

        public void bind(HiDevice hiDevice, int position) {
            // Only the first row shows the tips header, so it appears once, above the list.
            tipsLayout.setVisibility(position > 0 ? View.GONE : View.VISIBLE);
            titleView.setText(hiDevice.getDisplayName());

            stateView.bindDevice(hiDevice);
            checkBox.setChecked(selectedDevices.contains(hiDevice));
            // The click listener is bound again on every bind, so a recycled holder toggles the
            // device now at its position.
            deviceItemLayout.setOnClickListener(view -> toggleSelection(hiDevice, view));
        }
    }
}
