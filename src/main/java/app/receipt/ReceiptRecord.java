/*
 * Plain holder for a record's text fields and three lists of numeric ids.
 */
package app.receipt;

import java.util.List;

public final class ReceiptRecord {
    public String title;
    public String subtitle;
    public List<Long> readerIds;
    public List<Long> unreadIds;
    public List<Long> pendingIds;
    public String content;
}
