/*
 * Mutable result holder: public fields with plain getters and setters carry a task type,
 * connection and response codes, a status with its text, an untyped result list, and two download
 * flags with hint and action text. Nothing is checked or derived, and each setter stores its
 * argument as given. toString writes the state out for logging.
 */
package com.baidu.hi.entity;

import java.util.List;

public class BaseEntity {

    /**
     * Both download flags start false, so a fresh entity reports neither a finished nor a silent
     * download until a setter changes them.
     */
    public boolean apkDownloaded = false;
    public boolean				silentDownload	=	false;
    public String hintText;
    public String actionText;


    public int connectCode;
    public int responseCode;
    public int status;
    public String statusText;
    /**
     * Typed as List<?>, so readers must cast the elements themselves; it stays null until
     * setListData is called, since no constructor fills it.
     */
    public List<?> listData;
    public int taskType;

    public String getActionText() {
        return actionText;
    }

    public String getHintText() {
        return hintText;
    }

    public int getConnectCode() {
        return connectCode;
    }

    public List<?> getListData() {
        return listData;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusText() {
        return statusText;
    }

    public int getTaskType() {
        return taskType;
    }

    public boolean isApkDownloaded() {
        return apkDownloaded;
    }

    public boolean isSilentDownload() {
        return silentDownload;
    }


    public void setApkDownloaded(boolean isApkDownloaded) {
        this.apkDownloaded = isApkDownloaded;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public void setConnectCode(int mConnectCode) {
        this.connectCode = mConnectCode;
    }

    public void setListData(List<?> listData) {
        this.listData = listData;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setSilentDownload(boolean silentDownload) {
        this.silentDownload = silentDownload;
    }

    public void setStatus(int mStatus) {
        this.status = mStatus;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    /**
     * The labels use m-prefixed names rather than the field names, and hintText and actionText are
     * left out of the string.
     */
    @Override
    public String toString() {
        return "BaseEntity [mTaskType=" + taskType + ", mConnectCode="
                + connectCode + ", mResposeCode=" + responseCode
                + ", mStatus=" + status + ", mStatusText=" + statusText
                + ", mListData=" + listData + ", isApkDownloaded="
                + apkDownloaded + ", isSilentDownload=" + silentDownload + "]";
    }
}
