package com.baidu.hi.env;

import com.baidu.hi.BaseBean;

/**
 * One input row of a custom environment being added: its field type (0-2 shown in clear, others
 * masked), label, hint and the value typed so far.
 */
public class HiDnsAddBean extends BaseBean {
    private final int type;
    private final String title;
    private final String hint;
    private String value;

    public HiDnsAddBean(final int type, final String title, final String hint, final String value) {
        this.type = type;
        this.title = title;
        this.hint = hint;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getHint() {
        return hint;
    }

    public String getValue() {
        return value;
    }

    public void setValue(final String value) {
        this.value = value;
    }
}
