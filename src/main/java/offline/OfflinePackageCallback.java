package offline;

import callback.ZensaLioCallback;

/**
 * The offline package load callback under the name the notes, web and card screens use.
 */
public interface OfflinePackageCallback extends ZensaLioCallback {
}
