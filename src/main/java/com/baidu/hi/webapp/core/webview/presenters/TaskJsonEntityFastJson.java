/*
 * Bean that fastjson reads and writes through its all-lower-case getters and setters. The JSON
 * keys are therefore taskid, starttime, endtime, hasalarm and alarmminutes, spelled exactly so.
 */
package com.baidu.hi.webapp.core.webview.presenters;

import com.baidu.hi.BaseFastJsonEntity;

/**
 * A task a web page adds, updates or removes: {"taskid": "...", "title": "...", "starttime": ...}.
 */
public class TaskJsonEntityFastJson extends BaseFastJsonEntity {
    /**
     * taskid is a string and is not checked here; it is kept as given and stays null when absent.
     */
    private String taskid;
    private String title;
    private String description;
    /**
     * The time and alarm fields are primitives, so a key the page leaves out reads as 0 rather
     * than null.
     */
    private long starttime;
    private long endtime;
    private int hasalarm;
    private int alarmminutes;

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public int getHasalarm() {
        return hasalarm;
    }

    public void setHasalarm(int hasalarm) {
        this.hasalarm = hasalarm;
    }

    public int getAlarmminutes() {
        return alarmminutes;
    }

    public void setAlarmminutes(int alarmminutes) {
        this.alarmminutes = alarmminutes;
    }
}
