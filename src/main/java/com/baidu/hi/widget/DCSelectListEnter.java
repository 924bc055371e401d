/*
 * Holds the text of one selectable list entry together with whether it is checked; both can be
 * changed after construction.
 */
package com.baidu.hi.widget;

import com.baidu.hi.ArHolderA;

/**
 * 选择列表项实体类
 */
public class DCSelectListEnter extends ArHolderA {
    private CharSequence text;
    private boolean isCheck;

    public DCSelectListEnter(CharSequence text, boolean isCheck) {
        this.text = text;
        this.isCheck = isCheck;
    }


    public CharSequence getText() {
        return text;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    /**
     * Text is joined by string concatenation, so a null text prints as null.
     */
    @Override
    public String toString() {
        return "DCSelectListEnter{" +
                "text=" + text +
                ", isCheck=" + isCheck +
                '}';
    }
}
