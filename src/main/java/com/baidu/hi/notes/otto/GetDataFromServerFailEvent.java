/*
 * Mutable OttoEvent carrying a long data id, which reads 0 until setDataId is called.
 */
package com.baidu.hi.notes.otto;

import com.baidu.hi.OttoEvent;

/**
 * 文档数据从远端获取失败事件
 */

public class GetDataFromServerFailEvent extends OttoEvent {

    private long dataId;

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long id) {
        this.dataId = id;
    }
}
