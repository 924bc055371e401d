/*
 * Hosts a live-broadcast screen whose fragment layout follows the state of the current LiveRoom
 * held by the LivePresenter singleton. onCreate reads that room and finishes if there is none;
 * otherwise it builds the view through setLiveView and registers the activity as a live listener.
 * Later, onLiveStateChanged either rebuilds the view or, on END_LIVE, hands the room to onLiveEnd.
 * Fragments are looked up by string tag, so the tag given to add must match the one searched for
 * later, and several removal methods put fresh instances into the fields so those fragments can be
 * added again. Leaving the foreground in onStop may show a floating window or ask for overlay
 * permission, and onResume closes that window again.
 */
package com.baidu.hi.videolive.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.meeting.callback.ConferenceCallbacks;
import app.meeting.callback.ConferenceDispatcher;
import app.messaging.FullscreenController;
import app.messaging.VoipFacade;
import app.permission.PermissionUtil;
import live.presenter.LivePresenter;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.activities.FloatingPermissionDialog;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.StatusBarUtil;
import com.baidu.hi.videolive.logic.LiveNotificationService;
import com.baidu.hi.voice.entities.ConferenceMember;

import floatwindow.LiveFloatWindow;

import live.model.LiveRoom;

/**
 * 直播频道页面，容纳 AudienceFragment and StreamerFragment.
 */
public class LiveActivity extends BaseActivity implements ConferenceCallbacks.ConferenceEventListener {

    private static final String TAG = "LiveActivity";

    /**
     * Receives each configuration change after the superclass has handled it in
     * onConfigurationChanged.
     */
    private final FullscreenController screenOrientationDelegate = new FullscreenController();
    /**
     * These fields are created in initParam and are the instances that setLiveView and the show
     * methods add under their tags; the removal methods replace some of them after removing them.
     */
    private AudienceFragment mAudienceFragment;
    private StreamerFragment mStreamerFragment;
    private LiveConfFragment mLiveConfFragment;
    private StartLiveFragment mStartLiveFragment;
    private LivePrepareFragment mLivePrepareFragment;
    private LiveSettingFragment mLiveSettingFragment;
    private LiveFlutterFragment mLiveFlutterFragment;
    /**
     * Set by finish so that onDestroy does not request the session reset a second time.
     */
    private boolean finishCalled = false;

    /**
     * Runs from onStop. It does nothing when there is no live, the live has not started or it has
     * ended. With overlay permission it shows the float window; without it, it opens the
     * permission dialog.
     */
    private void checkOverlayPermission() {
        LiveRoom mCurrentLive = LivePresenter.getInstance().getCurrentLive();
        if (mCurrentLive == null || LiveRoom.LiveState.isNotStarted(mCurrentLive.getLiveState())
                || LiveRoom.LiveState.END_LIVE == mCurrentLive.getLiveState()) {
            return;
        }
        // Checks whether the dialog is already the top activity, because opening it stops this
        // activity and would otherwise stack a second request.
        if (PermissionUtil.hasOverlayPermission(this)) {
            // 如果当前有权限的前提下，弹窗显示出来。
            LiveFloatWindow.getInstance().show();
        } else {
            // 如果当前没有权限的前提下，确认当前topActivity不是视频直播请求悬浮窗权限的Activity，不是退出直播则弹窗
            if (!(getTopActivity() instanceof FloatingPermissionDialog)) {
                startActivity(new Intent(this, FloatingPermissionDialog.class)
                    .putExtra("BUSINESS_TYPE", 3));
            }
        }
    }

    @SuppressLint ("SourceLockedOrientationActivity")
    private void setLiveView(LiveRoom mCurrentLive) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // In the preparation state, the prepare fragment goes into start_container and the
        // conference fragment into conf_container.
        if (mCurrentLive.getLiveState() == LiveRoom.LiveState.PREPARE) { //开场准备
            if (fragmentManager.findFragmentByTag("LivePrepareFragment") == null) {
                fragmentTransaction.add(R.id.start_container, mLivePrepareFragment, "LivePrepareFragment");
            }
            if (fragmentManager.findFragmentByTag("LiveConfFragment") == null) {
                fragmentTransaction.add(R.id.conf_container, mLiveConfFragment, "LiveConfFragment");
            }
            fragmentTransaction
                    .show(mStartLiveFragment)
                    .show(mLiveConfFragment);
        } else if (mCurrentLive.getLiveState() == LiveRoom.LiveState.INIT || mCurrentLive.getLiveState() == LiveRoom
                .LiveState.CREATING) {  //创建中、初始化
            // INIT and CREATING share a layout: the start fragment and the conference fragment.
            if (fragmentManager.findFragmentByTag("StartLiveFragment") == null) {
                fragmentTransaction.add(R.id.start_container, mStartLiveFragment, "StartLiveFragment");
            }
            if (fragmentManager.findFragmentByTag("LiveConfFragment") == null) {
                fragmentTransaction.add(R.id.conf_container, mLiveConfFragment, "LiveConfFragment");
            }
            fragmentTransaction
                    .show(mStartLiveFragment)
                    .show(mLiveConfFragment);
        } else if (mCurrentLive.getLiveState() == LiveRoom.LiveState.CASTING
                || mCurrentLive.getLiveState() == LiveRoom.LiveState.IN_CONF
                || mCurrentLive.getLiveState() == LiveRoom.LiveState.JOINING_CONF) {     //直播中、 主播端显示
            //关掉PrepareFragment页面
            closePrepareFragment();
            //隐藏观众端二层控制层
            removeWatchFragment();
            // Before this point, closePrepareFragment and removeWatchFragment have each committed
            // their own transaction. removeWatchFragment also recreates mAudienceFragment so that
            // a later WATCH state can add it again.
            if (fragmentManager.findFragmentByTag("StreamerFragment") == null) {
                fragmentTransaction.add(R.id.anchor_container, mStreamerFragment, "StreamerFragment");
            }
            if (fragmentManager.findFragmentByTag("LiveConfFragment") == null) {
                fragmentTransaction.add(R.id.conf_container, mLiveConfFragment, "LiveConfFragment");
            }
            // 开始直播页面隐藏
            if (fragmentManager.findFragmentByTag("StartLiveFragment") != null) {
                // The start fragment is hidden rather than removed, so it keeps its instance in
                // the manager.
                fragmentTransaction.hide(mStartLiveFragment);
            }
            fragmentTransaction
                    .show(mStreamerFragment)
                    .show(mLiveConfFragment);
        } else if (mCurrentLive.getLiveState() == LiveRoom.LiveState.WATCH) {// 直播中、 观众端显示
            // 隐藏直播间聊天
            removeLiveConfFragment();
            // Before this point, removeLiveConfFragment has removed the conference and streamer
            // fragments in a separate commit and replaced both fields. The audience view needs
            // only the audience fragment.
            if (fragmentManager.findFragmentByTag("AudienceFragment") == null) {
                fragmentTransaction.add(R.id.audience_container, mAudienceFragment, "AudienceFragment");
            }
        }

        // commitAllowingStateLoss does not throw when this runs from a listener callback after the
        // activity state has been saved; the change may then be lost if that state is restored.
        fragmentTransaction.commitAllowingStateLoss();

        //退出在线小助手页面
        closeLiveFlutterFragment();

        //根据直播类型设备屏幕方向， 直播时，观众端设置 SCREEN_ORIENTATION_SENSOR，主播端 SCREEN_ORIENTATION_PORTRAIT
        if (LiveRoom.LiveState.isWatching(mCurrentLive.getLiveState())) {
            // A watching room gets sensor orientation so the viewer can rotate; every other state
            // is locked to portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 退出在线小助手页面
     */
    public void closeLiveFlutterFragment() {
        // Removes the fragment if it is present and logs the removal. It is called on every
        // setLiveView rebuild and by LiveConfFlutterFragment when Flutter pops inside this
        // activity.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("LiveFlutterFragment");
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            VoipFacade.logCallNotice(TAG, "closeLiveFlutterFragment");
        }
        //观众端设置 SCREEN_ORIENTATION_SENSOR
        LiveRoom mCurrentLive = LivePresenter.getInstance().getCurrentLive();
        // Sensor orientation is restored even when no fragment was found, but only for a watching
        // room.
        if (mCurrentLive != null && mCurrentLive.isWatching()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /**
     * 开场准备页面隐藏
     */
    public void closePrepareFragment() {
        // Hides the fragment without removing it, so it stays in the manager under its tag.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("LivePrepareFragment");
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * The counterpart of showSettingFragment: hiding keeps the fragment registered, so the next
     * showSettingFragment finds it by tag and shows it instead of adding it.
     */
    public void closeSettingFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("LiveSettingFragment");
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * 移除二层
     */
    public void removeWatchFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("AudienceFragment");
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            // A new instance is created only when a removal actually happened, which gives
            // setLiveView a fresh fragment to add under the same tag in WATCH.
            mAudienceFragment = new AudienceFragment();
        }

    }

    /**
     * Removes the conference and streamer fragments in one transaction. Each field is replaced
     * only when its own fragment was found.
     */
    public void removeLiveConfFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragmentConf = fragmentManager.findFragmentByTag("LiveConfFragment");
        Fragment fragmentStreamer = fragmentManager.findFragmentByTag("StreamerFragment");
        if (fragmentConf != null) {
            fragmentTransaction.remove(fragmentConf);
            mLiveConfFragment = new LiveConfFragment();
        }
        if (fragmentStreamer != null) {
            fragmentTransaction.remove(fragmentStreamer);
            mStreamerFragment = new StreamerFragment();
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void finish() {
        // After finishing, it records the call and asks the presenter to reset the session if
        // idle; onDestroy checks the flag.
        super.finish();
        finishCalled = true;
        VoipFacade.logCallNotice(TAG, "finish");
        LivePresenter.getInstance().resetLiveSessionIfIdle();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_live;
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void initListener(Context context) {

    }

    @Override
    public void initParam(Context context) {
        // All fragments are created up front; setLiveView and the show methods use these fields
        // directly.
        mAudienceFragment = new AudienceFragment();
        mStreamerFragment = new StreamerFragment();
        mLiveConfFragment = new LiveConfFragment();
        mStartLiveFragment = new StartLiveFragment();
        mLiveSettingFragment = new LiveSettingFragment();
        mLivePrepareFragment = new LivePrepareFragment();
        mLiveFlutterFragment = LiveFlutterFragment.createFragment();
    }

    @Override
    public void initView(Context context) {

    }

    @Override
    public void onBackPressed() {
        VoipFacade.logCallNotice(TAG, "onBackPressed");
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The inherited flag is cleared before the superclass sees the change; the controller then
        // reacts to the new configuration.
        needUpdateOrientation = false;
        super.onConfigurationChanged(newConfig);
        screenOrientationDelegate.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSwipeBackEnable(false);
        VoipFacade.logCallNotice(TAG, "onCreate:" + hashCode());

        // The transparent status bar and the layout flags let the content draw behind the system
        // bars, and FLAG_KEEP_SCREEN_ON stops the screen from sleeping while this window is shown.
        StatusBarUtil.setStatusBarColorAndStyle(this, ContextCompat.getColor(this, android.R.color.transparent), true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // Add support for shortEdges display mode in notch screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On Android P and later, short-edges cutout mode lets the layout extend into the
            // notch area along the short screen edges.
            final WindowManager.LayoutParams params = getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(params);
        }

        LiveRoom mCurrentLive = LivePresenter.getInstance().getCurrentLive();
        // With no current live there is nothing to show, so the activity finishes at once, stops
        // the notification service and is never registered as a listener.
        if (mCurrentLive == null) {
            finish();
            LiveNotificationService.stopNotificationService();
        } else {
            setLiveView(mCurrentLive);
            // Registration follows the first layout; onDestroy removes the listener.
            LivePresenter.getInstance().addLiveListener(this);
        }
    }

    @Override
    public void onDestroy() {
        VoipFacade.logCallNotice(TAG, "onDestroy:" + getChangingConfigurations());

        VoipFacade.logCallNotice(TAG, "onDestroy:" + hashCode());
        LivePresenter.getInstance().removeLiveListener(this);

        // Activity因意外情况被杀死时需要自动重置Live Session
        if (!finishCalled) {
            // Reached only when finish was never called on this instance; otherwise finish has
            // already requested the reset.
            LivePresenter.getInstance().resetLiveSessionIfIdle();
        }

        super.onDestroy();
    }

    /**
     * 直播结束回调
     *
     * @param errCode error code
     * @param liveRoom LiveRoom
     */
    public void onLiveEnd(int errCode, final LiveRoom liveRoom) {
        // The end screen receives type 2 for a watching room and 1 otherwise. Code 0 opens the end
        // screen and finishes. Code 3 shows a dialog where either button finishes. For code 4 only
        // the left button opens the end screen and finishes, and for code 7 only the left button
        // finishes; the right button just closes the dialog. Any other code finishes without a
        // dialog. Example: code 4 in a watching room shows the dialog, and pressing left opens
        // LiveEndActivity with type 2.
        int liveResultType = liveRoom.isWatching() ? 2 : 1;
        if (errCode == 0) { //正常结束
            LiveEndActivity.startLiveEndActivity(this, liveRoom.liveId, liveRoom.getCoverUrl(), liveRoom.getSubject(), liveResultType);
            finish();
        } else if (errCode == 3) {  //断网结束
            DialogLogic.getInstance().showNullableTopDialog(null, getString(R.string.live_end_because_no_net), getString(R.string.common_sure), new DialogLogic
                    .DialogListener() {
                @Override
                public boolean leftLogic() {
                    finish();
                    return true;
                }

                @Override
                public boolean rightLogic() {
                    finish();
                    return true;
                }
            });
        } else if (errCode == 4) {  //审核结束
            final int finalLiveSession = liveResultType;
            DialogLogic.getInstance().showNullableTopDialog(null, getString(R.string.live_end_because_illegal), getString(R.string.common_sure), new DialogLogic
                    .DialogListener() {
                @Override
                public boolean leftLogic() {
                    LiveEndActivity.startLiveEndActivity(LiveActivity.this, liveRoom.liveId, liveRoom.getCoverUrl(), liveRoom.getSubject(), finalLiveSession);
                    finish();
                    return true;
                }

                @Override
                public boolean rightLogic() {
                    return true;
                }
            });
        } else if (errCode == 7) {
            DialogLogic.getInstance().showNullableTopDialog(null, getString(R.string.live_removed_by_streamer), getString(R.string.common_sure), new DialogLogic.DialogListener() {
                @Override
                public boolean leftLogic() {
                    finish();
                    return true;
                }

                @Override
                public boolean rightLogic() {
                    return true;
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public void onLiveStateChanged(LiveRoom liveRoom) {
        // A null room is ignored. END_LIVE passes the room's lastErrorCode to onLiveEnd; every
        // other state rebuilds the layout.
        if (liveRoom == null) {
            return;
        }
        if (liveRoom.getLiveState() == LiveRoom.LiveState.END_LIVE) {
            onLiveEnd(liveRoom.lastErrorCode, liveRoom);
        } else {
            setLiveView(liveRoom);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        VoipFacade.logCallNotice(TAG, "onCreate:" + hashCode());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes the float window that checkOverlayPermission may have shown in onStop, so the
        // window and the activity are not visible together.
        LiveFloatWindow.getInstance().close();
    }

    @Override
    public void onStop() {
        super.onStop();
        checkOverlayPermission();
    }

    public void showLiveFlutterFragment(String type, String param) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag("LiveFlutterFragment");
        // Reuses the fragment's existing argument bundle when it has one, then overwrites type and
        // param. The first call adds the fragment to member_list_container; later calls set the
        // arguments on the tagged fragment and show it.
        Bundle bundle = mLiveFlutterFragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("type", type);
        bundle.putString("param", param);
        if (fragment == null) {
            mLiveFlutterFragment.setArguments(bundle);
            fragmentTransaction.add(R.id.member_list_container, mLiveFlutterFragment, "LiveFlutterFragment").commitAllowingStateLoss();
        } else {
            fragment.setArguments(bundle);
            fragmentTransaction.show(fragment);
        }
    }

    /**
     * The first call adds the settings fragment to setting_container; later calls show the
     * instance that closeSettingFragment hid.
     */
    public void showSettingFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag("LiveSettingFragment");
        if (fragment == null) {
            fragmentTransaction.add(R.id.setting_container, mLiveSettingFragment, "LiveSettingFragment");
        } else {
            fragmentTransaction.show(fragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onRoleChanged(int newRole) {
        // This and each following listener callback pass their arguments to one
        // ConferenceDispatcher notify method, with this activity as context, and do nothing else.
        ConferenceDispatcher.notifyNetworkStatusChanged(this, newRole);
    }

    @Override
    public void onMemberJoined(ConferenceMember member) {
        ConferenceDispatcher.notifyMemberUpdated(this, member);
    }

    @Override
    public void onMemberLeft(ConferenceMember member) {
        ConferenceDispatcher.notifyMemberLeft(this, member);
    }

    @Override
    public void onMemberUpdated(ConferenceMember member) {
        ConferenceDispatcher.notifyMemberJoined(this, member);
    }

    @Override
    public void onLiveStarted(LiveRoom mCurrentLive) {
        ConferenceDispatcher.notifyLiveStarted(this, mCurrentLive);
    }

    @Override
    public void onAudienceCountChanged(int count) {
        ConferenceDispatcher.notifyAudienceCount(this, count);
    }

    @Override
    public void onAudienceNoPermission() {
        ConferenceDispatcher.notifyAudienceNoPermission(this);
    }

    @Override
    public void onChatMuteChanged(boolean mute) {
        ConferenceDispatcher.notifyChatMuteChanged(this, mute);
    }

    @Override
    public void onInteractEnableChanged(boolean enable) {
        ConferenceDispatcher.notifyInteractEnableChanged(this, enable);
    }

    @Override
    public void onLiveCreateSuccess(LiveRoom mCurrentLive) {
        ConferenceDispatcher.notifyLiveStateChanged(this, mCurrentLive);
    }

    @Override
    public void onMemberCountChange(int totalCount, int count) {
        ConferenceDispatcher.notifyMemberCountChanged(this, totalCount, count);
    }

    @Override
    public void onNetworkStatusChanged(int peerNetworkQuality) {
        ConferenceDispatcher.notifyNetworkTypeChanged(this, peerNetworkQuality);
    }

    @Override
    public void onNetworkTypeChanged(int type) {
        ConferenceDispatcher.notifyPermissionChanged(this, type);
    }

    @Override
    public void onNewMsgReceived(LiveRoom mCurrentLive) {
        ConferenceDispatcher.notifyLiveCreated(this, mCurrentLive);
    }

    @Override
    public void onStartLiveFailed(LiveRoom mCurrentLive) {
        ConferenceDispatcher.notifyLiveFailed(this, mCurrentLive);
    }

    @Override
    public void onWatchInfoRefresh() {
        ConferenceDispatcher.notifyWatchInfoRefresh(this);
    }
}
