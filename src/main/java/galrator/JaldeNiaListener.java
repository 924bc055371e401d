package galrator;

import com.baidu.hi.voice.ai.record.logic.JaldeNiaLogic;

/**
 * Events JaldeNiaPresenter fans out to every listener added through addListener. The presenters
 * here add themselves on attach and remove themselves on detach.
 */
public interface JaldeNiaListener {
    void onCaptionsUpdated();

    void onRefreshCaptions();

    void onLoadResult(@JaldeNiaLogic.LoadResult int resultType);

    void onCreateFastRecordFailed(boolean recordingState);

    void onRecordingChange(boolean isRecording, long memberId);

    void onRecordingCaptionsViewMoreEventNotify(int eventType);

    void onJaldeNiaMoreRedDotVisibleChanged(boolean visible);

    void onAutoFillChanged(boolean isAuto);

    void onTagListChanged(boolean clearAll);

    void onViewRecordContext(int context);

    void openOrCloseCaptionsPanel(boolean open);
}
