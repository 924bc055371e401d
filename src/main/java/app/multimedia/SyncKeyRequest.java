/*
 * Builds a sync_key request in two forms: from string content with an automatic sync source, or
 * from raw bytes with a reason and target fields. Each constructor computes an MD5 hex of the
 * content, Base64-encodes the content into body, writes the params, then passes buildBody, which
 * returns that encoded body, to setResponseBody.
 */
package app.multimedia;

import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.Utils;
import crypto3.Base64Util;

public class SyncKeyRequest extends MultimediaRequest {

    public static final String SYNC_KEY_NAME = "sync_key";

    public static final String ASK_ACTION = "ask";
    public static final String ACK_ACTION = "ack";

    /**
     * Set once by each constructor before buildBody is called, since buildBody simply returns it.
     */
    public final String body;

    public SyncKeyRequest(String action, String businessInfo, String content, String syncId) {
        super(SYNC_KEY_NAME);

        // The hash covers the raw content while the body carries its Base64 form; content must not
        // be null, and getBytes uses the platform default charset.
        final String md5 = Utils.md5Hex(content);
        body = Base64Util.encode(content.getBytes());

        putSyncParams(action, md5, businessInfo, syncId);
        setResponseBody(buildBody());
    }

    /**
     * This overload sends sync_to, sync_to_plat and reason instead of sync_from; like the other,
     * it fixes busi_type and cert_type at 0.
     */
    public final void putSyncParams(
            String action,
            String md5,
            String businessInfo,
            int reason,
            String syncTo,
            String syncToPlatform,
            String syncId
    ) {
        putParam("action", action);
        putParam("busi_type", "0");
        putParam("busi_info", businessInfo);
        putParam("sync_id", syncId);
        putParam("sync_to", syncTo);
        putParam("sync_to_plat", syncToPlatform);
        putParam("md5", md5);
        putParam("cert_type", "0");
        putParam("reason", String.valueOf(reason));
    }

    public final void putSyncParams(
            String action,
            String md5,
            String businessInfo,
            String syncId
    ) {
        putParam("action", action);
        putParam("busi_type", "0");
        putParam("busi_info", businessInfo);
        putParam("sync_id", syncId);
        // sync_from is always auto for the string-content constructor.
        putParam("sync_from", "auto");
        putParam("md5", md5);
        putParam("cert_type", "0");
    }

    public SyncKeyRequest(String action,
                          String businessInfo,
                          byte[] content,
                          int reason,
                          String syncTo,
                          String syncToPlatform,
                          String syncId
    ) {
        super(SYNC_KEY_NAME);

        final String md5 = CommonUtil.md5Hex(content);
        body = Base64Util.encode(content);

        putSyncParams(action, md5, businessInfo, reason, syncTo, syncToPlatform, syncId);

        setResponseBody(buildBody());
    }


    public static String getRequestKey() {
        return getModule() + ':' + getAction();
    }

    public static String getNotifyKey() {
        return getRequestKey() + "_notify";
    }

    public static String getAction() {
        // Gives sync_key, so getNotifyAction yields sync_key_notify.
        return SYNC_KEY_NAME;
    }

    public static String getNotifyAction() {
        return getAction() + "_notify";
    }

    @Override
    public String buildBody() {
        return body;
    }
}
