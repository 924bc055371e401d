/*
 * Mutable snapshot of a call reported by the Flutter side. Callers fill the public fields and pass
 * state strings to updateState, which maps them to Call.State. The derived checks then read those
 * fields, comparing times in epoch milliseconds against System.currentTimeMillis and the inviter
 * against the signed-in account.
 */
package app.voice;

import androidx.annotation.NonNull;

import account2.AccountManager2;

import com.baidu.hi.voice.entities.Call;

public class FlutterConference {

    public Call.CallType callType = Call.CallType.MULTI;

    public boolean isMeeting;

    public boolean encrypt;

    public long conferenceId;
    public long inviteUid;
    public int mediaType;


    /**
     * Null until updateState is first called.
     */
    public Call.State state;

    public long startTime;

    /**
     * Zero means unset, which isIncomingTimeout treats as never timed out.
     */
    public long incomingTime;

    public boolean isIncomingTimeout() {
        // Example: while INCOMING, 31000 ms after incomingTime gives true, but exactly 30000 ms
        // gives false because the check is strictly greater.
        return state == Call.State.INCOMING && incomingTime > 0
                && (System.currentTimeMillis() - incomingTime) > 1000 * 30;
    }

    public void updateState(String stateString) {
        // Null, "ended" and any unknown string all map to DISCONNECTED; "onGoing" maps to ACTIVE,
        // which is separate from "connected".
        if (stateString == null || "ended".equals(stateString)) {
            state = Call.State.DISCONNECTED;
            return;
        }
        switch (stateString) {
            case "idle":
                state = Call.State.IDLE;
                break;
            case "joining":
                state = Call.State.JOINING;
                break;
            case "connecting":
                state = Call.State.CONNECTING;
                break;
            case "onGoing":
                state = Call.State.ACTIVE;
                break;
            case "redirectingPstn":
                state = Call.State.REDIRECTING_PSTN;
                break;
            case "connected":
                state = Call.State.CONNECTED;
                break;
            case "incoming":
                state = Call.State.INCOMING;
                break;
            case "waitingMasterJoin":
                state = Call.State.WAITING_MASTER_JOIN;
                break;
            default:
                state = Call.State.DISCONNECTED;
                break;
        }
    }

    /**
     * The Flutter call info carries a single encryption flag, so an encrypted Flutter call counts
     * as encrypted for every member.
     */
    public boolean isFullyEncrypted() {
        return encrypt;
    }

    public boolean isInvitedBySelf() {
        // Compares with the current account's user id, so the result depends on who is signed in
        // at call time.
        return inviteUid == AccountManager2.getInstance().getUserIdValue();
    }

    @NonNull
    @Override
    public String toString() {
        return "FlutterConference{" +
                "cid=" + conferenceId +
                ", mediaType=" + mediaType +
                ", isMeeting=" + isMeeting +
                ", state=" + state +
                ", callType=" + callType +
                ", inviteUid=" + inviteUid +
                ", encrypt=" + encrypt +
                '}';
    }
}
