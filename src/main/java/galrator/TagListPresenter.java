/*
 * Presenter for the list of tagged caption items of the current call. While a view is attached it
 * is a JaldeNiaPresenter listener and passes tag-list changes to the view. It cancels a tag
 * through JaldeNiaLogic and starts tag loading, and every other event goes to JaldeNiaDispatch.
 */
package galrator;

import app.meeting.state2.ParticipantState;
import com.baidu.hi.voice.ai.record.adapter.RecordFlagListAdapter;
import com.baidu.hi.voice.ai.record.logic.JaldeNiaLogic;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.BasePresenter;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.view.VoiceUi;

import app.messaging.VoipFacade;

public class TagListPresenter extends BasePresenter<TagListPresenter.TagListView> implements JaldeNiaListener {
    /**
     * The log tag is the adapter class's simple name, not this presenter's.
     */
    public static final String TAG = RecordFlagListAdapter.class.getSimpleName();

    public interface TagListView extends VoiceUi{
        void onTagListChanged(boolean empty);
    }

    public void cancelTag(ParticipantState tag) {
        Call curCall = InCallPresenter.getInstance().getCall();
        if (curCall == null) {
            return;
        }

        VoipFacade.logCallNotice(TAG, String.format("user cancel tag, textId = %s", tag.getOrder()));
        // Cancelling sends tag type 2 with force true for the tag's order, stamped with the
        // current time; nothing is sent without a call.
        JaldeNiaLogic.tagJaldeNiaText(curCall.getCallId(), tag.getOrder(), System.currentTimeMillis(), 2, true);
    }

    @Override
    public void onTagListChanged(boolean empty) {
        if (getView() == null) {
            return;
        }
        getView().onTagListChanged(empty);
    }

    @Override
    public void attachView(TagListView view) {
        super.attachView(view);
        // Registered until onDetachView, so tag-list changes reach this presenter only while a
        // view is attached.
        JaldeNiaPresenter.getInstance().addListener(this);
    }

    @Override
    public void onDetachView(TagListView view) {
        super.onDetachView(view);
        JaldeNiaPresenter.getInstance().removeListener(this);
    }

    @Override
    public void onRefreshCaptions() {
        // Caption events have no handling here and go to JaldeNiaDispatch, as do the remaining
        // events below.
        JaldeNiaDispatch.dispatchRefreshCaptions(this);
    }

    @Override
    public void onCaptionsUpdated() {
        JaldeNiaDispatch.dispatchUpdateCaptions(this);
    }

    /**
     * 拉取标签列表；
     */
    public void stopRecord(boolean check) {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }

        // Tags load only in connecting state, and with check true only while eventHub.sorted is
        // false. Example: check true with sorted true sends nothing, while check false loads
        // whatever sorted is.
        if (call.isConnectingState() && (!check || !call.eventHub.sorted)){
            JaldeNiaLogic.loadTags(call.getCallId());
        }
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
    public void onRecordingChange(boolean isRecording, long memberId) {
        JaldeNiaDispatch.dispatchRecordingChange(this, isRecording, memberId);
    }

    @Override
    public void onJaldeNiaMoreRedDotVisibleChanged(boolean visible) {
        JaldeNiaDispatch.dispatchMoreRedDotVisible(this, visible);
    }

    @Override
    public void onViewRecordContext(int context) {
        JaldeNiaDispatch.dispatchViewRecordContext(this, context);
    }
}
