/*
 * Single-method callback that delivers one EmployeeEntity to the caller.
 */
package luckymoney.callback;

import com.baidu.hi.eapp.entity.EmployeeEntity;

public interface EmployeeCallback {

    void onEmployee(EmployeeEntity employee);

}
