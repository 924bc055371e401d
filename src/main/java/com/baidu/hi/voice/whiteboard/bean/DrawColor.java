/*
 * A fixed palette of stroke colours, each holding a "#RRGGBB" hex string that getColor returns for
 * use on the board.
 */
package com.baidu.hi.voice.whiteboard.bean;

public enum DrawColor {
    RED("#FF3A3A"),
    YELLOW("#FFBC0F"),
    GREEN("#3CC745"),
    LIGHT_GREEN("#0BD9A5"),
    LIGHT_BLUE("#26B7FF"),
    BLUE("#3377FF"),
    PURPLE("#974DFF"),
    GRAY("#808080"),
    BLACK("#1A1C1F");

    private final String color;

    DrawColor(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }
}
