package com.baidu.hi.eapp.entity.json;

import com.baidu.hi.BaseJsonEntity;

/**
 * A department an employee belongs to, as listed in the employee's department array.
 */
public class DepartmentJsonEntity extends BaseJsonEntity {
    private long dept_id;
    private String name;

    public long getDept_id() {
        return dept_id;
    }

    public void setDept_id(long dept_id) {
        this.dept_id = dept_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
