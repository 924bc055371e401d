/*
 * Base for voice fragments that each own one presenter: the presenter is created with the fragment
 * object, bound to getUi() in onActivityCreated and unbound in onDestroyView, so it is attached
 * only while the fragment has a view.
 */
package com.baidu.hi.voice.view;

import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.baidu.hi.voice.persenter.BasePresenter;

/**
 * 语音Fragment基类
 */
public abstract class BaseFragment<T extends BasePresenter<U>, U extends VoiceUi> extends Fragment {
    @NonNull
    public final T presenter = createPresenter();

    public BaseFragment() {
        super();
    }

    public BaseFragment(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    public abstract T createPresenter();

    public abstract U getUi();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter.attachView(getUi());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detachView(getUi());
    }

    @NonNull
    public T getPresenter() {
        return presenter;
    }
}
