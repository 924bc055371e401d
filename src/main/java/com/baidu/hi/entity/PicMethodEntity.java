/*
 * Tracks one upload: its lid, file id, md5, task id, progress, status, path, file size, thumbnail
 * and the server response. It turns that state into an org.json object for reporting. lid is fixed
 * at construction, either given directly or built as agentId, "-", chatId. getAgentId and getFmd5
 * split lid back apart on that separator. Progress, status and response are set as the upload
 * moves on, and getJsonObject captures them at the moment it is called.
 */
package com.baidu.hi.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;

import java.io.Serializable;

import org.json.JSONException;

/**
 * 用于上传前后相关信息
 */
public class PicMethodEntity implements Serializable, Cloneable {
    private static final String TAG = "PicMethodEntity";
    public static final String SEPARATOR = "-";
    private final String lid;
    /**
     * fid and thumb start as empty strings rather than null, unlike md5, extension and filePath.
     */
    private String fid = "";
    private String md5;
    private String extension;
    private long taskId;
    private int progress;
    private int status;
    private String filePath;
    private JSONObject responseData;
    private String thumb = "";
    private long mFileSize;

    public PicMethodEntity(String lid) {
        this.lid = lid;
    }

    /**
     * Example: agentId 42 and chatId "abc" give lid "42-abc".
     */
    public PicMethodEntity(long agentId, String chatId) {
        this.lid = agentId + SEPARATOR + chatId;
    }

    /**
     * 取lid中分隔符后的第二段
     *
     * @return 第二段内容，不符合格式时返回null
     */
    private String getFmd5() {
        if (!TextUtils.isEmpty(lid)) {
            // split drops trailing empty parts, so "42-" yields one part, and "42-a-b" yields
            // three. Both cases make getFmd5 return null. Only a lid with exactly two parts and a
            // non-blank second part returns that part.
            String[] idArray = lid.split(SEPARATOR);
            if (idArray.length == 2 && StringCheckUtils.isNotBlank(idArray[1])) {
                return idArray[1];
            }
        }
        return null;
    }

    /**
     * agentId
     *
     * @return long
     */
    public long getAgentId() {
        if (!TextUtils.isEmpty(lid)) {
            String[] idArray = lid.split(SEPARATOR);
            // "42-abc" returns 42; a non-digit head such as "x-abc", a lid without exactly two
            // parts, or an empty lid returns -1.
            if (idArray.length == 2 && StringCheckUtils.isAllDigits(idArray[0])) {
                return Long.parseLong(idArray[0]);
            }
        }
        return -1;
    }

    private long getTaskId() {
        return taskId;
    }

    public org.json.JSONObject getJsonObject() throws JSONException {
        org.json.JSONObject jsonObject = new org.json.JSONObject();

        jsonObject.put("lid", getLid());
        // A null fid is written as "", so the key is always present.
        jsonObject.put("fid", getFid() == null ? "" : getFid());
        jsonObject.put("taskid", getTaskId());
        // fmd5 carries data only while status is 2, and every other status sends "". When status
        // is 2 but getFmd5 returns null, org.json's put with a null value leaves the key out
        // entirely.
        jsonObject.put("fmd5", getStatus() == 2 ? getFmd5() : "");
        jsonObject.put("status", getStatus());
        jsonObject.put("progress", getProgress());
        // responseData is included only when it was set; otherwise the key is absent.
        if (this.responseData != null) {
            jsonObject.put("responseData", this.responseData);
        }
        return jsonObject;
    }

    public String getExtension() {
        return extension;
    }

    public String getFid() {
        return fid;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public String getLid() {
        return lid;
    }

    public String getMd5() {
        return md5;
    }

    public int getProgress() {
        return progress;
    }

    public JSONObject getResponseData() {
        return responseData;
    }

    public int getStatus() {
        return status;
    }

    public String getThumb() {
        return thumb;
    }

    @NonNull
    @Override
    public PicMethodEntity clone() {
        // The copy is shallow: the clone shares the same responseData object with the original.
        // The catch branch returns a fresh entity with empty lid and default state. Object.clone
        // does not throw for a class that implements Cloneable, as this one does.
        PicMethodEntity picMethodEntity;
        try {
            picMethodEntity = (PicMethodEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            LogUtil.e(TAG, "", e);
            picMethodEntity = new PicMethodEntity("");
        }
        return picMethodEntity;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(long fileSize) {
        mFileSize = fileSize;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * 上传进度更新
     *
     * @param progress 进度
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * 设置上传返回的信息
     *
     * @param data 返回数据
     */
    public void setResponseData(JSONObject data) {
        this.responseData = data;
    }

    /**
     * 上传状态
     *
     * @param status 状态
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

}
