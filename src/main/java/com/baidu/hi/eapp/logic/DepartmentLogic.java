package com.baidu.hi.eapp.logic;

import com.baidu.hi.eapp.entity.DepartmentEntity;
import com.baidu.hi.utils.LogUtil;

import java.util.List;

import eapp.db.DepartmentDao;

/**
 * Keeps the stored departments of the corp tree in step with what the server reports: the
 * employee count and the tree version of each department.
 */
public class DepartmentLogic {
    public static final String TAG = "DepartmentLogic";
    public static volatile DepartmentLogic instance;

    public static DepartmentLogic getInstance() {
        if (instance == null) {
            synchronized (DepartmentLogic.class) {
                if (instance == null) {
                    instance = new DepartmentLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the employee count the server reported for a department.
     */
    public boolean setDepartmentFlag(int countEmp, long deptId, long corpId) {
        LogUtil.d(TAG, "setDepartmentFlag count:" + countEmp + " dept:" + deptId + " corp:" + corpId);
        return DepartmentDao.getInstance().updateEmpCount(countEmp, deptId, corpId);
    }

    /**
     * Stores the tree version the employees of a department were fetched with, so the next fetch
     * can ask only for changes.
     */
    public boolean setDepartmentFlagByName(String version, long deptId, long corpId) {
        LogUtil.d(TAG, "setDepartmentFlagByName version:" + version + " dept:" + deptId + " corp:" + corpId);
        return DepartmentDao.getInstance().updateVersion(version, deptId, corpId);
    }

    /**
     * Corrects the stored employee count of a department to the number actually counted.
     */
    public boolean updateEmployeeCount(int count, long deptId, long corpId) {
        return setDepartmentFlag(count, deptId, corpId);
    }

    public List<DepartmentEntity> getDepartments(long corpId) {
        return DepartmentDao.getInstance().listByCorp(corpId);
    }
}
