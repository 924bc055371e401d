/*
 * Requests the message scheme for a set of groups in the hchat namespace. It sends no body, and
 * the constructor packs the group ids into one comma-separated header.
 */
package app.command;

import java.util.List;

/**
 * hchat:batch_get_msg_scheme
 */
public class BatchGetMsgSchemeCommand extends HchatCommandBase {

    public static final String COMMAND_NAME = "batch_get_msg_scheme";

    /**
     * 群组id
     */
    public final List<Long> groupIds;

    public BatchGetMsgSchemeCommand(List<Long> groupIds) {
        super(COMMAND_NAME, "1.0");
        // The field must be set before addGroupIds runs, because that method reads it; a null list
        // makes isEmpty throw.
        this.groupIds = groupIds;
        addGroupIds();
    }

    /**
     * 请求key (不用于通知)
     *
     * @return 唯一
     */
    public static String getCommandKey() {
        return "hchat:" + COMMAND_NAME;
    }

    @Override
    public String buildBody() {
        // 无请求体，群组id放在头里
        return null;
    }

    public final void addGroupIds() {
        // An empty list adds no group_ids header at all.
        if (groupIds.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (Long id : groupIds) {
            // A comma goes before every id except the first, so ids [3, 8, 15] give the header
            // value "3,8,15".
            if (i != 0) {
                sb.append(",");
            }
            sb.append(id);
            i++;
        }
        addHeader("group_ids", sb.toString());
    }

}
