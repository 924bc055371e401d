/*
 * Starts text selection on the wrapped selectable text view, and a null view makes the action do
 * nothing.
 */
package app.chat.action;

import com.baidu.hi.widget.SelectableTextViewWrapper;

public class SelectTextAction implements LongClickAction {
    public final SelectableTextViewWrapper view;

    public SelectTextAction(SelectableTextViewWrapper view) {
        this.view = view;
    }

    @Override
    public void perform() {
        if (view != null) {
            view.startSelecting(true);
        }
    }
}
