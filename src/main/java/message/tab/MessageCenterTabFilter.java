/*
 * Every check ignores its listener argument and returns true, so each tab counts as visible,
 * removable and selectable.
 */
package message.tab;

import com.baidu.hi.messagecenter.activity.MessageCenterFragment;

public final class MessageCenterTabFilter {

    public static boolean isVisibleTab(MessageCenterFragment.McListener mcListener) {
        return true;
    }

    public static boolean isRemovable(MessageCenterFragment.McListener mcListener) {
        return true;
    }

    public static boolean isSelectable(MessageCenterFragment.McListener mcListener) {
        return true;
    }
}
