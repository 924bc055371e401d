/*
 * Pairs a department with a list of chosen members; both fields start null.
 */
package com.baidu.hi.entity;

import com.baidu.hi.eapp.entity.DepartmentEntity;

import java.util.List;

public final class DepartmentSelection {
    public DepartmentEntity department;
    public List<Friend> members;
}
