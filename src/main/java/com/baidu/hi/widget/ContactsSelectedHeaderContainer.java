package com.baidu.hi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * One cell of the member grid (head above name). It remembers the row (position) and the column
 * (index) it shows, so a click can be mapped back to the member.
 */
public class ContactsSelectedHeaderContainer extends LinearLayout {
    public int position;
    public int index;

    public ContactsSelectedHeaderContainer(Context context) {
        super(context);
    }

    public ContactsSelectedHeaderContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
