/*
 * Backs a RecyclerView list of remote devices with one static list, dataSet, which every adapter
 * instance and the static getters share, so a new adapter starts with whatever devices an earlier
 * one held. Mutators change that list, post the matching RecyclerView notification and, for
 * several of them, report the new size through OnDeviceChangeListener. Each row shows a device's
 * name and either a state view or a cast-success icon. Tapping the row content offers a reconnect
 * only while casting and when the device has not succeeded; any other tap goes to the space
 * listener. The delete button asks for confirmation and, while casting, also removes the device
 * remotely.
 */
package com.baidu.hi.wireless.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

import app.wireless3.WirelessScreenModule;

import util.AppLogger;
import util.DisplayUtil;

@SuppressLint("NotifyDataSetChanged")
public class MainDeviceAdapter extends RecyclerView.Adapter<MainDeviceAdapter.MainViewHolder> {

    public static final String TAG = "WirelessAdapter";

    /**
     * Static, so it outlives any single adapter. The constructor creates it lazily, so it is still
     * null before the first adapter is built, which is why getDevices and clear check for null.
     */
    @Nullable
    public static List<HiDevice> dataSet;
    /**
     * Only stored and returned through the static setter and getter; this class never changes its
     * contents.
     */
    public static List<HiDevice> selectedDevices;

    public View.OnClickListener spaceClickListener;
    public Context context;
    public boolean casting = false;// 是否正在被投屏

    public OnDeviceChangeListener deviceChangeListener;
    public static int exitCount;

    public interface OnDeviceChangeListener {
        void onDeviceChange(int count);
    }

    public static class MainViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final View backgroundView;
        public final DeviceStateView stateView;
        public final View deleteButton;
        public final ImageView castStateView;
        public final RelativeLayout contentLayout;


        public MainViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            backgroundView = itemView.findViewById(R.id.main_device_bg);
            stateView = itemView.findViewById(R.id.state_view);
            deleteButton = itemView.findViewById(R.id.btn_delete);
            castStateView = itemView.findViewById(R.id.cast_state);
            contentLayout = itemView.findViewById(R.id.layout_content);
        }

        /**
         * A null device leaves the holder's views as they were from the last bind. A successful
         * device switches the row to the cast-success icon; otherwise the state view is shown
         * instead.
         */
        public void bindHiDevice(@Nullable HiDevice hiDevice) {
            if (hiDevice == null) {
                return;
            }
            nameView.setText(hiDevice.getDisplayName());
            stateView.bindDevice(hiDevice);
            if (hiDevice.isSuccess()) {
                changeCastStatus(true);
                castStateView.setImageResource(R.drawable.ic_cast_success);
            } else {
                changeCastStatus(false);
            }
            AppLogger.log(TAG, "bindHiDevice:" + hiDevice + ", VISIBLE=" + castStateView.getVisibility());
        }

        /**
         * Keeps the icon and the state view mutually exclusive: exactly one of them is visible
         * after each call.
         */
        public void changeCastStatus(boolean success) {
            castStateView.setVisibility(success ? View.VISIBLE : View.GONE);
            stateView.setVisibility(success ? View.GONE : View.VISIBLE);
        }

        /**
         * Restyles the row as the main device: stroked state view, visible background, success
         * background drawable, no delete button and 15sp name text in the main-device colour.
         */
        public void setMainDeviceStyle() {
            stateView.setStroke(true);
            backgroundView.setVisibility(View.VISIBLE);
            contentLayout.setBackgroundResource(R.drawable.plugin_main_item_bg_success);
            hiddenDeleteBtn();
            nameView.setTextSize(15f);
            nameView.setTextColor(WirelessScreen.getAppContext().getResources().getColor(R.color.plugin_main_device_text));
        }

        public Context getContext() {
            return itemView.getContext();
        }
        public void hiddenDeleteBtn() {
            deleteButton.setVisibility(View.GONE);
        }
    }

    public boolean isCasting() {
        return casting;
    }

    /**
     * Only creates the shared list if none exists, so constructing a second adapter does not empty
     * it.
     */
    public MainDeviceAdapter() {
        super();
        if (dataSet == null) {
            dataSet = new ArrayList<>();
        }
    }

    /**
     * Appends without a duplicate check and refreshes the whole list; the device-change listener
     * is not told.
     */
    public void addAll(List<HiDevice> list) {
        dataSet.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Duplicates, as judged by HiDevice's equals, are rejected with false and no notification.
     * Otherwise the device goes at the end, so its index is the new size minus one; for example,
     * adding to a two-item list notifies an insertion at 2.
     */
    public boolean addItem(HiDevice device) {
        if (dataSet.contains(device)) {
            return false;
        }
        dataSet.add(device);
        notifyItemInserted(getItemCount() - 1);
        notifyDeviceChanged();
        return true;
    }

    public void notifyDeviceChanged() {
        if (deviceChangeListener != null) {
            deviceChangeListener.onDeviceChange(dataSet.size());
        }
    }

    /**
     * Returns the shared list itself, so callers see later changes; before any adapter exists it
     * returns an immutable empty list.
     */
    @NonNull
    public static List<HiDevice> getDevices() {
        return dataSet == null ? Collections.emptyList() : dataSet;
    }

    public void clear() {
        if (dataSet != null) {
            dataSet.clear();
            notifyDataSetChanged();
            notifyDeviceChanged();
        }
    }

    /**
     * Removes by equality and refreshes only when something was actually removed; the listener is
     * not notified here.
     */
    public void remove(HiDevice device) {
        if (dataSet.remove(device)) {
            notifyDataSetChanged();
        }
    }

    /**
     * Turning casting off marks every device as successful, so after the refresh each row shows
     * the cast-success icon; retry taps are blocked anyway by the casting check.
     */
    public void setCasting(boolean casting) {
        this.casting = casting;
        if (!casting) {
            for (HiDevice device : dataSet) {
                device.setSuccess(true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list; null input leaves it empty, and the listener then receives 0.
     */
    public void update(List<HiDevice> devices) {
        dataSet.clear();
        if (devices != null) {
            dataSet.addAll(devices);
        }
        notifyDataSetChanged();
        notifyDeviceChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {
        HiDevice hiDevice = dataSet.get(position);
        holder.bindHiDevice(hiDevice);
        // The row content height is reset to 44dp on each bind using the context captured in
        // onCreateViewHolder, so it relies on a holder having been created first.
        ViewGroup.LayoutParams layoutParams = holder.contentLayout.getLayoutParams();
        layoutParams.height = DisplayUtil.dpToPx(context, 44.0F);
        holder.contentLayout.setLayoutParams(layoutParams);

        // Only set when a listener exists, so a recycled row keeps whatever itemView listener it
        // had before.
        if (spaceClickListener != null) {
            holder.itemView.setOnClickListener(spaceClickListener);
        }
        // The lambdas capture the bound device, but retryDevice and deleteDevice re-read the
        // adapter position because the list may change before the tap or the dialog confirmation.
        holder.contentLayout.setOnClickListener(view -> retryDevice(holder, hiDevice, view));

        holder.deleteButton.setOnClickListener(view -> deleteDevice(holder, hiDevice, view));
    }

    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.plugin_adapter_main_device, parent, false);

        return new MainViewHolder(view);
    }

    @NonNull
    public static List<HiDevice> getSelectDevices() {
        return selectedDevices == null ? Collections.emptyList() : selectedDevices;
    }

    public static void setSelectDevices(List<HiDevice> selectAllDevices) {
        selectedDevices = selectAllDevices;
    }

    /**
     * 重新连接该设备
     *
     * @param holder holder
     * @param view   view
     */
    private void retryDevice(MainViewHolder holder, HiDevice hiDevice, View view) {
        // A row can be tapped after it has been removed or while a change is pending; the position
        // is then NO_POSITION and no retry is possible.
        int index = holder.getBindingAdapterPosition();
        boolean canRetry = index != RecyclerView.NO_POSITION &&  casting && !dataSet.get(index).isSuccess();
        // item点击
        if (!canRetry && spaceClickListener != null) {
            spaceClickListener.onClick(null);
            return;
        }
        if (!canRetry) {
            return;
        }
        // A device already marked for retry is not offered a second reconnect while that flag
        // stays set.
        if (dataSet.get(holder.getBindingAdapterPosition()).isRetry()) {
            AppLogger.e(TAG, "wait retry finish " + hiDevice);
            return;
        }
        new CustomDialog.Builder(holder.getContext())
                .setMessageRes(R.string.OfficeCast_should_reconnect_remote_device)
                .setListener(new CustomDialog.EmptyDialogListener() {
                    @Override
                    public void onConfirm() {
                        AppLogger.e(TAG, "retry && addDevice");
                        // Read again because items may have moved or been deleted while the dialog
                        // was open.
                        int position = holder.getBindingAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        // The flag is set before notifying and before addRemoteDevice, so the
                        // rebind and any further taps on this row see it.
                        dataSet.get(position).setRetry(true);
                        WirelessScreenModule.getInstance().getReporter().reportDevice(7, dataSet.get(position));
                        notifyItemChanged(position);
                        WirelessScreenModule.getInstance().addRemoteDevice(dataSet.get(position));
                    }
                })
                .create();
    }

    /**
     * 删除该设备
     * @param holder
     * @param hiDevice
     * @param view
     */
    private void deleteDevice(MainViewHolder holder, HiDevice hiDevice, View view) {
        new CustomDialog.Builder(holder.getContext())
            .setMessageRes(R.string.OfficeCast_need_delete_remote_device)
            .setListener(new CustomDialog.EmptyDialogListener() {
                @Override
                public void onConfirm() {
                    // Re-read on confirmation, as in retryDevice, so the removal hits the row
                    // where it is now.
                    int position = holder.getBindingAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The remote side is only told to drop the device during casting; otherwise
                    // only the local list changes. The captured device is passed here, while the
                    // list removal below goes by position.
                    if (casting) {
                        WirelessScreenModule.getInstance().removeRemoteDevice(hiDevice);
                    }
                    dataSet.remove(position);
                    notifyItemRemoved(position);
                    notifyDeviceChanged();
                }
            })
            .create();
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public void setOnDeviceChangeListener(OnDeviceChangeListener listener) {
        this.deviceChangeListener = listener;
    }

    /**
     * 空白区域的点击事件
     *
     * @param spaceClickListener spaceClickListener
     */
    public void setSpaceClickListener(View.OnClickListener spaceClickListener) {
        this.spaceClickListener = spaceClickListener;
    }
}
