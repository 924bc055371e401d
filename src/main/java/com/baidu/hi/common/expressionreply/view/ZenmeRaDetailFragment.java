/*
 * Bottom sliding panel that shows, for each expression reply on a message, a tab and a page of the
 * users who chose it. Its arguments bundle holds the reply entity, the chat and message keys, and
 * a diff key (expression id joined with expression type) naming the tab to open. onViewCreated
 * must find the views, then wire the listeners and create the adapter, then fill it; the adapter
 * observer then moves the pager to the diff-key tab. Collapsing the panel posts a close event, and
 * paging to an expression asks the logic layer for its full user list when that list is
 * incomplete.
 */
package com.baidu.hi.common.expressionreply.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.expressionreply.adapter.ZenmeRaDetailAdapter;
import com.baidu.hi.common.expressionreply.entity.bean.MsgReplyEntity;
import com.baidu.hi.common.expressionreply.entity.bean.MsgReplyExpEntity;
import com.baidu.hi.common.expressionreply.entity.event.ZenmeRaDetailUserRvChanged;
import com.baidu.hi.common.expressionreply.entity.event.ZenmeRaOpenDetailEvent;
import com.baidu.hi.ui.BaseFragment;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.voice.widget.SlidingUpPanelLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.squareup.otto.Subscribe;

import app.message.ExpressionReplyLogic;

import java.util.List;
import java.util.Objects;

public class ZenmeRaDetailFragment extends BaseFragment implements SlidingUpPanelLayout.PanelSlideListener {

    /**
     * Created in initListener, so refreshAdapter and configureTab must not run before it.
     */
    public ZenmeRaDetailAdapter adapter;
    public SlidingUpPanelLayout panelLayout;
    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    public View dismissView;

    public static final String TAG = "ZenmeRaDetailFragment";

    /**
     * Expression on the selected page, set by the page change callback; it is null until the first
     * page is selected, which queryAllUids checks.
     */
    public MsgReplyExpEntity currentExpEntity;

    public static final String ARGUMENT_KEY_MSG_REPLY = "MSG_REPLY";
    /**
     * Holds the string expId + expType of the expression to select; for example, expId "smile"
     * with type 3 gives "smile3".
     */
    public static final String ARGUMENT_KEY_EXP_DIFF_KEY = "EXP_DIFF_KEY";
    public static final String ARGUMENT_KEY_EXP_CHAT_ID = "EXP_CHAT_ID";
    public static final String ARGUMENT_KEY_EXP_CHAT_TYPE = "EXP_CHAT_TYPE";
    public static final String ARGUMENT_KEY_EXP_MSG_KEY_ONE = "EXP_MSG_KEY_ONE";
    public static final String ARGUMENT_KEY_EXP_MSG_ID_2 = "EXP_MSG_ID_2";

    public ZenmeRaDetailFragment() {
        super(R.layout.fragment_msg_reply_exp_detail_list_dialog);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The order matters: initListener uses the views found by initView, and refreshAdapter
        // needs the adapter that initListener creates.
        initView(view);
        initListener();
        refreshAdapter();

        // Expansion is posted to run 200 ms later rather than set here, so it happens after this
        // layout pass.
        panelLayout.postDelayed(this::expandPanel, 200L);
        // Registers on the bus so onDetailUserListChanged receives list views; onDestroy
        // unregisters.
        HiApplication.getInstance().ottoEventRegister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When shown again, the fragment reloads the adapter from its arguments, reopens the
        // panel, turns touch back on after dismiss disabled it, and refetches the selected
        // expression's users.
        if (!hidden) {
            refreshAdapter();
            // 展开面板
            panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);

            // 设置面板可触摸
            panelLayout.setTouchEnabled(true);
            queryAllUids();
        }
    }

    public final void initListener() {
        panelLayout.addPanelSlideListener(this);
        this.panelLayout.setFadeOnClickListener(this::onFadeClick);
        this.dismissView.setOnClickListener(this::onDismissClick);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Keeps currentExpEntity in step with the visible page, so queryAllUids fetches
                // for the page on screen.
                currentExpEntity = adapter.getItem(position);
                queryAllUids();
            }
        });

        adapter = new ZenmeRaDetailAdapter(this);
        // Every kind of data change realigns the pager with the diff-key tab, since refreshAdapter
        // replaces the whole list and positions can shift.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            private void scrollTabToPosition() {
                int item = findDiffKeyPosition();
                tabLayout.setScrollPosition(item, 0, false);
            }

            private void syncTabWithPage() {
                // 找到这个需要选中的 tab
                int item = findDiffKeyPosition();
                // If the pager already shows the target page, setCurrentItem would change nothing,
                // so only the tab strip is scrolled, posted to run after the current change is
                // handled.
                if (viewPager.getCurrentItem() == item) {
                    // 如果当前就是选中的，则他没变，尝试调整它到中间位置
                    tabLayout.post(this::scrollTabToPosition);
                } else {
                    // 否则需要手动切换下 tab
                    viewPager.setCurrentItem(findDiffKeyPosition(), false);
                }
            }

            @Override
            public void onChanged() {
                syncTabWithPage();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                syncTabWithPage();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                syncTabWithPage();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                syncTabWithPage();
            }
        });

        viewPager.setAdapter(adapter);
        // The mediator asks the adapter to configure each tab and keeps tab selection and pager
        // page in sync.
        new TabLayoutMediator(tabLayout, viewPager, this::configureTab).attach();
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initView(View view) {
        panelLayout = view.findViewById(R.id.exp_detail_sliding_layout);
        tabLayout = view.findViewById(R.id.exp_detail_tab_layout);
        viewPager = view.findViewById(R.id.exp_detail_viewpager);
        dismissView = view.findViewById(R.id.dismiss);
    }

    private void configureTab(@NonNull TabLayout.Tab tab, int position) {
        adapter.onConfigureTab(tab, position);
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void refreshAdapter() {
        // Entities are read from the arguments on each call, so the adapter always shows what the
        // bundle currently holds.
        adapter.setMsgReplyExpEntities(getMsgReplyEntity().getExpEntities(), getChatId(), getChatType(),
                getMsgKeyOne(), getMsgId2());
        adapter.notifyDataSetChanged();
    }

    private void onFadeClick(View click) {
        dismiss();
    }

    private void onDismissClick(View click) {
        dismiss();
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
    }

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
                                    SlidingUpPanelLayout.PanelState newState) {
        // A repeated state is ignored so it cannot post a second close event.
        if (newState == previousState) {
            return;
        }

        if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            // 面板折叠后发送关闭详情的事件
            HiApplication.getInstance().ottoEventPost(new ZenmeRaOpenDetailEvent());
        }

        if (newState == SlidingUpPanelLayout.PanelState.ANCHORED) {
            // ANCHORED 状态会被折叠
            panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    // 展开面板
    private void expandPanel() {
        panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    /**
     * Collapses rather than removing the fragment; onPanelStateChanged then posts the close event,
     * and touch stays off until onHiddenChanged turns it back on.
     */
    public void dismiss() {
        // 折叠面板
        panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

        // 设置面板可不触摸
        panelLayout.setTouchEnabled(false);
    }

    public int findDiffKeyPosition() {
        // Returns the index of the first expression whose expId + expType equals the diff-key
        // argument, or 0 when nothing matches or the list is null. For example, with entities
        // "x"/1 and "y"/2 and key "y2", the result is 1.
        List<MsgReplyExpEntity> expEntities = getMsgReplyEntity().getExpEntities();
        if (expEntities == null) {
            return 0;
        }
        int re;
        for (re = 0; re < expEntities.size(); ++re) {
            MsgReplyExpEntity entity = expEntities.get(re);
            String diffKey = entity.getExpId() + entity.getExpType();
            Bundle arguments = getArguments();
            // Throws when arguments are missing; it is reached only when the list has at least one
            // entry.
            Objects.requireNonNull(arguments);
            if (Objects.equals(diffKey, arguments.getString(ARGUMENT_KEY_EXP_DIFF_KEY))) {
                return re;
            }
        }
        return 0;
    }

    public final long getChatId() {
        // These getters return 0 when no arguments were set, and Bundle getters also return 0 for
        // an absent key.
        if (getArguments() == null) {
            return 0;
        }
        return getArguments().getLong(ARGUMENT_KEY_EXP_CHAT_ID);
    }

    public final long getMsgKeyOne() {
        if (getArguments() == null) {
            return 0;
        }
        return getArguments().getLong(ARGUMENT_KEY_EXP_MSG_KEY_ONE);
    }

    public final long getMsgId2() {
        if (getArguments() == null) {
            return 0;
        }
        return getArguments().getLong(ARGUMENT_KEY_EXP_MSG_ID_2);
    }

    public final int getChatType() {
        if (getArguments() == null) {
            return 0;
        }
        return getArguments().getInt(ARGUMENT_KEY_EXP_CHAT_TYPE);
    }

    @Subscribe
    public void onDetailUserListChanged(ZenmeRaDetailUserRvChanged rvChanged) {
        // Gives the sliding panel the list view of the page that just resumed, replacing the one
        // from the page before.
        panelLayout.setScrollableView(rvChanged.getView());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated.
        HiApplication.getInstance().ottoEventUnregister(this);
    }

    /**
     * 刷新当前页表情回应的用户列表
     */
    public void queryAllUids() {
        // Returns early when no page is selected yet, or when the loaded user ids already reach
        // the expression's sum. For example, sum 5 with 5 ids does nothing, while sum 5 with 3 ids
        // sends a request.
        if (currentExpEntity == null) {
            LogUtil.w(TAG, "[EXP_UI]currentPageZenmeRa is null while queryAllUIds");
            return;
        }

        // 不需要刷
        if (currentExpEntity.getSum() == currentExpEntity.getUIdArray().length) {
            return;
        }

        // Chat and message keys come from the reply entity in the arguments, not from the separate
        // chat arguments.
        MsgReplyEntity replyEntity = getMsgReplyEntity();
        ExpressionReplyLogic.getInstance().refreshReplyDetail(replyEntity.getChatId(), replyEntity.getChatType(),
                currentExpEntity.getExpId(), currentExpEntity.getExpType(),
                replyEntity.getMsgKeyOne(), replyEntity.getMsgId2());
    }

    @NonNull
    public final MsgReplyEntity getMsgReplyEntity() {
        // Never returns null: a missing bundle or entry is logged and replaced by an empty entity,
        // so callers can read it without checks.
        if (getArguments() == null) {
            LogUtil.e(TAG, "[EXP_UI]argument is null while opening detail");
            return new MsgReplyEntity();
        }
        MsgReplyEntity msgReplyEntity = getArguments().getParcelable(ARGUMENT_KEY_MSG_REPLY);
        if (msgReplyEntity == null) {
            LogUtil.e(TAG, "[EXP_UI]msg reply is null while opening detail");
            msgReplyEntity = new MsgReplyEntity();
        }
        return msgReplyEntity;
    }
}
