/*
 * Callback pair for a floating view: one call sets up a view, the other binds a string switch map
 * at a position.
 */
package search.callback;

import android.view.View;

import java.util.HashMap;

public interface FloatingViewCallback {
    void floatInitView(View viewHolder);

    void floatOnBindView(HashMap<String, String> switchMap, int position);
}
