/*
 * Bridges smart-record events from the JaldeNiaPresenter singleton to a captions view.
 * Registration is tied to the view lifecycle: attachView adds this presenter as a listener and
 * onDetachView removes it, each after the base class has run. Most callbacks are not handled here;
 * each one calls its own static JaldeNiaDispatch method, passing this presenter first and then the
 * callback's arguments unchanged. Only the caption-panel toggle touches the view directly.
 */
package com.baidu.hi.voice.persenter;

import com.baidu.hi.voice.view.VoiceUi;

import galrator.JaldeNiaDispatch;
import galrator.JaldeNiaListener;
import galrator.JaldeNiaPresenter;

/**
 * Listens to JaldeNiaPresenter only while a view is attached, and passes each smart-record
 * callback on through JaldeNiaDispatch with itself as the target.
 */
public class RecordingCaptionsPresenter extends BasePresenter<RecordingCaptionsPresenter.RecordingCaptionsView> implements JaldeNiaListener {

    public interface RecordingCaptionsView extends VoiceUi {
        void openOrCloseCaptionsPanel(boolean hasOpen);
    }

    @Override
    public void attachView(RecordingCaptionsView view) {
        super.attachView(view);

        // Registration comes after the base attach, so the singleton starts calling back only once
        // attachView has run.
        JaldeNiaPresenter.getInstance().addListener(this);
    }

    @Override
    public void onDetachView(RecordingCaptionsView view) {
        super.onDetachView(view);

        // Without this removal the singleton would keep calling this presenter after its view is
        // gone.
        JaldeNiaPresenter.getInstance().removeListener(this);
    }

    @Override
    public void openOrCloseCaptionsPanel(boolean hasOpen) {
        // A callback can arrive between the base detach and listener removal, or while no view is
        // attached; the toggle is dropped then.
        if (getView() != null) {
            getView().openOrCloseCaptionsPanel(hasOpen);
        }
    }

    @Override
    public void onRefreshCaptions() {
        // Each forwarding method passes this presenter as the target, so the dispatcher can reach
        // the view through it.
        JaldeNiaDispatch.dispatchRefreshCaptions(this);
    }

    @Override
    public void onCaptionsUpdated() {
        JaldeNiaDispatch.dispatchUpdateCaptions(this);
    }

    @Override
    public void onAutoFillChanged(boolean autoFillDir) {
        JaldeNiaDispatch.dispatchAutoFillChanged(this, autoFillDir);
    }

    @Override
    public void onLoadResult(int code) {
        JaldeNiaDispatch.dispatchLoadResult(this, code);
    }

    @Override
    public void onCreateFastRecordFailed(boolean isPreCheck) {
        JaldeNiaDispatch.dispatchCreateFastRecordFailed(this, isPreCheck);
    }

    @Override
    public void onRecordingCaptionsViewMoreEventNotify(int type) {
        JaldeNiaDispatch.dispatchCaptionsMoreEvent(this, type);
    }

    @Override
    public void onRecordingChange(boolean isRecording, long id) {
        JaldeNiaDispatch.dispatchRecordingChange(this, isRecording, id);
    }

    @Override
    public void onJaldeNiaMoreRedDotVisibleChanged(boolean visible) {
        JaldeNiaDispatch.dispatchMoreRedDotVisible(this, visible);
    }

    @Override
    public void onTagListChanged(boolean autoFillDir) {
        JaldeNiaDispatch.dispatchTagListChanged(this, autoFillDir);
    }

    @Override
    public void onViewRecordContext(int type) {
        JaldeNiaDispatch.dispatchViewRecordContext(this, type);
    }
}
