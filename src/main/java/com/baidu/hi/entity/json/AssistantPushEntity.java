/*
 * Serializable value holder for a pushed assistant message: six strings named apiName, version,
 * data, log, title and content. They are set through the full constructor or the setters and read
 * through the getters.
 */
package com.baidu.hi.entity.json;

import com.baidu.hi.BaseEntity;

import java.io.Serializable;

public class AssistantPushEntity extends BaseEntity implements Serializable {
    private String apiName;
    private String version;
    private String data;
    private String log;
    private String title;
    private String content;

    @Override
    public String toString() {
        // Wraps each value in single quotes, so a null field prints as 'null' and an empty one as
        // ''.
        return "AssistantPushEntity{" +
                "apiName='" + apiName + '\'' +
                ", version='" + version + '\'' +
                ", data='" + data + '\'' +
                ", log='" + log + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                '}';
    }

    /**
     * Stores all six arguments as given, with no null or format checks.
     */
    public AssistantPushEntity(String apiName, String version, String data, String log, String title, String content) {
        this.apiName = apiName;
        this.version = version;
        this.data = data;
        this.log = log;
        this.title = title;
        this.content = content;
    }

    /**
     * Leaves every field null, so the setters can fill them one by one.
     */
    public AssistantPushEntity() {

    }

    public String getApiName() {
        return apiName;
    }

    public String getContent() {
        return content;
    }

    public String getData() {
        return data;
    }

    public String getLog() {
        return log;
    }

    public String getTitle() {
        return title;
    }

    public String getVersion() {
        return version;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
