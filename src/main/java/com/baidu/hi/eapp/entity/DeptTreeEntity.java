/*
 * A department tree response is read in pages whose code tells whether more pages follow. Each
 * page carries the version to compare against and the departments it holds. toString prints only
 * the number of departments, not their contents.
 */
package com.baidu.hi.eapp.entity;

import com.baidu.hi.BaseJsonEntity;

import java.util.List;

/**
 * One page of the department tree of the corp: 200 (last page), 210 (more pages follow) or 304
 * (unchanged since version).
 */
public class DeptTreeEntity extends BaseJsonEntity {
    private int code;
    private String version;
    /**
     * May be null; toString counts a null list as 0.
     */
    private List<DepartmentEntity> departments;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<DepartmentEntity> getDepartments() {
        return departments;
    }

    public void setDepartments(List<DepartmentEntity> departments) {
        this.departments = departments;
    }

    @Override
    public String toString() {
        // For example, code 210, version "abc" and three departments print as
        // DeptTreeEntity{code=210, version='abc', departments=3}.
        return "DeptTreeEntity{code=" + code + ", version='" + version + "', departments="
                + (departments == null ? 0 : departments.size()) + '}';
    }
}
