package app.recordlist;

import account2.AccountManager2;

/**
 * One event of a meeting record ("join", "leave", "cancel", "reject"), as MeetingRecordInfo reads
 * it from the record's event array.
 */
public class DownloadResponse {
    public final String op;
    public final String uid;
    public final int reason;
    public final long time;
    public final boolean mock;
    public final int status;
    public final String prejoin;

    public DownloadResponse(String op, String uid, int reason, long time, boolean mock, int status, String prejoin) {
        this.op = op;
        this.uid = uid;
        this.reason = reason;
        this.time = time;
        this.mock = mock;
        this.status = status;
        this.prejoin = prejoin;
    }

    public String getOp() {
        return op;
    }

    public int getReason() {
        return reason;
    }

    public long getTime() {
        return time;
    }

    public boolean isMock() {
        return mock;
    }

    public int getStatus() {
        return status;
    }

    /**
     * True when the event is the logged-in user's own.
     */
    public boolean isMine() {
        return String.valueOf(AccountManager2.getInstance().getUserIdValue()).equals(uid);
    }
}
