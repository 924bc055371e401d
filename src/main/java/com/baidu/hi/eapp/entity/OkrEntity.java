/*
 * Plain data holder for a path plus a title and content, each in a default form and an English
 * form, with no logic beyond accessors and a debug string.
 */
package com.baidu.hi.eapp.entity;

import newhome.BaseEntity;

public class OkrEntity extends BaseEntity {
    private String path;
    private String title;
    private String content;
    private String titleEn;
    private String contentEn;

    public String getContent() {
        return content;
    }

    public String getContentEn() {
        return contentEn;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentEn(String contentEn) {
        this.contentEn = contentEn;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    /**
     * Lists all five fields in declaration order, each in single quotes; an unset field prints as
     * 'null'.
     */
    @Override
    public String toString() {
        return "OkrEntity{" +
                "path='" + path + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", titleEn='" + titleEn + '\'' +
                ", contentEn='" + contentEn + '\'' +
                '}';
    }
}
