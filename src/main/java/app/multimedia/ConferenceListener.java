/*
 * Callback contract for conference events: each method receives one parsed reply, notification or
 * state object, several of them types from this package such as CallState2, MemberRecord,
 * SyncKeyNotify, PlainNotify and RequestState, while onTimeout receives only a long.
 */
package app.multimedia;

import androidx.annotation.NonNull;

import com.baidu.hi.voice.channel.AddMemberResponse;

public interface ConferenceListener {

    void onStateChanged(ResponseStatus requestName);

    void onKeepAliveNotify(CallInfo2 manageEntity);

    void onKeepAliveResult(ManageState manageEntity);

    void onQueryConfState(StatusFlags state);

    void onBatchResult(@NonNull InviteNotify manageEntity);

    void onQueryResult(@NonNull PstnPolicyResponse response);

    void onUpgradeNotify(@NonNull MemberRecord event);

    void onError(ConferenceManager entity);

    void onTimeout(long entity);

    void onCallStateChanged(CallState2 entity);

    void onCallInfoUpdate(CallInfo3 entity);

    void onApplyResult(ToggleState entity);

    void onJoinResult(CallInfo entity);

    void onConferenceEvent(ConferenceSnapshot entity);

    void onMemberChange(MemberSelection entity);

    void onMemberUpdate(ConferenceCall entity);

    void onTransferResult(QueryIdAllocResponse entity);

    void onTransferNotify(RejectNotify reason);

    void onLeaveNotify(MediaStatus manageEntity);

    void onJoinNotify(SwitchState request);

    void onCancelNotify(CallState entity);

    void onManageNotify(ConferenceDetail response);

    void onAddMemberResult(AddMemberResponse response);

    void onCancelResult(EntityBatch manageEntity);

    void onSyncKeyNotify(@NonNull SyncKeyNotify entity);

    void onSyncKeyResult(ManageResult entity);

    void onPlainNotify(@NonNull PlainNotify notify);

    void onStatusUpdate(@NonNull CallEventNotify notify);

    void onDisconnect(ConferenceMemberResponse conferenceMemberResponse);

    void onReconnect(ConferenceMemberResponse conferenceMemberResponse);

    void onRequestState(RequestState requestState);

}
