package com.baidu.hi.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baidu.hi.utils.LogUtil;

/**
 * Base of the app's fragments: it knows whether its view is there (isViewPrepared), so work that
 * arrives while the view is gone can be skipped.
 */
public class BaseFragment extends Fragment {
    public boolean viewPrepared;

    public BaseFragment() {
        super();
    }

    /**
     * The fragment inflates layoutId as its view (Fragment(int)).
     */
    public BaseFragment(int layoutId) {
        super(layoutId);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPrepared = true;
    }

    @Override
    public void onDestroyView() {
        viewPrepared = false;
        LogUtil.d(getClass().getSimpleName(), "onDestroyView");
        super.onDestroyView();
    }

    /**
     * True between onViewCreated and onDestroyView.
     */
    public boolean isViewPrepared() {
        return viewPrepared && getView() != null;
    }
}
