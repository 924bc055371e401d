/*
 * Serializable record of one phone contact: uuid, name, arrays of cell numbers, emails and
 * landlines, company, department, comment, a type code and two timestamps. type starts at
 * TYPE_HI_PHONE_CONTACT (2) unless setType changes it; the other codes defined here are 1 for
 * local and -1 for stranger. getSortPinyin derives a sort key from the name, or from the first
 * cell number when the name is blank. PHONE_NUM_FIELDS and NAME_FIELDS are the key names used for
 * local-contact query results.
 */
package com.baidu.hi.entity;

import com.baidu.hi.utils.PinyinUtils;
import com.baidu.hi.utils.StringCheckUtils;

import java.io.Serializable;

public class PhoneContact implements Serializable {
    /**
     * 本地联系人
     */
    public static final int TYPE_LOCAL_PHONE_CONTACT = 1;

    /**
     * hi联系人
     */
    public static final int TYPE_HI_PHONE_CONTACT = 2;

    /**
     * 陌生人
     */
    public static final int TYPE_STRANGE_PHONE_CONTACT = -1;

    /**
     * 联系人ID，联系人唯一uuid
     */
    private String uuid;

    /**
     * 昵称（联系人姓名）
     */
    private String name;

    /**
     * 手机号
     */
    private String[] cellphone;

    /**
     * 工作单位
     */
    private String company;

    /**
     * 部门
     */
    private String dept;

    /**
     * email
     */
    private String[] email;

    /**
     * 备注
     */
    private String comment;

    /**
     * 座机号
     */
    private String[] telphone;

    /**
     * 联系人类型 1手机统讯录联系人 2 hi联系人。联系人类别-1陌生人，1本地联系人 2HI联系人
     */
    private int type = TYPE_HI_PHONE_CONTACT;

    /**
     * 创建时间
     */
    private long createTime;

    /**
     * 最后一次拨号时间
     */
    private long lastCalltime;


    /**
     * 本地联系人信息查询返回字段
     * 手机号
     */
    public static final String PHONE_NUM_FIELDS = "phone_num";

    /**
     * 联系人姓名
     */
    public static final String NAME_FIELDS = "name";
    
    /**
     * Precondition: when name is null or blank, cellphone must be non-null with at least one
     * element, or this throws. A null first element is passed on as the text "null", because
     * String.valueOf(Object) is chosen for a String argument. Example: name "  " and cellphone
     * {"123"} give the pinyin of "123". With name "Li", the phones are not read at all.
     */
    public String getSortPinyin() {
        String sortPinyin = "";
        if (StringCheckUtils.isNullOrBlankText(name)) {
            sortPinyin = PinyinUtils.toPinyin(String.valueOf(cellphone[0]));
        } else {
            sortPinyin = PinyinUtils.toPinyin(name);
        }
        return sortPinyin;
    }

    public PhoneContact() {
    }

    /**
     * The constructor leaves type at 2 and both timestamps at 0. The arrays are stored as given,
     * so later changes a caller makes to those arrays show through the getters.
     */
    public PhoneContact(String uuid, String name, String[] cellphone,
                        String company, String dept, String[] email, String comment, String[] telphone) {
        super();
        this.uuid = uuid;
        this.name = name;
        this.cellphone = cellphone;
        this.company = company;
        this.dept = dept;
        this.email = email;
        this.comment = comment;
        this.telphone = telphone;
    }

    public String[] getCellphone() {
        return cellphone;
    }

    public String getComment() {
        return comment;
    }

    public String getCompany() {
        return company;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDept() {
        return dept;
    }

    public String[] getEmail() {
        return email;
    }

    public long getLastCalltime() {
        return lastCalltime;
    }

    public String getName() {
        return name;
    }

    public String[] getTelphone() {
        return telphone;
    }

    public int getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public void setCellphone(String[] cellphone) {
        this.cellphone = cellphone;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public void setEmail(String[] email) {
        this.email = email;
    }

    public void setLastCalltime(long lastCalltime) {
        this.lastCalltime = lastCalltime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTelphone(String[] telphone) {
        this.telphone = telphone;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

}
