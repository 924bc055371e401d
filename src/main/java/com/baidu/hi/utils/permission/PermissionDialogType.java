/*
 * Lists the permission categories that choose the dialogs' wording; each carries a fixed integer
 * code, which getValue returns.
 */
package com.baidu.hi.utils.permission;

public enum PermissionDialogType {
    UNDEFINED(0), CAMERA(1), CALENDAR(2), CONTACTS(3), LOCATION(4), MICROPHONE(5),
    PHONE_STATE(6), SMS(7), STORAGE(8), CALL_PHONE(9), CALL_LOG(10),
    BACKGROUND_LOCATION(11), BLUETOOTH(12);

    private final int typeNum;

    PermissionDialogType(int typeNum) {
        this.typeNum = typeNum;
    }

    public int getValue() {
        return typeNum;
    }
}
