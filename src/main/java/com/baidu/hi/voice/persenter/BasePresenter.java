/*
 * Holds one attached view per presenter, set by attachView and cleared by detachView, and resolves
 * string resources through the application from VoipContext, so subclasses need no Context of
 * their own.
 */
package com.baidu.hi.voice.persenter;

import com.baidu.hi.voice.view.VoiceUi;
import com.baidu.hi.voip.VoipContext;

public abstract class BasePresenter<U extends VoiceUi> {

    public U view;

    /**
     * performs cleanup task
     */
    public void detachView(U view) {
        // The hook runs before the field is cleared, so subclasses still have their view while
        // they unregister.
        onDetachView(view);
        this.view = null;
    }

    public void onDetachView(U view) {
    }

    public U getView() {
        return view;
    }

    /**
     * attach UI view
     */
    public void attachView(U view) {
        this.view = view;
    }

    public String getString(int id) {
        return VoipContext.getApplication().getString(id);
    }

    public final String getFormattedString(int id, Object... args) {
        return VoipContext.getApplication().getString(id, args);
    }
}
