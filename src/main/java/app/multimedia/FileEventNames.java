/*
 * Builds the query_conf_list request. It carries uid, time, index and limit as string parameters
 * and keeps the EntityBatch listener passed in. The notify key and notify name are derived from
 * the command.
 */
package app.multimedia;

public class FileEventNames extends MultimediaRequest {
    public static final String COMMAND = "query_conf_list";
    public static final String REQUEST_NAME = "MultimediaQueryConfListRequest";
    public final long uid;
    public final long time;
    public final int index;
    public final int limit;
    public final EntityBatch listener;

    public FileEventNames(final long uid, final long time, final int index, final int limit, final EntityBatch listener) {
        // The super constructor sets the sequence and puts "uid" (the current account) and "plat"
        // before the fields are assigned.
        super(COMMAND);
        this.uid = uid;
        this.time = time;
        this.index = index;
        this.limit = limit;
        this.listener = listener;
        // addParams puts "uid" again, so the uid given to this constructor replaces the account id
        // stored by the super constructor.
        addParams();
        // getBody returns null here, so this request carries no body.
        setResponseBody(getBody());
    }

    public final void addParams() {
        putParam("uid", String.valueOf(uid));
        putParam("time", String.valueOf(time));
        putParam("index", String.valueOf(index));
        putParam("limit", String.valueOf(limit));
    }

    /**
     * getModule resolves to MultimediaRequest's version here, giving "multimedia:query_conf_list".
     */
    public static String getNotifyKey() {
        return getModule() + SEPARATOR + getCommandName();
    }

    public static String getCommandName() {
        return COMMAND;
    }

    /**
     * Yields "query_conf_list_notify".
     */
    public static String getNotifyName() {
        return getCommandName() + NOTIFY_SUFFIX;
    }


    public String getBody() {
        return null;
    }
}
