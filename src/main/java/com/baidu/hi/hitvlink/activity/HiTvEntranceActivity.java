/*
 * Links the phone to a room TV device, either from a list of suggested devices or through a
 * six-digit code typed on an in-app keypad, and then shows the device's function list and meeting
 * schedule. Work is handed to HiTvEntrancePresenter, which reports back through the public methods
 * connectResult, refreshList, setNormalConfEntity and updateQueryResult; each of these posts to
 * the UI thread. Loaded devices and meetings are cached in mDeviceMap and mMeetingMap and also
 * sent to Flutter as "smart_device_event" JSON messages with "cmd" and "data" fields. Connect and
 * query timeouts, and the delayed loading dialog, run as ActivityHandler messages that the
 * matching result cancels. Bus and meeting-state subscriptions are added in initParam and removed
 * in onDestroy.
 */
package com.baidu.hi.hitvlink.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.eapp.event.GetEmployeeEvent;
import com.baidu.hi.flutter.base.Flutter2HostApi;
import com.baidu.hi.flutter.base.HostToFlutterRouter;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.hitvlink.adapter.HiTvScheduleAdapter;
import com.baidu.hi.hitvlink.adapter.HitvFuncAdapter;
import com.baidu.hi.hitvlink.entity.RoomMeetingEntity;
import com.baidu.hi.hitvlink.entity.SearchMeetingResult;
import com.baidu.hi.hitvlink.event.HiTvControlStartEvent;
import com.baidu.hi.hitvlink.event.HiTvDeviceEventResult;
import com.baidu.hi.hitvlink.json.ConfBookingQueryResponseBean;
import com.baidu.hi.hitvlink.json.ConfManageNotifyBean;
import com.baidu.hi.logic.DialogLogic;
import app.webapp2.HiAppUtils;
import com.baidu.hi.logic.QrCodeScanLogic;
import com.baidu.hi.luckymoney.Loading;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.ThrottleGate;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.callrequest.ContactsWithMeeting;
import com.baidu.hi.widget.HiActionBar;
import com.baidu.hi.wireless.widget.PasswordKeyboardView;
import com.squareup.otto.Subscribe;

import anim.AnimationEndListener;
import listener.ConfManageListener;
import dralalia.DralaLiaLogic;
import io.flutter.embedding.engine.FlutterEngineCache;
import hitv.HiTvEntrancePresenter;
import hitvfunc.HitvFuncItem;
import hitvsuggest.HiTvEntranceSuggestView;
import app.meeting.state.DeviceEventEntity;
import textselect.PasteBlockCallback;
import app.dns.ServerUrls;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 智能硬件入口界面
 */
@Deprecated
public class HiTvEntranceActivity extends BaseActivity implements ConfManageListener {

    private static final String TAG = "HiTvEntranceActivity";
    /**
     * Panel ids stored in showType and switched by showContent: 0 is code entry, 1 is the
     * suggestion list, 2 is the connected view.
     */
    private static final int SHOW_SUGGEST_TYPE = 1;

    private static final int SHOW_CODE_TYPE = 0;

    private static final int SHOW_CONNECT_TYPE = 2;

    /**
     * Milliseconds to wait after a device is picked before the loading dialog appears; a reply
     * within this window cancels it.
     */
    private static final int LOADING_DELAY = 500;
    /**
     * Ten seconds, after which a pending meeting query is reported as failed through
     * updateQueryResult.
     */
    private static final int QUERY_CONF_TIME_OUT = 1000 * 10;

    private TextView mTvTips;

    private LinearLayout inputLayout, connectedLayout;

    private HiActionBar naviBar;

    public EditText etInputCode;

    public String inputCode;

    private TextView tvDeviceName;

    public TextView tvStatus;

    private ImageView ivLoading;

    private ConstraintLayout mainLayout;

    private RelativeLayout inputCodeLayout;

    private PasswordKeyboardView keyboardView;

    /**
     * Pixel height of 144dp, used as the slide distance when the keypad moves in and out.
     */
    private int keyboardHeight;

    private TextView tvLocation;

    /**
     * Becomes true when connectResult reports success, or at once when started with startFrom 1.
     * After that getSuggestList stops loading, and device events with any function id are handled.
     */
    private boolean isConnected = false;

    /**
     * Current panel. Read by onBackPressed, getSuggestList and connectResult to decide what to
     * show.
     */
    private int showType = SHOW_SUGGEST_TYPE;

    public HiTvEntrancePresenter presenter;

    private HitvFuncAdapter adapter;

    private Animation loadingAnimation;

    private HiTvEntranceSuggestView mHiTvEntranceSuggestView;

    private ActivityHandler handler;

    private TextView tvQrScan;

    /**
     * Built with 700 ms and checked before each QR scan tap, so rapid repeat taps do not start
     * several scans.
     */
    private final ThrottleGate fastClickUtil = new ThrottleGate(700L);

    /**
     * Cached Flutter engine id used by onResume unless the locale language is "en", in which case
     * ENGINE_EN is used.
     */
    public static final String ENGINE_ID = "zhAIMeetingEntryPoint";

    public static final String ENGINE_EN = "enAIMeetingEntryPoint";

    public boolean isFirstShow = true;

    /**
     * The Flutter "go_back" command also sets this flag.
     */
    public boolean isBack = false; //返回时置为true，onResume中据此退出

    /**
     * Last device list loaded by getSuggestList. When it is non-empty, back from the code panel
     * returns to the suggestions instead of closing.
     */
    private List<RoomMeetingEntity> mHiTVDevices;

    /**
     * 设备码到设备信息的映射
     **/
    public final HashMap<String, RoomMeetingEntity> mDeviceMap = new HashMap<>();

    /**
     * 从tv选中的会议的时候是meetingId ，这里存一下，后面才好从这里直接读信息
     **/
    public final HashMap<String, SearchMeetingResult.Data.Meeting> mMeetingMap = new HashMap<>();

    /**
     * Copy of the "startFrom" intent extra (-1 if absent). Value 1 opens straight into the
     * connected view, and onResume then replays the connected title to Flutter.
     */
    public int mStartFrom = -1;
    /**
     * 建议的会议日程列表
     **/
    private RecyclerView mSuggestScheduleList;

    /**
     * Set when a suggested device is tapped and cleared when a six-digit code is typed, so
     * showContent falls back to getSuggestList for code connections.
     */
    public RoomMeetingEntity mSelectedDevice; //注意，这个只能在选中列表中一个设备的时候使用，不可以使用到其他情景

    private HiTvScheduleAdapter mHiTvScheduleAdapter;

    /**
     * Created on first use by showLoadingDialog and reused afterwards.
     */
    private Dialog loadingDialog;

    private Pigeon.HostApi mApi2Host;

    /**
     * 处理智能设备事件
     */
    private void processSmartDeviceEvent(String eventPayload) {
        // Null or empty payloads are ignored before parsing.
        if (TextUtils.isEmpty(eventPayload)) {
            return;
        }
        // The payload is a JSON object whose "cmd" picks the action and whose "data" holds its
        // argument; for "get_suggestion_meeting" that argument is a device code looked up in
        // mDeviceMap.
        JSONObject jsonObject = JSON.parseObject(eventPayload);
        String event = jsonObject.getString("cmd");
        String payload = jsonObject.getString("data");
        switch (event) {
            case "get_suggestion_meeting": {
                getDeviceMeetings(payload);
                break;
            }
            case "get_suggestion_device": {
                getSuggestList();
                break;
            }
            // Only marks the flag; the actual close happens in onResume, once this activity comes
            // back to the front.
            case "go_back": {
                isBack = true;
                break;
            }
            default:
                break;
        }
    }

    /**
     * 查询会议信息以进入会议
     */
    private void queryConfInfo(SearchMeetingResult.Data.Meeting meetingEntity) {
        // Any earlier timeout is removed first, so only the latest query's ten-second timer is
        // pending. updateQueryResult removes it again when the reply arrives.
        handler.removeMessages(ActivityHandler.QUERY_TIMEOUT_MSG);
        Message message = Message.obtain();
        message.what = ActivityHandler.QUERY_TIMEOUT_MSG;
        handler.sendMessageDelayed(message, QUERY_CONF_TIME_OUT);
        showLoadingDialog(true);

        // The query is keyed by the meeting's pin, not by its id.
        presenter.queryConfInfo(meetingEntity.pin);
    }

    /**
     * 切换内容
     */
    private void showContent(int type) {
        // The type is stored before views change, so callbacks arriving later branch on the new
        // panel.
        showType = type;
        switch (type) {
            case SHOW_SUGGEST_TYPE: {
                mSuggestScheduleList.setVisibility(View.GONE);

                showSoftKeyBoard(false);
                inputLayout.setVisibility(View.GONE);
                mHiTvEntranceSuggestView.setVisibility(View.VISIBLE);
                mSuggestScheduleList.setVisibility(View.GONE);
                mTvTips.setText(R.string.hitv_func_tips);
                break;
            }
            // Unknown types also land here. The keypad is not opened; it appears only when the
            // field or its container is tapped or focused.
            case SHOW_CODE_TYPE:
            default: {
                mSuggestScheduleList.setVisibility(View.GONE);
                inputLayout.setVisibility(View.VISIBLE);
                mHiTvEntranceSuggestView.setVisibility(View.GONE);
                mTvTips.setText(R.string.hitv_func_tips);
                break;
            }
            case SHOW_CONNECT_TYPE: {
                mTvTips.setText(R.string.tv_control_tips);
                inputLayout.setVisibility(View.GONE);
                if (mSelectedDevice != null) {
                    tvLocation.setText(mSelectedDevice.getLocation());
                }
                showSoftKeyBoard(false);
                mHiTvEntranceSuggestView.setVisibility(View.GONE);
                mSuggestScheduleList.setVisibility(View.VISIBLE);
                connectedLayout.setVisibility(View.VISIBLE);
                // With a selected device, its own meetings are shown directly. Without one, the
                // list is requested through getSuggestList.
                if (mSelectedDevice != null) {
                    //切换电视之后，直接应用另一个电视的会议信息
                    List<SearchMeetingResult.Data.Meeting> meetings = mSelectedDevice.getMeetings();
                    mHiTvScheduleAdapter.refreshData(meetings);
                } else {
                    getSuggestList();
                }
                break;
            }
        }
    }

    /**
     * The keypad's parent view is animated and toggled, not the keypad itself.
     */
    private void showSoftKeyBoard(boolean isShow) {
        View keyView = (View) keyboardView.getParent();
        // The visibility checks make repeated calls harmless: showing a visible keypad or hiding a
        // hidden one does nothing. Slide-in runs from keyboardHeight below to its place over 200
        // ms.
        if (isShow) {
            if (keyView.getVisibility() == View.GONE) {
                keyView.setVisibility(View.VISIBLE);
                TranslateAnimation animation = new TranslateAnimation(0, 0, keyboardHeight, 0);
                animation.setDuration(200);
                keyView.startAnimation(animation);
            }
        } else {
            if (keyView.getVisibility() == View.VISIBLE) {
                TranslateAnimation animation = new TranslateAnimation(0, 0, 0, keyboardHeight);
                animation.setDuration(200);
                keyView.startAnimation(animation);
                // The view stays visible while it slides out and is set to GONE only when the
                // animation ends, so the slide can be seen.
                animation.setAnimationListener(new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        keyView.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The flag is set even when the back press only switches panels.
        isBack = true;
        // In the code panel with at least one known device, back returns to the suggestion list.
        // With no devices it falls through and closes. From any other panel, operation 22 is sent
        // to the TV first.
        if (showType == SHOW_CODE_TYPE) {
            if (mHiTVDevices != null && !mHiTVDevices.isEmpty()) {
                showContent(SHOW_SUGGEST_TYPE);
                return;
            }
        } else {
            DralaLiaLogic.getInstance().sendTvOperation(22);
        }
        super.onBackPressed();
    }

    //======================= 初始化start =========================

    @Override
    public void initParam(Context context) {
        // Presenter, event bus registration and meeting-state observer are set up here. The bus
        // and observer are released in onDestroy.
        presenter = new HiTvEntrancePresenter(this);
        HiApplication.getInstance().ottoEventRegister(this);
        DralaLiaLogic.sMeetingState.addObserver(this);
        Intent intent = getIntent();
        int startFrom = intent.getIntExtra("startFrom", -1);
        // Integer array from the intent, turned into function items by the presenter when
        // startFrom is 1.
        int[] functionStatusList = intent.getIntArrayExtra("funcList");
        mStartFrom = startFrom;
        if (startFrom == 1) { //来源为1时，默认情况下显示为已经连接上的情况
            showContent(SHOW_CONNECT_TYPE);
            isConnected = true;
            if (DralaLiaLogic.sMeetingState.meetingTitle != null) {
                tvDeviceName.setText(DralaLiaLogic.sMeetingState.meetingTitle);
            }

            List<HitvFuncItem> hitvFuncItems = presenter.buildFuncGroups(functionStatusList);
            refreshList(hitvFuncItems);
        }
    }

    @Override
    public void initView(Context context) {
        mainLayout = findViewById(R.id.main_layout);

        mTvTips = findViewById(R.id.tv_tips);
        RecyclerView recyclerView = findViewById(R.id.hitv_func);
        tvLocation = findViewById(R.id.location);
        //初始状态直接设置为不可点击
        List<HitvFuncItem> data = new ArrayList<>();
        data.add(new HitvFuncItem(false, 4));
        data.add(new HitvFuncItem(false, 2));
        data.add(new HitvFuncItem(false, 3));
        adapter = new HitvFuncAdapter(data);
        // The normal-conference entry is handed to the adapter separately from the list items.
        HitvFuncItem normalEntity = new HitvFuncItem(false, 1);
        adapter.setNormalConfEntity(normalEntity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Adds a 36 px gap below each function item.
        recyclerView.addItemDecoration(new SpaceItemDecoration(36));
        recyclerView.setAdapter(adapter);

        etInputCode = findViewById(R.id.et_input_code);
        // Paste, long press and selection are blocked so the code can only come from the in-app
        // keypad.
        etInputCode.setCustomSelectionActionModeCallback(new PasteBlockCallback());
        etInputCode.setLongClickable(false);
        etInputCode.setTextIsSelectable(false);
        // Stops the system input method from opening on focus. If the call throws, the input type
        // is set to none instead.
        try {
            etInputCode.setShowSoftInputOnFocus(false);
        } catch (Exception e) {
            etInputCode.setInputType(InputType.TYPE_NULL);//兼容处理
            LogUtil.e(TAG, "", e);
        }
        inputCodeLayout = findViewById(R.id.layout_screen_code);
        keyboardView = findViewById(R.id.keyboard_view);
        keyboardHeight = Utils.dpToPx(144);
        // The keypad writes its keys into etInputCode, which then triggers the text watcher below.
        keyboardView.setEditText(etInputCode);

        inputLayout = findViewById(R.id.input_layout);
        connectedLayout = findViewById(R.id.connected_layout);
        tvDeviceName = findViewById(R.id.tv_device_name);
        tvStatus = findViewById(R.id.tv_status);
        ivLoading = findViewById(R.id.iv_loading);

        naviBar = findViewById(R.id.navibar);
        naviBar.setForwardImg(R.drawable.hitv_navigation_help_selector);
        naviBar.setForwardVisibility(View.VISIBLE);

        tvQrScan = findViewById(R.id.tv_qr_scan);
        tvQrScan.setText(Html.fromHtml(context.getString(R.string.hitv_qr_scan)));

        mSuggestScheduleList = findViewById(R.id.suggest_rv_schedule);
        mSuggestScheduleList.setLayoutManager(new LinearLayoutManager(this));
        // Schedule rows get a drawable divider inset by 13dp on each side.
        DividerDecoration itemDecoration = new DividerDecoration(this, R.drawable.divider_hitv_schedule, Utils.dpToPx(13));
        mSuggestScheduleList.addItemDecoration(itemDecoration);

        LinearLayout mSuggestLayout = findViewById(R.id.ll_suggest_layout);
        mHiTvEntranceSuggestView = new HiTvEntranceSuggestView(mSuggestLayout, this);
        showContent(SHOW_SUGGEST_TYPE);

        List<SearchMeetingResult.Data.Meeting> meetings = new ArrayList<>();
        mHiTvScheduleAdapter = new HiTvScheduleAdapter(meetings);
        // Multi-place meetings open the room chooser with a contact list. Other meetings go
        // through queryConfInfo, which shows the loading dialog and starts the query timeout.
        mHiTvScheduleAdapter.setOnItemClickListener((view, entity) -> {
            if (entity.isMultiPlaceMeeting()) {  //处理多位置会议的weui跳转
                // Room id stays -1 when no device is selected. In that case an entry built from
                // the current meeting state is placed ahead of the meeting's own contacts.
                long roomId = -1L;
                ArrayList<ContactsWithMeeting> datas = new ArrayList<>();
                List<ContactsWithMeeting> list = entity.getContactsWithMeetings();
                if (mSelectedDevice != null) {
                    roomId = mSelectedDevice.getRoomId();
                } else {
                    //未选择设备时，使用当前连接设备的信息
                    datas.add(new ContactsWithMeeting(
                        -1L, "", DralaLiaLogic.sMeetingState.meetingTitle, DralaLiaLogic.sMeetingState.selfImid));
                }
                datas.addAll(list);
                presenter.openMeetingRoomChooser(this, datas, roomId);
            } else {
                queryConfInfo(entity);
            }
        });
        mSuggestScheduleList.setAdapter(mHiTvScheduleAdapter);
    }

    /**
     * Resolves the meeting by the string id stored in getSuggestList and then follows the same
     * branch as a schedule tap. Ids never loaded are ignored.
     */
    public void joinMeeting(String meetingId) {
        SearchMeetingResult.Data.Meeting entity = mMeetingMap.get(meetingId);
        if (entity == null) {
            return;
        }
        if (entity.isMultiPlaceMeeting()) {  //处理多位置会议的weui跳转
            long roomId = -1L;
            ArrayList<ContactsWithMeeting> datas = new ArrayList<>();
            List<ContactsWithMeeting> list = entity.getContactsWithMeetings();
            if (mSelectedDevice != null) {
                roomId = mSelectedDevice.getRoomId();
            } else {
                //未选择设备时，使用当前连接设备的信息
                datas.add(new ContactsWithMeeting(
                    -1L, "", DralaLiaLogic.sMeetingState.meetingTitle, DralaLiaLogic.sMeetingState.selfImid));
            }
            datas.addAll(list);
            presenter.openMeetingRoomChooser(this, datas, roomId);
        } else {
            queryConfInfo(entity);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_hitv_entrance;
    }

    @Override
    public Handler initHandler() {
        // Kept in a field because startConnect, queryConfInfo, connectResult and onDestroy post to
        // or clear this handler.
        handler = new ActivityHandler(this);
        return handler;
    }


    public void initFlutter() {
    }


    //======================= 初始化end =========================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFlutter();
    }

    @Override
    public void initListener(Context context) {
        // The suggestion panel requests the device list as soon as listeners are attached.
        if (showType == SHOW_SUGGEST_TYPE) {
            getSuggestList();
        }
        // Tapping the background hides the keypad. Tapping the field or its container, or focusing
        // the field, shows it.
        mainLayout.setOnClickListener(v -> showSoftKeyBoard(false));
        etInputCode.setOnClickListener(v -> showSoftKeyBoard(true));
        etInputCode.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                showSoftKeyBoard(true);
            }
        });
        inputCodeLayout.setOnClickListener(v -> showSoftKeyBoard(true));
        tvQrScan.setOnClickListener(v -> {
            if (fastClickUtil.isThrottled()) {
                return;
            }
            QrCodeScanLogic.getInstance().startScan(HiTvEntranceActivity.this);
        });

        adapter.setOnItemClickListener(new HitvFuncAdapter.HitvFuncListener() {
            @Override
            public void onEncryptCallClick(HitvFuncItem item) {
                if (item == null) {
                    return;
                }

                // Items that are not clickable do nothing. An encrypted call first asks for
                // confirmation, and only the right-hand button goes on to handleFuncConflict.
                if (item.clickable) {
                    DialogLogic.getInstance().showResTwoButtonDialog("", getString(R.string.hitv_encryption_call_tips),
                        getString(R.string.hitv_encryption_calll_cancel),
                        getString(R.string.hitv_call_encryption_ok), new DialogLogic.DialogListener() {
                            @Override
                            public boolean leftLogic() {
                                return true;
                            }

                            @Override
                            public boolean rightLogic() {
                                presenter.handleFuncConflict(item);
                                return true;
                            }
                        });
                }
            }

            @Override
            public void onFuncItemClick(View view, HitvFuncItem item) { //处理普通的业务选项
                if (item == null) {
                    return;
                }
                if (item.clickable) {
                    presenter.handleFuncConflict(item);
                }
            }
        });

        etInputCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text gets a normal typeface with no letter spacing. Any text gets bold
                // with 0.2 spacing and hides the status line; the size is 18dp in both cases.
                if (s.length() == 0) {
                    etInputCode.setTypeface(null, Typeface.NORMAL);
                    etInputCode.setLetterSpacing(0F);
                    etInputCode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                } else {
                    tvStatus.setVisibility(View.GONE);
                    etInputCode.setTypeface(null, Typeface.BOLD);
                    etInputCode.setLetterSpacing(0.2F);
                    etInputCode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                }
                // Spaces are stripped, and a connection starts only at exactly six characters that
                // differ from the previous value. Example: "123456" connects; deleting a digit
                // stores "12345"; typing the same digit again gives "123456", which differs from
                // "12345" and connects again.
                String code = s.toString().replaceAll(" ", "");
                if (code.length() == 6 && !code.equals(inputCode)) {
                    // A typed code replaces any device picked from the list.
                    mSelectedDevice = null;
                    startConnect(code);
                }
                // Stored after the comparison, so the comparison always sees the previous value.
                // The retry link in connectResult reuses it.
                inputCode = code;
            }
        });
        naviBar.setBackListener(v -> onBackPressed());
        naviBar.setForwardListener(v -> HiAppUtils.openApp(HiTvEntranceActivity.this, ServerUrls.getInstance().hardwareHelpUrl));

        mHiTvEntranceSuggestView.setOnInputCodeClickListener(() -> showContent(SHOW_CODE_TYPE));
        mHiTvEntranceSuggestView.setOnDeviceSelectedListener((RoomMeetingEntity entity) -> {
            mSelectedDevice = entity;
            // The loading dialog is only scheduled here. connectResult removes this message, so
            // replies within 500 ms never show the dialog.
            handler.sendEmptyMessageDelayed(ActivityHandler.SHOW_LOADING_MSG, LOADING_DELAY); //延迟展示loading界面
            startConnect(entity.getDeviceCode());
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only request code 100 with RESULT_OK restarts the TV link; other results pass straight
        // to the superclass.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            DralaLiaLogic.getInstance().startLinkTv();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The argument is a device code used as the key of mDeviceMap. An unknown code sends nothing
     * back to Flutter.
     */
    public void getDeviceMeetings(String deviceId) {
        RoomMeetingEntity entity = mDeviceMap.get(deviceId);
        if (entity != null) {
            //获取会议信息，然后返回到tv上面
            List<SearchMeetingResult.Data.Meeting> resultList = entity.getMeetings();
            StringBuilder stringBuilder = new StringBuilder();
            // Each meeting becomes "subject:id:flag", with flag 1 for multi-place and 0 otherwise,
            // and entries are joined by ";". Example: subject "A" id 5 single and "B" id 9 multi
            // give "A:5:0;B:9:1".
            for (int i = 0; i < resultList.size(); i++) {
                stringBuilder.append(resultList.get(i).subject).append(":").append(resultList.get(i).id).append(":").append(resultList.get(i).isMultiPlaceMeeting() ? "1" : "0");
                if (i < resultList.size() - 1) {
                    stringBuilder.append(";");
                }
            }
            Pigeon.FlutterMessage message = new Pigeon.FlutterMessage();
            message.setTitle("smart_device_event");
            {
                JSONObject object = new JSONObject();
                object.put("cmd", "get_suggestion_meeting_feedback");
                object.put("data", stringBuilder.toString());
                message.setBody(object.toJSONString());
                HostToFlutterRouter.getInstance().broadcastFlutterMessage(message);
            }
        }
    }

    public void getSuggestList() {
        if (isConnected) { //连接之后就不能拉取这些数据了
            return;
        }
        // The presenter's callback is switched to the UI thread before views or caches are
        // touched.
        presenter.loadMeetingList(((devices, meetingEntities) -> {
            runOnUiThread(() -> {
                //保存在本地，完成将设备id和设备对象之间的转换，用于后续的用户点击的时候定位
                mHiTVDevices = devices;
                //获取当前得到的设备列表的信息，然后返回到tv上面
                {
                    // Devices are encoded as "name:location:code" joined by ";". mDeviceMap is
                    // only added to, so codes from earlier loads stay resolvable.
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < devices.size(); i++) {
                        stringBuilder.append(devices.get(i).getName() + ":" + devices.get(i).getLocation() + ":" + devices.get(i).getDeviceCode());
                        if (i < devices.size() - 1) {
                            stringBuilder.append(";");
                        }
                        mDeviceMap.put(devices.get(i).getDeviceCode(), devices.get(i));
                    }
                    Pigeon.FlutterMessage message = new Pigeon.FlutterMessage();
                    message.setTitle("smart_device_event");
                    {
                        JSONObject object = new JSONObject();
                        object.put("cmd", "get_suggestion_device_feedback");
                        object.put("data", stringBuilder.toString());

                        message.setBody(object.toJSONString());
                        HostToFlutterRouter.getInstance().broadcastFlutterMessage(message);
                    }
                }

                // Meetings are keyed by the string form of their id, matching the id that
                // joinMeeting receives.
                for (int i = 0; i < meetingEntities.size(); i++) {
                    mMeetingMap.put("" + meetingEntities.get(i).id, meetingEntities.get(i));
                }

                mHiTvEntranceSuggestView.setDevices(devices);
                // On the suggestion panel, an empty device list moves to code entry. On the
                // connected panel, the device whose summary equals the own id string supplies the
                // schedule. If none matches, all loaded meetings are shown.
                if (showType == SHOW_SUGGEST_TYPE) {
                    if (devices.isEmpty()) {
                        showContent(SHOW_CODE_TYPE);
                    }
                } else if (showType == SHOW_CONNECT_TYPE) {
                    for (RoomMeetingEntity roomMeetingEntity : devices) {
                        if (roomMeetingEntity.getSummary().equals(String.valueOf(DralaLiaLogic.sMeetingState.selfImid))) {
                            mHiTvScheduleAdapter.refreshData(roomMeetingEntity.getMeetings());
                            return;
                        }
                    }
                    mHiTvScheduleAdapter.refreshData(meetingEntities);
                }
            });
        }));
    }

    public void setNormalConfEntity(HitvFuncItem normalConfEntity) {
        // Posted to the UI thread so the presenter can call it from any thread.
        runOnUiThread(() -> {
            adapter.setNormalConfEntity(normalConfEntity);
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    public void refreshList(List<HitvFuncItem> data) {
        // Replaces the whole list and redraws every row; callable from any thread.
        runOnUiThread(() -> {
            adapter.setDatas(data);
            adapter.notifyDataSetChanged();
        });
    }

    @Subscribe
    public void onGetHiTvDeviceEvent(HiTvDeviceEventResult event) {
        LogUtil.d(TAG, "获取到电视的回包");
        DeviceEventEntity entity = event.getEntity();
        if (entity == null) {
            return;
        }
        if (!isConnected && entity.getFuncId() != 7) {
            //未连接情况下，仅处理连接，否则无需处理
            return;
        }
        // Every accepted event first re-sends "start_connect_success" with the current title and
        // refreshes the device name, and only then dispatches on the function id.
        final Pigeon.FlutterMessage message = new Pigeon.FlutterMessage();
        message.setTitle("start_connect_success");
        message.setBody(DralaLiaLogic.sMeetingState.meetingTitle);
        HostToFlutterRouter.getInstance().broadcastFlutterMessage(message);
        tvDeviceName.setText(DralaLiaLogic.sMeetingState.meetingTitle);
        switch (entity.getFuncId()) {
            case 4: { //无线辅流
                presenter.processWirelessFuncEvent(entity);
                break;
            }
            case 7: { //能力获取的请求，处理主要业务
                presenter.processFuncList(entity);
                break;
            }
            case 21: {
                presenter.processDeviceKickOut(entity);
                break;
            }
            case 23: { //设备会议查询返回
                presenter.processConfQueryResponse(entity);
                break;
            }
            // Function id 28 restarts the TV link.
            case 28:
                DralaLiaLogic.getInstance().startLinkTv();
                break;
            default:

                break;
        }
    }

    /**
     * 获取到员工信息后，更新当前连接设备的名称
     * @param event
     */
    @Subscribe
    public void onGetEmployeeEvent(GetEmployeeEvent event) {
        EmployeeEntity entity = event.getEmployee();
        // Only the employee whose uid equals the connected self id renames the device. The shared
        // title is updated too, so later broadcasts carry the new name.
        if (entity != null && entity.getUid() == DralaLiaLogic.sMeetingState.selfImid) {
            DralaLiaLogic.sMeetingState.meetingTitle = entity.getName();
            tvDeviceName.setText(entity.getName());
            final Pigeon.FlutterMessage message = new Pigeon.FlutterMessage();
            message.setTitle("start_connect_success");
            message.setBody(entity.getName());
            HostToFlutterRouter.getInstance().broadcastFlutterMessage(message);

        }
    }

    @Subscribe
    public void onGetHiTvDeviceEvent(HiTvControlStartEvent event) {
        LogUtil.d(TAG, "HiTvControlStart");
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When back was requested here or by Flutter, operation 22 is sent and the activity closes
        // instead of opening the Flutter screen again.
        if (isBack) {
            DralaLiaLogic.getInstance().sendTvOperation(22);
            finish();
            return;
        }
        String engineID = HiTvEntranceActivity.ENGINE_ID;
        if ("en".equals(LocaleUtil.getCurrentLocale().getLanguage())) {
            engineID = HiTvEntranceActivity.ENGINE_EN;
        }
        // The engine is attached to both message routers only when the cache holds it. The Flutter
        // screen is launched with that id in either case.
        FlutterEngine engine = FlutterEngineCache.getInstance().get(engineID);

        if (engine != null) {
            Flutter2HostApi.getInstance().attachEngine(engineID, engine);
            HostToFlutterRouter.getInstance().attachEngine(engineID, engine);
        }
        // Every resume without the back flag puts a Flutter screen on top. When the user returns
        // from it after a "go_back" command, the flag makes this activity close.
        startActivity(FlutterActivity.withCachedEngine(engineID).build(this));
        isFirstShow = false;
        // Replays the connected title for startFrom 1 so the new Flutter screen shows the linked
        // device.
        if (mStartFrom == 1 && DralaLiaLogic.sMeetingState.meetingTitle != null) {
            final Pigeon.FlutterMessage message = new Pigeon.FlutterMessage();
            message.setTitle("start_connect_success");
            message.setBody(DralaLiaLogic.sMeetingState.meetingTitle);
            HostToFlutterRouter.getInstance().broadcastFlutterMessage(message);
        }
    }

    @Override
    public void onDestroy() {
        HiApplication.getInstance().ottoEventUnregister(this);
        DralaLiaLogic.sMeetingState.removeObserver(this);
        // Pending timeout and loading messages are dropped so none runs after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void showLoadingDialog(boolean isShow) {
        // Nothing happens once destroyed. While finishing, a show is skipped but a dismiss still
        // goes through.
        if (isDestroyed() || (isShow && isFinishing())) {
            return;
        }
        // Created lazily and not cancelable, so only connectResult or updateQueryResult dismiss
        // it.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(R.layout.meeting_room_relate_loading);
            loadingDialog.setCancelable(false);

            Window dialogWindow = loadingDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            }
        }
        if (isShow) {
            // The spinner is restarted and the container background cleared on every show.
            Loading loading = loadingDialog.findViewById(R.id.loading);
            loadingDialog.findViewById(R.id.loading_container).setBackgroundColor(Color.TRANSPARENT);
            if (loading != null) {
                loading.startRotate();
            }
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }

    public void startConnect(String code) {
        // The request goes out first; then any previous timer is replaced so only the latest
        // attempt times out after 5 s. The icon spins until connectResult clears it.
        presenter.startConnect(code);
        handler.removeMessages(ActivityHandler.CONNECT_TIMEOUT_MSG);
        Message message = Message.obtain();
        message.what = ActivityHandler.CONNECT_TIMEOUT_MSG;
        handler.sendMessageDelayed(message, 5000); //5s 内没有回复则按连接超时处理
        ivLoading.setVisibility(View.VISIBLE);
        if (loadingAnimation == null) {
            loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.hitv_rotate_anim);
        }
        ivLoading.startAnimation(loadingAnimation);
        showSoftKeyBoard(false);
    }

    public void connectResult(boolean isSuccess, String failedPrompt, boolean showButton) {
        // Called by the presenter and by the timeout; runs on the UI thread.
        runOnUiThread(() -> {
            if (isSuccess) {
                isConnected = true;
            }
            // Every outcome cancels the connect timeout and the pending loading message and clears
            // both spinners.
            handler.removeMessages(ActivityHandler.CONNECT_TIMEOUT_MSG);
            handler.removeMessages(ActivityHandler.SHOW_LOADING_MSG);
            ivLoading.clearAnimation();
            ivLoading.setVisibility(View.GONE);
            showLoadingDialog(false);
            // The previous retry listener is removed before a new one may be set.
            tvStatus.setOnClickListener(null);
            // Three outcomes: success shows the connected panel; failure with showButton (the
            // timeout path) offers a retry link; failure without it clears the field and shows
            // failedPrompt on the code panel.
            if (isSuccess || showButton) {
                if (isSuccess) {
                    showContent(SHOW_CONNECT_TYPE);
                } else {
                    if (showType == SHOW_CODE_TYPE) {
                        tvStatus.setVisibility(View.VISIBLE);
                    }
                    if (isResume()) {
                        Utils.postImageToast(getString(R.string.plugin_connect_failed));
                    }
                    tvStatus.setText(Html.fromHtml(getString(R.string.hitv_code_connect_failed)));
                    tvStatus.setOnClickListener((view) -> {
                        //点击后使用之前输入的连接码重新连接
                        if (!TextUtils.isEmpty(inputCode) && inputCode.length() == 6) {
                            startConnect(inputCode);
                        }
                        tvStatus.setVisibility(View.GONE);
                    });
                }
            } else {
                // Clearing the field runs the text watcher with empty text, which resets inputCode
                // to "", so the same code can be typed again and will reconnect.
                etInputCode.setText("");
                if (showType == SHOW_CODE_TYPE) {
                    tvStatus.setText(failedPrompt);
                    tvStatus.setVisibility(View.VISIBLE);
                }
                if (isResume()) {
                    Utils.postImageToast(getString(R.string.plugin_connect_failed));
                }
            }
        });
    }

    @Override
    public void onAddMemberNotify(ConfManageNotifyBean confManageNotifyBean) {
        // Restarts the link only after a successful connection.
        if (isConnected) {
            DralaLiaLogic.getInstance().startLinkTv();
        }
    }

    @Override
    public void onCreateNotify(ConfManageNotifyBean confManageNotifyBean) {
        if (isConnected) {
            DralaLiaLogic.getInstance().startLinkTv();
        }
    }

    @Override
    public void onConfCancelNotify() {
        ConfManageListener.super.onConfCancelNotify();
    }

    @Override
    public void onMemberJoinNotify(ConfManageNotifyBean confManageNotifyBean) {
        ConfManageListener.super.onMemberJoinNotify(confManageNotifyBean);
    }

    @Override
    public void onMemberLeaveNotify(ConfManageNotifyBean confManageNotifyBean) {
        ConfManageListener.super.onMemberLeaveNotify(confManageNotifyBean);
    }

    @Override
    public void onMemberRejectNotify(ConfManageNotifyBean confManageNotifyBean) {
        ConfManageListener.super.onMemberRejectNotify(confManageNotifyBean);
    }

    @Override
    public void onMemberRemoveNotify(ConfManageNotifyBean confManageNotifyBean) {
        ConfManageListener.super.onMemberRemoveNotify(confManageNotifyBean);
    }

    /**
     * Static and holding only a weak reference, so delayed messages do not keep a closed activity
     * alive. Messages are dropped once the activity is collected.
     */
    public static final class ActivityHandler extends Handler {

        public static final int CONNECT_TIMEOUT_MSG = 1000;

        public static final int SHOW_LOADING_MSG = 1001;

        public static final int QUERY_TIMEOUT_MSG = 1003;

        public final WeakReference<HiTvEntranceActivity> activityRef;

        public ActivityHandler(HiTvEntranceActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            HiTvEntranceActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (msg.what == CONNECT_TIMEOUT_MSG) {
                // 连接超时，显示连接失败
                activity.connectResult(false, activity.getString(R.string.hitv_code_connect_failed), true);
            } else if (msg.what == SHOW_LOADING_MSG) { //响应超过500ms时才显示loading，避免一闪而过
                activity.showLoadingDialog(true);
            } else if (msg.what == QUERY_TIMEOUT_MSG) { //查询会议信息超时处理
                // Goes through the normal failure path with no message, which shows the default
                // toast and dismisses the loading dialog.
                activity.updateQueryResult(false, null, null);
            }
            super.handleMessage(msg);
        }
    }

    public void updateQueryResult(boolean isSuccess, ConfBookingQueryResponseBean bean, @Nullable String message) {
        runOnUiThread(() -> {
            // Removing the timeout first means a timer firing after the reply has nothing left to
            // do. Success opens quick entry with the booking bean.
            handler.removeMessages(ActivityHandler.QUERY_TIMEOUT_MSG);
            showLoadingDialog(false);
            if (isSuccess) {
                presenter.openQuickIntoConfWithBooking(bean);
            } else {
                Utils.postImageToast(TextUtils.isEmpty(message) ? getString(R.string.plugin_connect_failed) : message);
            }
        });
    }


    /**
     * Draws a drawable divider in the gap that getItemOffsets reserves below each item, optionally
     * inset from both sides over a white band.
     */
    public static class DividerDecoration extends RecyclerView.ItemDecoration {
        public final Drawable divider;

        public final int dividerInset;

        public final Paint dividerPaint;

        public DividerDecoration(Context context, @DrawableRes int id, int inset) {
            divider = DrawableUtils.getDrawable(context, id);
            dividerInset = inset;
            dividerPaint = new Paint();
            dividerPaint.setColor(Color.parseColor("#FFFFFF"));
            dividerPaint.setStyle(Paint.Style.FILL);
            dividerPaint.setAntiAlias(true);
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDraw(c, parent, state);
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            int childCount = parent.getChildCount();

            // Stops one short of the child count, so no divider is drawn after the last visible
            // child, although space is still reserved below it.
            for (int i = 0; i < childCount - 1; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + divider.getIntrinsicHeight();
                // With a positive inset, a white band is filled across the full width first and
                // the drawable is then drawn narrower. Example: with a 13dp inset the drawable
                // spans left+13dp to right-13dp, leaving white at both ends.
                if (dividerInset > 0) {
                    c.drawRect(left, top, right, bottom, dividerPaint);
                    divider.setBounds(left + dividerInset, top, right - dividerInset, bottom);
                } else {
                    divider.setBounds(left, top, right, bottom);
                }
                divider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Reserves the divider's intrinsic height below every item.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }

    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        public final int bottomSpace;

        public SpaceItemDecoration(int bottomSpace) {
            this.bottomSpace = bottomSpace;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Adds only bottom space, in pixels; initView passes 36.
            outRect.bottom = bottomSpace;
        }

    }

}
