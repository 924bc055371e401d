package views;

import android.view.View;

import com.baidu.hi.widget.list.recyler.ExtendRecyclerView;

/**
 * Shows and hides a tip view (empty, error, loading) as a footer of an ExtendRecyclerView.
 */
public final class AudioItemDelegate {

    private AudioItemDelegate() {
    }

    public static void showView(ExtendRecyclerView list, View view) {
        if (view != null && !list.wrapperAdapter.containsView(view)) {
            list.wrapperAdapter.addFooter(view);
        }
    }

    public static void hideView(ExtendRecyclerView list, View view) {
        if (view != null) {
            list.wrapperAdapter.removeFooter(view);
        }
    }
}
