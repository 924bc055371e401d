/*
 * Logs the visible text of a clicked AdapterView item together with its position. For a ViewGroup
 * item, each direct TextView child with non-null text is logged. For a TextView item, its own text
 * is logged.
 */
package ae;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.jallevan.utils.Logger2;

/**
 *
 * 列表点击
 */
public class ItemClickLogger implements AdapterView.OnItemClickListener{
    public static final String TAG = "OnItemClickMonitorListener";

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Exceptions thrown while walking the views are caught and logged through Logger2.error
        // instead of propagating into the click dispatch.
        try {
            if (view instanceof ViewGroup) {
                ViewGroup pager = (ViewGroup) view;
                // Only direct children are inspected, so a TextView nested inside a child layout
                // is skipped.
                for (int i = 0; i < pager.getChildCount(); i++) {
                    View child = pager.getChildAt(i);
                    if (child instanceof TextView) {
                        TextView textView = (TextView) child;
                        CharSequence text = textView.getText();
                        if (text != null) {
                            Logger2.warn(TAG, "onItemClick position-> " + position + ", text->" + text);
                        }
                    }
                }
            } else if (view instanceof TextView) {
                TextView textView = (TextView) view;
                CharSequence text = textView.getText();
                if (text != null) {
                    Logger2.warn(TAG, "onItemClick position-> " + position  + ", text->" + text);
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, "onItemClick", e);
        }
    }
}
