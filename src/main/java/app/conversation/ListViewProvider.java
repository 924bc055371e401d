/*
 * Scroll-aware page that hands out its ListView to callers.
 */
package app.conversation;

import android.widget.ListView;

public interface ListViewProvider extends ScrollStateListener {

    ListView getListView();

}
