/*
 * Bean for one file-list entry, filled by fastjson, where JSONField maps the keys last_version,
 * realname and version_count onto camel-case fields. Accessors copy values in and out without
 * validation. The one derived value is getUploadTime, which scales ut by 1000. fileType is a
 * separate enum field that this class never fills from ft.
 */
package com.baidu.hi.file.data.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.file.bos.FileType;
import com.baidu.hi.BaseBean;

/**
 * 文件列表的item
 */
public class FileListItem extends BaseBean {
    /**
     * These PMD suppressions only silence the short-name rule and have no runtime effect.
     */
    @SuppressWarnings("PMD.ShortVariable")
    private String fn;
    private String fid;
    @SuppressWarnings("PMD.ShortVariable")
    private long fs;
    private String fm;

    private int authority;
    /**
     * Read from the JSON key last_version.
     */
    @JSONField(name = "last_version")
    private String lastVersion;

    private long uu;
    private String up;

    @SuppressWarnings("PMD.ShortVariable")
    private long ut;
    @SuppressWarnings("PMD.ShortVariable")
    private int ft;
    @SuppressWarnings("PMD.ShortVariable")
    private int dt;

    @SuppressWarnings("PMD.ShortVariable")
    private int rt;
    @SuppressWarnings("PMD.ShortVariable")
    private long upuid;

    private boolean canDelete;

    private boolean alreadyDownload;

    /**
     * Read from the JSON key realname.
     */
    @JSONField(name = "realname")
    private String realName;

    /**
     * No JSON mapping and no conversion from ft here; it is only set through setFileType.
     */
    private FileType fileType;
    /**
     * Read from the JSON key version_count.
     */
    @JSONField(name = "version_count")
    private int versionCount;
    private String url;
    private String repoName;

    public int getAuthority() {
        return authority;
    }

    public int getDt() {
        return dt;
    }

    public String getFid() {
        return fid;
    }

    public FileType getFileType() {
        return fileType;
    }

    public String getFm() {
        return fm;
    }

    public String getFn() {
        return fn;
    }

    public long getFs() {
        return fs;
    }

    public int getFt() {
        return ft;
    }

    public boolean isAlreadyDownload() {
        return alreadyDownload;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public String getLastVersion() {
        return lastVersion;
    }

    public String getRealName() {
        return realName;
    }

    public String getRepoName() {
        return repoName;
    }

    public int getRt() {
        return rt;
    }

    public String getUp() {
        return up;
    }

    // 客户端乘以1000
    public long getUploadTime() {
        // The multiply is done in long, so it does not overflow for realistic values, e.g. ut
        // 1700000000 gives 1700000000000. Use getUt for the unscaled value.
        return ut * 1000;
    }

    public long getUpuid() {
        return upuid;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Raw value as stored, without the factor of 1000 that getUploadTime applies.
     */
    public long getUt() {
        return ut;
    }

    public long getUu() {
        return uu;
    }

    public int getVersionCount() {
        return versionCount;
    }

    /**
     * Setters store values as given; for example setFs accepts negatives and setUrl accepts null.
     */
    public void setAlreadyDownload(boolean alreadyDownload) {
        this.alreadyDownload = alreadyDownload;
    }

    public void setAuthority(int authority) {
        this.authority = authority;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public void setDt(int dt) {
        this.dt = dt;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    /**
     * Only writer of fileType in this class, so it stays null until a caller sets it.
     */
    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    public void setFm(String fm) {
        this.fm = fm;
    }

    public void setFn(String fn) {
        this.fn = fn;
    }

    public void setFs(long fs) {
        this.fs = fs;
    }

    public void setFt(int ft) {
        this.ft = ft;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setRepoName(String repoName) {
        this.repoName = repoName;
    }

    public void setRt(int rt) {
        this.rt = rt;
    }

    public void setUp(String up) {
        this.up = up;
    }

    public void setUpuid(long upuid) {
        this.upuid = upuid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Stores the unscaled value; getUploadTime multiplies it later.
     */
    public void setUt(long ut) {
        this.ut = ut;
    }

    public void setUu(long uu) {
        this.uu = uu;
    }

    public void setVersionCount(int versionCount) {
        this.versionCount = versionCount;
    }

    @Override
    public String toString() {
        // Prints the raw ut, not the scaled upload time, and includes every field except realName.
        return "FileListItem{" +
                "fn='" + fn + '\'' +
                ", fid='" + fid + '\'' +
                ", fs=" + fs +
                ", fm='" + fm + '\'' +
                ", uu=" + uu +
                ", up='" + up + '\'' +
                ", ut=" + ut +
                ", ft=" + ft +
                ", dt=" + dt +
                ", rt=" + rt +
                ", upuid=" + upuid +
                ", canDelete=" + canDelete +
                ", alreadyDownload=" + alreadyDownload +
                ", fileType=" + fileType +
                ", authority=" + authority +
                ", lastVersion='" + lastVersion + '\'' +
                ", versionCount=" + versionCount +
                ", url='" + url + '\'' +
                ", repoName='" + repoName + '\'' +
                '}';
    }
}
