package util;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.wireless.model.HiDevice;
import com.baidu.hi.wireless.widget.MainDeviceAdapter;
import com.baidu.hi.wireless.widget.SuggestDeviceByInputCodeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The device list of the casting screen: the remote devices being cast to (MainDeviceAdapter)
 * followed by the devices suggested for the same room, which the user may tick
 * (SuggestDeviceByInputCodeAdapter), shown in one RecyclerView.
 */
public class DeviceListManager {

    private final MainDeviceAdapter mainAdapter = new MainDeviceAdapter();
    private final SuggestDeviceByInputCodeAdapter suggestAdapter =
            new SuggestDeviceByInputCodeAdapter(this::onSelectCountChanged);
    private SuggestDeviceByInputCodeAdapter.SelectCountListener countCallback;
    /** The search the current suggestions came from. */
    private String suggestKey;

    public void setCountCallback(SuggestDeviceByInputCodeAdapter.SelectCountListener countCallback) {
        this.countCallback = countCallback;
    }

    private void onSelectCountChanged(int count) {
        if (countCallback != null) {
            countCallback.onCountChanged(count);
        }
    }

    /** The adapter for the RecyclerView: remote devices, then suggestions. */
    public RecyclerView.Adapter<RecyclerView.ViewHolder> release() {
        return new ConcatAdapter(mainAdapter, suggestAdapter);
    }

    public void setMaxCount(int maxCount) {
        suggestAdapter.setMaxSelectCount(maxCount);
    }

    public MainDeviceAdapter createMainAdapter() {
        return mainAdapter;
    }

    public void addRemoteDevices(List<HiDevice> devices) {
        for (HiDevice device : devices) {
            mainAdapter.addItem(device);
        }
    }

    /** A copy of the ticked suggestions, so the caller may add to it. */
    @NonNull
    public List<HiDevice> getSelectedDevices() {
        return new ArrayList<>(suggestAdapter.getSelectedDevices());
    }

    public void clearSelection() {
        suggestAdapter.clearSuggestAndRefresh(new ArrayList<>(suggestAdapter.getDevicesList()));
        onSelectCountChanged(0);
    }

    /** The remote devices in the list. */
    @NonNull
    public List<HiDevice> showHelp() {
        return MainDeviceAdapter.getDevices();
    }

    public void removeDevice(HiDevice device) {
        mainAdapter.remove(device);
        mainAdapter.notifyDeviceChanged();
    }

    /**
     * Suggestions of a new search replace the old ones and their ticks; suggestions of the same
     * search keep what is ticked.
     */
    public void addSuggestDevices(List<HiDevice> devices, String key) {
        if (key != null && key.equals(suggestKey)) {
            suggestAdapter.refreshSuggestList(devices);
        } else {
            suggestKey = key;
            suggestAdapter.clearSuggestAndRefresh(devices);
        }
    }

    public int getRemoteCount() {
        return MainDeviceAdapter.getDevices().size();
    }

    public int getSelectedCount() {
        return suggestAdapter.getSelectedDevices().size();
    }

    /** Devices the cast goes to: the remote ones and the ticked suggestions. */
    public int getAppContext() {
        return getRemoteCount() + getSelectedCount();
    }
}
