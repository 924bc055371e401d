package listener;

import com.baidu.hi.hitvlink.json.ConfManageNotifyBean;

/**
 * Told of a linked device's conference being created or cancelled and of members being added,
 * joining, leaving, rejecting or being removed. Each screen overrides the notices it shows.
 */
public interface ConfManageListener {

    default void onCreateNotify(ConfManageNotifyBean bean) {
    }

    default void onAddMemberNotify(ConfManageNotifyBean bean) {
    }

    default void onMemberJoinNotify(ConfManageNotifyBean bean) {
    }

    default void onMemberLeaveNotify(ConfManageNotifyBean bean) {
    }

    default void onMemberRejectNotify(ConfManageNotifyBean bean) {
    }

    default void onMemberRemoveNotify(ConfManageNotifyBean bean) {
    }

    default void onConfCancelNotify() {
    }
}
