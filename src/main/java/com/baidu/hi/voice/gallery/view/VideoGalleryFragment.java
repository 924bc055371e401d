/*
 * Shows the call's video members as swipeable pages in a ViewPager2 whose page count comes from
 * the shared GalleryViewPresenter singleton, with up to ten dot indicators, a speaking-name label
 * and a chat view laid over the pager. onCreateView must run initView before initParams, since
 * initParams builds the dots inside the layout that initView looks up and creates the handler that
 * later updates need. Member-list changes are coalesced on FragmentHandler with a 300 ms delay,
 * then posted to the main thread, where the dots are rebuilt and the GalleryPageFragment currently
 * shown is told to refresh. Orientation and button-visibility callbacks move the label, dots and
 * chat view by fixed dp offsets, and onDestroyView resets the shared presenter.
 */
package com.baidu.hi.voice.gallery.view;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.meetingim.view.MeetingChatView;
import com.baidu.hi.voice.persenter.VideoPresenter;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.persenter.VideoPresenterHelper;
import com.baidu.hi.voice.view.BaseFragment;
import com.baidu.hi.voice.view.video.VideoActivity;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.ShapeAppearanceModel;

import app.gallery.GalleryViewPresenter;

import com.google.android.material.shape.RelativeCornerSize;
import com.google.android.material.shape.RoundedCornerTreatment;

import app.messaging.VoipFacade;
import app.messaging.ThreadDispatcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.meeting.state2.VideoBean;

/**
 * Serves both as the VideoUi of VideoPresenter and as the not-in-call listener of
 * GalleryViewPresenter; many VideoUi callbacks have empty bodies here.
 */
public class VideoGalleryFragment extends BaseFragment<VideoPresenter, VideoPresenter.VideoUi>
        implements VideoPresenter.VideoUi, GalleryViewPresenter.NotInCallListener {
    public static final String TAG = "VideoGalleryFragment";
    public ConstraintLayout rootView;
    public ViewPager2 pager;
    public PageAdapter adapter;
    public LinearLayout indicatorLayout;
    /**
     * One dot per page, in page order, capped at ten; dots detached from the layout stay in this
     * list, so a later rise in page count reuses them.
     */
    public final List<ShapeableImageView> indicatorViews = new ArrayList<>();
    public TextView speakingText;
    /**
     * Created in initParams, so the update methods that queue messages on it need the view to have
     * been created first.
     */
    public FragmentHandler handler;
    /**
     * Message codes: a list refresh carrying a Boolean flag in obj, and a deferred not-in-call
     * refresh.
     */
    public static final int MSG_UPDATE_VIDEO_LIST = 38;
    public static final int MSG_UPDATE_NOT_IN_CALL = 39;
    /**
     * A list refresh waits 300 ms so bursts of member changes collapse into one; not-in-call
     * refreshes wait 1700 ms.
     */
    public static final int UPDATE_DELAY_MS = 300;
    public static final int NOT_IN_CALL_DELAY_MS = 1700;
    public MeetingChatView chatView;
    /**
     * Whether the call buttons are shown; the layout methods read it to keep the label, dots and
     * chat view pushed down after a rotation while buttons are hidden.
     */
    public boolean buttonsVisible = true;
    /**
     * Flag of the most recently queued list refresh, compared in updateVideoListDelay to decide
     * whether a pending message already covers a new request.
     */
    public boolean lastNotifyState = false;
    /**
     * The chat view's bottom margin from the inflated layout, kept so portrait layout can restore
     * it after landscape replaced it with 115 dp.
     */
    private int chatViewBottomMargin;

    /**
     * Holds the fragment weakly so queued messages don't keep it alive; messages that arrive after
     * it has been collected are dropped.
     */
    public static class FragmentHandler extends Handler {
        public final WeakReference<VideoGalleryFragment> fragmentRef;
        public FragmentHandler(VideoGalleryFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            VideoGalleryFragment fragment = fragmentRef.get();
            if (null == fragment) {
                return;
            }
            // A missing obj counts as false, so a refresh queued without a flag is forwarded to
            // updateVideoList as false.
            if (msg.what == MSG_UPDATE_VIDEO_LIST) {
                boolean flag = false;
                if (null != msg.obj) {
                    flag = (boolean) msg.obj;
                }
                fragment.updateVideoList(flag);
            } else if (msg.what == MSG_UPDATE_NOT_IN_CALL) {
                // A not-in-call refresh goes back through the debounced path rather than
                // refreshing at once.
                fragment.updateVideoListDelay(false);
            }
        }
    }

    /**
     * Starts on page 0 in the current orientation, then builds the dots for the page count that
     * initView's updateMembers set up. The unmute runs 100 ms later through the handler, after the
     * view has been returned.
     */
    public final void initParams() {
        GalleryViewPresenter.getInstance().setOrientation(getResources().getConfiguration().orientation);
        GalleryViewPresenter.getInstance().setCurrentPage(0);
        handler = new FragmentHandler(this);
        updateIndicators();
        handler.postDelayed(VideoGalleryFragment::disableAudioMute, 100);
    }

    public static void disableAudioMute() {
        InCallPresenter.getInstance().setMute(false);
    }


    /**
     * Members are copied into GalleryViewPresenter before the adapter is attached, because the
     * adapter's item count is read from there. Saving is off, so the pager does not restore its
     * previous page, in line with the page reset to 0 in initParams.
     */
    public final void initView() {
        pager = rootView.findViewById(R.ViewIds.grid_parttern_viewpager);
        pager.setUserInputEnabled(true);
        pager.setSaveEnabled(false);

        GalleryViewPresenter.getInstance()
                .updateMembers(new ArrayList<>(VideoPresenter.getInstance().videoBeans));
        adapter = new PageAdapter(this);
        pager.setAdapter(adapter);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The presenter's current page is stored first, since updateVideoListNow uses it
                // to find which page fragment to refresh.
                GalleryViewPresenter.getInstance().setCurrentPage(position);
                updateIndicatorHighlight(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        });
        indicatorLayout = rootView.findViewById(R.ViewIds.page_indictor);

        speakingText = rootView.findViewById(R.ViewIds.speaking);
        chatView = rootView.findViewById(R.ViewIds.meeting_chat_view);
        // Read before any orientation change rewrites this margin.
        chatViewBottomMargin = ((ConstraintLayout.LayoutParams) chatView.getLayoutParams()).bottomMargin;
        chatView.init();
    }

    /**
     * Puts the speaking label 112 dp and the dots 108 dp above the bottom and restores the chat
     * view's own margin, building new params each time so nothing from landscape remains. When the
     * activity is a VideoActivity with buttons hidden, the three views are pushed down by the same
     * 74, 78 and 85 dp that the hide animations use, with zero duration so the change is instant.
     */
    public final void layoutPortrait() {

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) chatView.getLayoutParams();
        // 0 and -1 are ConstraintLayout's parent id and unset values, anchoring the chat view to
        // the parent bottom and dropping any constraint above another view.
        layoutParams.bottomToBottom = 0;
        layoutParams.bottomToTop = -1;
        layoutParams.bottomMargin = chatViewBottomMargin;
        chatView.animate().translationY(0);

        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT);
        lp.bottomToBottom = 0;
        lp.rightToRight = 0;
        lp.rightMargin = Utils.dpToPx(20);
        lp.bottomMargin = Utils.dpToPx(112);
        speakingText.animate().translationY(0).setDuration(0);
        speakingText.setLayoutParams(lp);

        ConstraintLayout.LayoutParams lpIndicator = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT);
        lpIndicator.bottomToBottom = 0;
        lpIndicator.rightToRight = 0;
        lpIndicator.bottomMargin = Utils.dpToPx(108);
        indicatorLayout.animate().translationY(0).setDuration(0);
        indicatorLayout.setLayoutParams(lpIndicator);

        if (getActivity() instanceof VideoActivity && !buttonsVisible) {
            indicatorLayout.animate().translationY(Utils.dpToPx(74)).setDuration(0);
            speakingText.animate().translationY(Utils.dpToPx(78)).setDuration(0);
            chatView.animate().translationY(Utils.dpToPx(85)).setDuration(0);
        }
    }

    /**
     * Landscape lowers the label to 20 dp and the dots to 83 dp and lifts the chat view to 115 dp;
     * with buttons hidden only the dots move, down by 64 dp, matching the landscape case of
     * videoListAnimate.
     */
    public final void layoutLandscape() {

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) chatView.getLayoutParams();
        layoutParams.bottomToBottom = 0;
        layoutParams.bottomToTop = -1;
        layoutParams.bottomMargin = Utils.dpToPx(115);
        chatView.animate().translationY(0);

        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT);
        lp.bottomToBottom = 0;
        lp.rightToRight = 0;
        lp.rightMargin = Utils.dpToPx(20);
        lp.bottomMargin = Utils.dpToPx(20);
        speakingText.animate().translationY(0).setDuration(0);
        speakingText.setLayoutParams(lp);

        ConstraintLayout.LayoutParams lpIndicator = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT);
        lpIndicator.bottomToBottom = 0;
        lpIndicator.rightToRight = 0;
        lpIndicator.bottomMargin = Utils.dpToPx(83);
        indicatorLayout.animate().translationY(0).setDuration(0);
        indicatorLayout.setLayoutParams(lpIndicator);

        if (getActivity() instanceof VideoActivity && !buttonsVisible) {
            indicatorLayout.animate().translationY(Utils.dpToPx(64)).setDuration(0);
        }
    }

    /**
     * Orientation values other than portrait and landscape leave the layout as it is, and nothing
     * runs once the fragment has no activity.
     */
    public final void handleOrientation(int orientation) {
        if (getActivity() == null) {
            return;
        }
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                layoutPortrait();
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                layoutLandscape();
                break;
        }
    }

    /**
     * Walks ten dot slots. Slots below the page count reuse an existing dot or create one; slots
     * at or past it detach an existing dot. The first slot past both the page count and the dots
     * made so far ends the loop. Example: going from 5 pages to 3, slots 0 to 2 are reattached, 3
     * and 4 are detached, and slot 5 returns. A single page hides the row instead.
     */
    public final void updateIndicators() {
        int pageCount = GalleryViewPresenter.getInstance().getPageCount();
        int beforeCount = indicatorViews.size();
        if (pageCount == 1) {
            indicatorLayout.setVisibility(View.GONE);
            return;
        }
        indicatorLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < 10; i++) {
            ShapeableImageView indicator = null;
            if (i < pageCount) {
                if (i < beforeCount) {
                    indicator = indicatorViews.get(i);
                } else {
                    // requireNonNull throws if the fragment has no context at this point.
                    indicator = new ShapeableImageView(Objects.requireNonNull(getContext()));
                }
            } else {
                // Every index past the page count detaches its dot if one exists.
                if (i < beforeCount) {
                    indicator = indicatorViews.get(i);
                    if (indicator != null && indicator.getParent() instanceof LinearLayout) {
                        LinearLayout parentLayout = (LinearLayout) indicator.getParent();
                        parentLayout.removeView(indicator);
                    }
                    continue;
                }
            }
            if (indicator == null) {
                return;
            }
            indicator.setScaleType(ImageView.ScaleType.FIT_XY);// 适应大小
            // A corner size of half the side turns each 8 dp square into a circle.
            indicator.setShapeAppearanceModel(ShapeAppearanceModel.builder()
                    .setAllCornerSizes(new RelativeCornerSize(0.5f))
                    .setAllCorners(new RoundedCornerTreatment())
                    .build());
            int width = Utils.dpToPx(8);
            int height = Utils.dpToPx(8);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            params.leftMargin = Utils.dpToPx(5);
            params.rightMargin = Utils.dpToPx(5);
            params.gravity = Gravity.CENTER;
            indicator.setLayoutParams(params);
            // Colours by the raw page index. updateVideoListNow and paging then go through
            // updateIndicatorHighlight, which maps pages past 5.
            indicator.setBackgroundColor(i == GalleryViewPresenter.getInstance().getCurrentPage()
                    ? Color.WHITE
                    : GalleryViewPresenter.MASK_COLOR);
            // Each dot is detached and appended again, so the row ends up in slot order whatever
            // it held before.
            if (indicator.getParent() instanceof LinearLayout) {
                LinearLayout parentLayout = (LinearLayout) indicator.getParent();
                parentLayout.removeView(indicator);
            }
            indicatorLayout.addView(indicator);
            if (!indicatorViews.contains(indicator)) {
                indicatorViews.add(indicator);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // From here on GalleryViewPresenter calls updateNotInCallMember on this fragment.
        GalleryViewPresenter.getInstance().setUpdateListener(this);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes can arrive before onCreateView has inflated the views.
        if (rootView == null) {
            return;
        }
        handleOrientation(newConfig.orientation);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        VoipFacade.logCallNotice(TAG, "onCreateView");
        rootView = (ConstraintLayout) inflater.inflate(R.layout.fragment_video_grid_pattern, container, false);
        initView();
        initParams();
        return rootView;
    }

    /**
     * The queued delay is always 1700 ms; the argument only decides whether a pending list refresh
     * suppresses the request, which happens when it is under 300.
     */
    @Override
    public void updateNotInCallMember(long delay) {
        if (delay < UPDATE_DELAY_MS) {
            if (handler.hasMessages(MSG_UPDATE_VIDEO_LIST)) {
                return;
            }
        }
        handler.sendMessageDelayed(Message.obtain(handler, MSG_UPDATE_NOT_IN_CALL), NOT_IN_CALL_DELAY_MS);
    }

    @Override
    public void updateVideoList(List<VideoBean> newList, boolean needNotifyToSdk) {
        // Members are stored at once; only the UI refresh is deferred.
        GalleryViewPresenter.getInstance().updateMembers(newList);
        updateVideoListDelay(needNotifyToSdk);
    }

    /**
     * A queued refresh with the same flag already covers this request, so it is dropped; a
     * differing flag queues a second message, so both flags reach the page. Example: with true
     * queued and false arriving, two messages run, each 300 ms after it was sent.
     */
    public void updateVideoListDelay(boolean needNotifyToSdk) {
        if (handler.hasMessages(MSG_UPDATE_VIDEO_LIST) && needNotifyToSdk == lastNotifyState) {
            return;
        }
        Message message = Message.obtain(handler, MSG_UPDATE_VIDEO_LIST);
        message.obj = needNotifyToSdk;
        handler.sendMessageDelayed(message, UPDATE_DELAY_MS);
        lastNotifyState = needNotifyToSdk;
    }

    /**
     * Posts the refresh to the main thread; onMainSpeakerChanged calls this directly and so skips
     * the 300 ms debounce.
     */
    public void updateVideoList(boolean needNotifyToSdk) {
        ThreadDispatcher.getInstance().postMain(() -> updateVideoListNow(needNotifyToSdk));
    }

    /**
     * Dots are rebuilt before highlighting so the highlight loop covers any new dots. The child is
     * found by the tag FragmentStateAdapter gives each page, "f" followed by its item id, which by
     * default is the position; only the page shown is refreshed, and nothing is forwarded when
     * this fragment isn't added.
     */
    private void updateVideoListNow(boolean needNotifyToSdk) {
        updateIndicators();
        updateIndicatorHighlight(GalleryViewPresenter.getInstance().getCurrentPage());
        VoipFacade.logCallNotice(TAG, "updateVideoList");
        if (isAdded()) {
            VoipFacade.logCallNotice(TAG, "updateVideoList needNotifySdk = "
                    + needNotifyToSdk + " isAdded");
            Fragment fragment = getChildFragmentManager().findFragmentByTag("f"
                    + GalleryViewPresenter.getInstance().getCurrentPage());
            if (fragment instanceof GalleryPageFragment) {
                ((GalleryPageFragment) fragment).updateVideoList(needNotifyToSdk);
            }
        }
    }

    /**
     * Empty or null names hide the label but keep its space. The isChineseVersion flag puts the
     * name before the label string, otherwise after it, and only the name is coloured white.
     * Example: the name "Ann" after a 4-character label gives a 7-character string coloured from 4
     * to 7; in the other order the span is 0 to 3.
     */
    @Override
    public void setSpeakingName(String memberName) {
        if (TextUtils.isEmpty(memberName)) {
            speakingText.setVisibility(View.INVISIBLE);
        } else {
            speakingText.setVisibility(View.VISIBLE);
            boolean center = HiApplication.isChineseVersion();
            String speaking = getString(R.string.speaking);
            // This local shadows the TextView field, hence this.speakingText below.
            String speakingText = center
                        ? memberName + speaking
                        : speaking + memberName;
            final int nameColor = Color.WHITE;
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(nameColor);
            SpannableString blueSpanText = new SpannableString(speakingText);
            blueSpanText.setSpan(foregroundColorSpan, !center ? speaking.length() : 0,
                        center ? memberName.length() : speakingText.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            this.speakingText.setText(blueSpanText);
        }
    }

    @Override
    public void onMainSpeakerChanged(long callId) {
        // Stores the call id in the shared presenter, then refreshes at once, skipping the
        // debounce.
        GalleryViewPresenter.getInstance().lastCallId = callId;
        VoipFacade.logCallNotice(TAG, "onMainSpeakerChanged");
        updateVideoList(false);
    }

    @Override
    public void onDestroyView() {
        VoipFacade.logCallNotice(TAG, "onDestroyView");
        // Releases the chat view and resets the shared presenter before the base class tears the
        // view down.
        chatView.release();
        GalleryViewPresenter.getInstance().reset();
        super.onDestroyView();
    }

    /**
     * Maps the current page to a dot. Up to ten pages, page n lights dot n. Beyond ten, pages up
     * to 5 keep their own dot, middle pages up to pageCount - 5 all light dot 5, and later pages
     * light currentPage - pageCount + 10, so the last page lights dot 9. Example with 15 pages:
     * page 3 lights dot 3, page 8 lights dot 5, page 12 lights dot 7, page 14 lights dot 9.
     */
    public void updateIndicatorHighlight(int currentPage) {
        int pageCount = GalleryViewPresenter.getInstance().getPageCount();
        if (pageCount == 1) {
            indicatorLayout.setVisibility(View.GONE);
            return;
        }
        indicatorLayout.setVisibility(View.VISIBLE);
        // With more than 10 pages, the current page is mapped onto one of the 10 indicator dots
        int lastIndex = pageCount - 4;
        int firstIndex = 5;
        int lastSelected = lastIndex - 1;
        int selIndex = currentPage;
        if (pageCount > 10 && currentPage > firstIndex) {
            if (currentPage <= lastSelected) {
                selIndex = firstIndex;
            } else {
                selIndex = currentPage + firstIndex;
                selIndex -= lastSelected;
            }
        }

        // Colours every stored dot, detached ones included.
        int i = 0;
        while (i < indicatorViews.size()) {
            indicatorViews.get(i).setBackgroundColor(selIndex == i
                    ? Color.WHITE
                    : GalleryViewPresenter.MASK_COLOR);
            i++;
        }
    }

    /**
     * In portrait the chat view slides by 85 dp over 300 ms; a pinned hide is ignored and leaves
     * buttonsVisible true. In landscape nothing moves and only the flag changes, again not on a
     * pinned hide.
     */
    @Override
    public void showOrHideButtons(boolean show, boolean pinned) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (show) {
                chatView.animate().translationY(0).setDuration(300);
                buttonsVisible = true;
            } else {
                if (!pinned) {
                    chatView.animate().translationY(Utils.dpToPx(85)).setDuration(300);
                    buttonsVisible = false;
                }
            }
        } else {
            if (!pinned) {
                buttonsVisible = show;
            }
        }
    }

    /**
     * Moves the label and dots by the same offsets the layout methods apply while buttons are
     * hidden; a hide with animate true is ignored. Landscape moves only the dots.
     */
    @Override
    public void videoListAnimate(boolean show, boolean animate) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (show) {
                speakingText.animate().translationY(0).setDuration(300);
                indicatorLayout.animate().translationY(0).setDuration(300);
            } else {
                if (!animate) {
                    speakingText.animate().translationY(Utils.dpToPx(78)).setDuration(300);
                    indicatorLayout.animate().translationY(Utils.dpToPx(74)).setDuration(300);
                }
            }
        } else {
            if (show) {
                indicatorLayout.animate().translationY(0).setDuration(300);
            } else {
                if (!animate) {
                    indicatorLayout.animate().translationY(Utils.dpToPx(64)).setDuration(300);
                }
            }
        }
    }

    @Override
    public VideoPresenter createPresenter() {
        return VideoPresenter.getInstance();
    }

    /**
     * Builds a fresh GalleryPageFragment for each position; the count is read live from
     * GalleryViewPresenter, so updateMembers changes what the pager reports.
     */
    public static class PageAdapter extends FragmentStateAdapter {
        public PageAdapter(@NonNull Fragment fragment) {
            super(fragment);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return new GalleryPageFragment();
        }

        @Override
        public int getItemCount() {
            return GalleryViewPresenter.getInstance().getPageCount();
        }

        /**
         * Gives the same value as getItemCount.
         */
        public int getPageSize() {
            return GalleryViewPresenter.getInstance().getPageCount();
        }
    }

    @Override
    public VideoPresenter.VideoUi getUi() {
        return this;
    }

    /**
     * The VideoUi callbacks with empty bodies have no effect in the gallery view.
     */
    @Override
    public void addSurfaceViewToRoot(View surfaceView) {

    }

    @Override
    public void renderMultiCallUi(Call call) {

    }

    @Override
    public void renderDoubleCallUi(Call call) {

    }

    @Override
    public void replaceBigSurfaceView(VideoBean currentBigVideo) {

    }

    @Override
    public void showOrHideScreenPauseMask(long callerId, boolean isPause) {

    }

    @Override
    public void requestCaptureScreen() {

    }

    @Override
    public void stopCaptureScreen() {

    }

    @Override
    public void switchCameraUi(VideoBean currentBigVideo) {

    }

    @Override
    public void switchKuShareUi(VideoBean videoBean) {

    }

    /**
     * This and the whiteboard and temporary-leave callbacks below each pass this fragment to the
     * VideoPresenterHelper notify method in their body.
     */
    @Override
    public void showScreenShareFragment() {
        VideoPresenterHelper.notifyRefreshed(this);
    }

    @Override
    public void closeScreenShareFragment() {
        VideoPresenterHelper.notifyConnected(this);
    }

    @Override
    public void setMaskVisible(boolean isVisible) {

    }

    @Override
    public void enterWhiteBoardAnnotate() {
        VideoPresenterHelper.notifyDisconnected(this);
    }

    @Override
    public void exitWhiteBoardAnnotate() {
        VideoPresenterHelper.notifyLeft(this);
    }

    @Override
    public void showWhiteAnnotateButton(VideoBean currentBigVideo) {
        // Also passes the big video bean on to the helper.
        VideoPresenterHelper.notifyMemberUpdated(this,currentBigVideo);
    }

    @Override
    public void hideWhiteAnnotateButton() {
        VideoPresenterHelper.notifyStarted(this);
    }

    @Override
    public void updateTempLeaveState() {
        VideoPresenterHelper.notifyUnmuted(this);
    }

    @Override
    public void enterWhiteboardAnnotateControl() {
        VideoPresenterHelper.notifyJoined(this);
    }

    @Override
    public void showWhiteBoardControlPanel() {
        VideoPresenterHelper.notifyMuted(this);
    }

    @Override
    public void hideWhiteBoardControlPanel() {
        VideoPresenterHelper.notifyStopped(this);
    }

    @Override
    public void resetSmallVideoPosition() {
    }
}
