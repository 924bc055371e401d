/*
 * Runs the wireless screen-casting main screen in one of two modes kept in showType: a suggestion
 * list of meeting-room devices found by location, or a code-entry panel driven by an in-app
 * keypad. A code shown as "xxx xxx" is looked up through WirelessScreenModule.search2. A match
 * becomes the current device, DeviceStatusTask refreshes the remote devices' status, and
 * WirelessPresenter (castController) connects or stops and reports back through WirelessView
 * callbacks such as showCastingLayout and updateWirelessView. Remote devices sit in
 * MainDeviceAdapter's static list, so they outlive one activity instance. Background results reach
 * the UI through runOnUiThread or DisplayUtil.postToMain, while MainHandler, a Timer and a delayed
 * location refresh drive repeating work.
 */
package com.baidu.hi.wireless.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.wireless.R;
import com.baidu.hi.wireless.WirelessScreen;
import com.baidu.hi.wireless.model.HiDevice;
import com.baidu.hi.wireless.widget.ConnectButton;
import com.baidu.hi.wireless.widget.CustomDialog;
import com.baidu.hi.wireless.widget.MainDeviceAdapter;
import com.baidu.hi.wireless.widget.PasswordKeyboardView;
import com.baidu.hi.wireless.widget.SuggestDeviceAdapter;
import com.baidu.meetkitlib.NormalManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import app.wireless.ui.WirelessPresenter;
import app.wireless.ui.WirelessView;
import app.wireless3.WirelessScreenModule;

import anim.AnimationEndListener;

import util.AppLogger;
import com.baidu.hi.utils.TaskExecutor;
import util.DeviceListManager;
import util.DeviceRepository;
import util.DeviceStatusTask;
import util.DisplayUtil;
import util.EventCenter;
import util.NetworkUtils;
import textselect.PasteBlockCallback;
import util.ToastUtil;

/**
 * Acts as the view for WirelessPresenter and as the listener for both device adapters; the
 * activity itself is the click listener passed to mainDeviceAdapter.setSpaceClickListener, which
 * routes to onClick below.
 */
public class WirelessMainActivity extends BaseActivity implements WirelessView,MainDeviceAdapter.OnDeviceChangeListener,View.OnClickListener, SuggestDeviceAdapter.SuggestListener {
    public static final String TAG="WirelessMainActivity";

    /** Told when a location refresh ends without the locations broadcast. */
    public interface SearchCallback {
        void onAction();
    }

    //1 展示可推荐list,2 展示输码界面
    public int showType=2;
    /**
     * Holds the activity only weakly, is registered with EventCenter in onCreate and unregistered
     * in onDestroy, and also carries the five-minute location refresh message.
     */
    public final MainHandler mainHandler=new MainHandler(this);
    public TextView titleTextView;
    public ConnectButton connectButton;
    public EditText screenCodeEditText;
    public PasswordKeyboardView keyboardView;
    public ViewGroup locationLayout,inputCodeLayout;
    public RecyclerView.Adapter<RecyclerView.ViewHolder> recyclerAdapter;
    public MainDeviceAdapter mainDeviceAdapter;
    public View scrollView,mainLayout,addMeetingView;
    public DeviceListManager deviceListManager;
    public Dialog guideDialog;
    public ViewStub screenStatusStub;
    public MainDeviceAdapter.MainViewHolder mainViewHolder;
    public LinearLayout screenCodeLayout, suggestButtonContainer;
    public RecyclerView suggestRecyclerView;
    public View suggestTitleView;
    /**
     * Slide distance for the keypad panel, set to 144dip in onCreate; the panel enters from this
     * offset below its place and leaves by the same distance.
     */
    public int keyboardOffset;
    public ConnectButton suggestConnectButton;
    public SuggestDeviceAdapter suggestAdapter;
    //外部热插拔设备定时状态刷新
    public Timer statusTimer;
    public WirelessPresenter castController;

    //默认最多可选的远程设备数
    public int remoteMaxCount=5;
    //投屏SDK
    public final WirelessScreenModule castSdk=WirelessScreenModule.getInstance();
    /**
     * Set when the user leaves the suggestion list through the link in the no-result text;
     * handleSearchResult reads it to choose the report type, and it is reset when the casting
     * layout shows or the list falls back to code entry.
     */
    public boolean fromSuggestLink=false;

    @Override
    public int getShowType() {
        return showType;
    }

    @Override
    public void initListener() {
        findViewById(R.id.title_back).setOnClickListener(this::onTitleBackClick);
        findViewById(R.id.help).setOnClickListener(this::onHelpClick);
        bindMainButtons();
        bindInputListeners();
        suggestConnectButton.setOnClickConnectButtonListener(this::onSuggestConnectClick);
    }

    public final void bindMainButtons() {
        connectButton.setOnClickConnectButtonListener(this::onConnectButtonClick);
        addMeetingView.setOnClickListener(this::onAddMeetingClick);
    }

    /**
     * The connection state is recorded in the report and passed to the search page; the device the
     * page returns comes back through onActivityResult under request code 2000.
     */
    private void onAddMeetingClick(View view) {
        if (!castController.isWirelessConnected()) {
            WirelessScreenModule.getInstance().getReporter().reportBigData("20009.1.8","click",null);
        } else {
            WirelessScreenModule.getInstance().getReporter().reportBigData("20009.2.3","click",null);
        }
        Intent intent = new Intent(this, MeetingSearchActivity.class);
        intent.putExtra("KEY_MEETING_STATUS", castController.isWirelessConnected());
        startActivityForResult(intent, 2000);
    }

    //推荐列表的投屏按钮点击
    public final void onSuggestConnectClick() {
        if (!castController.hasOverlayPermission()) {
            castController.showPermissionDialog();
            return;
        }
        List<HiDevice> selectedDevices = suggestAdapter.getSelectedDevices();
        if (selectedDevices.isEmpty()) {
            return;
        }
        // Only the first selected device's code is searched; that device becomes the main cast
        // target.
        String code = selectedDevices.get(0).getCode();
        if (TextUtils.isEmpty(code)) {
            return;
        }
        JSONObject json = new JSONObject();
        json.put("source", "4");
        json.put("type", "1");
        castSdk.getReporter().reportBigData("20009.1.6","click",json);
        connectSuggestDevice(code);
    }

    //第一个选中的设备作为主设备连接,其余加入远程设备列表
    public final void connectSuggestDevice(String code) {
        // Clears the remote list first, so remote devices chosen earlier are replaced by this
        // selection rather than merged with it.
        userStopEvent();
        if (mainDeviceAdapter != null) {
            List<HiDevice> selectedDevices = suggestAdapter.getSelectedDevices();
            ArrayList<HiDevice> list = new ArrayList<>(selectedDevices);
            // With three devices selected, the first is dropped and the other two join the remote
            // list; with a single selection the list is left as it is.
            if (list.size() > 1) {
                list.remove(0);
            }
            mainDeviceAdapter.addAll(list);
            updateConnectButtonText();
        }
        // The connect-button path sets this flag to true before its lookup; this path sets it to
        // false.
        castSdk.setIncludeSelectedDevices(false);
        castSdk.search2(code, result -> handleSuggestConnectResult(code, result));
    }

    /**
     * Only the first search result counts, and it must match the requested code; an empty list or
     * a different device shows the connect-failed toast.
     */
    private void handleSuggestConnectResult(String code, List<HiDevice> list) {
        HiDevice device = null;
        if (!list.isEmpty()) {
            device = list.get(0);
        }
        if (device != null && device.matchesCode(code)) {
            WirelessScreenModule.setCurrentDevice(device);
            postShowDevice(device);
            castSdk.getReporter().reportDeviceWithType(2,device,1);
            // Passes false, so only the devices already in MainDeviceAdapter get a status check
            // before the connection starts.
            checkAndStopDevices(device, false);
            return;
        }
        ToastUtil.show(R.string.plugin_connect_failed);
    }

    public final void bindInputListeners() {
        mainLayout.setOnClickListener(this::onInputCodeClick);
        screenCodeLayout.setOnClickListener(this::onScreenCodeLayoutClick);
        screenCodeEditText.setOnClickListener(this::onScreenCodeEditClick);
        screenCodeEditText.setOnFocusChangeListener(this::onScreenCodeFocusChange);
        screenCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Input is ignored while casting. The length counts the separator space, so 7
                // characters means a full "xxx xxx" code, as built in initAutoConnect and
                // initParam. At 7 the button is enabled, the keypad hides and a quiet lookup runs.
                if (castController.isWirelessConnected()) {
                    return;
                }
                if (s.toString().length() == 0) {
                    connectButton.setEnabled(false);
                } else if (s.toString().length() < 7) {
                    connectButton.setEnabled(false);
                } else if (s.toString().length() == 7) {
                    connectButton.setEnabled(true);
                    setInputVisible(false);
                    checkScreenCode(false, true);
                } else {
                    // Longer text is cut back to 7 characters. setText fires this watcher again
                    // with length 7, so the full-code branch above still runs once.
                    screenCodeEditText.setText(s.toString().substring(0, 7));
                    screenCodeEditText.setSelection(7);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    @Override
    public String getWirelessCode() {
        if (screenCodeEditText != null) {
            // Removes the display space, so "123 456" becomes "123456"; returns null only before
            // initView has bound the field.
            return screenCodeEditText.getText().toString().replace(" ", "");
        }else {
            return null;
        }
    }

    @AnyThread
    public void setInputVisible(boolean visible) {
        // Safe to call from any thread, because the animation is posted to the main thread.
        DisplayUtil.postToMain(()-> animateInputPanel(visible));
    }

    private void animateInputPanel(boolean show) {
        // Does nothing outside code-entry mode. The visibility checks skip the animation when the
        // panel is already in the requested state.
        if (showType!=2) {
            return;
        }
        View keyboardParent= (View) keyboardView.getParent();
        if (show) {
            screenCodeEditText.requestFocus();
            if (keyboardParent.getVisibility() == View.GONE) {
                keyboardParent.setVisibility(View.VISIBLE);
                // Slides the panel up from keyboardOffset pixels below to its resting place over
                // 200 ms.
                TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, keyboardOffset, 0.0f);
                translateAnimation.setDuration(200);
                keyboardParent.startAnimation(translateAnimation);
                translateAnimation.setAnimationListener(new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
            }
        } else if (keyboardParent.getVisibility() == View.VISIBLE) {
            // Slides the panel down by keyboardOffset. It stays VISIBLE while it moves and is set
            // GONE only when the animation ends, so the motion can be seen.
            TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, keyboardOffset);
            translateAnimation.setDuration(200);
            keyboardParent.startAnimation(translateAnimation);
            translateAnimation.setAnimationListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    keyboardParent.setVisibility(View.GONE);
                }
            });
        }
    }
    //按输入的投屏码查询设备
    public void checkScreenCode(boolean isHitClickConnect, boolean isAutoConnect) {
        // A disabled connect button means the code is incomplete: the code-entry row is shown and
        // no search is made.
        if (!connectButton.isEnabled()) {
            updateDeviceViewVisibility(true);
            AppLogger.debug(TAG,"checkScreenCode Enabled:"+connectButton.isEnabled());
            return;
        }
        final String code = getWirelessCode();
        // The code is captured before the search so that the result is compared with what was
        // searched, even if the field changes meanwhile.
        castSdk.search2(code, deviceInfo-> {
            handleSearchResult(code, isHitClickConnect, isAutoConnect, deviceInfo);
        });
    }
    private void handleSearchResult(String code, boolean isHitClickConnect, boolean isAutoConnect, List<HiDevice> list) {
        HiDevice device = null;
        if (!list.isEmpty()) {
            device = list.get(0);
        }
        // The device is accepted only when the first result matches the code. Otherwise a missing
        // or wrong device is reported only for explicit clicks; quiet lookups fail silently.
        if(device != null && device.matchesCode(code)) {
            // Looks for other devices in the same office by name, but only when isAutoConnect is
            // true; the device is then shown as the main device.
            searchSuggestByName(isAutoConnect, device);
            AppLogger.info(TAG, "search info: " + device);
            WirelessScreenModule.setCurrentDevice(device);
            postShowDevice(device);
            // Only a click starts a connection. A quiet lookup just shows the found device.
            if (isHitClickConnect) {
                // Report type 2 marks codes entered after following the suggestion link; type 3
                // marks plain code entry.
                if(this.fromSuggestLink) {
                    castSdk.getReporter().reportDeviceWithType(2,device,2);
                }else {
                    castSdk.getReporter().reportDeviceWithType(2,device,3);
                }
                checkAndStopDevices(device, isAutoConnect);
            }
        } else {
            if(isHitClickConnect) {
                ToastUtil.show(R.string.OfficeCast_meeting_exist);
                // Runs on the UI thread because the search callback is not guaranteed to arrive
                // there; it stops the spinner and puts the cursor at the end of the text.
                runOnUiThread(this::hideLoadingAndSelectEnd);
            }
        }
    }
    private void hideLoadingAndSelectEnd() {
        connectButton.showLoading(false);
        screenCodeEditText.setSelection(screenCodeEditText.getText()!=null?screenCodeEditText.getText().length():0);
    }

    /**
     * 刷新设备状态后发起连接
     * searchSuggest为true时一并带上已选的推荐设备
     */
    @SuppressLint("NotifyDataSetChanged")
    public void checkAndStopDevices(@NonNull HiDevice device, boolean searchSuggest) {
        // With searchSuggest true, the devices selected in deviceListManager are saved as
        // MainDeviceAdapter's selection and then combined with the existing remote devices, so all
        // of them get a status check.
        HiDevice[] array;
        if (searchSuggest) {
            List<HiDevice> list = deviceListManager.getSelectedDevices();
            MainDeviceAdapter.setSelectDevices(list);
            list.addAll(MainDeviceAdapter.getDevices());
            array = list.toArray(new HiDevice[0]);
        } else {
            array = MainDeviceAdapter.getDevices().toArray(new HiDevice[0]);
        }
        // The status task runs over the device array and then calls onDeviceConnected; the
        // connection starts only after the statuses are fresh.
        DeviceStatusTask deviceStatusTask=new DeviceStatusTask(getActivity(),
                ()->onDeviceConnected(device));
        deviceStatusTask.execute(array);
    }
    private void onDeviceConnected(HiDevice device){
        if(mainDeviceAdapter != null) {
            mainDeviceAdapter.notifyDataSetChanged();
        }
        //外部设备如果在忙,弹出提示框
        boolean existsBusy=(device.getStatus()== HiDevice.STATUS.BUSY);
        // The main device is checked first; the remote devices are scanned only when it is not
        // busy, and the scan stops at the first busy one.
        if(!existsBusy){
            for (HiDevice hd : MainDeviceAdapter.getDevices()) {
                if(hd.getStatus() == HiDevice.STATUS.BUSY){
                    existsBusy=true;
                    break;
                }
            }
        }
        // If any device is busy, the user must confirm in a dialog before connectDevice is called;
        // cancelling leaves everything unconnected.
        if(existsBusy){
            new CustomDialog.Builder(this).setMessageRes(R.string.OfficeCast_used_tips)
                    .setListener(new CustomDialog.EmptyDialogListener(){
                        @Override
                        public void onConfirm(){
                            castController.connectDevice(device.getCode());
                        }
                    }).create();
        }else {
            castController.connectDevice(device.getCode());
        }
    }
    @Override
    public void onClick(View v) {
        if (!castController.isWirelessConnected()) {
            setInputVisible(false);
            checkScreenCodeQuietly();
        }
    }
    public final void checkScreenCodeQuietly() {
        checkScreenCode(false, false);
    }
    //连接按钮点击
    private void onConnectButtonClick() {
        // While casting, this button stops the cast, with a confirmation dialog only when remote
        // devices take part. Otherwise it checks overlay permission and the network, sends the
        // click report and starts a lookup with isHitClickConnect and isAutoConnect both true.
        if (castController.isWirelessConnected()) {
            if (MainDeviceAdapter.getDevices().size() > 0) {
                //结束多设备映屏连接,弹出退出映屏dialog
                new CustomDialog.Builder(getActivity()).setMessageRes(R.string.OfficeCast_exit_tips)
                        .setListener(new CustomDialog.EmptyDialogListener(){
                            @Override
                            public void onConfirm(){
                                castController.stopCasting();
                            }
                        }).create();
            } else {
                castController.stopCasting();
            }
        } else {
            if (!castController.hasOverlayPermission()) {
                castController.showPermissionDialog();
                return;
            }
            if (NetworkUtils.isNetworkAvailable()) {
                reportCastClick();
                // Tells the SDK to include selected devices for this lookup, unlike the suggestion
                // path, which sets the flag to false.
                castSdk.setIncludeSelectedDevices(true);
                checkScreenCode(true, true);
            } else {
                ToastUtil.show(R.string.plugin_network_disabled);
            }
        }
    }
    @AnyThread
    public void postShowDevice(HiDevice device) {
        // Posts to the main thread, since search callbacks may arrive on other threads.
        DisplayUtil.postToMain(()-> showCastDevice(device));
    }
    /**
     * Removes the device from the remote list so the same device is never both main and remote,
     * then shows it in the main status row.
     */
    private void showCastDevice(HiDevice device) {
        if(mainDeviceAdapter != null){
            mainDeviceAdapter.remove(device);
        }
        // A ViewStub can be inflated only once, so the holder is created the first time and reused
        // after that. showCastingLayout does the same, and whichever runs first sets the row's
        // click listener.
        if(mainViewHolder == null){
            mainViewHolder=new MainDeviceAdapter.MainViewHolder(screenStatusStub.inflate());
            mainViewHolder.setMainDeviceStyle();
            mainViewHolder.itemView.setOnClickListener(this::onCastItemClick);
        }
        // The device is marked successful only while a cast is already connected; before that it
        // shows as not yet connected.
        device.setSuccess(castController.isWirelessConnected());
        mainViewHolder.changeCastStatus(castController.isWirelessConnected());
        mainViewHolder.bindHiDevice(device);
        updateDeviceViewVisibility(false);
    }
    @Override
    public void stopWireless() {
        // In code-entry mode a stop goes back to the suggestion flow with reason "stop"; otherwise
        // only the view is reset to the not-connected state.
        if (isInputMode()) {
            stopWirelessWithReason("stop");
        }else{
            updateWirelessView(false);
        }
    }
    /**
     * After an error, the screen stays on code entry when there is no network, when it is not in
     * code-entry mode, or when remote devices remain; only with none of these does it go to the
     * suggestion flow.
     */
    @Override
    public void stopWirelessByError() {
        //异常退出
        if (!NetworkUtils.isNetworkAvailable() || !isInputMode() || mainDeviceAdapter.getItemCount() != 0) {
            updateWirelessView(false);
        }else{
            stopWirelessWithReason("stop");
        }
    }
    public final boolean isInputMode(){
        return showType==2;
    }
    /**
    * 重新拉取location并查询推荐会议室,根据结果展示推荐列表或投屏输入码界面.
    */
    public final void stopWirelessWithReason(String reason) {
        // The loading dialog shown here is hidden by hideLoadingAsync in showLocationResults or
        // showSuggestList once the location search ends.
        showLoading(R.string.loading);
        // showType is switched to 1 before the async fetch, because the result handlers drop
        // results unless the screen is still in suggestion mode.
        showType = 1;
        ((View)keyboardView.getParent()).setVisibility(View.GONE);
        WirelessScreen.getLocationsAsync(reason,()-> handleBackOrStop(reason));
    }
    //拉取location完成.
    private void handleBackOrStop(String reason) {
        // Only "back" and "stop" lead on to a search; any other reason ends after the fetch.
        switch (reason){
            case "back":
                searchLocationsAndShow(null);
                break;
            case "stop":
                searchSuggestLocations(null);
                break;
        }
    }
    //内部拉取location之后查询.
    public void searchLocationsAndShow(@Nullable String[] locations) {
        // Passes null locations straight to the adapter; onLocationSearchDone moves the result to
        // the UI thread.
        suggestAdapter.searchLocations(locations, this::onLocationSearchDone);
    }
    private void onLocationSearchDone(List<HiDevice> list) {
        runOnUiThread(()-> showLocationResults(list));
    }
    private void showLocationResults(List<HiDevice> list){
        hideLoadingAsync();
        // Results are dropped if the user already switched back to code entry while the search
        // ran.
        if (showType != 1) {
            return;
        }
        if(list == null || list.isEmpty()){ // 没有推荐会议时直接退出
            // Calls the superclass directly to skip this class's onBackPressed, which would start
            // another suggestion search instead of closing; an empty suggestion list after back
            // therefore closes the screen.
            WirelessMainActivity.super.onBackPressed();
        }else{
            locationLayout.setVisibility(View.VISIBLE);
            inputCodeLayout.setVisibility(View.GONE);
            suggestAdapter.refreshList(list);
            updateConnectButtonText();
            // 根据推荐条目数动态调整控件位置
            adjustLayoutMargins(list.size());
        }
    }
    /**
     * 按location查询推荐会议室
     **/
    public void searchSuggestLocations(String[] locations) {
        // Unlike searchLocationsAndShow, empty results here return to code entry instead of
        // closing.
        suggestAdapter.searchLocations(locations, this::onSugLocationsDone);
    }
    private void onSugLocationsDone(List<HiDevice> list) {
        runOnUiThread(()-> updateViewWithResults(list));
    }
    private void updateViewWithResults(List<HiDevice> results) {
        // Resets the controls to the not-connected state first, then decides between the list and
        // code entry.
        updateWirelessView(false);
        showSuggestList(results);
    }
    public void refreshSugList(@Nullable String[] locations) {
        // Only refreshes while the suggestion list is showing; MainHandler calls it for
        // MSG_REFRESH_SUGLIST.
        if(showType == 1) {
            if (suggestAdapter != null) {
                suggestAdapter.searchLocations(locations);
            }
        }
    }

    /**
     * Used by both the stop path and onSugSearchFinished; it always hides the loading dialog, even
     * when the mode has changed and the results are dropped.
     */
    public final void showSuggestList(@Nullable List<HiDevice> results) {
        hideLoadingAsync();
        if(showType != 1) {
            return;
        }
        if(results == null || results.isEmpty()){ // 没有推荐会议时回到投屏输入码界面
            // With no suggestions the screen returns to code entry, shows the keypad and clears
            // fromSuggestLink.
            this.showType=2;
            this.fromSuggestLink=false;
            this.locationLayout.setVisibility(View.GONE);
            this.inputCodeLayout.setVisibility(View.VISIBLE);
            ((View)keyboardView.getParent()).setVisibility(View.VISIBLE);
        }else{
            locationLayout.setVisibility(View.VISIBLE);
            inputCodeLayout.setVisibility(View.GONE);
            suggestAdapter.refreshList(results);
            updateConnectButtonText();

            // 根据推荐条目数动态调整控件位置
            adjustLayoutMargins(results.size());
        }
    }

    @Override
    @AnyThread
    public void onSugSearchFinished(@Nullable List<HiDevice> deviceList){
        // The adapter may finish off the main thread, so the result is moved to the UI thread
        // before any view changes.
        runOnUiThread(()-> onSugSearchDone(deviceList));
    }
    private void onSugSearchDone(List<HiDevice> deviceList){
        showSuggestList(deviceList);
    }
    @Override
    public void onSugItemSelected() {
        updateConnectButtonText();
    }
    /**
     * 控制 连接按钮 的样式和数目显示逻辑
     */
    public final void updateConnectButtonText() {
        // Enables the suggestion button only when something is selected; with two selected, the
        // count string is formatted with 2, and with none the plain text is shown.
        int selectedCount = suggestAdapter.getSelectedDevices().size();
        suggestConnectButton.setEnabled(selectedCount > 0);
        String btnText = (selectedCount > 0) ?
                        String.format(getResources().getString(R.string.wireless_cast_immediately_count), selectedCount) : getResources().getString(R.string.wireless_cast_immediately);
        suggestConnectButton.setText(btnText);
    }
    /**
     * 修改各 控件的位置和各控件子部分的属性
     */
    public final void adjustLayoutMargins(int dataSize) {

        // Each suggestion row is reckoned at 75dp; the top margins of the title and button shrink
        // as the list grows, so the block stays in view.
        int itemHeight = DisplayUtil.dpToPx(this, 75.0f);

        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) suggestRecyclerView.getLayoutParams();
        LinearLayout.LayoutParams btParam = (LinearLayout.LayoutParams) suggestButtonContainer.getLayoutParams();
        LinearLayout.LayoutParams titleParam = (LinearLayout.LayoutParams) suggestTitleView.getLayoutParams();

        int btParamTopMdpValue,titleParamTopMdpValue;
        // The margins follow the adapter's own item count, while the height rule below uses the
        // dataSize argument.
        int listSize = suggestAdapter.getItemCount();
        if (listSize > 1) {
            btParamTopMdpValue = 56;
        } else {
            btParamTopMdpValue = 108;
        }

        // For example, three items give a title top margin of 78dp and a button top margin of
        // 56dp; a single item gives 130dp and 108dp.
        if (listSize >= 4) {
            titleParamTopMdpValue = 52;
        } else if (listSize >= 3) {
            titleParamTopMdpValue = 78;
        } else if (listSize >= 2) {
            titleParamTopMdpValue = 104;
        } else {
            titleParamTopMdpValue = 130;
        }
        titleParam.topMargin = DisplayUtil.dpToPx(this, titleParamTopMdpValue);//dp 转化为确定大小
        btParam.setMargins(0, DisplayUtil.dpToPx(this, btParamTopMdpValue), 0, 0); // 第二个参数表示top边距

        // Fewer than six items: the list wraps its content and takes no extra weight.
        if( dataSize<6 ){
            param.weight=0.0f;
            param.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        else {
            int btMarginBottom=DisplayUtil.dpToPx(this, 53.0f);
            btParam.setMargins(0, DisplayUtil.dpToPx(this, 12.0f), 0, btMarginBottom);
            // With six or more items the button gets a 12dp top margin and a 53dp bottom margin.
            // If the list top, plus the button height, plus 75dp times (items + 1), is taller than
            // locationLayout, the list takes weight 1 with height 0 and fills the space left.
            int btOffest=suggestRecyclerView.getTop()+suggestButtonContainer.getHeight();
            int eachItemsHeight=itemHeight*(dataSize+1);
            if( (btOffest+eachItemsHeight)  > locationLayout.getHeight() ){
                // 列表超出可用高度时按比例占满剩余空间
                param.weight=1.0f;
                param.height=0;
            }
        }
        // The params are set again on each view so that the changed margins and weights take
        // effect in layout.
        suggestTitleView.setLayoutParams(titleParam);
        suggestRecyclerView.setLayoutParams(param);
        suggestButtonContainer.setLayoutParams(btParam);
    }
    @Override
    public void initView() {
        // Finds all views and builds the adapters; everything set up here is needed by
        // initListener and initParam.
        titleTextView = findViewById(R.id.wireless_title);
        screenCodeEditText = findViewById(R.id.wireless_screen_code);
        keyboardView = findViewById(R.id.keyboard_view);

        RecyclerView recycler = findViewById(R.id.recyclerView);
        scrollView = findViewById(R.id.scroll);
        mainLayout = findViewById(R.id.main_layout);

        screenStatusStub = findViewById(R.id.wireless_screen_status);

        addMeetingView = findViewById(R.id.btn_add_meeting);

        screenCodeLayout = findViewById(R.id.layout_screen_code);

        // 搜索不到会议的显示界面。
        this.suggestRecyclerView= findViewById(R.id.rv_suggest_room);
        // The no-result text is built from two strings, and only the second part is clickable: it
        // switches to code entry and shows the keypad.
        TextView goInputCodeTextView= findViewById(R.id.tv_go_input_code);
        //创建SpannableStringBuilder用于存放两段文本
        String noResultTextEntire = getString(R.string.wireless_sug_no_result);
        String noResultTextClickPart =  getString(R.string.wireless_sug_to_input_code);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(noResultTextEntire);
        spannableStringBuilder.append(noResultTextClickPart);
        //为textView添加点击和前景色显示部分
        ClickableSpan clickableSpan = new ClickableSpan(){
        @Override
        public void onClick(@NonNull View widget){
            WirelessMainActivity.this.fromSuggestLink = true;
            WirelessScreenModule.getInstance().getReporter().reportBigData("20009.1.9","click",null);
            castSdk.getReporter().setEntry(1);
            showType=2;
            locationLayout.setVisibility(View.GONE);
            inputCodeLayout.setVisibility(View.VISIBLE);
            screenCodeEditText.requestFocus();
            ((View)keyboardView.getParent()).setVisibility(View.VISIBLE);
        }
        @Override
        public void updateDrawState(TextPaint textPaint){
            int textColor = Color.parseColor("#3377FF");
                    textPaint.setColor(textColor);
                    textPaint.setUnderlineText(false);
                }
            };
        // The span covers from the end of the first string to the end of the joined text; with a
        // 10-character first part and a 6-character second part, that is offsets 10 to 16.
        spannableStringBuilder.setSpan(clickableSpan,noResultTextEntire.length(),noResultTextEntire.length()+noResultTextClickPart.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what lets a ClickableSpan in a TextView receive touches.
            goInputCodeTextView.setMovementMethod(LinkMovementMethod.getInstance());
            goInputCodeTextView.setText(spannableStringBuilder);

        SpannableString hint = new SpannableString(getString(R.string.plugin_code_hint));
        // Fixes the hint at 15dip, apart from the field's own text size.
        hint.setSpan(new AbsoluteSizeSpan(15, true), 0, hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        screenCodeEditText.setHint(new SpannedString(hint));

        connectButton=findViewById(R.id.button_connect);
        // Both connect buttons start disabled until a full code is entered or a suggestion is
        // selected.
        connectButton.setEnabled(false);
        suggestConnectButton = findViewById(R.id.btn_sug_to_cast);
        suggestConnectButton.setEnabled(false);
        suggestButtonContainer = findViewById(R.id.ll_sug_button_container);
        suggestTitleView = findViewById(R.id.tv_suggest_title);
        locationLayout = findViewById(R.id.wireless_sug_location_layout);
        inputCodeLayout = findViewById(R.id.wireless_input_code_layout);
        // Blocks paste, long-press and selection, so the code can only come from the in-app
        // keypad.
        screenCodeEditText.setCustomSelectionActionModeCallback(new PasteBlockCallback());
        screenCodeEditText.setLongClickable(false);
        screenCodeEditText.setTextIsSelectable(false);
        // Stops the system soft keyboard from opening on focus, so that PasswordKeyboardView is
        // the only input.
        try {
            // 获取焦点时不弹出系统软键盘
            Method setShowSoftInputOnFocusMethod = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            setShowSoftInputOnFocusMethod.setAccessible(true);
            setShowSoftInputOnFocusMethod.invoke(screenCodeEditText, false);
        } catch (Exception e) {
            // If the reflective call fails, TYPE_NULL is set instead, which also keeps the system
            // keyboard from opening.
            screenCodeEditText.setInputType(InputType.TYPE_NULL);
        }

        recycler.setLayoutManager(new LinearLayoutManager(this));
        // deviceListManager supplies both the remote list's recycler adapter and
        // mainDeviceAdapter, and its count callback keeps the connect button text current.
        deviceListManager=new DeviceListManager();
        deviceListManager.setCountCallback((count)->onDeviceCountChanged(count));
        recyclerAdapter=deviceListManager.release();
        // Uses remoteMaxCount as it stands when initView runs.
        deviceListManager.setMaxCount(remoteMaxCount);
        mainDeviceAdapter=deviceListManager.createMainAdapter();
        mainDeviceAdapter.setOnDeviceChangeListener(this);
        mainDeviceAdapter.setSpaceClickListener(this);
        recycler.setAdapter(recyclerAdapter);

        // The suggestion adapter limits selection to remoteMaxCount and reports selection changes
        // back through SuggestListener.
        suggestAdapter = new SuggestDeviceAdapter(this);
        suggestAdapter.setMaxSelectCount(remoteMaxCount);
        suggestRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        suggestRecyclerView.setAdapter(suggestAdapter);
    }
    @Override
    public View getNavibarView() {
        return findViewById(R.id.title);
    }
    /**
     * Called by deviceListManager when its count changes; it refreshes the connect button text and
     * the add-meeting button.
     */
    private void onDeviceCountChanged(int count) {
        updateConnectButtonState();
    }
    /**
     * The remote list changed: resizes the scroll area and margins, and hides the add-meeting
     * button once the limit is reached.
     */
    @Override
    public void onDeviceChange(int count) {
        refreshTopLayout();
        updateAddMeetingVisibility();
    }
    @Override
    public void onAddRemoteDevices(@NonNull List<HiDevice> deviceList) {
        deviceListManager.addRemoteDevices(deviceList);
    }
    /**
     * With network, in code-entry mode and not casting, back first tries the suggestion list
     * (reason "back"); the screen closes only when no suggestion is found or the other conditions
     * fail.
     */
    @Override
    public void onBackPressed() {
        if (NetworkUtils.isNetworkAvailable() && isInputMode() && !mainDeviceAdapter.isCasting()) {
            stopWirelessWithReason("back");
        } else {
            super.onBackPressed();
        }
    }
    /**
     * 控制输码区域和当前投屏设备条目的显隐
     */
    public void updateDeviceViewVisibility(boolean showScreenLayout) {
        // While the connect button is disabled, the code-entry row is always shown and the main
        // device row hidden, whatever the argument; with no main device row yet, only the
        // code-entry row is touched.
        if(this.mainViewHolder != null) {
            if(!connectButton.isEnabled()) {
                screenCodeLayout.setVisibility(View.VISIBLE);
                mainViewHolder.itemView.setVisibility(View.GONE);
            }else {
                screenCodeLayout.setVisibility(showScreenLayout ? View.VISIBLE : View.GONE);
                mainViewHolder.itemView.setVisibility(showScreenLayout ? View.GONE : View.VISIBLE);
            }
        }else {
            screenCodeLayout.setVisibility(View.VISIBLE);
        }
    }
    private void onTitleBackClick(View view) {
        onBackPressed();
    }
    private void onHelpClick(View view) {
        // Records a start time that onResume later turns into a duration report.
        castController.recordStartTime();
    }
    public void userStopEvent() {
        // Empties the remote device list; MainHandler also calls this for MSG_DELAY_BACK_COUNT.
        if(mainDeviceAdapter != null){
            mainDeviceAdapter.clear();
        }
    }
    //切换到投屏中界面
    @Override
    public void showCastingLayout() {
        // Forces code-entry mode with the keypad hidden, updates the controls to connected, and
        // binds the current device as successful with no retry.
        this.fromSuggestLink=false;
        showType = 2;
        locationLayout.setVisibility(View.GONE);
        inputCodeLayout.setVisibility(View.VISIBLE);
        ((View)keyboardView.getParent()).setVisibility(View.GONE);
        updateWirelessView(true);
        // The stub is inflated here only if showCastDevice has not done it already.
        if(mainViewHolder == null){
            mainViewHolder=new MainDeviceAdapter.MainViewHolder(screenStatusStub.inflate());
            mainViewHolder.setMainDeviceStyle();
            mainViewHolder.itemView.setOnClickListener(this::onAddCastClick);
        }
        mainViewHolder.changeCastStatus(castController.isWirelessConnected());
        HiDevice device= WirelessScreenModule.getCurrentDevice();
        if(device != null) {
            device.setSuccess(true);
            device.setRetry(false);
            mainViewHolder.bindHiDevice(device);
            updateDeviceViewVisibility(false);
        }
    }
    @Override
    public void updateWirelessView(boolean isConnected) {
        // Copies the manager's selected devices to MainDeviceAdapter first, so the selection is
        // kept before it is cleared for a connected state below.
        MainDeviceAdapter.setSelectDevices(deviceListManager.getSelectedDevices());
        AppLogger.debug(TAG,"updateWirelessView:"+isConnected);
        if(mainDeviceAdapter != null){
            mainDeviceAdapter.setCasting(isConnected);
        }
        if (this.mainViewHolder != null) {
                this.mainViewHolder.changeCastStatus(isConnected);
        }
        adjustTitleMargin();
        this.titleTextView.setText(isConnected ?
                R.string.OfficeCast_status_casting : R.string.plugin_screen_before);
        this.connectButton.setText(isConnected ?
                R.string.plugin_disconnect : R.string.wireless_cast_immediately);

        // The connect button is enabled only while casting, when it acts as the disconnect button;
        // when not casting, the TextWatcher enables it again once a full code is entered.
        this.connectButton.setEnabled(isConnected);
        if (isConnected) {
            deviceListManager.clearSelection();
        }

        connectButton.setStyle(isConnected);
        if (isConnected) {
            setInputVisible(false);
        } else {
            // Clearing the text fires the TextWatcher with length 0 and leaves the button
            // disabled; the current device is reset to null and the keypad is shown again.
            screenCodeEditText.setText(null);
            screenCodeEditText.requestFocus();
            updateDeviceViewVisibility(true);
            setInputVisible(true);
            WirelessScreenModule.setCurrentDevice(null);
            castController.dismissDialog();
        }
        // The remote status timer runs only when not casting; a connected state cancels it.
        startStatusTimer(!isConnected);
    }
    //定时刷新远程设备状态
    public final void startStatusTimer(boolean start) {
        // Always cancels the old timer first, even when it is only stopping, so repeated calls
        // never leave two timers.
        if (statusTimer != null) {
            statusTimer.cancel();
        }
        if (start) {
            statusTimer = new Timer();
            // First run after 5 seconds, then every 5 seconds; refreshDeviceStatus runs on the
            // Timer's own thread, not the UI thread.
            statusTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    refreshDeviceStatus();
                }
            }, 5000, 5000);
        }
    }
    @SuppressLint("NotifyDataSetChanged")
    public void refreshDeviceStatus() {
        // Skipped when there are no remote devices; otherwise the statuses are refreshed and the
        // whole list is redrawn when the task calls back.
        if(mainDeviceAdapter != null && mainDeviceAdapter.getItemCount() > 0) {
            DeviceStatusTask deviceStatusTask=new DeviceStatusTask(getActivity(),()-> notifyDeviceDataChanged());
            deviceStatusTask.execute(MainDeviceAdapter.getDevices().toArray(new HiDevice[0]));
        }
    }
    private void notifyDeviceDataChanged() {
        mainDeviceAdapter.notifyDataSetChanged();
    }

    private void onAddCastClick(View view) {
        // Tapping the main device row only reopens code entry while not casting; during a cast it
        // does nothing.
        if (!castController.isWirelessConnected()) {
            updateDeviceViewVisibility(true);
            setInputVisible(true);
        }
    }
    private void onCastItemClick(View view) {
        if (!castController.isWirelessConnected()) {
            updateDeviceViewVisibility(true);
            setInputVisible(true);
        }
    }
    private void onScreenCodeLayoutClick(View v) {
        setInputVisible(true);
    }
    private void onScreenCodeEditClick(View v) {
        setInputVisible(true);
    }
    //focusChange 聚焦显示
    private void onScreenCodeFocusChange(View v, boolean focus) {
        // Gaining focus shows the keypad only when not casting; losing focus does nothing here.
        if(focus) {
            if(!castController.isWirelessConnected()) {
                setInputVisible(true);
            }
        }
    }
    private void onInputCodeClick(View v) {
        // Tapping the background hides the keypad and runs a lookup that connects nothing and
        // shows no error toast.
        setInputVisible(false);
        checkScreenCodeQuietly();
    }
    @Override
    public void showHelp() {
        findViewById(R.id.help).setVisibility(View.VISIBLE);
    }
    //和hideLoadingAsync配对使用.
    @AnyThread
    public final void showLoading(@StringRes int resId) {
        // Shows the presenter's progress dialog on the main thread; it is closed by
        // hideLoadingAsync.
        DisplayUtil.postToMain(()-> onShowStatusRes(resId));
    }
    private void onShowStatusRes(int resId){
        castController.showProgressDialog(resId);
    }
    @AnyThread
    public void hideLoadingAsync() {
        DisplayUtil.postToMain(()-> dismissProgress());
    }
    private void dismissProgress(){
        // Any exception from dismissing is logged, so a hide call never crashes the caller.
        try {
            castController.dismissProgressDialog();
        } catch (Exception e) {
            AppLogger.error(TAG,"dismissProgress",e);
        }
    }
    @Override
    public void initParam() {
        // The help entry is shown only when WirelessScreen.wirelessService is set; the keypad is
        // bound to the code field and hidden while casting.
        if(WirelessScreen.wirelessService !=null){
            this.showHelp();
        }
        keyboardView.setEditText(screenCodeEditText);
        ((View)keyboardView.getParent()).setVisibility(castController.isWirelessConnected() ? View.GONE : View.VISIBLE);
        String[] locations= getIntent().getStringArrayExtra("locations");
        if(!castController.isWirelessConnected()) {
            // The timestamp is in whole seconds and is set only when not already casting.
            castSdk.timestamp=System.currentTimeMillis()/1000L;
        }
        //未投屏且传入了location时,展示推荐列表
        boolean autocastConnect =(!castController.isWirelessConnected() && MainDeviceAdapter.dataSet.isEmpty() && locations !=null && locations.length>0);
        // The suggestion list opens only when not casting, the static remote list is empty, and
        // the intent carries at least one location; otherwise the screen uses code entry.
        if(autocastConnect) {
            showType = 1;
            inputCodeLayout.setVisibility(View.GONE);
            ((View)keyboardView.getParent()).setVisibility(View.GONE);
            locationLayout.setVisibility(View.VISIBLE);
            suggestAdapter.searchLocations(locations);
            //每5分钟重新请求一次location.
            Message delayMsg=Message.obtain();
            delayMsg.what=MainHandler.MSG_LOCATION_TIME;
            // 5 × 60 × 1000 = 300000 ms; MainHandler reschedules it each time for as long as the
            // suggestion list is showing.
            mainHandler.sendMessageDelayed(delayMsg,5*60*1000L);
        }else {
            showType = 2;
            // initAutoConnect may connect straight to a code passed in the intent.
            initAutoConnect();
            HiDevice hiDevice=WirelessScreenModule.getCurrentDevice();
            if(castController.isWirelessConnected() && hiDevice !=null) {
                String code=hiDevice.getCode();
                // Turns a code such as "123456" into "123 456", the 7-character form the
                // TextWatcher expects; the quiet lookup then shows the device again.
                String showCode=code.substring(0,3)+" "+code.substring(3,6);
                screenCodeEditText.setText(showCode);
                checkScreenCodeQuietly();
            }
            AppLogger.info(TAG,"onCreate device="+hiDevice);
        }
    }
    public final void initAutoConnect() {
        // Runs from both initParam and onNewIntent. It first syncs the controls with the current
        // connection state, then applies the intent's remote limit and any code it carries.
        updateWirelessView(castController.isWirelessConnected());
        String deviceCode = getIntent().getStringExtra("wirelessCode");
        // A "remoteCount" extra of 0 or less hides the add-meeting button.
        remoteMaxCount=getIntent().getIntExtra("remoteCount",remoteMaxCount);
        if(remoteMaxCount<=0){
            addMeetingView.setVisibility(View.GONE);
        }
        castSdk.getReporter().entryType = 1;
        AppLogger.debug(TAG,"autoConnect code="+deviceCode+", remoteCount="+remoteMaxCount);
        // Only a 6-character code triggers an auto connect, and the entry type changes from 1 to
        // 2.
        if (deviceCode != null && deviceCode.length() == 6) {
            castSdk.getReporter().entryType = 2;
            //如果是当前设备就放弃自动连接这个
            if (castController.isWirelessConnected()) {
                // If the same device is already casting, the method returns here, which also skips
                // starting the status timer at the end.
                HiDevice connectedDevice = WirelessScreenModule.getCurrentDevice();
                if(connectedDevice !=null && connectedDevice.matchesCode(deviceCode)){
                    return;
                }
                // A cast to a different device is stopped before the new code is used.
                castSdk.stopScreen2();
            }
            if(mainDeviceAdapter != null){
                mainDeviceAdapter.clear();
            }
            StringBuilder builder = new StringBuilder(deviceCode);
            builder.insert(3, ' ');
            screenCodeEditText.setText(builder.toString());
            connectButton.setStyle(false);
            // The code extra is removed after use, so a later call with the same intent does not
            // reconnect.
            getIntent().putExtra("wirelessCode",(String) null);
            connectButton.setEnabled(true);
            // Setting the text above may also start a quiet lookup through the TextWatcher; this
            // call is the click-type lookup that goes on to connect.
            checkScreenCode(true, false);
        } else {
            SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
            // The guide appears only once: the preference starts true and is set to false after
            // the first display, and it is never shown when remote devices are not allowed.
            if (remoteMaxCount > 0 && sp.getBoolean("SHOW_WIRELESS_GUIDE", true)) {
                showGuideDialog();
                SharedPreferences.Editor edit = sp.edit();
                edit.putBoolean("SHOW_WIRELESS_GUIDE", false);
                edit.apply();
            }
        }
        startStatusTimer(!castController.isWirelessConnected());
    }
    public final void showGuideDialog() {
        // Reuses the dialog once built; tapping anywhere in its content closes it.
        if (guideDialog != null) {
            guideDialog.show();
            return;
        }
        guideDialog = new Dialog(this, R.style.Guide_Dialog);

        View inflate= LayoutInflater.from(this).inflate(R.layout.plugin_guide, null);
        guideDialog.setContentView(inflate);
        Window window = guideDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.plugin_guide_dialog_background);
        }
        inflate.setOnClickListener(this::dismissGuide);
        guideDialog.show();
    }
    private void dismissGuide(View v) {
        guideDialog.dismiss();
    }

    @Override
    public void newSdkMainDeviceStatusChange(boolean success) {
        // Ignored when there is no current device or the main status row has not been inflated
        // yet.
        HiDevice device=WirelessScreenModule.getCurrentDevice();
        if(device == null) {
            return;
        }
        if(mainViewHolder != null) {
            device.setRetry(false);
            device.setSuccess(success);
            mainViewHolder.bindHiDevice(device);
            AppLogger.debug(TAG,"newSdk::deviceStatusChange:"+device);
        }
    }
    @Override
    public void newSdkRemoteDeviceStatusChange(boolean result, String deviceCode) {
        // The index follows the order of MainDeviceAdapter.getDevices() and is used as the adapter
        // position; only the first device with that code is updated.
        int index=0;
        for (HiDevice hd : MainDeviceAdapter.getDevices()) {
            if(hd.matchesCode(deviceCode)){
                hd.setSuccess(result);
                hd.setRetry(false);
                mainDeviceAdapter.notifyItemChanged(index);
                AppLogger.debug(TAG,"newSdk::deviceStatusChange:"+hd+", index="+index);
                break;
            }
            index++;
        }
    }
    @Override
    public int getResourceId() {
        return R.layout.plugin_activity_main;
    }
    /**
    * 会议搜索页返回的设备
    */
    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 2000:
                // A search page closed without a result returns no data, and nothing changes.
                if(data == null) {
                    break;
                }
                String code=data.getStringExtra("KEY_SCREEN_CODE");
                HiDevice device= DeviceRepository.getInstance().findByCode(code);
                // When not casting, choosing a device that deviceListManager.showHelp() already
                // holds removes it, so picking it again undoes the choice.
                if(!castController.isWirelessConnected() && deviceListManager.showHelp().contains(device)){
                    deviceListManager.removeDevice(device);
                    break;
                }
                // A device is added to the live cast only if it exists, addItem accepts it, and a
                // cast is running; otherwise it just waits in the list.
                if(device != null && mainDeviceAdapter.addItem(device) && castController.isWirelessConnected()){
                    AppLogger.debug(TAG,"search && addDevice");
                    castSdk.addRemoteDevice(device);
                }
                break;
        }
    }
    private void handleSuggestSearchResult(HiDevice device,String name,List<HiDevice> remoteList){
        AppLogger.debug(TAG,"searchSuggestDeviceByInputCode info: "+remoteList);
        if(remoteList == null) {
            return ;
        }
        // Keeps results from the same office as the current device, excluding the device itself
        // and any already in the remote list.
        ArrayList<HiDevice> suggestList=new ArrayList<>();
        for (HiDevice hd : remoteList) {//去重获取sugglist
            if(hd.getOfficeName().equals(device.getOfficeName()) &&
                    !device.getCode().equals(hd.getCode()) && !MainDeviceAdapter.getDevices().contains(hd)){
                suggestList.add(hd);
            }
        }
        // The filtered list is posted to the main thread, because the search callback may arrive
        // on another thread.
        DisplayUtil.postToMain(()-> refreshSuggestList(suggestList,name,device));
    }
    private void refreshSuggestList(ArrayList<HiDevice> list, String code, HiDevice device){
        // The key joins the searched name with the office name, e.g. name "Room A" and office "HQ"
        // give "Room AHQ".
        deviceListManager.addSuggestDevices(list, code+device.getOfficeName());
        refreshTopLayout();
    }
    /**
     * 按当前设备名称检索,找出同一会议室下可推荐的远程设备.
     */
    public final void searchSuggestByName(boolean isSelected,final HiDevice device) {
        final String name =device.getName();
        // Searches only when called with isSelected true and the device name is not empty.
        if (isSelected && !name.isEmpty()) {
            castSdk.search2(name,remoteDevice-> handleSuggestSearchResult(device,name,remoteDevice));
        }
    }

    public interface OnActionListener {
        void onAction();
    }

    /**
     * Static with a weak reference, so pending messages do not hold the activity alive; messages
     * that arrive after the activity is collected are dropped.
     */
    public static class MainHandler extends Handler {
        public final WeakReference<WirelessMainActivity> reference;
        public static final int MSG_DELAY_BACK_COUNT=1002;
        public static final int MSG_GUIDE_SHOW=1003;
        public static final int MSG_REFRESH_SUGLIST=1004;
        private static final int MSG_LOCATION_TIME=1005;
        private static final int MSG_SEARCH_BACK=1006;
        private static final int MSG_SEARCH_STOP=1007;
        public MainHandler(WirelessMainActivity activity) {
            this.reference = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            WirelessMainActivity activity=reference.get();
            if(activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_DELAY_BACK_COUNT:
                    activity.userStopEvent();
                    break;
                case MSG_GUIDE_SHOW:
                    activity.showHelp();
                    break;
                case MSG_REFRESH_SUGLIST:
                    activity.refreshSugList((String[]) msg.obj);
                    break;
                case MSG_LOCATION_TIME:
                    // The location refresh keeps rescheduling itself every five minutes only while
                    // in suggestion mode; once the screen leaves that mode, the chain stops at the
                    // next tick.
                    if(activity.showType == 1) {
                        WirelessScreen.getLocationsAsync("default",null);
                        Message locationMsg=Message.obtain();
                        locationMsg.what=MSG_LOCATION_TIME;
                        sendMessageDelayed(locationMsg,5*60*1000L);
                    }
                    break;
                case MSG_SEARCH_BACK:
                    activity.searchLocationsAndShow((String[]) msg.obj);
                    break;
                case MSG_SEARCH_STOP:
                    activity.searchSuggestLocations((String[]) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * The new intent replaces the old one, so that initAutoConnect reads its extras such as
     * "wirelessCode" and "remoteCount".
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initAutoConnect();
    }

    //region ################### Activity life cycle Start ####################

    public static void releaseSdkResources() {
        // Runs on TaskExecutor from onCreate, after any serverUrl extra has been applied to the
        // SDK.
        WirelessScreenModule.getInstance().updateServerUrl2();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Before super.onCreate, applies the intent's language, server URL and user name, and
        // creates castController, which the view callbacks in this class dereference without null
        // checks.
        getWindow().setNavigationBarColor(Color.WHITE);
        // The SDK manager is initialised only once per process.
        if(!NormalManager.isInit()){
            NormalManager.init(getApplicationContext(), "YOUR_APP_ID", "YOUR_APP_SECRET");
        }
        // Only a Locale extra is applied; any other value is ignored.
        Object obj = getIntent().getSerializableExtra("language");
        if (obj instanceof Locale) {
            Locale locale = (Locale) obj;
            WirelessScreen.setLocale(locale);
            WirelessScreen.setApplicationLanguage(locale);
            switchLanguage(this);
        }
        String serverUrl = getIntent().getStringExtra("serverUrl");
        if (!TextUtils.isEmpty(serverUrl)) {
            castSdk.setServerUrl(serverUrl);
        }
        String userName = getIntent().getStringExtra("userName");
        if (!TextUtils.isEmpty(userName)) {
            castSdk.setUserName(userName);
        }
        TaskExecutor.getInstance().execute(WirelessMainActivity::releaseSdkResources);
        EventCenter.getInstance().register(mainHandler);

        // 144dip, converted to pixels for the keypad slide.
        keyboardOffset = DisplayUtil.dipToPixels(this, 144);
        castController =new WirelessPresenter(this.getActivity(),this);
        // The presenter's progress show and dismiss calls are mapped to the loading state of both
        // connect buttons.
        castController.setDialog(new WirelessPresenter.PresenterDialog(){
            @Override
            public void dismiss() {
                suggestConnectButton.showLoading(false);
                connectButton.showLoading(false);
            }

            @Override
            public void show() {
                suggestConnectButton.showLoading(true);
                connectButton.showLoading(true);
            }
        });
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Pending handler messages such as the location timer are removed, so they cannot run on a
        // destroyed screen.
        suggestAdapter.clearListener();
        mainHandler.removeMessages(MainHandler.MSG_DELAY_BACK_COUNT);
        mainHandler.removeMessages(MainHandler.MSG_GUIDE_SHOW);
        mainHandler.removeMessages(MainHandler.MSG_REFRESH_SUGLIST);
        mainHandler.removeMessages(MainHandler.MSG_LOCATION_TIME);
        // The static remote list outlives one close without casting: the first such close raises
        // exitCount from 0 to 1, and the second clears the list and resets exitCount to 0. An
        // empty list or an active cast also resets it to 0.
        if (MainDeviceAdapter.getDevices().isEmpty() || castController.isWirelessConnected()) {
            MainDeviceAdapter.exitCount = 0;
        } else {
            if (MainDeviceAdapter.exitCount == 1) {
                MainDeviceAdapter.getDevices().clear();
                MainDeviceAdapter.exitCount = 0;
            } else {
                ++MainDeviceAdapter.exitCount;
            }
        }
        super.onDestroy();
        // The status timer is cancelled and the presenter and event listeners are released, so no
        // callback reaches this activity after it is destroyed.
        if (statusTimer != null) {
            statusTimer.cancel();
        }
        castController.unregisterListener();
        EventCenter.getInstance().unregister(mainHandler);
    }
    @Override
    public void onResume() {
        // The system keyboard is always kept hidden, since the code keypad is built into the
        // screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Reports the time since castController.startTime once, in whole seconds (12500 ms gives
        // "12"), then sets it to 0 so the next resume reports nothing.
        if (castController.startTime > 0) {
            long time = System.currentTimeMillis() - castController.startTime;
            time /= 1000;
            JSONObject json = new JSONObject();
            json.put("duration", String.valueOf(time));
            json.put("type", castController.isWirelessConnected() ? "2" : "1");

            WirelessScreenModule.getInstance().getReporter().reportBigData("20009.1.14","show",json);
            castController.startTime = 0;
        }
        super.onResume();
    }
    //endregion ################## Activity life cycle End ####################

    //region ################## reporter code Start ####################
    public final void reportCastClick() {
        // Selected suggestions with a count, for example 2, give type "1", num "2" and source "1".
        // With none selected but remote devices present, the values are type "2", no num and
        // source "2"; with neither, type "3" and source "1".
        int dataSize = deviceListManager.getRemoteCount();
        int suggestSize = deviceListManager.getSelectedCount();
        String includeHistory =MainDeviceAdapter.getSelectDevices().isEmpty() ? "2" : "1";
        String type = "1";
        String numb = null;
        String res = "2";

        if (suggestSize > 0) {
            // 选择了推荐列表中的几个选项
            type = "1";
            numb = String.valueOf(suggestSize);
            res = "1";
        } else if (dataSize > 0) {
            type = "2";
        } else {
            type = "3";
            res = "1";
        }
        JSONObject json = new JSONObject();
        json.put("source", res);
        json.put("type", type);
        json.put("num", numb);
        json.put("include",includeHistory);
        castSdk.getReporter().reportBigData("20009.1.6","click",json);
    }
    //endregion ################## reporter code End ####################
    public final void refreshTopLayout() {
        // Six or more remote devices fix the scroll area at 463dip; fewer let it wrap its content.
        int remoteCount = deviceListManager.getAppContext();
        ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
        updateConnectButtonState();
        if (remoteCount >= 6) {
            layoutParams.height = DisplayUtil.dipToPixels(this, 463.0f);
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        adjustTitleMargin();
        scrollView.setLayoutParams(layoutParams);
    }
    public final void updateConnectButtonState() {
        // While casting the button reads as disconnect. Otherwise it shows the selected count, for
        // example 3 formatted into the count string, or the plain text when nothing is selected.
        updateAddMeetingVisibility();
        int suggestSize = deviceListManager.getSelectedCount();

        String btnText = (suggestSize > 0) ?
                 String.format(getResources().getString(R.string.wireless_cast_immediately_count), suggestSize) : getResources().getString(R.string.wireless_cast_immediately);
        if (castController.isWirelessConnected()) {
            connectButton.setText(R.string.plugin_disconnect);
        } else {
            connectButton.setStyle(false);
            connectButton.setText(btnText);
        }

    }
    public final void updateAddMeetingVisibility() {
        int dataSize = deviceListManager.getAppContext();
        // At the limit, for example 5 of a remoteMaxCount of 5, the add-meeting button is hidden.
        if (dataSize >= remoteMaxCount) {
            addMeetingView.setVisibility(View.GONE);
        } else {
            addMeetingView.setVisibility(View.VISIBLE);
        }
    }
    public final void adjustTitleMargin() {
        // With one or more remote rows the connect button moves up from 100dp to 48dp.
        LinearLayout.LayoutParams param =(LinearLayout.LayoutParams) connectButton.getLayoutParams();
        int suggestSize = recyclerAdapter.getItemCount();

        int connectBtnTop = 100;
        // Title top margin steps from 130dp down through 104dp and 78dp to 52dp at 2, 3 and 4 or
        // more rows.
        if (suggestSize >= 1) {
            connectBtnTop = 48;
        }
        param.setMargins(0, DisplayUtil.dpToPx(this, connectBtnTop), 0, 0);
        connectButton.setLayoutParams(param);

        int wirelessTopSize = 130;
        if (suggestSize >= 4) {
            wirelessTopSize = 52;
        } else if (suggestSize >= 3) {
            wirelessTopSize = 78;
        } else if (suggestSize >= 2) {
            wirelessTopSize = 104;
        }

        LinearLayout.LayoutParams wirelessParams =(LinearLayout.LayoutParams) titleTextView.getLayoutParams();

        // Converts the dip value to pixels for the current display density.
        float value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, wirelessTopSize, getResources().getDisplayMetrics());

        // The title's existing params object is changed in place and is not passed to
        // setLayoutParams.
        wirelessParams.setMargins(0, (int) value, 0, 0); // 第二个参数表示top边距
    }

}
