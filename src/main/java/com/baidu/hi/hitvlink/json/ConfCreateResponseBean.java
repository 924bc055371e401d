/*
 * Holds the member list returned for a conference creation, bound to the "member_set" key; it is
 * null when the reply leaves out that key.
 */
package com.baidu.hi.hitvlink.json;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;

import java.util.List;

public class ConfCreateResponseBean extends BaseEntity {

    @JSONField(name = "member_set")
    private List<MemberEntity> memberSet;

    public List<MemberEntity> getMemberSet() {
        return memberSet;
    }

    public void setMemberSet(List<MemberEntity> memberSet) {
        this.memberSet = memberSet;
    }
}
