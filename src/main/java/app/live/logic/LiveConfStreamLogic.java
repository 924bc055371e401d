/*
 * Keeps the video state of a live conference and decides which member fills the main view, which
 * members get the small views, and when a screen share or a pin overrides the normal choice. Input
 * arrives from SDK render callbacks (onRemoteRenderChange), SDK pin and active-speaker notices,
 * and member and room events from LivePresenter. Each of these updates the shared fields:
 * videoItems, bigItem, masterTagItem, shareScreenItem, the pin fields and layoutState. Results
 * leave through three paths: setBigItem for the main view, sortAndPush for sorted copies sent to
 * the VideoListener, and updateVideoLayout for the layout sent to the SDK. init must run before
 * render callbacks have any effect, and release undoes what init set up.
 */
package app.live.logic;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.baidu.hi.video.sdkwrapper.HiTextureView;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.utils.SpilVoipConstant;
import com.baidu.hi.voice.widget.ScaleContentView;
import com.baidu.hi.voip.VoipContext;
import com.baidu.speech.spil.sdk.comm.ConfPartyInfo;
import com.baidu.speech.spil.sdk.comm.SpilVoiceModule;
import com.baidu.speech.spil.sdk.comm.VideoLayoutParam;

import app.messaging.ContactInfoCache;
import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;

import app.meeting.callback.ConferenceCallbacks;
import app.meeting.callback.ConferenceDispatcher;
import app.meeting.callback.LocalViewDispatcher;

import app.meeting.state2.VideoBean;
import app.meeting.state2.VideoLayoutBuilder;

import app.flutter.rtc.FlutterTextureRenderer;

import account2.AccountManager2;

import live.model.LiveRoom;
import live.presenter.LivePresenter;

import floatwindow.LiveFloatWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * init registers one shared instance with LivePresenter as both a live listener and a view
 * listener, and release unregisters it. Many callbacks only forward to ConferenceDispatcher or
 * LocalViewDispatcher, passing this instance as the source.
 */
public class LiveConfStreamLogic implements ConferenceCallbacks.ConferenceEventListener,
        ConferenceCallbacks.LocalViewListener {
    public static final String TAG = "LiveConfStreamLogic";
    public static final String SHARE_SCREEN_TAG = "SUB_TAG_SHARE_SCREEN";
    public static final String DING_TAG = "SUB_TAG_DING";

    /**
     * The field is volatile so that an instance built inside the lock is seen fully built by
     * threads that read it without locking.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile LiveConfStreamLogic instance;
    public static LiveConfStreamLogic getInstance() {
        if (instance == null) {
            synchronized (LiveConfStreamLogic.class) {
                if (instance == null) {
                    instance = new LiveConfStreamLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Only one listener is held at a time. setListener replaces it, and removeListener clears it
     * only when given the same object.
     */
    public interface VideoListener {
        void updateVideoList(List<VideoBean> items, boolean needRefresh);

        void replaceBigSurfaceView(@NonNull VideoBean item);

        void switchCameraUi(@NonNull VideoBean item);
    }

    /**
     * This is recorded even while a pin is active, so findMemberToGoBig can fall back to it later.
     * 0 means none.
     */
    public long lastActiveUid = 0;   // 最后一个说话人uid
    /**
     * 0 means no ding. findMemberToGoBig checks dingUid > 0 before any other choice, and
     * onMemberRemoved clears it when that member leaves.
     */
    public long dingUid; // 置顶的人userId
    /**
     * Copy-on-write list: each for-each loop walks a snapshot, so adds and removes made during the
     * loop do not disturb it.
     */
    public final List<VideoBean> videoItems = new CopyOnWriteArrayList<>();
    /**
     * Replaced only through setBigItem, apart from the initial value set in init.
     */
    public VideoBean bigItem; // 大流逻辑
    public VideoBean masterTagItem; //大窗口状态信息
    /**
     * Kept out of videoItems. sortAndPush adds it to the pushed list unless it is already bigItem.
     */
    public VideoBean shareScreenItem; //屏幕共享状态信息
    public FlutterTextureRenderer textureRenderer; // 大窗口
    public View masterView; //大窗口
    public View contentView; //屏幕共享view
    public ScaleContentView scaleContentView; //屏幕共享流整体的view
    public int localViewWidth; // 本地视频宽度
    public int localViewHeight; // 本地视频高度
    public List<VideoLayoutParam> layoutParams; // 视频布局参数

    /**
     * init creates its own fixed count of five views, which matches this value.
     */
    public final int maxSmallViews = 5;
    public final List<View> smallViews = new ArrayList<>(maxSmallViews);
    /**
     * updatePartyInfo replaces the whole map. Members missing from it get the default weight in
     * applyPartyWeights.
     */
    public Map<Long, Integer> partyWeights = new HashMap<>();
    public VideoListener listener;
    public ConfPartyInfo[] confParties;
    public final VideoLayoutBuilder layoutState = new VideoLayoutBuilder();

    public boolean pinned; // 是否有主屏置顶
    /**
     * Set to 2 by showShareScreen and to 4 by the ding paths. setPinState forces it to 0 whenever
     * pinned is false.
     */
    public int pinType;
    public long pinnedUid; // 置顶人员

    /**
     * Set true only at the end of init, after the views and listeners exist, and reset by release.
     * onRenderStart ignores streams while it is false.
     */
    public boolean initialized = false;


    /**
     * Runs from the delayed message that renderActiveMember posts, so the pin is checked when the
     * message runs, not when it was posted.
     */
    private void renderMemberItem(ConferenceMember member) {
        if (pinned) {
            // 画面已经被置顶了
            return;
        }
        // The surface is reused only when masterTagItem belongs to the same member, so the main
        // view keeps showing the stream that is already rendering.
        VideoBean item = new VideoBean(null, member);
        if (masterTagItem != null) {
            // 直接复用之前下面的surfaceView
            if (masterTagItem.member != null && masterTagItem.member.imid == member.imid) {
                item.surfaceView = masterTagItem.surfaceView;
                item.height = masterTagItem.height;
                item.width = masterTagItem.width;
            }
        }
        showItem(item);
    }

    /**
     * Receives the lookup result from searchMembersInfoAndUpdateUi. The raw list is cast element
     * by element, so each element must be a ConferenceMember. Members that are already listed only
     * get their object replaced; new members are appended.
     */
    private void syncMemberList(List list) {
        List<ConferenceMember> pureConferenceMembers = new ArrayList<>();
        if (list == null) {
            return;
        }
        for (Object conferenceMember : list) {
            ConferenceMember mem = (ConferenceMember) conferenceMember;
            boolean find = false;
            for (VideoBean item : videoItems) {
                // Existing items are matched by imid, so a member keeps a single item.
                if (item.member != null && item.member.imid == mem.imid) {
                    item.member = mem; //刷新视频中的member中的权重
                    find = true;
                    break;
                }
            }
            if (!find) {
                pureConferenceMembers.add(mem);
            }
        }
        for (ConferenceMember conferenceMember : pureConferenceMembers) {
            VideoBean videoBean = new VideoBean(null, conferenceMember);
            // The local user's new item is bound straight to the local preview view at the current
            // capture size, since no render callback arrives for it.
            if (conferenceMember.imid == AccountManager2.getInstance().getUserIdValue()) {
                videoBean.surfaceView = LiveMediaManager.getInstance().getPreviewView();
                videoBean.height = localViewHeight;
                videoBean.width = localViewWidth;
            }
            videoItems.add(videoBean);
        }
        // Weights are applied before sorting because the newly appended members still lack them.
        applyPartyWeights();
        sortAndPush(true);
    }

    /**
     * Handles a pin notice from the SDK. Its effect is local only: unlike setAllDing it does not
     * check whether a share is running or whether the member is on stage.
     */
    public void onSdkDingChanged(boolean isDing, long operatorUid, long userId) {
        VoipFacade.logCallNotice(DING_TAG, "onSdkDingChanged allDing:" + isDing
                + ", opUid:" + operatorUid + ", dingUid" + userId);
        // Skips notices caused by this user, because setAllDing has already applied them locally.
        if (AccountManager2.getInstance().getUserIdValue() == operatorUid) {
            return;
        }
        layoutState.localVideo.setUid(isDing ? userId : 0L);
        dingUid = isDing ? userId : 0;
        // A ding notice changes the pin only when there is no pin or the pin is already a ding
        // (type 4). This keeps a share pin (type 2) in place, although dingUid is still recorded
        // above.
        if (pinType == 4 || pinType == 0) {
            setPinState(isDing, 4, userId);
            updateVideoLayout(false, true);
            if (isDing) {
                renderDingMember(userId);
            }
        }
    }

    /**
     * The id is stored before the pin check, so a later unpin can fall back to the last speaker.
     */
    public void onSdkActiveUid(String uid) {
        LiveRoom room = LivePresenter.getInstance().getCurrentLive();
        if (room == null || !LiveRoom.LiveState.isInConf(room.getLiveState())) {
            return;
        }
        long userId = Long.parseLong(uid);
        lastActiveUid = userId;
        if (pinned) {
            return;
        }
        renderActiveMember(userId);
    }

    /**
     * Stores the new weights and re-sorts the list with them. confParties is only stored here.
     */
    public void updatePartyInfo(ConfPartyInfo[] parties, Map<Long, Integer> partyWeightsVal) {
        confParties = parties;
        partyWeights = partyWeightsVal;
        applyPartyWeights();
        sortAndPush(true);
    }

    /**
     * The room's member is cloned, so setting locked does not change the shared room object. An
     * unknown id gets a fresh member whose call state is set to 4.
     */
    public final void showShareScreen(long userId, int width, int height) {
        LiveRoom room = LivePresenter.getInstance().getCurrentLive();
        if (room == null) {
            return;
        }
        ConferenceMember pureBean = room.getMemberById(userId);
        ConferenceMember conferenceMember;
        if (pureBean != null) {
            conferenceMember = pureBean.clone();
        } else {
            conferenceMember = new ConferenceMember(userId);
            conferenceMember.setCallState(4);
        }
        // locked marks this member as the share stream. stopShareScreen and setBigItem's log read
        // the flag, and isNotMutedOrLocked depends on it.
        conferenceMember.locked = true;
        shareScreenItem = new VideoBean(scaleContentView, conferenceMember);
        shareScreenItem.width = width;
        shareScreenItem.height = height;
        // Pins with type 2 before showing the item, so a delayed active-speaker render sees pinned
        // and does not replace the share.
        setPinState(true, 2, userId);
        showItem(shareScreenItem);
    }

    /**
     * With needCheck true, a stop for someone other than the current sharer is ignored. For
     * example, if user 7 is sharing, a stop for user 9 only logs.
     */
    public final void stopShareScreen(long userId, boolean needCheck) {
        VideoBean item = shareScreenItem;
        if (needCheck && item != null && item.member.imid != userId) {
            VoipFacade.logCallNotice(SHARE_SCREEN_TAG, "忽略取消分享, 当前分享人" + item.member.imid);
            return;
        }
        layoutState.getRemoteVideo().setUid(0L);
        // The pin is cleared only if it was a share pin, so a ding pin set during the share
        // survives.
        if (pinType == 2) {
            setPinState(false, 0, 0L);
        }
        // A new main member is picked only while the share item still holds the main view.
        // findMemberToGoBig runs before shareScreenItem is cleared.
        if (bigItem != null && bigItem.member.locked) {
            findMemberToGoBig();
        }
        shareScreenItem = null;
        sortAndPush(true);
    }

    /**
     * Ties one small renderer view to one member.
     */
    public final void bindSmallView(long userId, int width, int height, FlutterTextureRenderer viewRender) {
        for (VideoBean videoBean : videoItems) {
            // Any other item that still points at this view is detached first, so one view never
            // appears under two members.
            if (videoBean.surfaceView == viewRender.getView() && videoBean.member.imid != userId) {
                VoipFacade.logCallNotice(TAG, videoBean.member.imid + "的view置为null");
                videoBean.surfaceView = null;
            }
            // The view is attached only if the member passes isNotMutedOrLocked. Its call state is
            // then forced to 4.
            if (videoBean.member.imid == userId && videoBean.member.isNotMutedOrLocked()) {
                videoBean.surfaceView = viewRender.getView();
                videoBean.member.setCallState(4);
                videoBean.width = width;
                videoBean.height = height;
                VoipFacade.logCallNotice(TAG, videoBean.member.imid + "小窗口有视频了");
            }
        }
        sortAndPush(false);
    }

    /**
     * Sorts a starting stream by its source: screen share, main renderer, or small view.
     */
    public void onRenderStart(FlutterTextureRenderer viewRender, long userId, int width, int height,
                              @SpilVoipConstant.VideoType int textureType) {
        boolean videoViewStartRenderCallBack = initialized;
        if (!videoViewStartRenderCallBack) {
            VoipFacade.logCallNotice(TAG, "render 还没准备好就开始来流了");
            return;
        }
        // A null renderer does not change any item; it only resends the current layout to the SDK.
        if (viewRender == null) {
            updateLayout();
            return;
        }
        // Type 1 is treated as a screen share. The main renderer or type 2 goes to the main view,
        // and every other case goes to a small view.
        if (textureType == 1) {
            VoipFacade.logCallNotice(TAG, "SDK开始推屏幕共享视频流 uid="
                    + userId + (viewRender.getView() == contentView) + "; width=" + width
                    + ",height=" + height + viewRender);
            showShareScreen(userId, width, height);
        } else if (viewRender == textureRenderer || textureType == 2) {
            VoipFacade.logCallNotice(TAG, "onMasterViewStartRender uid=" + userId
                    + "; width=" + width + ",height=" + height + viewRender);
            renderMasterView(userId, width, height);
        } else {
            VoipFacade.logCallNotice(TAG, "onSmallViewStartRender uid=" + userId
                    + "; width=" + width + ",height=" + height + viewRender);
            bindSmallView(userId, width, height, viewRender);
        }
    }

    /**
     * The main renderer only drops its remembered item and tag. Small views (type 0) are detached
     * from their items. Other types are logged only.
     */
    public void onRenderStop(FlutterTextureRenderer viewRender, long userId, int textureType) {
        VoipFacade.logCallNotice(TAG, "onStopRemoteRender uid=" + userId + "viewType="
                + textureType + viewRender);
        if (textureRenderer == viewRender) {
            masterTagItem = null;
            if (masterView != null) {
                masterView.setTag(null);
            }
        } else if (textureType == 0) {
            // Loops over a copy and skips null entries, then pushes without a full refresh.
            for (VideoBean videoBean : new ArrayList<>(videoItems)) {
                if (videoBean != null && videoBean.surfaceView == viewRender.getView()) {
                    videoBean.surfaceView = null;
                }
            }
            sortAndPush(false);
        }
    }

    /**
     * Clears the layout's small-view members, so the SDK receives a layout without small views.
     */
    public void clearSmallViews() {
        layoutState.members.clear();
        updateLayout();
    }

    /**
     * Pins or unpins a member for everyone from a user action. It runs on the main thread through
     * postAllDing.
     */
    public void setAllDing(long userId, boolean allDing) {
        VoipFacade.logCallNotice(DING_TAG, "allDingMember uid=" + userId + ", allDing=" + allDing);
        LiveRoom live = LivePresenter.getInstance().getCurrentLive();
        if (live == null || !LiveRoom.LiveState.isInConf(live.getLiveState())) {
            return;
        }
        // A nonzero remote uid means a share is running, and a ding cannot override it.
        long shareUid = layoutState.remoteVideo.getUid();
        if (shareUid > 0) {
            VoipFacade.logCallNotice(DING_TAG, "当前正在屏幕共享，忽略置顶操作");
            return;
        }
        ConferenceMember member = live.getMemberById(userId);
        // Only members present in the room whose isCallStateFour() is true can be pinned.
        if (member == null || !member.isCallStateFour()) {
            VoipFacade.logCallNotice(DING_TAG, "member 不合法");
            return;
        }
        layoutState.localVideo.setUid(allDing ? userId : 0);
        dingUid = allDing ? userId : 0;
        // On unpin, userId is replaced by 0 in all three fields, so no stale uid remains.
        setPinState(allDing, 4, allDing ? userId : 0);
        updateVideoLayout(true, false);
        if (allDing) {
            renderDingMember(userId);
        }
    }

    public final void renderActiveMember(long userId) {
        // 取消所有还未处理的延时消息处理
        ThreadDispatcher.getInstance().cancelMainMessages(65);
        // Each call first cancels any render still waiting under message id 65. In quick speaker
        // changes, only the last request within the delay actually renders. For example, speakers
        // A and then B within one second result in only B being shown.
        LiveRoom live = LivePresenter.getInstance().getCurrentLive();
        if (live == null) {
            return;
        }
        ConferenceMember member = live.getMemberById(userId);
        if (member != null && member.isCallStateFour()) {
            VoipFacade.logCallNotice(TAG, "renderActive userId=" + userId);
            // A member with isMuteModeOn() is shown at once; any other member waits 1000 ms before
            // switching.
            long delay = member.isMuteModeOn() ? 0L : 1000L;
            ThreadDispatcher.getInstance().postMainDelayedWhat(() -> renderMemberItem(member), 65, delay);
        }
    }

    // 选中某个麦上用户置顶
    public final void renderDingMember(long userId) {
        // A pinned member is shown at once, unlike renderActiveMember. A member not in the room
        // still gets a placeholder item.
        LiveRoom live = LivePresenter.getInstance().getCurrentLive();
        if (live == null) {
            return;
        }
        VoipFacade.logCallNotice(TAG, "renderDingMember userId=" + userId);
        ConferenceMember member = live.getMemberById(userId);
        if (member == null) {
            member = new ConferenceMember(userId);
        }
        VideoBean item = new VideoBean(null, member);
        if (masterTagItem != null && masterTagItem.member != null && masterTagItem.member.imid == member.imid) {
            item.surfaceView = masterTagItem.surfaceView;
            item.width = masterTagItem.width;
            item.height = masterTagItem.height;
        }
        setBigItem(item);
    }

    /**
     * Active state changes only on a switch. Deactivation sends no new layout, while reactivation
     * from inactive triggers updateLayout. Repeated calls with an unchanged state therefore send
     * nothing.
     */
    public final void updateLocalState(VideoBean item) {
        if (!item.member.isNotMutedOrLocked()) {
            layoutState.localVideo.setActive(false);
        } else if (!layoutState.localVideo.isActive()) {
            layoutState.localVideo.setActive(true);
            updateLayout();
        }
    }

    // 更新布局参数
    public void updateVideoLayout(boolean needStopTimeount, boolean needUpdateBig) {
        // Nothing is sent to the SDK unless a live is in conference.
        LiveRoom live = LivePresenter.getInstance().getCurrentLive();
        if (live == null || !LiveRoom.LiveState.isInConf(live.getLiveState())) {
            return;
        }
        // The current layoutParams go in together with layoutState. A null result keeps the
        // previous params.
        List<VideoLayoutParam> sdkLayoutParam = SpilVoiceModule.sdkSetLiveVideoLayout(layoutParams,
                layoutState, needStopTimeount, needUpdateBig, live.getLiveType());
        if (sdkLayoutParam != null) {
            // The params the SDK returns are kept only once the call is connected (status 3).
            if (live.isStatusStopped()) {
                layoutParams = sdkLayoutParam;
            }
        }
    }

    /**
     * 根据能看到的成员, 构造新的数据源, 更新UI
     */
    public final void searchMembersInfoAndUpdateUi() {
        VoipFacade.logCallNotice(TAG, "searchMembersInfoAndUpdateUi");
        ContactInfoCache contactsCache = InCallPresenter.getInstance().getContactsCache();
        final LiveRoom room = LivePresenter.getInstance().getCurrentLive();
        if (room == null) {
            return;
        }
        // The on-stage list is copied so that the contact lookup works on a fixed list, and its
        // result feeds syncMemberList.
        final ArrayList<ConferenceMember> copy = new ArrayList<>(room.getOnStageMembers());
        contactsCache.findConfMemberInfo(copy, Collections.emptyList(), this::syncMemberList);
    }

    /**
     * Unpinning resets the type and uid whatever is passed. For example, setPinState(false, 4,
     * 123) leaves pinned false, pinType 0 and pinnedUid 0.
     */
    public final void setPinState(boolean pinned, int pinType, long pinnedUid) {
        this.pinned = pinned;
        this.pinType = pinned ? pinType : 0;
        this.pinnedUid = pinned ? pinnedUid : 0;
    }

    /**
     * An empty videoItems pushes nothing, even if a share item exists.
     */
    public final void sortAndPush(boolean needRefresh) {
        if (videoItems.isEmpty()) {
            return;
        }
        try {
            final List<VideoBean> data;
            // A copy is sorted so that videoItems keeps its own order.
            data = new ArrayList<>(videoItems);
            if (shareScreenItem != null) {
                if (bigItem != shareScreenItem) {
                    data.add(shareScreenItem);
                }
            }
            // snapshotState runs on every member before Collections.sort, so VideoBean's ordering
            // is applied after that call.
            for (VideoBean videoBean : data) {
                if (videoBean.member != null) {
                    videoBean.member.snapshotState();
                }
            }
            // A failure in sorting or pushing is logged here and the listener gets no update for
            // this round.
            Collections.sort(data);
            pushVideoList(data, needRefresh);
        } catch (Exception e) {
            VoipFacade.logCallError(TAG, "sortList error", e);
        }
    }

    /**
     * Items without a member are ignored.
     */
    public void setBigItem(VideoBean item) {
        if (item == null || item.member == null) {
            return;
        }
        // For the local user with video on, the surface is always the local texture view at the
        // capture size, whatever view the item carried before.
        if (item.isLocal() && item.member.isNotMutedOrLocked()) {
            item.surfaceView = LiveMediaManager.getInstance().getTextureView();
            item.width = localViewWidth;
            item.height = localViewHeight;
        }
        bigItem = item;
        VoipFacade.logCallNotice(TAG, bigItem.member.imid + "上主屏啦 屏幕共享=" + bigItem.member.locked
                + bigItem.surfaceView);
        updateLocalState(item);
        LiveFloatWindow.getInstance().updateVideo(item);
        // The camera UI is switched before the main surface is replaced.
        if (getListener() != null) {
            getListener().switchCameraUi(item);
            getListener().replaceBigSurfaceView(item);
        }
    }

    /**
     * An empty map leaves every member's existing maxVolume untouched.
     */
    public void applyPartyWeights() {
        if (partyWeights.isEmpty()) {
            return;
        }
        for (VideoBean videoBean : videoItems) {
            ConferenceMember member = videoBean.member;
            if (member != null) {
                Integer weight = partyWeights.get(member.imid);
                // Members absent from the map get 50000. recycleSmallViews excludes members with
                // that value from the small views.
                if (weight == null) {
                    weight = 50000;
                }
                member.maxVolume = weight;
            }
        }
    }

    /**
     * The listener gets new VideoBean objects holding member.clone() results, not the items this
     * class keeps changing.
     */
    public final void pushVideoList(List<VideoBean> list, boolean needRefresh) {
        List<VideoBean> videoBeans = new ArrayList<>();
        for (VideoBean videoBean : list) {
            VideoBean newVideoBean = new VideoBean(videoBean.surfaceView, videoBean.member.clone());
            newVideoBean.width = videoBean.width;
            newVideoBean.height = videoBean.height;
            videoBeans.add(newVideoBean);
        }
        if (getListener() != null) {
            getListener().updateVideoList(videoBeans, needRefresh);
        }
    }

    @Override
    public void onLiveStateChanged(LiveRoom room) {
        ConferenceDispatcher.notifyLiveStateChanged(this, room);
    }

    @Override
    public void onLiveCreateSuccess(LiveRoom room) {
        ConferenceDispatcher.notifyLiveCreated(this, room);
    }

    @Override
    public void onLiveStarted(LiveRoom room) {
        // Stale items are removed and the share state is realigned before new member data is
        // fetched, so the fetch result is merged into a cleaned list.
        removeStaleMembers();
        syncPinnedMember();
        searchMembersInfoAndUpdateUi();
    }

    @Override
    public void onStartLiveFailed(LiveRoom room) {
        ConferenceDispatcher.notifyLiveFailed(this, room);
    }

    @Override
    public void onMemberJoined(ConferenceMember member) {
        searchMembersInfoAndUpdateUi();
    }

    /**
     * Every field that could refer to the departing member is cleared before findMemberToGoBig
     * runs, so it cannot pick that member again.
     */
    public void onMemberRemoved(ConferenceMember member) {
        VoipFacade.logCallNotice(TAG, "onMemberRemoved uid=" + member.imid);
        if (dingUid == member.imid) {
            dingUid = 0;
        }
        if (masterTagItem != null && masterTagItem.member.imid == member.imid) {
            masterTagItem = null;
        }
        if (shareScreenItem != null && shareScreenItem.member.imid == member.imid) {
            shareScreenItem = null;
        }
        if (lastActiveUid == member.imid) {
            lastActiveUid = 0;
        }

        // A new main member is picked only if the departing one held the main view. The pin is
        // dropped only if it pinned this member.
        if (bigItem != null && bigItem.member != null && bigItem.member.imid == member.imid) {
            if (pinnedUid == member.imid) {
                setPinState(false, 0, 0);
            }
            findMemberToGoBig();
        }
        // Every matching item is removed.
        for (int i = videoItems.size() - 1; i >= 0; i--) {
            // The loop runs backwards by index so that removals do not shift entries it has yet to
            // visit.
            VideoBean item = videoItems.get(i);
            if (item.member == null || item.member.imid != member.imid) {
                continue;
            }
            videoItems.remove(item);
        }
        sortAndPush(true);
    }

    @Override
    public void onMemberLeft(ConferenceMember member) {
        onMemberRemoved(member);
    }

    @Override
    public void onMemberUpdated(ConferenceMember member) {
        searchMembersInfoAndUpdateUi();
    }

    @Override
    public void onMemberAudioChanged(ConferenceMember member) {
        VoipFacade.logCallNotice(TAG, "onMemberMicMuteChange::member is "
                + member.imid + ", mic mute " + member.isMicMuted());
        // The new mute state is copied into the main item only when the main member matches and
        // passes isNotMutedOrLocked. setBigItem then reapplies that item.
        if (bigItem != null && bigItem.member != null) {
            if (bigItem.member.imid == member.imid && bigItem.member.isNotMutedOrLocked()) {
                bigItem.member.setMuteState(member.getMuteState());
                setBigItem(bigItem);
            }
        }
        sortAndPush(false);
    }

    @Override
    public void onMemberVideoChanged(ConferenceMember member) {
        VoipFacade.logCallNotice(TAG, "onMemberVideoMuteChange::member is "
                + member.imid + ", camera mute = " + member.isMuteModeOn());
        if (bigItem != null && bigItem.member != null) {
            if (bigItem.member.imid == member.imid && bigItem.member.isNotMutedOrLocked()) {
                bigItem.member.setMuteMode(member.getMuteMode());
                setBigItem(bigItem);
            }
        }
        sortAndPush(false);
    }

    @Override
    public void onChatMuteChanged(boolean isMuted) {
        ConferenceDispatcher.notifyChatMuteChanged(this, isMuted);
    }

    @Override
    public void onInteractEnableChanged(boolean enable) {
        ConferenceDispatcher.notifyInteractEnableChanged(this, enable);
    }

    @Override
    public void onPrepareCameraStateChange(boolean ready) {
        LocalViewDispatcher.notifyPrepareCameraStateChanged(this, ready);
    }

    @Override
    public void onMemberCountChange(int memCount, int visitorCount) {
        ConferenceDispatcher.notifyMemberCountChanged(this, memCount, visitorCount);
    }

    @Override
    public void onAudienceNoPermission() {
        ConferenceDispatcher.notifyAudienceNoPermission(this);
    }

    @Override
    public void onAudienceCountChanged(int count) {
        ConferenceDispatcher.notifyAudienceCount(this, count);
    }

    @Override
    public void onRoleChanged(int role) {
        ConferenceDispatcher.notifyPermissionChanged(this, role);
    }

    @Override
    public void onNetworkTypeChanged(int state) {
        ConferenceDispatcher.notifyNetworkTypeChanged(this, state);
    }

    @Override
    public void onNetworkStatusChanged(int status) {
        ConferenceDispatcher.notifyNetworkStatusChanged(this, status);
    }

    @Override
    public void onLocalViewSizeChange(int width, int height) {
        VoipFacade.logCallNotice(TAG, "onLocalViewSizeChange::width " + width + ", height " + height);
        // The size is stored first so that later local items and setBigItem use the new values.
        localViewWidth = width;
        localViewHeight = height;
        // Only the local user's main item with video on takes the new size.
        if (bigItem != null && bigItem.isLocal() && bigItem.member.isNotMutedOrLocked()) {
            bigItem.height = height;
            bigItem.width = width;
            // 大流去更新尺寸
            setBigItem(bigItem);
        }
        // Only the first local item with video on is resized, and the loop stops there.
        for (int i = 0; i < videoItems.size(); i++) {
            VideoBean item = videoItems.get(i);
            if (item.member == null) {
                continue;
            }
            if (item.isLocal() && item.member.isNotMutedOrLocked()) {
                item.height = height;
                item.width = width;
                break;
            }
        }
        sortAndPush(false);
    }

    /**
     * Matching items are collected first and removed afterwards, so the loop itself does not
     * remove from the list.
     */
    public final void removeStaleMembers() {
        LiveRoom room = LivePresenter.getInstance().getCurrentLive();
        if (room == null) {
            return;
        }
        List<VideoBean> staleItems = new ArrayList<>();
        for (VideoBean item : videoItems) {
            if (item.member == null) {
                continue;
            }
            ConferenceMember conferenceMember = room.getMemberById(item.member.imid);
            // An item is stale when its member is gone from the room or its call state is no
            // longer 4.
            if (conferenceMember == null || conferenceMember.getCallState() != 4) {
                staleItems.add(item);
            }
        }
        for (VideoBean item : staleItems) {
            videoItems.remove(item);
        }
    }

    /**
     * Realigns the share state with the room. The first on-stage member with sharing set counts as
     * the sharer.
     */
    public final void syncPinnedMember() {
        LiveRoom room = LivePresenter.getInstance().getCurrentLive();
        if (room == null) {
            return;
        }
        List<ConferenceMember> onStageMembers = new ArrayList<>(room.getOnStageMembers());
        ConferenceMember sharingMember = null;
        for (ConferenceMember member : onStageMembers) {
            if (member.sharing) {
                sharingMember = member;
                break;
            }
        }
        // A local share item is stopped, without the sharer check, when nobody is sharing or a
        // different member is sharing.
        if (sharingMember == null) {
            if (shareScreenItem != null) {
                stopShareScreen(shareScreenItem.member.imid, false);
            }
        } else if (shareScreenItem != null && shareScreenItem.member.imid != sharingMember.imid) {
            stopShareScreen(shareScreenItem.member.imid, false);
        }
        // The remote uid is set to the sharer, or to 0 when there is none.
        layoutState.getRemoteVideo().setUid(sharingMember == null ? 0 : sharingMember.imid);
    }

    /**
     * Picks the next main member in this order: pinned ding member, then the main-renderer member,
     * then the last speaker, then this user. For example, with dingUid 0, no masterTagItem and
     * lastActiveUid 42, member 42 is rendered after the delay in renderActiveMember.
     */
    public final void findMemberToGoBig() {
        VoipFacade.logCallNotice(TAG, "findMemberToGoBig");
        // Only the ding choice pins and shows at once. The other choices go through
        // renderActiveMember's delayed post.
        if (dingUid > 0) {
            setPinState(true, 4, dingUid);
            renderDingMember(dingUid);
        } else if (masterTagItem != null) {
            renderActiveMember(masterTagItem.member.imid);
        } else if (lastActiveUid > 0) {
            renderActiveMember(lastActiveUid);
        } else {
            renderActiveMember(AccountManager2.getInstance().getUserIdValue());
        }
    }

    @Override
    public void onWatchInfoRefresh() {
        ConferenceDispatcher.notifyWatchInfoRefresh(this);
    }

    @Override
    public void onNewMsgReceived(LiveRoom room) {
        ConferenceDispatcher.notifyNewMessage(this, room);
    }

    /**
     * A second call does nothing until release resets initialized.
     */
    public void init(@NonNull LiveRoom room) {
        if (initialized) {
            return;
        }
        // When canUseFlutter() is true this returns before setting initialized, so render
        // callbacks stay ignored.
        if (LiveAbManager.canUseFlutter()) {
            return;
        }
        VoipFacade.logCallNotice(TAG, "init");
        masterView = new HiTextureView(VoipContext.application);
        textureRenderer =((HiTextureView) masterView).getTextureRenderer();
        // The small views are created with the application context, which lets them outlive any
        // single screen.
        for (int i = 0; i < 5; i++) {
            smallViews.add(new HiTextureView(VoipContext.application));
        }
        scaleContentView = new ScaleContentView(VoipContext.application);
        contentView = scaleContentView.getContentView();
        layoutState.localVideo.setRenderer(textureRenderer);
        layoutState.remoteVideo.setRenderer(scaleContentView.getContentRender());
        localViewWidth = LiveMediaManager.getInstance().getCaptureWidth();
        localViewHeight = LiveMediaManager.getInstance().getCaptureHeight();
        // The local member starts with the room's current audio and video mute state. Its item is
        // the first main item, bound to the local texture view at the capture size.
        final ConferenceMember localMember = new ConferenceMember(AccountManager2.getInstance().getUserIdValue());
        localMember.setMuteMode(room.muteState.getVideoMute());
        localMember.setMuteState(room.muteState.getAudioMute());

        bigItem = new VideoBean(LiveMediaManager.getInstance().getTextureView(), localMember);
        bigItem.height = localViewHeight;
        bigItem.width = localViewWidth;

        // Listeners are registered only after all views exist, so no callback arrives before the
        // views are ready.
        LivePresenter.getInstance().addLiveListener(this);
        LivePresenter.getInstance().addViewListener(this);
        initialized = true;
    }

    /**
     * Records the stream now on the main renderer, then decides whether it may take over the main
     * view.
     */
    public final void renderMasterView(long userId, int width, int height) {
        masterView.setTag(userId);
        masterTagItem = new VideoBean(masterView, new ConferenceMember(userId));
        masterTagItem.member.setCallState(4);
        masterTagItem.width = width;
        masterTagItem.height = height;
        // 取消所有还未处理的延时消息处理
        ThreadDispatcher.getInstance().cancelMainMessages(65);
        // When the stream belongs to the current main member with video on, that member object is
        // shared, so mute updates reach both items.
        if (bigItem != null && userId == bigItem.member.imid && bigItem.member.isNotMutedOrLocked()) {
            masterTagItem.member = bigItem.member;
        }
        // While a pin holds a main item that fails isNotMutedOrLocked, such as a share, the new
        // stream does not replace it.
        if (pinned && bigItem != null && !bigItem.member.isNotMutedOrLocked()) {
            VoipFacade.logCallNotice(TAG, "非摄像头画面置顶状态 来的大流不是主屏上的人 置顶uid="
                    + bigItem.member.imid + ", isScreenClone=" +  bigItem.member.locked);
            return;
        }
        // A pin for a different user keeps its member. If that member was using the main renderer
        // view, the view is taken away, because it now shows the new stream.
        if (pinned && bigItem != null && userId != bigItem.member.imid) {
            VoipFacade.logCallNotice(TAG, "置顶状态 来的大流不是主屏上的人 置顶uid=" + bigItem.member.imid);
            if (bigItem.surfaceView == masterView) {
                bigItem.surfaceView = null;
            }
            setBigItem(bigItem);
            return;
        }
        showItem(masterTagItem);
    }

    /**
     * Rebuilds the small-view layout from the visible list range, start to end inclusive.
     */
    public final void recycleSmallViews(int start, int end, List<VideoBean> list) {
        List<VideoBean> pinedBeans = new ArrayList<>();
        List<View> avaliableTextureViews = new ArrayList<>(smallViews);
        for (int i = 0; i < list.size(); i++) {
            VideoBean videoBean = list.get(i);
            // A candidate must be remote, have call state 4, pass isNotMutedOrLocked, and have a
            // weight other than the default 50000.
            if (videoBean.member != null && !videoBean.isLocal() && videoBean.member.isCallStateFour() && videoBean.member.isNotMutedOrLocked() &&
                    videoBean.member.maxVolume != 50000 && i >= start && i <= end) {
                videoBean.setRenderView(videoBean.surfaceView);
                avaliableTextureViews.remove(videoBean.surfaceView);
                pinedBeans.add(videoBean);
            }
        }
        // Candidates that already hold a view keep it. The rest get free views in list order. For
        // example, with five views, two already held, and four candidates without a view, three of
        // those four are assigned and the fourth is left out of the layout.
        layoutState.members.clear();
        int index = 0;
        for (VideoBean bean : pinedBeans) {
            if (bean.getRenderView() != null) {
                layoutState.members.add(bean);
                continue;
            }
            if (index < avaliableTextureViews.size()) {
                // 分配一个空闲的小窗口
                View view = avaliableTextureViews.get(index);
                bean.setRenderView(view);
                index++;
                layoutState.members.add(bean);
            }
        }
    }

    /**
     * 列表空闲时重新分配小窗口并刷新布局
     */
    public void onRecyclerViewIdled(int start, int end, @NonNull List<VideoBean> videos) {
        // The small views are reassigned first, and only then is the layout sent to the SDK.
        VoipFacade.logCallNotice(TAG, "onRecyclerViewIdled" + start + ":" + end + ", beans.size()=" + videos.size());
        recycleSmallViews(start, end, videos);
        updateLayout();
    }

    public void onRemoteRenderChange(boolean prepared, FlutterTextureRenderer videoRender, String uid, int width, int height,
                                     @SpilVoipConstant.VideoType int type) {
        // This only logs; onRenderStart itself ignores the stream while initialized is false.
        if (!initialized) {
            VoipFacade.logCallNotice(TAG, "onRemoteRenderChange videoRender is not ready");
        }
        long userId;
        try {
            userId = Long.parseLong(uid);
        } catch (NumberFormatException e) {
            VoipFacade.logCallError(TAG, "onRemoteRenderChange error", e);
            return;
        }
        // A non-numeric uid returns above. Otherwise prepared picks whether the stream starts or
        // stops.
        if (prepared) {
            onRenderStart(videoRender, userId, width, height, type);
        } else {
            onRenderStop(videoRender, userId, type);
        }
    }

    /**
     * Sends the layout without stopping the timeout and asks the SDK to update the main stream.
     */
    public void updateLayout() {
        updateVideoLayout(false, true);
    }

    public void setListener(VideoListener listener) {
        this.listener = listener;
    }

    public VideoListener getListener() {
        return listener;
    }

    public void removeListener(VideoListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    /**
     * Sets the main item and then pushes a fully refreshed list.
     */
    public void showItem(VideoBean item) {
        if (item == null || item.member == null) {
            return;
        }
        setBigItem(item);
        sortAndPush(true);
    }

    /**
     * Moves handling to the main thread, since setAllDing reads and changes shared state.
     */
    public void postAllDing(long userId, boolean isDing) {
        ThreadDispatcher.getInstance().postMain(() -> handleAllDing(userId, isDing));
    }

    private void handleAllDing(long userId, boolean isDing) {
        setAllDing(userId, isDing);
    }

    public void onScreenShareChanged(long uid, boolean start) {
        VoipFacade.logCallNotice(SHARE_SCREEN_TAG, "tcp 信令通知屏幕共享变化 " + uid + (start ? " 开始了屏幕共享" : " 结束了屏幕共享"));
        // A stop reactivates local video and clears the share only if it came from the current
        // sharer. A start records only the remote uid, and the main view switches when
        // onRenderStart receives the type 1 stream.
        if (!start) {
            layoutState.getLocalVideo().setActive(true);
            stopShareScreen(uid, true);
        } else {
            layoutState.getRemoteVideo().setUid(uid);
        }
        updateLayout();
    }

    @UiThread
    public void release() {
        VoipFacade.logCallNotice(TAG, "release");
        // initialized is cleared and pending delayed renders (id 65) are cancelled first, so
        // neither render callbacks nor delayed renders act on the state being torn down.
        initialized = false;
        ThreadDispatcher.getInstance().cancelMainMessages(65);
        LivePresenter.getInstance().removeLiveListener(this);
        LivePresenter.getInstance().removeViewListener(this);
        lastActiveUid = 0;
        dingUid = 0;
        setPinState(false, 0, 0);
        layoutParams = null;
        this.localViewHeight = 0;
        this.localViewWidth = 0;
        this.layoutState.reset();
        // smallViews is emptied so that the next init creates a fresh set. bigItem is not cleared
        // here; init assigns a new one.
        this.smallViews.clear();
        this.videoItems.clear();
        this.masterView = null;
        this.contentView = null;
        this.confParties = null;
        this.masterTagItem = null;
        this.shareScreenItem = null;
        this.listener = null;
    }
}
