/*
 * Parses a sync-key notification: initializers read the business info, action, ids, platforms, md5
 * and reason, then the constructor turns busi_info into the conference id and takes the whole body
 * as the sync key.
 */
package app.multimedia;

import app.messaging.VoipFacade;

public class SyncKeyNotify extends ServerResponse {

    public final String businessInfo = getStringParam("busi_info");

    public long cid;
    public final String action = getStringParam("action");
    public final String uid = getStringParam("uid");
    public final String platform = getStringParam("plat");
    public final String syncToPlatform = getStringParam("sync_to_plat");
    public final String syncId = getStringParam("sync_id");
    public final String md5 = getStringParam("md5");
    public String syncKey = null;
    public final int reason = getIntParam("reason");

    public SyncKeyNotify(ServerResponse base) {
        super(
                base.getService(),
                base.getFrom(),
                base.getTo(),
                base.getRequestId(),
                base.getCode(),
                base.getStatus(),
                base.getMessage(),
                base.getParams(),
                base.getBody()
        );
        // A null or non-numeric busi_info is logged and leaves cid at 0, so "123" gives 123 but
        // "abc" gives 0.
        try{
            cid = Long.parseLong(businessInfo);
        } catch (Exception e) {
            VoipFacade.logCallError("MultimediaSyncKeyNotify", "parse cid error", e);
        }
        syncKey = getBody();
    }

}
