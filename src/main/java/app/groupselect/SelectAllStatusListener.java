/*
 * Callback the presenter invokes when the select-all control is tapped.
 */
package app.groupselect;

/**
 * 状态监听器
 */
public interface SelectAllStatusListener {
    void onSelectAllStatusChanged();
}
