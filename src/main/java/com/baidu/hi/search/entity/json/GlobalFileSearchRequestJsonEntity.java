/*
 * Collects the parameters of a global file search request: page and page size, a file type, a
 * version number, kw, belong, creator fields and sender ids. It only stores what callers set and
 * validates nothing, so page, pageSize and fileType stay 0 and the strings stay null until set.
 */
package com.baidu.hi.search.entity.json;

import com.baidu.hi.BaseJsonEntity;

public class GlobalFileSearchRequestJsonEntity extends BaseJsonEntity {
    public String getBelong() {
        return belong;
    }

    public String getCreatorEmail() {
        return creatorEmail;
    }

    public String getCreatorImid() {
        return creatorImid;
    }

    public int getFileType() {
        return fileType;
    }

    public String getKw() {
        return kw;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public long[] getSenders() {
        return senders;
    }

    /**
     * The version property is backed by the field cVersion, so bean-style tools see it under the
     * name version while toString prints it as cVersion.
     */
    public int getVersion() {
        return cVersion;
    }

    public void setBelong(String belong) {
        this.belong = belong;
    }

    public void setCreatorEmail(String creatorEmail) {
        this.creatorEmail = creatorEmail;
    }

    public void setCreatorImid(String creatorImid) {
        this.creatorImid = creatorImid;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setKw(String kw) {
        this.kw = kw;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * The array is stored by reference, not copied, so later changes to the caller's array show up
     * in this request.
     */
    public void setSenders(long[] senders) {
        this.senders = senders;
    }

    public void setVersion(int cVersion) {
        this.cVersion = cVersion;
    }

    @Override
    public String toString() {
        // senders is left out of the printed text, so two requests that differ only in senders
        // print the same.
        return "GlobalFileSearchRequestJsonEntity{" +
                "page=" + page +
                ", pageSize=" + pageSize +
                ", fileType=" + fileType +
                ", cVersion=" + cVersion +
                ", kw='" + kw + '\'' +
                ", belong='" + belong + '\'' +
                ", creatorImid='" + creatorImid + '\'' +
                ", creatorEmail='" + creatorEmail + '\'' +
                '}';
    }

    /**
     * page
     */
    private int page;

    /**
     * page_size
     */
    private int pageSize;

    /**
     * fileType
     */
    private int fileType;

    /**
     * version
     */
    private int cVersion;

    /**
     * kw
     */
    private String kw;

    /**
     * belong
     */
    private String belong;

    /**
     * creatorImid
     */
    private String creatorImid;

    /**
     * creatorEmail
     */
    private String creatorEmail;
    /**
     * senders
     */
    private long[] senders;
}
