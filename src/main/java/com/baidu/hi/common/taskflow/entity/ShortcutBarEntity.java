/*
 * Plain data holder for one shortcut-bar row, with a getter and setter for each field. equals and
 * hashCode use only id and name, so two rows that differ only in type or counts compare equal and
 * hash alike.
 */
package com.baidu.hi.common.taskflow.entity;

import java.util.Objects;

/**
 * 聊天页快捷栏上的一项；以 JSON 存在会话里（fastjson 读写，需无参构造和 getter/setter）
 * id：1 重要消息，2 Pin，3 任务流；type：2 为快捷栏中显示的项，其余为编辑页中的标题/占位行
 */
public class ShortcutBarEntity {

    private int id;
    private String name;
    private int type;
    /**
     * 角标数量（为 0 时不显示该项）
     */
    private int count;
    private int unReadCount;

    public ShortcutBarEntity() {
    }

    public ShortcutBarEntity(int id, String name, int type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    /**
     * Used for title and placeholder rows, which leave id at 0.
     */
    public ShortcutBarEntity(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    /**
     * Two bars are the same bar when id and name match; counts and type are display state.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ShortcutBarEntity that = (ShortcutBarEntity) o;
        // Objects.equals lets two null names match.
        return id == that.id && Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal rows always get equal hashes.
        return Objects.hash(id, name);
    }
}
