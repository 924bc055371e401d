package com.baidu.hi.eapp.event;

import com.baidu.hi.BaseEvent;
import com.baidu.hi.eapp.entity.EmployeeEntity;

/**
 * Carries the employee information of the user just fetched.
 */
public class GetMyselfEmployeeInfoEvent extends BaseEvent {
    private EmployeeEntity employee;

    public GetMyselfEmployeeInfoEvent(EmployeeEntity employee) {
        this.employee = employee;
    }

    public EmployeeEntity getEmployee() {
        return employee;
    }
}
