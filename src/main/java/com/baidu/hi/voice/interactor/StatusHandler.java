package com.baidu.hi.voice.interactor;

import androidx.annotation.NonNull;

import app.multimedia.ConferenceMemberResponse;
import app.multimedia.MediaStatus;

/**
 * Sequence checks for call status notifies, tracked per call. Each check method returns whether
 * the notify is newer than the state already cached.
 */
public interface StatusHandler {

    boolean checkCameraStatus(long uid, long muid, int seq, int muteState);

    void fixMembers(@NonNull ConferenceMemberResponse response);

    boolean checkMicStatus(long uid, long muid, int seq, int muteState);

    void setCacheEnabled(long uid, boolean allow);

    boolean checkNotify(long uid, long muid, int seq, @NonNull Object value);

    boolean handleNotify(@NonNull Object value);

    boolean handleShareStatus(@NonNull MediaStatus value);

    boolean checkTransAdmin(long uid, long muid, int seq);

    boolean checkNameChange(long uid, long muid, int seq, String label);
}
