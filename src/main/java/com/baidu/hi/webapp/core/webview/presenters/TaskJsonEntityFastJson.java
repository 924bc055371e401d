package com.baidu.hi.webapp.core.webview.presenters;

import com.baidu.hi.BaseFastJsonEntity;

/**
 * A task a web page adds, updates or removes: {"taskid": "..."}.
 */
public class TaskJsonEntityFastJson extends BaseFastJsonEntity {
    private String taskid;

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }
}
