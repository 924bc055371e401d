package app.command;

import account2.AccountManager2;

public class UserTimestampCommand extends ProtocolRequest {
    public static final String USER_TYPE = "user";
    public static final String TIMESTAMP_TYPE = "timestamp";

    public UserTimestampCommand() {
        // The protocol name is "timestamp" and the method is "user", so the query key reads
        // "timestamp:user".
        super(TIMESTAMP_TYPE, USER_TYPE, "1.5");
        addHeader("uid", String.valueOf(AccountManager2.getInstance().getUserIdValue()));
    }

    public static String getQueryKey() {
        return TIMESTAMP_TYPE + SEPARATOR + USER_TYPE;
    }

    @Override
    public String buildBody() {
        // There is no body unless one is set through setBody.
        return null;
    }
}
