/*
 * Holds one department record, filled either by fastjson from JSON, where the annotated fields
 * take the keys deptId, name, pinyin and countEmp, or by EmployeeEntity when it parses an
 * employee's department list, which sets only the corp id, department id and name. Callers read
 * and write each of the twelve fields through plain getters and setters. viewType holds one of the
 * three TYPE_ constants and starts at TYPE_DEPT_NAME.
 */
package com.baidu.hi.eapp.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;

public class DepartmentEntity extends ArHolderA {
    /**
     * These are the values for viewType. Nothing in this class reads them beyond the default
     * below, so their meaning rests with the code that sets and checks viewType.
     */
    public static final int TYPE_DIRECT_STAFF = 0;
    public static final int TYPE_DEPT_NAME = 1;
    public static final int TYPE_DIRECT_STAFF_ONLY = 2;
    @JSONField(name = "deptId")
    private long departmentId;
    @JSONField(name = "name")
    private String departmentName;
    private long corpId;
    private int allCount;
    /**
     * displayName is filled from the JSON key pinyin, not from a key named displayName, while
     * departmentName comes from name.
     */
    @JSONField(name = "pinyin")
    private String displayName;
    private long pid;
    private String path;
    @JSONField(name = "countEmp")
    private int countEmp;
    private String version;
    private int order;
    private long lm;
    /**
     * Starts at TYPE_DEPT_NAME (1), so an entity built by new or by parsing keeps that type until
     * setViewType changes it.
     */
    private int viewType = TYPE_DEPT_NAME;

    public int getAllCount() {
        return allCount;
    }

    public long getCorpId() {
        return corpId;
    }

    public int getCountEmp() {
        return countEmp;
    }

    public long getDepartmentId() {
        return departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getLm() {
        return lm;
    }

    public int getOrder() {
        return order;
    }

    public String getPath() {
        return path;
    }

    public long getPid() {
        return pid;
    }

    public String getVersion() {
        return version;
    }

    public int getViewType() {
        return viewType;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public void setCorpId(long corpId) {
        this.corpId = corpId;
    }

    public void setCountEmp(int countEmp) {
        this.countEmp = countEmp;
    }

    public void setDepartmentId(long departmentId) {
        this.departmentId = departmentId;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setLm(long lm) {
        this.lm = lm;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public String toString() {
        // Prints every field except version, which is left out of the text.
        return "DepartmentEntity{" +
                "departmentId=" + departmentId +
                ", departmentName='" + departmentName + '\'' +
                ", corpId=" + corpId +
                ", allCount=" + allCount +
                ", displayName='" + displayName + '\'' +
                ", pid=" + pid +
                ", path=" + path +
                ", countEmp=" + countEmp +
                ", order=" + order +
                ", lm=" + lm +
                ", viewType=" + viewType +
                '}';
    }
}
