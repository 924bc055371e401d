/*
 * Singleton presenter that sits between the live-streaming screens and the live logic classes,
 * with the current live always read through LiveInteractor. Screens call its entry methods to
 * join, enter, start or book a live; these first check voice availability, network, login and the
 * current live's state, then hand off to LiveJoinLogic, the permission flow or the booking web
 * page. Conference, member, network and player callbacks arrive here. The presenter updates the
 * current LiveRoom, releases streams, audio, notification and video views to match the new state,
 * and then passes each event on to one of three registered listener sets. Player events go to
 * those listeners later, through ThreadDispatcher.postMain. Delayed work is tagged with message
 * codes 79 (ending a live after network loss) and 81 (media status reporting), so it can be
 * cancelled or kept from being posted twice.
 */
package live.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.AnyThread;
import androidx.annotation.UiThread;

import app.feature.MeetingToggles;

import app.permission.PermissionCallback;
import app.permission.PermissionGroups;
import app.permission.PermissionUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.activities.Logo;
import com.baidu.hi.cache.EmployeeCache;
import com.baidu.hi.cache.FriendCache;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.logic.CookieLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.DialogLogic.DialogListener;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.RealNameUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.ChatWindowReport;
import com.baidu.hi.utils.report.LiveBusinessReport;
import com.baidu.hi.videolive.logic.LiveNotificationService;
import com.baidu.hi.videolive.report.LiveReport;
import com.baidu.hi.videolive.utils.LiveAIOMessageUtil;
import com.baidu.hi.voice.entities.Conference;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.persenter.VoiceCallbacks;
import com.baidu.hi.voice.persenter.MeetingEntranceHelper;
import com.baidu.hi.voip.VoipContext;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;
import com.baidu.videorender.widget.BDCloudVideoView;
import com.baidu.videorender.widget.BDCloudVideoView.PlayerState;

import app.messaging.ConferenceDbProvider;
import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;
import app.messaging.VoiceUtils;

import account2.AccountManager2;

import app.calendar.CalendarLogic;

import app.live.logic.LiveAbManager;
import app.live.logic.LiveApplyLogic;
import app.live.logic.LiveConfStreamLogic;
import app.live.logic.LiveExceptionLogic;
import app.live.logic.LiveFlutterLogic;
import app.live.logic.LiveInteractor;
import app.live.logic.LiveJoinLogic;
import app.live.logic.LiveMediaManager;

import app.meeting.callback.ConferenceStateListener;
import app.meeting.callback.ConferenceCallbacks.ConferenceEventListener;
import app.meeting.callback.ConferenceCallbacks.LocalViewListener;
import app.meeting.callback.ConferenceCallbacks.VideoPlayerListener;

import conference.video.VideoStreamLogic;

import arbackground.ArBackgroundStore;

import floatwindow.LiveFloatWindow;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import live.model.LiveRoom;
import live.model.LiveRoom.LiveState;

import stats.report.BigDataReporter;

/**
 * 直播呈现层，供UI界面使用
 *
 */
public class LivePresenter implements ConferenceStateListener, BDCloudVideoView.m_2, VoiceCallbacks.NetworkTypeListener {

    public static final String TAG = "LivePresenter";

    /**
     * Holds the one shared presenter; volatile so the double-checked locking in getInstance
     * publishes a fully built object to other threads.
     */
    public static volatile LivePresenter instance;

    /**
     * These static values are read from preferences once, when the class loads, so preference
     * changes made later are not seen until the process restarts.
     */
    public static String replayTips = PreferenceUtil.getString("live_replay_tips", "");
    public static String replayTipsEn = PreferenceUtil.getString("live_replay_tips_en", "");
    /**
     * Stored as minutes and converted to milliseconds, e.g. 5 minutes gives 5 * 60 * 1000 =
     * 300000; a missing preference gives 0.
     */
    public static int replayTimeMillis = PreferenceUtil.getInt("live_replay_time_minute", 0) * 60 * 1000;

    /**
     * Web page opened by launchBookLive; when empty, booking is skipped with only a log line.
     */
    public static String bookLiveUrl = PreferenceUtil.getString("order_live_create_url_mobile", "");

    /**
     * Exposure report types for the choice dialog: 1 for start now, 2 for booking, and a literal 0
     * is sent when the dialog closes with no choice.
     */
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;

    /**
     * Reset to false each time the choice dialog opens and set by onCreateChoice, so the dismiss
     * listener can tell a pick from a plain cancel.
     */
    public volatile boolean actionSelected = false;

    /**
     * Listener sets are HashSets, so adding the same listener twice registers it once, and the
     * order of notification is not defined.
     */
    public final Set<LocalViewListener> viewListeners = new HashSet<>();
    public final Set<ConferenceEventListener> liveListeners = new HashSet<>();
    public final Set<VideoPlayerListener> playerListeners = new HashSet<>();

    /**
     * At most one prompt is tracked: showLiveDialog and showExistLiveDialog dismiss the dialog
     * stored here before replacing it.
     */
    public Dialog dialog;

    /**
     * The last state that went through the full side effects in onLiveStateChanged; a repeat of
     * the same state only reaches the listeners.
     */
    public LiveState lastLiveState;

    /**
     * Set when the player enters PREPARING and read when it reaches PREPARED, to measure how long
     * buffering took.
     */
    public long playStartTime = 0;
    /**
     * Time of the last bad-network toast, used to keep such toasts at least 3000 ms apart.
     */
    public long lastNetworkToastTime = 0;


    public static LivePresenter getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from creating two presenters.
        if (instance == null) {
            synchronized (LivePresenter.class) {
                if (instance == null) {
                    instance = new LivePresenter();
                }
            }
        }
        return instance;
    }

    public static void startLiveModel(LiveRoom live) {
        // Hangs up the call for the given live through LiveInteractor; markLiveEnded posts this on
        // the serial thread after the state is set to END_LIVE.
        LiveInteractor.getInstance()
                .hangupCall(live);
    }

    /**
     * The live entry shows when the config's voip_live_entry flag for the user's corp is "1".
     */
    public boolean isLiveEntryEnabled() {
        // The preference holds a JSON object keyed by user id; a missing or empty value means the
        // entry is hidden.
        String flags = PreferenceUtil.getString("live_entrance_key", "");
        if (TextUtils.isEmpty(flags)) {
            return false;
        }
        JSONObject entranceFlags = JSON.parseObject(flags);
        // A missing key, or any value other than "1", gives false; a null parse result is also
        // treated as hidden.
        return entranceFlags != null
                && "1".equals(entranceFlags.getString(String.valueOf(AccountManager2.getInstance().getUserId())));
    }

    /**
     * Joins without a confirmation step on Wi-Fi. On any other network it first shows a no-Wi-Fi
     * dialog, and only the right button joins; the left button just closes it.
     */
    public void joinLiveWithCheck(final String liveId, final boolean isFromSelf) {
        if (!VoiceUtils.isVoiceAvailable()) {
            Utils.postToastResShort(R.string.live_no_net_tips);
            return;
        }

        if (!NetworkUtil2.isWifiConnected()) {
            VoiceUtils.showNoWifiDialog(new DialogLogic.DialogListener() {
                @Override
                public boolean leftLogic() {
                    return true;
                }

                @Override
                public boolean rightLogic() {
                    LiveJoinLogic.joinLiveByHttp(liveId, isFromSelf);
                    return true;
                }
            }, false);
        } else {
            LiveJoinLogic.joinLiveByHttp(liveId, isFromSelf);
        }
    }

    /**
     * 加入直播（不包含直播中的判断）
     */
    public void joinLiveWithReport(String liveId, int source, boolean isFromSelf) {
        if (!VoiceUtils.isVoiceAvailable()) {
            Utils.postToastResShort(R.string.live_no_net_tips);
            return;
        }

        // The source is reported before the join request, so it is recorded even if the HTTP join
        // later fails.
        LiveBusinessReport.reportLiveSourceId(source, liveId);

        LiveJoinLogic.joinLiveByHttp(liveId, isFromSelf);
    }

    public void joinLiveDefault(String liveId, int from) {
        // Shortcut for joins not started by the user themselves: isFromSelf is always false here.
        joinLiveWithReport(liveId, from, false);
    }

    /**
     * 通过链接加入直播
     *
     * @param uri  生成的连接
     */
    public void joinLiveFromUri(String uri, int from) {
        // Requires a logged-in voice context rather than just network availability; the network
        // check happens later in joinLiveWithCheck.
        if (!VoiceUtils.ensureVoiceReady()) {
            Utils.postToastResShort(R.string.error_create_voice_no_login);
            return;
        }

        try {
            // The live id comes from the "id" query parameter, e.g. a link ending in "?id=abc"
            // gives "abc"; a link without it passes null on to the join.
            Uri liveUri = Uri.parse(uri);
            final String liveId = liveUri.getQueryParameter("id");

            joinLiveWithCheck(liveId, false);

            // Reported after joinLiveWithCheck returns, so the source is logged even when the join
            // is still waiting on the no-Wi-Fi dialog or was refused for lack of network.
            LiveBusinessReport.reportLiveSourceId(from, liveId);
        } catch (Exception e) {
            Utils.postToastResShort(R.string.live_join_failed);
            VoipFacade.logCallError(TAG, "joinLive error", e);
        }
    }

    /**
     * 进入直播
     */
    public void enterLive(String liveId) {
        if (!VoiceUtils.isVoiceAvailable()) {
            Utils.postToastResShort(R.string.live_no_net_tips);
            return;
        }

        // No state check happens here; the permission check posted by LiveJoinLogic decides how
        // the live is entered.
        LiveJoinLogic.postPermissionCheck(liveId);
    }


    /**
     * 开始直播
     */
    public void startLiveNow(Activity activity, int from) {
        // Passes -1, -1 and "" as the chat context, which launchBookLive-style checks read as "no
        // group chat" because they require positive values.
        verifyAndStartLive(activity, from, -1L, -1, "");
    }


    /**
     * 停止直播通知
     */
    public void stopLiveNotification() {
        LiveNotificationService.stopNotificationService();
    }

    /**
     * 取消直播创建
     */
    public void cancelLiveCreation() {
        // Delegates to LiveAbManager.startLiveActivity; nothing about the current live is released
        // here.
        LiveAbManager.startLiveActivity();
    }

    /**
     * 停止直播
     */
    @AnyThread
    public void stopLivePlayback() {
        // Leaving as audience comes before releasing the live so the quit still has a live to act
        // on.
        LiveInteractor.getInstance().quitAsAudience();
        LiveInteractor.getInstance().releaseLive();
    }

    public final void markLiveEnded() {
        LiveRoom live = getCurrentLive();
        // Only a live still in conference can be ended here; a null or already finished live is
        // left alone, which also makes repeated calls harmless.
        if (live == null || !LiveState.isInConf(live.getLiveState())) {
            return;
        }

        // Sets error code 3 before the state change so listeners notified by onLiveStateChanged
        // already see it.
        live.lastErrorCode = 3;
        live.setLiveState(LiveState.END_LIVE);
        // Runs the END_LIVE side effects at once on this thread (report, release, log upload);
        // only the hangup is moved to the serial thread.
        onLiveStateChanged(live);
        ThreadDispatcher.getInstance().postSerial(() -> startLiveModel(live));
    }

    public void addLiveListener(ConferenceEventListener listener) {
        liveListeners.add(listener);
    }

    public void removeLiveListener(ConferenceEventListener listener) {
        liveListeners.remove(listener);
    }

    public void addViewListener(LocalViewListener listener) {
        viewListeners.add(listener);
    }

    public void removeViewListener(LocalViewListener listener) {
        viewListeners.remove(listener);
    }

    public void addPlayerListener(VideoPlayerListener listener) {
        playerListeners.add(listener);
    }

    public void removePlayerListener(VideoPlayerListener listener) {
        playerListeners.remove(listener);
    }

    /******************************************************** 点击 ****************************************/
    /**
     * 创建直播
     */
    public void verifyAndStartLive(final Activity activity, final int from, final long chatId,
                                   final int chatType, final String chatName) {
        VoipFacade.logCallNotice(TAG, "verifyAndStartLive::chatID=" + chatId + ", chatType=" + chatType + ", from=" + from);
        if (MeetingEntranceHelper.hasActiveCall()) {
            return;
        }

        if (!checkLivingState()) {
            return;
        }

        if (!VoiceUtils.ensureVoiceReady()) {
            Utils.postToastResShort(R.string.error_create_voice_no_login);
            return;
        }

        final int color = VoipContext.application.getResources().getColor(R.color.C_7, null);
        if (AccountManager2.getInstance().getUserId() <= 0) {
            DialogLogic.getInstance().showCharTitleDialog(BaseActivity.getTopActivity(), null, VoipContext.application
                            .getString(R.string.live_crop_users_tip),
                    CommonUtil.toColorText(VoipContext.application
                            .getString(R.string.button_iknow), color),
                    null);
            return;
        }

        // With live authentication switched off, permissions are requested straight away;
        // otherwise real-name status is queried first.
        if (!MeetingToggles.isLiveAuthEnabled()) {
            requestPermissionsAndStart(activity, chatId, chatType, chatName);
            return;
        }

        // Only the senior result goes on to the permission request; the junior and failure
        // callbacks take no action.
        RealNameUtil.queryAuthStatus(0, new RealNameUtil.RealNameCallback() {
            @Override
            public void onSeniorSuccess() {
                requestPermissionsAndStart(activity, chatId, chatType, chatName);
            }

            @Override
            public void onJuniorSuccess() {

            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * 检查直播状态
     *
     * @return 如果有直播，将不能继续创建直播
     */
    public boolean checkLivingStateBeforeCall() {
        // Returns true when a new call must be blocked, the opposite sense from checkLivingState,
        // which returns true when creation may go on.
        LiveRoom live = getCurrentLive();

        if (live == null) {
            return false;
        }

        // Watching another live never blocks: playback is stopped, the end is reported with a
        // seconds timestamp, and the float window is closed before returning false.
        if (live.getLiveState() == LiveState.WATCH) {
            VoipFacade.logCallNotice(TAG, "checkLivingStateBeforeCall::release watch live");
            stopLivePlayback();
            live.statsCollector.endTimestamp = System.currentTimeMillis() / 1000;
            LiveReport.reportLiveEnd(live);
            LiveFloatWindow.getInstance().close();
            return false;
        }

        if (LiveState.isInConf(live.getLiveState())) {
            Utils.postToastResShort(R.string.cannot_start_living);
            VoipFacade.logCallNotice(TAG, "checkLivingStateBeforeCall::living");
            return true;
        }

        return false;
    }

    /**
     * Returns true when a live may be created: no current live, or a watched live that is torn
     * down first. It returns false while in conference or while a live is still CREATING.
     */
    public boolean checkLivingState() {
        LiveRoom live = getCurrentLive();

        if (live == null) {
            return true;
        }

        // 如果是观看其他直播，则强制离开其他直播
        // 如果已经在其他直播中，则不能创建直播
        if (live.getLiveState() == LiveState.WATCH) {
            VoipFacade.logCallNotice(TAG, "checkLivingState::release watch live");
            // Unlike checkLivingStateBeforeCall, the end timestamp is set and reported before
            // playback is stopped.
            live.statsCollector.endTimestamp = System.currentTimeMillis() / 1000;
            LiveReport.reportLiveEnd(live);
            stopLivePlayback();
            LiveFloatWindow.getInstance().close();
            return true;
        }

        if (LiveState.isInConf(live.getLiveState())) {
            Utils.postToastResShort(R.string.cannot_start_living);
            VoipFacade.logCallNotice(TAG, "checkLivingState::already living");
            return false;
        }

        if (live.getLiveState() == LiveState.CREATING) {
            VoipFacade.logCallNotice(TAG, "checkLivingState:: is creating");
            return false;
        }

        return true;
    }


    /**
     * 两个选项：立即直播， 预约直播
     */
    public void showLiveChoiceDialog(Activity activity, int from, long chatId, int chatType, String chatName) {
        actionSelected = false;
        // The list has two rows: position 0 starts the live now and position 1 opens booking; the
        // click is handled by onCreateChoice.
        Dialog dialog = DialogLogic.getInstance().showNoFlagListDialog(activity,
                activity.getString(R.string.live_chat_card),
                new String[]{activity.getString(R.string.live_start_now), activity.getString(R.string.live_booking)},
                (parent, view, position, id) -> onCreateChoice(activity, from, chatId, chatType, chatName, parent, view, position, id));

        dialog.setCancelable(true);
        // Dismissal also fires after a row is picked, which is why onCreateChoice sets
        // actionSelected before this listener runs.
        dialog.setOnDismissListener(this::onChatDialogDismiss);
    }

    private void onCreateChoice(Activity activity, int from, long chatId, int chatType, String chatName,
                                AdapterView<?> adapterView, View view, int position, long id) {

        // Set before branching so that a click on any position counts as a choice, and the dismiss
        // report is suppressed.
        actionSelected = true;
        if (0 == position) {
            verifyAndStartLive(activity, from, chatId, chatType, chatName);
            // chat页面产生的埋点
            ChatWindowReport.reportExposure(TYPE_ONE);
        } else if (1 == position) {
            launchBookLive(activity, chatId, chatType, chatName);
            ChatWindowReport.reportExposure(TYPE_TWO);
        }
    }

    private void onChatDialogDismiss(DialogInterface dialogInterface) {
        if (!actionSelected) {
            // Type 0 marks that the dialog was closed without choosing either option.
            ChatWindowReport.reportExposure(0);
        }
    }

    public final void launchBookLive(Context context, long chatId, int chatType, String chatName) {
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(bookLiveUrl)) {
            LogUtil.e(TAG, "bookLiveUrl is null");
            return;
        }

        //通用参数
        JSONObject custom = new JSONObject();
        custom.put("source", 3);
        // The UUID string loses its four hyphens, leaving 32 hexadecimal characters.
        String uuid = UUID.randomUUID().toString().replaceAll("-", "");

        JSONObject url = new JSONObject();
        url.put("uuid", uuid);
        url.put("source", 3);
        //群聊有一些额外的参数传递
        if (chatId > 0 && chatType > 0) {
            url.put("chatID", String.valueOf(chatId));
            // The stored chat type is converted through CalendarLogic before being sent as a
            // string, so the page receives the calendar's own chat-type value.
            url.put("chatType", String.valueOf(CalendarLogic.getInstance().toChatType(chatType)));
            url.put("chatName", chatName);
        }

        url.put("custom", custom);

        // The JSON object is passed as a string alongside the configured booking URL.
        HiAppActivity.launchHiAppActivity(context, bookLiveUrl, url.toString());
    }

    /******************************************************** 结果 ****************************************/

    @Override
    @UiThread
    public void onLiveStateChanged(LiveRoom live) {
        VoipFacade.logCallNotice(TAG, "onLiveStateChanged state=" + live.getLiveState());
        // END_LIVE is reported and the live released before listeners are told, so listeners see
        // an already released live.
        if (live.getLiveState() == LiveState.END_LIVE) {
            LiveReport.reportLiveEnd(live);
            LiveInteractor.getInstance()
                    .releaseLive();

            // The log upload happens only for lives that actually started, keyed by creation time
            // and conference id.
            if (live.liveStarted) {
                CorpLogic.getInstance().uploadLog(live.createTime, live.getConfId());
            }
        }

        // Listeners are told on every call, even when the state has not changed; the checks below
        // run only on a real change.
        for (ConferenceEventListener listener : liveListeners) {
            listener.onLiveStateChanged(live);
        }

        if (live.getLiveState() == lastLiveState) {
            return;
        }

        lastLiveState = live.getLiveState();

        // The AR reports fire only on the change into CASTING; they do not repeat while the state
        // stays the same.
        if (live.getLiveState() == LiveState.CASTING) {
            // 直播中显示AR面板才进行上报
            boolean isDynamic = ArBackgroundStore.isDynamic();
            if (isDynamic) {
                BigDataReporter.reportShow("20006.2.4", live.liveId, 2);
            }

            if (!TextUtils.isEmpty(ArBackgroundStore.getCurrentBackground())) {
                BigDataReporter.reportShow("20006.3.7", live.liveId, 2);
            }
        }


        // Entering any in-conference state starts conference streams, audio routing and the
        // ongoing notification; any other state releases both stream logics, the audio mode and
        // the notification.
        if (LiveState.isInConf(live.getLiveState())) {
            LiveConfStreamLogic.getInstance()
                    .init(live);
            LiveMediaManager.getInstance().enableAudioRoute(live);
            LiveNotificationService.startNotificationService();
        } else {
            LiveConfStreamLogic.getInstance()
                    .release();
            VideoStreamLogic.getInstance()
                    .release();
            LiveMediaManager.getInstance().releaseAudioMode();
            LiveNotificationService.stopNotificationService();
        }


        // Leaving the watching states drops any apply dialog and the playback view, resetting the
        // player state to idle and clearing paused, so the next watch starts fresh.
        if (!LiveState.isWatching(live.getLiveState())) {
            LiveApplyLogic.dismissDialog();

            if (live.getVideoView() != null) {
                live.getVideoView()
                        .release();
                live.setVideoView(null);
                live.playerState = PlayerState.STATE_IDLE;
                live.paused = false;
            }
        }

        // The local camera preview is kept only while in a pre-live state and released everywhere
        // else.
        if (!LiveState.isPreLive(live.getLiveState())) {
            LiveMediaManager.getInstance()
                    .releaseLocalPreview2();
        }
    }

    @Override
    @UiThread
    public void onMeetingStarted() {
        LiveRoom live = getCurrentLive();

        if (live == null) {
            return;
        }

        // The audience count is reported only to the organizer, and is 0 for everyone else.
        // On-stage count comes from guest members when watching and from countOnStage otherwise.
        int audienceCount = live.isOrganizerSelf()?live.countParticipants():0;
        int onStageCount = live.isWatching()?live.getGuestMembers().size():live.countOnStage();
        for (ConferenceEventListener listener : liveListeners) {
            listener.onMemberCountChange(audienceCount, onStageCount);
        }
    }

    /** The live's meeting is over: nobody is left on stage or in the audience. */
    @Override
    @UiThread
    public void onMeetingEnded() {
        for (ConferenceEventListener listener : liveListeners) {
            listener.onMemberCountChange(0, 0);
        }
    }

    @Override
    @UiThread
    public void onMemberJoined(ConferenceMember member) {
        for (ConferenceEventListener listener : liveListeners) {
            listener.onMemberJoined(member);
        }
    }

    @Override
    @UiThread
    public void onMemberLeft(ConferenceMember member) {
        for (ConferenceEventListener listener : liveListeners) {
            listener.onMemberLeft(member);
        }
    }

    @Override
    @UiThread
    public void onMemberUpdated(ConferenceMember member) {
        for (LocalViewListener listener : viewListeners) {
            listener.onMemberAudioChanged(member);
        }
    }

    @Override
    @UiThread
    public void onMemberMuted(ConferenceMember member) {
        // Mute and unmute both reach listeners as a generic member update, so listeners must
        // re-read the member to know which one happened.
        for (ConferenceEventListener listener : liveListeners) {
            listener.onMemberUpdated(member);
        }
    }

    @Override
    @UiThread
    public void onMemberUnmuted(ConferenceMember member) {
        for (ConferenceEventListener listener : liveListeners) {
            listener.onMemberUpdated(member);
        }
    }

    @Override
    @UiThread
    public void onMemberVideoChanged(ConferenceMember member) {
        for (LocalViewListener listener : viewListeners) {
            listener.onMemberVideoChanged(member);
        }
    }

    @Override
    public void onChatMuteChanged(boolean enableChat) {
        for (ConferenceEventListener listener : liveListeners) {
            listener.onChatMuteChanged(enableChat);
        }
    }

    @Override
    public void onInteractEnableChanged(boolean enableInteract) {
        for (ConferenceEventListener listener : liveListeners) {
            listener.onInteractEnableChanged(enableInteract);
        }
    }

    @Override
    @UiThread
    public void onSizeChanged(int width, int height) {
        for (LocalViewListener listener : viewListeners) {
            listener.onLocalViewSizeChange(width, height);
        }
    }

    @Override
    public void onAudienceCountChanged(int count) {
        for (ConferenceEventListener listener : liveListeners) {
            listener.onAudienceCountChanged(count);
        }
    }

    @Override
    public void onNetworkStatusChanged(int status) {
        // A status of 0 never toasts. Other statuses toast at most once per 3000 ms: after a toast
        // at 10000, a status at 12000 is silent and one at 13001 toasts again.
        if (status != 0 &&
                System.currentTimeMillis() - lastNetworkToastTime > 3000) {
            lastNetworkToastTime = System.currentTimeMillis();
            Utils.postTopShortToastRes(R.string.live_bad_net_tips);
        }

        // Listeners get every status change whether or not a toast was shown.
        for (ConferenceEventListener listener : liveListeners) {
            listener.onNetworkStatusChanged(status);
        }
    }

    @Override
    @UiThread
    public void onNewMsgReceived(LiveRoom liveRoom) {
        for (ConferenceEventListener listener : liveListeners) {
            listener.onNewMsgReceived(liveRoom);
        }
    }

    @Override
    public void onAudienceNoPermission() {
        VoipFacade.logCallNotice(TAG, "onAudienceNoPermission");

        LiveRoom live = getCurrentLive();
        if (live != null) {
            // 埋点上报
            live.statsCollector.endTimestamp = System.currentTimeMillis() / 1000;
            live.statsCollector.stopCode = 1;
            LiveReport.reportLiveEnd(live);
        }

        stopLivePlayback();

        for (ConferenceEventListener listener : liveListeners) {
            listener.onAudienceNoPermission();
        }
    }

    @Override
    @UiThread
    public void onStartLiveFailed() {
        LiveRoom live = getCurrentLive();
        if (live == null) {
            return;
        }
        // The live is marked not closed before listeners are told, so a failed start leaves it
        // open for another attempt.
        live.closed = false;

        for (ConferenceEventListener listener : liveListeners) {
            listener.onStartLiveFailed(live);
        }
    }

    @Override
    @UiThread
    public void onLiveStarted(LiveRoom liveRoom) {
        for (ConferenceEventListener listener : liveListeners) {
            listener.onLiveStarted(liveRoom);
        }
    }

    @Override
    public void onLiveEnded(LiveRoom liveRoom) {
        for (ConferenceEventListener listener : liveListeners) {
            listener.onLiveCreateSuccess(liveRoom);
        }
    }

    @Override
    public void onWatchInfoRefresh() {
        VoipFacade.logCallNotice(TAG, "onWatchInfoRefresh");

        for (ConferenceEventListener listener : liveListeners) {
            listener.onWatchInfoRefresh();
        }
    }

    @Override
    public void onVolumeChanged(int volume) {
        for (ConferenceEventListener listener : liveListeners) {
            listener.onRoleChanged(volume);
        }
    }

    @Override
    public void onNetworkTypeChanged(int networkType) {
        // Listeners and the Flutter side hear of every network type change even when no live
        // exists.
        for (ConferenceEventListener listener : liveListeners) {
            listener.onNetworkTypeChanged(networkType);
        }

        LiveFlutterLogic.getInstance().sendNetworkStatusChanged(networkType);

        LiveRoom live = getCurrentLive();
        if (live == null) {
            return;
        }

        VoipFacade.logCallNotice(TAG, "Android NetworkChanged: " + networkType);

        // For -100 the live is ended 30 seconds later, posted with code 79, and the method returns
        // early so that the cancel at the end does not remove it straight away.
        if (networkType == -100) {
            ThreadDispatcher.getInstance()
                    .postMainDelayedWhat(LivePresenter.this::markLiveEnded, 79, 30 * 1000L);
            return;
        }

        // Any type other than 1 shows a warning, but only while in conference or watching.
        if (networkType != 1
                && (LiveState.isInConf(live.getLiveState()) || live.getLiveState() == LiveState.WATCH)) {
            Utils.postToastResShort(R.string.live_no_wifi_tips);
        }

        // 观看中播放出错时重新拉流
        if (live.getLiveState() == LiveState.WATCH) {
            BDCloudVideoView videoView = live.getVideoView();
            // Playback is restarted only if the view exists, the player is in ERROR and a relay
            // URL is known. The player is stopped, the render reset, and cookie headers set again
            // before the same URL is loaded.
            if (videoView != null
                    && live.playerState == PlayerState.STATE_ERROR
                    && !TextUtils.isEmpty(live.getRelayUrl())) {
                videoView.stopPlayback();
                videoView.reSetRender();
                videoView.setHeaders(CookieLogic.getRequestHeaders());
                videoView.setVideoPath(live.getRelayUrl()); // 开始播放
                videoView.start();
            }
            // Audience reconnection runs for every watched live, whether or not the player had
            // failed.
            LiveExceptionLogic.reconnectAudience(live);
        }

        // Any later network type other than -100 cancels the pending end: losing the network at
        // t=0 and recovering at t=20s keeps the live running.
        ThreadDispatcher.getInstance()
                .cancelMainMessages(79);
    }

    @Override
    @UiThread
    public void onPrepareCameraStateChange(boolean started) {
        for (LocalViewListener listener : viewListeners) {
            listener.onPrepareCameraStateChange(started);
        }
    }


    /******************************************************** other video ****************************************/

    @Override
    public void onCompletion() {
        // Uses the interface's default behaviour; no live-specific handling on completion.
        BDCloudVideoView.m_2.super.onCompletion();
    }

    @Override
    public void onBufferingUpdate(int percent) {
        BDCloudVideoView.m_2.super.onBufferingUpdate(percent);
    }

    @Override
    public void trackPlayTime(boolean hasStarted) {
        LiveRoom live = getCurrentLive();

        // Only watched lives are timed; for hosts, or when no live exists, nothing is recorded.
        if (live == null || !live.isWatching()) {
            return;
        }

        BDCloudVideoView videoView = live.getVideoView();

        if (videoView == null) {
            return;
        }

        // Called with true on PREPARING to stamp the start, and with false on PREPARED to record
        // buffering. For example, a start at 1000 and prepared at 2500 records a 1500 ms span
        // together with the video size, speed and frame rate.
        if (hasStarted) {
            playStartTime = System.currentTimeMillis();
        } else if (playStartTime != 0) {
            live.statsCollector.recordBuffering(playStartTime, System.currentTimeMillis(), videoView.getVideoWidth(),
                    videoView.getVideoHeight(), videoView.getDownloadSpeed(), videoView.getVideoOutputFramesPerSecond());

            // At most one status report with code 81 is pending at once. The first report is
            // posted with no delay, later ones 180000 ms (three minutes) after the buffering that
            // triggered them.
            if (!ThreadDispatcher.getInstance().hasWorkMessages(81)) {
                int d = live.statsCollector.firstReport ? 0 : 180 * 1000;
                ThreadDispatcher.getInstance()
                        .postSerialDelayedWhat(() -> reportLiveStatus(live), 81, d);
                live.statsCollector.firstReport = false;
            }
        }
    }

    @Override
    public void onMediaInfoChanged(final Message msg) {
        // The message is handed to player listeners through ThreadDispatcher.postMain rather than
        // on the calling thread.
        ThreadDispatcher.getInstance()
                .postMain(() -> notifyMediaInfo(msg));
    }

    @Override
    public void onPlayerError(int error, int extra) {
        final String msg = BDCloudVideoView.getPlayerErrorMsg(error, extra);

        VoipFacade.logCallNotice(TAG, "player error, msg = " + msg + ", code = " + error + ", extra = " + extra);
        LiveRoom live = getCurrentLive();
        // Errors are recorded and reported only while watching; for hosts they are only logged.
        if (live != null && live.isWatching()) {
            // 错误上报
            live.statsCollector.recordError(error, msg);
            LiveReport.reportMediaEvent(live);
        }
    }

    @Override
    public void onPlayerStateChanged(final PlayerState state) {
        LiveRoom live = getCurrentLive();
        if (live != null) {
            // The state is saved on the live at once, so onNetworkTypeChanged can check for
            // STATE_ERROR, while listeners are notified later through postMain.
            live.playerState = state;
        }

        ThreadDispatcher.getInstance()
                .postMain(() -> notifyPlayerState(state));

        if (state == PlayerState.STATE_PREPARING) {
            trackPlayTime(true);
        } else if (state == PlayerState.STATE_PREPARED) {
            trackPlayTime(false);
        }
    }

    @Override
    public void onLoadingStateChanged(final boolean isStart) {
        LiveRoom live = getCurrentLive();
        if (live != null) {
            // A loading start marks the live paused and a loading end clears it;
            // onLiveStateChanged resets this when the view is released.
            live.paused = isStart;
        }

        ThreadDispatcher.getInstance()
                .postMain(() -> notifyLoadingState(isStart));
    }

    private void notifyMediaInfo(Message msg) {
        for (VideoPlayerListener listener : playerListeners) {
            listener.onMediaInfoChanged(msg);
        }
    }

    private void notifyPlayerState(PlayerState state) {
        for (VideoPlayerListener listener : playerListeners) {
            listener.onPlayerStateChanged(state);
        }
    }

    private void notifyLoadingState(boolean start) {
        for (VideoPlayerListener listener : playerListeners) {
            listener.onLoadingStateChanged(start);
        }
    }

    /**
     * Static so the delayed task posted by trackPlayTime does not need the presenter, only the
     * live it captured.
     */
    public static void reportLiveStatus(LiveRoom live) {
        LiveReport.reportMediaEvent(live);
    }

    /******************************************************** dialog ****************************************/

    @UiThread
    public void showLiveDialog(String title, String content, DialogListener listener) {
        // A dialog still on screen is dismissed first so only one live prompt is visible at a
        // time.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = DialogLogic.getInstance()
                .showTopDialogFlag(null,
                        title,
                        content,
                        listener,
                        false);
    }

    @UiThread
    public void showExistLiveDialogWhenReady(String living, final long cid, final String ownerJid,
                                             final String notify, final boolean force) {
        VoipFacade.logCallNotice(TAG, "showExistLiveDialog::live=" + living + ", cid=" + cid);

        Activity activity = BaseActivity.getTopActivity();

        // While the top activity is Logo, missing or finishing, the dialog is retried once after
        // 700 ms; that retry shows the dialog without checking the activity again.
        if (activity instanceof Logo || activity == null || activity.isFinishing()) {
            ThreadDispatcher.getInstance()
                    .postMainDelayed(() ->
                                    showExistLiveDialogNow(living, cid, ownerJid, notify, force),
                            700L);
        } else {
            showExistLiveDialog(living, cid, ownerJid, notify, force);
        }
    }

    private void showExistLiveDialogNow(String living, final long cid, final String ownerJid,
                                        final String notify, final boolean force) {
        showExistLiveDialog(living, cid, ownerJid, notify, force);
    }

    @UiThread
    public final void showExistLiveDialog(String living, final long cid, final String ownerJid,
                                          final String notify, final boolean force) {
        VoipFacade.logCallNotice(TAG, "realShowExistLiveDialog::live=" + living + ", cid=" + cid);

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        final int color = VoipContext.application.getResources()
                .getColor(R.color.C_7, null);

        final String cancelText = VoipContext.application.getResources()
                .getString(R.string.common_cancel);
        final CharSequence cancelTextSpanny = CommonUtil.toColorText(cancelText, color);

        final String continueText = VoipContext.application.getResources()
                .getString(R.string.live_continue);
        final CharSequence continueTextSpanny = CommonUtil.toColorText(continueText, color);

        final String stopTip = VoipContext.application.getResources()
                .getString(R.string.live_quit_unexpected_tip);
        dialog = DialogLogic.getInstance()
                .showTopCharDialog("",
                        stopTip,
                        cancelTextSpanny,
                        continueTextSpanny,
                        new DialogListener() {
                            // The left (cancel) button stops the leftover live with the given
                            // conference details; the right (continue) button re-enters it through
                            // enterLive.
                            @Override
                            public boolean leftLogic() {
                                LiveExceptionLogic.stopLive(living, cid, ownerJid, force, notify);
                                return true;
                            }

                            @Override
                            public boolean rightLogic() {
                                enterLive(living);
                                return true;
                            }
                        }, false);
    }


    /********************************************************* live info ****************************************/

    public LiveRoom getCurrentLive() {
        // Every lookup of the current live in this class goes through here or straight to
        // LiveInteractor, so the presenter keeps no live of its own.
        return LiveInteractor.getInstance().getLive();
    }

    public interface StreamerNameCallback {
        void success(String name);
    }

    public void getLiveStreamerName(LiveRoom liveRoom, StreamerNameCallback callback) {
        // A null live or organizer still completes the callback, with an empty name, so callers
        // are never left waiting.
        if (liveRoom == null || liveRoom.organizer == null) {
            VoipFacade.logCallNotice(TAG, "getLiveStreamerName:: live or live streamer is null, live is " +
                    "null " + (liveRoom == null));
            callback.success("");
            return;
        }
        final long id = liveRoom.organizer.getUid();
        // 已鉴权用户异步拉取员工信息
        if (CorpLogic.getInstance().isCorpManager() && id > 0) {
            Runnable task =  () -> resolveStreamerName(id, callback, liveRoom);
            ThreadDispatcher.getInstance().postSerial(task);
        } else {
            VoipFacade.logCallNotice(TAG, "user is not authed or streamer id is invalid, streamer " +
                    "id is " + id);
            callback.success(liveRoom.organizer.getName());
        }
    }

    /**
     * Looks up the name in order: friend cache, then employee cache, then an employee request; the
     * first non-empty name wins. The callback can therefore run on the serial thread or on
     * whatever thread the request answers on.
     */
    public static void resolveStreamerName(long id, StreamerNameCallback callback, LiveRoom
            liveRoom) {
        // 直播人如果是好友，直接取好友的名字。
        Friend friend = FriendCache.getInstance().getFriendSync(id);
        if (friend != null && !TextUtils.isEmpty(friend.getEmployeeName())) {
            VoipFacade.logCallNotice(TAG, "getLiveStreamerName:: find in friend cache");
            callback.success(friend.getEmployeeName());
            return;
        }

        EmployeeEntity entity = EmployeeCache.getInstance().getEmployeeSync(id);

        if (entity != null && !TextUtils.isEmpty(entity.getName())) {
            VoipFacade.logCallNotice(TAG, "getLiveStreamerName:: find in employee cache");
            callback.success(entity.getName());
            return;
        }

        EmployeeLogic.getInstance()
                .requestEmployeeInfo(id, employeeEntity -> onEmployeeQueried(callback, liveRoom, employeeEntity));
    }

    public static void onEmployeeQueried(StreamerNameCallback callback, LiveRoom liveRoom, EmployeeEntity employeeEntity) {
        if (employeeEntity != null && !TextUtils.isEmpty(employeeEntity.getName())) {
            VoipFacade.logCallNotice(TAG, "getLiveStreamerName:: find in query employee");
            callback.success(employeeEntity.getName());
            return;
        }
        VoipFacade.logCallNotice(TAG, "getLiveStreamerName:: use default streamer name");
        // When the request returns no usable name, the organizer's stored name is used, so the
        // callback is always called exactly once.
        callback.success(liveRoom.organizer.getName());
    }

    public List<Conference> filterConferences(List<Conference> conferences, boolean isNotInCall) {
        // Works on a copy, so the caller's list is unchanged. Conferences whose ownerName is
        // "live" or "prepare_live" are removed, and all others are kept: [A("live"), B("x")]
        // returns [B].
        List<Conference> filtered = new ArrayList<>(conferences);

        Iterator<Conference> iterator = filtered.iterator();

        while (iterator.hasNext()) {
            Conference conference = iterator.next();
            if (!"live".equals(conference.ownerName) && !"prepare_live".equals(conference.ownerName)) {
                continue;
            }

            final long imId = ConferenceDbProvider.getInstance().getCurrentMember().imid;

            // A removed conference offers the leftover-live dialog only when no live is current,
            // the caller is not in a call, meetingStatus is 1 or 2, and self is an Android member
            // with call state 4.
            if (getCurrentLive() == null && isNotInCall
                    && (conference.meetingStatus == 2 || conference.meetingStatus == 1)
                    && conference.self != null
                    && "android".equals(conference.self.terminalType) && conference.self.getCallState() == 4) {
                // Each matching conference posts its own dialog, and each later dialog dismisses
                // the one before, so the last match is the one left showing.
                ThreadDispatcher.getInstance()
                        .postMain(() -> retryShowLiveDialog(conference, imId));
            }

            iterator.remove();
        }

        return filtered;
    }

    private void retryShowLiveDialog(Conference conference, final long imId) {
        // Maps the conference's fields onto the dialog's live, cid, owner and notify parameters;
        // force is true only when leaveTime equals the current member's imid.
        showExistLiveDialogWhenReady(conference.ownerNick,
                conference.conferenceId,
                conference.password,
                conference.ownerName,
                conference.leaveTime == imId);
    }

    /**
     * IM消息发到群
     */
    public void sendMessageToGroup() {
        LiveRoom liveRoom = getCurrentLive();

        if (liveRoom == null) {
            VoipFacade.logCallNotice(TAG, "sendMessageToGroup::  live is null!");
            return;
        }

        // Does nothing beyond a log line when no live is current.
        LiveAIOMessageUtil.sendLiveMessageToGroup(liveRoom);
    }

    /********************************************************* permission ****************************************/
    /**
     * 申请权限
     */
    public void requestPermissionsAndStart(final Activity activity, final long chatId, final int chatType, final String chatName) {
        PermissionUtil.PermissionRequestImpl.of(activity)
                .groups(PermissionGroups.CAMERA, PermissionGroups.MICROPHONE)
                .setCallback(new PermissionCallback() {
                    @Override
                    public void onPermissionGranted(int reqCode, List<String> grantedList,
                                                    Object[] objects) {
                        // Both camera and record-audio must be in the granted list; partial grants
                        // and denials take no action.
                        if (grantedList.contains("android.permission.CAMERA") && grantedList.contains
                                ("android.permission.RECORD_AUDIO")) {
                            LiveRoom live = LiveInteractor.getInstance()
                                    .getLive();

                            // A new live is prepared only when none exists or the current one is
                            // INVALID. It is set to INIT and given the chat id, type and name in
                            // its endTime, reconnectCount and roomUrl fields.
                            if (live == null || live.getLiveState() == LiveState.INVALID) {
                                live = LiveInteractor.getInstance()
                                        .getOrCreateLive();
                                live.setLiveState(LiveState.INIT);
                                live.endTime = chatId;
                                live.reconnectCount = chatType;
                                live.roomUrl = chatName;
                            }

                            // Only a live in INIT opens the live screen, so an existing live in
                            // any later state is not reopened by a second tap.
                            if (live.getLiveState() == LiveState.INIT) {
                                LiveAbManager.openLive(activity);
                            }
                        }
                    }

                    @Override
                    public void onPermissionDenied(int reqCode, List<String> grantedList,
                                                   Object[] objects,
                                                   boolean[] deniedPermissionGroupArray) {
                    }
                })
                .setMainThread(true)
                .check2();
    }


    /******************************************************* other ********************************************/

    /**
     * 创建进度重置
     */
    public void resetLiveSessionIfIdle() {
        LiveRoom live = LiveInteractor.getInstance().getLive();
        // Releases the live and the local preview only when there is no live or it has not
        // started; a live that is running or being watched is left alone.
        if (live == null
                || LiveState.isNotStarted(live.getLiveState())) {
            LiveInteractor.getInstance().releaseLive();

            LiveMediaManager.getInstance().releaseLocalPreview2();
        }
    }

    public boolean isCorpLiveEntranceAvailable() {
        // Unlike isLiveEntryEnabled, this also requires the live feature toggle and turns any
        // parse error into false.
        if (!MeetingToggles.isLiveEnabled()) {
            return false;
        } else {
            try {
                String liveEntrance = PreferenceUtil.getString("live_entrance_key", "");
                if (TextUtils.isEmpty(liveEntrance)) {
                    return false;
                }
                Map liveMap = (Map) JSON.parse(liveEntrance);
                String userId = String.valueOf(AccountManager2.getInstance().getUserId());
                // Only a string value "1" matches, because the map holds the parsed JSON values
                // and equals also compares their types.
                return liveMap.containsKey(userId) && "1".equals(liveMap.get(userId));
            } catch (Exception e) {
                VoipFacade.logCallError(TAG, "isCorpLiveEntranceAvailable:: check live entrance config error", e);
            }
        }
        return false;
    }
}
