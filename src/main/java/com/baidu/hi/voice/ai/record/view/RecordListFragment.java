/*
 * Shows the current call's caption entries in a RecyclerView, keeps the list pinned to the newest
 * entry while the user sits at the bottom, and otherwise shows a jump-to-latest button. The
 * fragment is the view for its own CaptionsLoadPresenter and is also a listener registered with
 * the shared JaldeNiaPresenter from onViewCreated to onDestroyView, passing many of those
 * callbacks on to JaldeNiaDispatch. Incoming caption updates are throttled: within DELAY_TIME of a
 * highlight, one delayed refresh is queued on the main thread under message id 91, and
 * applyCaptions cancels it whenever captions are applied. A location argument picks one entry to
 * highlight, with a server query first when that entry is not yet in the list. Row menus copy a
 * nickname or add or remove like and flag tags through the presenter.
 */
package com.baidu.hi.voice.ai.record.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.hi.R;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.video.constant.VideoConstant;
import com.baidu.hi.voice.ai.record.adapter.JaldeNiaListAdapter;
import com.baidu.hi.voice.ai.record.logic.JaldeNiaLogic;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.view.BaseFragment;
import com.baidu.hi.voice.widget.SwipeRefreshHeaderLayout;
import com.baidu.hi.voice.widget.SwipeToLoadLayout;

import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;

import app.meeting.state2.MemberSortKey;
import app.meeting.state2.ParticipantState;

import jaldenia.CallbackErrors;
import jaldenia.JaldeNiaHttpChannel;

import galrator.CaptionsLoadPresenter;
import galrator.JaldeNiaDispatch;
import galrator.JaldeNiaListener;
import galrator.JaldeNiaPresenter;

import voice.report.VoiceBigDataReport;

import java.util.ArrayList;
import java.util.List;

/**
 * 速记文字列表fragment
 *
 */
public class RecordListFragment extends BaseFragment<CaptionsLoadPresenter, CaptionsLoadPresenter.CaptionsLoadView>
        implements CaptionsLoadPresenter.CaptionsLoadView, JaldeNiaListAdapter.Listener, JaldeNiaListener {

    public static final String TAG = "RecordListFragment";

    /**
     * 进入当前页面的参数：要定位的文字id对应的Key
     */
    public static final String PARAMS_LOCATION = "location";

    /**
     * 定位后刷新文字列表的最小间隔
     */
    private static final long DELAY_TIME = 3000;

    /**
     * 文本列表
     */
    public RecyclerView recyclerView;
    /**
     * 滚动的状态
     */
    public int scrollState = 0;

    /**
     * Created in initView and used both for the visible-position checks and for every scroll to
     * the newest or highlighted entry.
     */
    public LinearLayoutManager layoutManager;

    /**
     * 文本列表的适配器
     */
    public JaldeNiaListAdapter adapter;

    /**
     * 返回到最后一条文字的按钮
     */
    public View gotoLastView;

    /**
     * 下拉刷新
     */
    public SwipeToLoadLayout swipeLayout;

    /**
     * 最近一次定位高亮文字的时间
     */
    public long lastRefreshTime;

    /**
     * 最后一条显示了的内容是哪一条，如果新的内容的textId大于lastTextIdHasShowed的值，就显示回到底部的按钮
     */
    public int lastTextIdHasShowed;

    /**
     * 当前视图是否创建
     */
    public boolean viewCreated = false;

    /**
     * 内容列表为空时显示的提示视图
     */
    public LinearLayout noContentMask;

    /**
     * 内容刷新时，刷新条的转圈动画view
     */
    public ImageView loadingImage;
    /**
     * May be null, in which case flag and like clicks do nothing; set through
     * setRecordListListener.
     */
    public LikeMemberPanelListener recordListListener;

    /**
     * Each call builds a new presenter, so the presenter's state belongs to this fragment
     * instance.
     */
    @Override
    public CaptionsLoadPresenter createPresenter() {
        return new CaptionsLoadPresenter();
    }

    /**
     * 标记当前是否为速记
     */
    public boolean isFastRecord = false;

    /**
     * Hidden when the fast-record style is applied in initView.
     */
    public LottieAnimationView listeningAnimation;

    /**
     * The framework recreates fragments through a public no-argument constructor, so the layout is
     * fixed here rather than passed in.
     */
    public RecordListFragment() {
        super(R.layout.fragment_smart_record_list);
    }

    /**
     * Restores isFastRecord under the same "fastRecord" key that onSaveInstanceState writes,
     * keeping the current value when the key is absent; this runs before onViewCreated, so
     * initView sees the restored flag.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            isFastRecord = savedInstanceState.getBoolean("fastRecord", isFastRecord);
        }
    }

    /**
     * Keeps the fast-record style across recreation; the key must match the one read in onCreate.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("fastRecord", isFastRecord);
    }

    /**
     * Jumps to the last adapter position and hides the button that triggered it.
     */
    private void scrollToLatest(final View view) {
        layoutManager.scrollToPosition(adapter.getItemCount() - 1);
        gotoLastView.setVisibility(View.GONE);
    }

    public final void initListener() {
        // Tracks scroll state for isScrollIdle and advances lastTextIdHasShowed as newer entries
        // come into view.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull final RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;
            }

            @Override
            public void onScrolled(@NonNull final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 判断新的内容是否显示
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Clamps to the captions list, which can be shorter than the position the layout
                // reports; e.g. a last visible position of 10 with 8 captions reads index 7.
                if (lastVisibleItemPosition >= adapter.getCaptionsList().size()) {
                    lastVisibleItemPosition = adapter.getCaptionsList().size() - 1;
                }
                // An empty list clamps to -1, so there is no entry to read.
                if (lastVisibleItemPosition < 0) {
                    return;
                }
                // The entry's order serves as its text id, and lastTextIdHasShowed only ever
                // grows, so scrolling back up never lowers it.
                int itemTextId = adapter.getCaptionsList().get(lastVisibleItemPosition).getOrder();
                if (itemTextId >= lastTextIdHasShowed) {
                    lastTextIdHasShowed = itemTextId;
                    // 如果用户把列表滚到底, 则隐藏
                    if (isLastItemVisible()) {
                        // Once the user reaches the bottom by hand, the jump button is no longer
                        // needed.
                        gotoLastView.setVisibility(View.GONE);
                    }
                }
            }
        });

        gotoLastView.setOnClickListener(v -> scrollToLatest(v));

        // Pull-to-refresh loads with false, while onResume and queryRecordListFromServer pass
        // true; loadFinished ends the refreshing state.
        swipeLayout.setOnRefreshListener(() -> refreshRecords());
    }

    private void refreshRecords() {
        getPresenter().loadCaptions(false);
    }

    /**
     * Must run after isFastRecord is final, because the style choice is read only here; the
     * adapter gets this fragment as its click listener.
     */
    public final void initView(final View view) {
        recyclerView = view.findViewById(R.id.record_list);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new JaldeNiaListAdapter(this);
        recyclerView.setAdapter(adapter);
        gotoLastView = view.findViewById(R.id.iv_goto_last);
        swipeLayout = view.findViewById(R.id.swipe_refresh_layout);
        noContentMask = view.findViewById(R.id.ll_record_list_no_content_mask);
        listeningAnimation = view.findViewById(R.id.listening_animate);
        loadingImage = view.findViewById(R.id.iv_loading);

        // Fast-record style swaps the button and loading drawables, hides the listening animation
        // and centres the empty mask vertically with a bias of 0.5.
        if (isFastRecord) {
            adapter.setFastRecordStyle();
            gotoLastView.setBackground(DrawableUtils.getDrawable(getContext(),
                    R.drawable.icon_fast_record_goto_last));
            loadingImage.setImageResource(R.drawable.fast_record_loading);
            listeningAnimation.setVisibility(View.GONE);
            ((ConstraintLayout.LayoutParams) noContentMask.getLayoutParams()).verticalBias = 0.5f;
        }
    }

    /**
     * 更新刷新加载结果
     *
     * @param result 结果
     */
    @Override
    public void loadFinished(@SwipeRefreshHeaderLayout.LoadResult final int result) {
        // The result is stored only when the header is a SwipeRefreshHeaderLayout; refreshing is
        // stopped in every case.
        if (swipeLayout.getRefreshHeaderView() instanceof SwipeRefreshHeaderLayout) {
            ((SwipeRefreshHeaderLayout) swipeLayout.getRefreshHeaderView()).loadResult = result;
        }
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with addListener in onViewCreated, so shared presenter callbacks stop reaching
        // this fragment once its views are gone.
        JaldeNiaPresenter.getInstance().removeListener(this);
    }

    @Override
    public void onFlagClick(final List<MemberSortKey> memberList) {
        if (recordListListener != null) {
            recordListListener.openLikeMemberPanel(memberList, 2);
        }

    }

    @Override
    public void onLikeClick(final List<MemberSortKey> memberList) {
        // Like clicks open the panel with tag type 1.
        if (recordListListener != null) {
            recordListListener.openLikeMemberPanel(memberList, 1);
        }
    }

    @Override
    public void onMoreClick(@NonNull final ParticipantState captionsVo) {
        // Returns without a dialog when there is no context or call, since both the labels and the
        // video checks need them.
        Call call = InCallPresenter.getInstance().getCall();
        final Context context = getContext();
        if (context == null || call == null) {
            return;
        }
        final List<String> list = new ArrayList<>(4);
        list.add(context.getString(R.string.common_copy));
        // Tag options appear only when both the call and the entry have video on, so the menu
        // holds either 2 items (copy, cancel) or 4; each tag item offers cancel when the user
        // already tagged the entry with that type.
        if (call.isVideoOn()
                && captionsVo.isVideoOn()) {
            list.add(context.getString(captionsVo.isSelfTagged(2)
                    ? R.string.record_cancel_tag : R.string.record_flag));
            list.add(context.getString(captionsVo.isSelfTagged(1)
                    ? R.string.record_cancel_like : R.string.record_like));
        }
        // 添加cancel
        list.add(context.getString(R.string.common_cancel));
        // The clicked position indexes into the same list, so the dialog items and the list must
        // stay in the same order.
        DialogLogic.getInstance()
                .showNoFlagListDialog(context, context.getString(R.string.common_more), list.toArray(new String[]{}),
                        (parent, view, position, id) -> handleMoreAction(context, list, captionsVo, position));
    }

    private void handleMoreAction(@NonNull final Context context, final List<String> list,
                                  @NonNull final ParticipantState captionsVo, final int position) {
        // Turns the clicked position into its label and dispatches on that text.
        handleMoreAction(context, list.get(position), captionsVo);
    }

    /**
     * Chooses the action by comparing the label with the same string resources that built the
     * menu; the cancel label matches no branch and does nothing. Adding a flag or like is also
     * reported through VoiceBigDataReport, while removing one is not.
     */
    public final void handleMoreAction(@NonNull final Context context,
                                       final String s, @NonNull final ParticipantState captionsVo) {
        if (context.getString(R.string.common_copy).equals(s)) {
            CommonUtil.copyText(context, captionsVo.getNickname());
            Utils.postToastText(context.getResources().getString(R.string.common_copy_successful));
        } else if (context.getString(R.string.record_flag).equals(s)) {
            getPresenter().requestRecordTag(captionsVo, 2, false);
            VoiceBigDataReport.reportNameSource(2, 1);
        } else if (context.getString(R.string.record_cancel_tag).equals(s)) {
            getPresenter().requestRecordTag(captionsVo, 2, true);
        } else if (context.getString(R.string.record_like).equals(s)) {
            getPresenter().requestRecordTag(captionsVo, 1, false);
            VoiceBigDataReport.reportNameSource(1, 1);
        } else if (context.getString(R.string.record_cancel_like).equals(s)) {
            getPresenter().requestRecordTag(captionsVo, 1, true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            // Sets the highlight id to -1 on leaving, so a located entry stays highlighted only
            // while this page is in front.
            adapter.highlightTextId = -1;
        }
        // resetRecyclerView has its own viewCreated guard.
        resetRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();
        VoipFacade.logCallNotice(TAG, "onResume");
        // Scrolls to the newest entry first; pull-to-refresh and loading are then turned on only
        // while the call has video on.
        resetRecyclerView();
        Call call = InCallPresenter.getInstance().getCall();
        if (call != null && call.isVideoOn()) {
            swipeLayout.setRefreshEnabled(true);
            getPresenter().loadCaptions(true);
        } else {
            swipeLayout.setRefreshEnabled(false);
        }
        // Runs last, so a location argument is handled after the load request is issued.
        processRecordLocate();
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListener();
        // Set only after views and listeners exist, because resetRecyclerView reads the adapter
        // and layout manager.
        viewCreated = true;
        JaldeNiaPresenter.getInstance().addListener(this);
    }

    /**
     * 重新设置recyclerView，最后一行显示、回到最新按钮隐藏
     */
    public void resetRecyclerView() {
        if (!viewCreated) {
            return;
        }

        getPresenter().onCaptionsUpdated();
        // Scrolls only with at least two items; with 1 item the test is 0 > 0 and nothing moves.
        if (adapter.getItemCount() - 1 > 0) {
            layoutManager.scrollToPosition(adapter.getItemCount() - 1);
        }
        gotoLastView.setVisibility(View.GONE);
    }

    @Override
    public void updateCaptions(@NonNull final List<ParticipantState> captions) {
        Call call = InCallPresenter.getInstance().getCall();
        // Updates are dropped with no call or while this fragment is hidden; for calls that are
        // not direct the parent fragment must be visible too.
        if (call == null || !isVisible()) {
            VoipFacade.logCallNotice(TAG, "updateCaptions， current fragment is invisible");
            return;
        }
        if (!call.isDirect && (getParentFragment() == null || !getParentFragment().isVisible())) {
            return;
        }
        // A queued refresh already reads the latest members when it runs, so a second one would be
        // redundant.
        if (ThreadDispatcher.getInstance().hasMainMessages(91)) {
            // has already a refresh action, do nothing
            return;
        }
        // E.g. a highlight 1000 ms ago gives 1000 <= 3000, so the refresh waits the full 3000 ms,
        // not the remaining 2000, keeping the highlighted entry in place at least that long.
        long timeDelta = System.currentTimeMillis() - lastRefreshTime;
        if (timeDelta <= DELAY_TIME) {
            // 距上次定位不足最小间隔时延迟刷新
            VoipFacade.logCallNotice(TAG, "Delay to refresh captions, delay time = " + timeDelta);
            ThreadDispatcher.getInstance().postMainDelayedWhat(
                    () -> refreshCaptionsForCall(call), 91, DELAY_TIME);
        } else {
            applyCaptions(captions);
        }
    }

    /**
     * Reads the members when the delayed task runs rather than the list passed to updateCaptions,
     * so the refresh shows the state at the end of the delay.
     */
    private void refreshCaptionsForCall(Call call) {
        applyCaptions(call.eventHub.getMembers());
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void processRecordLocate() {
        Call call = InCallPresenter.getInstance().getCall();
        Bundle bundle = getArguments();
        if (call != null && bundle != null && bundle.containsKey(PARAMS_LOCATION)) {
            int textId = bundle.getInt(PARAMS_LOCATION);
            bundle.remove(PARAMS_LOCATION);
            VoipFacade.logCallNotice(TAG, "processRecordLocate:: locate textId = " + textId);
            // 获取列表的位置
            // 1. 如果列表内容已更新则直接定位
            int position = adapter.getItemPosition(textId);
            // A position below 0 means the entry is not in the adapter yet.
            if (position >= 0) {
                highlightTextAt(textId, position);
                return;
            }

            // 2. 如果列表内容未更新，则请求更新内容后定位
            JaldeNiaLogic.queryJaldeNiaTextWithCallback(
                    call.getCallId(),
                    1L,
                    0,
                    call.isSpecialMode() ? 1 : 0,
                    new JaldeNiaHttpChannel.Callback<String>() {
                        private void locateText(final int textId) {
                            // When the retried lookup still misses, the user gets the same failure
                            // toast as for an error code.
                            int position = adapter.getItemPosition(textId);
                            if (position >= 0) {
                                highlightTextAt(textId, position);
                            } else {
                                VoipFacade.logCallNotice(TAG, "定位失败，查无此项" + textId);
                                onErrorCode(0);
                            }
                        }

                        @Override
                        public void onErrorCode(final int i) {
                            Utils.postToastResShort(R.string.common_operation_failed_retry);
                        }

                        @Override
                        public void onErrorMessage(final String s) {
                            // Error messages go to CallbackErrors with this callback as the
                            // target.
                            CallbackErrors.notifyErrorMessage(this, s);
                        }

                        @Override
                        public void onSuccess(final String s) {
                            // Waits 300 ms on the main thread before looking up the entry again,
                            // since the adapter is touched there.
                            ThreadDispatcher.getInstance().postMainDelayed(
                                    () -> locateText(textId),
                                    300L);
                        }
                    });
        }
    }

    /**
     * 定位到指定文字
     *
     * @param textId   文字的id
     * @param position 文字的位置
     */
    @SuppressLint("NotifyDataSetChanged")
    public void highlightTextAt(final int textId, final int position) {
        // Setting lastRefreshTime starts the DELAY_TIME throttle in updateCaptions, so new
        // captions do not move the list away from the highlighted entry.
        lastRefreshTime = System.currentTimeMillis();
        adapter.highlightTextId = textId;
        // A full rebind redraws every visible row, so the old highlight clears and the new one
        // shows.
        adapter.notifyDataSetChanged();
        layoutManager.scrollToPosition(position);
    }

    /**
     * 应用文本列表数据
     *
     * @param captions 新的数据列表
     */
    public final void applyCaptions(@NonNull final List<ParticipantState> captions) {
        // Any queued delayed refresh is superseded by this apply, so it is dropped.
        ThreadDispatcher.getInstance().cancelMainMessages(91);
        // Must be computed before the new data lands; e.g. with 10 items and last visible 8 it is
        // true, but after adding 5 items 11 <= 8 would be false.
        boolean shouldFocusBottom = isScrollIdle() && isLastItemVisible();
        adapter.refreshCaptionsData(captions);
        if (shouldFocusBottom) {
            gotoLastView.setVisibility(View.GONE);
            layoutManager.scrollToPosition(adapter.getItemCount() - 1);
        } else if (captions.size() - 1 > 0
                && captions.get(captions.size() - 1).getOrder() > lastTextIdHasShowed) {
            // 如果新文字没有显示，显示一键到底的按钮
            gotoLastView.setVisibility(View.VISIBLE);
        }
        // 如果captions列表为空，显示隐藏层；否则隐藏之
        if (captions.isEmpty()) {
            noContentMask.setVisibility(View.VISIBLE);
        } else {
            noContentMask.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefreshCaptions() {
        JaldeNiaDispatch.dispatchRefreshCaptions(this);
    }

    @Override
    public void onCaptionsUpdated() {
        JaldeNiaDispatch.dispatchUpdateCaptions(this);
    }

    @Override
    public void onAutoFillChanged(final boolean autoFill) {
        JaldeNiaDispatch.dispatchAutoFillChanged(this, autoFill);
    }

    @Override
    public void onLoadResult(final int result) {
        JaldeNiaDispatch.dispatchLoadResult(this, result);
    }

    @Override
    public int getRecyclerViewHeight() {
        // Returns 0 before the view is created.
        return recyclerView == null ? 0 : recyclerView.getHeight();
    }

    @Override
    public CaptionsLoadPresenter.CaptionsLoadView getUi() {
        return this;
    }

    /**
     * 列表是否处于静止状态
     *
     * @return true/false
     */
    public final boolean isScrollIdle() {
        // Reflects the last state seen by the scroll listener, which starts at 0.
        return scrollState == RecyclerView.SCROLL_STATE_IDLE;
    }

    /**
     * 最后一条数据是否显示
     *
     * @return true/false
     */
    public boolean isLastItemVisible() {
        // Allows one item of slack: with 10 items it is true when the last visible position is 8
        // or 9; an empty adapter gives -2 <= -1 and counts as true.
        int last = layoutManager.findLastVisibleItemPosition();
        return adapter.getItemCount() - 2 <= last;
    }

    @Override
    public void onCreateFastRecordFailed(final boolean isError) {
        JaldeNiaDispatch.dispatchCreateFastRecordFailed(this, isError);
    }

    @Override
    public void onRecordingCaptionsViewMoreEventNotify(final int event) {
        JaldeNiaDispatch.dispatchCaptionsMoreEvent(this, event);
    }

    @Override
    public void onRecordingChange(final boolean value, final long callId) {
        // Pull-to-refresh follows the recording flag directly.
        swipeLayout.setRefreshEnabled(value);
    }

    @Override
    public void onJaldeNiaMoreRedDotVisibleChanged(final boolean visible) {
        JaldeNiaDispatch.dispatchMoreRedDotVisible(this, visible);
    }

    @Override
    public void onTagListChanged(final boolean ids) {
        JaldeNiaDispatch.dispatchTagListChanged(this, ids);
    }

    @Override
    public void onViewRecordContext(final int context) {
        JaldeNiaDispatch.dispatchViewRecordContext(this, context);
    }

    @Override
    public void openOrCloseCaptionsPanel(final boolean isOpen) {
        JaldeNiaDispatch.dispatchCaptionsPanel(this, isOpen);
    }

    /**
     * 从服务器端拉取记录列表
     */
    public void queryRecordListFromServer() {
        // Loads with the same true flag as onResume, unlike the false used by pull-to-refresh.
        getPresenter().loadCaptions(true);
    }

    /**
     * 刷新内容
     */
    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void refreshCaptions() {
        // Rebinds every row without changing the data, e.g. after tags change.
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置当前页面为速记样式
     */
    public void setIsFastRecord() {
        // Must be called before the view is created, because initView applies the style once;
        // onSaveInstanceState then keeps it across recreation.
        isFastRecord = true;
    }


    /**
     * This class passes tag type 1 from like clicks and 2 from flag clicks.
     */
    public interface LikeMemberPanelListener {
        /**
         * 展开面板
         *
         * @param list    点赞（点灯）列表
         * @param tagType 标签类型
         */
        void openLikeMemberPanel(final List<MemberSortKey> list, @VideoConstant.RecordTagType final int tagType);
    }

    /**
     * Passing null turns flag and like clicks into no-ops.
     */
    public void setRecordListListener(final LikeMemberPanelListener recordListListener) {
        this.recordListListener = recordListListener;
    }
}
