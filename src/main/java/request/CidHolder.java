package request;

/**
 * Names the call whose member list is asked for.
 */
public class CidHolder {
    public final long cid;

    public CidHolder(long cid) {
        this.cid = cid;
    }

    public long getCid() {
        return cid;
    }
}
