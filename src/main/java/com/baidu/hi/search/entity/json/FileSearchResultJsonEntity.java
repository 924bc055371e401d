/*
 * Models the file search response envelope. errno, errmsg and logid are set directly, while
 * setResult keeps the raw result string and parses it into a GlobalFileSearchResultJsonEntity.
 * setGlobalFileSearchResultJsonEntity writes that same parsed field, so the later of the two calls
 * decides what the getter returns.
 */
package com.baidu.hi.search.entity.json;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.BaseJsonEntity;

public class FileSearchResultJsonEntity extends BaseJsonEntity {
    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public void setGlobalFileSearchResultJsonEntity(GlobalFileSearchResultJsonEntity globalFileSearchResultJsonEntity) {
        this.globalFileSearchResultJsonEntity = globalFileSearchResultJsonEntity;
    }

    public void setLogid(String logid) {
        this.logid = logid;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public int getErrno() {
        return errno;
    }

    public GlobalFileSearchResultJsonEntity getGlobalFileSearchResultJsonEntity() {
        return globalFileSearchResultJsonEntity;
    }

    public String getLogid() {
        return logid;
    }

    public String getResult() {
        return result;
    }

    /**
     * 将result字符串解析为GlobalFileSearchResultJsonEntity对象。
     *
     * @param result 需要解析的字符串
     */
    public void setResult(String result) {
        // Null or empty text skips parsing, so a parsed entity from an earlier call survives while
        // result is overwritten; a parse error throws before either field changes.
        if (!TextUtils.isEmpty(result)) {
            this.globalFileSearchResultJsonEntity = JSON.parseObject(result, GlobalFileSearchResultJsonEntity.class);
        }
        this.result = result;
    }

    @Override
    public String toString() {
        // Includes both the raw result and the parsed entity, whose own toString decides how it
        // prints.
        return "FileSearchResultJsonEntity{" +
                "errno=" + errno +
                ", errmsg='" + errmsg + '\'' +
                ", result='" + result + '\'' +
                ", logid='" + logid + '\'' +
                ", globalFileSearchResultJsonEntity=" + globalFileSearchResultJsonEntity +
                '}';
    }

    /**
     * globalFileSearchResultJsonEntity
     */
    private GlobalFileSearchResultJsonEntity globalFileSearchResultJsonEntity;

    /**
     * errno
     */
    private int errno;

    /**
     * errmsg
     */
    private String errmsg;

    /**
     * result
     */
    private String result;

    /**
     * logid
     */
    private String logid;
}
