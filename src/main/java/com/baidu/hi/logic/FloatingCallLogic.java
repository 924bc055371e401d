/*
 * Keeps one overlay window floating above other apps during a call, in one of two forms: a small
 * audio bubble that shows call state and elapsed time, or a larger tile that shows one member's
 * video or avatar. show() or showVideo() inflates the layout and places it near the top right.
 * Either one then attaches a drag/tap listener, adds the view to the WindowManager and registers
 * this object with the call-state and JaldeNiaPresenter listeners. hide() undoes all of that and
 * stops the one-second timer. The static showing flag makes a second show call do nothing until
 * hide() clears it. Callbacks from the call layer refresh the tile, the recording animation and
 * the system-call icon, and several are passed on unchanged to JaldeNiaDispatch or
 * MemberEventHandlers with this instance.
 */
package com.baidu.hi.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.persenter.ConferenceListeners;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.persenter.MemberEventHandlers;
import com.baidu.hi.voice.persenter.VideoPresenter;
import com.baidu.hi.voice.utils.HideCallBarOttoEvent;
import com.baidu.hi.voice.widget.ScaleContentView;
import com.facebook.drawee.view.SimpleDraweeView;

import app.messaging.MemberAvatar;
import app.messaging.RepeatingTimer;
import app.messaging.ThreadDispatcher;

import app.render.VideoRenderer;

import app.meeting.state2.KuShareEntity;
import app.meeting.state2.VideoBean;

import app.permission.PermissionUtil;

import org.webrtc.video.gles.RendererCommon;

import galrator.JaldeNiaDispatch;
import galrator.JaldeNiaListener;
import galrator.JaldeNiaPresenter;

import conference.video.OverlayView;
import conference.video.VoipViewDraggable;

/**
 * Serves as the OverlayView that the call layer shows, hides and re-lays out, and as a listener
 * for call-state, member-mute and JaldeNiaPresenter events.
 */
public class FloatingCallLogic implements JaldeNiaListener, ConferenceListeners.MemberMuteListener, ConferenceListeners.CallSessionListener, OverlayView {

    public static final String TAG = "FloatingCallLogic";

    /**
     * Created lazily by getInstance(); it holds only the application context, which is why the
     * static-leak lint warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile FloatingCallLogic instance;

    /**
     * Scaled touch slop in pixels for the application context, read once when the class loads.
     */
    public static final int touchSlop = ViewConfiguration.get(HiApplication.context).getScaledTouchSlop();
    /**
     * The 8dp gap kept between the window and the screen edge; it feeds the initial x position and
     * the maxX/maxY bounds.
     */
    public static final int windowMargin = Utils.dpToPx(8.0F);

    public final int edgeMargin = windowMargin;
    /**
     * Right-hand limit for the window: with a 1080px-wide screen and an 8dp margin of 24px at 3x
     * density, maxX is 1056. onScreenSizeChanged() recomputes it.
     */
    public int maxX = Utils.getScreenWidthDefault() - edgeMargin; //right

    public final int bottomMargin = edgeMargin;
    public int maxY = Utils.getScreenHeightDefault() - bottomMargin; //bottom

    /**
     * Pixel size of the video tile, set from the window size in showVideo(); applyVideoLayout()
     * fits the surface inside it and updateVideo() sizes the container to it.
     */
    public int videoWidth;
    public int videoHeight;

    public final Context context;
    public LottieAnimationView recordingView;
    public TextView durationText;
    public View floatView;
    public FrameLayout videoContainer;
    public FrameLayout headerFrame;
    public WindowManager.LayoutParams layoutParams;

    /**
     * Becomes true only after addView succeeds, and is cleared after removeView in hide().
     */
    public boolean viewAdded;
    /**
     * Static and set at the start of either show path, so it stays true until hide(), even when
     * addView fails; updates and re-shows check it.
     */
    public static boolean showing;
    public WindowManager windowManager;
    /**
     * Exists only in the audio-bubble form and ticks updateCallTime() every second; the delayed
     * disconnect check compares against it to detect a newer window.
     */
    public RepeatingTimer timer;
    public View shareIcon;
    public ImageView muteIcon;
    public TextView waitingText;
    public TextView nameText;
    public TextView pauseMaskText;
    public ImageView systemCallIcon;
    public View screenShareMask;

    /**
     * The video bean currently in the tile; updateVideo() sets it at its end and compares the next
     * bean against it, and hide() clears it.
     */
    public VideoBean presenter;

    public SimpleDraweeView headerImage;

    /**
     * Drag handler for the window; it moves the shared layoutParams and reports taps. hide()
     * releases it.
     */
    public VoipViewDraggable touchListener;

    /**
     * Double-checked locking: the unsynchronized first check skips the lock once the instance
     * exists, and the volatile field makes the fully built object visible to other threads.
     */
    public static FloatingCallLogic getInstance() {
        if (instance == null) {
            synchronized (FloatingCallLogic.class) {
                if (instance == null) {
                    instance = new FloatingCallLogic();
                }
            }
        }
        return instance;
    }

    @SuppressLint("InflateParams")
    public FloatingCallLogic() {
        context = HiApplication.context;
        initLayoutParams();
    }

    /**
     * Recomputes the bounds and moves the saved position back to the top-right default. Nothing
     * here pushes the params object to the WindowManager.
     */
    public void onScreenSizeChanged() {
        maxX = Utils.getScreenWidthDefault() - windowMargin;
        maxY = Utils.getScreenHeightDefault() - windowMargin;
        if (layoutParams != null) {
            layoutParams.x = Utils.getScreenWidthDefault() - layoutParams.width - windowMargin;
            layoutParams.y = Utils.dpToPx(51.0F);
        }
    }

    /**
     * Static entry point used by the drag listener's onTap in both show paths.
     */
    public static void clickFloatWindow(FloatingCallLogic instance) {
        instance.handleFloatClick();
    }

    /**
     * A tap returns to the full call screen while the call is in progress or waiting for the
     * master to join; in any other case, including no call at all, the window is removed.
     */
    public final void handleFloatClick() {
        LogUtil.voipWarning(TAG, "clickFloatWindow");
        Call call = InCallPresenter.getInstance().getCall();
        if (call != null && (Call.State.isInProgress(call.getState()) || Call.State.WAITING_MASTER_JOIN == call.getState())) {
            InCallPresenter.getInstance().onSessionReady();
        } else {
            LogUtil.voipWarning(TAG, "clickFloatWindow error.");
            hide();
        }
    }

    @Override
    public void attach(@NonNull View view) {
        // Only a view the WindowManager currently holds can be updated; updateViewLayout rejects
        // any other view with an exception.
        if (ViewCompat.isAttachedToWindow(view)) {
            windowManager.updateViewLayout(view, layoutParams);
        }
    }

    @SuppressLint({"InflateParams", "RtlHardcoded"})
    public final void initLayoutParams() {
        windowManager = (WindowManager) HiApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        // Overlay window type depends on the platform version
        int type;
        // From API 26 overlay windows must use TYPE_APPLICATION_OVERLAY; API 25 uses TYPE_PHONE,
        // and older versions use the toast type.
        if (Build.VERSION.SDK_INT >= 26) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT == 25) {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        // A 69dp square window. Because it is not focusable, key input stays with the app below.
        // Because it is not touch-modal, touches outside it pass through. It also keeps the screen
        // on and dismisses the keyguard.
        layoutParams = new WindowManager.LayoutParams(Utils.dpToPx(69.0F) //window width
                , Utils.dpToPx(69.0F) //window height
                , type
                , WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                , PixelFormat.TRANSLUCENT);

        // With LEFT|TOP gravity, x and y are offsets from the top-left corner. On a 1080px screen
        // a 207px window with a 24px margin gets x = 1080 - 207 - 24 = 849, so its right edge sits
        // 24px from the screen edge, 51dp below the top.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = Utils.getScreenWidthDefault() - layoutParams.width - windowMargin;
        layoutParams.y = Utils.dpToPx(51.0F);
    }

    /**
     * Reached only from the delayed check in updateCallTime(), after the end text has been shown
     * for 1.5 seconds.
     */
    private void onCallDisconnected() {
        LogUtil.voipWarning(TAG, "updateCallTime:: call state is disconnected. hide");
        hide();
    }

    @Override
    public void hide() {
        LogUtil.voipWarning(TAG, "hide");
        // The flags are cleared before any view work, so a later show call rebuilds the window
        // even if removal below throws.
        showing = false;
        presenter = null;
        try {
            if (floatView != null) {
                LogUtil.voipWarning(TAG, "real hide");

                floatView.setVisibility(View.GONE);

                // Emptying the container detaches the video surface, which may be the shared
                // self-preview view, so it can be given a new parent elsewhere.
                if (videoContainer != null) {
                    videoContainer.removeAllViews();
                }

                // Any exception from removal is caught and logged, and the finally block still
                // runs.
                windowManager.removeView(floatView);

                viewAdded = false;

                if (touchListener != null) {
                    touchListener.release();
                    touchListener = null;
                }
            }
        } catch (Exception e) {
            LogUtil.voipWarning(TAG, "hide failed" + e.getMessage());
        } finally {
            // Runs whether or not a view existed, so hide() can be called when nothing is shown;
            // it stops the timer and unregisters all three listeners.
            if (timer != null) {
                timer.stop();
                timer = null;
            }

            JaldeNiaPresenter.getInstance().removeListener(this);
            InCallPresenter.getInstance().removeCallStateListener(this);
            InCallPresenter.getInstance().removeMemberChangeListener(this);
        }
    }

    public final void loadHeaderImage(ConferenceMember member) {
        // The avatar is sized from the px_135 dimension resource.
        int size = HiApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.px_135);
        MemberAvatar.setMemberAvatarWithSize(member, headerImage, size);
    }

    @Override
    @SuppressLint("InflateParams")
    public void show() {
        LogUtil.voipWarning(TAG, "show");

        Call call = InCallPresenter.getInstance().getCall();
        // Without overlay permission the method returns before anything else, including the
        // HideCallBarOttoEvent post at the end.
        if (!PermissionUtil.hasOverlayPermission(context)) {
            return;
        }
        if (call != null) {
            if (!showing) {
                // The layout is inflated with no parent because it becomes the root of its own
                // window.
                floatView = LayoutInflater.from(HiApplication.getInstance()).inflate(R.layout.floating_active_call, null, false);
                floatView.setVisibility(View.VISIBLE);
                durationText = floatView.findViewById(R.id.duration_txt);
                recordingView = floatView.findViewById(R.id.audio_recording_animate);

                // The size is reset to 69dp because showVideo() may have left the shared params at
                // the 80x107dp tile size.
                layoutParams.width = Utils.dpToPx(69.0F);
                layoutParams.height = Utils.dpToPx(69.0F);
                layoutParams.x = Utils.getScreenWidthDefault() - layoutParams.width - windowMargin;
                layoutParams.y = Utils.dpToPx(51.0F);

                showing = true;
                touchListener = new VoipViewDraggable(floatView, layoutParams) {
                    @Override
                    public void onTap() {
                        clickFloatWindow(FloatingCallLogic.this);
                    }

                    @Override
                    public void updateView(View view) {
                        FloatingCallLogic.this.attach(view);
                    }
                };

                floatView.setOnTouchListener(touchListener);

                // Calls updateCallTime() every 1000 ms to refresh the status or elapsed-time text.
                timer = new RepeatingTimer(this::updateCallTime);
                timer.start(1000L);

                try {
                    // If addView throws, the error is only logged; the listeners are still
                    // registered below.
                    windowManager.addView(floatView, layoutParams);
                    viewAdded = true;
                    touchListener.addLayoutListener();
                } catch (Exception e) {
                    LogUtil.e(TAG, e.getMessage(), e);
                }

                // Unlike showVideo(), this path does not register the member-change listener.
                JaldeNiaPresenter.getInstance().addListener(this);
                InCallPresenter.getInstance().addCallStateListener(this);

                // The recording animation plays only while the call is connecting.
                if (call.isConnectingState()) {
                    recordingView.setVisibility(View.VISIBLE);
                    recordingView.playAnimation();
                } else {
                    recordingView.setVisibility(View.INVISIBLE);
                    recordingView.pauseAnimation();
                }
            }
        } else {
            LogUtil.voipWarning(TAG, "show::hide");
            hide();
        }

        // Posted whenever the permission check passes, even when the window was already showing or
        // the call was missing.
        HiApplication.getInstance().ottoEventPost(new HideCallBarOttoEvent());
    }

    /**
     * Each tick maps the call state to the bubble text. A missing call, or a missing duration text
     * (as in the video form), hides the window.
     */
    public void updateCallTime() {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null || durationText == null) {
            LogUtil.voipWarning(TAG, "updateCallTime:: call is null. hide");
            hide();
            return;
        }

        // Connecting, connected or incoming calls show the waiting text in the normal color.
        if (Call.State.isConnectingOrConnected(call.getState())
                || Call.State.INCOMING == call.getState()) {
            durationText.setTextColor(context.getResources().getColor(R.color.L_1, null));
            durationText.setText(context.getResources().getString(R.string.floating_call_waiting));
        } else if (Call.State.DISCONNECTED == call.getState()) {
            durationText.setTextColor(context.getResources().getColor(R.color.L_5, null));
            durationText.setText(context.getResources().getString(R.string.floating_call_end));
            // The current timer is captured so that, after 1.5 seconds, the window is hidden only
            // if the same timer still runs. If hide() or a new show() replaced it in the meantime,
            // the late callback does nothing. Each tick in this state schedules another such
            // check.
            final RepeatingTimer current = timer;
            new Handler().postDelayed(() -> {
                if (timer == current) {
                    onCallDisconnected();
                }
            }, 1500L);
        } else if (Call.State.ACTIVE == call.getState()) {
            // An active call shows the elapsed time reported by Call.
            durationText.setTextColor(context.getResources().getColor(R.color.L_1, null));
            durationText.setText(call.getElapsedText());
        } else {
            // Any other state removes the window.
            LogUtil.voipWarning(TAG, "updateCallTime:: call state is strange. hide" + call.getState());
            hide();
        }
    }

    /**
     * Driven by onRecordingChange(); it is ignored while nothing is shown.
     */
    public void setRecordingAnimation(boolean isPlay) {
        if (!showing || recordingView == null) {
            return;
        }

        if (isPlay) {
            recordingView.setVisibility(View.VISIBLE);
            recordingView.playAnimation();
        } else {
            recordingView.setVisibility(View.INVISIBLE);
            recordingView.pauseAnimation();
        }
    }

    public boolean isViewAdded() {
        return viewAdded;
    }

    /**
     * Zero width or height returns early and leaves the previous layout in place. A renderer fills
     * the container: local video always crops to fill, while remote video crops when portrait and
     * is letterboxed when landscape.
     */
    public final void applyVideoLayout(FrameLayout video, VideoBean presenter) {
        int width = presenter.width;
        int height = presenter.height;
        if (height == 0 || width == 0) {
            return;
        }

        View videoView = presenter.surfaceView;
        if (videoView instanceof VideoRenderer) {
            VideoRenderer renderer = (VideoRenderer) videoView;
            if (presenter.isLocal()) {
                renderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
            } else {
                if (width < height) {
                    renderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
                } else {
                    renderer.setScalingType(RendererCommon.ScalingType.SCALE_FORCE_WITH_BLACK_BORDERS);
                }
            }

            video.setBackgroundResource(R.color.D_4);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            params.gravity = Gravity.CENTER;
            renderer.getRenderView().setLayoutParams(params);
        } else {
            // For a plain view, the source aspect ratio is fitted into the tile and centered with
            // margins. In a 240x321 tile, 1280x720 gives w=240, h=135, topMargin=93; 720x1280
            // gives h=321, w=180 (integer division), leftMargin=30.
            int w, h;

            if (height > width) { // vertical
                h = videoHeight;
                w = h * width / height;
            } else { // horizontal
                w = videoWidth;
                h = w * height / width;
            }

            video.setBackgroundResource(R.color.L_3);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
            params.leftMargin = (videoWidth - w) / 2;
            params.topMargin = (videoHeight - h) / 2;
            presenter.surfaceView.setLayoutParams(params);
        }
    }

    /**
     * The pause mask applies only when the tile shows a member who is sharing, that is, one whose
     * locked flag is set.
     */
    public final void updatePauseMask(boolean isShow) {
        if (showing && pauseMaskText != null && presenter != null && presenter.member.locked) {
            pauseMaskText.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onTalkStateChanged(long imid, boolean mute) {
        LogUtil.voipWarning(TAG, "\u6d6e\u7a97\u6536\u5230\u5c4f\u5e55\u5171\u4eab\u6682\u505c\u6216\u7ee7\u7eed\u6307\u4ee4->" + mute);
        updatePauseMask(mute);
        if (presenter != null && presenter.member.locked) {
            presenter.member.defaultFlag = mute;
        }
    }

    @SuppressLint("InflateParams")
    public void showVideo(VideoBean presenter) {
        if (!PermissionUtil.hasOverlayPermission(HiApplication.context)) {
            return;
        }

        if (presenter == null) {
            hide();
            return;
        }

        LogUtil.voipWarning(TAG, "showVideo");
        Call call = InCallPresenter.getInstance().getCall();
        if (call != null) {
            if (!showing) {
                showing = true;

                floatView = LayoutInflater.from(HiApplication.getInstance()).inflate(R.layout.float_video_layout, null, false);
                floatView.setVisibility(View.VISIBLE);

                // The tile is 80x107dp. Only x is reset here, so the window keeps the y from the
                // last show, drag or screen-size change.
                layoutParams.width = Utils.dpToPx(80.0F);
                layoutParams.height = Utils.dpToPx(107.0F);
                videoWidth = layoutParams.width;
                videoHeight = layoutParams.height;
                layoutParams.x = Utils.getScreenWidthDefault() - layoutParams.width - windowMargin;

                touchListener = new VoipViewDraggable(floatView, layoutParams) {
                    @Override
                    public void onTap() {
                        clickFloatWindow(FloatingCallLogic.this);
                    }

                    @Override
                    public void updateView(View view) {
                        FloatingCallLogic.this.attach(view);
                    }
                };

                floatView.setOnTouchListener(touchListener);
                videoContainer = floatView.findViewById(R.id.video_container);
                // The mask view inside the layout is always hidden in this form.
                floatView.findViewById(R.id.mask).setVisibility(View.GONE);

                recordingView = floatView.findViewById(R.id.recording_animate);
                shareIcon = floatView.findViewById(R.id.iv_ku_share);
                muteIcon = floatView.findViewById(R.id.mute);
                headerImage = floatView.findViewById(R.id.header);
                waitingText = floatView.findViewById(R.id.tv_waiting);
                nameText = floatView.findViewById(R.id.name);
                pauseMaskText = floatView.findViewById(R.id.tv_screen_share_pause_float_mask);
                systemCallIcon = floatView.findViewById(R.id.iv_on_system_call);

                FrameLayout topContainerLayout = floatView.findViewById(R.id.header_wrapper);
                screenShareMask = floatView.findViewById(R.id.iv_screen_share_mask);
                headerFrame = floatView.findViewById(R.id.fl_header);

                // The casts require both views to sit inside FrameLayout parents. Both are pushed
                // 25dp down.
                FrameLayout.LayoutParams topContainerLayoutParams = (FrameLayout.LayoutParams) topContainerLayout.getLayoutParams();
                FrameLayout.LayoutParams screenShareMaskParams = (FrameLayout.LayoutParams) screenShareMask.getLayoutParams();
                topContainerLayoutParams.topMargin = Utils.dpToPx(25.0F);
                screenShareMaskParams.topMargin = Utils.dpToPx(25.0F);

                // Permission is checked again before adding. updateVideo() runs only after addView
                // succeeds, so a failed add leaves the tile empty.
                if (PermissionUtil.hasOverlayPermission(context)) {
                    try {
                        windowManager.addView(floatView, layoutParams);
                        viewAdded = true;
                        updateVideo(presenter);
                        touchListener.addLayoutListener();
                    } catch (Exception e) {
                        LogUtil.e(TAG, e.getMessage(), e);
                    }
                }

                JaldeNiaPresenter.getInstance().addListener(this);
                InCallPresenter.getInstance().addCallStateListener(this);
                // The member-change listener is registered only in the video form, so
                // onMemberMuteChanged() is handled only while the tile is in use.
                InCallPresenter.getInstance().addMemberChangeListener(this);
            }
        } else {
            hide();
        }

        // The HideCallBarOttoEvent is posted 300 ms later on the main thread, even when the tile
        // was already showing.
        ThreadDispatcher.getInstance().postMainDelayed(FloatingCallLogic::postHideCallBarEvent, 300L);
    }

    public static void postHideCallBarEvent() {
        HiApplication.getInstance().ottoEventPost(new HideCallBarOttoEvent());
    }

    /**
     * Does nothing unless a window is showing; the caller's bean may be swapped for a copy below.
     */
    public void updateVideo(VideoBean p) {
        if (!showing || p == null) {
            return;
        }

        boolean waitingForMasterJoin = false;

        Call call = InCallPresenter.getInstance().getCall();
        if (call != null && Call.State.WAITING_MASTER_JOIN == call.getState()) {
            waitingForMasterJoin = true;
        }

        LogUtil.voipWarning(TAG, "updateVideo:" + "imid" + p.member.imid);

        // Local video that is not sharing uses the self preview view
        if (p.isLocal() && !p.member.speaking) {
            // The self-preview surface is set on the object returned by clone(), not on the
            // caller's bean.
            p = p.clone();
            p.surfaceView = VideoPresenter.getInstance().selfView;
        }

        View surfaceView = p.surfaceView;

        if (surfaceView == null) {
            LogUtil.voipWarning(TAG, "surfaceView is null");
        }

        // In the audio form there is no video container, so the method stops here after logging.
        if (videoContainer == null) {
            LogUtil.voipWarning(TAG, "flVideoContainer is null");
            return;
        }

        if (call != null && call.isConnectingState()) {
            recordingView.setVisibility(View.VISIBLE);
            recordingView.playAnimation();
        } else {
            recordingView.setVisibility(View.INVISIBLE);
            recordingView.pauseAnimation();
        }

        final ConferenceMember member = p.member;

        // Avatar visibility follows a fixed order. Waiting for the master hides it; sharing hides
        // it and shows the share icon; being moderator hides it; mute mode without sharing shows
        // it. It is also shown when the member is waiting to join, there is no surface, or the
        // size is unknown. Otherwise the surface tag decides.
        if (waitingForMasterJoin) {
            headerFrame.setVisibility(View.GONE);
        } else if (member.speaking) {
            headerFrame.setVisibility(View.GONE);
            shareIcon.setVisibility(View.VISIBLE);
        } else if (member.moderator) {
            headerFrame.setVisibility(View.GONE);
        } else if (member.isMuteModeOn() && !member.locked) {
            headerFrame.setVisibility(View.VISIBLE);
            loadHeaderImage(member);
        } else if (member.isWaitingToJoin() || surfaceView == null || p.width == 0 || p.height == 0) {
            headerFrame.setVisibility(View.VISIBLE);
            loadHeaderImage(member);
        } else {
            // The tag holds the id of the member whose video the surface renders, and must be a
            // Long for the cast. A tile for member 1001 whose surface is tagged 1002 shows 1001's
            // avatar instead.
            Object tag = surfaceView.getTag();
            // The view currently renders another member's video
            if (tag != null && (long) tag != member.imid) {
                headerFrame.setVisibility(View.VISIBLE);
                loadHeaderImage(member);
            } else {
                headerFrame.setVisibility(View.GONE);
            }
        }

        if (waitingForMasterJoin) {
            waitingText.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.GONE);
        } else {
            waitingText.setVisibility(View.GONE);
            // For sharing members, the local user gets the "you are sharing" string. Other names
            // longer than three characters are cut to two plus an ellipsis, so "Alexander" becomes
            // "Al…", while a three-character name is kept whole.
            if (member.locked) {
                String name;
                if (member.isLocalUser()) {
                    name = context.getString(R.string.share_screen_you_sharing);
                } else {
                    StringBuilder sb = new StringBuilder();
                    String displayName = member.getDisplayName();
                    if (displayName.length() > 3) {
                        sb.append(member.getDisplayName().substring(0, 2));
                        sb.append("\u2026");
                    } else {
                        sb.append(displayName);
                    }
                    name = context.getString(R.string.share_screen_small_screen, sb);
                }
                nameText.setText(name);
            } else {
                nameText.setText(member.getDisplayName());
            }

            nameText.setVisibility(View.VISIBLE);
        }
        if (!member.speaking) {
            shareIcon.setVisibility(View.GONE);
        }

        // The screen-share mask covers the tile only while the local user is sharing.
        if (member.isLocalUser() && member.locked) {
            screenShareMask.setVisibility(View.VISIBLE);
        } else {
            screenShareMask.setVisibility(View.GONE);
        }

        // The mute icon shows for a moderator who is not sharing.
        if (member.isModerator() && !member.locked) {
            muteIcon.setVisibility(View.VISIBLE);
        } else {
            muteIcon.setVisibility(View.GONE);
        }

        // With no surface and no moderator flag, only the labels change; the container and the
        // saved bean stay as they were.
        if (surfaceView == null && !member.moderator) {
            return;
        }

        // Skip re-attaching when the same member's video is already shown unchanged
        Long scTag = (Long) videoContainer.getTag();
        // Re-attaching is skipped when the container already shows this member and nothing has
        // changed, or when there is no saved bean. Only a change in size, sharing flag or
        // moderator flag forces a rebuild.
        if (scTag != null && scTag == p.member.imid
                && (presenter == null || (presenter.height == p.height && presenter.width == p.width))
                && (presenter == null || presenter.member.locked == p.member.locked)
                && (presenter == null || presenter.member.moderator == p.member.moderator)) {
            LogUtil.voipWarning(TAG, "surfaceView is the same");
            return;
        }

        if (surfaceView != null) {
            // A view can have only one parent, so the surface is detached from its current one
            // first; the cast requires that parent to be a FrameLayout.
            ViewParent parent = surfaceView.getParent();
            if (parent != null) {
                ((FrameLayout) parent).removeView(surfaceView);
            }

            applyVideoLayout(videoContainer, p);

            // The container is resized to the tile in place before the surface is added.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) videoContainer.getLayoutParams();
            params.width = videoWidth;
            params.height = videoHeight;

            videoContainer.removeAllViews();
            videoContainer.addView(surfaceView);

            // A zero-duration animation clears any translation left on the shared surface by
            // another screen.
            surfaceView.animate()
                    .translationX(0.0F)
                    .translationY(0.0F)
                    .setDuration(0L)
                    .start();
        }
        // Recorded even when there is no surface (the moderator case), so the next skip check
        // compares against it.
        presenter = p;
        if (surfaceView instanceof ScaleContentView) {
            ((ScaleContentView) surfaceView).setMark(false);
        }

        // A sharing member's mask follows the stored pause flag; in every other case the mask is
        // hidden, except for moderators, where only the avatar is hidden.
        if (member.locked) {
            updatePauseMask(member.defaultFlag);
        } else if (member.moderator) {
            headerFrame.setVisibility(View.GONE);
        } else {
            pauseMaskText.setVisibility(View.GONE);
        }

        // The container is tagged with the member id for the skip check on the next update.
        videoContainer.setTag(p.member.imid);
        updateSystemCallIcon();
    }

    /**
     * Leaves the icon unchanged when no bean is shown.
     */
    public final void updateSystemCallIcon() {
        if (presenter != null && presenter.member != null) {
            systemCallIcon.setVisibility(presenter.member.isInSystemCall() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onMemberMuteChanged(ConferenceMember member, boolean isMuteLocally) {
        if (presenter != null && presenter.member != null) {
            updateSystemCallIcon();
        }
    }

    @Override
    public void onGroupJoined(long inviterImid, KuShareEntity entity) {
        // Member join, update and removal events are handled by MemberEventHandlers with this
        // window as the target.
        MemberEventHandlers.onMemberAdded(this, inviterImid, entity);
    }

    @Override
    public void onGroupLeft(long inviterImid, KuShareEntity entity) {
        MemberEventHandlers.onMemberUpdated(this, inviterImid, entity);
    }

    @Override
    public void onUserRemoved(long imid) {
        MemberEventHandlers.onMemberRemoved(this, imid);
    }

    @Override
    public void openOrCloseCaptionsPanel(boolean isOpen) {
        // Captions, record and tag events are passed unchanged to JaldeNiaDispatch with this
        // instance.
        JaldeNiaDispatch.dispatchCaptionsPanel(this, isOpen);
    }

    @Override
    public void onViewRecordContext(int record) {
        JaldeNiaDispatch.dispatchViewRecordContext(this, record);
    }

    @Override
    public void onTagListChanged(boolean success) {
        JaldeNiaDispatch.dispatchTagListChanged(this, success);
    }

    @Override
    public void onCaptionsUpdated() {
        JaldeNiaDispatch.dispatchUpdateCaptions(this);
    }

    @Override
    public void onRefreshCaptions() {
        JaldeNiaDispatch.dispatchRefreshCaptions(this);
    }

    @Override
    public void onLoadResult(int retCode) {
        JaldeNiaDispatch.dispatchLoadResult(this, retCode);
    }

    @Override
    public void onAutoFillChanged(boolean isAutoFill) {
        JaldeNiaDispatch.dispatchAutoFillChanged(this, isAutoFill);
    }

    @Override
    public void onCreateFastRecordFailed(boolean trialNotPremium) {
        JaldeNiaDispatch.dispatchCreateFastRecordFailed(this, trialNotPremium);
    }

    @Override
    public void onRecordingChange(boolean isRecording, long recordFileId) {
        // Only the recording flag is used; the file id is ignored.
        setRecordingAnimation(isRecording);
    }

    @Override
    public void onRecordingCaptionsViewMoreEventNotify(int position) {
        JaldeNiaDispatch.dispatchCaptionsMoreEvent(this, position);
    }

    @Override
    public void onJaldeNiaMoreRedDotVisibleChanged(boolean pin) {
        // Red-dot visibility changes are passed to JaldeNiaDispatch like the other callbacks.
        JaldeNiaDispatch.dispatchMoreRedDotVisible(this, pin);
    }
}
