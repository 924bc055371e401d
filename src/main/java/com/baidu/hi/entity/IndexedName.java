/*
 * Holder for a name with an index and a count; each getter returns its field, and each setter
 * stores its argument without checks.
 */
package com.baidu.hi.entity;

public class IndexedName {

    public String name;

    public int index;

    public int count;

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public int getCount() {
        return count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
