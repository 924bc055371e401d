/*
 * Hosts PinMsgFragment as a child inside a sliding-up panel that expands 200 ms after the view is
 * created and collapses on dismiss. onViewCreated reads the top margin, looks up the views,
 * attaches the child and sets the listeners, in that order, because each step uses fields the one
 * before fills. Tapping a pinned item posts an MCFunctionBarClickEvent on the app's otto bus and
 * collapses the panel. An MCFunctionRVChangeEvent from the bus sets which view the panel treats as
 * scrollable.
 */
package com.baidu.hi.labelmsgs.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.messagecenter.otto.MCFunctionBarClickEvent;
import com.baidu.hi.messagecenter.otto.MCFunctionRVChangeEvent;
import com.baidu.hi.ui.SlidingUpPanelFragment;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.voice.widget.SlidingUpPanelLayout;
import com.squareup.otto.Subscribe;

import listener.ItemClickListener2;

public class PinFunctionBarFragment extends SlidingUpPanelFragment {

    public PinMsgFragment msgFragment;
    //控件
    public View dismissView;

    public PinFunctionBarFragment() {
        super(R.layout.fragment_pin_function_bar_fragment);
    }

    /**
     * The blank-area and fade-area clicks both dismiss. They differ only in the source value
     * passed to the report.
     */
    private void onDismissClick(View view) {
        SoBigDataReport.reportWithSource("10005.3.7", 1);
        dismiss();
    }

    private void onFadeClick(View view) {
        SoBigDataReport.reportWithSource("10005.3.7", 4);
        dismiss();
    }

    /**
     * Only collapses the panel and turns off touch, so the fragment stays in place.
     * onHiddenChanged turns touch back on when it is shown again.
     */
    @Override
    public void dismiss() {
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        slidingUpPanelLayout.setTouchEnabled(false);
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {

    }

    @SuppressLint("NotifyDataSetChanged")
    public final void initListener() {
        //添加面板滑动监听
        slidingUpPanelLayout.addPanelSlideListener(this);

        //设置页面半透明背景点击事件
        slidingUpPanelLayout.setFadeOnClickListener(this::onFadeClick);

        //设置dialog空白页区域点击事件
        dismissView.setOnClickListener(this::onDismissClick);
    }

    public final void initView(View view) {
        if (getContext() == null) {
            return;
        }
        slidingUpPanelLayout = view.findViewById(R.id.mc_function_sliding_layout);
        View rvContainer = view.findViewById(R.id.mc_function_root);
        if (marginTop > 0) {
            // The cast requires the container's layout params to be
            // SlidingUpPanelLayout.LayoutParams, so the container must be a direct child of that
            // layout.
            ViewGroup.MarginLayoutParams params = (SlidingUpPanelLayout.LayoutParams) rvContainer.getLayoutParams();
            params.topMargin = marginTop;
            rvContainer.setLayoutParams(params);
        }
        dismissView = view.findViewById(R.id.dismiss);
    }

    public final ItemClickListener2<ChatInformation> itemEventListener = new ItemClickListener2<ChatInformation>() {
        @Override
        public void onItemClick(int index, View view, ChatInformation chatInformation) {
            // 点击定位消息
            HiApplication.getInstance().ottoEventPost(new MCFunctionBarClickEvent(chatInformation.getChatId(), chatInformation.getMsgType(), chatInformation.getMsgKeyOne(), chatInformation.getMsgid2()));
            PinFunctionBarFragment.this.dismiss();
        }

        @Override
        public void onItemLongClick(int index, View view, ChatInformation chatInformation) {

        }
    };

    /**
     * 添加消息列表fragment
     */
    public final void addMsgFragment() {
        // A child already restored into frame_layout is reused rather than added a second time.
        // Both branches give the child this fragment's item listener, and a new child receives
        // this fragment's own arguments.
        Fragment existing = getChildFragmentManager().findFragmentById(R.id.frame_layout);
        if (existing instanceof PinMsgFragment) {
            msgFragment = (PinMsgFragment) existing;
            msgFragment.setOnItemEvent(itemEventListener);
            return;
        }
        msgFragment = new PinMsgFragment();
        msgFragment.setOnItemEvent(itemEventListener);
        msgFragment.setArguments(getArguments());
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.frame_layout, msgFragment);
        transaction.commit();
    }

    /**
     * 推出页面
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated. Until this runs, the bus keeps delivering
        // MCFunctionRVChangeEvent here.
        HiApplication.getInstance().ottoEventUnregister(this);

    }

    /**
     * 重新显示时展开面板
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            return;
        }
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        slidingUpPanelLayout.setTouchEnabled(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key reads as 0, so initView then applies no top margin.
            this.marginTop = bundle.getInt("fragment_margin_top");
        }
        initView(view);
        addMsgFragment();
        initListener();

        slidingUpPanelLayout.postDelayed(this::expandPanel, 200);
        //注册点击切换rv事件
        HiApplication.getInstance().ottoEventRegister(this);
    }

    private void expandPanel() {
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    @Subscribe
    public void onMCFunctionRVChangeEvent(MCFunctionRVChangeEvent event) {
        slidingUpPanelLayout.setScrollableView(event.getView());
    }

}
