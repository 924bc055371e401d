/*
 * Builds the hchat "get_list" request with the stored group-list timestamp as a header, read once
 * at construction. The body is null.
 */
package app.command;

import com.baidu.hi.common.PreferenceUtil;

public class GetListCommand extends HchatCommandBase {

    public static final String COMMAND_NAME = "get_list";

    public GetListCommand() {
        super(COMMAND_NAME, "1.0");
        long timestamp = PreferenceUtil.getGroupListTimestamp();
        addHeader("timestamp", String.valueOf(timestamp));
    }

    public static String commandName() {
        return "hchat:" + COMMAND_NAME;
    }

    @Override
    public String buildBody() {
        return null;
    }

}
