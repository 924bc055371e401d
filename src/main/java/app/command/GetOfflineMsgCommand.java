/*
 * Builds the "query:get_offline_msg" request, version 4.0, whose uid, start_time and start_id
 * headers carry all the data; the body is null. TAG here is the module name, used both in the
 * super call and in commandName.
 */
package app.command;

public class GetOfflineMsgCommand extends ProtocolRequest{
    public static final String TAG = "query";
    public static final String COMMAND_NAME = "get_offline_msg";

    public final long uid;
    public final String startTime;
    public final String startId;

    public GetOfflineMsgCommand(long uid, String startTime, String startId) {
        super(TAG, COMMAND_NAME, "4.0");

        this.uid = uid;
        this.startTime = startTime;
        this.startId = startId;

        // It runs after the three fields are assigned, because addParams reads them.
        addParams();
    }

    public final void addParams() {
        addHeader("uid", "" + uid);
        addHeader("start_time", startTime);
        addHeader("start_id", startId);
    }

    public static String commandName() {
        return TAG + ":" + COMMAND_NAME;
    }

    @Override
    public String buildBody() {
        return null;
    }
}
