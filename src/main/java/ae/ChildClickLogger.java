/*
 * Logs the visible text of a clicked child row in an ExpandableListView, without consuming the
 * click. If the clicked view is a ViewGroup, each direct TextView child with non-null text is
 * logged with the group and child positions. If the view is itself a TextView, its own text is
 * logged.
 */
package ae;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.jallevan.utils.Logger2;

/**
 * 子视图点击 log
 */
public class ChildClickLogger implements ExpandableListView.OnChildClickListener {
    public static final String TAG = "OnChildClickMonitorListener";

    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        // Exceptions thrown while walking the views are caught and logged through Logger2.error,
        // so they do not reach the list's click dispatch.
        try {
            if (view instanceof ViewGroup) {
                ViewGroup pager = (ViewGroup) view;
                // Only direct children are checked, so a TextView nested inside a child layout is
                // not logged.
                for (int i = 0; i < pager.getChildCount(); i++) {
                    View child = pager.getChildAt(i);
                    if (child instanceof TextView) {
                        TextView textView = (TextView) child;
                        CharSequence text = textView.getText();
                        if (text != null) {
                            Logger2.warn(TAG, "onChildClick position-> " + groupPosition + "|" + childPosition + ", text->" + text);
                        }
                    }
                }
            } else if (view instanceof TextView) {
                TextView textView = (TextView) view;
                CharSequence text = textView.getText();
                if (text != null) {
                    Logger2.warn(TAG, "onChildClick position-> " + groupPosition + "|" + childPosition + ", text->" + text);
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, "onChildClick", e);
        }
        // Returning false marks the click as unhandled, so the list still runs its default
        // child-click behaviour.
        return false;
    }
}
