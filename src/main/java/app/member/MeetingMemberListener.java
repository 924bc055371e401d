/*
 * Callback contract, extending BaseJsBridge, for meeting member refreshes, additions, removals,
 * renames and status updates.
 */
package app.member;

import app.webapp2.JsResponse;

public interface MeetingMemberListener extends BaseJsBridge {
    void onMembersRefreshed(JsResponse response);

    void onMemberAdded(String account, JsResponse response);

    void onMemberRemoved(String id);

    void onMemberRenamed(String account, String nickName);

    void onMemberUpdated(String id, JsResponse status);
}
