package app.command;

import android.text.TextUtils;

import account2.AccountManager2;

import com.baidu.hi.entity.PendingMessage;

/**
 * 批量获取差异消息命令
 *
 */
public class MessagesBatchGetDiffCommand extends QueryCommand {
    public static final String TAG = "MessagesBatchGetDiffCommand";

    // 最大的无符号整数
    public static final long MAX_UINT32 = 0xFFFFFFFFL;
    // stop_s_basemsgid的上限
    public static final long MAX_BASE_MSG_ID = 4503599626321920000L;

    public final PendingMessage query;
    public final int pageSize;
    public final boolean descending;

    public static final String NAME = "batch_get_diff_msgs";

    /**
     * query must be non-null. Its code is sent both as the total_msg_count header and as the
     * limit_count attribute.
     */
    public MessagesBatchGetDiffCommand(PendingMessage query, int pageSize, int isForward, boolean descending) {
        super(NAME, "1.0");
        addHeader("uid", String.valueOf(AccountManager2.getInstance().getUserIdValue()));
        addHeader("is_forward", Integer.toString(isForward));
        this.query = query;
        // Device binding headers are added only when their text is non-empty.
        if (!TextUtils.isEmpty(query.textA)) {
            addHeader("bind_device_id", String.valueOf(query.textA));
        }
        if (!TextUtils.isEmpty(query.textB)) {
            addHeader("bind_key", String.valueOf(query.textB));
        }
        // fromuid is sent only for a positive seqB.
        if (query.seqB > 0) {
            addHeader("fromuid", String.valueOf(query.seqB));
        }
        addHeader("total_msg_count", String.valueOf(query.code));
        this.pageSize = pageSize;
        this.descending = descending;
    }

    @Override
    public String buildBody() {
        // Built by hand, so the values go in without XML escaping.
        StringBuilder builder = new StringBuilder();
        builder.append("<contact_set>");
        builder.append("<contact ");
        builder.append("chat_type=\"").append(query.type).append("\"")
                .append(" chat_id=\"").append(query.seqA).append("\"")
                .append(" limit_count=\"").append(query.code).append("\"")
                .append(" start_s_basemsgid=\"").append(query.timeA).append("\"")
                .append(" start_s_msgid2=\"").append(query.seqC).append("\"");
        // A zero stop bound leaves the attribute out. Larger bounds are clamped, so a timeB above
        // MAX_BASE_MSG_ID is sent as MAX_BASE_MSG_ID.
        if (query.timeB != 0) {
            builder.append(" stop_s_basemsgid=\"").append(Math.min(query.timeB, MAX_BASE_MSG_ID)).append("\"");
        }
        // A seqD above 4294967295 is sent as 4294967295. Negative values pass through unchanged.
        if (query.seqD != 0) {
            builder.append(" stop_s_msgid2=\"").append(Math.min(query.seqD, MAX_UINT32)).append("\"");
        }
        builder.append(" />");

        builder.append("</contact_set>");

        return builder.toString();
    }

    public static String getQueryKey() {
        return "query" + SEPARATOR + NAME;
    }
}
