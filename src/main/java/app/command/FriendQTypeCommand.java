/*
 * Builds the friend "q_type" request for one type id, sent only as the "q" header, with no body.
 */
package app.command;

import com.baidu.hi.utils.LogUtil;

public class FriendQTypeCommand extends FriendCommandBase {
    public static final String ACTION = "q_type";

    public final long typeId;

    public FriendQTypeCommand(long id) {
        super(ACTION, "1.0");
        this.typeId = id;
        LogUtil.d("FriendQTypeCommand", "==================== q_type id = " + this.typeId);
        // The id also appears in the debug log above before it is added as a header.
        addHeader("q", String.valueOf(typeId));
    }

    @Override
    public String buildBody() {
        return null;
    }

    public static String getCommandKey() {
        return "friend" + ":" + ACTION;
    }
}
