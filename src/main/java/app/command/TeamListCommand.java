/*
 * Builds the friend group's get_team request, asking through a semicolon-separated "fields" header
 * for each team's name, online count and total; it has no body.
 */
package app.command;

public class TeamListCommand extends FriendCommandBase {
    public static final String COMMAND_NAME = "get_team";

    public TeamListCommand() {
        super(COMMAND_NAME, "2.0");
        addHeader("fields", "name;online;total");
    }

    public static String commandKey() {
        return "friend:get_team";
    }

    @Override
    public String buildBody() {
        return null;
    }
}
