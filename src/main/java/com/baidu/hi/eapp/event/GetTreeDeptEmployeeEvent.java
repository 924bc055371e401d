package com.baidu.hi.eapp.event;

import com.baidu.hi.BaseEvent;

/**
 * Result of fetching the employees of a department of the corp tree: the response code, the
 * department and how many employees came back (-1 when not counted).
 */
public class GetTreeDeptEmployeeEvent extends BaseEvent {
    private int code;
    private long deptId;
    private int realCountEmp;
    private boolean waitingContactQuery;

    public GetTreeDeptEmployeeEvent(int code, long deptId, int realCountEmp) {
        this.code = code;
        this.deptId = deptId;
        this.realCountEmp = realCountEmp;
    }

    public int getCode() {
        return code;
    }

    public long getDeptId() {
        return deptId;
    }

    public int getRealCountEmp() {
        return realCountEmp;
    }

    public boolean isWaitingContactQuery() {
        return waitingContactQuery;
    }

    public void setWaitingContactQuery(boolean waitingContactQuery) {
        this.waitingContactQuery = waitingContactQuery;
    }
}
