/*
 * Maps user names to UserInfo2 entries; getIdAlloc returns the entry or null, and logs a notice
 * with the name when the map exists but has no entry for it.
 */
package app.multimedia;

import app.meeting.state2.UserInfo2;
import app.messaging.VoipFacade;

import java.util.Map;

public class QueryIdAllocResponse extends CountHolder {

    public Map<String, UserInfo2> idAllocs;

    public UserInfo2 getIdAlloc(String username) {
        if(idAllocs != null){
            if (idAllocs.get(username) != null) {
                return idAllocs.get(username);
            } else {
                VoipFacade.logCallNotice("QueryIdAllocResponse", username);
            }
        }
        return null;
    }

    public void setIdAllocs(Map<String, UserInfo2> map) {
        this.idAllocs = map;
    }
}
