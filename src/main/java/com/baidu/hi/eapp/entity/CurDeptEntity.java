/*
 * Holds a corp id together with a Department value for the current department; the nested
 * Department type declares no members, so it carries no data of its own here.
 */
package com.baidu.hi.eapp.entity;

import com.baidu.hi.BaseEntity;

/**
 * 当前所属部门entity
 *
 */
public class CurDeptEntity extends BaseEntity {

    private long coprId;
    private Department department;

    public long getCoprId() {
        return coprId;
    }

    public void setCoprId(long coprId) {
        this.coprId = coprId;
    }

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    /**
     * 当前所属部门
     */
    public static class Department {
    }

}
