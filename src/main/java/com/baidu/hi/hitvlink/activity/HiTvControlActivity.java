/*
 * Turns the taps, menus and volume slider of a control page for a meeting on a linked TV into
 * commands sent through the GalleryPageCallback presenter or DralaLiaLogic.sendTvOperation. It
 * repaints the page from meeting-state callbacks, Otto device events and updateUI. Shown state is
 * read from the static DralaLiaLogic.sMeetingState, which several paths replace before finishing,
 * so the instance registered on is kept for onDestroy. Three bottom panels are added lazily by
 * tag, hidden rather than removed, and fed updates through the nested listener interfaces. Ending
 * a call arms a ten-second timeout that finishes the page unless onConfCancelNotify removes it
 * first.
 */
package com.baidu.hi.hitvlink.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.FloatingPermissionDialog;
import com.baidu.hi.hitvlink.event.HiTvControlStartEvent;
import com.baidu.hi.hitvlink.event.HiTvDeviceEventResult;
import com.baidu.hi.hitvlink.fragment.HitvCameraControlFragment;
import com.baidu.hi.hitvlink.fragment.HitvGallerySwitchFragment;
import com.baidu.hi.hitvlink.fragment.HitvManageMemberFragment;
import com.baidu.hi.hitvlink.json.ConfManageNotifyBean;
import com.baidu.hi.hitvlink.json.ConfMediaEntity;
import com.baidu.hi.logic.DialogLogic;
import app.webapp2.HiAppUtils;
import com.baidu.hi.multitask.MultiTaskManager;
import com.baidu.hi.multitask.entity.TaskItem;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.StatusBarUtil;
import com.baidu.hi.utils.TipsUtils;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.VibrateUtil;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;
import com.squareup.otto.Subscribe;

import app.messaging.VoipFeedbackHelper;

import app.meeting.state.DeviceEventEntity;
import app.meeting.state.ConferenceMemberManager;

import app.permission.PermissionUtil;

import listener.ConfEventListener;
import listener.ConfManageListener;

import devicecast.DeviceCastManager;
import device.ListPopupDialog;

import app.dns.ServerUrls;

import dralalia.DralaLiaLogic;

import hitv.GalleryPageCallback;

import java.lang.ref.WeakReference;

/**
 * Control page for a conference linked to a TV. It sends commands through the presenter and
 * mirrors the shared meeting state in DralaLiaLogic.sMeetingState.
 */
public class HiTvControlActivity extends BaseActivity implements ConfEventListener, ConfManageListener {
    private static final String TAG = "HiTvControlActivity";
    private Button btnMute, btnVoiceUp, btnVoiceDown, btnChangeMode, btnManagerConf, btnAddMember, btnEndConf, btnWirelessScreen;

    private Button btnMoreConf;
    private Button btnCameraControl;
    private Button btnGalleryChange;
    private ImageView imgConfTypeIcon;
    private TextView tvNumInfo;
    private TextView tvRoomName;
    private SeekBar seekBar;
    private Button hidePage;
    /**
     * Last volume sent to or read from the meeting. The slider listener compares drags against it,
     * so a command goes out only after a jump of more than 20. Both volume buttons and updateUI
     * keep it in step with the slider.
     */
    public int voiceProgress;
    /**
     * Lowest volume the slider and the down button may reach, copied from
     * mediaEntity.getMinAudioSize in updateUI. It stays 0 until a media entity supplies one.
     */
    public int minAudioSize;
    /**
     * Created in initParam and handed to the gallery and camera fragments. Meeting commands from
     * the buttons and the funcId-routed device events go through it.
     */
    public GalleryPageCallback presenter;
    /**
     * These four listener fields stay null until the button for the matching fragment first
     * creates it. Until then updateUI and the forwarding callbacks skip them, so camera, gallery
     * and member updates that arrive earlier are dropped.
     */
    private TrackOrFocusChangeListener trackOrFocusChangeListener;
    private GalleryPageChangeListener galleryPageChangeListener;
    private ManageMemberListener managerMemberListener;
    private PtzChangeListener ptzChangeListener;
    /**
     * Meeting state this activity registered on in initParam; onDestroy unregisters from it.
     */
    private ConferenceMemberManager registeredMeetingState;
    /**
     * 是否是自己主动挂电话：默认不是的  用于控制挂电话的逻辑
     */
    private boolean isSelfFinishCall = false;

    /**
     * 关闭会议联动
     */
    private void closeLink() {
        // The left button closes the matching hi app, sends TV operation 22, resets the shared
        // meeting state and finishes. The right button only minimises to the floating window, or,
        // without overlay permission, opens FloatingPermissionDialog and leaves this page open.
        DialogLogic.getInstance().showResTwoButtonDialog(null,
                getString(R.string.device_hitv_leave_tips), getString(R.string.device_hitv_leave_linkage),
                getString(R.string.device_hitv_small_icon),
                new DialogLogic.DialogListener() {
                    @Override
                    public boolean leftLogic() {
                        DralaLiaLogic.getInstance().closeHiAppIfMatch();
                        DralaLiaLogic.getInstance().sendTvOperation(22);
                        // Replacing the static state means later readers start from an empty
                        // ConferenceMemberManager. This activity still holds the old instance in
                        // registeredMeetingState, so onDestroy can unregister from it.
                        DralaLiaLogic.sMeetingState = new ConferenceMemberManager();
                        finish();
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        if (PermissionUtil.hasOverlayPermission(HiTvControlActivity.this)) {
                            DeviceCastManager.getInstance().showFloatWindow();
                            finish();
                        } else {
                            startActivity(new Intent(HiTvControlActivity.this, FloatingPermissionDialog.class)
                                    .putExtra("BUSINESS_TYPE", 2)
                                    .putExtra("LEADING_WORD_RES", R.string.device_hitv_request_permission));
                        }
                        return true;
                    }
                });
    }


    /**
     * Builds the member-count label from the shared state, passing present members first and all
     * members second to device_hitv_conf_member. With 5 members of whom 3 are present, the format
     * receives (3, 5).
     */
    private String getIncallString() {
        int all = DralaLiaLogic.sMeetingState.members.size();
        int incall = DralaLiaLogic.sMeetingState.countPresentMembers();

        LogUtil.d(TAG, "allNum =" + all + " inCallNum=" + incall);
        return String.format(getResources().getString(R.string.device_hitv_conf_member), incall, all);
    }

    /*
        Maps mode string to mode index.
     */
    private int getSelectMode() {
        // Indices match the order of the tags and items arrays built in the btnChangeMode handler
        // (0 normal, 1 gallery, 2 full screen), and the result is passed to that dialog as its
        // last argument. A missing entity, a null mode or any other string gives -1.
        ConfMediaEntity mediaEntity = DralaLiaLogic.sMeetingState.mediaEntity;
        if (mediaEntity == null || mediaEntity.getMode() == null) {
            return -1;
        }

        String mode = mediaEntity.getMode();
        switch (mode) {
            case "local_nornal_mode":
                return 0;
            case "local_gallery_mode":
                return 1;
            case "local_fullscreen_mode":
                return 2;
        }
        return -1;
    }

    /**
     * Shows the gallery page-switch button only in gallery mode with a known page index and more
     * than one page: a page count of 2 shows it, and a page count of 1 hides it. With no media
     * entity the visibility is left as it was.
     */
    private void showOrHideGalleryEntrance() {
        ConfMediaEntity mediaEntity = DralaLiaLogic.sMeetingState.mediaEntity;
        if (mediaEntity == null) {
            return;
        }
        if ("local_gallery_mode".equals(mediaEntity.getMode())
                && mediaEntity.getGalleryPageIndex() != null
                && mediaEntity.getGalleryPageNum() != null
                && mediaEntity.getGalleryPageNum() > 1) {
            btnGalleryChange.setVisibility(View.VISIBLE);
        } else {
            btnGalleryChange.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_hitv_control_new;
    }

    /**
     * Assigned in initHandler rather than returned from it. sendEndCallTimeoutMsg posts messages
     * to this field, and onConfCancelNotify clears them.
     */
    private Handler handler;

    @Override
    public Handler initHandler() {
        handler = new TimeoutHandler(this);
        return null;
    }

    /**
     * Finishes the page when an end-call request gets no answer in time. It holds the activity
     * only weakly, so a queued message does not keep a destroyed activity in memory, and it does
     * nothing once the activity is gone.
     */
    public static final class TimeoutHandler extends Handler {

        public static final int endCallMessage = 3000;
        /**
         * Delay in milliseconds between sending leave or cancel and giving up, which is ten
         * seconds.
         */
        public static final int timeoutDelay = 10000;
        public final WeakReference<HiTvControlActivity> activityRef;

        public TimeoutHandler(HiTvControlActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            BaseActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // Pending copies of the same message are dropped, so one timeout yields one toast and
            // one finish even if the end button was pressed several times.
            if (msg.what == endCallMessage) {
                removeMessages(endCallMessage);
                Utils.showToast(R.string.hitv_link_end);
                activity.finish();
            }
            super.handleMessage(msg);
        }

    }

    /**
     * Called after a leave or cancel command, and only when the network is actually connected.
     * onConfCancelNotify removes this message, so it fires only if no cancel notification comes
     * within timeoutDelay.
     */
    private void sendEndCallTimeoutMsg() {
        Message message = Message.obtain();
        message.what = TimeoutHandler.endCallMessage;
        handler.sendMessageDelayed(message, TimeoutHandler.timeoutDelay);
    }

    @Override
    public void initParam(Context context) {
        // The presenter has to exist before any button or event handler runs, since they call it.
        // The registered state instance is saved so onDestroy unregisters from the same object
        // even if DralaLiaLogic.sMeetingState is replaced in the meantime.
        presenter = new GalleryPageCallback(this);
        registeredMeetingState = DralaLiaLogic.sMeetingState;
        registeredMeetingState.addObserver(this);
        registeredMeetingState.addSelfMicListener(this);
        // Starts the TV link. onCreateNotify and a result for request code 101 call it again.
        DralaLiaLogic.getInstance().startLinkTv();
    }

    /**
     * Runs from onDestroy, when the state may already be saved, so commitAllowingStateLoss is used
     * because a plain commit there can throw IllegalStateException. The tags must match the ones
     * used when the fragments are added.
     */
    private void removeAttachedFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("HitvCameraControlFragme");
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        fragment = getSupportFragmentManager().findFragmentByTag("HitvManageMemberFragmen");
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }

        fragment = getSupportFragmentManager().findFragmentByTag("HitvGallerySwitchFragme");
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }


    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Hides the fragment instead of removing it, so the fragment and the listener fields that
     * point at it survive, and the camera button can show it again.
     */
    public void closeCameraControlFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("HitvCameraControlFragme");
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().hide(fragment).commit();
        }
    }

    public void closeGallerySwitchFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("HitvGallerySwitchFragme");
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().hide(fragment).commit();
        }
    }

    public void closeManageMemberFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("HitvManageMemberFragmen");
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().hide(fragment).commit();
        }
    }

    @Override
    public void initView(Context context) {
        StatusBarUtil.setStatusBarColorAndStyle(this, ContextCompat.getColor(this, R.color.L_1), false);
        hidePage = findViewById(R.id.page_hide);
        seekBar = findViewById(R.id.voice_control);
        btnMute = findViewById(R.id.btn_mute);
        btnVoiceUp = findViewById(R.id.btn_voice_up);
        btnVoiceDown = findViewById(R.id.btn_voice_down);
        btnChangeMode = findViewById(R.id.btn_change_mode);
        btnManagerConf = findViewById(R.id.bt_manage_member);
        btnAddMember = findViewById(R.id.btn_add_member);
        btnEndConf = findViewById(R.id.btn_end);
        btnWirelessScreen = findViewById(R.id.btn_wireless_screen);
        btnMoreConf = findViewById(R.id.btn_hitv_control_more);
        tvNumInfo = findViewById(R.id.tv_num_info);
        tvRoomName = findViewById(R.id.tv_hitv_control_room_name);
        imgConfTypeIcon = findViewById(R.id.img_hitv_control_conf_type_icon);
        btnCameraControl = findViewById(R.id.btn_camera);
        btnGalleryChange = findViewById(R.id.btn_gallery_change);
        // The member count is filled in at once from the shared state. updateUI and the member
        // notifications refresh it later.
        tvNumInfo.setText(getIncallString());
        // The floating window is hidden while this full page is visible. hidePage and closeLink
        // show it again when leaving.
        DeviceCastManager.getInstance().hideFloatWindow();
    }

    @Override
    public void initListener(Context context) {
        // Announces that the control page has started, then subscribes this activity to Otto. The
        // subscription enables onGetHiTvDeviceEvent and is undone in onDestroy.
        HiApplication.getInstance().ottoEventPost(new HiTvControlStartEvent());
        HiApplication.getInstance().ottoEventRegister(this);
        ConferenceMemberManager meeting = DralaLiaLogic.sMeetingState;
        // shareScreen is a one-shot flag. It is cleared here so the add-member tip appears only
        // once; the tip is posted to run after btnAddMember is laid out and is hidden again after
        // 10 seconds.
        if (meeting.shareScreen) {
            meeting.shareScreen = false;
            btnAddMember.post(() -> TipsUtils.getInstance().showAddMemberTips(this, btnAddMember));
            btnAddMember.postDelayed(() -> TipsUtils.getInstance().hideTips(), 10 * 1000);
        }

        btnAddMember.setOnClickListener(view -> {
            presenter.addMember();
        });

        btnWirelessScreen.setOnClickListener(view -> {
            DralaLiaLogic.getInstance().sendTvOperation(4);
        });

        // Toggles relative to the last known state: a null or 0 mute value asks for mute, and any
        // other value asks for unmute. Without a media entity the tap does nothing.
        btnMute.setOnClickListener(view -> {
            ConfMediaEntity mediaEntity = DralaLiaLogic.sMeetingState.mediaEntity;
            if (mediaEntity != null) {
                presenter.setMute(mediaEntity.getMute() == null || mediaEntity.getMute() == 0 ? true : false);
            }
        });


        // Steps the volume up by 20 and clamps at 100 with a short vibration. From 90, the target
        // 110 becomes 100; from 80, the exact 100 also vibrates. setProgress here reports fromUser
        // false, so the slider listener does not send the value a second time.
        btnVoiceUp.setOnClickListener(view -> {
            int position = seekBar.getProgress();
            int realPosition = position + 20;
            if (realPosition >= 100) {
                VibrateUtil.vibrate(this, 100);
                realPosition = 100;
            }
            seekBar.setProgress(realPosition);
            voiceProgress = realPosition;
            presenter.sendCommandWithValue("volume_adjust", realPosition);
        });

        // Mirror of the up button, with minAudioSize as the floor. With a minimum of 10, a
        // progress of 25 gives 5, which is raised to 10 with a vibration.
        btnVoiceDown.setOnClickListener(view -> {
            int position = seekBar.getProgress();
            int realPosition = position - 20;
            if (realPosition <= minAudioSize) {
                VibrateUtil.vibrate(this, 100);
                realPosition = minAudioSize;
            }
            seekBar.setProgress(realPosition);
            voiceProgress = realPosition;
            presenter.sendCommandWithValue("volume_adjust", realPosition);
        });


        // With at most one member present, the call is cancelled directly with no menu; otherwise
        // a hang-up menu is shown.
        btnEndConf.setOnClickListener(view -> {

            if (DralaLiaLogic.sMeetingState.countPresentMembers() <= 1) {
                isSelfFinishCall = true;
                presenter.sendCommand("cancel");
                if (NetworkUtil2.isNetworkActuallyConnected()) {
                    sendEndCallTimeoutMsg();
                }
                return;
            }
            // When the host id equals the own id, a third entry is inserted in the middle, so the
            // same index means different things. For the host, 0 sends leave, 1 sends cancel and 2
            // calls closeLink; for others, 0 sends leave and 1 calls closeLink.
            String[] items;
            if (DralaLiaLogic.sMeetingState.hostImid == DralaLiaLogic.sMeetingState.selfImid) {
                items = new String[]{
                        getString(R.string.device_hitv_end_self_call),
                        getString(R.string.device_hitv_end_call),
                        getString(R.string.device_hitv_disconnect_linkage)};
            } else {
                items = new String[]{getString(R.string.device_hitv_end_self_call),
                        getString(R.string.device_hitv_disconnect_linkage)};
            }
            new ListPopupDialog(this,
                    getString(R.string.voice_call_hangup),
                    items, i -> {
                if (i == 0) {
                    // isSelfFinishCall is set before the command goes out, so that
                    // onConfCancelNotify finishes quietly instead of showing the ended dialog when
                    // the cancel notification arrives.
                    isSelfFinishCall = true;

                    presenter.sendCommand("leave");
                    if (NetworkUtil2.isNetworkActuallyConnected()) {
                        sendEndCallTimeoutMsg();
                    }
                } else if (i == 1) {
                    // The role is checked again because index 1 is the cancel entry only in the
                    // host's three-item list.
                    if (DralaLiaLogic.sMeetingState.hostImid == DralaLiaLogic.sMeetingState.selfImid) {
                        isSelfFinishCall = true;

                        presenter.sendCommand("cancel");

                        if (NetworkUtil2.isNetworkActuallyConnected()) {
                            sendEndCallTimeoutMsg();
                        }

                    } else {
                        closeLink();
                    }

                } else if (i == 2) {
                    closeLink();
                }
            });
        });

        // Throttles drag updates: while the user drags, a command is sent only when the value has
        // moved more than 20 from voiceProgress. From 40, a drag to 61 sends but a drag to 60 does
        // not. The ends 0 and 100 always send and vibrate, and releasing the thumb sends the final
        // value.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Values below the floor are pushed back up. The setProgress call re-enters this
                // listener with fromUser false, and the rest of this pass continues with the
                // clamped value.
                if (progress < minAudioSize) {
                    seekBar.setProgress(minAudioSize);
                    progress = minAudioSize;
                }

                if (fromUser) {
                    if (Math.abs(progress - voiceProgress) > 20) {
                        presenter.sendCommandWithValue("volume_adjust", progress);
                        voiceProgress = progress;
                    }

                    if (progress == 0 || progress == 100) {
                        presenter.sendCommandWithValue("volume_adjust", progress);
                        voiceProgress = progress;
                        VibrateUtil.vibrate(HiTvControlActivity.this, 100);
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sends whatever value the drag ended on, so the TV gets the last position even
                // when throttling skipped it during the drag.
                presenter.sendCommandWithValue("volume_adjust", seekBar.getProgress());
            }
        });

        // More menu: index 0 sends TV operation 29 unless the meeting has ended, 1 opens
        // hardwareHelpUrl as a hi app, and 2 handles feedback.
        btnMoreConf.setOnClickListener(view -> {
            String[] items = new String[]{getString(R.string.hitv_share_conf),
                    getString(R.string.plugin_help),
                    getString(R.string.voip_feedback)};
            new ListPopupDialog(this, getString(R.string.hitv_more), items, i -> {
                if (i == 0) {
                    if (DralaLiaLogic.sMeetingState.ended) {
                        Utils.showToast(R.string.video_meeting_locked_cannot_share);
                    } else {
                        DralaLiaLogic.getInstance().sendTvOperation(29);
                    }
                } else if (i == 1) {
                    HiAppUtils.openApp(this, ServerUrls.getInstance().hardwareHelpUrl);
                } else if (i == 2) {
                    // Feedback needs a media entity whose getSupportFeedback is non-zero. If a
                    // task is open for the hi app URL, the last feedback dialog is shown and only
                    // its right button sends operation 33. With an empty URL or no such task, 33
                    // is sent at once.
                    ConfMediaEntity mediaEntity = DralaLiaLogic.sMeetingState.mediaEntity;
                    if (mediaEntity == null || 0 == mediaEntity.getSupportFeedback()) {
                        Utils.showToast(R.string.hitv_not_support_feedback);
                    } else {
                        String hibaseUrl = DralaLiaLogic.getInstance().getHiAppUrl();
                        TaskItem item = null;
                        if(!TextUtils.isEmpty(hibaseUrl)) {
                            item = MultiTaskManager.getInstance().findTaskByUrl(hibaseUrl);
                        }
                        if(item != null) {
                            VoipFeedbackHelper.showLastFeedbackDialog(item, new DialogLogic.DialogListener() {
                                @Override
                                public boolean leftLogic() {
                                    return true;
                                }

                                @Override
                                public boolean rightLogic() {
                                    DralaLiaLogic.getInstance().sendTvOperation(33);
                                    return true;
                                }
                            });
                        } else {
                            DralaLiaLogic.getInstance().sendTvOperation(33);
                        }
                    }
                }
            });
        });

        // The tip text depends on two flags: whether the user is the host, and
        // sMeetingState.started, which updateUI also uses to pick between the two icons.
        imgConfTypeIcon.setOnClickListener(view -> {
            if (DralaLiaLogic.sMeetingState.isSelfHost()) {
                TipsUtils.getInstance().showTipsWithSequences(this, imgConfTypeIcon,
                        DralaLiaLogic.sMeetingState.started ? getString(R.string.voip_e2e_self_tips) : getString(R.string.voip_normal_self_tips),
                        null);
            } else {
                TipsUtils.getInstance().showTipsWithSequences(this, imgConfTypeIcon,
                        DralaLiaLogic.sMeetingState.started ? getString(R.string.hitv_e2e_other_tips) : getString(R.string.hitv_normal_other_tips),
                        null);
            }
        });


        // Leaves the page without ending anything. With overlay permission it shows the floating
        // window and finishes; without it, it opens FloatingPermissionDialog and this page stays.
        // onBackPressed reuses this by clicking the button.
        hidePage.setOnClickListener(view -> {
            if (PermissionUtil.hasOverlayPermission(this)) {
                DeviceCastManager.getInstance().showFloatWindow();
                finish();
            } else {
                startActivity(new Intent(this, FloatingPermissionDialog.class)
                        .putExtra("BUSINESS_TYPE", 2)
                        .putExtra("LEADING_WORD_RES", R.string.device_hitv_request_permission));
            }

        });


        // Each bottom panel button adds its fragment once, under a fixed tag, into
        // fl_hitv_control_bottom and remembers it as a listener; later clicks only show the
        // existing, possibly hidden, fragment. The tag here must match the lookups in
        // removeAttachedFragment, closeManageMemberFragment and onBackPressed.
        btnManagerConf.setOnClickListener(view -> {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("HitvManageMemberFragmen");
            if (fragment == null) {
                HitvManageMemberFragment f = new HitvManageMemberFragment();
                managerMemberListener = f;
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.fl_hitv_control_bottom, f, "HitvManageMemberFragmen").commit();

            } else {
                getSupportFragmentManager().beginTransaction()
                        .show(fragment).commit();
            }
        });

        // The three arrays are index-aligned with the mode strings sent below and with
        // getSelectMode, whose result is passed to the dialog. Choosing gallery also files a
        // business report with the own id.
        btnChangeMode.setOnClickListener(view -> {
            int[] tags = new int[]{R.drawable.hitv_dialog_normal_mode, R.drawable.hitv_dialog_gallery_mode, R.drawable.hitv_dialog_mode_fullscreen};
            String[] items = new String[]{getString(R.string.device_hitv_mode_default), getString(R.string.device_hitv_mode_gallery), getString(R.string.device_hitv_mode_full_screen)};
            new ListPopupDialog(this, getString(R.string.device_hitv_change_mode), tags, items,
                    i -> {
                        if (i == 0) {
                            presenter.sendCommand("local_nornal_mode");
                        } else if (i == 1) {
                            presenter.sendCommand("local_gallery_mode");
                            //埋点
                            BusinessReport.reportWithHitv(1,
                                    DralaLiaLogic.sMeetingState.selfImid);
                        } else if (i == 2) {
                            presenter.sendCommand("local_fullscreen_mode");
                        }
                    }, getSelectMode());
        });


        // The fragment gets the presenter directly and is registered as galleryPageChangeListener
        // to receive onGalleryPageChanged and onUpdateGalleryPage.
        btnGalleryChange.setOnClickListener(view -> {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("HitvGallerySwitchFragme");
            if (fragment == null) {
                HitvGallerySwitchFragment f = new HitvGallerySwitchFragment(presenter);
                galleryPageChangeListener = f;
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fl_hitv_control_bottom, f, "HitvGallerySwitchFragme").commit();
            } else {
                getSupportFragmentManager().beginTransaction()
                        .show(fragment).commit();
            }
        });


        // One fragment instance serves two listener roles, camera track or focus updates and PTZ
        // boundary notices, so both fields point at it.
        btnCameraControl.setOnClickListener(view -> {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("HitvCameraControlFragme");
            if (fragment == null) {
                HitvCameraControlFragment f = new HitvCameraControlFragment(presenter);
                trackOrFocusChangeListener = f;
                ptzChangeListener = f;
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fl_hitv_control_bottom, f, "HitvCameraControlFragme").commit();
            } else {
                getSupportFragmentManager().beginTransaction()
                        .show(fragment).commit();
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A result for request code 101 restarts the TV link regardless of resultCode.
        if (requestCode == 101) {
            DralaLiaLogic.getInstance().startLinkTv();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Refreshes the whole page from the shared meeting state and may be called off the main
     * thread, hence runOnUiThread. After the header, the mute icon, volume, floor and mode icon
     * are redrawn from the media entity when one is present, and any created fragments are told to
     * refresh last.
     */
    public void updateUI() {
        runOnUiThread(() -> {
            ConfMediaEntity mediaEntity = DralaLiaLogic.sMeetingState.mediaEntity;
            tvRoomName.setText(this.getResources().getString(R.string.hitv_room_name, DralaLiaLogic.sMeetingState.meetingTitle));
            tvNumInfo.setText(getIncallString());
            btnManagerConf.setEnabled(true);
            imgConfTypeIcon.setImageResource(DralaLiaLogic.sMeetingState.started ? R.drawable.voip_e2e_encrypt_icon : R.drawable.voip_normal_encrypt_icon);
            if (mediaEntity != null) {
                if (mediaEntity.getMute() == null || mediaEntity.getMute() == 0) {
                    Drawable drawable = getDrawableCompat(R.drawable.hitv_unmute_selector);
                    if (drawable != null) {
                        // setCompoundDrawables uses the drawable's own bounds, so they are set
                        // first to its minimum size. Without them the drawable keeps its default
                        // empty bounds.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        btnMute.setCompoundDrawables(null, drawable, null, null);
                    }
                } else {
                    Drawable drawable = getDrawableCompat(R.drawable.hitv_mute_selector);
                    if (drawable != null) {
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        btnMute.setCompoundDrawables(null, drawable, null, null);
                    }
                }


                // voiceProgress is set to the same reported value, so the next drag is throttled
                // against the TV's volume rather than an older one.
                if (mediaEntity.getAudioSize() != null) {
                    seekBar.setProgress(mediaEntity.getAudioSize().intValue());
                    voiceProgress = mediaEntity.getAudioSize().intValue();
                }
                if (mediaEntity.getMinAudioSize() != null) {
                    minAudioSize = mediaEntity.getMinAudioSize().intValue();
                }

                LogUtil.d(TAG, mediaEntity.getMode());

                // A null mode becomes an empty string because a switch on a null String throws.
                // Unknown modes leave the mode icon and gallery button untouched.
                String mode = mediaEntity.getMode() == null ? "" : mediaEntity.getMode();
                switch (mode) {
                    //默认模式
                    case "local_nornal_mode":
                        //演讲者模式
                        Drawable modeDrawable = getDrawableCompat(R.drawable.hitv_mode_presenter_selector);
                        if (modeDrawable != null) {
                            modeDrawable.setBounds(0, 0, modeDrawable.getMinimumWidth(), modeDrawable.getMinimumHeight());
                            btnChangeMode.setCompoundDrawables(null, modeDrawable, null, null);
                        }
                        showOrHideGalleryEntrance();

                        break;
                    case "local_fullscreen_mode":
                        //图标展示对应的全屏模式
                        Drawable modeFullDrawable = getDrawableCompat(R.drawable.hitv_mode_fullscreen_selector);
                        if (modeFullDrawable != null) {
                            modeFullDrawable.setBounds(0, 0, modeFullDrawable.getMinimumWidth(), modeFullDrawable.getMinimumHeight());
                            btnChangeMode.setCompoundDrawables(null, modeFullDrawable, null, null);
                        }
                        showOrHideGalleryEntrance();

                        break;
                    case "local_gallery_mode":
                        //图标展示对应的模式
                        Drawable modeGalleryDrawable = getDrawableCompat(R.drawable.hitv_mode_gallery_selector);
                        if (modeGalleryDrawable != null) {
                            modeGalleryDrawable.setBounds(0, 0, modeGalleryDrawable.getMinimumWidth(), modeGalleryDrawable.getMinimumHeight());
                            btnChangeMode.setCompoundDrawables(null, modeGalleryDrawable, null, null);
                        }
                        showOrHideGalleryEntrance();
                        break;
                    default:
                        break;
                }
            }

            // Fragments are refreshed after the page itself, and each call is skipped while its
            // fragment has not been created.
            if (trackOrFocusChangeListener != null) {
                trackOrFocusChangeListener.onUpdateCamereAutoSwitch();
            }
            if (galleryPageChangeListener != null) {
                galleryPageChangeListener.onUpdateGalleryPage();
            }
            if (managerMemberListener != null) {
                managerMemberListener.onUpdateManageGroupShow();
                managerMemberListener.onUpdateMemberList();
            }
        });
    }


    /**
     * Back first hides the visible panel, checking camera, member management and gallery in that
     * order, one panel per press. With none visible, it acts like the hide-page button.
     */
    @Override
    public void onBackPressed() {
       Fragment fragment = getSupportFragmentManager().findFragmentByTag("HitvCameraControlFragme");
        Fragment manageMember = getSupportFragmentManager().findFragmentByTag("HitvManageMemberFragmen");
        Fragment gallerySwitch = getSupportFragmentManager().findFragmentByTag("HitvGallerySwitchFragme");
        if (fragment != null && !fragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().hide(fragment).commit();
        } else if (manageMember != null && !manageMember.isHidden()) {
            getSupportFragmentManager().beginTransaction().hide(manageMember).commit();
        } else if (gallerySwitch != null && !gallerySwitch.isHidden()) {
            getSupportFragmentManager().beginTransaction().hide(gallerySwitch).commit();
        } else {
            // performClick returns true when a click listener is set, which initListener does for
            // hidePage, so the default back handling runs only if that listener is absent.
            boolean close = hidePage.performClick();
            if (!close) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onDestroy() {
        HiApplication.getInstance().ottoEventUnregister(this);
        // Unregisters from registeredMeetingState rather than the current
        // DralaLiaLogic.sMeetingState, which may by now be a different, freshly created instance.
        registeredMeetingState.removeObserver(this);
        registeredMeetingState.removeSelfMicListener(this);
        removeAttachedFragment();
        super.onDestroy();
    }

    /**
     * Member changes only redraw the count label and the gallery button, on the main thread; leave
     * notifications redraw the count alone.
     */
    @Override
    public void onMemberJoinNotify(ConfManageNotifyBean bean) {
        runOnUiThread(() -> {
            tvNumInfo.setText(getIncallString());
            showOrHideGalleryEntrance();
        });
    }

    @Override
    public void onAddMemberNotify(ConfManageNotifyBean bean) {
        runOnUiThread(() -> {
            tvNumInfo.setText(getIncallString());
            showOrHideGalleryEntrance();
        });
    }

    /**
     * A create notification restarts the TV link; no UI is updated here.
     */
    @Override
    public void onCreateNotify(ConfManageNotifyBean bean) {
        DralaLiaLogic.getInstance().startLinkTv();
    }

    @Override
    public void onMemberRejectNotify(ConfManageNotifyBean bean) {
        runOnUiThread(() -> {
            tvNumInfo.setText(getIncallString());
            showOrHideGalleryEntrance();
        });
    }

    @Override
    public void onMemberLeaveNotify(ConfManageNotifyBean bean) {
        runOnUiThread(() -> {
            tvNumInfo.setText(getIncallString());
        });
    }

    @Override
    public void onMemberRemoveNotify(ConfManageNotifyBean bean) {
        runOnUiThread(() -> {
            tvNumInfo.setText(getIncallString());
            showOrHideGalleryEntrance();
        });
    }

    /**
     * The pending timeout is removed first so it cannot finish the page separately. A
     * self-initiated end toasts, resets the shared state, closes the hi app and finishes at once.
     * Otherwise, after one second, a non-cancelable ended dialog is shown.
     */
    @Override
    public void onConfCancelNotify() {

        runOnUiThread(() -> {

            handler.removeMessages(TimeoutHandler.endCallMessage);
            if (isSelfFinishCall) {
                Utils.showToast(getString(R.string.device_hitv_conf_end));
                DralaLiaLogic.sMeetingState = new ConferenceMemberManager();
                DralaLiaLogic.getInstance().closeHiAppIfMatch();
                finish();
                return;
            }

            handler.postDelayed(() -> {
                BaseActivity activity = this;
                // The dialog is shown over the top activity when that is a HiAppActivity, and
                // otherwise on this page.
                BaseActivity topActivity = BaseActivity.getTopActivity();
                if (topActivity instanceof HiAppActivity) {
                    activity = topActivity;
                }
                // Both buttons close the hi app, reset the shared state and finish; they differ
                // only in the value returned to DialogLogic.
                DialogLogic.getInstance().showCharTitleDialog(activity,
                        null, getString(R.string.device_hitv_conf_end), getString(R.string.transfer_to_hibox_ok),
                        new DialogLogic.DialogListener() {
                            @Override
                            public boolean leftLogic() {
                                DralaLiaLogic.getInstance().closeHiAppIfMatch();

                                DralaLiaLogic.sMeetingState = new ConferenceMemberManager();
                                finish();
                                return true;
                            }

                            @Override
                            public boolean rightLogic() {
                                DralaLiaLogic.getInstance().closeHiAppIfMatch();
                                DralaLiaLogic.sMeetingState = new ConferenceMemberManager();
                                finish();
                                return false;
                            }
                        }).setCancelable(false);
            }, 1000L);

        });
    }

    @Override
    public void onLocalMasterChange() {

    }

    /**
     * Only changes not made by the user move the slider. The float is truncated, so 57.9 shows as
     * 57. voiceProgress is not touched here.
     */
    @Override
    public void onMicroVolChange(float volume, boolean isFromUser) {
        if (!isFromUser) {
            runOnUiThread(() -> {
                seekBar.setProgress((int) volume);

            });
        }
    }

    @Override
    public void onSelfCameraChange(boolean open) {

    }

    /**
     * lock true draws hitv_unmute_selector, the icon updateUI draws for a null or 0 mute value,
     * and false draws hitv_mute_selector.
     */
    @Override
    public void onSelfMicroChange(boolean lock) {

        runOnUiThread(() -> {
            Drawable drawable;
            if (lock) {
                drawable = getDrawableCompat(R.drawable.hitv_unmute_selector);
            } else {
                drawable = getDrawableCompat(R.drawable.hitv_mute_selector);
            }
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                btnMute.setCompoundDrawables(null, drawable, null, null);
            }
        });
    }

    /**
     * Repaints the mode icon with the same mapping as updateUI and rechecks the gallery button. A
     * null mode is logged and ignored, and other unknown modes change nothing.
     */
    @Override
    public void onSelfModeChange(String mode) {
        runOnUiThread(() -> {
            LogUtil.d(TAG, mode + "   aaa");
            if (mode == null) {
                LogUtil.e(TAG, "onSelfModeChange mode is null");
                return;
            }
            Drawable modeDrawable;
            switch (mode) {
                case "local_nornal_mode":
                    modeDrawable = getDrawableCompat(R.drawable.hitv_mode_presenter_selector);
                    if (modeDrawable != null) {
                        modeDrawable.setBounds(0, 0, modeDrawable.getMinimumWidth(), modeDrawable.getMinimumHeight());
                    }

                    btnChangeMode.setCompoundDrawables(null, modeDrawable, null, null);
                    showOrHideGalleryEntrance();
                    break;
                case "local_fullscreen_mode":
                    modeDrawable = getDrawableCompat(R.drawable.hitv_mode_fullscreen_selector);
                    if (modeDrawable != null) {
                        modeDrawable.setBounds(0, 0, modeDrawable.getMinimumWidth(), modeDrawable.getMinimumHeight());
                    }
                    btnChangeMode.setCompoundDrawables(null, modeDrawable, null, null);
                    showOrHideGalleryEntrance();
                    break;
                case "local_gallery_mode":
                    modeDrawable = getDrawableCompat(R.drawable.hitv_mode_gallery_selector);
                    if (modeDrawable != null) {
                        modeDrawable.setBounds(0, 0, modeDrawable.getMinimumWidth(), modeDrawable.getMinimumHeight());
                    }
                    btnChangeMode.setCompoundDrawables(null, modeDrawable, null, null);
                    showOrHideGalleryEntrance();
                    break;
                default:
                    break;
            }
        });
    }


    /**
     * Otto delivers this while the activity is registered, from initListener until onDestroy.
     * Events without an entity are ignored, and only funcIds 4, 7, 21 and 29 are handed to the
     * presenter; all others are dropped.
     */
    @Subscribe
    public void onGetHiTvDeviceEvent(HiTvDeviceEventResult event) {
        LogUtil.d(TAG, "获取到电视的回包");
        DeviceEventEntity entity = event.getEntity();
        if (entity == null) {
            return;
        }

        int funcId = entity.getFuncId();
        switch (funcId) {
            case 4:
                presenter.handleFunc4Event(entity);
                break;
            case 7:
                presenter.handleFunc7Event(entity);
                break;
            case 21:
                presenter.handleFunc21Event(entity);
                break;
            case 29:
                presenter.handleFunc29Event(entity);
                break;
            default:
                break;
        }

    }


    /**
     * Forwarded to the camera fragment on the main thread, and only if that fragment has been
     * created; otherwise the result is dropped.
     */
    @Override
    public void onAutoTrackOrFocusChanged(String autoCameraId, int errorCode) {

        if (trackOrFocusChangeListener != null) {
            runOnUiThread(() -> {
                trackOrFocusChangeListener.onAutoTrackOrFocusChanged(autoCameraId, errorCode);
            });
        }

    }


    @Override
    public void onAutoTrackOrFocusChangeFail(String autoCameraId, int errorCode, String errorMsg) {

        if (trackOrFocusChangeListener != null) {
            runOnUiThread(() -> {
                trackOrFocusChangeListener.onAutoTrackOrFocusChangeFail(autoCameraId, errorCode, errorMsg);
            });
        }

    }


    /**
     * PTZ position changes are not shown here; only the boundary notices below are forwarded.
     */
    @Override
    public void onPtzChanged(String ptz) {

    }

    @Override
    public void onPtzMoveOrZoomReachingBoundary(String mode, int resCode, String resMsg) {
        if (ptzChangeListener != null) {
            runOnUiThread(() -> {
                ptzChangeListener.onPtzMoveOrZoomReachingBoundary(mode, resCode, resMsg);
            });
        }
    }

    /**
     * Forwarded only when the gallery fragment exists. The page button's own visibility is handled
     * by showOrHideGalleryEntrance, not here.
     */
    @Override
    public void onGalleryPageChanged(int galleryPageIndex, int galleryPageNum) {
        if (galleryPageChangeListener != null) {
            runOnUiThread(() -> {
                galleryPageChangeListener.onGalleryPageChanged(galleryPageIndex, galleryPageNum);
            });
        }
    }

    /**
     * Implemented by the gallery switch fragment. onGalleryPageChanged carries new page values,
     * and onUpdateGalleryPage is called at the end of each updateUI.
     */
    public interface GalleryPageChangeListener {

        void onGalleryPageChanged(int index, int pageNum);

        void onUpdateGalleryPage();
    }

    /**
     * Implemented by the camera control fragment. The first two methods carry auto track or focus
     * results and failures, and the third is called from each updateUI.
     */
    public interface TrackOrFocusChangeListener {
        void onAutoTrackOrFocusChanged(String autoCameraId, int errorCode);

        void onAutoTrackOrFocusChangeFail(String autoCameraId, int errorCode, String errorMsg);

        void onUpdateCamereAutoSwitch();
    }

    /**
     * Also implemented by the camera control fragment, which is stored in both ptzChangeListener
     * and trackOrFocusChangeListener.
     */
    public interface PtzChangeListener {
        void onPtzMoveOrZoomReachingBoundary(String mode, int resCode, String resMsg);

    }

    /**
     * Implemented by the member management fragment. updateUI calls both methods in this order on
     * every refresh where the fragment exists.
     */
    public interface ManageMemberListener {
        void onUpdateManageGroupShow();

        void onUpdateMemberList();
    }
}
