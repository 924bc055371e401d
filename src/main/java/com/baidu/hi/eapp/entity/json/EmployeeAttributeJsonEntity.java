package com.baidu.hi.eapp.entity.json;

import com.baidu.hi.BaseJsonEntity;

/**
 * One extended attribute of an employee: its name, its type (tp), and its value or values.
 */
public class EmployeeAttributeJsonEntity extends BaseJsonEntity {
    private String name;
    private int tp;
    private String value;
    private String[] values;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTp() {
        return tp;
    }

    public void setTp(int tp) {
        this.tp = tp;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String[] getValues() {
        return values;
    }

    public void setValues(String[] values) {
        this.values = values;
    }
}
