/*
 * Holds one phone contact: a name, company and department, arrays of mobile numbers, landlines and
 * email addresses, a note and two long timestamps, all printed by toString. The fastjson JSONField
 * annotations bind createTime and lastCallTime to the JSON keys create_time and last_calltime,
 * while the other fields keep their own names. The four String setters skip null, and the array
 * and long setters assign whatever they are given.
 */
package com.baidu.hi.entity.json;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;

import java.io.Serializable;
import java.util.Arrays;

public class PhoneContactEntity extends ArHolderA implements Serializable {
    /**
     * 姓名
     */
    private String name;

    /**
     * 联系人电话
     */
    private String[] cellphone;

    /**
     * 单位
     */
    private String company;

    /**
     * 部门
     */
    private String department;

    /**
     * 座机
     */
    private String[] telphone;

    /**
     * 联系人邮箱
     */
    private String[] email;

    /**
     * 备注
     */
    private String comment;

    /**
     * 创建时间
     */
    @JSONField(name = "create_time")
    private long createTime;

    /**
     * 最后联系时间
     */
    @JSONField(name = "last_calltime")
    private long lastCallTime;

    @Override
    public String toString() {
        // Arrays.toString renders each array's elements and prints null for an unset array, so a
        // contact with no email shows email=null.
        return "PhoneContactEntity{" +
                "name='" + name + '\'' +
                ", cellphone=" + Arrays.toString(cellphone) +
                ", company='" + company + '\'' +
                ", department='" + department + '\'' +
                ", telphone=" + Arrays.toString(telphone) +
                ", email=" + Arrays.toString(email) +
                ", comment='" + comment + '\'' +
                ", createTime=" + createTime +
                ", lastCallTime=" + lastCallTime +
                '}';
    }

    public String[] getCellphone() {
        // Returns the stored array itself, so changing its elements changes this contact; getEmail
        // and getTelphone behave the same way.
        return cellphone;
    }

    public String getComment() {
        return comment;
    }

    public String getCompany() {
        return company;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDepartment() {
        return department;
    }

    public String[] getEmail() {
        return email;
    }

    public long getLastCallTime() {
        return lastCallTime;
    }

    public String getName() {
        return name;
    }

    public String[] getTelphone() {
        return telphone;
    }

    public void setCellphone(String[] cellphone) {
        // Stores the caller's array by reference with no null check, so passing null clears the
        // numbers.
        this.cellphone = cellphone;
    }

    public void setComment(String comment) {
        // A null argument is ignored and the previous value is kept. The company, department and
        // name setters follow the same rule, so through these setters those fields can be replaced
        // but never set back to null.
        if(comment!=null){
            this.comment = comment;
        }
    }

    public void setCompany(String company) {
        if(company!=null){
            this.company = company;
        }
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDepartment(String department) {
        if(department!=null){
            this.department = department;
        }
    }

    public void setEmail(String[] email) {
        this.email = email;
    }

    public void setLastCallTime(long lastCallTime) {
        this.lastCallTime = lastCallTime;
    }

    public void setName(String name) {
        if(name!=null){
            this.name = name;
        }
    }

    public void setTelphone(String[] telphone) {
        this.telphone = telphone;
    }
}
