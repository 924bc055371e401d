package app.inbox.locate;

import com.baidu.hi.utils.LogUtil;

import java.util.List;

/**
 * Each double click scrolls to the next item the list's transaction stops at; past the last one
 * it goes back to the top and the next click starts over.
 */
public class InboxLocator<T> implements DoubleClickListener {
    public static final String TAG = "InboxLocator";

    public final InboxListView<T> listView;
    // index the next search starts at
    public int lastLocatePosition = 0;

    public InboxLocator(InboxListView<T> listView) {
        this.listView = listView;
    }

    @Override
    public void doDoubleClick(boolean fromTab) {
        List<T> items = listView.getAllEffectiveConversationList();
        LocateTransaction<T> transaction = listView.getLocateTransaction();
        int found = -1;
        if (items != null && transaction != null && listView.getTotalUnreadCount() > 0) {
            for (int i = Math.max(lastLocatePosition, 0); i < items.size(); i++) {
                if (transaction.isLocateTarget(items.get(i))) {
                    found = i;
                    break;
                }
            }
        }
        LogUtil.d(TAG, listView.getRealName() + " locate from " + lastLocatePosition + " to " + found + " tab:" + fromTab);
        if (found < 0) {
            lastLocatePosition = 0;
            listView.smoothScrollToPositionPostInHandler(0, false);
        } else {
            lastLocatePosition = found + 1;
            listView.smoothScrollToPositionPostInHandler(found, true);
        }
    }

    @Override
    public void setLastLocatePosition(int position) {
        lastLocatePosition = position;
    }
}
