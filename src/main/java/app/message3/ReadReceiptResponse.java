/*
 * Reads a read receipt's message id, base message id and room id from the response headers, all at
 * construction.
 */
package app.message3;

public class ReadReceiptResponse extends BaseResponse2 {
    public final long msgId;
    public final long baseMsgId;
    public final String roomId;

    public ReadReceiptResponse(final app.response.BaseResponse2 response) {
        super(response);
        this.msgId = response.getHeaderLong("s_msgid2");
        this.baseMsgId = response.getHeaderLong("s_basemsgid");
        this.roomId = response.getHeaderString("room_id");
    }
}
