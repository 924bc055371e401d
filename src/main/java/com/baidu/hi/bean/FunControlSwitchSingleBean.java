/*
 * Holds one switch entry as a name, a comment text and a checked flag, each with a getter and
 * setter; the no-argument constructor leaves both strings null and the flag false until the
 * setters fill them.
 */
package com.baidu.hi.bean;

import com.baidu.hi.ArHolderA;

public class FunControlSwitchSingleBean extends ArHolderA {
    private boolean isCheck;
    private String name;
    private String comment;

    public FunControlSwitchSingleBean() {

    }

    /**
     * Sets all three fields in one step, so the entry is ready for display without further setter
     * calls.
     */
    public FunControlSwitchSingleBean(String name, String comment, boolean isCheck) {
        this.name = name;
        this.comment = comment;
        this.isCheck = isCheck;
    }

    public String getComment() {
        return comment;
    }

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setName(String name) {
        this.name = name;
    }
}
