/*
 * Presenter for the captions panel of the current call. Opening manually may start a caption text
 * query. Recording changes reach the view only as an on/off state, and caption updates are read
 * from the call's eventHub member list. Other events go to JaldeNiaDispatch.
 */
package galrator;

import androidx.annotation.NonNull;

import app.meeting.state2.ParticipantState;
import com.baidu.hi.voice.ai.record.logic.JaldeNiaLogic;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.BasePresenter;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.view.VoiceUi;

import java.util.List;

/**
 * Registers with JaldeNiaPresenter while a view is attached. setManualCaptions stores the
 * manual state in eventHub.chatMuted, which setCaptionsOpen checks so an automatic open does not
 * override a manual one.
 */
public class CaptionsPresenter extends BasePresenter<CaptionsPresenter.CaptionsView> implements JaldeNiaListener {
    /**
     * open, close and onUiDestroy are not called from this presenter; updateCaptions and
     * onRecordingStateChanged are driven by listener events.
     */
    public interface CaptionsView extends VoiceUi {
        void open(Call call);
        void close(Call call);
        void onUiDestroy();
        void updateCaptions(@NonNull List<ParticipantState> states);
        void onRecordingStateChanged(boolean open);
    }

    @Override
    public void attachView(CaptionsView view) {
        super.attachView(view);
        JaldeNiaPresenter.getInstance().addListener(this);
    }

    @Override
    public void onDetachView(CaptionsView view) {
        super.onDetachView(view);
        JaldeNiaPresenter.getInstance().removeListener(this);
    }

    /**
     * A null call is ignored. The query starts only when opening while the call is in connecting
     * state and eventHub is not dirty, and it always starts from order 0. The manual flag is
     * stored whether or not a query was sent, so closing just clears it.
     */
    public void setManualCaptions(Call call, boolean open) {
        if (call == null) {
            return;
        }
        if (open && call.isConnectingState() && !call.eventHub.dirty) {
            JaldeNiaLogic.queryJaldeNiaText(call.getCallId(), 0L, 0, call.isSpecialMode() ? 1 : 0);
        }
        call.eventHub.chatMuted = open;
    }

    @Override
    public void onRecordingChange(boolean isRecording, long memberId) {
        if (getView() == null) {
            return;
        }
        // Only the recording state reaches the view; the id of the member who started or stopped
        // recording is dropped.
        getView().onRecordingStateChanged(isRecording);
    }

    @Override
    public void onRefreshCaptions() {
        // Refresh has no handling in this view and goes to JaldeNiaDispatch, as do the forwarding
        // methods below.
        JaldeNiaDispatch.dispatchRefreshCaptions(this);
    }

    @Override
    public void onCaptionsUpdated() {
        Call call = InCallPresenter.getInstance().getCall();
        // Needs a call and an attached view; the member list is read fresh from eventHub at each
        // update.
        if (call == null || getView() == null) {
            return;
        }
        getView().updateCaptions(call.eventHub.getMembers());
    }

    @Override
    public void onAutoFillChanged(boolean isAuto) {
        JaldeNiaDispatch.dispatchAutoFillChanged(this, isAuto);
    }

    @Override
    public void onLoadResult(int resultType) {
        JaldeNiaDispatch.dispatchLoadResult(this, resultType);
    }

    @Override
    public void onCreateFastRecordFailed(boolean recordingState) {
        JaldeNiaDispatch.dispatchCreateFastRecordFailed(this, recordingState);
    }

    @Override
    public void openOrCloseCaptionsPanel(boolean open) {
        JaldeNiaDispatch.dispatchCaptionsPanel(this, open);
    }

    @Override
    public void onRecordingCaptionsViewMoreEventNotify(int eventType) {
        JaldeNiaDispatch.dispatchCaptionsMoreEvent(this, eventType);
    }

    @Override
    public void onJaldeNiaMoreRedDotVisibleChanged(boolean visible) {
        JaldeNiaDispatch.dispatchMoreRedDotVisible(this, visible);
    }

    @Override
    public void onTagListChanged(boolean clearAll) {
        JaldeNiaDispatch.dispatchTagListChanged(this, clearAll);
    }

    @Override
    public void onViewRecordContext(int context) {
        JaldeNiaDispatch.dispatchViewRecordContext(this, context);
    }
}
