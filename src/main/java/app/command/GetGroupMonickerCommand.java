/*
 * Requests group members' monickers with a gid header and no body. It comes in two forms: version
 * 1.0 with a page header, or version 1.5 without paging.
 */
package app.command;

import com.baidu.hi.utils.LogUtil;

/**
 * <hchat ver="2.0" module="im" action="get_monicker">
 * <header>
 * <param name="gid" value="3000000283"/>
 * </header>
 * </hchat>
 */
public class GetGroupMonickerCommand extends HchatCommandBase {
    public static final String TAG = " GroupInfoCommand";
    public static final String COMMAND_NAME = "get_monicker";
    public final long groupId;
    /**
     * This field is not final, unlike groupId, because only the paged constructor assigns it.
     */
    public int page;

    public static String getCommandKey() {
        return "hchat" + ":" + COMMAND_NAME;
    }

    /**
     * 获取成员的呢称
     *
     * @param groupId 群id
     * @param page    页码
     */
    public GetGroupMonickerCommand(long groupId, int page) {
        super(COMMAND_NAME, "1.0");
        LogUtil.i("GroupMember", "获取群成员2gid:" + groupId);
        this.groupId = groupId;
        this.page = page;
        // 设置参数列表
        addHeader("gid", String.valueOf(groupId));
        addHeader("page", String.valueOf(page));
    }


    /**
     * 获取成员呢称
     *
     * @param groupId 群id
     */
    public GetGroupMonickerCommand(long groupId) {
        // The 1.5 form sends no page header and leaves page at 0.
        super(COMMAND_NAME, "1.5");
        LogUtil.i("GroupMember", "获取群成员2gid:" + groupId);
        this.groupId = groupId;
        // 设置参数列表
        addHeader("gid", String.valueOf(groupId));
    }

    @Override
    public String buildBody() {
        return null;
    }

}
