/*
 * Holds one meeting from a search result and turns its device list into per-device contact fields.
 * When fastjson or a caller passes the device list to its setter, each entry's type decides which
 * id or number field it fills. Equality and hashing depend on the meeting id alone, so two entries
 * with the same id count as one in sets and maps even if their other fields differ.
 */
package com.baidu.hi.search.entity.json;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.entity.MeetingEntity;
import com.baidu.hi.ArHolderA;

import java.util.List;
import java.util.Objects;

/**
 * 返回结果中的会议数据实体
 */
public class MeetingItemsJsonEntity extends ArHolderA {

    //会议编号
    private long id;

    //会议标题
    private String title;

    //会议地点
    private String address;

    //Lync八爪鱼电话号码
    private String lyncNum;

    //思科电话号码
    private String ciscoPhone;

    private String serialNumber;

    //tv uid
    private String tvUid;

    //tv电话号码
    private String tvNum;

    //imid会议
    private String imid = "";

    //imid会议设备电话
    private String phone;

    /**
     * Stored as received, after setDeviceInfo has copied values out of it; getDeviceInfo returns
     * that same list.
     */
    @JSONField(name = "deviceInfo")
    private List<MeetingEntity.MeetingDeviceEntity> deviceInfo;

    /**
     * Compares only id and requires exactly the same class, so an instance of a subclass never
     * equals a plain one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MeetingItemsJsonEntity meetingItemsJsonEntity = (MeetingItemsJsonEntity) o;
        return id == meetingItemsJsonEntity.id;
    }

    /**
     * Walks the list once, comparing each entry's device type, ignoring case, against four type
     * strings. A matching entry copies its uid or number into the fields for that type, and other
     * types are skipped. A later entry of the same type overwrites an earlier one. A null or empty
     * list sets none of the derived fields but is still stored. This method and the plain setters
     * write the same fields, so whichever runs last wins.
     */
    public void setDeviceInfo(List<MeetingEntity.MeetingDeviceEntity> deviceInfo) {
        if (deviceInfo != null && deviceInfo.size() > 0) {
            for (MeetingEntity.MeetingDeviceEntity mde : deviceInfo) {
                if ("Hitv".equalsIgnoreCase(mde.getDeviceType())) {
                    // String concatenation turns the uid into text, e.g. uid 42 becomes "42".
                    tvUid = mde.getUid() + "";
                    tvNum = mde.getTel();
                } else if ("Hibox".equalsIgnoreCase(mde.getDeviceType())) {
                    // Replaces the default empty string, so imid stays "" only when no entry of
                    // this type appears and setImid is not called.
                    imid = mde.getUid() + "";
                    phone = mde.getTel();
                } else if ("Cisco".equalsIgnoreCase(mde.getDeviceType())) {
                    ciscoPhone = mde.getTel();
                } else if ("Lync八爪鱼".equalsIgnoreCase(mde.getDeviceType())) {
                    // This device type takes its number from getLyncNum instead of getTel.
                    lyncNum = mde.getLyncNum();
                }
            }
        }
        this.deviceInfo = deviceInfo;
    }

    public String getAddress() {
        return address;
    }

    public String getCiscoPhone() {
        return ciscoPhone;
    }

    public List<MeetingEntity.MeetingDeviceEntity> getDeviceInfo() {
        return deviceInfo;
    }

    public long getId() {
        return id;
    }

    public String getImid() {
        return imid;
    }

    public String getLyncNum() {
        return lyncNum;
    }

    public String getPhone() {
        return phone;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getTitle() {
        return title;
    }

    public String getTvNum() {
        return tvNum;
    }

    public String getTvUid() {
        return tvUid;
    }

    @Override
    public int hashCode() {
        // Boxes id and uses its Long hash, so id 5 hashes to 5; equal ids give equal hashes, which
        // agrees with equals.
        return Objects.hashCode(id);
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCiscoPhone(String ciscoPhone) {
        this.ciscoPhone = ciscoPhone;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImid(String imid) {
        this.imid = imid;
    }

    public void setLyncNum(String lyncNum) {
        this.lyncNum = lyncNum;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTvNum(String tvNum) {
        this.tvNum = tvNum;
    }

    public void setTvUid(String tvUid) {
        this.tvUid = tvUid;
    }

}
