package callback;

/**
 * Receives the uid looked up for a mail address, or -1 when none was found.
 */
public interface UidCallback {

    void onUid(long uid);
}
