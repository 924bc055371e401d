package app.multimedia;

/**
 * Answer to register: allow_pstn is 1 when this user may call phone numbers.
 */
public class PstnPolicyResponse extends ServerResponse {
    public final int allowPstn;

    public PstnPolicyResponse(ServerResponse base) {
        super(base.getService(), base.getFrom(), base.getTo(), base.getRequestId(), base.getCode(),
                base.getStatus(), base.getMessage(), base.getParams(), base.getBody());
        allowPstn = getIntParam("allow_pstn");
    }

    public int getAllowPstn() {
        return allowPstn;
    }
}
