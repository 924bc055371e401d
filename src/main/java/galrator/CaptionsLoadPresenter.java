/*
 * Drives a captions list view that loads, refreshes and finishes loading the captions of the
 * current call. While a view is attached, the presenter sits in JaldeNiaPresenter's listener set,
 * so refresh, update and load-result events reach the view. loadCaptions either starts a query
 * through JaldeNiaLogic or ends loading at once. The call is fetched from InCallPresenter on each
 * use rather than held, and events with no view handling go to JaldeNiaDispatch.
 */
package galrator;

import androidx.annotation.NonNull;

import app.meeting.state2.ParticipantState;
import com.baidu.hi.video.constant.VideoConstant;
import com.baidu.hi.voice.ai.record.logic.JaldeNiaLogic;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.BasePresenter;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.view.VoiceUi;
import com.baidu.hi.voice.widget.SwipeRefreshHeaderLayout;

import java.util.List;

public class CaptionsLoadPresenter extends BasePresenter<CaptionsLoadPresenter.CaptionsLoadView> implements JaldeNiaListener {

    /**
     * Callbacks this presenter drives; loadFinished only ever receives 1, 2 or 3, as mapped in
     * onLoadResult.
     */
    public interface CaptionsLoadView extends VoiceUi {
        void updateCaptions(@NonNull List<ParticipantState> items);
        void refreshCaptions();
        void loadFinished(@SwipeRefreshHeaderLayout.LoadResult int reason);
    }

    @Override
    public void onRefreshCaptions() {
        // Both a current call and an attached view are needed; an event arriving with no view
        // attached is dropped.
        if (InCallPresenter.getInstance().getCall() == null || getView() == null) {
            return;
        }
        getView().refreshCaptions();
    }

    @Override
    public void onCaptionsUpdated() {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null || getView() == null) {
            return;
        }
        // The event itself carries no data, so the view gets the member state list read fresh from
        // the call's eventHub.
        getView().updateCaptions(call.eventHub.getMembers());
    }

    @Override
    public void onLoadResult(@JaldeNiaLogic.LoadResult int result) {
        if (getView() == null) {
            return;
        }
        // Results 2 and 3 pass through unchanged; any other value, for example 0 or 4, ends as
        // loadFinished(1).
        switch (result) {
            // 其余结果与 1 相同处理
            case 1:
            default:
                getView().loadFinished(1);
                break;
            case 2:
                getView().loadFinished(2);
                break;
            case 3:
                getView().loadFinished(3);
                break;
        }
    }

    @Override
    public void attachView(CaptionsLoadView view) {
        super.attachView(view);
        // The presenter stays in the listener set until onDetachView removes it; the set is a
        // HashSet, so attaching twice keeps one entry.
        JaldeNiaPresenter.getInstance().addListener(this);
    }

    @Override
    public void onDetachView(CaptionsLoadView view) {
        super.onDetachView(view);
        JaldeNiaPresenter.getInstance().removeListener(this);
    }

    public void loadCaptions(boolean preferLocal) {
        Call call = InCallPresenter.getInstance().getCall();
        // Loading ends at once with result 1 when there is no call, when the call is not in
        // connecting state, or when local data is preferred and eventHub is dirty. Callers need an
        // attached view, because this path calls getView() directly.
        if (call == null || !call.isConnectingState() || (call.eventHub.dirty && preferLocal)) {
            getView().loadFinished(1);
            return;
        }
        List<ParticipantState> items = call.eventHub.getMembers();
        // The first member's order is the query start point, and an empty list gives 0. Example:
        // with first order 57, preferLocal false sends 57 and preferLocal true sends 0. The last
        // argument is 1 in special mode, else 0.
        int order = items.size() > 0 ? items.get(0).getOrder() : 0;
        JaldeNiaLogic.queryJaldeNiaText(call.getCallId(), 0L, preferLocal ? 0 : order, call.isSpecialMode() ? 1 : 0);
    }

    /**
     * 只负责调接口，tagId和操作均由调用方传递
     */
    public void requestRecordTag(@NonNull ParticipantState item, @VideoConstant.RecordTagType int type, boolean force) {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }

        // The tag targets the item's order and is stamped with the current wall-clock
        // milliseconds; nothing is sent without a call.
        JaldeNiaLogic.tagJaldeNiaText(call.getCallId(), item.getOrder(), System.currentTimeMillis(), type, force);
    }

    @Override
    public void onAutoFillChanged(boolean isAuto) {
        // Events this presenter does not handle itself go to JaldeNiaDispatch together with this
        // listener, as in every forwarding method below.
        JaldeNiaDispatch.dispatchAutoFillChanged(this, isAuto);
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
    public void onRecordingChange(boolean isRecording, long memberId) {
        JaldeNiaDispatch.dispatchRecordingChange(this, isRecording, memberId);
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
