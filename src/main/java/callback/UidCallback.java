package callback;

/**
 * Answer of a mail-to-uid lookup: the uid, or -1 when none was found.
 */
public interface UidCallback {

    void onUid(long uid);
}
