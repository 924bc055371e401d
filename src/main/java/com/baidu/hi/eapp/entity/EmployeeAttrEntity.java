package com.baidu.hi.eapp.entity;

/**
 * One extended attribute of an employee, parsed from the employee's attr JSON. tp tells how the
 * value is shown (2 is a phone number, read from values[0]).
 */
public class EmployeeAttrEntity {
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

    /**
     * values[0], or null when values is null or empty.
     */
    public String getFirstValue() {
        return values == null || values.length == 0 ? null : values[0];
    }
}
