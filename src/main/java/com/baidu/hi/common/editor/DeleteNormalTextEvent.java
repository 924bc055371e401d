/*
 * Bus event whose delete flag is fixed at construction and cannot change afterwards.
 */
package com.baidu.hi.common.editor;

import com.baidu.hi.OttoEvent;

/**
 * 删除非富文本的事件
 */
public class DeleteNormalTextEvent extends OttoEvent {

    public final boolean delete;

    public DeleteNormalTextEvent(boolean delete) {
        super();
        this.delete = delete;
    }
}
