package com.baidu.hi.eapp.entity;

import com.baidu.hi.BaseJsonEntity;

/**
 * One page of the employees of a department: 200 (last page), 210 (more pages follow) or 304
 * (unchanged since version). The employees themselves are read from the raw response.
 */
public class EmployeeTreeEntity extends BaseJsonEntity {
    private int code;
    private String version;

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

    @Override
    public String toString() {
        return "EmployeeTreeEntity{code=" + code + ", version='" + version + "'}";
    }
}
