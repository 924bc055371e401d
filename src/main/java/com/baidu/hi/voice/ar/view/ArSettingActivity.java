/*
 * Runs a screen that previews the camera through the AR pipeline while the user picks a virtual
 * background, toggles mirroring, and switches or tunes beauty effects. initView finds the views
 * and builds the background adapter, initParam reads the origin from the intent and builds the
 * presenter and preview, and initListener wires the controls, so each needs the one before it to
 * have run. Beauty state lives in arBeautyOpen, curBeautySettingType and beautyProgressMap, is
 * loaded from and saved to ArBackgroundStore, and is pushed to the presenter. Lifecycle callbacks
 * tell the presenter and VideoPresenter when the preview is shown or hidden, and the screen closes
 * when the active call disconnects.
 */
package com.baidu.hi.voice.ar.view;

import support.util.FileCopyUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.permission.EmptyPermissionCallback;
import app.permission.PermissionDialogParam;
import app.permission.PermissionUtil;

import ar.ArPrepareLogic;

import app.eltevel.SceneElteVelPresenter;
import arbackground.ArBackgroundStore;
import app.background.BackgroundConfig;
import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;
import stats.report.BigDataReporter;

import com.baidu.ar.DuMixOutput;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.DuMixArLogic;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.utils.ImageUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.StatusBarUtil;
import com.baidu.hi.voice.ar.adapter.VirtualBgAdapter;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.ConferenceListeners;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.persenter.VideoPresenter;
import com.baidu.hi.voip.VoipContext;
import com.baidu.hi.widget.Switch;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AR设置界面，包含虚拟背景、美颜、镜像等功能设置
 */

public class ArSettingActivity extends BaseActivity implements ArSettingUi,
        VirtualBgAdapter.BgActionListener, ConferenceListeners.CallChangeListener {

    private static final String TAG = "ArSettingActivity";

    /**
     * 当前使用的摄像头类型, 0为后置，1为前置
     */
    public static final String CAPTURE_INDEX = "captureIndex";

    /**
     * 设置来源界面
     */
    public static final String ACTION_FROM = "action_from";

    /**
     * initParam replaces this with the AR engine's current facing, and the camera button flips it
     * between 0 and 1; initMirror only enables the mirror control when it is 1.
     */
    private int captureIndex = 1;
    private TextureView mLocalPreview;

    private ImageView mChangeCamera;
    private SwitchCompat mSetVideoMirror;
    private TextView mirrorTips;

    private View tabVirtualBg;
    private View tabBeauty;
    private TextView tvSettingBg;
    private TextView tvSettingBeauty;
    private TextView tvSettingTips;
    private View settingBgLine;
    private View settingBeautyLine;
    private RecyclerView picRecyclerView;
    public VirtualBgAdapter virtualBgAdapter;

    private IndicatorSeekBar beautySeekBar;
    private Switch beautySwitch;
    private TextView iconSmooth;
    private TextView iconWhite;
    private TextView iconScaleEye;
    private TextView iconThinFace;
    private Group beautyItemGroup;

    /**
     * Key of the selected beauty item: smooth, white, scale_eye or thin_face, or undefine when
     * none is selected, as after beauty is switched off.
     */
    public String curBeautySettingType = "undefine";
    /**
     * Slider progress per beauty item key. initParam replaces it with the stored map, and every
     * slider move made while beauty is on saves it back.
     */
    public Map<String, Integer> beautyProgressMap = new HashMap<>();
    /**
     * While false, slider moves and item taps are ignored, and the item icons and text show the
     * disabled look.
     */
    public boolean arBeautyOpen = false;
    /**
     * Makes initBeautySettingPanel run only on the first visit to the beauty tab.
     */
    private boolean firstOpenBeautyPanel = true;

    // 选中状态的文字颜色
    private final int tabChooseColor = Color.parseColor("#80AEFF");
    // 未选中状态的文字颜色
    private final int tabUnChooseColor = VoipContext.getApplication().getResources().getColor(R.color.L_8);

    /**
     * Text color of every beauty item while beauty is off, whatever the selection.
     */
    private final int arBeautyCloseColor = VoipContext.getApplication().getResources().getColor(R.color.D_7);

    /**
     * Stays 1 for the live_playing and quick_meeting origins, because initParam only changes it
     * for meeting and live.
     */
    private int mSource = 1;  //1表示会议来源，2表示直播来源

    // 当前activity的跳转来源
    private String mActionFrom;

    /**
     * Holds the preview TextureView that initAR adds.
     */
    private FrameLayout surfaceContainer;

    /**
     * Output target that is registered with the AR engine once the preview surface exists and
     * removed when the surface is destroyed. It is handed to the presenter when the screen
     * finishes.
     */
    public DuMixOutput mDuMixOutput;

    // 本地文件名称
    private String fileName;

    // 是否已初始化
    public boolean isCreated = false;

    /**
     * Created in initParam, so getPresenter returns null before then.
     */
    public SceneElteVelPresenter mArSettingPresenter;

    public SceneElteVelPresenter getPresenter() {
        return mArSettingPresenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ar_setting;
    }

    /**
     * Keeps the name so onActivityResult can crop, copy and add the picked image under it.
     */
    @Override
    public void goSelectPic(String fileName) {
        this.fileName = fileName;
        ImageUtil.startAlbumPick(this);
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    /**
     * Calls initMirror, which rotates the preview that initAR creates, so initParam must have run
     * before this.
     */
    @Override
    public void initListener(Context context) {
        // 点击“背景” tab
        tabVirtualBg.setOnClickListener(v -> {
            settingTabSwitch(true);
            BigDataReporter.reportEvent("20006.3.1", mSource);
        });

        // 点击“美颜” tab
        tabBeauty.setOnClickListener(v -> {
            settingTabSwitch(false);
            BigDataReporter.reportEvent("20006.2.1", mSource);

            // The beauty panel is filled from stored state only once, on the first visit to the
            // tab.
            if (firstOpenBeautyPanel) {
                firstOpenBeautyPanel = false;
                initBeautySettingPanel();
            }
        });

        // 美颜设置面板上的滑动进度条
        beautySeekBar.setProgressChangedListener(new IndicatorSeekBar.ProgressChangedListener() {
            @Override
            public void onSeekChanged(int progress) {
                // Moves made while beauty is off are neither stored nor reported.
                if (!arBeautyOpen) {
                    return;
                }
                beautyProgressMap.put(curBeautySettingType, progress);
                // 持久化记录美颜设置的滑动进度
                ArBackgroundStore.saveBeautyProgressMap(beautyProgressMap);

                reportBeautySettingProgress(progress);
            }

            @Override
            public void onSeekStopped(int progress) {
                // The engine gets the value only when the drag ends, not on each move.
                getPresenter().setMaterial(curBeautySettingType, progress);
            }
        });

        findViewById(R.ViewIds.ar_setting_root).setOnClickListener(view -> {
            virtualBgAdapter.clearDelete();
        });

        initMirror();

        mSetVideoMirror.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // initMirror disables the switch before forcing it off for the rear camera, so this
            // early return keeps that forced change from being saved or reported.
            if (!mSetVideoMirror.isEnabled()) {
                return;
            }
            ArPrepareLogic.getInstance().setMirrorAndSave(isChecked);
            setMirror(isChecked);
            report(isChecked);
        });

        beautySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Blocks further toggles for 500 ms after each change.
            beautySwitch.setEnabled(false);
            beautySwitch.postDelayed(() -> beautySwitch.setEnabled(true), 500);
            // The flag must be set before the simulated click below, because the item listener
            // returns early while it is false.
            arBeautyOpen = isChecked;
            Call call = InCallPresenter.getInstance().getCall();
            if (null != call) {
                call.getReport().setBeautyOpen(arBeautyOpen);
            }
            updateIndicatorBarStyle(arBeautyOpen);
            ArBackgroundStore.saveBeautyOpen(arBeautyOpen);
            // Turning on clears the presenter buffers and then simulates a tap on smoothing.
            // Through beautyItemClickListener this selects it, refreshes the icons and loads its
            // stored slider value, unless smoothing is already selected.
            if (isChecked) {
                getPresenter().clearBuffers();
                iconSmooth.performClick();
            } else {
                // Turning off clears the selection, shows all items disabled and reinitializes the
                // presenter.
                curBeautySettingType = "undefine";
                updateBeautyItemState();
                getPresenter().initialize();
            }

            // Reports 1 for on and 2 for off, along with the source code.
            BigDataReporter.reportType(mSource, isChecked ? 1 : 2);
        });

        iconSmooth.setOnClickListener(beautyItemClickListener);
        iconWhite.setOnClickListener(beautyItemClickListener);
        iconScaleEye.setOnClickListener(beautyItemClickListener);
        iconThinFace.setOnClickListener(beautyItemClickListener);
    }

    /**
     * Shared by the four beauty items. It does nothing while beauty is off, for an unknown view,
     * or when the tapped item is already selected; otherwise it selects the item, refreshes the
     * icons and loads its stored slider value.
     */
    public final View.OnClickListener beautyItemClickListener = view -> {
        if (!arBeautyOpen) {
            return;
        }

        String itm = getSelectedItemByViewId(view.getId());
        if ("undefine".equals(itm)) {
            return;
        }

        if (!isSameSelectedItem(itm)) {
            curBeautySettingType = itm;
            updateBeautyItemState();
            changeBeautySettingItem();
        }
    };

    @Override
    public void initParam(Context context) {
        // Uses the adapter from initView and, through initAR, the camera button and surface
        // container, so initView must run first.
        captureIndex = DuMixArLogic.getInstance().getCameraFacing();
        mActionFrom = getIntent().getStringExtra(ACTION_FROM);
        // Example: meeting gives source 1 and live gives 2, while live_playing and quick_meeting
        // keep the default 1.
        if (ArSettingUi.ACTION_FROM_MEETING.equals(mActionFrom)) {
            mSource = ArSettingUi.SOURCE_MEETING;
        } else if (ArSettingUi.ACTION_FROM_LIVE.equals(mActionFrom)) {
            mSource = ArSettingUi.SOURCE_LIVE;
        }
        virtualBgAdapter.setSource(mSource);
        // Registers for call changes so the screen can close on disconnect. It is removed in
        // onPause when the activity is finishing, and in onDestroy.
        InCallPresenter.getInstance().addCallChangeListener(this);
        mArSettingPresenter = new SceneElteVelPresenter();
        mArSettingPresenter.setSettingUi(this);
        mArSettingPresenter.setSceneType(mActionFrom);
        mArSettingPresenter.setEnabledFlag(true, captureIndex);
        initAR();

        // Beauty state is loaded here but is only applied to the switch when the beauty tab first
        // opens.
        arBeautyOpen = ArBackgroundStore.isBeautyOpen();
        beautyProgressMap = ArBackgroundStore.getBeautyProgressMap();
    }

    @Override
    public void initView(Context context) {
        surfaceContainer = findViewById(R.ViewIds.surface_container);
        mirrorTips = findViewById(R.ViewIds.ar_setting_video_mirror_switch_tips);

        findViewById(R.ViewIds.close).setOnClickListener(v -> onBackPressed());
        mChangeCamera = findViewById(R.ViewIds.change_camera);
        mSetVideoMirror = findViewById(R.ViewIds.ar_setting_video_mirror);

        tabVirtualBg = findViewById(R.ViewIds.tab_virtual_bg);
        tabBeauty = findViewById(R.ViewIds.tab_beauty);
        tvSettingBg = findViewById(R.ViewIds.tv_ar_setting_bg);
        tvSettingBeauty = findViewById(R.ViewIds.tv_ar_setting_beauty);
        tvSettingTips = findViewById(R.ViewIds.tv_ar_setting_tips);
        settingBgLine = findViewById(R.ViewIds.line_virtual_bg);
        settingBeautyLine = findViewById(R.ViewIds.line_beauty);
        picRecyclerView = findViewById(R.ViewIds.ar_setting_virtual_bg_recyclerView);
        beautySeekBar = findViewById(R.ViewIds.ar_setting_skin_seekbar);
        // Backgrounds scroll in a single horizontal row.
        picRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        virtualBgAdapter = new VirtualBgAdapter(this);
        picRecyclerView.setAdapter(virtualBgAdapter);
        beautySwitch = findViewById(R.ViewIds.ar_setting_beauty_switch);
        iconSmooth = findViewById(R.ViewIds.tv_ar_setting_smooth);
        iconWhite = findViewById(R.ViewIds.tv_ar_setting_white);
        iconScaleEye = findViewById(R.ViewIds.tv_ar_setting_scale_eye);
        iconThinFace = findViewById(R.ViewIds.tv_ar_setting_thin_face);
        beautyItemGroup = findViewById(R.ViewIds.ar_setting_beauty_group);
    }

    /**
     * Syncs the switch with the stored state. When beauty is stored as off, it also greys out the
     * items and the slider directly.
     */
    private void initBeautySettingPanel() {
        beautySwitch.setCheckedFast(arBeautyOpen);
        if (!arBeautyOpen) {
            updateBeautyItemState();
            updateIndicatorBarStyle(arBeautyOpen);
        }
    }

    private void initMirror() {
        // Mirroring can only be changed on the front camera, where the stored choice is applied to
        // the switch, the preview and ArPrepareLogic.
        if (captureIndex == 1) {
            mSetVideoMirror.setEnabled(true);
            mirrorTips.setEnabled(true);
            mSetVideoMirror.setChecked(ArBackgroundStore.isMirror());
            setMirror(ArBackgroundStore.isMirror());
            ArPrepareLogic.getInstance().setMirror(ArBackgroundStore.isMirror());
        } else {
            // On the rear camera the control is disabled before being unchecked, the preview is
            // left unrotated, and ArPrepareLogic is given true.
            mSetVideoMirror.setEnabled(false);
            mirrorTips.setEnabled(false);
            mSetVideoMirror.setChecked(false);
            setMirror(true);
            ArPrepareLogic.getInstance().setMirror(true);
        }
    }

    /**
     * Maps the origin to the two report codes: live gives (1, 2), live_playing (1, 1), meeting (0,
     * 1) and quick_meeting (0, 2). Any other origin reports nothing.
     */
    private void report(boolean isChecked) {
        switch (mActionFrom) {
            case ArSettingUi.ACTION_FROM_LIVE:
                BigDataReporter.reportTab(1, isChecked, 2);
                break;
            case ArSettingUi.ACTION_FROM_LIVE_PLAYING:
                BigDataReporter.reportTab(1, isChecked, 1);
                break;
            case ArSettingUi.ACTION_FROM_MEETING:
                BigDataReporter.reportTab(0, isChecked, 1);
                break;
            case ArSettingUi.ACTION_FROM_QUICK_MEETING:
                BigDataReporter.reportTab(0, isChecked, 2);
                break;
            default:
                break;
        }
    }

    /**
     * Starts the presenter, wires the camera switch and creates the preview TextureView, whose
     * surface callbacks attach the AR output. The preview must exist before setMirror is called.
     */
    private void initAR() {
        mArSettingPresenter.initialize();
        getPresenter().resetState();
        mArSettingPresenter.resume();
        mChangeCamera.setOnClickListener(v -> {
            // Toggles between 0 and 1, so 1 becomes 0, then reapplies the mirror rules before
            // telling the presenter.
            captureIndex = 1 - captureIndex;
            initMirror();
            mArSettingPresenter.onCameraSwitched(captureIndex);
        });
        mDuMixOutput = new DuMixOutput();
        mLocalPreview = new TextureView(VoipContext.appContext);
        setMirror(ArBackgroundStore.isMirror());
        mLocalPreview.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                VoipFacade.logCallNotice(TAG, "surfaceCreated");
                // The output gets the surface size and texture before it is registered with the
                // engine.
                mDuMixOutput.setOutputHeight(height);
                mDuMixOutput.setOutputWidth(width);
                mDuMixOutput.setOutputSurface(surface);
                DuMixArLogic.getInstance().addOutput(mDuMixOutput);
                // Reuses the size-changed handler, so the engine size and the call's capture index
                // are also set when the surface is first created.
                onSurfaceTextureSizeChanged(surface, width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                VoipFacade.logCallNotice(TAG, "surfaceDestroyed");
                // Unregisters the output and zeroes its size. Returning false means TextureView
                // does not release the SurfaceTexture itself.
                DuMixArLogic.getInstance().removeOutput(mDuMixOutput);
                mDuMixOutput.setOutputHeight(0);
                mDuMixOutput.setOutputWidth(0);
                return false;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                VoipFacade.logCallNotice(TAG, "surfaceChanged");
                DuMixArLogic.getInstance().changeOutputSize(mDuMixOutput, width, height);
                // The capture index is pushed to VideoPresenter only while a call is active.
                Call call = InCallPresenter.getInstance().getCall();
                if (null == call) {
                    return;
                }
                VideoPresenter.getInstance().setCaptureIndex(captureIndex);
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });

        surfaceContainer.addView(mLocalPreview);
    }

    @Override
    public void onAddSurfaceView(SurfaceView textureView) {

    }

    /**
     * Shows one tab's content and hides the other: either the background list or the beauty group,
     * with matching text colors, bold title, underline and tip text.
     */
    private void settingTabSwitch(boolean bgTab) {
        tvSettingBg.setTextColor(bgTab ? tabChooseColor : tabUnChooseColor);
        picRecyclerView.setVisibility(bgTab ? View.VISIBLE : View.GONE);
        settingBgLine.setVisibility(bgTab ? View.VISIBLE : View.GONE);
        tvSettingBg.setTypeface(bgTab ? Typeface.defaultFromStyle(Typeface.BOLD)
                : Typeface.defaultFromStyle(Typeface.NORMAL));

        tvSettingBeauty.setTextColor(bgTab ? tabUnChooseColor : tabChooseColor);
        settingBeautyLine.setVisibility(bgTab ? View.GONE : View.VISIBLE);
        beautyItemGroup.setVisibility(bgTab ? View.GONE : View.VISIBLE);
        tvSettingBeauty.setTypeface(bgTab ? Typeface.defaultFromStyle(Typeface.NORMAL)
                : Typeface.defaultFromStyle(Typeface.BOLD));

        tvSettingTips.setText(bgTab ? R.string.ar_setting_virtual_background_tips : R.string.ar_setting_skin_tips);
    }

    /**
     * A mirror value of true leaves the preview unrotated; false flips it 180 degrees about the
     * vertical axis.
     */
    private void setMirror(boolean mirror) {
        mLocalPreview.setRotationY(mirror ? 0F : 180F);
    }

    /**
     * 函数说明
     * 自定义跳转
     * 参数说明
     * 跳转来源界面
     */
    public static void startArSettingActivity(Context context, @ArSettingUi.ArSettingActionFrom String from) {
        Intent intent = new Intent(context, ArSettingActivity.class);
        intent.putExtra(ACTION_FROM, from);
        context.startActivity(intent);

        // 1 会议，2 直播
        int pos;
        // Live and live_playing report 2; every other origin reports 1.
        if (!ArSettingUi.ACTION_FROM_LIVE.equals(from) && !ArSettingUi.ACTION_FROM_LIVE_PLAYING.equals(from)) {
            pos = 1;
        } else {
            pos = 2;
        }
        BigDataReporter.reportClick(pos);
    }

    /**
     * Handles two steps of adding a custom background. A picked album image is cropped under the
     * name stored by goSelectPic, then the crop result is added to the adapter; on API 30 and
     * later this is preceded by a storage permission check and a copy.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.voipWarning(TAG, "onActivityResult requestCode:" + requestCode + ", resultCode:" + resultCode);
        // Without data, or without a pending file name, nothing happens.
        if (requestCode == 3 && data != null) {
            Uri uri = data.getData();
            if (uri != null && fileName != null) {
                ImageUtil.startPhotoZoomCustom(uri, BackgroundConfig.AR_PATH_PREFIX, fileName, this, 1, 1, 2000, 2000, Bitmap.CompressFormat.JPEG);
            }
        } else if (requestCode == 6) {
            // A cancelled crop adds nothing.
            if (resultCode == Activity.RESULT_CANCELED) {
                LogUtil.voipWarning(TAG, "ImageUtil.PHOTO_DIY_RESULT canceled resultCode:" + resultCode);
                return;
            }

            // From API 30 the image is first copied from the public Pictures folder into the AR
            // folder, which needs storage permission.
            if (Build.VERSION.SDK_INT >= 30) {
                PermissionUtil.PermissionRequestImpl.of(this).storage()
                        .setCallback(new EmptyPermissionCallback() {
                            @Override
                            public void onPermissionGranted(int requestCode, List<String> permissions, Object[] grantedResults) {
                                // The copy runs on a worker thread, and on success the adapter is
                                // updated back on the UI thread. A failed copy or a denied
                                // permission shows a short error toast.
                                ThreadDispatcher.getInstance().postWork(this::copyPickedImage);
                            }

                            @Override
                            public void onPermissionDenied(int requestCode, List<String> permissions, Object[] deniedResults, boolean[] deniedForever) {
                                Utils.postToastResShort(R.string.common_operation_failed);
                            }

                            private void copyPickedImage() {
                                final String sourcePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + fileName;
                                final String targetPath= BackgroundConfig.AR_PATH_PREFIX + fileName;
                                final boolean copySuccess = FileCopyUtil.copyFile(sourcePath, targetPath);
                                if (copySuccess) {
                                    runOnUiThread(() -> addPickedImage());
                                } else {
                                    Utils.postToastResShort(R.string.common_operation_failed);
                                }
                            }

                            private void addPickedImage() {
                                virtualBgAdapter.addUserBg(fileName);
                            }
                        })
                        .setDialogParam(PermissionDialogParam.forStorage(HiApplication.context, getString(R.string.custom_dialog_function_select_pictures)))
                        .setMainThread(true)
                        .check2();
            } else {
                // Below API 30 the name is added straight away, with no copy.
                virtualBgAdapter.addUserBg(fileName);
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the engine rotation for the current camera after a configuration change such
        // as screen rotation.
        ArPrepareLogic.getInstance().updateRotation(captureIndex);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent status bar and full-screen layout let the preview draw behind the system
        // bars and, from Android P, into the display cutout.
        StatusBarUtil.setStatusBarColorAndStyle(this, ContextCompat.getColor(this, android.R.color.transparent), true);
        setSwipeBackEnable(false);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        // The screen opens on the background tab.
        settingTabSwitch(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the quick_meeting origin pauses the presenter while the screen is in the
        // background.
        if (ArSettingUi.ACTION_FROM_QUICK_MEETING.equals(mActionFrom)) {
            mArSettingPresenter.pause();
        }

        // Tells the presenter the preview is no longer shown, passing its current texture;
        // onResume reverses this with a null texture.
        mArSettingPresenter.onPreviewTexture(mArSettingPresenter.getSurfaceTexture(), false, captureIndex);
        // Cleanup that applies only when the screen is closing: stop call updates, mark the
        // surface not ready, and hand the output back to the presenter.
        if (isFinishing()) {
            InCallPresenter.getInstance().removeCallChangeListener(this);
            VideoPresenter.getInstance().setSurfaceReady(false);
            if (null != mDuMixOutput) {
                mArSettingPresenter.onOutputReady(mDuMixOutput);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the surface ready before the presenter is told the preview is visible and then
        // resumed.
        VideoPresenter.getInstance().setSurfaceReady(true);
        mArSettingPresenter.onPreviewTexture(null, true, captureIndex);

        mArSettingPresenter.resume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        InCallPresenter.getInstance().removeCallChangeListener(this);
    }

    @Override
    public void onStateChange(Call call) {
        if (null == call) {
            return;
        }

        // Any disconnect of the current call closes the screen; a null call is ignored.
        if (call.getState() == Call.State.DISCONNECTED) {
            finish();
        }
    }

    @Override
    public void onVrBgClick() {
        // Tapping a background reapplies the engine rotation for the current camera.
        ArPrepareLogic.getInstance().updateRotation(captureIndex);
    }

    /**
     * Report type codes: smooth gives 1, white 2, scale_eye 3, thin_face 4, and anything else,
     * such as undefine, gives 0.
     */
    public void reportBeautySettingProgress(int progress) {
        int type = 0;
        switch (curBeautySettingType) {
            case "smooth":
                type = 1;
                break;
            case "scale_eye":
                type = 3;
                break;
            case "white":
                type = 2;
                break;
            case "thin_face":
                type = 4;
                break;
            default:
                break;
        }

        BigDataReporter.reportNumberSource(type, progress, mSource);
    }

    /**
     * Maps the four item views to their keys; any other id gives undefine, which the click
     * listener ignores.
     */
    private String getSelectedItemByViewId(int viewId) {
        if (viewId == R.ViewIds.tv_ar_setting_smooth) {
            return "smooth";
        } else if (viewId == R.ViewIds.tv_ar_setting_white) {
            return "white";
        } else if (viewId == R.ViewIds.tv_ar_setting_scale_eye) {
            return "scale_eye";
        } else if (viewId == R.ViewIds.tv_ar_setting_thin_face) {
            return "thin_face";
        } else {
            return "undefine";
        }
    }

    private boolean isSameSelectedItem(String selectedItemKey) {
        return curBeautySettingType.equals(selectedItemKey);
    }

    /**
     * 切换美颜设置子项时，重置seekbar的进度
     */
    private void changeBeautySettingItem() {
        // An empty map leaves the slider where it is.
        if (beautyProgressMap.size() == 0) {
            VoipFacade.logCallNotice(TAG, "the beautyProgressMap is empty!");
            return;
        }

        // 30 is kept when the item has no stored value: the null from get fails to unbox, and the
        // exception is caught and logged.
        int value = 30;
        try {
            value = beautyProgressMap.get(curBeautySettingType);
        } catch (Exception e) {
            VoipFacade.logCallError(TAG, "convert progress value error", e);
        }
        beautySeekBar.setProgressInitValue(value);
    }

    /**
     * Picks the disabled icon whenever beauty is off, otherwise the active or normal icon by
     * selection. An unknown key gives 0, so no top icon is drawn.
     */
    private int getBeautyItemIconResId(String curItem, boolean isSelected) {
        int resId = 0;

        switch (curItem) {
            case "smooth":
                if (!arBeautyOpen) {
                    resId = R.drawable.ic_ar_setting_smooth_disable;
                } else {
                    resId = isSelected ? R.drawable.ic_ar_setting_smooth_active : R.drawable.ic_ar_setting_smooth_normal;
                }
                break;
            case "white":
                if (!arBeautyOpen) {
                    resId = R.drawable.ic_ar_setting_white_disable;
                } else {
                    resId = isSelected ? R.drawable.ic_ar_setting_white_active : R.drawable.ic_ar_setting_white_normal;
                }
                break;
            case "scale_eye":
                if (!arBeautyOpen) {
                    resId = R.drawable.ic_ar_setting_scale_eye_disable;
                } else {
                    resId = isSelected ? R.drawable.ic_ar_setting_scale_eye_active : R.drawable.ic_ar_setting_scale_eye_normal;
                }
                break;
            case "thin_face":
                if (!arBeautyOpen) {
                    resId = R.drawable.ic_ar_setting_thin_face_disable;
                } else {
                    resId = isSelected ? R.drawable.ic_ar_setting_thin_face_active : R.drawable.ic_ar_setting_thin_face_normal;
                }
                break;
            default:
                break;
        }

        return resId;
    }

    private void updateBeautyItemState() {
        // Only the item that matches curBeautySettingType is selected; with undefine, all four
        // show as unselected.
        boolean isSelected = "smooth".equals(curBeautySettingType);
        updateSingleBeautyItemState(iconSmooth, "smooth", isSelected);

        isSelected = "white".equals(curBeautySettingType);
        updateSingleBeautyItemState(iconWhite, "white", isSelected);

        isSelected = "scale_eye".equals(curBeautySettingType);
        updateSingleBeautyItemState(iconScaleEye, "scale_eye", isSelected);

        isSelected = "thin_face".equals(curBeautySettingType);
        updateSingleBeautyItemState(iconThinFace, "thin_face", isSelected);
    }

    private void updateSingleBeautyItemState(TextView itemView, String curItem, boolean isSelected) {
        // Off uses the close color for every item; on uses the choose color for the selected item
        // and the unchoose color for the rest.
        itemView.setTextColor(arBeautyOpen ? (isSelected ? tabChooseColor : tabUnChooseColor) : arBeautyCloseColor);
        itemView.setCompoundDrawablesWithIntrinsicBounds(0,
                getBeautyItemIconResId(curItem, isSelected), 0, 0);
    }

    /**
     * Enables or disables the slider to match the beauty switch.
     */
    private void updateIndicatorBarStyle(boolean isOpen) {
        beautySeekBar.changeSeekBarEnableState(isOpen);
    }
}
