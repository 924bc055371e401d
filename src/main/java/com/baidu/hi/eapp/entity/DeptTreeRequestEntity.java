/*
 * Carries the two values of a department-tree request, dept_id and ims, as plain long fields with
 * a getter and setter each.
 */
package com.baidu.hi.eapp.entity;

import com.baidu.hi.ArHolderA;

public class DeptTreeRequestEntity extends ArHolderA {
    private long dept_id;

    private long ims;

    public long getDept_id() {
        return dept_id;
    }

    public long getIms() {
        return ims;
    }

    public void setDept_id(long dept_id) {
        this.dept_id = dept_id;
    }

    public void setIms(long ims) {
        this.ims = ims;
    }
}
