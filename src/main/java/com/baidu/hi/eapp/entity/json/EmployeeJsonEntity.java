package com.baidu.hi.eapp.entity.json;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseJsonEntity;

/**
 * One employee of the "employees" array of an employee response. extattr, department and the
 * multi-language org chain are copied in as raw JSON after parsing.
 */
public class EmployeeJsonEntity extends BaseJsonEntity {
    private long uid;
    @JSONField(name = "corp_id")
    private long mCorpId;
    @JSONField(name = "data_code")
    private long mDataCode;
    @JSONField(name = "user_id")
    private String mUserId;
    @JSONField(name = "card_avatar")
    private String mCardAvatar;
    private String name;
    private String email;
    private String mobile;
    private String position;
    private String extinfo;
    private long lm;
    private long status;
    private long order;
    @JSONField(name = "person_type")
    private int personType;
    @JSONField(name = "person_type_desc")
    private String personTypeDesc;
    @JSONField(name = "top_mgr")
    private boolean topMgr;
    private String orgChainName;
    @JSONField(serialize = false, deserialize = false)
    private String orgChainNameLang;
    @JSONField(serialize = false, deserialize = false)
    private String mExtattrJson;
    @JSONField(serialize = false, deserialize = false)
    private String mDepartmentJson;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getmCorpId() {
        return mCorpId;
    }

    public void setmCorpId(long mCorpId) {
        this.mCorpId = mCorpId;
    }

    public long getmDataCode() {
        return mDataCode;
    }

    public void setmDataCode(long mDataCode) {
        this.mDataCode = mDataCode;
    }

    public String getmUserId() {
        return mUserId;
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getmCardAvatar() {
        return mCardAvatar;
    }

    public void setmCardAvatar(String mCardAvatar) {
        this.mCardAvatar = mCardAvatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getExtinfo() {
        return extinfo;
    }

    public void setExtinfo(String extinfo) {
        this.extinfo = extinfo;
    }

    public long getLm() {
        return lm;
    }

    public void setLm(long lm) {
        this.lm = lm;
    }

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public long getOrder() {
        return order;
    }

    public void setOrder(long order) {
        this.order = order;
    }

    public int getPersonType() {
        return personType;
    }

    public void setPersonType(int personType) {
        this.personType = personType;
    }

    public String getPersonTypeDesc() {
        return personTypeDesc;
    }

    public void setPersonTypeDesc(String personTypeDesc) {
        this.personTypeDesc = personTypeDesc;
    }

    public boolean isTopMgr() {
        return topMgr;
    }

    public void setTopMgr(boolean topMgr) {
        this.topMgr = topMgr;
    }

    public String getOrgChainName() {
        return orgChainName;
    }

    public void setOrgChainName(String orgChainName) {
        this.orgChainName = orgChainName;
    }

    public String getOrgChainNameLang() {
        return orgChainNameLang;
    }

    public void setOrgChainNameLang(String orgChainNameLang) {
        this.orgChainNameLang = orgChainNameLang;
    }

    public String getmExtattrJson() {
        return mExtattrJson;
    }

    public void setmExtattrJson(String mExtattrJson) {
        this.mExtattrJson = mExtattrJson;
    }

    public String getmDepartmentJson() {
        return mDepartmentJson;
    }

    public void setmDepartmentJson(String mDepartmentJson) {
        this.mDepartmentJson = mDepartmentJson;
    }
}
