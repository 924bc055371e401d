/*
 * Describes one conference as fastjson reads it: its id, uid, encryption and lock flags, class,
 * type and member list. Every field is boxed or a reference, so each key missing from the JSON
 * leaves its field null, and callers unboxing encrypt, type or lockConf must check for null first.
 */
package com.baidu.hi.hitvlink.json;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;

import java.util.List;

public class ConfInfoEntity extends BaseEntity {

    /**
     * These class constants are ints, whereas confClass stores the String found under
     * "conf_class", so comparing the two needs a conversion by the caller.
     */
    public static final int CONF_CLASS_VOIP = 0;
    public static final int CONF_CLASS_VIDEO = 1;
    public static final int CONF_CLASS_VOIP_SHARE_DESK = 2;

    /**
     * The Java name cid binds to the "conf_id" key.
     */
    @JSONField(name = "conf_id")
    private String cid;
    @JSONField(name = "uid")
    private String uid;
    @JSONField(name = "encrypt")
    private Integer encrypt;
    @JSONField(name = "conf_class")
    private String confClass;
    @JSONField(name = "type")
    private Integer type;
    @JSONField(name = "lock_conf")
    private Integer lockConf;
    @JSONField(name = "member_set")
    private List<MemberEntity> memberSet;

    public String getCid() {
        return cid;
    }

    public String getConfClass() {
        return confClass;
    }

    public Integer getEncrypt() {
        return encrypt;
    }

    public Integer getLockConf() {
        return lockConf;
    }

    public List<MemberEntity> getMemberSet() {
        return memberSet;
    }

    public Integer getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setConfClass(String confClass) {
        this.confClass = confClass;
    }

    public void setEncrypt(Integer encrypt) {
        this.encrypt = encrypt;
    }

    public void setLockConf(Integer lockConf) {
        this.lockConf = lockConf;
    }

    public void setMemberSet(List<MemberEntity> memberSet) {
        this.memberSet = memberSet;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
