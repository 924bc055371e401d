/*
 * Hosts a sliding-up panel with three record pages in a ViewPager2, whose tabs a TabLayoutMediator
 * builds, and a nested sliding panel that lists the members for a chosen tag. The fragment
 * registers with the JaldeNiaPresenter singleton in initParams and unregisters in onDestroyView;
 * most listener callbacks are passed on to JaldeNiaDispatch with this fragment as the target. Call
 * and recording events set defaultLoadPageFlag, and loadDefaultPage reads it to either shrink the
 * pager to one page with the tabs hidden, or show the tabs and jump to a page. Tab titles take
 * their counts from the current Call and are rebound whenever the tag lists change.
 */
package com.baidu.hi.voice.ai.record.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.baidu.hi.R;
import com.baidu.hi.video.constant.VideoConstant;
import com.baidu.hi.voice.ai.record.adapter.RecordFlagMemberAdapter;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.view.BaseSlidingUpFragment;
import com.baidu.hi.voice.view.InCallActivity;
import com.baidu.hi.voice.view.video.VideoActivity;
import com.baidu.hi.voice.widget.SlidingUpPanelLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.messaging.VoipFacade;

import app.meeting.state2.MemberSortKey;

import galrator.RecordBasePresenter;
import galrator.JaldeNiaDispatch;
import galrator.JaldeNiaListener;
import galrator.JaldeNiaPresenter;

import voice.report.VoiceBigDataReport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JaldeNiaFragment extends BaseSlidingUpFragment<RecordBasePresenter, RecordBasePresenter.RecordBaseView>
        implements RecordBasePresenter.RecordBaseView, RecordListFragment.LikeMemberPanelListener, JaldeNiaListener {
    
    public static final String TAG = "JaldeNiaFragment";
    /**
     * Tab positions follow the fragment order built in initView (record list, flag list with 2,
     * like list with 1), so TAB_AI_SUMMARY shows the fragment built with 2 and TAB_FLAG shows the
     * one built with 1.
     */
    public static final int TAB_ALL = 0;
    public static final int TAB_AI_SUMMARY = 1;
    public static final int TAB_FLAG = 2;
    
    /**
     * The nested member panel is set INVISIBLE whenever it collapses and made visible again only
     * by openLikeMemberPanel.
     */
    public SlidingUpPanelLayout likeMemberPanel;
    public ImageView likeMemberCloseButton;
    public TextView likeMemberTitle;
    public RecyclerView likeMemberList;
    public RecordFlagMemberAdapter likeMemberAdapter;
    
    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    public JaldeNiaPagerAdapter pagerAdapter;
    public ImageView closeButton;
    public TextView titleTips;
    public View tabGroup;
    
    public RecordListFragment recordListFragment;
    public RecordFlagListFragment likeListFragment;
    public RecordFlagListFragment flagListFragment;
    /**
     * Read by loadDefaultPage: 3 selects empty mode, 2 selects TAB_FLAG, and any other value (0 at
     * start, 1 from call or recording events) selects TAB_ALL.
     */
    public int defaultLoadPageFlag = 0;
    
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_smart_record_container;
    }
    
    @Override
    public int getSlidingUpPanelResId() {
        return R.id.record_list_root;
    }
    
    @Override
    public RecordBasePresenter createPresenter() {
        return new RecordBasePresenter();
    }
    
    @Override
    public RecordBasePresenter.RecordBaseView getUi() {
        return this;
    }
    
    @Override
    public void initView(@NonNull View rootView) {
        tabLayout = rootView.findViewById(R.id.smart_record_tab);
        titleTips = rootView.findViewById(R.id.tv_title_tips);
        closeButton = rootView.findViewById(R.id.btn_close);
        tabGroup = rootView.findViewById(R.id.smart_record_tab_group);
        likeMemberPanel = rootView.findViewById(R.id.record_like_member_root);
        likeMemberCloseButton = rootView.findViewById(R.id.img_record_like_member_close);
        likeMemberTitle = rootView.findViewById(R.id.tv_record_like_member_title);
        likeMemberList = rootView.findViewById(R.id.record_like_member_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        likeMemberList.setLayoutManager(layoutManager);
        likeMemberAdapter = new RecordFlagMemberAdapter();
        likeMemberList.setAdapter(likeMemberAdapter);
        // The child fragments are created anew on every initView, and only the record list gets
        // this fragment as its listener.
        recordListFragment = new RecordListFragment();
        recordListFragment.setRecordListListener(this);
        likeListFragment = new RecordFlagListFragment(1);
        flagListFragment = new RecordFlagListFragment(2);
        // The order of this list fixes each page's position and so which tab shows which fragment.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(recordListFragment);
        fragments.add(flagListFragment);
        fragments.add(likeListFragment);
        viewPager = rootView.findViewById(R.id.smart_record_viewpager);
        pagerAdapter = new JaldeNiaPagerAdapter(this, fragments);
        viewPager.setAdapter(pagerAdapter);
        // With saving disabled, ViewPager2 does not restore its current item or page state after
        // recreation, so onResume and loadDefaultPage choose the page.
        viewPager.setSaveEnabled(false);
    }
    
    @Override
    public void initParams() {
        // Paired with removeListener in onDestroyView; presenter callbacks arrive only while the
        // view exists.
        JaldeNiaPresenter.getInstance().addListener(this);
    }
    
    @Override
    public void initListener() {
        // The mediator calls configureTab once for each adapter position, so in empty mode, where
        // the count is 1, only the TAB_ALL tab is created.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> configureTab(tab, position)).attach();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The report codes do not follow the tab index: TAB_ALL sends 1, TAB_AI_SUMMARY
                // sends 3 and TAB_FLAG sends 2.
                if (tab.getPosition() == TAB_ALL) {
                    VoiceBigDataReport.reportNameSourceShow(1, 1);
                } else if (tab.getPosition() == TAB_AI_SUMMARY) {
                    VoiceBigDataReport.reportNameSourceShow(3, 1);
                } else if (tab.getPosition() == TAB_FLAG) {
                    VoiceBigDataReport.reportNameSourceShow(2, 1);
                }
            }
            
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        closeButton.setOnClickListener(this::onCloseClick);
        likeMemberPanel.addPanelSlideListener(new SlidingUpPanelLayout.SimplePanelSlideListener() {
            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                super.onPanelStateChanged(panel, previousState, newState);
                // Transitions into the same state are ignored so visibility and the anchor point
                // are not reset for nothing.
                if (newState == previousState) {
                    return;
                }
                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    likeMemberPanel.setVisibility(View.INVISIBLE);
                } else if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    // Once the panel is expanded, its anchor point is set to 1.0, the fully open
                    // position.
                    likeMemberPanel.setAnchorPoint(1.0F);
                }
            }
        });
        likeMemberPanel.setFadeOnClickListener(this::onLikePanelFadeClick);
        likeMemberCloseButton.setOnClickListener(this::onLikePanelCloseClick);
    }
    
    private void configureTab(TabLayout.Tab tab, int position) {
        if (position == TAB_ALL) {
            tab.setText(R.string.record_all_records_titile);
        } else if (position == TAB_AI_SUMMARY) {
            bindAiSummaryTab(tab);
        } else if (position == TAB_FLAG) {
            bindFlagTab(tab);
        }
    }
    
    private void onCloseClick(View v) {
        closeWithAnim();
    }
    
    private void onLikePanelFadeClick(View v) {
        closedLikeMemberPanel();
    }
    
    private void onLikePanelCloseClick(View v) {
        closedLikeMemberPanel();
    }

    /**
     * Each callback below passes this fragment to a static JaldeNiaDispatch method instead of
     * handling the event here.
     */
    @Override
    public void onRefreshCaptions() {
        JaldeNiaDispatch.dispatchRefreshCaptions(this);
    }

    @Override
    public void onCaptionsUpdated() {
        JaldeNiaDispatch.dispatchUpdateCaptions(this);
    }

    @Override
    public void onAutoFillChanged(boolean enable) {
        JaldeNiaDispatch.dispatchAutoFillChanged(this, enable);
    }

    @Override
    public void onLoadResult(int loadResult) {
        JaldeNiaDispatch.dispatchLoadResult(this, loadResult);
    }

    @Override
    public void onCreateFastRecordFailed(boolean isHoverClick) {
        JaldeNiaDispatch.dispatchCreateFastRecordFailed(this, isHoverClick);
    }


    @Override
    public void onRecordingCaptionsViewMoreEventNotify(int viewMoreEvent) {
        JaldeNiaDispatch.dispatchCaptionsMoreEvent(this,viewMoreEvent);
    }
    
    @Override
    public void onTagListChanged(boolean isSelfTagChanged) {
        // getTabAt returns null when the mediator has built fewer tabs, as in empty mode with one
        // tab, and the null checks then skip the rebind.
        TabLayout.Tab flagTab = tabLayout.getTabAt(TAB_FLAG);
        if (flagTab != null) {
            bindFlagTab(flagTab);
        }
        TabLayout.Tab aiSummaryTab = tabLayout.getTabAt(TAB_AI_SUMMARY);
        if (aiSummaryTab != null) {
            bindAiSummaryTab(aiSummaryTab);
        }
    }
    
    public final void bindFlagTab(@NonNull TabLayout.Tab tab) {
        // Without a current call the tab keeps whatever text it had before.
        Call call = InCallPresenter.getInstance().getCall();
        if (call != null) {
            String title = getString(R.string.record_flag_title, call.eventHub.getAudienceCount());
            tab.setText(title);
        }
    }
    
    public final void bindAiSummaryTab(@NonNull TabLayout.Tab tab) {
        Call call = InCallPresenter.getInstance().getCall();
        if (call != null) {
            String title = getString(R.string.record_flag_ai_summary, call.eventHub.getTotalCount());
            tab.setText(title);
        }
    }
    
    @Override
    public void openLikeMemberPanel(List<MemberSortKey> members, @VideoConstant.RecordTagType int flagType) {
        // A null or empty member list leaves the panel closed.
        if (members == null || members.isEmpty()) {
            return;
        }
        VoipFacade.logCallNotice(TAG, "openLikeMemberPanel, flagType = " + flagType);
        // The list is copied before sorting so the caller's list keeps its order; the sort uses
        // MemberSortKey's natural ordering.
        List<MemberSortKey> tempMembers = new ArrayList<>(members);
        Collections.sort(tempMembers);
        updateLikeMemberPanel(tempMembers, flagType);
        likeMemberPanel.setVisibility(View.VISIBLE);
        likeMemberPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }
    
    public final void updateLikeMemberPanel(@NonNull List<MemberSortKey> members, @VideoConstant.RecordTagType int flagType) {
        // flagType 1 picks the "like" title and any other value the "flag" title; both are
        // formatted with the member count, so 4 members put 4 in the title.
        String title = flagType == 1
                ? getString(R.string.record_flag_member_title_like, members.size())
                : getString(R.string.record_flag_member_title_flag, members.size());
        likeMemberTitle.setText(title);
        likeMemberAdapter.updateData(members);
    }
    
    public void closedLikeMemberPanel() {
        likeMemberPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }
    
    @Override
    public void closeWithAnim() {
        // With the member panel open, the first close only collapses that panel; a second close
        // runs the base class close animation.
        if (likeMemberPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            closedLikeMemberPanel();
            return;
        }
        super.closeWithAnim();
    }
    
    @Override
    public void closeFragment() {
        // If the host activity is of neither type, nothing is closed.
        FragmentActivity activity = getActivity();
        if (activity instanceof VideoActivity) {
            ((VideoActivity) activity).closeJaldeNiaFragment();
        } else if (activity instanceof InCallActivity) {
            ((InCallActivity) activity).closeJaldeNiaFragment();
        }
    }

    @Override
    public void openOrCloseCaptionsPanel(boolean open) {
        // Only a close request is handled; open == true does nothing here.
        if (!open) {
            closeWithAnim();
        }
    }

    @Override
    public void onJaldeNiaMoreRedDotVisibleChanged(boolean show) {
        JaldeNiaDispatch.dispatchMoreRedDotVisible(this, show);
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle arguments = getArguments();
        // The location argument is used once and removed, so later resumes fall back to
        // loadDefaultPage.
        if (arguments != null && arguments.containsKey("location")) {
            int location = arguments.getInt("location");
            arguments.remove("location");
            onViewRecordContext(location);
        } else {
            loadDefaultPage();
        }
    }
    
    @Override
    public void onViewRecordContext(int context) {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        // A connecting call selects flag 1 (tabs shown on TAB_ALL); any other state selects 3
        // (empty single page).
        defaultLoadPageFlag = call.isConnectingState() ? 1 : 3;
        // The record list's existing arguments are reused so that other keys survive next to
        // location.
        Bundle bundle = recordListFragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("location", context);
        recordListFragment.setArguments(bundle);
        loadDefaultPage();
    }
    
    @Override
    public void onRecordingChange(boolean isRecording, long recordingTimeMills) {
        // Recording selects flag 1 (tabs, TAB_ALL); stopping selects 3 (empty mode).
        setDefaultLoadPageFlag(isRecording ? 1 : 3);
        loadDefaultPage();
    }
    
    public final void loadDefaultPage() {
        VoipFacade.logCallNotice(TAG, "loadDefaultPage::" + defaultLoadPageFlag);
        // In empty mode the tab group and tips are hidden and the adapter reports one page, so
        // only the record list can be shown.
        if (defaultLoadPageFlag == 3) {
            tabGroup.setVisibility(View.GONE);
            titleTips.setVisibility(View.GONE);
            pagerAdapter.setEmptyMode(true);
        } else {
            int page = defaultLoadPageFlag == 2 ? TAB_FLAG : TAB_ALL;
            pagerAdapter.setEmptyMode(false);
            tabGroup.setVisibility(View.VISIBLE);
            titleTips.setVisibility(View.VISIBLE);
            // The jump is skipped during a fake drag and is done without smooth scrolling.
            if (!viewPager.isFakeDragging()) {
                viewPager.setCurrentItem(page, false);
            }
        }
    }
    
    public void setDefaultLoadPageFlag(int defaultLoadPageFlag) {
        this.defaultLoadPageFlag = defaultLoadPageFlag;
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the record list resets its RecyclerView; hiding
        // does nothing.
        if (hidden) {
            return;
        }
        if (recordListFragment != null) {
            recordListFragment.resetRecyclerView();
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        JaldeNiaPresenter.getInstance().removeListener(this);
    }

    /**
     * Serves a fixed list of fragment instances; in empty mode it reports a count of 1, so only
     * position 0 is reachable.
     */
    public static class JaldeNiaPagerAdapter extends FragmentStateAdapter {
        
        public final List<Fragment> fragments;
        public boolean isEmptyMode;
        
        public JaldeNiaPagerAdapter(Fragment fragment, List<Fragment> fragments) {
            super(fragment);
            this.fragments = fragments;
            this.isEmptyMode = false;
        }
        
        @SuppressLint("NotifyDataSetChanged")
        public void setEmptyMode(boolean isEmpty) {
            isEmptyMode = isEmpty;
            notifyDataSetChanged(); // update page size
        }
        
        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Returns the instances held in the list, not new fragments, so each page stays the
            // object created in initView.
            return fragments.get(position);
        }
        
        @Override
        public int getItemCount() {
            return isEmptyMode ? 1 : fragments.size();
        }
    }
}
