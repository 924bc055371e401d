/*
 * Shows a list of DeviceItem entries in a RecyclerView, one row per item, each row displaying only
 * the item's model string. onCreateViewHolder inflates the row layout and the holder looks up its
 * TextView once; onBindViewHolder then only copies the model of the item at the given position
 * into that view.
 */
package com.baidu.passwordmanagersdk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.passwordmanagersdk.R;

import java.util.List;

import newhome.DeviceItem;

public class DomainDeviceAdapter extends RecyclerView.Adapter<DomainDeviceAdapter.DeviceViewHolder> {

    /**
     * Kept as the same list reference that was passed in; it may be null, which the adapter treats
     * as an empty list.
     */
    private List<DeviceItem> deviceList;

    // 构造函数，接受一个 List<DeviceItem> 作为数据源
    public DomainDeviceAdapter(List<DeviceItem> deviceList) {
        this.deviceList = deviceList;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never asked to read from it.
        return deviceList != null ? deviceList.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
        DeviceItem deviceItem = deviceList.get(position);
        holder.modelText.setText(deviceItem.getModel());
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflate the item layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_machinemodel_bar, parent, false);
        // The row is inflated with attachToRoot false because RecyclerView attaches it itself;
        // parent only supplies the layout params.
        return new DeviceViewHolder(view);
    }

    // ViewHolder 类
    public static class DeviceViewHolder extends RecyclerView.ViewHolder {
        public TextView modelText;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            // 通过 findViewById 获取视图中的控件
            modelText = itemView.findViewById(R.id.machinemodel_tv);
        }
    }
}
