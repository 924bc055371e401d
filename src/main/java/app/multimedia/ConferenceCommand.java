package app.multimedia;

/**
 * A conference command sent by a member: the command name, the member's uid, its data and custom name.
 */
public class ConferenceCommand {
    public final String command;
    public final long uid;
    public final String data;
    public final String customName;
    public final boolean success;

    public ConferenceCommand(String command, long uid, String data, String customName, boolean success) {
        this.command = command;
        this.uid = uid;
        this.data = data;
        this.customName = customName;
        this.success = success;
    }

    public String getCommand() {
        return command;
    }

    public long getUid() {
        return uid;
    }

    public String getData() {
        return data;
    }

    public String getCustomName() {
        return customName;
    }

    public boolean isSuccess() {
        return success;
    }
}
