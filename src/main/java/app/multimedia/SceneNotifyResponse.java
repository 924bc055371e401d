/*
 * Reads the scene, cid, reason, scene_info, zh_msg and en_msg parameters of a copied
 * ServerResponse into final fields. This happens once, at construction.
 */
package app.multimedia;

public class SceneNotifyResponse extends ServerResponse {

    public final String scene;
    public final long cid;
    public final int reason;
    public final String sceneInfo;
    public final String zhMsg;
    public final String enMsg;

    public SceneNotifyResponse(final ServerResponse response) {
        super(response.getService(), response.getFrom(), response.getTo(), response.getRequestId(),
                response.getCode(), response.getStatus(), response.getMessage(), response.getParams(), response.getBody());
        // These values are read once here; later changes to the parameters do not reach these
        // fields.
        this.scene = getStringParam("scene");
        this.cid = getLongParam("cid");
        this.reason = getIntParam("reason");
        this.sceneInfo = getStringParam("scene_info");
        this.zhMsg = getStringParam("zh_msg");
        this.enMsg = getStringParam("en_msg");
    }
}
