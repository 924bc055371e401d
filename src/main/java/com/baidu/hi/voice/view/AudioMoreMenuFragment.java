/*
 * Shows the in-call "more" menu as a four-column grid inside a sliding-up panel, filled with the
 * items DialMenuPresenter supplies. The base class inflates the layout and calls initView, which
 * builds the grid and its adapter, before initParams, which sizes the panel and loads the items,
 * so the adapter exists by the time data arrives. Presenter callbacks come back through this
 * fragment and go on to the hosting InCallActivity to open settings, toggle the dial keyboard or
 * hide the menu.
 */
package com.baidu.hi.voice.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.MoreMenuItem;
import com.baidu.hi.voice.persenter.DialMenuPresenter;

import java.util.List;

/**
 * 语音通话更多菜单页面
 */
public class AudioMoreMenuFragment
        extends BaseSlidingUpFragment<DialMenuPresenter, DialMenuPresenter.DialMenuView>
        implements DialMenuPresenter.DialMenuView {
    public static final String TAG = "AudioMoreMenuFragment";

    /**
     * Grid span; initParams also uses it to count two full rows when deciding the panel height.
     */
    public static final int COLUMN_COUNT = 4;

    public RecyclerView recyclerView;
    public AudioMoreMenuAdapter adapter;

    @Override
    public void closeFragment() {
        // Only an InCallActivity host can hide the menu; under any other host, or once detached,
        // this does nothing.
        if (getActivity() != null && getActivity() instanceof InCallActivity) {
            ((InCallActivity) getActivity()).showOrHideMoreMenu(false);
        }
    }

    @Override
    public void initParams() {
        ConstraintLayout moreMenuRoot = rootView.findViewById(R.id.audio_more_menu_root);
        List<MoreMenuItem> menuItems = getPresenter().getMenuItems();
        ViewGroup.LayoutParams rootParam = moreMenuRoot.getLayoutParams();
        // More than two full rows (over 8 items) fixes the root at 260dp so the grid scrolls
        // inside it; for example 9 items make three rows and get 260dp, while 8 items wrap to
        // their content.
        if (menuItems.size() > COLUMN_COUNT * 2) {
            rootParam.height = Utils.dpToPx(260.0f);
        } else {
            rootParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        moreMenuRoot.setLayoutParams(rootParam);
        // adapter is non-null here because initView, which creates it, runs before initParams in
        // BaseSlidingUpFragment.onCreateView.
        adapter.updateData(menuItems);
    }

    @Override
    public void initView(@NonNull View rootView) {
        recyclerView = rootView.findViewById(R.id.menu_recyclerview);
        setupRecyclerView();
    }

    @Override
    public void initListener() {

    }

    /**
     * open mute join setting page
     */
    @Override
    public void openMuteJoinSettingPage() {
        // Skipped while the host is finishing, so no settings screen is opened on a closing
        // activity.
        if (getActivity() != null && getActivity() instanceof InCallActivity && !getActivity().isFinishing()) {
            ((InCallActivity) getActivity()).openAudioConfSettingFragment();
        }
    }

    /**
     * 设置 recyclerView
     */
    public final void setupRecyclerView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), COLUMN_COUNT);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new AudioMoreMenuAdapter();
        // Item clicks go straight to the presenter's listener; the fragment only reacts later
        // through the DialMenuView callbacks.
        adapter.setOnMenuItemClickListener(getPresenter().getMenuListener());
        recyclerView.setAdapter(adapter);
    }

    /**
     * show or hide dial keyboard
     */
    @Override
    public void showOrHideDialKeyboard() {
        if (getActivity() != null && getActivity() instanceof InCallActivity && !getActivity().isFinishing()) {
            ((InCallActivity) getActivity()).showOrHideDialKeyboard();
        }
    }

    /**
     * 关闭页面
     */
    @Override
    public void closePanel() {
        // Collapses the panel first when it is open; the COLLAPSED state then triggers
        // closeFragment.
        closeWithAnim();
    }

    /**
     * update more menu
     */
    @Override
    public void updateMenu() {
        // Re-reads the full list; the panel height chosen in initParams is not recomputed here.
        List<MoreMenuItem> menuItems = getPresenter().getMenuItems();
        adapter.updateData(menuItems);
    }

    @LayoutRes
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_audio_more_menu;
    }

    @IdRes
    @Override
    public int getSlidingUpPanelResId() {
        return R.id.audio_more_menu_panel;
    }

    @Override
    public DialMenuPresenter createPresenter() {
        return new DialMenuPresenter();
    }

    @Override
    public DialMenuPresenter.DialMenuView getUi() {
        // The fragment is its own view, so the presenter attaches to this fragment in
        // onActivityCreated.
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
