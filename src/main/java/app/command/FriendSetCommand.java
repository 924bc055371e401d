/*
 * Builds the friend "set" request, which updates a friend's moniker. The uid goes into a header
 * and the friend goes into a hand-built XML body.
 */
package app.command;

import com.baidu.hi.entity.Friend;
import com.baidu.hi.utils.CommonUtil;

public class FriendSetCommand extends ProtocolRequest {
    public static final String FRIEND_NAMESPACE = "friend";
    public static final String SET_ACTION = "set";
    public final long uid;
    public final Friend friend;

    public FriendSetCommand(long uid, Friend friend) {
        super(FRIEND_NAMESPACE, SET_ACTION, "1.0");
        this.uid = uid;
        this.friend = friend;
        // A final method is used here, so subclasses cannot change the header this constructor
        // adds.
        addUidAttribute();
    }

    @Override
    public String buildBody() {
        StringBuilder sb = new StringBuilder();
        sb.append("<").append(FRIEND_NAMESPACE).append("_")
                .append(SET_ACTION).append(">");

        sb.append("<").append("friend").append(" ");
        // With a null friend or imId 0, the body is just `<friend_set><friend /></friend_set>` and
        // carries no attributes.
        if (friend != null && friend.imId != 0) {
            sb.append("imid").append("=\"").append(friend.imId).append("\" ");
            // Example: imId 42 with moniker "Bob" gives `<friend imid="42" monicker="Bob" />`. A
            // null or empty moniker is sent as monicker="", which clears it.
            if (friend.monikerName != null && !friend.monikerName.isEmpty()) {
                sb.append("monicker").append("=\"").append(CommonUtil.escapeXml(friend.monikerName)).append("\" ");
            } else {
                sb.append("monicker").append("=\"\" ");
            }
        }

        sb.append("/>");
        sb.append("</").append(FRIEND_NAMESPACE).append("_")
                .append(SET_ACTION).append(">");
        return sb.toString();
    }

    public final void addUidAttribute() {
        addHeader("uid", String.valueOf(uid));
    }

    public static String getCommandKey() {
        return FRIEND_NAMESPACE + ":" + SET_ACTION;
    }
}
