/*
 * Callback contract for conference and live-room events. It covers creation results through the
 * nested LiveCallback, session updates and results that may carry no Task, room status, join
 * results and error codes, and closing. It also covers time and duration updates, flag changes,
 * messages, naming and real-name status. onRoomStatus is annotated to always receive a room.
 */
package app.meeting.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.meeting.state2.FeedbackManageBean;
import app.multimedia.ConferenceManager;
import app.multimedia.Task;
import app.voice.request.CallSession;
import app.voice.request.VoiceRecord;

import com.baidu.hi.videolive.constant.LiveConstant;

import live.model.ConferenceInfo;
import live.model.LiveRoom;

/**
 * 会议管理回调接口
 * 用于会议核心功能的状态通知
 */
public interface LiveEventListener {

    void onCreateRequest(LiveCallback liveCallback);

    void onSessionUpdate(ConferenceInfo info, @Nullable Task task);

    void onSessionResult(ConferenceInfo info, @Nullable Task task);

    void onRoomStatus(@NonNull LiveRoom room, int status);

    void onStateSync(FeedbackManageBean feedbackManageBean);

    void onRecordResult(VoiceRecord voiceRecord, Task task);

    void onBatchResult(CallSession callSession, Task task);

    void onRoomCode(LiveRoom whenJoin, int errorCode);

    void onRoomJoined(LiveRoom whenJoin, String msg, int scene);

    void onRoomClosed(LiveRoom liveRoom);

    void onTimeUpdate(String msg, long roomTime);

    void onDurationUpdate(String msg, long roomDuration);

    void onRoomFlagChanged(LiveRoom liveRoom, int flag, boolean del);

    void onRoomMessage(LiveRoom liveRoom, String msg);

    void onRoomNamed(LiveRoom liveRoom, String msg);

    void onRealNameStatus(String msg, @LiveConstant.REAL_NAME_STATUS int realnameStatus);

    /**
     * Passed to onCreateRequest. It reports success with a ConferenceManager, or failure with no
     * detail.
     */
    interface LiveCallback {

        void onSuccess(ConferenceManager conferenceManager);

        void onFailure();

    }

}
