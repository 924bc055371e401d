/*
 * Builds the hchat "disband" request, version 1.0, for one group. The group id goes in the gid
 * header and the body is null, so headers carry all the data. The notify name is
 * "hchat:disband_notify".
 */
package app.command;

/**
 * @description 组管理员解散群
 *
 */
public class DisbandCommand extends HchatCommandBase {
    public static final String COMMAND_NAME = "disband";

    /**
     * init disband cmd
     *
     * @param groupId group id
     */
    public DisbandCommand(long groupId) {
        super(COMMAND_NAME, "1.0");

        addHeader("gid", String.valueOf(groupId));
    }

    @Override
    public String buildBody() {
        return null;
    }

    public static String commandName() {
        return "hchat:" + COMMAND_NAME;
    }

    public static String notifyCommandName() {
        return commandName() + "_notify";
    }
}
