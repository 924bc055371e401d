/*
 * Click listener for a weekly-report row that fixes its holder, extras map, list position and item
 * id at construction and passes them, with the clicked view, to
 * ViewHolderWeekly.collapseWeeklyFor.
 */
package dialog;

import android.view.View;

import com.baidu.hi.search.viewholder.ViewHolderWeekly;

import java.util.HashMap;

/**
 * 周报列表项点击处理
 */
public final class WeeklyItemClickListener implements View.OnClickListener {
    public final ViewHolderWeekly holder;
    public final HashMap extras;
    /**
     * Captured when the listener is built, not read from the view at click time.
     */
    public final int position;
    public final long itemId;

    public WeeklyItemClickListener(final ViewHolderWeekly holder,
                                   final HashMap extras,
                                   final int position,
                                   final long itemId) {
        this.holder = holder;
        this.extras = extras;
        this.position = position;
        this.itemId = itemId;
    }

    @Override
    public void onClick(final View v) {
        ViewHolderWeekly.collapseWeeklyFor(holder, extras, position, itemId, v);
    }
}
