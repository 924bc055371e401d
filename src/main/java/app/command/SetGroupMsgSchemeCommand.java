/*
 * Sets a group's message scheme. The gid goes into a header, and buildBody builds its body by
 * string concatenation and sends only the scheme number.
 */
package app.command;

public class SetGroupMsgSchemeCommand extends HchatCommandBase {
    public static final String TAG = "GroupSetMsgSchemeCommand";
    public static final String COMMAND_NAME = "set_msg_scheme";
    public final long groupId;
    public final int mode;
    public final int scheme;

    /**
     * The key is hchat:set_msg_scheme, and this class defines no notify key.
     */
    public static String getCommandKey() {
        return "hchat" + ":" + COMMAND_NAME;
    }

    public SetGroupMsgSchemeCommand(final long gid, final int mode, final int scheme) {
        super(COMMAND_NAME, "1.0");
        addHeader("gid", String.valueOf(gid));
        this.groupId = gid;
        this.mode = mode;
        this.scheme = scheme;
    }

    @Override
    public String buildBody() {
        // Produces, for example, <msg_scheme scheme="2" />. mode is kept on the object but not sent.
        return "<msg_scheme scheme=\"" + scheme + "\" />";
    }

}
