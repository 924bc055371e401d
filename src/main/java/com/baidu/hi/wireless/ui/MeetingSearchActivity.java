/*
 * Searches for devices by the text typed into a search box and lets the user pick one, returning
 * its screen code to the caller. BaseActivity's onCreate runs initView, initParam and
 * initListener. After that, each edit restarts a 200 ms timer that calls searchDevices, and the
 * search callback hands the results to DeviceSearchAdapter on the UI thread. The adapter shows
 * device rows, or a single empty-state row, and marks devices that are already added, current or
 * selected. Picking an unmarked device asks for confirmation first. Picking a marked one just
 * closes the screen.
 */
package com.baidu.hi.wireless.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.wireless.R;
import com.baidu.hi.wireless.model.HiDevice;
import com.baidu.hi.wireless.widget.CustomDialog;
import com.baidu.hi.wireless.widget.DeviceStateView;
import com.baidu.hi.wireless.widget.MainDeviceAdapter;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.wireless3.DeviceSearchCallback;
import app.wireless3.WirelessScreenModule;

import com.baidu.hi.utils.TaskExecutor;
import util.DeviceRepository;
import util.DisplayUtil;
import util.NetworkUtils;
import util.ToastUtil;

public class MeetingSearchActivity extends BaseActivity implements TextWatcher {

    /**
     * KEY_MEETING_STATUS is read from the starting intent in initParam, and KEY_SCREEN_CODE is
     * written into the result intent by finishWithDevice.
     */
    public static final String KEY_MEETING_STATUS = "KEY_MEETING_STATUS";
    public static final String KEY_SCREEN_CODE = "KEY_SCREEN_CODE";
    public RecyclerView recyclerView;
    public EditText searchEdit;
    public View deleteButton;
    public Timer searchTimer;
    public DeviceSearchAdapter adapter;
    public boolean meetingStatus;

    public static void showConnectWifiTip() {
        // Runs through checkWifiAsync. The toast appears only when DisplayUtil reports that the
        // office Wi-Fi is not connected.
        if (!DisplayUtil.isOfficeWifiConnected()) {
            ToastUtil.show(R.string.plugin_connect_baidu_wifi);
        }
    }

    public void finishWithDevice(HiDevice device) {
        // A null device or a code shorter than six characters is rejected. For example, a
        // five-character code shows the code-error toast and leaves the screen open.
        if (null == device || device.getCode().length() < 6) {
            ToastUtil.show(R.string.OfficeCast_code_error);
            return;
        }
        Intent intent = new Intent();
        // The screen code is looked up through DeviceRepository and returned to the caller under
        // KEY_SCREEN_CODE before the activity finishes.
        intent.putExtra(KEY_SCREEN_CODE, DeviceRepository.getInstance().getScreenCode(device));
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public View getNavibarView() {
        // This root view is what BaseActivity.onPostCreate passes to DisplayUtil.setNavigationBar.
        return findViewById(R.id.root);
    }

    public final DeviceSearchCallback deviceSearchCallback = new DeviceSearchCallback() {
        @Override
        public void onSearchResult(List<HiDevice> devices) {
            // Posting to recyclerView moves the adapter update onto the view's UI thread, where
            // RecyclerView changes must happen.
            recyclerView.post(() -> updateAdapter(devices));
        }

        private void updateAdapter(List<HiDevice> devices) {
            adapter.update(devices);
        }
    };

    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // By this point super.onCreate has already built the layout, views, adapter and listeners.
        getWindow().setNavigationBarColor(Color.WHITE);
    }

    @Override
    public int getResourceId() {
        return R.layout.plugin_activity_meeting_search;
    }

    @Override
    public void initListener() {
        // This runs after initParam has created the adapter, which onTextChanged uses on every
        // edit.
        searchEdit.addTextChangedListener(this);
        findViewById(R.id.cancel_bt).setOnClickListener(this::onCancelClick);
        deleteButton.setOnClickListener(this::onClearClick);
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        searchEdit = findViewById(R.id.search_edit);
        deleteButton = findViewById(R.id.search_delete);
        searchEdit.requestFocus();
    }

    @Override
    public void initParam() {
        // The flag defaults to false when the caller did not supply it.
        meetingStatus = getIntent().getBooleanExtra(KEY_MEETING_STATUS, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DeviceSearchAdapter();
        // The adapter must be attached before any text change, because onTextChanged calls
        // adapter.update.
        recyclerView.setAdapter(adapter);
        searchEdit.setHint(R.string.OfficeCast_search_placeHolder);
        findViewById(R.id.search_voice).setVisibility(View.GONE);
        checkWifiAsync();
    }

    private void onClearClick(View view) {
        searchEdit.setText("");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear button is shown only while there is text to clear.
        deleteButton.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
        if (searchTimer != null) {
            // Cancelling the previous timer drops a search that is still waiting. For example,
            // typing "a" and then "ab" within 200 ms runs only the search for "ab".
            searchTimer.cancel();
        }
        final String text = searchEdit.getText().toString();
        if (TextUtils.isEmpty(text)) {
            // An empty query clears the results at once. Because isEmptyState is false for empty
            // text, the list then shows no rows at all.
            adapter.update(null);
            return;
        }
        // Debounce: only search once typing pauses for 200 ms.
        searchTimer = new Timer();
        searchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                searchDevices(text);
            }
        }, 200);
    }

    private void onCancelClick(View view) {
        finish();
    }

    @Override
    public void onDestroy() {
        // Cancelling here stops a pending search from firing after the activity is gone.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        super.onDestroy();
    }

    @AnyThread
    public final void checkWifiAsync() {
        // The Wi-Fi check runs on TaskExecutor rather than on the caller's thread.
        TaskExecutor.getInstance().execute(MeetingSearchActivity::showConnectWifiTip);
    }

    @AnyThread
    public void searchDevices(String searchText) {
        // This is called from the timer's thread. Empty text, or no network (which also shows a
        // toast), stops here, so search2 only ever receives non-empty text.
        if (TextUtils.isEmpty(searchText)) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.show(R.string.plugin_network_disabled);
            return;
        }
        // Results come back through deviceSearchCallback.
        WirelessScreenModule.getInstance().search2(searchText, deviceSearchCallback);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Holds the four views of one device row, looked up once when the row is inflated.
     */
    public static class DeviceViewHolder extends RecyclerView.ViewHolder {
        public final DeviceStateView stateView;
        public final TextView nameView;
        public final TextView locationView;
        public final TextView flagAddedView;

        public DeviceViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.name);
            locationView = view.findViewById(R.id.location);
            stateView = view.findViewById(R.id.state_view);
            flagAddedView = view.findViewById(R.id.flag_added);
        }
    }

    /**
     * Holds the empty-state row, which needs no binding.
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Backed by the list passed to update, which is replaced as a whole and may be null.
     */
    public class DeviceSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Any other row uses the default view type from super, which is 0.
         */
        public static final int TYPE_EMPTY = 0x1;
        public List<HiDevice> devices;

        private void onItemClick(DeviceViewHolder holder, View view) {
            // The position is read at click time. A value of -1 means the holder no longer has a
            // position, for example right after the data changed, so the click is ignored.
            final int position = holder.getAdapterPosition();
            if (position == -1) {
                return;
            }
            // The flag's visibility was set in onBindViewHolder. GONE means the device is not yet
            // added, so a confirm dialog leads to finishWithDevice.
            if (holder.flagAddedView.getVisibility() == View.GONE) {
                HiDevice hiDevice = devices.get(position);
                new CustomDialog.Builder(MeetingSearchActivity.this)
                        .setTitle(getString(R.string.OfficeCast_should_connect_remote_device))
                        .setMessage(getString(R.string.plugin_connect_meeting_placeholder, hiDevice.getName(), hiDevice.getOfficeName()))
                        .setListener(new CustomDialog.EmptyDialogListener() {
                            @Override
                            public void onConfirm() {
                                finishWithDevice(hiDevice);
                            }
                        }).create();
            } else {
                ToastUtil.show(R.string.plugin_wireless_device_selected);
                MeetingSearchActivity.this.finish();
            }
        }

        // A non-empty query with no results shows a single empty-state row.
        public final boolean isEmptyState() {
            return searchEdit.getText().length() != 0 && (devices == null || devices.isEmpty());
        }

        @Override
        public int getItemViewType(int position) {
            // In the empty state there is exactly one row, so it always gets TYPE_EMPTY.
            if (isEmptyState()) {
                return TYPE_EMPTY;
            }
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Empty-state rows have no device to bind.
            if (!(holder instanceof DeviceViewHolder)) {
                return;
            }

            DeviceViewHolder viewHolder = (DeviceViewHolder) holder;

            HiDevice device = devices.get(position);
            viewHolder.nameView.setText(device.getName());
            viewHolder.locationView.setText(device.getOfficeName());
            viewHolder.stateView.bindDevice(device);
            // The flag is shown when the device equals one in the main list, the current device,
            // or one of the selected devices. The flag then decides what onItemClick does.
            if (MainDeviceAdapter.getDevices().contains(device) || device.equals(WirelessScreenModule.getCurrentDevice())
                    || MainDeviceAdapter.getSelectDevices().contains(device)) {
                viewHolder.flagAddedView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.flagAddedView.setVisibility(View.GONE);
            }
            // The listener is set again on every bind so that it refers to this holder.
            viewHolder.itemView.setOnClickListener(view -> onItemClick(viewHolder, view));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_EMPTY) {
                View empty = LayoutInflater.from(parent.getContext()).inflate(R.layout.plugin_empty_view, parent, false);
                return new EmptyViewHolder(empty);
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.plugin_item_device_search, parent, false);
            return new DeviceViewHolder(view);
        }

        @SuppressLint("NotifyDataSetChanged")
        public void update(@Nullable List<HiDevice> devices) {
            this.devices = devices;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // For example, the query "x" with an empty list gives 1 (the empty row), an empty
            // query with null gives 0, and three devices give 3.
            if (isEmptyState()) {
                return 1;
            }
            return devices != null ? devices.size() : 0;
        }
    }
}
