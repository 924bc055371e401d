/*
 * Otto event carrying a result code and a file task ID.
 */
package com.baidu.hi.group.otto;

import com.baidu.hi.OttoEvent;

/**
 * App文件操作消息体
 */
public class AppFileDoneEvent extends OttoEvent {
    public int code;
    public String fileTaskID;
}
