/*
 * Holds one configurable menu entry: a kind, a display name, a level, the MenuListener that
 * handles it and an arbitrary data payload. The fields are public and are also reachable through
 * getters and setters, so both paths read and write the same state.
 */
package com.baidu.hi.entity;

import menu.ActionSheetBuilder.MenuListener;

public class ConfigItem {
    public int kind;
    public String name;
    public int level;
    public MenuListener handler;
    public Object data;

    public ConfigItem() {
    }

    public MenuListener getHandler() {
        return handler;
    }

    public int getKind() {
        return kind;
    }

    public Object getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public void setHandler(MenuListener handler) {
        this.handler = handler;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
