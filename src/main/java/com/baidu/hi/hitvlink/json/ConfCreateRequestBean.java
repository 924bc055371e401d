/*
 * Carries a conference creation request. The media type is a boxed Integer that stays null when
 * "media_type" is absent, and the member list under "member_set" is stored and returned by
 * reference without copying.
 */
package com.baidu.hi.hitvlink.json;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;

import java.util.List;

public class ConfCreateRequestBean extends BaseEntity {

    @JSONField(name = "media_type")
    private Integer mediaType;
    @JSONField(name = "member_set")
    private List<MemberEntity> memberSet;

    public Integer getMediaType() {
        return mediaType;
    }

    public List<MemberEntity> getMemberSet() {
        return memberSet;
    }

    public void setMediaType(Integer mediaType) {
        this.mediaType = mediaType;
    }

    public void setMemberSet(List<MemberEntity> memberSet) {
        this.memberSet = memberSet;
    }
}
