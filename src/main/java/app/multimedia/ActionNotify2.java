/*
 * Re-wraps a ServerResponse as an action notice by passing all nine parts of the base to the
 * parent; the field initializers run after super() returns, so they read type, scene, scene_info
 * and action from the params just stored.
 */
package app.multimedia;

public class ActionNotify2 extends ServerResponse {

    public final int type = getIntParam("type");
    public final String scene = getStringParam("scene");
    public final String sceneInfo = getStringParam("scene_info");
    public final String action = getStringParam("action");

    public ActionNotify2(ServerResponse base) {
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
    }


}
