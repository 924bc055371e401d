/*
 * Requests a page of messages in the query namespace, either globally or for one chat. The
 * constructor rejects out-of-range arguments before storing them and setting the uid and
 * event-only headers. buildBody then writes the stored values as attributes of a single
 * get_msg_list element.
 */
package app.command;

public class GetMsgListCommand extends ProtocolRequest {

    public static final String NAMESPACE = "query";

    public static final String COMMAND_NAME = "get_msg_list";

    /**
     * 类型: 1:全局 2:单聊/群聊
     */
    public static final int TYPE_GLOBAL = 1;
    public static final int TYPE_CHAT = 2;
    /**
     * 排序 0顺序 1倒序
     */
    public static final int ORDER_REVERSE = 1;
    public static final int ORDER_FORWARD = 0;
    /**
     * {1|2}
     */
    public final int type;
    public final long chatId;
    /**
     * Null means there is no start point, and buildBody then leaves out start_mid.
     */
    public final Long startMid;
    /**
     * {0|1}
     */
    public final int orderType;
    /**
     * (0, 100]
     */
    public final int size;

    public GetMsgListCommand(long uid, int type, Long chatId, Long startMid, int orderType, int size) {
        super(NAMESPACE, COMMAND_NAME, "1.1");

        if (type != TYPE_GLOBAL && type != TYPE_CHAT) {
            throw new IllegalArgumentException("type { 1|2 }");
        }
        // chatId may be null only for global queries, and it is then stored as 0.
        if (type == TYPE_CHAT && chatId == null) {
            throw new IllegalArgumentException("chatId cannot be empty");
        }
        if (orderType != ORDER_REVERSE && orderType != ORDER_FORWARD) {
            throw new IllegalArgumentException("orderType { 0|1 }");
        }
        // Size must lie in 1..100, so both 0 and 101 throw.
        if (size <= 0 || size > 100) {
            throw new IllegalArgumentException("0 < size <= 100");
        }
        // Zero passes this check; only negative start ids are rejected.
        if (startMid != null) {
            if (startMid < 0) {
                throw new IllegalArgumentException("startMid > 0");
            }
        }

        this.type = type;
        this.chatId = chatId == null ? 0 : chatId;
        this.startMid = startMid;
        this.orderType = orderType;
        this.size = size;

        // The uid argument is used only for this header and is not stored.
        addHeader("uid", String.valueOf(uid));
        addHeader("event-only", "1");
        markXpType();
    }

    @Override
    public String buildBody() {
        final StringBuilder xmlBuilder = new StringBuilder();
        // With type 2, chatId 42, no startMid, order 1 and size 20 this gives <get_msg_list
        // type="2" chat_id="42" order_type="1" size="20" />.
        xmlBuilder.append("<get_msg_list type=\"");
        xmlBuilder.append(type);
        xmlBuilder.append("\" chat_id=\"");
        xmlBuilder.append(chatId);
        xmlBuilder.append("\" ");
        if (startMid != null) {
            xmlBuilder.append("start_mid=\"");
            xmlBuilder.append(startMid);
            xmlBuilder.append("\" ");
        }
        xmlBuilder.append("order_type=\"");
        xmlBuilder.append(orderType);
        xmlBuilder.append("\" size=\"");
        xmlBuilder.append(size);
        xmlBuilder.append("\" />");
        return xmlBuilder.toString();
    }

    /**
     * 请求key (不用于通知)
     *
     * @return 唯一
     */
    public static String getCommandKey() {
        return NAMESPACE + ":" + COMMAND_NAME;
    }
}
