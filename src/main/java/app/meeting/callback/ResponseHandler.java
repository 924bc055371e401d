/*
 * One handler per server notification or response type of the multimedia service, each taking its
 * own message class. Implementations decide what each does. handlePassthroughResponse is the only
 * one that also receives a message id. The NonNull marks are annotations for tools, and nothing in
 * this interface rejects null at run time.
 */
package app.meeting.callback;

import androidx.annotation.NonNull;

import app.multimedia.ApplyNotify;
import app.multimedia.CallEventNotify;
import app.multimedia.ConferenceDetail;
import app.multimedia.ConferenceInfoNotify;
import app.multimedia.ConferenceInfoNotify2;
import app.multimedia.ConferenceStatusNotify;
import app.multimedia.GetMemberResponse;
import app.multimedia.KeepAliveNotify;
import app.multimedia.ActionNotify2;
import app.multimedia.ManageNotify;
import app.multimedia.MediaStatus;
import app.multimedia.MemberListNotify;
import app.multimedia.MultimediaJoinNotify;
import app.multimedia.MultimediaManageResponse;
import app.multimedia.MultimediaMsgNotify;
import app.multimedia.PassthroughResponse;
import app.multimedia.RelayResponse;
import app.multimedia.ReleaseNotify;
import app.multimedia.ResponseStatus;
import app.multimedia.SceneNotifyResponse;

/**
 * 多媒体业务收到服务端通知后的统一处理接口。
 */
public interface ResponseHandler {

    void handleMediaStatus(@NonNull MediaStatus notify);

    /**
     * Receives ActionNotify2, a distinct type, so overload resolution never mixes it with other
     * notify classes.
     */
    void handleActionNotify(@NonNull ActionNotify2 notify);

    void handleReleaseNotify(@NonNull ReleaseNotify notify);

    void handleGetMemberResponse(@NonNull GetMemberResponse notify);

    void handleApplyNotify(@NonNull ApplyNotify notify);

    /**
     * Takes a ConferenceDetail object rather than a notify wrapper, unlike most methods here.
     */
    void handleConferenceDetail(@NonNull ConferenceDetail notify);

    void handleKeepAliveNotify(@NonNull KeepAliveNotify notify);

    void handleCallEventNotify(@NonNull CallEventNotify notify);

    void handleJoinNotify(@NonNull MultimediaJoinNotify notify);

    void handleMsgNotify(@NonNull MultimediaMsgNotify notify);

    void handleConferenceStatusNotify(@NonNull ConferenceStatusNotify notify);

    /**
     * handleManageNotify and handleManageResponse take different classes, so a manage notification
     * and a manage response arrive through separate methods.
     */
    void handleManageNotify(@NonNull ManageNotify notify);

    void handleResponseStatus(@NonNull ResponseStatus notify);

    /**
     * ConferenceInfoNotify2 and ConferenceInfoNotify are separate types with separate handlers, so
     * each must be implemented.
     */
    void handleConferenceInfoNotify2(@NonNull ConferenceInfoNotify2 notify);

    void handleRelayResponse(@NonNull RelayResponse notify);

    /**
     * @param notify 业务响应
     * @param msgId 消息标识
     */
    void handlePassthroughResponse(@NonNull PassthroughResponse notify, String msgId);

    /**
     * Scene notifications arrive as SceneNotifyResponse.
     */
    void handleSceneNotify(@NonNull SceneNotifyResponse notify);

    void handleConferenceInfoNotify(@NonNull ConferenceInfoNotify notify);

    void handleManageResponse(@NonNull MultimediaManageResponse notify);

    /**
     * Member list updates arrive as a MemberListNotify.
     */
    void handleMemberListNotify(@NonNull MemberListNotify notify);

}
