package app.multimedia;

import java.util.Map;

import app.meeting.state2.UserInfo2;

/**
 * The ids the server allocated for phone numbers, keyed by number; code is the response code.
 */
public class IdAllocResult {
    public int code;
    public Map<String, UserInfo2> idAllocs;

    public void setIdAllocs(Map<String, UserInfo2> idAllocs) {
        this.idAllocs = idAllocs;
    }

    public Map<String, UserInfo2> getIdAllocs() {
        return idAllocs;
    }
}
