/*
 * Event that carries one merged message entity. The entity is set once in the constructor and
 * never replaced, and the constructor does not reject null.
 */
package com.baidu.hi.message.mergedmessage.otto;

import com.baidu.hi.OttoEvent;
import com.baidu.hi.message.mergedmessage.entity.MergedMessageEntity;

/**
 * 合并消息详情页通知
 */
public class MergedMsgDetailOtto extends OttoEvent {

    private final MergedMessageEntity mergedMessageEntity;

    public MergedMsgDetailOtto(MergedMessageEntity mergedMessageEntity) {
        this.mergedMessageEntity = mergedMessageEntity;
    }

    public MergedMessageEntity getMergedMessageEntity() {
        return mergedMessageEntity;
    }
}
