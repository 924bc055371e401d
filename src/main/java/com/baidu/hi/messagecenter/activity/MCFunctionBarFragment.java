/*
 * Shows a slide-up panel holding two message-center lists, at-me and at-all, in a ViewPager2 where
 * the user changes pages only by tapping the two tab labels. onViewCreated runs setup in a fixed
 * order: it reads the top margin, binds views, builds the child lists, passes them the arguments,
 * attaches listeners and picks the starting tab. It then expands the panel after a delay and
 * registers for Otto events. Tapping a list item reports the current tab, posts a click event with
 * the item's identifiers and dismisses the panel. The fade area and the dismiss view also dismiss
 * it.
 */
package com.baidu.hi.messagecenter.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.messagecenter.adapter.MessageCenterFragmentAdapter;
import com.baidu.hi.messagecenter.entity.MessageCenterEntity;
import com.baidu.hi.messagecenter.otto.MCFunctionBarClickEvent;
import com.baidu.hi.messagecenter.otto.MCFunctionRVChangeEvent;
import com.baidu.hi.ui.SlidingUpPanelFragment;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.voice.widget.SlidingUpPanelLayout;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import listener.ItemClickListener2;

/**
 * Desc：消息中心候选项功能条fragment
 */
public class MCFunctionBarFragment extends SlidingUpPanelFragment {
    public static final String TAG = "MessageCenter";
    public static final int MESSAGE_CENTER_INDEX_AT_ME = 0;
    public static final int MESSAGE_CENTER_INDEX_AT_ALL = 1;
    /**
     * The pager adapter reads this list, and syncFragmentArguments walks it. Its order, at-me then
     * at-all, must match the two index constants.
     */
    public final List<MessageCenterFragment> fragments = new ArrayList<>();

    /**
     * Zero-based page index, updated in onPageSelected and reported one-based when an item is
     * clicked.
     */
    public int currentTab;

    public TextView atMeTab;
    public TextView atAllTab;

    public ViewPager2 viewPager;
    public View dismissView;

    /**
     * 标题单元
     */
    public TextView[] tabs;
    /**
     * 标题 title
     */
    public String[] titles;

    public MessageCenterFragment atMeFragment;
    public MessageCenterFragment atAllFragment;

    public MCFunctionBarFragment() {
        super(R.layout.fragment_mc_function_bar_fragment);
    }

    public final void initListener() {
        // Registers this fragment as a slide listener, which is why onPanelSlide is overridden
        // further down.
        slidingUpPanelLayout.addPanelSlideListener(this);
        slidingUpPanelLayout.setFadeOnClickListener(this::onFadeClick);
        dismissView.setOnClickListener(this::onDismissClick);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Recorded here so the item click listener can report which page the tap came
                // from.
                currentTab = position;
                // Bolds and selects the tab whose index equals the page position, and resets the
                // other tab. This relies on tabs sharing the pager's order.
                for (int i = 0; i < tabs.length; i++) {
                    if (position == i) {
                        tabs[i].setSelected(true);
                        tabs[i].setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    } else {
                        tabs[i].setSelected(false);
                        tabs[i].setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                }
            }
        });
        atMeTab.setOnClickListener(this::onAtMeTabClick);
        atAllTab.setOnClickListener(this::onAtAllTabClick);
    }

    public final void initView(View view) {
        if (getContext() == null) {
            return;
        }
        // The array must hold at least two titles, because entries 0 and 1 are read below.
        titles = getContext().getResources().getStringArray(R.array.message_center_function_bar_titles);
        slidingUpPanelLayout = view.findViewById(R.ViewIds.mc_function_sliding_layout);

        final View root = view.findViewById(R.ViewIds.mc_function_root);

        // Only a positive margin from the arguments overrides the layout's own top margin. The
        // cast requires root to be a direct child of the sliding layout.
        if(marginTop > 0){
            SlidingUpPanelLayout.LayoutParams layoutParams = (SlidingUpPanelLayout.LayoutParams) root.getLayoutParams();
            layoutParams.topMargin = marginTop;
            root.setLayoutParams(layoutParams);
        }

        atMeTab = view.findViewById(R.ViewIds.message_center_tab_at_me);
        atMeTab.setText(titles[0]);

        atAllTab = view.findViewById(R.ViewIds.message_center_tab_at_all);
        atAllTab.setText(titles[1]);

        // The tab order here is the page order: atMe is 0 and atAll is 1.
        tabs = new TextView[]{atMeTab, atAllTab};
        viewPager = view.findViewById(R.ViewIds.mc_function_viewpager);
        dismissView = view.findViewById(R.ViewIds.dismiss);
    }

    public final void initFragments() {
        if (getActivity() == null) {
            return;
        }
        // Creates each list only if this object does not already hold one. Both lists get the same
        // item and behaviour listeners.
        if (atMeFragment == null) {
            atMeFragment = new MessageCenterFragment(1, 2);
            atMeFragment.setOnItemEvent(itemEventListener);
            atMeFragment.setMcListener(mcListener);
        }
        if (atAllFragment == null) {
            atAllFragment = new MessageCenterFragment(1, 3);
            atAllFragment.setOnItemEvent(itemEventListener);
            atAllFragment.setMcListener(mcListener);
        }
        // Appends both lists every time this runs. onViewCreated calls it once per created view.
        fragments.add(atMeFragment);
        fragments.add(atAllFragment);
        final MessageCenterFragmentAdapter adapter = new MessageCenterFragmentAdapter(getChildFragmentManager(), getActivity().getLifecycle(), fragments);
        // The limit equals the title count, for example 2, so both pages stay alive offscreen.
        // Swiping is disabled, leaving tab taps and selectInitialTab as the ways to change pages.
        viewPager.setOffscreenPageLimit(titles.length);
        viewPager.setUserInputEnabled(false);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HiApplication.getInstance().ottoEventUnregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Nothing is done on hide. When shown again, it passes the current arguments to both
        // lists, re-expands the panel and turns touch back on.
        if (hidden) {
            return;
        }
        syncFragmentArguments();
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        slidingUpPanelLayout.setTouchEnabled(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        // Read before initView, because initView applies marginTop to the root view.
        Bundle bundle = getArguments();
        if(bundle != null){
            marginTop = bundle.getInt("fragment_margin_top");
        }

        initView(view);
        initFragments();
        // Must follow initFragments, since before that the list is empty and no list would receive
        // the arguments.
        syncFragmentArguments();
        initListener();
        // Runs after the adapter and the page callback are in place, so selecting a page also
        // updates the tab styling.
        selectInitialTab();

        // 延迟展开面板
        slidingUpPanelLayout.postDelayed(this::expandPanel, 200);
        // Paired with the unregister in onDestroy, so this fragment receives scrollable-view
        // change events only between view creation and destroy.
        HiApplication.getInstance().ottoEventRegister(this);
    }

    public final void selectInitialTab() {
        if (getArguments() != null) {
            int[] counts = getArguments().getIntArray("fragment_msg_count");
            // The array must hold exactly two counts. Otherwise nothing is reported and the pager
            // stays where it is.
            if (counts != null && counts.length == 2) {
                int atMeCount = counts[0];
                int atAllCount = counts[1];
                // At-me wins when both counts are positive. For counts {0, 5}, at-all is chosen:
                // the report gets 2 and the pager moves to page 1. For {0, 0}, nothing happens.
                if (atMeCount > 0) {
                    SoBigDataReport.reportSourceShow(MESSAGE_CENTER_INDEX_AT_ME + 1);
                    viewPager.setCurrentItem(MESSAGE_CENTER_INDEX_AT_ME);
                } else if (atAllCount > 0) {
                    SoBigDataReport.reportSourceShow(MESSAGE_CENTER_INDEX_AT_ALL + 1);
                    viewPager.setCurrentItem(MESSAGE_CENTER_INDEX_AT_ALL);
                }
            }
        }
    }

    public final void syncFragmentArguments() {
        for (MessageCenterFragment fragment : fragments) {
            // Passes this fragment's own argument bundle to each list, so both see the same counts
            // and options.
            fragment.setArguments(getArguments());
        }
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        // dothing
    }

    private void onFadeClick(View view) {
        dismiss();
    }


    private void onDismissClick(View view) {
        dismiss();
    }

    private void onAtMeTabClick(View view) {
        viewPager.setCurrentItem(MESSAGE_CENTER_INDEX_AT_ME);
    }


    private void onAtAllTabClick(View view) {
        viewPager.setCurrentItem(MESSAGE_CENTER_INDEX_AT_ALL);
    }

    private void expandPanel() {
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    @Subscribe
    public void onMCFunctionRVChangeEvent(MCFunctionRVChangeEvent event) {
        // Hands the view named in the event to the sliding layout as its scrollable view.
        slidingUpPanelLayout.setScrollableView(event.getView());
    }

    /**
     * Constant settings shared by both lists. At-all display, follow and at-all are all off, the
     * start time is 0, and deleted data is included.
     */
    public final MessageCenterFragment.McListener mcListener = new MessageCenterFragment.McListener() {
        @Override
        public boolean isShowAtAll() {
            return false;
        }

        @Override
        public boolean isFollowEnabled() {
            return false;
        }

        @Override
        public boolean isAtAllEnabled() {
            return false;
        }

        @Override
        public long getStartTime() {
            return 0;
        }

        @Override
        public boolean isIncludeDeleteData() {
            return true;
        }
    };

    /**
     * Click order matters. The tap is reported using the one-based current tab, then the target
     * id, chat type and both message ids are posted, and only then is the panel dismissed.
     */
    public final ItemClickListener2<MessageCenterEntity> itemEventListener = new ItemClickListener2<MessageCenterEntity>() {
        @Override
        public void onItemClick(int position, View view, MessageCenterEntity messageCenterBean) {
            // 提交当前所在的页面索引
            SoBigDataReport.reportSourceOnly(currentTab + 1);
            HiApplication.getInstance().ottoEventPost(
                    new MCFunctionBarClickEvent(
                            messageCenterBean.getTargetId(),
                            messageCenterBean.getChatType(),
                            messageCenterBean.getsBaseMsgId(),
                            messageCenterBean.getsMsgId2()
                    )
            );
            dismiss();
        }

        @Override
        public void onItemLongClick(int position, View view, MessageCenterEntity messageCenterBean) {
        }
    };

}
