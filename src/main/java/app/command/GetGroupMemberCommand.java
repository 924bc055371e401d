/*
 * Requests one page of a group's member list. The group id, page, page size and timestamp are all
 * headers, and there is no body.
 */
package app.command;

import com.baidu.hi.utils.LogUtil;

/**
 * 获取群成员列表的协议
 */

public class GetGroupMemberCommand extends HchatCommandBase {
    public static final int PAGE_SIZE = 250;
    public static final String TAG = " GroupGetMemberCommand";
    public static final String COMMAND_NAME = "get_member";
    public final long groupId;
    public final int page;

    public static String getCommandKey() {
        return "hchat" + ":" + COMMAND_NAME;
    }

    public GetGroupMemberCommand(long groupId, int page, long timestamp) {
        super(COMMAND_NAME, "1.0");
        LogUtil.i(TAG, "获取群成员列表:" + groupId + ":page:" + page);
        this.groupId = groupId;
        this.page = page;
        // 设置参数列表
        addHeader("gid", String.valueOf(groupId));
        // Uses the literal 250, the same value as PAGE_SIZE, so changing one needs the other
        // changed too.
        addHeader("pagesize", String.valueOf(250));
        addHeader("page", String.valueOf(page));
        addHeader("timestamp", String.valueOf(timestamp));
    }

    @Override
    public String buildBody() {
        return null;
    }

}
