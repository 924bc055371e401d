/*
 * A pre-meeting screen that previews the local camera and lets the user set mute, camera, speaker
 * output and members before creating or joining a conference. initParam reads the launch source
 * from the intent extras and sets up one of five layouts: work-flow, group, contact-select or
 * record-modify members, a conference-code entry, or a booked meeting. It uses views that initView
 * looks up, so initView must run first. The click listeners change the shared fields mute,
 * openCamera, captureIndex, handFreeMode and controlByUser. The begin button packs these fields
 * into a VideoCallState and hands it to MeetingEntranceHelper. Lifecycle callbacks pause and
 * resume the preview through the presenter, and release capture resources once the activity is
 * finishing.
 */
package com.baidu.hi.voice.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.feature.MeetingToggles;

import ar.ArPrepareLogic;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.DuMixArLogic;
import com.baidu.hi.R;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.StatusBarUtil;
import com.baidu.hi.utils.ThrottleGate;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.ar.view.ArSettingActivity;
import com.baidu.hi.voice.booking.entity.BookingPreviewEntity;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.otto.CloseConfPreviewActivityEvent;
import com.baidu.hi.voice.persenter.MeetingEntranceHelper;
import com.baidu.hi.voice.persenter.VoiceCallbacks;
import com.baidu.hi.voice.utils.VoiceDaemonService;
import com.baidu.hi.voice.view.video.VideoMemberFragment;
import com.baidu.hi.voice.widget.DrawableCenterTextView;
import com.baidu.hi.voip.VoipContext;
import com.squareup.otto.Subscribe;

import account2.AccountManager2;

import app.messaging.VoipFacade;

import app.meeting.state2.VideoCallState;

import app.util3.OttoBusUtil;

import app.voice.spil.SpilSdkController;

import arbackground.ArBackgroundStore;

import listener.KeyboardHeightListener;

import keyboard.KeyboardUtil;

import java.util.ArrayList;

import org.webrtc.videoengine.VideoCaptureAndroid;

/**
 * 功能：会议前入口
 */
public class ConferenceEntranceActivity extends BaseActivity implements VoiceCallbacks.HeadsetPlugListener, VoiceCallbacks.BluetoothPlugListener, MeetingEntranceHelper.ContactsQueryCallback {

    /**
     * Log tag passed to VoipFacade.logCallError by every guarded call in this activity.
     */
    private static final String TAG = "ConferenceEntranceActivity";

    /**
     * Intent extra holding one of the START_FROM values; initParam falls back to START_FROM_GROUP
     * when the key is absent.
     */
    public static final String KEY_FROM = "from";
    /**
     * 作为key，标识从何处启动的
     * 工作流会议
     */
    public static final int START_FROM_WORK_FLOW = 2;
    /**
     * 来自好友列表或者群列表"新建会议"
     */
    public static final int START_FROM_GROUP = 1;
    /**
     * 重新编辑一个语音通话会议
     */
    public static final int START_FROM_VOIP_RECORD_MODIFY = 3;
    /**
     * 来自最近呼叫发起联系人选择
     */
    public static final int START_FROM_CONTACTS_SELECT = 4;

    /**
     * Launch for joining by conference code: the code box is shown, and the begin button is
     * enabled only once nine characters other than spaces are entered.
     */
    public static final int START_FROM_INPUT_CONF_CODE = 5;

    /**
     * 来自预约会议
     */
    public static final int START_FROM_BOOKING_CONF = 6;

    /**
     * key tid
     */
    public static final String KEY_TID = "tid";

    /**
     * 调换成员返回码
     */
    public static final int RESPONSE_CODE_OK = 1;
    /**
     * Request code for the member chooser; onActivityResult accepts the result only when it
     * carries RESPONSE_CODE_OK (also 1).
     */
    public static final int REQUEST_CODE_FOR_CHANGE_MEMBER = 1;

    /**
     * Parallel to KEY_WORK_FLOW_NAMES; names are paired with ids by index only when both have the
     * same length.
     */
    public static final String KEY_WORK_FLOW_IMIDS = "work_flow_imids";
    /**
     * Display names aligned by index with KEY_WORK_FLOW_IMIDS.
     */
    public static final String KEY_WORK_FLOW_NAMES = "work_flow_names";
    /**
     * Read into callEntry for group launches and forwarded to the chooser as "call_entry".
     */
    public static final String KEY_ENTRY = "entry";
    /**
     * Used both for the incoming preselected contacts and for the chooser's returned selection.
     */
    public static final String KEY_SELECTED = "select_contact";

    /**
     * Parcelable BookingPreviewEntity extra read only for START_FROM_BOOKING_CONF.
     */
    public static final String KEY_BOOKING_ENTITY = "booking_entity";

    /**
     * 启动来源
     */
    private int startFrom = 0;
    /**
     * 发起聊天Tid
     */
    private long tid;
    /**
     * Set only on group launches; it is passed through when the member chooser is opened.
     */
    private int callEntry;
    /**
     * Set to 6 for group launches and 11 for contact-select or record-modify launches, left 0
     * otherwise; passed unchanged to startCall.
     */
    private int entry = 0;
    /**
     * 防连点
     */
    private final ThrottleGate fastClickUtil = new ThrottleGate(700L);
    /**
     *  关闭按钮
     */
    private View btClose;
    /**
     * 切换摄像头按钮
     */
    private View btChangeCamera;

    /**
     * 选择会议成员布局
     */
    private LinearLayout llSelectLayout;

    /**
     * 会议名称输入框
     */
    private EditText etConfName;

    /**
     * 会议输入号码
     */
    private LinearLayout llInputCodeLayout;
    /**
     * Code entry box; afterTextChanged reformats its text in groups of three digits.
     */
    public EditText etInputCode;

    /**
     * Shown in code and booking modes; in booking mode it holds the meeting subject or a
     * no-subject text.
     */
    private TextView tvInputTips;

    /**
     * 选定联系人名称
     */
    private TextView tvSelectedName;

    /**
     * camera显示预览图区域
     */
    private TextureView localPreview;
    /**
     * Container the preview view is attached to; its visibility follows openCamera.
     */
    private FrameLayout flCameraPicBg;

    private DrawableCenterTextView btMute;
    private DrawableCenterTextView btCamera;
    private DrawableCenterTextView btHandfree;
    /**
     * Label and enabled state depend on the launch mode; in code mode it starts disabled.
     */
    public Button btBeginConf;

    /**
     * Bottom bar whose bottom margin is raised above the soft keyboard in portrait.
     */
    public ConstraintLayout btContainer;
    /**
     * 横竖屏视频宽高
     */
    private int videoWidth = 0;
    /**
     * Both stay 0 until the capture-start listener fires; refreshCameraPreview then stops filling
     * the parent.
     */
    private int videoHeight = 0;

    /**
     * Created in initParam; every listener and lifecycle method below depends on it.
     */
    public MeetingEntranceHelper mPresenter;
    /**
     * 是否禁音
     */
    private boolean mute = false;
    /**
     * 摄像头是否打开
     */
    private boolean openCamera = true;
    /**
     * Registered in initView; removed in release and when the close event arrives.
     */
    private VideoCaptureAndroid.OnStartCaptureListener mOnStartCaptureListener;
    /**
     * 用户是否控制过音频或视频
     */
    private boolean controlByUser;
    public boolean isSurfaceCreated;
    /**
     * 摄像头索引，切换时在 0 和 1 之间变换
     */
    private int captureIndex = 1;
    /**
     * 外放模式：1 耳机，2 关闭外放，4 外放，8 蓝牙
     */
    public int handFreeMode = 4;
    /**
     * 已选联系人
     */
    private final ArrayList<ContactsSelectSort> contactsSelectSorts = new ArrayList<ContactsSelectSort>();
    /**
     * Set only for booking launches and handed to joinBooking as read.
     */
    private BookingPreviewEntity bookingPreviewEntity;
    /**
     * 仅用于绑定 VoiceDaemonService
     */
    private final ServiceConnection connection = new ServiceConnection() {
        // Both callbacks are empty. The binding only matters because BIND_AUTO_CREATE creates
        // VoiceDaemonService and keeps it alive while this activity stays bound.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * 更新界面，重新绘制localPreview的宽高
     */
    private void refreshCameraPreview() {
        // Layout is skipped entirely while the camera is off.
        if (!openCamera) {
            return;
        }

        FrameLayout.LayoutParams layoutParams;
        // Before capture reports a size, the preview simply fills the container.
        if (videoHeight == 0 || videoWidth == 0) {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            int w, h;
            // Portrait: height fills the screen and width is scaled by videoHeight/videoWidth.
            // With 1280x720 capture and a 2000 px tall screen, w = 720*2000/1280 = 1125.
            // Multiplying before dividing keeps the integer result exact to the pixel.
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                h = Utils.getScreenHeight(this);
                w = videoHeight * h / videoWidth;
            } else {
                // Landscape: width fills the screen and height is scaled the same way. With
                // 1280x720 capture and a 2000 px wide screen, h = 1125.
                w = Utils.getScreenWidth(this);
                h = videoHeight * w / videoWidth;
            }
            layoutParams = new FrameLayout.LayoutParams(w, h);
            layoutParams.gravity = Gravity.CENTER;
        }

        // If the preview is already in the container, only its size changes. Otherwise it is
        // detached from its old parent (assumed to be a FrameLayout) and the container is cleared,
        // so the container holds only this view.
        ViewParent parent = localPreview.getParent();
        if (parent == flCameraPicBg) {
            localPreview.setLayoutParams(layoutParams);
        } else {
            if (parent != null) {
                ((FrameLayout) (parent)).removeView(localPreview);
            }
            flCameraPicBg.removeAllViews();
            flCameraPicBg.addView(localPreview, layoutParams);
        }
    }

    /**
     * 耳机或蓝牙状态改变时刷新外放模式
     */
    private void refreshHandFreeMode() {
        // Priority order: Bluetooth (8), then wired or other headset (1), else loudspeaker (4),
        // matching the codes documented on handFreeMode.
        boolean isBT = Utils.isBluetoothConnected();
        if (isBT) {
            handFreeMode = 8;
        } else if (Utils.isWiredHeadsetOn(VoipContext.application) || Utils.isHeadsetConnected()) {
            handFreeMode = 1;
        } else {
            handFreeMode = 4;
        }
        setVoiceModeIcon();
    }

    private void refreshNameText() {
        // With no members, a hint in the L_5 color is shown; otherwise the presenter's joined
        // names are shown in L_11.
        if (contactsSelectSorts.isEmpty()) {
            tvSelectedName.setTextColor(getResources().getColor(R.color.L_5, null));
            tvSelectedName.setText(getString(R.string.video_conf_add_hint));
        } else {
            tvSelectedName.setTextColor(getResources().getColor(R.color.L_11, null));
            tvSelectedName.setText(mPresenter.buildMemberNames(contactsSelectSorts));
        }
    }

    /**
     * Runs only from onPause once the activity is finishing. It first drops the capture-start
     * listener so later start callbacks no longer write this activity's size fields, then releases
     * AR and capture, and finally empties the preview container.
     */
    private void release() {
        VideoCaptureAndroid.removeOnStartCaptureListener(mOnStartCaptureListener);
        ArPrepareLogic.getInstance().release();
        VideoCaptureAndroid.release();
        flCameraPicBg.removeAllViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_conference_entrance;
    }

    @Override
    public void initParam(Context context) {
        // The presenter is created before the extras check, so it exists even when the intent has
        // no extras.
        mPresenter = new MeetingEntranceHelper();
        // Without extras, none of the setup below runs: no preview, no icon refresh, no presenter
        // callbacks.
        Bundle intent = getIntent().getExtras();
        if (intent != null) {
            startFrom = intent.getInt(KEY_FROM, START_FROM_GROUP);
            switch (startFrom) {
                case START_FROM_WORK_FLOW:
                    long[] selectedIds = intent.getLongArray(KEY_WORK_FLOW_IMIDS);
                    ArrayList<String> selectedNames = intent.getStringArrayList(KEY_WORK_FLOW_NAMES);
                    contactsSelectSorts.clear();
                    // The selection stays empty when no ids are given; loadContactNames is still
                    // called with the empty list.
                    if (selectedIds != null && selectedIds.length > 0) {
                        // Names are paired by index only when the counts match. An empty name, and
                        // every name in the fallback branch, becomes a single space.
                        // loadContactNames then fills in real names and reports back through the
                        // ContactsQueryCallback methods, each of which calls refreshNameText.
                        if (selectedNames != null && selectedNames.size() == selectedIds.length) {
                            for (int i = 0; i < selectedIds.length; i++) {
                                ContactsSelectSort select = new ContactsSelectSort();
                                select.setFriendId(selectedIds[i]);
                                select.setDisplayName(TextUtils.isEmpty(selectedNames.get(i)) ? " " : selectedNames.get(i));
                                select.isPinned = true;
                                contactsSelectSorts.add(select);
                            }
                        } else {
                            for (long id : selectedIds) {
                                ContactsSelectSort select = new ContactsSelectSort();
                                select.setFriendId(id);
                                select.setDisplayName(" ");
                                select.isPinned = true;
                                contactsSelectSorts.add(select);
                            }
                        }
                    }
                    mPresenter.loadContactNames(contactsSelectSorts, this);
                    etConfName.setHint(getString(R.string.start_conf_hint));
                    refreshNameText();
                    btBeginConf.setText(R.string.video_create_conf);
                    showKeyboard(etConfName);
                    break;
                case START_FROM_GROUP:
                    entry = 6;
                    // tid defaults to 0 when the extra is missing; it is passed to startCall and
                    // to the group member chooser.
                    tid = intent.getLong(KEY_TID, 0L);
                    callEntry = intent.getInt(KEY_ENTRY, 0);
                    etConfName.setHint(getString(R.string.start_conf_hint));
                    refreshNameText();
                    btBeginConf.setText(R.string.video_create_conf);
                    showKeyboard(etConfName);
                    break;
                case START_FROM_CONTACTS_SELECT:
                case START_FROM_VOIP_RECORD_MODIFY:
                    entry = 11;
                    // The current selection is replaced only when the extra is present.
                    ArrayList<ContactsSelectSort> selectedUsers = intent.getParcelableArrayList(KEY_SELECTED);
                    if (selectedUsers != null) {
                        contactsSelectSorts.clear();
                        contactsSelectSorts.addAll(selectedUsers);
                    }
                    etConfName.setHint(getString(R.string.start_conf_hint));
                    refreshNameText();
                    btBeginConf.setText(R.string.video_create_conf);
                    showKeyboard(etConfName);
                    break;
                case START_FROM_INPUT_CONF_CODE:
                    // INVISIBLE rather than GONE keeps the hidden views' space in the layout. Code
                    // mode starts muted with the camera off and begin disabled until a full code
                    // is typed.
                    llSelectLayout.setVisibility(View.INVISIBLE);
                    etConfName.setVisibility(View.INVISIBLE);
                    llInputCodeLayout.setVisibility(View.VISIBLE);
                    tvInputTips.setVisibility(View.VISIBLE);
                    btBeginConf.setEnabled(false);
                    mute = true;
                    openCamera = false;
                    showKeyboard(etInputCode);
                    break;
                case START_FROM_BOOKING_CONF:
                    // Booking mode shows the subject, or the no-subject text when it is empty. The
                    // camera button is hidden unless confClass is 2, and the mode starts muted
                    // with the camera off.
                    bookingPreviewEntity = intent.getParcelable(KEY_BOOKING_ENTITY);
                    llSelectLayout.setVisibility(View.INVISIBLE);
                    etConfName.setVisibility(View.INVISIBLE);
                    tvInputTips.setVisibility(View.VISIBLE);
                    if (bookingPreviewEntity != null) {
                        tvInputTips.setText(TextUtils.isEmpty(bookingPreviewEntity.subject) ? getString(R.string.cal_no_subject) : bookingPreviewEntity.subject);
                        if (bookingPreviewEntity.confClass != 2) {
                            btCamera.setVisibility(View.GONE);
                        }
                    }
                    mute = true;
                    openCamera = false;
                    break;
            }
            // Icons reflect the per-mode defaults chosen above; the switch-camera button appears
            // only while the camera is on.
            btCamera.setCompoundDrawables(0, openCamera ? R.drawable.video_camera_unmute_selector : R.drawable.video_camera_mute_selector, 0, 0);
            btMute.setCompoundDrawables(0, mute ? R.drawable.video_mute_selector : R.drawable.video_unmute_selector, 0, 0);
            btChangeCamera.setVisibility(openCamera ? View.VISIBLE : View.GONE);
            refreshHandFreeMode();

            // The preview view is fetched after the switch, so every launch mode shares the same
            // preview setup.
            localPreview = ArPrepareLogic.getInstance().getPreviewView();

            // The presenter gets the capture index and camera state before the callbacks below can
            // run.
            mPresenter.setCaptureIndex(captureIndex);
            mPresenter.applyMute(openCamera, captureIndex);
            // The lambda reads captureIndex when it runs, so a camera switched later still gets
            // the right rotation.
            mPresenter.setRotationCallback(() -> {
                ArPrepareLogic.getInstance().updateRotation(captureIndex);
            });
            // The preview is detached from any previous parent before addView, because Android
            // throws IllegalStateException when a view that already has a parent is added. -1 for
            // both sizes is MATCH_PARENT.
            mPresenter.setPreviewCallback(() -> {
                mPresenter.prepareCameraView();
                int w = -1, h = -1;
                ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);

                ViewGroup parent = (ViewGroup) localPreview.getParent();
                if (parent != null) {
                    parent.removeView(localPreview);
                }
                flCameraPicBg.addView(localPreview, layoutParams);
                // The container's visibility follows openCamera as it stands when the callback
                // fires.
                if (openCamera) {
                    flCameraPicBg.setVisibility(View.VISIBLE);
                } else {
                    flCameraPicBg.setVisibility(View.GONE);
                }
            });
            // Applies the stored mirror preference to the preview.
            ArPrepareLogic.getInstance().setMirrorAndSave(ArBackgroundStore.isMirror());
        }
    }

    @Override
    public void initView(Context context) {
        btClose = findViewById(R.id.close);
        btChangeCamera = findViewById(R.id.change_camera);

        etConfName = findViewById(R.id.et_conf_name);
        tvInputTips = findViewById(R.id.tv_input_tips);
        tvSelectedName = findViewById(R.id.tv_selected_name);
        flCameraPicBg = findViewById(R.id.camera_pic);
        btMute = findViewById(R.id.mute);
        btCamera = findViewById(R.id.camera);
        btHandfree = findViewById(R.id.handFree);
        btBeginConf = findViewById(R.id.bt_begin_conf);
        btContainer = findViewById(R.id.cl_btn_container);
        llSelectLayout = findViewById(R.id.ll_select_layout);
        llInputCodeLayout = findViewById(R.id.ll_input_layout);
        etInputCode = findViewById(R.id.et_input_code);
        ImageView arSetting = findViewById(R.id.ar_setting);
        // Clicks within 700 ms of the previous one are dropped; if DuMix AR is not prepared, a
        // toast is shown instead of opening the settings screen.
        arSetting.setOnClickListener(v -> {
            if (fastClickUtil.isThrottled()) {
                return;
            }
            if (!DuMixArLogic.getInstance().isPrepared()) {
                Utils.showToast(getString(R.string.ar_not_support));
                return;
            }
            ArSettingActivity.startArSettingActivity(this, "quick_meeting");
        });
        arSetting.setVisibility(MeetingToggles.isVirbgBeautyEnabled() ? View.VISIBLE : View.GONE);
        // Needed because onCreate lays the window out under the status bar, so the close button is
        // pushed below it.
        StatusBarUtil.applyStatusBarTopMargin(btClose, 0);
        // Records the capture size for refreshCameraPreview and forwards it to the presenter's
        // input and background resolution.
        mOnStartCaptureListener = (width, height) -> {
            videoWidth = width;
            videoHeight = height;
            mPresenter.changeInputSize(width, height);
            mPresenter.updateBackgroundResolution(width, height);
        };
        VideoCaptureAndroid.addOnStartCaptureListener(mOnStartCaptureListener);
        User user = AccountManager2.getInstance().getNowUser();
        // Users whose corp id is below 1 see a long risk warning toast.
        if (user != null && user.getCorpId() < 1L) {
            Utils.showLongToast(R.string.conference_risk_tips_for_non_corp_user);
        }
    }

    @Override
    public void initListener(Context context) {
        // These listeners and the binding are undone in onDestroy.
        VoiceDaemonService.addHeadsetPlugListener(this);
        VoiceDaemonService.addBluetoothListener(this);
        try {
            // A failed bind is logged, not thrown; onDestroy guards unbindService the same way.
            bindService(new Intent(this, VoiceDaemonService.class), connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            VoipFacade.logCallError(TAG, "", e);
        }
        btBeginConf.setOnClickListener(view -> {
            VideoCallState s = new VideoCallState();
            // Mapping into VideoCallState: mediaType 2 when muted else 0, callMode 0 with camera
            // on else 2, joinResult carries handFreeMode, ready carries controlByUser,
            // pendingState carries captureIndex.
            s.mediaType = mute ? 2 : 0;
            s.callMode = openCamera ? 0 : 2;
            s.joinResult = handFreeMode;
            s.ready = controlByUser;
            s.pendingState = captureIndex;
            // Dispatch by launch mode: booking joins the stored entity, code mode passes the raw
            // text (spaces included), and every other mode starts a new call with the selected
            // members.
            if (startFrom == START_FROM_BOOKING_CONF) {
                mPresenter.joinBooking(bookingPreviewEntity, s);
            } else if (startFrom == START_FROM_INPUT_CONF_CODE) {
                mPresenter.joinByCode(etInputCode.getText().toString(), s);
            } else {
                String confName = etConfName.getText().toString();
                // An empty name is replaced by a default title built from the current user's
                // nickname (or "" with no user) and reported with code 1.
                if (TextUtils.isEmpty(confName)) {
                    User user = AccountManager2.getInstance().getNowUser();
                    String nick = getString(R.string.start_conf_default_title, (null == user ? "" : user.getNickOrDisplay()));
                    confName = nick;
                    BusinessReport.reportPreJoinConfPage(1);
                }
                mPresenter.startCall(contactsSelectSorts, confName, s, tid, entry);
            }
            // Set on every press, whichever branch ran.
            VideoMemberFragment.sTryToggleMemberList = true;
        });

        llSelectLayout.setOnClickListener(view -> startAddActivity());

        // The user's choice is recorded in controlByUser. When turning on, the container is shown
        // before resume; when turning off, the preview is paused before the container is hidden.
        btCamera.setOnClickListener(view -> {
            controlByUser = true;
            openCamera = !openCamera;
            btChangeCamera.setVisibility(openCamera ? View.VISIBLE : View.GONE);
            btCamera.setCompoundDrawables(0, openCamera ? R.drawable.video_camera_unmute_selector
                    : R.drawable.video_camera_mute_selector, 0, 0);
            mPresenter.updateMute(openCamera, captureIndex);
            if (openCamera) {
                flCameraPicBg.setVisibility(View.VISIBLE);
                mPresenter.resume();
            } else {
                mPresenter.pause();
                flCameraPicBg.setVisibility(View.GONE);
            }
        });
        // Ignored while the camera is off; 1 - captureIndex flips between 0 and 1, and the AR
        // mirror is set for the new camera.
        btChangeCamera.setOnClickListener(view -> {
            if (openCamera) {
                captureIndex = 1 - captureIndex;
                mPresenter.switchCamera(captureIndex);
                ArPrepareLogic.getInstance().applyMirrorForCamera(captureIndex);
            }
        });
        // Only the flag and icon change here; the mute takes effect when begin packs it into
        // VideoCallState.
        btMute.setOnClickListener(view -> {
            controlByUser = true;
            mute = !mute;
            btMute.setCompoundDrawables(0, mute ? R.drawable.video_mute_selector : R.drawable.video_unmute_selector, 0, 0);
        });
        // With Bluetooth, a choice dialog sets the mode. With a wired or other headset, the mode
        // is forced to 1 with a toast. Otherwise 4 toggles to 2, and any other value, including 1
        // or 8 left over from an unplugged device, goes to 4.
        btHandfree.setOnClickListener(view -> {
            if (Utils.isBluetoothConnected()) {
                showBluetoothDialog();
            } else if (Utils.isWiredHeadsetOn(VoipContext.application) || Utils.isHeadsetConnected()) {
                Utils.showToast(R.string.voice_speaker_on_forbidden_hint);
                handFreeMode = 1;
            } else {
                if (handFreeMode == 4) {
                    handFreeMode = 2;
                } else {
                    handFreeMode = 4;
                }
            }
            setVoiceModeIcon();
        });
        btClose.setOnClickListener(view -> finish());
        etInputCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The number of digits before the cursor is counted first, so the cursor can be placed
            // after the same digit once spaces move. num counts every character except spaces and
            // decides whether begin is enabled.
            @Override
            public void afterTextChanged(Editable s) {
                int position = 0;
                String source = s.toString();
                int selection = etInputCode.getSelectionStart();
                int count = 0;
                for (int i = 0; i < selection; i++) {
                    char item = source.charAt(i);
                    if (item >= '0' && item <= '9') {
                        count++;
                    }
                }
                source = source.replaceAll(" ", "");
                int num = source.length();

                // 按 3-3-3 分组插入空格
                StringBuilder text = new StringBuilder(source);
                // Inserting at 6 before 3 keeps index 6 valid. "123456789" becomes "123456 789"
                // and then "123 456 789" (11 characters, the cursor cap below). Exactly six digits
                // "123456" becomes "123 456 " with a trailing space.
                int len = text.length();
                if (len >= 6) {
                    text.insert(6, " ");
                    text.insert(3, " ");
                } else if (len >= 3) {
                    text.insert(3, " ");
                }
                // 保持光标停在原来的数字之后
                for (int i = 0; i < text.length(); i++) {
                    char item =  text.charAt(i);
                    if (item >= '0' && item <= '9') {
                        count--;
                        if (count == 0) {
                            position = i + 1;
                            break;
                        }
                    }
                }
                String output = text.toString();
                // setText fires this watcher again; on that pass the text is already formatted, so
                // the else branch runs. That branch is the only one that restyles the box and
                // updates the begin button.
                if (!output.equals(s.toString())) {
                    etInputCode.setText(output);
                    etInputCode.setSelection(Math.min(position, 11));
                } else {
                    // Empty text uses the normal 16dip hint style; any text switches to bold 20dip
                    // with 0.1 letter spacing.
                    if (s.length() == 0) {
                        etInputCode.setTypeface(null, Typeface.NORMAL);
                        etInputCode.setLetterSpacing(0);
                        etInputCode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

                    } else {
                        etInputCode.setTypeface(null, Typeface.BOLD);
                        etInputCode.setLetterSpacing(0.1f);
                        etInputCode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    }
                    btBeginConf.setEnabled(num == 9);
                }


            }
        });

        // In portrait, a showing keyboard lifts the bottom bar by the keyboard height minus 20dp;
        // when hidden, or in landscape, the margin is 0.
        KeyboardUtil.register(this, new KeyboardHeightListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                ConstraintLayout.LayoutParams btParams = (ConstraintLayout.LayoutParams) btContainer.getLayoutParams();
                int h = isShowing && ConferenceEntranceActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                        ? KeyboardUtil.getKeyboardHeight(ConferenceEntranceActivity.this) - Utils.dip2px(20f) : 0;
                btParams.setMargins(0, 0, 0, h);
                btContainer.setLayoutParams(btParams);
            }

            @Override
            public int getHeight() {
                return 0;
            }

            @Override
            public void refreshHeight(int newheight) {

            }

        });
        // Tapping the background closes the soft keyboard; failures are only logged.
        findViewById(R.id.root_layout).setOnClickListener(v -> {
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (null != imm) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            } catch (Exception e) {
                VoipFacade.logCallError(TAG, "点击外侧收起键盘", e);
            }
        });


    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the bus registration from onCreate and the listeners and binding from
        // initListener.
        OttoBusUtil.unregisterAsync(this);
        VoiceDaemonService.removeHeadsetPlugListener(this);
        VoiceDaemonService.removeBluetoothListener(this);
        try {
            unbindService(connection);
        } catch (Exception e) {
            VoipFacade.logCallError(TAG, "", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When no network is connected, SpilSdkController.create() is called before the window is
        // set up.
        if(!NetworkUtil2.isNetworkConnected()) {
            SpilSdkController.create();
        }

        // Transparent status bar with stable fullscreen layout; on Android P and later, content
        // may also extend into short-edge display cutouts.
        StatusBarUtil.setStatusBarColorAndStyle(ConferenceEntranceActivity.this, ContextCompat.getColor(this, android.R.color.transparent), true);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        // Registration lets onVideoActivityCreate receive CloseConfPreviewActivityEvent until
        // onDestroy unregisters it.
        OttoBusUtil.registerAsync(this);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The keyboard is closed and the bar margin reset, because a margin computed for the old
        // orientation would be wrong; the AR rotation is then updated for the current camera.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != inputMethodManager) inputMethodManager.hideSoftInputFromWindow(etConfName.getWindowToken(), 0);
        ConstraintLayout.LayoutParams btParams = (ConstraintLayout.LayoutParams) btContainer.getLayoutParams();
        btParams.setMargins(0, 0, 0, 0);
        btContainer.setLayoutParams(btParams);
        ArPrepareLogic.getInstance().updateRotation(captureIndex);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, such as a cancel, keeps the current selection.
        if (null == data) return;
        switch (requestCode) {
            case REQUEST_CODE_FOR_CHANGE_MEMBER:
                if (resultCode == RESPONSE_CODE_OK) {
                    // A missing list in an OK result clears the selection.
                    ArrayList<ContactsSelectSort> selectPerson = data.getParcelableArrayListExtra(KEY_SELECTED);
                    contactsSelectSorts.clear();
                    if (null != selectPerson) {
                        contactsSelectSorts.addAll(selectPerson);
                    }
                    refreshNameText();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Closes this screen when the bus event arrives; capture resources are then released by
     * onPause, since the activity is finishing.
     */
    @Subscribe
    public void onVideoActivityCreate(CloseConfPreviewActivityEvent event) {
        VideoCaptureAndroid.removeOnStartCaptureListener(mOnStartCaptureListener);
        finish();
    }

    /**
     * 以下为有线或者蓝牙耳机插拔逻辑
     *
     * @param isConnect
     */
    @Override
    public void onHeadsetPlug(boolean isConnect) {
        refreshHandFreeMode();
    }

    @Override
    public void onBluetoothPlug(boolean isconnect, boolean btConnected) {
        refreshHandFreeMode();
    }

    /**
     * Modes 1 and 2 share the speaker-off icon, 8 shows Bluetooth, and 4 or any other value keeps
     * the speaker icon.
     */
    public void setVoiceModeIcon(){
        int resId = R.drawable.video_speaker_selector;
        switch (handFreeMode) {
            case 1:
            case 2:
                resId = R.drawable.video_speaker_off;
                break;
            case 8:
                resId = R.drawable.video_bluetooth_big;
                break;
            default:
                break;
        }
        btHandfree.setCompoundDrawables(0, resId, 0, 0);
    }

    /**
     * List positions 0, 1 and 2 set loudspeaker (4), speaker off (2) and Bluetooth (8); any other
     * position leaves the mode unchanged but still refreshes the icon.
     */
    private void showBluetoothDialog() {
        DialogLogic.getInstance().showListDialog(this, "", getResources().getStringArray(R.array.video_bluetooth_dialog),
                (parent, view, position, id) -> {
                    if (position == 0) {
                        handFreeMode = 4;
                    } else if (position == 1) {
                        handFreeMode = 2;
                    } else if (position == 2) {
                        handFreeMode = 8;
                    }
                    setVoiceModeIcon();
                });
    }

    private void showKeyboard(EditText editText) {
        // Focus and the soft keyboard are requested 500 ms after the call, not at once; a failing
        // InputMethodManager call is only logged.
        editText.postDelayed(() -> {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) imm.showSoftInput(editText, 0);
            } catch (Exception e) {
                VoipFacade.logCallError(TAG, "showKeyboard", e);
            }
        }, 500L);
    }

    @Override
    public void onNetQueryFinish() {
        // Network and database results are posted to the UI thread, while the cache result updates
        // the text directly, so it is expected on the main thread.
        runOnUiThread(this::refreshNameText);
    }

    @Override
    public void onCacheQueryFinish() {
        refreshNameText();
    }

    @Override
    public void onDBQueryFinish() {
        runOnUiThread(this::refreshNameText);
    }

    private void startAddActivity() {
        // Each open is reported with code 2. Group launches pass tid, chat type 2, callEntry and
        // modeTag 2; work-flow launches use the contact-select builder capped at
        // Call.maxMultiConfMembers; contact-select and record-modify launches use modeTag 3. Code
        // and booking modes open nothing.
        BusinessReport.reportPreJoinConfPage(2);
        switch (startFrom) {
            case ConferenceEntranceActivity.START_FROM_GROUP:
                Intent context = new Intent(this, VoipTopicMemberChooseActivity.class);
                context.putExtra("key_imid", tid);
                context.putExtra("key_chat_type", 2);
                context.putExtra("call_entry", callEntry);
                context.putExtra("modeTag", 2);
                context.putExtra(KEY_SELECTED, contactsSelectSorts);
                startActivityForResult(context, REQUEST_CODE_FOR_CHANGE_MEMBER);
                break;
            case ConferenceEntranceActivity.START_FROM_WORK_FLOW:
                new IntentUtil.ContactsSelectBuilder(this)
                        .startFrom("start_from_work_flow_conf")
                        .maxMemberNum(Call.maxMultiConfMembers)
                        .defaultSelectSort(contactsSelectSorts)
                        .startForResult(REQUEST_CODE_FOR_CHANGE_MEMBER);
                break;
            case ConferenceEntranceActivity.START_FROM_VOIP_RECORD_MODIFY:
            case ConferenceEntranceActivity.START_FROM_CONTACTS_SELECT:
                Intent intent = new Intent(this, VoipTopicMemberChooseActivity.class);
                intent.putExtra("modeTag", 3);
                intent.putExtra(KEY_SELECTED, contactsSelectSorts);
                startActivityForResult(intent, REQUEST_CODE_FOR_CHANGE_MEMBER);
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // The keyboard is hidden using etConfName's window token before the activity finishes;
        // errors are logged and finish still proceeds.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != inputMethodManager) {
                inputMethodManager.hideSoftInputFromWindow(etConfName.getWindowToken(), 0);
            }
        } catch (Exception e) {
            VoipFacade.logCallError(TAG, "", e);
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // While the camera is on, the presenter is told the camera is off and paused; onResume
        // reverses this.
        if (openCamera) {
            mPresenter.updateMute(false, captureIndex);
            mPresenter.pause();
        }
        // activity退出时释放资源
        if(isFinishing()) {
            release();
            mPresenter.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // captureIndex is reloaded from the presenter so the field matches the camera the
        // presenter is using before the preview resumes.
        captureIndex = mPresenter.getCaptureIndex();
        if (openCamera) {
            mPresenter.updateMute(true, captureIndex);
            mPresenter.resume();
        }
    }

}
