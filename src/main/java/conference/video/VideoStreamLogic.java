/*
 * Decides which conference member fills the main video view and which remote users get
 * small-window renderers, reacting to speaker, pin ("ding"), screen-share and membership events.
 * Events update shared fields: cameraView, shareView, mainView, dingUid, lastSpeakUid and the
 * big-screen triple set only through setBigState. They then either call setMainView, which also
 * pushes to the float window, or updateSdkLayout, which hands layoutParams and layoutManager to
 * SpilVoiceModule. applyLayoutInfo reconciles renderByUid with uid lists sent from Flutter by
 * reusing, recycling or acquiring renderers. Callers use the singleton from getInstance, wire it
 * with setRenderManager, add*Renderer and registerListeners, and undo this with release.
 */
package conference.video;

import android.graphics.SurfaceTexture;
import android.util.LongSparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.speech.spil.sdk.comm.ConfPartyInfo;
import com.baidu.speech.spil.sdk.comm.SpilVoiceModule;
import com.baidu.speech.spil.sdk.comm.VideoLayoutParam;

import account2.AccountManager2;

import app.flutter.rtc.Flutter2NativeRtcProcessor;
import app.flutter.rtc.FlutterTextureRenderer;
import app.live.logic.LiveMediaManager;
import app.meeting.callback.ConferenceCallbacks;
import app.meeting.callback.ConferenceDispatcher;
import app.meeting.callback.LocalViewDispatcher;
import app.meeting.state2.VideoBean;
import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;
import app.voice.FlutterVideoBean;
import app.voice.VideoLayoutManager;

import io.flutter.plugin.common.MethodCall;

import floatwindow.LiveFloatWindow;

import live.model.LiveRoom;
import live.presenter.LivePresenter;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.video.render.SurfaceTextureRenderer;

/**
 * 视频窗口切换逻辑
 */
public class VideoStreamLogic implements VideoStreamListener, ShareScreenListener,
        ConferenceCallbacks.ConferenceEventListener, ConferenceCallbacks.LocalViewListener {
    public static final String LOG_TAG = "FlutterVideoStreamLogic";
    public static final String DING_TAG = "TAG_DING";
    public static final String SHARE_SCREEN_TAG = "SUB_TAG_SHARE_SCREEN";
    /**
     * Volatile for the double-checked locking in getInstance; release sets it to null so the next
     * getInstance builds a fresh object.
     */
    public static volatile VideoStreamLogic instance;

    /**
     * Bean for the latest pinned big stream from onMemberPinned, drawn on the camera slot's
     * renderer; cleared when that member leaves or the camera renderer stops.
     */
    public VideoBean cameraView;
    /**
     * Bean for the active screen sharer, built by onStartShare with member.locked set; stopShare
     * sets it back to null.
     */
    public VideoBean shareView;
    /**
     * Bean currently shown in the main view; renderDingMember and requestMasterView assign it
     * directly, so the float window is updated only through setMainView.
     */
    public VideoBean mainView;
    // 视频区域视频渲染配置，FlutterSDK使用
    public List<VideoLayoutParam> layoutParams;
    /**
     * Holds remoteVideos, the ordered small-window beans, plus cameraSlot and screenSlot, whose
     * uid, enabled flag and view feed the SDK layout.
     */
    public final VideoLayoutManager layoutManager =
            new VideoLayoutManager();
    public Flutter2NativeRtcProcessor renderManager;
    /**
     * Renderer beans for small windows keyed by uid; applyLayoutInfo keeps it equal to the uids
     * Flutter last requested, and release clears it.
     */
    public final LongSparseArray<FlutterVideoBean> renderByUid = new LongSparseArray<>();

    public static VideoStreamLogic getInstance() {
        if (instance == null) {
            synchronized (VideoStreamLogic.class) {
                if (instance == null) {
                    instance = new VideoStreamLogic();
                }
            }
        }
        return instance;
    }

    //mainView 上的唯一场景
    public boolean isBigScreen;
    //bigView 上用户可能是被顶的人 或者分享人
    public int bigViewType;
    /**
     * bigViewType is 0 when no big view is held, 2 for a screen share (onStartShare) and 4 for a
     * pinned member (requestMasterView, onDingChanged); bigViewUid is the uid in that view, or 0.
     */
    public long bigViewUid;
    /**
     * 0 means no pinned member; findMemberToGoBig gives a nonzero value first priority.
     */
    public long dingUid = 0;

    /**
     * Last speaker uid, used by findMemberToGoBig when nothing is pinned or streamed big; reset
     * when that member leaves.
     */
    public long lastSpeakUid = 0;

    /**
     * Rebuilds remoteVideos in the order the SDK gives, keeping only parties that already have a
     * renderer bean. For example, user names "12", "abc" and "34", with a bean only for 12, give
     * [12]: "abc" fails parsing and is logged, and 34 is skipped.
     */
    public void refreshLayout(ConfPartyInfo[] infos) {
        VoipFacade.logCallNotice(LOG_TAG, "sdk index 改变 refreshLayout");
        layoutManager.remoteVideos.clear();
        for (ConfPartyInfo info : infos) {
            try {
                final FlutterVideoBean param = renderByUid.get(Long.parseLong(info.getUserName()));
                if (param != null) {
                    layoutManager.remoteVideos.add(param);
                }
            } catch (Exception e) {
                VoipFacade.logCallError(LOG_TAG, "onSdkPartySequenceChange() update sdk index exception", e);
            }
        }
        // Pushes the reordered list with auto layout and no bring-to-top.
        updateSdkLayout(false, true);
    }

    /**
     * Unregisters first so no late callback touches the renderers being recycled, then drops the
     * singleton.
     */
    public void release() {
        LivePresenter.getInstance().removeLiveListener(this);
        LivePresenter.getInstance().removeViewListener(this);

        if (renderManager != null) {
            renderManager.recycleActiveRenderers();
        }

        renderByUid.clear();

        instance = null;
    }

    /**
     * Builds a main-view bean for the pinned user, using a bare ConferenceMember if the room lacks
     * one. If cameraView holds the same imid, its renderer and size are copied so the pinned big
     * stream stays visible.
     */
    public final void renderDingMember(long userId) {
        LiveRoom live = LivePresenter.getInstance().getCurrentLive();
        if (live == null) {
            return;
        }
        VoipFacade.logCallNotice(LOG_TAG, "renderDingMember userId=" + userId);
        ConferenceMember dingMember = live.getMemberById(userId);
        if (dingMember == null) {
            dingMember = new ConferenceMember(userId);
        }
        VideoBean member = new VideoBean(null, dingMember);
        if (cameraView != null && cameraView.member != null
                && cameraView.member.imid == member.member.imid) {
            member.renderInfo = cameraView.renderInfo;
            member.height = cameraView.height;
            member.width = cameraView.width;
        }
        mainView = member;
    }

    /**
     * Does nothing outside an in-conference live room; a null SDK result keeps the previous
     * layoutParams.
     */
    public void updateSdkLayout(boolean bringToTop, boolean auto) {
        LiveRoom live = LivePresenter.getInstance().getCurrentLive();
        if (live == null || !LiveRoom.LiveState.isInConf(live.getLiveState())) {
            return;
        }
        List<VideoLayoutParam> sdkParams =
                SpilVoiceModule.sdkSetLiveVideoLayoutForFlutter(this.layoutParams, this.layoutManager, bringToTop, auto, live.getLiveType());
        if (sdkParams == null) {
            return;
        }
        this.layoutParams = sdkParams;
    }

    /**
     * The "small" argument is parsed as a JSON array of uids. A missing or empty list returns with
     * no changes, and so does a missing renderManager or live room.
     */
    public void applyLayoutInfo(@NonNull MethodCall call) {
        if (renderManager == null) {
            return;
        }
        LiveRoom live = LivePresenter.getInstance().getCurrentLive();
        if (live == null) {
            return;
        }
        Object smallIds = call.argument("small");
        if (smallIds == null) {
            return;
        }
        List<Long> smallCntIds = JSON.parseArray(smallIds.toString(), Long.class);
        VoipFacade.logCallNotice(LOG_TAG, "requestLayoutInfo" + smallCntIds);
        if (smallCntIds == null || smallCntIds.isEmpty()) {
            return;
        }
        // Long.valueOf makes this call List.remove(Object), removing the own uid instead of
        // treating the id as an index.
        smallCntIds.remove(Long.valueOf(AccountManager2.getInstance().getUserIdValue()));

        // Only the own uid was listed, so every renderer is recycled and the SDK gets an empty
        // remote list.
        if (smallCntIds.isEmpty()) {
            // 小窗口没有其他人，回收全部渲染器
            renderManager.recycleActiveRenderers();
            layoutManager.remoteVideos.clear();
            updateSdkLayout(false, true);
            return;
        }
        layoutManager.remoteVideos.clear();
        // Starts as a copy of every current bean; uids removed in the loop below stay bound, and
        // whatever remains is no longer wanted. For example, beans {5, 7} and list [7, 9] reuse 7,
        // make 9 and detach 5.
        final LongSparseArray<FlutterVideoBean> toDetach = renderByUid.clone();
        final LongSparseArray<FlutterVideoBean> reused = new LongSparseArray<>();
        final LongSparseArray<FlutterVideoBean> toMake = new LongSparseArray<>();
        for (Long uid : smallCntIds) {
            if (uid == AccountManager2.getInstance().getUserIdValue()) {
                continue;
            }
            FlutterVideoBean param = toDetach.get(uid);
            toDetach.remove(uid);
            if (param != null) {
                reused.put(uid, param);
                renderByUid.put(uid, param);
                VoipFacade.logCallDebug(LOG_TAG, "复用 render =" + param.mSurfaceTextureRenderer);
                continue;
            }
            param = new FlutterVideoBean();
            param.mUid = String.valueOf(uid);
            toMake.put(uid, param);

            VoipFacade.logCallDebug(LOG_TAG, "创建 bean=" + uid);
        }

        // Unwanted beans are unmapped and their renderers handed back to renderManager.
        for (int i = 0; i < toDetach.size(); i++) {
            FlutterVideoBean param = toDetach.valueAt(i);
            SurfaceTextureRenderer active = param.mSurfaceTextureRenderer;
            VoipFacade.logCallDebug(LOG_TAG, "release render =" + active);
            renderByUid.remove(Long.parseLong(param.mUid));
            renderManager.recycleRenderer(active);
        }

        // New beans get a renderer only now, after recycling, so freed renderers can be acquired
        // again.
        for (int i = 0; i < toMake.size(); i++) {
            FlutterVideoBean param = toMake.valueAt(i);
            param.mSurfaceTextureRenderer = renderManager.acquireRenderer();
            VoipFacade.logCallNotice(LOG_TAG, "分配render =" + param);
            final long uid = Long.parseLong(param.mUid);
            reused.put(uid, param);
            renderByUid.put(uid, param);
        }

        // A second pass over the requested list keeps remoteVideos in Flutter's order instead of
        // the SparseArray's uid order.
        for (Long uid : smallCntIds) {
            if (uid == null) {
                continue;
            }
            FlutterVideoBean bean = renderByUid.get(uid);
            if (bean == null) {
                continue;
            }
            layoutManager.remoteVideos.add(bean);
        }

        VoipFacade.logCallNotice(LOG_TAG, "renderMembers[" + renderByUid + "]");
        updateSdkLayout(false, true);
    }

    /**
     * Releases the renderer's current EGL surface, blocking, before building one on the new
     * texture; nothing happens until addShareRenderer has registered a renderer.
     */
    public void attachShareSurface(SurfaceTexture texture) {
        FlutterTextureRenderer renderer = layoutManager.screenSlot.getView();
        if (renderer != null) {
            renderer.releaseBlocking();
            renderer.createEglSurface(texture);
        }
    }

    /**
     * Same as attachShareSurface but for the camera slot's renderer registered by
     * addCameraRenderer.
     */
    public void attachCameraSurface(SurfaceTexture texture) {
        FlutterTextureRenderer renderer = layoutManager.cameraSlot.getView();
        if (renderer != null) {
            renderer.releaseBlocking();
            renderer.createEglSurface(texture);
        }
    }

    /**
     * Local pin request. It is ignored while the screen slot has a sharer, or when the member is
     * missing or isCallStateFour() is false.
     */
    public void requestMasterView(long uid) {
        VoipFacade.logCallNotice(LOG_TAG, "requestMasterView uid=" + uid);
        LiveRoom live = LivePresenter.getInstance().getCurrentLive();
        if (live == null || !LiveRoom.LiveState.isInConf(live.getLiveState())) {
            return;
        }
        final VideoLayoutManager manager = layoutManager;

        if (layoutManager.screenSlot.getUid() > 0) {
            VoipFacade.logCallNotice(LOG_TAG, "当前正在屏幕共享，忽略置顶操作");
            return;
        }
        final ConferenceMember user = live.getMemberById(uid);
        if (user == null || !user.isCallStateFour()) {
            VoipFacade.logCallNotice(LOG_TAG, "member 不合法");
            return;
        }
        dingUid = uid;
        //mainView上的内容更改为此人
        setBigState(true, 4, uid);
        mainView = new VideoBean(null, user);
        manager.cameraSlot.setEnabled(false);
        manager.cameraSlot.setUid(uid);
        // bringToTop true and auto false make the SDK place the pinned uid on top;
        // renderDingMember then replaces the bean from the line above with one that may carry
        // cameraView's renderer.
        updateSdkLayout(true, false);
        renderDingMember(uid);
    }

    /**
     * When isBig is false, type and uid are forced to 0 whatever is passed; for example, (false,
     * 4, 7) stores type 0 and uid 0.
     */
    public final void setBigState(boolean isBig, int bigType, long familyId) {
        this.isBigScreen = isBig;
        this.bigViewType = !isBig ? 0 : bigType;
        this.bigViewUid = !isBig ? 0 : familyId;
    }

    /**
     * Every main-view change that must reach the float window goes through here.
     */
    public final void setMainView(VideoBean mainVideo) {
        this.mainView = mainVideo;
        //更新FloatWindow
        LiveFloatWindow.getInstance().updateVideo(mainView);
    }

    /**
     * 视频切换
     */
    @Override
    public void onRenderActive(final long userId) {
        // 取消尚未执行的视频切换消息
        ThreadDispatcher.getInstance().cancelMainMessages(65);
        //判空
        final LiveRoom live = LivePresenter.getInstance().getCurrentLive();
        if (live == null) {
            return;
        }
        final ConferenceMember member = live.getMemberById(userId);
        if (member == null || !member.isCallStateFour()) {
            return;
        }
        VoipFacade.logCallNotice(LOG_TAG, "renderActive userId=" + userId);
        // Delay is 0 when isMuteModeOn() is true, otherwise 1000 ms. Tagging the message with what
        // 65 lets the cancel above, and the one in onMemberPinned, drop a pending switch, so
        // changes inside one second collapse to the last.
        long delay = member.isMuteModeOn() ? 0 : 1000;
        ThreadDispatcher.getInstance().postMainDelayedWhat(() -> showMember(member), 65,
                delay);
    }

    /**
     * While a big view is held (pin or share), switches are dropped, not queued.
     */
    private void showMember(ConferenceMember member) {
        if (!isBigScreen) {
            final VideoBean bean = new VideoBean(null, member);
            if (this.cameraView != null && this.cameraView.member != null
                    && this.cameraView.member.imid == member.imid) {
                bean.renderInfo = this.cameraView.renderInfo;
                bean.height = this.cameraView.height;
                bean.width = this.cameraView.width;
            }
            setMainView(bean);
        }
    }

    /**
     * 视频被顶
     *
     * @param userId 被顶用户id
     */
    @Override
    public void onMemberPinned(long userId, int viewWidth, int viewHeight) {
        // cameraView is always refreshed with the camera renderer and the stream size, even when
        // the checks below keep it off the main view.
        final VideoBean member = new VideoBean(null,
                new ConferenceMember(userId));
        member.renderInfo = getCameraRenderer();
        member.member.setCallState(4);
        member.width = viewWidth;
        member.height = viewHeight;
        cameraView = member;

        // Stops a delayed showMember from overriding this stream.
        ThreadDispatcher.getInstance().cancelMainMessages(65);
        // Main view stays as it is when big and its member's isNotMutedOrLocked() is false.
        if (isBigScreen && mainView != null && !mainView.member.isNotMutedOrLocked()) {
            VoipFacade.logCallNotice(LOG_TAG, "非摄像头画面置顶状态 来的大流不是主屏上的人 置顶uid="
                    + mainView.member.imid + ", isScreenClone=" + mainView.member.locked);
            return;
        }
        // Big view shows someone else: the camera renderer is taken off that bean so this stream
        // is not drawn under another member, and the view is refreshed.
        if (isBigScreen && mainView != null && userId != mainView.member.imid) {
            VoipFacade.logCallNotice(LOG_TAG, "置顶状态 来的大流不是主屏上的人 置顶uid="
                    + mainView.member.imid);
            if (mainView.renderInfo == getCameraRenderer()) {
                mainView.renderInfo = null;
            }
            setMainView(mainView);
            return;
        }
        setMainView(member);
    }

    /**
     * Leaving runs the same cleanup as onMemberJoined below.
     */
    @Override
    public void onMemberLeft(ConferenceMember member) {
        onMemberJoined(member);
    }

    /**
     * 成员离开
     *
     * @param member
     */
    @Override
    public void onMemberJoined(ConferenceMember member) {
        VoipFacade.logCallNotice(LOG_TAG, "onMemberRemoved uid=" + member.imid);

        // Every reference to the member's uid is cleared before the main view is checked, so
        // findMemberToGoBig can't choose that member through dingUid, cameraView or lastSpeakUid.
        if (dingUid == member.imid) {
            dingUid = 0;
        }
        if (cameraView != null && cameraView.member.imid == member.imid) {
            cameraView = null;
        }

        if (shareView != null && shareView.member.imid == member.imid) {
            shareView = null;
        }
        if (lastSpeakUid == member.imid) {
            lastSpeakUid = 0;
        }

        if (mainView == null || mainView.member == null) {
            return;
        }
        //大图上的人员离场
        if (mainView.member.imid == member.imid) {
            // Big state is dropped only if this member held it, then a replacement is chosen.
            if (bigViewUid == member.imid) {
                setBigState(false, 0, 0);
            }
            findMemberToGoBig();
        }
    }

    @Override
    public void onStartShare(long uid, int width, int height) {
        final LiveRoom live = LivePresenter.getInstance().getCurrentLive();
        if (live == null) {
            return;
        }
        // An unknown sharer gets a new member with call state 4; a known one is used through
        // clone().
        ConferenceMember sharer = live.getMemberById(uid);
        if (sharer == null) {
            sharer = new ConferenceMember(uid);
            sharer.setCallState(4);
        } else {
            sharer = sharer.clone();
        }

        // locked marks this bean as the share view, which stopShare checks on mainView to decide
        // whether to pick a new main view.
        sharer.locked = true;
        shareView = new VideoBean(null, sharer);
        shareView.renderInfo = layoutManager.screenSlot.getView();
        shareView.width = width;
        shareView.height = height;
        setBigState(true, 2, uid);
        setMainView(shareView);
    }

    /**
     * 发言人变化
     *
     * @param userId 发言人id
     */
    @Override
    public void onSpeakerChanged(final String userId) {
        LiveRoom live = LivePresenter.getInstance().getCurrentLive();
        if (live == null || !LiveRoom.LiveState.isInConf(live.getLiveState())) {
            return;
        }
        // A non-numeric id throws NumberFormatException here, before any state changes.
        lastSpeakUid = Long.parseLong(userId);
        if (!isBigScreen) {
            onRenderActive(lastSpeakUid);
        }
    }

    @Override
    public void onStopShare(long uid) {
        // isLocalInit true makes stopShare ignore a stop for anyone other than the current sharer.
        layoutManager.getCameraSlot().setEnabled(false);
        stopShare(uid, true);
    }

    /**
     * userId is only logged. dingUid is zeroed first, so setBigState gets 0, and the false flag
     * forces type 0.
     */
    public void cancelDing(long userId) {
        final LiveRoom live = LivePresenter.getInstance().getCurrentLive();
        if (live == null) {
            return;
        }
        VoipFacade.logCallNotice(LOG_TAG, "cancelDing userId=" + userId);
        dingUid = 0;
        layoutManager.cameraSlot.setUid(0);
        setBigState(false, 4, dingUid);
        updateSdkLayout(true, false);
    }

    public final void checkScreenShareState() {
        LiveRoom live = LivePresenter.getInstance().getCurrentLive();
        if (live == null) {
            return;
        }
        // Takes the first on-stage member with sharing set. For example, shareView for 5 and
        // sharer 9 on stage give stopShare(5, false), screen slot uid 9 and a layout refresh.
        final List<ConferenceMember> members = new ArrayList<>(live.getOnStageMembers());
        ConferenceMember matched = null;
        for (ConferenceMember cm : members) {
            if (cm.sharing) {
                matched = cm;
                break;
            }
        }
        if (matched == null) {
            if (shareView != null) {
                stopShare(shareView.member.imid, false);
            }
        } else {
            if (shareView != null && shareView.member.imid != matched.imid) {
                stopShare(shareView.member.imid, false);
            }
        }
        // The slot uid is set whether or not a sharer was found, but the layout is pushed only
        // when one was.
        layoutManager.getScreenSlot().setUid(matched == null ? 0 : matched.imid);

        LogUtil.voipWarning(LOG_TAG, "checkScreenShareState:" + matched);
        if (matched != null)
            updateSdkLayout(false, true);
    }

    @Override
    public void onStopRemoteRender(SurfaceTextureRenderer renderer, long uid, int viewType) {
        VoipFacade.logCallNotice(LOG_TAG, "onStopRemoteRender uid=" + uid + "viewType=" + viewType + renderer);
        // uid and viewType are only logged; cameraView is dropped only when the stopped renderer
        // is the camera slot's view.
        if (getCameraRenderer() == renderer) {
            cameraView = null;
        }
    }

    /**
     * Main-view priority: pinned member, then the big camera stream, then the last speaker, then
     * oneself. Only the pin branch sets big state at once; the others go through onRenderActive,
     * so the switch is delayed and is skipped if big state is still set when it runs.
     */
    public final void findMemberToGoBig() {
        VoipFacade.logCallNotice(LOG_TAG, "findMemberToGoBig");
        if (dingUid > 0) {
            setBigState(true, 4, dingUid);
            renderDingMember(dingUid);
        } else if (cameraView != null) {
            onRenderActive(cameraView.member.imid);
        } else if (lastSpeakUid > 0) {
            onRenderActive(lastSpeakUid);
        } else {
            //设置为自己默认为大屏幕的人
            onRenderActive(AccountManager2.getInstance().getUserIdValue());
        }
    }

    /**
     * Returns null without a live room. A local or null mainView is replaced with a bean for
     * oneself, sized to the capture resolution, and stored.
     */
    @Nullable
    public VideoBean getMainView() {
        LiveRoom live = LivePresenter.getInstance().getCurrentLive();
        if (live == null) {
            return null;
        }
        if (mainView != null && !mainView.isLocal()) {
            return mainView;
        }
        //构造自己
        final long uid = AccountManager2.getInstance().getUserIdValue();
        final ConferenceMember m = live.getMemberById(uid);
        if (m == null) {
            mainView = new VideoBean(null, new ConferenceMember(uid));
        } else {
            mainView = new VideoBean(null, m);
        }
        mainView.width = LiveMediaManager.getInstance().getCaptureWidth();
        mainView.height = LiveMediaManager.getInstance().getCaptureHeight();
        return mainView;
    }

    /**
     * This callback and the similar ones below only forward to ConferenceDispatcher or
     * LocalViewDispatcher with this as source and change no state here.
     */
    @Override
    public void onMemberUpdated(ConferenceMember member) {
        ConferenceDispatcher.notifyMemberUpdated(this, member);
    }

    @Override
    public void onLiveStarted(LiveRoom live) {
        checkScreenShareState();
    }

    /**
     * 成员麦克风状态改变
     *
     * @param uid
     */
    @Override
    public void onMemberAudioChanged(ConferenceMember uid) {
        VoipFacade.logCallNotice(LOG_TAG, "onMemberMicMuteChange::member is " + uid.imid + ", mic mute " + uid.isModerator());
        // Applies only when the member is on the main view and its isNotMutedOrLocked() is true;
        // the mute state is copied in and setMainView refreshes the float window.
        if (mainView == null || mainView.member == null) {
            return;
        }
//判断是不是主卡片
        if (mainView.member.imid != uid.imid) {
            return;
        }
        if (!mainView.member.isNotMutedOrLocked()) {
            return;
        }
//主卡片的麦状态更新，然后更新UI
        mainView.member.setMuteState(uid.getMuteState());
        setMainView(mainView);
    }

    @Override
    public void onMemberVideoChanged(ConferenceMember member) {
        VoipFacade.logCallNotice(LOG_TAG, "onMemberVideoMuteChange::member is " + member.imid + ", camera mute = " + member.isMuteModeOn());

        // Same rule as onMemberAudioChanged, but copies the camera mute mode.
        if (mainView == null || mainView.member == null) {
            return;
        }
//判断是不是主卡片
        if (mainView.member.imid != member.imid) {
            return;
        }
        //如果状态不符合，直接退出
        if (!mainView.member.isNotMutedOrLocked()) {
            return;
        }
//主卡片的摄像头状态更新，然后更新UI
        mainView.member.setMuteMode(member.getMuteMode());
        setMainView(mainView);

    }

    /**
     * With isLocalInit false the share is always cleared. Big state is left only for type 2, so a
     * pin survives. A new main view is chosen only if the share bean (locked) is showing, and
     * shareView is nulled last.
     */
    public final void stopShare(long uid, boolean isLocalInit) {
        if (isLocalInit && shareView != null && shareView.member.imid != uid) {
            VoipFacade.logCallNotice(SHARE_SCREEN_TAG, "忽略取消分享, 当前分享人" + shareView.member.imid);
            return;
        }
        layoutManager.getScreenSlot().setUid(0);
        if (bigViewType == 2) {
            setBigState(false, 0, 0);
        }

        if (mainView != null && mainView.member.locked) {
            findMemberToGoBig();
        }
        shareView = null;
    }

    @Override
    public void onShareScreenChanged(long uid, boolean isStart) {
        VoipFacade.logCallNotice(SHARE_SCREEN_TAG, "tcp 信令通知屏幕共享变化 " + uid + (isStart ? " 开始了屏幕共享" : " 结束了屏幕共享"));
        // A start only records the sharer's uid on the screen slot; onStartShare is what moves the
        // main view. The layout is pushed in both cases.
        if (!isStart) {
            layoutManager.getCameraSlot().setEnabled(false);
            stopShare(uid, true);
        } else {
            layoutManager.getScreenSlot().setUid(uid);
        }
        //这里也要重新设置
        updateSdkLayout(false, true);
    }

    /**
     * Forwarded unchanged.
     */
    @Override
    public void onWatchInfoRefresh() {
        ConferenceDispatcher.notifyWatchInfoRefresh(this);
    }

    /**
     * 人员变化
     *
     * @param oldCount
     * @param newCount
     */
    @Override
    public void onMemberCountChange(int oldCount, int newCount) {
        ConferenceDispatcher.notifyMemberCountChanged(this, oldCount, newCount);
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
    public void onChatMuteChanged(boolean isMute) {
        ConferenceDispatcher.notifyChatMuteChanged(this, isMute);
    }

    @Override
    public void onInteractEnableChanged(boolean enable) {
        ConferenceDispatcher.notifyInteractEnableChanged(this, enable);
    }

    /**
     * 会议开始，就是创建会议成功
     *
     * @param ent
     */
    @Override
    public void onLiveCreateSuccess(LiveRoom ent) {
        ConferenceDispatcher.notifyLiveCreated(this, ent);
    }

    /**
     * 会议过程中状态变化
     *
     * @param ent
     */
    @Override
    public void onLiveStateChanged(LiveRoom ent) {
        ConferenceDispatcher.notifyLiveStateChanged(this, ent);
    }

    /**
     * 开始会议失败处理
     *
     * @param ent
     */
    @Override
    public void onStartLiveFailed(LiveRoom ent) {
        ConferenceDispatcher.notifyLiveFailed(this, ent);
    }

    /**
     * 网络类型变化
     *
     * @param type
     */
    @Override
    public void onNetworkTypeChanged(int type) {
        ConferenceDispatcher.notifyNetworkTypeChanged(this, type);
    }

    @Override
    public void onNetworkStatusChanged(int status) {
        ConferenceDispatcher.notifyNetworkStatusChanged(this, status);
    }

    /**
     * Local view size changes go to LocalViewDispatcher; this object keeps no size.
     */
    @Override
    public void onLocalViewSizeChange(int width, int height) {
        LocalViewDispatcher.notifyLocalViewSizeChanged(this, width, height);
    }

    /**
     * 权限变化
     *
     * @param role
     */
    @Override
    public void onRoleChanged(int role) {
        ConferenceDispatcher.notifyPermissionChanged(this, role);
    }

    /**
     * No live room means the event is dropped.
     */
    @Override
    public void onDingChanged(boolean isDing, long opUid, long dingedUid) {
        if (LivePresenter.getInstance().getCurrentLive() == null) {
            return;
        }
        VoipFacade.logCallNotice(DING_TAG, "onSdkDingChanged allDing:" + isDing + ", opUid:" + opUid + ", dingUid" + dingedUid);
        //自己不处理顶帧
        final long selfId = AccountManager2.getInstance().getUserIdValue();
        // Pins made by oneself are skipped here; requestMasterView and cancelDing apply them
        // locally.
        if (selfId == opUid) {
            return;
        }

        layoutManager.cameraSlot.setUid(isDing ? dingedUid : 0);
        dingUid = isDing ? dingedUid : 0;
        // During a share (type 2) the share keeps the big view; dingUid is still recorded so
        // findMemberToGoBig can restore the pin once the share stops.
        if (bigViewType == 4 || bigViewType == 0) {
            setBigState(isDing, 4, dingedUid);
            updateSdkLayout(false, true);
            if (isDing) {
                renderDingMember(dingUid);
            }
        }
    }

    /**
     * Registers the Flutter renderer that attachShareSurface and getShareRenderer read and that
     * onStartShare binds to shareView.
     */
    public void addShareRenderer(@NonNull FlutterTextureRenderer renderer) {
        layoutManager.screenSlot.setView(renderer);
    }

    /**
     * applyLayoutInfo does nothing until this is set.
     */
    public void setRenderManager(@NonNull Flutter2NativeRtcProcessor renderManager) {
        this.renderManager = renderManager;
    }

    /**
     * Pair with release, which removes both listeners.
     */
    public void registerListeners() {
        LivePresenter.getInstance().addLiveListener(this);
        LivePresenter.getInstance().addViewListener(this);
    }

    /**
     * Registers the renderer used for pinned big streams; onMemberPinned and onStopRemoteRender
     * compare against it.
     */
    public void addCameraRenderer(@NonNull FlutterTextureRenderer renderer) {
        layoutManager.cameraSlot.setView(renderer);
    }

    @Nullable
    public FlutterTextureRenderer getShareRenderer() {
        return layoutManager.screenSlot.getView();
    }

    @Nullable
    public FlutterTextureRenderer getCameraRenderer() {
        return layoutManager.cameraSlot.getView();
    }

    public boolean isBigScreenActive() {
        return isBigScreen;
    }

    /**
     * Forwarded unchanged.
     */
    @Override
    public void onNewMsgReceived(LiveRoom live) {
        ConferenceDispatcher.notifyNewMessage(this, live);
    }

    /**
     * Forwarded to LocalViewDispatcher unchanged.
     */
    @Override
    public void onPrepareCameraStateChange(boolean isPrepareCamera) {
        LocalViewDispatcher.notifyPrepareCameraStateChanged(this, isPrepareCamera);
    }
}
