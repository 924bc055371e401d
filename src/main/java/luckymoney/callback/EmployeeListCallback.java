/*
 * Delivers lookup results as either a list of Friend users or a list of EmployeeEntity contacts,
 * and either list may be null.
 */
package luckymoney.callback;

import androidx.annotation.Nullable;

import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.entity.Friend;

import java.util.List;

public interface EmployeeListCallback {

    void onUsers(@Nullable List<Friend> users);

    void onEmployees(@Nullable List<EmployeeEntity> companyContacts);

}
