/*
 * Builds the bottom panel for steering the meeting-room camera: zoom, reset, four-way movement and
 * the auto-track and auto-focus switches. onViewCreated binds the views, syncs the switches from
 * the shared DralaLiaLogic.sMeetingState.mediaEntity and then wires the listeners; each action
 * goes through the GalleryPageCallback given to the constructor and does nothing when that is
 * null. Results arrive through the TrackOrFocusChangeListener and PtzChangeListener callbacks,
 * which update the mask, roll back a failed switch or vibrate at a limit, and collapsing the panel
 * asks a HiTvControlActivity host to close the fragment.
 */
package com.baidu.hi.hitvlink.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.baidu.hi.R;
import com.baidu.hi.hitvlink.activity.HiTvControlActivity;
import com.baidu.hi.hitvlink.json.ConfMediaEntity;
import com.baidu.hi.hitvlink.ui.DirectionControlView;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.VibrateUtil;
import com.baidu.hi.voice.widget.SlidingUpPanelLayout;
import com.baidu.hi.widget.Switch;

import dralalia.DralaLiaLogic;

import hitv.GalleryPageCallback;

/**
 * 大屏控制 镜头摄像功能 Fragment
 */
public class HitvCameraControlFragment extends Fragment implements SlidingUpPanelLayout.PanelSlideListener, HiTvControlActivity.TrackOrFocusChangeListener, HiTvControlActivity.PtzChangeListener {
    public static final String TAG = "HitvCameraControlFragme";
    /**
     * 拖动效果的View
     */
    public SlidingUpPanelLayout slidingLayout;
    /**
     * 智能跟踪
     */
    public Switch smartTrackSwitch;
    /**
     * 智能聚焦
     */
    public Switch smartFocusSwitch;
    /**
     * 摄像头重置
     */
    public LinearLayout resetLayout;
    /**
     * 镜头缩小
     */
    public ImageView zoomOutView;
    /**
     * 镜头放大
     */
    public ImageView zoomInView;

    /**
     * 方向控制View
     */
    public DirectionControlView directionControl;

    /**
     * 是否允许自动跟踪变化
     */
    public boolean trackEventEnabled = true;
    /**
     * 是否允许自动聚焦变化
     */
    public boolean focusEventEnabled = true;

    /**
     * Shown while either auto switch is on; onUpdateCamereAutoSwitch only ever shows it, and
     * onAutoTrackOrFocusChanged shows or hides it from the shared media state.
     */
    public RelativeLayout maskLayout;


    /**
     * Receives every camera command and switch change; null after onDestroy or when built through
     * the no-argument constructor, which makes each action method return early.
     */
    public GalleryPageCallback cameraController;


    public HitvCameraControlFragment(GalleryPageCallback callback){
        this.cameraController = callback;
    }

    /**
     * Used when the system recreates the fragment. No callback is set, so camera commands do nothing.
     */
    public HitvCameraControlFragment(){
        this(null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hitv_camera_control, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView must run first, since initParam and initListener read the view fields it
        // assigns and would hit null otherwise.
        initView(view);
        initParam();
        initListener();
    }

    public final void initListener() {
        // The fragment listens to its own panel so a collapse can close it through the host
        // activity.
        slidingLayout.addPanelSlideListener(this);
        slidingLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapsePanel(view);
            }
        });

        resetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetCamera(view);
            }
        });

        zoomInView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zoomIn(view);
            }
        });

        zoomOutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zoomOut(view);
            }
        });

        //设置方向控制View的监听，滑动时改变摄像头上下左右
        directionControl.setControlListener(direction -> moveDirection(direction));

        // Both switches share checkedListener; onAutoSwitchChanged tells them apart by view id.
        smartFocusSwitch.setOnCheckedChangeListener(checkedListener);
        smartTrackSwitch.setOnCheckedChangeListener(checkedListener);
    }

    /**
     * Declared as a field so both switches use one listener instance; it is built when the
     * fragment is constructed, before initListener reads it.
     */
    public final CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            onAutoSwitchChanged(compoundButton, isChecked);
        }
    };

    public final void initView(View view) {
        slidingLayout = view.findViewById(R.id.sul_hitv_camera_control_root);
        smartTrackSwitch = view.findViewById(R.id.switch_hitv_camera_control_smart_track);
        smartFocusSwitch = view.findViewById(R.id.switch_hitv_camera_control_smart_focus);
        resetLayout = view.findViewById(R.id.ll_hitv_camera_control_camera_reset);
        zoomOutView = view.findViewById(R.id.img_hitv_camera_control_zoom_out);
        zoomInView = view.findViewById(R.id.img_hitv_camera_control_zoom_in);
        directionControl = view.findViewById(R.id.hitv_camera_control_direction_control);
        maskLayout = view.findViewById(R.id.rl_hitv_mask);
    }

    /**
     * 初始化参数
     */
    public final void initParam() {
        //根据当前状态更新开关
        onUpdateCamereAutoSwitch();
    }


    @Override
    public void onPanelSlide(View panel, float slideOffset) {

    }

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
        // Repeated reports of the same state are ignored.
        if (newState == previousState) {
            return;
        }
        if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            FragmentActivity activity = getActivity();
            // Closing is left to the host, and only when it is a HiTvControlActivity; any other
            // host leaves the collapsed panel as is.
            if (activity instanceof HiTvControlActivity) {
                ((HiTvControlActivity) activity).closeCameraControlFragment();
            }
        } else if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingLayout.setAnchorPoint(1.0f);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding needs no action; each time the fragment is shown again its panel is expanded.
        if (hidden) {
            return;
        }
        //主动展开面板
        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    /**
     * 点击蒙层折叠面板
     */
    private void collapsePanel(View view) {
        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    /**
     * 重置镜头
     */
    private void resetCamera(View view) {
        if (cameraController == null){
            return;
        }

        //重置摄像头为0,0,100%
        cameraController.sendCameraCommand("ptz_reset");
        // Mirrors the reset into the shared media state, pan 0, 0 and zoom 100, so later readers
        // of mediaEntity match the command just sent; a null entity skips this.
        ConfMediaEntity entity = DralaLiaLogic.sMeetingState.mediaEntity;
        if (entity != null) {
            entity.setCameraMoveX(0f);
            entity.setCameraMoveY(0f);
            entity.setCameraZoomSize(100f);
        }
    }

    /**
     * 镜头放大
     */
    private void zoomIn(View view) {
        if (cameraController == null){
            return;
        }

        cameraController.sendCameraCommand("ptz_zoom_in");
    }

    /**
     * 镜头缩小
     */
    private void zoomOut(View view) {
        if (cameraController == null){
            return;
        }
        cameraController.sendCameraCommand("ptz_zoom_out");
    }

    /**
     * 改变摄像头的方向
     */
    private void moveDirection(int direction) {
        if (cameraController == null){
            return;
        }
        // Direction codes from DirectionControlView map 1 to up, 2 to down, 3 to left and 4 to
        // right; any other value sends nothing.
        switch (direction) {
            case 1:
                cameraController.sendCameraCommand("ptz_up");
                break;
            case 2:
                cameraController.sendCameraCommand("ptz_down");
                break;
            case 3:
                cameraController.sendCameraCommand("ptz_left");
                break;
            case 4:
                cameraController.sendCameraCommand("ptz_right");
                break;
            default:
                break;
        }
    }

    /**
     * 开关状态改变
     */
    private void onAutoSwitchChanged(CompoundButton compoundButton, boolean isChecked) {
        if (cameraController == null){
            return;
        }
        // Any switch other than the track switch is handled as the focus switch.
        if (compoundButton.getId() == R.id.switch_hitv_camera_control_smart_track) {
            // A false flag is set by onAutoTrackOrFocusChangeFail just before it flips the switch
            // back; this call then only restores the flag and sends no command or report.
            if (!trackEventEnabled) {
                trackEventEnabled = true;
                return;
            }
            cameraController.setCameraSwitch("auto_trace", isChecked);
            BusinessReport.reportWithHitv(2, DralaLiaLogic.sMeetingState.deviceUid);
        } else {
            if (!focusEventEnabled) {
                focusEventEnabled = true;
                return;
            }
            cameraController.setCameraSwitch("auto_focus", isChecked);
            BusinessReport.reportWithHitv(3, DralaLiaLogic.sMeetingState.deviceUid);
        }

    }

    @Override
    public void onUpdateCamereAutoSwitch() {
        //获取当前跟踪的状态
        ConfMediaEntity entity = DralaLiaLogic.sMeetingState.mediaEntity;
        // With no media state the switches and mask are left unchanged.
        if (entity == null) {
            return;
        }

        // A value of 1 turns a switch on; null or any other value leaves it as it is, so this
        // never turns a switch off.
        if (entity.getAutoTrack() != null && DralaLiaLogic.sMeetingState.mediaEntity.getAutoTrack() == 1) {
            smartTrackSwitch.setChecked(true);
        }
        if (DralaLiaLogic.sMeetingState.mediaEntity.getAutoFocus() != null && DralaLiaLogic.sMeetingState.mediaEntity.getAutoFocus() == 1) {
            smartFocusSwitch.setChecked(true);
        }
        //只要一个打开，就显示
        if (smartFocusSwitch.getChecked() || smartTrackSwitch.getChecked()) {
            // The mask is only shown here, never hidden; hiding happens in
            // onAutoTrackOrFocusChanged.
            maskLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onAutoTrackOrFocusChanged(String type, int result) {
        // The toast joins an on or off text, picked by result == 1, with a track or focus label,
        // picked by type "auto_trace" versus anything else.
        LogUtil.d(TAG, type + ":" + result);
        //弹出Toast
        Utils.postShortToast((result == 1 ? getString(R.string.hitv_smart_track_or_fouces_on) : getString(R.string.hitv_smart_track_or_fouces_off)) + ("auto_trace".equals(type) ? getString(R.string.hitv_smart_track) : getString(R.string.hitv_smart_focus)));
        //更新蒙层显示
        ConfMediaEntity entity = DralaLiaLogic.sMeetingState.mediaEntity;
        // The mask follows the shared media state rather than the reported result: visible when
        // either auto value is 1, gone otherwise.
        if (entity == null) {
            return;
        }
        LogUtil.d(TAG, "trackEnable:" + entity.getAutoTrack() + "  focus:" + entity.getAutoFocus());
        if ((entity.getAutoTrack() != null && entity.getAutoTrack() == 1) || (entity.getAutoFocus() != null && entity.getAutoFocus() == 1)) {
            maskLayout.setVisibility(View.VISIBLE);
        } else {
            maskLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAutoTrackOrFocusChangeFail(String type, int error, String errMsg) {
        LogUtil.d(TAG, "action=" + type + "  + code=" + error + " errMsg=" + errMsg);

        //更新开关状态
        if ("auto_trace".equals(type)) {
            // Clearing the flag before flipping the switch back lets onAutoSwitchChanged skip the
            // next change it sees for this switch, instead of sending the failed setting again.
            trackEventEnabled = false;
            smartTrackSwitch.setChecked(!smartTrackSwitch.getChecked());
        } else {
            focusEventEnabled = false;
            smartFocusSwitch.setChecked(!smartFocusSwitch.getChecked());
        }

    }

    @Override
    public void onPtzMoveOrZoomReachingBoundary(String actionMove, int error, String errMsg) {
        // Any boundary report, for move or zoom, only triggers VibrateUtil.vibrate with 100L; the
        // action and error are not used.
        VibrateUtil.vibrate(getActivity(), 100L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the controller makes every later action return early; directionControl is
        // released along with it.
        cameraController = null;
        directionControl = null;
    }
}
