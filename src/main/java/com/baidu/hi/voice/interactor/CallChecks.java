/*
 * Static gatekeeping checks over a StatusHandler and conference data, with no fields and no state
 * kept between calls. Every boolean check returns false whatever its arguments. The two void
 * methods return without acting, so nothing is read from or written to the handler.
 */
package com.baidu.hi.voice.interactor;

import androidx.annotation.NonNull;

import app.multimedia.ConferenceMemberResponse;
import app.multimedia.MediaStatus;

public final class CallChecks {
    public static void updateMute(StatusHandler statusHandler, long makerTime, boolean userList) {

    }

    /**
     * Returns false even for a non-null conference, so any caller branching on this result takes
     * its false path.
     */
    public static boolean canStart(StatusHandler handler, long conferenceId, long memberId, int mutedMicCount, @NonNull Object conference) {
        return false;
    }

    public static boolean canLeave(StatusHandler handler, long conferenceId, long memberId, int mutedMicCount, int ordersMemberCount) {
        return false;
    }

    public static boolean canOpen(StatusHandler handler, @NonNull MediaStatus memberResponse) {
        return false;
    }

    /**
     * Empty body: the member response is neither inspected nor forwarded to the handler.
     */
    public static void handleEvent(StatusHandler handler, @NonNull ConferenceMemberResponse memberResponse) {

    }

    public static boolean canShow(StatusHandler handler, @NonNull Object mediaStatus) {
        return false;
    }

    public static boolean canJoin(StatusHandler handler, long conferenceId, long memberId, int mutedMicCount, int ordersMemberCount) {
        return false;
    }

    public static boolean canInvite(StatusHandler handler, long conferenceId, long memberId, int mutedMicCount, String eventId) {
        return false;
    }
}
