/*
 * Server response that carries a list of Friend entries alongside the usual response fields. The
 * constructor passes all nine values straight to the base class and does not parse the body, so
 * members stays null until setMembers is called.
 */
package app.multimedia;

import com.baidu.hi.entity.Friend;

import java.util.List;
import java.util.Map;

public class MemberListResult extends ServerResponse {
    public List<Friend> members;

    public MemberListResult(final String service,
                            final String from,
                            final String to,
                            final String requestId,
                            final int code,
                            final int status,
                            final String message,
                            final Map<String, String> params,
                            final String body) {
        super(service, from, to, requestId, code, status, message, params, body);
    }

    public List<Friend> getMembers() {
        return members;
    }

    public void setMembers(final List<Friend> members) {
        this.members = members;
    }
}
