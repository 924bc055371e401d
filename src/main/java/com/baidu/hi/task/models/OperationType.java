package com.baidu.hi.task.models;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;

/**
 * 待办操作类型
 */
public enum OperationType {

    UNKNOWN(0),

    CREATE(1),

    MODIFY(2),

    FINISH(3),

    DELETE(4),

    ARCHIVE(5),

    DEADLINE(6),

    REMIND(7),

    DELETED(8),

    AllFINISHED(9);

    private final int value;

    public int getValue() {
        return value;
    }

    OperationType(int value) {
        this.value = value;
    }

    /**
     * Switches on the raw int rather than the enum. Codes outside 1 to 9, including UNKNOWN's 0,
     * return "unkown:" followed by the code, so 12 gives "unkown:12".
     */
    public static String getStringValue(int what) {
        switch (what) {
            case 1:
                return HiApplication.context.getResources().getString(R.string.item_create_todo);
            case 2:
                return HiApplication.context.getResources().getString(R.string.item_modify_todo);
            case 3:
                return HiApplication.context.getResources().getString(R.string.item_finish_todo);
            case 4:
                return HiApplication.context.getResources().getString(R.string.item_delete_todo);
            case 5:
                return HiApplication.context.getResources().getString(R.string.item_archive_todo);
            case 6:
                return HiApplication.context.getResources().getString(R.string.item_deadline_todo);
            case 7:
                return HiApplication.context.getResources().getString(R.string.item_remind_todo);
            case 8:
                return HiApplication.context.getResources().getString(R.string.item_delete_att);
            case 9:
                return HiApplication.context.getResources().getString(R.string.item_all_finish);
            default:
                break;
        }
        return "unkown:" + what;
    }

    /**
     * @param what type
     * @return 返回是否隐藏该type的操作
     */
    public static boolean isHideType(int what) {
        // Hidden codes are 1, 2, 3, 4, 6 and 7. ARCHIVE, DELETED, AllFINISHED and UNKNOWN are
        // shown.
        return what == CREATE.value ||
                what == REMIND.value ||
                what == DELETE.value ||
                what == MODIFY.value ||
                what == FINISH.value ||
                what == DEADLINE.value;
    }

    public static boolean isNotificationShow(int what) {
        // Only REMIND, code 7, counts for notification.
        return what == REMIND.value;
    }
}
