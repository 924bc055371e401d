package app.command;

import com.baidu.hi.common.PreferenceUtil;

/**
 * 获取群应用联系人命令
 */
public class GroupAppContactsCommand extends ProtocolRequest {
    public static final String NAME = "get_group_app_contacts";
    public static final String TYPE = "app";

    public static final String LAST_QUERY_TIME_KEY = "last_query_time";

    public GroupAppContactsCommand() {
        super(GroupAppContactsCommand.TYPE, GroupAppContactsCommand.NAME, "2.0");
        // Reads the stored last query time, or 0 when nothing is stored under the preference key.
        addHeader(
                GroupAppContactsCommand.LAST_QUERY_TIME_KEY,
                String.valueOf(
                        PreferenceUtil.getLong(getPreferenceKey(), 0L)
                )
        );
    }

    public static String getQueryKey() {
        return TYPE + SEPARATOR + NAME;
    }

    /**
     * The key is "GroupAppLogic_get_group_app_contacts". Changing it makes the next request send
     * 0.
     */
    public static String getPreferenceKey() {
        return "GroupAppLogic" + "_" + NAME;
    }

    @Override
    public String buildBody() {
        // There is no body unless one is set through setBody.
        return null;
    }
}
