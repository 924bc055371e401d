/*
 * Builds a transfer request: boxid, cid and tid go out as params, while the transfer code travels
 * HTML-escaped inside an info element of a hand-built XML body.
 */
package app.multimedia;

import android.text.TextUtils;

public class TransferRequest extends MultimediaRequest {
    public static final String TAG = "MultimediaTransferRequest";
    public static final String ACTION_NAME = "transfer";

    public final long boxId;
    public final long cid;
    public final long tid;
    public final String transferCode;

    public TransferRequest(
            long boxId,
            long cid,
            long tid,
            String transferCode
    ) {
        super(ACTION_NAME);
        this.boxId = boxId;
        this.cid = cid;
        this.tid = tid;
        this.transferCode = transferCode;

        // Fields are set first because buildParams and buildBody both read them.
        buildParams();
        String body = buildBody();
        setResponseBody(body);
    }

    public final void buildParams() {
        // The transfer code is not a param; it appears only in the body.
        putParam("boxid", String.valueOf(boxId));
        putParam("cid", String.valueOf(cid));
        putParam("tid", String.valueOf(tid));
    }

    public static String getRequestKey() {
        return getModule() + ':' + getAction();
    }

    public static String getAction() {
        return ACTION_NAME;
    }

    public static String getNotifyAction() {
        // Gives transfer_notify.
        return getAction() + "_notify";
    }

    /**
     * A null code is sent as the text "null". For example a"b becomes code="a&quot;b".
     */
    @Override
    public String buildBody() {
        // the code is escaped so it cannot break out of the attribute
        return "<transfer_info><info code=\"" + TextUtils.htmlEncode(String.valueOf(transferCode)) + "\" /></transfer_info>";
    }
}
