package app.multimedia;

/**
 * Notify with no fields of its own; readers use the base params and body.
 */
public class PlainNotify extends BaseResponse2 {

    public PlainNotify(BaseResponse2 base) {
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
