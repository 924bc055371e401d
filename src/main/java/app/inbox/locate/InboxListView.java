package app.inbox.locate;

import java.util.List;

/**
 * A list of conversations that InboxLocator walks through on a double click: the items, the
 * header rows before them and the scroll to one of them.
 */
public interface InboxListView<T> {
    List<T> getAllEffectiveConversationList();

    int getHeaderCount();

    int getTotalUnreadCount();

    int getListViewChildCount();

    int getListAdapterCount();

    /**
     * Scrolls to the item; with resolve, an item that no longer qualifies moves on to the next.
     */
    void smoothScrollToPositionPostInHandler(int position, boolean resolve);

    LocateTransaction<T> getLocateTransaction();

    String getRealName();

    void clearInboxLocateIndex();
}
