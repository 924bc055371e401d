/*
 * Fragment for one message center list. onCreateView builds the views, the list adapter, the
 * scroll and refresh listeners and the view model observer. Loading is held back until the first
 * onResume, and later loads come from pull-to-refresh and the reload event on the shared UIEvent
 * bus. loadData passes tabType, fragmentType, the host's McListener settings and the chat from the
 * arguments to the view model. The view model posts a list, and the observer then shows either the
 * rows or the empty layout. The handler is registered only while the view exists.
 */
package com.baidu.hi.messagecenter.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.chat.viewstub.EmptyLayoutStubCallback;
import com.baidu.hi.messagecenter.adapter.MessageCenterListAdapter;
import com.baidu.hi.messagecenter.entity.MessageCenterEntity;
import com.baidu.hi.messagecenter.entity.MessageCenterUtils;
import com.baidu.hi.messagecenter.otto.MCFunctionRVChangeEvent;
import com.baidu.hi.messagecenter.viewmodel.AtMeTabViewModel;
import com.baidu.hi.messagecenter.viewmodel.MessageCenterViewModel;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.widget.LocatedLinearLayoutManager;

import java.lang.ref.WeakReference;

import app.messagecenter2.MessageCenterManager;
import listener.ItemClickListener2;

/**
 * 消息中心消息列表页：tabType 是查询类型（1 @消息，4 关注），fragmentType 是子 tab（见 MessageCenterUtils）。
 * 子类（会话、未读）换用自己的列表与数据。
 */
public class MessageCenterFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "MessageCenterFragment";

    /**
     * The hosts' settings for one list. Every method has a default, so a host overrides only what
     * it sets.
     */
    public interface McListener {
        /**
         * 0 is the default for both ids; this fragment's own code never reads them.
         */
        default long getParentId() {
            return 0;
        }

        default long getGroupId() {
            return 0;
        }

        default boolean isEditMode() {
            return false;
        }

        default boolean isSearchMode() {
            return false;
        }

        default boolean isMultiSelectMode() {
            return false;
        }

        default boolean isFromFunctionBar() {
            return false;
        }

        default boolean isShowAtAll() {
            return true;
        }

        default boolean isFollowEnabled() {
            return false;
        }

        default boolean isAtAllEnabled() {
            return true;
        }

        /**
         * Lower bound of the base message id queried, 0 for none.
         */
        default long getStartTime() {
            return 0;
        }

        /**
         * Also lists rows whose at/follow flag is set to a value other than 1.
         */
        default boolean isIncludeDeleteData() {
            return false;
        }
    }

    /**
     * Stateless fallback used when no host listener is set, so every setting takes its default.
     */
    public static final McListener DEFAULT_MC_LISTENER = new McListener() {
    };

    /**
     * UIEvent holds the handler; the weak reference lets the fragment go while it is registered.
     */
    public static class McHandler extends Handler {
        public final WeakReference<MessageCenterFragment> fragmentRef;

        public McHandler(MessageCenterFragment fragment) {
            super(Looper.getMainLooper());
            // Bound to the main looper, so handleMessage runs on the UI thread whichever thread
            // sent the message.
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            final MessageCenterFragment fragment = fragmentRef.get();
            // The reference is cleared once the fragment has been collected; a message that
            // arrives after that is dropped.
            if (fragment != null) {
                fragment.handleMessage(msg);
            }
        }
    }

    public int tabType;
    public int fragmentType;

    public View loading;
    public View root;
    public View followsEmpty;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public View containerDivider;
    public final EmptyLayoutStubCallback emptyLayoutStub = new EmptyLayoutStubCallback();

    public ItemClickListener2<MessageCenterEntity> onItemEvent;
    public McListener mcListener;
    public MessageCenterViewModel viewModel;
    public MessageCenterListAdapter listAdapter;
    public final McHandler handler = new McHandler(this);
    /**
     * Set on the first onResume, so the first load runs only once per fragment instance.
     */
    public boolean visibled;

    /**
     * Android recreates fragments through this constructor, which shows the at-me list.
     */
    public MessageCenterFragment() {
        // Android calls this constructor when it restores a fragment, so a restored fragment shows
        // the at-me sub tab of the at query whatever it showed before.
        this(MessageCenterManager.KEY_AT, MessageCenterUtils.SUB_TAB_AT_ME);
    }

    public MessageCenterFragment(int tabType, int fragmentType) {
        this.tabType = tabType;
        this.fragmentType = fragmentType;
    }

    public void setOnItemEvent(ItemClickListener2<MessageCenterEntity> onItemEvent) {
        this.onItemEvent = onItemEvent;
        // The adapter exists only after onCreateView; if the listener is set before then,
        // onCreateView hands it to the adapter.
        if (listAdapter != null) {
            listAdapter.setItemEventListener(onItemEvent);
        }
    }

    public void setMcListener(McListener mcListener) {
        this.mcListener = mcListener;
    }

    public McListener getMcListener() {
        // Never returns null, so callers can read settings without a null check.
        return mcListener != null ? mcListener : DEFAULT_MC_LISTENER;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_center, container, false);
        loading = view.findViewById(R.id.message_center_loading);
        root = view.findViewById(R.id.root);
        followsEmpty = view.findViewById(R.id.follows_empty_view);
        refreshLayout = view.findViewById(R.id.custom_refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.C_7, null));
        refreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        recyclerView = view.findViewById(R.id.message_center_recyclerview);
        layoutManager = new LocatedLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        root.setBackgroundColor(getResources().getColor(R.color.L_11, null));
        listAdapter = new MessageCenterListAdapter(getContext(), tabType);
        listAdapter.setItemEventListener(onItemEvent);
        // Runs before setAdapter, so the first rows are already shown without animation.
        disableDefaultAnimator();
        recyclerView.setAdapter(listAdapter);
        containerDivider = view.findViewById(R.id.container_divider);
        // Both calls depend on the views found above, so they must come after them. initViewModel
        // also needs the view lifecycle owner, which exists once onCreateView is called.
        initListener();
        initViewModel();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroyView, so the handler receives events only while
        // the view exists.
        UIEvent.getInstance().register(handler);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UIEvent.getInstance().unregister(handler);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pager resumes only the page on screen, so the sliding panel follows its list.
        if (recyclerView != null) {
            // This runs on every resume, not only the first, so the sliding panel follows the page
            // that is on screen.
            HiApplication.getInstance().ottoEventPost(new MCFunctionRVChangeEvent(recyclerView));
        }
        if (!visibled) {
            visibled = true;
            firstVisible();
        }
    }

    /**
     * The list loads when its page is first shown.
     */
    public void firstVisible() {
        loadData();
    }

    public void initViewModel() {
        // Scoped to this fragment, so the data survives a view rebuild. AtMeTabViewModel is used
        // for every tabType and fragmentType.
        viewModel = new ViewModelProvider(this).get(AtMeTabViewModel.class);
        // Bound to the view lifecycle, so a recreated view gets a fresh observer and the old one
        // stops.
        viewModel.getAllData().observe(getViewLifecycleOwner(), list -> {
            if (loading != null) {
                loading.setVisibility(View.GONE);
            }
            // A null list and an empty list both lead to the empty layout, and the adapter is
            // cleared first.
            if (list != null && !list.isEmpty()) {
                followsEmpty.setVisibility(View.GONE);
                emptyViewDismiss();
                recyclerView.setVisibility(View.VISIBLE);
                listAdapter.setEntities(list);
            } else {
                listAdapter.setEntities(null);
                showEmptyView();
            }
        });
    }

    /**
     * Queries this tab's rows, limited to the chat in the arguments when one is given.
     */
    public void loadData() {
        // Before onCreateView there is no view model, so an early reload event or refresh does
        // nothing.
        if (viewModel == null) {
            return;
        }
        // Without arguments, or without these keys (Bundle returns 0 for missing numbers), both
        // stay 0 and the query has no chat limit.
        long chatId = 0;
        int chatType = 0;
        final Bundle arguments = getArguments();
        if (arguments != null) {
            chatId = arguments.getLong(MessageCenterUtils.KEY_CHAT_ID);
            chatType = arguments.getInt(MessageCenterUtils.KEY_CHAT_TYPE);
        }
        final McListener listener = getMcListener();
        LogUtil.d(TAG, "loadData " + tabType + " " + fragmentType + " " + chatId + " " + chatType);
        // initParams must come before initData, because initData runs the query with the type,
        // start time and delete flag set here.
        viewModel.initParams(tabType, fragmentType, listener.getStartTime(), listener.isIncludeDeleteData());
        viewModel.initData(chatId, chatType, listener.isFollowEnabled());
    }

    /**
     * 12394 is the event both message center tabs take as a full reload.
     */
    public void handleMessage(Message msg) {
        // Every other message on the bus is ignored.
        if (msg.what == 12394) {
            loadData();
        }
    }

    public void initListener() {
        refreshLayout.setOnRefreshListener(this);
        // 列表滚动到顶部且静止时隐藏分割线
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (containerDivider == null) {
                    return;
                }
                // canScrollVertically(-1) is false only at the top, so the divider hides only when
                // the list rests at the top. While scrolling, or when resting anywhere else, it
                // shows.
                if (!recyclerView.canScrollVertically(-1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    containerDivider.setVisibility(View.GONE);
                } else {
                    containerDivider.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // The spinner stops at once and does not wait for the data; the observer updates the list
        // when the new rows are posted.
        refreshLayout.setRefreshing(false);
        loadData();
    }

    public void showEmptyView() {
        // Hides both the list and the follow-empty view before the stub shows, so only the empty
        // layout is visible.
        recyclerView.setVisibility(View.GONE);
        followsEmpty.setVisibility(View.GONE);
        emptyLayoutStub.showForTypeWithText(root, getNoResultMessage(), null,
                EmptyLayoutStubCallback.TYPE_EMPTY_RESULT_FALLBACK, null);
    }

    public void emptyViewDismiss() {
        emptyLayoutStub.hide();
    }

    public String getNoResultMessage() {
        return getString(R.string.loading_no_data);
    }

    /**
     * 关闭列表默认的item动画
     */
    public void disableDefaultAnimator() {
        // Setting all four durations to 0 and turning off change animations makes
        // notifyDataSetChanged redraw rows at once, without flicker.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator != null) {
            animator.setAddDuration(0);
            animator.setChangeDuration(0);
            animator.setMoveDuration(0);
            animator.setRemoveDuration(0);
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }
}
