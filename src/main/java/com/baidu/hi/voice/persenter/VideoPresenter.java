/*
 * Drives the video area of a call. It keeps an ordered list of video beans, one per member stream
 * or shared-content clone, plus one main "big" bean, and decides which stream fills the main view
 * and which go to the small list. Input comes from InCallPresenter listeners, voice-SDK video
 * callbacks, whiteboard callbacks and the Otto bus. Several SDK callbacks are re-posted to the
 * main thread before they touch the beans. Screen, KU and whiteboard shares appear as cloned
 * members flagged isScreenClone, isKuShareClone or isWhiteBoardClone and are usually pinned
 * ("global ding") to the main view. Layout choices are collected in videoSwitcher and sent to the
 * SDK by updateLayout, while sorted copies of the list go to the view through updateVideoList. One
 * instance lives from getInstance until release, which a DISCONNECTED state triggers and which
 * undoes registrations and clears state.
 */
package com.baidu.hi.voice.persenter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import account2.AccountManager2;
import whiteboard2.WhiteBoardAnnotateState;
import ar.ArBackgroundStore;
import app.util3.OttoBusUtil;
import app.messaging.AudioModeProvider;
import app.messaging.ConfAvatarHelper;
import app.messaging.ConferenceDbProvider;
import app.messaging.ContactInfoCache;
import app.messaging.ThreadDispatcher;
import app.messaging.VoiceReportHelper;
import app.messaging.VoiceUtils;
import app.messaging.VoipFacade;
import app.gallery.GalleryViewPresenter;
import app.meeting.state2.KuShareEntity;
import app.meeting.state2.VideoBean;
import app.meeting.state2.VideoLayoutBuilder;
import app.permission.PermissionUtil;
import ar.ArPrepareLogic;
import app.render.VideoRenderer;
import galrator.JaldeNiaDispatch;
import galrator.JaldeNiaListener;
import galrator.JaldeNiaPresenter;
import stats.report.BigDataReporter;
import app.flutter.rtc.FlutterTextureRenderer;
import meeting2.CallNameResolver;

import com.baidu.hi.DuMixArLogic;
import com.baidu.hi.HiApplication;
import com.baidu.hi.common.Constant;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FloatingCallLogic;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.VideoCallNoUserStream;
import com.baidu.hi.video.sdkwrapper.HiTextureView;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.entities.ShareType;
import com.baidu.hi.voice.gallery.view.VideoGalleryFragment;
import com.baidu.hi.voice.logic.VoipShareScreenLogic;
import com.baidu.hi.voice.otto.ShowMuteEvent;
import com.baidu.hi.voice.otto.ShowOrHideButtonEvent;
import com.baidu.hi.voice.otto.SpeakerChangeEvent;
import com.baidu.hi.voice.otto.StartShareScreenEvent;
import com.baidu.hi.voice.otto.VideoDingEvent;
import com.baidu.hi.voice.otto.VideoManageEvent;
import com.baidu.hi.voice.report.VoIPStreamTraceReport;
import com.baidu.hi.voice.utils.VoiceConstant;
import com.baidu.hi.voice.view.VoiceUi;
import com.baidu.hi.voice.view.video.VideoFragment;
import com.baidu.hi.voice.whiteboard.IWhiteBoardControl;
import com.baidu.hi.voice.whiteboard.WhiteBoardManager;
import com.baidu.hi.voice.whiteboard.report.WhiteBoardReport;
import com.baidu.hi.voice.whiteboard.ui.view.WhiteBoardSurfaceView;
import com.baidu.hi.voice.widget.ScaleContentView;
import com.baidu.hi.voip.VoipContext;
import com.baidu.hi.widget.VideoRecorderDialog;
import com.baidu.speech.spil.sdk.comm.ConfPartyInfo;
import com.baidu.speech.spil.sdk.comm.MediaRecord;
import com.baidu.speech.spil.sdk.comm.SpeechSpilVoip;
import com.baidu.speech.spil.sdk.comm.SpilVoiceModule;
import com.squareup.otto.Subscribe;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import org.webrtc.videoengine.VideoCaptureAndroid;

public class VideoPresenter extends BasePresenter<VideoPresenter.VideoUi>
        implements ConferenceListeners.CallChangeListener, SpilVoiceModule.VideoListener,
        ConferenceListeners.VideoStateListener, ConferenceListeners.MemberJoinListener, ConferenceListeners.MemberPresenceListener,
        ConferenceListeners.AddMemberListener, ConferenceListeners.MemberRejectListener, ConferenceListeners.MemberRefreshListener,
        ConferenceListeners.StringArrayListener, ConferenceListeners.CallListener, ConferenceListeners.MemberRemoveListener,
        ConferenceListeners.DoubleToMultiListener, ConferenceListeners.MemberEventListener, ConferenceListeners.AdminChangeListener,
        JaldeNiaListener, ConferenceListeners.CallSessionListener, DisplayManager.DisplayListener,
        ScaleContentView.WhiteBoardDrawListener, IWhiteBoardControl.WhiteBoardEventListener,
        ConferenceListeners.MemberMuteListener, ConferenceListeners.WatermarkListener, ConferenceListeners.MemberListener {
    /**
     * Ding types passed to setVideoDing and setGlobalDing and kept in dingType. In setVideoDing,
     * only DING_MANUAL and DING_SPEAKER put the member's uid into the main-view slot of
     * videoSwitcher, and DING_NONE clears the pin.
     */
    public static final int DING_SPEAKER = 1;
    public static final String TAG = "VideoPresenter";
    public static final String TAG_SHARE = "SUB_TAG_SHARE";
    public static final String TAG_WHITE_BOARD = "SUB_TAG_WHITE_BOARD";
    public static final int DING_SHARE_SCREEN = 2;
    public static final String TAG_KU_SHARE = "SUB_TAG_KU_SHARE";
    public static final String TAG_LOCAL_PREVIEW = "SUB_TAG_LOCAL_PREVIEW";
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built presenter.
     * release sets it back to null, so the next getInstance builds a new presenter, which
     * registers its listeners again.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile VideoPresenter sInstance;
    public static final int DING_NONE = 0;
    public static final int DING_KU_SHARE = 3;
    public static final int DING_WHITE_BOARD = 5;
    public static final int DING_MANUAL = 4;

    /**
     * Only meaningful while globalDing is true. setGlobalDing forces it to 0 when the pin is
     * turned off, and getVideoType reports 0 without a pin, so a stale type never leaks out.
     */
    public int dingType;
    /**
     * 屏幕共享拉流布局
     */
    public ScaleContentView contentView;
    /**
     * 正在使用的KU分享ID
     */
    public String kuShareId;
    /**
     * Built anew on every attachView and dropped in onDetachView after its tasks are cleared, so
     * it is null while no view is attached. Every use checks it for null first.
     */
    public ConfAvatarHelper memberListManager;
    /**
     * 正在共享屏幕的成员
     */
    public ConferenceMember sharingMember;
    /**
     * Set by initCallViews from the SDK's answer to the hardware-codec request. For voice calls
     * prepareAudioSurfaceViews only logs that answer, so the field keeps its default false.
     */
    public boolean hardwareCodec;
    public int bigViewIndex;
    /**
     * Recording in progress, if any. When it is non-null at release, release sends a stop through
     * recordVideoFile, which clears the field once the stop is sent.
     */
    public VideoRecorderDialog.RecordCommand screenRecordTask;
    public VideoCaptureAndroid.OnStartCaptureListener startCaptureListener;
    /**
     * Last capture size from the start-capture listener. release resets both to 0, and
     * reapplyPreviewSize skips the 0 values.
     */
    public int localWidth;
    public int localHeight;
    /**
     * Keeps startLocalPreview from starting the SDK preview twice. stopLocalPreview resets it, so
     * the next start goes through again.
     */
    public boolean localPreviewStarted;
    /**
     * Replaced on every onStateChange and nulled in release. Most handlers return early when it
     * is null.
     */
    public Call call;
    /**
     * 大图对应的bean
     */
    public VideoBean bigBean;
    /**
     * 正在设置为大图的成员
     */
    public VideoBean pendingBean;
    /**
     * 占位图
     */
    public View placeholderView;
    /**
     * Renderer of placeholderView, the main-view texture. A stream the SDK starts on this renderer
     * is routed to onMasterViewStartRender, and stopRemoteRender treats a stop on it as the end of
     * the main-view stream.
     */
    public FlutterTextureRenderer placeholderRenderer;
    /**
     * 本地预览视图
     */
    public View localPreviewView;
    /**
     * 本地自身视图
     */
    public View selfView;
    /**
     * True while a member or share is pinned to the main view. While it is set, applyMainSpeaker
     * and renderActiveBean do not switch the main view to a new speaker, and dingMember and
     * dingType describe the pin.
     */
    public boolean globalDing;
    // 全员置顶的成员的id
    public long dingMemberId;
    // 置顶的成员
    public ConferenceMember dingMember;
    /**
     * 一次会议中所有需要渲染的bean都存放在这里
     */
    public final List<VideoBean> videoBeans = new CopyOnWriteArrayList<>();
    /**
     * Written only through setSurfaceReady and reset by release. refreshLocalView returns before
     * re-adding the local preview view while it is true.
     */
    public boolean surfaceReady = false;
    public boolean paused = false;
    // Set by the video screen when the first small view has been swapped into the big one.
    public boolean pendingSwitch;
    /**
     * State seen by the previous onStateChange. The ACTIVE branch uses it so member data is
     * prepared only on the transition into ACTIVE, not on every repeated ACTIVE update.
     */
    public Call.State lastCallState = Call.State.IDLE;
    /**
     * Size of the small-view pool that initCallViews builds. updateVisibleBeans hands these pooled
     * views to visible beans that have no view of their own, so at most this many extra small
     * streams get a view.
     */
    public final int smallViewCount;
    public final List<View> smallViews;
    /**
     * Layout state handed to the SDK by updateLayout. localVideo holds the main-view uid, active
     * flag and renderer, remoteVideo holds the shared-screen uid and content renderer, and members
     * holds the small beans currently bound to views.
     */
    public final VideoLayoutBuilder videoSwitcher;
    /**
     * 是否设置过视频状态
     */
    public boolean videoStateSet;
    /**
     * 只有当前用户关闭摄像头才为true
     */
    public boolean cameraMute;
    /**
     * 是否在共享屏幕中
     */
    public boolean screenSharing;
    /**
     * 是否在Ku分享中
     */
    public boolean kuSharing;
    // 最近的说话人采样
    public final ConcurrentLinkedQueue<String[]> speakerSamples;
    public boolean initialized;
    /**
     * 0 means no share shown. tryScreenShareDirect and onShareScreenStart set it to 2 for voice
     * calls unless it already holds 1. isDingVisible shows the ding button for any non-zero value,
     * and the stop paths and release reset it to 0.
     */
    public int shareState;
    public boolean callViewsInited;
    /**
     * When true, a remote stream arriving on the main renderer in a two-person call does not
     * replace a local main view; onMasterViewStartRender only redraws the list instead.
     */
    public boolean holdBigView;
    public boolean refreshPending;
    /**
     * Last main speaker reported by the SDK. applyTopDing falls back to it when no share, pending
     * bean or other member decides the main view, and release resets it to 0.
     */
    public long mainSpeakerId;
    /** Shown after the call id in the internal-build toolbar: the media server of the call. */
    public String cidSuffix = "";
    /**
     * The two most active remote speakers from the last calculateActiveSpeakers run. They are
     * compared on the next run so an unchanged pair skips the UI update.
     */
    public ConferenceMember activeSpeaker;
    public ConferenceMember secondSpeaker;
    /**
     * Each stats report in reportCallStats is sent at most once per presenter. A fresh instance
     * after release starts with both flags false again.
     */
    public boolean reportedVideoCall;
    public boolean reportedVoiceCall;
    /**
     * Guards the sort-and-replace of videoBeans in sortAndRefresh so two sorts cannot interleave
     * their clear and addAll; other writers of videoBeans do not take this lock.
     */
    public final Object listLock;
    public final DisplayManager displayManager;
    /**
     * Permission snapshot taken once in the constructor; a permission granted later is not seen
     * until a new presenter is built.
     */
    public final boolean cameraSupported;

    /**
     * Construction has side effects that release undoes. It registers a display listener, the bus
     * subscriber and the whiteboard listener. The display listener gets a main-looper Handler, so
     * onDisplayChanged runs on the main thread.
     */
    public VideoPresenter() {
        // Pool size and list capacity are both 9; initCallViews fills smallViews with that many
        // texture views.
        smallViewCount = 9;
        smallViews = new ArrayList<>(9);
        videoSwitcher = new VideoLayoutBuilder();
        videoStateSet = false;
        cameraMute = false;
        screenSharing = false;
        kuSharing = false;
        speakerSamples = new ConcurrentLinkedQueue<>();
        initialized = true;
        shareState = 0;
        callViewsInited = false;
        holdBigView = false;
        refreshPending = true;
        mainSpeakerId = 0L;
        activeSpeaker = null;
        secondSpeaker = null;
        reportedVideoCall = false;
        reportedVoiceCall = false;
        listLock = new Object();
        displayManager = (DisplayManager) VoipContext.getApplication().getSystemService(Context.DISPLAY_SERVICE);
        // The main-looper Handler makes onDisplayChanged run on the main thread. release
        // unregisters it, or the display service would keep this presenter alive.
        displayManager.registerDisplayListener(this, new Handler(Looper.getMainLooper()));
        // Needed for @Subscribe handlers such as showOrHideButtons; release unregisters it.
        OttoBusUtil.registerAsync(this);
        // Read once here; later code uses this cached value rather than asking again.
        cameraSupported = PermissionUtil.hasCameraAndStorage(VoipContext.application);
        WhiteBoardManager.getInstance().setCallback(this);
        // Only makes sure the gallery presenter singleton exists before the share and ding
        // handlers call into it.
        GalleryViewPresenter.getInstance();
    }

    /**
     * Lazy singleton with double-checked locking. A new instance is created after release has
     * cleared sInstance.
     */
    public static VideoPresenter getInstance() {
        if (sInstance == null) {
            synchronized (VideoPresenter.class) {
                if (sInstance == null) {
                    sInstance = new VideoPresenter();
                }
            }
        }
        return sInstance;
    }

    /**
     * Posted 300 ms after removeDoubleCallBean. Without an attached view nothing is drawn and the
     * call is not reported as handled to InCallPresenter either.
     */
    private void showDoubleCallUi(Call call) {
        if (getView() != null) {
            getView().renderDoubleCallUi(call);
            InCallPresenter.getInstance().onCallHandled(call);
        }
    }

    /**
     * Runs on the main thread, posted by onMainSpeakerChanged. The id string must be numeric,
     * because Long.parseLong throws otherwise. The speaker is always stored and passed to the
     * view, but switches the main view only when nothing is pinned and it is not the local user in
     * a two-person call. Example: with 2 connected members and res equal to the own uid,
     * mainSpeakerId changes but onRenderActive is skipped.
     */
    private void applyMainSpeaker(String res) {
        VoipFacade.logCallNotice(TAG, "onMainSpeakerChanged" + res);
        long speakerId = Long.parseLong(res);
        mainSpeakerId = speakerId;
        Call call = this.call;
        // 双人通话中自己说话不切大图
        boolean isSelfInDouble = call != null && call.countConnectedMembers() == 2
                && speakerId == AccountManager2.getInstance().getUserIdValue();
        if (!globalDing && !isSelfInDouble) {
            onRenderActive(speakerId);
        }
        if (getView() != null) {
            getView().onMainSpeakerChanged(mainSpeakerId);
        }
    }

    /**
     * Posted 500 ms after the main-view member leaves with one connected member remaining. The
     * first list bean is cloned so the main bean and the list entry are separate objects.
     */
    private void showFirstBean() {
        if (videoBeans.size() > 0) {
            exchangeBigBean(videoBeans.get(0).clone(), 0);
        }
    }

    /**
     * With no beans yet, member data is loaded first and the render is replayed from the prepare
     * callback. applyPreparedMembers calls back only when at least one bean exists, and
     * prepareData returns early without a call, so in those cases the render is not replayed.
     */
    private void renderRemoteDeferred(FlutterTextureRenderer renderer, String userName, int videoWidth, int videoHeight, int videoType) {
        if (videoBeans.size() == 0) {
            prepareData(false, () -> renderRemoteAfterPrepare(renderer, userName, videoWidth, videoHeight, videoType));
        } else {
            onStartRemoteRenderAfterPrepare(renderer, userName, videoWidth, videoHeight, videoType);
        }
    }

    /**
     * Three cases. A stop on the main renderer drops the pending bean, clears the uid tag on
     * placeholderView and re-applies the main bean without that texture. A camera stream (type 0)
     * detaches the renderer from every small bean that holds it and marks the member without
     * video. Any other type is a share stream and only resets the stream-trace ended flag.
     */
    private void stopRemoteRender(FlutterTextureRenderer renderer, int type) {
        if (placeholderRenderer == renderer) {
            pendingBean = null;
            placeholderView.setTag(null);
            View bigView = bigBean.surfaceView;
            if (bigView != null && renderer.getView() == bigView) {
                bigBean.surfaceView = null;
            }
            setBigBean(bigBean);
        } else if (type == 0) {
            for (VideoBean bean : new ArrayList<>(videoBeans)) {
                if (bean != null) {
                    View view = bean.surfaceView;
                    if (view instanceof HiTextureView && ((HiTextureView) view).getTextureRenderer() == renderer) {
                        bean.surfaceView = null;
                        bean.member.hasVideo = false;
                    }
                }
            }
        } else {
            ScaleContentView view = contentView;
            // && binds tighter than ||, so type 1 alone is enough to reach the reset, whatever
            // renderer the content view holds.
            if (view != null && view.getContentRender() == renderer || type == 1) {
                VoIPStreamTraceReport.ended = false;
            }
        }
    }

    /**
     * Runs on the main thread, posted by calculateActiveSpeakers. The text is "first、second" when
     * the two differ. It is shown in the gallery fragment, and in the video fragment only while a
     * pin is active, where the first speaker is also highlighted; otherwise the text is cleared.
     */
    private void updateSpeakerNames(ConferenceMember first, ConferenceMember second) {
        if (getView() != null) {
            VideoBean bigBean = this.bigBean;
            if (bigBean != null && (bigBean.member.isCameraMuted() || this.bigBean.member.isCameraUnavailable())
                    && !this.bigBean.member.isScreenClone) {
                getView().switchCameraUi(this.bigBean);
            }
            if (first != null && first.getDisplayName() != null) {
                StringBuilder sb = new StringBuilder(first.getDisplayName());
                if (second != null && !ConferenceMember.isSame(second, first)) {
                    sb.append("、");
                    sb.append(second.getDisplayName());
                }
                if (getView() instanceof VideoFragment && globalDing) {
                    getView().setSpeakingName(sb.toString());
                    first.highlighted = true;
                } else if (getView() instanceof VideoGalleryFragment) {
                    getView().setSpeakingName(sb.toString());
                } else {
                    getView().setSpeakingName("");
                }
            } else {
                getView().setSpeakingName("");
            }
            refreshVideoList();
        }
    }

    /**
     * Runs on the serial worker 2 s after a speaker batch arrives. Each id counts once per sample
     * it appears in, and positionSum adds its index plus the lengths of all earlier samples.
     * Example: samples [a,b] then [b] give a count 1 and sum 0, and b count 2 and sum 1+2=3. Ids
     * that are not numbers are logged and skipped.
     */
    private void calculateActiveSpeakers() {
        try {
            if (call == null) {
                return;
            }
            Map<Long, ActiveSpeakerStat> resultMap = new HashMap<>();
            int posCount = 0;
            for (String[] ids : speakerSamples) {
                for (int i = 0; i < ids.length; i++) {
                    try {
                        Long uid = Long.parseLong(ids[i]);
                        ActiveSpeakerStat stat = resultMap.get(uid);
                        if (stat == null) {
                            stat = new ActiveSpeakerStat();
                        }
                        stat.count++;
                        stat.positionSum += i + posCount;
                        resultMap.put(uid, stat);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "", e);
                    }
                }
                posCount += ids.length;
            }
            int videoBeansSize = videoBeans.size();
            ConferenceMember maxCountSpeaker = null;
            int maxCount = 0;
            int second = 0;
            ConferenceMember secondSpeaker = null;
            // Each run resets highlight and activity fields on every list member and then refills
            // them from the tally, so members missing from the recent samples lose their active
            // state.
            for (int i = 0; i < videoBeansSize; i++) {
                ConferenceMember member = videoBeans.get(i).member;
                member.highlighted = false;
                member.activePos = 0;
                member.activeCount = 0;
                ActiveSpeakerStat stat = resultMap.get(member.imid);
                if (stat != null) {
                    member.isActive = true;
                    member.activeCount = stat.count;
                    member.activePos = stat.positionSum;
                    VoipFacade.logCallInfo(TAG, "onVideoActive::imid" + member.imid + "activeCount" + member.activeCount
                            + "activePos" + member.activePos);
                } else {
                    member.isActive = false;
                }
                // 自己不参与发言人统计
                if (member.imid != AccountManager2.getInstance().getUserIdValue()) {
                    int count = member.activeCount;
                    if (count > maxCount) {
                        secondSpeaker = maxCountSpeaker;
                        second = maxCount;
                        maxCountSpeaker = member;
                        maxCount = count;
                    } else if (count > second) {
                        secondSpeaker = member;
                        second = count;
                    }
                }
            }
            // Posted on every run, even when the speaker pair did not change.
            OttoBusUtil.postAsync(new SpeakerChangeEvent());
            // 发言人未变化时不刷新
            if (ConferenceMember.isSame(maxCountSpeaker, activeSpeaker)
                    && ConferenceMember.isSame(secondSpeaker, this.secondSpeaker)) {
                return;
            }
            activeSpeaker = maxCountSpeaker;
            this.secondSpeaker = secondSpeaker;
            ConferenceMember firstSpeaker = maxCountSpeaker;
            ConferenceMember nextSpeaker = secondSpeaker;
            ThreadDispatcher.getInstance().postMain(() -> updateSpeakerNames(firstSpeaker, nextSpeaker));
        } catch (Exception e) {
            VoipFacade.logCallError(TAG, "onVideoActive error", e);
        }
    }

    /**
     * 本地预览大小变化的时候，刷新预览相关信息
     */
    private void refreshLocalView(boolean isShow) {
        // Posted to the main thread from onPreviewSizeChanged. Re-applying the main bean makes
        // setBigBean copy the new capture size into a local main bean. The list is redrawn only
        // when the first list bean changed size and the main view is remote.
        VideoBean bigBean = this.bigBean;
        if (bigBean == null) {
            return;
        }
        setBigBean(bigBean);
        if (!this.bigBean.isLocal() && isShow) {
            refreshVideoList();
        }
        refreshPending = false;
        if (getInstance().isSurfaceReady()) {
            return;
        }
        // While the surface is not ready and a remote stream holds the main view, the local
        // preview view is added to the root view.
        if (!this.bigBean.isLocal() && getView() != null) {
            getView().addSurfaceViewToRoot(localPreviewView);
        }
    }

    /**
     * 收到预览大小信息后，更新本地beans
     *
     * @param width  预览宽度
     * @param height 预览高度
     */
    private void onPreviewSizeChanged(int width, int height) {
        // Runs on the capture listener's thread. The fields and bean sizes change there, and only
        // the UI work is posted to the main thread. isShow is true only when the first list bean
        // is local and its size actually changed. Example: a local first bean at 640x480 and a new
        // size of 1280x720 gives true; the same size gives false.
        localWidth = width;
        this.localHeight = height;
        DuMixArLogic.getInstance().setPreviewSize(width, height);
        VideoBean bigBean = this.bigBean;
        if (bigBean == null) {
            return;
        }
        if (bigBean.isLocal()) {
            VideoBean localBig = this.bigBean;
            localBig.width = width;
            localBig.height = height;
        }
        int size = videoBeans.size();
        boolean isShow = true;
        VideoBean first;
        if (size >= 1 && (first = videoBeans.get(0)).isLocal() && (first.width != width || first.height != height)) {
            first.width = width;
            first.height = height;
        } else {
            isShow = false;
        }
        boolean isFinalShow = isShow;
        ThreadDispatcher.getInstance().postMain(() -> refreshLocalView(isFinalShow));
    }

    /**
     * Called by the AR logic when its case changes, so the new case gets the last known preview
     * size. Nothing is sent before a capture size has arrived (0x0 after release).
     */
    private void reapplyPreviewSize() {
        if (localWidth != 0 && localHeight != 0) {
            DuMixArLogic.getInstance().setPreviewSize(localWidth, localHeight);
        }
    }

    /**
     * Prepare callback from prepareDataForKuStatus. shouldRefresh is only logged here; any re-sort
     * already happened in applyPreparedMembers.
     */
    private void onDataPrepared(boolean shouldRefresh) {
        VoipFacade.logCallNotice(TAG, "prepareData finish and refreshKuShareStatus isShow=" + shouldRefresh);
        refreshKuShareStatus();
    }

    /**
     * Merges looked-up members into the beans; nothing merges while bigBean is null. A member with
     * the main bean's uid replaces the main bean's member unless that bean is a share clone. Any
     * other member replaces the member of the first non-clone list bean with its uid, keeping the
     * old voice icon size, or gets a new bean without a view.
     */
    private void applyPreparedMembers(PrepareCallback callback, boolean shouldRefresh, List<ConferenceMember> usedMembers) {
        for (int i = 0; i < usedMembers.size(); i++) {
            ConferenceMember usedMember = usedMembers.get(i);
            VideoBean bigBean = this.bigBean;
            if (bigBean != null && usedMember.imid != bigBean.member.imid) {
                boolean contain = false;
                for (VideoBean beanItem : videoBeans) {
                    ConferenceMember member = beanItem.member;
                    if (member.imid != usedMember.imid || member.isScreenClone || member.isKuShareClone
                            || member.isWhiteBoardClone) {
                        continue;
                    }
                    // 保留原来的信号图标大小
                    int voiceIconSize = member.voiceIconSize;
                    beanItem.member = usedMember;
                    usedMember.voiceIconSize = voiceIconSize;
                    contain = true;
                    break;
                }
                if (!contain) {
                    videoBeans.add(new VideoBean(null, usedMember));
                }
            } else if (bigBean != null) {
                ConferenceMember member = bigBean.member;
                if (!member.isScreenClone && !member.isKuShareClone && !member.isWhiteBoardClone) {
                    int voiceIconSize = member.voiceIconSize;
                    bigBean.member = usedMember;
                    usedMember.voiceIconSize = voiceIconSize;
                }
            }
        }
        // The callback needs at least one bean, because its callers render into the list right
        // away.
        if (callback != null && videoBeans.size() != 0) {
            callback.onPrepared();
        }
        if (shouldRefresh) {
            sortAndRefresh(true);
        }
    }

    /**
     * 将view从其父View中移除
     */
    public static void releaseSurfaceView(View view) {
        // The parent is cast to ViewGroup; any exception, including a failed cast, is logged and
        // not rethrown.
        try {
            ViewGroup parent = (ViewGroup) view.getParent();
            // 如果是画布视图, 且白板非空, 不清理画布
            if (view instanceof ScaleContentView && ((ScaleContentView) view).getWhiteBoardSurfaceView() != null) {
                return;
            }
            if (parent != null) {
                parent.removeView(view);
            }
        } catch (Exception e) {
            VoipFacade.logCallError(TAG, "releaseSurfaceView::", e);
        }
    }

    /**
     * Posted with message id 65 from onRenderActive, so a newer speaker or a main-view stream can
     * cancel it. A pending bean for the same uid is preferred because it carries the size reported
     * for the main stream. The clone gets placeholderView, the view the SDK renders the main
     * stream into.
     */
    private void renderActiveBean(VideoBean bean, int index) {
        // 当前无置顶才可以切换
        if (!globalDing) {
            VideoBean clone = bean.clone();
            VideoBean pendingBean = this.pendingBean;
            if (pendingBean != null) {
                ConferenceMember member = pendingBean.member;
                if (member != null && member.imid == clone.member.imid) {
                    clone = pendingBean.clone();
                }
            }
            clone.surfaceView = placeholderView;
            exchangeBigBean(clone, index);
        }
    }

    /**
     * Runs on the serial worker for voice calls; the party sequence is queried before the layout
     * is sent.
     */
    private void setAudioCallLayout(Call call, boolean isMiddleScreen, boolean isFirstRefresh) {
        SpilVoiceModule.sdkGetVideoConfPartySequence();
        SpilVoiceModule.sdkSetVideoLayout(call, videoSwitcher, isMiddleScreen, isFirstRefresh);
    }

    /**
     * 在缓存中搜索成员信息后，更新Ui
     */
    private void onMembersSearched(Call call, List<ConferenceMember> members) {
        // Callback of the contact cache lookup. For each member, state fields are copied into the
        // first list bean with its uid, and members without a bean get a new one; the local user's
        // new bean uses selfView. In a two-person call the member shown in the main view is
        // skipped so it is not duplicated into the list.
        ConfAvatarHelper helper = memberListManager;
        if (helper != null) {
            helper.updateMembers(members);
        }
        List<ConferenceMember> leftMembers = new ArrayList<>();
        if (members != null && this.bigBean != null) {
            for (ConferenceMember member : members) {
                boolean contain = false;
                ConferenceMember bigMember = this.bigBean.member;
                if (bigMember != null && !bigMember.isScreenClone && !bigMember.isKuShareClone
                        && !bigMember.isWhiteBoardClone && bigMember.imid == member.imid && call.canInvite()) {
                    continue;
                }
                for (VideoBean bean : videoBeans) {
                    ConferenceMember beanMember = bean.member;
                    if (beanMember == null || beanMember.imid != member.imid) {
                        continue;
                    }
                    beanMember.setInCallState(member.getInCallState());
                    bean.member.partyIndex = member.partyIndex;
                    bean.member.setMicState(member.getMicState());
                    bean.member.setCameraState(member.getCameraState());
                    bean.member.roleState = member.roleState;
                    bean.member.deviceState = member.deviceState;
                    bean.member.networkState = member.networkState;
                    bean.member.tempLeave = member.tempLeave;
                    bean.member.setUrl(member.getUrl());
                    bean.member.clientState = member.clientState;
                    contain = true;
                    break;
                }
                if (!contain) {
                    leftMembers.add(member);
                }
            }
            for (ConferenceMember leftMember : leftMembers) {
                View view = null;
                if (leftMember.imid == AccountManager2.getInstance().getUserIdValue()) {
                    view = selfView;
                }
                videoBeans.add(new VideoBean(view, leftMember));
            }
            // placeholderView belongs to the main stream, so any list bean still holding it loses
            // it and is given a small view later.
            for (VideoBean bean : videoBeans) {
                if (bean.member != null && bean.surfaceView == placeholderView) {
                    bean.surfaceView = null;
                    VoipFacade.logCallNotice(TAG, "searchMembersInfoAndUpdateUi::big in videoBeans");
                }
            }
            VoipFacade.logCallNotice(TAG, "addMember:size" + leftMembers.size() + "pos:"
                    + (videoBeans.size() - leftMembers.size()));
            if (Call.State.isConnectingOrActive(this.call.getState()) && getView() != null) {
                sortAndRefreshNow();
            }
        }
    }

    /**
     * 屏幕共享暂停状态变化
     */
    @Override
    public void onTalkStateChanged(long imid, boolean isPaused) {
        VoipFacade.logCallNotice(TAG, "收到了屏幕共享状态改变的N包：是否暂停->" + isPaused);
        if (call == null) {
            return;
        }
        // Only the first bean with this uid gets the pause flag, and it becomes sharingMember only
        // when none is recorded yet.
        for (VideoBean bean : videoBeans) {
            ConferenceMember member = bean.member;
            if (member == null || member.imid != imid) {
                continue;
            }
            member.screenPaused = isPaused;
            if (sharingMember == null) {
                sharingMember = member;
            }
            break;
        }
        VideoBean bigBean = this.bigBean;
        if (bigBean == null) {
            return;
        }
        ConferenceMember bigMember = bigBean.member;
        if (bigMember != null && bigMember.isScreenClone) {
            VoipFacade.logCallNotice(TAG, "当前主屏为共享屏幕");
            this.bigBean.member.screenPaused = isPaused;
            ConferenceMember member = sharingMember;
            if (member != null) {
                member.screenPaused = isPaused;
            }
        }
        // In a video call whose main view is not the shared screen, only the list needs redrawing.
        // Otherwise the annotate button and the pause mask for the sharer are updated.
        if (!call.isAudioCall()) {
            ConferenceMember currentBig = this.bigBean.member;
            if (currentBig == null || !currentBig.isScreenClone) {
                refreshVideoList();
                return;
            }
        }
        if (getView() != null) {
            getView().showWhiteAnnotateButton(this.bigBean);
            getView().showOrHideScreenPauseMask(imid, isPaused);
        }
    }

    /**
     * Reads the call from InCallPresenter, not this.call, so it still works after release has
     * cleared the field. Returns null and tells the SDK nothing when there is no call.
     */
    public final Call stopContentShareInSdk() {
        Call currentCall = InCallPresenter.getInstance().getCall();
        if (currentCall == null) {
            VoipFacade.logCallNotice(TAG, "通知sdk停止共享失败，call 为空");
            return null;
        }
        SpeechSpilVoip.sdkVideoStopContent(currentCall.getVideoQuality());
        return currentCall;
    }

    /**
     * 设置开启 录屏混音
     */
    public void setScreenCaptureEnabled(boolean isOpenARecord) {
        // Android 10 (Q) or later is required; older systems get a toast and nothing changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Utils.postToastResShort(com.baidu.hi.R.string.share_screen_low_version);
            VoipFacade.logCallNotice(TAG, "System version is too low, please upgrade before using this ability");
            return;
        }
        AudioManager mAudioManager = (AudioManager) HiApplication.getInstance().getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE);
        // Audio focus is requested before local render mixing starts.
        if (isOpenARecord) {
            requestAudioFocus(mAudioManager, false);
        }
        // InCallPresenter must hold a call here, because getCall() is used without a null check.
        InCallPresenter.getInstance().getCall().setRecording(isOpenARecord);
        SpeechSpilVoip.sdkAudioSetLocalRenderMixing(isOpenARecord);
        if (!isOpenARecord) {
            requestAudioFocus(mAudioManager, true);
        }
    }

    @UiThread
    public final void clearPendingBean(long imid) {
        VideoBean pendingBean = this.pendingBean;
        if (pendingBean != null) {
            ConferenceMember member = pendingBean.member;
            if (member != null && member.imid == imid) {
                this.pendingBean = null;
            }
        }
    }

    /**
     * 取消置顶后重新决定主屏内容
     */
    public final void applyTopDing(boolean isScreenShare, boolean isKuShare, boolean isWhiteBoardShare) {
        // Order of preference when nothing is pinned: a screen share that was not the one just
        // unpinned, an active KU share, a whiteboard share outside multi mode, the pending bean,
        // the other member of a two-person call, the last main speaker, then the first list bean.
        // The three flags name the share just unpinned so it is not chosen again at once.
        if (!globalDing) {
            Call call = this.call;
            if (call != null) {
                ConferenceMember cm = call.getOtherConnectedMember();
                ConferenceMember shareMember = sharingMember;
                if (shareMember != null && !isScreenShare) {
                    showMember(new VideoDingEvent("local_master_picture_screen", shareMember));
                } else if (!isKuShare && kuSharing) {
                    ConferenceMember kuMember = new ConferenceMember(this.call.getKuShareUid());
                    kuMember.setInCallState(4);
                    showMember(new VideoDingEvent("local_master_ku_share", kuMember));
                } else if (!isWhiteBoardShare && this.call.isWhiteBoardSharing() && !this.call.isMultiMode()) {
                    ConferenceMember boardMember = new ConferenceMember(this.call.getWhiteBoardSharerUid());
                    boardMember.setInCallState(4);
                    showMember(new VideoDingEvent("local_master_white_board_share", boardMember));
                } else {
                    VideoBean pendingBean = this.pendingBean;
                    if (pendingBean != null) {
                        exchangeBigBean(pendingBean, 0);
                    } else if (cm != null) {
                        onMainSpeakerChanged(String.valueOf(cm.imid));
                    } else {
                        long speakerId = mainSpeakerId;
                        if (speakerId != 0L) {
                            onMainSpeakerChanged(String.valueOf(speakerId));
                        } else if (videoBeans.size() > 0) {
                            exchangeBigBean(videoBeans.get(0), 0);
                        }
                    }
                }
            }
        }
    }

    /**
     * 打开本地预览
     */
    public boolean startLocalPreview(int captureIndex) {
        VoipFacade.logCallNotice(TAG, "startLocalPreview::captureIndex" + captureIndex);
        // Starts only once until stopLocalPreview, only with camera and storage permission, and
        // only in a call that is not voice-only; the result tells whether it started. The capture
        // index also updates the AR rotation, and selfView, when it is a VideoRenderer, gets its
        // own SDK preview.
        if (!localPreviewStarted && PermissionUtil.hasCameraAndStorage(VoipContext.application)
                && InCallPresenter.getInstance().getCall() != null
                && !InCallPresenter.getInstance().getCall().isAudioCall()) {
            SpilVoiceModule.sdkStartVideoLocalPreview(null, captureIndex);
            setCaptureIndex(captureIndex);
            localPreviewStarted = true;
            View selfView = this.selfView;
            if (selfView instanceof VideoRenderer) {
                VoipFacade.logCallNotice(TAG, "sdkStartlocalview2:"
                        + SpeechSpilVoip.sdkStartlocalPreview(((VideoRenderer) selfView).getTextureRenderer()));
            }
            return true;
        }
        return false;
    }

    public final void reportDoubleConfOpposite(@NonNull Call call) {
        // Called by updateLayout when the send is not forced. In a two-person call, or with
        // another connected member and no pin, the uid of that other member goes into the
        // main-view slot so the SDK delivers its stream there; no uid is written during a screen
        // or KU share.
        ConferenceMember cm = call.getOtherConnectedMember();
        boolean hasOther = cm != null && !globalDing;
        if ((call.canInvite() || hasOther) && !screenSharing && !kuSharing) {
            if (call.canInvite()) {
                cm = call.getOppositeMember();
            }
            if (cm != null) {
                VoipFacade.logCallNotice(TAG, "double conf opposite uid = " + cm.imid);
                videoSwitcher.getLocalVideo().setUid(cm.imid);
            }
        }
    }

    public void startPreviewWithDelay() {
        // When these checks pass and the preview starts, and the local user holds the main view,
        // the voice icon size is set and the main bean re-applied 300 ms later.
        Call call = this.call;
        if (call != null && !cameraSupported && !cameraMute && startLocalPreview(call.getVolumeLevel())) {
            VideoBean bigBean = this.bigBean;
            if (bigBean != null && bigBean.member.imid == AccountManager2.getInstance().getUserIdValue()) {
                this.bigBean.member.voiceIconSize = VoiceUtils.getVoiceIconSize(VoipContext.application);
                ThreadDispatcher.getInstance().postMainDelayed(() -> refreshCurrentBig(), 300L);
            }
        }
    }

    /**
     * 关闭本地预览
     */
    public void stopLocalPreview(int captureIndex) {
        VoipFacade.logCallNotice(TAG, "stopLocalPreview::captureIndex" + captureIndex);
        SpilVoiceModule.sdkStopVideoLocalPreview(null, captureIndex);
        localPreviewStarted = false;
    }

    public final void removeDisconnectedMembers() {
        // The scan collects first and onMemberRemoved runs afterwards, since it edits videoBeans.
        // A member with both a camera bean and a share clone is collected twice, and the second
        // removal finds nothing left to remove.
        Call call = this.call;
        if (call == null) {
            return;
        }
        List<ConferenceMember> leftMembers = new ArrayList<>();
        for (VideoBean bean : videoBeans) {
            ConferenceMember member = bean.member;
            if (member != null && call.getMemberById(member.imid) == null) {
                leftMembers.add(member);
            }
        }
        for (ConferenceMember member : leftMembers) {
            onMemberRemoved(call, member);
        }
    }

    @UiThread
    public final void onMasterViewStartRender(Call call, long userImId, int width, int height) {
        placeholderView.setTag(Long.valueOf(userImId));
        VideoBean bean = new VideoBean(placeholderView, new ConferenceMember(userImId));
        bean.member.setInCallState(4);
        bean.width = width;
        bean.height = height;
        pendingBean = bean;
        ThreadDispatcher.getInstance().cancelMainMessages(65);
        VideoBean bigBean = this.bigBean;
        // Labeled block: the break skips the list search once the main bean has matched.
        syncMember:
        {
            if (bigBean != null) {
                ConferenceMember bigMember = bigBean.member;
                if (userImId == bigMember.imid && !bigMember.isScreenClone && !bigMember.isKuShareClone
                        && !bigMember.isWhiteBoardClone) {
                    bean.member = bigMember;
                    bigMember.hasVideo = true;
                    bigMember.setVideoStarted(true);
                    break syncMember;
                }
            }
            for (VideoBean item : videoBeans) {
                ConferenceMember member = item.member;
                if (member.imid == userImId && !member.isScreenClone && !member.isKuShareClone
                        && !member.isWhiteBoardClone) {
                    bean.member = member;
                    member.hasVideo = true;
                    member.setVideoStarted(true);
                    if (call.canInvite() && item.surfaceView == placeholderView) {
                        item.width = width;
                        item.height = height;
                    }
                    break;
                }
            }
        }
        // Under a pin for someone else, or for a share, the incoming stream only re-applies the
        // pinned main bean.
        if (globalDing) {
            VideoBean currentBig = this.bigBean;
            if (currentBig != null) {
                ConferenceMember bigMember = currentBig.member;
                if (bigMember.imid != userImId || bigMember.isScreenClone || bigMember.isKuShareClone
                        || bigMember.isWhiteBoardClone) {
                    VoipFacade.logCallNotice(TAG, "置顶状态 来的流不是主屏上的人 置顶uid=" + this.bigBean.member.imid
                            + ", isScreenClone=" + this.bigBean.member.isScreenClone);
                    setBigBean(this.bigBean);
                    return;
                }
            }
        }
        // contentView must exist here. In a two-person call without shares, a remote stream
        // replaces a local main view unless holdBigView is set, and replaces a remote main bean
        // directly; a local stream leaves the main view alone. Other calls always go through
        // exchangeBigBean.
        if (call.canInvite() && !screenSharing && !kuSharing && contentView.getWhiteBoardSurfaceView() == null) {
            VideoBean currentBig = this.bigBean;
            if (currentBig != null && currentBig.isLocal() && !bean.isLocal()) {
                if (!holdBigView) {
                    exchangeBigBean(bean, 0);
                } else {
                    refreshVideoList();
                }
            } else if (!bean.isLocal()) {
                setBigBean(bean);
            }
        } else {
            exchangeBigBean(bean, 0);
        }
    }

    public final void stopMyScreenShare() {
        // Works from InCallPresenter's call, so it also runs after release. It turns off the
        // recording mix if on, clears the share uid when this user is the sharer, and removes the
        // share notification.
        Call call = stopContentShareInSdk();
        if (call == null) {
            VoipFacade.logCallNotice(TAG, "停止我的共享失败，call is null");
            return;
        }
        if (call.isRecording()) {
            setScreenCaptureEnabled(false);
            call.setRecording(false);
        }
        if (call.isSelfScreenSharing()) {
            call.setScreenShareUid(0L);
        }
        VoipShareScreenLogic.getInstance().stopNotification();
    }

    public final void checkShareStatus() {
        // Reconciles local share state with member flags after a member fetch. Example: local
        // sharer 10 with no member sharing ends the share through onShareScreenStop; local sharer
        // 10 with member 20 sharing only clears local state through stopShare, then sets remote
        // uid 20, starts the stream trace unless paused, and re-sends the pause state.
        Call call = this.call;
        if (call == null) {
            return;
        }
        // 检查SDK是否有正在共享的成员
        ConferenceMember foundedMember = null;
        for (ConferenceMember member : call.getMembers()) {
            if (member.isScreenSharing) {
                foundedMember = member;
                break;
            }
        }
        ConferenceMember shareMember = sharingMember;
        if (shareMember != null) {
            if (foundedMember == null) {
                VoipFacade.logCallNotice(TAG, "补偿操作屏幕共享停止，imid = " + sharingMember.imid);
                onShareScreenStop(sharingMember.imid, false, false);
            } else if (foundedMember.imid != shareMember.imid) {
                stopShare();
            }
        }
        if (foundedMember != null) {
            videoSwitcher.getRemoteVideo().setUid(foundedMember.imid);
            if (!foundedMember.screenPaused) {
                VoIPStreamTraceReport.startTrace(foundedMember.imid);
            }
            onTalkStateChanged(foundedMember.imid, foundedMember.screenPaused);
        }
    }

    public void onRecyclerViewIdled(int firstVisibleItemPosition, int lastVisibleItemPosition) {
        // Called when list scrolling stops; the positions are used as indexes into a copy of
        // videoBeans, and the new layout is sent to the SDK.
        VoipFacade.logCallNotice(TAG, "onRecyclerViewIdled" + firstVisibleItemPosition + ":" + lastVisibleItemPosition);
        if (call == null) {
            return;
        }
        updateVisibleBeans(firstVisibleItemPosition, lastVisibleItemPosition, new ArrayList<>(videoBeans));
        refreshLayout();
    }

    public final String buildRemoteCancelText(Call call) {
        // The name variant is used only when the focused member has a non-empty display name.
        if (call != null && call.getFocusedMember() != null
                && !TextUtils.isEmpty(call.getFocusedMember().getDisplayName())) {
            return VoipContext.application.getResources()
                    .getString(com.baidu.hi.R.string.remote_cancel_with_name, call.getFocusedMember().getDisplayName());
        }
        return VoipContext.application.getResources().getString(com.baidu.hi.R.string.remote_cancel);
    }

    /**
     * KU享停止
     */
    @Override
    public void onUserRemoved(long uid) {
        // For voice calls only the KU clone flag on the main bean and the share state are cleared.
        // Video calls restore the main view and list through stopKuShare and tell the gallery the
        // share stopped.
        kuSharing = false;
        kuShareId = null;
        OttoBusUtil.postAsync(new StartShareScreenEvent(false, new ConferenceMember(uid), 2));
        if (call.isAudioCall()) {
            VideoBean bigBean = this.bigBean;
            if (bigBean != null) {
                ConferenceMember member = bigBean.member;
                if (member != null && member.isKuShareClone) {
                    member.isKuShareClone = false;
                }
            }
            shareState = 0;
            InCallPresenter.getInstance().setScreenShareActive(false);
            return;
        }
        stopKuShare();
        GalleryViewPresenter.getInstance().onShareStop(ShareType.SHARE_KU);
    }

    /**
     * 白板同步
     */
    public final void syncWhiteBoard() {
        // Pushes the call's whiteboard-sharing flag to the whiteboard manager, and reports the
        // call state first while a share is on.
        Call current = InCallPresenter.getInstance().getCall();
        if (current == null) {
            return;
        }
        if (current.isWhiteBoardSharing()) {
            WhiteBoardReport.reportCallState();
        }
        WhiteBoardManager.getInstance().onWhiteBoardShareChanged(current.mediaController, current.isWhiteBoardSharing());
    }

    public void onShareScreenStart(long userImid, int videoWidth, int videoHeight) {
        // A running KU share, or a whiteboard this client is sharing, is ended first, so only one
        // share is shown. The sharer's member is cloned with isScreenClone, so camera bean and
        // share bean can exist side by side, and all other members lose their share flags. The
        // share is pinned with DING_SHARE_SCREEN before any bean is placed.
        VoIPStreamTraceReport.reportStreamEnd();
        if (call == null) {
            return;
        }
        VoipFacade.logCallNotice(TAG_SHARE, "onShareScreenStart imid->" + userImid);
        if (kuSharing) {
            VoipFacade.logCallNotice(TAG_SHARE, "收到屏幕共享，移除本地ku享");
            onUserRemoved(call.getKuShareUid());
        } else if (call.isWhiteBoardSharing() && call.mediaController.isLocalSharer()) {
            VoipFacade.logCallNotice(TAG, "收到屏幕共享，移除本地白板共享成员");
            removeLocalWhiteBoardShare();
        }
        screenSharing = true;
        ConferenceMember shareMember = null;
        for (ConferenceMember member : call.getMembers()) {
            if (member.imid == userImid) {
                member.mediaType = 2;
                member.isScreenSharing = true;
                shareMember = member.clone();
                shareMember.isScreenClone = true;
                // The sharer's real member keeps its own clone flags; only the copy is marked as a
                // screen clone.
                continue;
            }
            member.isScreenSharing = false;
            member.isScreenClone = false;
        }
        // A sharer not in the member list still gets a clone with in-call state 4, which
        // exchangeBigBean requires.
        if (shareMember == null) {
            shareMember = new ConferenceMember(userImid);
            shareMember.setInCallState(4);
            shareMember.isScreenClone = true;
        }
        // When this client is not the local sharer and the sharer is the whiteboard sponsor, the
        // whiteboard view is laid over the content; the index check keeps it from being added
        // twice.
        if (!call.mediaController.isLocalSharer() && call.mediaController.isSponsor(String.valueOf(userImid))
                && WhiteBoardManager.getInstance().getSurfaceView() != null
                && contentView.indexOfChild(WhiteBoardManager.getInstance().getSurfaceView()) == -1) {
            contentView.addView(WhiteBoardManager.getInstance().getSurfaceView());
        }
        contentView.showMarkView();
        contentView.setNeedReset(true);
        call.setScreenSharing(true);
        VoiceReportHelper.reportSpeechType(call.getCallId(), 1, call.isAudioCall() ? 1 : 0);
        sharingMember = shareMember;
        setGlobalDing(true, shareMember, DING_SHARE_SCREEN);
        VideoBean bigBean = this.bigBean;
        // When the main view already shows a screen share on contentView, only its size and member
        // change and it is re-applied without any list change.
        if (bigBean != null) {
            ConferenceMember bigMember = bigBean.member;
            if (bigMember != null && bigMember.isScreenClone && bigBean.surfaceView == contentView) {
                // 主屏已是屏幕共享画面，直接更新
                bigBean.width = videoWidth;
                bigBean.height = videoHeight;
                bigBean.member = shareMember;
                bigBean.resetMargins();
                ((ScaleContentView) this.bigBean.surfaceView).setNeedReset(true);
                VoipFacade.logCallNotice(TAG_SHARE, "主屏上是屏幕共享画面，直接更新宽和高 imid->" + userImid);
                setBigBean(this.bigBean);
                return;
            }
        }
        // The same holds for a screen-share bean in the list: its size and member are updated and
        // the list redrawn.
        for (VideoBean bean : videoBeans) {
            if (bean != null) {
                ConferenceMember member = bean.member;
                if (member != null && bean.surfaceView == contentView && member.isScreenClone) {
                    bean.width = videoWidth;
                    bean.height = videoHeight;
                    bean.member = shareMember;
                    VoipFacade.logCallNotice(TAG_SHARE, "小窗有屏幕共享画面，直接更新宽和高 imid->" + userImid);
                    bean.resetMargins();
                    refreshVideoList();
                    return;
                }
            }
        }
        // shareMember is always a screen clone here, so a pad-client sharer gets no view and every
        // other sharer gets contentView.
        ScaleContentView shareView = !shareMember.isPadClient() || !shareMember.isScreenClone ? contentView : null;
        VideoBean bean = new VideoBean(shareView, shareMember);
        bean.width = videoWidth;
        bean.height = videoHeight;
        VideoBean currentBig = this.bigBean;
        // In a two-person video call the current main bean goes back to the list first, a local
        // one on selfView, so both people stay visible once the share takes the main view.
        if (call.canInvite() && call.isVideoCall() && currentBig != null) {
            if (currentBig.isLocal()) {
                currentBig.surfaceView = selfView;
            }
            videoBeans.add(0, currentBig);
        }
        videoBeans.add(0, bean);
        VideoBean pendingBean = this.pendingBean;
        // The pending bean is replaced by a clone of itself before the exchange.
        if (pendingBean != null) {
            this.pendingBean = pendingBean.clone();
        }
        VoipFacade.logCallNotice(TAG_SHARE, "屏幕共享准备上主屏 imid->" + userImid);
        GalleryViewPresenter.getInstance().onShareStart(ShareType.SHARE_SCREEN);
        exchangeBigBean(bean, 0);
        OttoBusUtil.postAsync(new StartShareScreenEvent(true, shareMember, 1));
        // Voice calls stop here, before the two-person switch and the master_picture event.
        if (call.isAudioCall()) {
            InCallPresenter.getInstance().setScreenShareActive(true);
            if (shareState != 1) {
                shareState = 2;
            }
            return;
        }
        if (call.canInvite()) {
            onDoubleChangeToMulti(call);
        }
        OttoBusUtil.postAsync(new VideoManageEvent("master_picture", shareMember));
    }

    public void recordVideoFile(boolean isRecording, VideoRecorderDialog.RecordCommand task) {
        // When the recorder has no render user, the target name is matched against each bean's lid
        // and the matching uid is sent as a one-element array; without a match the value is "0".
        String userName = task.getRenderTarget();
        MediaRecord recorder = task.getRecord();
        if (recorder == null) {
            return;
        }
        long imid = 0L;
        if (recorder.render_user == null) {
            for (VideoBean bean : videoBeans) {
                if (userName.equals(bean.member.lid)) {
                    imid = bean.member.imid;
                    break;
                }
            }
            recorder.render_user = new String[]{String.valueOf(imid)};
        }
        SpilVoiceModule.videoRecordFile(isRecording ? 1 : 0, Constant.VIDEO_RECORD_PATH, recorder);
        // Stopping clears the task, so release does not send a second stop.
        if (!isRecording) {
            screenRecordTask = null;
        }
    }

    public void closeShareFragment() {
        if (getView() != null) {
            getView().closeScreenShareFragment();
        }
    }

    public void onShareScreenStop(long userImid, boolean checkMemberOpt, boolean isBackFromWhiteboard) {
        // Unless coming from a whiteboard start, the whiteboard is stopped first. With
        // checkMemberOpt, a known member whose share flag is already off is ignored, so repeated
        // stop notices do nothing. Otherwise the member's share and pause flags are reset and a
        // clone is used in the events.
        if (!isBackFromWhiteboard) {
            WhiteBoardManager.getInstance().stopWhiteBoardOnMain();
        }
        Call call = this.call;
        if (call == null) {
            return;
        }
        if (call.isVideoCall()) {
            closeShareFragment();
        }
        BusinessReport.reportScreenShare((int) this.call.getCallId(), this.call.isCaller() ? 1 : 2,
                this.call.isAudioCall() ? 1 : 2);
        VoipFacade.logCallNotice(TAG_SHARE, "onShareScreenStop imid->" + userImid);
        videoSwitcher.getRemoteVideo().setUid(0L);
        VoIPStreamTraceReport.reportStreamStopped();
        ConferenceMember shareMember = this.call.getMemberById(userImid);
        if (shareMember != null) {
            // 成员已不在共享状态时不处理
            if (checkMemberOpt && !shareMember.isScreenSharing) {
                return;
            }
            shareMember.isScreenSharing = false;
            shareMember.screenPaused = false;
            shareMember = shareMember.clone();
        }
        VideoBean bigBean = this.bigBean;
        if (bigBean != null && bigBean.member.isScreenClone) {
            OttoBusUtil.postAsync(new StartShareScreenEvent(false, shareMember, 1));
        }
        // stopShare restores the main view and list; when this user was the sharer, the SDK share
        // and notification stop as well.
        stopShare();
        if (this.call.isSelfScreenSharing()) {
            stopMyScreenShare();
        }
        if (this.call.isAudioCall() && this.call.getState() == Call.State.ACTIVE
                && !InCallPresenter.getInstance().isInCallActivityShowing()) {
            VoiceUtils.showScreenShareNotice(shareMember, false);
        }
        // Voice calls only reset the share state, with no double-call redraw or gallery update.
        if (this.call.isAudioCall()) {
            shareState = 0;
            InCallPresenter.getInstance().setScreenShareActive(false);
            return;
        }
        if (this.call.canInvite() && getView() != null) {
            getView().renderDoubleCallUi(this.call);
        }
        OttoBusUtil.postAsync(new VideoManageEvent("share_screen_change", shareMember));
        GalleryViewPresenter.getInstance().onShareStop(ShareType.SHARE_SCREEN);
        VideoUi ui = getView();
        if (ui != null) {
            ui.showWhiteAnnotateButton(this.bigBean);
            ui.showOrHideScreenPauseMask(userImid, false);
        }
    }

    /**
     * 修改大图显示内容
     */
    public void setBigBean(VideoBean bean) {
        // A null bean, or one without a member, is ignored. A local camera bean takes the current
        // capture size. The bean is then pushed to the SDK render target and the floating window
        // before the screen.
        if (bean != null && bean.member != null) {
            this.bigBean = bean;
            if (bean.isLocal()) {
                ConferenceMember member = bean.member;
                if (!member.isKuShareClone && !member.isScreenClone && !member.isWhiteBoardClone) {
                    bean.width = VideoCaptureAndroid.localWidth;
                    bean.height = VideoCaptureAndroid.locallHeight;
                }
            }
            VoipFacade.logCallNotice(TAG, new StringBuilder().append(bean.member.imid).append("上主屏啦 屏幕共享=")
                    .append(bean.member.isScreenClone).append(", KU享=").append(bean.member.isKuShareClone)
                    .append(", contentView").append(bean.surfaceView == contentView).append(bean.surfaceView)
                    .toString());
            updateSdkRenderTarget();
            FloatingCallLogic.getInstance().updateVideo(bean);
            // While the floating window shows, the full-screen view is not touched; the floating
            // window already got the bean.
            if (FloatingCallLogic.showing) {
                return;
            }
            Call call = this.call;
            // In a video call, the share fragment opens only when the main bean is this user's own
            // screen share, and closes for anything else.
            if (call != null && call.isVideoCall()) {
                if (bean.isLocal() && bean.member.isScreenClone) {
                    showScreenShareFragment();
                } else {
                    closeShareFragment();
                }
            }
            if (getView() != null) {
                getView().switchCameraUi(bean);
                getView().replaceBigSurfaceView(bean);
                getView().switchKuShareUi(bean);
                OttoBusUtil.postAsync(new ShowMuteEvent(bean.member));
                getView().showWhiteAnnotateButton(bean);
                // Re-sorts and pushes the list without the force flag after the main view changed.
                sortAndRefreshNow();
                if (bean.member.isScreenClone) {
                    VideoUi ui = getView();
                    ConferenceMember member = bean.member;
                    ui.showOrHideScreenPauseMask(member.imid, member.screenPaused);
                } else {
                    getView().showOrHideScreenPauseMask(bean.member.imid, false);
                }
            }
        }
    }

    /**
     * 恢复大图的缩放
     */
    public void onRestoreScale() {
        VideoBean bean = getInstance().getBigBean();
        View surfaceView = bean.surfaceView;
        // Only a ScaleContentView with a positive width is restored, and not while the floating
        // window shows.
        if (!FloatingCallLogic.showing) {
            int scaledWidth = bean.width;
            if (scaledWidth > 0 && surfaceView instanceof ScaleContentView) {
                ((ScaleContentView) surfaceView).restoreScale(bean.marginLeft, bean.marginTop, scaledWidth, bean.height);
            }
        }
        boolean floatingShowing = FloatingCallLogic.showing;
    }

    /**
     * 更新当前显示的小窗视频
     */
    public final void updateVisibleBeans(int startIndex, int endIndex, List<VideoBean> currentList) {
        // Binds pooled small views to the beans in the inclusive visible range [startIndex,
        // endIndex]. Only remote, online, non-clone beans count. The result becomes
        // videoSwitcher.members.
        List<View> recycleViews = new ArrayList<>(smallViews);
        List<VideoBean> willShowBeans = new ArrayList<>();
        int usedCount = 0;
        for (int i = 0; i < currentList.size(); i++) {
            VideoBean beanItem = currentList.get(i);
            if (beanItem.member != null && !beanItem.isLocal()) {
                ConferenceMember member = beanItem.member;
                if (!member.isScreenClone && member.isOnline()) {
                    if (!member.isKuShareClone && !member.isWhiteBoardClone && i >= startIndex && i <= endIndex) {
                        View surfaceView = beanItem.surfaceView;
                        // placeholderView belongs to the main stream, so a list bean holding it
                        // counts as having no view.
                        if (surfaceView == placeholderView) {
                            surfaceView = null;
                        }
                        beanItem.setRenderView(surfaceView);
                        // The bean's own view is taken out of the pool so it is not handed to a
                        // second bean.
                        recycleViews.remove(beanItem.surfaceView);
                        willShowBeans.add(beanItem);
                    }
                }
            }
        }
        // Cleared first, so beans outside the range stop being requested from the SDK.
        videoSwitcher.members.clear();
        for (VideoBean beanItem : willShowBeans) {
            if (beanItem.getRenderView() != null) {
                videoSwitcher.members.add(beanItem);
                continue;
            }
            // Beans without a view take pooled views in order until the pool runs out; later beans
            // are left out of members. Example: with 9 pooled views and 3 of them already bound,
            // up to 6 more beans get one.
            if (usedCount < recycleViews.size()) {
                beanItem.setRenderView(recycleViews.get(usedCount));
                usedCount++;
                videoSwitcher.members.add(beanItem);
            }
        }
    }

    @UiThread
    public final void onNormalViewStartRender(long imid, int width, int height, FlutterTextureRenderer renderer) {
        for (VideoBean bean : videoBeans) {
            View view = bean.surfaceView;
            if (view instanceof VideoRenderer && ((VideoRenderer) view).getTextureRenderer() == renderer
                    && bean.member.imid != imid) {
                VoipFacade.logCallNotice(TAG, bean.member.imid + "的view置为null");
                bean.surfaceView = null;
                bean.member.hasVideo = false;
            }
            ConferenceMember member = bean.member;
            if (member.imid == imid && !member.isScreenClone && !member.isKuShareClone && !member.isWhiteBoardClone) {
                bean.surfaceView = renderer.getView();
                ConferenceMember current = bean.member;
                current.hasVideo = true;
                current.setInCallState(4);
                bean.width = width;
                bean.height = height;
                bean.member.setVideoStarted(true);
                VoipFacade.logCallNotice(TAG, bean.member.imid + "小窗口有视频了");
            }
        }
        sortAndRefreshNow();
    }

    public final void updateMemberList(Call call) {
        // Hands the call's member list to the avatar helper when one exists, which is only while a
        // view is attached.
        List<ConferenceMember> members = call.getMemberList();
        ConfAvatarHelper helper = memberListManager;
        if (helper != null) {
            helper.updateMembers(members);
        }
    }

    /**
     * 进入批注
     */
    public void enterAnnotate() {
        // A whiteboard share needs annotation rights first. Annotating a screen share needs a
        // sharer whose client accepts it: an android or iphone sharer gets a toast, and web or
        // CISO clients and old desktop or mobile-web versions get a dialog. Otherwise the request
        // is parked in call.pendingAnnotate and finished later by enterAnnotateIfPending. With
        // annotation already enabled, or a main view that is not a screen share, annotation starts
        // at once.
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        if (call.isWhiteBoardSharing() && !call.mediaController.canAddAnnotation()) {
            Utils.postToastResShort(com.baidu.hi.R.string.white_board_sharemember_not_allow);
            return;
        }
        VideoBean bigBeanTemp = getInstance().getBigBean();
        if (!WhiteBoardManager.getInstance().getAnnotateState().annotateEnabled && bigBeanTemp.member.isScreenClone) {
            ConferenceMember shareMember = getInstance().getSharingMember();
            if (shareMember == null) {
                VoipFacade.logCallNotice(TAG, "当前没有共享的人");
                return;
            }
            if ("android".equalsIgnoreCase(shareMember.platform) || "iphone".equalsIgnoreCase(shareMember.platform)) {
                Utils.postToastResShort(com.baidu.hi.R.string.share_screen_enter_annotate);
                return;
            }
            // -1 means no blocking message; any other value is a string resource for the dialog.
            int textId = -1;
            if (shareMember.isWebClient() || shareMember.isCisoClient()) {
                textId = com.baidu.hi.R.string.white_board_sharemember_not_support_in_web_ciso;
            } else if ((shareMember.isDesktopClient() || shareMember.isWindowsClient())
                    && shareMember.isLowDesktopVersion()) {
                textId = com.baidu.hi.R.string.white_board_sharemember_not_support;
            } else if (shareMember.isMobileWebClient() && shareMember.isLowWebVersion()) {
                textId = com.baidu.hi.R.string.white_board_sharemember_not_support;
            }
            if (textId != -1) {
                Dialog annotateNotEnableDialog = DialogLogic.getInstance()
                        .showNullableTopDialog("", VoipContext.application.getResources().getString(textId),
                                VoipContext.application.getResources().getString(com.baidu.hi.R.string.voip_e2e_ok),
                                new DialogLogic.DialogListener() {
                                    @Override
                                    public boolean leftLogic() {
                                        return true;
                                    }

                                    @Override
                                    public boolean rightLogic() {
                                        return true;
                                    }
                                });
                if (annotateNotEnableDialog != null) {
                    annotateNotEnableDialog.show();
                }
            } else {
                call.pendingAnnotate = true;
                InCallPresenter.getInstance().refreshCallUi();
            }
        } else {
            WhiteBoardManager.getInstance().setAnnotateState(new WhiteBoardAnnotateState(true));
            if (getView() != null) {
                getView().enterWhiteboardAnnotateControl();
            }
        }
    }

    @UiThread
    public void onStartRemoteRenderAfterPrepare(FlutterTextureRenderer renderer, String userName, int videoWidth,
                                                int videoHeight, int videoType) {
        StringBuilder builder = new StringBuilder().append("onStartRemoteRenderAfterPrepareData::userName")
                .append(userName).append("videoWidth").append(videoWidth).append("videoHeight").append(videoHeight)
                .append("videoType").append(videoType);
        VoipFacade.logCallNotice(TAG, builder.append(renderer == this.placeholderRenderer).append(renderer).toString());
        if (renderer == null) {
            if (GalleryViewPresenter.getInstance().isVideoCall()) {
                GalleryViewPresenter.getInstance().refreshLayout();
                return;
            }
            updateLayout(false, false);
            return;
        }
        Call call = this.call;
        if (call == null) {
            return;
        }
        // A non-numeric user name becomes uid 0; an empty one is also reported as a stream without
        // a user.
        long userImId = 0L;
        try {
            userImId = Long.parseLong(userName);
        } catch (NumberFormatException e) {
            // 非数字的用户名按0处理
        }
        if (TextUtils.isEmpty(userName)) {
            new VideoCallNoUserStream(call.getCallId(), System.currentTimeMillis(), userName).report();
        }
        if (videoType == 1) {
            VoipFacade.logCallNotice(TAG_SHARE, new StringBuilder().append("SDK开始推屏幕共享视频流").append(userName)
                    .append(renderer.getView() == contentView.getChildAt(0)).toString());
            onShareScreenStart(userImId, videoWidth, videoHeight);
        } else if (renderer == this.placeholderRenderer) {
            VoipFacade.logCallNotice(TAG, "onMasterViewStartRender uid=" + userName);
            onMasterViewStartRender(call, userImId, videoWidth, videoHeight);
        } else {
            VoipFacade.logCallNotice(TAG, "onNormalSmallViewStartRender uid=" + userName);
            onNormalViewStartRender(userImId, videoWidth, videoHeight, renderer);
        }
    }

    /**
     * Copies only the changed state, mic or camera, to the main bean and to the first non-clone
     * list bean of the member. Only a screen-clone main bean is skipped, so a KU or whiteboard
     * clone main bean of that member is updated too.
     */
    public final void updateMemberMicAndCamera(@NonNull ConferenceMember member, boolean isMicStateChange) {
        VoipFacade.logCallNotice(TAG, "updateMemberMicAndCameraState::member is " + member.imid + ", mic mute "
                + member.isMicMuted() + ", camera mute = " + member.isCameraMuted() + ", isMicStateChange = "
                + isMicStateChange);
        VideoBean bigBean = this.bigBean;
        if (bigBean != null) {
            ConferenceMember bigMember = bigBean.member;
            if (bigMember != null && bigMember.imid == member.imid && !bigMember.isScreenClone) {
                if (isMicStateChange) {
                    bigMember.setMicState(member.getMicState());
                } else {
                    bigMember.setCameraState(member.getCameraState());
                }
                FloatingCallLogic.getInstance().updateVideo(this.bigBean);
                if (getView() != null) {
                    getView().switchCameraUi(this.bigBean);
                    OttoBusUtil.postAsync(new ShowMuteEvent(member));
                }
            }
        }
        for (int i = 0; i < videoBeans.size(); i++) {
            ConferenceMember beanMember = videoBeans.get(i).member;
            if (beanMember == null || beanMember.imid != member.imid || beanMember.isScreenClone
                    || beanMember.isKuShareClone || beanMember.isWhiteBoardClone) {
                continue;
            }
            if (isMicStateChange) {
                beanMember.setMicState(member.getMicState());
            } else {
                beanMember.setCameraState(member.getCameraState());
            }
            break;
        }
        refreshVideoList();
    }

    /**
     * 有待进入的批注请求时进入批注
     */
    public final void enterAnnotateIfPending(Call call) {
        if (call.pendingAnnotate) {
            if (call.mediaController.canAddAnnotation()) {
                WhiteBoardManager.getInstance().setAnnotateState(new WhiteBoardAnnotateState(true));
                if (getView() != null) {
                    getView().enterWhiteboardAnnotateControl();
                }
            } else {
                Utils.postToastResShort(com.baidu.hi.R.string.white_board_sharemember_not_allow);
            }
            // Cleared whether or not permission allowed annotation, so a refused request is not
            // retried later.
            call.pendingAnnotate = false;
        }
    }

    @Override
    public void detachView(VideoUi ui) {
        if (ui == getView()) {
            VoipFacade.logCallNotice(TAG, "onUiDestroy");
            super.detachView(ui);
        } else {
            VoipFacade.logCallNotice(TAG, "wrong ui onUiDestroy");
        }
    }

    /**
     * Same monitor as exchangeBigBean and updateVideoList; calls between them re-enter the lock.
     */
    public synchronized void refreshVideoList() {
        updateVideoList(false);
    }

    /**
     * KU享开始
     */
    @Override
    public void onGroupJoined(long userImid, KuShareEntity entity) {
        // A running screen share is stopped, or else a whiteboard share removed, before the KU
        // share is pinned with DING_KU_SHARE. The KU bean has no view, and voice calls show it
        // directly through tryScreenShareDirect.
        Call currentCall = this.call;
        if (currentCall == null) {
            return;
        }
        if (sharingMember != null) {
            VoipFacade.logCallNotice(TAG, "收到ku享信令，移除本地屏幕共享成员");
            onShareScreenStop(sharingMember.imid, true, false);
        } else if (currentCall.isWhiteBoardSharing()) {
            VoipFacade.logCallNotice(TAG, "收到ku享信令，移除本地白板共享成员");
            removeLocalWhiteBoardShare();
        }
        kuSharing = true;
        kuShareId = this.call.getKuShareId();
        ConferenceMember member = this.call.getMemberById(userImid);
        ConferenceMember kuSharingMember;
        if (member == null) {
            kuSharingMember = new ConferenceMember(userImid);
            kuSharingMember.setInCallState(4);
        } else {
            kuSharingMember = member.clone();
        }
        kuSharingMember.isKuShareClone = true;
        setGlobalDing(true, kuSharingMember, DING_KU_SHARE);
        OttoBusUtil.postAsync(new StartShareScreenEvent(true, kuSharingMember, 2));
        VoipFacade.logCallNotice(TAG_KU_SHARE, "KU享准备上主屏 uid->" + userImid);
        VideoBean bean = new VideoBean(null, kuSharingMember);
        if (tryScreenShareDirect(bean)) {
            return;
        }
        // In a two-person video call with a single list bean, the current main bean moves back to
        // the list (a local one on selfView) and the UI switches to the multi layout.
        if (this.call.canInvite() && this.call.isVideoCall()) {
            VideoBean bigBean = this.bigBean;
            if (bigBean != null && !bigBean.member.isKuShareClone && videoBeans.size() == 1) {
                if (this.bigBean.isLocal()) {
                    this.bigBean.surfaceView = selfView;
                } else {
                    this.bigBean.setSurfaceView(null);
                }
                VideoBean pendingBean = this.pendingBean;
                if (pendingBean != null) {
                    this.pendingBean = pendingBean.clone();
                }
                videoBeans.add(0, this.bigBean);
                onDoubleChangeToMulti(this.call);
            }
        }
        VoipFacade.logCallNotice(TAG_KU_SHARE, "视频会议KU享上主屏 uid->" + userImid);
        // Any older KU bean is removed so the exchange leaves exactly one KU entry.
        removeKuBean();
        exchangeBigBean(bean, 0);
        GalleryViewPresenter.getInstance().onShareStart(ShareType.SHARE_KU);
    }

    /**
     * Synchronized with updateVideoList and refreshVideoList. Nothing happens unless the new
     * bean's member has in-call state 4 and a main bean exists. The new bean becomes the main
     * bean; the branches below decide where the old main bean goes and whether the list must be
     * re-sorted.
     */
    public synchronized void exchangeBigBean(VideoBean bean, int smallPos) {
        if (bean != null) {
            ConferenceMember member = bean.member;
            if (member != null && member.getInCallState() == 4 && this.bigBean != null) {
                VoipFacade.logCallNotice(TAG, "exchangeBigBeans::lid=" + bean.member.lid);
                boolean isDouble = call.canInvite();
                boolean needUpdateList = false;
                // A plain two-person call without multi mode, KU or whiteboard: the two beans
                // trade places at smallPos, a local bean moving between localPreviewView and
                // selfView.
                if (isDouble && !call.isMultiMode() && !call.isKuSharing() && !call.isWhiteBoardSharing()) {
                    if (bean.isLocal()) {
                        bean.surfaceView = localPreviewView;
                    }
                    if (this.bigBean.isLocal()) {
                        this.bigBean.surfaceView = selfView;
                    }
                    // Example: list [A,B], smallPos 0, local main L, new bean A: A is removed, L
                    // is inserted at 0 giving [L,B], and A becomes the main bean.
                    if (videoBeans.size() > smallPos) {
                        videoBeans.remove(smallPos);
                    }
                    VideoBean oldBig = this.bigBean;
                    if (oldBig != null) {
                        videoBeans.add(smallPos, oldBig);
                    }
                } else {
                    ConferenceMember newMember = bean.member;
                    // A screen clone takes the place of the list entry at smallPos. A local camera
                    // bean is shown through localPreviewView.
                    if (!bean.isLocal() || newMember.isScreenClone || newMember.isKuShareClone
                            || newMember.isWhiteBoardClone) {
                        if (newMember.isScreenClone) {
                            if (videoBeans.size() > smallPos) {
                                videoBeans.remove(smallPos);
                                needUpdateList = true;
                            }
                        } else if (newMember.isKuShareClone) {
                            needUpdateList = true;
                        }
                    } else {
                        bean.surfaceView = localPreviewView;
                    }
                    VideoBean oldBig = this.bigBean;
                    // An old screen-share main bean returns at smallPos. An old KU main bean goes
                    // to the end while KU is on and the new bean is not KU. An old whiteboard main
                    // bean goes to the end while the whiteboard share is on. Otherwise a local
                    // main bean is put back when the list lacks a local bean.
                    if (oldBig != null && sharingMember != null && oldBig.member.isScreenClone) {
                        videoBeans.add(smallPos, oldBig);
                        needUpdateList = true;
                    } else if (oldBig != null && oldBig.member.isKuShareClone && !bean.member.isKuShareClone
                            && kuSharing) {
                        videoBeans.add(oldBig);
                        needUpdateList = true;
                    } else if (oldBig == null || !oldBig.member.isWhiteBoardClone || bean.member.isWhiteBoardClone
                            || !call.isWhiteBoardSharing()) {
                        // 大图是自己且列表中没有自己时，把自己放回列表
                        VideoBean currentBig = this.bigBean;
                        if (currentBig != null && currentBig.isLocal() && videoBeans.size() >= 1
                                && !videoBeans.get(0).isLocal() && !hasVideoBean()) {
                            if (currentBig.surfaceView == localPreviewView) {
                                currentBig.surfaceView = selfView;
                            }
                            videoBeans.add(smallPos, currentBig);
                        }
                    } else {
                        videoBeans.add(this.bigBean);
                        needUpdateList = true;
                    }
                }
                this.bigBean = bean;
                // A remote camera bean with the camera on, not a clone, is shown through
                // placeholderView, the view the SDK renders the main stream into.
                if (!bean.isLocal()) {
                    ConferenceMember bigMember = this.bigBean.member;
                    if (!bigMember.isScreenClone && !bigMember.isCameraMuted()) {
                        VideoBean currentBig = this.bigBean;
                        ConferenceMember currentMember = currentBig.member;
                        if (!currentMember.isKuShareClone && !currentMember.isWhiteBoardClone) {
                            currentBig.surfaceView = placeholderView;
                        }
                    }
                }
                VideoBean currentBig = this.bigBean;
                if (currentBig != null) {
                    ConferenceMember bigMember = currentBig.member;
                    // A screen-clone main bean takes its pause flag from sharingMember so the
                    // pause mask matches the live share.
                    if (bigMember.isScreenClone) {
                        ConferenceMember shareMember = sharingMember;
                        if (shareMember != null) {
                            bigMember.screenPaused = shareMember.screenPaused;
                        }
                    }
                }
                setBigBean(currentBig);
                // Only the share-related cases re-sort; setBigBean above has already refreshed the
                // list without sorting.
                if (needUpdateList) {
                    sortAndRefresh(true);
                }
            }
        }
    }

    /**
     * Views are created once per presenter lifetime (callViewsInited is reset only by release).
     * Listeners are registered again on every attach.
     */
    @Override
    public void attachView(VideoUi ui) {
        super.attachView(ui);
        refreshPending = true;
        if (!callViewsInited) {
            initCallViews();
            initSelfView();
            callViewsInited = true;
        }
        // A new helper per attach; onDetachView clears its tasks and drops it.
        memberListManager = new ConfAvatarHelper(this);
        InCallPresenter.getInstance().addCallStateListener(this);
        SpilVoiceModule.videoListener = this;
        InCallPresenter.getInstance().addIncomingCallListener(this);
        InCallPresenter.getInstance().addMemberChangeListener(this);
        InCallPresenter.getInstance().addMemberJoinListener(this);
        InCallPresenter.getInstance().addMemberRejectListener(this);
        InCallPresenter.getInstance().addMemberRemoveListener(this);
        InCallPresenter.getInstance().addCallLogListener(this);
        InCallPresenter.getInstance().setVideoCallback(this);
        InCallPresenter.getInstance().addDoubleToMultiListener(this);
        InCallPresenter.getInstance().addConferenceListener(this);
        InCallPresenter.getInstance().addMemberAudioListener(this);
        JaldeNiaPresenter.getInstance().addListener(this);
        InCallPresenter.getInstance().addMemberMuteListener(this);
        InCallPresenter.getInstance().addVideoStateListener(this);
        InCallPresenter.getInstance().addCallSessionListener(this);
        InCallPresenter.getInstance().addWatermarkListener(this);
        // attach后手动刷新当前的call
        onStateChange(InCallPresenter.getInstance().getCall());
    }

    /**
     * Pushes copies of the beans to the view, with each member cloned so the view's edits never
     * reach videoBeans. Only video calls in the states below are pushed.
     */
    public synchronized void updateVideoList(boolean isSort) {
        if (getView() != null) {
            Call call = this.call;
            if (call != null && !call.isAudioCall()) {
                // && binds tighter than ||: connecting or connected counts only for multi-party
                // calls, while ACTIVE counts for any call.
                if (Call.State.isConnectingOrConnected(this.call.getState()) && !this.call.canInvite()
                        || this.call.getState() == Call.State.ACTIVE) {
                    List<VideoBean> newBeanArray = new ArrayList<>();
                    boolean selfContain = false;
                    for (VideoBean item : videoBeans) {
                        VideoBean tmpBean = new VideoBean(item.surfaceView, item.member.clone());
                        tmpBean.width = item.width;
                        tmpBean.height = item.height;
                        newBeanArray.add(tmpBean);
                        if (item.member != null && item.isLocal()) {
                            selfContain = true;
                        }
                    }
                    if (getView() != null) {
                        // Multi-party calls without a local bean get a self bean at index 0 in
                        // both the copy and videoBeans. When the call has no own member, one is
                        // built with camera and mic state 2 when muted and 0 otherwise.
                        if ((newBeanArray.isEmpty() || !selfContain) && !this.call.canInvite()) {
                            VoipFacade.logCallNotice(TAG, "there is no self in videoBeans");
                            ConferenceMember cm = this.call.getMeInConference();
                            if (cm == null) {
                                LogUtil.voipWarning(TAG, "mCall.getMeInConference()为空");
                                cm = new ConferenceMember(AccountManager2.getInstance().getUserIdValue());
                                cm.setCameraState(cameraMute ? 2 : 0);
                                cm.setMicState(AudioModeProvider.getInstance().isMuted() ? 2 : 0);
                            }
                            cm.setInCallState(4);
                            newBeanArray.add(0, new VideoBean(selfView, cm));
                            videoBeans.add(0, new VideoBean(selfView, cm));
                        }
                        if (newBeanArray.size() > 0) {
                            VideoBean firstBean = newBeanArray.get(0);
                            // A local first bean still sized 0 takes the current capture size, so
                            // the view never lays out a 0-width self view.
                            if (firstBean.isLocal() && firstBean.width == 0) {
                                firstBean.width = VideoCaptureAndroid.localWidth;
                                firstBean.height = VideoCaptureAndroid.locallHeight;
                            }
                        }
                        getView().updateVideoList(newBeanArray, isSort);
                    }
                }
            }
        }
    }

    @Override
    public void onDetachView(VideoUi ui) {
        super.onDetachView(ui);
        ConfAvatarHelper helper = memberListManager;
        if (helper != null) {
            helper.clearAllTasks();
            memberListManager = null;
        }
    }

    /**
     * 列表中是否已有本地预览
     */
    public final boolean hasVideoBean() {
        for (VideoBean item : new ArrayList<>(videoBeans)) {
            if (item.member != null && item.isLocal()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onGroupLeft(long userImid, KuShareEntity entity) {
        // Only refreshes the stored KU share id while KU sharing is on; refreshKuShareStatus
        // compares it with the call's id.
        Call call = this.call;
        if (call != null && kuSharing) {
            kuShareId = call.getKuShareId();
        }
    }

    public void showMember(VideoDingEvent event) {
        // Applies a pin requested through an event: the pin, a toast naming the member that
        // depends on the resulting globalDing, a bus event, the ding state in InCallPresenter, a
        // fresh decision on the main view, and the gallery update.
        ConferenceMember member = event.getMember();
        setVideoDing(member, true, event.getDingTypeByAction());
        if (globalDing) {
            Utils.postToastTextShort(String.format(
                    VoipContext.application.getString(com.baidu.hi.R.string.VIDEO_CONF_OTHER_SETTED_TOP),
                    member.getDisplayName()));
        } else {
            Utils.postToastTextShort(String.format(
                    VoipContext.application.getString(com.baidu.hi.R.string.VIDEO_CONF_OTHER_SETTED_TOP_CANCEL),
                    member.getDisplayName()));
        }
        OttoBusUtil.postAsync(new VideoManageEvent(event.getAction(), member));
        InCallPresenter.getInstance().setDingState(globalDing);
        applyTopDing(event.isOperOnShareScreen(), event.isOpKuShare(), event.isOpWhiteboardShare());
        GalleryViewPresenter.getInstance().onVideoDing(event);
    }

    public long getVideoImid() {
        // Uid of the pinned member, or 0 when nothing is pinned or dingMember is null.
        if (globalDing) {
            ConferenceMember member = this.dingMember;
            if (member != null) {
                return member.imid;
            }
        }
        return 0L;
    }

    /**
     * 移除本地白板共享
     */
    public final void removeLocalWhiteBoardShare() {
        Call call = this.call;
        // Only acts while the call reports a whiteboard share. Voice calls drop the clone flag,
        // the share state and the whiteboard view directly; video calls restore the layout through
        // stopWhiteBoard.
        if (call != null && call.isWhiteBoardSharing()) {
            OttoBusUtil.postAsync(new StartShareScreenEvent(false,
                    new ConferenceMember(this.call.getWhiteBoardSharerUid()), 3));
            this.call.setWhiteBoardSharing(false);
            if (this.call.isAudioCall()) {
                VideoBean bigBean = this.bigBean;
                if (bigBean != null) {
                    ConferenceMember member = bigBean.member;
                    if (member != null && member.isWhiteBoardClone) {
                        InCallPresenter.getInstance().setScreenShareActive(false);
                        this.bigBean.member.isWhiteBoardClone = false;
                    }
                }
                shareState = 0;
                contentView.removeWhiteBoardView();
                return;
            }
            stopWhiteBoard();
        }
    }

    public long getVideoType() {
        if (globalDing) {
            return dingType;
        }
        return 0L;
    }

    public void resetBeanList() {
        // Clearing the visible beans and re-sending the layout stops all small streams until the
        // next visible-range update.
        videoSwitcher.members.clear();
        refreshLayout();
    }

    @Override
    public void onMemberAudioChanged(ConferenceMember speaker, boolean isAllDing, boolean updateLayout) {
        // Everyone-pin change from the server; ignored unless the call is ACTIVE, though a missing
        // call passes this check. dingMemberId keeps the pinned uid or 0. setVideoDing runs with
        // localOp false, so DING_MANUAL writes the uid into the main-view slot and DING_NONE
        // clears the pin.
        Call call = this.call;
        if (call != null && call.getState() != Call.State.ACTIVE) {
            return;
        }
        if (speaker.imid == AccountManager2.getInstance().getUserIdValue()) {
            Utils.postToastTextShort(isAllDing
                    ? VoipContext.application.getString(com.baidu.hi.R.string.VIDEO_CONF_SELF_SETTED_ALL_TOP)
                    : VoipContext.application.getString(com.baidu.hi.R.string.VIDEO_CONF_SELF_SETTED_ALL_TOP_CANCEL));
        } else {
            Utils.postToastTextShort(isAllDing
                    ? String.format(VoipContext.application.getString(com.baidu.hi.R.string.VIDEO_CONF_OTHER_SETTED_ALL_TOP),
                    speaker.getDisplayName())
                    : String.format(VoipContext.application.getString(com.baidu.hi.R.string.VIDEO_CONF_OTHER_SETTED_ALL_TOP_CANCEL),
                    speaker.getDisplayName()));
        }
        dingMemberId = isAllDing ? speaker.imid : 0L;
        setVideoDing(speaker, false, isAllDing ? DING_MANUAL : DING_NONE);
        if (updateLayout) {
            refreshLayoutNow();
        }
        // A newly pinned member ends any visible annotation.
        if (speaker.isPinned() && WhiteBoardManager.getInstance().getAnnotateState().isAnnotateVisible()) {
            WhiteBoardManager.getInstance().setAnnotateState(new WhiteBoardAnnotateState(false));
            if (getView() != null) {
                getView().exitWhiteBoardAnnotate();
            }
        }
        OttoBusUtil.postAsync(new VideoManageEvent(speaker.isPinned() ? "master_picture" : "float_picture", speaker));
        InCallPresenter.getInstance().setDingState(globalDing);
        applyTopDing(false, false, false);
        GalleryViewPresenter.getInstance().onVideoDing(
                new VideoDingEvent(!speaker.isPinned() ? "float_picture" : "master_picture", speaker));
    }

    /**
     * 语音通话时准备屏幕共享视图
     */
    public final void prepareAudioSurfaceViews() {
        VoipFacade.logCallNotice(TAG_SHARE, "prepareSurfaceViews for audio");
        // Voice calls need only the content view. The main bean starts as the local user on
        // contentView, and the main-view slot is left active.
        boolean isSupportHardCode = VoiceConstant.isDeviceModelSupported();
        VoipFacade.logCallNotice(TAG_SHARE, "codeType:isSupportHardCode" + isSupportHardCode);
        if (isSupportHardCode && SpeechSpilVoip.sdkVideoSetHdCodec(1) == 1) {
            VoipFacade.logCallNotice(TAG_SHARE, "codeType:硬编解");
        } else {
            VoipFacade.logCallNotice(TAG_SHARE, "codeType:软编解");
        }
        contentView = new ScaleContentView(VoipContext.application);
        contentView.setWhiteBoardDrawListener(this);
        videoSwitcher.getRemoteVideo().setRenderer(contentView.getContentRender());
        videoSwitcher.getLocalVideo().setActive(true);
        bigBean = new VideoBean(contentView, new ConferenceMember(AccountManager2.getInstance().getUserIdValue()));
    }

    public final int findPartyIndex(ConfPartyInfo[] parts, long imid) {
        // Returns the index of the party whose user name is the uid's decimal string, or 50000
        // when none matches or the array is null or empty. Example: names ["7","42"] and imid 42
        // return 1.
        int notFound = 50000;
        if (parts != null && parts.length != 0) {
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].getUserName() != null && parts[i].getUserName().equals(String.valueOf(imid))) {
                    return i;
                }
            }
            return notFound;
        }
        return notFound;
    }

    /**
     * 初始化自己的视图
     */
    public void initSelfView() {
        // Skipped for voice calls. selfView is the local view used in the list, and the AR preview
        // view becomes localPreviewView, the local main view.
        if (isPersonalCallOnly()) {
            return;
        }
        selfView = new HiTextureView(VoipContext.application);
        ConferenceMember cm = new ConferenceMember(AccountManager2.getInstance().getUserIdValue());
        boolean isMuted = getInstance().isCameraMuted();
        cm.setCameraState(isMuted ? 2 : 0);
        cm.setMicState(AudioModeProvider.getInstance().isMuted() ? 2 : 0);
        cm.voiceIconSize = VoiceUtils.getVoiceIconSize(VoipContext.application);
        TextureView previewView = (TextureView) (localPreviewView = ArPrepareLogic.getInstance().getPreviewView());
        bigBean = new VideoBean(previewView, cm);
        // The listener is kept in a field so release can remove this exact instance.
        startCaptureListener = (width, height) -> onPreviewSizeChanged(width, height);
        VideoCaptureAndroid.addOnStartCaptureListener(startCaptureListener);
        DuMixArLogic.getInstance().setCaseListener(() -> reapplyPreviewSize());
        Call currentCall = InCallPresenter.getInstance().getCall();
        // The capture index defaults to 1 without a call and is otherwise read from
        // getVolumeLevel.
        int captureIndex = 1;
        if (currentCall != null) {
            captureIndex = currentCall.getVolumeLevel();
            String arPath = ArBackgroundStore.getBackgroundPath();
            currentCall.getReport().setArEnabled(!TextUtils.isEmpty(arPath) && ArBackgroundStore.isValidPath(arPath));
            currentCall.getReport().setArFlag(ArBackgroundStore.isArEnabled());
        }
        // The AR pipeline hands back a surface texture for capture, which is not set while the
        // camera is muted. When no surface is ready, the SDK's own preview starts instead, again
        // only with the camera on.
        ArPrepareLogic.getInstance().start(captureIndex, new ArPrepareLogic.SurfaceCallback() {
            @Override
            public void onSurfaceReady(SurfaceTexture surfaceTexture) {
                if (VideoPresenter.this.cameraMute) {
                    return;
                }
                VoipFacade.logCallNotice(TAG_LOCAL_PREVIEW, "setNewSurfaceTexture" + surfaceTexture);
                VideoCaptureAndroid.setNewSurfaceTexture(surfaceTexture);
            }

            @Override
            public void onSurfaceNotReady() {
                if (currentCall != null && !VideoPresenter.this.cameraMute) {
                    VideoPresenter.this.startLocalPreview(currentCall.getVolumeLevel());
                }
            }
        });
        setBigBean(bigBean);
    }

    /**
     * 准备成员数据
     */
    public void prepareData(boolean shouldRefresh, PrepareCallback callback) {
        VoipFacade.logCallNotice(TAG, "prepareData::" + shouldRefresh);
        if (call == null) {
            VoipFacade.logCallNotice(TAG, "prepareData::mCall is null");
            return;
        }
        List<ConferenceMember> usedMembers = new ArrayList<>(call.getMembers());
        ContactInfoCache cache = InCallPresenter.getInstance().getContactInfoCache();
        // A two-person call whose member list is still empty uses its local and opposite members.
        if (usedMembers.size() == 0 && call.canInvite() && call.getOppositeMember() != null) {
            usedMembers.add(call.getLocalMember());
            usedMembers.add(call.getOppositeMember());
        }
        // The lookup is asynchronous; applyPreparedMembers runs in its callback.
        cache.findConfMemberInfo(usedMembers, Collections.emptyList(),
                members -> applyPreparedMembers(callback, shouldRefresh, members));
    }

    /**
     * Runs once per presenter, guarded by callViewsInited in attachView. Voice calls build only
     * the content view. Video calls request the hardware codec and create the placeholder view,
     * whose renderer carries the main stream, the pool of small views and the content view, then
     * wire the renderers into videoSwitcher.
     */
    public final void initCallViews() {
        Call callCurrent = InCallPresenter.getInstance().getCall();
        if (callCurrent != null && callCurrent.isAudioCall()) {
            prepareAudioSurfaceViews();
            return;
        }
        boolean isSupportHardCode = VoiceConstant.isDeviceModelSupported();
        VoipFacade.logCallNotice(TAG, "codeType:isSupportHardCode" + isSupportHardCode);
        if (isSupportHardCode && SpeechSpilVoip.sdkVideoSetHdCodec(1) == 1) {
            VoipFacade.logCallNotice(TAG, "codeType:硬编解");
            hardwareCodec = true;
        } else {
            VoipFacade.logCallNotice(TAG, "codeType:软编解");
            hardwareCodec = false;
        }
        if (callCurrent != null) {
            callCurrent.getReport().setCodecMode(0);
        }
        HiTextureView placeholder = new HiTextureView(VoipContext.application);
        placeholderView = placeholder;
        placeholderRenderer = placeholder.getTextureRenderer();
        for (int i = 0; i < smallViewCount; i++) {
            HiTextureView surfaceView = new HiTextureView(VoipContext.application);
            smallViews.add(surfaceView);
        }
        contentView = new ScaleContentView(VoipContext.application);
        contentView.setWhiteBoardDrawListener(this);
        videoSwitcher.getLocalVideo().setRenderer(placeholderRenderer);
        videoSwitcher.getRemoteVideo().setRenderer(contentView.getContentRender());
        VideoCaptureAndroid.onPrintLog = VoipFacade::logCallNotice;
        initialized = true;
    }

    @Override
    public void onModeChanged(IWhiteBoardControl.WhiteBoardMode mode) {
        if (bigBean != null && call != null) {
            // 退出批注状态
            WhiteBoardManager.getInstance().setAnnotateState(new WhiteBoardAnnotateState(false));
            if (getView() != null) {
                View surfaceView = bigBean.surfaceView;
                if (surfaceView == contentView) {
                    ((ScaleContentView) surfaceView).setMark(false);
                    getView().exitWhiteBoardAnnotate();
                }
            }
            return;
        }
        VoipFacade.logCallNotice(TAG_WHITE_BOARD, "白板不在主窗口");
    }

    public boolean isBigBeanKuShare() {
        VideoBean bigBean = this.bigBean;
        if (bigBean != null) {
            ConferenceMember member = bigBean.member;
            if (member != null) {
                return member.isKuShareClone;
            }
        }
        return false;
    }

    public final void refreshKuShareStatus() {
        Call call = this.call;
        if (call == null) {
            return;
        }
        // Asks InCallPresenter to update KU share state when the local flag disagrees with the
        // call, or when both report sharing with different ids. Example: local on with id a and
        // call on with id b triggers the update; both off does nothing.
        if (kuSharing != call.isKuSharing() || kuSharing && !TextUtils.equals(call.getKuShareId(), kuShareId)) {
            VoipFacade.logCallNotice(TAG_KU_SHARE, "refreshKuShareStatus()");
            InCallPresenter.getInstance().updateKuShareStatus(call.getKuShareUid(), call.isKuSharing(),
                    call.sequenceGenerator.getShareData());
        }
    }

    public void release() {
        // Undoes the constructor and attachView: capture hooks, display listener, bus and
        // presenter listeners, views and bean state. Clearing sInstance lets the next getInstance
        // build a fresh presenter, which registers everything again.
        localWidth = 0;
        localHeight = 0;
        VideoCaptureAndroid.removeOnStartCaptureListener(startCaptureListener);
        DisplayManager displayManager = this.displayManager;
        if (displayManager != null) {
            displayManager.unregisterDisplayListener(this);
        }
        ArPrepareLogic.getInstance().release();
        ScaleContentView view = contentView;
        if (view != null) {
            view.release();
        }
        WhiteBoardManager.getInstance().release();
        VideoUi ui = getView();
        if (ui != null) {
            ui.stopCaptureScreen();
        }
        cameraMute = false;
        videoStateSet = false;
        shareState = 0;
        // The watermark listener is removed 500 ms later rather than here.
        ThreadDispatcher.getInstance().postMainDelayed(() -> unregisterWatermarkListener(), 500L);
        ThreadDispatcher.getInstance().cancelMainMessages(65);
        SpilVoiceModule.videoListener = null;
        InCallPresenter.getInstance().setVideoCallback(null);
        InCallPresenter.getInstance().removeCallStateListener(this);
        InCallPresenter.getInstance().removeIncomingCallListener(this);
        InCallPresenter.getInstance().removeMemberChangeListener(this);
        InCallPresenter.getInstance().removeMemberJoinListener(this);
        InCallPresenter.getInstance().removeMemberRejectListener(this);
        InCallPresenter.getInstance().removeMemberRemoveListener(this);
        InCallPresenter.getInstance().removeCallLogListener(this);
        InCallPresenter.getInstance().removeDoubleToMultiListener(this);
        InCallPresenter.getInstance().removeConferenceListener(this);
        JaldeNiaPresenter.getInstance().removeListener(this);
        InCallPresenter.getInstance().removeMemberAudioListener(this);
        InCallPresenter.getInstance().removeMemberMuteListener(this);
        InCallPresenter.getInstance().removeVideoStateListener(this);
        OttoBusUtil.unregisterAsync(this);
        InCallPresenter.getInstance().removeCallSessionListener(this);
        VideoCaptureAndroid.onStartCaptureListener = null;
        VideoCaptureAndroid.release();
        View selfView = this.selfView;
        if (selfView instanceof VideoRenderer) {
            SpeechSpilVoip.sdkStoplocalPreview(((VideoRenderer) selfView).getTextureRenderer());
        }
        VideoRecorderDialog.RecordCommand task = screenRecordTask;
        // The recording stop runs before videoBeans is cleared, because recordVideoFile may look
        // up the render target's uid there.
        if (task != null) {
            recordVideoFile(false, task);
        }
        surfaceReady = false;
        paused = false;
        initialized = true;
        callViewsInited = false;
        sInstance = null;
        call = null;
        videoBeans.clear();
        bigBean = null;
        globalDing = false;
        mainSpeakerId = 0L;
        pendingBean = null;
        // Views are detached from their parents 3 s later through releaseViewDelayed, while the
        // references are dropped now.
        releaseViews();
        videoSwitcher.reset();
        VoIPStreamTraceReport.reset();
    }

    public final void releaseViews() {
        // All views are detached after a delay and their references dropped. Emptying the
        // small-view pool lets initCallViews refill it for the next presenter.
        releaseViewDelayed(localPreviewView);
        releaseViewDelayed(placeholderView);
        releaseViewDelayed(contentView);
        releaseViewDelayed(selfView);
        for (View smallView : smallViews) {
            releaseViewDelayed(smallView);
        }
        localPreviewView = null;
        placeholderView = null;
        contentView = null;
        selfView = null;
        smallViews.clear();
    }

    /**
     * 移除列表中的KU享成员
     */
    public final void removeKuBean() {
        // Removes only the first KU clone; with none, remove(null) leaves the list unchanged.
        VideoBean target = null;
        for (VideoBean item : videoBeans) {
            if (item.member.isKuShareClone) {
                target = item;
                break;
            }
        }
        videoBeans.remove(target);
    }

    /**
     * 移除列表中的白板成员
     */
    public final void removeWhiteBoardBean() {
        // Same as removeKuBean, for the first whiteboard clone.
        VideoBean target = null;
        for (VideoBean item : videoBeans) {
            if (item.member.isWhiteBoardClone) {
                target = item;
                break;
            }
        }
        videoBeans.remove(target);
    }

    public final void removeBeanAtZero(VideoBean bean) {
        // Drops index 0 for a local bean, or otherwise index 1 when the list has more than one
        // entry. A two-person call then redraws its double layout.
        if (bean != null && bean.isLocal()) {
            if (videoBeans.size() > 0) {
                videoBeans.remove(0);
            }
        } else if (videoBeans.size() > 1) {
            videoBeans.remove(1);
        }
        Call call = this.call;
        if (call != null && call.canInvite() && getView() != null) {
            getView().renderDoubleCallUi(this.call);
        }
    }

    public void onRenderActive(long imid) {
        // Multi-party calls only. Earlier pending switches (message id 65) are cancelled and
        // lastActiveTime is stamped. Then renderActiveBean is scheduled for the first non-clone
        // list bean of the speaker, immediately when its camera is off and otherwise after 1000
        // ms. A later call cancels it first, so only the last speaker within that second is
        // switched in.
        Call call = this.call;
        if (call != null && !call.canInvite()) {
            VoipFacade.logCallNotice(TAG, "renderActive" + imid);
            ThreadDispatcher.getInstance().cancelMainMessages(65);
            List<VideoBean> newBeanArray = new ArrayList<>(videoBeans);
            VideoBean bigBean = this.bigBean;
            if (bigBean != null) {
                ConferenceMember member = bigBean.member;
                if (member.imid == imid && !member.isScreenClone && !member.isKuShareClone && !member.isWhiteBoardClone) {
                    member.lastActiveTime = System.currentTimeMillis();
                }
            }
            for (int i = 0; i < newBeanArray.size(); i++) {
                VideoBean bean = newBeanArray.get(i);
                if (bean != null) {
                    ConferenceMember member = bean.member;
                    if (member != null && member.imid == imid && !member.isScreenClone && !member.isKuShareClone
                            && !member.isWhiteBoardClone) {
                        member.lastActiveTime = System.currentTimeMillis();
                        ConferenceMember current = bean.member;
                        current.highlighted = globalDing;
                        long delayMillis = current.isCameraMuted() ? 0L : 1000L;
                        int pos = i;
                        ThreadDispatcher.getInstance().postMainDelayedWhat(() -> renderActiveBean(bean, pos), 65,
                                delayMillis);
                        return;
                    }
                }
            }
        }
    }

    /**
     * The multi layout applies to video calls that are multi-party, or two-person calls in multi
     * mode or with a KU or whiteboard share.
     */
    public final void renderMultiCallUi(Call call) {
        if ((!call.canInvite() || call.isMultiMode() || call.isKuSharing() || call.isWhiteBoardSharing())
                && getView() != null && call.isVideoCall()) {
            VoipFacade.logCallNotice(TAG, "renderMultiUi");
            getView().renderMultiCallUi(call);
        }
    }

    /**
     * Each report is sent once, only after the call has a positive id and the AR store meets the
     * condition.
     */
    public void reportCallStats() {
        if (!reportedVideoCall) {
            Call call = this.call;
            if (call != null && call.getCallId() > 0L && ArBackgroundStore.isArEnabled()) {
                reportedVideoCall = true;
                BigDataReporter.reportShow("20006.2.4", String.valueOf(this.call.getCallId()), 1);
            }
        }
        if (!reportedVoiceCall) {
            Call call = this.call;
            if (call != null && call.getCallId() > 0L && !TextUtils.isEmpty(ArBackgroundStore.getBackgroundPath())) {
                reportedVoiceCall = true;
                BigDataReporter.reportShow("20006.3.7", String.valueOf(this.call.getCallId()), 1);
            }
        }
    }

    @Override
    public void onMember(@NonNull ConferenceMember member) {
        String url = member.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (member.isPadClient()) {
            WhiteBoardManager.getInstance().loadUrl(url);
        }
        for (VideoBean bean : videoBeans) {
            if (bean == null) {
                continue;
            }
            ConferenceMember beanMember = bean.member;
            if (beanMember != null && member.imid == beanMember.imid && isRegularMember(beanMember)) {
                bean.member.setUrl(url);
                break;
            }
        }
        VideoBean bigBean = this.bigBean;
        if (bigBean != null) {
            ConferenceMember bigMember = bigBean.member;
            if (bigMember != null && member.imid == bigMember.imid) {
                bigMember.setUrl(url);
            }
        }
        if (getView() != null) {
            refreshVideoList();
        }
    }

    /**
     * Requests transient focus on the voice-call stream without a listener; the result is only
     * logged. Android 10 (Q) or later is required, as in setScreenCaptureEnabled.
     */
    public final void requestAudioFocus(AudioManager manager, boolean release) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            VoipFacade.logCallNotice(TAG, "System version is too low, please upgrade before using this ability");
            return;
        }
        if (manager == null) {
            VoipFacade.logCallNotice(TAG, "AudioManager null");
            return;
        }
        if (release) {
            return;
        }
        int result = manager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            VoipFacade.logCallNotice(TAG, "AUDIOFOCUS_REQUEST_GRANTED");
        } else if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            VoipFacade.logCallNotice(TAG, "AUDIOFOCUS REQUEST FAILED");
        }
        VoipFacade.logCallNotice(TAG, "request focus finish");
    }

    /**
     * 根据大图内容更新SDK的渲染目标
     */
    public void updateSdkRenderTarget() {
        Call call = this.call;
        VideoBean bigBean = this.bigBean;
        if (bigBean != null && call != null) {
            ConferenceMember member = bigBean.member;
            if (member != null) {
                // With a camera stream in the main view, the main-view slot is made inactive and
                // gets the pinned uid, or 0 without a pin. The layout is re-sent only when the
                // slot was active or its uid changed. A content-view or KU main view makes the
                // slot active.
                if (bigBean.surfaceView != contentView && !member.isKuShareClone) {
                    boolean oldEnabled = videoSwitcher.localVideo.isActive();
                    videoSwitcher.localVideo.setActive(false);
                    long oldFocusId = videoSwitcher.localVideo.getUid();
                    videoSwitcher.getLocalVideo().setUid(globalDing ? this.bigBean.member.imid : 0L);
                    if (oldEnabled || oldFocusId != videoSwitcher.localVideo.getUid()) {
                        updateLayout(false, true);
                    }
                } else {
                    videoSwitcher.localVideo.setActive(true);
                }
            }
        }
    }

    @Override
    public void onStreamChanged(long uid, boolean isStarted) {
        VoipFacade.logCallNotice(TAG_SHARE, "status_notify通知屏幕共享变化，start = " + isStarted);
        videoSwitcher.getRemoteVideo().setUid(isStarted ? uid : 0L);
        call.setScreenShareUid(uid);
        if (!isStarted) {
            videoSwitcher.getLocalVideo().setActive(false);
            onShareScreenStop(uid, true, false);
            VoIPStreamTraceReport.reportStreamStopped();
        } else {
            VoIPStreamTraceReport.startTrace(uid);
            // 自己是共享者时补偿开始共享
            if (uid == AccountManager2.getInstance().getUserIdValue()) {
                onShareScreenStart(uid, 0, 0);
            }
        }
        refreshLayout();
        if (call != null && getView() != null) {
            getView().showWhiteAnnotateButton(this.bigBean);
            getView().showOrHideScreenPauseMask(uid, false);
        }
    }

    /**
     * Skips a repeat once a state has been sent, so the first request always reaches the SDK, even
     * when it matches cameraMute's default false. Unmuting also resets the AR rotation and
     * restarts the preview on selfView.
     */
    public void setCameraMuteState(boolean isMute) {
        Call call = this.call;
        if (call == null) {
            return;
        }
        if (videoStateSet && isMute == cameraMute) {
            VoipFacade.logCallNotice(TAG, "sdkChangeVideoState 重复设置sdk摄像头状态 mute =" + isMute);
            return;
        }
        VoipFacade.logCallNotice(TAG, "sdkChangeVideoState 设置sdk摄像头状态 mute =" + isMute);
        videoStateSet = true;
        call.getReport().setCameraOn(!isMute);
        if (isMute) {
            SpilVoiceModule.sdkVideoSetMute();
        } else {
            SpilVoiceModule.sdkVideoSetUnmute(call.getVolumeLevel(), null);
            setCaptureIndex(call.getVolumeLevel());
            View selfView = this.selfView;
            if (selfView instanceof VideoRenderer) {
                SpeechSpilVoip.sdkStartlocalPreview(((VideoRenderer) selfView).getTextureRenderer());
            }
        }
        setCameraMute(isMute);
    }

    /**
     * Voice calls send the layout on the serial worker. Video calls send it now, writing the
     * two-person opposite uid first when the send is not forced. A forced send with no main-view
     * uid is followed by one normal send, so the recursion stops after one level.
     */
    public void updateLayout(boolean fornow, boolean refreshUi) {
        Call call = this.call;
        if (call == null) {
            return;
        }
        if (call.isAudioCall()) {
            VoipFacade.logCallNotice(TAG, "audio call sdkSetVideoLayout");
            ThreadDispatcher.getInstance().postSerial(() -> setAudioCallLayout(call, fornow, refreshUi));
            return;
        }
        if (!fornow) {
            reportDoubleConfOpposite(call);
        }
        SpilVoiceModule.sdkSetVideoLayout(call, videoSwitcher, fornow, refreshUi);
        if (fornow && videoSwitcher.localVideo.getUid() == 0L) {
            updateLayout(false, true);
        }
    }

    /**
     * Skipped for voice calls. The lookup is asynchronous, and onMembersSearched merges its
     * results.
     */
    public final void searchMembers(Call call) {
        if (call != null && !isPersonalCallOnly()) {
            VoipFacade.logCallNotice(TAG, "searchMembersInfoAndUpdateUi");
            InCallPresenter.getInstance().getContactInfoCache().findConfMemberInfo(call.getMembers(),
                    Collections.emptyList(), members -> onMembersSearched(call, members));
        }
    }

    /**
     * 白板或批注开始
     */
    @Override
    public void onStart(long imid, WhiteBoardSurfaceView view, IWhiteBoardControl.WhiteBoardMode mode) {
        Call call = this.call;
        if (call == null) {
            return;
        }
        IWhiteBoardControl.WhiteBoardMode boardMode = IWhiteBoardControl.WhiteBoardMode.WHITEBOARD;
        // A new whiteboard ends any screen share. In annotation mode the screen sharer becomes the
        // member, and annotation without a sharer is ignored.
        if (mode == boardMode && sharingMember != null) {
            VoipFacade.logCallNotice(TAG_WHITE_BOARD, "收到白板信令，imid 不同也要清除屏幕共享的人");
            onShareScreenStop(sharingMember.imid, true, true);
        }
        if (kuSharing) {
            VoipFacade.logCallNotice(TAG_WHITE_BOARD, "收到白板共享，移除本地ku享");
            onUserRemoved(call.getKuShareUid());
        }
        ConferenceMember member = null;
        call.setWhiteBoardSharing(true);
        IWhiteBoardControl.WhiteBoardMode annotationMode = IWhiteBoardControl.WhiteBoardMode.ANNOTATION;
        if (mode == annotationMode) {
            ConferenceMember shareMember = sharingMember;
            if (shareMember != null) {
                member = shareMember;
            }
        }
        if (member == null && mode == annotationMode) {
            VoipFacade.logCallNotice(TAG_WHITE_BOARD, "批注模式开启 没有屏幕共享者");
            return;
        }
        if (mode == boardMode) {
            onShareScreenStop(imid, true, true);
        }
        if (member != null && member.imid != imid) {
            onShareScreenStop(imid, true, true);
        }
        // Without a sharer the member is the whiteboard owner's clone, or a new one with in-call
        // state 4 when the owner is not in the member list.
        if (member == null) {
            ConferenceMember found = call.getMemberById(imid);
            if (found == null) {
                member = new ConferenceMember(imid);
                member.setInCallState(4);
            } else {
                member = found.clone();
            }
            member.isWhiteBoardClone = true;
        }
        // Annotation is pinned as a screen share, since it draws over the shared screen; a plain
        // whiteboard uses DING_WHITE_BOARD.
        setGlobalDing(true, member, mode == annotationMode ? DING_SHARE_SCREEN : DING_WHITE_BOARD);
        OttoBusUtil.postAsync(new StartShareScreenEvent(true, member, 3));
        if (contentView.indexOfChild(view) == -1) {
            contentView.addView(view);
        }
        VideoBean bean = new VideoBean(contentView, member);
        // 1x1, the same size setVideoDing gives whiteboard beans.
        bean.width = 1;
        bean.height = 1;
        if (tryScreenShareDirect(bean)) {
            return;
        }
        VideoBean bigBean = this.bigBean;
        // When contentView already holds the main view, only the member changes, and a pending
        // annotation request is finished first.
        if (bigBean != null && bigBean.member != null && bigBean.surfaceView == contentView) {
            enterAnnotateIfPending(call);
            VideoBean currentBig = this.bigBean;
            currentBig.member = member;
            currentBig.resetMargins();
            VoipFacade.logCallNotice(TAG_WHITE_BOARD, "主屏上是屏幕共享 添加白板画面 imid->" + imid);
            setBigBean(this.bigBean);
            return;
        }
        // A list bean on contentView just takes the new member and the list is redrawn.
        for (VideoBean item : videoBeans) {
            if (item == null) {
                continue;
            }
            ConferenceMember oldMember = item.member;
            if (oldMember != null && item.surfaceView == contentView) {
                item.member = member;
                VoipFacade.logCallNotice(TAG_WHITE_BOARD, "小窗有屏幕共享画面 || 白板画面，直接更新宽和高 isScreenClone"
                        + oldMember.isScreenClone + "isWhiteBoardClone" + oldMember.isWhiteBoardClone + "imid->" + imid);
                item.resetMargins();
                refreshVideoList();
                return;
            }
        }
        VideoBean currentBig = this.bigBean;
        // In a two-person video call the current main bean goes back to the list (a local one on
        // selfView) before the whiteboard takes the main view.
        if (call.canInvite() && call.isVideoCall() && currentBig != null) {
            if (currentBig.isLocal()) {
                currentBig.surfaceView = selfView;
            }
            videoBeans.add(0, currentBig);
        }
        VideoBean pendingBean = this.pendingBean;
        if (pendingBean != null) {
            this.pendingBean = pendingBean.clone();
        }
        OttoBusUtil.postAsync(new StartShareScreenEvent(true, member, 3));
        removeWhiteBoardBean();
        VoipFacade.logCallNotice(TAG_WHITE_BOARD, "白板共享准备上主屏 imid->" + imid);
        exchangeBigBean(bean, 0);
        if (call.canInvite()) {
            onDoubleChangeToMulti(call);
        }
        GalleryViewPresenter.getInstance().onShareStart(ShareType.SHARE_WHITEBOARD);
        OttoBusUtil.postAsync(new VideoManageEvent("master_picture", member));
    }

    public void setCameraMute(boolean cameraMute) {
        VoipFacade.logCallNotice(TAG, "setCameraMute " + cameraMute);
        this.cameraMute = cameraMute;
    }

    /**
     * Skipped for voice calls; otherwise the capture index updates the AR rotation.
     */
    public void setCaptureIndex(int captureIndex) {
        if (isPersonalCallOnly()) {
            return;
        }
        ArPrepareLogic.getInstance().updateRotation(captureIndex);
    }

    /**
     * 批注权限变化时同步批注状态
     */
    @Override
    public void onRelease() {
        // Leaves annotation only when it is visible and the right to annotate is gone; the
        // annotate button is refreshed either way.
        Call call = this.call;
        if (call != null) {
            boolean isAuthorized = call.mediaController.canAddAnnotation();
            if (WhiteBoardManager.getInstance().getAnnotateState().isAnnotateVisible() && !isAuthorized) {
                WhiteBoardManager.getInstance().setAnnotateState(new WhiteBoardAnnotateState(false));
                if (getView() != null) {
                    getView().exitWhiteBoardAnnotate();
                }
            }
        }
        if (getView() != null) {
            getView().showWhiteAnnotateButton(bigBean);
        }
    }

    /**
     * Sole writer of the pin fields. Turning the pin off also clears dingMember and resets
     * dingType to 0, whatever was passed in.
     */
    public final void setGlobalDing(boolean globalDing, ConferenceMember member, int dingType) {
        VoipFacade.logCallNotice(TAG, new StringBuilder().append("setGlobalDing -> ").append(globalDing)
                .append(", dingType=").append(dingType).append(", uid=").append(member == null ? 0L : member.imid)
                .toString());
        this.globalDing = globalDing;
        dingMember = !globalDing ? null : member;
        this.dingType = !globalDing ? 0 : dingType;
    }

    @Override
    public void onAdminChange(ConferenceMember admin) {
        if (GalleryViewPresenter.getInstance().isVideoCall()) {
            refreshVideoList();
        }
    }

    @Override
    public void onDisplayChanged(int displayId) {
        if (call == null) {
            return;
        }
        VoipFacade.logCallNotice(TAG_LOCAL_PREVIEW, "onDisplayChanged");
        if (call.isVideoCall()) {
            setCaptureIndex(call.getVolumeLevel());
        }
    }

    @Override
    public void onDoubleChangeToMulti(Call call) {
        if (!globalDing) {
            videoSwitcher.getLocalVideo().setUid(0L);
            videoSwitcher.members.clear();
            refreshLayout();
        }
        if (getView() != null && bigBean != null) {
            getView().renderMultiCallUi(call);
            searchMembers(call);
        }
    }

    @Override
    public void onDraw() {
        WhiteBoardManager.getInstance().drawing = true;
        if (getView() != null) {
            getView().hideWhiteBoardControlPanel();
        }
    }

    @Override
    public void onDrawEnd() {
        WhiteBoardManager.getInstance().drawing = false;
        if (getView() != null) {
            getView().showWhiteBoardControlPanel();
        }
    }

    @Override
    public void onGetMemberFinished() {
        Call call = this.call;
        if (call != null) {
            renderMultiCallUi(call);
        }
        refreshKuShareStatus();
        removeDisconnectedMembers();
        checkShareStatus();
        syncWhiteBoard();
    }

    @Override
    public void onMainSpeakerChanged(String result) {
        if (isPersonalCallOnly()) {
            return;
        }
        ThreadDispatcher.getInstance().postMain(() -> applyMainSpeaker(result));
    }

    @Override
    public void onMemberJoined(Call call, ConferenceMember member) {
        if (isPersonalCallOnly()) {
            return;
        }
        VoipFacade.logCallNotice(TAG, "onMemberJoined::imid" + member.imid + "InCallState" + member.getInCallState());
        if (!call.canInvite()) {
            VoipFacade.logCallDebug(TAG, "onMemberJoined() ");
            searchMembers(call);
            for (int i = 0; i < videoBeans.size(); i++) {
                VideoBean bean = videoBeans.get(i);
                ConferenceMember beanMember = bean.member;
                if (beanMember == null || beanMember.imid != member.imid) {
                    continue;
                }
                beanMember.setInCallState(member.getInCallState());
                ConferenceMember current = bean.member;
                current.voiceIconSize = member.voiceIconSize;
                current.joinTime = member.joinTime;
                current.setPlatform(member.platform);
                break;
            }
            sortAndRefreshNow();
            call.memberIdSet.remove(member.imid);
            ConferenceDbProvider.getInstance().cacheMember(member);
            if (call.isConference() && call.countConnectedPeers() <= 2 && getView() != null) {
                getView().switchCameraUi(this.bigBean);
            }
            return;
        }
        if (this.bigBean == null) {
            return;
        }
        ConferenceMember known = this.call.getMemberById(member.imid);
        if (known != null) {
            member.setCameraState(known.getCameraState());
        }
        this.bigBean.member.setInCallState(4);
        if (member.isVideoJoined() || member.isCameraMuted()) {
            VideoBean firstBean = null;
            if (videoBeans.size() > 0) {
                firstBean = videoBeans.get(0);
            }
            if (firstBean == null) {
                return;
            }
            ConferenceMember bigMember = this.bigBean.member;
            if (bigMember.imid == member.imid) {
                bigMember.voiceIconSize = member.voiceIconSize;
            } else {
                ConferenceMember firstMember = firstBean.member;
                if (firstMember.imid == member.imid) {
                    firstMember.voiceIconSize = member.voiceIconSize;
                    firstMember.setInCallState(member.getInCallState());
                }
            }
            if (this.bigBean.isLocal() && !globalDing) {
                exchangeBigBean(firstBean, 0);
            }
        }
    }

    @Override
    public void onMemberLeaved(Call call, ConferenceMember member) {
        VoipFacade.logCallNotice(TAG, "onMemberLeaved::imid" + member.imid);
        clearPendingBean(member.imid);
        if (this.bigBean == null) {
            return;
        }
        stopShares:
        {
            ConferenceMember shareMember = sharingMember;
            if (shareMember != null && shareMember.imid == member.imid) {
                onShareScreenStop(member.imid, true, false);
                break stopShares;
            }
            if (call.isKuSharing() && call.getKuShareUid() == member.imid) {
                onUserRemoved(member.imid);
                break stopShares;
            }
            if (call.isWhiteBoardSharing() && call.mediaController.isSponsor(String.valueOf(member.imid))) {
                removeLocalWhiteBoardShare();
            }
        }
        if (isPersonalCallOnly()) {
            return;
        }
        if (!call.canInvite()) {
            VoipFacade.logCallDebug(TAG, "onMemberLeaved() ");
            updateMemberList(call);
            if (member.isAnonymous()) {
                VoipFacade.logCallNotice(TAG, "The left member is anonymous");
                onMemberRemoved(call, member);
                return;
            }
            ConferenceMember bigMember = this.bigBean.member;
            // When the leaver holds the main view and enough members remain, the main and list
            // entries get in-call state 6. The main view then moves to the first bean after 500 ms
            // when one member is connected, or to the pending bean, or to the first list bean
            // after index 0 with in-call state 4.
            if (bigMember != null && bigMember.imid == member.imid && (call.countActiveMembers() >= 2
                    || (call.isConference() || call.isGroupChatCall()) && call.countActiveMembers() >= 1)) {
                // 离开的人是大图
                this.bigBean.member.setInCallState(6);
                ConferenceMember currentBig = this.bigBean.member;
                currentBig.leaveTime = member.leaveTime;
                currentBig.lastActiveTime = 0L;
                currentBig.joinTime = 0L;
                currentBig.setMicState(member.getMicState());
                this.bigBean.member.setCameraState(member.getCameraState());
                for (int i = 0; i < videoBeans.size(); i++) {
                    VideoBean bean = videoBeans.get(i);
                    ConferenceMember beanMember = bean.member;
                    if (beanMember == null || beanMember.imid != member.imid) {
                        continue;
                    }
                    beanMember.setInCallState(6);
                    ConferenceMember current = bean.member;
                    current.partyIndex = 50000;
                    current.leaveTime = member.leaveTime;
                    current.lastActiveTime = 0L;
                    current.joinTime = 0L;
                    current.setMicState(member.getMicState());
                    bean.member.setCameraState(member.getCameraState());
                    break;
                }
                if (call.countConnectedMembers() == 1 && videoBeans.size() > 0) {
                    ThreadDispatcher.getInstance().postMainDelayed(() -> showFirstBean(), 500L);
                } else {
                    VideoBean pendingBean = this.pendingBean;
                    if (pendingBean == null) {
                        // 找一个在线的人作为大图
                        for (int i = 1; i < videoBeans.size(); i++) {
                            VideoBean bean = videoBeans.get(i);
                            ConferenceMember beanMember = bean.member;
                            if (beanMember.imid != member.imid && beanMember.getInCallState() == 4) {
                                // The new main bean has no view unless the chosen bean is a screen
                                // clone, which keeps its contentView and size.
                                VideoBean realBean = new VideoBean(null, bean.member);
                                if (bean.member.isScreenClone) {
                                    realBean.surfaceView = bean.surfaceView;
                                    realBean.height = bean.height;
                                    realBean.width = bean.width;
                                }
                                exchangeBigBean(realBean, 1);
                                break;
                            }
                        }
                    } else {
                        exchangeBigBean(pendingBean, 1);
                    }
                }
                // Under a pin, showMember is called with local_float_picture for the new main
                // member.
                if (globalDing) {
                    showMember(new VideoDingEvent("local_float_picture", this.bigBean.member));
                }
            } else {
                // The leaver is not in the main view, so only its list entry is marked and the
                // list re-sorted.
                for (int i = 0; i < videoBeans.size(); i++) {
                    VideoBean bean = videoBeans.get(i);
                    ConferenceMember beanMember = bean.member;
                    if (beanMember == null || beanMember.imid != member.imid) {
                        continue;
                    }
                    beanMember.setInCallState(6);
                    ConferenceMember current = bean.member;
                    current.partyIndex = 50000;
                    current.leaveTime = member.leaveTime;
                    current.lastActiveTime = 0L;
                    current.joinTime = 0L;
                    current.setMicState(member.getMicState());
                    bean.member.setCameraState(member.getCameraState());
                    break;
                }
                sortAndRefreshNow();
            }
            call.memberIdSet.remove(member.imid);
            ConferenceDbProvider.getInstance().cacheMember(member);
        }
    }

    @Override
    public void onMemberRejected(Call call, ConferenceMember member) {
        VoipFacade.logCallNotice(TAG, "onMemberRejected::imid" + member.imid);
        if (!call.canInvite() && member.imid != AccountManager2.getInstance().getUserIdValue()) {
            VoipFacade.logCallDebug(TAG, "onMemberRejected() ");
            for (int i = 0; i < videoBeans.size(); i++) {
                VideoBean bean = videoBeans.get(i);
                ConferenceMember beanMember = bean.member;
                if (beanMember.imid != member.imid) {
                    continue;
                }
                beanMember.setInCallState(3);
                bean.member.setMicState(member.getMicState());
                ConferenceMember current = bean.member;
                current.rejectReason = member.rejectReason;
                current.setCameraState(member.getCameraState());
                bean.member.setRejectCode(member.getRejectCode());
                break;
            }
            sortAndRefreshNow();
            if (member.getRejectCode() == 13 && call.memberIdSet.contains(member.imid)) {
                Utils.postToastTextShort(VoipContext.application.getString(
                        com.baidu.hi.R.string.voice_call_friend_unsupported, member.getDisplayName()));
            }
            call.memberIdSet.remove(member.imid);
        }
    }

    @Override
    public void onMemberRemoved(Call call, ConferenceMember member) {
        if (call != null && member != null) {
            VoipFacade.logCallNotice(TAG, "onMemberRemoved::imid" + member.imid);
            if (member.isScreenSharing) {
                onShareScreenStop(member.imid, true, false);
            } else if (member.imid == call.getKuShareUid() && call.isKuSharing()) {
                onUserRemoved(member.imid);
            } else if (call.isWhiteBoardSharing() && call.mediaController.isSponsor(String.valueOf(member.imid))) {
                removeLocalWhiteBoardShare();
            }
            clearPendingBean(member.imid);
            if (isPersonalCallOnly()) {
                return;
            }
            VideoBean bigBean = this.bigBean;
            if (bigBean != null && bigBean.member.imid == member.imid && videoBeans.size() > 1) {
                // 被移除的是大图成员
                if (globalDing) {
                    clearGlobalDing();
                    InCallPresenter.getInstance().setDingState(false);
                }
                VideoBean removed = this.pendingBean;
                if (removed == null) {
                    removed = videoBeans.get(0).clone();
                }
                if (removed.isLocal()) {
                    removed.surfaceView = localPreviewView;
                }
                setBigBean(removed);
            } else if (call.isConference() && call.countConnectedMembers() == 1) {
                setBigBean(this.bigBean);
            }
            // Scans backwards so removing at i never shifts an index still to be visited.
            for (int i = videoBeans.size() - 1; i >= 0; i--) {
                VideoBean bean = videoBeans.get(i);
                if (member.imid == bean.member.imid) {
                    videoBeans.remove(i);
                }
            }
            // Two-person calls outside multi mode rebalance the list through removeDoubleCallBean.
            if (!call.isMultiMode() && call.canInvite()) {
                removeDoubleCallBean(call);
            }
            sortAndRefresh(true);
        }
    }

    @Override
    public void onMembersRefreshed(Call call) {
        for (ConferenceMember refreshed : call.getMembers()) {
            VideoBean bigBean = this.bigBean;
            if (bigBean != null) {
                ConferenceMember bigMember = bigBean.member;
                if (bigMember != null && refreshed.imid == bigMember.imid) {
                    bigMember.setInCallState(refreshed.getInCallState());
                    this.bigBean.member.setMicState(refreshed.getMicState());
                    this.bigBean.member.setCameraState(refreshed.getCameraState());
                }
            }
        }
        searchMembers(call);
    }

    @Override
    public void onSdkPartySequenceChange() {
        Call call = this.call;
        if (call != null && call.getState() == Call.State.ACTIVE) {
            for (VideoBean bean : videoBeans) {
                ConferenceMember member = bean.member;
                if (member != null) {
                    member.partyIndex = findPartyIndex(call.partyInfos, member.imid);
                }
            }
            sortAndRefresh(true);
        }
    }

    /**
     * @param videoType 0摄像头 1屏幕共享
     */
    @Override
    public void onStartRemoteRender(FlutterTextureRenderer renderer, String userName, int videoWidth, int videoHeight,
                                    int videoType) {
        // Only logs and defers to the main thread; all bean work happens in renderRemoteDeferred.
        VoipFacade.logCallNotice(TAG, "onStartRemoteRender::userName:" + userName + "videoWidth" + videoWidth
                + "videoHeight" + videoHeight + " videoType->" + videoType);
        ThreadDispatcher.getInstance().postMain(
                () -> renderRemoteDeferred(renderer, userName, videoWidth, videoHeight, videoType));
    }

    @Override
    public void onStateChange(Call call) {
        // A null call is stored and nothing else happens. Connecting or connected calls prepare
        // data with a sort for multi-party calls, and INCOMING shows the mask. ACTIVE reports
        // stats when the camera is on and prepares data only on entry.
        this.call = call;
        if (call == null) {
            return;
        }
        cidSuffix = TextUtils.isEmpty(call.mediaServer) ? "" : "@" + call.mediaServer;
        if (Call.State.isConnectingOrConnected(call.getState())) {
            renderMultiCallUi(call);
            updateMaskVisible(!call.isGroupChatCall());
            prepareDataForKuStatus(!call.canInvite());
            updateMemberList(call);
        } else if (call.getState() == Call.State.INCOMING) {
            updateMaskVisible(true);
            prepareDataForKuStatus(false);
            updateMemberList(call);
        } else if (call.getState() == Call.State.ACTIVE) {
            if (!cameraMute) {
                reportCallStats();
            }
            updateMaskVisible(false);
            if (lastCallState != call.getState()) {
                prepareDataForKuStatus(call.canInvite());
            }
            renderMultiCallUi(call);
            updateMemberList(call);
            if (getView() != null) {
                getView().switchCameraUi(bigBean);
            }
        } else if (call.getState() == Call.State.DISCONNECTED) {
            stopLocalPreview(1);
            call.videoLayouts = null;
            release();
            ThreadDispatcher.getInstance().postMainDelayed(() -> hideFloatView(), 1500L);
            showCallEndTip(call);
        }
        lastCallState = call.getState();
    }

    @Override
    public void onVideoCameraStateChange(ConferenceMember member, String action) {
        if (member == null) {
            return;
        }
        if (member.imid == AccountManager2.getInstance().getUserIdValue()) {
            setCameraMuteState(member.isCameraMuted());
            // && binds tighter than ||: any mute toasts, and an unmute only when another member
            // changed it.
            if (action.equals("mute_video") || action.equals("unmute_video") && member.isCameraChangedByOther()) {
                Utils.postToastResShort(member.isCameraMuted() ? com.baidu.hi.R.string.VIDEO_CONF_SELF_MUTTED_CAMERA
                        : com.baidu.hi.R.string.VIDEO_CONF_OPEN_CAMERA);
            }
            if (!member.isCameraMuted() && call != null) {
                reportCallStats();
            }
            OttoBusUtil.postAsync(new VideoManageEvent(action, member));
        }
        updateMemberMicAndCamera(member, false);
    }

    @Override
    public void onVideoMicStateChange(ConferenceMember member, String action) {
        if (member == null) {
            return;
        }
        if (member.imid == AccountManager2.getInstance().getUserIdValue()) {
            // Same rule for the mic: mute always toasts, and unmute only when changed by someone
            // else.
            if (action.equals("mute") || action.equals("unmute") && member.isMicChangedByOther()) {
                Utils.postToastResShort(member.isMicMuted() ? com.baidu.hi.R.string.manage_mute
                        : com.baidu.hi.R.string.manage_unmute);
            }
            OttoBusUtil.postAsync(new VideoManageEvent(action, member));
        }
        updateMemberMicAndCamera(member, true);
    }

    @Override
    public void onWatermarkStatusChange(boolean isWatermarkOpen) {
        // contentView must exist here; an open watermark shows the call's display name.
        if (call == null) {
            return;
        }
        if (isWatermarkOpen) {
            contentView.showMarkView(CallNameResolver.getCallDisplayName());
        } else {
            contentView.hideMarkView();
        }
    }

    public final void updateMaskVisible(boolean visible) {
        if (getView() != null) {
            getView().setMaskVisible(visible);
        }
    }

    /**
     * Without a main bean or call nothing happens. A local request puts the uid in the main-view
     * slot for manual or speaker pins (0 otherwise) and re-sends the layout; a remote one writes
     * it only for a manual pin. DING_NONE clears the pin.
     */
    public final void setVideoDing(ConferenceMember member, boolean localOp, int action) {
        VoipFacade.logCallNotice(TAG, "setVideoDing::imid" + member.imid + " isScreenClone" + member.isScreenClone
                + " isLocalOP " + localOp);
        if (this.bigBean != null && call != null) {
            if (localOp) {
                videoSwitcher.getLocalVideo().setUid(action != DING_MANUAL && action != DING_SPEAKER ? 0L : member.imid);
                refreshLayout();
            } else if (action == DING_MANUAL) {
                videoSwitcher.getLocalVideo().setUid(member.imid);
            }
            if (action == DING_NONE) {
                clearGlobalDing();
                videoSwitcher.getLocalVideo().setUid(0L);
                return;
            }
            setGlobalDing(true, member, action);
            // A screen-share pin exchanges in the list's screen clone of that member, if there is
            // one.
            if (action == DING_SHARE_SCREEN) {
                List<VideoBean> cloneBeans = new ArrayList<>(videoBeans);
                for (int i = 0; i < cloneBeans.size(); i++) {
                    VideoBean tmpBean = cloneBeans.get(i);
                    ConferenceMember tmpMember = tmpBean.member;
                    if (tmpMember.isScreenClone && member.imid == tmpMember.imid) {
                        exchangeBigBean(tmpBean, i);
                        return;
                    }
                }
                return;
            }
            if (action != DING_MANUAL && action != DING_SPEAKER) {
                // A KU pin applies only when the call's KU share belongs to that member. A
                // whiteboard pin builds a new 1x1 clone on contentView. Any older clone is removed
                // first.
                if (action == DING_KU_SHARE) {
                    if (!call.isKuSharing() || call.getKuShareUid() != member.imid) {
                        return;
                    }
                    ConferenceMember realMember = member.clone();
                    realMember.isKuShareClone = true;
                    VideoBean realBean = new VideoBean(null, realMember);
                    removeKuBean();
                    exchangeBigBean(realBean, 0);
                } else if (action == DING_WHITE_BOARD) {
                    ConferenceMember realMember = member.clone();
                    realMember.isWhiteBoardClone = true;
                    VideoBean realBean = new VideoBean(contentView, realMember);
                    realBean.height = 1;
                    realBean.width = 1;
                    removeWhiteBoardBean();
                    exchangeBigBean(realBean, 0);
                }
            } else {
                // Manual and speaker pins use placeholderView, sized from a pending bean of the
                // same member when there is one.
                VideoBean realBean = new VideoBean(placeholderView, member);
                VideoBean pendingBean = this.pendingBean;
                if (pendingBean != null && pendingBean.member.imid == member.imid) {
                    realBean.width = pendingBean.width;
                    realBean.height = pendingBean.height;
                }
                exchangeBigBean(realBean, 0);
            }
        }
    }

    @Subscribe
    public void showOrHideButtons(ShowOrHideButtonEvent event) {
        if (getView() != null) {
            Call call = this.call;
            if (call != null && !call.isAudioCall()) {
                getView().showOrHideButtons(event.isShow, event.isAuto);
                if (this.call.canInvite() && !this.call.isMultiMode() && !this.call.isKuSharing()) {
                    if (!event.isShow) {
                        getView().resetSmallVideoPosition();
                    }
                } else {
                    getView().videoListAnimate(event.isShow, event.isAuto);
                }
            }
        }
    }

    /**
     * 通知SDK当前正在共享屏幕的成员
     */
    public void checkSpeakerShare(@NonNull Call call) {
        // Only the first sharing member is sent to the SDK.
        for (ConferenceMember member : call.getMembers()) {
            if (member.isScreenSharing) {
                VoipFacade.logCallNotice(TAG_SHARE, "get_member通知sdk有语音屏幕共享");
                videoSwitcher.getRemoteVideo().setUid(member.imid);
                refreshLayout();
                break;
            }
        }
    }

    @Override
    public void onMemberMuteChanged(ConferenceMember member, boolean isTempLeave) {
        if (member == null) {
            return;
        }
        for (VideoBean bean : videoBeans) {
            if (bean == null) {
                continue;
            }
            ConferenceMember beanMember = bean.member;
            if (beanMember != null && member.imid == beanMember.imid && isRegularMember(beanMember)) {
                bean.member.tempLeave = member.tempLeave;
                break;
            }
        }
        VideoBean bigBean = this.bigBean;
        if (bigBean != null) {
            ConferenceMember bigMember = bigBean.member;
            if (bigMember != null && member.imid == bigMember.imid) {
                bigMember.tempLeave = member.tempLeave;
            }
        }
        if (getView() != null) {
            getView().updateTempLeaveState();
            refreshVideoList();
        }
    }

    @Override
    public void onMemberEvent(Call call, ConferenceMember member) {
        if (!call.canInvite()) {
            VoipFacade.logCallDebug(TAG, "onMemberReOnline() ");
            searchMembers(call);
            call.memberIdSet.add(member.imid);
        }
    }

    /**
     * 语音通话时直接显示共享内容
     */
    public final boolean tryScreenShareDirect(VideoBean bean) {
        // Returns true for voice calls, where the share bean goes straight into the main view;
        // callers then skip all list handling.
        Call call = this.call;
        if (call == null) {
            return false;
        }
        if (call.isAudioCall()) {
            InCallPresenter.getInstance().setScreenShareActive(true);
            if (shareState != 1) {
                shareState = 2;
            }
            enterAnnotateIfPending(call);
            setBigBean(bean);
            return true;
        }
        return false;
    }

    /**
     * 停止KU享后恢复大图和列表
     */
    public final void stopKuShare() {
        // When KU holds the main view, the pin is cleared and the main view restored. Two-person
        // calls use the pending bean or a clone of the first list bean and drop its list copy;
        // other calls exchange in a clone of the first bean.
        if (call == null) {
            return;
        }
        VideoBean bigBean = this.bigBean;
        if (bigBean != null && bigBean.member.isKuShareClone) {
            clearGlobalDing();
            if (call.canInvite() && videoBeans.size() >= 1) {
                VideoBean targetBean = this.pendingBean;
                if (targetBean == null) {
                    targetBean = videoBeans.get(0).clone();
                }
                if (targetBean.isLocal()) {
                    targetBean.surfaceView = localPreviewView;
                }
                removeBeanAtZero(targetBean);
                setBigBean(targetBean);
            } else if (videoBeans.size() >= 1) {
                exchangeBigBean(videoBeans.get(0).clone(), 0);
            }
        } else {
            // KU only in the list: its bean is removed, and a two-person call also drops the main
            // member's list copy.
            removeKuBean();
            if (call.canInvite()) {
                removeBeanAtZero(this.bigBean);
            }
            updateVideoList(true);
        }
    }

    public final void showCallEndTip(Call call) {
        // Only while the floating window shows and no incoming call waits. End reasons not listed
        // show nothing.
        if (FloatingCallLogic.showing && InCallPresenter.getInstance().getIncomingCallInfo() == null) {
            Context context = VoipContext.application;
            String text;
            if (call.canInvite()) {
                switch (call.getEndReason()) {
                    case 2:
                        text = context.getResources().getString(com.baidu.hi.R.string.remote_leave);
                        break;
                    case 4:
                        text = context.getResources().getString(com.baidu.hi.R.string.double_rejected_caller);
                        break;
                    case 6:
                        text = context.getResources().getString(com.baidu.hi.R.string.remote_cancel);
                        break;
                    case 8:
                        text = context.getResources().getString(com.baidu.hi.R.string.cancel_timeout);
                        break;
                    default:
                        return;
                }
            } else {
                switch (call.getEndReason()) {
                    case 6:
                        text = buildRemoteCancelText(call);
                        break;
                    case 19:
                        text = context.getResources().getString(com.baidu.hi.R.string.multi_call_not_response);
                        break;
                    case 73:
                        text = context.getResources().getString(com.baidu.hi.R.string.voice_pstn_redirect_over);
                        break;
                    default:
                        return;
                }
            }
            if (text != null) {
                Utils.postToastTextShort(text);
            }
        }
    }

    /**
     * 收到一批活跃说话人，2秒后统一计算
     */
    @Override
    public void onStringsReceived(String[] speakers) {
        // Keeps at most 25 samples and drops the oldest first. Only one calculation is queued at a
        // time (message id 56), so every batch inside the 2 s window is counted together.
        if (speakerSamples.size() >= 25) {
            speakerSamples.poll();
        }
        speakerSamples.offer(speakers);
        if (ThreadDispatcher.getInstance().hasWorkMessages(56)) {
            return;
        }
        ThreadDispatcher.getInstance().postSerialDelayedWhat(() -> calculateActiveSpeakers(), 56, 2000L);
    }

    /**
     * 停止屏幕共享后恢复大图和列表
     */
    public final void stopShare() {
        Call call = this.call;
        if (call == null) {
            return;
        }
        screenSharing = false;
        sharingMember = null;
        call.setScreenSharing(false);
        VideoBean bigBean = this.bigBean;
        // Share bean only in the list: it is removed, and a two-person call also drops the main
        // member's duplicate, index 0 when the main view is local and index 1 otherwise.
        if (bigBean == null || !bigBean.member.isScreenClone) {
            for (VideoBean bean : videoBeans) {
                if (bean.member.isScreenClone) {
                    videoBeans.remove(bean);
                    break;
                }
            }
            if (this.call.canInvite()) {
                VideoBean currentBig = this.bigBean;
                if (currentBig != null && currentBig.isLocal()) {
                    if (videoBeans.size() > 0) {
                        videoBeans.remove(0);
                    }
                } else if (videoBeans.size() > 1) {
                    videoBeans.remove(1);
                }
            }
            updateVideoList(true);
            return;
        }
        // Share in the main view: the pin is cleared and contentView detached right away rather
        // than after the usual 3 s.
        clearGlobalDing();
        View surfaceView = this.bigBean.surfaceView;
        ScaleContentView view = contentView;
        if (surfaceView == view) {
            releaseViewAfter(view, 0L);
            this.bigBean.surfaceView = null;
        }
        // A pending bean is shown on placeholderView, or else a clone of the first list bean; its
        // list copy is removed, and a local bean uses localPreviewView.
        if (this.call.canInvite() && videoBeans.size() >= 1) {
            VideoBean targetBean = this.pendingBean;
            if (targetBean == null) {
                targetBean = videoBeans.get(0).clone();
            } else {
                targetBean.surfaceView = placeholderView;
            }
            if (videoBeans.size() > 1) {
                if (targetBean.isLocal()) {
                    videoBeans.remove(0);
                } else {
                    videoBeans.remove(1);
                }
            }
            if (targetBean.isLocal()) {
                targetBean.surfaceView = localPreviewView;
            }
            setBigBean(targetBean);
        } else if (videoBeans.size() >= 1) {
            exchangeBigBean(videoBeans.get(0).clone(), 0);
        }
    }

    public void showScreenShareFragment() {
        if (getView() != null) {
            getView().showScreenShareFragment();
        }
    }

    /**
     * 停止白板共享
     */
    public final void stopWhiteBoard() {
        // Annotation always ends and the annotate button is hidden.
        if (call == null) {
            return;
        }
        WhiteBoardManager.getInstance().setAnnotateState(new WhiteBoardAnnotateState(false));
        if (getView() != null) {
            getView().exitWhiteBoardAnnotate();
            getView().hideWhiteAnnotateButton();
        }
        VideoBean bigBean = this.bigBean;
        View surfaceView;
        // Whiteboard in the main view: unless the main bean is a screen clone, meaning annotation
        // over a share, the main view is restored as in stopKuShare.
        if (bigBean != null && (surfaceView = bigBean.surfaceView) instanceof ScaleContentView
                && ((ScaleContentView) surfaceView).getWhiteBoardSurfaceView() != null) {
            if (!this.bigBean.member.isScreenClone) {
                clearGlobalDing();
                if (call.canInvite() && videoBeans.size() >= 1) {
                    VideoBean targetBean = this.pendingBean;
                    if (targetBean == null) {
                        targetBean = videoBeans.get(0).clone();
                    }
                    if (targetBean.isLocal()) {
                        targetBean.surfaceView = localPreviewView;
                    }
                    removeBeanAtZero(targetBean);
                    setBigBean(targetBean);
                } else if (videoBeans.size() >= 1) {
                    exchangeBigBean(videoBeans.get(0).clone(), 0);
                }
                GalleryViewPresenter.getInstance().onShareStop(ShareType.SHARE_WHITEBOARD);
            }
        } else if (sharingMember == null) {
            removeWhiteBoardBean();
            if (call.canInvite()) {
                removeBeanAtZero(this.bigBean);
            }
            updateVideoList(true);
            GalleryViewPresenter.getInstance().onShareStop(ShareType.SHARE_WHITEBOARD);
        }
        // contentView must exist; the whiteboard view is removed from it in every case.
        contentView.removeWhiteBoardView();
    }

    public void resetMemberCallingState(long uid) {
        // Each bean of the uid in in-call state 1, 100 or 2 moves to state 10001, and the list is
        // redrawn.
        for (VideoBean bean : videoBeans) {
            ConferenceMember member = bean.member;
            if (member.imid == uid) {
                if (member.getInCallState() == 1) {
                    member.setInCallState(10001);
                    continue;
                }
                if (member.getInCallState() == 100) {
                    member.setInCallState(10001);
                    continue;
                }
                if (member.getInCallState() == 2) {
                    member.setInCallState(10001);
                }
            }
        }
        refreshVideoList();
    }

    /**
     * 双人通话移除对端后调整列表
     */
    public void removeDoubleCallBean(Call call) {
        // When the main view and the first list bean are both local, the list copy is dropped.
        // Otherwise the second list bean, or the main bean when it is the same member, is
        // exchanged in at index 1 and index 1 removed. Any pin is cleared, and the double UI is
        // redrawn 300 ms later.
        if (call == null) {
            return;
        }
        VideoBean bigBean = this.bigBean;
        if (bigBean != null && bigBean.isLocal() && videoBeans.size() > 0 && videoBeans.get(0).isLocal()) {
            videoBeans.remove(0);
        } else if (videoBeans.size() > 1) {
            VideoBean second = videoBeans.get(1).clone();
            VideoBean currentBig = this.bigBean;
            ConferenceMember secondMember = second.member;
            ConferenceMember bigMember;
            if (secondMember != null && currentBig != null && (bigMember = currentBig.member) != null
                    && secondMember.imid == bigMember.imid) {
                exchangeBigBean(currentBig, 1);
            } else {
                exchangeBigBean(second, 1);
            }
            videoBeans.remove(1);
        }
        if (globalDing) {
            clearGlobalDing();
            InCallPresenter.getInstance().setDingState(false);
        }
        VoipFacade.logCallNotice(TAG, "onMemberRemoved::renderDoubleCallUi");
        ThreadDispatcher.getInstance().postMainDelayed(() -> showDoubleCallUi(call), 300L);
    }

    /**
     * Skipped for voice calls and empty lists. Sort keys are refreshed, a copy is sorted under
     * listLock and written back, then pushed to the view with show as its force flag. Sorting
     * errors are logged, not thrown.
     */
    public final void sortAndRefresh(boolean show) {
        if (isPersonalCallOnly()) {
            return;
        }
        if (videoBeans.isEmpty()) {
            return;
        }
        try {
            synchronized (listLock) {
                List<VideoBean> beanList = new ArrayList<>(videoBeans);
                for (VideoBean bean : beanList) {
                    ConferenceMember member = bean.member;
                    if (member != null) {
                        member.updateSortKey();
                    }
                }
                Collections.sort(beanList);
                videoBeans.clear();
                videoBeans.addAll(beanList);
            }
            updateVideoList(show);
        } catch (Exception e) {
            VoipFacade.logCallError(TAG, "sortList error", e);
        }
    }

    /**
     * Posted 1 s after onAddMemberFinished.
     */
    private void searchMembersDelayed(Call call) {
        searchMembers(call);
    }

    /**
     * Posted 300 ms after startPreviewWithDelay so the started preview is applied to the main
     * bean.
     */
    private void refreshCurrentBig() {
        setBigBean(bigBean);
    }

    private void renderRemoteAfterPrepare(FlutterTextureRenderer renderer, String userName, int videoWidth,
                                          int videoHeight, int videoType) {
        onStartRemoteRenderAfterPrepare(renderer, userName, videoWidth, videoHeight, videoType);
    }

    public static void hideFloatView() {
        FloatingCallLogic.getInstance().hide();
    }

    /**
     * Type 1 sets the everyone-pin and other values clear it; uid must be numeric.
     */
    public static void applyAllDing(String uid, int type) {
        InCallPresenter.getInstance().setMemberDing(Long.parseLong(uid), type == 1, false);
    }

    /**
     * Posted 500 ms after release.
     */
    private void unregisterWatermarkListener() {
        InCallPresenter.getInstance().removeWatermarkListener(this);
    }

    public final void clearGlobalDing() {
        setGlobalDing(false, null, DING_NONE);
    }

    @Override
    public void onMemberChanged(long uid) {
        removeLocalWhiteBoardShare();
    }

    @Override
    public void onStop() {
        removeLocalWhiteBoardShare();
    }

    @Override
    public void onCallUpdated(Call call) {
    }

    /**
     * Captions and recording callbacks forward to JaldeNiaDispatch together with this presenter.
     */
    @Override
    public void onCaptionsUpdated() {
        JaldeNiaDispatch.dispatchUpdateCaptions(this);
    }

    @Override
    public void onRefreshCaptions() {
        JaldeNiaDispatch.dispatchRefreshCaptions(this);
    }

    @Override
    public void onAutoFillChanged(boolean isAutoFill) {
        JaldeNiaDispatch.dispatchAutoFillChanged(this, isAutoFill);
    }

    public VideoBean getBigBean() {
        return bigBean;
    }

    /** The bean showing the shared content view, in the main view or the list; null without one. */
    @Nullable
    public VideoBean getContentVideoBean() {
        VideoBean big = bigBean;
        if (big != null && contentView != null && big.surfaceView == contentView) {
            return big;
        }
        for (VideoBean bean : videoBeans) {
            if (contentView != null && bean.surfaceView == contentView) {
                return bean;
            }
        }
        return null;
    }

    public long getMainSpeaker() {
        return mainSpeakerId;
    }

    /** The ding button shows while a share is on or everyone's view is pinned. */
    public boolean isDingVisible() {
        return shareState != 0 || globalDing;
    }

    /**
     * Stops requesting the small streams while the list is hidden or in full screen; the next
     * visible-range refresh requests them again.
     */
    public void pauseSmallStreams() {
        if (call == null) {
            return;
        }
        // The range 0..-1 is empty, so no bean is bound and the layout requests no small streams.
        updateVisibleBeans(0, -1, new ArrayList<>(videoBeans));
        refreshLayout();
    }

    /** True while the presented call is a voice-only call. */
    public boolean isAudioCall() {
        Call call = this.call;
        return call != null && call.isAudioCall();
    }

    public boolean isGlobalDing() {
        return globalDing;
    }

    @Override
    public void onLoadResult(int result) {
        JaldeNiaDispatch.dispatchLoadResult(this, result);
    }

    @Nullable
    public ConferenceMember getSharingMember() {
        return sharingMember;
    }

    public final void prepareDataForKuStatus(boolean shouldRefresh) {
        prepareData(shouldRefresh, () -> onDataPrepared(shouldRefresh));
    }

    public boolean isSurfaceReady() {
        return surfaceReady;
    }

    public boolean isCameraMuted() {
        return cameraMute;
    }

    public boolean isScreenSharing() {
        return screenSharing;
    }

    /**
     * Whether a shared screen or KU document fills the view; the gallery pattern stays off then.
     */
    public boolean isMixScreenMode() {
        return screenSharing || kuSharing;
    }

    public final boolean isRegularMember(ConferenceMember member) {
        // Whiteboard clones count as regular here; only screen and KU clones are excluded.
        return member != null && !member.isScreenClone && !member.isKuShareClone;
    }

    /**
     * 是否为语音通话
     */
    public boolean isPersonalCallOnly() {
        Call call = this.call;
        return call != null && call.isAudioCall();
    }

    public boolean isPaused() {
        return paused;
    }

    public final void releaseViewDelayed(View view) {
        // 3 s delay, used for every view in releaseViews.
        releaseViewAfter(view, 3000L);
    }

    public final void releaseViewAfter(View view, long delay) {
        // A null view is ignored; the removal from the parent is posted to the main thread.
        if (view == null) {
            return;
        }
        ThreadDispatcher.getInstance().postMainDelayed(() -> releaseSurfaceView(view), delay);
    }

    public void requestCaptureScreen() {
        // Requires an attached view, because getView() is not null-checked.
        getView().requestCaptureScreen();
    }

    public void refreshLayout() {
        // A normal, unforced send with a UI refresh; refreshLayoutNow sends a forced one.
        updateLayout(false, true);
    }

    public void setSurfaceReady(boolean surfaceReady) {
        this.surfaceReady = surfaceReady;
    }

    @Override
    public void onAddMemberFinished(Call call) {
        ThreadDispatcher.getInstance().postMainDelayed(() -> searchMembersDelayed(call), 1000L);
    }

    @Override
    public void onCreateFastRecordFailed(boolean isCaptionsPanelShow) {
        JaldeNiaDispatch.dispatchCreateFastRecordFailed(this, isCaptionsPanelShow);
    }

    @Override
    public void onDisplayAdded(int displayId) {
    }

    @Override
    public void onDisplayRemoved(int displayId) {
    }

    @Override
    public void onMemberKeepAlive(Call call, ConferenceMember member) {
        if (member != null) {
            onShareScreenStop(member.imid, true, false);
        }
    }

    @Override
    public void onRecordingCaptionsViewMoreEventNotify(int eventType) {
        JaldeNiaDispatch.dispatchCaptionsMoreEvent(this, eventType);
    }

    @Override
    public void onRecordingChange(boolean isRecording, long operator) {
        JaldeNiaDispatch.dispatchRecordingChange(this, isRecording, operator);
    }

    @Override
    public void onJaldeNiaMoreRedDotVisibleChanged(boolean isVisible) {
        JaldeNiaDispatch.dispatchMoreRedDotVisible(this, isVisible);
    }

    @Override
    public void onStopRemoteRender(FlutterTextureRenderer renderer, String userName, int videoType) {
        ThreadDispatcher.getInstance().postMain(() -> stopRemoteRender(renderer, videoType));
    }

    @Override
    public void onTagListChanged(boolean isCaptionsPanelShow) {
        JaldeNiaDispatch.dispatchTagListChanged(this, isCaptionsPanelShow);
    }

    @Override
    public void onVideoAllDingEvent(int type, String toast, String uid) {
        // Applied on the main thread.
        ThreadDispatcher.getInstance().postMain(() -> applyAllDing(uid, type));
    }

    @Override
    public void onViewRecordContext(int scrollPos) {
        JaldeNiaDispatch.dispatchViewRecordContext(this, scrollPos);
    }

    @Override
    public void openOrCloseCaptionsPanel(boolean isShow) {
        JaldeNiaDispatch.dispatchCaptionsPanel(this, isShow);
    }

    public void refreshLayoutNow() {
        updateLayout(true, false);
    }

    public void setScreenSharing(boolean isShare) {
        screenSharing = isShare;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public void updateVideoDingState(boolean globalDing) {
        MemberStateHelper.notifyMuteChanged(this, globalDing);
    }

    public final void sortAndRefreshNow() {
        sortAndRefresh(false);
    }

    /**
     * Per-uid tally for calculateActiveSpeakers: how many samples contained the uid, and its
     * summed positions.
     */
    public static class ActiveSpeakerStat {
        public int count;
        public int positionSum;
    }

    /**
     * View contract for the video screen; setBigBean, updateVideoList and the share handlers call
     * these, always after checking that a view is attached.
     */
    public interface VideoUi extends VoiceUi {
        /**
         * 添加surfaceView到父视图
         */
        void addSurfaceViewToRoot(View view);

        void closeScreenShareFragment();

        void enterWhiteBoardAnnotate();

        /**
         * 进入白板标注
         */
        void enterWhiteboardAnnotateControl();

        /**
         * 退出白板标注
         */
        void exitWhiteBoardAnnotate();

        /**
         * 隐藏白板标注按钮
         */
        void hideWhiteAnnotateButton();

        void hideWhiteBoardControlPanel();

        void onMainSpeakerChanged(long imid);

        /**
         * 渲染双人会议视图
         */
        void renderDoubleCallUi(Call call);

        /**
         * 渲染多人会议的ui
         */
        void renderMultiCallUi(Call call);

        /**
         * 替换大视图布局
         */
        void replaceBigSurfaceView(VideoBean bean);

        /**
         * 请求截屏权限
         */
        void requestCaptureScreen();

        void resetSmallVideoPosition();

        void setMaskVisible(boolean visible);

        /**
         * 显示正在说话的人
         */
        void setSpeakingName(String speakerName);

        /**
         * 显示或隐藏底部按钮
         *
         * @param show 是否显示
         * @param auto true该方法是被onAddMember后5s倒计时触发的;
         *             false该方法是被用户点击触发的
         */
        void showOrHideButtons(boolean show, boolean auto);

        /**
         * 显示或隐藏屏幕共享暂停蒙层
         */
        void showOrHideScreenPauseMask(long imid, boolean show);

        void showScreenShareFragment();

        /**
         * 显示白板标注按钮
         */
        void showWhiteAnnotateButton(VideoBean videoBean);

        void showWhiteBoardControlPanel();

        /**
         * 停止截屏
         */
        void stopCaptureScreen();

        /**
         * 切换大图对应的摄像头按钮
         */
        void switchCameraUi(VideoBean bean);

        void switchKuShareUi(VideoBean bean);

        void updateTempLeaveState();

        /**
         * Gets copies made by VideoPresenter.updateVideoList(boolean); changes made by the view do
         * not reach videoBeans.
         */
        void updateVideoList(List<VideoBean> beans, boolean force);

        void videoListAnimate(boolean show, boolean auto);
    }

    /**
     * Runs after prepared members are merged, and only when videoBeans is not empty.
     */
    public interface PrepareCallback {
        void onPrepared();
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DingType {
    }
}
