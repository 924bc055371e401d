/*
 * Declares a single lookup that returns a SelectableFrameLayout.
 */
package com.baidu.hi.widget.selectedview.Interface;

import com.baidu.hi.widget.selectedview.SelectableFrameLayout;

public interface IFindSelectable {

    SelectableFrameLayout findConstraintLayout();
}
