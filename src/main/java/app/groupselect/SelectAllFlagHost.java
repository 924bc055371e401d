/*
 * Base for select-all UIs: constructing a host creates its presenter, which calls back into the
 * two abstract methods to show the control and change its text.
 */
package app.groupselect;

import androidx.annotation.NonNull;

/**
 * 全选控制持有者
 */
public abstract class SelectAllFlagHost {

    @NonNull
    public final SelectAllFlagPresenter presenter;

    public SelectAllFlagHost(@NonNull SelectAllStatusListener listener) {
        this.presenter = new SelectAllFlagPresenter(this, listener);
    }

    @NonNull
    public SelectAllFlagPresenter getPresenter() {
        return presenter;
    }

    /**
     * 更新全选入口的显示
     */
    public abstract void applySelectAll(boolean visible);

    /**
     * 更新全选按钮文案
     */
    public abstract void updateSelectAllTitle(boolean selectAll);
}
