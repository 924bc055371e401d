/*
 * Models a file preview response envelope whose result binds straight into the nested
 * FilePreviewResult bean. Unlike the download and search envelopes in this package, it keeps no
 * raw result string and has no parsing step in a setter. errno, errmsg, logid and result each have
 * a plain setter and getter, and nothing checks them against one another.
 */
package com.baidu.hi.search.entity.json;

import com.baidu.hi.BaseJsonEntity;

public class FileSearchPreviewResultJsonEntity extends BaseJsonEntity {
    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public void setLogid(String logid) {
        this.logid = logid;
    }

    public void setResult(FilePreviewResult result) {
        this.result = result;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public int getErrno() {
        return errno;
    }

    public String getLogid() {
        return logid;
    }

    public FilePreviewResult getResult() {
        return result;
    }
    
    
    /**
     * result appears twice in the text, once under its own label and once as filePreviewResult,
     * both read from the same field.
     */
    @Override
    public String toString() {
        return "FileSearchPreviewResultJsonEntity{" +
                "errno=" + errno +
                ", errmsg='" + errmsg + '\'' +
                ", result='" + result + '\'' +
                ", logid='" + logid + '\'' +
                ", filePreviewResult=" + result +
                '}';
    }

    /**
     * filePreviewResult
     */
    private FilePreviewResult result;

    private int errno;

    private String errmsg;

    private String logid;

    /**
     * Holds five boolean flags and a url; each flag reads false unless the JSON or a setter sets
     * it, so an absent key and an explicit false look the same.
     */
    public static class FilePreviewResult extends BaseJsonEntity {
        public void setIscoordination(boolean iscoordination) {
            this.iscoordination = iscoordination;
        }

        public void setIsdownload(boolean isdownload) {
            this.isdownload = isdownload;
        }

        public void setIsedit(boolean isedit) {
            this.isedit = isedit;
        }

        public void setIsforward(boolean isforward) {
            this.isforward = isforward;
        }

        public void setIsview(boolean isview) {
            this.isview = isview;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Each getter follows the bean rule of putting is before a boolean field name, which gives
         * doubled names such as isIsview for fields that already begin with is.
         */
        public boolean isIscoordination() {
            return iscoordination;
        }

        public boolean isIsdownload() {
            return isdownload;
        }

        public boolean isIsedit() {
            return isedit;
        }

        public boolean isIsforward() {
            return isforward;
        }

        public boolean isIsview() {
            return isview;
        }

        public String getUrl() {
            return url;
        }

        /**
         * iscoordination
         */
        private boolean iscoordination;

        /**
         * isdownload
         */
        private boolean isdownload;

        /**
         * isedit
         */
        private boolean isedit;

        /**
         * isforward
         */
        private boolean isforward;

        /**
         * isview
         */
        private boolean isview;

        /**
         * url
         */
        private String url;
    }
}
