/*
 * Placeholder main tab that inflates ai_assistant_fragment and leaves view setup, edit finishing
 * and pager-scroll handling empty.
 */
package com.baidu.hi.ui;

import android.view.View;

import com.baidu.hi.R;

import app.conversation.EditableView;

public class StubFragment extends MainTabFragment<MainTabFragment.MainTabListener> implements EditableView {

    @Override
    public void initView(View view) {

    }

    @Override
    public int getLayout() {
        return R.layout.ai_assistant_fragment;
    }

    @Override
    public void finishEdit() {
    }

    @Override
    public void onViewPagerScrollStateChanged(int state) {
    }
}
