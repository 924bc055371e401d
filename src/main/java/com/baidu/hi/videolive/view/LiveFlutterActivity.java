/*
 * Hosts a live session and swaps its Flutter-based fragments to match the current LiveRoom state
 * held by LivePresenter. onCreate reads the current live, builds the view through setLiveView, and
 * then registers as a live listener. Later state changes arrive through onLiveStateChanged, which
 * either rebuilds the view or routes END_LIVE to onLiveEnd. The callbacks from ConferenceCallbacks
 * are relayed to ConferenceDispatcher. When the activity stops during an active live, a floating
 * window replaces it, and onResume closes that window again.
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
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.live.logic.LiveFlutterLogic;
import app.meeting.callback.ConferenceCallbacks;
import app.meeting.callback.ConferenceDispatcher;
import app.messaging.FullscreenController;
import app.messaging.VoipFacade;
import app.permission.PermissionUtil;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.activities.FloatingPermissionDialog;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.videolive.logic.LiveNotificationService;
import com.baidu.hi.voice.entities.ConferenceMember;

import engine.EngineCache;

import floatwindow.LiveFloatWindow;

import live.model.LiveRoom;

import live.presenter.LivePresenter;

import util.AppLogger;

/**
 * 直播主界面
 */
public class LiveFlutterActivity extends BaseActivity implements ConferenceCallbacks.ConferenceEventListener {
    /**
     * AppLogger and VoipFacade.logCallNotice both use this tag, so logs from this activity can be
     * filtered under one name.
     */
    private static final String TAG = "LiveFlutterActivity";
    private LiveConfFlutterFragment mLiveConfFlutterFragment;
    private LiveFlutterFragment mLiveFlutterFragment;
    private AudienceFragment mAudienceFragment; // 前台观众页面
    /**
     * Receives every configuration change from onConfigurationChanged.
     */
    private final FullscreenController screenOrientationDelegate = new FullscreenController();
    /**
     * Set by finish() so that onDestroy does not call resetLiveSessionIfIdle a second time.
     */
    private boolean finishCalled = false; // finish()是否已调用
    /**
     * When true, onStop skips checkOverlayPermission, so no floating window or permission dialog
     * appears while the activity stops.
     */
    public boolean needFinish = false;

    /**
     * Starts as null, so the first state change always gets through the duplicate check in
     * onLiveStateChanged.
     */
    private LiveRoom.LiveState mLastState;

    /**
     * Picks fragments from the live state: PREPARE, INIT and CREATING show the conference Flutter
     * fragment; CASTING, IN_CONF and JOINING_CONF first drop the audience fragment; WATCH drops
     * the conference fragment and adds the audience one. The three fragment fields must already be
     * set by initParam, because this method dereferences them.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private void setLiveView(LiveRoom live) {

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        AppLogger.info(TAG, "setLiveView: " + live.getLiveState());
        // For PREPARE the arguments are refreshed before the add, but no show() is called, unlike
        // the INIT and CREATING branch.
        if (live.getLiveState() == LiveRoom.LiveState.PREPARE) {
            Bundle flutterArguments = showLiveConfFlutterFragment();
            mLiveConfFlutterFragment.setArguments(flutterArguments);
            // The tag check stops the same fragment from being added twice when the state is
            // reapplied.
            if (manager.findFragmentByTag("LiveConfFlutterFragment") == null) {
                ft.add(R.id.conf_container, mLiveConfFlutterFragment, "LiveConfFlutterFragment");
            }
        } else if (live.getLiveState() == LiveRoom.LiveState.INIT || live.getLiveState() == LiveRoom.LiveState.CREATING) {
            //初始化
            if (manager.findFragmentByTag("LiveConfFlutterFragment") == null) {
                // The add is only queued here; the new arguments are attached before the commit at
                // the end runs.
                ft.add(R.id.conf_container, mLiveConfFlutterFragment, "LiveConfFlutterFragment");
            }
            Bundle flutterArguments = showLiveConfFlutterFragment();
            mLiveConfFlutterFragment.setArguments(flutterArguments);
            ft.show(mLiveConfFlutterFragment);
        } else if (live.getLiveState() == LiveRoom.LiveState.CASTING
                || live.getLiveState() == LiveRoom.LiveState.IN_CONF
                || live.getLiveState() == LiveRoom.LiveState.JOINING_CONF) {
            // The conference fragment already exists, so Flutter is only told that the status
            // changed. This early return also skips the commit, closeLiveFlutterFragment and the
            // orientation update below.
            removeWatchFragment();
            if (manager.findFragmentByTag("LiveConfFlutterFragment") != null) {
                LiveFlutterLogic.getInstance().sendLiveStatusChanged();
                return;
            }
            Bundle flutterArguments = showLiveConfFlutterFragment();
            mLiveConfFlutterFragment.setArguments(flutterArguments);
            if (manager.findFragmentByTag("LiveConfFlutterFragment") == null) {
                ft.add(R.id.conf_container, mLiveConfFlutterFragment, "LiveConfFlutterFragment");
            }
            ft.show(mLiveConfFlutterFragment);
        } else if (live.getLiveState() == LiveRoom.LiveState.WATCH) {
            //观看
            removeLiveConfFragment();
            // The audience fragment goes into its own container, audience_container, not
            // conf_container.
            if (manager.findFragmentByTag("AudienceFragment") == null) {
                ft.add(R.id.audience_container, mAudienceFragment, "AudienceFragment");
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        // Allowing state loss lets this commit run from a live callback even after the activity
        // has saved its state.
        ft.commitAllowingStateLoss();
        // Any open member-list or menu overlay is closed on every state-driven rebuild that
        // reaches this point.
        closeLiveFlutterFragment();

        // Watchers may rotate with the sensor, while every other state is locked to portrait.
        if (LiveRoom.LiveState.isWatching(live.getLiveState())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            //直播中强制竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Returns true only when a live has started and has not ended, and overlay permission is
     * granted; in that case the floating window is shown. It returns false in every other case.
     */
    public boolean checkOverlayPermission() {
        LiveRoom live = LivePresenter.getInstance().getCurrentLive();
        if (live != null
            && !LiveRoom.LiveState.isNotStarted(live.getLiveState())
            && LiveRoom.LiveState.END_LIVE != live.getLiveState()) {
            if (PermissionUtil.hasOverlayPermission(this)) {
                LiveFloatWindow.getInstance().show();
                return true;
            } else {
                // Checking the top activity first avoids stacking a second permission dialog on
                // top of one already showing.
                if (!(BaseActivity.getTopActivity() instanceof FloatingPermissionDialog)) {
                    startActivity(new Intent(this, FloatingPermissionDialog.class).putExtra("BUSINESS_TYPE", 3));
                }
                return false;

            }
        } else {
            return false;
        }
    }

    /**
     * Removes the overlay fragment found under LiveFlutterFragment.TAG, if there is one. For
     * watchers it also restores sensor orientation, even when no fragment was found.
     */
    public void closeLiveFlutterFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(LiveFlutterFragment.TAG);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            VoipFacade.logCallNotice(TAG, "closeLiveFlutterFragment");
        }
        LiveRoom currentLive = LivePresenter.getInstance().getCurrentLive();
        if (currentLive != null && currentLive.isWatching()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    @Override
    public void finish() {
        // The flag is set right after super.finish(), so an onDestroy that follows will skip its
        // own session reset.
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
        // No handler is supplied to the base class.
        return null;
    }

    @Override
    public void initListener(Context context) {

    }

    /**
     * Creates all three fragments at once, before any state is applied; removeWatchFragment later
     * replaces the audience instance.
     */
    @Override
    public void initParam(Context context) {
        mAudienceFragment = new AudienceFragment();
        mLiveConfFlutterFragment = LiveConfFlutterFragment.createFragment();
        mLiveFlutterFragment = LiveFlutterFragment.createFragment();
    }

    @Override
    public void initView(Context context) {
    }

    @Override
    public void onAudienceCountChanged(int count) {
        // Passes the new count on to the dispatcher and then asks Flutter to refresh the live
        // status.
        ConferenceDispatcher.notifyAudienceCount(this, count);
        LiveFlutterLogic.getInstance().sendLiveStatusChanged();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Clears the inherited needUpdateOrientation flag before the base class handles the
        // change, then hands the new configuration to the fullscreen controller.
        needUpdateOrientation = false;
        super.onConfigurationChanged(newConfig);
        screenOrientationDelegate.onOrientationChanged(this, newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        // The window draws edge to edge behind transparent status and navigation bars, and the
        // screen is kept on for the length of the live.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, android.R.color.transparent));
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 适配刘海屏（API 28以上）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and above, the content may extend into the display cutout area on the
            // short edges.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        LiveRoom live = LivePresenter.getInstance().getCurrentLive();
        // 没有当前直播时直接关闭页面
        if (live == null) {
            // With no current live there is nothing to show, so the activity closes and the live
            // notification service is stopped; the listener is never registered.
            finish();
            LiveNotificationService.stopNotificationService();
            return;
        }
        AppLogger.info(TAG, "onCreate: " + live.getLiveState());
        setLiveView(live);
        // The listener is registered only after the first view is built, so the first rebuild
        // driven by a callback happens after this initial layout.
        LivePresenter.getInstance().addLiveListener(this);

    }

    @Override
    public void onDestroy() {
        VoipFacade.logCallNotice(TAG, "onDestroy");
        // Unregistering here pairs with the addLiveListener call in onCreate.
        LivePresenter.getInstance().removeLiveListener(this);
        // If finish() already ran, the session reset was done there.
        if (!finishCalled) {
            LivePresenter.getInstance().resetLiveSessionIfIdle();
        }
        super.onDestroy();
    }

    @Override
    public void onLiveCreateSuccess(LiveRoom room) {
        // Forwards the created room and then sends the enter-prepare-room event to Flutter.
        ConferenceDispatcher.notifyLiveStateChanged(this, room);
        LiveFlutterLogic.getInstance().sendEnterPrepareRoomEvent();
    }

    /**
     * Sets type to 2 for a watcher and 1 otherwise, and passes it to LiveEndActivity. Code 0 opens
     * the end page right away. Codes 3, 4 and 7 show a top dialog whose text comes from the string
     * resources. Any other code just finishes.
     */
    public void onLiveEnd(int code, LiveRoom live) {
        int type;
        if (live.isWatching()) {
            type = 2;
        } else {
            type = 1;
        }
        if (code == 0) {
            LiveEndActivity.startLiveEndActivity(this, live.liveId, live.getCoverUrl(), live.getSubject(), type);
            finish();
        } else if (code == 3) {
            DialogLogic.getInstance().showNullableTopDialog(null, getString(R.string.live_end_because_no_net),
                    getString(R.string.common_sure), new DialogLogic.DialogListener() {
                        @Override
                        public boolean leftLogic() {
                            // 点击确定后关闭页面
                            finish();
                            return true;
                        }

                        @Override
                        public boolean rightLogic() {
                            // 点击确定后关闭页面
                            finish();
                            return true;
                        }
                    });
        } else if (code == 4) {
            // A local copy is needed because the anonymous listener can only capture a variable
            // that is effectively final.
            int finalType = type;
            DialogLogic.getInstance().showNullableTopDialog(null, getString(R.string.live_end_because_illegal),
                    getString(R.string.common_sure), new DialogLogic.DialogListener() {
                        @Override
                        public boolean leftLogic() {
                            // 点击确定后关闭页面
                            LiveEndActivity.startLiveEndActivity(LiveFlutterActivity.this, live.liveId, live.getCoverUrl(), live.getSubject(), finalType);
                            finish();
                            return true;
                        }

                        // For code 4, only the left button opens the end page and finishes; the
                        // right button just closes the dialog.
                        @Override
                        public boolean rightLogic() {
                            return true;
                        }
                    });
        } else if (code == 7) {
            DialogLogic.getInstance().showNullableTopDialog(null, getString(R.string.live_removed_by_streamer),
                    getString(R.string.common_sure), new DialogLogic.DialogListener() {
                        @Override
                        public boolean leftLogic() {
                            // 点击确定后关闭页面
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
    public void onLiveStateChanged(LiveRoom live) {
        // The duplicate check means repeated notifications with the same state are ignored, so
        // fragments are not rebuilt for nothing.
        if (live == null) {
            return;
        }
        if (mLastState == live.getLiveState()) {
            return;
        }
        mLastState = live.getLiveState();
        AppLogger.info(TAG, "onLiveStateChanged: " + live.getLiveState());
        if (live.getLiveState() == LiveRoom.LiveState.END_LIVE) {
            // The end code comes from live.lastErrorCode; see onLiveEnd for how each value is
            // handled.
            onLiveEnd(live.lastErrorCode, live);
        } else if (live.getLiveState() == LiveRoom.LiveState.WATCH) {
            setLiveView(live);
        } else {
            // For states other than END_LIVE and WATCH, Flutter is told about the status before
            // the fragments are rearranged.
            LiveFlutterLogic.getInstance().sendLiveStatusChanged();
            setLiveView(live);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the foreground removes the floating window that onStop may have shown.
        LiveFloatWindow.getInstance().close();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the activity during an active live shows the floating window, or asks for
        // overlay permission.
        if (!needFinish) {
            checkOverlayPermission();
        }

    }


    /**
     * Removes the conference Flutter fragment in its own commit. If no such fragment exists, the
     * cached Flutter engine is detached instead.
     */
    public void removeLiveConfFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        Fragment fragment = manager.findFragmentByTag("LiveConfFlutterFragment");

        if (fragment != null) {
            ft.remove(fragment);
        }else {
            EngineCache.getInstance().detach();
        }
        ft.commitAllowingStateLoss();
    }

    public void removeWatchFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("AudienceFragment");
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            // A fresh instance is kept, so a later WATCH state adds a new fragment rather than the
            // one just removed.
            mAudienceFragment = new AudienceFragment();
        }
    }

    /**
     * Only builds the arguments and does not show anything. It reuses the fragment's existing
     * bundle if there is one, and overwrites the "param" key with the current live start
     * parameter.
     */
    public Bundle showLiveConfFlutterFragment() {

        Bundle arguments = mLiveConfFlutterFragment.getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putString("param", LiveFlutterLogic.getInstance().getLiveStartParam());

        return arguments;

    }

    /**
     * Opens the overlay fragment in member_list_container with a type and param that
     * LiveFlutterFragment.getRouter turns into a route. If a fragment with that tag already
     * exists, its arguments are replaced instead of adding a new one.
     */
    public void showLiveFlutterFragment(String type, String param) {

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();

        Fragment fragment1 = manager.findFragmentByTag(LiveFlutterFragment.TAG);
        Bundle arguments = mLiveFlutterFragment.getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putString("type", type);
        arguments.putString("param", param);

        if (fragment1 == null) {
            mLiveFlutterFragment.setArguments(arguments);
            ft.add(R.id.member_list_container, mLiveFlutterFragment, LiveFlutterFragment.TAG).commitAllowingStateLoss();
        } else {
            fragment1.setArguments(arguments);
            ft.show(fragment1);
        }
    }

    /**
     * This callback and the ones below each pass a single event, with its values, to
     * ConferenceDispatcher, using this activity as the context.
     */
    @Override
    public void onRoleChanged(int role) {
        ConferenceDispatcher.notifyNetworkStatusChanged(this, role);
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
    public void onLiveStarted(LiveRoom liveRoom) {
        ConferenceDispatcher.notifyLiveStarted(this, liveRoom);

    }

    @Override
    public void onAudienceNoPermission() {
        ConferenceDispatcher.notifyAudienceNoPermission(this);
    }

    @Override
    public void onChatMuteChanged(boolean isMuted) {
        ConferenceDispatcher.notifyChatMuteChanged(this, isMuted);
    }

    @Override
    public void onInteractEnableChanged(boolean isEnable) {
        ConferenceDispatcher.notifyInteractEnableChanged(this, isEnable);
    }

    @Override
    public void onMemberCountChange(int allMemberSize, int OnlineMemberSize) {
        // Both counts are passed through in the same order they arrive.
        ConferenceDispatcher.notifyMemberCountChanged(this, allMemberSize, OnlineMemberSize);
    }

    @Override
    public void onNetworkStatusChanged(int state) {
        ConferenceDispatcher.notifyNetworkTypeChanged(this, state);
    }

    @Override
    public void onNetworkTypeChanged(int type) {
        ConferenceDispatcher.notifyPermissionChanged(this, type);
    }

    @Override
    public void onNewMsgReceived(LiveRoom liveRoom) {

        ConferenceDispatcher.notifyLiveCreated(this, liveRoom);

    }

    @Override
    public void onStartLiveFailed(LiveRoom liveRoom) {
        ConferenceDispatcher.notifyLiveFailed(this, liveRoom);

    }

    @Override
    public void onWatchInfoRefresh() {
        ConferenceDispatcher.notifyWatchInfoRefresh(this);
    }
}
