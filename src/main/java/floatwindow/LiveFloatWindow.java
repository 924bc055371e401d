/*
 * Shows the current live as a small draggable overlay window that floats above other apps. show()
 * adds the window and fills it according to the user's role. A viewer gets the live player view. A
 * live already in a conference shows the conference's main video. Otherwise the local camera
 * preview is shown, or the avatar when video is off. Live, player and network callbacks then
 * update four indicators (mask text, living icon, pause icon, loading spinner) through
 * updateStatus, and close() removes the window and unregisters the listeners. The singleton, the
 * static isShowing flag and the shared windowParams tie these paths together, and
 * DragTouchListener moves the window by rewriting windowParams.
 */
package floatwindow;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import runtime.AppRuntime2;

import app.permission.PermissionUtil;

import app.live.logic.LiveAbManager;
import app.live.logic.LiveConfStreamLogic;
import app.live.logic.LiveMediaManager;

import app.flutter.rtc.FlutterTextureRenderer;

import app.render.VideoRenderer;

import app.meeting.callback.ConferenceCallbacks;
import app.meeting.callback.ConferenceDispatcher;
import app.meeting.callback.LocalViewDispatcher;
import app.meeting.callback.VideoPlayerDispatcher;

import app.meeting.state2.VideoBean;

import account2.AccountManager2;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.widget.ScaleContentView;
import com.baidu.hi.voip.VoipContext;
import com.baidu.videorender.widget.BDCloudVideoView;
import com.facebook.drawee.view.SimpleDraweeView;

import conference.video.VideoStreamLogic;

import live.model.LiveRoom;
import live.presenter.LivePresenter;

import app.messaging.MemberAvatar;
import app.messaging.ThreadDispatcher;
import app.messaging.VoiceUtils;
import app.messaging.VoipFacade;

import org.webrtc.video.gles.RendererCommon;

public class LiveFloatWindow implements ConferenceCallbacks.ConferenceEventListener, ConferenceCallbacks.LocalViewListener, ConferenceCallbacks.VideoPlayerListener {
    public static final String TAG = "LiveFloatWindow";
    /**
     * Touch 间距
     */
    public static final int TOUCH_SLOP = ViewConfiguration.get(VoipContext.appContext).getScaledTouchSlop();

    /**
     * 边距
     */
    public static final int MARGIN_PX = Utils.dpToPx(8f);

    public final Context appContext;
    // 左边间距
    public final int leftEdge = MARGIN_PX;
    //  上边间距
    public final int topEdge = MARGIN_PX;
    /**
     * Built once in initViews and attached to the loading icon by toggleLoading each time loading
     * is shown.
     */
    public RotateAnimation rotateAnimation;
    public View pauseStatus;
    public LottieAnimationView livingStatus;
    public TextView maskName;
    public TextView maskStatus;
    public ImageView loadingIcon;
    public FrameLayout container;
    public SimpleDraweeView avatar;

    /**
     * Bean whose view is currently in the container; isSameVideo compares new beans against it,
     * onLocalViewSizeChange updates its size, and close clears it.
     */
    public VideoBean currentBean;

    @SuppressLint("StaticFieldLeak")
    public static volatile LiveFloatWindow INSTANCE;

    public WindowManager windowManager;

    /**
     * Position and size of the overlay, shared by every path: updatePosition sets the start point,
     * DragTouchListener and animateToEdge move it, and layoutVideo sizes video from its width and
     * height.
     */
    public WindowManager.LayoutParams windowParams;

    public View rootView;

    public View avatarLayout;

    /**
     * Static, so it is one flag for the process; show sets it before any branch calls updateVideo,
     * which ignores beans while it is false, and only close's finally block clears it.
     */
    public static boolean isShowing = false;

    /**
     * Only builds the window parameters and inflates the views; nothing reaches the screen until
     * canAttach adds rootView.
     */
    public LiveFloatWindow() {
        appContext = VoipContext.appContext;
        initWindowParams();
        initViews();
    }

    public static LiveFloatWindow getInstance() {

        if (INSTANCE == null) {
            synchronized (LiveFloatWindow.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LiveFloatWindow();
                }
            }
        }

        return INSTANCE;
    }

    /**
     * Status 3 shows the mask with the streamer network text and the pause icon and hides the
     * living icon; any other status clears the mask and shows the living icon. The loading spinner
     * is hidden either way.
     */
    public final void processNetworkState(int state) {
        VoipFacade.logCallNotice(TAG, "processNetworkState::status = " + state);

        if (state == 3) {
            String text = appContext.getString(R.string.live_float_streamer_network_bad);
            updateStatus(true, text, false, true, false);
        } else {
            updateStatus(false, "", true, false, false);
        }
    }

    /**
     * Uses the main view of VideoStreamLogic when Flutter can be used, otherwise
     * LiveConfStreamLogic's big item; with no item the window closes instead of staying empty.
     */
    public final void showCurrentVideo(@NonNull LiveRoom liveRoom) {
        VideoBean item;
        if (LiveAbManager.canUseFlutter()) {
            item = VideoStreamLogic.getInstance().getMainView();
        } else {
            item = LiveConfStreamLogic.getInstance().bigItem;
        }
        if (item == null) {
            close();
            return;
        }
        updateVideo(item);
    }

    /**
     * Returns while either dimension is 0, leaving the view's earlier layout in place. A renderer
     * view fills the container and scales itself: local video is cropped to fill, a remote
     * portrait stream (width < height) fills, and a remote landscape stream gets black borders.
     */
    public final void layoutVideo(FrameLayout parent, VideoBean videoBean) {
        int width = videoBean.width;
        int height = videoBean.height;
        if (height == 0 || width == 0) {
            return;
        }
        if (videoBean.surfaceView instanceof VideoRenderer) {
            VideoRenderer videoRenderer = (VideoRenderer) videoBean.surfaceView;
            if (videoBean.isLocal()) {
                videoRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
            } else {
                videoRenderer.setScalingType(width < height ? RendererCommon.ScalingType.SCALE_ASPECT_FILL : RendererCommon.ScalingType.SCALE_FORCE_WITH_BLACK_BORDERS);
            }
            parent.setBackgroundResource(R.color.D_4);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            layoutParams.gravity = Gravity.CENTER;
            videoRenderer.getRenderView().setLayoutParams(layoutParams);
        } else {
            // Any other view takes the window width and the video's aspect ratio, centred by
            // margins; multiplying before dividing keeps integer precision. Example: window 240 x
            // 321 px and video 640 x 480 give height 480 * 240 / 640 = 180, left margin 0 and top
            // margin (321 - 180) / 2 = 70.
            int layoutWidth = windowParams.width;
            int layoutHeight = height * layoutWidth / width;
            parent.setBackgroundResource(R.color.L_3);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(layoutWidth, layoutHeight);
            layoutParams.leftMargin = (windowParams.width - layoutWidth) / 2;
            layoutParams.topMargin = (windowParams.height - layoutHeight) / 2;

            videoBean.surfaceView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Order matters: the window goes back to the top right, canAttach then adds it to the window
     * manager, and isShowing is set before any branch runs. Returns with no effect without overlay
     * permission, with no current live, when already showing, or when the window could not be
     * added.
     */
    public void show() {
        VoipFacade.logCallNotice(TAG, "show live float window");
        if (!PermissionUtil.hasOverlayPermission(VoipContext.appContext)) {
            return;
        }
        updatePosition();
        LiveRoom liveRoom = LivePresenter.getInstance().getCurrentLive();
        if (liveRoom == null || isShowing || !canAttach()) {
            return;
        }
        isShowing = true;
        VideoBean videoBean;
        // Viewers get the player view, a live already in a conference shows its main video, and
        // any other state shows the local user's camera.
        if (liveRoom.isWatching()) {
            attachView(liveRoom);
        } else if (LiveRoom.LiveState.isInConf(liveRoom.getLiveState())) {
            showCurrentVideo(liveRoom);
        } else {
            VoipFacade.logCallNotice(TAG, "updateVideo in " + liveRoom.getLiveState());
            // The local user is wrapped as a member whose mute mode follows the room's video mute,
            // so updateVideo can pick video or avatar.
            ConferenceMember member = new ConferenceMember(AccountManager2.getInstance().getUserIdValue());
            member.setMuteMode(liveRoom.muteState.getVideoMute());
            if (!member.isMuteModeOn()) {
                videoBean = new VideoBean(LiveMediaManager.getInstance().getTextureView(), member);
                videoBean.width = LiveMediaManager.getInstance().getCaptureWidth();
                videoBean.height = LiveMediaManager.getInstance().getCaptureHeight();
            } else {
                // A null view makes updateVideo show the avatar.
                videoBean = new VideoBean(null, member);
            }
            updateVideo(videoBean);
        }
        // 监听直播事件
        LivePresenter.getInstance().addLiveListener(this);
        // Half a second later initShow applies the live, loading and network indicators again.
        ThreadDispatcher.getInstance().postMainDelayed(() -> refreshShow(liveRoom), 500L);
    }

    /**
     * Shows one member's video in the container, or their avatar when there is no view, no size,
     * or video is hidden. The name label is set first on every path that gets past the null
     * checks.
     */
    public void updateVideo(VideoBean videoBean) {
        if ((videoBean == null) || (!isShowing)) {
            return;
        }
        LogUtil.voipWarning(TAG, "updateVideBean bean uid " + videoBean.member.imid + " screen " + videoBean.member.screenMode);
        // A local, unmuted bean is cloned and the clone gets the live preview view, so the bean
        // passed in keeps its own surfaceView.
        if (videoBean.isLocal() && videoBean.member.isNotMutedOrLocked()) {
            videoBean = videoBean.clone();
            videoBean.surfaceView = LiveMediaManager.getInstance().getPreviewView();
        } else if (videoBean.surfaceView == null) {
            // A remote bean with no view but with a Flutter renderer gets a new TextureView; when
            // its surface becomes available the renderer drops its old EGL surface and draws into
            // this one.
            if (videoBean.renderInfo != null) {
                TextureView textureView = new TextureView(VoipContext.appContext);
                final VideoBean current = videoBean;
                textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                    @Override
                    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                        FlutterTextureRenderer textureRenderer = current.renderInfo;
                        if (textureRenderer != null) {
                            textureRenderer.releaseBlocking();
                            textureRenderer.createEglSurface(surface);
                        }
                    }

                    @Override
                    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

                    }

                    @Override
                    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                        // Returning false tells the TextureView not to release the SurfaceTexture
                        // itself.
                        return false;
                    }

                    @Override
                    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                    }
                });
                videoBean.surfaceView = textureView;
            }
        }
        View surfaceView = videoBean.surfaceView;

        // Only logged; a null view sends the code to the avatar branch below.
        if (surfaceView == null) {
            LogUtil.voipWarning(TAG, "surfaceView is null");
        }

        ConferenceMember member = videoBean.member;
        if (member == null) {
            VoipFacade.logCallNotice(TAG, "member is null");
            return;
        }

        rootView.setVisibility(View.VISIBLE);

        // 首先更新昵称
        maskName.setVisibility(View.VISIBLE);
        maskName.setText(member.getDisplayName());

        // 是否显示头像而不显示视频
        boolean showAvatar = member.isNotMutedOrLocked() && (member.isWaitingToJoin() || member.isMuteModeOn());

        boolean invalidSize = videoBean.height == 0 || videoBean.width == 0;

        if ((surfaceView == null) || invalidSize || showAvatar) {
            // surface 为空，或者视频宽高不对，或者隐藏视频
            avatarLayout.setVisibility(View.VISIBLE);
            loadAvatar(member);
        } else {
            avatarLayout.setVisibility(View.GONE);
            // Same member, screen mode and size as currentBean: the view is left as it is and
            // currentBean is not replaced.
            if (isSameVideo(videoBean)) {
                VoipFacade.logCallNotice(TAG, "updateVideBean:: is same surfaceView");
                return;
            }
            // A view can have only one parent, so it is removed from its old one before being
            // added here; the cast expects that parent to be a FrameLayout.
            ViewParent parent = surfaceView.getParent();
            if (parent != null) {
                FrameLayout layout = (FrameLayout) parent;
                layout.removeView(surfaceView);
            }
            // 重新刷新数据，适配容器
            layoutVideo(container, videoBean);

            // The container is sized to the window, and its old children are cleared so only this
            // view is shown.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) container.getLayoutParams();
            layoutParams.width = windowParams.width;
            layoutParams.height = windowParams.height;
            container.removeAllViews();
            container.addView(surfaceView);

            // A zero-length animation resets any translation the view kept from where it was shown
            // before.
            surfaceView.animate().translationX(0f).translationY(0f).setDuration(0).start();
            if (surfaceView instanceof ScaleContentView) {
                ScaleContentView scaleContentView = (ScaleContentView) surfaceView;
                scaleContentView.setMark(false);
            }
        }
        currentBean = videoBean;
    }

    /**
     * 将悬浮窗添加到窗口
     */
    public final boolean canAttach() {
        // 需要悬浮窗权限但未授予时，不能添加窗口
        if (AppRuntime2.isOverlayPermissionRequired() && !PermissionUtil.hasOverlayPermission(appContext)) {
            return false;
        }
        // Adding the view is the real attach step. A failure is logged and returns false, which
        // makes show return without setting isShowing.
        try {
            windowManager.addView(rootView, windowParams);
            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
            return false;
        }
    }

    /**
     * Runs when DragTouchListener sees a tap. With no live, or a live that has ended, the window
     * closes; otherwise LivePresenter is asked to cancel live creation.
     */
    public void onFloatClick() {
        LogUtil.voipWarning(TAG, "clickFloatWindow");
        LiveRoom liveRoom = LivePresenter.getInstance().getCurrentLive();
        if (liveRoom == null || liveRoom.getLiveState() == LiveRoom.LiveState.END_LIVE) {
            LogUtil.voipWarning(TAG, "clickFloatWindow:: live state is error。");
            close();
            return;
        }
        LivePresenter.getInstance().cancelLiveCreation();
    }

    /**
     * Does nothing when the window is not showing, so delayed or repeated calls are harmless.
     */
    public void close() {
        if (!isShowing) {
            return;
        }
        LogUtil.voipWarning(TAG, "close live float window!");
        try {
            if (rootView != null && windowManager != null) {
                rootView.setVisibility(View.GONE);
                windowManager.removeView(rootView);
            }
        } catch (Exception e) {
            LogUtil.voipError(TAG, "close live float window failed," + e.getMessage());
        } finally {
            // The finally block unregisters both listeners and resets the state even when
            // removeView throws, so a later show can attach again.
            LivePresenter.getInstance().removeLiveListener(this);
            LivePresenter.getInstance().removePlayerListener(this);
            isShowing = false;
            currentBean = null;
        }
    }

    /**
     * 初始化悬浮窗的显示状态
     */
    public final void initShow(@NonNull LiveRoom liveRoom) {
        // onLiveStateChanged may already close the window. Loading follows paused only for
        // viewers, and -100 is the value onNetworkTypeChanged reads as a bad network.
        VoipFacade.logCallNotice(TAG, "initShow::live state is " + liveRoom.getLiveState() + "," + liveRoom.paused);
        onLiveStateChanged(liveRoom);
        if (liveRoom.isWatching()) {
            onLoadingStateChanged(liveRoom.paused);
        }
        if (!VoiceUtils.isVoiceAvailable()) {
            onNetworkTypeChanged(-100);
        }
    }

    @SuppressLint("InflateParams")
    public final void initViews() {
        // Inflated without a parent, so the XML root's layout parameters are not applied;
        // windowParams gives the size when the view is added.
        rootView = LayoutInflater.from(VoipContext.getApplication()).inflate(R.layout.live_float_window_layout, null, false);
        // The listener is on the root view, so a drag that starts anywhere on the overlay moves
        // the window.
        rootView.setOnTouchListener(new DragTouchListener());
        maskStatus = rootView.findViewById(R.id.tv_live_float_mask);
        loadingIcon = rootView.findViewById(R.id.img_live_float_loading);
        container = rootView.findViewById(R.id.live_float_video_container);
        pauseStatus = rootView.findViewById(R.id.tv_live_float_pause_icon);
        livingStatus = rootView.findViewById(R.id.live_float_living_icon);

        avatarLayout = rootView.findViewById(R.id.live_float_header_container);
        avatar = rootView.findViewById(R.id.img_live_float__header_view);
        maskName = rootView.findViewById(R.id.tv_live_float_name);

        // Turns once per second around the icon's centre at constant speed, repeating without end.
        rotateAnimation = new RotateAnimation(
                0f,
                360f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
        );
        rotateAnimation.setDuration(1000L);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
    }

    /**
     * Puts the window at the top right: x is the screen width minus the window width and the
     * margin, y a fixed 51 dp. Example: a 1080 px screen, 240 px window and 24 px margin give x =
     * 816.
     */
    public final void updatePosition() {
        windowParams.x = Utils.getScreenWidth(VoipContext.appContext) - windowParams.width - MARGIN_PX;
        windowParams.y = Utils.dpToPx(48 + 3);
    }

    public final void initWindowParams() {
        windowManager = (WindowManager) VoipContext.getApplication().getSystemService(Context.WINDOW_SERVICE);
        int type;
        // From Android 8.0 an app overlay must use TYPE_APPLICATION_OVERLAY; 7.1 uses TYPE_PHONE
        // and older versions TYPE_TOAST.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            type = WindowManager.LayoutParams.TYPE_TOAST;
        }

        int width = Utils.dpToPx(80f);
        int height = Utils.dpToPx(71 + 36f);
        // NOT_FOCUSABLE leaves key input with the app below, NOT_TOUCH_MODAL lets touches outside
        // the window reach other windows, KEEP_SCREEN_ON keeps the display awake while shown, and
        // TRANSLUCENT allows transparent pixels.
        windowParams = new WindowManager.LayoutParams(width, height, type, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
        // 悬浮窗默认显示以左上角为起始坐标
        windowParams.gravity = Gravity.START | Gravity.TOP;

        // Called only after windowParams exists, because it reads the window width.
        updatePosition();
    }

    @Override
    public void onAudienceNoPermission() {
        // Shows the ended text with the pause icon, then closes the window 3 seconds later.
        updateStatus(true, appContext.getResources().getString(R.string.floating_call_end), false, true, false);
        ThreadDispatcher.getInstance().postMainDelayed(this::close, 3 * 1000L);
    }

    @Override
    public void onLiveStateChanged(LiveRoom liveRoom) {
        // A null live, or one that has not started, closes the window.
        if (liveRoom == null || LiveRoom.LiveState.isNotStarted(liveRoom.getLiveState())) {
            close();
        } else {
            VoipFacade.logCallNotice(TAG, "Live state changed, state = " + liveRoom.getLiveState());
            if (liveRoom.getLiveState() == LiveRoom.LiveState.END_LIVE) {
                showMask(true, appContext.getString(R.string.floating_call_end));

                // Error code 3 also shows a toast. A clean end (code 0) keeps the ended mask up
                // for 3 seconds; any other code closes at once.
                if (liveRoom.lastErrorCode == 3) {
                    Utils.postToastResShort(R.string.live_no_net_streamer_quit);
                }
                // 无错误结束时延迟 3s 关闭
                long delay = liveRoom.lastErrorCode == 0 ? 3 * 1000L : 0;
                ThreadDispatcher.getInstance().postMainDelayed(this::close, delay);
            } else {
                // Any other state clears the mask, and the living icon shows only while CASTING.
                updateStatus(
                        false,
                        "",
                        liveRoom.getLiveState() == LiveRoom.LiveState.CASTING,
                        false,
                        false
                );
            }
        }
    }

    @Override
    public void onLoadingStateChanged(boolean paused) {
        // Skipped while voice is unavailable, so the network mask is not cleared; otherwise paused
        // drives the loading spinner, not the pause icon.
        if (!VoiceUtils.isVoiceAvailable()) {
            return;
        }
        updateStatus(false, "", true, false, paused);
    }

    @Override
    public void onLocalViewSizeChange(int width, int height) {
        // Only for the local preview outside a conference: the new capture size is written into
        // currentBean, which is then shown again.
        LiveRoom liveRoom = LivePresenter.getInstance().getCurrentLive();
        if (liveRoom == null || LiveRoom.LiveState.isInConf(liveRoom.getLiveState())) {
            return;
        }
        if (currentBean == null || !currentBean.isLocal()) {
            return;
        }
        currentBean.height = height;
        currentBean.width = width;
        updateVideo(currentBean);
    }

    @Override
    public void onNetworkTypeChanged(int state) {
        LiveRoom liveRoom = LivePresenter.getInstance().getCurrentLive();
        if (liveRoom == null || appContext == null) {
            return;
        }

        VoipFacade.logCallNotice(TAG, "onNetworkTypeChanged::state = " + state);

        // -100 is the value initShow passes when voice is unavailable. Viewers get the bad network
        // mask with the living icon, streamers with the pause icon; any other state clears the
        // mask.
        if (state == -100) {
            String text = appContext.getString(R.string.network_bad);
            if (liveRoom.isWatching()) {
                updateStatus(true, text, true, false, false);
            } else {
                updateStatus(true, text, false, true, false);
            }

        } else {
            updateStatus(false, "", true, false, false);
        }

    }

    @Override
    public void onPlayerStateChanged(BDCloudVideoView.PlayerState state) {
        // Only video size changes and errors are handled; other player states are ignored.
        if (state == BDCloudVideoView.PlayerState.STATE_VIDEOSIZE_CHANGED) {
            adjustVideoScale();
        } else if (state == BDCloudVideoView.PlayerState.STATE_ERROR) {
            onPlayerError();
        }
    }

    /**
     * Lets updateVideo skip re-adding a view; false when nothing has been shown yet or either
     * member is null.
     */
    public final boolean isSameVideo(@NonNull VideoBean videoBean) {
        if (currentBean == null) {
            return false;
        }
        ConferenceMember targetMember = currentBean.member;
        ConferenceMember member = videoBean.member;
        // 如果该成员是同一个人，并且屏幕模式未发生变化，并且视频宽高没有发生变化，则此次 updateVideo 可认为是无效的
        return (targetMember != null)
                && (member != null)
                && (targetMember.imid == member.imid)
                && (targetMember.screenMode == member.screenMode)
                && (videoBean.height == currentBean.height)
                && (videoBean.width == currentBean.width);
    }

    /**
     * Moves the window with the finger and keeps it inside the margins; on release it either
     * counts as a tap or slides the window to the nearer side.
     */
    public class DragTouchListener implements View.OnTouchListener {

        /**
         * lastX and lastY hold the previous raw position for step-by-step deltas; downX and downY
         * hold the press point for tap detection.
         */
        public int lastX, lastY;
        public int downX, downY;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Worked out again on every event from the current screen size.
            int bottomEdge = Utils.getScreenHeight(appContext) - MARGIN_PX;
            int rightEdge = Utils.getScreenWidth(appContext) - MARGIN_PX;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    downX = lastX;
                    downY = lastY;
                    break;

                case MotionEvent.ACTION_MOVE:
                    int touchX = (int) event.getRawX();
                    int touchY = (int) event.getRawY();

                    // Raw coordinates are screen positions, so each step's delta is added straight
                    // to the window's x and y.
                    int deltaX = touchX - lastX;
                    int deltaY = touchY - lastY;
                    lastX = touchX;
                    lastY = touchY;
                    windowParams.x += deltaX;
                    windowParams.y += deltaY;

                    // Keeps the window MARGIN_PX inside each edge; for example, a 1080 px screen,
                    // 24 px margin and 240 px window give a right edge of 1056 and a largest x of
                    // 816. Left is checked after right and bottom after top, so those win if the
                    // window does not fit.
                    if (windowParams.x + windowParams.width > rightEdge) {
                        windowParams.x = rightEdge - windowParams.width;
                    }
                    if (windowParams.x < leftEdge) {
                        windowParams.x = leftEdge;
                    }
                    if (windowParams.y < topEdge) {
                        windowParams.y = topEdge;
                    }
                    if (windowParams.y + windowParams.height > bottomEdge) {
                        windowParams.y = bottomEdge - windowParams.height;
                    }


                    updateLayout(v);
                    break;

                case MotionEvent.ACTION_UP:
                    touchX = (int) event.getRawX();
                    touchY = (int) event.getRawY();

                    // A release within the touch slop of the press point on both axes counts as a
                    // tap.
                    boolean offsetX = Math.abs(touchX - downX) < TOUCH_SLOP;
                    boolean offsetY = Math.abs(touchY - downY) < TOUCH_SLOP;


                    if (offsetX && offsetY) {
                        onFloatClick();
                    } else if (touchX > (Utils.getScreenWidth(VoipContext.appContext) / 2)) {
                        // Offset to the right resting x. Example: screen 1080, margin 24, x 500
                        // and width 240 give 316, ending at x = 816.
                        final int endX = Utils.getScreenWidth(VoipContext.appContext) - MARGIN_PX - windowParams.x - windowParams.width;
                        animateToEdge(v, endX);
                    } else {
                        // Offset back to the left margin: from x 500 with margin 24 it is -476,
                        // ending at x = 24.
                        final int endX = -windowParams.x + MARGIN_PX;
                        animateToEdge(v, endX);
                    }

            }
            return false;
        }

        /**
         * The animated value is an offset from 0 to endX over 300 ms, added to the x captured when
         * the animation starts; the window is moved on every frame.
         */
        public final void animateToEdge(final View view, final int endX) {
            ValueAnimator animator = ValueAnimator.ofInt(endX);
            final int startX = windowParams.x;
            animator.addUpdateListener(it -> {
                windowParams.x = startX + ((Integer) it.getAnimatedValue());
                updateLayout(view);
            });
            animator.setDuration(300L);
            animator.start();
        }


        /**
         * updateViewLayout fails for a view the window manager does not hold, so moves are skipped
         * once the window is gone.
         */
        public void updateLayout(View target) {
            if (!ViewCompat.isAttachedToWindow(target)) {
                return;
            }
            windowManager.updateViewLayout(target, windowParams);
        }
    }


    /**
     * Loads the member's avatar at the px_135 dimension into the avatar view.
     */
    public final void loadAvatar(ConferenceMember member) {
        int sizePx = HiApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.px_135);
        MemberAvatar.setMemberAvatarWithSize(member, avatar, sizePx);
    }

    /**
     * Viewer path: moves the live player view into the container, hides name and avatar, registers
     * for player callbacks (close removes them), then applies the current indicators. Does nothing
     * while the live has no player view.
     */
    public final void attachView(@NonNull LiveRoom liveRoom) {
        View playView = liveRoom.getVideoView();
        if (playView == null) {
            return;
        }
        ViewParent parent = playView.getParent();
        if (parent != null) {
            FrameLayout layout = (FrameLayout) parent;
            layout.removeView(playView);
        }

        rootView.setVisibility(View.VISIBLE);
        maskName.setVisibility(View.GONE);
        avatarLayout.setVisibility(View.GONE);
        container.removeAllViews();
        container.addView(playView);
        LivePresenter.getInstance().addPlayerListener(this);
        initShow(liveRoom);
    }

    /**
     * Posted by show half a second after attaching, to run initShow again.
     */
    private void refreshShow(LiveRoom liveRoom) {
        initShow(liveRoom);
    }


    /**
     * 统一处理状态
     *
     * @param showLeave  显示蒙层
     * @param maskText   蒙层文本
     * @param showLiving 显示直播中
     * @param showPause  显示暂停
     * @param showLoad   显示加载中
     */
    public final void updateStatus(boolean showLeave, final String maskText, boolean showLiving, boolean showPause, boolean showLoad) {
        // Every call sets all four indicators, so callers pass the whole state they want, not just
        // the part that changed.
        showMask(showLeave, maskText);
        toggleLiving(showLiving);
        togglePause(showPause);
        toggleLoading(showLoad);
    }

    public final void showMask(boolean showMask, @NonNull String text) {
        if (showMask) {
            maskStatus.setVisibility(View.VISIBLE);
            maskStatus.setText(text);
        } else {
            maskStatus.setVisibility(View.GONE);
        }

    }

    public final void togglePause(boolean show) {
        pauseStatus.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The animation is attached on show and cleared on hide so the spinner does not keep turning
     * while gone.
     */
    public final void toggleLoading(boolean show) {
        if (show) {
            loadingIcon.setVisibility(View.VISIBLE);
            loadingIcon.setAnimation(rotateAnimation);
        } else {
            loadingIcon.setVisibility(View.GONE);
            loadingIcon.clearAnimation();
        }
    }

    /**
     * pauseAnimation keeps the animation's progress, so showing it again carries on from there.
     */
    public final void toggleLiving(boolean show) {
        if (show) {
            livingStatus.setVisibility(View.VISIBLE);
            livingStatus.playAnimation();
        } else {
            livingStatus.setVisibility(View.GONE);
            livingStatus.pauseAnimation();
        }
    }

    /**
     * Picks scaling mode 1 when the video is wider than tall and 2 otherwise; does nothing without
     * a current live or player view.
     */
    public final void adjustVideoScale() {
        LiveRoom presenter = LivePresenter.getInstance().getCurrentLive();
        if (presenter == null) {
            return;
        }
        BDCloudVideoView videoView = presenter.getVideoView();
        if (videoView == null) {
            return;
        }
        VoipFacade.logCallNotice(TAG, "onVideoSizeChanged, width=" + videoView.getVideoWidth() + ", height = " + videoView.getVideoHeight());
        if (videoView.getVideoWidth() > videoView.getVideoHeight()) {
            videoView.setVideoScalingMode(1);
        } else {
            videoView.setVideoScalingMode(2);
        }
    }

    /**
     * Shows the no-content mask with the living icon only while voice is available; otherwise the
     * network mask stays.
     */
    public void onPlayerError() {
        if (null == appContext) {
            return;
        }

        if (VoiceUtils.isVoiceAvailable()) {
            VoipFacade.logCallNotice(TAG, "playerError, but network is ok");
            String tips = appContext.getResources().getString(R.string.live_exception_no_content);
            updateStatus(true, tips, true, false, false);
        }
    }

    /**
     * From here on, callbacks are passed with this window to ConferenceDispatcher,
     * LocalViewDispatcher or VideoPlayerDispatcher; only onNetworkStatusChanged is handled in this
     * class.
     */
    @Override
    public void onRoleChanged(final int role) {
        ConferenceDispatcher.notifyNetworkStatusChanged(this, role);
    }

    @Override
    public void onMemberJoined(final ConferenceMember member) {
        ConferenceDispatcher.notifyMemberUpdated(this, member);
    }

    @Override
    public void onMemberLeft(final ConferenceMember member) {
        ConferenceDispatcher.notifyMemberLeft(this, member);
    }

    @Override
    public void onMemberAudioChanged(final ConferenceMember member) {
        LocalViewDispatcher.notifyMemberAudioChanged(this, member);
    }

    @Override
    public void onMemberVideoChanged(final ConferenceMember member) {
        LocalViewDispatcher.notifyMemberVideoChanged(this, member);
    }

    @Override
    public void onMemberUpdated(final ConferenceMember member) {
        ConferenceDispatcher.notifyMemberJoined(this, member);
    }

    @Override
    public void onLiveStarted(final LiveRoom liveRoom) {
        ConferenceDispatcher.notifyLiveStarted(this, liveRoom);
    }

    @Override
    public void onAudienceCountChanged(final int watchCount) {
        ConferenceDispatcher.notifyAudienceCount(this, watchCount);
    }

    @Override
    public void onChatMuteChanged(final boolean allowText) {
        ConferenceDispatcher.notifyChatMuteChanged(this, allowText);
    }

    @Override
    public void onInteractEnableChanged(final boolean enableInteract) {
        ConferenceDispatcher.notifyInteractEnableChanged(this, enableInteract);
    }

    @Override
    public void onLiveCreateSuccess(final LiveRoom liveRoom) {
        ConferenceDispatcher.notifyLiveStateChanged(this, liveRoom);
    }

    @Override
    public void onMediaInfoChanged(final Message message) {
        VideoPlayerDispatcher.notifyMediaInfo(this, message);
    }

    @Override
    public void onMemberCountChange(final int pageNo, final int pageSize) {
        ConferenceDispatcher.notifyMemberCountChanged(this, pageNo, pageSize);
    }

    @Override
    public void onNetworkStatusChanged(final int status) {
        // Handled here rather than passed on, so the network indicators update directly.
        processNetworkState(status);
    }

    @Override
    public void onNewMsgReceived(final LiveRoom msg) {
        ConferenceDispatcher.notifyLiveCreated(this, msg);
    }

    @Override
    public void onPrepareCameraStateChange(final boolean prepare) {
        LocalViewDispatcher.notifyPrepareCameraStateChanged(this, prepare);
    }

    @Override
    public void onStartLiveFailed(final LiveRoom liveRoom) {
        ConferenceDispatcher.notifyLiveFailed(this, liveRoom);
    }

    @Override
    public void onWatchInfoRefresh() {
        ConferenceDispatcher.notifyWatchInfoRefresh(this);
    }
}
