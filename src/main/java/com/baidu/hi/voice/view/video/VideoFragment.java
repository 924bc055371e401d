/*
 * Runs the in-call video screen: one large video surface, a strip of small video tiles, and
 * overlays for a shared web page, whiteboard annotation, full-screen mode and recording. The
 * presenter drives it through the VideoUi callbacks, and the fragment reads shared call state from
 * InCallPresenter, VideoPresenter and WhiteBoardManager. The Otto bus is registered in
 * onCreateView and unregistered in onDestroyView. onCreateView builds the views, and
 * onConfigurationChanged, onOrientationChanged and the two layout*Controls methods re-anchor them
 * for each orientation. Delayed main-thread messages with what-codes 88 and 87 schedule web
 * reloads and full-screen clicks, so that later code can cancel them by code.
 */
package com.baidu.hi.voice.view.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ar.ArPrepareLogic;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.hi.R;
import com.baidu.hi.bubbleview.BubbleLinearLayout;
import com.baidu.hi.bubbleview.BubbleStyle;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.proxy.event.ProxyCloseEvent;
import com.baidu.hi.proxy.event.WebRefreshEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.meetingim.view.MeetingChatView;
import com.baidu.hi.voice.otto.FullScreenEvent;
import com.baidu.hi.voice.otto.ReplaceCameraCloseEvent;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.persenter.KuShareWebViewPresenter;
import com.baidu.hi.voice.persenter.VideoPresenter;
import com.baidu.hi.voice.persenter.VideoPresenterHelper;
import com.baidu.hi.voice.view.BaseFragment;
import com.baidu.hi.voice.view.InCallActivity;
import com.baidu.hi.voice.whiteboard.WhiteBoardManager;
import com.baidu.hi.voice.whiteboard.report.WhiteBoardReport;
import com.baidu.hi.voice.whiteboard.viewmodel.WhiteBoardStateViewModel;
import com.baidu.hi.voice.widget.ScaleContentView;
import com.baidu.hi.voip.VoipContext;
import com.baidu.hi.widget.VideoRecorderDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.otto.Subscribe;

import app.messaging.MemberAvatar;
import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;
import app.meeting.state2.VideoBean;
import app.render.VideoRenderer;
import app.util3.OttoBusUtil;

import whiteboard2.WhiteBoardAnnotateState;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.video.gles.RendererCommon;
import org.webrtc.videoengine.ViEAndroidGLES20;

/**
 * Acts as its own presenter UI, its click listener and the KuShare web callback target, so the
 * presenter, the views and the KuShare presenter all call back into this one instance.
 */
public class VideoFragment extends BaseFragment<VideoPresenter, VideoPresenter.VideoUi>
    implements VideoPresenter.VideoUi, View.OnClickListener, KuShareWebViewPresenter.KuShareListener {

    public static final String TAG = "VideoFragment";

    /**
     * Creates the adapter for videoList; videoAdapter is its content adapter, and both stay null
     * until initRecyclerView runs in onCreateView.
     */
    public VideoAdapterManager adapterManager;
    public VideoViewAdapter videoAdapter;
    public FrameLayout bigSurfaceContainer;
    public FrameLayout bigSurfaceHelper;
    /**
     * Hosts videoList as its only child; the whiteboard and layout code detects removal or
     * re-adding by checking getChildCount().
     */
    public DragViewFrameLayout smallView;
    public Configuration configuration;
    public RelativeLayout closeCameraView;
    public SimpleDraweeView headerView;
    public RecyclerView videoList;
    public LottieAnimationView waveAnimationView;
    public WrapContentLinearLayoutManager layoutManager;
    public TextView speakingText;
    public ConstraintLayout rootLayout;
    public FrameLayout hiddenContainer;

    public View fullScreenView;
    //白板入口
    public ImageView whiteBoardIcon;
    public ImageView tempLeaveIcon;
    public TextView tempLeaveText;
    public TextView shareScreenView;
    public AppCompatTextView screenShareMaskText;
    public AppCompatImageView fullScreenButton;

    public View maskView;

    /**
     * Last bean handled by switchKuShareUi; a speaking bean equal to this one is skipped, and
     * reloadKuShare nulls it to force the next switch through.
     */
    public VideoBean currentVideoBean;
    public FrameLayout webContainer;
    public View kuShareBackView;
    public View kuShareFollowView;

    public View whiteBoardGuideView;
    public Button recordButton;

    public KuShareWebViewPresenter kuSharePresenter;
    public View kuShareRefreshView;

    public MeetingChatView chatView;
    //大屏surface的宽度
    public int bigWidth;
    //大屏surface的高度
    public int bigHeight;
    //记录横竖屏的切换
    public int screenOrientation;
    /**
     * Set on the first onResume and never cleared here; adjustKuShareMargins only schedules the
     * delayed full-screen click once this is true.
     */
    public boolean resumed = false;
    /**
     * Mirrors the last orientation request made by lockOrientation, so repeated calls with the
     * same value do nothing.
     */
    public boolean landscapeLocked = false;
    /**
     * True between onPause and onResume; reloadKuShare defers the web reload while it is set.
     */
    public boolean paused = true;
    public boolean isFullScreen = false;
    public WhiteBoardStateViewModel whiteBoardViewModel;
    /**
     * Tracks whether the bottom controls sit on screen (true) or are shifted down by 85dp;
     * layoutPortraitControls reapplies the shift after relayout.
     */
    public boolean controlsVisible = true;
    /**
     * Timestamp of the last accepted small-view tap, used to ignore taps that come within 1000 ms
     * of it.
     */
    public long lastClickTime;

    @Nullable
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Every view lookup below must finish before initRecyclerView and onConfigurationChanged
        // run, because both read videoList, smallView, headerView and the other fields set here.
        VoipFacade.logCallNotice(TAG, "onCreateView");
        rootLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_video_incoming, container, false);
        smallView = rootLayout.findViewById(R.id.small_surface);
        // A tap on the floating small view swaps its first tile into the big view; see
        // onSmallViewClick.
        smallView.setListener(this::onSmallViewClick);
        tempLeaveIcon = rootLayout.findViewById(R.id.iv_on_system_call);
        tempLeaveText = rootLayout.findViewById(R.id.tv_on_system_call);
        webContainer = rootLayout.findViewById(R.id.web_container);
        kuShareBackView = rootLayout.findViewById(R.id.ku_share_back_iv);
        kuShareFollowView = rootLayout.findViewById(R.id.ku_share_follow_iv);
        kuShareRefreshView = rootLayout.findViewById(R.id.ku_share_refresh_iv);
        chatView = rootLayout.findViewById(R.id.meeting_chat_view);
        chatView.init();
        bigSurfaceContainer = rootLayout.findViewById(R.id.big_surface);
        closeCameraView = rootLayout.findViewById(R.id.close_camera);
        headerView = rootLayout.findViewById(R.id.header);
        videoList = rootLayout.findViewById(R.id.video_list);
        // The scroll listener recomputes which tiles need streams once scrolling stops.
        videoList.addOnScrollListener(new VideoScrollListener());
        // With no item animator, tiles are rebound in place and are not animated.
        videoList.setItemAnimator(null);
        // Forwards down, up and cancel touches from the list to the web container below it, and
        // still lets the list handle the event.
        videoList.setOnTouchListener(this::dispatchTouchToMask);
        maskView = rootLayout.findViewById(R.id.mask);

        shareScreenView = rootLayout.findViewById(R.id.share_screen);
        fullScreenView = rootLayout.findViewById(R.id.full_screen);
        fullScreenButton = rootLayout.findViewById(R.id.full_screen_iv);
        fullScreenButton.setOnClickListener(this);
        whiteBoardIcon = rootLayout.findViewById(R.id.white_board_iv);
        whiteBoardIcon.setOnClickListener(this);
        hiddenContainer = rootLayout.findViewById(R.id.container);
        // Must run before onConfigurationChanged below, which uses videoAdapter and
        // adapterManager.
        initRecyclerView();
        waveAnimationView = rootLayout.findViewById(R.id.wave);
        speakingText = rootLayout.findViewById(R.id.speaking);
        screenShareMaskText = rootLayout.findViewById(R.id.screen_share_mask);
        // Seeding screenOrientation with the current value first means the onOrientationChanged
        // call reached through onConfigurationChanged sees no change and skips
        // resetBigSurfaceLayout at creation.
        configuration = getResources().getConfiguration();
        screenOrientation = configuration.orientation;
        onConfigurationChanged(configuration);
        // Registered here and unregistered in onDestroyView, so the @Subscribe handlers only fire
        // while the view exists.
        OttoBusUtil.registerAsync(this);
        Call call = InCallPresenter.getInstance().getCall();
        // Standard calls have no in-meeting chat overlay.
        if (call != null && call.isStandardCall()) {
            chatView.setVisibility(View.GONE);
        }
        initListener();

        // Runs after initListener; initRecordButton only touches its own button and exits early
        // unless the setting is on.
        initRecordButton();
        updateTempLeaveState();
        return rootLayout;
    }

    /**
     * The record button appears only when SettingLogic.isAlwaysOff() is true. Its tag holds a
     * Boolean recording flag: false means idle, true means a presenter screenRecordTask already
     * exists, in which case the label shows the stop text.
     */
    public final void initRecordButton() {
        boolean alwaysOff = SettingLogic.getInstance().isAlwaysOff();
        if (!alwaysOff) {
            return;
        }
        recordButton = rootLayout.findViewById(R.id.record_voip_video);
        recordButton.setVisibility(View.VISIBLE);
        if (getPresenter().screenRecordTask == null) {
            recordButton.setTag(false);
        } else {
            recordButton.setTag(true);
            recordButton.setText("关闭视频录制");
        }
        recordButton.setOnClickListener(this::onRecordClick);
    }

    /**
     * Toggles on the Boolean tag set in initRecordButton. When false it opens a recorder dialog
     * whose onStart stores the command on the presenter and starts recording; when true it resets
     * the label and tag and stops recording with the stored task. The AR preview view's Y rotation
     * is reset to 0 before either path.
     */
    private void onRecordClick(View view) {
        ArPrepareLogic.getInstance().getPreviewView().setRotationY(0);
        if (!((Boolean) recordButton.getTag())) {
            VideoRecorderDialog recorderDialog = new VideoRecorderDialog(requireContext(), recordButton, new VideoRecorderDialog.RecorderListener() {
                @Override
                public void onStart(VideoRecorderDialog.RecordCommand command) {
                    getPresenter().screenRecordTask = command;
                    getPresenter().recordVideoFile(true, command);
                }

                @Override
                public void onStop() {
                }
            });
            recorderDialog.showDialog();
        } else {
            recordButton.setText("开始录屏");
            recordButton.setTag(false);
            getPresenter().recordVideoFile(false, getPresenter().screenRecordTask);
        }
    }

    /**
     * These assignments replace any listener set earlier in onCreateView; in particular the white
     * board icon loses the fragment-wide onClick and calls onWhiteBoardClick, so onClick handles
     * only the full-screen button.
     */
    public final void initListener() {
        kuShareRefreshView.setOnClickListener(this::onRefreshClick);
        whiteBoardIcon.setOnClickListener(this::onWhiteBoardClick);
        kuShareFollowView.setOnClickListener(this::onFollowClick);
        kuShareBackView.setOnClickListener(this::onKuShareBackClick);
    }

    private void onRefreshClick(View view) {
        if (kuSharePresenter != null) {
            kuSharePresenter.reload();
        }
    }

    /**
     * The follow request needs the call's sequenceGenerator, so nothing is sent without an active
     * call or a created KuShare presenter.
     */
    private void onFollowClick(View view) {
        Call call = InCallPresenter.getInstance().getCall();
        if (kuSharePresenter != null && call != null) {
            kuSharePresenter.notifyKuFollow(call.sequenceGenerator);
        }
    }

    private void onKuShareBackClick(View view) {
        if (kuSharePresenter != null) {
            kuSharePresenter.goBack();
        }
    }

    private void onWhiteBoardClick(View view) {
        //进入标注控制状态
        enterWhiteBoardAnnotate();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = requireActivity();
        // The view model is scoped to the activity, so any fragment in the same activity that asks
        // for WhiteBoardStateViewModel gets this instance.
        whiteBoardViewModel = new ViewModelProvider(activity).get(WhiteBoardStateViewModel.class);
        Call call = InCallPresenter.getInstance().getCall();
        // The annotate-state observer is attached only for special-mode calls; in other calls
        // onWhiteBoardStateChanged is never invoked.
        if (call != null && call.isSpecialMode()) {
            whiteBoardViewModel.getWhiteBoardStateAnnotate().observe(getViewLifecycleOwner(), this::onWhiteBoardStateChanged);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Reacts only while the call is ACTIVE. When annotation is visible it hides the full-screen
     * button and takes videoList out of smallView; when annotation ends it puts the list back if
     * smallView is empty. The child-count checks keep the list from being removed twice or added
     * twice.
     */
    private void onWhiteBoardStateChanged(WhiteBoardAnnotateState state) {
        boolean annotateVisible = state.isAnnotateVisible();
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        if (call.getState() != Call.State.ACTIVE) {
            return;
        }
        VideoBean bigBean = VideoPresenter.getInstance().getBigBean();
        showWhiteAnnotateButton(bigBean);
        fullScreenButton.setVisibility(annotateVisible ? View.GONE : View.VISIBLE);
        if (annotateVisible && smallView.getChildCount() > 0) {
            smallView.removeView(videoList);
        } else if (!annotateVisible && smallView.getChildCount() == 0) {
            smallView.addView(videoList);
        }
    }

    /**
     * Showing the mask ends any annotation: the manager's state is set to not visible first, so
     * exitWhiteBoardAnnotate then pushes that false state to the view model. Hiding the mask
     * leaves the whiteboard icon as it was; the id argument is not used.
     */
    @Override
    public void showOrHideScreenPauseMask(long id, boolean showMask) {
        if (showMask) {
            if (whiteBoardGuideView != null && whiteBoardGuideView.getVisibility() == View.VISIBLE) {
                whiteBoardGuideView.setVisibility(View.GONE);
            }
            WhiteBoardAnnotateState annotateState = new WhiteBoardAnnotateState(false);
            WhiteBoardManager.getInstance().setAnnotateState(annotateState);
            exitWhiteBoardAnnotate();
            whiteBoardIcon.setVisibility(View.GONE);
            screenShareMaskText.setVisibility(View.VISIBLE);
            screenShareMaskText.setText(getString(R.string.screen_share_pause));
        } else {
            screenShareMaskText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Records the orientation at stop time in bigViewIndex; replaceBigSurfaceView compares it
        // with the orientation it finds later and resets zoom margins if they differ.
        if (getPresenter() != null) {
            getPresenter().pauseSmallStreams();
            getPresenter().bigViewIndex = getResources().getConfiguration().orientation;
        }
    }

    @Subscribe
    public void onProxyCloseEvent(ProxyCloseEvent event) {
        VoipFacade.logCallNotice(TAG, "otto_event::onProxyCloseEvent");
        // Cancels any reload still waiting under what-code 88 from onWebRefreshEvent and reloads
        // at once, so one proxy close does not also trigger the delayed reload.
        ThreadDispatcher.getInstance().cancelMainMessages(88);
        reloadKuShare();
    }

    @Subscribe
    public void onWebRefreshEvent(WebRefreshEvent refreshEvent) {
        if (refreshEvent != null && refreshEvent.isAuthed()) {
            VoipFacade.logCallNotice(TAG, "otto_event::onWebRefreshEvent");
            // Delays the reload by 2000 ms under what-code 88; onProxyCloseEvent cancels it by
            // that code. Events that are unauthenticated or null are ignored.
            ThreadDispatcher.getInstance().postMainDelayedWhat(this::onWebRefreshed, 88, 2000L);
        }
    }

    private void onWebRefreshed() {
        VoipFacade.logCallNotice(TAG, "onWebRefreshEvent process");
        reloadKuShare();
    }

    /**
     * Acts only when the web container is visible and both the KuShare presenter and a call exist.
     * While paused it reloads nothing but clears currentVideoBean, so the next switchKuShareUi
     * with the same speaking bean skips its early return and loads the URL again.
     */
    public final void reloadKuShare() {
        VoipFacade.logCallNotice(TAG, "reloadKuShareBecauseProxy");
        Call call = InCallPresenter.getInstance().getCall();
        if (webContainer.getVisibility() == View.VISIBLE && kuSharePresenter != null && call != null) {
            VoipFacade.logCallNotice(TAG, "reloadKuShareBecauseProxy::loadUrl::isOnPause=" + paused);
            if (paused) {
                currentVideoBean = null;
            } else {
                kuSharePresenter.loadKuUrl(call.sequenceGenerator);
            }
        }
    }

    /**
     * Taps within 1000 ms of the last accepted one, or taps with no tiles, are ignored. The first
     * tile becomes the big bean, and pendingSwitch tells the presenter a swap is under way. The
     * current right and top edges are written into the existing params as margins; for example, a
     * screen 1080 px wide with the view's right at 1040 gives a right margin of 40.
     */
    private void onSmallViewClick(View smallView) {
        List<VideoBean> videoBeans = videoAdapter.getVideoBeans();
        if (System.currentTimeMillis() - lastClickTime < 1000 || videoBeans == null || videoBeans.isEmpty()) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        int smallViewRight = this.smallView.getRight();
        int smallViewTop = this.smallView.getTop();
        getPresenter().exchangeBigBean(videoAdapter.getVideoBeans().get(0), 0);
        getPresenter().pendingSwitch = true;
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.smallView.getLayoutParams();
        layoutParams.rightMargin = Utils.getRealScreenWidth(getContext()) - smallViewRight;
        layoutParams.topMargin = smallViewTop;
    }

    /**
     * Forwards only ACTION_DOWN, ACTION_UP and ACTION_CANCEL to the web container, and only while
     * it is visible. Raw coordinates are shifted by the container's left and top; raw (500, 900)
     * with the container at (0, 200) becomes (500, 700). The copy is recycled after dispatch, and
     * false is returned so the list still handles the original event.
     */
    private boolean dispatchTouchToMask(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN ||
            event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (webContainer.getVisibility() == View.VISIBLE) {
                MotionEvent copy = MotionEvent.obtain(event);
                copy.setLocation(event.getRawX() - webContainer.getLeft(), event.getRawY() - webContainer.getTop());
                webContainer.dispatchTouchEvent(copy);
                copy.recycle();
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Call call = InCallPresenter.getInstance().getCall();
        // With no call left, a VideoActivity host is finished and both presenters release their
        // state; other hosts just skip the rest of the resume.
        if (call == null) {
            if (getActivity() instanceof VideoActivity) {
                getActivity().finish();
                getPresenter().release();
                InCallPresenter.getInstance().releaseSession();
            }
            return;
        }
        VideoPresenter.getInstance().setCaptureIndex(call.getVolumeLevel());

        VideoBean bigBean = getPresenter().getBigBean();
        // When the presenter is not marked initialized, the big bean is set again and, if that
        // bean is remote, the local preview is re-attached off screen so it keeps a parent.
        if (!getPresenter().initialized) {
            getPresenter().setBigBean(bigBean);
            if (getPresenter().getBigBean() != null && !getPresenter().getBigBean().isLocal()) {
                addSurfaceViewToRoot(getPresenter().localPreviewView);
            }
        }
        // The flag is cleared here, so unless the presenter sets it again the branch above runs on
        // the next resume as well.
        getPresenter().initialized = false;
        // Tile streams are recomputed here only for calls that cannot invite or that are secure or
        // PSTN calls.
        if (!call.canInvite() || call.isSecure() || call.isPstnCall()) {
            calculatorStartAndEndPosToRefreshSmallView();
        }
        resumed = true;
        paused = false;
    }

    @Override
    public VideoPresenter createPresenter() {
        return VideoPresenter.getInstance();
    }

    @Override
    public VideoPresenter.VideoUi getUi() {
        return this;
    }

    /**
     * 判断view可见的宽度（竖屏）或高度（横屏）是否不超过其测量宽高的1/n
     */
    public final boolean isViewBarelyVisible(@NonNull View view, int n, int orientation) {
        // Returns true when the visible part is at most 1/n of the measured size. Integer division
        // applies: a measured width of 200 with n = 4 gives 50, so 50 visible pixels is true and 51
        // is false.
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return rect.width() <= view.getMeasuredWidth() / n;
        } else {
            return rect.height() <= view.getMeasuredHeight() / n;
        }
    }

    /**
     * 计算列表上的Item是否请求需要刷新
     */
    public void calculatorStartAndEndPosToRefreshSmallView() {
        // Turns the visible range of the tile list into the range of tiles that need streams, and
        // passes it to the presenter. In group calls the first position moves back one when its
        // tile is more than a quarter visible, and becomes 0 when it is the header. The last
        // position moves back by layoutMode, or by layoutMode + 1 when its tile is at most a
        // quarter visible; with layoutMode 1, last 10 gives 9 or 8.
        boolean isGroupCall = adapterManager.isGroupCall();
        int orientation = videoAdapter.getScreenOrientation();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        if (isGroupCall) {
            RecyclerView.ViewHolder firstViewHolder = videoList.findViewHolderForAdapterPosition(firstVisibleItemPosition);
            if (firstViewHolder instanceof VideoViewHeaderAdapter.HeaderHolder) {
                firstVisibleItemPosition = 0;
            } else if (firstViewHolder instanceof VideoViewAdapter.VideoViewHolder) {
                if (!isViewBarelyVisible(firstViewHolder.itemView, 4, orientation)) {
                    firstVisibleItemPosition = firstVisibleItemPosition - 1;
                }
            }
            View lastView = layoutManager.findViewByPosition(lastVisibleItemPosition);
            int layoutMode = adapterManager.getLayoutMode();
            if (lastView != null && !isViewBarelyVisible(lastView, 4, orientation)) {
                lastVisibleItemPosition = lastVisibleItemPosition - layoutMode;
            } else {
                lastVisibleItemPosition = lastVisibleItemPosition - layoutMode - 1;
            }
        }
        // No report is made when the first position is -1, either from an empty list or from
        // position 0 moved back one.
        if (firstVisibleItemPosition != -1) {
            getPresenter().onRecyclerViewIdled(firstVisibleItemPosition, lastVisibleItemPosition);
        }
    }

    @Override
    public void addSurfaceViewToRoot(View view) {
        // The local preview is always detached first so that it can be moved. Any other view that
        // already has a parent is left where it is.
        if (view == getPresenter().localPreviewView) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        if (view.getParent() != null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (getActivity() instanceof InCallActivity) {
            ((InCallActivity) getActivity()).addTextureViewToContent(view);
        } else {
            // Outside InCallActivity the view stays attached at 1x1 px in the hidden container,
            // keeping it in the hierarchy without taking up space.
            view.setLayoutParams(new FrameLayout.LayoutParams(1, 1));
            hiddenContainer.addView(view);
        }
    }

    /**
     * Sets the big-view overlays from the bean's member flags, checked in order: speaking or
     * moderator hides the avatar cover and returns early; local and locked hides the cover and the
     * share label; then the camera-off or mismatched-stream case shows the avatar; then the
     * no-video case; otherwise the cover is hidden. The temp-leave badge is refreshed at the end,
     * except on the early returns.
     */
    @Override
    public void switchCameraUi(VideoBean bean) {
        if (bean == null || bean.member == null) {
            return;
        }
        if (bean.member.speaking) {
            VoipFacade.logCallNotice(TAG, "switchCameraUi ku享上主屏，隐藏大屏头像");
            closeCameraView.setVisibility(View.GONE);
            return;
        }
        if (bean.member.moderator) {
            VoipFacade.logCallNotice(TAG, "switchCameraUi 白板上主屏，隐藏大屏头像");
            closeCameraView.setVisibility(View.GONE);
            return;
        }
        long id = 0;
        // The placeholder view's tag holds the imid whose stream it carries; 0 is used when there
        // is no placeholder or no tag.
        if (getPresenter().placeholderView != null && getPresenter().placeholderView.getTag() != null) {
            id = (long) getPresenter().placeholderView.getTag();
        }
        if (bean.isLocal() && bean.member.locked) {
            closeCameraView.setVisibility(View.GONE);
            shareScreenView.setVisibility(View.GONE);
        } else if (bean.member.isMuteModeOn() && !bean.member.locked || ((!bean.isLocal() && !bean.member.locked) && id != bean.member.imid)) {
            VoipFacade.logCallNotice(TAG, "switchCameraUi:关闭摄像头了或者masterView的视频流和主屏的人不一致 camera_mute" + bean.member.isMuteModeOn());
            closeCameraView.setVisibility(View.VISIBLE);
            Call call = InCallPresenter.getInstance().getCall();
            if (call != null && (call.getState() == Call.State.ACTIVE || (Call.State.isConnectingOrConnected(call.getState()) && !call.canInvite()))) {
                // In external calls with exactly one other user the avatar is hidden rather than
                // shown.
                if (call.isExternalCall() && call.countOtherUsers() == 1) {
                    headerView.setVisibility(View.GONE);
                } else {
                    showAvatar(bean.member);
                    // The wave animation runs only for a voice-active member who is not a
                    // moderator; otherwise it is paused and hidden.
                    if (bean.member.voiceActive && !bean.member.isModerator()) {
                        waveAnimationView.playAnimation();
                        waveAnimationView.setVisibility(View.VISIBLE);
                    } else {
                        waveAnimationView.pauseAnimation();
                        waveAnimationView.setVisibility(View.GONE);
                    }
                }
            } else {
                headerView.setVisibility(View.GONE);
            }
        } else if ((!bean.member.locked) && (bean.member.isWaitingToJoin() || bean.surfaceView == null || bean.height == 0 || bean.width == 0)) {
            VoipFacade.logCallNotice(TAG, "switchCameraUi:没有视频能力" + bean.member.isWaitingToJoin() +
                "surfaceView = " + bean.surfaceView + "camera mute" + bean.member.isMuteModeOn() + "member-->" + bean.member);
            Call call = InCallPresenter.getInstance().getCall();
            if (call != null && call.getState() == Call.State.ACTIVE) {
                closeCameraView.setVisibility(View.VISIBLE);
                showAvatar(bean.member);
            }
        } else {
            closeCameraView.setVisibility(View.GONE);
        }
        updateTempLeaveState();
    }

    @Override
    public void updateTempLeaveState() {
        // Both the icon and the label follow the big bean member's in-system-call flag; nothing
        // changes while there is no big bean or member.
        VideoBean bigBean = getPresenter().getBigBean();
        if (bigBean == null || bigBean.member == null) {
            return;
        }
        tempLeaveIcon.setVisibility(bigBean.member.isInSystemCall() ? View.VISIBLE : View.GONE);
        tempLeaveText.setVisibility(bigBean.member.isInSystemCall() ? View.VISIBLE : View.GONE);
    }

    /**
     * Centers the view in the big container at the size from computeBigSurfaceSize: 0x0 when no
     * video size is known, otherwise MATCH_PARENT on both axes. Other surfaces are cleared first,
     * and a view already in the container only gets new params. Errors from the view tree are
     * logged and not thrown.
     */
    public final void setBigSurfaceView(View view) {
        int[] surfaceViewSize = computeBigSurfaceSize();
        FrameLayout.LayoutParams surfaceLayoutParams = new FrameLayout.LayoutParams(surfaceViewSize[0],
            surfaceViewSize[1]);
        surfaceLayoutParams.gravity = Gravity.CENTER;
        try {
            removeExtraSurfaces(view);
            if (view.getParent() == bigSurfaceContainer) {
                view.setLayoutParams(surfaceLayoutParams);
            } else {
                bigSurfaceContainer.addView(view, surfaceLayoutParams);
            }
        } catch (Exception e) {
            VoipFacade.logCallError(TAG, "change big view error", e);
        }
    }

    /**
     * Walks children from last to first so that removeViewAt does not shift the indices still to
     * visit. The local preview is never removed; when it is not the target it is shrunk to 1x1 so
     * it stays attached. Every other child except the target view is removed.
     */
    public final void removeExtraSurfaces(View view) {
        for (int i = bigSurfaceContainer.getChildCount() - 1; i >= 0; i--) {
            View child = bigSurfaceContainer.getChildAt(i);
            if (child == getPresenter().localPreviewView) {
                if (view != getPresenter().localPreviewView) {
                    getPresenter().localPreviewView.setLayoutParams(new FrameLayout.LayoutParams(1, 1));
                }
                continue;
            }
            if (view != child) {
                bigSurfaceContainer.removeViewAt(i);
            }
        }
    }

    @Override
    public void replaceBigSurfaceView(VideoBean bean) {
        // A speaking member, or a local locked member, empties the big container; only the locked
        // case also sets the background.
        if (bean.member.speaking) {
            VoipFacade.logCallNotice(TAG, "replaceBigSurfaceView ku享移除所有视频surface");
            bigSurfaceContainer.removeAllViews();
            return;
        }
        Call call = InCallPresenter.getInstance().getCall();
        if (bean.isLocal() && bean.member.locked) {
            VoipFacade.logCallNotice(TAG, "replaceBigSurfaceView 屏幕共享移除所有视频surface");
            bigSurfaceContainer.removeAllViews();
            bigSurfaceContainer.setBackgroundResource(R.color.D_1);
            return;
        }
        VoipFacade.logCallNotice(TAG, "replaceBigSurfaceView," + "videoWidth:" + bean.width + "," + "tag:" + beanTag(bean));
        // Beans without a surface or with a zero dimension leave the current big view and the
        // stored bigWidth and bigHeight unchanged.
        if (bean.surfaceView == null || bean.width == 0 || bean.height == 0) {
            VoipFacade.logCallNotice(TAG, bean.member.linkId + "没有视频");
            return;
        }
        // These sizes are the ones computeBigSurfaceSize reads later, also from
        // resetBigSurfaceLayout on rotation.
        bigWidth = bean.width;
        bigHeight = bean.height;
        View targetView = bean.surfaceView;
        ViewParent parent = targetView.getParent();
        // The surface must leave its old parent, assumed to be a FrameLayout, before it can be
        // added to the big container.
        if (parent != null && parent != bigSurfaceContainer) {
            FrameLayout parentFrame = (FrameLayout) parent;
            parentFrame.removeView(targetView);
        }
        if (targetView instanceof SurfaceView) {
            SurfaceView sfView = (SurfaceView) targetView;
            // Both z-order flags are cleared so the big surface draws below the overlay views in
            // the window.
            sfView.setZOrderMediaOverlay(false);
            sfView.setZOrderOnTop(false);
        }

        if (targetView instanceof ScaleContentView) {
            if (WhiteBoardManager.getInstance().getAnnotateState().isAnnotateVisible()) {
                ((ScaleContentView) targetView).setMark(true);
            }
            ((ScaleContentView) targetView).setScalingType(RendererCommon.ScalingType.SCALE_FORCE_WITH_BLACK_BORDERS);
            ((ScaleContentView) targetView).setZoomable(true);
            ((ScaleContentView) targetView).setOnTapListener(this::onBigViewTap);
            ((ScaleContentView) targetView).setOnZoomedListener((left, top, right, bottom) -> onZoomChanged(bean, left, top, right, bottom));
            // Saved zoom margins apply only in the orientation they were recorded in; after
            // rotation since onStop they are reset.
            if (getPresenter().bigViewIndex != getResources().getConfiguration().orientation) {
                bean.resetMargins();
            }
        } else {
            whiteBoardViewModel.enterWhiteBoardAnnotate(WhiteBoardManager.getInstance().getAnnotateState());
        }
        // A positive left margin means a saved zoom exists: the view fills the container and its
        // scale is restored from the bean's margins in the order bottom, right, left, top.
        // Otherwise setBigSurfaceView sizes and centers it.
        if (bean.marginLeft > 0) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
            if (targetView instanceof ScaleContentView) {
                ((ScaleContentView) targetView).restoreScale(bean.marginBottom, bean.marginRight, bean.marginLeft, bean.marginTop);
            }
            try {
                removeExtraSurfaces(targetView);

                if (targetView.getParent() == bigSurfaceContainer) {
                    targetView.setLayoutParams(layoutParams);
                } else {
                    bigSurfaceContainer.addView(targetView, layoutParams);
                }
            } catch (Exception e) {
                VoipFacade.logCallError(TAG, "change big view error", e);
            }
        } else {
            setBigSurfaceView(targetView);
        }
        bigSurfaceContainer.setBackgroundResource(R.color.D_1);
    }

    /**
     * Builds an identifier for logs from the member's imid and sharing flag, separated by ';'.
     */
    public final String beanTag(VideoBean bean) {
        return bean.member.imid + ";" + bean.member.sharing;
    }

    @Override
    public void updateVideoList(List<VideoBean> videoBeanList, boolean needReset) {
        // The update is posted to the main thread, so callers on any thread reach the adapter
        // through applyVideoList there.
        ThreadDispatcher.getInstance().postMain(() -> applyVideoList(videoBeanList, needReset));
    }

    @Override
    public void resetSmallVideoPosition() {
        // Only portrait needs this. The current top and right edges become margins, so the small
        // view stays where it is when its params are re-applied. Without a context the application
        // context supplies the screen width.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ConstraintLayout.LayoutParams) smallView.getLayoutParams();
            int topMargin = smallView.getTop();
            marginLayoutParams.topMargin = topMargin;
            Context context = this.getContext();
            context = (context != null ? context : VoipContext.appContext);
            int rightMargin = Utils.getScreenWidth(context) - smallView.getRight();
            marginLayoutParams.rightMargin = rightMargin;
            smallView.setLayoutParams(marginLayoutParams);
        }
    }

    /**
     * 更新列表数据
     */
    private void applyVideoList(List<VideoBean> videoBeanRef, boolean needReset) {
        // Each bean is copied with a cloned member, so later changes to the caller's beans or
        // members do not reach the adapter's list; the surface view itself is shared, not copied.
        List<VideoBean> videoBeans = new ArrayList<>();
        for (VideoBean videoBeanItem : videoBeanRef) {
            final VideoBean videoBean = new VideoBean(videoBeanItem.surfaceView, videoBeanItem.member.clone());
            videoBean.width = videoBeanItem.width;
            videoBean.height = videoBeanItem.height;
            videoBeans.add(videoBean);
            final long imid = videoBeanItem.member.imid;
        }
        // The refresh callback is given to the adapter only when needReset is set; otherwise the
        // adapter is updated with no follow-up stream recalculation.
        Runnable runnable = needReset ? this::calculatorStartAndEndPosToRefreshSmallView : null;
        videoAdapter.updateVideoBeans(videoBeans, runnable);

        VideoBean bigBean = VideoPresenter.getInstance().getBigBean();
        boolean annotateVisible = WhiteBoardManager.getInstance().getAnnotateState().isAnnotateVisible();
        // The tile list returns to the small view only when annotation is not showing and the
        // small view is empty.
        if (!annotateVisible) {
            if (smallView.getChildCount() == 0) {
                smallView.addView(videoList);
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // DOUBLE layout applies only to calls that can invite and are not secure, PSTN or
        // host-role; every other call uses MULTI, as in renderMultiCallUi.
        if (videoAdapter != null) {
            Call call = InCallPresenter.getInstance().getCall();
            if (call != null) {
                Call.CallType callType = call.canInvite() && !call.isSecure() && !call.isPstnCall() && !call.isHostRole() ? Call.CallType.DOUBLE : Call.CallType.MULTI;
                adapterManager.onCallTypeChanged(callType);
            }
        }
        onOrientationChanged(newConfig.orientation);
        // The web page reload is posted to the container so that it runs after the new
        // configuration has been laid out.
        if (kuSharePresenter != null && webContainer != null) {
            webContainer.post(this::refreshKuShare);
        }
    }

    private void refreshKuShare() {
        kuSharePresenter.reload();
    }

    @SuppressLint("SwitchIntDef")
    public final void onOrientationChanged(int toConfig) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (smallView == null) {
            return;
        }
        smallView.reSetBorder();
        adapterManager.onScreenOrientationChanged(toConfig);
        if (toConfig != screenOrientation) {
            resetBigSurfaceLayout();
        }
        switch (toConfig) {
            case Configuration.ORIENTATION_PORTRAIT:
                setListOrientation(LinearLayoutManager.HORIZONTAL);
                setBottomMargin(headerView, Utils.dpToPx(340f));

                // Portrait DOUBLE tiles are a fixed 80x107 dp. Other call types use square tiles a
                // quarter of the shorter screen side minus 27 dp: with 1080 px and 27 dp = 81 px,
                // (1080 - 81) / 4 = 249 px.
                if (videoAdapter.getCallType() == Call.CallType.DOUBLE) {
                    int defaultWidth = Utils.dpToPx(80f);
                    int defaultHeight = Utils.dpToPx(107f);
                    adapterManager.onItemSizeChanged(defaultWidth, defaultHeight);
                } else {
                    int defaultSize = (Math.min(Utils.getScreenHeight(activity), Utils.getScreenWidth(activity)) - Utils.dpToPx(27f)) / 4;
                    adapterManager.onItemSizeChanged(defaultSize, defaultSize);
                }
                layoutPortraitControls();
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                setListOrientation(LinearLayoutManager.VERTICAL);
                setBottomMargin(headerView, Utils.dpToPx(180f));

                // Landscape tiles are a quarter of the real screen height after subtracting
                // Utils.getDefaultIconSize() and 24 dp, at a 4:3 ratio. With 1080, 63 and 72 px:
                // (1080 - 63 - 72) / 4 = 236 high, 236 * 4 / 3 = 314 wide, and 315 for DOUBLE
                // calls because of the added pixel.
                int realHeight = Utils.getRealScreenHeight(activity);
                int statusBarHeight = Utils.getDefaultIconSize();
                int layoutMargin = Utils.dpToPx(24f);
                int defaultHeight = (realHeight - statusBarHeight - layoutMargin) / 4;
                int defaultWidth = defaultHeight * 4 / 3;
                if (videoAdapter.getCallType() == Call.CallType.DOUBLE) {
                    defaultWidth += 1;
                }
                adapterManager.onItemSizeChanged(defaultWidth, defaultHeight);
                layoutLandscapeControls();
                break;
            default:
                break;
        }

        screenOrientation = toConfig;
    }

    /**
     * The avatar is requested at the px_134 dimension so that the image size matches the header
     * view.
     */
    public final void showAvatar(ConferenceMember member) {
        headerView.setVisibility(View.VISIBLE);
        int imageSize = getResources().getDimensionPixelSize(R.dimen.px_134);
        MemberAvatar.setMemberAvatarWithSize(member, headerView, imageSize);
    }

    public final void initRecyclerView() {
        // Starts horizontal, matching portrait; setListOrientation switches it when the
        // orientation changes.
        layoutManager = new WrapContentLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        videoList.setLayoutManager(layoutManager);
        adapterManager = new VideoAdapterManager();
        RecyclerView.Adapter adapter = adapterManager.createAdapter(getContext());
        videoAdapter = adapterManager.getContentAdapter();
        videoList.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases what onCreateView created, and unregisters from the bus so that no event
        // reaches a destroyed view.
        chatView.release();
        if (kuSharePresenter != null) {
            kuSharePresenter.release();
        }
        OttoBusUtil.unregisterAsync(this);
    }

    @Override
    public void onUnFollow() {
        // The back arrow appears only when the page has history; the follow button always appears
        // once the user stops following.
        if (kuSharePresenter != null) {
            if (kuSharePresenter.canGoBack()) {
                kuShareBackView.setVisibility(View.VISIBLE);
            }
        }
        kuShareFollowView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageLoadFinish() {
        // Back stays visible only while the user is not following (follow button shown) and the
        // page can go back.
        if (kuSharePresenter != null && kuSharePresenter.canGoBack() && kuShareFollowView.getVisibility() == View.VISIBLE) {
            kuShareBackView.setVisibility(View.VISIBLE);
        } else {
            kuShareBackView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFollowSuccess() {
        kuShareBackView.setVisibility(View.GONE);
        kuShareFollowView.setVisibility(View.GONE);
    }

    @Override
    public void renderMultiCallUi(Call call) {
        //群呼
        smallView.setMoveable(false);
        Call.CallType callType = call.canInvite() && !call.isSecure() && !call.isPstnCall() && !call.isHostRole() ?
            Call.CallType.DOUBLE : Call.CallType.MULTI;
        adapterManager.onCallTypeChanged(callType);
        onOrientationChanged(getResources().getConfiguration().orientation);
    }


    @Override
    public void renderDoubleCallUi(Call call) {
        if (call == null) {
            return;
        }
        // The floating small view is shown only in an ACTIVE call while no whiteboard occupies the
        // big view.
        if (call.getState() == Call.State.ACTIVE && !isWhiteBoardShowingInBig()) {
            smallView.setVisibility(View.VISIBLE);
        } else {
            smallView.setVisibility(View.GONE);
        }
        smallView.setMoveable(true);
        adapterManager.onCallTypeChanged(Call.CallType.DOUBLE);
        onOrientationChanged(getResources().getConfiguration().orientation);
    }

    /**
     * Shown at most once: the preference is set before inflating, so even if inflation or lookup
     * fails the tip does not return. The ViewStub is gone from the tree after its first inflate,
     * which ends later calls at the null check.
     */
    public void showWhiteboardGuideTips() {
        if (PreferenceUtil.isWhiteboardGuideShown()) {
            return;
        }
        PreferenceUtil.setWhiteboardGuideShown();
        ViewStub viewStub = rootLayout.findViewById(R.id.white_board_iv_popup_tips);
        if (viewStub == null) {
            return;
        }

        viewStub.inflate();
        whiteBoardGuideView = rootLayout.findViewById(R.id.voip_whiteboard_guide_root);
        if (whiteBoardGuideView == null) {
            return;
        }
        layoutWhiteboardTips(screenOrientation);
    }

    /**
     * Anchors the tip above the full-screen control, at the right edge in portrait and at the left
     * in landscape, and points the bubble arrow down at the whiteboard icon. It does nothing until
     * the tip has been inflated.
     */
    public final void layoutWhiteboardTips(int orientation) {
        if (whiteBoardGuideView == null) {
            return;
        }
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.bottomToTop = R.id.full_screen;
            layoutParams.rightMargin = Utils.dpToPx(14f);
        } else {
            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.bottomToTop = R.id.full_screen;
            layoutParams.leftMargin = Utils.dpToPx(42f);
        }
        whiteBoardGuideView.setLayoutParams(layoutParams);
        BubbleLinearLayout bubbleLayout = whiteBoardGuideView.findViewById(R.id.voip_whiteboard_tips_root);
        bubbleLayout.setArrowTo(whiteBoardIcon);
        bubbleLayout.setArrowPosPolicy(BubbleStyle.ArrowPosPolicy.TargetCenter);
        bubbleLayout.setArrowDirection(BubbleStyle.ArrowDirection.Down);
        bubbleLayout.requestUpdateBubble();
        bubbleLayout.findViewById(R.id.img_more_menu_tip_close)
            .setOnClickListener(this::onTipCloseClick);
    }

    private void onTipCloseClick(View view) {
        hideWhiteboardGuide();
    }

    public final void hideWhiteboardGuide() {
        if (whiteBoardGuideView != null) {
            whiteBoardGuideView.setVisibility(View.GONE);
        }
    }

    @Override
    public void enterWhiteboardAnnotateControl() {
        // Reports the member, then pushes the manager's current annotate state to the view model.
        WhiteBoardReport.reportMember();
        whiteBoardViewModel.enterWhiteBoardAnnotate(WhiteBoardManager.getInstance().getAnnotateState());
    }

    @Override
    public void enterWhiteBoardAnnotate() {
        hideWhiteboardGuide();
        VideoPresenter.getInstance().enterAnnotate();
    }

    @Override
    public void requestCaptureScreen() {
        // Screen capture and the share fragment exist only on VideoActivity; in other hosts these
        // calls do nothing.
        if (getActivity() != null && getActivity() instanceof VideoActivity) {
            ((VideoActivity) getActivity()).requestCaptureScreen();
        }
    }

    @Override
    public void stopCaptureScreen() {
        if (getActivity() != null && getActivity() instanceof VideoActivity) {
            ((VideoActivity) getActivity()).stopCaptureScreen();
        }
    }

    @Override
    public void showScreenShareFragment() {
        if (getActivity() != null && getActivity() instanceof VideoActivity) {
            ((VideoActivity) getActivity()).showScreenShareFragment(true);
        }
    }

    @Override
    public void closeScreenShareFragment() {
        if (getActivity() != null && getActivity() instanceof VideoActivity) {
            ((VideoActivity) getActivity()).showScreenShareFragment(false);
        }
    }

    @Override
    public void showWhiteAnnotateButton(VideoBean videoBe) {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null || videoBe == null) {
            return;
        }
        boolean showStartBtn = call.mediaController.canAddAnnotation();
        if (call.isStandardCall()) {
            whiteBoardViewModel.setAudioAnnotateButtonShow(showStartBtn);
            return;
        }
        VoipFacade.logCallNotice(TAG, "showWhiteAnnotateButton=" + videoBe.surfaceView);
        if (!showStartBtn && WhiteBoardManager.getInstance().isWhiteBoardSupported()) {
            whiteBoardIcon.setImageResource(R.drawable.ic_white_board_disable);
        } else {
            whiteBoardIcon.setImageResource(R.drawable.white_board_start_selector);
        }
        boolean showDrawIcon = videoBe.surfaceView instanceof ScaleContentView
            && !WhiteBoardManager.getInstance().getAnnotateState().getAnnotateEnabled() && !videoBe.member.defaultFlag;
        boolean isMobile = "android".equalsIgnoreCase(videoBe.member.terminalType) || "iphone".equalsIgnoreCase(videoBe.member.terminalType);
        whiteBoardIcon.setVisibility(showDrawIcon ? View.VISIBLE : View.GONE);
        // A local mobile member with no drawing icon also loses the full-screen button.
        if (!showDrawIcon && isMobile && videoBe.isLocal()) {
            fullScreenButton.setVisibility(View.GONE);
        }
        if (showDrawIcon) {
            showWhiteboardGuideTips();
        }
        if (!showDrawIcon) {
            if (whiteBoardGuideView != null && whiteBoardGuideView.getVisibility() == View.VISIBLE) {
                whiteBoardGuideView.setVisibility(View.GONE);
            }
            return;
        }
        if (isMobile) {
            whiteBoardIcon.setImageResource(R.drawable.ic_white_board_start_disable);
        } else {
            whiteBoardIcon.setImageResource(R.drawable.white_board_start_selector);
        }
    }

    @Override
    public void hideWhiteAnnotateButton() {
        whiteBoardIcon.setVisibility(View.GONE);
    }

    @Override
    public void showWhiteBoardControlPanel() {
        whiteBoardViewModel.setWhiteBoardStateShowControl(true);
    }

    @Override
    public void hideWhiteBoardControlPanel() {
        whiteBoardViewModel.setWhiteBoardStateShowControl(false);
    }

    @Override
    public void exitWhiteBoardAnnotate() {
        // Pushes whatever state the manager holds now; callers such as showOrHideScreenPauseMask
        // set that state before calling.
        hideWhiteboardGuide();
        VoipFacade.logCallNotice(TAG, "refreshWhiteboardAnnotateState");
        WhiteBoardAnnotateState annotateState = WhiteBoardManager.getInstance().getAnnotateState();
        whiteBoardViewModel.enterWhiteBoardAnnotate(annotateState);
    }

    @Override
    public void onClick(View v) {
        // The small view is forced visible, except in audio calls, before the toggle, so that
        // enter and exit animate it from a shown state.
        if (v.getId() == R.id.full_screen_iv) {
            if (VideoPresenter.getInstance().isAudioCall()){
                smallView.setVisibility(View.GONE);
            }else {
                smallView.setVisibility(View.VISIBLE);
            }
            fullScreenView.setVisibility(View.VISIBLE);
            // The flag flips first, so the branch below enters when it has just become true and
            // exits when it has just become false.
            isFullScreen = !isFullScreen;
            if (!isFullScreen) {
                exitFullScreen();
            } else {
                enterFullScreen();
            }
            if (getActivity() instanceof VideoActivity) {
                ((VideoActivity) getActivity()).setCanShowAndHideToolbar(!isFullScreen);
                // While the web page shows, its margins follow the mode: 80 dp top and 0 dp bottom
                // in full screen, 100 dp and 90 dp otherwise.
                if (webContainer.getVisibility() == View.VISIBLE) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) webContainer.getLayoutParams();
                    layoutParams.topMargin = Utils.dpToPx(isFullScreen ? 80f : 100f);
                    layoutParams.bottomMargin = Utils.dpToPx(isFullScreen ? 0f : 90f);
                    webContainer.requestLayout();
                }
            }
            if (isFullScreen) {
                fullScreenButton.setImageResource(R.drawable.video_quit_full_screen);
            } else {
                fullScreenButton.setImageResource(R.drawable.video_full_screen);
            }
        }
    }

    /**
     * 监听大屏放大缩放事件
     */
    public static void onZoomChanged(VideoBean bean, int left, int top, int right, int bottom) {
        // Stores the zoomed content's edges on the bean; replaceBigSurfaceView restores the zoom
        // from them when the bean returns to the big view.
        bean.marginRight = right;
        bean.marginBottom = bottom;
        bean.marginLeft = left;
        bean.marginTop = top;
    }

    private void onBigViewTap() {
        VoipFacade.logCallNotice(TAG, "share screen onTap()");
        FragmentActivity activity = getActivity();
        if (activity instanceof VideoActivity) {
            ((VideoActivity) activity).triggerShowHideToolbar();
        } else if (activity instanceof InCallActivity) {
            ((InCallActivity) activity).triggerShowHideToolbar();
        }
    }

    /**
     * The offset from getBottomOffset slides the small view down by exactly its distance to the
     * parent's bottom edge, so it leaves the screen. Other portrait controls move by the same
     * amount. Small streams are paused because their tiles are no longer visible.
     */
    public final void enterFullScreen() {
        whiteBoardIcon.setVisibility(View.GONE);
        int offset = getBottomOffset();
        OttoBusUtil.postAsync(new FullScreenEvent(true, offset));
        smallView.animate().translationY(offset).setDuration(300);

        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            fullScreenView.animate().translationY(offset).setDuration(300);
            speakingText.animate().translationY(offset).setDuration(300);
            chatView.animate().translationY(offset).setDuration(300);
        }
        getPresenter().pauseSmallStreams();

        controlsVisible = false;
    }

    /**
     * Distance from the small view's top to its parent's bottom; for example, a parent bottom at
     * 2000 with the view's top at 1700 gives 300 px.
     */
    public final int getBottomOffset() {
        ViewGroup parentView = (ViewGroup) smallView.getParent();
        return parentView.getBottom() - smallView.getTop();
    }

    /**
     * Reverses enterFullScreen, and resumes tile streams through refreshRemoteSmallStream, which
     * runs only now that isFullScreen is false.
     */
    public final void exitFullScreen() {
        showWhiteAnnotateButton(VideoPresenter.getInstance().getBigBean());
        OttoBusUtil.postAsync(new FullScreenEvent(false, 0));

        smallView.animate().translationY(0).setDuration(300);
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            fullScreenView.animate().translationY(0).setDuration(300);
            speakingText.animate().translationY(0).setDuration(300);
            chatView.animate().translationY(0).setDuration(300);
        }
        refreshRemoteSmallStream();

        controlsVisible = true;
    }

    @Override
    public void videoListAnimate(boolean isScreenShare, boolean isZoomed) {
        // Only portrait animates: screen sharing brings the strip and labels back to 0, while a
        // non-zoomed view pushes them down 85 dp. A zoomed view that is not sharing leaves them in
        // place.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (isScreenShare) {
                smallView.animate().translationY(0).setDuration(300);
                fullScreenView.setVisibility(View.VISIBLE);
                fullScreenView.animate().translationY(0).setDuration(300);
                speakingText.animate().translationY(0).setDuration(300);
            } else if (!isZoomed) {
                smallView.animate().translationY(Utils.dpToPx(85)).setDuration(300);
                fullScreenView.setVisibility(isFullScreen ? View.VISIBLE : View.GONE);
                fullScreenView.animate().translationY(Utils.dpToPx(85)).setDuration(300);
                speakingText.animate().translationY(Utils.dpToPx(85)).setDuration(300);
            }
        }
    }

    @Override
    public void showOrHideButtons(boolean isScreenShare, boolean isZoomed) {
        // Keeps controlsVisible in step with the shifts in videoListAnimate; in landscape only the
        // flag changes, and only when the view is not zoomed.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (isScreenShare) {
                chatView.animate().translationY(0).setDuration(300);
                controlsVisible = true;
            } else if (!isZoomed) {
                chatView.animate().translationY(Utils.dpToPx(85)).setDuration(300);
                controlsVisible = false;
                hideWhiteboardGuide();
            }
        } else {
            if (!isZoomed) {
                controlsVisible = isScreenShare;
            }
        }
    }

    @Override
    public void setMaskVisible(boolean visible) {
        maskView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onMainSpeakerChanged(long imid) {
        VideoPresenterHelper.notifyDurationChanged(this, imid);
    }

    @Override
    public void setSpeakingName(String name) {
        // Colors only the name white: in Chinese locales the text is name + label with the span
        // over [0, name length); otherwise label + name with the span from the label's length to
        // the end. With a 3-character name and a 5-character label, the spans are [0, 3) and [5,
        // 8).
        if (!TextUtils.isEmpty(name)) {
            speakingText.setVisibility(View.VISIBLE);
            boolean chineseLocale = VoipContext.isChineseLocale();
            String speaking = getString(R.string.speaking);
            String text = chineseLocale ? name + speaking : speaking + name;

            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.WHITE);
            SpannableString spannableString = new SpannableString(text);
            int start = chineseLocale ? 0 : speaking.length();
            int end = chineseLocale ? name.length() : text.length();
            spannableString.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            speakingText.setText(spannableString);
        } else {
            // INVISIBLE, unlike GONE, keeps the label's space, so views anchored to it do not
            // jump.
            speakingText.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Rebuilds portrait constraints: full-screen button, speaking label, small view and chat view.
     * DOUBLE non-secure calls float the small view at the top right and put the chat 110 dp above
     * the bottom; other calls dock the small view at the bottom with the chat above it.
     * Translations are reset to 0 before each new params and reapplied afterwards from
     * isFullScreen and controlsVisible.
     */
    public final void layoutPortraitControls() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) chatView.getLayoutParams();
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
        layoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
        chatView.animate().translationY(0);

        ConstraintLayout.LayoutParams fullScreenLayoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Call call = InCallPresenter.getInstance().getCall();
        boolean isStandardCall = call != null && call.isStandardCall();
        // In standard calls the button sits 100 dp above the parent's bottom; otherwise 13 dp
        // above the speaking label.
        fullScreenLayoutParams.bottomToTop = isStandardCall ? ConstraintLayout.LayoutParams.UNSET : R.id.speaking;
        fullScreenLayoutParams.bottomToBottom = isStandardCall ? ConstraintLayout.LayoutParams.PARENT_ID : ConstraintLayout.LayoutParams.UNSET;
        fullScreenLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        fullScreenLayoutParams.bottomMargin = Utils.dpToPx(isStandardCall ? 100f : 13f);
        fullScreenLayoutParams.rightMargin = Utils.dpToPx(14f);
        fullScreenView.animate().translationY(0).setDuration(0);
        fullScreenView.setLayoutParams(fullScreenLayoutParams);
        layoutWhiteboardTips(Configuration.ORIENTATION_PORTRAIT);
        if (VideoPresenter.getInstance().isAudioCall()){
            smallView.setVisibility(View.GONE);
        }else if (isFullScreen){
            smallView.setVisibility(View.INVISIBLE);
        }else {
            smallView.setVisibility(View.VISIBLE);
        }
        // The tile list leaves the small view while the whiteboard is in the big view and
        // annotation is showing, matching onWhiteBoardStateChanged.
        boolean annotatingInBig = isWhiteBoardShowingInBig() && WhiteBoardManager.getInstance().getAnnotateState().isAnnotateVisible();

        if (annotatingInBig) {
            smallView.removeView(videoList);
        } else {
            if (smallView.getChildCount() == 0) {
                smallView.addView(videoList);
            }
        }

        fullScreenLayoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fullScreenLayoutParams.bottomToTop = smallView.getId();
        fullScreenLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        fullScreenLayoutParams.rightMargin = Utils.dpToPx(14f);
        fullScreenLayoutParams.bottomMargin = Utils.dpToPx(12f);
        speakingText.animate().translationY(0).setDuration(0);
        speakingText.setLayoutParams(fullScreenLayoutParams);

        fullScreenLayoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Secure and PSTN calls take the docked layout even when the call type is DOUBLE.
        boolean isSecure = call != null && (call.isSecure() || call.isPstnCall());
        if (videoAdapter.getCallType() == Call.CallType.DOUBLE && !isSecure) {
            fullScreenLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            fullScreenLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            fullScreenLayoutParams.topMargin = Utils.dpToPx(130f);
            fullScreenLayoutParams.rightMargin = Utils.dpToPx(13f);
            smallView.animate().translationY(0).setDuration(0);
            smallView.setLayoutParams(fullScreenLayoutParams);
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.bottomMargin = Utils.dpToPx(110f);
            if (!controlsVisible) {
                chatView.animate().translationY(Utils.dpToPx(85));
            }
        } else {
            fullScreenLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
            fullScreenLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            fullScreenLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            fullScreenLayoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET;
            fullScreenLayoutParams.bottomMargin = Utils.dpToPx(103f);
            fullScreenLayoutParams.topMargin = ConstraintLayout.LayoutParams.UNSET;
            smallView.setPadding(0, 0, 0, 0);
            smallView.setLayoutParams(fullScreenLayoutParams);
            layoutParams.bottomToTop = smallView.getId();
            layoutParams.bottomMargin = Utils.dpToPx(14f);
            // Waits 200 ms so that the new params are laid out before getBottomOffset measures the
            // small view's position.
            if (isFullScreen) {
                fullScreenView.postDelayed(this::moveControlsOffscreen, 200);
            }
            if (getActivity() instanceof VideoActivity) {
                // Hidden controls that are not in full screen are shifted down 85 dp at once,
                // matching videoListAnimate.
                if (!controlsVisible && !isFullScreen) {
                    smallView.animate().translationY(Utils.dpToPx(85)).setDuration(0);
                    fullScreenView.animate().translationY(Utils.dpToPx(85)).setDuration(0);
                    speakingText.animate().translationY(Utils.dpToPx(85)).setDuration(0);
                    chatView.animate().translationY(Utils.dpToPx(85)).setDuration(0);
                }
            }
        }
    }

    /**
     * Skips the move if full screen was left during the delay; all four controls get the same
     * offset from the new layout.
     */
    private void moveControlsOffscreen() {
        if (isFullScreen) {
            int offset = getBottomOffset();
            fullScreenView.animate().translationY(offset).setDuration(0);
            speakingText.animate().translationY(offset).setDuration(0);
            chatView.animate().translationY(offset).setDuration(0);
            smallView.animate().translationY(offset).setDuration(0);
        }
    }

    /**
     * Landscape puts the chat 115 dp above the bottom, the full-screen button and label at the
     * bottom left 42 dp in, and the small view at the top right. Its top padding equals
     * Utils.getDefaultIconSize(). A full-screen view moves the small view off screen after 200 ms.
     */
    public final void layoutLandscapeControls() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) chatView.getLayoutParams();
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
        layoutParams.bottomMargin = Utils.dpToPx(115f);
        chatView.animate().translationY(0);

        ConstraintLayout.LayoutParams fullScreenLayoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fullScreenLayoutParams.bottomToTop = R.id.speaking;
        fullScreenLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        fullScreenLayoutParams.bottomMargin = Utils.dpToPx(13f);
        fullScreenLayoutParams.leftMargin = Utils.dpToPx(42f);
        fullScreenView.animate().translationY(0).setDuration(0);
        fullScreenView.setLayoutParams(fullScreenLayoutParams);
        fullScreenView.setVisibility(View.VISIBLE);

        fullScreenLayoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fullScreenLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        fullScreenLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        fullScreenLayoutParams.leftMargin = Utils.dpToPx(42f);
        fullScreenLayoutParams.bottomMargin = Utils.dpToPx(12f);
        speakingText.animate().translationY(0).setDuration(0);
        speakingText.setLayoutParams(fullScreenLayoutParams);

        fullScreenLayoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fullScreenLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        fullScreenLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        fullScreenLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
        fullScreenLayoutParams.rightMargin = Utils.dpToPx(40f);
        smallView.setPadding(0, Utils.getDefaultIconSize(), 0, 0);
        smallView.animate().translationY(0).setDuration(0);
        smallView.setLayoutParams(fullScreenLayoutParams);
        if (isFullScreen) {
            smallView.postDelayed(this::moveSmallViewOffscreen, 200);
        }
        layoutWhiteboardTips(Configuration.ORIENTATION_LANDSCAPE);
    }

    private void moveSmallViewOffscreen() {
        if (isFullScreen) {
            int offset = getBottomOffset();
            smallView.animate().translationY(offset).setDuration(0);
        }
    }

    @Subscribe
    public void replaceCameraClose(ReplaceCameraCloseEvent cameraCloseEvent) {
        Call call = InCallPresenter.getInstance().getCall();
        FragmentActivity activity = getActivity();
        if (call == null || activity == null) {
            return;
        }
        if (call.getState() == Call.State.ACTIVE) {
            if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                setBottomMargin(headerView, Utils.dpToPx(340f));
            } else {
                setBottomMargin(headerView, Utils.dpToPx(180f));
            }
        } else {
            int screenHeight = Utils.getScreenHeight(activity);
            setBottomMargin(headerView, screenHeight - cameraCloseEvent.getTopMargin() - Utils.dpToPx(20));
        }

    }

    /**
     * After switching axes, a list showing position 0 is scrolled back to it, with an offset read
     * from the item before it is laid out again.
     */
    public final void setListOrientation(int orientation) {
        WrapContentLinearLayoutManager layoutManager = (WrapContentLinearLayoutManager) videoList.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.setOrientation(orientation);
            int position = layoutManager.findFirstVisibleItemPosition();
            View firstVisibleItem = layoutManager.findViewByPosition(position);
            if (position == 0 && firstVisibleItem != null) {
                int offset = orientation == LinearLayoutManager.HORIZONTAL ? firstVisibleItem.getTop() : firstVisibleItem.getLeft();
                layoutManager.scrollToPositionWithOffset(position, offset);
            }
        }
    }

    /**
     * Assumes the view sits in a RelativeLayout; any other parent's params would fail the cast.
     */
    public final void setBottomMargin(View view, int margin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.bottomMargin = margin;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Standard calls use 80/88 dp margins and full screen 80/0 dp. A resumed and zoomed view does
     * not set margins here: it posts a full-screen click after 200 ms under what-code 87, which
     * switchKuShareUi cancels. All other cases use 100/90 dp.
     */
    public final void adjustKuShareMargins(boolean isStandardCall, boolean isZoomed) {
        fullScreenView.setVisibility(View.VISIBLE);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) webContainer.getLayoutParams();
        if (isStandardCall) {
            layoutParams.topMargin = Utils.dpToPx(80f);
            layoutParams.bottomMargin = Utils.dpToPx(88f);
            webContainer.requestLayout();
        } else if (isFullScreen) {
            layoutParams.topMargin = Utils.dpToPx(80f);
            layoutParams.bottomMargin = Utils.dpToPx(0f);
            webContainer.requestLayout();
        } else if (resumed && isZoomed) {
            ThreadDispatcher.getInstance().postMainDelayedWhat(this::performFullScreenClick, 87, 200L);
        } else {
            layoutParams.topMargin = Utils.dpToPx(100f);
            layoutParams.bottomMargin = Utils.dpToPx(90f);
            webContainer.requestLayout();
        }
    }

    private void performFullScreenClick() {
        fullScreenButton.performClick();
    }

    /**
     * true requests portrait and false hands orientation back to the sensor. If the activity is
     * detached the flag is not updated, so the next call tries again.
     */
    public final void lockOrientation(boolean shouldLock) {
        if (landscapeLocked == shouldLock) {
            return;
        }
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(shouldLock ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
                ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            landscapeLocked = shouldLock;
        }
    }

    /**
     * Only the last child, drawn on top, is resized: centered, at the size from
     * computeBigSurfaceSize, with margins cleared. A ScaleContentView also drops the big bean's
     * saved zoom and is flagged to reset its scale.
     */
    public final void resetBigSurfaceLayout() {
        if (bigSurfaceContainer.getChildCount() == 0) {
            return;
        }
        View view = bigSurfaceContainer.getChildAt(bigSurfaceContainer.getChildCount() - 1);
        if (view instanceof ViEAndroidGLES20) {
            ((ViEAndroidGLES20) view).setSpecialRenderType(0);
        }
        int[] surfaceViewSize = computeBigSurfaceSize();
        FrameLayout.LayoutParams surfaceLayoutParams = new FrameLayout.LayoutParams(surfaceViewSize[0], surfaceViewSize[1]);
        VoipFacade.logCallNotice(TAG, "getSurfaceViewSize" + surfaceViewSize[0] + ":" + surfaceViewSize[1]);
        surfaceLayoutParams.leftMargin = 0;
        surfaceLayoutParams.topMargin = 0;
        surfaceLayoutParams.gravity = Gravity.CENTER;
        view.setLayoutParams(surfaceLayoutParams);
        VideoBean bigBean = getPresenter().getBigBean();
        if (bigBean == null) {
            return;
        }
        if (view instanceof ScaleContentView) {
            bigBean.resetMargins();
            ((ScaleContentView) view).setNeedReset(true);
        }
    }

    /**
     * Returns {0, 0} while no big bean or no video size is known, otherwise {-1, -1}, which
     * FrameLayout reads as MATCH_PARENT. As a side effect it pushes the size to a
     * ScaleContentView, or picks a VideoRenderer's scaling: fill when video and screen share an
     * orientation, black borders otherwise. A 720x1280 stream in portrait therefore fills.
     */
    public final int[] computeBigSurfaceSize() {
        VideoBean bigBean = getPresenter().getBigBean();
        if (bigBean == null
            || ((bigWidth == 0) || bigHeight == 0)) {
            return new int[]{0, 0};
        }
        View view = bigBean.surfaceView;
        boolean canvas = view instanceof ScaleContentView;
        if (canvas) {
            ((ScaleContentView) view).setContentWidthAndHeight(bigWidth, bigHeight);
        } else if (view instanceof VideoRenderer) {
            int orientation = getResources().getConfiguration().orientation;
            boolean isPort = orientation == Configuration.ORIENTATION_PORTRAIT;

            if (bigWidth < bigHeight) {
                RendererCommon.ScalingType scalingType = isPort ? RendererCommon.ScalingType.SCALE_ASPECT_FILL :
                    RendererCommon.ScalingType.SCALE_FORCE_WITH_BLACK_BORDERS;
                ((VideoRenderer) view).setScalingType(scalingType);
            } else {
                RendererCommon.ScalingType scalingType = isPort ? RendererCommon.ScalingType.SCALE_FORCE_WITH_BLACK_BORDERS :
                    RendererCommon.ScalingType.SCALE_ASPECT_FILL;
                ((VideoRenderer) view).setScalingType(scalingType);

            }
        }
        return new int[]{-1, -1};
    }

    @Override
    public void switchKuShareUi(VideoBean videoBean) {
        Call call = InCallPresenter.getInstance().getCall();
        boolean isStandardCall = call != null && call.isStandardCall();
        // A repeat of the same speaking bean is ignored so the page does not reload; reloadKuShare
        // clears currentVideoBean to let it through.
        if (videoBean.member.speaking && videoBean == currentVideoBean) {
            return;
        }
        currentVideoBean = videoBean;
        boolean isCorpOwner = CorpLogic.getInstance().isCorpOwner();
        // Non-owners see the web container only with auth tips, and owners get the refresh button
        // and a page load. Both paths create the presenter before using it.
        if (videoBean.member.speaking && !isCorpOwner) {
            webContainer.setVisibility(View.VISIBLE);
            adjustKuShareMargins(isStandardCall, false);
            ensureKuSharePresenter();
            kuSharePresenter.showAuthTips(CorpLogic.getInstance().isPersonalAccount());
        } else if (videoBean.member.speaking) {
            webContainer.setVisibility(View.VISIBLE);
            kuShareRefreshView.setVisibility(View.VISIBLE);
            adjustKuShareMargins(isStandardCall, true);
            ensureKuSharePresenter();
            if (call != null) {
                kuSharePresenter.loadKuUrl(call.sequenceGenerator);
            }
        } else {
            kuShareBackView.setVisibility(View.GONE);
            kuShareFollowView.setVisibility(View.GONE);
            kuShareRefreshView.setVisibility(View.GONE);
            webContainer.setVisibility(View.GONE);
            if (kuSharePresenter != null) {
                kuSharePresenter.resetTipsState();
            }
        }
        // Java precedence reads this as (speaking and corp owner) or locked or moderator. In those
        // cases the full-screen button shows unless the call is standard or annotation is visible;
        // otherwise it hides, any pending delayed click (what-code 87) is cancelled, and full
        // screen is left by clicking.
        if (videoBean.member.speaking && isCorpOwner || videoBean.member.locked || videoBean.member.moderator) {
            boolean hideFullScreenIcon = isStandardCall || WhiteBoardManager.getInstance().getAnnotateState().isAnnotateVisible();
            fullScreenButton.setVisibility(hideFullScreenIcon ? View.GONE : View.VISIBLE);
        } else {
            fullScreenButton.setVisibility(View.GONE);
            ThreadDispatcher.getInstance().cancelMainMessages(87);
            if (isFullScreen) {
                fullScreenButton.performClick();
            }
        }
        // Outside standard calls a speaking member locks the screen to portrait, and any other
        // member restores sensor rotation.
        if (!isStandardCall) {
            lockOrientation(videoBean.member.speaking);
        }
    }

    /**
     * Created once and reused until onDestroyView releases it; it attaches to the web container
     * when created.
     */
    public final void ensureKuSharePresenter() {
        if (kuSharePresenter != null) {
            return;
        }
        kuSharePresenter = new KuShareWebViewPresenter(getContext(), this);
        kuSharePresenter.attachToContainer(webContainer, getActivity());
    }

    /**
     * Skipped in full screen, where tile streams stay paused; the recalculation is posted to the
     * main thread.
     */
    public void refreshRemoteSmallStream() {
        if (isFullScreen) {
            return;
        }
        ThreadDispatcher.getInstance().postMain(this::refreshSmallStream);
    }

    private void refreshSmallStream() {
        try {
            // The recalculation runs only while the list is idle; a scroll in progress is covered
            // by VideoScrollListener once it stops.
            if (videoList.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                calculatorStartAndEndPosToRefreshSmallView();
            }
        } catch (Exception e) {
            VoipFacade.logCallError(TAG, "refreshRemoteSmallStream error", e);
        }
    }

    //白板是否在展示
    public final boolean isWhiteBoardShowingInBig() {
        // Reports true when the big member is a moderator, or when its surface is a
        // ScaleContentView holding a whiteboard surface view; false when there is no big bean.
        boolean isShowInBig = false;
        VideoBean videoBean = VideoPresenter.getInstance().getBigBean();
        if (videoBean != null) {
            if (!videoBean.member.moderator) {
                if (videoBean.surfaceView instanceof ScaleContentView
                    && ((ScaleContentView) videoBean.surfaceView).getWhiteBoardSurfaceView() != null) {
                    isShowInBig = true;
                }
            } else {
                isShowInBig = true;
            }
        }
        VoipFacade.logCallNotice(TAG, "isWhiteBoardShowInBig = " + isShowInBig);
        return isShowInBig;
    }

    /**
     * Recomputes which tiles need streams each time the list stops scrolling.
     */
    public class VideoScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // 0 is RecyclerView.SCROLL_STATE_IDLE.
            if (newState == 0) {
                calculatorStartAndEndPosToRefreshSmallView();
            }
        }

    }
}
