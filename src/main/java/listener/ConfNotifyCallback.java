package listener;

import com.baidu.hi.hitvlink.json.ConfManageNotifyBean;

/**
 * A member list of a linked device's conference: told to redraw after a management notice (the
 * bean may be null when the change was local), when the lock changes, and to reload the list.
 */
public interface ConfNotifyCallback {

    void updateUI(ConfManageNotifyBean bean);

    default void updateLockUI(boolean locked) {
    }

    default void refreshList() {
    }
}
