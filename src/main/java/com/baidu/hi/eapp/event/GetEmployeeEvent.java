package com.baidu.hi.eapp.event;

import com.baidu.hi.BaseEvent;
import com.baidu.hi.eapp.entity.EmployeeEntity;

/**
 * Carries an employee just fetched from the server.
 */
public class GetEmployeeEvent extends BaseEvent {
    private EmployeeEntity employee;

    public EmployeeEntity getEmployee() {
        return employee;
    }

    public void setEmployee(EmployeeEntity employee) {
        this.employee = employee;
    }

    /**
     * The uid of the employee, 0 when none is set.
     */
    public long getUid() {
        return employee == null ? 0 : employee.getUid();
    }
}
