/*
 * Creates a presenter when the activity is constructed, attaches the subclass's UI to it in
 * onCreate and detaches it in onDestroy.
 */
package com.baidu.hi.voice.view;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.hi.voice.persenter.BasePresenter;

public abstract class VoiceBaseActivity<T extends BasePresenter<U>, U extends VoiceUi> extends Activity {

    /**
     * createPresenter runs during construction, before subclass field initializers, so it must not
     * read subclass fields.
     */
    public final T presenter = createPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.attachView(getUi());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView(getUi());
    }

    abstract T createPresenter();

    public T getPresenter() {
        return presenter;
    }

    abstract U getUi();
}
