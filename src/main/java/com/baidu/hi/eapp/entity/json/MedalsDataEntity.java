/*
 * Holds a user's medal data: the uid, a data code, a URL to open and the list of medal entries.
 * None of the fields carries @JSONField, so the bound keys follow the property names, such as
 * data_code and medalsEntityList.
 */
package com.baidu.hi.eapp.entity.json;

import com.baidu.hi.BaseJsonEntity;

import java.util.List;

/**
 * 勋章数据实体类
 */
public class MedalsDataEntity extends BaseJsonEntity {

    private long uid;
    private int data_code;
    private String openUrl;

    private List<MedalsEntity> medalsEntityList;

    public int getData_code() {
        return data_code;
    }

    public List<MedalsEntity> getMedalsEntityList() {
        return medalsEntityList;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public long getUid() {
        return uid;
    }

    public void setData_code(int data_code) {
        this.data_code = data_code;
    }

    public void setMedalsEntityList(List<MedalsEntity> medalsEntityList) {
        this.medalsEntityList = medalsEntityList;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * Prints uid, data_code and the medal list, which calls each entry's toString; openUrl is not
     * included.
     */
    @Override
    public String toString() {
        return "MedalsDataEntity{" +
                "uid=" + uid +
                ", data_code=" + data_code +
                ", medalsEntityList=" + medalsEntityList +
                '}';
    }
}
