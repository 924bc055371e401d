package encrypt;

/**
 * The answer to a peer's key request: type 0 carries the call key encrypted for the peer's
 * certificate; any other type carries no key (1: the peer's certificate did not pass the check).
 */
public class EncryptResult {
    public final int type;
    public final byte[] payload;

    public EncryptResult(int type, byte[] payload) {
        this.type = type;
        this.payload = payload;
    }
}
