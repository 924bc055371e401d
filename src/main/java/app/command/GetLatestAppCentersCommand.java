/*
 * Requests the latest app centers at protocol version 2.0, passing the wanted count only as a
 * header, with no body.
 */
package app.command;

public class GetLatestAppCentersCommand extends ProtocolRequest {

    public static final String NAMESPACE = "appcenter";
    public static final String ACTION = "get_latest_appcenters";
    public final int count;

    /**
     * The count is sent as given, and no range check is applied.
     */
    public GetLatestAppCentersCommand(int count) {
        super(NAMESPACE, ACTION, "2.0");
        this.count = count;
        addHeader("count", String.valueOf(count));
    }

    public static String getCommandKey() {
        return NAMESPACE + ":" + ACTION;
    }

    @Override
    public String buildBody() {
        return null;
    }

}
