package com.baidu.hi.eapp.logic;

import com.baidu.hi.eapp.entity.EmployeeTreeEntity;
import com.baidu.hi.entity.Friend;

/**
 * The answer to one batch of the contact queries that follow a page of department employees: it
 * takes the queried contact back to EmployeeLogic with the page it belongs to.
 */
public class MessagePatterns {
    public final EmployeeLogic employeeLogic;
    public final int code;
    public final long deptId;
    public final int pageSize;
    public final EmployeeTreeEntity employeeTreeEntity;
    public final long corpId;

    public MessagePatterns(EmployeeLogic employeeLogic, int code, long deptId, int pageSize,
                           EmployeeTreeEntity employeeTreeEntity, long corpId) {
        this.employeeLogic = employeeLogic;
        this.code = code;
        this.deptId = deptId;
        this.pageSize = pageSize;
        this.employeeTreeEntity = employeeTreeEntity;
        this.corpId = corpId;
    }

    /**
     * A contact of the batch arrived (null when the query failed).
     */
    public void onResult(Friend friend) {
        EmployeeLogic.dispatchTreeCallback(employeeLogic, code, deptId, pageSize, employeeTreeEntity, corpId, friend);
    }
}
