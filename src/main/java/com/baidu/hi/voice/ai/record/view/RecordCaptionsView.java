/*
 * A floating captions panel that shows caption rows in a list stacked from the bottom, can be
 * dragged around the screen and slides sideways when released. open and close show or hide the
 * panel, attach or detach it on a CaptionsPresenter, and switch manual captions on or off for the
 * call; updateCaptions renders only while the panel is visible. Dragging moves the panel by
 * rewriting its layout margins, clamped to an edge inset, and saves the vertical position as a
 * fraction of the usable height, which later orientation layouts reuse for the top margin. Menu
 * picks and taps on the panel are passed as numeric event codes to an optional listener.
 */
package com.baidu.hi.voice.ai.record.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.ai.record.adapter.RecordCaptionsAdapter;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voip.VoipContext;

import app.messaging.VoipFacade;
import app.meeting.state2.ParticipantState;
import galrator.CaptionsPresenter;
import galrator.JaldeNiaListener;
import galrator.JaldeNiaPresenter;
import voice.report.VoiceBigDataReport;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout code casts getLayoutParams() to ConstraintLayout.LayoutParams, so this view must sit
 * directly inside a ConstraintLayout or a ClassCastException is thrown.
 */
public class RecordCaptionsView extends FrameLayout implements CaptionsPresenter.CaptionsView {
    public static final String TAG = RecordCaptionsView.class.getSimpleName();
    /**
     * Converted below into the default top margins: the collapsed value is used in landscape and
     * the expanded value in portrait, until a drag sets positionRatio.
     */
    public static final int COLLAPSED_HEIGHT_DP = 80;
    public static final int EXPANDED_HEIGHT_DP = 100;
    public static final float EDGE_MARGIN_DP = 8.0F;
    /**
     * Pixel inset kept between the panel and every screen edge while dragging and snapping; MIN_X
     * and MIN_Y reuse it as the lowest allowed left and top.
     */
    public static final int EDGE_MARGIN = Utils.dpToPx(EDGE_MARGIN_DP);
    public static final int MIN_X = EDGE_MARGIN;
    public static final int MIN_Y = MIN_X;
    /**
     * Divided by densityDpi to give milliseconds per pixel for smooth scrolling, so a larger value
     * scrolls more slowly; at 480 dpi this is 150 / 480 ≈ 0.31 ms per pixel.
     */
    public static final float SCROLL_SPEED_FACTOR = 150.0f;

    public final Context context;
    public CaptionsPresenter presenter;
    public JaldeNiaListener recordingListener;

    public final int fullTopMargin = Utils.dpToPx(EXPANDED_HEIGHT_DP);
    public final int compactTopMargin = Utils.dpToPx(COLLAPSED_HEIGHT_DP);
    /**
     * A release that stays less than this distance from the down point on both axes counts as a
     * tap, not a drag.
     */
    public final int touchSlop = ViewConfiguration.get(VoipContext.appContext).getScaledTouchSlop();

    public ImageView moreButton, closeButton;
    public LinearLayout noContentLayout;
    public RecyclerView captionsList;
    public TextView subtitleView;
    public LinearLayoutManager layoutManager;
    public RecordCaptionsAdapter adapter;

    public boolean recording;
    /**
     * When true, the next non-empty caption update jumps straight to the last row instead of
     * animating; open() sets it back to true.
     */
    public boolean scrollToBottomPending = true;

    /**
     * Clamped bounds worked out on the most recent move event; they are rewritten on each
     * ACTION_MOVE.
     */
    public int viewLeft, viewRight, viewTop, viewBottom;
    /**
     * lastRawX/lastRawY move along with each move event so drag deltas add up step by step;
     * touchDownX/touchDownY stay fixed at the down point for tap detection.
     */
    public int lastRawX, lastRawY, touchDownX, touchDownY;
    /**
     * Starts as UNDEFINED so the first real orientation passed to onConfigurationChanged always
     * differs and gets a layout applied.
     */
    public int orientation = Configuration.ORIENTATION_UNDEFINED;
    /**
     * Top offset divided by the usable height, saved after a drag; 0 means "not set", so
     * computeTopMargin then falls back to the default margins.
     */
    public float positionRatio = 0;

    public RecordCaptionsView(@NonNull Context context) {
        this(context, null);
    }

    public RecordCaptionsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Order matters: setupClickListeners uses the buttons found by initViews. The presenter
        // must exist before open, close or onUiDestroy call getPresenter().
        initViews(context);
        setupClickListeners(context);
        initPresenter();
    }

    private CaptionsPresenter getPresenter() {
        return this.presenter;
    }

    public boolean isShowing() {
        return this.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onUiDestroy() {
        VoipFacade.logCallNotice(TAG, "CaptionsView destroy");
        getPresenter().onDetachView(this);
    }

    /**
     * 设置是否正在录制的监听
     *
     * @param listener 监听
     */
    public void setRecordingChangedListener(JaldeNiaListener listener) {
        recordingListener = listener;
    }

    /**
     * 打开字幕面板
     */
    @Override
    public void open(Call call) {
        // Returns early when the panel is already visible, so the attach and the enabling of
        // manual captions are not repeated.
        if (isShowing() || call == null) {
            return;
        }

        VoipFacade.logCallNotice(TAG, "Captions opened");
        // The panel is made visible first, because updateCaptions below drops any update that
        // arrives while the view is hidden.
        this.setVisibility(VISIBLE);

        getPresenter().attachView(this);
        getPresenter().setManualCaptions(call, true);

        // Re-armed on every open so the first fill after opening jumps to the newest caption
        // without a long animated scroll.
        scrollToBottomPending = true;
        if (call.eventHub.getMembers().size() == 0) {
            noContentLayout.setVisibility(VISIBLE);
        } else {
            noContentLayout.setVisibility(GONE);
            this.updateCaptions(call.eventHub.getMembers());
        }

        // The status subtitle starts out matching the call's connecting state; later changes come
        // through onRecordingStateChanged.
        this.onRecordingStateChanged(call.isConnectingState());
        if (getContext() != null) {
            // Passes the current configuration so a rotation that happened while the panel was
            // closed is applied now; if the orientation equals the last one handled, the layout is
            // left as it is.
            this.onConfigurationChanged(getContext().getResources().getConfiguration());
        }

        VoiceBigDataReport.reportOnOff(true);
    }

    /**
     * 关闭字幕面板
     */
    @Override
    public void close(Call call) {
        // Does nothing when there is no call or the panel is already hidden, so detach and disable
        // happen at most once per open.
        if (call == null || !isShowing()) {
            return;
        }

        this.setVisibility(GONE);
        VoipFacade.logCallNotice(TAG, "Captions closed");

        getPresenter().onDetachView(this);
        getPresenter().setManualCaptions(call, false);

        VoiceBigDataReport.reportOnOff(false);
    }

    /**
     * 屏幕方向变化后的调整
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Skipping an unchanged orientation keeps a repeated call from resetting margins that a
        // drag has already set.
        if (orientation == newConfig.orientation) {
            return;
        }

        orientation = newConfig.orientation;

        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                applyPortraitLayout();
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                applyLandscapeLayout();
                break;
            case Configuration.ORIENTATION_SQUARE:
            // For square or undefined orientations the field is still updated, but the layout is
            // left as it is.
            case Configuration.ORIENTATION_UNDEFINED:
            default:
                break;
        }
    }

    /**
     * 更新录制状态
     *
     * @param recording 是否正在录制
     */
    @Override
    public void onRecordingStateChanged(boolean recording) {
        // 录制中显示状态条，非录制不显示
        this.subtitleView.setVisibility(recording ? VISIBLE : GONE);
        // Stored because the more menu, the body tap event code and the flag option all branch on
        // it.
        this.recording = recording;
    }

    /**
     * 更新字幕
     *
     * @param captions 字幕列表
     */
    @Override
    public void updateCaptions(@NonNull List<ParticipantState> captions) {
        // While hidden the caption list is not even passed to the adapter, so open() has to
        // re-feed the current members.
        if (!isShowing()) {
            return;
        }

        adapter.refreshCaptionsData(captions);
        int itemCount = adapter.getItemCount();
        // When the adapter is empty, the no-content tip is shown and no scroll is attempted, since
        // itemCount - 1 would be -1.
        if (itemCount <= 0) {
            noContentLayout.setVisibility(VISIBLE);
            return;
        }

        noContentLayout.setVisibility(GONE);

        // Only the first update after open() jumps without animation; later updates glide to the
        // newest row with the custom scroller.
        if (scrollToBottomPending) {
            captionsList.scrollToPosition(itemCount - 1);
            scrollToBottomPending = false;
        } else {
            captionsList.smoothScrollToPosition(itemCount - 1);
        }
    }

    /**
     * which is an index into the list built by showMoreMenu: 0 closes the captions, 1 sends event
     * 1 while recording or 3 otherwise, and 2 sends event 2. Item 2 is added only while recording,
     * so the toast branch runs only if recording stopped while the menu was open.
     */
    public final void handleMenuOption(int which) {
        switch (which) {
            case 0: // 关闭字幕面板
                JaldeNiaPresenter.getInstance().setCaptionsOpen(false, false);
                VoiceBigDataReport.reportSourceType(2, 2);
                break;
            case 1: // 打开记录面板
                notifyMoreEvent(recording ? 1 : 3);
                VoiceBigDataReport.reportNameClick(1);
                break;
            case 2: // 查看标记
                if (recording) {
                    notifyMoreEvent(2);
                    VoiceBigDataReport.reportNameClick(2);
                } else {
                    Utils.postToastResShort(R.string.record_view_flag_while_record_off);
                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initViews(@NonNull Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout's children directly to this
        // FrameLayout.
        View view = inflater.inflate(R.layout.layout_record_catpions_view, this);
        captionsList = view.findViewById(R.ViewIds.recyc_captions);
        moreButton = view.findViewById(R.ViewIds.img_captions_more);
        closeButton = view.findViewById(R.ViewIds.img_captions_close);
        subtitleView = view.findViewById(R.ViewIds.tv_captions_subtitle);
        noContentLayout = view.findViewById(R.ViewIds.ll_captions_no_content_tips);
        // smoothScrollToPosition is overridden so animated scrolls use a scroller whose snap and
        // speed are defined below.
        layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public int getVerticalSnapPreference() {
                        // SNAP_TO_END lines up the bottom of the target row with the bottom of the
                        // list, so the newest caption is fully visible.
                        return LinearSmoothScroller.SNAP_TO_END;
                    }

                    @Override
                    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        return SCROLL_SPEED_FACTOR / displayMetrics.densityDpi;
                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Stacking from the end keeps a short list of captions pinned to the bottom of the panel.
        layoutManager.setStackFromEnd(true);
        captionsList.setLayoutManager(layoutManager);
        adapter = new RecordCaptionsAdapter();
        captionsList.setAdapter(adapter);
    }

    public final void setupClickListeners(final Context context) {
        // The close button goes through JaldeNiaPresenter.setCaptionsOpen rather than calling
        // close(Call) here.
        closeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                JaldeNiaPresenter.getInstance().setCaptionsOpen(false, false);
                VoiceBigDataReport.reportSourceType(3, 2);
            }
        });

        moreButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                showMoreMenu(context);
            }
        });

        // This body-click listener fires through performClick() in onTouchEvent when a touch is
        // judged to be a tap.
        setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                notifyMoreEvent(recording ? 1 : 3);
                VoiceBigDataReport.reportPageView();
            }
        });
    }

    public void showMoreMenu(Context context) {
        if (context == null) {
            return;
        }

        String title = context.getString(R.string.common_more);
        // The order of items must match the indexes handled in handleMenuOption.
        List<String> dialogItems = new ArrayList<>();
        dialogItems.add(context.getString(R.string.record_close_captions));
        dialogItems.add(context.getString(R.string.record_open_recording_panel));
        if (recording) {
            dialogItems.add(context.getString(R.string.record_open_sign_info));
        }

        DialogLogic.getInstance().showNoFlagListDialog(context, title, dialogItems.toArray(new String[]{}),
                (parent, view, which, id) -> {
                    handleMenuOption(which);
                });
    }

    // 通知更多菜单事件
    public void notifyMoreEvent(int event) {
        // The listener is optional; with none set, menu and tap events are dropped.
        if (recordingListener != null) {
            recordingListener.onRecordingCaptionsViewMoreEventNotify(event);
        }
    }

    public final void applyPortraitLayout() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.getLayoutParams();
        layoutParams.topMargin = computeTopMargin(false);
        // Portrait: no side margins and constraints to both the start and end of the parent,
        // replacing any margins a drag left behind.
        layoutParams.leftMargin = Utils.dpToPx(0);
        layoutParams.rightMargin = Utils.dpToPx(0);
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        this.setLayoutParams(layoutParams);
    }

    public final void applyLandscapeLayout() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.getLayoutParams();
        layoutParams.topMargin = computeTopMargin(true);
        layoutParams.leftMargin = EDGE_MARGIN;
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        // Landscape: the end constraint is cleared so the panel is held only to the start edge,
        // inset by EDGE_MARGIN.
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.UNSET;
        this.setLayoutParams(layoutParams);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Screen size is read on every event, so the clamp follows the current orientation.
        final int screenWidth = Utils.getScreenWidth(this.context);
        final int screenHeight = Utils.getScreenHeight(this.context);
        final int maxRightX = screenWidth - EDGE_MARGIN;
        final int maxBottomY = screenHeight - EDGE_MARGIN;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = touchDownX = (int) ev.getRawX();
                lastRawY = touchDownY = (int) ev.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                int currentRawX = (int) ev.getRawX();
                int currentRawY = (int) ev.getRawY();
                // Deltas are measured from the previous event, not the down point, and added to
                // the current layout position.
                int deltaX = currentRawX - lastRawX;
                int deltaY = currentRawY - lastRawY;
                lastRawX = currentRawX;
                lastRawY = currentRawY;
                viewLeft = getLeft() + deltaX;
                viewRight = viewLeft + getMeasuredWidth();
                viewTop = getTop() + deltaY;
                viewBottom = viewTop + getMeasuredHeight();
                // Only one side per axis is clamped. For example, with a width of 300, a screen
                // width of 1080 and an inset of 24 px, maxRightX is 1056, so a proposed left of
                // 800 (right 1100) becomes right 1056 and left 756.
                if (viewLeft < MIN_X) {
                    viewLeft = MIN_X;
                    viewRight = viewLeft + getMeasuredWidth();
                } else if (viewRight > maxRightX) {
                    viewRight = maxRightX;
                    viewLeft = viewRight - getMeasuredWidth();
                }
                if (viewTop < MIN_Y) {
                    viewTop = MIN_Y;
                    viewBottom = viewTop + getMeasuredHeight();
                } else if (viewBottom > maxBottomY) {
                    viewBottom = maxBottomY;
                    viewTop = viewBottom - getMeasuredHeight();
                }
                ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.getLayoutParams();
                // The position is written as four margins; the right and bottom margins are the
                // screen size minus the clamped far edges.
                layoutParams.setMargins(viewLeft, viewTop, screenWidth - viewRight, screenHeight - viewBottom);
                this.setLayoutParams(layoutParams);
                break;

            case MotionEvent.ACTION_UP:
                int upX = (int) ev.getRawX();
                int upY = (int) ev.getRawY();
                // Movement strictly under touchSlop on both axes counts as a tap and goes to
                // performClick(); anything larger is a drag that is reported, saved and then
                // snapped.
                if (Math.abs(upX - touchDownX) < touchSlop && Math.abs(upY - touchDownY) < touchSlop) {
                    performClick();
                } else {
                    markCaptionsSeen();
                    updatePositionRatio();
                    snapToEdge(upX, screenWidth);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            default:
                break;
        }

        // Returning true for every action, including ACTION_DOWN, is what lets this view receive
        // the later MOVE and UP events.
        return true;
    }

    /**
     * 每次通话仅在首次拖动后上报一次
     */
    public final void markCaptionsSeen() {
        // The flag lives on the call's eventHub, so the report is sent once per call, not once per
        // view.
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null || call.eventHub.dragReported) {
            return;
        }

        VoiceBigDataReport.reportPageExit();
        call.eventHub.dragReported = true;
    }

    /**
     * For example, with a screen height of 2000, a measured height of 400 and an inset of 24, the
     * usable height is 1576, so a ratio of 0.25 gives a top margin of 394. After rotation the same
     * ratio is applied to the new screen height.
     */
    public final int computeTopMargin(boolean isLandscape) {
        int defaultTopMargin = isLandscape ? compactTopMargin : fullTopMargin;
        int screenHeight = Utils.getScreenHeight(this.context);
        int availableHeight = screenHeight - this.getMeasuredHeight() - EDGE_MARGIN;
        return positionRatio != 0 ? (int) (positionRatio * availableHeight) : defaultTopMargin;
    }

    public final void updatePositionRatio() {
        int screenHeight = Utils.getScreenHeight(this.context);
        int availableHeight = screenHeight - this.getMeasuredHeight() - EDGE_MARGIN;
        // Reads getTop() at release: a top of 394 with a usable height of 1576 stores 0.25.
        this.positionRatio = (float) this.getTop() / availableHeight;
    }

    /**
     * ofFloat with one value animates from 0 up to offset over 300 ms; the start left is captured
     * once, so each frame sets an absolute margin and the steps don't add up.
     */
    public final void animateHorizontalOffset(int offset) {
        int startLeft = this.getLeft();
        ValueAnimator animator = ValueAnimator.ofFloat(offset);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.getLayoutParams();
        animator.addUpdateListener(animation -> applyAnimatedLeftMargin(layoutParams, startLeft, animation));
        animator.setDuration(300);
        animator.start();
    }

    private void applyAnimatedLeftMargin(ConstraintLayout.LayoutParams layoutParams, int initialLeft, ValueAnimator animation) {
        float animatedValue = (float) animation.getAnimatedValue();
        // Sets the margin to the start position plus the animated fraction of the offset.
        layoutParams.leftMargin = (int) (initialLeft + animatedValue);
        this.setLayoutParams(layoutParams);
    }

    public final void snapToEdge(int currentRawX, int screenWidth) {
        // Portrait centers the panel: with left 100, right 500 and a screen width of 1080, the
        // center is 300, so the delta is 240. Landscape moves the panel to the inset edge on
        // whichever half the finger was released over; other orientations don't snap.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            int centerX = (this.getRight() + this.getLeft()) / 2;
            int deltaX = (screenWidth / 2) - centerX;
            animateHorizontalOffset(deltaX);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (currentRawX > (screenWidth / 2)) {
                int deltaX = screenWidth - EDGE_MARGIN - this.getRight();
                animateHorizontalOffset(deltaX);
            } else {
                int deltaX = -this.getLeft() + EDGE_MARGIN;
                animateHorizontalOffset(deltaX);
            }
        }
    }

    /**
     * Each listener instance keeps its own timestamp; a click counts only if more than 500 ms have
     * passed since the last accepted one, so clicks exactly 500 ms apart are dropped.
     */
    public abstract static class DebouncedClickListener implements OnClickListener {
        public static final int DEBOUNCE_INTERVAL_MS = 500;
        public long lastClickTime = 0L;

        @Override
        public void onClick(View view) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime > DEBOUNCE_INTERVAL_MS) {
                lastClickTime = currentTime;
                onDebouncedClick(view);
            }
        }

        public abstract void onDebouncedClick(View view);
    }

    public final void initPresenter() {
        // Each view gets its own new presenter; it is not shared between views.
        this.presenter = new CaptionsPresenter();
    }
}
