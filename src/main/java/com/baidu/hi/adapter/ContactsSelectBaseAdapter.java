/*
 * Base for contact-picker adapters that stores a search-hint string resource id and makes each
 * subclass redraw one row's checkbox.
 */
package com.baidu.hi.adapter;

import android.widget.BaseAdapter;

public abstract class ContactsSelectBaseAdapter extends BaseAdapter {

    public int searchHintRes;

    public int getSearchHintRes() {
        return searchHintRes;
    }

    public void setSearchHint(int res) {
        searchHintRes = res;
    }

    /**
     * 刷新checkbox
     */
    public abstract void refreshItem(int index);

}
