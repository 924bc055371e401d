/*
 * Pairs a record item with a display label made of an optional unread-count prefix followed by the
 * item's title, rebuilt on demand when the count changes.
 */
package app.recordlist;

import androidx.annotation.NonNull;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;

public class UnreadLabelItem {
    public String label;
    public final ConferenceRecordItem item;

    /**
     * A count of zero or below adds no prefix, so the label is just the title.
     */
    public UnreadLabelItem(ConferenceRecordItem item, int count) {
        this.item = item;
        StringBuilder sb = new StringBuilder();
        if (count > 0) {
            sb.append(HiApplication.context.getString(R.string.voip_unread_label, count));
        }
        sb.append(item.getTitle());
        label = sb.toString();
    }

    /**
     * Rebuilds the label the same way as the constructor, so a changed title is picked up here
     * too.
     */
    public void updateUnreadLabel(int count) {
        StringBuilder sb = new StringBuilder();
        if (count > 0) {
            sb.append(HiApplication.context.getString(R.string.voip_unread_label, count));
        }
        sb.append(item.getTitle());
        label = sb.toString();
    }

    public String getLabel() {
        return label;
    }

    @NonNull
    public ConferenceRecordItem getItem() {
        return item;
    }
}
