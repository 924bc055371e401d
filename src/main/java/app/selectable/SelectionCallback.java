/*
 * Callback contract for text selection in a PSelectableTextViewWrapper. It receives selected text,
 * shows or hides a selection menu at a position with a type and an image flag, maps a point to a
 * selection offset, and applies a limited selection.
 */
package app.selectable;

import android.graphics.Point;
import android.text.Layout;

import androidx.annotation.Nullable;

import com.baidu.hi.widget.selectedview.PSelectableTextViewWrapper;

public interface SelectionCallback {
    void onTextSelected(PSelectableTextViewWrapper wrapper, String selectedText);

    void showSelectionMenu(final PSelectableTextViewWrapper wrapper, final String type,
            final boolean includeImage, int x, int y);

    void hideSelectionMenu(PSelectableTextViewWrapper mLayout);

    /**
     * @param layout input
     * @param gravity x
     * @param current y
     * @return select start
     */
    Point getOffsetForPoint(PSelectableTextViewWrapper layout, @Nullable Layout aLayout, float gravity, float current);

    int getSelectionLimit();

    void setSelection(PSelectableTextViewWrapper layout, int mLastSelectedText, int realWebViewSelectionOffset);
}
