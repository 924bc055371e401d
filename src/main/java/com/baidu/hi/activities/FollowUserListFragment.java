/*
 * Shows the list of followed contacts in a RecyclerView inside a section that is hidden whenever
 * no one is followed. The fragment registers a weakly held handler with UIEvent for its whole
 * lifetime. A follow-change message runs refreshContacts, as the first onViewCreated does.
 * refreshContacts loads the list on a TaskExecutor thread and posts back to the main thread to
 * create or refill the adapter. The page layout and row layout come from arguments, and an
 * optional wrap-content layout manager sizes the list to fit all rows without scrolling.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feature.AddressBookToggles;

import com.baidu.hi.R;
import com.baidu.hi.adapter.ContactRecentAdapter2;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.logic.FollowLogic;
import com.baidu.hi.task.views.v2.TaskItemDecoration;
import com.baidu.hi.ui.BaseFragment;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 展示关注用户列表
 * <p>
 * 支持自定义布局以及自定义适配器的布局
 */
public class FollowUserListFragment extends BaseFragment {

    /**
     * Argument keys read in onCreate; a value of 0 under either key means no custom layout was
     * given.
     */
    public static final String LAYOUT_KEY = "KEY_CUSTOM_LAYOUT";
    public static final String ADAPTER_LAYOUT_KEY = "KEY_CUSTOM_ADAPTER_LAYOUT";

    /**
     * Zero until onCreate, where a 0 from the arguments is replaced by the default fragment
     * layout; onCreateView inflates whatever is stored here.
     */
    public int layoutId = 0;

    /**
     * Passed unchanged to the adapter when it is first built; unlike layoutId, 0 is not replaced
     * here.
     */
    public int adapterLayoutId = 0;

    /**
     * Registered with UIEvent in onCreate and unregistered in onDestroy, so refresh messages
     * arrive only between those two calls.
     */
    public final Handler handler = new WeakFragmentHandler(this);

    public View contentLayout;
    public RecyclerView recyclerView;

    /**
     * Written on a TaskExecutor thread in loadContacts and read on the main thread in
     * refreshAdapter, which runs only after the post that follows the write.
     */
    public List<Friend> contacts;
    public ContactRecentAdapter2 adapter;

    /**
     * Read only in onViewCreated to choose the layout manager, so setAutoHeight must be called
     * before the view is created to have any effect.
     */
    public boolean autoHeight = true;
    public ContactRecentAdapter2.OnItemClickListener contactClickListener;

    /**
     * Holds the fragment only weakly, so the UIEvent registration does not keep a destroyed
     * fragment in memory; once the fragment has been collected, messages are dropped.
     */
    public static class WeakFragmentHandler extends Handler {
        public final WeakReference<FollowUserListFragment> fragmentRef;

        public WeakFragmentHandler(@NonNull FollowUserListFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            final FollowUserListFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.handleRefreshMessage(msg);
        }
    }

    /**
     * Pass 0 for either layout to keep the default behaviour applied in onCreate.
     */
    public static FollowUserListFragment newInstance(@LayoutRes int resId, @LayoutRes int adapterResId) {
        FollowUserListFragment fragment = new FollowUserListFragment();
        Bundle args = new Bundle();
        args.putInt(LAYOUT_KEY, resId);
        args.putInt(ADAPTER_LAYOUT_KEY, adapterResId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the single message code below triggers work; every other code is ignored.
     */
    public void handleRefreshMessage(Message msg) {
        switch (msg.what) {
            case 10496:
                //关注信息发生变化
                refreshContacts();
                break;
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void refreshContacts() {
        if (FollowLogic.getInstance().getFollowPersonIds().isEmpty()) {
            //关注列表没有数据时，不展示关注单聊列表
            contentLayout.setVisibility(View.GONE);
            //其他情况均展示关注列表（包括无关注对方的特别关注入口）
            return;
        }
        // Loading runs off the main thread; loadContacts then posts refreshAdapter to the main
        // looper, so views are only touched on the UI thread.
        TaskExecutor.getInstance().execute(this::loadContacts);
    }

    private void loadContacts() {
        contacts = FollowLogic.getInstance().getFollowList();
        new Handler(Looper.getMainLooper()).post(this::refreshAdapter);
    }

    /**
     * The first call builds the adapter and attaches it; later calls reuse it, replacing its data
     * and redrawing every row. Click listeners are wired only on that first build, so a listener
     * set afterwards does not reach the existing adapter.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new ContactRecentAdapter2(contacts, adapterLayoutId);
            if (contactClickListener != null) {
                adapter.setHeadClickListener(contactClickListener);
                adapter.setItemClickListener(contactClickListener);
            }
            if (recyclerView != null) {
                recyclerView.setAdapter(adapter);
            }
        } else {
            adapter.setDataSets(contacts);
            adapter.notifyDataSetChanged();
        }

        // Makes the section visible again after refreshContacts may have hidden it for an empty
        // follow list.
        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIEvent.getInstance().register(handler);
        if (getArguments() != null) {
            layoutId = getArguments().getInt(LAYOUT_KEY, 0);
            adapterLayoutId = getArguments().getInt(ADAPTER_LAYOUT_KEY, 0);
        }
        // Falls back to the built-in layout when no arguments were given or the caller passed 0.
        if (layoutId == 0) {
            layoutId = R.layout.fragment_follow_user_list;
        }
    }

    @Override
    public void onDestroy() {
        UIEvent.getInstance().unregister(handler);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentLayout = view.findViewById(R.ViewIds.follow_user_layout);
        recyclerView = (RecyclerView) view.findViewById(R.ViewIds.follow_user_listView);
        // WrapContentLayoutManager makes the list as tall as all its rows and turns off its own
        // vertical scrolling; the plain manager scrolls within the height it is given.
        recyclerView.setLayoutManager(autoHeight ? new WrapContentLayoutManager(getContext()) : new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new TaskItemDecoration(getContext(),
           getResources().getDimensionPixelSize(R.dimen.conversation_list_divider_left_space), 0, 1));
        // With the followed-star feature off, the title's compound drawables are cleared; this
        // only happens when the title view is a TextView.
        if (!AddressBookToggles.isFollowedStarEnabled()) {
            View title = view.findViewById(R.ViewIds.follow_user_title);
            if (title instanceof TextView) {
                //移除右侧的特别关注入口
                ((TextView) title).setCompoundDrawables(null, null, null, null);
            }
        }
        // First load; later loads come from follow-change messages on the handler.
        refreshContacts();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(layoutId, null);
    }

    public void setAutoHeight(boolean autoHeight) {
        this.autoHeight = autoHeight;
    }

    /**
     * Must be set before the first adapter build in refreshAdapter for the listener to reach item
     * and head clicks.
     */
    public void setOnContactClickListener(ContactRecentAdapter2.OnItemClickListener listener) {
        this.contactClickListener = listener;
    }

    /*
     * 按首项高度乘以项数测量列表总高度，使所有子元素完整展示，且不可纵向滚动
     * */
    public static class WrapContentLayoutManager extends LinearLayoutManager {

        public WrapContentLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }

        /**
         * Measures only the row at position 0 and multiplies, so the height is exact only when
         * every row matches it. Example: a 60px row with 4px top and bottom margins and no padding
         * gives 68px, and 5 rows give 340px, passed to the base class as an EXACTLY height spec.
         * With no items the height stays 0.
         */
        @Override
        public void onMeasure(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, int widthSpec, int heightSpec) {
            int height = 0;
            if (getItemCount() > 0 && state.getItemCount() > 0) {
                View view = recycler.getViewForPosition(0);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                height = view.getMeasuredHeight() + getPaddingTop() + getPaddingBottom()
                        + params.topMargin + params.bottomMargin;
                height *= getItemCount();
            }
            super.onMeasure(recycler, state, widthSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        }
    }
}
