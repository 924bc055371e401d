package app.command;

import account2.AccountManager2;

/**
 * 获取biz全量数据命令
 *
 */
public class BizGetFullDataCommand extends BizCommand {

    public static final String NAME = "get_full_data";

    /**
     * No body is sent. Paging rides on the offset and last_query_time headers, and platform is
     * fixed at 8.
     */
    public BizGetFullDataCommand(int listType, int offset, long lastQueryTime) {
        super(NAME, "1.0");
        addHeader("uid", String.valueOf(AccountManager2.getInstance().getUserIdValue()));
        addHeader("platform", String.valueOf(8));
        addHeader("list_type", String.valueOf(listType));
        addHeader("offset", String.valueOf(offset));
        addHeader("last_query_time", String.valueOf(lastQueryTime));
    }

    public static String getQueryKey() {
        return TYPE + SEPARATOR + BizGetFullDataCommand.NAME;
    }

    /**
     * The notify key is "biz:get_full_data_notify".
     */
    public static String getNotifyKey() {
        return getQueryKey() + NOTIFY_SUFFIX;
    }
}
