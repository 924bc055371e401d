/*
 * Builds the query get_list_change request, version 2.21. The current user's id, a timestamp and
 * the key of the list type are all sent as headers, and the key is also kept in listType for
 * describe.
 */
package app.command;

import account2.AccountManager2;

import com.baidu.hi.bean.response.QueryChangeResponse;

/**
 * 查询列表变更情况的请求协议
 */
public class ListChangeQuery extends QueryCommand {

    public static final String COMMAND_NAME = "get_list_change";

    public final String listType;

    @Override
    public String buildBody() {
        return null;
    }

    /**
     * Builds a one-line label for logs from the inherited protocolName and method plus the list
     * type key.
     */
    public String describe() {
        return protocolName + " : " + method + " type:" + listType;
    }

    public ListChangeQuery(String timestamp, QueryChangeResponse.ListChangeType listChangeType) {
        super(COMMAND_NAME, "2.21");
        // The user id is read from AccountManager2 once, at construction, so a command built
        // before an account switch keeps the old id.
        addHeader("uid", String.valueOf(AccountManager2.getInstance().getUserIdValue()));
        addHeader("timestamp", timestamp);
        addHeader("list_type", listChangeType.getKey());
        listType = listChangeType.getKey();
    }

    public static String commandKey() {
        return "query:get_list_change";
    }

}
