/*
 * Immutable name/value pair. equals and hashCode both use the two fields through Objects, so null
 * fields are allowed, and tags with equal names and values, nulls included, compare equal and hash
 * alike, which lets a Tag serve as a set element or map key.
 */
package com.baidu.hi.parser;

import java.io.Serializable;
import java.util.Objects;

/**
 * 消息模板中的标签：tags 段里的一个 name/value 对
 */
public class Tag implements Serializable {

    private static final long serialVersionUID = -4162783517960923185L;

    private final String name;
    private final String value;

    public Tag(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass means an instance of a subclass never equals a plain Tag.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Tag tag = (Tag) o;
        return Objects.equals(name, tag.name) && Objects.equals(value, tag.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value);
    }
}
