/*
 * Fixes the protocol name to "query" for each subclass and passes only the method and version up
 * to ProtocolRequest.
 */
package app.command;

public abstract class QueryCommand extends ProtocolRequest {

    public static final String QUERY_NAME = "query";

    public QueryCommand(String method, String version) {
        super(QUERY_NAME, method, version);
    }
}
