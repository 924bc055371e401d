/*
 * Lists the main page menu entries, each with an integer code. `valueOf(int)` scans the entries
 * for a matching code and returns null for an unknown code, such as 9.
 */
package com.baidu.hi.flutter.main;

public enum MainPageMenu {
    CONTACT(1), CALL(2), SCAN(3), CREATE_GROUP(4), ADD_FRIEND(5), CREATE_DOC(6), START_MEETING(7), EAPP_EXTENSION_MENU(8), AI_VOICE_RECORDER(10);
    private int value = 0;

    MainPageMenu(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static MainPageMenu valueOf(int value) {
        for (MainPageMenu menu : values()) {
            if (menu.getValue() == value) {
                return menu;
            }
        }
        return null;
    }
}
