/*
 * Supplies the context, line offsets, and the selected-text rectangles for the first line, the
 * last line and the whole selection.
 */
package app.selectable;

import android.content.Context;
import android.graphics.Rect;

public interface SelectableTextHost {
    Context getContext();

    Rect getEndLineSelectedTextRect();

    Rect getSelectedTextRect();

    Rect getStartLineSelectedTextRect();

    int getLineOffset(int line);
}
