/*
 * Describes a get_both_list query about one peer. The peer id and query type travel only as
 * headers, and buildBody returns null, so the command carries no body. The query type is also kept
 * in the public queryType field.
 */
package com.baidu.hi.bean.command;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import app.command.QueryCommand;

public class QueryBothListCommand extends QueryCommand {

    public static final String COMMAND_NAME = "get_both_list";

    public final int queryType;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef( {QueryBothListType.TYPE_ONE_WAY, QueryBothListType.TYPE_TWO_WAY})
    public @interface QueryBothListType
    {
        // 1:单向，只拉取对方对自己的双开关设置，2:双向，拉取对方对自己的双开关设置以及自己对对方的双开关设置
        int TYPE_ONE_WAY = 1;
        int TYPE_TWO_WAY = 2;
    }

    /**
     * The IntDef check runs only at compile time, so any int passed in is sent unchanged in the
     * type header.
     */
    public QueryBothListCommand(long peerImid, @QueryBothListType int type) {
        super(COMMAND_NAME, "1.0");
        this.queryType = type;
        addHeader("peer_imid", String.valueOf(peerImid));
        addHeader("type", String.valueOf(type));
    }

    public static String getCommandKey() {
        return "query:get_both_list";
    }

    @Override
    public String buildBody() {
        return null;
    }
}
