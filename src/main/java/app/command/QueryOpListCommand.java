/*
 * Builds the query "get_op_list" request at version 3.0. The list type, timestamp and paging
 * window are all sent as headers, and the request has no body.
 */
package app.command;

public class QueryOpListCommand extends QueryCommand {
    public static final String VERSION = "3.0";
    public static final String ACTION = "get_op_list";
    public final int listType;
    public final long timestamp;
    public final int pageSize;
    public final int start;

    public QueryOpListCommand(int listType, long timestamp, int pageSize, int start) {
        super(ACTION, VERSION);
        this.listType = listType;
        this.timestamp = timestamp;
        this.pageSize = pageSize;
        this.start = start;
        // This is final and runs after the fields are set, because it reads them.
        addPagingAttributes();
    }

    public final void addPagingAttributes() {
        addHeader("list_type", String.valueOf(listType));
        addHeader("timestamp", String.valueOf(timestamp));
        addHeader("page_size", String.valueOf(pageSize));
        // start is the offset of the page and page_size is its length. The values are sent
        // unchecked, so a zero or negative value reaches the server as given.
        addHeader("start", String.valueOf(start));
    }

    @Override
    public String buildBody() {
        return null;
    }

    public static String getCommandKey() {
        return "query" + ":" + ACTION;
    }

    /**
     * Prints only the paging fields and leaves out the inherited headers and sequence number.
     */
    @Override
    public String toString() {
        return "QueryGetOpListCommand [listType=" + listType + ", timeStamp=" + timestamp
                + ", pageSize=" + pageSize + ", start=" + start
                + "]";
    }
}
