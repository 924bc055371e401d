/*
 * Gives access to the SelectableFrameLayout that hosts selectable content.
 */
package app.selectable;

import com.baidu.hi.widget.selectedview.SelectableFrameLayout;

public interface SelectableViewProvider {
    SelectableFrameLayout getSelectableLayout();
}
