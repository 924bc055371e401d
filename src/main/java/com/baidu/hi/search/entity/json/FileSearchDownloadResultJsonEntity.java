/*
 * Models a file download response envelope. errno, errmsg and logid are copied in directly, while
 * setResult keeps the raw result string and also parses it into the nested FileDownloadResult.
 * Because setFileDownloadResult writes the same field, the later of the two setters decides what
 * getFileDownloadResult returns.
 */
package com.baidu.hi.search.entity.json;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.BaseJsonEntity;

public class FileSearchDownloadResultJsonEntity extends BaseJsonEntity {
    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public void setFileDownloadResult(FileDownloadResult fileDownloadResult) {
        this.fileDownloadResult = fileDownloadResult;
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

    public FileDownloadResult getFileDownloadResult() {
        return fileDownloadResult;
    }

    public String getLogid() {
        return logid;
    }

    /**
     * 将result字符串解析为FileDownloadResult对象。
     *
     * @param result 需要解析转换的字符串
     */
    public void setResult(String result) {
        // Null or empty text skips parsing and leaves fileDownloadResult as it was; for example,
        // setResult("") after a successful parse keeps the old object while result becomes empty.
        if (!TextUtils.isEmpty(result)) {
            this.fileDownloadResult = JSON.parseObject(result, FileDownloadResult.class);
        }
        this.result = result;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        // Prints both the raw result and the parsed object, so any mismatch between the two shows
        // in the output.
        return "FileSearchDownloadResultJsonEntity{" + "errno=" + errno + ", errmsg='" + errmsg + '\'' + ", result='"
                + result + '\'' + ", logid='" + logid + '\'' + ", fileDownloadResult=" + fileDownloadResult + '}';
    }

    private int errno;

    private String errmsg;

    private String result;

    private String logid;

    private FileDownloadResult fileDownloadResult;

    /**
     * Parsed form of the result string; the file size stays a String and is never converted to a
     * number.
     */
    public static class FileDownloadResult extends BaseJsonEntity {
        public void setFileName(final String fileName) {
            this.file_name = fileName;
        }

        public void setFileSize(final String fileSize) {
            this.file_size = fileSize;
        }

        public void setUrl(final String url) {
            this.url = url;
        }

        public String getFileName() {
            return file_name;
        }

        public String getFileSize() {
            return file_size;
        }

        public String getUrl() {
            return url;
        }

        private String file_name;

        private String file_size;

        private String url;
    }
}
