package contacts;

/**
 * Paging of a latest-contacts query: how many contacts, from which page start and page size,
 * and how many latest messages come with each.
 */
public class LatestContactsRequest {
    public final int count;
    public final int pageStart;
    public final int pageSize;
    public final int latestMsgCount;

    public LatestContactsRequest(int count, int pageStart, int pageSize, int latestMsgCount) {
        this.count = count;
        this.pageStart = pageStart;
        this.pageSize = pageSize;
        this.latestMsgCount = latestMsgCount;
    }

    public int getCount() {
        return count;
    }

    public int getPageStart() {
        return pageStart;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getLatestMsgCount() {
        return latestMsgCount;
    }
}
